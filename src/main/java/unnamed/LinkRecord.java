package unnamed;

/** A transfer: links the two operations of a move between wallets (table Translation). */
public class LinkRecord implements Cloneable {

    public Integer id;
    public Integer operationFromId;
    public Integer operationToId;
    public Double exchangeRate;
    public Long serverId;

    public LinkRecord() {
    }

    @Override
    public LinkRecord clone() {
        try {
            return (LinkRecord) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
