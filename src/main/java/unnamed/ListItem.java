package unnamed;

/**
 * One entry of an operations page (TransactionListAdapter): DaySummaryItem, DateGroupItem,
 * TransactionItem or TransferItem.
 */
public abstract class ListItem {
}
