/*
 * Activity shown as a dialog-sized window for picking a group, returning the chosen id to its
 * caller. reloadGroups rebuilds every row from AppConstants.groups: it shows either search matches
 * from the whole tree or the children of the current groupId, removes hidden groups, sorts them,
 * and adds optional back, without-group and add rows. applySelection either opens a group that has
 * subgroups by reloading, or ends with returnGroup. onCreate reads saved state and extras before
 * onResume runs the first reload. The refresh timer started by a reload is cancelled in onPause
 * and onDestroy.
 */
package my.wallets.lite;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import unnamed.AddFooterView;
import unnamed.ActionClickListener;
import unnamed.AmountWatcher;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.ButtonClickListener;
import unnamed.Group;
import unnamed.IconLoader;
import unnamed.LongClickView;
import unnamed.LongPressListener;
import unnamed.ModeClickListener;
import unnamed.MessageHandler;
import unnamed.MultiFacade;
import unnamed.RecordComparator;
import unnamed.DelayedTask;
import unnamed.SummaryView;
import unnamed.TranslationStore;

public class Activity_choiceGroup extends ActivityBase
{
	public static final int DEFAULT_ID        = 0;
	/**
	 * Set from the "position" extra; when true, an AddFooterView row is appended after the groups.
	 */
	public boolean     showPosition      = false;
	/**
	 * Set from the "showWithoutGroup" extra; adds a made-up entry with id 0 to the list.
	 */
	public boolean     showWithoutGroup;
	/**
	 * Makes the window-height cap in reloadGroups happen at most once per activity instance.
	 */
	public boolean     heightLimited     = false;
	public boolean     isSearchVisible   = false;
	/**
	 * Group whose children are listed; it is saved under "id" across recreation and is the id that
	 * applySelection returns.
	 */
	public int         groupId;
	public EditText    searchInput;
	public Button      addGroupButton, confirmButton, searchButton, closeButton, sortButton;
	public TextView    titleView;
	public Timer       refreshTimer;
	public LinearLayout listContainer;
	public IconLoader       helper;
	/**
	 * Built in onCreate from the ids in the "l_group_id_hide" extra; ids not found in
	 * AppConstants.groups are left out, and it stays null if none match.
	 */
	public List<Group> hiddenGroups;
	public MultiFacade repository;
	
	public final void hideKeyboard()
	{
		// Uses searchInput's window token, so it needs onCreate to have bound searchInput first.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
	}

	/** загрузить список групп */
	public final void reloadGroups()
	{
		AppUtils.refreshActivity(this);
		listContainer.removeAllViews();
		
		// The title falls back to CONTEXT_ALL when groupId matches no group, for example 0 at the
		// top level.
		String  title   = getResources().getString(R.string.CONTEXT_ALL);
		Group   parent  = MultiFacade.findItemById(groupId, AppConstants.groupsById);
		if  (parent != null && parent.title != null) {
			 title   = parent.title;
	    }
		
		titleView.setText(title);
		
		List<Group> list      = MultiFacade.cloneItems(AppConstants.groups);
		// An empty group list still gets the without-group entry and the add row.
		if (list == null) list = new ArrayList<Group>();
		
		// When hiddenGroups is non-null, the filter below drops every group with id below 1, and
		// that includes this id-0 entry.
		if (showWithoutGroup) {
			Group group = new Group();
			group.title = getString(R.string.CTG_NONE);
			group.id = 0;
			group.position = 0;
			list.add(group);
		}
		
		String search = searchInput.getText().toString();
		boolean isSearch = (search!=null && search.length()>0);
		
		// A search ignores the current level and matches title or description, case-insensitively,
		// across all groups; otherwise only children of parent are kept, with a null parent id
		// when no parent was found.
		if (isSearch) {
			List<Group> filterList    = new ArrayList<Group>();
			for (Group group : list) {
				if (group.title != null && AppUtils.containsIgnoreCase(group.title, search)) filterList.add(group);
				else if (group.description != null && AppUtils.containsIgnoreCase(group.description, search)) filterList.add(group);
			}
			list = filterList;
		} else {
			list = MultiFacade.childrenOf(parent!=null ? parent.id : null, list, false);
		}
		
		// убрать скрытые группы
		if (list != null && hiddenGroups != null) {
			List<Group> visibleList = new ArrayList<Group>();
			// The label lets a match in the inner loop skip straight to the next outer group.
			outer:
			for (Group group : list) {
				if (group == null || group.id < 1) continue;
				for (Group hidden : hiddenGroups) {
					if (hidden != null && hidden.id >= 1 && group.id == hidden.id) continue outer;
				}
				visibleList.add(group);
			}
			list = visibleList;
		}
		Collections.sort(list, new RecordComparator(10));
		
		// The back row appears only inside a real group (id above 0), never at the top level.
		if (parent != null && parent.id > 0) { // back
			Group backItem = new Group();
			backItem.title = "...";
            SummaryView backView = new SummaryView(this, backItem, repository, helper, null, null, null, null);
			backView.setOnClickListener(new ModeClickListener(this, 3));
			backView.setMinimumHeight(AppConstants.minRowHeight);
    		backView.hideIcon();
    		listContainer.addView(backView, -1, -2);
    		backView.setBackgroundResource(2131230835);
		}
		
		for (Group item : list) {
			String description = null;
			if (isSearch) {
				// Builds the ancestor path for search results by walking up through parentId. For
				// C under B under A, the first step gives "B", then "A / B".
				Group parentItem = MultiFacade.findItemById(item.parentId, AppConstants.groupsById);
				while (parentItem != null) {
					description = parentItem.title + (description!=null?" / ":"") + (description!=null?description:"");
					parentItem  = MultiFacade.findItemById(parentItem.parentId, AppConstants.groupsById);
				}
			}
			
	        LongClickView  groupView = new LongClickView(this, item, helper);
    		groupView.setSelectable(false);
    		if (isSearch)   groupView.descriptionView.setText(description);
    		groupView.setOnClickListener(new ButtonClickListener(this, item, groupView, 0));
    		groupView.setOnLongClickListener(new LongPressListener(this, item, 0));
    		listContainer.addView(groupView);
		}
		if (showPosition) {
			View footerView = new AddFooterView(this);
			footerView.setOnClickListener(new ActionClickListener(this, 0));
    		listContainer.addView(footerView, -1, -2);
		}
		// The list container counts only group rows here, not the back or footer rows. With
		// listItemHeight 100, for example, more than 8 groups on a screen taller than 800 caps the
		// window at 800.
		if (!heightLimited && list.size() > 8 && AppConstants.screenHeight > AppConstants.listItemHeight*8) {
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.copyFrom(getWindow().getAttributes());
			params.height = AppConstants.listItemHeight*8;
			getWindow().setAttributes(params);
			heightLimited = true;
		}
		
		// The timer is created once and first fires after 5000 ms, then every 5 s. onPause nulls
		// it, so the next onResume reload can start it again.
		if (refreshTimer == null && AppUtils.isSyncEnabled()) {
			refreshTimer = new Timer();
			refreshTimer.schedule(new DelayedTask(10, new MessageHandler(6, this)), 5000, 5*1000);
		}
	}

	/** Called around a row tap (ButtonClickListener 0): the keyboard goes away. */
	public final void updateViews()
	{
		hideKeyboard();
	}

	/** After a row tap: a group with subgroups is opened, any other is returned. */
	public final void applySelection()
	{
		// Uses the current groupId: if that group has children, the list drills into it; otherwise
		// the id goes back to the caller.
		List<Group> children = MultiFacade.childrenOf(groupId, MultiFacade.cloneItems(AppConstants.groups), false);
		if (children != null && children.size() > 0)
			reloadGroups();
		else
			returnGroup(groupId);
	}

	/** Returns the chosen group id (0 = without group) to the caller and closes. */
	public final void returnGroup(int id)
	{
		android.content.Intent data = new android.content.Intent();
		// The caller reads the choice from the "id" extra of the result intent.
		data.putExtra("id", id);
		setResult(RESULT_OK, data);
		finish();
	}

	public final void stopRefreshTimer()
	{
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice_group);
		AppUtils.setupActivity(this);

		helper = new IconLoader();
		repository = new MultiFacade(13);
		
		boolean extrasIsRead = false;
		// A restored groupId takes priority; extrasIsRead stops the intent's "id" from overwriting
		// it.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("id")) groupId = savedInstanceState.getInt("id");
			extrasIsRead = true;
		}
		ArrayList<Integer> groupHide = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// If reading a key throws, the stack trace is printed and the later keys are not read.
			try {
				if (extras.containsKey("l_group_id_hide")) {
		            groupHide = extras.getIntegerArrayList("l_group_id_hide");
		        }
				if (extras.containsKey("showWithoutGroup")) {
					showWithoutGroup = extras.getBoolean("showWithoutGroup");
		        }
				if (!extrasIsRead && extras.containsKey("id")) {
					groupId = extras.getInt("id");
		        }
				if (extras.containsKey("position")) {
					showPosition = extras.getBoolean("position");
		        }
			} catch (Exception e) { e.printStackTrace();	}
		}
		if (groupHide != null && groupHide.size()>0) {
			for (Integer id : groupHide) {
				Group group = MultiFacade.findItemInList(id, AppConstants.groups);
				if (group != null) {
					if (hiddenGroups == null) hiddenGroups = new ArrayList<Group>();
					hiddenGroups.add(group);
				}
			}
		}

    	LinearLayout topLayout = (LinearLayout) findViewById(R.id.topLayout);
		LinearLayout buttonsLayout = (LinearLayout) findViewById(R.id.buttonsLayout);
		
    	addGroupButton = new Button(this);
    	confirmButton = (Button) findViewById(R.id.confirmButton);
    	sortButton = new Button(this);
		searchInput = (EditText) findViewById(R.id.searchInput);
    	searchButton = (Button) findViewById(R.id.searchButton);
        titleView = (TextView) findViewById(R.id.labelList);
        listContainer = (LinearLayout) findViewById(R.id.groupView);
        
		// Wrap-content size first; setupDialogWindow is then given heights of 5 and 8 list rows
		// plus the row-plus-padding height.
		getWindow().setLayout(-2, -2);
		Window window = getWindow();
		AppUtils.setupDialogWindow(window, AppConstants.listItemHeight*5, AppConstants.listItemHeight*8, topLayout, buttonsLayout, AppConstants.minRowHeight + AppConstants.paddingHeight);
	    
		// Each edit of the search text goes through AmountWatcher with mode 5.
		searchInput.addTextChangedListener(new AmountWatcher(this, 5));
        searchButton.setOnClickListener(new ModeClickListener(this, 0));
	    addGroupButton.setOnClickListener(new ModeClickListener(this, 1));
        sortButton.setOnClickListener(new ModeClickListener(this, 2));
        confirmButton.setOnClickListener(new ActionClickListener(this, 1));
        closeButton = (Button) findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new ActionClickListener(this, 2));
        
		AppUtils.setTextSize(searchInput, 16);
		AppUtils.setTextSize(titleView, 18);
		if (titleView != null) titleView.setTextColor(TranslationStore.getThemeColor(this));
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		stopRefreshTimer();
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Flips pauseTime: if it is already set it is cleared, otherwise it is stamped with the
		// current time.
		AppConstants.pauseTime = AppConstants.pauseTime != null ? null : Long.valueOf(System.currentTimeMillis());
		stopRefreshTimer();
	}
	
	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState)
	{
		// Stores the current level so a recreated activity reopens the same group instead of the
		// intent's original id.
		savedInstanceState.putInt("id", groupId);
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public final void onResume()
	{
		super.onResume();
		// While locked, onResume returns early, leaving pauseTime as it was and the list not
		// reloaded.
		if (AppUtils.isLocked(this)) {
			return;
		}
		AppConstants.pauseTime = null;
		reloadGroups();
	}

	@Override
	public final void onStart() {
		super.onStart();
	}

	@Override
	public final void onStop() {
		super.onStop();
	}
	
}
