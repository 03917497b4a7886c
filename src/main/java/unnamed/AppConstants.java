/*
 * Holds process-wide static state shared across the app. That state covers caches keyed by int id
 * for currencies, groups, purses and operations, settings, sync times and account fields, widget
 * handles, date patterns, decimal formats, colours and layout sizes. Every size field is computed
 * once, when the class initialises, from the system display metrics through dp. It keeps that
 * value unless some code reassigns it. getFacade lazily creates one shared MultiFacade under the
 * class lock. All other fields are plain mutable statics with no synchronisation, and the cache
 * fields stay null until other code assigns them.
 */
package unnamed;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.widget.RemoteViews;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * The app's shared state: the caches of purses, wallets, groups, operations and transfers that
 * the stores fill, the settings read at start, the sync account, the widget handles and the
 * layout sizes (in pixels, from the display density).
 */
public final class AppConstants {

    /**
     * System-level metrics read when the class loads; the size fields below copy their values at
     * that moment, so a later rotation or density change does not update them.
     */
    private static final DisplayMetrics METRICS = Resources.getSystem().getDisplayMetrics();

    /**
     * Null until the first getFacade call, then kept for the life of the process.
     */
    private static MultiFacade facade;

    /**
     * Only static members; the private constructor stops instances.
     */
    private AppConstants() {
    }

    /** Pixels for a size in dp on this display. */
    public static int dp(float value) {
        // Rounds to the nearest pixel: at density 2.75, dp(16) is 44.0 → 44 and dp(1) is 2.75 → 3.
        return Math.round(value * METRICS.density);
    }

    /** The shared facade that the sync tasks work through. */
    public static synchronized MultiFacade getFacade() {
        // The method is synchronized, so two threads racing on the first call still get the same
        // instance.
        if (facade == null) {
            facade = new MultiFacade(0);
        }
        return facade;
    }

    public static int activeTextColor = 0xFF212121;
    public static boolean alternateCurrencyMode;
    /**
     * Always two decimals: 3.5 → "3.50". DecimalFormat instances are not thread-safe, so shared
     * ones like this need single-thread use.
     */
    public static DecimalFormat amountFormat = new DecimalFormat("0.00");
    public static boolean autosaveEnabled;
    public static String backupPath;
    public static Object cachedInstance;
    /**
     * Colour fields are ARGB ints; the 0xFF top byte makes each fully opaque.
     */
    public static int colorOff = 0xFFD32F2F;
    public static int colorOn = 0xFF388E3C;
    /**
     * The PIN: AppUtils.isLocked treats null or an empty string as no PIN and never locks.
     */
    public static String CONFIRM_WORD = null;
    public static SparseArray<CurrencyWallet> currencies;
    /**
     * Index into dateFormats; AppUtils.getDateFormat falls back to 0 when it is null, negative or
     * past the end.
     */
    public static Integer dateFormatIndex;
    /**
     * dateFormats, datePatterns, dayFormats and monthFormats each have six entries at matching
     * positions. Index 3, for example, gives yyyy-MM-dd, MM-dd and yyyy-MM.
     */
    public static String[] dateFormats = {"dd.MM.yyyy", "MM/dd/yyyy", "dd/MM/yyyy", "yyyy-MM-dd", "dd MMM yyyy", "MMM dd, yyyy"};
    public static Integer dateMode;
    public static Integer dateOrder;
    public static String[] datePatterns = {"dd.MM.yyyy", "MM/dd/yyyy", "dd/MM/yyyy", "yyyy-MM-dd", "dd MMM yyyy", "MMM dd, yyyy"};
    public static String[] dayFormats = {"dd.MM", "MM/dd", "dd/MM", "MM-dd", "dd MMM", "MMM dd"};
    /**
     * At most two decimals, trailing zeros dropped: 3.50 → "3.5", 2.0 → "2". AmountWatcher formats
     * a typed amount with it before showing it.
     */
    public static DecimalFormat decimalFormat = new DecimalFormat("0.##");
    public static ArrayList defaultEntries;
    public static ArrayList failedItems;
    public static int firstCashColor = 0xFF388E3C;
    public static boolean freshInstall = false;
    public static boolean groupingEnabled;
    public static ArrayList<Group> groups;
    public static SparseArray<Group> groupsById;
    public static Long groupSyncTime;
    public static int inactiveTextColor = 0xFF9E9E9E;
    public static ArrayList items;
    public static String language;
    /**
     * AppUtils.applyLanguage does nothing while this is null; when the lookup succeeds it writes
     * the code into language.
     */
    public static Integer languageIndex;
    public static Activity lastActivity;
    public static Object lastSelection;
    public static Object licenceScreen;
    public static SparseArray<LinkRecord> translationsById;
    public static Intent mainIntent;
    public static Integer monthFormatIndex;
    public static String[] monthFormats = {"MM.yyyy", "MM/yyyy", "MM/yyyy", "yyyy-MM", "MMM yyyy", "MMM yyyy"};
    public static int negativeColor = 0xFFD32F2F;
    public static SparseIntArray noCategoryPositions;
    public static ArrayList notificationList;
    public static Integer[] numberFirstLanguageIds;
    public static DecimalFormat numberFormat = new DecimalFormat("0.####");
    public static SparseArray<OperationRecord> operations;
    public static Long operationsSyncTime;
    public static boolean optionTwoEnabled;
    public static SparseIntArray overviewPositions;
    /**
     * Milliseconds stamp; isLocked compares it against selectedTimeout, and a correct PIN resets
     * it to null.
     */
    public static Long pauseTime;
    /**
     * Unlike the cache fields, this list starts non-null and empty.
     */
    public static ArrayList<Message3> pendingOps = new ArrayList<>();
    public static DecimalFormat percentFormat = new DecimalFormat("0.#");
    public static SparseIntArray positions;
    public static int positiveColor = 0xFF388E3C;
    public static SparseIntArray purseCurrencies;
    public static SparseIntArray purseOrder;
    public static ArrayList<Purse> purses;
    public static SparseArray<Purse> pursesById;
    public static Long pursesSyncTime;
    public static DecimalFormat rateFormat = new DecimalFormat("0.####");
    public static Boolean ratingDone;
    public static int ratingThreshold = 20;
    public static Object registration;
    public static int secondCashColor = 0xFFD32F2F;
    /**
     * Auto-lock delay in seconds; null or ≤ 0 means a screen unlocked once stays unlocked. For
     * example, 30 locks once 30000 ms have passed since pauseTime.
     */
    public static Integer selectedTimeout;
    /**
     * Null until AppUtils.getServerUrl fills it from the system property or the default.
     */
    public static String serverUrl;
    public static boolean showAccounts;
    public static boolean showTotals = true;
    public static Boolean showUpgradeMessage;
    public static DecimalFormat SIZE_FORMAT = new DecimalFormat("0.0");
    public static int[] syncIntervals = {900, 1800, 3600, 10800, 21600, 43200, 86400};
    /**
     * AppUtils.isSyncEnabled needs both syncKey and syncUser non-null.
     */
    public static String syncKey;
    public static String syncUser;
    public static Integer themeIndex;
    /**
     * Index 0 is used when use24HourFormat is null or true, index 1 only when it is false.
     */
    public static String[] timeFormats = {"HH:mm", "hh:mm a"};
    public static SparseArray<LinkRecord> translationsByOperationId;
    public static SparseArray<CurrencyWallet> typedItems;
    public static Boolean use24HourFormat;
    public static Long walletSyncTime;
    public static Boolean weekStartsMonday;
    public static ComponentName widgetComponent;
    public static AppWidgetManager widgetManager;
    public static RemoteViews widgetViews;

    // Layout sizes in pixels.
    public static Integer actionBarHeight = dp(56);
    public static Integer actionButtonSize = dp(1);
    public static Integer addRowHeight = dp(48);
    public static Integer balancePaddingEnd = dp(8);
    public static Integer barHeight = dp(48);
    public static Integer baseDelay = dp(60);
    public static Integer baseDimen = dp(60);
    public static Integer basePadding = dp(60);
    public static Integer baseSpacing = dp(60);
    public static Integer baseUnit = dp(60);
    public static Integer bottomInset = dp(24);
    public static Integer bottomPadding = dp(80);
    public static Integer buttonHeight = dp(48);
    public static Integer buttonSize = dp(48);
    public static Integer buttonSpacing = dp(48);
    public static Integer cardMargin = dp(8);
    public static Integer chartExtraPadding = dp(16);
    public static Integer chartLabelSize = dp(12);
    public static Integer chartLegendSize = dp(12);
    public static Integer chartLineWidth = dp(2);
    public static Integer chartTextSize = dp(12);
    public static Integer chartTitleSize = dp(16);
    // the pie report (Activity_reportGraphPie): label text = chartPadding + labelPadding, legend
    // text = labelSpacing, legend height = dpUnit + labelOffset, window height = 11 dpUnit
    public static Integer chartPadding = dp(10);
    /**
     * Worked numbers at density 2.0: label text 20 + 8 = 28 px, legend text 28 px, legend height
     * 96 + 80 = 176 px, window height 11 × 96 = 1056 px.
     */
    public static Integer labelPadding = dp(4);
    public static Integer labelSpacing = dp(14);
    public static Integer labelOffset = dp(40);
    public static Integer dpUnit = dp(48);
    public static Integer columnPadding = dp(4);
    public static Integer columnWidth = dp(80);
    public static Integer currencyPadding = dp(8);
    public static Integer defaultEndMargin = dp(16);
    public static Integer defaultItemHeight = dp(48);
    public static Integer defaultMargin = dp(16);
    public static Integer defaultPadding = dp(8);
    /**
     * Dots per inch rather than a pixel size (density × 160, e.g. 320 at 2.0).
     */
    public static Integer density = METRICS.densityDpi;
    public static Integer dialogExtraOffset = dp(16);
    public static Integer dialogOffset = dp(48);
    public static Integer dialogUnit = dp(48);
    public static Integer dimBlock = dp(48);
    public static Integer dimBottom = dp(16);
    public static Integer dimIconBase = dp(16);
    public static Integer dimIconExtra = dp(8);
    public static Integer dimIconHeight = dp(48);
    public static Integer dimMargin = dp(8);
    public static Integer dimPadding = dp(8);
    public static Integer dimTop = dp(16);
    public static Integer dimTopSmall = dp(8);
    public static Integer dimUnit = dp(60);
    /**
     * One dp already rounded: at density 2.75 it holds 3. So dp * 16 gives 48 where dp(16) gives
     * 44; calling the method avoids the compounded rounding.
     */
    public static Integer dp = dp(1);
    public static Integer DRAG_OFFSET = dp(16);
    public static Integer dragBottomOffset = dp(8);
    public static Integer dragTopOffset = dp(8);
    public static Integer EDGE_WIDTH = dp(48);
    public static Integer edgeWidth = dp(24);
    public static Integer endPadding = dp(16);
    public static Integer exchangeSize = dp(36);
    public static Integer extraHeight = dp(48);
    public static Integer extraOffset = dp(16);
    public static Integer footerOffset = dp(16);
    public static Integer footerSize = dp(48);
    public static Integer headerOffset = dp(48);
    public static Integer headerPadding = dp(16);
    public static Integer horizontalPadding = dp(16);
    public static Integer ICON_SIZE = dp(40);
    public static Integer iconButtonSize = dp(64);
    public static Integer iconCellSize = dp(56);
    public static Integer iconExtraSize = dp(8);
    public static Integer iconInset = dp(8);
    public static Integer iconMargin = dp(8);
    public static Integer iconMarginStart = dp(8);
    public static Integer iconPaddingTop = dp(8);
    public static Integer iconPadding = dp(8);
    public static Integer iconSize = dp(40);
    public static Integer iconSizeExtra = dp(8);
    public static Integer IMAGE_PADDING = dp(4);
    public static Integer indent = dp(8);
    public static Integer infoDialogUnit = dp(36);
    public static Integer insetDimen = dp(2);
    public static Integer spinnerPadding = dp(2);
    public static Integer ITEM_SIZE = dp(56);
    public static Integer itemGap = dp(8);
    public static Integer itemPadding = dp(8);
    public static Integer itemSize = dp(48);
    public static Integer keyTextOffset = dp(4);
    public static Integer keyTextOffsetCompact = dp(2);
    public static Integer keyTextSize = dp(24);
    public static Integer keyTextSizeCompact = dp(18);
    public static Integer labelWidth = dp(120);
    public static Integer labelWidthInset = dp(16);
    public static Integer lineHeight = dp(40);
    public static Integer listItemHeight = dp(60);
    public static Integer mainButtonHeight = dp(56);
    public static Integer mainHeight = dp(64);
    /**
     * Raw pixels in the orientation current at class load; mainWidth, maxWidth and screenWidth
     * hold the same value, as do maxHeight and screenHeight.
     */
    public static Integer mainWidth = METRICS.widthPixels;
    public static Integer marginSmall = dp(4);
    public static Integer maxHeight = METRICS.heightPixels;
    public static Integer maxWidth = METRICS.widthPixels;
    public static Integer mediumPadding = dp(8);
    public static Integer minHeight = dp(40);
    public static Integer minRowHeight = dp(48);
    public static Integer minWidth = dp(56);
    public static Integer navBarHeight = dp(48);
    public static Integer padding = dp(8);
    public static Integer PADDING_HORIZONTAL = dp(16);
    public static Integer PADDING_VERTICAL = dp(8);
    public static Integer paddingBottom = dp(8);
    public static Integer paddingExtra = dp(16);
    public static Integer paddingHeight = dp(48);
    public static Integer paddingInner = dp(4);
    public static Integer paddingLarge = dp(32);
    public static Integer paddingMedium = dp(8);
    public static Integer paddingSide = dp(8);
    public static Integer paddingSmall = dp(4);
    public static Integer paddingText = dp(4);
    public static Integer paddingTop = dp(8);
    public static Integer paddingUnit = dp(40);
    public static Integer panelExtra = dp(16);
    public static Integer purseDialogUnit = dp(60);
    public static Integer px10 = dp(10);
    public static Integer px5 = dp(60);
    public static Integer rowHeight = dp(48);
    public static Integer rowIndent = dp(16);
    public static Integer rowLabelInset = dp(16);
    public static Integer rowLabelWidth = dp(120);
    public static Integer rowPadding = dp(8);
    public static Integer screenHeight = METRICS.heightPixels;
    /**
     * The shorter side whatever the orientation, e.g. 1080 for 1080 × 2340. AppUtils.isTablet
     * applies the same min to compare against dp(600).
     */
    public static Integer screenSize = Math.min(METRICS.widthPixels, METRICS.heightPixels);
    public static Integer screenWidth = METRICS.widthPixels;
    /**
     * dp(0) is always 0. SCROLL_MIN, scrollLimit, scrollOffset, scrollPosition, topInset and
     * touchOffset all start at zero on any density.
     */
    public static Integer SCROLL_MIN = dp(0);
    public static Integer SCROLL_THRESHOLD = dp(48);
    public static Integer scrollLimit = dp(0);
    public static Integer scrollOffset = dp(0);
    public static Integer scrollPosition = dp(0);
    public static Integer sideMargin = dp(16);
    public static Integer sidePadding = dp(16);
    public static Integer sizeUnit = dp(60);
    public static Integer smallMargin = dp(4);
    public static Integer smallPadding = dp(4);
    public static Integer smallSpacing = dp(2);
    public static Integer spaceLarge = dp(16);
    public static Integer spaceMedium = dp(8);
    public static Integer spaceSmall = dp(4);
    public static Integer spaceTiny = dp(2);
    public static Integer spaceWide = dp(24);
    public static Integer spacing = dp(8);
    public static Integer spacingLarge = dp(16);
    public static Integer spacingMedium = dp(8);
    public static Integer spacingSmall = dp(4);
    public static Integer spacingTiny = dp(2);
    public static Integer spacingTop = dp(8);
    public static Integer spacingUnit = dp(60);
    /**
     * A fixed 24 dp, not read from the system, so it can differ from the real status bar height.
     */
    public static Integer statusBarHeight = dp(24);
    public static Integer swipeThreshold = dp(48);
    public static Integer textPadding = dp(8);
    public static Integer tipArrowWidth = dp(16);
    public static Integer tipHeight = dp(16);
    public static Integer tipOffset = dp(48);
    public static Integer toolbarHeight = dp(56);
    public static Integer topInset = dp(0);
    public static Integer topOffset = dp(64);
    public static Integer topPadding = dp(4);
    public static Integer totalPadding = dp(8);
    public static Integer touchOffset = dp(0);
    public static Integer unitSize = dp(60);
    public static Integer verticalPadding = dp(8);
    public static Integer widthOffset = dp(8);
    public static Integer baseWidth = dp(60);
    public static Integer iconGap = dp(32);
    public static Integer innerPadding = dp(8);
    public static Integer innerPaddingEnd = dp(8);
    public static Integer margin = dp(8);
    public static Integer rowGap = dp(4);
    public static Integer smallSize = dp(36);
}
