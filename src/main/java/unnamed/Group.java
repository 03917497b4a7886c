package unnamed;

/** An operation group (category), a tree through parentId (table Groups). */
public class Group implements Cloneable {

    // Stored columns (GroupStore.groupColumns).
    public int id;
    public String title;
    public String description;
    public Integer parentId;
    public int iconId;
    /** 1, 2 and 3 mark the system groups. */
    public Integer keyNum;
    public Integer position;
    public Long serverId;

    // Filled by the screens.
    public Object details;

    public Group() {
    }

    public void setIconId(Integer iconId) {
        this.iconId = iconId == null ? 0 : iconId;
    }

    @Override
    public Group clone() {
        try {
            return (Group) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
