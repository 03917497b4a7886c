/*
 * Hosts a four-page ViewPager under a bottom tab bar, and keeps the tab highlight, the pager
 * position and the static currentPage in step whether the user taps a tab or swipes. The inner
 * adapter creates each page's fragment and records it in a SparseArray by position, so getFragment
 * can look a page up while it is live. On a page's first visit, updateTabButtons starts a chain of
 * tip bubbles on an overlay over a dim view, and each tour clears its first-run flag in the
 * settings preferences. onCreate also runs one-time first-run setup calls, offers sync once,
 * triggers a daily autosave and builds the arrow menu after layout. The lifecycle methods pause,
 * resume and release the arrow menu and sync prompt and track AppSettings.pausedAt.
 */
package my.wallets.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Date;
import java.util.List;
import java.util.Random;

import my.wallets.lite.report.Activity_reportPeriod_2;
import my.wallets.lite.sync.Activity_syncStart;

import unnamed.Logger;
import unnamed.AppSettings;
import unnamed.Utils;
import unnamed.BannerHelper;
import unnamed.AutoSaver;
import unnamed.ColumnLoader;
import unnamed.GroupLoader;
import unnamed.OperationSaver;
import unnamed.CacheRefresher;
import unnamed.DataInitializer;
import unnamed.Currency;
import unnamed.ArrowMenu;
import unnamed.DataMigrator;
import unnamed.SyncPrompt;
import unnamed.TipBubble;

public class Activity_main3 extends AppCompatActivity {

    /**
     * Page indexes used by the tab buttons. The wallet page is index 1 and is written as a literal
     * where it is used. These indexes must match the cases in createFragment and the adapter count
     * of 4.
     */
    private final int
            propertyPage = 0,
            groupPage = 2,
    reportPage = 3;
    /**
     * Static, so the selected page outlives the activity instance, and a recreated activity
     * reopens the last page in onCreate. It starts at 1, the wallet page. Tab clicks and
     * onPageSelected write it, and updateTabButtons reads it.
     */
    private static int currentPage = 1;
    /**
     * Static view reference, reassigned in every onCreate. The tip steps read its height to keep
     * bubbles above the bottom bar, and the ArrowMenu runnable reads it through the class name.
     */
    private static LinearLayout menuLayout;
    private ViewPager viewPager;
    /**
     * Maps pager position to the fragment the adapter created for it. Entries exist only between
     * getItem and destroyItem, so a page that is not currently instantiated maps to null.
     */
    private SparseArray<android.support.v4.app.Fragment> fragments;
    /**
     * Created only after layout and only when this is not the first run, so every lifecycle use is
     * null-checked.
     */
    private ArrowMenu arrowMenu;
    private Button propertyButton,
            walletButton,
            reportButton,
            groupButton;
    private SyncPrompt syncPrompt;
    private RelativeLayout overlayLayout;
    /**
     * The bubble currently on screen. Each step replaces it, a finish button sets it to null, and
     * a tap on the dim view dismisses it.
     */
    private TipBubble tipBubble;
    /**
     * Full-screen dim layer shown under a tour. Only the finish buttons hide it again.
     */
    private ImageView dimView;
    private SharedPreferences settingsPrefs;

    /**
     * Called from the adapter's getItem. The array is created lazily because the adapter may ask
     * for items before anything else has touched the field.
     */
    private void putFragment(int key, android.support.v4.app.Fragment value) {
        logMessage("putFragment, key: " + key);
        fragments = fragments == null ? new SparseArray<android.support.v4.app.Fragment>() : fragments;
        fragments.put(key, value);
    }

    private void logMessage(String text) {
        Logger.log(getClass(), "-> " + text);
    }

    // Returns a new fragment to display at given index.
    private android.support.v4.app.Fragment createFragment(int key) {
        android.support.v4.app.Fragment f = null;
        // Keys outside 0..3 match no case and return null. The adapter's count of 4 keeps real
        // positions within range.
        switch (key) {
            case 0:
                f = Activity_property.newInstance(key);
                break;
            case 1:
                f = Activity_wallet.newInstance(key);
                break;
            case 2:
                f = Activity_group.newInstance(key);
                break;
            case 3:
                f = Activity_reportPeriod_2.newInstance(key);
                break;
        }
        return f;
    }

    /**
     * Called from the adapter's destroyItem, so a page that has left the pager's offscreen window
     * can no longer be looked up.
     */
    private void removeFragment(int key) {
        logMessage("removeFragment, key: " + key);
        fragments = fragments == null ? new SparseArray<android.support.v4.app.Fragment>() : fragments;
        fragments.remove(key);
    }

    /**
     * Steps leftMargin left in screenWidth/16 increments until at least minWidth (4 * padding)
     * fits to its right. It then applies that width and margin to the bubble and returns the
     * margin, which callers subtract from a screen x to place the arrow. Example: screenWidth 1080
     * and padding 200 give minWidth 800 and a step of 67. A start of 540 goes to 473, 406, 339 and
     * then 272, where 1080 - 272 = 808 fits. The bubble must already be added to the
     * RelativeLayout overlay, or the cast of its layout params fails.
     */
    private int alignBubble(int leftMargin) {
        int minWidth = AppSettings.padding * 4;
        // A screen narrower than the minimum width returns 0 and leaves the bubble's size and
        // margin untouched.
        if (AppSettings.screenWidth < minWidth) {
            return 0;
        }
        while (AppSettings.screenWidth - leftMargin < minWidth) {
            leftMargin -= AppSettings.screenWidth / 16;
        }
        tipBubble.setMinimumWidth(minWidth);
        ((RelativeLayout.LayoutParams) tipBubble.getLayoutParams()).width = minWidth;
        ((RelativeLayout.LayoutParams) tipBubble.getLayoutParams()).leftMargin = leftMargin;
        return leftMargin;
    }

    /**
     * Lets the anonymous listeners below reach the activity, where this would refer to the
     * listener.
     */
    private Activity getActivity() {
        return this;
    }

    /**
     * All first-run flags, the sync-offer flag, the autosave time and the first-start time are
     * read from and written to this private preferences file.
     */
    private SharedPreferences getSettingsPrefs() {
        return settingsPrefs != null ? settingsPrefs
                : getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE);
    }

    /**
     * Returns null for any page whose fragment is not currently instantiated by the adapter.
     * Callers must check for null.
     */
    public android.support.v4.app.Fragment getFragment(int key) {
        fragments = fragments == null ? new SparseArray<android.support.v4.app.Fragment>() : fragments;
        return fragments.get(key);
    }

    /**
     * Called after every page change, in onCreate and in onResume. Besides the highlight, it is
     * where each page's first-visit tour starts.
     */
    public void updateTabButtons() {

        // Every tab is reset to its off image first, so only the current one ends up on.
        propertyButton.setBackgroundResource(R.drawable.ap_ab_propertylist_off);
        walletButton.setBackgroundResource(R.drawable.ap_ab_walletlist_off);
        groupButton.setBackgroundResource(R.drawable.ap_ab_grouplist_off);
        reportButton.setBackgroundResource(R.drawable.ap_ab_analytics_off);

        switch (currentPage) {
            case 0:
                propertyButton.setBackgroundResource(R.drawable.ap_ab_propertylist_on);
                // Each first-run flag defaults to true, so a tour runs until its show method
                // writes false. For the property page that write depends on its fragment existing,
                // so the tour can repeat.
                if (getSettingsPrefs().getBoolean("Activity_property_isFirstRun", true))
                    showPropertyTips();
                break;
            case 1:
                if (getSettingsPrefs().getBoolean("Activity_main_isFirstRun", true))
                    showMainTips();
                walletButton.setBackgroundResource(R.drawable.ap_ab_walletlist_on);
                break;
            case 2:
                if (getSettingsPrefs().getBoolean("Activity_group_isFirstRun", true))
                    showGroupTips();
                groupButton.setBackgroundResource(R.drawable.ap_ab_grouplist_on);
                break;
            case 3:
                if (getSettingsPrefs().getBoolean("Activity_reportPeriod_2_isFirstRun", true))
                    showReportTips();
                reportButton.setBackgroundResource(R.drawable.ap_ab_analytics_on);
                break;
        }
    }

    /**
     * Only moves the pager. currentPage and the tab images change through onPageSelected, or
     * through the caller.
     */
    public void selectPage(int position, boolean isSmooth) {
        viewPager.setCurrentItem(position, isSmooth);
    }

    /**
     * Does nothing before onCreate has assigned menuLayout.
     */
    public void attachMenu(Context context) {
        if (menuLayout != null) {
            BannerHelper bh = new BannerHelper();
            bh.attachBanner(context, menuLayout);
        }
    }

    /**
     * Six-step tour of the main page. Step N's button listener builds bubble N+1, and the last
     * bubble gets the finish button for both roles. The buttons are never added to a layout; they
     * only carry listeners that are handed to TipBubble. The first-run flag is cleared as soon as
     * step 1 is shown, so leaving mid-tour does not bring it back.
     */
    public void showMainTips() {
        Utils.prepareScreen(this);
        // Half the tap icon's width plus the side margin. Arrow positions below subtract it so the
        // arrow lines up with a target rather than starting at it.
        final Integer arrowOffset =
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_singletap_26dp).getWidth() / 2 + AppSettings.sideMargin;

        // Hides any bubble still open from an earlier tour before this one replaces it.
        if (tipBubble != null) {
            tipBubble.hide();
        }

        dimView.setVisibility(View.VISIBLE);

        // The finish action is the only path shown that hides the dim view again.
        Button btnFinish = new Button(this);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipBubble = null;
                dimView.setVisibility(View.GONE);
            }
        });

        // The step buttons are declared from last to first because each listener uses the button
        // of the following step, which must already exist as a final local.
        final Button btnStep5 = new Button(this);
        btnStep5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tipBubble = new TipBubble(
                        getActivity(),
                        getApplicationContext().getString(R.string.tiptext_mainstep6),
                        "6/6",
                        btnFinish,
                        btnFinish
                );

                overlayLayout.addView(tipBubble, RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                // Read at click time, after layout, so the bottom bar has a real height.
                int menuHeight = menuLayout.getHeight();
                int remainingSpace =
                        AppSettings.screenHeight - 2 * AppSettings.padding - AppSettings.gap - AppSettings.toolbarHeight - menuHeight;
                // Pushes the bubble down to just above the bottom bar. Example: screenHeight 1920,
                // padding 200, gap 40, toolbar 150 and menu 160 give 1920 - 400 - 40 - 150 - 160 =
                // 1170. A negative result is clamped to 0.
                int topMargin = remainingSpace > 0 ? remainingSpace : 0;
                // Adds one more gap when TipBubble reports it is not on top.
                if (!tipBubble.isOnTop()) {
                    topMargin += AppSettings.gap;
                }

                // The bottom padding equals the menu height, which keeps the bubble's body clear
                // of the bar.
                tipBubble.setPadding(AppSettings.sideMargin, topMargin, AppSettings.sideMargin, menuHeight);
                int leftMargin = alignBubble(AppSettings.sideMargin);
                // screenWidth/8 is the centre of the first quarter of the screen width.
                // Subtracting leftMargin turns that screen x into a distance from the bubble's
                // left edge.
                tipBubble.setArrowDown(AppSettings.screenWidth / 8 - arrowOffset
                        - leftMargin);
                tipBubble.show();
            }
        });

        final Button btnStep4 = new Button(this);
        btnStep4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tipBubble = new TipBubble(
                        getActivity(),
                        getApplicationContext().getString(R.string.tiptext_mainstep5),
                        "5/6",
                        btnStep5,
                        btnFinish
                );

                overlayLayout.addView(tipBubble, RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                int menuHeight = menuLayout.getHeight();
                int remainingSpace =
                        AppSettings.screenHeight - 2 * AppSettings.padding - AppSettings.gap - AppSettings.toolbarHeight - menuHeight;
                int topMargin = remainingSpace > 0 ? remainingSpace : 0;
                if (!tipBubble.isOnTop()) {
                    topMargin += AppSettings.gap;
                }

                tipBubble.setPadding(AppSettings.sideMargin, topMargin,
                        AppSettings.sideMargin, menuHeight);
                // Same layout as the previous step, with the arrow aimed at the centre of the
                // second quarter, screenWidth*3/8.
                int leftMargin = alignBubble(AppSettings.screenWidth / 4);
                tipBubble.setArrowDown(AppSettings.screenWidth * 3 / 8 - arrowOffset
                        - leftMargin);
                tipBubble.show();
            }
        });

        final Button btnStep3 = new Button(this);
        btnStep3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tipBubble = new TipBubble(
                        getActivity(),
                        getApplicationContext().getString(R.string.tiptext_mainstep4),
                        "4/6",
                        btnStep4,
                        btnFinish
                );

                overlayLayout.addView(tipBubble, RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                int menuHeight = menuLayout.getHeight();
                int remainingSpace =
                        AppSettings.screenHeight - 2 * AppSettings.padding - AppSettings.gap - AppSettings.toolbarHeight - menuHeight;
                int topMargin = remainingSpace > 0 ? remainingSpace : 0;
                if (!tipBubble.isOnTop()) {
                    topMargin += AppSettings.gap;
                }

                tipBubble.setPadding(AppSettings.sideMargin, topMargin,
                        AppSettings.sideMargin, menuHeight);
                // Starts from mid-screen and points at the centre of the third quarter,
                // screenWidth*5/8.
                int leftMargin = alignBubble(AppSettings.screenWidth / 2);
                tipBubble.setArrowDown(AppSettings.screenWidth * 5 / 8 - arrowOffset
                        - leftMargin);
                tipBubble.show();
            }
        });

        final Button btnStep2 = new Button(this);
        btnStep2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tipBubble = new TipBubble(
                        getActivity(),
                        getApplicationContext().getString(R.string.tiptext_mainstep3),
                        "3/6",
                        btnStep3,
                        btnFinish
                );

                overlayLayout.addView(tipBubble, RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                int menuHeight = menuLayout.getHeight();
                int remainingSpace =
                        AppSettings.screenHeight - 2 * AppSettings.padding - AppSettings.gap - AppSettings.toolbarHeight - menuHeight;
                int topMargin = remainingSpace > 0 ? remainingSpace : 0;
                if (!tipBubble.isOnTop()) {
                    topMargin += AppSettings.gap;
                }

                tipBubble.setPadding(AppSettings.sideMargin, topMargin,
                        AppSettings.sideMargin, menuHeight);
                // Points at the centre of the last quarter, screenWidth*7/8. The start margin is
                // pulled left by two arrow offsets so alignBubble needs fewer steps.
                int leftMargin = alignBubble(AppSettings.screenWidth * 3 / 4 - arrowOffset * 2);
                tipBubble.setArrowDown(AppSettings.screenWidth * 7 / 8 - arrowOffset
                        - leftMargin);
                tipBubble.show();
            }
        });

        final Button btnStep1 = new Button(this);
        btnStep1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tipBubble = new TipBubble(
                        getActivity(),
                        getApplicationContext().getString(R.string.tiptext_mainstep2),
                        "2/6",
                        btnStep2,
                        btnFinish
                );

                overlayLayout.addView(tipBubble, RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                // Step 2 sits at the top, below the toolbar, with no bottom padding, and its arrow
                // points up at the screen's horizontal centre.
                tipBubble.setPadding(AppSettings.sideMargin, AppSettings.padding + AppSettings.toolbarHeight,
                        AppSettings.sideMargin, 0);
                int leftMargin = alignBubble(AppSettings.screenWidth / 2 - arrowOffset * 2);
                tipBubble.setArrowUp(AppSettings.screenWidth / 2 - leftMargin);
                tipBubble.show();
            }
        });

        // Step 1 is built directly rather than in a listener, so the tour starts as soon as this
        // method runs.
        tipBubble = new TipBubble(
                getActivity(),
                getString(R.string.tiptext_mainstep1),
                "1/6",
                btnStep1,
                btnFinish
        );

        overlayLayout.addView(tipBubble, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        int topMargin = AppSettings.padding + AppSettings.toolbarHeight;
        tipBubble.setPadding(AppSettings.sideMargin, topMargin, AppSettings.sideMargin, 0);
        // Starting from margin 0, alignBubble leaves the margin at 0 unless the minimum width does
        // not fit.
        int leftMargin = alignBubble(0);
        // AppSettings.arrowBase is a screen x, made relative to the bubble by subtracting the
        // margin.
        tipBubble.setArrowUp(AppSettings.arrowBase - leftMargin);
        tipBubble.show();

        // apply() writes the preference asynchronously. The in-memory value is updated at once, so
        // the next updateTabButtons already sees false.
        SharedPreferences.Editor editor = getSettingsPrefs().edit();
        editor.putBoolean("Activity_main_isFirstRun", false);
        editor.apply();
    }

    /**
     * Four-step tour whose upward arrows point at quarter centres 1/8, 3/8, 5/8 and 7/8 of the
     * width, with start margins 0, 2/8, 4/8 and 6/8. It also moves the pager to page 0 and asks
     * that fragment to show its menu. The arrow offset here is the fixed AppSettings.arrowOffset,
     * not one derived from an icon.
     */
    public void showPropertyTips() {

        // Display tips bubbles.
        final Integer arrowOffset = AppSettings.arrowOffset;

        if (tipBubble != null) {
            tipBubble.hide();
        }

        dimView.setVisibility(View.VISIBLE);

        Button btnFinish = new Button(getActivity());
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipBubble = null;
                dimView.setVisibility(View.GONE);
            }
        });

        // The last step reuses btnFinish for both roles, so its bubble ends the tour.
        final Button btnStep3 = new Button(getActivity());
        btnStep3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tipBubble = new TipBubble(
                        getActivity(),
                        getActivity().getApplicationContext().getString(R.string.tiptext_propertystep4),
                        "4/4",
                        btnFinish,
                        btnFinish
                );

                overlayLayout.addView(tipBubble, RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                tipBubble.setPadding(AppSettings.sideMargin, AppSettings.padding,
                        AppSettings.sideMargin, 0);
                // Example: width 1080, padding 200, a start of 810 is stepped down by 67 to 274,
                // the first margin leaving at least 800. With arrowOffset 30 the arrow lands at
                // 945 - 30 - 274 = 641.
                int leftMargin = alignBubble(AppSettings.screenWidth * 6 / 8);
                tipBubble.setArrowUp(AppSettings.screenWidth * 7 / 8 - arrowOffset
                        - leftMargin);
                tipBubble.show();
            }
        });

        final Button btnStep2 = new Button(getActivity());
        btnStep2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tipBubble = new TipBubble(
                        getActivity(),
                        getActivity().getString(R.string.tiptext_propertystep3),
                        "3/4",
                        btnStep3,
                        btnFinish
                );

                overlayLayout.addView(tipBubble, RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                tipBubble.setPadding(AppSettings.sideMargin, AppSettings.padding,
                        AppSettings.sideMargin, 0);
                int leftMargin = alignBubble(AppSettings.screenWidth * 4 / 8);
                tipBubble.setArrowUp(AppSettings.screenWidth * 5 / 8 - arrowOffset
                        - leftMargin);
                tipBubble.show();
            }
        });

        final Button btnStep1 = new Button(getActivity());
        btnStep1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tipBubble = new TipBubble(
                        getActivity(),
                        getActivity().getString(R.string.tiptext_propertystep2),
                        "2/4",
                        btnStep2,
                        btnFinish
                );

                overlayLayout.addView(tipBubble, RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                tipBubble.setPadding(AppSettings.sideMargin, AppSettings.padding,
                        AppSettings.sideMargin, 0);
                int leftMargin = alignBubble(AppSettings.screenWidth * 2 / 8);
                tipBubble.setArrowUp(AppSettings.screenWidth * 3 / 8 - arrowOffset
                        - leftMargin);
                tipBubble.show();
            }
        });

        tipBubble = new TipBubble(
                getActivity(),
                getActivity().getString(R.string.tiptext_propertystep1),
                "1/4",
                btnStep1,
                btnFinish
        );

        overlayLayout.addView(tipBubble, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        tipBubble.setPadding(AppSettings.sideMargin, AppSettings.padding, AppSettings.sideMargin, 0);

        int leftMargin = alignBubble(0);

        tipBubble.setArrowUp(AppSettings.screenWidth / 8 - arrowOffset - leftMargin);
        tipBubble.show();

        // Smoothly scrolls to page 0. The fragment lookup that follows only finds a fragment if
        // that page is already instantiated.
        selectPage(0, true);
        final Activity_property _fragment = (Activity_property) getFragment(0);

        // When the page has no fragment yet, the menu is not shown and the first-run flag stays
        // true, so the tour runs again on a later visit.
        if (_fragment != null) {
            _fragment.setMenuVisible(true);
            SharedPreferences.Editor editor = getSettingsPrefs().edit();
            editor.putBoolean("Activity_property_isFirstRun", false);
            editor.apply();
        }
    }

    /**
     * Two-step tour. Both bubbles use a top padding of padding minus toolbarHeight, which is
     * smaller than the other tours' top padding.
     */
    public void showGroupTips() {
        // Display tips bubbles.
        final Integer arrowOffset = AppSettings.arrowOffset;

        if (tipBubble != null) {
            tipBubble.hide();
        }

        dimView.setVisibility(View.VISIBLE);

        final Button btnFinish = new Button(getActivity());
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipBubble = null;
                dimView.setVisibility(View.GONE);
            }
        });

        final Button btnStep1 = new Button(getActivity());
        btnStep1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipBubble = new TipBubble(
                        getActivity(),
                        getActivity().getString(R.string.tiptext_groupstep2),
                        "2/2",
                        btnFinish,
                        btnFinish
                );

                overlayLayout.addView(tipBubble, RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                tipBubble.setPadding(AppSettings.sideMargin, AppSettings.padding - AppSettings.toolbarHeight,
                        AppSettings.sideMargin, 0);
                // The start margin is two arrow offsets left of centre, and the arrow aims at the
                // centre of the screen.
                int leftMargin = alignBubble(AppSettings.screenWidth / 2 - arrowOffset * 2);
                tipBubble.setArrowUp(AppSettings.screenWidth / 2 - leftMargin);
                tipBubble.show();
            }
        });

        tipBubble = new TipBubble(
                getActivity(),
                getActivity().getString(R.string.tiptext_groupstep1),
                "1/2",
                btnStep1,
                btnFinish
        );

        overlayLayout.addView(tipBubble, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        tipBubble.setPadding(AppSettings.sideMargin, AppSettings.padding - AppSettings.toolbarHeight, AppSettings.sideMargin, 0);
        int leftMargin = alignBubble(0);
        // Step 1's arrow sits sideMargin from the screen's left edge, made relative to the bubble.
        tipBubble.setArrowUp(AppSettings.sideMargin - leftMargin);
        tipBubble.show();

        // Cleared right after step 1 appears, as in the main tour.
        SharedPreferences.Editor editor = getSettingsPrefs().edit();
        editor.putBoolean("Activity_group_isFirstRun", false);
        editor.apply();
    }

    /**
     * Two-step tour whose bubbles both start a third of the way across and point up at the screen
     * centre.
     */
    public void showReportTips() {

        // Display tips bubbles.
        if (tipBubble != null) {
            tipBubble.hide();
        }

        dimView.setVisibility(View.VISIBLE);

        final Button btnFinish = new Button(getActivity());
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipBubble = null;
                dimView.setVisibility(View.GONE);
            }
        });

        final Button btnStep1 = new Button(getActivity());
        btnStep1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                tipBubble = new TipBubble(
                        getActivity(),
                        getActivity().getString(R.string.tiptext_reportstep2),
                        "2/2",
                        btnFinish,
                        btnFinish
                );

                overlayLayout.addView(tipBubble, RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

                tipBubble.setPadding(AppSettings.sideMargin, AppSettings.padding,
                        AppSettings.sideMargin, 0);
                int leftMargin = alignBubble(AppSettings.screenWidth / 3);
                tipBubble.setArrowUp(AppSettings.screenWidth / 2 - leftMargin);
                tipBubble.show();
            }
        });

        tipBubble = new TipBubble(
                getActivity(),
                getActivity().getString(R.string.tiptext_reportstep1),
                "1/2",
                btnStep1,
                btnFinish
        );

        overlayLayout.addView(tipBubble, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        // A top padding of screenHeight minus two-thirds of it is about one third. Example: 1920 -
        // 1280 = 640 with integer division.
        tipBubble.setPadding(AppSettings.sideMargin,
                AppSettings.screenHeight - AppSettings.screenHeight * 2 / 3,
                AppSettings.sideMargin, 0);
        int leftMargin = alignBubble(AppSettings.screenWidth / 3);
        tipBubble.setArrowUp(AppSettings.screenWidth / 2 - leftMargin);
        tipBubble.show();

        // Note that onCreate's isFirstRun check does not read this flag.
        SharedPreferences.Editor editor = getSettingsPrefs().edit();
        editor.putBoolean("Activity_reportPeriod_2_isFirstRun", false);
        editor.apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main3);
        Utils.setupWindow(this, false);

        boolean isFirstRun = false;

        // Restores the wallet page's hidden-items setting saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            Activity_wallet.showHidden = savedInstanceState.getBoolean("hidden", false);
        }

        overlayLayout = (RelativeLayout) findViewById(R.id.rl_overlay_layout);
        final LinearLayout pagerContainer = (LinearLayout) findViewById(R.id.ll_pager_container);
        menuLayout = (LinearLayout) findViewById(R.id.ll_menu);
        propertyButton = (Button) findViewById(R.id.btn_property);
        walletButton = (Button) findViewById(R.id.btn_wallets);
        groupButton = (Button) findViewById(R.id.btn_group);
        reportButton = (Button) findViewById(R.id.btn_report);
        dimView = (ImageView) findViewById(R.id.dim);

        // Each flag defaults to true, so a fresh install reads all three as true.
        boolean isMainFirstRun = getSettingsPrefs().getBoolean("Activity_main_isFirstRun", true);
        boolean isGroupFirstRun = getSettingsPrefs().getBoolean("Activity_group_isFirstRun", true);
        boolean isPropertyFirstRun = getSettingsPrefs().getBoolean("Activity_property_isFirstRun", true);

        // First run means none of the main, group or property tours has been shown yet.
        isFirstRun = isMainFirstRun && isGroupFirstRun && isPropertyFirstRun;

        // Runs only on a first run, when AppSettings asks for it and no columns are loaded yet,
        // either null or empty.
        if (isFirstRun && AppSettings.needsMigration &&
                (AppSettings.columns == null || AppSettings.columns.size() == 0)) {

            // One-time data migration on first run.
            DataMigrator dataMigrator = new DataMigrator();
            dataMigrator.prepare(this);
            CacheRefresher.refresh(this);

            dataMigrator.copyColumns(this, AppSettings.columns);
            // The list returned here is what transferData receives below, so loading has to come
            // after copyColumns and before the transfer.
            List<Currency> currencies = ColumnLoader.load(this);
            dataMigrator.checkIntegrity(this);
            dataMigrator.start(this);
            GroupLoader.load(this);
            dataMigrator.transferData(this, AppSettings.columns, currencies, AppSettings.defaultGroup);
            OperationSaver.save(this);

            DataInitializer.init(this);
        }

        // The sync offer opens at most once. It is skipped until the main tour has run, and when
        // Utils.isSyncAvailable() already reports true.
        boolean isSyncOffered = getSettingsPrefs().getBoolean("SETT_SYNCH_START_SHOWED", false);
        if (!isMainFirstRun && !isSyncOffered && !Utils.isSyncAvailable()) {
            Intent intent = new Intent(getActivity(), Activity_syncStart.class);
            startActivityForResult(intent, 0);
            // The flag is written right after launching, so closing the offer without a choice
            // still prevents a repeat.
            SharedPreferences.Editor editor = getSettingsPrefs().edit();
            editor.putBoolean("SETT_SYNCH_START_SHOWED", true);
            editor.apply();
        }

        // The pager is built in code, so it needs a view id for its fragments to be attached and
        // restored.
        viewPager = new ViewPager(this);
        // Reuses the id saved in onSaveInstanceState, so fragments restored after recreation find
        // the same container.
        int pagerId = savedInstanceState != null ? savedInstanceState.getInt("pagerId", 0) : 0;
        // Picks random ids from 1 to 1000000 until one is nonzero and not used by any view in the
        // layout.
        while (pagerId == 0 || findViewById(pagerId) != null) {
            pagerId = new Random().nextInt(1000000) + 1;
        }
        viewPager.setId(pagerId);

        viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager()));

        // Called before the listener is set, so onPageSelected does not run for this initial jump.
        // The updateTabButtons call near the end of onCreate handles the highlight instead.
        selectPage(currentPage, false);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Covers swipes. Tab clicks set currentPage themselves before scrolling.
                currentPage = position;
                updateTabButtons();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Clears anything already in the container before adding the new pager at full size.
        pagerContainer.removeAllViews();
        pagerContainer.addView(viewPager, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        propertyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The explicit updateTabButtons call also covers a tap on the page already shown,
                // where setCurrentItem does not fire onPageSelected. A real change can refresh the
                // tabs twice.
                currentPage = propertyPage;
                selectPage(currentPage, true);
                updateTabButtons();
            }
        });

        walletButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Literal 1 is the wallet page.
                currentPage = 1;
                selectPage(currentPage, true);
                updateTabButtons();
            }
        });

        groupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage = groupPage;
                selectPage(currentPage, true);
                updateTabButtons();
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage = reportPage;
                selectPage(currentPage, true);
                updateTabButtons();
            }
        });

        dimView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the dim area asks the current bubble to dismiss. It does not hide the
                // dim view itself.
                if (tipBubble != null)
                    tipBubble.dismiss();
            }
        });

        // Minimum height of the bottom menu layout.
        int desiredHeight = AppSettings.gap + AppSettings.bottomSpacing;

        // Stores the first start time only when all three tour flags are still true.
        if (isFirstRun) {
            // Save first run time to settings.
            SharedPreferences.Editor editor = getSettingsPrefs().edit();
            editor.putLong("SETT_FIRSTSTART_APP", new Date().getTime());
            editor.apply();
        }

        // Setup the arrow menu on bottom menubar.
        if (!isFirstRun) {
            // Posted so it runs after menuLayout has been laid out and getHeight returns its
            // measured size rather than 0. On a first run no ArrowMenu is built in this pass.
            menuLayout.post(new Runnable() {
                @SuppressWarnings("deprecation")
                @Override
                public void run() {
                    LinearLayout l = (LinearLayout) findViewById(R.id.ll_main);
                    logMessage("ll_menu.getHeight(): " + Activity_main3.menuLayout.getHeight());
                    arrowMenu = new ArrowMenu(getActivity(), l, menuLayout, pagerContainer, 0, 0, 0, menuLayout.getHeight(), false);
                }
            });
        }

        // Autosave when enabled and there was no autosave within the last day.
        if (AppSettings.autoSaveEnabled) {
            // 0 is the default when no autosave time has been stored.
            long autosaveTime = getSettingsPrefs().getLong("SETT_LAST_AUTOSAVE", 0);
            boolean needAutosave = false;
            // A missing or nonpositive timestamp always triggers an autosave.
            if (autosaveTime < 1) {
                needAutosave = true;
            } else {
                Date lastAutosaveDate = new Date(autosaveTime);
                Long timeDiff = new Date().getTime() - lastAutosaveDate.getTime();
                // 86400000 ms is 24 * 60 * 60 * 1000, one day. A negative difference, where the
                // clock is behind the stored time, also triggers a save. Example: a save 23 hours
                // ago gives 82800000 and no autosave.
                needAutosave = timeDiff < 0 || timeDiff >= 86400000L;
            }
            // The new time is stored as soon as the autosave starts, whatever its result.
            if (needAutosave) {
                new AutoSaver().start(getActivity());

                // Record autosave happening.
                SharedPreferences.Editor editor = getSettingsPrefs().edit();
                editor.remove("SETT_LAST_AUTOSAVE");
                editor.putLong("SETT_LAST_AUTOSAVE", new Date().getTime());
                editor.apply();
            }
        }

        // The warning toast is shown on every create while the stored flag stays true.
        if (Utils.isSyncAvailable()) {
            boolean showSyncDenied = getSettingsPrefs().getBoolean("SETT_SYNCH_ACCESS_DENIDED", false);
            if (showSyncDenied) {
                Toast toast = Toast.makeText(this, R.string.sync_cant_get_access_to_storage, Toast.LENGTH_LONG);
                toast.show();
            }
        }

        // desiredHeight is gap plus bottomSpacing, set as the bar's minimum height.
        menuLayout.setMinimumHeight(desiredHeight);
        attachMenu(this);

        // Runs after all views and listeners exist, since it may start a first-run tour that uses
        // overlayLayout, dimView and menuLayout.
        updateTabButtons();

        Utils.refreshBadges(getActivity());

        // The listener reads the syncPrompt field at click time, so it is fine that the field is
        // assigned only after this button exists.
        Button btnCloseSyncPrompt = new Button(this);
        btnCloseSyncPrompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                syncPrompt.show(1);
            }
        });
        syncPrompt = new SyncPrompt(this, btnCloseSyncPrompt);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared pending action along with this activity, and releases the arrow menu
        // and sync prompt if they were created.
        AppSettings.pendingAction = null;
        if (arrowMenu != null)
            arrowMenu.release();
        if (syncPrompt != null)
            syncPrompt.release(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the pause time when none is recorded, and clears it when a value is already set.
        AppSettings.pausedAt = AppSettings.pausedAt != null ? null : System.currentTimeMillis();
        if (arrowMenu != null)
            arrowMenu.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(getClass(), " -> onResume()");

        // Screen preparation and the tab refresh run even when the early lock return below is
        // taken.
        Utils.prepareScreen(this);
        updateTabButtons();

        // When Utils.isLocked reports true, the method returns before pausedAt is cleared and the
        // arrow menu is resumed.
        if (Utils.isLocked(this)) return;

        AppSettings.pausedAt = null;

        if (arrowMenu != null)
            arrowMenu.resume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate. The current page is also stored under "mode".
        outState.putBoolean("hidden", Activity_wallet.showHidden);
        outState.putInt("mode", currentPage);
        // pagerId is saved so onCreate can give the new pager the same id.
        if (viewPager != null)
            outState.putInt("pagerId", viewPager.getId());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log(getClass(), " -> onStop()");
    }

    /**
     * Stateful adapter that creates fragments through createFragment and mirrors their lifetime in
     * the fragments map: recorded in getItem, removed in destroyItem.
     */
    public class MainPagerAdapter extends FragmentStatePagerAdapter {

        public MainPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // Records the fragment before returning it, so getFragment finds it as soon as the
            // pager has asked for the page.
            android.support.v4.app.Fragment fragment = createFragment(position);
            putFragment(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // Four pages, one per position 0 to 3 that createFragment handles.
            return 4;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The superclass call runs before the map entry is dropped, so destroying a page
            // leaves no stale lookup.
            super.destroyItem(container, position, object);
            removeFragment(position);
        }
    }
}
