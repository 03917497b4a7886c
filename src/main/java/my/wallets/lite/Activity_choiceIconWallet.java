/*
 * Builds a dialog-style screen for picking a wallet icon, with five scrollable page layouts, a
 * horizontally scrolling tab bar and a ViewPager. onCreate binds the tab labels to
 * TabClickListener codes 0–4, creates one vertical LinearLayout inside a ScrollView per page and
 * installs the pager. refreshIcons fills those layouts once the content width is measured. Pages
 * 0–3 get icons from downloaded packages, laid out in rows of columnCount buttons by
 * addIconButtons. The last page lists packages not yet downloaded, each with a two-row preview and
 * a buy button. The tab index and icon id are saved and restored across recreation.
 */
package my.wallets.lite;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.AppConstants;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.BuyPackageClickListener;
import unnamed.ClickDispatcher;
import unnamed.Currency;
import unnamed.DelayedRefreshTask;
import unnamed.DelayedRunnable;
import unnamed.IconBinder;
import unnamed.ListClickListener;
import unnamed.MultiFacade;
import unnamed.PageChangeListener3;
import unnamed.ReloadRunnable;
import unnamed.TabClickListener;
import unnamed.TranslationStore;

public class Activity_choiceIconWallet extends AppCompatActivity {
	/**
	 * Activity to select Icon wallet screen.
	 */

	public static final int zeroValue = 0;

	/**
	 * Created in onCreate with a random view id; setupPager gives it a new adapter and re-attaches
	 * it to pagerContainer.
	 */
	public ViewPager pager;
	public HorizontalScrollView scrollView;
    /**
     * Bindings set in onCreate: tabSlot holds the second label, fourthTabLabel the third,
     * fifthTabLabel the fourth, purseButtonSlot the fifth (purchase) label and paddingSlot the
     * invisible filler at the end of the bar.
     */
    public LinearLayout scrollContent, pagerContainer, firstTabLabel, tabSlot, fourthTabLabel, fifthTabLabel, purseButtonSlot, paddingSlot;
    /**
     * Per-tab views whose visibility scrollToSelectedTab toggles: the one for the selected tab is
     * made invisible and the other four visible.
     */
    public LinearLayout firstTab, secondTab, thirdTab, fourthTab, fifthTab;
    public Button backButton;
    public int loadState;
	/**
	 * columnCount is recomputed from the content width on each refresh and is at least 1.
	 * selectedTab indexes the tabs 0–4. iconId comes from saved state or the launching intent.
	 */
	public int iconId, selectedTab, columnCount;
	/**
	 * Five page layouts at indices 0–4. Indices 0–3 hold icon grids and index 4, the last, holds
	 * the purchase list. tabScrollViews holds the enclosing ScrollView at the same index.
	 */
	public ArrayList<LinearLayout> tabLayouts;
	public ArrayList<ScrollView> tabScrollViews;
	public final int iconSize = AppConstants.iconCellSize;
	
	public IconBinder iconBinder;
	public AppSettings packageCatalog;
	/**
	 * Maps package id to its buy button. Rebuilt only when the purchase list is drawn online, so
	 * it stays null until that happens.
	 */
	public SparseArray<Button> buyButtons;
	public MultiFacade pendingTask;
	
	
	/**
	 * Places the items into horizontal, centered rows of at most columnCount buttons. The first
	 * row is added before the loop, so an empty list still leaves one empty row. For example,
	 * columnCount 4 and 10 items give rows of 4, 4 and 2. Non-interactive buttons get no click
	 * listener, which is how the purchase previews are drawn.
	 */
	public final void addIconButtons(LinearLayout pageLayout, List<Currency> items, LinearLayout.LayoutParams iconLayoutParams, boolean isInteractive) {
		LinearLayout linearLayout = new LinearLayout(Activity_choiceIconWallet.this);
		linearLayout.setOrientation(0);
		linearLayout.setGravity(Gravity.CENTER);
        pageLayout.addView(linearLayout);
        int currentImageRes = 0;
        int margin = AppConstants.iconExtraSize.intValue() + AppConstants.lineHeight;
        for (int i = 0; i < items.size(); i++) {
        	
        	// get item
        	Currency imageResId = items.get(i);
        	
        	// start new row of thumbnails if previous row has been filled
        	boolean isRowEnd = false;
        	// currentImageRes counts the buttons already in the current row. When one more would
        	// exceed columnCount, a new row starts and the counter is reset, so the increment
        	// below makes it 1 for the new button.
        	if (currentImageRes + 1 > columnCount) {
        		linearLayout = new LinearLayout(Activity_choiceIconWallet.this);
        		linearLayout.setOrientation(0);
        		linearLayout.setGravity(Gravity.CENTER);
        		pageLayout.addView(linearLayout);
        		isRowEnd = true;
        	}
        	if (isRowEnd) {
        		currentImageRes = 0;
        	} 
        	currentImageRes++;
        	
        	// create and display icon
        	Button thumbButton = new Button(Activity_choiceIconWallet.this);
        	// The binder decorates the button for this item. The background resource set right
        	// after replaces any background the binder may have set.
        	iconBinder.applyIcon(Activity_choiceIconWallet.this, imageResId, thumbButton, null, null, null, null, null, margin, null);
        	thumbButton.setBackgroundResource(R.drawable.button_base);
	        thumbButton.setGravity(Gravity.CENTER);
	        if (isInteractive) {
	            // The click handler receives the chosen Currency item together with this activity.
	            thumbButton.setOnClickListener(new ClickDispatcher(11, Activity_choiceIconWallet.this, imageResId));
	        }
            linearLayout.addView(thumbButton, iconLayoutParams); // add view to main layout
        }
	}

    /**
     * Remove all currently drawn buttons and draw all again.
     * Also shows the purchase entries for packages that are not downloaded yet.
     */
    public final void refreshIcons() {

        // A width below 1 means the layout has not been measured yet. The column count and the
        // filler width below both depend on it, so another attempt is scheduled through
        // DelayedRefreshTask after 500 ms.
        if (scrollContent.getWidth() < 1) {
        	// layout not measured yet, try again later
        	new Handler().postDelayed(new DelayedRefreshTask(0, Activity_choiceIconWallet.this), 500);
            return;
        }
        loadState = 0;

    	AppUtils.refreshActivity(Activity_choiceIconWallet.this);
    	AppUtils.refreshActivity(Activity_choiceIconWallet.this);

        // Check and list downloaded packages
    	SharedPreferences settings = getSharedPreferences("MY_WALLET_SETTINGS", 0);
    	List<Integer> allPackages = new ArrayList<Integer>();
    	for (int packageId : packageCatalog.packageIds) {allPackages.add(packageId);}
        List<Integer> downloadedPackages = new ArrayList<Integer>();
        for (int packageId : packageCatalog.packageIds) {
            if (settings.getBoolean("SETT_DOWNLOADED_ICON_WALLET_PACKAGE_" + String.valueOf(packageId), false)) {
                downloadedPackages.add(packageId);
            }
        }
        
        // List the visible packages (downloaded packages)
        List<Integer> visiblePackages = new ArrayList<Integer>();
        // Keeps the catalog's order and holds only the downloaded ids.
        for (Integer packageId : allPackages) {
        	if (downloadedPackages.contains(packageId)) visiblePackages.add(packageId);
        }
        
        // Determine and separate which icons will be shown in each tab
        List<Currency>[] iconsInEachTab = new List[4];
        // Tab 0 collects icons from every group, and tab n (1–3) collects group n-1. Each page is
        // emptied here so that repeated refreshes do not stack duplicate icons.
        for (int tabNumber = 0; tabNumber < iconsInEachTab.length; tabNumber++) {
        	// find out icons that belong to this tab
        	List<Currency> packageItems;
        	if (tabNumber == 0) {
        		packageItems = getVisibleItems(null, visiblePackages); // icons from all groups
        	} else {
        		packageItems = getVisibleItems(tabNumber - 1, visiblePackages); // -1 because 0 is for all groups
        	}
        	iconsInEachTab[tabNumber] = packageItems;
        
        	// clear already drawn icons in the tab
        	LinearLayout activeTab = tabLayouts.get(tabNumber);
        	activeTab.removeAllViews();
        }
        
        // calculate values for icon set
        double iconsPerRow = (int) ((double) scrollContent.getWidth() / (double) (iconSize + 2 * AppConstants.smallMargin));
        columnCount = (int) iconsPerRow;
        
        // create layout parameters for each thumb
        if (columnCount <= 0) columnCount = 1;
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        AppUtils.setMargins(iconLayoutParams, AppConstants.smallMargin, 0, AppConstants.smallMargin, 0);

        // add icons and adjust tab layout size
        FrameLayout.LayoutParams slotParams = new FrameLayout.LayoutParams((int) (double)scrollContent.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < iconsInEachTab.length; i++) {
        	List<Currency> imageIds = iconsInEachTab[i];
        	LinearLayout tabContainer = tabLayouts.get(i);
        	addIconButtons(tabContainer, imageIds, iconLayoutParams, true);
        	tabContainer.setLayoutParams(slotParams);
        }
        
        // Last tab lists the packages that have not been downloaded yet
        List<Integer> newPackagesAvailable = new ArrayList<>();
        // The last page layout, index 4, is the purchase page. It is cleared before it is rebuilt.
        int indx = tabLayouts.size() - 1;
        LinearLayout purchaseSlot = tabLayouts.get(indx);
        purchaseSlot.removeAllViews();
        
        settings = getSharedPreferences("MY_WALLET_SETTINGS", 0);
        // Collects the ids whose downloaded flag is set. Its size compared with the catalog length
        // chooses between the three branches below.
        for (int packageId : (int[]) this.packageCatalog.packageIds) {
        	if (settings.getBoolean("SETT_DOWNLOADED_ICON_WALLET_PACKAGE_" + packageId, false)) newPackagesAvailable.add(packageId);
        }
        
        // All packages downloaded: the purchase label is hidden and the pager gets a fresh
        // adapter. Offline: a single full-size loading-text button fills the page. Otherwise, each
        // missing package gets a preview, a count and a buy button.
        if (newPackagesAvailable.size() == packageCatalog.packageIds.length) {
            // everything already downloaded, hide the purchase tab
        	purseButtonSlot.setVisibility(View.GONE);
        	setupPager();
        	// Tab 4 is the purchase tab just hidden, so clicking the label wired to tab 3 moves
        	// the selection to a visible tab.
        	if (selectedTab == 4) fifthTabLabel.performClick();
        } else if (! AppUtils.isOnline(this)) {
        	Button centered = new Button(this);
        	centered.setTextColor(getResources().getColor(R.color.black));
        	centered.setText(R.string.loading_wait);
        	centered.setBackgroundColor(Color.WHITE);
        	centered.setGravity(Gravity.CENTER);
        	purchaseSlot.addView(centered, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        	AppUtils.setTextSize(centered, 14);
        } else {
        	// show icon packages that are not downloaded yet
        	buyButtons = new SparseArray<Button>();
        	for (int bundleId : (int[]) packageCatalog.packageIds) {
        		if (! newPackagesAvailable.contains(bundleId)) {
        			List<Currency> hiddenIcons = new ArrayList<Currency>();
        			// A package's icons are all Currency values whose requiredId equals the
        			// package id, in enum order.
        			for (Currency icon : Currency.values()) {
        				if (icon.requiredId == bundleId) hiddenIcons.add(icon);
        			}
                	
                	// prepare icon lists: first two rows are shown, the rest on demand
                	int newAutosizeIcons = hiddenIcons.size();
                    // Only two rows are previewed. For example, columnCount 4 and 11 icons give 8
                    // shown icons and 3 in gridIcons. With 8 or fewer icons gridIcons stays null
                    // and no "show all" link is added. Both sublists are views over hiddenIcons.
                    List<Currency> gridIcons = hiddenIcons.size() > columnCount * 2? hiddenIcons.subList(columnCount * 2, hiddenIcons.size()) : null;
                    List<Currency> shownIcons = hiddenIcons.size() > columnCount * 2? hiddenIcons.subList(0, columnCount * 2) : hiddenIcons;
                    
                	
                	// set size for thumbs
            		LinearLayout.LayoutParams iconLayoutParams2 = new LinearLayout.LayoutParams(iconSize, iconSize);
                	AppUtils.setMargins(iconLayoutParams2, AppConstants.smallMargin, 0, AppConstants.smallMargin, 0);
                	
                	// container
                	LinearLayout baseContainer = new LinearLayout(Activity_choiceIconWallet.this);
                	baseContainer.setOrientation(LinearLayout.VERTICAL);
                	// Animates changes to baseContainer's children. That container is handed to
                	// the show-all listener below.
                	baseContainer.setLayoutTransition(new LayoutTransition());
    	            purchaseSlot.addView(baseContainer, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                	
                	// add static icons
                	addIconButtons(baseContainer, shownIcons, iconLayoutParams2, false);
                	
                	// add "show all" clickable "link"
                	View showAllView = null;
                	if (gridIcons != null) { // show link only if hidden icons exist
                		showAllView = new TextView(this);
                		((TextView) showAllView).setTextColor(TranslationStore.getThemeColor(Activity_choiceIconWallet.this));
                		showAllView.setBackgroundResource(android.R.color.transparent);
	    		        SpannableString content = new SpannableString(((String) getResources().getText(R.string.choicePurseText_content_02)).toLowerCase());
				        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
	    		        ((TextView) showAllView).setText(content);
	    		        ((TextView) showAllView).setGravity(Gravity.END);
	    		        // The listener receives the remaining icons, the preview container and the
	    		        // same cell parameters used for the preview.
	    		        showAllView.setOnClickListener(new ListClickListener(Activity_choiceIconWallet.this, gridIcons, baseContainer, iconLayoutParams2, 1));
	    		        purchaseSlot.addView(showAllView, LinearLayout.LayoutParams.MATCH_PARENT, AppConstants.lineHeight.intValue());
                	}
            		
            		// add text about number of icons in the package
                    View tv = new TextView(Activity_choiceIconWallet.this);
                    ((TextView) tv).setTextColor(getResources().getColor(R.color.black));
                    ((TextView) tv).setText(getString(R.string.item) + ": " + newAutosizeIcons);
                    tv.setBackgroundResource(android.R.color.transparent);
                    ((TextView) tv).setGravity(Gravity.END);
                    purchaseSlot.addView(tv, LinearLayout.LayoutParams.MATCH_PARENT, AppConstants.lineHeight.intValue());
                    
                    
                    // add purchase button
    	        	LinearLayout buttonContainer = new LinearLayout(Activity_choiceIconWallet.this);
    	        	buttonContainer.setHorizontalGravity(Gravity.END);
    	        	buttonContainer.setPaddingRelative(AppConstants.padding, 0, AppConstants.padding, AppConstants.padding);
    	        	buttonContainer.setBackgroundResource(R.drawable.myelement);
    	            Button buyButton = new Button(Activity_choiceIconWallet.this);
    	            buyButton.setBackgroundResource(R.drawable.button);
    	            buyButton.setText(R.string.purchaseButton_text);
	                buyButton.setTextColor(Color.WHITE);
	                buyButton.setOnClickListener(new BuyPackageClickListener(Activity_choiceIconWallet.this, bundleId, 1));
	                // Stored by package id so the buttons can be looked up again after the loop.
	                buyButtons.put(bundleId, buyButton);
    	            buttonContainer.addView(buyButton, AppConstants.baseUnit.intValue() * 2, AppConstants.buttonHeight.intValue());
    	            View purseBelowView = buttonContainer;
    	            int rowHeight = AppConstants.iconCellSize;
    	            // The button row is buttonSpacing plus one icon cell tall.
    	            purchaseSlot.addView(buttonContainer, LinearLayout.LayoutParams.MATCH_PARENT, AppConstants.buttonSpacing.intValue() + rowHeight);
    	            
    	            // set text sizes and paddings
    	            if (showAllView != null) {
    	            	AppUtils.setTextSize((TextView) showAllView, 12);
    	            	showAllView.setPaddingRelative(0, 0, AppConstants.padding, 0);
    	            }
    	            AppUtils.setTextSize((TextView) tv, 12);
    	            AppUtils.setTextSize(buyButton, 14);
    	            buyButton.setPaddingRelative(0, 0, 0, 0);
    	            tv.setPaddingRelative(0, 0, AppConstants.padding, 0);
    	            
    	            // bottom margin below the purchase button row
    	            AppUtils.setMargins((LinearLayout.LayoutParams) purseBelowView.getLayoutParams(), 0, 0, 0, AppConstants.padding);
        		}
        	}
        	
        	if (buyButtons != null) {
        		if (buyButtons.get(1) != null) {
        			Button buyButton = buyButtons.get(1);
        			SharedPreferences settings2 = getSharedPreferences("MY_WALLET_SETTINGS", 0);
        			settings2.getString("SETT_SKU_PRICE_PREFIX_".concat("wallet_icon_package_1"), null);
        			buyButton.setText(R.string.purchaseButton_text);
        		}
        		if (buyButtons.get(2) != null) {
        			Button buyButton = buyButtons.get(2);
        			SharedPreferences settings2 = getSharedPreferences("MY_WALLET_SETTINGS", 0);
        			settings2.getString("SETT_SKU_PRICE_PREFIX_".concat("wallet_icon_package_2"), null);
        			buyButton.setText(R.string.purchaseButton_text);
        		}
        	}
        }
        
        
        // stretch the invisible tab over the width not used by the tab labels
        int slotsLength = 0;
        // The filler takes the content width minus the widths of the visible labels, and the
        // purchase label counts only while it is visible. For example, 1000 − (180 + 200 + 180 +
        // 180 + 160) = 100 px. A negative result is clamped to 0.
        slotsLength += tabSlot.getWidth();
        slotsLength += firstTabLabel.getWidth();
    	slotsLength += fourthTabLabel.getWidth();
        slotsLength += fifthTabLabel.getWidth();
        if (purseButtonSlot.getVisibility() == View.VISIBLE) slotsLength += purseButtonSlot.getWidth();
        slotsLength = (int) ((double) scrollContent.getWidth() - slotsLength);
		LinearLayout.LayoutParams invisTabParams = (LinearLayout.LayoutParams) paddingSlot.getLayoutParams();
		invisTabParams.width = slotsLength > 0? slotsLength : 0;
	}

	/**
	 * Scroll the tab bar automatically to the selected tab
	 */
	public final void scrollToSelectedTab() {
		// make everything visible
		firstTab.setVisibility(View.VISIBLE); secondTab.setVisibility(View.VISIBLE); thirdTab.setVisibility(View.VISIBLE); fourthTab.setVisibility(View.VISIBLE); fifthTab.setVisibility(View.VISIBLE);
		
		// make selected tab invisible
		if (selectedTab == 0) firstTab.setVisibility(View.INVISIBLE);
		else if (selectedTab == 1) secondTab.setVisibility(View.INVISIBLE);
		else if (selectedTab == 2) thirdTab.setVisibility(View.INVISIBLE);
		else if (selectedTab == 3) fourthTab.setVisibility(View.INVISIBLE);
		else if (selectedTab == 4) {
			fifthTab.setVisibility(View.INVISIBLE);
			// Selecting the purchase tab also triggers AppUtils.onPurchaseTabSelected.
			AppUtils.onPurchaseTabSelected(this);
		}
		
		// scroll to selected tab
		int screenWidth = scrollContent.getWidth();
		int visibleStartPos = scrollView.getScrollX();
		int visibleEndPos = visibleStartPos + screenWidth;
        // Assumes every tab is as wide as tabSlot. For example, tabs 150 px wide with selectedTab
        // 3 start at 450. With scrollX 0 and a 400 px view the tab ends at 600 > 400, so the bar
        // scrolls to 600 − 400 = 200.
        int tabStartPos = tabSlot.getWidth() * selectedTab;
		// Each scroll animates over 250 ms. A tab that is already fully visible causes no scroll.
		if (tabStartPos < visibleStartPos) { // scroll left
	        ObjectAnimator.ofInt(scrollView, "scrollX", scrollView.getScrollX(), tabStartPos)
	            .setDuration(250)
	            .start();
		} else if (tabStartPos + tabSlot.getWidth() > visibleEndPos) { // scroll right
			ObjectAnimator.ofInt(scrollView, "scrollX", scrollView.getScrollX(), tabStartPos + tabSlot.getWidth() - screenWidth)
            	.setDuration(250)
            	.start();
		}
	}
	
	

	/**
	 * Finds the icons of the given group (or of all groups if null) whose package is visible.
	 */
	private final List<Currency> getVisibleItems(Integer group, List<Integer> visiblePackages) {
		// Walks Currency.values() in enum order. A null group accepts every group, and
		// IconBinder.isAvailable decides against the visible package ids.
		List<Currency> visibleIcons = new ArrayList<Currency>();
		for (Currency currentIcon : Currency.values()) { // go through all existing icons
			// skip icon if icon is not part of (explicitly) specified group
			if (group != null && currentIcon.group != group.intValue()) continue;
			
			// skip icon if icon's package is not visible
			if (! IconBinder.isAvailable(currentIcon, visiblePackages)) continue;
			
			// add to list
			visibleIcons.add(currentIcon);
		}
		return visibleIcons;
	}
	
	public final void setupPager() {
		// Installs a new PageChangeListener3 adapter (code 2) and a TabClickListener (code 6) as
		// the page-change listener.
		this.pager.setAdapter(new PageChangeListener3(this, getSupportFragmentManager(), 2));
        this.pager.setOnPageChangeListener(new TabClickListener(this, 6));
        // Detaching the pager from pagerContainer first keeps addView from failing on a view that
        // already has a parent, and leaves exactly one pager in the container.
        this.pagerContainer.removeAllViews();
        this.pagerContainer.addView(this.pager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    getDelegate().requestWindowFeature(1);
	    getWindow().getDecorView();
	    
	    setContentView(R.layout.activity_choice_icon_wallet);
	    setFinishOnTouchOutside(false);

        AppUtils.setupActivity(this);	            
        this.packageCatalog = new AppSettings(17, (byte) 0);
	                
        this.iconBinder = new IconBinder();
        // restore saved state
        int selectedTab = 0;
        // Saved state is read first. The intent's icon_id is used only while iconId is still below
        // 1, and a failure reading it is printed and ignored.
        if (savedInstanceState != null) {
        	this.iconId = savedInstanceState.getInt("icon_id", 0);
        	selectedTab = savedInstanceState.getInt("position", 0);
        }

        // get icon id passed in from caller
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	if (this.iconId < 1) {
	        	try {
	            	this.iconId = extras.getInt("icon_id", 0);
		        } catch (Exception ex) {ex.printStackTrace();}
	        }
        }
        this.pagerContainer = this.findViewById(R.id.pagerContainer);
        this.scrollView = findViewById(R.id.horizontalScrollView1);
	    this.scrollContent = findViewById(R.id.linLayout1);
        final TextView titleLabel = findViewById(R.id.titleTT);
	    
	    // get tab references
	    this.firstTabLabel = (LinearLayout) findViewById(R.id.firstTabLabel);
	    this.firstTab = (LinearLayout) findViewById(R.id.firstTab);
	    this.tabSlot = (LinearLayout) findViewById(R.id.secondTabLabel);
	    this.secondTab = (LinearLayout) findViewById(R.id.secondTab);
	    this.fourthTabLabel = (LinearLayout) findViewById(R.id.thirdTabLabel);
	    this.thirdTab = (LinearLayout) findViewById(R.id.thirdTab);
	    this.fifthTabLabel = (LinearLayout) findViewById(R.id.fourthTabLabel);
	    this.fourthTab = (LinearLayout) findViewById(R.id.fourthTab);
	    this.purseButtonSlot = (LinearLayout) findViewById(R.id.actionButton);
	    this.fifthTab = (LinearLayout) findViewById(R.id.actionBar);
        this.backButton = findViewById(R.id.backButton);
        final LinearLayout tabLayout = findViewById(R.id.actionButtonLayout);
	    this.paddingSlot = (LinearLayout) findViewById(R.id.invisibleTab);
	    
	    // set tab click listeners
	    firstTabLabel.setOnClickListener(new TabClickListener(this, 0)); // tab 0
	    tabSlot.setOnClickListener(new TabClickListener(this, 1)); // tab 1
	    fourthTabLabel.setOnClickListener(new TabClickListener(this, 2)); // tab 2
	    fifthTabLabel.setOnClickListener(new TabClickListener(this, 3)); // tab 3
	    purseButtonSlot.setOnClickListener(new TabClickListener(this, 4)); // tab 4
	    	    
	    // adjust size of window
	    getWindow().setLayout(-2, -2);
        AppUtils.setupDialogWindow(getWindow(), AppConstants.baseUnit.intValue() * 5, AppConstants.baseUnit.intValue() * 5, null, null, 0);

	    this.backButton.setOnClickListener(new TabClickListener(this, 5)); // "back" button
	    	    
	    // setup slide pager
        this.pager = new ViewPager(this);
        // The pager is created in code, so it gets a view id here from a random value below
        // 1,000,000.
        this.pager.setId(new Random().nextInt(1000000));
	    	    
	    // create containers for each tab
	    this.tabLayouts = new ArrayList<LinearLayout>();
	    this.tabScrollViews = new ArrayList<ScrollView>();
	    // Five pages, indices 0–4, matching the five tab labels.
	    for (int i = 0; i <= 4; i++) {
	    	final ScrollView scrollPage = new ScrollView(Activity_choiceIconWallet.this);
	    	final LinearLayout pageLayout = new LinearLayout(Activity_choiceIconWallet.this);

			// set scrollbar thumb for the scrollPage
			scrollPage.setScrollbarFadingEnabled(true);
			// Uses reflection on View's internal scroll cache to set a custom vertical scrollbar
			// thumb. Any failure, such as a missing field, is printed and the default thumb stays.
			try {
				Field mScrollCache = View.class.getDeclaredField("mScrollCache");
				mScrollCache.setAccessible(true);
				Object scrollCache = mScrollCache.get(scrollPage); // scrollPage is the ScrollView instance
				Field scrollBarField = scrollCache.getClass().getDeclaredField("scrollBar");
				scrollBarField.setAccessible(true);
				Object scrollBar = scrollBarField.get(scrollCache);
				Method method = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable",Drawable.class);
				method.setAccessible(true);
				method.invoke(scrollBar, Activity_choiceIconWallet.this.getResources().getDrawable(R.drawable.getsetfloatscrollthumb));
			} catch (Exception e) {e.printStackTrace();}

	    	pageLayout.setOrientation(LinearLayout.VERTICAL);
			// tabLayouts holds the inner layout and tabScrollViews the ScrollView around it, at
			// the same index.
			scrollPage.addView(pageLayout);
	    	this.tabLayouts.add(pageLayout);
	    	this.tabScrollViews.add(scrollPage);
	    }
	    
	    this.setupPager();
	    AppUtils.setTextSize(titleLabel, 18);
	    TranslationStore.applyTextColor(this, titleLabel);
	    TranslationStore.applyBackgroundColor(this, tabLayout);
	    // The restored tab is in a local variable, so the field is still 0 here and the bar first
	    // shows tab 0.
	    scrollToSelectedTab();
        
        if (selectedTab > 0) {
        	// Posting to the pager delays the switch to the restored tab until the queued work on
        	// the main thread has run.
        	pager.post(new DelayedRunnable(this, selectedTab, 0));
        }
        this.pendingTask = new MultiFacade(14);
        tabLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR); // keep the tab bar left-to-right also in RTL locales
	}
	
	@Override
    public final void onDestroy() {
        super.onDestroy();
    }
	
	@Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
		// Back key acts like the back button
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
	        // Returning true consumes the key, so only the back button's own handler acts.
	        backButton.performClick();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

    @Override
	public final void onPause() {
    	super.onPause();
    	// Toggles the shared pause timestamp: if it is null it is set to now, otherwise it is
    	// cleared to null.
    	AppConstants.pauseTime = AppConstants.pauseTime != null? null : Long.valueOf(System.currentTimeMillis());
    }
    
    /**
     * Runs every time this activity becomes visible again
     */
    @Override
    public final void onResume() {
    	super.onResume();
    	
    	// When locked, this returns before pauseTime is cleared and before the reload is posted.
    	if (AppUtils.isLocked(this)) return;
	    AppConstants.pauseTime = null;
    	
	    // re-submit tasks
	    scrollView.post(new ReloadRunnable(9, this));
    }
    
    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
    	// The keys icon_id and position match those read back in onCreate.
    	savedInstanceState.putInt("icon_id", this.iconId);
        int selectedTab = 0;
        selectedTab = this.selectedTab;
        savedInstanceState.putInt("position", selectedTab);
        super.onSaveInstanceState(savedInstanceState);
    }
}
