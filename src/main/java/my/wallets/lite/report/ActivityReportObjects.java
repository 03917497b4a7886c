/*
 * Shows a report for one period on three pager pages (summary, details, graphs), each selected by
 * a tab and laid out in its own scroller. onCreate reads the period title and the start and end
 * times from the intent extras. It restores the selected wallet and page from saved state, wires
 * every control and calls reloadWallets to fill the wallet spinner. Each onResume reloads wallets
 * and rates, shows the loading overlay and posts a DelayedAnimationRunnable to do the remaining
 * work. buildItemList, buildSection and openGraphPie read the shared fields wallets,
 * selectedWallet, currentGroup, entries and mode. The back key first climbs currentGroup one level
 * on the graphs page, then closes an open tutorial tip, and only then finishes.
 */
package my.wallets.lite.report;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import my.wallets.lite.ActivityBase;
import my.wallets.lite.R;
import my.wallets.lite.view.SpinnerMD;

import unnamed.PanelAnimationListener;
import unnamed.ActivityUtils;
import unnamed.StyledArrayAdapter;
import unnamed.OperationRecord;
import unnamed.PageChangeListener2;
import unnamed.ClickDispatcher;
import unnamed.LongClickDispatcher;
import unnamed.SummaryView;
import unnamed.ChoiceClickListener;
import unnamed.Group;
import unnamed.SectionView;
import unnamed.CurrencyWallet;
import unnamed.TransactionUtils;
import unnamed.WalletUtils;
import unnamed.AppConstants;
import unnamed.IconLoader;
import unnamed.Preconditions;
import unnamed.MultiFacade;
import unnamed.SwitchClickListener;
import unnamed.RecordComparator;
import unnamed.OnItemSelectDispatcher;
import unnamed.AppUtils;
import unnamed.ReportClickListener;
import unnamed.SortComparator;
import unnamed.DelayedAnimationRunnable;
import unnamed.TranslationStore;
import unnamed.StringUtils;
import unnamed.DelayedAction;
import unnamed.ScreenTouchListener;
import unnamed.ReportClickListener2;
import unnamed.ListClickListener;
import unnamed.ReportResourceHolder;
import unnamed.IconTarget;

public class ActivityReportObjects extends ActivityBase {
	/**
	 * Page shown when the saved state has no "mode" entry; its value equals MODE_SUMMARY.
	 */
	public static final int DEFAULT_MODE = 0;

	/**
	 * These values are pager page indexes: updateTabs copies pager.getCurrentItem() into mode and
	 * compares it with them.
	 */
	private static final int MODE_SUMMARY = 0;
	private static final int MODE_DETAILS = 1;
	private static final int MODE_GRAPHS = 2;

	public Activity_reportGraphPie graphPie;
	public ReportResourceHolder resourceHolder;

	/**
	 * Built by reloadWallets from sorted copies; spinner position i holds the title of wallets[i]
	 * for each i below wallets.length.
	 */
	public CurrencyWallet[] wallets;
	/**
	 * Restored by id in onCreate, then replaced by the matching copy in wallets (or by wallets[0])
	 * when reloadWallets rebuilds the array.
	 */
	public CurrencyWallet selectedWallet;

	/**
	 * Group whose child groups buildItemList lists; null means the top level, and animateBack
	 * moves it to its parent.
	 */
	public Group currentGroup;

	/**
	 * Operation records read by buildItemList and openGraphPie; when null, buildItemList gives no
	 * group any record.
	 */
	public List entries;
	/**
	 * Handed to every group SummaryView built in buildItemList.
	 */
	public SparseArray sparseValues;
	/**
	 * The three page scrollers, in page order, each with a kind 1 ScreenTouchListener.
	 */
	public List scrollViews;

	public LinearLayout itemsContainer;

	public IconLoader dataHelper;

	public RelativeLayout rootLayout;
	public ImageView expandButton;
	public IconTarget tutorialOverlay;
	public LinearLayout slidePanel;
	public LinearLayout firstPage, secondPage;
	public LinearLayout loadingLayout;
	public ImageView loadingIcon;
	public SpinnerMD walletSpinner;

	public Button tabFirst, tabSecond, tabThird;

	public TextView titleView;
	public TextView summaryView;
	public Float density;

	public ViewPager pager;

	/**
	 * True only when grouping is enabled in AppConstants and MultiFacade.hasDistinctValues reports
	 * true for the loaded wallets; buildItemList then asks each summary to recompute its total for
	 * selectedWallet.
	 */
	public boolean isGrouped;

	/**
	 * Current page index, written back from the pager by updateTabs and saved under "mode" in
	 * onSaveInstanceState.
	 */
	public int mode;

	/**
	 * Taken from the "name_period" extra; stays null when the extra is absent.
	 */
	public String periodTitle;
	/** Where a vertical drag on a page started (ScreenTouchListener kind 1). */
	public Float touchStartY;
	/**
	 * Period bounds from the "time_1" and "time_2" extras; each stays 0 when its extra is missing.
	 */
	public long timeStart, timeEnd;

	/**
	 * Order matters: wallets are loaded before the saved id is resolved, the adapter is set before
	 * setCurrentItem, and reloadWallets runs before the spinner visibility check that reads
	 * this.wallets.
	 */
	@Override
	public final void onCreate(Bundle instance) {
		super.onCreate(instance);
		setContentView(R.layout.activity_report_objects);

		AppUtils.setupActivity(this);
		AppUtils.setupActivity(this);

		// Loaded here so a saved wallet id can be matched to an entry of this list.
		ArrayList wallets = WalletUtils.loadAllWallets(this);

		if (instance != null) {
			// A missing key returns -2, and only positive ids are looked up, so selectedWallet
			// stays null and reloadWallets later falls back to the first sorted wallet.
			int walletId = instance.getInt("CurrencyWallet", -2);
			if (walletId > 0) {
				selectedWallet = MultiFacade.findEntryById(walletId, wallets);
			}
			// Read before the pager is built so setCurrentItem below can reopen the saved page.
			mode = instance.getInt("mode", DEFAULT_MODE);
		}

		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			// Any exception while reading the extras is printed, and the values not yet read keep
			// their defaults.
			try {
				if (bundle.containsKey("name_period")) {
					periodTitle = bundle.getString("name_period");
				}

				if (bundle.containsKey("time_1")) {
					timeStart = bundle.getLong("time_1");
				}
				if (bundle.containsKey("time_2")) {
					timeEnd = bundle.getLong("time_2");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		dataHelper = new IconLoader();

		pager = (ViewPager) findViewById(R.id.analysisPager);

		rootLayout = (RelativeLayout) findViewById(R.id.main_layout);
		expandButton = (ImageView) findViewById(R.id.analysisExpand);
		titleView = (TextView) findViewById(R.id.analysisTitle);
		slidePanel = (LinearLayout) findViewById(R.id.sliderPanel);
		FrameLayout sliderButton = (FrameLayout) findViewById(R.id.sliderButtonFrame);
		final Button addButton = (Button) findViewById(R.id.analysisAdd);
		walletSpinner = (SpinnerMD) findViewById(R.id.analysisWalletSelector);

		ScrollView scroller1 = (ScrollView) findViewById(R.id.pageScroller_1);
		ScrollView scroller2 = (ScrollView) findViewById(R.id.pageScroller_2);
		ScrollView scroller3 = (ScrollView) findViewById(R.id.pageScroller_3);

		firstPage = (LinearLayout) findViewById(R.id.page_1);
		secondPage = (LinearLayout) findViewById(R.id.page_2);
		itemsContainer = (LinearLayout) findViewById(R.id.itemsContainer);

		Button btnAll = new Button(this);

		loadingLayout = (LinearLayout) findViewById(R.id.pageLoading);
		loadingIcon = (ImageView) findViewById(R.id.loadingImage);

		graphPie = new Activity_reportGraphPie();

		scrollViews = Arrays.asList(scroller1, scroller2, scroller3);
		// Each scroller gets its own listener built with the scroller itself and kind 1.
		for (ScrollView scroller : new ArrayList<ScrollView>(scrollViews)) {
			scroller.setOnTouchListener(new ScreenTouchListener(this, scroller, 1));
		}

		// The adapter must be in place before setCurrentItem, otherwise the restored page index
		// has nothing to select.
		pager.removeAllViews();
		pager.setAdapter(new PageChangeListener2(this));
		pager.setCurrentItem(mode);
		pager.addOnPageChangeListener(new DelayedAction(4, this));

		// Empty placeholder adapter; reloadWallets below replaces it with one holding the wallet
		// titles.
		StyledArrayAdapter spinnerAdapter = new StyledArrayAdapter(R.layout.item_spinner, this, new String[]{});
		spinnerAdapter.textStyle = Typeface.NORMAL;
		walletSpinner.setAdapter(spinnerAdapter);
		walletSpinner.setOnItemSelectedListener(new OnItemSelectDispatcher(1, this));

		View dividerView = (LinearLayout) findViewById(R.id.tabDiv);

		// The flag is only narrowed: with global grouping off, hasDistinctValues is never called.
		isGrouped = AppConstants.groupingEnabled;

		if (isGrouped) {
			isGrouped = MultiFacade.hasDistinctValues(wallets);
		}

		registerForContextMenu(rootLayout);

		// -2 is WRAP_CONTENT for height, while the width is the screen width, so each page is
		// exactly one screen wide.
		FrameLayout.LayoutParams scrollerParams = new FrameLayout.LayoutParams(AppConstants.screenWidth, -2);
		firstPage.setLayoutParams(scrollerParams);
		secondPage.setLayoutParams(scrollerParams);
		itemsContainer.setLayoutParams(scrollerParams);

		firstPage.setBackgroundColor(Color.WHITE);
		secondPage.setBackgroundColor(Color.WHITE);
		itemsContainer.setBackgroundColor(Color.WHITE);

		btnAll.setOnClickListener(new ReportClickListener(this, 4));
		addButton.setOnClickListener(new ReportClickListener(this, 5));

		//// Tabs ////
		tabFirst = (Button) findViewById(R.id.tabFirst);
		// The three tabs and the expand button dispatch through ReportClickListener, each with its
		// own kind number.
		tabFirst.setOnClickListener(new ReportClickListener(this, 6));

		tabSecond = (Button) findViewById(R.id.tabSecond);
		tabSecond.setOnClickListener(new ReportClickListener(this, 7));

		tabThird = (Button) findViewById(R.id.tabThird);
		tabThird.setOnClickListener(new ReportClickListener(this, 8));

		expandButton.setOnClickListener(new ReportClickListener(this, 1));

		// Needs walletSpinner from above, because it replaces the spinner adapter and sets the
		// selection.
		reloadWallets(wallets);

		//paddings
		firstPage.setPaddingRelative(0, AppConstants.rowHeight + AppConstants.indent, 0, 0);
		// The top padding equals one row height plus the indent on all three pages.
		secondPage.setPaddingRelative(0, AppConstants.rowHeight + AppConstants.indent, 0, 0);
		itemsContainer.setPaddingRelative(0, AppConstants.rowHeight + AppConstants.indent, 0, 0);

		TranslationStore.applyBackgroundColor(this, sliderButton);
		TranslationStore.applyBackgroundColor(this, slidePanel);
		rootLayout.setBackgroundResource(TranslationStore.getThemeColorResId());

		// With fewer than two wallets there is nothing to choose, so the spinner is hidden but
		// still takes up its space.
		if (this.wallets == null || this.wallets.length < 2) {
			walletSpinner.setVisibility(View.INVISIBLE);
		}

		SharedPreferences sharedPreferences = getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE);

		// Missing key counts as a first run; showFirstRunTip writes false back because it receives
		// the preferences here.
		boolean isFirstRun = sharedPreferences.getBoolean("Activity_reportObjects_isFirstRun", true);
		if (isFirstRun) {
			showFirstRunTip(sharedPreferences);
		}

		LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);

		int _btnPaddingLeft = dividerView.getPaddingLeft();
		int _btnPaddingTop = dividerView.getPaddingTop();
		int _btnPaddingRight = dividerView.getPaddingRight();
		int _btnPaddingBottom = dividerView.getPaddingBottom();

		resourceHolder = new ReportResourceHolder(27);

		AppUtils.setTextSize(walletSpinner, 18);
		AppUtils.setTextSize(titleView, 18);
	}

	@Override
	public final void onStart() {
		super.onStart();
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	/**
	 * If the app is locked, returns right after super, so nothing is reloaded and the loading
	 * overlay is not shown.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		if (AppUtils.isLocked(this)) return;

		AppConstants.pauseTime = null;

		// The rates list is not used here; it is handed to the runnable posted below together with
		// the wallets.
		ArrayList wallets = WalletUtils.loadAllWallets(this);
		ArrayList records = Preconditions.loadRates(this);

		reloadWallets(wallets);

		Animation animationFadeIn = AnimationUtils.loadAnimation(this, R.anim.rotation);
		loadingIcon.clearAnimation();
		loadingIcon.startAnimation(animationFadeIn);

		loadingLayout.setVisibility(View.VISIBLE);

		// The runnable (kind 0) is posted 25 ms later on this thread's looper, so it runs only
		// after onResume has returned and the loading layout has been made visible.
		new Handler().postDelayed(new DelayedAnimationRunnable(this, wallets, records, 0), 25);
	}

	@Override
	public final void onPause() {
		super.onPause();

		// Toggles the shared value: a non-null pauseTime becomes null, and a null one becomes the
		// current time. onResume sets it to null, so a normal pause records the current time.
		AppConstants.pauseTime = AppConstants.pauseTime != null ? null : System.currentTimeMillis();
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		// The wallet id is saved only when both the wallet and its id are non-null; the key
		// matches the one onCreate reads.
		if (selectedWallet != null && selectedWallet.id != null) {
			outState.putInt("CurrencyWallet", selectedWallet.id);
		}
		outState.putInt("mode", mode);
		super.onSaveInstanceState(outState);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Shows the tip again with null preferences, so the first-run flag is left alone; the key
		// still reaches super below.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showFirstRunTip(null);
		}

		// Back is handled in this order: leave a subgroup on the graphs page, then close an open
		// tip, then finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ArrayList wallets = WalletUtils.loadAllWallets(this);
			ArrayList records = Preconditions.loadRates(this);

			// The fresh lists are only used by animateBack, which passes them to the reload
			// runnable.
			if (animateBack(wallets, records)) {
				return false;
			}

			// Clicking the overlay's close button closes the tip through its own listener; returns
			// false without finishing.
			if (tutorialOverlay != null) {
				((Button) tutorialOverlay.closeButton).performClick();
				return false;
			}
			else {
				finish();

				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true only on the graphs page with a current group, after setting currentGroup to its
	 * parent and posting a kind 1 reload 25 ms later behind the loading overlay; otherwise changes
	 * nothing and returns false.
	 */
	public final boolean animateBack(ArrayList wallets, ArrayList records) {
		// on the third page, steps up to the parent of the current group
		if (mode == MODE_GRAPHS && currentGroup != null) {
			// The parent is looked up by parentId in AppConstants.groupsById; what a top-level
			// group's parentId yields depends on that lookup.
			currentGroup = MultiFacade.findItemById(currentGroup.parentId, AppConstants.groupsById);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotation);

			loadingIcon.clearAnimation();
			loadingIcon.startAnimation(animation);

			loadingLayout.setVisibility(View.VISIBLE);

			// Kind 1 is used here, while onResume uses kind 0.
			new Handler().postDelayed(new DelayedAnimationRunnable(this, wallets, records, 1),
					25);

			return true;
		}

		return false;
	}

	/**
	 * Slides slidePanel vertically by its own height: closing moves it from 0 to -height, opening
	 * moves it from -height to 0.
	 */
	public final void animatePanel(boolean open) {
		// These two guards make repeated calls harmless: opening an already visible panel or
		// closing a hidden or gone one returns at once.
		if (slidePanel.getVisibility() == View.VISIBLE && open) return;
		if ((slidePanel.getVisibility() == View.GONE || slidePanel.getVisibility() == View.INVISIBLE) && !open)
			return;

		PanelAnimationListener listener = new PanelAnimationListener(0, this, open);

		Animation animation;
		if (!open) {
			// Visibility is changed before the animation starts, and the listener gets the open
			// flag to finish the transition.
			animation = new TranslateAnimation(0, 0, 0, -slidePanel.getHeight());
			slidePanel.setVisibility(View.INVISIBLE);
		}
		else {
			animation = new TranslateAnimation(0, 0, -slidePanel.getHeight(), 0);
			slidePanel.setVisibility(View.VISIBLE);
		}

		animation.setStartTime(500);

		animation.setAnimationListener(listener);
		// 500 ms with an AccelerateInterpolator of factor 1.0, so the slide speeds up steadily.
		animation.setDuration(500);
		animation.setInterpolator(new AccelerateInterpolator(1.0f));
		slidePanel.startAnimation(animation);
	}

	// highlights the tab of the current page and shows its title
	public final void updateTabs() {
		// Every page change also reopens the panel; animatePanel does nothing if it is already
		// visible.
		animatePanel(true);

		// All three tabs first get the same background, then only the current one gets the other
		// background, so exactly one tab is highlighted for pages 0 to 2.
		tabFirst.setBackgroundResource(2131231210);
		tabSecond.setBackgroundResource(2131231210);
		tabThird.setBackgroundResource(2131231210);

		// The page comes from the pager rather than from the field; an index outside 0 to 2 leaves
		// no tab highlighted and the title unchanged.
		mode = pager.getCurrentItem();

		if (mode == MODE_SUMMARY) {
			tabFirst.setBackgroundResource(2131231208);
			titleView.setText(R.string.dlg_value_all_records);
		}
		else if (mode == MODE_DETAILS) {
			tabSecond.setBackgroundResource(2131231208);
			titleView.setText(2131624395);
		}
		else if (mode == MODE_GRAPHS) {
			tabThird.setBackgroundResource(2131231208);
			titleView.setText(2131624392);
		}
	}

	/**
	 * Takes the loaded wallet list, rebuilds wallets when needed, and always refills the spinner
	 * from the current array before reselecting selectedWallet.
	 */
	public final void reloadWallets(ArrayList records) {
		// A null result is replaced by an empty SparseArray so size() below is safe.
		SparseArray walletsFound = MultiFacade.groupIdsByKey(records);

		if (walletsFound == null) {
			walletsFound = new SparseArray();
		}

		// The array is rebuilt only on the first call, or when no wallet is selected and keys
		// exist; otherwise the existing array and selection are kept.
		if (wallets == null || (selectedWallet == null && walletsFound.size() > 0)) {
			ArrayList<CurrencyWallet> walletList = new ArrayList<CurrencyWallet>();

			for (int i = 0; i < walletsFound.size(); i++) {
				int key = walletsFound.keyAt(i);

				// Keys with no matching entry are skipped, so the array can be shorter than
				// walletsFound.
				CurrencyWallet wallet = (CurrencyWallet) MultiFacade.findEntryById(key, records);

				if (wallet != null) {
					CurrencyWallet copy = wallet.clone();
					// A stored position for this id overrides the clone's position before sorting,
					// and the loaded entry itself is not changed.
					if (AppConstants.positions.indexOfKey(key) >= 0) {
						copy.position = AppConstants.positions.get(key);
					}

					walletList.add(copy);
				}
			}

			// After sorting, ids are matched again because the previous selection object may not
			// be one of the new clones.
			Collections.sort(walletList, new RecordComparator(5));

			wallets = walletList.toArray(new CurrencyWallet[walletList.size()]);

			// Only with two or more wallets is the selection fixed up: the clone with the same id
			// is kept, otherwise wallets[0] is taken. For example, with sorted ids {7, 3} and a
			// saved id 9, selectedWallet becomes the wallet with id 7. With a single wallet,
			// selectedWallet is left as it was.
			if (wallets.length > 1) {
				boolean found = false;
				if (selectedWallet != null && selectedWallet.id != null) {
					for (CurrencyWallet wallet : wallets) {
						if (wallet.id.equals(selectedWallet.id)) {
							selectedWallet = wallet;
							found = true;
							break;
						}
					}
				}
				if (!found) {
					selectedWallet = wallets[0];
				}
			}
		}

		StyledArrayAdapter spinnerAdapter = new StyledArrayAdapter(R.layout.item_spinner, this, new String[]{});
		spinnerAdapter.textStyle = Typeface.NORMAL;
		// The array has one slot more than there are wallets, and null titles become empty
		// strings.
		String[] items = new String[(wallets != null ? wallets.length : 0) + 1];
		if (wallets != null) {
			for (int i = 0; i < wallets.length; i++) {
				items[i] = wallets[i].title != null ? wallets[i].title : "";
			}
		}

		StyledArrayAdapter adapter = new StyledArrayAdapter(R.layout.item_spinner, this, items);
		adapter.textStyle = Typeface.NORMAL;

		walletSpinner.setAdapter(adapter);
		// wallets is non-null here, because the first call always builds it.
		selectWallet(selectedWallet);
	}

	/**
	 * Builds step 1 of the three-step tip. Passing null preferences (from the menu key) shows the
	 * tip without writing the first-run flag.
	 */
	public final void showFirstRunTip(SharedPreferences sharedPreferences) {
		final Integer buttonSize = AppConstants.tipOffset;

		if (tutorialOverlay != null) {
			tutorialOverlay.hide();
		}

		// Makes the expand button visible before the overlay covers the screen.
		expandButton.setVisibility(View.VISIBLE);

		// The three buttons are never added to a layout; they only chain the steps: close's
		// listener holds next, and previous's listener holds both.
		Button buttonNext = new Button(this);
		buttonNext.setOnClickListener(new ReportClickListener(this, 0));

		Button buttonClose = new Button(this);
		buttonClose.setOnClickListener(new ChoiceClickListener(this, buttonNext, buttonSize, 1));

		Button buttonPrevious = new Button(this);
		buttonPrevious.setOnClickListener(new ListClickListener(this, buttonClose, buttonNext, buttonSize, 0));

		String buttonDesc = getString(R.string.dlg_value_all_records);

		// buttonPrevious and buttonNext go into the two slots that showTip fills with its next and
		// close buttons.
		tutorialOverlay = new IconTarget(this, buttonDesc, "1/3", buttonPrevious, buttonNext);
		rootLayout.addView(tutorialOverlay, -1, -2);
		tutorialOverlay.setPaddingRelative(AppConstants.spaceLarge, AppConstants.topOffset + AppConstants.spaceLarge,
				AppConstants.spaceLarge, 0);
		// Offset is one sixth of the screen width minus tipOffset, the centre of the first of
		// three equal tabs. For a width of 1080 and an offset of 24, this gives 180 - 24 = 156.
		tutorialOverlay.setOffset(AppConstants.screenWidth / 6 - buttonSize);
		tutorialOverlay.show();

		animatePanel(true);

		// The flag is cleared only after the tip is shown, so a crash before this point shows the
		// tip again on the next start.
		if (sharedPreferences != null) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("Activity_reportObjects_isFirstRun", false);
			editor.apply();
		}
	}

	/**
	 * Rebuilds itemsContainer: it removes the old rows, then adds the summary row, the down/up
	 * filter row, one SummaryView per child group that has records (plus a no-group row), and for
	 * a real current group a path line with the full group path.
	 */
	public final void buildItemList(List records, ArrayList accounts) {
		MultiFacade facade = new MultiFacade(13);
		HashMap groupItems = new HashMap();

		ArrayList selectedItems = new ArrayList();

		// i-- compensates for the shift after removeViewAt, so no child is skipped; Buttons count
		// as TextViews and are removed too, while other view types stay.
		for (int i = 0; i < itemsContainer.getChildCount(); i++) {
			if (itemsContainer.getChildAt(i) != null) {
				if (itemsContainer.getChildAt(i) instanceof LinearLayout ||
						itemsContainer.getChildAt(i) instanceof TextView ||
						itemsContainer.getChildAt(i) instanceof SummaryView) {
					itemsContainer.removeViewAt(i);
					i--;
				}
			}
		}

		LinearLayout summaryLayout = new LinearLayout(this);
		summaryLayout.setOrientation(LinearLayout.VERTICAL);
		summaryLayout.setMinimumHeight(AppConstants.rowHeight);
		summaryLayout.setBackgroundResource(R.drawable.shape_outer_empty_selectable);
		summaryLayout.setGravity(Gravity.CENTER_VERTICAL);
		summaryLayout.setPaddingRelative(AppConstants.spaceLarge + AppConstants.spaceSmall, 0,
				AppConstants.spaceLarge + AppConstants.spaceSmall, 0);

		// A view can have only one parent, and addView would throw if summaryView were still
		// attached, so all children of its old parent are cleared first.
		if (summaryView.getParent() != null) {
			((LinearLayout) summaryView.getParent()).removeAllViews();
		}

		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
		summaryLayout.addView(summaryView, -1, -2);

		itemsContainer.addView(summaryLayout, -1, -2);

		LinearLayout actionsLayout = new LinearLayout(this);
		actionsLayout.setOrientation(LinearLayout.HORIZONTAL);
		actionsLayout.setGravity(Gravity.CENTER_VERTICAL);
		actionsLayout.setBackgroundResource(R.drawable.shape_outer_empty_selectable);
		actionsLayout.setMinimumHeight(AppConstants.rowHeight);
		actionsLayout.setPaddingRelative(0, AppConstants.spaceTiny, 0, AppConstants.spaceTiny);

		// Both listeners keep the same selectedItems list object, which is filled with group ids
		// only at the end of this method, so a click sees the final contents.
		Button filterButton1 = new Button(this);
		filterButton1.setBackgroundResource(ActivityUtils.getThemedResource(R.drawable.icon_down));
		filterButton1.setOnClickListener(new ReportClickListener2(this, selectedItems, 0));

		Button filterButton2 = new Button(this);
		filterButton2.setBackgroundResource(ActivityUtils.getThemedResource(R.drawable.icon_up));
		filterButton2.setOnClickListener(new ReportClickListener2(this, selectedItems, 1));

		// Each button gets half the screen minus the large and medium spaces. For example, 1080 /
		// 2 - 24 - 16 = 500.
		int innerWidth = ((AppConstants.screenWidth / 2) - AppConstants.spaceLarge - AppConstants.spaceMedium);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(innerWidth, AppConstants.rowHeight);
		buttonParams.gravity = Gravity.CENTER_VERTICAL;

		actionsLayout.addView(filterButton1, buttonParams);
		actionsLayout.addView(filterButton2, buttonParams);

		itemsContainer.addView(actionsLayout, -1, -2);

		// Children are taken from clones of the global group list; the global list itself is then
		// replaced by its sorted copy, which the lookups below use.
		ArrayList<Group> copies = MultiFacade.cloneItems(AppConstants.groups);
		ArrayList<Group> groups = MultiFacade.childrenOf(currentGroup != null ?
				currentGroup.id : null, copies, false);
		AppConstants.groups = (ArrayList<Group>) MultiFacade.sortById(AppConstants.groups);

		// For each child group, its records are those whose groupId is the group's id or the id of
		// any group in its subtree.
		for (Group group : groups) {
			if (group == null) continue;
			Integer groupId = group.id;
			List records2 = entries;
			List groups2 = AppConstants.groups;

			ArrayList groupRecords;
			if (records2 == null) {
				groupRecords = null;
			}
			else {
				// records of the group itself and of all its subgroups
				Group self = MultiFacade.findItemInList(groupId, groups2);
				// When the subtree lookup yields null, the group instead gets every record whose
				// groupId is null or not found in the group list.
				ArrayList descendants = MultiFacade.collectSubtree(groupId, groups2, true);
				if (self != null && descendants != null) {
					descendants.add(self);
				}

				groupRecords = new ArrayList();
				// Records with a null groupId never match a group here.
				if (descendants != null) {
					for (Object item : descendants) {
						Group child = (Group) item;
						for (Object obj : records2) {
							OperationRecord record = (OperationRecord) obj;
							if (record != null) {
								if (record.groupId != null && record.groupId.equals(child.id)) {
									groupRecords.add(record);
								}
							}
						}
					}
				}
				else {
					for (Object obj : records2) {
						OperationRecord record = (OperationRecord) obj;
						if (record != null) {
							if (record.groupId != null && MultiFacade.findItemInList(record.groupId, groups2) != null) {
								continue;
							}
							groupRecords.add(record);
						}
					}
				}
			}

			// Groups without records are left out, so they get no row.
			if (groupRecords == null || groupRecords.size() == 0) continue;
			groupItems.put(group, groupRecords);
		}

		// Records collected for the current level under a synthetic group titled with the "without
		// group" string; that group is added only when the list is non-empty.
		ArrayList recordsWithoutId = TransactionUtils.sortAndFilterByKey(currentGroup != null
				? currentGroup.id : null, entries);

		if (recordsWithoutId != null && recordsWithoutId.size() > 0) {
			Group groupWithoutId = new Group();
			groupWithoutId.title = getResources().getString(R.string.dlg_value_report_without_group);

			groupItems.put(groupWithoutId, recordsWithoutId);
		}

		SummaryView bottomSummary = null;
		SummaryView topSummary = null;

		// Only inside a group with a positive id are the two "..." rows built, with no records,
		// wired to ReportClickListener kinds 2 and 3 and without icons.
		if (currentGroup != null && currentGroup.id > 0) {
			Group upperGroup = new Group();
			upperGroup.title = "...";

			topSummary = new SummaryView(this, upperGroup, facade, dataHelper, null,
					null, records, accounts);

			bottomSummary = new SummaryView(this, upperGroup, facade, dataHelper, null,
					null, records, accounts);

			topSummary.setOnClickListener(new ReportClickListener(this, 2));
			bottomSummary.setOnClickListener(new ReportClickListener(this, 3));

			// Both rows are one small space taller than a normal row.
			topSummary.setMinimumHeight(AppConstants.spaceSmall + AppConstants.rowHeight);
			bottomSummary.setMinimumHeight(AppConstants.spaceSmall + AppConstants.rowHeight);

			topSummary.setBackgroundResource(R.drawable.shape_outer_empty_selectable);
			bottomSummary.setBackgroundResource(R.drawable.shape_outer_empty_selectable);

			topSummary.hideIcon();
			bottomSummary.hideIcon();
		}

		ArrayList summaries = new ArrayList();

		// HashMap order is unspecified, so the summaries are collected first and sorted below with
		// SortComparator(4).
		for (Object key : groupItems.keySet()) {
			if (!(key instanceof Group)) continue;

			Group group = (Group) key;
			List records2 = (List) groupItems.get(group);

			SummaryView subSummary = new SummaryView(this, group, facade, dataHelper, records2,
					sparseValues, records, accounts);

			// Every group row gets the kind 1 long-click handler, whether or not it has children.
			subSummary.setOnLongClickListener(new LongClickDispatcher(subSummary, 1));

			Integer groupId = group.id;
			List groups2 = AppConstants.groups;
			boolean hasChildren = false;

			// hasChildren becomes true when any group in the sorted global list has this group's
			// id as its parentId.
			if (groups2 != null) {
				for (Object obj : groups2) {
					if (obj == null) continue;
					Group group2 = (Group) obj;

					if (group2.parentId != null && group2.parentId.equals(groupId)) {
						hasChildren = true;

						break;
					}
				}
			}

			// Only a group with children and an id of at least 1 gets a click handler carrying the
			// group; every other row has its icon hidden.
			if (hasChildren && group.id >= 1) {
				subSummary.setOnClickListener(new ClickDispatcher(7, this, group));
			}
			else {
				subSummary.hideIcon();
			}

			ImageView icon = subSummary.icon;
			// A still visible icon is attached to the row's root if it is detached and pinned
			// centred at the end edge; -1 is RelativeLayout.TRUE.
			if (icon.getVisibility() != View.GONE) {
				icon.setPaddingRelative(AppConstants.spaceSmall, 0, AppConstants.spaceSmall, 0);

				if (icon.getParent() == null) {
					subSummary.root.addView(icon, AppConstants.iconSize + AppConstants.spaceSmall,
							AppConstants.iconSize + AppConstants.spaceSmall);
				}

				((RelativeLayout.LayoutParams) icon.getLayoutParams()).addRule(
						RelativeLayout.CENTER_IN_PARENT, -1);

				((RelativeLayout.LayoutParams) icon.getLayoutParams()).addRule(
						RelativeLayout.ALIGN_PARENT_END, -1);

				icon.setVisibility(View.VISIBLE);
			}

			subSummary.setBackgroundResource(R.drawable.shape_outer_empty_selectable);
			summaries.add(subSummary);
		}

		// The sort decides row order; the "..." rows go above and below the sorted rows.
		Collections.sort(summaries, new SortComparator(4));

		LinearLayout patternLayout = new LinearLayout(this);
		patternLayout.setOrientation(LinearLayout.VERTICAL);

		if (topSummary != null) {
			patternLayout.addView(topSummary);
		}

		// Counts rows whose total is above or below zero; null or zero totals count in neither.
		int positiveItems = 0;
		int negativeItems = 0;

		for (int i = 0; i < summaries.size(); i++) {
			SummaryView summary = (SummaryView) summaries.get(i);
			summary.setPaddingRelative(0, AppConstants.spaceSmall, 0, AppConstants.spaceSmall);
			patternLayout.addView(summary);

			// With grouping active, each total is recomputed for the selected wallet before it is
			// counted.
			if (isGrouped) {
				summary.updateTotal(selectedWallet, records, accounts);
			}

			if (summary.total != null) {
				if (summary.total > 0) {
					positiveItems++;
				}
				else if (summary.total < 0) {
					negativeItems++;
				}
			}
		}

		// The bottom "..." row is added only when there are at least two group rows.
		if (bottomSummary != null && summaries.size() > 1) {
			patternLayout.addView(bottomSummary);
		}

		itemsContainer.addView(patternLayout, -1, -2);

		// Builds the full path by walking parent ids up through groupsById and prepending each
		// title with " / ". For C inside B inside A this gives "A / B / C", and null titles become
		// empty.
		if (currentGroup != null && currentGroup.id > 0) {
			String positiveName = currentGroup.title != null ? currentGroup.title : "";

			Group parentGroup = MultiFacade.findItemById(currentGroup.parentId, AppConstants.groupsById);

			// The loop ends only when a lookup returns null, so the parent ids must form a chain
			// that ends.
			while (parentGroup != null) {
				positiveName = (parentGroup.title != null ? parentGroup.title : "") + " / "
						+ positiveName;
				parentGroup = MultiFacade.findItemById(parentGroup.parentId, AppConstants.groupsById);
			}

			TextView pathView = new TextView(this);
			pathView.setTextColor(getResources().getColor(R.color.text_faded));
			pathView.setText(positiveName);
			pathView.setPaddingRelative(AppConstants.spaceWide, AppConstants.spaceWide, AppConstants.spaceWide,
					AppConstants.spaceLarge);
			AppUtils.setTextSize(pathView, 18);
			itemsContainer.addView(pathView);
		}

		filterButton1.setPaddingRelative(0, 0, 0, 0);
		filterButton2.setPaddingRelative(0, 0, 0, 0);

		// Only real groups with a positive id go into the shared list; the no-group row has none.
		if (groupItems.size() > 0) {
			for (Object key : groupItems.keySet()) {
				if (!(key instanceof Group)) continue;

				Group group = (Group) key;
				if (group != null && group.id > 0) {
					selectedItems.add(group.id);
				}
			}
		}

		// More than one positive row selects one icon and otherwise the other; the second button
		// is set the same way by the negative count.
		int iconResId1 = positiveItems > 1 ? 2131231125 : 2131231126;
		filterButton1.setCompoundDrawablesWithIntrinsicBounds(0, iconResId1, 0, 0);

		int iconResId2 = negativeItems > 1 ? 2131231123 : 2131231124;
		filterButton2.setCompoundDrawablesWithIntrinsicBounds(0, iconResId2, 0, 0);

		// The row is forced left-to-right so the down button stays left of the up button in
		// right-to-left locales.
		actionsLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
	}

	/**
	 * Finds the index of the wallet with the same id, treating null ids as 0; no match or a null
	 * argument selects index 0. wallets must be non-null, and an empty array leaves the spinner
	 * untouched.
	 */
	public final void selectWallet(CurrencyWallet selectedWallet) {
		int walletIndex = 0;
		if (selectedWallet != null) {
			// Because null ids map to 0, a wallet with a null id matches any other wallet whose id
			// is null.
			int walletId = selectedWallet.id != null ? selectedWallet.id : 0;

			for (int i = 0; i < wallets.length; i++) {
				int walletId2 = wallets[i].id != null ? wallets[i].id : 0;
				if (walletId2 == walletId) {
					walletIndex = i;
					break;
				}
			}
		}

		if (wallets.length > 0) {
			walletSpinner.setSelection(walletIndex);
		}
	}

	/**
	 * Builds a section: a title, one row per key of values whose amount or converted amount is
	 * non-zero, a hidden details block, and a "show" link when records is non-empty. It also
	 * counts positive and negative amounts on the section.
	 */
	public final SectionView buildSection(int titleResId, ArrayList records, SparseArray values, SparseArray valuesEx,
	                                List groups) {
		String title = getResources().getString(titleResId);
		SectionView section = new SectionView(this);
		// Counters and last keys start at 0, so a section without any non-zero amount reports zero
		// for both signs.
		section.positiveCount = 0;
		section.negativeCount = 0;
		section.lastPositiveKey = 0;
		section.lastNegativeKey = 0;

		LinearLayout innerContainer;
		LinearLayout mainContainer;
		LinearLayout buttonContainer;

		if (title != null) {
			// values maps keys to Double amounts, and valuesEx optionally holds converted amounts
			// for the same keys; 1 as orientation is VERTICAL.
			section.amounts = values;
			section.converted = valuesEx;
			section.setOrientation(1);
			section.setMinimumHeight(AppConstants.rowHeight);
			section.setBackgroundResource(R.drawable.shape_outer_empty);

			RelativeLayout rootLayout = new RelativeLayout(this);
			rootLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);

			mainContainer = new LinearLayout(this);
			mainContainer.setOrientation(LinearLayout.VERTICAL);
			mainContainer.setPaddingRelative(0, 0, AppConstants.spaceLarge, 0);

			buttonContainer = new LinearLayout(this);
			buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
			buttonContainer.setGravity(Gravity.CENTER);
			buttonContainer.setPaddingRelative(AppConstants.spaceLarge, 0, AppConstants.spaceLarge,
					AppConstants.spaceMedium);

			innerContainer = new LinearLayout(this);
			innerContainer.setOrientation(LinearLayout.VERTICAL);
			innerContainer.setGravity(Gravity.CENTER);

			LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(-1, -2);
			AppUtils.setMargins(rootParams, AppConstants.spaceMedium, 0, AppConstants.spaceMedium, 0);
			section.setLayoutParams(rootParams);

			LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(-1, -2);
			AppUtils.setMargins(mainParams, 0, AppConstants.spaceSmall, 0, 0);

			LinearLayout.LayoutParams innerParams = new LinearLayout.LayoutParams(-1, -2);
			AppUtils.setMargins(innerParams, 0, 0, 0, AppConstants.spaceSmall);

			TextView titleView = new TextView(this);
			titleView.setTextColor(getResources().getColor(R.color.text_normal));
			titleView.setGravity(Gravity.START);

			// The underlined link appears only when there are records, and its listener (kind 13)
			// carries that same list.
			if (records.size() > 0) {
				TextView showMoreView = new TextView(this);
				section.selectLink = showMoreView;
				showMoreView.setText(R.string.window_open);

				CharSequence moreText = getResources().getText(R.string.window_open);
				SpannableString spannableText = new SpannableString(moreText);
				spannableText.setSpan(new UnderlineSpan(), 0, spannableText.length(), 0);

				showMoreView.setText(spannableText);
				showMoreView.setTextColor(TranslationStore.getThemeColor(this));

				showMoreView.setOnClickListener(
						new SwitchClickListener(13, records,
								this, false));

				AppUtils.setTextSize(showMoreView, 16);
				showMoreView.setPaddingRelative(AppConstants.spaceLarge, AppConstants.spaceSmall,
						AppConstants.spaceLarge, AppConstants.spaceLarge);
			}

			section.positiveCount = 0;
			section.negativeCount = 0;

			// Each row shows the main amount, then " / " and the converted amount when one exists.
			// For example, main 12.5 and converted -3 give "+12.50 / -3.00", assuming amountFormat
			// has two decimals.
			for (int i = 0; i < values.size(); i++) {
				int key = values.keyAt(i);
				Double amount = (Double) values.get(key);

				double mainAmount = amount != null ? amount : 0.0d;
				Double convertedAmount = null;

				if (valuesEx != null && valuesEx.indexOfKey(key) >= 0)
					convertedAmount = (Double) valuesEx.get(key);

				// Rows whose main amount is zero and whose converted amount is missing or zero are
				// skipped; AppUtils.isZero decides what counts as zero.
				if (AppUtils.isZero(mainAmount)
						&& (convertedAmount == null
						|| AppUtils.isZero(convertedAmount.doubleValue()))) {
					continue;
				}

				LinearLayout valueLayout = new LinearLayout(this);
				valueLayout.setOrientation(LinearLayout.HORIZONTAL);
				valueLayout.setGravity(Gravity.END);

				TextView labelView = new TextView(this);
				labelView.setTextColor(getResources().getColor(R.color.text_faded));
				labelView.setGravity(Gravity.START);
				labelView.setPaddingRelative(AppConstants.indent, 0, AppConstants.spaceSmall, 0);
				labelView.setMinWidth(AppConstants.rowHeight - AppConstants.labelWidth);

				TextView typeView = new TextView(this);
				// The sign of the main amount alone sets the row colour: zero and positive use
				// positiveColor, negative uses negativeColor.
				int compareResult = mainAmount > 0.0d ? 1 : mainAmount == 0.0d ? 0 : -1;
				typeView.setTextColor(compareResult >= 0 ? AppConstants.positiveColor : AppConstants.negativeColor);
				typeView.setGravity(Gravity.END);

				String name = "";
				// Labels come from a lookup of positive keys in groups; key 0 or below, or a
				// missing title, gives an empty label.
				if (key > 0) {
					CurrencyWallet wallet = MultiFacade.findEntryById(key, groups);
					name = wallet != null && wallet.title != null ? wallet.title : "";
				}

				// Only positive amounts get an explicit "+", and negative ones keep the minus sign
				// from the format.
				String mainText = (compareResult > 0 ? "+" : "") + AppConstants.amountFormat.format(mainAmount);
				String extraText = null;

				// The converted amount updates the counters for its own sign; the main amount does
				// so again below, so a key with both amounts positive adds 2 to positiveCount.
				if (convertedAmount != null) {
					mainText = StringUtils.concat(mainText, " / ");
					extraText = (convertedAmount.doubleValue() > 0.0d ? "+" : "")
							+ AppConstants.amountFormat.format(convertedAmount);

					if (convertedAmount.doubleValue() > 0.0d) {
						section.positiveCount++;

						section.lastPositiveKey = key;
					}
					else if (convertedAmount.doubleValue() < 0.0d) {
						section.negativeCount++;

						section.lastNegativeKey = key;
					}
				}

				String fullText = StringUtils.newBuilder(mainText)
						.append(extraText != null ? extraText : "").toString();

				// The span starts after mainText, which already ends with " / ", so only the
				// converted part turns negativeColor when it is below zero.
				SpannableString spannableText = new SpannableString(fullText);

				if (convertedAmount != null && convertedAmount.doubleValue() < 0.0d) {
					int color = AppConstants.negativeColor;
					ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
					spannableText.setSpan(colorSpan, mainText.length(),
							fullText.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				labelView.setText(name);
				typeView.setText(spannableText);

				valueLayout.addView(typeView);
				valueLayout.addView(labelView);

				innerContainer.addView(valueLayout, -1, -2);

				AppUtils.setTextSize(labelView, 18);
				AppUtils.setTextSize(typeView, 18);

				// lastPositiveKey and lastNegativeKey hold the last key counted for each sign, in
				// SparseArray key order.
				if (compareResult > 0) {
					section.positiveCount++;

					section.lastPositiveKey = key;
				}
				else if (mainAmount < 0.0d) {
					section.negativeCount++;

					section.lastNegativeKey = key;
				}
			}

			LinearLayout detailsLayout;
			LinearLayout headerLayout;

			detailsLayout = new LinearLayout(this);
			section.detailsLayout = detailsLayout;
			// The details block starts hidden; the section keeps references to its label, amount
			// view and divider.
			detailsLayout.setOrientation(1);
			detailsLayout.setGravity(Gravity.END);

			headerLayout = new LinearLayout(this);
			headerLayout.setOrientation(LinearLayout.HORIZONTAL);
			headerLayout.setGravity(Gravity.END);

			TextView positiveLabel = new TextView(this);
			section.totalLabel = positiveLabel;
			positiveLabel.setTextColor(getResources().getColor(R.color.text_faded));
			positiveLabel.setGravity(Gravity.START);
			positiveLabel.setPaddingRelative(AppConstants.indent, 0, AppConstants.spaceSmall, 0);
			positiveLabel.setMinWidth(AppConstants.rowHeight - AppConstants.labelWidth);

			TextView typeView = new TextView(this);
			section.amountView = typeView;
			typeView.setGravity(Gravity.END);

			// The divider is created only when at least one amount was counted, and is added to
			// the details only in that case.
			if (section.positiveCount + section.negativeCount > 0) {
				TextView divider = new TextView(this);
				section.divider = divider;
				divider.setTextSize(6);
				divider.setGravity(Gravity.END);
				divider.setTextColor(getResources().getColor(R.color.text_faded));
				divider.setText("______________________________________________________________________");
			}

			titleView.setText(title);
			AppUtils.setTextSize(titleView, 18);
			buttonContainer.addView(titleView, -1, -2);
			mainContainer.addView(buttonContainer, mainParams);
			mainContainer.addView(innerContainer, innerParams);

			headerLayout.addView(typeView);
			headerLayout.addView(positiveLabel);

			if (section.divider != null) {
				detailsLayout.addView(section.divider);
			}

			detailsLayout.addView(headerLayout, -1, -2);
			// Hidden until other code changes its visibility through section.detailsLayout.
			detailsLayout.setVisibility(View.GONE);
			mainContainer.addView(detailsLayout);

			// The link keeps its natural size and sits under the details block.
			if (section.selectLink != null) {
				mainContainer.addView(section.selectLink, -2, -2);
			}

			rootLayout.addView(mainContainer, -1, -2);
			section.addView(rootLayout, -1, -1);

			AppUtils.setTextSize(typeView, 18);
			AppUtils.setTextSize(positiveLabel, 18);
		}

		section.setBackgroundResource(R.drawable.shape_outer_empty);
		section.setMinimumHeight(AppConstants.rowHeight);
		section.setPaddingRelative(0, AppConstants.spaceSmall, 0, AppConstants.spaceSmall);

		return section;
	}

	/**
	 * Opens the pie chart activity for the current records (narrowed to currentGroup when set),
	 * passing a title chosen by mode2 and the record ids.
	 */
	public final void openGraphPie(Integer mode2, ArrayList groups) {
		// mode2 values 0 to 6 each select a title, and any other value gets the
		// incomes-by-geolocation title; mode2 must be non-null because equals is called on it.
		String title = mode2.equals(0) ? getResources().getString(R.string.dlg_title_chart_incomes)
				: mode2.equals(1) ? getResources().getString(R.string.dlg_title_chart_expences)
				: mode2.equals(2) ? getResources().getString(R.string.dlg_title_chart_balance_expences)
				: mode2.equals(3) ? getResources().getString(R.string.dlg_title_chart_balance_incomes_expences)
				: mode2.equals(4) ? getResources().getString(R.string.dlg_title_chart_expences_accounts)
				: mode2.equals(5) ? getResources().getString(R.string.dlg_title_chart_incomes_accounts)
			    : mode2.equals(6) ? getResources().getString(R.string.dlg_title_chart_expences_geoloc)
			    : getResources().getString(R.string.dlg_title_chart_incomes_geoloc);

		Intent intent = new Intent(this, Activity_reportGraphPie.class);

		List records = entries;

		// When a group is open, only the records that filterByPeriod keeps for it and its groups
		// are sent.
		if (currentGroup != null) {
			records = TransactionUtils.filterByPeriod(currentGroup, records, AppConstants.groups, false);
		}

		// entries must be non-null here, and each record's id is copied in order into the "id"
		// extra.
		int[] recordIds = new int[records.size()];

		for (int i = 0; i < records.size(); i++) {
			recordIds[i] = ((OperationRecord) records.get(i)).id;
		}

		// The chart activity reads the "head", "mode" and "id" extras; "list_group_id" is added
		// only when groups is non-null.
		intent.putExtra("head", title);
		intent.putExtra("mode", mode2);
		intent.putExtra("id", recordIds);

		if (groups != null) {
			intent.putExtra("list_group_id", groups);
		}

		// Started with request code 0.
		startActivityForResult(intent, 0);
	}

	/**
	 * Shows tip step (2 or 3 of 3) of the tour over the tab of that page: next is clicked by the
	 * tip's OK, close by its cancel (the last step has next == close).
	 */
	public final void showTip(int step, Button next, Button close, Integer buttonSize) {
		if (tutorialOverlay != null) {
			tutorialOverlay.hide();
		}
		// Step 2 uses the same string as updateTabs shows on the details page, and any other step
		// uses the graphs page string.
		String text = getString(step == 2 ? 2131624395 : 2131624392);
		tutorialOverlay = new IconTarget(this, text, step + "/3", next, close);
		rootLayout.addView(tutorialOverlay, -1, -2);
		tutorialOverlay.setPaddingRelative(AppConstants.spaceLarge, AppConstants.topOffset + AppConstants.spaceLarge,
				AppConstants.spaceLarge, 0);
		// Centres the tip over tab number step of three equal tabs: the width times (2 * step - 1)
		// / 6, minus buttonSize. For a width of 1080, step 2 gives 540 and step 3 gives 900 before
		// subtracting; step 1 would match showFirstRunTip's one sixth.
		tutorialOverlay.setOffset(AppConstants.screenWidth * (2 * step - 1) / 6 - buttonSize);
		tutorialOverlay.show();
	}
}
