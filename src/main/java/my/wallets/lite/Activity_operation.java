/*
 * Shows operations either for one purse or, when the intent carries no positive "id" extra, for
 * all purses, as a ViewPager with one scrollable page per currency wallet under a horizontal strip
 * of wallet tabs. Every onResume saves the pages' scroll offsets, clears them and calls
 * refreshContent: it runs applyFilters, groups the result per tab into TreeMaps keyed by local
 * midnight, and has fillWalletPage draw each page in screen-sized chunks with a load-more button.
 * Filter state lives in fields set by the search box and by onActivityResult, and it survives
 * recreation through onSaveInstanceState and onCreate. While sync is enabled, a timer started in
 * onResume polls every 5 seconds and repaints the tabs; onPause and onDestroy stop it. Posted and
 * delayed callbacks check isVisible before they touch views.
 */
package my.wallets.lite;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import my.wallets.lite.view.ScrollViewMW;

import unnamed.Logger;
import unnamed.AppSettings;
import unnamed.Utils;
import unnamed.BannerHelper;
import unnamed.ColumnLoader;
import unnamed.GroupLoader;
import unnamed.CacheRefresher;
import unnamed.DataInitializer;
import unnamed.Currency;
import unnamed.Group;
import unnamed.GroupIconHelper;
import unnamed.Operation;
import unnamed.Purse;
import unnamed.ReviewRequest;
import unnamed.TransferPair;
import unnamed.PurseIconHelper;
import unnamed.ArrowMenu;
import unnamed.CurrencyHelper;
import unnamed.GroupRepository;
import unnamed.OperationFilter;
import unnamed.PurseDao;
import unnamed.SynchChecker;
import unnamed.TransferRepository;
import unnamed.PageFragment;
import unnamed.AdBanner;
import unnamed.UpdateNotifier;
import unnamed.TipBubble;
import unnamed.OperationRow;
import unnamed.DateHeaderView;
import unnamed.WalletTab;
import unnamed.TransferRow;
import unnamed.ProgressHelper;

/**
 * Screen with the operations list split into currency wallet pages.
 */

public class Activity_operation extends AppCompatActivity {

    /* Filter temporary values */
    private String filterText;
    /**
     * Date filter mode chosen on the filter screen; it is only kept, saved and sent back to that
     * screen, because applyFilters filters by date using filterDateFrom and filterDateTo alone.
     */
    private Integer filterDofMode; // Filter by date mode
    /**
     * Start of an inclusive date range: onActivityResult keeps both ends or neither, swaps them so
     * the start is not after the end, and sets the times to 00:00:00 and 23:59:59.
     */
    private Date filterDateFrom;
    private Date filterDateTo;
    /**
     * Lower end of the cost range; onActivityResult keeps both ends or neither and swaps them so
     * From is not greater than To, while applyFilters filters as soon as either end is non-null.
     */
    private Double filterCostFrom;
    private Double filterCostTo;
    /**
     * Group filter; id 0 marks the "unknown" group that onActivityResult builds itself, and
     * onSaveInstanceState stores only positive ids, so that case is not restored after recreation.
     */
    private Group filterGroup;

    final private int MODE_NONE = 0;
    final private int MODE_ALL = 1;
    final private int MODE_GROUPED = 2;
    final private int MODE_SPLIT = 3;

    /**
     * Pixel width given to every wallet tab and to the add tab; refreshContent recomputes it, and
     * scrollTabsToSelected multiplies it by the pager index to find a tab's x offset in the strip.
     */
    int tabWidth = AppSettings.unitSize; // tab width in pixels
    /**
     * Set true in onStart and false only in onDestroy; every posted or delayed runnable returns
     * early when it is false, so no view is touched after destruction.
     */
    private boolean isVisible;
    /**
     * Purse id read from the intent extra "id"; any value below 1, including the default 0,
     * selects the all-purses view and adds no purse filter.
     */
    private int purseId;

    /* Wallets tab bar buttons */
    private SparseArray<WalletTab> walletButtons;
    /**
     * Pages in the order of the tab list built by refreshContent; WalletPagerAdapter takes its
     * page count from this list and hands out pages by index.
     */
    private List<ScrollView> pageViews;
    /**
     * The same pages keyed by wallet id, used to find the page behind a tab and to capture scroll
     * offsets in onResume.
     */
    private SparseArray<ScrollViewMW> scrollViewsByWallet;
    /**
     * Strip that holds one WalletTab per wallet followed by the add tab; its children are counted
     * to turn a tab into a pager index.
     */
    private LinearLayout walletTabsLayout;
    /**
     * Horizontal scroller around the tab strip; setTabsVisible slides it in and out, and its
     * postDelayed serves as a general UI-thread delay.
     */
    private HorizontalScrollView dateScrollView;
    /**
     * Scroll offsets captured in onResume, ordered by ascending wallet id; refreshContent reuses
     * them only when their count equals the number of tabs and otherwise resets them to zeros.
     */
    private int[] savedScrollYPositions; // Saved scroll positions
    /**
     * One entry per page index giving how many screen-sized chunks to draw; the default is 1, each
     * load-more click adds 1, and the list is saved under "position".
     */
    private List<Integer> scrollPositions;

    /**
     * Closes the screen; the hardware Back key also goes through this button when no tutorial
     * bubble is open.
     */
    private Button backButton;

    /**
     * Opens the filter screen; the filter summary card performs a click on it, so both paths send
     * the same extras.
     */
    private Button filterButton;
    /* Paging */
    private ViewPager viewPager;
    /**
     * Search box; refreshWithDelay copies its text into filterText, which applyFilters then
     * matches.
     */
    private EditText searchEditText;
    private TextView purseTitleText;
    private Timer searchTimer;
    private LinearLayout pagerContainer;
    private UpdateNotifier adLoader;
    /**
     * Ad units made by addNativeAd; refreshContent loads each one, and onPause, onResume and
     * onDestroy forward to every entry.
     */
    private List<AdBanner> nativeAds;
    /**
     * Per page index, the date-group row after which fillWalletPage inserts an ad unit; onCreate
     * reads it from saved state and onSaveInstanceState writes it back.
     */
    private int[] nativeAdPositions; // Ad units positions
    /**
     * Menu built in onCreate only when the tutorial is not shown; tutorial steps 3 and 4 use its
     * menu height, treating a null menu as height 0.
     */
    private ArrowMenu adBanner;

    /**
     * Spinner overlay; showLoading makes it visible and starts the rotation, and hideLoading hides
     * it again.
     */
    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    /**
     * Load-more clicks return at once while this is non-null; the second-stage load-more callback
     * sets it back to null.
     */
    private Timer reloadTimer;

    /**
     * Rebuilt by refreshContent from the shown currencies; keys -1 and 0 are added with empty
     * lists when the unknown and excluded tabs exist.
     */
    private SparseArray<List<Integer>> categoryChildIds; // key - category, value - list of child currency wallets
    /**
     * Each category id also maps to itself, so an operation booked on the category wallet itself
     * is totaled under that category in the date headers.
     */
    private SparseIntArray parentIdMap; // key - child, value - parent currency wallet id

    /* Selected wallet id */
    private int selectedWalletId = -2;
    /**
     * Created the first time showHelper runs; shown while the add-wallet screen opens and hidden
     * after reloads, after a load-more and in onStop.
     */
    private ProgressHelper helperController;

    /**
     * Non-null only while sync polling runs; startSyncCheck does nothing when it is already set,
     * and stopSyncCheck cancels it and sets it to null.
     */
    private Timer syncCheckTimer; // Timer to check sync status

    /**
     * Tutorial bubble currently on screen; while it is non-null, Back dismisses it instead of
     * leaving the screen.
     */
    private TipBubble hintBubble;
    /**
     * Dimming image behind the tutorial; a tap on it dismisses the current bubble, and the close
     * step removes it from the root layout.
     */
    private ImageView overlayImage;
    private RelativeLayout rootLayout;
    /**
     * Y of the last move event that onPageTouch accepted; DOWN, UP and CANCEL reset it to null,
     * and the first move of a gesture sets it again.
     */
    private Float touchStartY;

    /**
     * Provider handed to every operation and transfer row; updateVisibleItems passes it again when
     * it refreshes rows that are on screen.
     */
    private PurseIconHelper settingsProvider;
    private GroupIconHelper iconProvider;

    private GroupRepository currencyRepository;
    /**
     * Creates the repository on first use and returns that same instance on later calls, so each
     * rendering pass uses one shared repository.
     */
    private GroupRepository getCurrencyRepository(){
        this.currencyRepository = this.currencyRepository != null ? this.currencyRepository : new GroupRepository();
        return this.currencyRepository;
    }

    /**
     * Sends the message to Logger with this class's simple name and an arrow in front, so
     * lifecycle entries can be told apart by screen.
     */
    private void logEvent(String text){
        Logger.log(this.getClass(), this.getClass().getSimpleName() + " -> " + text);
    }

    /**
     * Only wires up views, listeners, restored filters and the tutorial; the list itself is built
     * in onResume, which Android calls after onCreate every time the screen comes to the front.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; the call raises an error once
        // content has been set.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set the view
        setContentView(R.layout.activity_operation);

        Utils.setRatingFlag(this, false);
        // Default icon providers
        this.iconProvider = new GroupIconHelper();
        this.settingsProvider = new PurseIconHelper();

        // Restore instance state
        if (savedInstanceState != null) {
            // The default -2 means nothing is chosen yet, which lets refreshContent make its first
            // tab the selection; -1 and 0 name the unknown and excluded category tabs.
            this.selectedWalletId = savedInstanceState.getInt("CurrencyWallet", -2);
            this.scrollPositions = savedInstanceState.getIntegerArrayList("position");
            this.filterText = savedInstanceState.getString("filter_text", null);
            // Date filter
            if (savedInstanceState.containsKey("filter_dof_mode")) {
                this.filterDofMode = savedInstanceState.getInt("filter_dof_mode");
            }
            // Each key is checked first because getInt, getLong and getDouble return 0 for a
            // missing key, and 0 would otherwise become a real filter value.
            if (savedInstanceState.containsKey("filter_dof_1")) {
                long d1Ms = savedInstanceState.getLong("filter_dof_1");
                this.filterDateFrom = new Date(d1Ms);
            }
            if (savedInstanceState.containsKey("filter_dof_2")) {
                long d2Ms = savedInstanceState.getLong("filter_dof_2");
                this.filterDateTo = new Date(d2Ms);
            }
            // Cost filter
            if (savedInstanceState.containsKey("filter_cost_1")) {
                this.filterCostFrom = savedInstanceState.getDouble("filter_cost_1");
            }
            if (savedInstanceState.containsKey("filter_cost_2")) {
                this.filterCostTo = savedInstanceState.getDouble("filter_cost_2");
            }
            // Operation group filter
            if(savedInstanceState.containsKey("filter_group")){
                // Only positive group ids are ever saved, so this lookup never restores the
                // "unknown" group with id 0.
                this.filterGroup = GroupRepository.findGroup(savedInstanceState.getInt("filter_group"), AppSettings.groups);
            }
            if (savedInstanceState.containsKey("a_ad_native_pos")) {
                // Saved ad positions let a recreated screen put ad units at the same rows as
                // before.
                nativeAdPositions = savedInstanceState.getIntArray("a_ad_native_pos");
            }
        }
        // fillWalletPage, onSaveInstanceState and refreshContent index and grow this list without
        // null checks, so it is made an empty list when nothing was restored.
        this.scrollPositions = this.scrollPositions == null ? new ArrayList<Integer>() : this.scrollPositions;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                // When the extra is absent this yields 0, the all-purses view; the catch only
                // prints the stack trace and keeps the value the field already had.
                this.purseId = extras.getInt("id", 0);
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }

        /* Linear layout to hold wallets scroller */
        this.walletTabsLayout = (LinearLayout) this.findViewById(R.id.llay_operation_wallets);
        this.rootLayout = (RelativeLayout) this.findViewById(R.id.root_layout);
        this.dateScrollView = (HorizontalScrollView) this.findViewById(R.id.hsv_operation_wallets_date);
        this.pagerContainer = (LinearLayout) this.findViewById(R.id.llay_operation_fragment);
        this.loadingLayout = (LinearLayout) this.findViewById(R.id.llay_loading);
        this.loadingImage = (ImageView) this.findViewById(R.id.img_loading);
        LinearLayout toolbar = (LinearLayout) this.findViewById(R.id.tbr_operations);
        // Toolbar elements
        LinearLayout title = (LinearLayout) this.findViewById(R.id.llay_operation_header);
        this.purseTitleText = (TextView) this.findViewById(R.id.txt_toolbar_title);
        this.searchEditText = (EditText) this.findViewById(R.id.edt_search_query);
        Button clearSearchButton = (Button) this.findViewById(R.id.btn_clear_search);
        Button addTransferButton = (Button) this.findViewById(R.id.btn_operation_add_transfer);
        Button addOperationButton = (Button) this.findViewById(R.id.btn_operation_add_operation);
        this.filterButton = (Button) this.findViewById(R.id.btn_toolbar_filter);
        this.backButton = (Button) this.findViewById(R.id.btn_back);
        LinearLayout actionBar = (LinearLayout) this.findViewById(R.id.llay_toolbar_edit);
        LinearLayout adArea = (LinearLayout) this.findViewById(R.id.fab_add_ad_area);
        this.overlayImage = (ImageView) this.findViewById(R.id.overlay_img);

        // onKeyDown sends Back here through performClick when no tutorial bubble is open, so a
        // plain finish is the single exit path.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_operation.this.finish();
            }
        });

        addTransferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the all-purses view no purse matches purseId, so the transfer screen gets no
                // source purse and only a wallet when a real one is selected.
                Purse purse = PurseDao.findPurse(purseId, AppSettings.purses);
                Intent it = new Intent(Activity_operation.this, Activity_addTransfer.class);
                if (purse != null) {
                    it.putExtra("purse_from_id", purse.getId());
                }
                // Only a positive id names a real wallet; -1 and 0 are category tabs and -2 means
                // nothing is selected, so none of those is sent.
                if (Activity_operation.this.selectedWalletId > 0) {
                    it.putExtra("currency_wallet_from_id", Activity_operation.this.selectedWalletId);
                }
                startActivityForResult(it, 0);
            }
        });

        addOperationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Purse purse = PurseDao.findPurse(purseId, AppSettings.purses);
                Integer currentPurseId = purse != null ? purse.getId() : null;
                // Without a purse, the purse is looked up through the selected wallet; for
                // example, with purseId 0 and wallet 12 selected, the purse id of wallet 12 is
                // sent.
                if ((currentPurseId == null || currentPurseId < 1) && Activity_operation.this.selectedWalletId > 0) {
                    // Find purse by currency wallet
                    List<Currency> currencies = ColumnLoader.loadCurrencies(Activity_operation.this);
                    Currency wallet = CurrencyHelper.findCurrency(Activity_operation.this.selectedWalletId, currencies);
                    if (wallet != null) {
                        currentPurseId = wallet.getPurseId();
                    }
                }

                Intent it = new Intent(Activity_operation.this, Activity_addOperation.class);
                // The unknown category -1 is passed on as a wallet id, while 0 (excluded) and -2
                // (nothing selected) are left out.
                if (Activity_operation.this.selectedWalletId > 0 || Activity_operation.this.selectedWalletId == -1) {
                    it.putExtra("currency_wallet_id", Activity_operation.this.selectedWalletId);
                }
                if (currentPurseId != null && currentPurseId > 0) {
                    it.putExtra("purse_id", currentPurseId);
                }
                startActivityForResult(it, 0);
            }
        });

        this.filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity_filterOperation filterOperation = new Activity_filterOperation();
                Intent it = new Intent(Activity_operation.this, Activity_filterOperation.class);
                // Date and cost values are sent only as complete pairs, the same form in which
                // onActivityResult stores them.
                if (Activity_operation.this.filterDofMode != null) {
                    it.putExtra("DOF_MODE", Activity_operation.this.filterDofMode);
                }
                if (Activity_operation.this.filterDateFrom != null && Activity_operation.this.filterDateTo != null) {
                    it.putExtra("DOF_1", Activity_operation.this.filterDateFrom.getTime());
                    it.putExtra("DOF_2", Activity_operation.this.filterDateTo.getTime());
                }

                if (Activity_operation.this.filterCostFrom != null && Activity_operation.this.filterCostTo != null) {
                    it.putExtra("COST_FROM", Activity_operation.this.filterCostFrom);
                    it.putExtra("COST_TO", Activity_operation.this.filterCostTo);
                }
                // Only positive group ids are sent, so the "unknown" group (id 0) is not
                // preselected when the filter screen opens again.
                if(Activity_operation.this.filterGroup != null && Activity_operation.this.filterGroup.getId() > 0){
                    it.putExtra("GROUP_ID", Activity_operation.this.filterGroup.getId());
                }

                startActivityForResult(it, 0);
            }
        });

        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filter by text
                String searchQuery = Activity_operation.this.searchEditText.getText() != null ? Activity_operation.this.searchEditText.getText().toString() : null;

                // filterText changes only inside refreshWithDelay, so these checks compare the
                // typed text with the query that was last applied.
                boolean doRefresh = false;
                // Refresh only on text query change
                if ((searchQuery == null || searchQuery.length() == 0) && Activity_operation.this.filterText != null && Activity_operation.this.filterText.length() > 0) {
                    // Text query was removed
                    doRefresh = true;
                }
                // Example: filterText "Food" and query "food" meet none of the three checks, so
                // nothing reloads; "foods" meets the third one and schedules a reload.
                if (searchQuery != null && searchQuery.length() > 0 && (Activity_operation.this.filterText == null || Activity_operation.this.filterText.length() == 0)) {
                    // New text query
                    doRefresh = true;
                }
                // The third check compares ignoring case, so a change in letter case alone never
                // reloads, matching the case-insensitive search in applyFilters.
                if (searchQuery != null && Activity_operation.this.filterText != null && !Activity_operation.this.filterText.equalsIgnoreCase(searchQuery)) {
                    // Existing text query changed
                    doRefresh = true;
                }

                // refreshWithDelay stores the current text in filterText at once, and the posted
                // reload reads filterText when it runs, so it uses whatever was typed up to that
                // moment.
                if (doRefresh) {
                    // Reload content with a delay so that further key presses are included
                    Activity_operation.this.refreshWithDelay(2000);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Listener for Done button on keyboard
        this.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so the three key-event tests form one alternative: a
                // hardware Enter press counts only on its ACTION_DOWN, and a null event is
                // accepted only for the Search and Done actions.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event != null
                        && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                    // Execute text search
                    Activity_operation.this.refreshWithDelay(25);
                    // Hide Keyboard
                    Activity_operation.this.hideKeyboard();

                    // Returning true consumes the action, so the keyboard's default Enter handling
                    // does not run as well.
                    return true;
                }
                return false;
            }
        });

        // Clear search query
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the text watcher, which schedules its own 2000 ms reload
                // when a query was active; the 25 ms refresh below also reloads with the empty
                // query.
                Activity_operation.this.searchEditText.setText("");
                Activity_operation.this.searchEditText.requestFocus();

                // Show keyboard
                InputMethodManager imm = (InputMethodManager) Activity_operation.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // getSystemService may return null here; the keyboard is then simply not shown.
                if (imm != null) {
                    imm.showSoftInput(Activity_operation.this.searchEditText, InputMethodManager.SHOW_IMPLICIT);
                }
                Activity_operation.this.refreshWithDelay(25);
            }
        });

        // Click on purse name - open info purse activity
        this.purseTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it does not stay open over the purse info
                // screen.
                Activity_operation.this.hideKeyboard();
                // With no currencies the tap does nothing, and refreshContent also leaves out the
                // down-arrow icon in that case, so the title does not look tappable.
                List<Currency> currencies = ColumnLoader.loadCurrencies(Activity_operation.this);
                if (!CurrencyHelper.hasCurrencies(currencies)) {
                    return;
                }
                Intent it = new Intent(Activity_operation.this, Activity_infoPurse.class);
                // Purse and wallet ids are sent only when positive, the same rules the
                // add-transfer button uses.
                if (Activity_operation.this.purseId > 0) {
                    it.putExtra("purse_id", Activity_operation.this.purseId);
                }
                if (Activity_operation.this.selectedWalletId > 0) {
                    it.putExtra("currency_wallet_id", Activity_operation.this.selectedWalletId);
                }
                startActivityForResult(it, 0);
            }
        });

        /* Tutorial events */
        this.overlayImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Dismissing moves the tutorial to the step bound to the bubble's button; the Back
                // key triggers the same dismiss.
                if(Activity_operation.this.hintBubble != null){
                    Activity_operation.this.hintBubble.dismiss();
                }
            }
        });

        // Show tutorial for first run
        SharedPreferences sp = Activity_operation.this.getSharedPreferences("MY_WALLET_SETTINGS", MODE_PRIVATE);
        // The flag defaults to true, so the first run shows the tutorial, and showTutorial clears
        // the flag; a single launch shows either the tutorial or the rating dialog, never both.
        boolean isFirstRun = sp.getBoolean("Activity_operation_isFirstRun", true);
        if(isFirstRun){
            this.showTutorial(sp);
        } else {
            this.showRatingDialog();
        }

        // Banner style
        new BannerHelper().attach(Activity_operation.this, title);
        new BannerHelper().attach(Activity_operation.this, this.walletTabsLayout);

        // Uniform fonts
        Utils.setTextSizeSp(this.searchEditText, 16);
        Utils.setTextSizeSp(this.purseTitleText, 18);

        // Show menu button
        if(!isFirstRun){
            // Created with the current padding of the action bar; on the first run it is skipped,
            // and showTutorial then treats its menu height as 0.
            this.adBanner = new ArrowMenu(this, adArea, toolbar, actionBar, actionBar.getPaddingLeft(), actionBar.getPaddingTop(), actionBar.getPaddingRight(), actionBar.getPaddingBottom(), false);
        }

    }

    /**
     * Builds a card listing the active date, cost and group filters plus per-currency totals of
     * the operations in map, and returns null when none of those filters is set; a text search
     * alone never produces a card.
     */
    private LinearLayout createFilterInfoLayout(SortedMap<Long, List<Operation>> map, List<Currency> currencies){

        // The outer test passes on any single bound, but the date and cost rows below need both
        // ends, so isFilterExists decides whether the card is returned.
        if(this.filterCostFrom != null || this.filterCostTo != null
                || this.filterDateFrom != null || this.filterDateTo != null
                || this.filterGroup != null){
            List<Operation> operations = new ArrayList<>();
            // Flattens every day list of the map into one list for computeTotals; null day lists
            // are skipped.
            for(Long dateMs : map.keySet()){
                List<Operation> rows = map.get(dateMs);
                if(rows != null){
                    operations.addAll(rows);
                }
            }
            DateFormat df = Utils.getDateFormat(this);
            LinearLayout resultLayout = new LinearLayout(this);
            resultLayout.setOrientation(LinearLayout.VERTICAL);
            resultLayout.setBackgroundResource(R.drawable.backgrnd_header_selected);
            resultLayout.setPadding(AppSettings.paddingLarge, AppSettings.paddingLarge, AppSettings.paddingLarge, AppSettings.paddingMedium);
            resultLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

            // Screen header
            resultLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the card clicks the toolbar filter button, which opens the filter
                    // screen filled with the current values.
                    Activity_operation.this.filterButton.performClick();
                }
            });

            // Screen header - background
            FrameLayout layout = new FrameLayout(this);
            // Filter frame background
            LinearLayout bannerLest = new LinearLayout(this);
            bannerLest.setOrientation(LinearLayout.HORIZONTAL);
            // The banner layer sits faded under the text inside a FrameLayout, so the text stays
            // readable on top of the banner styling.
            bannerLest.setAlpha(0.1f);
            // Start banner helper
            new BannerHelper().attach(this, bannerLest);

            // Text
            TextView infoText = new TextView(this);
            layout.addView(bannerLest, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layout.addView(infoText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            resultLayout.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            infoText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            infoText.setTextColor(this.getResources().getColor(R.color.color_text_medium));
            infoText.setText(this.getString(R.string.stxt_filter_results));

            infoText.setPadding(AppSettings.paddingSmall, AppSettings.paddingLarge, AppSettings.paddingSmall, AppSettings.paddingLarge);
            Utils.setTextSizeSp(infoText, 14);

            boolean isFilterExists = false; // Filter exists flag

            // Dates print with the user's date format, for example "(01.02.2020) - (29.02.2020)"
            // in a day.month.year format.
            if(this.filterDateFrom != null && this.filterDateTo != null){
                // Filter date info
                TextView tv = new TextView(this);
                tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                tv.setText("(" + df.format(this.filterDateFrom) + ") - (" + df.format(this.filterDateTo) + ")");
                tv.setTextColor(this.getResources().getColor(R.color.color_text_light));
                tv.setPadding(AppSettings.paddingSmall, 0, AppSettings.paddingSmall, 0);
                resultLayout.addView(tv);
                Utils.setTextSizeSp(tv, 14);
                isFilterExists = true;
            }

            if(this.filterCostFrom != null && this.filterCostTo != null){
                // Filter cost info
                TextView tv = new TextView(this);
                tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                tv.setText("(" + AppSettings.decimalFormat.format(filterCostFrom) + ") - (" + AppSettings.decimalFormat.format(filterCostTo) + ")");
                tv.setTextColor(this.getResources().getColor(R.color.color_text_light));
                tv.setPadding(AppSettings.paddingSmall, 0, AppSettings.paddingSmall, 0);
                resultLayout.addView(tv);
                Utils.setTextSizeSp(tv, 14);
                isFilterExists = true;
            }

            if(this.filterGroup != null){
                // Filter group info
                GroupIconHelper.GroupIcon icon = this.iconProvider.getIcon(this.filterGroup.getIconKey());
                // Row holding the group icon and name; when iconProvider finds no icon for the
                // key, the image view stays empty but still takes its padding.
                LinearLayout filterGroupLayout = new LinearLayout(this);
                filterGroupLayout.setOrientation(LinearLayout.HORIZONTAL);
                filterGroupLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                filterGroupLayout.setPadding(AppSettings.paddingSmall, 0, AppSettings.paddingSmall, 0);

                ImageView iconImage = new ImageView(this);
                if(icon != null){
                    iconImage.setImageResource(icon.getResourceId());
                }
                iconImage.setPadding(0, 0, AppSettings.paddingMedium, 0);

                TextView tv = new TextView(this);
                tv.setText(this.filterGroup.getName());
                tv.setTextColor(this.getResources().getColor(R.color.color_text_light));

                filterGroupLayout.addView(iconImage);
                filterGroupLayout.addView(tv);
                resultLayout.addView(filterGroupLayout);
                Utils.setTextSizeSp(tv, 14);
                isFilterExists = true;
            }

            // Calculate totals
            CurrencyHelper ch = new CurrencyHelper();
            // Totals are keyed by currency id; each key is looked up again in currencies to show
            // the name beside the sum.
            SparseArray<Double> totals = ch.computeTotals(currencies, operations);
            // With no totals, no totals header is added and the card shows only the filter rows.
            if(totals != null && totals.size() > 0) {
                // Screen header
                FrameLayout frameLayout = new FrameLayout(this);
                frameLayout.setPadding(0, AppSettings.paddingMedium, 0, 0);
                // Totals frame background
                LinearLayout totalsBanner = new LinearLayout(this);
                totalsBanner.setOrientation(LinearLayout.HORIZONTAL);
                totalsBanner.setAlpha(0.1f);
                // Start banner helper
                new BannerHelper().attach(this, totalsBanner);

                // Text
                TextView totalsText = new TextView(this);
                frameLayout.addView(totalsBanner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                frameLayout.addView(totalsText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                resultLayout.addView(frameLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                totalsText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                totalsText.setTextColor(this.getResources().getColor(R.color.color_text_medium));
                totalsText.setText(this.getString(R.string.stxt_currency_totals));

                totalsText.setPadding(AppSettings.paddingSmall, AppSettings.paddingLarge, AppSettings.paddingSmall, AppSettings.paddingLarge);
                Utils.setTextSizeSp(totalsText, 14);

                for(int i = 0; i < totals.size(); i++) {
                    int key = totals.keyAt(i);
                    Currency currency = CurrencyHelper.findCurrency(key, currencies);
                    Double total = totals.get(key);
                    // A missing sum is shown as 0 rather than skipped, so every key returned by
                    // computeTotals gets a row.
                    total = total == null ? 0 : total;

                    LinearLayout rowLayout = new LinearLayout(this);
                    rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                    rowLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    rowLayout.setPadding(AppSettings.paddingSmall, 0, AppSettings.paddingSmall, 0);

                    // Total value formatted
                    TextView value = new TextView(this);
                    value.setText(AppSettings.decimalFormat.format(total));
                    value.setGravity(Gravity.RIGHT);
                    value.setTextColor(this.getResources().getColor(R.color.color_text_medium));

                    TextView wallet = new TextView(this);
                    wallet.setText(currency != null ? currency.getName() : null);
                    wallet.setGravity(Gravity.RIGHT);
                    wallet.setTextColor(this.getResources().getColor(R.color.color_text_light));

                    rowLayout.addView(value, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The name column has a fixed width of 44 column units, so values of different
                    // lengths line up to the left of the names in every row.
                    rowLayout.addView(wallet, AppSettings.columnWidthUnit * 44, ViewGroup.LayoutParams.WRAP_CONTENT);

                    resultLayout.addView(rowLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    Utils.setTextSizeSp(value, 14);
                    Utils.setTextSizeSp(wallet, 14);
                }
                // Update totals text size
                Utils.setTextSizeSp(totalsText, 14);
            }
            // Material margins
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The side margins apply once the card is added to a LinearLayout, as both callers do.
            lp.setMargins(AppSettings.paddingMedium, 0, AppSettings.paddingMedium, 0);
            resultLayout.setLayoutParams(lp);
            // Example: only filterCostFrom set, with no group, passes the outer test, but no row
            // is added and null is returned, so callers show no card.
            return isFilterExists ? resultLayout : null;
        } else {
            return null;
        }
    }

    /**
     * Appends date groups from tmap to dateTab, newest day first, starting at group index pos and
     * stopping after count screens' worth; when groups remain, it adds a load-more button that
     * calls this method again from the next group, and when a later chunk reaches the end of the
     * list, it appends the filter card.
     */
    private void fillWalletPage(final int walletListPosition, final LinearLayout dateTab, final SortedMap<Long, List<Operation>> tmap, Integer pos, Integer count, final ScrollViewMW page, final List<Currency> rawCurrencies, final List<Currency> currencies){

        /* Remove any "Load new" buttons from current tab */
        for(int j = dateTab.getChildCount() - 1; j >= 0; j--){
            // Scanning from the end removes the last Button, the previous chunk's load-more
            // button, and break stops after one so no other button is touched.
            if(dateTab.getChildAt(j) != null && dateTab.getChildAt(j) instanceof Button){
                dateTab.removeViewAt(j);
                break;
            }
        }
        // Window height = number of rows to display
        Integer pageCount = count == null || count < 1 ? 1 : count;
        // If the display reports no height, five toolbar heights are used so rowsPerPage stays
        // positive.
        int windowHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        if(windowHeight <= 0){
            windowHeight = 5 * AppSettings.toolbarHeight;
        }
        // Date groups per screen: with a 1920 px display and itemSpacing plus dividerHeight of 120
        // px this gives 16, and count 2 then allows 32 groups.
        int rowsPerPage = windowHeight / (AppSettings.itemSpacing + AppSettings.dividerHeight);
        int leftPadding = AppSettings.paddingMedium;
        int topPadding = AppSettings.columnWidthUnit + AppSettings.offsetBase;
        int rightPadding = AppSettings.paddingMedium;
        int bottomPadding = AppSettings.bottomPadding;

        boolean isEndOfList = true;
        // tmap has one key per day, so this limit counts date groups, not operations.
        int itemsLimit = tmap.size();

        int maxItems = rowsPerPage * pageCount;

        // newPos rises before each check, so newPos - pos equals the groups already added; with
        // pos 0 and maxItems 15, rows 0 to 14 are drawn and the loop stops with newPos 15, the
        // next row to draw.
        int newPos = pos - 1; // Used to calculate required list position
        int row = pos; // initial row (date group) to start
        // Set right after an ad unit is added so the next date group drops its top padding.
        boolean isAdAdded = false;

        // Group operations by date
        Long[] rowSet = ((TreeMap<Long, List<Operation>>) tmap).descendingKeySet().toArray(new Long[tmap.size()]);
        // When the list ends exactly at maxItems groups, row reaches itemsLimit before the limit
        // test fires, so isEndOfList stays true and no button appears.
        while (row < itemsLimit) {

            newPos++;
            if (newPos - pos >= maxItems) {
                // Limit items display
                isEndOfList = false;
                break;
            } else {
                /* Fill date - values layout */
                LinearLayout fl_date = new LinearLayout(this);
                fl_date.setOrientation(LinearLayout.VERTICAL);
                fl_date.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
                // Tag 0 marks a date holder and tag 1 a row container; updateVisibleItems uses
                // these tags to find rows, so other children must not carry these tags.
                fl_date.setTag(0);

                /* Layout list of transactions for each day date */
                LinearLayout llay_day_operations = new LinearLayout(this);
                llay_day_operations.setOrientation(LinearLayout.VERTICAL);
                llay_day_operations.setBackgroundResource(R.drawable.backgrnd_day_operations);
                llay_day_operations.setTag(1);

                /* Fill date title - sum of all values */
                DateHeaderView dhv_date = new DateHeaderView(this, new Date(rowSet[row]));
                // rowSet holds descending midnight keys, so the header shows the day each group
                // belongs to.
                fl_date.addView(dhv_date, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // date_transactions is the list stored in tmap, so the sort below reorders it in
                // place and later chunks see the sorted list.
                List<Operation> date_transactions = tmap.get(rowSet[row]);

                // Reverse order of transaction inside each date
                Collections.sort(date_transactions, new Comparator<Operation>() {
                    @Override
                    public int compare(Operation o1, Operation o2) {
                        // Newest first within the day; refreshContent filled each day list in
                        // ascending time, so this reverses it.
                        Long d1 = o1.getDate();
                        Long d2 = o2.getDate();
                        return Long.valueOf(d2).compareTo(d1);
                    }
                });

                // Counts the operations of this day; it is the bound of the row loop below.
                final int currenciesNum = date_transactions.size();
                /* Sum of operation costs per wallet category */
                SparseArray<Double> walletTotals = new SparseArray<>();
                // Every category starts at 0; totals that stay 0 are skipped when the header is
                // built, so this only fixes which keys exist.
                for (int j = 0; j < this.categoryChildIds.size(); j++) {
                    // Keep order of category ids
                    walletTotals.put(this.categoryChildIds.keyAt(j), 0D); // init
                }

                Operation tr_item = null;
                // Set after a two-sided transfer row so the next operation, the transfer's other
                // side, is totaled but not drawn twice.
                boolean isPrevSplitActivity = false; // flag to set true if previous operation is split, so current should be skipped
                for (int indexTrans = 0; indexTrans < currenciesNum; indexTrans++){

                    tr_item = date_transactions.get(indexTrans);

                    // Operations that are null, have no cost, or have an id below 1 are neither
                    // totaled nor drawn.
                    if (tr_item == null || tr_item.getCost() == null || tr_item.getId() < 1){
                        continue;
                    }

                    boolean addNewGroupMember = false;
                    if(tr_item.getCurrencyWalletId() != null){
                        // Find parent
                        Integer walletId = tr_item.getCurrencyWalletId();
                        // Example: wallet 7 in category 3 with costs 10 and -4 on one day leaves 6
                        // under key 3 in walletTotals.
                        if(this.parentIdMap.indexOfKey(walletId) > -1) {
                            Integer key = this.parentIdMap.get(walletId);
                            Double groupTotal = walletTotals.indexOfKey(key) >= 0 ? walletTotals.get(key) : 0D;
                            groupTotal = groupTotal == null ? 0 : groupTotal;
                            if(tr_item.getCost() != null){
                                groupTotal += tr_item.getCost();
                            }
                            walletTotals.put(key, groupTotal);
                            addNewGroupMember = true;
                        }
                    }

                    // Operations with no wallet, or with a wallet outside parentIdMap, add to the
                    // default key -1.
                    if(!addNewGroupMember){
                        // Default group
                        Double groupTotal =  walletTotals.indexOfKey(-1) >= 0 && walletTotals.get(-1) != null ? walletTotals.get(-1) : 0D;
                        if(tr_item.getCost() != null){
                            groupTotal += tr_item.getCost();
                        }
                        walletTotals.put(-1, groupTotal);

                    }

                    // The skip comes after totaling, so both sides of a transfer still count in
                    // the day's header sums.
                    if(isPrevSplitActivity) {
                        isPrevSplitActivity = false;
                        continue;
                    }

                    /* Translation detection */
                    Group group = null;
                    if(tr_item.getGroupId() != null){
                        group = GroupRepository.findGroup(tr_item.getGroupId(), AppSettings.groups);
                        // Transfer handling runs only for operations whose group the repository
                        // accepts; all others fall through to an ordinary row.
                        if(this.getCurrencyRepository().isGroupEnabled(group)) {
                            // Find Transfer by source operation id
                            final TransferPair pair = TransferRepository.findPair(tr_item.getId(), AppSettings.transfers);
                            /* Transfer processing */
                            if (pair != null && pair.getSourceOperationId() != null && pair.getTargetOperationId() != null) {
                                // Process transfer
                                Operation tr_item2 = null;
                                // After sorting, the other side of a transfer is drawn together
                                // only when it comes right after this operation.
                                if(date_transactions.size() > indexTrans + 1){
                                    // Next operation may be the other side of the transfer
                                    tr_item2 = date_transactions.get(indexTrans + 1);
                                }
                                TransferRow tro = null;
                                // The next operation counts as the other side when its id matches
                                // either id of the pair, so the pair is found whichever side
                                // sorted first.
                                if (tr_item2 != null && (pair.getTargetOperationId().equals(tr_item2.getId()) || pair.getSourceOperationId().equals(tr_item2.getId()))) {
                                    // Build row with two fields
                                    tro = new TransferRow(this, tr_item, tr_item2, this.settingsProvider, currencies);
                                    // Both sides are drawn in this row, so the next operation must
                                    // be skipped.
                                    isPrevSplitActivity = true;
                                } else {
                                    // Build row with one field
                                    tro = new TransferRow(this, tr_item, pair, this.settingsProvider, currencies);
                                }

                                // The row goes into the day container whose tag is 1, where
                                // updateVisibleItems and the sync check look for rows.
                                llay_day_operations.addView(tro);

                                tro.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent it = new Intent(Activity_operation.this, Activity_editTransfer.class);
                                        // The edit screen gets the pair's translation id, not the
                                        // operation id, so either side opens the same transfer.
                                        it.putExtra("translation_id", pair.getTranslationId());
                                        startActivityForResult(it, 0);

                                    }
                                });

                                tro.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View v) {
                                        // A long press performs the same action as a tap on the
                                        // row.
                                        v.performClick();
                                        return false;
                                    }
                                });

                                // Skips the ordinary row code below, so a transfer never also
                                // appears as a plain operation.
                                continue;
                            }
                        }
                    }

                    /* Transaction usual operation processing */
                    OperationRow tro = null;
                    // Default processing
                    tro = new OperationRow(this, tr_item, group, this.settingsProvider, this.iconProvider, this.purseId < 1, currencies);

                    /* Click listener */
                    final Operation tr_item_tmp = tr_item;
                    // The listener captures tr_item_tmp because tr_item changes on every pass of
                    // the loop.
                    tro.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(Activity_operation.this, Activity_editOperation.class);
                            // The edit screen gets the operation id and is started for a result,
                            // so on return onActivityResult and then onResume run.
                            it.putExtra("id", tr_item_tmp.getId());

                            startActivityForResult(it, 0);

                        }
                    });

                    tro.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            v.performClick();
                            return false;
                        }
                    });
                    llay_day_operations.addView(tro);
                }

                /* Build and set current date headline */

                if (((this.filterText == null || this.filterText.length() == 0)  && this.filterCostFrom == null && this.filterCostTo == null && this.filterGroup == null)) {
                    // Sums appear in the header only when no text, cost or group filter is set; a
                    // date filter alone still shows them.
                    Map<String, Double> walletMap = new HashMap<>();
                    for(int j = 0; j < walletTotals.size(); j++) {
                        Integer id = walletTotals.keyAt(j);
                        Double value = walletTotals.get(id) != null ? walletTotals.get(id) : 0D;
                        // Zero totals are skipped, so categories with no net movement that day do
                        // not appear in the header.
                        if(Utils.isZeroAmount(value)){
                            // Skip currency total for empty values
                            continue;
                        }
                        String name = "";
                        // Names come from rawCurrencies; an unknown id or a missing name gives the
                        // empty string as key.
                        Currency currency = CurrencyHelper.findCurrency(id, rawCurrencies);
                        if(currency != null){
                            name = currency.getName() != null ? currency.getName() : "";
                        }
                        walletMap.put(name, value);
                    }

                    dhv_date.setCash(walletMap);
                }

                // Add rows
                fl_date.addView(llay_day_operations);
                // Skip top padding for first column
                if(dateTab.getChildCount() > 0){
                    // Only the first group keeps its initial top padding; later groups get
                    // topSpacing instead.
                    fl_date.setPadding(AppSettings.paddingMedium, AppSettings.topSpacing, AppSettings.paddingMedium, AppSettings.bottomPadding);
                }

                // A group right after an ad unit gets no top padding at all, which overrides the
                // spacing set above.
                if(isAdAdded){
                    // No top padding right after an ad unit
                    fl_date.setPadding(fl_date.getPaddingLeft(), 0, fl_date.getPaddingRight(), fl_date.getPaddingBottom());
                    isAdAdded = false;
                }

                dateTab.addView(fl_date, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Show ad unit
                if(nativeAdPositions != null && nativeAdPositions.length > walletListPosition) {
                    // The ad goes after the group whose row equals the stored position, or after
                    // the last group when the position lies beyond it: with position 20 and 12
                    // groups, row 11 is the last one and 20 > 11, so the ad follows it.
                    if (nativeAdPositions[walletListPosition] == row || (nativeAdPositions[walletListPosition] > row && row == itemsLimit - 1)) {
                        // Show ad unit
                        addNativeAd(dateTab);
                        isAdAdded = true;
                    }
                }
            }
            row++;
        }

        // An empty page still gets one ad unit when positions exist for this page index.
        if(nativeAdPositions != null && nativeAdPositions.length > walletListPosition && itemsLimit == 0) {
            // Show ad unit
            addNativeAd(dateTab);
        }

        /* Create "Load more..." button */
        Button btnLoadNew = null;
        // The button stores where drawing stopped; each press draws one more chunk and adds 1 to
        // this page's count in scrollPositions.
        if(!isEndOfList) {
            btnLoadNew = new Button(this);
            btnLoadNew.setText(Utils.getStringRes(this, R.string.stxt_load_more));
            // The text color comes from the banner styling, the same styling the tab strip and
            // header use.
            btnLoadNew.setTextColor(new BannerHelper().getTextColor(this));
            btnLoadNew.setCompoundDrawablesWithIntrinsicBounds(0,0,0, R.drawable.ic_load_more);
            btnLoadNew.setBackgroundColor(Color.TRANSPARENT);

            //'btnLoadNew' will load new results into 'dateTab' layout
            final int finalNewPos = newPos;

            btnLoadNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A press is ignored while reloadTimer is non-null.
                    if(Activity_operation.this.reloadTimer != null){
                        return;
                    }
                    Activity_operation.this.showLoading();
                    // Drawing runs on the main thread, so posting it 30 ms later lets the spinner
                    // appear first.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // The screen may have been destroyed during the delay; isVisible then
                            // stops the work.
                            if(!Activity_operation.this.isVisible){
                                return;
                            }

                            Activity_operation.this.hideLoading();
                            Activity_operation.this.hideHelper();

                            // Keep positions array size to be not smaller than required index
                            while (Activity_operation.this.scrollPositions.size() <= walletListPosition) {
                                Activity_operation.this.scrollPositions.add(1);
                            }
                            Integer currentCount = Activity_operation.this.scrollPositions.get(walletListPosition);
                            // The higher count lets a full rebuild in onResume draw the same
                            // number of chunks in one pass; after two presses the value is 3.
                            Activity_operation.this.scrollPositions.set(walletListPosition, currentCount + 1);
                            final List<Currency> currencies = ColumnLoader.loadCurrencies(Activity_operation.this);
                            // Count 1 draws exactly one more chunk from finalNewPos into the same
                            // dateTab, and that call removes this button first.
                            Activity_operation.this.fillWalletPage(walletListPosition, dateTab, tmap, finalNewPos, 1, page, rawCurrencies, currencies);

                            // Half a second later the new chunk's load-more button, if any, is
                            // looked up in the page and handed to it.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    if(!Activity_operation.this.isVisible){
                                        return;
                                    }

                                    // Reset flag
                                    Activity_operation.this.reloadTimer = null;
                                    // page is final and captured, so this test decides whether the
                                    // button search runs at all.
                                    if(page == null){
                                        return;
                                    }
                                    for (int i = 0; i < page.getChildCount(); i++) {
                                        if (page.getChildAt(i) != null && page.getChildAt(i) instanceof LinearLayout) {
                                            /* Try to find 'fl_dates_trans' layout template */
                                            LinearLayout fl_dates_trans = (LinearLayout) page.getChildAt(i);
                                            for(int j = 0; j < fl_dates_trans.getChildCount(); j++){
                                                // Only the first Button found is taken, which is the
                                                // button just appended at the end of the chunk.
                                                if(fl_dates_trans.getChildAt(j) != null && fl_dates_trans.getChildAt(j) instanceof Button){
                                                    Button btn = (Button) fl_dates_trans.getChildAt(j);
                                                    page.setBtnLoadNew(btn);
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }, 500);
                        }
                    }, 30);

                }
            });
            // The button goes last in dateTab, which is where the next call's removal loop finds
            // it.
            btnLoadNew.setPadding(0, AppSettings.topSpacing, 0, AppSettings.paddingMedium);

            dateTab.addView(btnLoadNew, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            Utils.setTextSizeSp(btnLoadNew, 14);
        } else if(pos > 0){
            // Show filter results
            LinearLayout filterLayout = this.createFilterInfoLayout(tmap, rawCurrencies);
            // Reached only on a later chunk (pos > 0) that finished the list; the first chunk's
            // card is added at the top by refreshContent.
            if(filterLayout != null) {
                dateTab.addView(filterLayout); // Display filter values
            }
        }

        // null is passed when no button was made, so the page stops referring to the button that
        // was just removed.
        if(page != null){
            page.setBtnLoadNew(btnLoadNew);
        }

    }

    /** Tutorial hints, shown on first run and on the menu key */
    private void showTutorial(SharedPreferences sp){
        // Bubbles are built in reverse order: each step's button opens the next step and
        // closeButton ends the tour, so only step 1/4 is shown directly here.
        Bitmap arrowImg = BitmapFactory.decodeResource(getResources(), R.drawable.ic_hint_arrow);

        // Half the arrow's width plus small padding; it is subtracted from each target x so the
        // arrow is centered on that x.
        final Integer arrowWidth = arrowImg.getWidth() / 2 + AppSettings.paddingSmall;

        if(hintBubble != null){
            // A bubble left from an earlier run, for example when Menu replays the tour, is hidden
            // before a new one is shown.
            hintBubble.hide();
        }

        final int marginLeft = 0;
        // The overlay is shown under the bubbles so taps outside them reach its dismiss listener.
        this.overlayImage.setVisibility(View.VISIBLE);

        final Button closeButton = new Button(this);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Clearing hintBubble lets Back leave the screen again; the overlay is removed
                // from the root layout as well as hidden.
                hintBubble = null;
                overlayImage.setVisibility(View.GONE);
                rootLayout.removeView(overlayImage);
            }
        });

        final Button part4 = new Button(this);
        part4.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Last step: both buttons are closeButton, so either one ends the tour.
                hintBubble = new TipBubble(Activity_operation.this, getResources().getString(R.string.hint_options), "4/4", closeButton, closeButton);
                rootLayout.addView(hintBubble, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int menuHeight = (Activity_operation.this.adBanner != null ? Activity_operation.this.adBanner.getMenuHeight() : 0) + AppSettings.unitSize;
                int paddingBottom = menuHeight;
                // Places the bubble above the bottom menu; with a 1920 px screen, unitSize 120,
                // paddingMedium 16 and no menu, paddingBottom is 120 and top is 1920-600-16-120 =
                // 1184, never below 0.
                int top = AppSettings.screenHeight - (AppSettings.unitSize * 5) - AppSettings.paddingMedium - paddingBottom;
                top = top > 0 ? top : 0;
                // A bubble not anchored above is moved down one more unit.
                top += hintBubble.isAnchoredAbove() ? 0 : AppSettings.unitSize;
                hintBubble.setPadding(AppSettings.paddingSmall, top, AppSettings.paddingSmall, paddingBottom);
                // The arrow points down at a quarter of the screen width; step 3 uses three
                // quarters.
                hintBubble.setArrowDown(AppSettings.screenWidth / 4 - arrowWidth - marginLeft);
                hintBubble.show();
            }
        });

        final Button part3 = new Button(this);
        part3.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                hintBubble = new TipBubble(Activity_operation.this, getResources().getString(R.string.hint_add_transfer), "3/4", part4, closeButton);
                rootLayout.addView(hintBubble, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int menuHeight = (Activity_operation.this.adBanner != null ? Activity_operation.this.adBanner.getMenuHeight() : 0) + AppSettings.unitSize;
                int paddingBottom = menuHeight;
                // Same placement rule as step 4, so steps 3 and 4 appear at the same height.
                int top = AppSettings.screenHeight - (AppSettings.unitSize * 5) - AppSettings.paddingMedium - paddingBottom;
                top = top > 0 ? top : 0;
                top += hintBubble.isAnchoredAbove() ? 0 : AppSettings.unitSize;
                hintBubble.setPadding(AppSettings.paddingSmall, top, AppSettings.paddingSmall, paddingBottom);
                hintBubble.setArrowDown(AppSettings.screenWidth * 3 / 4 - arrowWidth - marginLeft);
                hintBubble.show();
            }
        });

        final Button part2 = new Button(this);
        part2.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                hintBubble = new TipBubble(Activity_operation.this, getResources().getString(R.string.hint_add_operation), "2/4", part3, closeButton);
                rootLayout.addView(hintBubble, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Below the toolbar plus one unit, pointing up at a quarter of the width.
                hintBubble.setPadding(AppSettings.paddingSmall, AppSettings.toolbarHeight + AppSettings.unitSize, AppSettings.paddingSmall, 0);
                hintBubble.setArrowUp(AppSettings.screenWidth / 4 - arrowWidth - marginLeft);
                hintBubble.show();
                // Makes sure the tab strip is shown while this step is on screen.
                setTabsVisible(true);
            }
        });

        hintBubble = new TipBubble(this, this.getString(R.string.stxt_filter_results), "1/4", part2, closeButton);
        rootLayout.addView(hintBubble, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hintBubble.setPadding(AppSettings.paddingSmall, AppSettings.unitSize, AppSettings.paddingSmall, 0);
        // The first bubble's arrow points up near the right edge, one unit plus the arrow margin
        // in from it.
        hintBubble.setArrowUp(AppSettings.screenWidth - AppSettings.unitSize - AppSettings.arrowMargin - marginLeft);
        hintBubble.show();

        // sp is null when the Menu key replays the tour, so a replay never writes the first-run
        // flag.
        if (sp != null) {
            // Save value
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("Activity_operation_isFirstRun", false);
            // apply() writes in the background, so the UI thread does not wait for the disk.
            editor.apply();
        }
    }

    /**
     * Builds one AdBanner view 120 dp high at the end of dateTab and keeps the AdBanner so
     * refreshContent can load it and the lifecycle methods can pause, resume and destroy it;
     * nothing is added when createView returns null.
     */
    private void addNativeAd(LinearLayout dateTab){
        // Add ad unit
        AdBanner ad = new AdBanner(Activity_operation.this);
        RelativeLayout adUnit = ad.createView();
        if(adUnit == null){
            return;
        }
        int pxHeight = (int) Utils.dpToPx(120, this);
        // The list is created the first time an ad is added, so every other user checks it for
        // null.
        nativeAds = nativeAds == null ? new ArrayList<AdBanner>() : nativeAds;
        if(!nativeAds.contains(ad)) {
            nativeAds.add(ad);
        }
        dateTab.addView(adUnit, ViewGroup.LayoutParams.MATCH_PARENT, pxHeight);
    }

    /**
     * Tags store the tab state: 0 unselected, 1 selected, 2 unselected and not synchronized, 3
     * selected and not synchronized; updateWalletTabStates sets 2 or 3, and this method keeps that
     * state only while sync is enabled.
     */
    private void setWalletTabSelected(WalletTab v, boolean isSelected){
        Integer state;

        // Only a tag already at 2 or 3 keeps the not-synchronized look here; every other tab goes
        // to 0 or 1.
        if(Utils.isSyncEnabled() && v.getTag() != null && (v.getTag().equals(2) || v.getTag().equals(3))) {
            // Synchronization is enabled and wallet is not synchronized
            if(isSelected){
                v.setBackgroundResource(R.drawable.wallet_tab_selected_inactive_synch);
                state = 3;
            } else {
                v.setBackgroundResource(R.drawable.wallet_tab_unselected_inactive_synch);
                state = 2;
            }
        } else {
            if(isSelected){
                v.setBackgroundResource(R.drawable.wallet_tab_selected);
                state = 1;
            } else {
                v.setBackgroundResource(R.drawable.wallet_tab_unselected);
                state = 0;
            }
        }

        // The tag is always rewritten, so tab click listeners can read 1 or 3 as "already
        // selected".
        v.setTag(state);
    }

    /**
     * Rebuilds tabs, pages, pager, title and ads from the operation list held in AppSettings; it
     * runs from onResume and from reloadDelayed on the main thread and replaces all earlier views.
     */
    private void refreshContent(final List<Currency> currencies){

        // Show loading layout
        this.showLoading();
        // The strip is forced visible, because a rebuild resets scroll positions and the strip may
        // have been slid away.
        setTabsVisible(true);

        Utils.isLocked(this);

        // Old pages and tabs are removed before the lists that index them are rebuilt, so nothing
        // refers to detached views.
        this.pagerContainer.removeAllViews();
        this.walletTabsLayout.removeAllViews();

        /* Operation processing */
        this.pageViews = new ArrayList<>();
        this.scrollViewsByWallet = new SparseArray<>();

        GroupLoader.load(this);
        CacheRefresher.refresh(this);

        List<Operation> tlist;
        if(this.purseId < 1){
            // In the all-purses view the global list is used directly; applyFilters may return it
            // unchanged, so the in-place sort below can reorder the global list.
            tlist = AppSettings.operations;
        } else {
            // Filter operations by purse
            tlist = OperationFilter.getOperationsForPurse(this.purseId, AppSettings.operations);
        }

        List<Currency> filteredCurrencies;
        if(this.purseId >= 1){
            // With a purse, only that purse's currencies become tabs.
            filteredCurrencies = CurrencyHelper.filterByPurse(this.purseId, currencies);
        } else {
            // Show all wallets
            filteredCurrencies = currencies;
        }
        // A null result becomes an empty list so the size and loop calls below always work.
        filteredCurrencies = filteredCurrencies == null ? new ArrayList<Currency>() : filteredCurrencies;

        this.categoryChildIds = CurrencyHelper.groupChildIds(filteredCurrencies);
        // Hash map to define category for each wallet
        this.parentIdMap = new SparseIntArray();

        // Example: category 3 with children [7, 8] gives the entries 7→3, 8→3 and 3→3.
        for(int i = 0; i < categoryChildIds.size(); i++){
            // Add wallet categories ids to hash map
            Integer categoryId = categoryChildIds.keyAt(i);
            List<Integer> childIds = categoryChildIds.get(categoryId);
            for(Integer id : childIds){
                this.parentIdMap.put(id, categoryId);
            }
            // Add category id itself
            this.parentIdMap.put(categoryId, categoryId);
        }

        // The resolved list decides which tabs exist and in which order tabs and pages appear.
        List<Currency> currencyListFiltered = CurrencyHelper.resolveCurrencies(this, this.purseId, filteredCurrencies, tlist);
        currencyListFiltered = currencyListFiltered == null ? new ArrayList<Currency>() : currencyListFiltered;
        // Specify default categories
        final Currency unknownGroup = CurrencyHelper.findCurrency(-1, currencyListFiltered); // default group
        // Ids -1 and 0 are fixed category tabs: -1 collects operations of unknown or non-excluded
        // wallets, 0 the excluded ones.
        final Currency excludedGroup = CurrencyHelper.findCurrency(0, currencyListFiltered); // group limit for excluded currencies

        if(unknownGroup != null){
            // Empty child lists are enough because the grouping loop below filters only tabs with
            // ids above 0 by child membership.
            this.categoryChildIds.put(-1, new ArrayList<Integer>());
        }
        if(excludedGroup != null){
            // Show excluded tab always
            this.categoryChildIds.put(0, new ArrayList<Integer>());
        }

        // The same SparseArray is reused and cleared, so nothing still holds tabs from an earlier
        // pass.
        this.walletButtons = this.walletButtons != null ? this.walletButtons : new SparseArray<WalletTab>();
        this.walletButtons.clear();

        // Check currency wallet - should exist and be visible, if not - reset
        if(this.selectedWalletId > 0) {
            // A selected wallet that no longer exists falls back to 0, not to the first tab, so
            // selectWallet later highlights the excluded tab when it exists.
            this.selectedWalletId = CurrencyHelper.findCurrency(this.selectedWalletId, currencyListFiltered) == null ? 0 : this.selectedWalletId;
        }
        // Create a tab for each currency wallet
        for (final Currency currency : currencyListFiltered) {

            // Currencies without an id get no tab and no click handling.
            if(currency == null || currency.getId() == null){
                continue;
            }
            // Each valid currency gets a tab; when selectedWalletId is still -2, the first tab
            // made here becomes the selection.
            final WalletTab tab = new WalletTab(Activity_operation.this, currency);
            // Open wallet or settings
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tab tagged 1 or 3 is already selected, so a second tap opens its settings
                    // instead of selecting it again.
                    if (tab.getTag() != null && tab.getTag() instanceof Integer && (tab.getTag().equals(1) || tab.getTag().equals(3))) {
                        // Already selected, open settings
                        Intent it = new Intent(Activity_operation.this, Activity_editCurrencyWallet.class);
                        it.putExtra("currency_wallet_id", currency.getId());
                        if (Activity_operation.this.purseId > 0) {
                            it.putExtra("purse_id", Activity_operation.this.purseId);
                        }
                        // Sorting only for the service category
                        if(currency.getId().equals(0)){
                            Activity_editCurrencyWallet ecw = new Activity_editCurrencyWallet();
                            // The excluded category (id 0) opens its settings in sorting-only
                            // mode.
                            it.putExtra("MODE_IS_SORTING_ONLY", true);
                        }

                        startActivity(it);

                    } else {
                        // Select
                        Activity_operation.this.selectWallet(currency.getId());
                        // Rows are refreshed once now and again 300 ms later, after the pager has
                        // moved to the page.
                        Activity_operation.this.scrollToPageDelayed(Activity_operation.this.scrollViewsByWallet.get(currency.getId()));
                        Activity_operation.this.dateScrollView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(!Activity_operation.this.isVisible){
                                    return;
                                }
                                Activity_operation.this.scrollToPageDelayed(Activity_operation.this.scrollViewsByWallet.get(currency.getId()));
                            }
                        }, 300);
                    }
                }
            });

            tab.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Open wallet settings
                    Intent it = new Intent(Activity_operation.this, Activity_editCurrencyWallet.class);
                    it.putExtra("currency_wallet_id", currency.getId());
                    if (Activity_operation.this.purseId > 0) {
                        it.putExtra("purse_id", Activity_operation.this.purseId);
                    }
                    // Sorting only for the service category
                    if(currency.getId().equals(0)){
                        Activity_editCurrencyWallet ecw = new Activity_editCurrencyWallet();
                        it.putExtra("MODE_IS_SORTING_ONLY", true);
                    }

                    startActivity(it);
                    // Returning false leaves the long press unconsumed, so the framework may still
                    // handle the touch.
                    return false;
                }
            });

            /* Add tab */
            this.walletButtons.put(currency.getId(), tab);
            // Specify default wallet to highlight
            this.selectedWalletId = this.selectedWalletId < -1 ? currency.getId() : this.selectedWalletId;

        }

        /* Add wallet */

        final WalletTab tab_add_plus = new WalletTab(Activity_operation.this, null);

        // Add wallet
        tab_add_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Add wallet
                Intent it = new Intent(Activity_operation.this, Activity_addCurrencyWallet.class);
                if (Activity_operation.this.purseId > 0) {
                    it.putExtra("purse_id", Activity_operation.this.purseId);
                }
                // The helper is shown before the add-wallet screen starts; reloads and onStop hide
                // it.
                Activity_operation.this.showHelper();
                startActivity(it);
            }
        });

        // Filter operations
        List<Operation> filteredOperations = this.applyFilters(tlist);

        // applyFilters may return null, so the sort runs only on a real list.
        if(filteredOperations != null) {
            Collections.sort(filteredOperations, new Comparator<Operation>() {
                @Override public int compare(Operation o1, Operation o2) {
                    // Ascending by time, so each day list is built oldest first; fillWalletPage
                    // sorts each day newest first later.
                    return Long.valueOf(o1.getDate()).compareTo(Long.valueOf(o2.getDate()));
                }
            });
        }

        SparseArray<SortedMap<Long,List<Operation>>> sectionData = new SparseArray<>();
        if(filteredOperations != null && filteredOperations.size() > 0) {

            final int walletsCount = this.walletButtons.size();
            // One Calendar is reused for every operation, so the date must be fully reset on each
            // pass.
            final Calendar calendar = Calendar.getInstance();

            /* Prepare list of operations for each wallet */
            for (int i = 0; i < walletsCount; i++) {

                // SparseArray gives keys in ascending order, so the tabs are visited by ascending
                // wallet id here.
                Integer categoryId = this.walletButtons.keyAt(i);
                List<Integer> childIds = this.categoryChildIds.get(categoryId);
                final int listItemCount = filteredOperations.size();

                for (int j = 0; j < listItemCount; j++) {

                    Operation operation = filteredOperations.get(j);
                    if(operation == null){
                        continue;
                    }
                    // Tab -1 takes every operation except those in excluded wallets, including
                    // operations that have no wallet.
                    if(categoryId.equals(-1)){
                        if(operation.getCurrencyWalletId() != null && CurrencyHelper.isCurrencyExcluded(operation.getCurrencyWalletId(), currencies)){
                            // Forbidden wallet
                            continue;
                        }
                    } else if(categoryId > 0) {
                        // Linear search for children currency wallets
                        boolean isFoundInList = false;
                        // Tabs with ids above 0 take only operations whose wallet is one of the
                        // category's children.
                        if(operation.getCurrencyWalletId() != null){
                            for(Integer filterId : childIds){
                                if(operation.getCurrencyWalletId().equals(filterId)){
                                    isFoundInList = true; break;
                                }
                            }
                        }
                        // Tab 0 passes neither test, so every filtered operation lands in it.
                        if(!isFoundInList){
                            // Forbidden wallet
                            continue;
                        }
                    }

                    // Convert timestamp to midnight timestamp
                    calendar.setTimeInMillis(operation.getDate());
                    // Local midnight; an operation at 14:35:12.500 is filed under 00:00:00.000 of
                    // the same day in the device time zone.
                    calendar.set(Calendar.HOUR_OF_DAY, 0);
                    calendar.set(Calendar.MINUTE, 0);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);

                    SortedMap<Long,List<Operation>> dateMap;
                    // One TreeMap per tab, made only when the tab gets its first operation;
                    // fillWalletPage relies on it being a TreeMap.
                    if (sectionData.indexOfKey(categoryId) >= 0) {
                        dateMap = sectionData.get(categoryId);
                    } else {
                        dateMap = new TreeMap<>();
                        sectionData.put(categoryId, dateMap);
                    }

                    // Operations of the same day share one list and keep the ascending order they
                    // came in.
                    if (dateMap.containsKey(calendar.getTimeInMillis())) {
                        dateMap.get(calendar.getTimeInMillis()).add(operation);
                    } else {
                        List<Operation> list = new ArrayList<>();
                        list.add(operation);
                        dateMap.put(calendar.getTimeInMillis(), list);
                    }
                }
            }
        }

        // A sixth of the screen is the minimum tab width; with a 1080 px screen that is 180 px.
        Integer tabWidthUnit = AppSettings.screenWidth / 6;
        if(AppSettings.screenWidth != null && AppSettings.screenWidth > 0){
            int screenWidth = AppSettings.screenWidth;
            // The add tab counts too: 1080 px and 3 wallets give 1080/4 = 270 px, while 8 wallets
            // give 120 px, which is raised to 180 and makes the strip scroll.
            tabWidth = screenWidth / (this.walletButtons.size() + 1);
        }
        // Set minimal tab width
        tabWidth = tabWidth < tabWidthUnit ? tabWidthUnit : tabWidth;

        // Scroll view indent
        int statusBarHeight = Utils.getStatusBarHeight(this);
        int navigationBarHeight = Utils.getNavigationBarHeight(this);
        // Screen height minus toolbar and status bar plus navigation bar, handed to each page.
        int indentY = AppSettings.screenHeight - AppSettings.toolbarHeight - statusBarHeight + navigationBarHeight;

        final int paddingH = AppSettings.itemSpacing;
        final int paddingV = AppSettings.paddingSmall;

        /* Load saved scroll positions */
        final SparseIntArray savedYPositions = new SparseIntArray();
        // Offsets come from onResume in ascending wallet-id order; example: ids [5, 2, 9] sort to
        // [2, 5, 9], so saved [100, 0, 40] maps 2→100, 5→0, 9→40.
        if(this.savedScrollYPositions != null && this.savedScrollYPositions.length == currencyListFiltered.size()){
            // Size of positions array should be equals to items size
            List<Integer> walletIndexes = new ArrayList<>();
            for(Currency currency : currencyListFiltered){
                walletIndexes.add(currency.getId());
            }
            // Sorting matches the order onResume used when it filled the array.
            Collections.sort(walletIndexes);
            for(int k = 0; k < walletIndexes.size(); k++){
                savedYPositions.put(walletIndexes.get(k), this.savedScrollYPositions[k]);
            }
        } else {
            // Initialize array
            this.savedScrollYPositions = new int[currencyListFiltered.size()];
        }

        // Populate wallets views
        for(int i = 0; i < currencyListFiltered.size(); i++) {

            // The page, tab and data for one wallet are tied together by this id.
            final Integer walletId = currencyListFiltered.get(i).getId();

            final ScrollViewMW page = new ScrollViewMW(Activity_operation.this);
            page.setScrollbarFadingEnabled(true);
            // The page stays invisible until the post below has applied the saved offset, so the
            // jump is not seen.
            page.setVisibility(View.INVISIBLE);

            page.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Returning false lets the scroll view still handle the touch after the tab
                    // strip logic has seen it.
                    Activity_operation.this.onPageTouch(event, v, page);

                    return false;
                }
            });

            // initialize must run before the scroll-change listener below is set.
            page.initialize();
            page.setClScrollChange(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Rows near the viewport are refreshed whenever the page reports a scroll
                    // change.
                    Activity_operation.this.refreshVisibleItems(page);
                }
            });

            // Tab - wallet associations
            this.scrollViewsByWallet.put(walletId, page);

            page.setIndent(indentY);
            // Wallets with no saved offset start at 0.
            Integer offsetY = savedYPositions.get(walletId, 0);

            final int savedOffset = offsetY;

            WalletTab tab = this.walletButtons.get(walletId);

            // Tabs enter the strip in page order, which lets selectWallet and scrollTabsToSelected
            // turn a pager index into a tab.
            this.walletTabsLayout.addView(tab, this.tabWidth, ViewGroup.LayoutParams.MATCH_PARENT);

            /* Add empty layout to each tab to fill with date - holders */
            LinearLayout fl_result_layout = null;
            // A new page normally has no child, so a fresh vertical layout is made; when one
            // exists, it is emptied and reused.
            for(int j = 0; j < page.getChildCount(); j++){
                if(page.getChildAt(j) != null && page.getChildAt(j) instanceof LinearLayout){
                    /* Try to find 'fl_dates_trans' layout template */
                    fl_result_layout = (LinearLayout) page.getChildAt(j);
                    fl_result_layout.removeAllViews();
                    break;
                }
            }
            if(fl_result_layout == null) {
                fl_result_layout = new LinearLayout(this);
                fl_result_layout.setOrientation(LinearLayout.VERTICAL);
                page.addView(fl_result_layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            // Top padding uses itemSpacing and bottom padding paddingSmall around the page's
            // contents.
            fl_result_layout.setPadding(0, paddingH, 0, paddingV);

            // A wallet without operations gets an empty TreeMap, so fillWalletPage still adds its
            // ad unit or nothing.
            SortedMap<Long,List<Operation>> tmp = sectionData.indexOfKey(walletId) >= 0 ? sectionData.get(walletId) : new TreeMap<Long,List<Operation>>();
            tmp = tmp == null ? new TreeMap<Long,List<Operation>>() : tmp;

            // The filter card sits on top of the first chunk; when a later chunk ends the list,
            // fillWalletPage appends another one at the bottom.
            LinearLayout fl_top = this.createFilterInfoLayout(tmp, filteredCurrencies);
            if(fl_top != null){
                fl_result_layout.addView(fl_top); // Display filter values
            }

            // Get loaded pages count for wallet
            int pos = this.scrollPositions.size() > i ? this.scrollPositions.get(i) : 1;
            // Operations
            fillWalletPage(i, fl_result_layout, tmp, 0, pos, page, filteredCurrencies, currencies);

            // pageViews grows in the same order as the tabs, which the pager adapter relies on.
            this.pageViews.add(page);

            // ScrollView clamps scrollTo to its content height, which is 0 before layout, so the
            // offset is applied again after layout in the post below.
            page.scrollTo(0, savedOffset); // scroll
            page.post(new Runnable() {

                @Override
                public void run() {
                    // Prepare view
                    if(!Activity_operation.this.isVisible){
                        return;
                    }
                    page.scrollTo(0, savedOffset);

                    page.setVisibility(View.VISIBLE);
                    // The spinner goes away 600 ms after each page has been laid out.
                    Activity_operation.this.hideLoadingDelayed(600);
                }
            });
        }

        // Add + button
        this.walletTabsLayout.addView(tab_add_plus, this.tabWidth, ViewGroup.LayoutParams.MATCH_PARENT);

        this.viewPager = new ViewPager(this);
        // A new random id keeps FragmentPagerAdapter from reusing fragments it tagged with an
        // earlier pager's id.
        this.viewPager.setId(new Random().nextInt(1000000));
        WalletPagerAdapter adapter = new WalletPagerAdapter(getSupportFragmentManager());

        this.viewPager.setAdapter(adapter);
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {

                // The page position is turned into a wallet id with keyAt, which orders by
                // ascending id.
                if(Activity_operation.this.walletButtons != null && Activity_operation.this.walletButtons.size() > position){
                    Integer key = Activity_operation.this.walletButtons.keyAt(position);
                    Activity_operation.this.selectedWalletId = key;
                }
                // scrollTabsToSelected then recomputes the selection from the pager index and
                // moves the strip.
                Activity_operation.this.scrollTabsToSelected();
                // Update page position
                Activity_operation.this.scrollToPageDelayed(Activity_operation.this.scrollViewsByWallet.get(Activity_operation.this.selectedWalletId));
            }

            @Override
            public void onPageScrollStateChanged(int state) {}

        });

        this.pagerContainer.addView(this.viewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Highlights the tab and moves the pager to the selected or default wallet; -2 is ignored.
        this.selectWallet(this.selectedWalletId);

        /* Set header rich text */

        String title = this.getString(R.string.stxt_all_purses);
        if(this.purseId > 0){
            Purse ptmp = PurseDao.findPurse(this.purseId, AppSettings.purses);
            // An unknown purse gives a null title, which becomes the empty string below.
            title = ptmp != null ? ptmp.getName() : null;
        }
        title = title == null ? "" : title;
        // The trailing space is the character the icon span replaces, so the arrow follows the
        // name.
        title += " ";
        this.purseTitleText.setText(title);

        if(CurrencyHelper.hasCurrencies(currencies)){

            SpannableStringBuilder builder = new SpannableStringBuilder(title);

            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_down);

            float dp = getResources().getDisplayMetrics().density;
            // Icon size in pixels, rounded: topSpacing 8 at density 2.5 gives 8*2.5+0.5 = 20.5, so
            // 20 px.
            int padding = (int) (AppSettings.topSpacing * dp + 0.5f);
            bmp = scaleBitmap(bmp, padding, padding);

            // The span covers only the final space added above.
            builder.setSpan(new ImageSpan(bmp, ImageSpan.ALIGN_BASELINE), builder.length() - 1, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            this.purseTitleText.setText(builder, (TextView.BufferType.SPANNABLE));
        }

        /* Load ads */

        if(this.nativeAds != null){
            // Every ad unit created while filling the pages is loaded once all pages exist.
            for(AdBanner ad : nativeAds){
                ad.load();
            }
        }

        // Update tabs view
        this.updateWalletTabStates();
        // Stop helper
        this.hideHelper();

        // After 100 ms each page refreshes its visible rows once it has been laid out.
        this.dateScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!Activity_operation.this.isVisible){
                    return;
                }
                for(int i = 0; i < Activity_operation.this.scrollViewsByWallet.size(); i++){
                    final Integer key = Activity_operation.this.scrollViewsByWallet.keyAt(i);
                    final ScrollViewMW page = Activity_operation.this.scrollViewsByWallet.get(key);
                    // Allow all views to be laid out
                    page.post(new Runnable() {
                        @Override
                        public void run() {

                            if(!Activity_operation.this.isVisible){
                                return;
                            }

                            Activity_operation.this.refreshVisibleItems(page);
                        }
                    });
                }
            }
        }, 100);

    }

    /**
     * Refreshes the given page's rows 100 ms later on the UI thread; a null page is ignored by
     * updateVisibleItems.
     */
    private void scrollToPageDelayed(final ScrollViewMW schid) {
        this.dateScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!Activity_operation.this.isVisible){
                    return;
                }
                Activity_operation.this.refreshVisibleItems(schid);
            }
        }, 100);
    }

    /**
     * Refreshes rows in date holders near the viewport, or in every holder when allChilds is true;
     * rows judged visible get the provider refresh, all others the plain refresh().
     */
    private void updateVisibleItems(ScrollViewMW schid, boolean allChilds){
        if(schid == null) {
            return;
        }

        // The band reaches two page heights beyond each edge, or 4000 px when the page has no
        // height yet; example: height 1000 and scrollY 3000 give limits 1000 and 6000.
        int delta = schid.getHeight() > 0 ? schid.getHeight() * 2 : 4000;
        int topLimit = schid.getScrollY() - delta;
        int bottomLimit = schid.getScrollY() + schid.getHeight() + delta;

        for (int i = 0; i < schid.getChildCount(); i++) {
            // Each page built by refreshContent holds one vertical LinearLayout, and this cast
            // expects exactly that.
            LinearLayout fl_dates_trans = (LinearLayout) schid.getChildAt(i);
            for (int j = 0; j < fl_dates_trans.getChildCount(); j++) {
                /* Update date holders only */
                if (fl_dates_trans.getChildAt(j) == null
                        || fl_dates_trans.getChildAt(j).getTag() == null
                        || (Integer) fl_dates_trans.getChildAt(j).getTag() != 0) {
                    // Only date holders tagged 0 are handled; filter cards, ads and buttons carry
                    // no such tag.
                    continue;
                }

                LinearLayout fl_single = (LinearLayout) fl_dates_trans.getChildAt(j);

                if(!allChilds) {
                    int top = fl_single.getTop();
                    int bottom = fl_single.getTop() + fl_single.getHeight();

                    boolean isTopEdge = top > topLimit && top < bottomLimit;
                    boolean isBottomEdge = bottom > topLimit && bottom < bottomLimit;
                    // A holder taller than the whole band is still refreshed, because its edges
                    // lie outside the band while it covers the viewport.
                    boolean isCoverEdge = top < topLimit && bottom > bottomLimit;

                    if(!isTopEdge && !isBottomEdge && !isCoverEdge){
                        // Skip - far from the visible area
                        continue;
                    }
                }

                for (int k = 0; k < fl_single.getChildCount(); k++) {
                    View eachView = fl_single.getChildAt(k);
                    // Inside a holder, only the row container tagged 1 is walked; the date header
                    // is skipped.
                    if (eachView == null || eachView.getTag() == null || (Integer) eachView.getTag() != 1) {
                        continue;
                    }

                    LinearLayout llay_obj_items = (LinearLayout) eachView;
                    for (int m = 0; m < llay_obj_items.getChildCount(); m++) {
                        View view = llay_obj_items.getChildAt(m);
                        if (view == null) {
                            continue;
                        }
                        // Refresh row
                        if (view instanceof OperationRow) {
                            OperationRow row = (OperationRow) view;
                            // Rows outside the viewport, or every row when allChilds is true, get
                            // the full refresh; visible rows get the refresh with the providers.
                            if(allChilds || !schid.isRowVisible(row)) {
                                // Full refresh
                                row.refresh();
                            } else {
                                row.refresh(this.settingsProvider, this.iconProvider);
                            }
                        }
                        if (view instanceof TransferRow) {
                            TransferRow row = (TransferRow) view;
                            if(allChilds || !schid.isRowVisible(row)) {
                                // Full refresh
                                row.refresh();
                            } else {
                                row.refresh(this.settingsProvider);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Slides the tab strip in or out over 500 ms; showing it when already visible, or hiding it
     * when it is GONE or INVISIBLE, does nothing.
     */
    private void setTabsVisible(final boolean isVisible){
        if(this.dateScrollView.getVisibility() == View.VISIBLE && isVisible){
            return;
        }

        if((this.dateScrollView.getVisibility() != View.GONE && this.dateScrollView.getVisibility() != View.INVISIBLE) || isVisible){
            // Setup move animation
            Animation.AnimationListener listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hidden ends as GONE so the strip gives its space back once the slide-out
                    // finishes.
                    Activity_operation.this.dateScrollView.setVisibility(!isVisible ? View.GONE : View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };
            TranslateAnimation anim = null;
            if(!isVisible){
                // On hide the strip moves up by its own height and is INVISIBLE right away, so a
                // second hide request stops at the check above.
                anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, -this.dateScrollView.getHeight());
                this.dateScrollView.setVisibility(View.INVISIBLE);
            }else
            {
                anim = new TranslateAnimation(0.0f, 0.0f, -this.dateScrollView.getHeight(), 0.0f);
                this.dateScrollView.setVisibility(View.VISIBLE);
            }
            anim.setStartTime(500);
            anim.setAnimationListener(listener);
            anim.setDuration(500);
            anim.setInterpolator(new AccelerateInterpolator(1.0f));
            this.dateScrollView.startAnimation(anim);
        }
    }

    /**
     * Applies date, cost, group and text filters in that order and returns the remaining list;
     * with no active filter it returns the same list it was given.
     */
    private List<Operation> applyFilters(List<Operation> operations){
        // Filter
        if(this.filterDateFrom != null && this.filterDateTo != null){
            // Dates filter only as a complete pair; onActivityResult never keeps half a range.
            operations = OperationFilter.filterByDate(this.filterDateFrom, this.filterDateTo, operations);
        }
        // Cost filters as soon as either end is set; after onActivityResult, though, both ends are
        // set or neither is.
        if(this.filterCostFrom != null || this.filterCostTo != null){
            operations = OperationFilter.filterByCost(this.filterCostFrom, this.filterCostTo, operations);
        }
        if(this.filterGroup != null){
            List<Group> currencyGroups = GroupRepository.getGroups(AppSettings.currencyGroups);
            // The list of currency groups is passed along with the filter group.
            operations = OperationFilter.filterByGroup(this.filterGroup, operations, currencyGroups, false);
        }
        if(this.filterText != null && this.filterText.length() > 0) {
            // Search by text
            List<Operation> filtered = new ArrayList<>();
            for (Operation operation : operations) {
                if(operation == null){
                    continue;
                }
                // Case-insensitive match on the title or on the cost printed as text: cost 12.5
                // becomes "12.5" and matches the query "2.5".
                if ((operation.getTitle() != null && Utils.containsIgnoreCase(operation.getTitle(), this.filterText, true))
                        || (operation.getCost() != null && Utils.containsIgnoreCase(operation.getCost() + "", this.filterText, true))) {
                    filtered.add(operation);
                } else {
                    // Check group name
                    Group group = GroupRepository.findGroup(operation.getGroupId(), AppSettings.groups);
                    // Operations that fail the title and cost tests may still match by their
                    // group's name.
                    if(group != null && group.getName() != null && Utils.containsIgnoreCase(group.getName(), filterText, true)) {
                        filtered.add(operation);
                    }
                }
            }
            operations = filtered;
        }
        return operations;
    }

    /**
     * Gives every row a full refresh and then removes all views from every page; onResume calls it
     * before rebuilding and onDestroy calls it on the way out.
     */
    private void clearPages(){
        // Refresh all pages
        if(this.scrollViewsByWallet == null){
            return;
        }
        for(int i = 0; i < this.scrollViewsByWallet.size(); i++){
            final Integer key = this.scrollViewsByWallet.keyAt(i);
            final ScrollViewMW page = this.scrollViewsByWallet.get(key);
            // Update just before fast refresh
            this.updateVisibleItems(page, true);
            // Remove views
            page.removeAllViews();
        }
    }

    /**
     * Shows the spinner, then reloads currencies and calls refreshContent after the delay;
     * isVisible stops the work when the screen is already gone.
     */
    private void reloadDelayed(int delay){
        this.showLoading();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if(!Activity_operation.this.isVisible){
                    return;
                }

                // Refresh data files
                final List<Currency> currencies = ColumnLoader.loadCurrencies(Activity_operation.this);
                // Start rendering process
                Activity_operation.this.refreshContent(currencies);
                // The helper and spinner are hidden after the rebuild, since refreshContent shows
                // the spinner itself.
                Activity_operation.this.hideHelper();
                Activity_operation.this.hideLoading();
            }
        }, delay);
    }

    /**
     * Refreshes only rows near the viewport; clearPages uses the all-rows form instead.
     */
    private void refreshVisibleItems(ScrollViewMW page){
        this.updateVisibleItems(page, false);
    }

    private void scrollTabsToSelected(){
        // -2 means no tab exists yet, so there is nothing to highlight or scroll to.
        if(this.selectedWalletId < -1) {
            // Tab does not exists yet
            return;
        }
        this.setTabsVisible(true);
        int delta = 0;
        int viewPagerItem = this.viewPager.getCurrentItem();

        WalletTab selectedWallet = null;
        // The pager index is matched to the strip by counting WalletTab children in layout order;
        // the add tab comes last, so it is never reached for a valid page.
        for(int i = 0; i < this.walletTabsLayout.getChildCount(); i++){
            if(this.walletTabsLayout.getChildAt(i) != null && this.walletTabsLayout.getChildAt(i) instanceof WalletTab){
                if(viewPagerItem == delta) {
                    selectedWallet = (WalletTab) this.walletTabsLayout.getChildAt(i);
                    break;
                }
                delta++;
            }
        }
        // The matched tab object is turned back into its wallet id, which keeps selectedWalletId
        // in line with the visible page.
        if(selectedWallet != null){
            for(int i = 0; i < walletButtons.size(); i++){
                Integer key = walletButtons.keyAt(i);
                WalletTab tab = walletButtons.get(key);
                if(tab == null){
                    continue;
                }
                if(tab.equals(selectedWallet)){
                    this.selectedWalletId = key;
                    break;
                }
            }
        }

        // Every tab is repainted so exactly the selected one shows the selected look.
        for(int i = 0; i < walletButtons.size(); i++){
            Integer key = walletButtons.keyAt(i);
            WalletTab tab = walletButtons.get(key);
            if(tab == null){
                continue;
            }
            if(key.equals(this.selectedWalletId)){
                this.setWalletTabSelected(tab, true);
            } else {
                this.setWalletTabSelected(tab, false);
            }
        }
        // Scroll to selected tab

        int screenWidth = pagerContainer.getWidth();

        int windowEdgeX = this.dateScrollView.getScrollX();
        int windowEdgePlusX = windowEdgeX + screenWidth;
        // Tabs share one width, so a tab's x offset is its index times tabWidth.
        int tabOffsetX = viewPagerItem * tabWidth;
        ObjectAnimator scroller = null;
        // A tab left of the visible window is scrolled to the left edge; one past the right edge
        // is brought to the right edge: tabWidth 270, index 4, window 0–1080 scrolls to
        // 1080-1080+270 = 270.
        if(tabOffsetX < windowEdgeX){
            scroller = ObjectAnimator.ofInt(this.dateScrollView, "scrollX", new int[]{this.dateScrollView.getScrollX(), tabOffsetX});
        } else if(tabOffsetX + tabWidth > windowEdgePlusX) {
            // Shift to the right
            scroller = ObjectAnimator.ofInt(this.dateScrollView, "scrollX", new int[]{this.dateScrollView.getScrollX(), tabOffsetX - screenWidth + tabWidth});
        } else {
            // Tab is already visible
            return;
        }

        // A 250 ms animated scroll of the strip's scrollX.
        scroller.setDuration(250);
        scroller.start();
    }

    // Select wallet
    private void selectWallet(int walletId){
        // Ignores -2 and calls made before any tab exists; otherwise repaints every tab and moves
        // the pager to the selected tab's index among the WalletTab children of the strip.
        if(walletId < -1 || this.walletButtons == null){
            return;
        }
        this.selectedWalletId = walletId;
        for(int i = 0; i < walletButtons.size(); i++){
            Integer key = walletButtons.keyAt(i);
            WalletTab tab = walletButtons.get(key);
            if(tab == null){
                continue;
            }
            if(key.equals(walletId)){
                this.setWalletTabSelected(tab, true);
                int delta = 0;
                for(int j = 0; j < this.walletTabsLayout.getChildCount(); j++){
                    if(this.walletTabsLayout.getChildAt(j) instanceof WalletTab){

                        if(!this.walletTabsLayout.getChildAt(j).equals(tab)){
                            delta++;
                        } else {
                            // The index is the number of WalletTab children before this tab, which
                            // matches page order because tabs and pages were added in the same
                            // order.
                            this.viewPager.setCurrentItem(delta, true);
                            break;
                        }
                    }
                }
            } else {
                this.setWalletTabSelected(tab, false);
            }
        }
    }

    private void refreshWithDelay(int delay){
        this.showLoading();
        // The query is stored now; the reload posted below reads filterText when it runs.
        this.filterText = this.searchEditText.getText() != null ? this.searchEditText.getText().toString() : null;

        if(this.searchTimer != null){
            this.searchTimer.cancel();
            this.searchTimer = null;
        }

        // Each call posts its own reload; earlier posted reloads are not cancelled here.
        this.reloadDelayed(delay);

        // The current pages are sent back to the top while the reload is still pending.
        this.scrollAllPagesToTop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any screen opened with startActivityForResult that returns RESULT_OK replaces every
        // filter, and extras it does not send leave that filter cleared; no reload happens here
        // because onResume, which follows, rebuilds the content.
        if(resultCode == RESULT_OK){

            // Clear old values
            Activity_filterOperation filterOperation = new Activity_filterOperation();
            this.filterDofMode = null;
            this.filterDateFrom = null;
            this.filterDateTo = null;
            this.filterCostFrom = null;
            this.filterCostTo = null;
            this.filterGroup = null;

            if(data.hasExtra("DOF_MODE")){
                this.filterDofMode = data.getIntExtra("DOF_MODE", -1);
                // Missing or negative values become null, which means no filter.
                this.filterDofMode = this.filterDofMode < 0 ? null : this.filterDofMode;
            }
            if(data.hasExtra("DOF_1")){
                Long d1Ms = data.getLongExtra("DOF_1", -1);
                // A negative timestamp counts as absent, so only non-negative times build a date
                // bound.
                this.filterDateFrom = d1Ms < 0 ? null : new Date(d1Ms);
            }
            if(data.hasExtra("DOF_2")){
                Long d2Ms = data.getLongExtra("DOF_2", -1);
                this.filterDateTo = d2Ms < 0 ? null : new Date(d2Ms);
            }
            if(data.hasExtra("COST_FROM")){
                // The 0 default is used only when the extra exists, and a present extra always
                // carries its own value.
                this.filterCostFrom = data.getDoubleExtra("COST_FROM", 0);
            }
            if(data.hasExtra("COST_TO")){
                this.filterCostTo = data.getDoubleExtra("COST_TO", 0);
            }

            Integer groupId = null;
            if(data.hasExtra("GROUP_ID")){
                groupId = data.getIntExtra("GROUP_ID", -1);
                // Negative ids mean no group, 0 means the "unknown" group, and positive ids name a
                // real group.
                groupId = groupId < 0 ? null : groupId;
            }

            // A date range with one end missing is dropped completely.
            if(this.filterDateFrom == null || this.filterDateTo == null){
                // Update values
                this.filterDateFrom = null;
                this.filterDateTo = null;
            }
            // The same rule for cost: both ends or neither.
            if(this.filterCostFrom == null || this.filterCostTo == null){
                // Update values
                this.filterCostFrom = null;
                this.filterCostTo = null;
            }
            // Swap date and cost filters
            if(this.filterDateFrom != null && this.filterDateTo != null){
                // Ends given in reverse order are swapped, so 31 March to 1 March becomes 1 March
                // to 31 March.
                if(this.filterDateFrom.after(this.filterDateTo)){
                    Date tmp = this.filterDateFrom;
                    this.filterDateFrom = this.filterDateTo;
                    this.filterDateTo = tmp;
                }
                // Reset time
                this.filterDateFrom.setHours(0); this.filterDateFrom.setMinutes(0); this.filterDateFrom.setSeconds(0);
                // End of day in local time, so the last selected day counts in full; milliseconds
                // keep whatever value came in.
                this.filterDateTo.setHours(23); this.filterDateTo.setMinutes(59); this.filterDateTo.setSeconds(59);
            }
            if(this.filterCostFrom != null && this.filterCostTo != null){
                // Example: From 50 and To 10 become From 10 and To 50.
                if(this.filterCostFrom > this.filterCostTo){
                    Double tmp = this.filterCostFrom;
                    this.filterCostFrom = this.filterCostTo;
                    this.filterCostTo = tmp;
                }
            }
            // Group id filter
            if(groupId != null) {
                // Id 0 builds a local Group named with the "unknown" string; onSaveInstanceState
                // skips it because its id is not positive.
                if (groupId.equals(0)) {
                    // Unknown filter case
                    Group group = new Group();
                    group.setName(this.getString(R.string.stxt_unknown));
                    group.setId(0);
                    this.filterGroup = group;
                } else {
                    // Other ids are looked up in the loaded groups.
                    this.filterGroup = GroupRepository.findGroup(groupId, AppSettings.groups);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logEvent("onDestroy");
        // Rows get a final full refresh before the pages are emptied.
        this.clearPages();
        // From here on, every posted runnable that checks isVisible returns without touching
        // views.
        this.isVisible = false;

        if(this.adBanner != null) {
            this.adBanner.destroy();
        }
        if(this.nativeAds != null){
            for(AdBanner ad : this.nativeAds){
                ad.destroy();
            }
        }
        // Cancels the sync timer so it does not keep posting messages after destruction.
        this.stopSyncCheck();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handle the menu and back keys
        if((keyCode == KeyEvent.KEYCODE_MENU)){
            // Menu replays the tutorial; null preferences keep the first-run flag as it is.
            this.showTutorial(null);
        } else
        if((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Back closes an open tutorial bubble first; only without a bubble does it leave
            // through the back button.
            if(hintBubble != null){
                hintBubble.dismiss();
                return false;
            } else {
                this.backButton.performClick();
                return true;
            }
        }
        // Other keys go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();

        logEvent("onPause");
        // pausedAt is set to the current time when null and back to null otherwise; onResume
        // clears it after the lock check.
        AppSettings.pausedAt = AppSettings.pausedAt != null ? null : System.currentTimeMillis();

        if(this.adBanner != null) {
            this.adBanner.pause();
        }
        if(this.nativeAds != null){
            for(AdBanner ad : this.nativeAds){
                ad.pause();
            }
        }

        // Polling stops while paused and starts again in onResume when sync is enabled.
        this.stopSyncCheck();
    }

    @Override
    public void onResume() {
        super.onResume();

        logEvent("onResume");

        // Pages are emptied before the lock check, so the rebuild below always starts from blank
        // pages.
        this.clearPages();

        Logger.log(this.getClass(), " -> onResume()");

        // When locked, the method returns here, so no content is rebuilt and no ad or sync work
        // starts.
        if(Utils.isLocked(this)){
            return;
        }

        AppSettings.pausedAt = null;

        // Save positions
        if(this.scrollViewsByWallet != null) {
            // Offsets are stored by ascending wallet id, the order refreshContent uses to read
            // them back.
            List<Integer> walletIndexes = new ArrayList<>();
            for (int i = 0; i < this.scrollViewsByWallet.size(); i++) {
                walletIndexes.add(this.scrollViewsByWallet.keyAt(i));
            }
            Collections.sort(walletIndexes);
            // Rebuild array
            this.savedScrollYPositions = new int[this.scrollViewsByWallet.size()];
            for (int j = 0; j < this.scrollViewsByWallet.size(); j++) {
                // getScrollYPos is read from each page before refreshContent replaces the pages.
                int currentYPosition = this.scrollViewsByWallet.get(walletIndexes.get(j)).getScrollYPos();
                this.savedScrollYPositions[j] = currentYPosition;
            }
        }

        // Rebuild content
        final List<Currency> currencies = ColumnLoader.loadCurrencies(this);
        // Fresh currencies feed the rebuild, so wallets added or edited elsewhere appear.
        this.refreshContent(currencies);
        this.searchEditText.post(new Runnable() {
            @Override
            public void run() {
                if(!Activity_operation.this.isVisible){
                    return;
                }
                // not focusable by default, enable focus
                Activity_operation.this.searchEditText.setFocusable(true);
                Activity_operation.this.searchEditText.setFocusableInTouchMode(true);
            }
        });

        if(this.adBanner != null) {
            this.adBanner.resume();
        }
        if(this.nativeAds != null){
            for(AdBanner ad : this.nativeAds){
                ad.resume();
            }
        }
        if(this.adLoader != null){
            this.adLoader.checkForUpdates(this);
        }

        /* Synchronization service */
        this.startSyncCheck();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The selection is always saved, including -2 when nothing is chosen.
        outState.putInt("CurrencyWallet", this.selectedWalletId);
        if(this.scrollPositions.size() > 0) {
            // The cast holds because onCreate always makes or restores an ArrayList.
            outState.putIntegerArrayList("position", (ArrayList<Integer>) this.scrollPositions);
        }
        // Empty text is not saved, so a restored screen has a null query.
        if(this.filterText != null && this.filterText.length() > 0){
            outState.putString("filter_text", this.filterText);
        }
        if(this.filterDofMode != null){
            outState.putInt("filter_dof_mode", this.filterDofMode);
        }
        if(this.filterDateFrom != null){
            outState.putLong("filter_dof_1", this.filterDateFrom.getTime());
        }
        if(this.filterDateTo != null){
            outState.putLong("filter_dof_2", this.filterDateTo.getTime());
        }
        if(this.filterCostFrom != null){
            outState.putDouble("filter_cost_1", this.filterCostFrom);
        }
        if(this.filterCostTo != null){
            outState.putDouble("filter_cost_2", this.filterCostTo);
        }
        // Only positive group ids are saved, matching the test in onCreate.
        if(this.filterGroup != null && this.filterGroup.getId() > 0){
            outState.putInt("filter_group", this.filterGroup.getId());
        }
        if(nativeAdPositions != null && nativeAdPositions.length > 0){
            // Ad positions are saved so a recreated screen puts ads at the same rows.
            outState.putIntArray("a_ad_native_pos", nativeAdPositions);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        logEvent("onStart");
        // Lets posted runnables run again once the screen is started.
        this.isVisible = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        logEvent("onStop");
        // Hides the helper the add-wallet tab showed when it opened another screen.
        this.hideHelper();
    }

    /**
     * Frame that hosts the page view for one pager position; each PageFragment wraps one of these.
     */
    public class ScrollPageLayout extends FrameLayout {

        public ScrollPageLayout(Context context, int pos) {
            super(context);

            // Out-of-range positions fall back to the first page, and no page means an empty
            // frame.
            ScrollView page = Activity_operation.this.getPageView(pos);
            if(page != null){
                this.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    /**
     * Pager adapter with one page per currency wallet.
     */
    class WalletPagerAdapter extends FragmentPagerAdapter {
        /**
         * One fragment per page in pageViews; the pager's random id keeps fragments of earlier
         * pagers apart.
         */
        WalletPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Zero pages when nothing has been built yet.
            return Activity_operation.this.pageViews != null ? Activity_operation.this.pageViews.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh frame is made for each requested position around the page prepared by
            // refreshContent.
            return new PageFragment(Activity_operation.this.new ScrollPageLayout(Activity_operation.this, position));
        }
    }

    /**
     * Returns the page at arg, the first page when arg is out of range, or null when no pages were
     * built.
     */
    private ScrollView getPageView(int arg) {
        ScrollView view = null;
        if (null == this.pageViews) {
            return null;
        }
        view = arg < this.pageViews.size() && arg >= 0 ? this.pageViews.get(arg) : this.pageViews.get(0);
        return view;
    }

    /**
     * Asks the user to rate the application after a number of launches.
     */
    private void showRatingDialog(){
        // Runs only when ratingPending is exactly false; a null value skips the dialog and leaves
        // the counter alone.
        if(AppSettings.ratingPending != null && !AppSettings.ratingPending){

            SharedPreferences sp = Activity_operation.this.getSharedPreferences("MY_WALLET_SETTINGS", MODE_PRIVATE);
            // Read rating timer value
            int ratingCount = sp.getInt("SETT_RATING_COUNT_TIMER_2", 0) + 1;
            // The counter goes up by one on every call and is saved below, whether the dialog
            // shows or not.
            final SharedPreferences.Editor editor = sp.edit();
            // Example: with ratingLimit 10 the dialog shows on the 11th call and the counter is
            // saved as 0.
            if(ratingCount > AppSettings.ratingLimit){
                // Reset the counter
                ratingCount = 0;
                // Show dialog
                Utils.setRatingFlag(this, false);
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.view_rating);
                dialog.show();
                // Modify
                final LinearLayout llay_sync_error = (LinearLayout) dialog.findViewById(R.id.llay_rating_dialog);
                final TextView txt_rating_title = (TextView) dialog.findViewById(R.id.txt_rating_title);
                final TextView txt_rating_description = (TextView) dialog.findViewById(R.id.txt_rating_description);
                final Button btn_rating_complete = (Button) dialog.findViewById(R.id.btn_rating_ok);
                final TextView txt_rating_later = (TextView) dialog.findViewById(R.id.txt_rating_later);
                final TextView txt_rating_now = (TextView) dialog.findViewById(R.id.txt_rating_now);

                // Fit dialog width
                int dialogWidth = AppSettings.unitSize * 8;
                // The dialog is eight units wide.
                Utils.setDialogLayout(dialog.getWindow(), dialogWidth, 0, null, llay_sync_error, 0, 0);

                txt_rating_description.setText(this.getString(R.string.stxt_rate_content));
                // The OK button only closes the dialog and sends nothing.
                btn_rating_complete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Close dialog
                        dialog.dismiss();
                    }
                });

                // Later click event
                SpannableString content = new SpannableString(this.getResources().getText(R.string.dtxt_later));
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                txt_rating_later.setText(content);
                txt_rating_later.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "Later" sends the same review request and sync as "rate now" but opens
                        // nothing.
                        ReviewRequest ri = new ReviewRequest(null, 1, 1, null);
                        DataInitializer.sendReviewRequest(ri, Activity_operation.this);
                        DataInitializer.syncNow(Activity_operation.this);
                        dialog.dismiss();
                    }
                });

                // Rate now click event
                content = new SpannableString(this.getResources().getText(R.string.dtxt_rate_now));
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                txt_rating_now.setText(content);
                txt_rating_now.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the app's store page through an ACTION_VIEW intent, then sends the
                        // review request and syncs.
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=my.wallets"));
                        Activity_operation.this.startActivity(goToMarket);
                        // Confirm reviews
                        ReviewRequest ri = new ReviewRequest(null, 1, 1, null);
                        DataInitializer.sendReviewRequest(ri, Activity_operation.this);
                        DataInitializer.syncNow(Activity_operation.this);
                        dialog.dismiss();
                    }
                });

                Utils.setTextSizeSp(txt_rating_title, 18);
                Utils.setTextSizeSp(txt_rating_description, 16);
                Utils.setTextSizeSp(btn_rating_complete, 14);
                Utils.setTextSizeSp(txt_rating_later, 16);
                Utils.setTextSizeSp(txt_rating_now, 16);

            }
            // Save value
            editor.putInt("SETT_RATING_COUNT_TIMER_2", ratingCount);
            // Save value
            editor.apply();
        }
    }

    /**
     * Posts a scroll to the top on every current page; pages replaced before the post runs are no
     * longer on screen.
     */
    private void scrollAllPagesToTop(){
        // Refresh all pages
        if(this.scrollViewsByWallet == null){
            return;
        }
        for(int i = 0; i < this.scrollViewsByWallet.size(); i++){
            final Integer key = this.scrollViewsByWallet.keyAt(i);
            final ScrollViewMW page = this.scrollViewsByWallet.get(key);
            // Allow all views to be laid out
            page.post(new Runnable() {
                @Override
                public void run() {

                    if(!Activity_operation.this.isVisible){
                        return;
                    }

                    page.scrollTo(0, 0);
                }
            });
        }
    }

    /**
     * Hides the spinner after the delay, unless the screen was destroyed in between.
     */
    private void hideLoadingDelayed(int delay){
        // Stop progress spinner
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {

                if(!Activity_operation.this.isVisible){
                    return;
                }

                Activity_operation.this.hideLoading();
            }
        }, delay);
    }

    /**
     * Polls sync state every 5 seconds after a 5-second wait; the Timer thread only posts a
     * message, and the Handler does the view work on the main thread.
     */
    private void startSyncCheck(){

        // A running timer is kept, so repeated onResume calls never start two.
        if(this.syncCheckTimer != null) {
            return;
        }

        if (!Utils.isSyncEnabled()) {
            return;
        }

        // Periodically check the synchronization state
        this.syncCheckTimer = new Timer();
        // A Handler built without a Looper binds to the calling thread's Looper; this runs from
        // onResume, so handleMessage runs on the main thread.
        final Handler handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {

                if(!Activity_operation.this.isVisible){
                    return;
                }

                Logger.log(this.getClass(), "runSynchCheckTimer() -> list_synchlog = " + AppSettings.syncLog.size());

                // When sync is turned off or no pages exist yet, the timer stops instead of
                // repeating.
                if(Utils.isSyncEnabled() && Activity_operation.this.pageViews != null){

                    boolean isAllSynchronized = true;
                    // Repaints the tabs; any wallet not in sync keeps the polling alive.
                    if(Activity_operation.this.updateWalletTabStates()){
                        isAllSynchronized = false;
                    }

                    // Check whether any operation row is still pending
                    for(ScrollView page : Activity_operation.this.pageViews) {

                        // Walks page, content layout, date holder, row container and rows,
                        // skipping anything that is not a LinearLayout.
                        int pageChildCount = page.getChildCount();
                        for (int i = 0; i < pageChildCount; i++) {

                            if (page.getChildAt(i) == null || !(page.getChildAt(i) instanceof LinearLayout)) {
                                continue;
                            }

                            LinearLayout fl_dates_trans = (LinearLayout) page.getChildAt(i);
                            int datesCount = fl_dates_trans.getChildCount();
                            for (int j = 0; j < datesCount; j++) {
                                if (fl_dates_trans.getChildAt(j) == null || !(fl_dates_trans.getChildAt(j) instanceof LinearLayout)) {
                                    continue;
                                }

                                LinearLayout fl_single = (LinearLayout) fl_dates_trans.getChildAt(j);
                                int singleCount = fl_single.getChildCount();
                                for (int k = 0; k < singleCount; k++) {
                                    if (fl_single.getChildAt(k) == null || !(fl_single.getChildAt(k) instanceof LinearLayout)) {
                                        continue;
                                    }
                                    LinearLayout llay_obj_items = (LinearLayout) fl_single.getChildAt(k);
                                    int viewsCount = llay_obj_items.getChildCount();
                                    for (int m = 0; m < viewsCount; m++) {
                                        View view = llay_obj_items.getChildAt(m);
                                        if (view == null) {
                                            continue;
                                        }
                                        if (view instanceof OperationRow) {
                                            OperationRow row = (OperationRow) view;
                                            // A single pending row is enough to keep polling.
                                            if (row.isPending()) {
                                                isAllSynchronized = false;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Stop timer if all elements are synchronized
                    if(isAllSynchronized){
                        // Polling ends once every tab is in sync and no row is pending; onResume
                        // restarts it.
                        Activity_operation.this.stopSyncCheck();
                    }

                } else {
                    // Stop by default
                    Activity_operation.this.stopSyncCheck();
                }
            }
        };

        // The first check runs after 5000 ms, then every 5000 ms, until stopSyncCheck cancels the
        // timer.
        this.syncCheckTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    Message msg = handler.obtainMessage();
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    // A failure to post is only printed; the timer goes on.
                    e.printStackTrace();
                }
            }

        }, 5000, 5000);
    }

    // Updates tab backgrounds by sync state; returns true if any wallet is not synchronized
    private boolean updateWalletTabStates(){

        // Repaints each tab by its sync state while keeping its selection, and returns true when
        // any wallet is not synchronized; a tab with no currency, or with sync turned off, counts
        // as synchronized.
        boolean isAnyNotSynchronized = false;

        for(int i = 0; i < this.walletButtons.size(); i++){
            final Integer tabId = this.walletButtons.keyAt(i);
            final WalletTab wt = this.walletButtons.get(tabId);
            if(wt == null){
                continue;
            }
            // Each tab's currency is looked up again by its id.
            Currency currency = ColumnLoader.findCurrency(this, this.walletButtons.keyAt(i));

            boolean isSynchronized = currency == null || !Utils.isSyncEnabled() ||
                    (currency.getSynchId() != null && new SynchChecker().isSynchronized(currency, AppSettings.syncLog));
            if (wt.getTag() != null) {
                // Tags 1 and 3 stay selected (1 in sync, 3 not), tags 0 and 2 stay unselected (0
                // in sync, 2 not); a tab with no tag is left unpainted.
                if (wt.getTag().equals(1) || wt.getTag().equals(3)) {
                    // Currently selected
                    wt.setBackgroundResource(isSynchronized ? R.drawable.wallet_tab_selected : R.drawable.wallet_tab_selected_inactive_synch);
                    wt.setTag(isSynchronized ? 1 : 3);
                } else if (wt.getTag().equals(0) || wt.getTag().equals(2)) {
                    // Not selected
                    wt.setBackgroundResource(isSynchronized ? R.drawable.wallet_tab_unselected : R.drawable.wallet_tab_unselected_inactive_synch);
                    wt.setTag(isSynchronized ? 0 : 2);
                }
            }
            if(!isSynchronized){
                // Sync not completed
                isAnyNotSynchronized = true;
            }
        }

        // startSyncCheck keeps polling while this returns true.
        return isAnyNotSynchronized;
    }

    private void stopSyncCheck(){
        // Safe to call when no timer exists; the null reset lets startSyncCheck create a new one.
        if(this.syncCheckTimer != null){
            this.syncCheckTimer.cancel();
            this.syncCheckTimer = null;
        }
    }

    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) Activity_operation.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) {
            // Uses the search box's window token, so it works whether or not that box has focus.
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }

    private void showHelper(){
        // One helper is made on first use and reused later.
        if(this.helperController == null){
            this.helperController = new ProgressHelper();
        }
        this.helperController.show(this);
    }

    private void hideHelper(){
        if(this.helperController != null){
            this.helperController.hide();
        }
    }

    private void showLoading(){
        // Returns when already visible so the rotation is not restarted.
        if(this.loadingLayout.getVisibility() == View.VISIBLE){
            // Visible
            return;
        }
        Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
        // Clears any earlier rotation before starting a new one.
        this.loadingImage.clearAnimation();
        this.loadingImage.startAnimation(rotateAnimation);
        this.loadingLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading(){
        // Hides only when visible, so repeated calls do nothing.
        if(this.loadingLayout.getVisibility() == View.VISIBLE){
            this.loadingImage.clearAnimation();
            this.loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Draws originalBitmap stretched onto a new ARGB_8888 bitmap of the given size; example: 48x48
     * to 20x20 scales both axes by about 0.4167, and the aspect ratio is not kept when the sizes
     * differ.
     */
    public Bitmap scaleBitmap(Bitmap originalBitmap, int newWidth, int newHeight) {

        Bitmap scaledBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        // Compute the scaling ratios
        float scaleX = newWidth / (float) originalBitmap.getWidth();
        float scaleY = newHeight / (float) originalBitmap.getHeight();
        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(scaleX, scaleY, 0, 0);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // The filter flag smooths the result when scaling.
        canvas.drawBitmap(originalBitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }

    /**
     * Shows the tab strip when the finger moves down by more than paddingSmall or the page is near
     * the top, and hides it when the finger moves up by more than paddingSmall.
     */
    public void onPageTouch(MotionEvent event, View v, ScrollViewMW page) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Each new gesture starts without a reference point.
                touchStartY = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchStartY == null) {
                    // The first move only records its y, so dy is 0 and the strip changes only
                    // when the page is near the top.
                    touchStartY = event.getY();
                }
                float dy = event.getY() - touchStartY;

                boolean isShow;
                // Near the top (scrollY not above scrollThreshold), the strip is shown whatever
                // the direction.
                if(dy > AppSettings.paddingSmall || AppSettings.scrollThreshold >= page.getScrollY()){
                    // Scrolling up or near the top
                    isShow = true;
                } else if(dy < -AppSettings.paddingSmall){
                    isShow = false;
                } else {
                    // Small moves keep touchStartY, so they add up: with paddingSmall 8, moves of
                    // +3, +3 and +3 reach 9 and show the strip.
                    break;
                }

                setTabsVisible(isShow);

                // The reference moves only after a decision, so the next change is measured from
                // here.
                touchStartY = event.getY();

                // Track scrolling
                break;
            default:
                break;
        }
    }
}
