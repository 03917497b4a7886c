/*
 * Loads the currency directory from a bundled tab-separated resource on first request and caches
 * it for the process, resolving each entry's name string and icon drawable by reflection on the
 * app's resource class; lookups by id scan that cache.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

/**
 * One entry of the currency directory. The directory ships with the app as the data file
 * unnamed/currencies.tsv (id, ISO code, symbol, English name); the localisable name is the
 * string resource currency_&lt;code&gt;.
 */
public class CurrencyInfo {

    public Integer id;
    public String code;
    public String name;
    public String symbol;
    public Integer nameResId;
    public Integer iconResId;

    private static CurrencyInfo[] directory;

    public CurrencyInfo() {
    }

    /** Every currency of the directory, in id order. */
    public static synchronized CurrencyInfo[] values() {
        if (directory == null) {
            ArrayList<CurrencyInfo> list = new ArrayList<>();
            // A line needs at least four tab-separated fields; shorter lines and lines starting
            // with # are skipped, while a non-numeric id fails the whole load.
            try (InputStream in = CurrencyInfo.class.getResourceAsStream("currencies.tsv");
                 BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] parts = line.split("\t");
                    if (parts.length < 4 || line.startsWith("#")) continue;
                    CurrencyInfo info = new CurrencyInfo();
                    info.id = Integer.valueOf(parts[0]);
                    info.code = parts[1];
                    info.symbol = parts[2];
                    info.name = parts[3];
                    info.nameResId = resourceId("string", "currency_" + info.code);
                    // Only the drawable name is lowercased, because Android resource file names
                    // must be lowercase; the string name keeps the code as written.
                    info.iconResId = resourceId("drawable", "currency_" + info.code.toLowerCase(Locale.ROOT));
                    list.add(info);
                }
            } catch (Exception e) {
                // The cache stays null after a failure, so the next call tries the load again.
                throw new IllegalStateException("currency directory unreadable", e);
            }
            directory = list.toArray(new CurrencyInfo[0]);
        }
        // Callers get a copy of the array, so reordering it leaves the cache intact; the entries
        // themselves are shared.
        return directory.clone();
    }

    /** The directory entry with this id, or null. */
    public static CurrencyInfo byId(Integer id) {
        if (id == null) return null;
        // A linear scan over a fresh copy on each call.
        for (CurrencyInfo info : values()) {
            if (info.id.equals(id)) return info;
        }
        return null;
    }

    /**
     * Returns null when the class or field is absent, so a currency without a matching resource
     * loads with no name or icon instead of failing.
     */
    private static Integer resourceId(String type, String name) {
        try {
            Class<?> r = Class.forName("my.wallets.lite.R$" + type);
            return r.getField(name).getInt(null);
        } catch (Exception e) {
            return null;
        }
    }
}
