package unnamed;

/**
 * A transfer shown as one row: its two operations and the Translation row that links them.
 */
public final class TransferItem extends ListItem {
    public OperationRecord fromRecord;
    public OperationRecord toRecord;
    public LinkRecord link;
    public boolean isFirst;
}
