package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The exchange-rate store: table Currency_directly, one row per direction (currency codes from/to
 * and the rate that converts an amount in the first currency into the second). The totals of the
 * wallets page, the purse info screen, the reports and the transfers convert with these rows.
 */
public final class Preconditions {

    public static final String TABLE = "Currency_directly";

    /**
     * All stored rates, or an empty list when none can be read.
     */
    public static ArrayList<ExchangeRate> loadRates(Context context) {
        ArrayList<ExchangeRate> rates = new ArrayList<ExchangeRate>();
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = helper.getReadableDatabase();
            cursor = db.query(TABLE, new String[]{"currency_from", "currency_to", "rate"}, null, null, null, null, "id");
            while (cursor.moveToNext()) {
                ExchangeRate rate = new ExchangeRate();
                rate.fromCurrency = cursor.getString(0);
                rate.toCurrency = cursor.getString(1);
                rate.rate = cursor.isNull(2) ? null : cursor.getDouble(2);
                rates.add(rate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
            helper.close();
        }
        return rates;
    }

    /**
     * The rate from one currency code into another (codes compared ignoring case), or null.
     */
    public static ExchangeRate findRate(String fromCode, String toCode, List rates) {
        if (fromCode == null || toCode == null || rates == null) {
            return null;
        }
        for (Object object : rates) {
            ExchangeRate rate = (ExchangeRate) object;
            if (rate != null && fromCode.equalsIgnoreCase(rate.fromCurrency) && toCode.equalsIgnoreCase(rate.toCurrency)) {
                return rate;
            }
        }
        return null;
    }

    /**
     * Stores the rate of its pair: replaces the row of the same direction or adds one.
     */
    public static void addRate(ExchangeRate rate, Context context) {
        ArrayList<ExchangeRate> list = new ArrayList<ExchangeRate>();
        list.add(rate);
        submitRates(context, list);
    }

    public static void submitRates(Context context, List<ExchangeRate> rates) {
        DatabaseHelper helper = new DatabaseHelper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            for (ExchangeRate rate : rates) {
                if (rate == null || rate.fromCurrency == null || rate.toCurrency == null) continue;
                db.delete(TABLE, "currency_from=? AND currency_to=?", new String[]{rate.fromCurrency, rate.toCurrency});
                ContentValues values = new ContentValues();
                values.put("currency_from", rate.fromCurrency);
                values.put("currency_to", rate.toCurrency);
                values.put("rate", rate.rate);
                db.insert(TABLE, null, values);
            }
        } finally {
            db.close();
            helper.close();
        }
    }
}
