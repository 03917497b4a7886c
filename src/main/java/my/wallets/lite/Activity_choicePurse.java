/*
 * Shows a dialog listing purses, rebuilt on each resume unless the app is locked. When sync is
 * enabled, a Timer also fires every 5 s through MessageHandler code 7. rebuildPurseList reloads
 * the purses, copies and sorts them, and adds a row per purse with click and long-click listeners.
 * It then adds an "add" row, a show-all toggle when any purse is hidden, and caps the window
 * height once. The timer is cancelled on pause and destroy, and a new one starts only when none
 * exists. showAllItems decides whether hidden purses are listed.
 */
package my.wallets.lite;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import unnamed.ActivityUtils;
import unnamed.AddPurseView;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.ClickDispatcher;
import unnamed.IconBinder;
import unnamed.MessageHandler;
import unnamed.MultiFacade;
import unnamed.Purse;
import unnamed.PurseLongClickListener;
import unnamed.PurseRowView;
import unnamed.DelayedTask;
import unnamed.ShowAllView;
import unnamed.SortComparator;
import unnamed.TranslationStore;
import unnamed.ViewClickListener;

public class Activity_choicePurse extends ActivityBase {
	/**
	 * Activity to select a purse.
	 */

	public static final int zeroValue = 0;

	public LinearLayout itemContainer;
    public Button backButton;
	public IconBinder catalog;
	public Timer refreshTimer;
    /**
     * heightLimited makes the height cap apply at most once, and showAllItems includes hidden
     * purses in the list.
     */
    public boolean heightLimited = false, showAllItems = false;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_choice_icon_mode);

        AppUtils.setupActivity(this);
	    
        this.catalog = new IconBinder();
        final TextView titleLabel = findViewById(R.id.choicePurseTitle);      
        itemContainer = (LinearLayout) findViewById(R.id.itemContainer);
        this.backButton = findViewById(R.id.choicePurseBackButton);
        
	    // adjust size of window
	    getWindow().setLayout(-2, -2);
        AppUtils.setupDialogWindow(getWindow(), AppConstants.baseUnit.intValue() * 5, 0, null, null, 0);

	    this.backButton.setOnClickListener(new ViewClickListener(this, 2)); // "back" button
		        
        AppUtils.setTextSize(titleLabel, 18); // headline
        if (titleLabel != null) {
        	titleLabel.setTextColor(TranslationStore.getThemeColor(this));
        }
	}
	
	@Override
	public final void onDestroy() {
        super.onDestroy();
        cancelRefreshTimer();
    }
	
	@Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
		// Back key acts like the back button
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
	        backButton.performClick();
	        // Unlike the icon screen, this returns false after triggering the back button.
	        return false;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Safe to call repeatedly. Nulling the field lets onResume create a fresh timer.
	 */
	public final void cancelRefreshTimer() {
		Timer timer = this.refreshTimer;
		if (timer != null) {
	    	timer.cancel();
	    	this.refreshTimer = null;
		}
	}

    @Override
	public final void onPause() {
    	super.onPause();
    	AppConstants.pauseTime = AppConstants.pauseTime != null? null : Long.valueOf(System.currentTimeMillis());
    	cancelRefreshTimer();
    }
    
    /**
     * Runs every time this activity becomes visible again
     */
    @Override
    public final void onResume() {
    	super.onResume();
    	
    	// When locked, neither the list rebuild nor the timer happens.
    	if (AppUtils.isLocked(this)) return;
	    AppConstants.pauseTime = null;
    	
	    // re-submit tasks
	    rebuildPurseList();
	    
	    // start update timer
	    if (refreshTimer == null && AppUtils.isSyncEnabled()) {
		    refreshTimer = new Timer();
		    MessageHandler handlerTask = new MessageHandler(7, this);
	        DelayedTask timerTask = new DelayedTask(11, handlerTask);
		    refreshTimer.schedule(timerTask, 5000, 5000); // update every 5 seconds
	    }
    }
    
    
    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
    
    public final void rebuildPurseList() {
    	AppUtils.refreshActivity(this);
    	ActivityUtils.reloadPurses(this);
    	 
    	// clear visible wallets
    	itemContainer.removeAllViews();

        // list wallets
        List<Purse> displayCurrencies = showAllItems? AppConstants.purses : MultiFacade.filterVisible(AppConstants.purses);
        // Covers a null result from either source.
        if (displayCurrencies == null) displayCurrencies = new ArrayList<Purse>();
        
        // get a copy of all the purse objects as a list
        List<Purse> displayCurrencies2 = new ArrayList<Purse>();
        for (Purse purse : displayCurrencies) {
        	if (purse == null) continue;
        	// Null entries are skipped. Sorting this new list leaves the order of
        	// AppConstants.purses unchanged.
        	displayCurrencies2.add(purse.clone());
        }
        
        // make sure the wallets are sorted in order
        Collections.sort(displayCurrencies2, new SortComparator(7));
    	
        // create and display wallets
        for (Purse purse : displayCurrencies2) {
	        if (purse == null) continue;
		    PurseRowView newView = new PurseRowView(Activity_choicePurse.this, purse, catalog);
		    // Each row's icon area is hidden.
		    if (newView.iconLayout != null) newView.iconLayout.setVisibility(View.GONE); // never show icons
		    newView.setOnClickListener(new ClickDispatcher(12, this, purse));
		    newView.setOnLongClickListener(new PurseLongClickListener(Activity_choicePurse.this, purse, 0));
		    itemContainer.addView(newView);
		}

        // add button to add a new slot
        View addItemView = new AddPurseView(this);
        addItemView.setOnClickListener(new ViewClickListener(this, 0));
        itemContainer.addView(addItemView);
        
        // add toggle for hidden wallets if any exist
    	showerLoop: {
    		// The labelled break stops after the first hidden purse, so at most one toggle is
    		// added. The search covers the full purse list, so the toggle appears even while
    		// hidden purses are filtered out.
    		if (AppConstants.purses != null) {
	    		for (Object wrapper : AppConstants.purses) {
	    			if (((Purse) wrapper).hidden) {
	    		    	View showAllView = new ShowAllView(this, showAllItems);
	    	        	showAllView.setOnClickListener(new ViewClickListener(this, 1));
	    	            itemContainer.addView(showAllView);
	    	            break showerLoop;
	    			}
	    		}
    		}
    	}
        
        // limit the window height when there are many wallets
        if (! heightLimited && displayCurrencies2.size() > 8 && AppConstants.screenHeight.intValue() > AppConstants.baseUnit.intValue() * 8) {
        	WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    		lp.copyFrom(getWindow().getAttributes());
    		lp.height = AppConstants.baseUnit.intValue() * 8;
	        getWindow().setAttributes(lp);
	        heightLimited = true;
        }
    }
}
