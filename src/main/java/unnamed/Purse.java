package unnamed;

/** A purse (account) holding currency wallets (table Purse). */
public class Purse implements Cloneable {

    // Stored columns (ActivityUtils.PURSE_COLUMNS).
    public int id;
    public String title;
    public String description;
    public Double firstCash;
    public int iconId;
    public int position;
    public boolean hidden;
    public Long serverId;

    // Filled by the screens and stores while showing totals.
    public Double balance;
    public Double rate;
    public String code;
    public int count;
    public Object details;
    public Object resolved;
    public Object extraData;

    public Purse() {
    }

    public void setIconId(Integer iconId) {
        this.iconId = iconId == null ? 0 : iconId;
    }

    @Override
    public Purse clone() {
        try {
            return (Purse) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
