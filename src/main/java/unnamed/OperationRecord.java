package unnamed;

/** One income or expense (table Operation). */
public class OperationRecord implements Cloneable {

    // Stored columns (OperationStore.COLUMNS).
    public int id;
    public String title;
    public String description;
    public Double amount;
    /** Milliseconds since the epoch. */
    public long date;
    public int purseId;
    public Integer currencyWalletId;
    public Integer groupId;
    public Long serverId;

    public OperationRecord() {
    }

    @Override
    public OperationRecord clone() {
        try {
            return (OperationRecord) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
