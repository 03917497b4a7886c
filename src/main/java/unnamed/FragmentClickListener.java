/*
 * Routes each tap on the settings page to its action by the kind fixed at construction, working
 * through the fragment's host activity and ignoring the tap when there is none. Most branches
 * change a stored setting through MessageStore or the MY_WALLET_SETTINGS preferences and then call
 * populateLabels so the row texts follow. Others click one of the fragment's spinners, start a
 * screen for a result, or ask first through confirm, whose Runnable carries the real work. Setting
 * and removing the PIN go through the fragment's input dialog when a PIN is already set.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import my.wallets.lite.ActivityFilterOperation;
import my.wallets.lite.ActivityMain3;
import my.wallets.lite.Activity_information;
import my.wallets.lite.PropertyFragment;
import my.wallets.lite.R;
import my.wallets.lite.sync.Activity_syncChangePass;

/**
 * The rows and buttons of the settings page (PropertyFragment); the kind is the row:
 * 0 language, 1 delete the sync account, 2 date format, 3 change the sync password, 4 pause sync,
 * 5 sync notifications, 6 sync interval, 7 about (Activity_information), 8/9/10/12 the four page
 * tabs, 11 auto-lock delay, 13 tab highlight, 14 24-hour time, 15/17/18/19 export kinds 0..3,
 * 16 the hidden "no ads" row, 20 the single-file export (to a chosen file), 21 week start, 22 backup now,
 * 23 show totals, 24 show conversion, 25 theme colour, 26 reset the tips, 27 set the PIN,
 * 28 remove the PIN, 29 the import has finished.
 */
public final class FragmentClickListener implements View.OnClickListener {

    /**
     * The settings page that supplies the views, spinners and helpers every branch uses; its
     * activity is fetched anew on each click.
     */
    public final PropertyFragment fragment;
    /**
     * Selects the branch in onClick; any kind the switch does not name, including 29, falls to the
     * default branch.
     */
    public final int kind;

    public FragmentClickListener(PropertyFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    /**
     * The pause toggle, the notification toggle and the tip reset all read and write this private
     * preferences file, so the name must match across them.
     */
    private SharedPreferences prefs(Activity activity) {
        return activity.getSharedPreferences("MY_WALLET_SETTINGS", Activity.MODE_PRIVATE);
    }

    /** Asks with the tapped row's text; ok runs on yes. */
    private void confirm(Activity activity, View row, final Runnable ok) {
        // The question is the row's own first text plus a question mark, so no separate string is
        // needed; a row without text asks just "?".
        CharSequence text = rowText(row);
        new AlertDialog.Builder(activity)
                .setMessage(text != null ? text + "?" : "?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ok.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Depth-first search for the first non-empty text: a TextView answers directly, a group is
     * searched child by child in order, and anything else gives null. For example, a row holding
     * an icon and then a label yields the label's text.
     */
    private static CharSequence rowText(View row) {
        if (row instanceof TextView)
            return ((TextView) row).getText();
        if (row instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) row;
            for (int i = 0; i < group.getChildCount(); i++) {
                CharSequence text = rowText(group.getChildAt(i));
                if (text != null && text.length() > 0)
                    return text;
            }
        }
        return null;
    }

    /** Export rows: open the filter screen in export mode, only when the export is bought. */
    private void export(Activity activity, int exportKind) {
        // The options are reset before the purchase check, so even a refused tap clears them.
        fragment.resetExportOptions();
        if (!fragment.exportBuyEnabled) {
            // the purchase stand-in answers unpaid: the export stays locked
            Toast.makeText(activity, R.string.export_not_bought, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, ActivityFilterOperation.class);
        // export_kind carries 0 to 3, mapped from rows 15, 17, 18 and 19; request code 0 returns
        // the result to the fragment.
        intent.putExtra("export_kind", exportKind);
        fragment.startActivityForResult(intent, 0);
    }

    private void toggleSetting(int settingKind, boolean on) {
        // The switch is stored as 1 or 0 under its setting kind; callers pass the negated current
        // flag, so each tap flips it.
        MessageStore.saveSetting(fragment.actv(), settingKind, on ? 1 : 0, null);
        fragment.populateLabels();
        // the wallets page reads the totals and conversion settings when it rebuilds its list
        Activity activity = fragment.actv();
        // Only when the host is ActivityMain3 and its page at index 1 exists is DispatchTask 4 run
        // on that page, directly on this thread rather than posted.
        if (activity instanceof ActivityMain3 && ((ActivityMain3) activity).fragments.get(1) != null)
            new DispatchTask(4, ((ActivityMain3) activity).fragments.get(1)).run();
    }

    @Override
    public final void onClick(final View view) {
        final Activity activity = fragment.actv();
        // A detached fragment has no activity, and the tap is then ignored.
        if (activity == null)
            return;
        switch (kind) {
            case 0: {
                // The names follow the enum's declaration order and which indexes the same array,
                // so the chosen position maps straight to that language's id.
                final Language[] languages = Language.values();
                String[] names = new String[languages.length];
                for (int i = 0; i < languages.length; i++)
                    names[i] = languages[i].displayName;
                new AlertDialog.Builder(activity)
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MessageStore.saveSetting(activity, MessageStore.KIND_LANGUAGE, languages[which].id, null);
                                fragment.populateLabels();
                            }
                        })
                        .show();
                break;
            }
            case 1:
                confirm(activity, view, new Runnable() {
                    @Override
                    public void run() {
                        // The removal runs one second after the confirmation and is skipped if the
                        // page is no longer visible by then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!fragment.visibleState)
                                    return;
                                new SynchChecker().removeAccount(activity);
                                // Besides the account, Closeables entries 22 and 23 are removed
                                // and the in-memory sync user and key cleared before the labels
                                // are redrawn.
                                Closeables.remove(activity, 22);
                                Closeables.remove(activity, 23);
                                AppConstants.syncUser = null;
                                AppConstants.syncKey = null;
                                fragment.populateLabels();
                            }
                        }, 1000);
                    }
                });
                break;
            case 2:
                fragment.dateFormatSpinner.performClick();
                break;
            case 3:
                fragment.startActivityForResult(new Intent(activity, Activity_syncChangePass.class), 0);
                break;
            case 4: {
                // Pause counts as off when unset and notifications as on, so the first tap on each
                // turns pause on and notifications off.
                boolean paused = !prefs(activity).getBoolean("SETT_SYNCH_PAUSE", false);
                prefs(activity).edit().putBoolean("SETT_SYNCH_PAUSE", paused).apply();
                fragment.populateLabels();
                break;
            }
            case 5: {
                boolean on = !prefs(activity).getBoolean("SETT_SYNCH_NOTIFICATIONS", true);
                prefs(activity).edit().putBoolean("SETT_SYNCH_NOTIFICATIONS", on).apply();
                fragment.populateLabels();
                break;
            }
            case 6:
                fragment.syncIntervalSpinner.performClick();
                break;
            case 7:
                fragment.startActivity(new Intent(activity, Activity_information.class));
                break;
            case 8:
            case 9:
            case 10:
            case 12:
                // Rows 8, 9 and 10 open pages 0, 1 and 2 (for example 9 - 8 = 1), while row 12
                // opens page 3; the page change is animated.
                fragment.pager.setCurrentItem(kind == 12 ? 3 : kind - 8, true);
                fragment.updateTabSelection();
                break;
            case 11:
                fragment.timeoutSpinner.performClick();
                break;
            case 13:
                fragment.updateTabSelection();
                break;
            case 14: {
                // null counts as the 24-hour clock
                boolean is24 = AppConstants.use24HourFormat == null || AppConstants.use24HourFormat;
                // The value stored is 1 for the 24-hour clock and 0 otherwise, read from the
                // current in-memory flag.
                MessageStore.saveSetting(activity, MessageStore.KIND_TIME_FORMAT, is24 ? 1 : 0, null);
                fragment.populateLabels();
                break;
            }
            case 15:
                export(activity, 0);
                break;
            case 17:
                export(activity, 1);
                break;
            case 18:
                export(activity, 2);
                break;
            case 19:
                export(activity, 3);
                break;
            case 16:
                // the "no ads" row is never shown
                fragment.frameExport.setVisibility(View.GONE);
                break;
            case 20: {
                fragment.resetExportOptions();
                if (!fragment.exportBuyEnabled) {
                    Toast.makeText(activity, R.string.export_not_bought, Toast.LENGTH_SHORT).show();
                    return;
                }
                // the single-file export: DataSyncTask type 4 writes to the file chosen here
                Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("application/vnd.ms-excel");
                intent.putExtra(Intent.EXTRA_TITLE, "my-wallets.xls");
                fragment.startActivityForResult(intent, 50234);
                break;
            }
            case 21:
                fragment.weekdaySpinner.performClick();
                break;
            case 22: {
                // Without a backup folder only the picker opens and no confirmation is shown, so
                // the backup needs another tap after a folder is chosen.
                if (ByteCodeBlock.getBackupFolderPath(activity) == null) {
                    // no folder yet: it is chosen first
                    fragment.openFolderPicker();
                    return;
                }
                confirm(activity, view, new Runnable() {
                    @Override
                    public void run() {
                        // The toast shows the written file's path, or the row's text when
                        // createBackup returned null.
                        File file = ByteCodeBlock.createBackup(activity, false);
                        Toast.makeText(activity, file != null ? file.getAbsolutePath() : rowText(view),
                                Toast.LENGTH_LONG).show();
                    }
                });
                break;
            }
            case 23:
                // Both toggles pass the negation of the in-memory flag, so the stored value
                // becomes the opposite of what the page shows now.
                toggleSetting(MessageStore.KIND_SHOW_TOTALS, !AppConstants.showTotals);
                break;
            case 24:
                toggleSetting(MessageStore.KIND_SHOW_CONVERSION, !AppConstants.showAccounts);
                break;
            case 25: {
                // Each theme's colour is found by setting the global themeIndex to 0 through 8 in
                // turn and asking TranslationStore, then restoring the saved value, which may be
                // null, before anything else reads it.
                Integer current = AppConstants.themeIndex;
                final int count = 9;
                final int[] colors = new int[count];
                for (int i = 0; i < count; i++) {
                    AppConstants.themeIndex = i;
                    colors[i] = TranslationStore.getThemeColor(activity);
                }
                AppConstants.themeIndex = current;
                String[] items = new String[count];
                for (int i = 0; i < count; i++)
                    items[i] = "\u2588\u2588\u2588\u2588\u2588\u2588  " + (i + 1);
                final AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                MessageStore.saveSetting(activity, MessageStore.KIND_THEME, which, null);
                                fragment.populateLabels();
                            }
                        })
                        .create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface d) {
                        // The list's item views exist only once the dialog is shown, which is why
                        // the colours are set in the show listener, with child i getting
                        // colors[i].
                        android.widget.ListView list = dialog.getListView();
                        for (int i = 0; i < list.getChildCount(); i++)
                            if (list.getChildAt(i) instanceof TextView)
                                ((TextView) list.getChildAt(i)).setTextColor(colors[i]);
                    }
                });
                // The window background is set to opaque white before showing, so the coloured
                // swatches are drawn on white.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
                dialog.show();
                break;
            }
            case 26: {
                // The six first-run keys are removed in one edit that is applied asynchronously;
                // the settings page's own tip is then shown at once when the host is
                // ActivityMain3.
                SharedPreferences.Editor editor = prefs(activity).edit();
                editor.remove("Activity_main_isFirstRun");
                editor.remove("Activity_group_isFirstRun");
                editor.remove("Activity_property_isFirstRun");
                editor.remove("Activity_reportPeriod_2_isFirstRun");
                editor.remove("Activity_operation_isFirstRun");
                editor.remove("Activity_reportObjects_isFirstRun");
                editor.apply();
                if (activity instanceof ActivityMain3)
                    ((ActivityMain3) activity).showPropertyTip();
                break;
            }
            case 27: {
                // the current PIN is asked first when one is set; then the new one twice
                final android.widget.Button next = new android.widget.Button(activity);
                // The button is never added to a layout; it only carries the next step,
                // ViewClickDispatcher 17 on the fragment, and is clicked either by showInputDialog
                // or directly.
                next.setOnClickListener(new ViewClickDispatcher(17, fragment));
                if (AppConstants.CONFIRM_WORD != null && AppConstants.CONFIRM_WORD.length() > 0)
                    fragment.showInputDialog(next);
                else
                    next.performClick();
                break;
            }
            case 28: {
                final android.widget.Button remove = new android.widget.Button(activity);
                remove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saving null under the PIN kind clears the PIN; the same ask-first
                        // pattern as row 27 guards it.
                        MessageStore.saveSetting(activity, MessageStore.KIND_PIN, null, null);
                        fragment.populateLabels();
                    }
                });
                if (AppConstants.CONFIRM_WORD != null && AppConstants.CONFIRM_WORD.length() > 0)
                    fragment.showInputDialog(remove);
                else
                    remove.performClick();
                break;
            }
            default:
                // 29: the import task is done
                fragment.refreshPresenters();
                fragment.populateLabels();
                break;
        }
    }
}
