/*
 * Opens the app's database through SQLiteOpenHelper, which calls onCreate only when no database
 * exists yet; onCreate flags the install as fresh, creates every table and adds an index on
 * operation dates.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database "MyBank" (the name the backup and restore code copies). Column order
 * follows the column arrays of the stores: OperationStore.COLUMNS, ActivityUtils.PURSE_COLUMNS,
 * WalletUtils.walletColumns, GroupStore.groupColumns, TranslationStore.columns.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "MyBank";
    /**
     * onUpgrade does nothing, so raising this version would leave existing databases with their
     * current tables.
     */
    public static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // a new database: ActivityMain3 seeds the sample data once
        AppConstants.freshInstall = true;
        // Every table uses an AUTOINCREMENT id, so SQLite never hands out again the id of a row
        // that was deleted.
        db.execSQL("CREATE TABLE Purse (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, description TEXT,"
                + " first_cash REAL, icon_id INTEGER, position INTEGER, hidden INTEGER, id_srv INTEGER)");
        db.execSQL("CREATE TABLE CurrencyWallet (id INTEGER PRIMARY KEY AUTOINCREMENT, purse_id INTEGER,"
                + " currency_id INTEGER, title TEXT, first_cash REAL, position INTEGER, id_srv INTEGER)");
        db.execSQL("CREATE TABLE Groups (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, description TEXT,"
                + " group_id INTEGER, icon_id INTEGER, key_num INTEGER, position INTEGER, id_srv INTEGER)");
        db.execSQL("CREATE TABLE Operation (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, description TEXT,"
                + " cash REAL, date INTEGER, purse_id INTEGER, currency_wallet_id INTEGER, group_id INTEGER,"
                + " id_srv INTEGER)");
        db.execSQL("CREATE TABLE Translation (id INTEGER PRIMARY KEY AUTOINCREMENT, operation_from_id INTEGER,"
                + " operation_to_id INTEGER, exchange_rate REAL, id_srv INTEGER)");
        db.execSQL("CREATE TABLE Settings (id INTEGER PRIMARY KEY AUTOINCREMENT, kind_id INTEGER,"
                + " client_id INTEGER, value TEXT)");
        db.execSQL("CREATE TABLE Synchlog (id INTEGER PRIMARY KEY AUTOINCREMENT, local_id INTEGER,"
                + " id_srv INTEGER, kind INTEGER, action INTEGER)");
        db.execSQL("CREATE TABLE Currency_directly (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " currency_from TEXT, currency_to TEXT, rate REAL)");
        // Serves the lookups and sorts of operations by date.
        db.execSQL("CREATE INDEX Operation_date ON Operation (date)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
