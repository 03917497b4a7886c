package unnamed;

/**
 * One operation of an operations page; isFirst marks the first operation taken from its day.
 */
public final class TransactionItem extends ListItem {
    public OperationRecord record;
    public boolean isFirst;
}
