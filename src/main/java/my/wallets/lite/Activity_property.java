/*
 * Drives a four-page settings screen as a support-library Fragment. onCreateView binds the
 * widgets, puts the four ScrollViews into a ViewPager through ScrollPagerAdapter and attaches
 * every listener, while reload() repaints labels, spinners and toggle icons from the static
 * AppSettings values and the "MY_WALLET_SETTINGS" SharedPreferences. Most settings change through
 * the same DataInitializer sequence of removeSetting, saveSetting and loadSettings, followed by
 * reload() or a visibility update. Password changes pass through openDialogInput, which checks the
 * current PIN and then clicks a throwaway Button carrying the next step; the same
 * Button-as-callback pattern is handed to Utils, ConfirmDialog and ExportTask. The resumed flag,
 * set in onStart and cleared in onDestroy, guards delayed work, and the host must be an
 * Activity_main3 because several calls cast to it.
 */
package my.wallets.lite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import my.wallets.lite.backup.ARecovery_file;
import my.wallets.lite.sync.Activity_syncChangePass;
import my.wallets.lite.sync.Activity_syncInformation;
import my.wallets.lite.sync.Activity_syncLogin;
import my.wallets.lite.sync.Activity_syncRecoverPass;
import my.wallets.lite.sync.Activity_syncRegister;
import my.wallets.lite.tasks.ReceiverScheduler;

import unnamed.Logger;
import unnamed.CurrencyList;
import unnamed.AppSettings;
import unnamed.Utils;
import unnamed.BannerHelper;
import unnamed.AutoSaver;
import unnamed.DataInitializer;
import unnamed.SettingItem;
import unnamed.ConfirmDialog;
import unnamed.SyncPrompt;
import unnamed.PurchaseChecker;
import unnamed.SynchChecker;
import unnamed.ExportTask;
import unnamed.CurrencyView;
import unnamed.ProgressHelper;

/**
 * Lives inside an Activity_main3 host: applyFonts, the logout handler and the reset-tips row all
 * cast getHostActivity() to that type, so attaching it to any other activity throws
 * ClassCastException.
 */
public class Activity_property extends Fragment {
    /**
     * Static, so the selected pager position outlives this fragment instance and is restored by
     * onCreateView and onResume; valid values are 0 to 3, and the default 3 opens the fourth page.
     * Navigation buttons and onPageSelected both write it.
     */
    private static int currentPage = 3;
    private FrameLayout vg_export1;
    private FrameLayout vg_export2;
    private FrameLayout vg_export3;
    private FrameLayout vg_exportXml;
    private TextView tvExport0;
    private TextView tvExport1;
    private ImageView ivIconExport1;
    private TextView tvExport2;
    private ImageView ivIconExport2;
    private TextView tvExport3;
    private ImageView ivIconExport3;
    private TextView tvExportXml;
    private ImageView ivIconExportXml;
    private TextView l_password;
    private FrameLayout vg_removePassword;
    private TextView tvRemovePassword;
    private FrameLayout vg_TimeLock;
    private TextView tvTimeLock;
    private Spinner sTimeLock;
    private TextView l_backup;
    private TextView l_restore;
    private TextView tvSynchLogout;
    private TextView tvAutoBackup;
    private Button bAutoBackup;
    private LinearLayout ll_synchNotLogged;
    private LinearLayout ll_synchLogged;
    private TextView tvTitle;
    /**
     * Set in onAttach and preferred by getHostActivity(), so handlers keep a context even when
     * getActivity() would return null.
     */
    private Activity hostActivity;
    /**
     * Loaded lazily: every reader repeats the pref == null check before use, so no code path
     * depends on it being filled in advance.
     */
    private SharedPreferences pref;
    /**
     * Holds the pages in pager order, which is sv_page1, sv_page3, sv_page2, sv_page4, so pager
     * position 1 shows the third layout page and position 2 the second.
     */
    private List<ScrollView> svPages;
    /**
     * Raw Y of the last point at which onPageTouch made a menu decision; null between gestures so
     * the next ACTION_MOVE takes a fresh reference.
     */
    private Float touchStartY;
    /**
     * Purchase state saved by refreshAds; the rl_hideAds click handler picks refreshSync when
     * false and refreshAds when true.
     */
    private boolean isHided_ads;
    /**
     * True from onStart until onDestroy; the delayed runnables and the account-removal handler
     * return early when it is false so they never touch views of a destroyed fragment.
     */
    private boolean resumed;
    private TextView tvSynchLogin;
    private FrameLayout vg_synchRecoverPass;
    private TextView l_synchRecover;
    private TextView tvSynchSignup;
    private TextView l_synchInformation;
    private TextView l_synchRemove;
    private TextView tvSynchStatus;
    private ImageView ivSynchStatus;
    private TextView tvWebsite;
    private TextView tvSynchPause;
    private Button bSynchPause;
    private TextView tvSynchNotifications;
    private Button bSynchNotifications;
    private TextView l_syncCheckPeriod;
    private Spinner sSynchInterval;
    private SyncPrompt PS;
    private LinearLayout ll_progressBarSmall;
    private ImageView ivImageProgressSmall;
    /**
     * Keeps the confirm dialog last returned by Utils.showConfirmDialog so onPause and onDestroy
     * can dismiss it; the dialogs built inside openDialogInput and openPasswordDialog use local
     * variables of the same name and are not tracked here.
     */
    private Dialog dialog;
    private ViewPager vpPager;
    private FrameLayout rl_main;
    private LinearLayout ll_menu;
    /**
     * Both loading helpers are created on first show; hideHelperA and hideHelperB do nothing until
     * then.
     */
    private ProgressHelper loadingHelperA;
    private ProgressHelper loadingHelperB;
    private Button bNavigation_first;
    private Button bNavigation_third;
    private Button bNavigation_second;
    private Button bNavigation_four;
    private TextView tvCurrencyName;
    private TextView l_format_date;
    private Spinner sFormatDate;
    private TextView tvFormatTime;
    private Button bFormatTime;
    private TextView tvWeekStart;
    private Spinner sWeekStarts;
    private TextView tvLabelTotal;
    private Button bShowTotal;
    private TextView tvConvertCurrencies;
    private Button bConvertCurrency;
    private TextView lInterface;
    private TextView tvResetTips;
    private FrameLayout rl_hideAds;
    private TextView tvHideAds;
    private TextView tvHideAdsNote;
    private final int groupOne = 0;
    private final int groupTwo = 1;
    private final int groupThree = 2;
    private final int groupFour = 3;
    private final int groupFive = 4;
    private final int subGroupOne = 0;
    private final int subGroupTwo = 1;
    private final int subGroupThree = 2;
    private final int subGroupFour = 3;
    // auto lock delays in seconds, 0 disables the lock
    private final int[] tTimeLocks = new int[] {0, 15, 30, 60, 60*3, 60*5, 60*10, 60*15, 60*20, 60*30};

    /**
     * Stores modeId in the arguments Bundle, which the framework keeps when it recreates the
     * fragment, instead of in a field that a plain constructor call would lose.
     */
    public static Activity_property newInstance(int modeId) {
        Activity_property f = new Activity_property();
        Bundle args = new Bundle();
        args.putInt("modeId", modeId);
        f.setArguments(args);
        return f;
    }

    // asks for the current PIN and clicks onSuccess when it matches
    private void openDialogInput(final Button onSuccess) {
        // The dialog is sized to seven rows; with a rowHeight of 48 px that is a minimum height of
        // 336 px.
        int minHeight = AppSettings.rowHeight.intValue() * 7;

        // Local dialog shadows the field, so onPause and onDestroy do not dismiss this PIN prompt.
        final Dialog dialog = new Dialog(getHostActivity());
        // Android requires requestWindowFeature before setContentView, so this order must be kept.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(2131427420);
        dialog.show();

        final FrameLayout fl_editText = (FrameLayout) dialog.findViewById(2131297176);
        final EditText etInput = (EditText) dialog.findViewById(2131297175);
        final LinearLayout ll_content = (LinearLayout) dialog.findViewById(2131297178);
        final TextView tvTitle = (TextView) dialog.findViewById(2131297179);
        final Button bCancel = (Button) dialog.findViewById(2131297173);
        final Button bOk = (Button) dialog.findViewById(2131297174);
        final Button bClean = (Button) dialog.findViewById(2131297172);

        // The same row-based sizing call is used by openPasswordDialog, so both PIN dialogs open
        // at the same height.
        Utils.setDialogSize(dialog.getWindow(), minHeight, 0, null, ll_content, 0, 0);
        ll_content.setPadding(AppSettings.paddingLarge, 0, AppSettings.paddingLarge, AppSettings.padding);

        bCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        bClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the TextWatcher below with length 0, which does not
                // submit.
                etInput.setText("");
                etInput.requestFocus();
                ((InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(etInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        tvTitle.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558676)));

        bOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field becomes null, so submitting nothing can never match.
                String password = (etInput.getText() != null && etInput.getText().length() > 0) ? etInput.getText().toString() : null;

                // Only 1 lets the dialog close; with no stored password, equals against null is
                // false, so every entry is rejected.
                int passwordOK = (password == null || !password.equals(AppSettings.password)) ? 0 : 1;

                // A wrong PIN clears the field, plays the shake animation on its frame and
                // vibrates for 400 ms, and the dialog stays open for another try.
                if (passwordOK != 1) {
                    etInput.setText("");
                    Animation hyperspaceJump = AnimationUtils.loadAnimation(getHostActivity(), 2130771981);
                    fl_editText.startAnimation(hyperspaceJump);
                    Vibrator v1 = (Vibrator) getHostActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    v1.vibrate(400);
                    return;
                }

                // Dismissing before performing onSuccess means the next step, such as
                // openPasswordDialog, opens without this prompt still on screen.
                dialog.dismiss();

                if (onSuccess != null)
                    onSuccess.performClick();
            }
        });

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submits automatically once the text passes three characters; typing 1, 2, 3 does
                // nothing and the fourth character triggers the check, and the clear on failure
                // fires this watcher again with length 0 without looping.
                if (etInput.getText().toString().length() > 3)
                    bOk.performClick();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns false even after submitting, so the Enter key event still reaches the
                // EditText.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && keyCode == KeyEvent.KEYCODE_ENTER) {
                    bOk.performClick();
                }
                return false;
            }
        });

        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for plain IME actions, so the null check must precede its use;
                // returning true consumes Done, Search or Enter.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    bOk.performClick();
                    return true;
                }
                return false;
            }
        });

        etInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Forces the soft keyboard open whenever the field gains focus, since the dialog
                // window would not show it by itself.
                if (hasFocus)
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        Utils.setFontSize(tvTitle, Integer.valueOf(18));
        Utils.setFontSize(etInput, Integer.valueOf(18));
        Utils.setFontSize(bOk, Integer.valueOf(18));

        new BannerHelper().apply(getHostActivity(), tvTitle);
    }

    /**
     * Null removes the stored date format without saving a new one, leaving only what loadSettings
     * supplies by default.
     */
    private void setFormatDate(Integer formatDate) {
        DataInitializer.removeSetting(SettingItem.Kind.FORMAT_DATE.getId(), getHostActivity());
        if (formatDate != null)
            DataInitializer.saveSetting(new SettingItem(null, SettingItem.Kind.FORMAT_DATE.getId(), formatDate, null),
                    getHostActivity());

        // The cached index and format are cleared before loadSettings, so afterwards they hold
        // only what loadSettings derives from the stored setting.
        AppSettings.dateFormatIndex = null;
        AppSettings.dateFormat = null;

        DataInitializer.loadSettings(getHostActivity());
    }

    /**
     * Asks for a new PIN twice and stores it when both entries agree; callers reach it directly
     * when no password is set, or through openDialogInput when one is.
     */
    private void openPasswordDialog() {
        final Dialog dialog = new Dialog(getHostActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(2131427427);
        dialog.show();

        final FrameLayout fl_editText1 = (FrameLayout) dialog.findViewById(2131297186);
        final FrameLayout fl_editText2 = (FrameLayout) dialog.findViewById(2131297187);
        final EditText etInput1 = (EditText) dialog.findViewById(2131297184);
        final EditText etInput2 = (EditText) dialog.findViewById(2131297185);
        final LinearLayout ll_content = (LinearLayout) dialog.findViewById(2131297194);
        final TextView tvTitle = (TextView) dialog.findViewById(2131297202);
        final Button bClose = (Button) dialog.findViewById(2131297182);
        final Button bOk = (Button) dialog.findViewById(2131297183);
        final Button bClean1 = (Button) dialog.findViewById(2131297180);
        final Button bClean2 = (Button) dialog.findViewById(2131297181);

        // Same seven-row sizing as openDialogInput.
        Utils.setDialogSize(dialog.getWindow(), AppSettings.rowHeight.intValue() * 7, 0, null, ll_content, 0, 0);
        ll_content.setPadding(AppSettings.paddingLarge, 0, AppSettings.paddingLarge, AppSettings.padding);

        bClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        bClean1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etInput1.setText("");
                etInput1.requestFocus();
                ((InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(etInput1, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        bClean2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etInput2.setText("");
                etInput2.requestFocus();
                ((InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(etInput2, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        tvTitle.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558783)));

        // Only this dialog's OK button has its text colour set to white.
        bOk.setTextColor(Color.WHITE);
        bOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String password1 = etInput1.getText() != null && etInput1.getText().length() > 0 ? etInput1.getText().toString() : null;
                final String password2 = etInput2.getText() != null && etInput2.getText().length() > 0 ? etInput2.getText().toString() : null;

                // Accepts two cases: both fields empty, or both filled and equal. For "1234" and
                // "1234" the result is 1; for "1234" and "1243", or "1234" and an empty field, it
                // is 0.
                int passwordsOK = (password1 == null && password2 == null) || (password1 != null && password2 != null && password1.equals(password2)) ? 1 : 0;
                if (passwordsOK == 1) {
                    // The old value is always removed and a new one saved only when password1 is
                    // non-null, so confirming two empty fields clears the password just as the
                    // remove-password row does.
                    DataInitializer.removeSetting(SettingItem.Kind.PASSWORD_NEW.getId(), getHostActivity());

                    if (password1 != null)
                        DataInitializer.saveSetting(new SettingItem(null, SettingItem.Kind.PASSWORD_NEW.getId(), null, password1), getHostActivity());
                    // Must run before updateBackupVisibility, which reads AppSettings.password to
                    // decide whether the remove and time-lock rows are shown.
                    DataInitializer.loadSettings(getHostActivity());

                    Toast.makeText(getHostActivity(), Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558806)), Toast.LENGTH_SHORT).show();

                    updateBackupVisibility();

                    dialog.dismiss();
                    return;
                }

                // One Animation instance drives the shake on both field frames.
                Animation hyperspaceJump = AnimationUtils.loadAnimation(getHostActivity(), 2130771981);
                fl_editText1.startAnimation(hyperspaceJump);
                fl_editText2.startAnimation(hyperspaceJump);
                Vibrator v1 = (Vibrator) getHostActivity().getSystemService(Context.VIBRATOR_SERVICE);
                v1.vibrate(400);

                // Every rejected pair reaching here satisfies this test, so each failure shows the
                // mismatch toast before both fields are cleared.
                if (password1 == null || password2 == null || !password2.equals(password1))
                    Toast.makeText(getHostActivity(), Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558869)), Toast.LENGTH_SHORT).show();

                etInput1.setText("");
                etInput2.setText("");
            }
        });

        etInput1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Once the first field passes three characters the second one is enabled and made
                // focusable; the second field's watcher does the same for the first, and neither
                // is disabled again here.
                if (etInput1.getText() != null && etInput1.getText().toString().length() > 3) {
                    etInput2.setEnabled(true);
                    etInput2.setFocusable(true);
                    etInput2.setFocusableInTouchMode(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etInput1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        etInput2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        // Only the second field submits on Enter or an IME action; Enter in the first field is not
        // intercepted.
        etInput2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && keyCode == KeyEvent.KEYCODE_ENTER) {
                    bOk.performClick();
                }
                return false;
            }
        });

        etInput2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    bOk.performClick();
                    return true;
                }
                return false;
            }
        });

        etInput2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etInput2.getText() != null && etInput2.getText().toString().length() > 3) {
                    etInput1.setEnabled(true);
                    etInput1.setFocusable(true);
                    etInput1.setFocusableInTouchMode(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        Utils.setFontSize(tvTitle, Integer.valueOf(18));
        Utils.setFontSize(etInput1, Integer.valueOf(18));
        Utils.setFontSize(etInput2, Integer.valueOf(18));
        Utils.setFontSize(bOk, Integer.valueOf(18));

        new BannerHelper().apply(getHostActivity(), tvTitle);
    }

    /**
     * Null deletes the stored time lock, which the spinner handler uses for the 0-second entry.
     */
    private void setTimeLock(Integer timeSeconds) {
        DataInitializer.removeSetting(SettingItem.Kind.TIME_LOCK.getId(), getHostActivity());
        if (timeSeconds != null)
            DataInitializer.saveSetting(new SettingItem(null, SettingItem.Kind.TIME_LOCK.getId(), timeSeconds, null), getHostActivity());

        // Cleared so that after loadSettings the value reflects only the stored setting.
        AppSettings.timeLock = null;

        DataInitializer.loadSettings(getHostActivity());
    }

    /**
     * Reattaches the helper to the current host on every call, so a helper created under an
     * earlier activity is rebound before show.
     */
    private void showHelperA(boolean show) {
        if (loadingHelperA == null)
            loadingHelperA = new ProgressHelper();

        loadingHelperA.attach(getHostActivity());
        loadingHelperA.show(show);
    }

    /**
     * Out-of-range positions fall back to the first page: with four pages, position 5 or -1
     * returns svPages.get(0). Null is returned only before onCreateView fills svPages.
     */
    private ScrollView getScrollPage(int position) {
        if (svPages == null)
            return null;

        if (position < svPages.size() && position >= 0)
            return svPages.get(position);
        else
            return svPages.get(0);
    }

    /**
     * Rebuilds every label, spinner adapter and toggle icon from AppSettings and the preferences,
     * so after any stored change calling this brings the whole screen in line.
     */
    private void reload() {
        Logger.log(getClass(), " -> reload()");

        // Runs before the string lookups below so they are read under the locale Utils applies.
        Utils.updateLocale(getHostActivity());

        tvTitle.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558850)));
        tvCurrencyName.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558759)));
        tvWeekStart.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558899)));
        tvLabelTotal.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558855)));
        tvConvertCurrencies.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558667)));
        l_password.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558849)));
        tvRemovePassword.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558818)));
        lInterface.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558639)));
        tvResetTips.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558743)));
        l_format_date.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558687)));
        tvFormatTime.setText(getHostActivity().getString(2131558875));
        l_backup.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558673)));
        l_restore.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558825)));
        tvAutoBackup.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558641)));
        tvSynchLogout.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558689)));
        tvTimeLock.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558766)));
        tvSynchLogin.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558767)));
        l_synchRecover.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558804)));
        tvSynchSignup.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558816)));
        l_synchInformation.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558753)));
        l_synchRemove.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558890)));
        tvSynchStatus.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558655)));
        tvSynchPause.setText(getHostActivity().getString(2131558807));
        tvSynchNotifications.setText(getHostActivity().getString(2131558796));
        l_syncCheckPeriod.setText(getHostActivity().getString(2131558861));

        // leave room on the right for the row arrow icon
        Bitmap arrow = BitmapFactory.decodeResource(getHostActivity().getResources(), 2131231052);
        // With rowHeight 48, padding 8, an arrow bitmap 24 px wide and paddingLarge 16, rows get
        // 40 px on the left and 40 px on the right.
        int paddingLeft = AppSettings.rowHeight.intValue() - AppSettings.padding.intValue();
        int paddingRight = arrow.getWidth() + AppSettings.paddingLarge.intValue();
        tvCurrencyName.setPadding(paddingLeft, 0, paddingRight, 0);
        l_format_date.setPadding(paddingLeft, 0, paddingRight, 0);
        tvFormatTime.setPadding(paddingLeft, 0, paddingRight, 0);
        tvLabelTotal.setPadding(paddingLeft, 0, paddingRight, 0);
        tvConvertCurrencies.setPadding(paddingLeft, 0, paddingRight, 0);
        tvResetTips.setPadding(paddingLeft, 0, paddingRight, 0);
        tvSynchStatus.setPadding(paddingLeft, 0, paddingRight, 0);
        l_syncCheckPeriod.setPadding(paddingLeft, 0, paddingRight, 0);
        tvExport0.setPadding(paddingLeft, 0, paddingRight, 0);
        tvHideAds.setPadding(paddingLeft, 0, paddingRight, 0);
        tvExport1.setPadding(paddingLeft, 0, paddingRight, 0);
        tvExport2.setPadding(paddingLeft, 0, paddingRight, 0);
        tvExport3.setPadding(paddingLeft, 0, paddingRight, 0);
        tvExportXml.setPadding(paddingLeft, 0, paddingRight, 0);
        tvAutoBackup.setPadding(paddingLeft, 0, paddingRight, 0);

        // Builds one label per entry of tTimeLocks. 0 takes the "off" string resource, 15 and 30
        // stay below one minute and read "15" or "30" with the seconds label, and 180 divides to
        // "3" with the minutes label.
        final String[] timeLockLabels = new String[tTimeLocks.length];
        int idFormatTimeLock = 0;
        for (int i = 0; i < tTimeLocks.length; ++i) {
            // Both unit labels are looked up again on each pass; they do not depend on i.
            String secondsLabel = Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558844));
            String minutesLabel = Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558772));

            String s = Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558779));
            if (tTimeLocks[i] > 0) {
                s = tTimeLocks[i] / 60 < 1 ? tTimeLocks[i] + " " + secondsLabel : tTimeLocks[i] / 60 + " " + minutesLabel;
            }

            timeLockLabels[i] = s;

            // The selection stays 0, the disabled entry, when no time lock is stored or the stored
            // seconds match no entry in the table.
            if (AppSettings.timeLock != null && AppSettings.timeLock.equals(tTimeLocks[i]))
                idFormatTimeLock = i;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getHostActivity(), 2131427403, timeLockLabels);
        adapter.setDropDownViewResource(2131427405);
        sTimeLock.setAdapter(adapter);
        // Whatever index ends up selected is handed to the onItemSelected listener from
        // onCreateView, which writes it back through setTimeLock.
        sTimeLock.setSelection(idFormatTimeLock);

        // Every date pattern is previewed with the current date, so the spinner shows real
        // formatted dates rather than pattern text.
        Date d = new Date();

        final String[] formatsDate = new String[AppSettings.datePatterns.length];
        int idFormatDate = 0;
        for (int i = 0; i < AppSettings.datePatterns.length; ++i) {
            formatsDate[i] = new SimpleDateFormat(AppSettings.datePatterns[i]).format(d);

            // The saved dateFormatIndex is compared with each position, and no match leaves the
            // first pattern selected.
            if (AppSettings.dateFormatIndex != null && AppSettings.dateFormatIndex.equals(i))
                idFormatDate = i;
        }

        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getHostActivity(), 2131427403, formatsDate);
        adapter2.setDropDownViewResource(2131427405);
        sFormatDate.setAdapter(adapter2);
        sFormatDate.setSelection(idFormatDate);

        // Only an explicit false shows the 12-hour icon; null shows the 24-hour icon, matching the
        // toggle below that treats null as true.
        bFormatTime.setBackgroundResource(
                AppSettings.use24HourTime != null && !AppSettings.use24HourTime.booleanValue() ? 2131231143 : 2131231144);

        // An unknown currency id falls back to the currency with id 0, whose locale code then
        // names the weekdays.
        CurrencyList.Currency currency = CurrencyList.find(AppSettings.currencyId);
        if (currency == null)
            currency = CurrencyList.find(Integer.valueOf(0));
        // DateFormatSymbols.getWeekdays() follows Calendar numbering, with index 0 empty, 1 Sunday
        // and 2 Monday.
        String[] dayNames = new DateFormatSymbols(new Locale(currency.getLocaleCode())).getWeekdays();

        // Spinner position 0 is Monday and 1 is Sunday, which the week-start listener relies on
        // when it sets weekStartsMonday = position == 0.
        String[] dayNames2 = new String[] {dayNames[2], dayNames[1]};
        ArrayAdapter<String> adapter3 = new ArrayAdapter<String>(getHostActivity(), 2131427403, dayNames2);
        adapter3.setDropDownViewResource(2131427405);
        sWeekStarts.setAdapter(adapter3);
        // A null weekStartsMonday selects Monday; only an explicit false selects Sunday.
        sWeekStarts.setSelection(AppSettings.weekStartsMonday != null && !AppSettings.weekStartsMonday.booleanValue() ? 1 : 0);

        bShowTotal.setBackgroundResource(AppSettings.showTotalWallet ? 2131231141 : 2131231140);
        bConvertCurrency.setBackgroundResource(AppSettings.showConvertCurrency ? 2131231141 : 2131231140);

        tvExport0.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558722)) + " (excel)");
        tvExportXml.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558727)) + " (excel)");
        tvExport1.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558723)) + " (excel)");
        tvExport2.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558725)) + " (excel)");
        tvExport3.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558724)) + " (excel)");
        tvExportXml.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558722)) + " (xml)");

        refreshAds();

        bAutoBackup.setBackgroundResource(AppSettings.autoBackup ? 2131231141 : 2131231140);

        updateTabSelection();

        // Status text and icon are reset to the default pair first, so the alternate pair appears
        // only while logged in with "SETT_SYNCH_ACCESS_DENIDED" set.
        tvSynchStatus.setTextColor(getHostActivity().getResources().getColor(2131099764));
        ivSynchStatus.setImageResource(2131231087);
        if (Utils.isSyncLoggedIn()) {
            pref = pref == null ? getHostActivity().getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE) : pref;
            if (pref.getBoolean("SETT_SYNCH_ACCESS_DENIDED", false)) {
                tvSynchStatus.setTextColor(getHostActivity().getResources().getColor(2131099694));
                ivSynchStatus.setImageResource(2131231088);
            }
        }

        // Repeats the lazy load because the branch above only ran when logged in.
        pref = pref == null ? getHostActivity().getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE) : pref;
        boolean synchPause = pref.getBoolean("SETT_SYNCH_PAUSE", false);
        // Notifications default to on and pause to off when the keys are absent.
        boolean synchNotifications = pref.getBoolean("SETT_SYNCH_NOTIFICATIONS", true);

        bSynchPause.setBackgroundResource(synchPause ? 2131231142 : 2131231140);
        bSynchNotifications.setBackgroundResource(synchNotifications ? 2131231141 : 2131231140);

        // Falls back to the second entry of syncIntervals when no interval is stored; the same
        // default is used in the interval spinner listener.
        int defaultSyncInterval = pref.getInt("SETT_SYNCH_INTERVAL", AppSettings.syncIntervals[1]);
        String[] aSync = new String[AppSettings.syncIntervals.length];
        int selectedSync = 0;
        for (int i = 0; i < AppSettings.syncIntervals.length; i++) {
            // Each interval is divided by 60 and shown with the minutes label, so 1800 reads "30".
            // This getString is the Fragment's own, which needs the fragment attached.
            aSync[i] = (AppSettings.syncIntervals[i] / 60) + " " + getString(2131558772);
            if (defaultSyncInterval == AppSettings.syncIntervals[i])
                selectedSync = i;
        }

        ArrayAdapter<String> adapterSync = new ArrayAdapter<String>(getHostActivity(), 2131427403, aSync);
        adapterSync.setDropDownViewResource(2131427405);
        sSynchInterval.setAdapter(adapterSync);
        sSynchInterval.setSelection(selectedSync);

        // The logged-in section needs both a login and a token; either one missing shows the
        // sign-in rows.
        if (AppSettings.syncLogin != null && AppSettings.syncToken != null) {
            ll_synchNotLogged.setVisibility(View.GONE);
            ll_synchLogged.setVisibility(View.VISIBLE);
        } else {
            ll_synchNotLogged.setVisibility(View.VISIBLE);
            ll_synchLogged.setVisibility(View.GONE);
        }

        // password recovery can be requested again 15 seconds after the last request
        long synch_recover = pref.getLong("SETT_SYNCH_LAST_RECOVER_TIME", 0L);
        long nowTime = new Date().getTime();

        // Hidden for 15 s after the last recovery request: a stored 1,000,000 ms and a current
        // 1,010,000 ms give 10,000 < 15,000, so the row stays hidden until 1,015,000. With no
        // stored time the default 0 keeps it visible. Only reload re-evaluates this.
        vg_synchRecoverPass.setVisibility(nowTime >= synch_recover + 15000L ? View.VISIBLE : View.GONE);

        applyFonts();

        // Both loading helpers end hidden after each reload.
        hideHelperA();
        hideHelperB();
    }

    /**
     * Stores the chosen theme index the same way as the other settings, then repaints everything
     * through reload().
     */
    private void setInterfaceTheme(Integer position) {
        DataInitializer.removeSetting(SettingItem.Kind.INTERFACE.getId(), getHostActivity());
        if (position != null)
            DataInitializer.saveSetting(new SettingItem(null, SettingItem.Kind.INTERFACE.getId(), position, null), getHostActivity());

        AppSettings.interfaceTheme = null;

        DataInitializer.loadSettings(getHostActivity());

        reload();
    }

    private void showHelperB(boolean show) {
        if (loadingHelperB == null)
            loadingHelperB = new ProgressHelper();

        loadingHelperB.attach(getHostActivity());
        loadingHelperB.show(show);
    }

    /**
     * Also repaints banners, reattaches the host menu and refreshes password-row visibility, so it
     * is called at the end of both onCreateView and reload.
     */
    private void applyFonts() {
        Utils.setFontSize(tvTitle, Integer.valueOf(18));
        Utils.setFontSize(tvCurrencyName, Integer.valueOf(16));
        Utils.setFontSize(l_format_date, Integer.valueOf(16));
        Utils.setFontSize(sFormatDate, Integer.valueOf(18));
        Utils.setFontSize(tvFormatTime, Integer.valueOf(16));
        Utils.setFontSize(tvWeekStart, Integer.valueOf(16));
        Utils.setFontSize(sWeekStarts, Integer.valueOf(16));
        Utils.setFontSize(tvLabelTotal, Integer.valueOf(16));
        Utils.setFontSize(tvConvertCurrencies, Integer.valueOf(16));
        Utils.setFontSize(lInterface, Integer.valueOf(16));
        Utils.setFontSize(tvResetTips, Integer.valueOf(16));
        Utils.setFontSize(tvExport0, Integer.valueOf(16));
        Utils.setFontSize(tvHideAds, Integer.valueOf(16));
        Utils.setFontSize(tvHideAdsNote, Integer.valueOf(14));
        Utils.setFontSize(tvExport1, Integer.valueOf(16));
        Utils.setFontSize(tvExport2, Integer.valueOf(16));
        Utils.setFontSize(tvExport3, Integer.valueOf(16));
        Utils.setFontSize(tvExportXml, Integer.valueOf(16));
        Utils.setFontSize(l_password, Integer.valueOf(16));
        Utils.setFontSize(tvTimeLock, Integer.valueOf(16));
        Utils.setFontSize(sTimeLock, Integer.valueOf(16));
        Utils.setFontSize(tvRemovePassword, Integer.valueOf(16));
        Utils.setFontSize(l_backup, Integer.valueOf(16));
        Utils.setFontSize(l_restore, Integer.valueOf(16));
        Utils.setFontSize(tvSynchLogout, Integer.valueOf(16));
        Utils.setFontSize(tvAutoBackup, Integer.valueOf(16));
        Utils.setFontSize(tvSynchLogin, Integer.valueOf(16));
        Utils.setFontSize(l_synchRecover, Integer.valueOf(16));
        Utils.setFontSize(tvSynchSignup, Integer.valueOf(16));
        Utils.setFontSize(l_synchInformation, Integer.valueOf(16));
        Utils.setFontSize(l_synchRemove, Integer.valueOf(16));
        Utils.setFontSize(tvSynchStatus, Integer.valueOf(16));
        Utils.setFontSize(tvSynchPause, Integer.valueOf(16));
        Utils.setFontSize(tvSynchNotifications, Integer.valueOf(16));
        Utils.setFontSize(l_syncCheckPeriod, Integer.valueOf(16));
        Utils.setFontSize(sSynchInterval, Integer.valueOf(18));
        Utils.setFontSize(tvWebsite, Integer.valueOf(16));

        new BannerHelper().apply(getHostActivity(), rl_main);
        new BannerHelper().apply(getHostActivity(), ll_menu);

        ((Activity_main3) getHostActivity()).attachMenu(getHostActivity());

        updateBackupVisibility();
    }

    /**
     * Request code 0, like every activity started here, so onActivityResult cannot tell these
     * launches apart by code.
     */
    private void openRecoveryFile() {
        startActivityForResult(new Intent(getHostActivity(), ARecovery_file.class), 0);
    }

    // password related rows are shown only while a password is set
    private void updateBackupVisibility() {
        // An empty string counts as no password, just like null.
        boolean isProtectedWithPassword = AppSettings.password != null && AppSettings.password.length() != 0;

        int visibility = isProtectedWithPassword ? View.VISIBLE : View.GONE;
        vg_removePassword.setVisibility(visibility);
        vg_TimeLock.setVisibility(visibility);
        tvTimeLock.setVisibility(visibility);
    }

    /**
     * Shows the menu bar, resets all four navigation buttons to the normal background and
     * highlights the one matching the pager's current item.
     */
    private void updateTabSelection() {
        setMenuVisible(true);

        bNavigation_third.setBackgroundResource(2131231181);
        bNavigation_first.setBackgroundResource(2131231181);
        bNavigation_second.setBackgroundResource(2131231181);
        bNavigation_four.setBackgroundResource(2131231181);

        // Reads the position from the pager rather than trusting currentPage, keeping the static
        // value in step with what is on screen.
        currentPage = vpPager.getCurrentItem();
        switch (currentPage) {
            case 0:
                bNavigation_first.setBackgroundResource(2131231179);
                break;
            case 1:
                bNavigation_second.setBackgroundResource(2131231179);
                break;
            case 2:
                bNavigation_third.setBackgroundResource(2131231179);
                break;
            case 3:
                bNavigation_four.setBackgroundResource(2131231179);
                break;
            // Any position outside 0 to 3 leaves all four buttons unhighlighted.
            default:
                return;
        }
    }

    private void refreshSync() {
        if (PS != null)
            PS.runAction(2, null, null);
    }

    /**
     * Stores the purchase state, resets the export icons and hides the hide-ads row on every call.
     */
    private void refreshAds() {
        isHided_ads = new PurchaseChecker().isPurchased(getHostActivity());

        ivIconExport1.setImageResource(2131231065);
        ivIconExport2.setImageResource(2131231065);
        ivIconExport3.setImageResource(2131231065);
        ivIconExportXml.setImageResource(2131231156);

        rl_hideAds.setVisibility(View.GONE);
    }

    /**
     * Falls back to getActivity(), which returns null before onAttach.
     */
    private Activity getHostActivity() {
        if (hostActivity != null)
            return hostActivity;
        return getActivity();
    }

    private void showHelperATrue() {
        showHelperA(true);
    }

    private void showSyncLoading() {
        showHelperB(true);
    }

    private void hideHelperA() {
        if (loadingHelperA != null)
            loadingHelperA.hide();
    }

    private void hideHelperB() {
        if (loadingHelperB != null)
            loadingHelperB.hide();
    }

    /**
     * The animation is cleared before restarting so repeated onResume calls begin the pulse
     * afresh.
     */
    private void startPulseAnimation() {
        Animation hyperspaceJump = AnimationUtils.loadAnimation(getHostActivity(), 2130771982);
        ivImageProgressSmall.clearAnimation();
        ivImageProgressSmall.startAnimation(hyperspaceJump);
        ll_progressBarSmall.setVisibility(View.VISIBLE);
    }

    /**
     * Only acts while the small progress bar is visible, so calling it twice is harmless.
     */
    private void stopPulseAnimation() {
        if (ll_progressBarSmall.getVisibility() == View.VISIBLE) {
            ivImageProgressSmall.clearAnimation();
            ll_progressBarSmall.setVisibility(View.GONE);
        }
    }

    // shows the menu when scrolling up or near the top, hides it when scrolling down
    public void onPageTouch(MotionEvent event, View v, ScrollView page) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchStartY = null;
                break;
            case MotionEvent.ACTION_MOVE:
                // The first move of a gesture records its start; later moves measure dy from the
                // point where the last decision was made.
                touchStartY = touchStartY == null ? event.getRawY() : touchStartY.floatValue();

                float dy = event.getRawY() - touchStartY;
                boolean visible;
                // With paddingLarge 16: dragging 20 px down shows the menu, a page scrolled no
                // further than scrollThreshold always shows it, dragging 20 px up hides it, and
                // any smaller move breaks out without resetting touchStartY so small moves add up.
                if (dy > AppSettings.paddingLarge.intValue())
                    visible = true;
                else if (AppSettings.scrollThreshold.intValue() >= page.getScrollY())
                    visible = true;
                else if (dy < -AppSettings.paddingLarge.intValue())
                    visible = false;
                else
                    break;

                setMenuVisible(visible);

                // Resets the reference only after a decision, so the next decision needs another
                // full paddingLarge of travel.
                touchStartY = event.getRawY();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when a slide animation was started; a null menu, or a request matching the
     * current state, returns false without animating.
     */
    public boolean setMenuVisible(final boolean visible) {
        Logger.log(getClass(), "#-> setVisibleCurrencyPanel -> ll_menu: " + ll_menu);

        if (ll_menu == null)
            return false;

        if (ll_menu.getVisibility() == View.VISIBLE && visible)
            return false;

        if ((ll_menu.getVisibility() == View.GONE
                || ll_menu.getVisibility() == View.INVISIBLE)
                && !visible)
            return false;

        Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ll_menu.setVisibility(!visible ? View.GONE : View.VISIBLE);
            }
        };
        TranslateAnimation anim;
        // Hiding sets INVISIBLE at once, keeping its space, and slides the bar up by its own
        // height; the end listener then sets GONE. Showing makes it VISIBLE first and slides it
        // down from minus its height to 0.
        if (!visible) {
            anim = new TranslateAnimation(0, 0, 0, -(ll_menu.getHeight()));
            ll_menu.setVisibility(View.INVISIBLE);
        } else {
            anim = new TranslateAnimation(0, 0, -(ll_menu.getHeight()), 0);
            ll_menu.setVisibility(View.VISIBLE);
        }
        anim.setStartTime(500);
        anim.setAnimationListener(listener);
        // 500 ms slide with AccelerateInterpolator(1.0f), which starts slowly and speeds up
        // towards the end.
        anim.setDuration(500);
        anim.setInterpolator(new AccelerateInterpolator(1.0f));

        ll_menu.startAnimation(anim);
        return true;
    }

    /**
     * Every child activity here starts with code 0. When PS is set the result is passed to it, and
     * a throwaway Button whose click runs refreshAds is handed to its runAction with code 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (PS != null) {
            PS.handleActivityResult(getHostActivity(), requestCode, resultCode, data);

            Button processed = new Button(getHostActivity());
            processed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    refreshAds();
                }
            });

            PS.runAction(1, processed, null);
        }

        // The superclass call comes after the PS handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Caches the activity for getHostActivity().
        this.hostActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup vg, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View v = i.inflate(2131427372, vg, false);

        vpPager = (ViewPager) v.findViewById(2131296802);

        Button bInfo = (Button) v.findViewById(2131296701);

        bNavigation_first = (Button) v.findViewById(2131296708);
        bNavigation_third = (Button) v.findViewById(2131296702);
        bNavigation_second = (Button) v.findViewById(2131296700);
        bNavigation_four = (Button) v.findViewById(2131296703);

        rl_main = (FrameLayout) v.findViewById(2131296719);
        ll_menu = (LinearLayout) v.findViewById(2131296755);

        ScrollView sv_page1 = (ScrollView) v.findViewById(2131296765);
        ScrollView sv_page2 = (ScrollView) v.findViewById(2131296766);
        ScrollView sv_page3 = (ScrollView) v.findViewById(2131296767);
        ScrollView sv_page4 = (ScrollView) v.findViewById(2131296768);

        LinearLayout ll_page1 = (LinearLayout) v.findViewById(2131296752);
        LinearLayout ll_page2 = (LinearLayout) v.findViewById(2131296753);
        LinearLayout ll_page3 = (LinearLayout) v.findViewById(2131296754);
        LinearLayout ll_page4 = (LinearLayout) v.findViewById(2131296756);

        RelativeLayout tl_header = (RelativeLayout) v.findViewById(2131296760);

        tvTitle = (TextView) v.findViewById(2131296780);
        tvTitle.setText(Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558850)));

        FrameLayout rl_currency = (FrameLayout) v.findViewById(2131296722);
        tvCurrencyName = (TextView) v.findViewById(2131296783);

        FrameLayout vg_formatDate = (FrameLayout) v.findViewById(2131296712);
        l_format_date = (TextView) v.findViewById(2131296772);
        sFormatDate = (Spinner) v.findViewById(2131296761);

        tvFormatTime = (TextView) v.findViewById(2131296797);
        bFormatTime = (Button) v.findViewById(2131296706);

        FrameLayout vg_weekStarts = (FrameLayout) v.findViewById(2131296739);
        tvWeekStart = (TextView) v.findViewById(2131296801);
        sWeekStarts = (Spinner) v.findViewById(2131296764);

        tvLabelTotal = (TextView) v.findViewById(2131296799);
        bShowTotal = (Button) v.findViewById(2131296707);
        tvConvertCurrencies = (TextView) v.findViewById(2131296771);
        bConvertCurrency = (Button) v.findViewById(2131296699);

        FrameLayout vg_displayThemes = (FrameLayout) v.findViewById(2131296721);
        lInterface = (TextView) v.findViewById(2131296782);

        FrameLayout vg_resetPreferences = (FrameLayout) v.findViewById(2131296720);
        tvResetTips = (TextView) v.findViewById(2131296781);

        FrameLayout vg_export0 = (FrameLayout) v.findViewById(2131296713);
        tvExport0 = (TextView) v.findViewById(2131296773);
        vg_export1 = (FrameLayout) v.findViewById(2131296714);
        tvExport1 = (TextView) v.findViewById(2131296774);
        ivIconExport1 = (ImageView) v.findViewById(2131296740);
        vg_export2 = (FrameLayout) v.findViewById(2131296715);
        tvExport2 = (TextView) v.findViewById(2131296775);
        ivIconExport2 = (ImageView) v.findViewById(2131296741);
        vg_export3 = (FrameLayout) v.findViewById(2131296716);
        tvExport3 = (TextView) v.findViewById(2131296776);
        ivIconExport3 = (ImageView) v.findViewById(2131296742);
        vg_exportXml = (FrameLayout) v.findViewById(2131296718);
        tvExportXml = (TextView) v.findViewById(2131296779);
        ivIconExportXml = (ImageView) v.findViewById(2131296743);

        rl_hideAds = (FrameLayout) v.findViewById(2131296717);
        tvHideAds = (TextView) v.findViewById(2131296777);
        tvHideAdsNote = (TextView) v.findViewById(2131296778);

        FrameLayout vg_setPassword = (FrameLayout) v.findViewById(2131296723);
        l_password = (TextView) v.findViewById(2131296784);
        vg_removePassword = (FrameLayout) v.findViewById(2131296724);
        tvRemovePassword = (TextView) v.findViewById(2131296785);
        vg_TimeLock = (FrameLayout) v.findViewById(2131296737);
        tvTimeLock = (TextView) v.findViewById(2131296798);
        sTimeLock = (Spinner) v.findViewById(2131296763);

        FrameLayout vg_backup = (FrameLayout) v.findViewById(2131296710);
        l_backup = (TextView) v.findViewById(2131296770);
        FrameLayout vg_restore = (FrameLayout) v.findViewById(2131296726);
        l_restore = (TextView) v.findViewById(2131296787);
        FrameLayout vg_synchLogoutButton = (FrameLayout) v.findViewById(2131296725);
        tvSynchLogout = (TextView) v.findViewById(2131296786);
        tvAutoBackup = (TextView) v.findViewById(2131296769);
        bAutoBackup = (Button) v.findViewById(2131296698);

        ll_synchNotLogged = (LinearLayout) v.findViewById(2131296757);
        ll_synchLogged = (LinearLayout) v.findViewById(2131296758);

        FrameLayout vg_synchLoginButton = (FrameLayout) v.findViewById(2131296730);
        vg_synchRecoverPass = (FrameLayout) v.findViewById(2131296733);
        FrameLayout vg_synchSignupButton = (FrameLayout) v.findViewById(2131296734);
        FrameLayout vg_synchInformationButton = (FrameLayout) v.findViewById(2131296728);
        FrameLayout vg_synchRemoveButton = (FrameLayout) v.findViewById(2131296735);
        FrameLayout vg_synchChangePasswordButton = (FrameLayout) v.findViewById(2131296727);

        tvSynchLogin = (TextView) v.findViewById(2131296791);
        l_synchRecover = (TextView) v.findViewById(2131296794);
        tvSynchSignup = (TextView) v.findViewById(2131296795);
        l_synchInformation = (TextView) v.findViewById(2131296789);
        l_synchRemove = (TextView) v.findViewById(2131296796);
        tvSynchStatus = (TextView) v.findViewById(2131296788);
        ivSynchStatus = (ImageView) v.findViewById(2131296751);
        tvWebsite = (TextView) v.findViewById(2131296800);
        tvSynchPause = (TextView) v.findViewById(2131296793);
        bSynchPause = (Button) v.findViewById(2131296705);
        tvSynchNotifications = (TextView) v.findViewById(2131296792);
        bSynchNotifications = (Button) v.findViewById(2131296704);

        FrameLayout vg_synchIntervalCheck = (FrameLayout) v.findViewById(2131296729);
        l_syncCheckPeriod = (TextView) v.findViewById(2131296790);
        sSynchInterval = (Spinner) v.findViewById(2131296762);

        ll_progressBarSmall = (LinearLayout) v.findViewById(2131296813);
        ivImageProgressSmall = (ImageView) v.findViewById(2131296812);

        // Registers the header so a long press there opens a context menu on this fragment.
        registerForContextMenu(tl_header);

        // Pages are listed as 1, 3, 2, 4, which fixes the order the pager and the four navigation
        // buttons show them in.
        this.svPages = Arrays.asList(new ScrollView[] { sv_page1, sv_page3, sv_page2, sv_page4 });

        for (final ScrollView page : this.svPages)
            page.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    onPageTouch(event, v, page);
                    // Returns false so the ScrollView still handles its own scrolling after the
                    // menu logic runs.
                    return false;
                }
            });

        // Removes whatever children the layout placed inside the pager; instantiateItem adds the
        // same ScrollView objects, and a view that still has a parent cannot be added again.
        vpPager.removeAllViews();
        vpPager.setAdapter(new ScrollPagerAdapter());
        // Restores the page kept in the static currentPage.
        vpPager.setCurrentItem(currentPage);

        vpPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                currentPage = vpPager.getCurrentItem();
                updateTabSelection();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        rl_currency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final Dialog dialog = new Dialog(getHostActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(2131427419);
                dialog.show();

                // The currency dialog is four dialog units wide and seven high.
                Utils.setDialogSize(dialog.getWindow(), AppSettings.dialogUnit.intValue() * 4, AppSettings.dialogUnit.intValue() * 7, null, null, 0, 0);

                final LinearLayout ll_currencies = (LinearLayout) dialog.findViewById(2131297205);
                final TextView tvTitle = (TextView) dialog.findViewById(2131297206);
                final Button bClose = (Button) dialog.findViewById(2131297203);
                bClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Copies the enum values into a mutable list so they can be sorted for display.
                List<CurrencyList.Currency> list = new ArrayList<CurrencyList.Currency>();
                Collections.addAll(list, CurrencyList.Currency.values());

                Collections.sort(list, new Comparator<CurrencyList.Currency>() {
                    @Override
                    public int compare(CurrencyList.Currency c1, CurrencyList.Currency c2) {
                        String label1 = c1.getLocaleCode();
                        String label2 = c2.getLocaleCode();
                        // A missing locale code on either side compares as equal, leaving that
                        // pair in its existing order.
                        if (label1 == null || label2 == null)
                            return 0;

                        return label1.compareTo(label2);
                    }
                });

                for (final CurrencyList.Currency currency : list) {
                    CurrencyView lv = new CurrencyView(getHostActivity(), currency);
                    lv.setBackgroundResource(2131230812);
                    lv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            // The id is written to AppSettings before the null check, so a
                            // currency without an id leaves currencyId null, skips saving and
                            // keeps the dialog open.
                            AppSettings.currencyId = currency.getId();
                            if (AppSettings.currencyId == null)
                                return;

                            // Setting id 7 is replaced with the new currency; the reload that
                            // follows picks the currency up again for the weekday names.
                            DataInitializer.removeSetting(Integer.valueOf(7), getHostActivity());
                            DataInitializer.saveSetting(new SettingItem(null, Integer.valueOf(7), AppSettings.currencyId, null), getHostActivity());
                            DataInitializer.loadSettings(getHostActivity());

                            reload();

                            dialog.dismiss();
                        }
                    });

                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each currency row spans the
                    // dialog width.
                    ll_currencies.addView(lv, -1, -2);
                    lv.setPadding(0, AppSettings.padding, 0, AppSettings.padding);
                }

                Utils.setFontSize(tvTitle, Integer.valueOf(18));

                new BannerHelper().apply(getHostActivity(), tvTitle);
            }
        });

        sFormatDate.setBackgroundResource(2131230807);
        sFormatDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is stored directly as the index into
                // AppSettings.datePatterns, the same order reload uses to build the list.
                setFormatDate(Integer.valueOf(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        vg_formatDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Clicking the whole row opens the spinner's drop-down, the same pattern as the
                // week-start, time-lock and interval rows.
                sFormatDate.performClick();
            }
        });

        bFormatTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Treats null as true: null or true becomes false, and only an explicit false
                // becomes true.
                AppSettings.use24HourTime = AppSettings.use24HourTime != null && !AppSettings.use24HourTime;

                bFormatTime.setBackgroundResource(AppSettings.use24HourTime.booleanValue() ? 2131231144 : 2131231143);

                DataInitializer.removeSetting(SettingItem.Kind.FORMAT_TIME.getId(), getHostActivity());
                // Stores 0 for 24-hour time and 1 for 12-hour time, then clears the cached
                // timeFormat and repaints through reload().
                DataInitializer.saveSetting(new SettingItem(null, SettingItem.Kind.FORMAT_TIME.getId(),
                        Integer.valueOf(AppSettings.use24HourTime.booleanValue() ? 0 : 1), null), getHostActivity());
                AppSettings.timeFormat = null;

                reload();
            }
        });

        sWeekStarts.setBackgroundResource(2131230807);
        sWeekStarts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 means Monday, stored as 0; position 1 means Sunday, stored as 1.
                AppSettings.weekStartsMonday = position == 0;

                DataInitializer.removeSetting(SettingItem.Kind.WEEK_STARTS.getId(), getHostActivity());
                DataInitializer.saveSetting(new SettingItem(null, SettingItem.Kind.WEEK_STARTS.getId(),
                        Integer.valueOf(AppSettings.weekStartsMonday.booleanValue() ? 0 : 1), null), getHostActivity());
                // Cleared after saving so that loadSettings alone sets it from the stored value.
                AppSettings.weekStartsMonday = null;

                DataInitializer.loadSettings(getHostActivity());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        vg_weekStarts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                sWeekStarts.performClick();
            }
        });

        bShowTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Both show-total and convert-currency toggles flip the flag, update the icon,
                // store 1 or 0, then call reload().
                AppSettings.showTotalWallet = !AppSettings.showTotalWallet;

                bShowTotal.setBackgroundResource(AppSettings.showTotalWallet ? 2131231141 : 2131231140);

                DataInitializer.removeSetting(SettingItem.Kind.SHOW_TOTAL_WALLET.getId(), getHostActivity());
                DataInitializer.saveSetting(new SettingItem(null, SettingItem.Kind.SHOW_TOTAL_WALLET.getId(),
                        Integer.valueOf(AppSettings.showTotalWallet ? 1 : 0), null), getHostActivity());

                reload();
            }
        });

        bConvertCurrency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                AppSettings.showConvertCurrency = !AppSettings.showConvertCurrency;

                bConvertCurrency.setBackgroundResource(AppSettings.showConvertCurrency ? 2131231141 : 2131231140);

                DataInitializer.removeSetting(SettingItem.Kind.SHOW_CONVERT_CURRENCY.getId(), getHostActivity());
                DataInitializer.saveSetting(new SettingItem(null, SettingItem.Kind.SHOW_CONVERT_CURRENCY.getId(),
                        Integer.valueOf(AppSettings.showConvertCurrency ? 1 : 0), null), getHostActivity());

                reload();
            }
        });

        vg_displayThemes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final Dialog dialog = new Dialog(getHostActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(2131427425);
                dialog.show();

                // Theme dialog height is eight rows.
                Utils.setDialogSize(dialog.getWindow(), AppSettings.rowHeight.intValue() * 8, 0, null, null, 0, 0);

                final LinearLayout ll_themes = (LinearLayout) dialog.findViewById(2131297190);
                final TextView tvTitle = (TextView) dialog.findViewById(2131297192);
                final Button bClose = (Button) dialog.findViewById(2131297188);
                bClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Adds one full-width coloured button per entry in themeColors; the button's index
                // is the theme stored by setInterfaceTheme.
                for (int i = 0; i < AppSettings.themeColors.length; i++) {
                    // Final copy of the loop index so the inner listener can capture it.
                    final int ii = i;
                    Button v2 = new Button(getHostActivity());
                    v2.setBackgroundColor(getHostActivity().getResources().getColor(AppSettings.themeColors[i]));
                    v2.setMinHeight(AppSettings.rowHeight.intValue() + AppSettings.padding.intValue());
                    v2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            setInterfaceTheme(Integer.valueOf(ii));
                            dialog.dismiss();
                        }
                    });

                    ll_themes.addView(v2);

                    // LayoutParams exist only after addView, which is why the margins are set here
                    // and guarded against null.
                    if (v2.getLayoutParams() != null)
                        ((LinearLayout.LayoutParams) v2.getLayoutParams()).setMargins(0, AppSettings.marginSmall, 0, AppSettings.marginSmall);
                }

                Utils.setFontSize(tvTitle, Integer.valueOf(18));

                new BannerHelper().apply(getHostActivity(), tvTitle);
            }
        });

        vg_resetPreferences.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Removes the first-run flags of six screens so their tips show again, then asks
                // the host to show this screen's tips at once.
                SharedPreferences.Editor e = getHostActivity().getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE).edit();
                e.remove("Activity_main_isFirstRun");
                e.remove("Activity_group_isFirstRun");
                e.remove("Activity_property_isFirstRun");
                e.remove("Activity_reportPeriod_2_isFirstRun");
                e.remove("Activity_operation_isFirstRun");
                e.remove("Activity_reportObjects_isFirstRun");
                e.apply();

                ((Activity_main3) getHostActivity()).showPropertyTips();
            }
        });

        vg_setPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // b carries the next step: an existing password must first be confirmed through
                // openDialogInput, which clicks b on success; without a password b is clicked
                // directly.
                final Button b = new Button(getHostActivity());
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        openPasswordDialog();
                    }
                });

                if (AppSettings.password != null && AppSettings.password.length() > 0)
                    openDialogInput(b);
                else
                    b.performClick();
            }
        });

        vg_removePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final Button b = new Button(getHostActivity());
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // Deletes the stored password and reloads settings before updating the
                        // rows, so updateBackupVisibility reads the cleared value and hides the
                        // remove and time-lock rows.
                        DataInitializer.removeSetting(SettingItem.Kind.PASSWORD_NEW.getId(), getHostActivity());
                        DataInitializer.loadSettings(getHostActivity());

                        Toast.makeText(getHostActivity(), Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558805)), Toast.LENGTH_SHORT).show();

                        updateBackupVisibility();
                    }
                });

                if (AppSettings.password != null && AppSettings.password.length() > 0)
                    openDialogInput(b);
                else
                    b.performClick();
            }
        });

        sTimeLock.setBackgroundResource(2131230807);
        sTimeLock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the position to seconds, for example position 4 to 180; the 0 entry becomes
                // null and removes the stored lock.
                int timeLock = tTimeLocks[position];

                setTimeLock(timeLock < 1 ? null : Integer.valueOf(timeLock));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        vg_TimeLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                sTimeLock.performClick();
            }
        });

        vg_backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Backup, restore and every export stop here when Utils.checkStorageAccess returns
                // false.
                if (!Utils.checkStorageAccess(getHostActivity()))
                    return;

                final Button bOk = new Button(getHostActivity());
                bOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // createBackup's text is shared only when non-null; a null result does
                        // nothing.
                        String backupText = new AutoSaver().createBackup(getHostActivity());
                        if (backupText != null)
                            Utils.shareText(getHostActivity(), backupText, null);
                    }
                });

                dialog = Utils.showConfirmDialog(getHostActivity(), getHostActivity().getString(2131558672), bOk);
            }
        });

        vg_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (!Utils.checkStorageAccess(getHostActivity()))
                    return;

                // The loading helper is shown, and the recovery activity starts 100 ms later only
                // if the fragment is still between onStart and onDestroy.
                showHelperATrue();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!resumed)
                            return;

                        openRecoveryFile();
                        hideHelperA();
                    }
                }, 100);
            }
        });

        bAutoBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Flips the flag and stores 1 or 0; the closing reload() then sets the icon again
                // with the pair reload uses for every toggle.
                AppSettings.autoBackup = !AppSettings.autoBackup;

                bAutoBackup.setBackgroundResource(AppSettings.autoBackup ? 2131231138 : 2131231139);

                DataInitializer.removeSetting(SettingItem.Kind.AUTOBACKUP.getId(), getHostActivity());
                DataInitializer.saveSetting(new SettingItem(null, SettingItem.Kind.AUTOBACKUP.getId(),
                        Integer.valueOf(AppSettings.autoBackup ? 1 : 0), null), getHostActivity());

                reload();
            }
        });

        vg_synchLogoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // ConfirmDialog receives two listeners: the first runs showHelperA(false); the
                // second hides the helper, switches the host to page 1 and reloads that page's
                // wallet fragment when it exists.
                new ConfirmDialog().confirmLogout(getHostActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showHelperA(false);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideHelperA();

                        ((Activity_main3) getHostActivity()).selectPage(1, true);

                        Activity_wallet f = (Activity_wallet) ((Activity_main3) getHostActivity()).getFragment(1);
                        if (f != null)
                            f.reloadData();
                    }
                });
            }
        });

        vg_synchLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Intent intent = new Intent(getHostActivity(), Activity_syncLogin.class);
                // Login, recovery, sign-up, information and change-password screens all return
                // through onActivityResult.
                startActivityForResult(intent, 0);
            }
        });

        vg_synchRecoverPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Intent intent = new Intent(getHostActivity(), Activity_syncRecoverPass.class);
                startActivityForResult(intent, 0);
            }
        });

        vg_synchSignupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Intent intent = new Intent(getHostActivity(), Activity_syncRegister.class);
                startActivityForResult(intent, 0);
            }
        });

        vg_synchInformationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The sync loading helper is shown before the login check, so when not logged in
                // it stays up until a later hideHelperB, for example in onResume or reload.
                showSyncLoading();

                if (!Utils.isSyncLoggedIn())
                    return;

                Intent intent = new Intent(getHostActivity(), Activity_syncInformation.class);
                startActivityForResult(intent, 0);
            }
        });

        vg_synchRemoveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // After confirmation the helper is shown and the account is removed one second
                // later on the UI thread.
                final Button bOk = new Button(getHostActivity());
                bOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        showHelperA(false);

                        // Created inside a click handler, so it is bound to the main looper and
                        // handleMessage may touch views, which the Timer thread must not do.
                        final Handler h = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                if (!resumed)
                                    return;

                                // Removes the account and clears the session before reload(), so
                                // the screen shows the signed-out rows.
                                new SynchChecker().removeAccount(getHostActivity());
                                new ConfirmDialog().clearSession(getHostActivity());

                                reload();

                                hideHelperA();
                            }
                        };

                        final Timer timer = new Timer();
                        // Fires once after 1000 ms: the task posts to the handler and then cancels
                        // itself and the timer, so the 999999 ms period never repeats.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    Message m = h.obtainMessage();
                                    h.sendMessage(m);

                                    cancel();
                                    timer.cancel();
                                } catch (Exception x) {
                                    x.printStackTrace();
                                }
                            }
                        }, 1000, 999999);
                    }
                });

                dialog = Utils.showConfirmDialog(getHostActivity(), getHostActivity().getString(2131558699), bOk);
            }
        });

        vg_synchChangePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Intent intent = new Intent(getHostActivity(), Activity_syncChangePass.class);
                startActivityForResult(intent, 0);
            }
        });

        bSynchPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Pause and notification toggles invert the stored boolean, using the same
                // defaults as reload, false for pause and true for notifications.
                pref = pref == null ? getHostActivity().getSharedPreferences("MY_WALLET_SETTINGS", Activity.MODE_PRIVATE) : pref;
                boolean isPaused = !pref.getBoolean("SETT_SYNCH_PAUSE", false);

                SharedPreferences.Editor e = pref.edit();
                e.remove("SETT_SYNCH_PAUSE");
                e.putBoolean("SETT_SYNCH_PAUSE", isPaused);
                e.apply();

                bSynchPause.setBackgroundResource(isPaused ? 2131231142 : 2131231140);

                reload();
            }
        });

        bSynchNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                pref = pref == null ? getHostActivity().getSharedPreferences("MY_WALLET_SETTINGS", Activity.MODE_PRIVATE) : pref;
                final boolean synchNotifications = !pref.getBoolean("SETT_SYNCH_NOTIFICATIONS", true);

                SharedPreferences.Editor e = pref.edit();
                e.remove("SETT_SYNCH_NOTIFICATIONS");
                e.putBoolean("SETT_SYNCH_NOTIFICATIONS", synchNotifications);
                e.apply();

                bSynchNotifications.setBackgroundResource(synchNotifications ? 2131231141 : 2131231140);

                reload();
            }
        });

        sSynchInterval.setBackgroundResource(2131230807);
        sSynchInterval.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                pref = pref == null ? getHostActivity().getSharedPreferences("MY_WALLET_SETTINGS", Activity.MODE_PRIVATE) : pref;
                // Returns when the chosen interval already matches the stored one, so the
                // selection reload sets does not reschedule anything.
                if (pref.getInt("SETT_SYNCH_INTERVAL", AppSettings.syncIntervals[1]) == AppSettings.syncIntervals[position])
                    return;

                SharedPreferences.Editor e = pref.edit();
                e.putInt("SETT_SYNCH_INTERVAL", AppSettings.syncIntervals[position]);
                e.apply();

                // A changed interval is saved and ReceiverScheduler.schedule is called so the new
                // value takes effect.
                new ReceiverScheduler().schedule(getHostActivity());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        vg_synchIntervalCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                sSynchInterval.performClick();
            }
        });

        bInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view2) {
                Intent intent = new Intent(getHostActivity(), Activity_information.class);
                startActivityForResult(intent, 0);
            }
        });

        bNavigation_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view2) {
                // Each navigation button sets currentPage and smooth-scrolls; onPageSelected then
                // runs updateTabSelection.
                currentPage = 0;
                vpPager.setCurrentItem(currentPage, true);
            }
        });

        bNavigation_second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view2) {
                currentPage = 1;
                vpPager.setCurrentItem(currentPage, true);
            }
        });

        bNavigation_third.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view2) {
                currentPage = 2;
                vpPager.setCurrentItem(currentPage, true);
            }
        });

        bNavigation_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view2) {
                currentPage = 3;
                vpPager.setCurrentItem(currentPage, true);
            }
        });

        // Fixes each page's content to the screen width so it fills exactly one pager page.
        FrameLayout.LayoutParams pageParams = new FrameLayout.LayoutParams(AppSettings.screenWidth.intValue(), ViewGroup.LayoutParams.WRAP_CONTENT);

        ll_page1.setLayoutParams(pageParams);
        ll_page2.setLayoutParams(pageParams);
        ll_page3.setLayoutParams(pageParams);
        ll_page4.setLayoutParams(pageParams);

        final Button bOk2 = new Button(getHostActivity());
        bOk2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                updateTabSelection();
            }
        });

        vg_export0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Each export row shows the loading helper and builds a callback that opens
                // Activity_filterOperation with its own export_kind, 0 to 3 for these rows.
                if (!Utils.checkStorageAccess(getHostActivity()))
                    return;

                showSyncLoading();

                final Button bOk = new Button(getHostActivity());
                bOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        Intent intent = new Intent(getHostActivity(), Activity_filterOperation.class);
                        intent.putExtra("export_kind", 0);
                        startActivityForResult(intent, 0);
                    }
                });

                // When showPurchasePrompt returns true the prompt holds the callback and the
                // helper is hidden; when false the export starts at once.
                if (Utils.showPurchasePrompt(getHostActivity(), 2131558696, bOk))
                    hideHelperB();
                else
                    bOk.performClick();
            }
        });

        rl_hideAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Not purchased runs refreshSync, purchased runs refreshAds.
                if (!isHided_ads)
                    refreshSync();
                else
                    refreshAds();
            }
        });

        vg_export1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!Utils.checkStorageAccess(getHostActivity()))
                    return;

                showSyncLoading();

                final Button bOk = new Button(getHostActivity());
                bOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        Intent intent = new Intent(getHostActivity(), Activity_filterOperation.class);
                        intent.putExtra("export_kind", 1);
                        startActivityForResult(intent, 0);
                    }
                });

                if (Utils.showPurchasePrompt(getHostActivity(), 2131558696, bOk))
                    hideHelperB();
                else
                    bOk.performClick();

                // Rows 1 to 3 and the XML row also refresh the purchase state after each click.
                refreshAds();
            }
        });

        vg_export2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!Utils.checkStorageAccess(getHostActivity()))
                    return;

                showSyncLoading();

                final Button bOk = new Button(getHostActivity());
                bOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        Intent intent = new Intent(getHostActivity(), Activity_filterOperation.class);
                        intent.putExtra("export_kind", 2);
                        startActivityForResult(intent, 0);
                    }
                });

                if (Utils.showPurchasePrompt(getHostActivity(), 2131558696, bOk))
                    hideHelperB();
                else
                    bOk.performClick();

                refreshAds();
            }
        });

        vg_export3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!Utils.checkStorageAccess(getHostActivity()))
                    return;

                showSyncLoading();

                final Button bOk = new Button(getHostActivity());
                bOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        Intent intent = new Intent(getHostActivity(), Activity_filterOperation.class);
                        intent.putExtra("export_kind", 3);
                        startActivityForResult(intent, 0);
                    }
                });

                if (Utils.showPurchasePrompt(getHostActivity(), 2131558696, bOk))
                    hideHelperB();
                else
                    bOk.performClick();

                refreshAds();
            }
        });

        vg_exportXml.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!Utils.checkStorageAccess(getHostActivity()))
                    return;

                final Button bOk = new Button(getHostActivity());
                bOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // XML export chain: purchase gate, then a confirm dialog, then ExportTask
                        // with kind 4 and bDone as both callbacks, each of which hides the helper.
                        final Button bConfirm = new Button(getHostActivity());
                        bConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                final Button bDone = new Button(getHostActivity());
                                bDone.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(final View view) {
                                        hideHelperB();
                                    }
                                });

                                try {
                                    showSyncLoading();
                                    new ExportTask(4, null, null, null, null, getHostActivity(), bDone, bDone, null, new double[]{0.0}).execute(new String[0]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    hideHelperB();
                                }
                            }
                        });

                        dialog = Utils.showConfirmDialog(getHostActivity(), Utils.getLocalizedString(getHostActivity(), Integer.valueOf(2131558698)), bConfirm);
                    }
                });

                if (Utils.showPurchasePrompt(getHostActivity(), 2131558696, bOk))
                    hideHelperB();
                else
                    bOk.performClick();

                refreshAds();
            }
        });

        Utils.setFontSize(bInfo, Integer.valueOf(22));

        // Top padding of one row plus padding, 56 px with rowHeight 48 and padding 8, leaves space
        // at the top of every page.
        int padd = AppSettings.rowHeight.intValue() + AppSettings.padding.intValue();

        ll_page1.setPadding(AppSettings.padding, padd, AppSettings.padding, 0);
        ll_page2.setPadding(AppSettings.padding, padd, AppSettings.padding, 0);
        ll_page3.setPadding(AppSettings.padding, padd, AppSettings.padding, 0);
        ll_page4.setPadding(AppSettings.padding, padd, AppSettings.padding, 0);

        tvWebsite.setText("wallet-app.example");

        BannerHelper bh = new BannerHelper();
        bh.apply(getHostActivity(), rl_main);
        bh.apply(getHostActivity(), ll_menu);
        bh.apply(getHostActivity(), tvWebsite);

        // Runs after every view is bound, since applyFonts touches nearly all of them.
        applyFonts();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing resumed stops pending restore, resume and account-removal callbacks from
        // touching this fragment's views.
        resumed = false;
        hideHelperB();
        if (PS != null)
            PS.release(getHostActivity());

        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the tracked confirm dialog on pause so it does not outlive the visible screen.
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideHelperB();
        // The pulse shows until the delayed runnable stops it.
        startPulseAnimation();

        // Waits 25 ms, then posts to the pager so the page switch and reload() run after its
        // pending work; stopPulseAnimation runs as soon as the post is queued, before reload()
        // itself.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!resumed)
                    return;

                vpPager.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!resumed)
                            return;

                        vpPager.setCurrentItem(currentPage);

                        reload();

                        hideHelperB();
                    }
                });

                stopPulseAnimation();
            }
        }, 25);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set before onResume, so the resume runnables pass their check.
        resumed = true;
    }

    /**
     * Serves the ScrollViews in svPages as pager pages, adding each to the container on
     * instantiate and removing it on destroy.
     */
    class ScrollPagerAdapter extends PagerAdapter {
        private ScrollPagerAdapter() {
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // Four once onCreateView has built svPages, 0 before that.
            return (svPages != null) ? svPages.size() : 0;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            final ScrollView page = getScrollPage(position);
            // Without pages a plain Object is returned; isViewFromObject never matches it, so
            // nothing is shown.
            if (page == null)
                return new Object();

            ViewPager.LayoutParams params = new ViewPager.LayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Each page fills the pager in both directions.
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;

            page.setLayoutParams(params);
            container.addView(page);

            return page;
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            // Identity check, since instantiateItem returns the page view itself as its key.
            return view == object;
        }
    }
}
