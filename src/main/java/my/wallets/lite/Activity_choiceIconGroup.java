package my.wallets.lite;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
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
import android.view.Window;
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
import unnamed.DelayedClickRunnable;
import unnamed.GroupType;
import unnamed.IconGroupClickListener;
import unnamed.IconLoader;
import unnamed.MultiFacade;
import unnamed.PageChangeListener3;
import unnamed.PageListener;
import unnamed.ProgressClickListener;
import unnamed.ScrollRunnable;
import unnamed.SwitchClickListener;
import unnamed.ToggleClickListener;
import unnamed.TranslationStore;

/**
 * Activity with a tab strip and a pager of 13 pages, indexed 0 to 12. Pages 0 to 11 hold icon
 * grids; page 12 lists the groups not yet downloaded.
 */
public class Activity_choiceIconGroup extends AppCompatActivity {

  /**
   * Group passed to IconLoader.filterByGroup for page 0.
   */
  public static final int DEFAULT_GROUP = 0;

  // Selected tab position (0–12; the last page lists the groups that can be downloaded)
  public int currentPosition;

  // Icon id passed in by the caller or restored from the saved state
  public int iconId;

  // Download buttons of the groups not downloaded yet, keyed by group id
  public SparseArray<Button> downloadButtons;

  // Holds the ids of the icon groups
  public AppSettings iconGroupData;

  public IconLoader iconCatalog;

  // One vertical container and its ScrollView per pager page
  public ArrayList<LinearLayout> rowLayouts;
  public ArrayList<View> scrollViews;

  // Number of grid icons per row — recalculated each time the layout is rebuilt to match the current width
  public int columnCount;

  /**
   * Reset to 0 on every rebuild.
   */
  public int pageOffset;

  public MultiFacade resourceHolder;

  public LinearLayout pagerHolder;
  public ViewPager viewPager;

  // Width and height of one icon button
  public final int iconSize = AppConstants.iconButtonSize;

  // Scroll area containing the tab buttons only (not the icon grid)
  public HorizontalScrollView scrollBar;
  public LinearLayout scrollContent;

  // Tab buttons for each icon group category
  public LinearLayout headerTab;
  public LinearLayout firstTab;
  public LinearLayout secondTab;
  public LinearLayout thirdTab;
  public LinearLayout fourthTab;
  public LinearLayout fifthTab;
  public LinearLayout sixthTab;
  public LinearLayout seventhTab;
  public LinearLayout eighthTab;
  public LinearLayout ninethTab;
  public LinearLayout tenthTab;
  public LinearLayout eleventhTab;
  public LinearLayout clearTab;

  // One per tab; all are shown except the one of the selected tab
  public LinearLayout tab0, tab1, tab2, tab3, tab4, tab5, tab6, tab7, tab8, tab9, tab10, tab11, tab12;

  public LinearLayout spacer;
  public Button backButton;

  /* Add the icon buttons to the container in horizontal rows, breaking to a
   new row whenever the column count is reached. */
  public final void addIconButtons(LinearLayout containerView, List<GroupType> iconGroups,
      LinearLayout.LayoutParams params, boolean isPremium) {
    LinearLayout rowView = new LinearLayout(this);
    rowView.setOrientation(LinearLayout.HORIZONTAL);
    rowView.setGravity(Gravity.CENTER);
    containerView.addView(rowView);
    // Height passed to applyIconToViews for each button.
    int labelHeight = AppConstants.iconExtraSize + AppConstants.rowHeight;
    int columnNumber = 0;
    for (int j = 0; j < iconGroups.size(); j++) {
      GroupType iconData = iconGroups.get(j);
      /* Break to a new row each time the column count is reached. */
      if (columnNumber >= columnCount) {
        rowView = new LinearLayout(this);
        rowView.setOrientation(LinearLayout.HORIZONTAL);
        rowView.setGravity(Gravity.CENTER);
        containerView.addView(rowView);
        columnNumber = 0;
      }
      columnNumber++;
      Button button = new Button(this);
      iconCatalog.applyIconToViews(this, iconData, button,
          null, null, null, null, labelHeight, false, null);
      button.setBackgroundResource(2131231244);
      button.setGravity(Gravity.CENTER);
      // Without isPremium the buttons get no click listener, so icons in download sections cannot
      // be picked.
      if (isPremium) {
        button.setOnClickListener(new SwitchClickListener(2, this, iconData));
      }
      rowView.addView(button, params);
    }
  }

  /* Add a section for one icon group: at most two rows of its icons, a link
   that toggles the full list, the number of icons and, for a group that is
   not downloaded yet, a download button. */
  public final void addIconGroupSection(boolean downloading, LinearLayout parentView, int parentId) {
    // totalCount counts every icon of the group, even when only the preview is shown.
    List<GroupType> iconGroups = IconLoader.filterByGroup(parentId);
    int totalCount = iconGroups.size();
    /* Show at most two rows of icons at first. */
    List<GroupType> previewGroups = iconGroups;
    // subList is a view over iconGroups, not a copy. Example: 5 columns and 14 icons give a
    // preview of the first 10.
    if (iconGroups.size() > columnCount * 2) {
      previewGroups = iconGroups.subList(0, columnCount * 2);
    }
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
    AppUtils.setMargins(params, AppConstants.iconMargin, 0, AppConstants.iconMargin, 0);
    LinearLayout innerView = new LinearLayout(this);
    innerView.setOrientation(LinearLayout.VERTICAL);
    innerView.setLayoutTransition(new LayoutTransition());
    parentView.addView(innerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    addIconButtons(innerView, previewGroups, params, !downloading);
    LinearLayout downloadContainer = null;
    Button downloadButton = null;
    /* Underlined link below the icons that toggles the full list of the group. */
    TextView showMoreButton = new TextView(this);
    showMoreButton.setTextColor(TranslationStore.getThemeColor(this));
    showMoreButton.setBackgroundResource(android.R.color.transparent);
    String showMoreLabel = ((String) getResources().getText(2131624426)).toLowerCase();
    SpannableString underlinedLink = new SpannableString(showMoreLabel);
    underlinedLink.setSpan(new UnderlineSpan(), 0, underlinedLink.length(), 0);
    showMoreButton.setText(underlinedLink);
    showMoreButton.setTag(0);
    showMoreButton.setGravity(Gravity.END);
    // The full list is passed here, not the preview, so the toggle can show every icon of the
    // group.
    showMoreButton.setOnClickListener(
            new ToggleClickListener(this, iconGroups, innerView, params, downloading));
    parentView.addView(showMoreButton, ViewGroup.LayoutParams.MATCH_PARENT, AppConstants.rowHeight);
    /* Create the text view showing the number of icons in this group. */
    TextView countLabel = new TextView(this);
    countLabel.setTextColor(getResources().getColor(2131099718));
    countLabel.setText(getString(2131624233) + ": " + totalCount);
    countLabel.setBackgroundResource(android.R.color.transparent);
    countLabel.setGravity(Gravity.END);
    parentView.addView(countLabel, ViewGroup.LayoutParams.MATCH_PARENT, AppConstants.rowHeight);
    /* Add a download button for a group that is not downloaded yet. */
    if (downloading) {
      downloadContainer = new LinearLayout(this);
      downloadContainer.setHorizontalGravity(Gravity.END);
      downloadContainer.setPaddingRelative(AppConstants.defaultPadding, 0,
              AppConstants.defaultPadding, AppConstants.defaultPadding);
      downloadContainer.setBackgroundResource(2131230837);
      downloadButton = new Button(this);
      downloadButton.setBackgroundResource(2131231213);
      downloadButton.setText(2131624271);
      downloadButton.setTextColor(Color.WHITE);
      downloadButton.setOnClickListener(new ProgressClickListener(this, parentId, 0));
      downloadContainer.addView(downloadButton, AppConstants.baseUnit * 2, AppConstants.buttonHeight);
      parentView.addView(downloadContainer, ViewGroup.LayoutParams.MATCH_PARENT,
              AppConstants.verticalPadding + AppConstants.iconButtonSize);
      // downloadButtons must exist before a call with downloading true; rebuildIconGrid creates it
      // first. A later put with the same group id replaces the earlier button.
      downloadButtons.put(parentId, downloadButton);
    }
    /* Text sizes and spacing of the added views. */
    AppUtils.setTextSize(showMoreButton, 12);
    showMoreButton.setPaddingRelative(0, 0, AppConstants.defaultPadding, 0);
    AppUtils.setTextSize(countLabel, 12);
    countLabel.setPaddingRelative(0, 0, AppConstants.defaultPadding, 0);
    if (downloadButton != null) {
      AppUtils.setTextSize(downloadButton, 14);
      downloadButton.setPaddingRelative(0, 0, 0, 0);
    }
    // The cast holds because addView with a width and height on a LinearLayout parent creates
    // LinearLayout.LayoutParams. The margin can only be set after that addView.
    if (downloadContainer != null) {
      AppUtils.setMargins((LinearLayout.LayoutParams)
              downloadContainer.getLayoutParams(), 0, 0, 0, AppConstants.defaultPadding);
    }
  }

  /* Rebuild the icon grid of every tab page for the current width, fill the
   last page with the groups that can still be downloaded and stretch the
   spacer over the width left beside the tabs. */
  public final void rebuildIconGrid() {
    /* Retry later while the tab strip has not been laid out yet. */
    if (scrollContent.getWidth() < 1) {
      new Handler().postDelayed(new ScrollRunnable(this, 0), 500L);
      return;
    }
    pageOffset = 0;
    AppUtils.refreshActivity(this);
    AppUtils.refreshActivity(this);
    /* All icon group ids, in their defined order. */
    ArrayList<Integer> supportedGroups = new ArrayList<>();
    // iconGroupIds must hold an int[]; any other value makes this cast throw.
    for (int iconGroupId : (int[]) iconGroupData.iconGroupIds) {
      supportedGroups.add(iconGroupId);
    }
    /* The icon groups marked as downloaded in the settings. */
    ArrayList<Integer> installedGroups = new ArrayList<>();
    for (int iconGroupId : (int[]) iconGroupData.iconGroupIds) {
      // A missing key reads as false, so a group counts as downloaded only after its flag was
      // stored.
      SharedPreferences pref = getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE);
      boolean installed = pref.getBoolean("SETT_DOWNLOADED_ICON_GROUP_PACKAGE_" + iconGroupId, false);
      if (installed) {
        installedGroups.add(iconGroupId);
      }
    }
    // Keeps the order of iconGroupIds. It only holds ids that are in both lists.
    ArrayList<Integer> parentGroupIds = new ArrayList<>();
    for (int parentId : supportedGroups) {
      if (installedGroups.contains(parentId)) {
        parentGroupIds.add(parentId);
      }
    }
    /* Collect the icons of each tab page. */
    List<GroupType>[] iconGroups = new List[12];
    for (int tabId = 0; tabId < 12; tabId++) {
      if (tabId == 0) {
        iconGroups[tabId] = IconLoader.filterByGroup(DEFAULT_GROUP);
      } else {
        int parentId = tabId - 1;
        List<GroupType> symbolicIcons = new ArrayList<GroupType>();
        for (GroupType iconData : GroupType.values()) {
          /* Ignore any icons that do not belong to this parent id. */
          if (iconData.parentLevel != parentId) {
            continue;
          }
          /* Icons of a download group are listed only once it is downloaded. */
          int requiredGroupId = iconData.requiredId;
          // An icon with requiredId 0 or less is always listed. Otherwise its required group must
          // be among the downloaded ids.
          if (requiredGroupId > 0) {
            boolean containsValue = false;
            for (int value : parentGroupIds) {
              if (value == requiredGroupId) {
                containsValue = true;
                break;
              }
            }
            if (!containsValue) {
              continue;
            }
          }
          symbolicIcons.add(iconData);
        }
        iconGroups[tabId] = symbolicIcons;
      }
      /* Prepare the layout by removing the previous buttons. */
      LinearLayout rowLayout = rowLayouts.get(tabId);
      // Pages 0 to 11 are emptied before they are refilled; page 12 is emptied further below.
      rowLayout.removeAllViews();
    }
    /* Compute the number of columns from the available width and the icon size. */
    double screenWidth = scrollContent.getWidth();
    // Example: a strip 1000 px wide with 120 px icons and margins gives 8 columns. The minimum of 1 matters
    // because with 0 the two-row preview in addIconGroupSection would be empty.
    columnCount = (int) (screenWidth / (iconSize + 2 * AppConstants.iconMargin));
    if (columnCount <= 0) columnCount = 1;
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
    AppUtils.setMargins(params, AppConstants.iconMargin, 0, AppConstants.iconMargin, 0);
    FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams((int) screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    /* Add a section for each downloaded group to the first page. */
    if (parentGroupIds.size() > 0) {
      LinearLayout rowLayout = rowLayouts.get(0);
      for (Integer parentId : parentGroupIds) {
        boolean downloading = false;
        addIconGroupSection(downloading, rowLayout, parentId);
      }
    }
    /* Add the icon buttons in the regular grid into each tab page. */
    for (int pos = 0; pos < iconGroups.length; pos++) {
      List<GroupType> iconGroup = iconGroups[pos];
      LinearLayout rowLayout = rowLayouts.get(pos);
      boolean isPremium = true;
      addIconButtons(rowLayout, iconGroup, params, isPremium);
      // Each page container takes the full strip width.
      rowLayout.setLayoutParams(layout);
    }
    /* The last page lists the groups that are not downloaded yet. */
    LinearLayout rowLayout = rowLayouts.get(rowLayouts.size() - 1);
    rowLayout.removeAllViews();
    /* Fetch the installed groups again from the settings. */
    ArrayList<Integer> installedIds = new ArrayList<>();
    for (int iconGroupId : (int[]) iconGroupData.iconGroupIds) {
      SharedPreferences pref = getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE);
      boolean installed = pref.getBoolean("SETT_DOWNLOADED_ICON_GROUP_PACKAGE_" + iconGroupId, false);
      if (installed) {
        installedIds.add(iconGroupId);
      }
    }
    /* If all groups are downloaded, hide the download tab. */
    if (installedIds.size() == ((int[]) iconGroupData.iconGroupIds).length) {
      clearTab.setVisibility(View.GONE);
      setupPager();
      if (currentPosition == 12) {
        eleventhTab.performClick();
      }
    /* If downloading is not possible, show a message instead. */
    } else if (!AppUtils.isOnline(this)) {
      Button button = new Button(this);
      button.setTextColor(getResources().getColor(2131099718));
      button.setText(2131624281);
      button.setBackgroundColor(Color.WHITE);
      button.setGravity(Gravity.CENTER);
      rowLayout.addView(button, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      AppUtils.setTextSize(button, 14);
    /* Otherwise, add a section with a download button for each missing group. */
    } else {
      // A new map is made each time the download page is built, so buttons from an earlier build
      // are dropped.
      downloadButtons = new SparseArray<Button>();
      boolean downloading = true;
      for (int parentId : (int[]) iconGroupData.iconGroupIds) {
        // Missing groups are listed in the order of iconGroupIds.
        if (installedIds.contains(parentId)) continue;
        addIconGroupSection(downloading, rowLayout, parentId);
      }
    }
    /* Stretch the spacer over the width left beside the tabs. */
    int width = 0;
    // Sum of all tab widths, including headerTab; clearTab counts only while visible. Example:
    // strip 1000 px and tabs 880 px leave 120 px for the spacer. A negative rest is clamped to 0.
    width = width + firstTab.getWidth();
    width = width + headerTab.getWidth();
    width = width + secondTab.getWidth();
    width = width + thirdTab.getWidth();
    width = width + fourthTab.getWidth();
    width = width + fifthTab.getWidth();
    width = width + sixthTab.getWidth();
    width = width + seventhTab.getWidth();
    width = width + eighthTab.getWidth();
    width = width + ninethTab.getWidth();
    width = width + tenthTab.getWidth();
    width = width + eleventhTab.getWidth();
    if (clearTab.getVisibility() == View.VISIBLE) {
      width = width + clearTab.getWidth();
    }
    double diff = screenWidth - width;
    // The cast requires the spacer's parent to be a LinearLayout.
    LinearLayout.LayoutParams spacerLayout =
            (LinearLayout.LayoutParams) spacer.getLayoutParams();
    spacerLayout.width = Math.max((int) diff, 0);
  }

  /* Hide the indicator of the selected tab, show the others and scroll the
   tab strip so that the selected tab is visible. */
  public final void updateTabSelection() {
    // All indicators are reset first so that exactly one is hidden. A position outside 0 to 12
    // leaves all of them visible.
    tab0.setVisibility(View.VISIBLE);
    tab1.setVisibility(View.VISIBLE);
    tab2.setVisibility(View.VISIBLE);
    tab3.setVisibility(View.VISIBLE);
    tab4.setVisibility(View.VISIBLE);
    tab5.setVisibility(View.VISIBLE);
    tab6.setVisibility(View.VISIBLE);
    tab7.setVisibility(View.VISIBLE);
    tab8.setVisibility(View.VISIBLE);
    tab9.setVisibility(View.VISIBLE);
    tab10.setVisibility(View.VISIBLE);
    tab11.setVisibility(View.VISIBLE);
    tab12.setVisibility(View.VISIBLE);
    if (currentPosition == 0) {
      tab0.setVisibility(View.INVISIBLE);
    } else if (currentPosition == 1) {
      tab1.setVisibility(View.INVISIBLE);
    } else if (currentPosition == 2) {
      tab2.setVisibility(View.INVISIBLE);
    } else if (currentPosition == 3) {
      tab3.setVisibility(View.INVISIBLE);
    } else if (currentPosition == 4) {
      tab4.setVisibility(View.INVISIBLE);
    } else if (currentPosition == 5) {
      tab5.setVisibility(View.INVISIBLE);
    } else if (currentPosition == 6) {
      tab6.setVisibility(View.INVISIBLE);
    } else if (currentPosition == 7) {
      tab7.setVisibility(View.INVISIBLE);
    } else if (currentPosition == 8) {
      tab8.setVisibility(View.INVISIBLE);
    } else if (currentPosition == 9) {
      tab9.setVisibility(View.INVISIBLE);
    } else if (currentPosition == 10) {
      tab10.setVisibility(View.INVISIBLE);
    } else if (currentPosition == 11) {
      tab11.setVisibility(View.INVISIBLE);
    } else if (currentPosition == 12) {
      tab12.setVisibility(View.INVISIBLE);
      // The keyboard is hidden only when the last page is selected.
      AppUtils.hideKeyboard(this);
    }
    /* Visible range of the tab strip. */
    int screenWidth = scrollContent.getWidth();
    int scrollX = scrollBar.getScrollX();
    int scrollWidth = scrollX + screenWidth;
    /* Offset of the selected tab, all tabs having the same width. */
    int currentX = 0;
    // Every tab is taken to be as wide as firstTab. Example: width 100 at position 5 gives an
    // offset of 500.
    currentX = currentX + firstTab.getWidth() * currentPosition;
    /* If the tab lies outside the visible range, scroll to it. */
    if (currentX < scrollX) {
      ObjectAnimator.ofInt(scrollBar, "scrollX", scrollBar.getScrollX(), currentX)
              .setDuration(250).start();
    } else {
      int currentWidth = currentX + firstTab.getWidth();
      if (currentWidth > scrollWidth) {
        currentX = currentX - screenWidth;
        currentX = currentX + firstTab.getWidth();
        ObjectAnimator.ofInt(scrollBar, "scrollX", scrollBar.getScrollX(), currentX)
                .setDuration(250).start();
      }
    }
  }

  /* Give the view pager a new adapter and page listener and put it into its holder. */
  public final void setupPager() {
    PageChangeListener3 listener = new PageChangeListener3(this, getSupportFragmentManager(), 1);
    viewPager.setAdapter(listener);
    PageListener onPageChangeListener = new PageListener(4, this);
    viewPager.setOnPageChangeListener(onPageChangeListener);
    int screenWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    int screenHeight = ViewGroup.LayoutParams.MATCH_PARENT;
    pagerHolder.removeAllViews();
    // The pager is removed from the holder before it is added again, because a view can have only
    // one parent. This lets setupPager run more than once.
    pagerHolder.addView(viewPager, screenWidth, screenHeight);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getDelegate().requestWindowFeature(1);
    getWindow().getDecorView();
    setContentView(2131427364);
    /* Touches outside the dialog do not close it. */
    setFinishOnTouchOutside(false);
    AppUtils.setupActivity(this);
    /* Create the icon group data and the icon catalog. */
    iconGroupData = new AppSettings(17, (byte) 0);
    iconCatalog = new IconLoader();
    /* Restore the icon id and the page to return to. */
    int position;
    // Without saved state, iconId keeps its field value of 0 here.
    if (savedInstanceState != null) {
      iconId = savedInstanceState.getInt("icon_id", 0);
      position = savedInstanceState.getInt("position", 0);
    } else {
      position = 0;
    }
    Bundle intentExtraData = getIntent().getExtras();
    if (intentExtraData != null) {
      /* Take the icon id from the intent extras if none was restored. */
      if (iconId < 1) {
        try {
          iconId = intentExtraData.getInt("icon_id", 0);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
    /* Set references to the layout sections. */
    pagerHolder = (LinearLayout) findViewById(R.id.pager_holder);
    scrollBar = (HorizontalScrollView) findViewById(R.id.scroll_bar);
    scrollContent = (LinearLayout) findViewById(R.id.scroll_content);
    TextView labelView = (TextView) findViewById(R.id.label_view);
    headerTab = (LinearLayout) findViewById(R.id.header_tab);
    tab0 = (LinearLayout) findViewById(R.id.tab_0);
    firstTab = (LinearLayout) findViewById(R.id.first_tab);
    tab1 = (LinearLayout) findViewById(R.id.tab_1);
    secondTab = (LinearLayout) findViewById(R.id.second_tab);
    tab2 = (LinearLayout) findViewById(R.id.tab_2);
    thirdTab = (LinearLayout) findViewById(R.id.third_tab);
    tab3 = (LinearLayout) findViewById(R.id.tab_3);
    fourthTab = (LinearLayout) findViewById(R.id.fourth_tab);
    tab4 = (LinearLayout) findViewById(R.id.tab_4);
    fifthTab = (LinearLayout) findViewById(R.id.fifth_tab);
    tab5 = (LinearLayout) findViewById(R.id.tab_5);
    sixthTab = (LinearLayout) findViewById(R.id.sixth_tab);
    tab6 = (LinearLayout) findViewById(R.id.tab_6);
    seventhTab = (LinearLayout) findViewById(R.id.seventh_tab);
    tab7 = (LinearLayout) findViewById(R.id.tab_7);
    eighthTab = (LinearLayout) findViewById(R.id.eighth_tab);
    tab8 = (LinearLayout) findViewById(R.id.tab_8);
    ninethTab = (LinearLayout) findViewById(R.id.nineth_tab);
    tab9 = (LinearLayout) findViewById(R.id.tab_9);
    tenthTab = (LinearLayout) findViewById(R.id.tenth_tab);
    tab10 = (LinearLayout) findViewById(R.id.tab_10);
    eleventhTab = (LinearLayout) findViewById(R.id.eleventh_tab);
    tab11 = (LinearLayout) findViewById(R.id.tab_11);
    clearTab = (LinearLayout) findViewById(R.id.clear_tab);
    tab12 = (LinearLayout) findViewById(R.id.tab_12);
    backButton = (Button) findViewById(R.id.back_button);
    LinearLayout footerBar = (LinearLayout) findViewById(R.id.footer_bar);
    spacer = (LinearLayout) findViewById(R.id.span_view);
    /* Each tab gets a click listener with its own action number. */
    headerTab.setOnClickListener(new IconGroupClickListener(this, 0));
    firstTab.setOnClickListener(new IconGroupClickListener(this, 10));
    secondTab.setOnClickListener(new IconGroupClickListener(this, 11));
    thirdTab.setOnClickListener(new IconGroupClickListener(this, 12));
    fourthTab.setOnClickListener(new IconGroupClickListener(this, 13));
    fifthTab.setOnClickListener(new IconGroupClickListener(this, 1));
    sixthTab.setOnClickListener(new IconGroupClickListener(this, 2));
    seventhTab.setOnClickListener(new IconGroupClickListener(this, 3));
    eighthTab.setOnClickListener(new IconGroupClickListener(this, 4));
    ninethTab.setOnClickListener(new IconGroupClickListener(this, 5));
    tenthTab.setOnClickListener(new IconGroupClickListener(this, 6));
    eleventhTab.setOnClickListener(new IconGroupClickListener(this, 7));
    clearTab.setOnClickListener(new IconGroupClickListener(this, 8));
    /* Size the window and apply its margins. */
    Window window = getWindow();
    int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    window.setLayout(width, height);
    int vMargin = AppConstants.baseUnit * 5;
    int hMargin = AppConstants.baseUnit * 5;
    AppUtils.setupDialogWindow(window, vMargin, hMargin, null, null, 0);
    backButton.setOnClickListener(new IconGroupClickListener(this, 9));
    /* Create the view pager. */
    viewPager = new ViewPager(this);
    Random random = new Random();
    // A new id in 0 to 999999 is drawn on each create.
    viewPager.setId(random.nextInt(1000000));
    /* Create one scrollable page per tab. */
    rowLayouts = new ArrayList<LinearLayout>();
    scrollViews = new ArrayList<View>();
    // 13 pages, so that index 12 exists for the download page.
    for (int j = 0; j <= 12; j++) {
      ScrollView innerScrollView = new ScrollView(this);
      LinearLayout parentView = new LinearLayout(this);
      innerScrollView.setScrollbarFadingEnabled(true);
      /* Replace the vertical scrollbar thumb through reflection. */
      try {
        Field mScrollCache = View.class.getDeclaredField("mScrollCache");
        mScrollCache.setAccessible(true);
        Object scrollabilityCache = mScrollCache.get(innerScrollView);
        Field scrollBar = scrollabilityCache.getClass().getDeclaredField("scrollBar");
        scrollBar.setAccessible(true);
        Object scrollBarInstance = scrollBar.get(scrollabilityCache);
        Method m = scrollBarInstance.getClass().getDeclaredMethod("setVerticalThumbDrawable",
                new Class[]{Drawable.class});
        m.setAccessible(true);
        m.invoke(scrollBarInstance, getResources().getDrawable(2131231239));
      } catch(Exception ex) {
        ex.printStackTrace();
      }
      /* Put the page container into its ScrollView and keep both. */
      parentView.setOrientation(LinearLayout.VERTICAL);
      innerScrollView.addView(parentView);
      rowLayouts.add(parentView);
      scrollViews.add(innerScrollView);
    }
    // The pager is set up before updateTabSelection, and the jump to the restored page is posted
    // after both.
    setupPager();
    /* Style the title and the footer bar. */
    AppUtils.setTextSize(labelView, 18);
    TranslationStore.applyTextColor(this, labelView);
    TranslationStore.applyBackgroundColor(this, footerBar);
    /* Update the state of the tabs depending on the current position. */
    updateTabSelection();
    /* Return to the restored page once the pager is ready. */
    if (position > 0) {
      // The page click is posted so that it runs after the pager is in place. Position 0 needs no
      // click because it is the default.
      viewPager.post(new DelayedClickRunnable(this, position, 1));
    }
    resourceHolder = new MultiFacade(14);
    /* The footer bar is always laid out left to right. */
    int direction = LinearLayout.LAYOUT_DIRECTION_LTR;
    footerBar.setLayoutDirection(direction);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
  }

  /* On the back key, click the back button. */
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key goes through the back button's listener and is consumed here.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      backButton.performClick();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /* Toggle the stored pause time: set it when empty, clear it otherwise. */
  @Override
  public final void onPause() {
    super.onPause();
    long activeTime = System.currentTimeMillis();
    boolean started = AppConstants.pauseTime == null;
    // Example: null becomes the current time, and any stored time becomes null.
    AppConstants.pauseTime = started ? activeTime : null;
  }

  @Override
  public final void onResume() {
    super.onResume();
    boolean ready = AppUtils.isLocked(this);
    // pausedAt is cleared and the ScrollRunnable posted only when isReady is false.
    if (ready) return;
    AppConstants.pauseTime = null;
    scrollBar.post(new ScrollRunnable(this, 1));
  }

  /* Save the icon id and the selected position. */
  @Override
  public final void onSaveInstanceState(Bundle outState) {
    // These keys match the ones read in onCreate.
    outState.putInt("icon_id", iconId);
    outState.putInt("position", currentPosition);
    super.onSaveInstanceState(outState);
  }
}
