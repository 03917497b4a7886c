package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import my.wallets.lite.Activity_information;
import my.wallets.lite.R;

/**
 * The app's shared helpers: settings and caches loaded into AppConstants, the per-screen setup,
 * the PIN lock with its auto-lock delay, text sizes, margins, dialog window sizes, date and time
 * formats, amount parsing, the message/confirm/progress dialogs, and the sync server address
 * with the request key. Instances (kind 12) are only kept by the sync screens as their helper.
 */
public final class AppUtils {

    /** Preferences file that the screens also read directly. */
    public static final String PREFS = "MY_WALLET_SETTINGS";

    /** Property naming the sync server (tests and the README set it; see getServerUrl). */
    public static final String SERVER_URL_PROPERTY = "wallets.serverUrl";

    /** Default sync server: the local stand-in server on this machine. */
    public static final String DEFAULT_SERVER_URL = "https://localhost:8443";

    /** True once the settings rows were read into AppConstants in this process. */
    private static boolean settingsLoaded;

    /** True once the data caches (purses, groups) were filled in this process. */
    private static boolean dataLoaded;

    /** False while the PIN must be entered (at the first screen, and after the auto-lock delay). */
    private static boolean unlocked;

    /** The PIN dialog on screen, so a second lock check does not stack another one. */
    private static BaseDialog pinDialog;

    /**
     * One-shot flag of BackKeyListener (mode 1): while set, the next back key only clears it
     * instead of closing the dialog.
     */
    public static Boolean refreshFlag;

    public final int kind;

    public AppUtils(int kind) {
        this.kind = kind;
    }

    // ---------------------------------------------------------------- settings and caches

    /**
     * Reads the settings rows (Settings table, see Closeables.apply) and the data caches
     * (purses, groups, operations, transfers, the stored wallet orders) into AppConstants. Each part is read when it was never read in this
     * process, or again when its flag is true (at start, after a restore).
     */
    public static void initActivity(Context context, Boolean reloadSettings, Boolean reloadData) {
        if (context == null) {
            return;
        }
        if (!settingsLoaded || Boolean.TRUE.equals(reloadSettings)) {
            settingsLoaded = Closeables.load(context);
            if (AppConstants.backupPath == null) {
                AppConstants.backupPath = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                        .getString("SETT_BACKUP_PATH", null);
            }
        }
        if (!dataLoaded || Boolean.TRUE.equals(reloadData)) {
            ActivityUtils.reloadPurses(context);
            GroupStore.hasGroups(context);
            OperationStore.reloadOperations(context);
            TranslationStore.loadAllTranslations(context);
            MessageStore.refreshMessages(context);
            dataLoaded = true;
        }
    }

    /** onCreate of a screen: settings and caches loaded when needed, the chosen language applied. */
    public static void setupActivity(Activity activity) {
        initActivity(activity, Boolean.FALSE, Boolean.FALSE);
        applyLanguage(activity);
    }

    /** onResume of a screen: settings and caches read again, so changes made elsewhere show. */
    public static void refreshActivity(Context context) {
        initActivity(context, Boolean.TRUE, Boolean.TRUE);
    }

    /** Applies the language chosen in the settings (AppConstants.languageIndex) to the screen. */
    public static void applyLanguage(Activity activity) {
        if (activity == null || AppConstants.languageIndex == null) {
            return;
        }
        Language language = LocaleLookup.lookup(AppConstants.languageIndex);
        if (language == null || language.languageCode == null) {
            return;
        }
        AppConstants.language = language.languageCode;
        Locale locale = new Locale(language.languageCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration(activity.getResources().getConfiguration());
        config.setLocale(locale);
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    /** Saves the backup folder chosen by the user; the optional button is clicked afterwards. */
    public static void setBackupPath(Context context, String path, Button done, boolean persist) {
        AppConstants.backupPath = path;
        if (persist && context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString("SETT_BACKUP_PATH", path).apply();
        }
        if (done != null) {
            done.performClick();
        }
    }

    // ---------------------------------------------------------------- PIN lock

    /**
     * The lock check of every screen's onResume: true (the caller returns at once) when a PIN is
     * set and either the app was just started or the screen was left longer than the auto-lock
     * delay (AppConstants.selectedTimeout seconds, stamped in AppConstants.pauseTime by onPause).
     * A locked screen shows the PIN dialog; the right PIN unlocks and rebuilds the screen.
     */
    public static boolean isLocked(Activity activity) {
        String pin = AppConstants.CONFIRM_WORD;
        if (pin == null || pin.length() == 0) {
            unlocked = true;
            return false;
        }
        if (unlocked) {
            Long pausedAt = AppConstants.pauseTime;
            Integer delay = AppConstants.selectedTimeout;
            if (pausedAt == null || delay == null || delay <= 0
                    || System.currentTimeMillis() - pausedAt < delay * 1000L) {
                return false;
            }
            unlocked = false;
        }
        showPinDialog(activity);
        return true;
    }

    private static void showPinDialog(final Activity activity) {
        if (activity == null || !isActivityValid(activity)) {
            return;
        }
        if (pinDialog != null && pinDialog.isShowing()) {
            if (pinDialog.getOwnerActivity() == activity) {
                return;
            }
            pinDialog.dismiss();
        }
        final BaseDialog dialog = new BaseDialog(activity);
        dialog.setOwnerActivity(activity);
        dialog.setCancelable(false);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = AppConstants.dp(16);
        layout.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(activity);
        title.setText(activity.getString(R.string.pin_prompt));
        setTextSize(title, 18);
        layout.addView(title);
        final EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        input.setSingleLine(true);
        layout.addView(input);
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        Button exit = new Button(activity);
        exit.setText(android.R.string.cancel);
        Button ok = new Button(activity);
        ok.setText(android.R.string.ok);
        buttons.addView(exit);
        buttons.addView(ok);
        layout.addView(buttons);
        dialog.setContentView(layout);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pin = AppConstants.CONFIRM_WORD;
                if (pin != null && pin.equals(input.getText().toString())) {
                    unlocked = true;
                    AppConstants.pauseTime = null;
                    dialog.dismiss();
                    pinDialog = null;
                    activity.recreate();
                } else {
                    input.setText("");
                    input.setError(activity.getString(R.string.pin_wrong));
                }
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                pinDialog = null;
                activity.finishAffinity();
            }
        });
        pinDialog = dialog;
        dialog.show();
    }

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    // ---------------------------------------------------------------- sizes and windows

    /** Text size in sp; a layout (e.g. a spinner) passes it on to the text views it holds. */
    public static void setTextSize(View view, int sp) {
        if (view instanceof TextView) {
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setTextSize(group.getChildAt(i), sp);
            }
        }
    }

    /** Margins left/top/right/bottom; left and right are also the start/end margins. */
    public static void setMargins(ViewGroup.MarginLayoutParams params, int left, int top, int right, int bottom) {
        if (params == null) {
            return;
        }
        params.setMargins(left, top, right, bottom);
        params.setMarginStart(left);
        params.setMarginEnd(right);
    }

    /**
     * Sizes a dialog-styled screen's window: as wide as width and, where height is above 0, as high
     * as height, each within the screen (0 keeps the window's width, and lets the height wrap the
     * content). Header, footer and the reserved height are the fixed parts of the layout; the window
     * sizes itself around them.
     */
    public static void setupDialogWindow(Window window, int width, int height,
                                         View header, View footer, int reserved) {
        if (window == null) {
            return;
        }
        window.setLayout(width > 0 ? Math.min(width, AppConstants.screenWidth) : window.getAttributes().width,
                height > 0 ? Math.min(height, AppConstants.screenHeight) : WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /** A drawable drawn into a bitmap of its intrinsic size. */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static boolean isTablet() {
        return Math.min(AppConstants.screenWidth, AppConstants.screenHeight)
                >= AppConstants.dp(600);
    }

    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /** Date pickers show spinners on phones and the calendar on tablets. */
    public static boolean useDateSpinners(Context context) {
        return !isTablet();
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    // ---------------------------------------------------------------- formats and parsing

    /** The date format chosen in the settings (AppConstants.dateFormats[dateFormatIndex]). */
    public static DateFormat getDateFormat(Context context) {
        String[] patterns = AppConstants.dateFormats;
        Integer index = AppConstants.dateFormatIndex;
        int i = index != null && index >= 0 && index < patterns.length ? index : 0;
        return new SimpleDateFormat(patterns[i], Locale.getDefault());
    }

    /** 24-hour time unless the settings chose 12-hour (null counts as 24-hour). */
    public static DateFormat getTimeFormat() {
        boolean h24 = AppConstants.use24HourFormat == null || AppConstants.use24HourFormat;
        return new SimpleDateFormat(AppConstants.timeFormats[h24 ? 0 : 1], Locale.getDefault());
    }

    /** Name of the week day, the subtitle of a one-day report period. */
    public static String getDayLabel(Context context, Date date) {
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(date);
    }

    /**
     * An amount typed by the user: spaces dropped, a comma taken as the decimal point; null
     * when the text is no number.
     */
    public static Double parseAmount(String text) {
        if (text == null) {
            return null;
        }
        String s = text.replace(" ", "").replace("\u00a0", "").replace(',', '.').trim();
        if (s.length() == 0) {
            return null;
        }
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A missing amount or one that rounds to zero. */
    public static boolean isZero(Double value) {
        return value == null || Math.abs(value) < 0.0000001;
    }

    public static boolean containsText(String text, String part) {
        return text != null && part != null && text.contains(part);
    }

    public static boolean containsIgnoreCase(String text, String part) {
        return text != null && part != null
                && text.toLowerCase(Locale.getDefault()).contains(part.toLowerCase(Locale.getDefault()));
    }

    public static int countChar(String text, char c) {
        int n = 0;
        if (text != null) {
            for (int i = 0; i < text.length(); i++) {
                if (text.charAt(i) == c) {
                    n++;
                }
            }
        }
        return n;
    }

    public static <T> ArrayList<T> copyList(Collection<T> list) {
        return list == null ? null : new ArrayList<T>(list);
    }

    public static String getString(Context context, int resId) {
        return context != null ? context.getResources().getString(resId) : null;
    }

    // ---------------------------------------------------------------- dialogs

    private static String text(Context context, Object value) {
        if (value instanceof Integer) {
            return context.getResources().getString((Integer) value);
        }
        return value != null ? value.toString() : null;
    }

    private static Button dialogButton(final BaseDialog dialog, Context context, int label, final Button action) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (action != null) {
                    action.performClick();
                }
            }
        });
        return button;
    }

    private static BaseDialog buildDialog(Activity activity, String title, String message, View extra,
                                          Button yes, Button no, boolean question) {
        BaseDialog dialog = new BaseDialog(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = AppConstants.dp(16);
        layout.setPadding(pad, pad, pad, pad);
        if (title != null) {
            TextView t = new TextView(activity);
            t.setText(title);
            setTextSize(t, 18);
            layout.addView(t);
        }
        if (message != null) {
            TextView m = new TextView(activity);
            m.setText(message);
            setTextSize(m, 16);
            layout.addView(m);
        }
        if (extra != null) {
            layout.addView(extra);
        }
        if (yes != null || question || extra == null) {
            LinearLayout buttons = new LinearLayout(activity);
            buttons.setGravity(Gravity.END);
            if (question) {
                buttons.addView(dialogButton(dialog, activity, android.R.string.cancel, no));
            }
            buttons.addView(dialogButton(dialog, activity, android.R.string.ok, yes));
            layout.addView(buttons);
        }
        dialog.setContentView(layout);
        setupDialogWindow(dialog.getWindow(), AppConstants.screenWidth - AppConstants.dp(32), 0, null, null, 0);
        return dialog;
    }

    /**
     * A message with an OK button; OK dismisses it and clicks the given button (if any). A
     * cancelable message also closes on back or a touch outside.
     */
    public static BaseDialog showMessageDialog(Activity activity, String message, Button ok, boolean cancelable) {
        if (!isActivityValid(activity)) {
            return null;
        }
        BaseDialog dialog = buildDialog(activity, null, message, null, ok, null, false);
        if (ok == null) {
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.setCancelable(cancelable || ok == null);
        dialog.show();
        return dialog;
    }

    /**
     * A question with OK and Cancel; each dismisses it and clicks its button (if any; Cancel's
     * only when it is not the OK one). The title and the message are texts or string resource
     * ids.
     */
    public static BaseDialog showConfirmDialog(Activity activity, Object title, Object message, Button yes, Button no) {
        if (!isActivityValid(activity)) {
            return null;
        }
        // Callers often pass the action button in both places: Cancel then only closes.
        BaseDialog dialog = buildDialog(activity, text(activity, title), text(activity, message), null, yes,
                no == yes ? null : no, true);
        dialog.show();
        return dialog;
    }

    /** A waiting message with a spinning progress bar, closed by the caller. */
    public static BaseDialog showProgressDialog(Activity activity, String message, Button cancel, boolean cancelable) {
        if (!isActivityValid(activity)) {
            return null;
        }
        ProgressBar bar = new ProgressBar(activity);
        bar.setIndeterminate(true);
        BaseDialog dialog = buildDialog(activity, null, message, bar, cancel, null, false);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /** The help of the sync screens: the app's information screen. */
    public static void showInfo(Activity activity) {
        activity.startActivity(new Intent(activity, Activity_information.class));
    }

    // ---------------------------------------------------------------- network, sync, billing

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = context != null
                ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Sync is on while an account is logged in (AppConstants.syncUser/syncKey). */
    public static boolean isSyncEnabled() {
        return AppConstants.syncUser != null && AppConstants.syncKey != null;
    }

    /**
     * Base address of the sync server: AppConstants.serverUrl, set from the system property
     * wallets.serverUrl, by default the local stand-in server of this machine.
     */
    public static String getServerUrl() {
        if (AppConstants.serverUrl == null) {
            AppConstants.serverUrl = System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL);
        }
        return AppConstants.serverUrl;
    }

    /** The "key" sent with each request: an id made once per install and kept in the preferences. */
    public static String getDeviceKey(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = prefs.getString("SETT_DEVICE_KEY", null);
        if (key == null) {
            key = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("SETT_DEVICE_KEY", key).apply();
        }
        return key;
    }

    /** Whether a server reply carries the given marker token (compared as it is written). */
    public static boolean containsMarker(String reply, String marker) {
        return reply != null && marker != null && reply.contains(marker);
    }

    /** URL of one icon picture of a download package, for a group icon or a purse icon. */
    public static String getIconUrl(Activity activity, GroupType group, Currency currency) {
        String file = group != null ? group.getFileName() : currency != null ? currency.getFileName() : null;
        return file == null ? null : getServerUrl() + "/icons/" + file;
    }

    /** The export purchase; the billing stand-in answers unpaid. */
    public static boolean isPremium() {
        return false;
    }

    /**
     * The purchase tab of the purse-icon chooser asks the store for the packages' prices; the
     * billing stand-in has none, so no price is kept.
     */
    public static void onPurchaseTabSelected(Activity activity) {
        SharedPreferences.Editor editor = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (Currency icon : Currency.values()) {
            if (icon.requiredId != 0) {
                editor.remove("SETT_SKU_PRICE_PREFIX_" + IconPackBilling.SKU_PREFIX + icon.requiredId);
            }
        }
        editor.apply();
    }
}
