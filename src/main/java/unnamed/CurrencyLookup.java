package unnamed;

import android.util.SparseArray;

/**
 * The currencies by their id (CurrencyWallet.currencyId).
 */
public final class CurrencyLookup {

    public static final SparseArray<CurrencyInfo> byId = new SparseArray<CurrencyInfo>();

    static {
        for (CurrencyInfo info : CurrencyInfo.values()) {
            byId.put(info.id, info);
        }
    }

    /**
     * The currency with this id, or null for a null or unknown id.
     */
    public static CurrencyInfo findCurrency(Integer id) {
        return id == null ? null : byId.get(id);
    }
}
