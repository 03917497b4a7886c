package unnamed;

import java.util.Comparator;

/**
 * Sort orders, by kind: 0, 3, 6 and 19 operations by date, oldest first (the export sheets and
 * parts, the chart points); 4 and 5 purses by position (the export sheets); 9 groups by name
 * (the groups page's sort row); 10 groups by position, a missing position counting as 0 (the
 * groups page); 11 groups by parent id, top-level ones last (the
 * group tree); 20 wallets by position (the purse info rows); 14 and 15 operations by group id,
 * no group last (the group filters); 16 groups by id.
 * A missing wallet or purse position leaves the pair equal.
 */
public final class ComparatorById implements Comparator {

    public final int kind;

    public ComparatorById(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (kind) {
            case 0:
            case 3:
            case 6:
            case 19:
                return Long.compare(((OperationRecord) a).date, ((OperationRecord) b).date);
            case 4:
            case 5:
                return byPosition(((Purse) a).position, ((Purse) b).position);
            case 9:
                return ((Group) a).title.compareTo(((Group) b).title);
            case 10: {
                Integer pa = ((Group) a).position;
                Integer pb = ((Group) b).position;
                return Integer.compare(pa == null ? 0 : pa, pb == null ? 0 : pb);
            }
            case 11: {
                // The group tree (MultiFacade.sortById/childrenOf): by parent id, top-level groups
                // (no parent) last.
                Integer pa = ((Group) a).parentId;
                Integer pb = ((Group) b).parentId;
                if (pa == null || pb == null) return pa == null ? (pb == null ? 0 : 1) : -1;
                return pa.compareTo(pb);
            }
            case 14:
            case 15: {
                // Operations by group id, those without a group last.
                Integer ga = ((OperationRecord) a).groupId;
                Integer gb = ((OperationRecord) b).groupId;
                if (ga == null || gb == null) return ga == null ? (gb == null ? 0 : 1) : -1;
                return ga.compareTo(gb);
            }
            case 16:
                return Integer.compare(((Group) a).id, ((Group) b).id);
            default:
                return byPosition(((CurrencyWallet) a).position, ((CurrencyWallet) b).position);
        }
    }

    private static int byPosition(Integer a, Integer b) {
        return a != null && b != null ? a.compareTo(b) : 0;
    }
}
