/*
 * Builds and drives a four-page settings screen held in a ViewPager. onCreateView inflates the
 * layout, binds each row, spinner, icon and label to a field, and attaches click, toggle and
 * selection listeners that each receive this fragment plus an integer code. When called,
 * populateLabels fills texts, spinner adapters and on/off row backgrounds from AppConstants values
 * and the MY_WALLET_SETTINGS preferences, then ends through applyTheme and the presenters.
 * updateTabSelection keeps the tab buttons and the static selectedTab in step with the pager, and
 * animatePanel slides panelSlide in or out. Folder choice runs through openFolderPicker, an
 * optional storage-permission request and onActivityResult, which stores the picked path.
 */
package my.wallets.lite;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import my.wallets.lite.view.SpinnerMD;

import unnamed.AmountTextWatcher;
import unnamed.AnalyticsSetup;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.ActivityArrayAdapter;
import unnamed.BackupClickListener;
import unnamed.BaseDialog;
import unnamed.BaseFragment;
import unnamed.ByteCodeBlock;
import unnamed.DataSyncTask;
import unnamed.DismissClickListener;
import unnamed.EnterKeyListener;
import unnamed.FocusChangeListener;
import unnamed.FragmentClickListener;
import unnamed.Language;
import unnamed.LocaleLookup;
import unnamed.MultiFacade;
import unnamed.PagerChangeListener;
import unnamed.PanelAnimationListener;
import unnamed.PanelTouchListener;
import unnamed.ProgressHelper;
import unnamed.SpinnerSelectionListener;
import unnamed.TranslationStore;
import unnamed.ToggleClickListener;
import unnamed.ClearTextClickListener;
import unnamed.DelayedStartRunnable;

public class PropertyFragment extends BaseFragment {

    /**
     * Static, so the chosen page outlives this instance: onCreateView opens the pager on it and
     * updateTabSelection overwrites it with the current page. The default of 3 makes the first
     * opening show the fourth page.
     */
    public static int selectedTab = 3;

    public static final int zeroValue = 0;

    public LinearLayout rowPause;
    public LinearLayout rowNotifications;
    public LinearLayout rowLogin;
    public LinearLayout rowLogout;
    public LinearLayout rowOptionOne;
    public LinearLayout rowOptionTwo;
    public LinearLayout rowTheme;
    public LinearLayout rowExcelToggle;

    public LinearLayout panelSlide;
    public LinearLayout syncPanel;

    public FrameLayout frameHeader;
    public FrameLayout frameExportCsv;
    public FrameLayout frameExportXlsx;
    public FrameLayout frameTop;
    public FrameLayout frameBottom;
    public FrameLayout frameExport;
    public FrameLayout frameBackupOne;
    public FrameLayout frameBackupTwo;
    public FrameLayout frameRecover;

    public SpinnerMD timeoutSpinner;
    public SpinnerMD weekdaySpinner;
    public SpinnerMD modeSpinner;
    public SpinnerMD dateFormatSpinner;
    public SpinnerMD syncIntervalSpinner;

    public ImageView iconExportCsv;
    public ImageView iconExportXlsx;
    public ImageView iconExportOds;
    public ImageView iconXml;
    public ImageView iconSync;
    public ImageView syncIcon;

    public TextView labelTitle;
    public TextView labelHeader;
    public TextView labelFirstRow;
    public TextView labelSecondRow;
    public TextView labelAmount;
    public TextView labelSecondary;
    public TextView labelTertiary;
    public TextView labelQuaternary;
    public TextView labelNineteenth;
    public TextView labelTwentieth;

    public TextView labelWeekStart;
    public TextView labelFirstDay;
    public TextView labelDateFormat;
    public TextView labelLanguage;

    public TextView labelExportCsv;
    public TextView labelExportXlsx;
    public TextView labelExportOds;
    public TextView labelExportOther;
    public TextView labelXmlOne;
    public TextView labelBackupOne;
    public TextView labelBackupTwo;
    public TextView labelBackupThree;

    public TextView labelPassword;
    public TextView labelRecover;
    public TextView labelSyncStatus;
    public TextView labelDataStatus;
    public TextView labelPrivacy;
    public TextView labelAccount;
    public TextView labelAbout;
    public TextView labelSyncNote;
    public TextView labelNotify;
    public TextView labelVersion;
    public TextView labelTimeoutTitle;

    /**
     * Loaded from the SETT_BUY_EXPORT preference (default false) each time resetExportOptions
     * runs.
     */
    public boolean exportBuyEnabled;
    /**
     * True from onResume until onStop, so it marks the span in which the fragment is resumed.
     */
    public boolean visibleState;

    public Activity actv;
    public Float scaleFactor;
    public BaseDialog dialog;
    public SharedPreferences prefs;
    public MultiFacade facade;
    public ProgressHelper presenterMain;
    public ProgressHelper presenterSecondary;

    /**
     * Holds the four tab ScrollViews in the order tabOne, tabThree, tabTwo, tabFour; onCreateView
     * gives each one a PanelTouchListener.
     */
    public List scrollViews;

    public ViewPager pager;
    public Button buttonTabFirst;
    public Button buttonTabThird;
    public Button buttonTabSecond;
    public Button buttonTabFourth;

    /**
     * Choices for timeoutSpinner, which populateLabels labels by value: 0 gets its own text,
     * values below 60 are shown as they stand with the minutes string, and from 60 up they are
     * divided by 60 and shown with the hours string.
     */
    public final int[] timeoutOptions = {0,15,30,60,180,300,600,900,1200,1800};

    @Override
    public final void onResume() {
        // The base class must run first; visibleState is then set so that it is true only after
        // the fragment has resumed.
        super.onResume();
        visibleState = true;
    }

    /**
     * The remove-PIN and auto-lock rows show only while a PIN is set. Null and "" both hide them.
     */
    public final void updateBackupViews() {
        // CONFIRM_WORD decides all three views at once, so they always share one visibility.
        if (AppConstants.CONFIRM_WORD == null || AppConstants.CONFIRM_WORD.length() == 0) {
            frameBackupOne.setVisibility(View.GONE);
            frameBackupTwo.setVisibility(View.GONE);
            labelBackupTwo.setVisibility(View.GONE);
        }
        else {
            frameBackupOne.setVisibility(View.VISIBLE);
            frameBackupTwo.setVisibility(View.VISIBLE);
            labelBackupTwo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires the host to be ActivityMain3, because the cast fails otherwise. The static
     * mainLayout may be null, so it is checked first.
     */
    public final void applyTheme() {
        // Sizes come from AppUtils.setTextSize, so each call sets one view; the two date-format
        // and sync-interval spinners get 18 and most labels 16.
        AppUtils.setTextSize(labelTitle, 18);
        AppUtils.setTextSize(labelHeader, 16);
        AppUtils.setTextSize(labelFirstRow, 16);
        AppUtils.setTextSize(dateFormatSpinner, 18);
        AppUtils.setTextSize(labelSecondRow, 16);
        AppUtils.setTextSize(labelTimeoutTitle, 16);
        AppUtils.setTextSize(weekdaySpinner, 16);
        AppUtils.setTextSize(labelAmount, 16);
        AppUtils.setTextSize(labelSecondary, 16);
        AppUtils.setTextSize(labelTertiary, 16);
        AppUtils.setTextSize(labelQuaternary, 16);
        AppUtils.setTextSize(labelExportCsv, 16);
        AppUtils.setTextSize(labelBackupOne, 16);
        AppUtils.setTextSize(labelBackupThree, 14);
        AppUtils.setTextSize(labelExportXlsx, 16);
        AppUtils.setTextSize(labelExportOds, 16);
        AppUtils.setTextSize(labelExportOther, 16);
        AppUtils.setTextSize(labelXmlOne, 16);
        AppUtils.setTextSize(labelLanguage, 16);
        AppUtils.setTextSize(labelBackupTwo, 16);
        AppUtils.setTextSize(timeoutSpinner, 16);
        AppUtils.setTextSize(labelDateFormat, 16);
        AppUtils.setTextSize(labelFirstDay, 16);
        AppUtils.setTextSize(labelWeekStart, 16);
        AppUtils.setTextSize(labelNineteenth, 16);
        AppUtils.setTextSize(labelTwentieth, 16);
        AppUtils.setTextSize(labelPassword, 16);
        AppUtils.setTextSize(labelRecover, 16);
        AppUtils.setTextSize(labelSyncStatus, 16);
        AppUtils.setTextSize(labelDataStatus, 16);
        AppUtils.setTextSize(labelPrivacy, 16);
        AppUtils.setTextSize(labelAccount, 16);
        AppUtils.setTextSize(labelAbout, 16);
        AppUtils.setTextSize(labelSyncNote, 16);
        AppUtils.setTextSize(labelNotify, 16);
        AppUtils.setTextSize(syncIntervalSpinner, 18);
        AppUtils.setTextSize(labelVersion, 16);
        // The header and panelSlide are recoloured here as well as in onCreateView, so that
        // calling applyTheme again after a theme change repaints them.
        TranslationStore.applyBackgroundColor(actv(), frameHeader);
        TranslationStore.applyBackgroundColor(actv(), panelSlide);
        ActivityMain3 activity = (ActivityMain3) actv();
        if (ActivityMain3.mainLayout != null) {
            TranslationStore.applyBackgroundColor(actv(), ActivityMain3.mainLayout);
        }
        // overlayLayout takes its background from the theme's colour resource id and not from
        // applyBackgroundColor.
        activity.overlayLayout.setBackgroundResource(TranslationStore.getThemeColorResId());
        // Runs last so the PIN-dependent rows are shown or hidden each time the theme is applied.
        updateBackupViews();
    }

    /**
     * Refreshes every visible value from current settings. It sets texts, rebuilds the four
     * array-backed spinners, sets toggle-row backgrounds, reads the sync preferences and finishes
     * with applyTheme and both presenters. It needs the fields bound by onCreateView, and it reads
     * actv(), which must not be null for several unguarded calls here.
     */
    public final void populateLabels() {

        // Runs before any string below is fetched, so the language applied here is the one those
        // lookups see.
        AppUtils.applyLanguage(actv());
        labelTitle.setText(actv() != null ? actv().getResources().getString(2131624423) : null);
        labelHeader.setText(actv() != null ? actv().getResources().getString(2131624330) : null);
        labelTimeoutTitle.setText(actv() != null ? actv().getResources().getString(2131624473) : null);
        labelAmount.setText(actv() != null ? actv().getResources().getString(2131624428) : null);
        labelSecondary.setText(actv() != null ? actv().getResources().getString(2131624230) : null);
        labelLanguage.setText(actv() != null ? actv().getResources().getString(2131624422) : null);
        labelDateFormat.setText(actv() != null ? actv().getResources().getString(2131624390) : null);
        labelTertiary.setText(actv() != null ? actv().getResources().getString(2131624183) : null);
        labelQuaternary.setText(actv() != null ? actv().getResources().getString(2131624314) : null);
        labelFirstRow.setText(actv() != null ? actv().getResources().getString(2131624251) : null);
        labelSecondRow.setText(actv().getString(2131624448));
        labelFirstDay.setText(actv() != null ? actv().getResources().getString(2131624236) : null);
        labelWeekStart.setText(actv() != null ? actv().getResources().getString(2131624397) : null);
        labelTwentieth.setText(actv() != null ? actv().getResources().getString(2131624185) : null);
        labelNineteenth.setText(actv() != null ? actv().getResources().getString(2131624254) : null);
        labelBackupTwo.setText(actv() != null ? actv().getResources().getString(2131624337) : null);
        labelPassword.setText(actv() != null ? actv().getResources().getString(2131624338) : null);
        labelRecover.setText(actv() != null ? actv().getResources().getString(2131624375) : null);
        labelSyncStatus.setText(actv() != null ? actv().getResources().getString(2131624388) : null);
        labelDataStatus.setText(actv() != null ? actv().getResources().getString(2131624324) : null);
        labelPrivacy.setText(actv() != null ? actv().getResources().getString(2131624464) : null);
        labelAccount.setText(actv() != null ? actv().getResources().getString(2131624199) : null);
        labelAbout.setText(actv().getString(2131624378));
        labelSyncNote.setText(actv().getString(2131624367));
        labelNotify.setText(actv().getString(2131624434));

        // The end padding below is derived from the width of this drawable, the same drawable that
        // marks an "on" row background further down.
        Bitmap bitmap = AppUtils.drawableToBitmap(actv().getDrawable(2131231169));

        // Start padding is rowHeight minus smallPadding, end padding is mediumPadding plus the
        // bitmap width. For example, rowHeight 48, smallPadding 8, mediumPadding 16 and a 24-pixel
        // bitmap give 40 at the start and 40 at the end.
        int textOffset = AppConstants.rowHeight - AppConstants.smallPadding;
        int iconOffset = AppConstants.mediumPadding + bitmap.getWidth();
        labelFirstRow.setPaddingRelative(textOffset,0,iconOffset,0);
        labelSecondRow.setPaddingRelative(textOffset,0,iconOffset,0);
        labelAmount.setPaddingRelative(textOffset,0,iconOffset,0);
        labelSecondary.setPaddingRelative(textOffset,0,iconOffset,0);
        labelAccount.setPaddingRelative(textOffset,0,iconOffset,0);
        labelNotify.setPaddingRelative(textOffset,0,iconOffset,0);
        labelExportCsv.setPaddingRelative(textOffset,0,iconOffset,0);
        labelBackupOne.setPaddingRelative(textOffset,0,iconOffset,0);
        labelExportXlsx.setPaddingRelative(textOffset,0,iconOffset,0);
        labelExportOds.setPaddingRelative(textOffset,0,iconOffset,0);
        labelExportOther.setPaddingRelative(textOffset,0,iconOffset,0);
        labelXmlOne.setPaddingRelative(textOffset,0,iconOffset,0);
        labelTwentieth.setPaddingRelative(textOffset,0,iconOffset,0);

        // Stays 0 when no option equals AppConstants.selectedTimeout, including when that value is
        // null, so the spinner then falls back to the first entry.
        int timeoutIndex = 0;
        String[] timeoutOptionLabels = new String[timeoutOptions.length];
        for (int i = 0; i < timeoutOptions.length; i++) {
            String title = "";
            String minutes = actv() != null ? actv().getResources().getString(2131624416) : null;
            String hours = actv() != null ? actv().getResources().getString(2131624343) : null;
            String never = actv() != null ? actv().getResources().getString(2131624350) : null;
            // The text for 0 is the default and is replaced only for positive entries.
            title = never;
            if (timeoutOptions[i] > 0) {
                // Integer division picks the unit. For 15, 15/60 is 0, which is below 1, giving
                // "15" plus the minutes string. For 180, 180/60 is 3, giving "3" plus the hours
                // string. For 60 the result is "1" plus the hours string.
                String unit = (timeoutOptions[i] / 60) < 1 ? minutes : hours;
                int value = (timeoutOptions[i] / 60) < 1 ? timeoutOptions[i] : (timeoutOptions[i] / 60);
                title = value + " " + unit;
            }
            timeoutOptionLabels[i] = title;
            // equals is called on the stored value with the boxed option, so a match needs equal
            // boxed values, not only equal numbers.
            if (AppConstants.selectedTimeout != null && AppConstants.selectedTimeout.equals(timeoutOptions[i])) { timeoutIndex = i; }
        }

        ArrayAdapter<String> timeoutAdapter = new ArrayAdapter<>(actv(), 2131427405, timeoutOptionLabels);
        timeoutAdapter.setDropDownViewResource(2131427407);
        timeoutSpinner.setAdapter(timeoutAdapter);
        timeoutSpinner.setSelection(timeoutIndex);

        int dateFormatIndex = 0;
        // One Date is formatted with every pattern, so each dropdown entry shows today's date in
        // that pattern and all entries refer to the same instant.
        Date date = new Date();
        String[] dateFormats = new String[AppConstants.datePatterns.length];
        for (int i = 0; i < AppConstants.datePatterns.length; i++) {
            dateFormats[i] = new SimpleDateFormat(AppConstants.datePatterns[i]).format(date);
            // The loop counter is boxed for equals; a null or out-of-range stored index leaves the
            // selection at 0.
            if (AppConstants.dateFormatIndex != null && AppConstants.dateFormatIndex.equals(i)) { dateFormatIndex = i; }
        }

        ArrayAdapter<String> dateFormatAdapter = new ArrayAdapter<>(actv(), 2131427405, dateFormats);
        dateFormatAdapter.setDropDownViewResource(2131427407);
        dateFormatSpinner.setAdapter(dateFormatAdapter);
        dateFormatSpinner.setSelection(dateFormatIndex);

        // Only an explicit false selects the first background; null and true both select the
        // second.
        rowTheme.setBackgroundResource((AppConstants.use24HourFormat != null && !AppConstants.use24HourFormat) ? 2131231171 : 2131231172);

        // An unknown languageIndex falls back to entry 0, so language is not null when its code is
        // read below, as long as lookup(0) itself returns a value.
        Language language = LocaleLookup.lookup(AppConstants.languageIndex);
        if (language == null) {
            language = LocaleLookup.lookup(0);
        }

        Locale locale = new Locale(language.languageCode);
        String days[] = new DateFormatSymbols(locale).getWeekdays();
        String daysArr[] = new String[]{days[2],  days[1]}; // Monday, Sunday

        ArrayAdapter<String> adapter = new ArrayAdapter<>(actv(), 2131427405, daysArr);
        adapter.setDropDownViewResource(2131427407);
        weekdaySpinner.setAdapter(adapter);
        // Index 1 is Sunday and is chosen only when weekStartsMonday is explicitly false; null
        // selects Monday.
        weekdaySpinner.setSelection(AppConstants.weekStartsMonday != null && !AppConstants.weekStartsMonday ? 1 : 0);

        // Both rows use the same pair of drawables, the first for true and the second for false.
        rowOptionOne.setBackgroundResource(AppConstants.showTotals ? 2131231169 : 2131231168);
        rowOptionTwo.setBackgroundResource(AppConstants.showAccounts ? 2131231169 : 2131231168);

        labelExportCsv.setText((actv() != null ? actv().getResources().getString(2131624288) : null) + " (excel)");
        labelXmlOne.setText((actv() != null ? actv().getResources().getString(2131624293) : null) + " (excel)");
        labelExportXlsx.setText((actv() != null ? actv().getResources().getString(2131624289) : null) + " (excel)");
        labelExportOds.setText((actv() != null ? actv().getResources().getString(2131624291) : null) + " (excel)");
        labelExportOther.setText((actv() != null ? actv().getResources().getString(2131624290) : null) + " (excel)");
        labelBackupOne.setText((actv() != null ? actv().getResources().getString(2131624288) : null) + " (xml)");

        // Runs after the export labels are set and resets the export icons and frameExport to
        // their default state.
        resetExportOptions();

        // Uses the same on/off drawable pair as the option rows above.
        rowExcelToggle.setBackgroundResource(AppConstants.autosaveEnabled ? 2131231169 : 2131231168);

        // The first title is an empty string, so position 0 of modeSpinner shows a blank entry
        // ahead of the two real choices.
        String [] titles = new String[]{"",requireContext().getString(2131624237), requireContext().getString(2131624417)};
        ArrayAdapter adapter2 = new ActivityArrayAdapter(actv(), 2131427405, titles);
        LayoutInflater.from(actv());
        // This adapter uses a different drop-down layout from the other spinners in this method.
        adapter2.setDropDownViewResource(2131427408);
        modeSpinner.setAdapter(adapter2);

        updateTabSelection();

        // Default colour and icon are set first; the block below replaces them only when sync is
        // enabled and access was recorded as denied.
        labelAccount.setTextColor(actv().getResources().getColor(2131099776));
        iconSync.setImageResource(2131231114);

        if (AppUtils.isSyncEnabled()) {
            // prefs is read lazily and cached in the field, so a value set earlier is reused and
            // only a null field triggers a lookup.
            if (prefs == null) { prefs = actv().getSharedPreferences("MY_WALLET_SETTINGS", 0); }

            boolean denied = prefs.getBoolean("SETT_SYNCH_ACCESS_DENIDED", false);
            if (denied) {
                labelAccount.setTextColor(actv().getResources().getColor(2131099694));
                iconSync.setImageResource(2131231115);
            }
        }

        // The repeated check covers the case where sync is disabled and the block above never
        // loaded prefs.
        if (prefs == null) { prefs = actv().getSharedPreferences("MY_WALLET_SETTINGS", 0); }

        boolean pause = prefs.getBoolean("SETT_SYNCH_PAUSE", false);
        // Notifications default to true, so with no saved value the row shows its "on" background.
        boolean notifications = prefs.getBoolean("SETT_SYNCH_NOTIFICATIONS", true);

        // Pause "on" uses a third drawable that the other toggles do not use.
        rowPause.setBackgroundResource(pause ? 2131231170 : 2131231168);
        rowNotifications.setBackgroundResource(!notifications ? 2131231168 : 2131231169);

        int intervalIndex = 0;
        // Defaults to the second interval; a saved value that matches no entry leaves
        // intervalIndex at 0.
        int savedInterval = prefs.getInt("SETT_SYNCH_INTERVAL", AppConstants.syncIntervals[1]);
        String[] intervalOptions = new String[AppConstants.syncIntervals.length];
        for (int i = 0; i < AppConstants.syncIntervals.length; i++) {
            // Each entry is divided by 60 and labelled with the minutes string, with integer
            // division. For example, an entry of 120 shows as "2".
            intervalOptions[i] = (AppConstants.syncIntervals[i]/60) + " " + requireContext().getString(2131624343);
            if (savedInterval == AppConstants.syncIntervals[i]) { intervalIndex = i; }
        }

        ArrayAdapter<String> syncIntervalAdapter = new ArrayAdapter<>(actv(), 2131427405, intervalOptions);
        syncIntervalAdapter.setDropDownViewResource(2131427407);
        syncIntervalSpinner.setAdapter(syncIntervalAdapter);
        syncIntervalSpinner.setSelection(intervalIndex);

        // Logged in is shown only when both syncUser and syncKey are non-null; if either is
        // missing, the login row appears instead.
        if (AppConstants.syncUser == null || AppConstants.syncKey == null) {
            rowLogin.setVisibility(View.VISIBLE);
            rowLogout.setVisibility(View.GONE);
        } else {
            rowLogin.setVisibility(View.GONE);
            rowLogout.setVisibility(View.VISIBLE);
        }

        // the recover option stays hidden for 15 seconds after the last recovery
        Date date2 = new Date();
        long lastRecovered = prefs.getLong("SETT_SYNCH_LAST_RECOVER_TIME", 0);
        // With lastRecovered at T, the frame is hidden at T+10000 and visible again from T+15000.
        // The default of 0 keeps it visible.
        frameRecover.setVisibility(date2.getTime() < (lastRecovered + 15000) ? View.GONE : View.VISIBLE);

        // Called after every text and adapter is set, so text sizes and colours also apply to the
        // new content.
        applyTheme();

        // Both presenters are optional; the main one is refreshed here and the secondary one
        // through refreshPresenters.
        if (presenterMain != null) { presenterMain.refresh(); }
        refreshPresenters();
    }

    /**
     * Syncs the tab buttons with the pager: it slides panelSlide into view, resets all four
     * buttons to the plain background, then highlights the one for the current page and saves that
     * page in selectedTab.
     */
    public final void updateTabSelection() {

        // Any tab change reveals panelSlide again; animatePanel returns at once when it is already
        // visible.
        animatePanel(true);
        buttonTabThird.setBackgroundResource(2131231210);
        buttonTabFirst.setBackgroundResource(2131231210);
        buttonTabSecond.setBackgroundResource(2131231210);
        buttonTabFourth.setBackgroundResource(2131231210);

        // Page 0 maps to buttonTabFirst, 1 to buttonTabSecond, 2 to buttonTabThird and 3 to
        // buttonTabFourth; any other value leaves every button plain.
        selectedTab = pager.getCurrentItem();
        if (selectedTab == 0) { buttonTabFirst.setBackgroundResource(2131231208); }
        else if (selectedTab == 1) { buttonTabSecond.setBackgroundResource(2131231208); }
        else if (selectedTab == 2) { buttonTabThird.setBackgroundResource(2131231208); }
        else if (selectedTab == 3) { buttonTabFourth.setBackgroundResource(2131231208); }
    }

    /**
     * Reads the export preference with its own local SharedPreferences rather than the cached
     * prefs field, and leaves that field unchanged.
     */
    public final void resetExportOptions() {

        SharedPreferences prefs = actv().getSharedPreferences("MY_WALLET_SETTINGS", 0);
        // Stored in the field so other code can check it after this reset.
        exportBuyEnabled = prefs.getBoolean("SETT_BUY_EXPORT", false);

        iconExportCsv.setImageResource(2131231092);
        iconExportXlsx.setImageResource(2131231092);
        iconExportOds.setImageResource(2131231092);
        iconXml.setImageResource(2131231184);
        frameExport.setVisibility(View.GONE);
    }

    /**
     * Slides panelSlide vertically over its own height, 500 ms with an accelerating curve. A
     * PanelAnimationListener told the target state receives the animation events.
     */
    public final void animatePanel(boolean visible) {

        Objects.toString(panelSlide);

        // Returns early when there is no panel, or when the panel already matches the request:
        // VISIBLE for a show, GONE or INVISIBLE for a hide. This prevents a second animation from
        // starting over a finished one.
        if (panelSlide == null) {
            return;
        }
        else if ((panelSlide.getVisibility() == View.VISIBLE && visible) || (panelSlide.getVisibility() == View.GONE || panelSlide.getVisibility() == View.INVISIBLE) && !visible) {
            return;
        }

        PanelAnimationListener listener = new PanelAnimationListener(1, this, visible);
        TranslateAnimation anim;

        if (!visible) {
            // Hiding moves the panel from its place up by its height; visibility is set to
            // INVISIBLE at once, so it keeps its space in the layout.
            anim = new TranslateAnimation(0, 0, 0, -panelSlide.getHeight());
            panelSlide.setVisibility(View.INVISIBLE);
        } else {
            // Showing starts one panel height above and ends in place, with the panel made VISIBLE
            // before the motion begins.
            anim = new TranslateAnimation(0, 0, -panelSlide.getHeight(), 0);
            panelSlide.setVisibility(View.VISIBLE);
        }

        anim.setStartTime(500);
        anim.setAnimationListener(listener);
        anim.setDuration(500);
        anim.setInterpolator(new AccelerateInterpolator(1.0f));
        panelSlide.startAnimation(anim);
    }

    /**
     * Opens a dialog with a text field, a title and cancel, clear and OK buttons. It then routes
     * Enter and editor actions to OK and hands the input, a frame, the dialog and btnOne to a
     * BackupClickListener on OK.
     */
    public final void showInputDialog(final Button btnOne) {

        final BaseDialog inputDialog = new BaseDialog(actv());
        inputDialog.setContentView(2131427426);
        // The dialog is shown before its child views are looked up and its window is sized.
        inputDialog.show();

        FrameLayout otherChoiceFrame = inputDialog.findViewById(2131297258);
        final EditText userInput = inputDialog.findViewById(2131297257);
        LinearLayout titleLayout = inputDialog.findViewById(2131297260);
        TextView title = inputDialog.findViewById(2131297261);
        final Button cancel = inputDialog.findViewById(2131297255);
        final Button ok = inputDialog.findViewById(2131297256);
        final Button clear = inputDialog.findViewById(2131297254);

        // The window height is seven row heights.
        AppUtils.setupDialogWindow(inputDialog.getWindow(), AppConstants.rowHeight * 7, 0, null, titleLayout, 0);
        titleLayout.setPaddingRelative(AppConstants.mediumPadding, 0, AppConstants.mediumPadding, AppConstants.smallPadding);

        cancel.setOnClickListener(new DismissClickListener(inputDialog, 1));

        clear.setOnClickListener(new ClearTextClickListener(this, userInput, 0));

        title.setText(actv() != null ? actv().getResources().getString(2131624240) : null);
        ok.setOnClickListener(new BackupClickListener(this, userInput, otherChoiceFrame, inputDialog, btnOne, 1));
        // The watcher receives the OK button as well as the field, so typing can affect that
        // button.
        userInput.addTextChangedListener(new AmountTextWatcher(userInput, ok));
        // Both the key listener and the editor-action listener use the same EnterKeyListener type
        // on OK, so hardware Enter and the keyboard action go the same way.
        userInput.setOnKeyListener(new EnterKeyListener(ok, 0));
        userInput.setOnEditorActionListener(new EnterKeyListener(ok, 0));
        userInput.setOnFocusChangeListener(new FocusChangeListener(inputDialog, 0));

        AppUtils.setTextSize(title,18);
        AppUtils.setTextSize(userInput,18);
        AppUtils.setTextSize(ok,18);
        // Only the title colour depends on the activity; if none is attached, the dialog stays
        // open without it.
        if (actv() == null) return;
        title.setTextColor(TranslationStore.getThemeColor(actv()));
    }

    /**
     * Refreshes only the secondary presenter and does nothing when it is null; the main one is
     * refreshed separately in populateLabels.
     */
    public final void refreshPresenters() {

        if (presenterSecondary != null) { presenterSecondary.refresh(); }
    }

    /**
     * Handles two results. Code 50234 passes the returned URI to a DataSyncTask. Code 50275
     * converts the returned tree URI into a path and stores it as the backup path. A result that
     * is not RESULT_OK, or any other code, is ignored.
     */
    @Override
    public final void onActivityResult(final int requestCode, int resultCode, Intent data) {
        String path;

        if (requestCode == 50234 && resultCode == Activity.RESULT_OK) {
            Uri srcUri = data.getData();
            // This Button is never added to a layout; it exists only to carry
            // FragmentClickListener code 29 and is passed to the task in both button positions.
            Button dummy = new Button(actv());
            dummy.setOnClickListener(new FragmentClickListener(this,29));
            try {
                // Mode 4 and a one-element array holding 0 are passed along with the URI; the
                // three other nulls leave those arguments unset.
                DataSyncTask readTask = new DataSyncTask(srcUri,4,null,null,null,null,actv(),dummy,dummy, new double[]{0});
                readTask.execute(new String[0]);
            } catch (Exception e) {
                // If building or starting the task throws, the trace is printed and the secondary
                // presenter is refreshed.
                e.printStackTrace();
                refreshPresenters();
            }
        }
        else if (requestCode == 50275 && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            // A null path, such as when the URI cannot be resolved to one, leaves the stored
            // backup path unchanged.
            path = new ByteCodeBlock().getPath(actv(), uri);
            if (path != null) { AppUtils.setBackupPath(actv(), path,null,true); }
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Cached so actv() can return the activity passed here and not depend on getActivity().
        actv = activity;
    }

    /**
     * Returns the cached activity when set, otherwise getActivity(), which is null while the
     * fragment is detached.
     */
    public final Activity actv() {
        if (actv != null) return actv;
        return getActivity();
    }

    /**
     * Builds the screen in one pass. It restores saved state, inflates the layout, binds every
     * view used elsewhere to a field, wires the pager and all listeners, then sets sizes, padding
     * and colours. applyTheme must come after the bindings, because it touches nearly every field
     * found here.
     */
    @Override
    public final View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Runs before any view exists, so state restored here is in place when the pager and
        // listeners are set up.
        loadState(savedInstanceState);

        // Inflated with a null parent, so layout parameters of the root element are not applied to
        // a container.
        View view = inflater.inflate(2131427374, null);

        pager = view.findViewById(2131296863);

        Button goBack =  view.findViewById(2131296759);
        buttonTabFirst = view.findViewById(2131296762);
        buttonTabThird = view.findViewById(2131296760);
        buttonTabSecond = view.findViewById(2131296758);
        buttonTabFourth = view.findViewById(2131296761);
        frameHeader = view.findViewById(2131296773);
        panelSlide = view.findViewById(2131296811);

        ScrollView tabOne = view.findViewById(2131296826);
        ScrollView tabTwo = view.findViewById(2131296827);
        ScrollView tabThree = view.findViewById(2131296828);
        ScrollView tabFour = view.findViewById(2131296829);

        LinearLayout tabOneLayout = view.findViewById(2131296806);
        LinearLayout tabTwoLayout = view.findViewById(2131296807);
        LinearLayout tabThreeLayout = view.findViewById(2131296808);
        LinearLayout tabFourLayout = view.findViewById(2131296812);

        RelativeLayout layoutTitle = view.findViewById(2131296820);
        labelTitle = view.findViewById(2131296841);
        labelTitle.setText(actv() != null ? actv().getResources().getString(2131624423) : null);

        FrameLayout frameThird = view.findViewById(2131296776);
        labelHeader = view.findViewById(2131296844);

        FrameLayout frameFourth = view.findViewById(2131296766);
        labelFirstRow = view.findViewById(2131296833);
        dateFormatSpinner = view.findViewById(2131296822);

        labelSecondRow = view.findViewById(2131296858);
        rowTheme = view.findViewById(2131296817);

        FrameLayout frameThirdB = view.findViewById(2131296793);
        labelTimeoutTitle = view.findViewById(2131296862);

        weekdaySpinner = view.findViewById(2131296825);
        labelAmount = view.findViewById(2131296860);

        rowOptionOne = view.findViewById(2131296818);
        labelSecondary = view.findViewById(2131296832);

        rowOptionTwo = view.findViewById(2131296810);
        FrameLayout frameFifth = view.findViewById(2131296775);
        labelTertiary = view.findViewById(2131296843);

        FrameLayout frameSixth = view.findViewById(2131296774);
        labelQuaternary = view.findViewById(2131296842);

        FrameLayout frameSeventh = view.findViewById(2131296767);
        labelExportCsv = view.findViewById(2131296834);

        frameExportCsv = view.findViewById(2131296768);
        labelExportXlsx = view.findViewById(2131296835);

        iconExportCsv = view.findViewById(2131296794);
        frameExportXlsx = view.findViewById(2131296769);
        labelExportOds = view.findViewById(2131296836);

        iconExportXlsx = view.findViewById(2131296795);
        frameTop = view.findViewById(2131296770);
        labelExportOther = view.findViewById(2131296837);

        iconExportOds = view.findViewById(2131296796);
        frameBottom = view.findViewById(2131296772);
        labelXmlOne = view.findViewById(2131296840);

        iconXml = view.findViewById(2131296797);
        frameExport = view.findViewById(2131296771);
        labelBackupOne = view.findViewById(2131296838);
        labelBackupThree = view.findViewById(2131296839);

        FrameLayout frameNineth = view.findViewById(2131296777);
        labelLanguage = view.findViewById(2131296845);
        frameBackupOne = view.findViewById(2131296778);
        labelDateFormat = view.findViewById(2131296846);

        frameBackupTwo =  view.findViewById(2131296791);
        labelBackupTwo = view.findViewById(2131296859);

        timeoutSpinner = view.findViewById(2131296824);
        FrameLayout frameEighth = view.findViewById(2131296764);

        labelFirstDay =  view.findViewById(2131296831);
        FrameLayout framePreTen = view.findViewById(2131296780);
        labelWeekStart = view.findViewById(2131296848);
        FrameLayout framePreNineteen =  view.findViewById(2131296779);
        labelNineteenth = view.findViewById(2131296847);

        labelTwentieth = view.findViewById(2131296830);
        rowExcelToggle = view.findViewById(2131296809);
        modeSpinner = view.findViewById(2131296821);

        rowLogin = view.findViewById(2131296813);
        rowLogout = view.findViewById(2131296814);

        FrameLayout frameFifteenth = view.findViewById(2131296784);
        frameRecover = view.findViewById(2131296787);
        FrameLayout frameSixteenth = view.findViewById(2131296788);
        FrameLayout frameFourteenth = view.findViewById(2131296782);
        FrameLayout frameTwelfth = view.findViewById(2131296789);
        FrameLayout frameEleventh = view.findViewById(2131296781);

        labelPassword = view.findViewById(2131296852);
        labelRecover = view.findViewById(2131296855);
        labelSyncStatus = view.findViewById(2131296856);
        labelDataStatus = view.findViewById(2131296850);
        labelPrivacy = view.findViewById(2131296857);
        labelAccount = view.findViewById(2131296849);

        iconSync = view.findViewById(2131296805);
        labelVersion = view.findViewById(2131296861);
        labelAbout = view.findViewById(2131296854);

        rowPause = view.findViewById(2131296816);
        labelSyncNote =  view.findViewById(2131296853);

        rowNotifications = view.findViewById(2131296815);
        FrameLayout frameSeventeenth = view.findViewById(2131296783);
        labelNotify = view.findViewById(2131296851);

        syncIntervalSpinner = view.findViewById(2131296823);

        syncPanel = view.findViewById(2131296874);
        syncIcon = view.findViewById(2131296873);

        layoutTitle.setOnCreateContextMenuListener(this);
        // Each tab's ScrollView gets a PanelTouchListener with code 2, so touching any page goes
        // through that listener.
        scrollViews = Arrays.asList(new ScrollView[]{tabOne, tabThree, tabTwo, tabFour});

        for (Object scroll : scrollViews) {
            ((ScrollView) scroll).setOnTouchListener(new PanelTouchListener(this, (ScrollView) scroll, 2));
        }

        // Clears any child views first, then sets the adapter and moves to the saved page before
        // the page-change listener is added, so the first move is not reported to it.
        pager.removeAllViews();
        pager.setAdapter(new PagerChangeListener(this));
        pager.setCurrentItem(selectedTab);
        pager.addOnPageChangeListener(new ByteCodeBlock(12, this));

        // Each FragmentClickListener and ToggleClickListener receives this fragment and an integer
        // code; the code is what sets one row's handling apart from another's.
        frameThird.setOnClickListener(new FragmentClickListener(this,0));
        dateFormatSpinner.setBackgroundResource(2131230829);
        dateFormatSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 1));

        frameFourth.setOnClickListener(new FragmentClickListener(this,2));
        rowTheme.setOnClickListener(new FragmentClickListener(this,14));
        weekdaySpinner.setBackgroundResource(2131230829);
        weekdaySpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 2));
        frameThirdB.setOnClickListener(new FragmentClickListener(this,21));
        rowOptionOne.setOnClickListener(new FragmentClickListener(this,23));
        rowOptionTwo.setOnClickListener(new FragmentClickListener(this,24));
        frameFifth.setOnClickListener(new FragmentClickListener(this,25));
        frameSixth.setOnClickListener(new FragmentClickListener(this,26));
        frameNineth.setOnClickListener(new FragmentClickListener(this,27));
        frameBackupOne.setOnClickListener(new FragmentClickListener(this,28));
        timeoutSpinner.setBackgroundResource(2131230829);
        timeoutSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 3));
        frameBackupTwo.setOnClickListener(new FragmentClickListener(this,11));
        modeSpinner.setBackgroundResource(2131230829);
        modeSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 4));

        frameEighth.setOnClickListener(new FragmentClickListener(this,22));
        framePreTen.setOnClickListener(new ToggleClickListener(this,1));
        rowExcelToggle.setOnClickListener(new ToggleClickListener(this,5));
        framePreNineteen.setOnClickListener(new ToggleClickListener(this,11));
        frameFifteenth.setOnClickListener(new ToggleClickListener(this,12));
        frameRecover.setOnClickListener(new ToggleClickListener(this,13));
        frameSixteenth.setOnClickListener(new ToggleClickListener(this,14));
        frameFourteenth.setOnClickListener(new ToggleClickListener(this,15));

        frameTwelfth.setOnClickListener(new FragmentClickListener(this,1));
        frameEleventh.setOnClickListener(new FragmentClickListener(this,3));
        rowPause.setOnClickListener(new FragmentClickListener(this,4));
        rowNotifications.setOnClickListener(new FragmentClickListener(this,5));
        syncIntervalSpinner.setBackgroundResource(2131230829);
        syncIntervalSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 0));

        frameSeventeenth.setOnClickListener(new FragmentClickListener(this,6));

        goBack.setOnClickListener(new FragmentClickListener(this,7));
        buttonTabFirst.setOnClickListener(new FragmentClickListener(this,8));
        buttonTabSecond.setOnClickListener(new FragmentClickListener(this,9));
        buttonTabThird.setOnClickListener(new FragmentClickListener(this,10));
        buttonTabFourth.setOnClickListener(new FragmentClickListener(this,12));

        // One LayoutParams object, screenWidth wide and wrap-content high, is shared by all four
        // tab layouts, so each page is exactly one screen wide.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(AppConstants.screenWidth.intValue(), ViewGroup.LayoutParams.WRAP_CONTENT);
        tabOneLayout.setLayoutParams(layoutParams);
        tabTwoLayout.setLayoutParams(layoutParams);
        tabThreeLayout.setLayoutParams(layoutParams);
        tabFourLayout.setLayoutParams(layoutParams);

        // Built and given FragmentClickListener code 13, but never added to the view tree here.
        final Button btn = new Button(actv());
        btn.setOnClickListener(new FragmentClickListener(this,13));

        frameSeventh.setOnClickListener(new FragmentClickListener(this,15));
        frameExport.setOnClickListener(new FragmentClickListener(this,16));
        frameExportCsv.setOnClickListener(new FragmentClickListener(this,17));
        frameExportXlsx.setOnClickListener(new FragmentClickListener(this,18));
        frameTop.setOnClickListener(new FragmentClickListener(this,19));
        frameBottom.setOnClickListener(new FragmentClickListener(this,20));

        AppUtils.setTextSize(goBack,22);
        // Each tab layout gets rowHeight plus smallPadding of top padding and smallPadding on both
        // sides.
        tabOneLayout.setPaddingRelative(AppConstants.smallPadding,AppConstants.rowHeight + AppConstants.smallPadding,AppConstants.smallPadding,0);
        tabTwoLayout.setPaddingRelative(AppConstants.smallPadding,AppConstants.rowHeight + AppConstants.smallPadding,AppConstants.smallPadding,0);
        tabThreeLayout.setPaddingRelative(AppConstants.smallPadding,AppConstants.rowHeight + AppConstants.smallPadding,AppConstants.smallPadding,0);
        tabFourLayout.setPaddingRelative(AppConstants.smallPadding,AppConstants.rowHeight + AppConstants.smallPadding,AppConstants.smallPadding,0);
        labelVersion.setText("budget-app.example");
        TranslationStore.applyBackgroundColor(actv(), frameHeader);
        TranslationStore.applyBackgroundColor(actv(), panelSlide);

        TranslationStore.applyTextColor(actv(), labelVersion);
        // Theme sizing runs on freshly bound views; populateLabels calls it again after changing
        // their content.
        applyTheme();

        facade = new MultiFacade(14);

        // Forced left-to-right so panelSlide keeps the same layout whatever the locale's text
        // direction.
        panelSlide.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        return view;
    }

    /**
     * Marks the fragment as no longer visible, refreshes the secondary presenter and closes any
     * dialog held in the dialog field.
     */
    @Override
    public final void onStop(){
        super.onStop();
        visibleState = false;
        refreshPresenters();
        // The dialog is dismissed here and also in onPause, so stopping without a preceding pause
        // still closes it.
        if (dialog != null) { dialog.dismiss(); }

    }

    /**
     * Closes the stored dialog whenever the fragment pauses, so it does not stay open over another
     * screen.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (dialog != null) { dialog.dismiss(); }
    }

    /**
     * Only code 50276 is handled: when the first permission was granted, the folder picker opens
     * again. A denial or an empty result does nothing.
     */
    @Override
    public final void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 50276 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openFolderPicker();
        }
    }

    /**
     * Refreshes the secondary presenter, starts the loading rotation on syncIcon with syncPanel
     * visible, then posts DelayedStartRunnable with code 0 to run 25 ms later.
     */
    @Override
    public final void onStart() {
        super.onStart();
        refreshPresenters();

        Animation rotation = AnimationUtils.loadAnimation(actv(), R.anim.rotate_loading);
        // Any running animation is cleared first, so a repeated onStart starts the rotation from
        // the beginning.
        syncIcon.clearAnimation();
        syncIcon.startAnimation(rotation);
        syncPanel.setVisibility(View.VISIBLE);
        // Handler() binds to the looper of the thread that calls onStart, so the runnable runs on
        // that same thread after the delay.
        new Handler().postDelayed(new DelayedStartRunnable(this, 0), 25);
    }

    /**
     * Opens the system folder picker with request code 50275. From API 33 it opens directly. Below
     * that it first needs READ_EXTERNAL_STORAGE; if that is missing it asks with code 50276, and
     * onRequestPermissionsResult calls this method again on a grant. Without an attached activity
     * it returns at once.
     */
    public final void openFolderPicker() {
        Activity activity = actv();
        if (activity == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            startActivityForResult(intent, 50275);
        } else {
            if (AnalyticsSetup.checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // No picker is opened in this branch; opening happens only after the permission
                // result arrives.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 50276);
            } else {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                startActivityForResult(intent, 50275);
            }
        }
    }
}
