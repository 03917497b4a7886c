package unnamed;

import java.util.Comparator;

/**
 * List orders, by kind: 3 operations newest first (operations list); 11, 12, 14, 18 operations
 * oldest first (exports, report periods); 0, 1, 8, 13, 21 currency wallets and 5, 7, 20 purses by
 * their position; 6 currencies by code; 4 report summaries by the size of their total, largest
 * first. A null position or code sorts last.
 */
public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (kind) {
            case 3:
                return Long.compare(((OperationRecord) b).date, ((OperationRecord) a).date);
            case 11:
            case 12:
            case 14:
            case 18:
                return Long.compare(((OperationRecord) a).date, ((OperationRecord) b).date);
            case 5:
            case 7:
            case 20:
                return Integer.compare(((Purse) a).position, ((Purse) b).position);
            case 6:
                return compareNullLast(((CurrencyInfo) a).code, ((CurrencyInfo) b).code);
            case 4:
                return Double.compare(Math.abs(total((SummaryView) b)), Math.abs(total((SummaryView) a)));
            default:
                return compareNullLast(((CurrencyWallet) a).position, ((CurrencyWallet) b).position);
        }
    }

    private static double total(SummaryView view) {
        return view.total != null ? view.total : 0d;
    }

    private static int compareNullLast(Comparable a, Comparable b) {
        if (a == null) return b == null ? 0 : 1;
        if (b == null) return -1;
        return a.compareTo(b);
    }
}
