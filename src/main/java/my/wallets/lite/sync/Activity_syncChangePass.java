/*
 * Shows a dialog-styled screen for changing the sync password. When the stored access-denied flag
 * is set, it collapses to one field used to recover with the current password. onCreate finds the
 * views and sizes the window. It attaches SyncClickListener and watcher objects, and decides from
 * the last recovery time whether the recover button shows. onResume applies the access-denied
 * layout and starts a 300 ms PollTask once per instance. showPasswordStrength scores a password
 * from 0 to 5 and reveals that many strength bars on the given activity.
 */
package my.wallets.lite.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.Timer;

import my.wallets.lite.ActivityBase;
import my.wallets.lite.R;

import unnamed.AmountWatcher;
import unnamed.BlankTextWatcher;
import unnamed.PollTask;
import unnamed.BaseDialog;
import unnamed.AppConstants;
import unnamed.ProgressHelper;
import unnamed.AppUtils;
import unnamed.TranslationStore;
import unnamed.SyncClickListener;

public class Activity_syncChangePass extends ActivityBase {
	
	public static final int DEFAULT_VALUE = 0;
	
	public LinearLayout contentLayout;
	public TextView titleView;
	public FrameLayout currentPassFrame;
	public EditText currentPassField;
	public FrameLayout newPassFrame;
	public EditText newPassField;
	public FrameLayout confirmPassFrame;
	public EditText confirmPassField;
	public LinearLayout bottomLayout;
	public Button submitButton;
	public Button helpButton;
	public Button clearButton;
	public Button closeButton;
	public Button retryButton;
	public Button recoverButton;
	
	/**
	 * The five bars below are the visual output of showPasswordStrength, revealed from
	 * strength1Layout upward.
	 */
	public LinearLayout hintLayout;
	public LinearLayout strength1Layout;
	public LinearLayout strength2Layout;
	public LinearLayout strength3Layout;
	public LinearLayout strength4Layout;
	public LinearLayout strength5Layout;
	
	/**
	 * Dismissed on pause, stop and destroy whenever set; nothing in this class assigns it.
	 */
	public BaseDialog progressDialog;
	
    /**
     * Created lazily by startSyncTask and reused on later starts; stopSyncTask only hides it.
     */
    public ProgressHelper syncTask;
    
    /**
     * Guards onResume so the poll timer is scheduled once per activity instance, although onResume
     * runs on every return to the screen.
     */
    public boolean timerStarted = false;
    
    public final void startSyncTask () {
    	if (syncTask == null) {
    		syncTask = new ProgressHelper();
    	}
        syncTask.show (this);
    }


    /**
     * Does nothing when startSyncTask was never called, so onStop and onDestroy can call it
     * unconditionally.
     */
    public final void stopSyncTask () {
    	if (syncTask != null) {
    		syncTask.hide ();
    	}
    }

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sync_change_pass);
		// Taps outside the dialog-shaped window do not close the activity.
		setFinishOnTouchOutside(false);

		AppUtils.setupActivity(this);

		contentLayout = (LinearLayout) findViewById(R.id.layoutContent);
		titleView = (TextView) findViewById(R.id.txtTitle);
		currentPassFrame = (FrameLayout) findViewById(R.id.frameCurrentPass);
		currentPassField = (EditText) findViewById(R.id.edtCurrentPass);
		newPassFrame = (FrameLayout) findViewById(R.id.frameNewPass);
		newPassField = (EditText) findViewById(R.id.edtNewPass);
		confirmPassFrame = (FrameLayout) findViewById(R.id.frameConfirmPass);
		confirmPassField = (EditText) findViewById(R.id.edtConfirmPass);
		bottomLayout = (LinearLayout) findViewById(R.id.layoutBottom);
		submitButton = (Button) findViewById(R.id.btnSubmit);
		helpButton = (Button) findViewById(R.id.btnHelp);
		clearButton = (Button) findViewById(R.id.btnClear);
		closeButton = (Button) findViewById(R.id.btnClose);
		retryButton = (Button) findViewById(R.id.btnRetry);
		recoverButton = (Button) findViewById(R.id.btnRecover);
		
		hintLayout = (LinearLayout) findViewById(R.id.layoutHint);
		strength1Layout = (LinearLayout) findViewById(R.id.layoutStrength1);
		strength2Layout = (LinearLayout) findViewById(R.id.layoutStrength2);
		strength3Layout = (LinearLayout) findViewById(R.id.layoutStrength3);
		strength4Layout = (LinearLayout) findViewById(R.id.layoutStrength4);
		strength5Layout = (LinearLayout) findViewById(R.id.layoutStrength5);
		
		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		AppUtils.setupDialogWindow(getWindow(), (AppConstants.rowHeight * 9), 0, contentLayout, bottomLayout, (AppConstants.rowHeight + AppConstants.headerOffset));
		bottomLayout.setPaddingRelative(AppConstants.paddingLarge + AppConstants.paddingSide, 0, AppConstants.paddingLarge + AppConstants.paddingSide, AppConstants.paddingSmall);


		// All buttons share the SyncClickListener type and differ only by the integer code, 5 to 9
		// here and 10 for retryButton below.
		closeButton.setOnClickListener(new SyncClickListener(this, 5));
		recoverButton.setOnClickListener(new SyncClickListener(this, 6));
		submitButton.setOnClickListener(new SyncClickListener(this, 7));
		helpButton.setOnClickListener(new SyncClickListener(this, 8));
		clearButton.setOnClickListener(new SyncClickListener(this, 9));
		
		newPassField.addTextChangedListener(new AmountWatcher(this, 8));
		retryButton.setOnClickListener(new SyncClickListener(this, 10));

		SharedPreferences preferences = getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE);
		// A value of 0 means no recovery was recorded, so the cutoff lands 15000 ms after the
		// epoch and recovery stays available.
		long lastRecoverTime = preferences.getLong("SETT_SYNCH_LAST_RECOVER_TIME", 0l);
		
        AppUtils.setTextSize(titleView, 18);
        AppUtils.setTextSize(currentPassField, 16);
        AppUtils.setTextSize(newPassField, 16);
        AppUtils.setTextSize(confirmPassField, 16);
        
        long currentTime = (new Date()).getTime();
        boolean canRecover = true;
        
        // recovery is offered again only 15 seconds after the last attempt
        if (currentTime < (lastRecoverTime + 15000l)) {
        	canRecover = false;
        }
        
        adjustLayout (canRecover);
            
		if (titleView != null) {
			titleView.setTextColor(TranslationStore.getThemeColor(this));
		}
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		
		titleView.setText(R.string.sync_dialog_title_change);
		
		SharedPreferences preferences = getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE);
		// Read on every resume, so the single-field recover form is applied whenever the flag is
		// set at that moment.
		boolean accessDeniedState = preferences.getBoolean("SETT_SYNCH_ACCESS_DENIDED", false);
		
		// Only the new-password field stays visible and takes the current-password hint;
		// IME_ACTION_DONE is used because it is now the only field.
		if (accessDeniedState) {
			currentPassFrame.setVisibility (View.GONE);
			confirmPassFrame.setVisibility (View.GONE);
			newPassFrame.setPaddingRelative(0, AppConstants.paddingSmall, 0, AppConstants.paddingLarge);
			
			newPassField.setImeOptions(EditorInfo.IME_ACTION_DONE);
			newPassField.setHint(R.string.sync_hint_current_password);
			titleView.setText(R.string.sync_dialog_title_recover);

			((LinearLayout.LayoutParams) newPassFrame.getLayoutParams()).topMargin = AppConstants.spacing;
			((LinearLayout.LayoutParams) newPassFrame.getLayoutParams()).bottomMargin = AppConstants.spacing;
			
			hintLayout.setVisibility (View.GONE);
			
			// The AmountWatcher attached in onCreate stays on this field alongside this watcher.
			newPassField.addTextChangedListener(new BlankTextWatcher());
		}
				

		if (!timerStarted) {
			timerStarted = true;
			// First run after 300 ms, then every 300 ms; PollTask gets the flag as read on the
			// first resume only, because later resumes skip this block.
			new Timer().schedule(new PollTask(this, accessDeniedState), 300, 300);
		}
		
		// While locked, pauseTime is kept; otherwise it is cleared.
		if (AppUtils.isLocked(this)) {
			return;
		}
		
		AppConstants.pauseTime = null;
	}

	@Override
	public final void onStart() {
		super.onStart();
	}

	@Override
	public final void onStop() {
		super.onStop();
		
		if (progressDialog != null) {
			progressDialog.dismiss ();
		}

		stopSyncTask ();
	}
	
	@Override
	public final void onPause() {
		super.onPause();
		
		if (progressDialog != null) {
			progressDialog.dismiss ();
		}
		
		// If pauseTime is still set it is cleared; otherwise the current millisecond time is
		// stored.
		AppConstants.pauseTime = (AppConstants.pauseTime != null) ? null: System.currentTimeMillis();
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
		
		stopSyncTask ();
		
		if (progressDialog != null) {
			progressDialog.dismiss ();
		}
	}
	
	/**
	 * The same height is used for bottomLayout's minimum and contentLayout's bottom padding, so
	 * the content inset tracks the bottom bar. The recover row adds rowHeight + paddingSmall only
	 * while its button is shown.
	 */
	public final void adjustLayout (boolean canRecover) {
		int dataWidth = AppConstants.barHeight + AppConstants.spacing;
		
		if (canRecover) {
			dataWidth += AppConstants.rowHeight + AppConstants.paddingSmall;
		}

		bottomLayout.setMinimumHeight(dataWidth);
		contentLayout.setPaddingRelative (0, 0, 0, dataWidth);
    	
		recoverButton.setVisibility (canRecover ? View.VISIBLE : View.GONE);
	}
	
	public final void hideKeyboard() {
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token of currentPassField identifies this window, so the keyboard closes
		// whichever field has focus.
		mgr.hideSoftInputFromWindow(currentPassField.getWindowToken(), 0);
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key hides the keyboard and opens the context menu registered for bottomLayout;
		// the event still goes to super.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			hideKeyboard ();
			openContextMenu (bottomLayout);
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	
    /**
     * One point each for a digit, a listed symbol, and length over 4, over 8 and over 12, giving 0
     * to 5. For "abc1!" (length 5) that is digit 1, symbol 1 and length 1, so 3, and bars 1 to 3
     * show. Null is treated as empty, scoring 0.
     */
    static public int showPasswordStrength (Activity_syncChangePass activity, String password) {
    	if (password == null) {
    		password = "";
    	}
    	
    	int count = 0;

    	String reg[] = new String[2];
    	reg[0] = ".*[\\d].*"; // has digit
    	reg[1] = ".*[!\"#$%&'()*+,-./:;<=>^_`{|}~?@].*"; // has special symbol

        // A failure in matching is printed, and count keeps the points already gained before it.
        try {
        	int size = reg.length;
        	
        	for (int index = 0; index < size; ++index) {
                if (password.matches(reg[index])) {
                    ++count;
                }
        	}
        } catch (Exception e) {
            e.printStackTrace ();
        }
        
        if (password.length() > 4) {
        	++count;
        }

        if (password.length() > 8) {
        	++count;
        }

        if (password.length() > 12) {
        	++count;
        }
        
    	// All bars are hidden first so that a lower score after an edit removes bars shown
    	// earlier; a count of 0 matches no case and leaves them all hidden.
    	activity.strength1Layout.setVisibility(View.INVISIBLE);
    	activity.strength2Layout.setVisibility(View.INVISIBLE);
    	activity.strength3Layout.setVisibility(View.INVISIBLE);
    	activity.strength4Layout.setVisibility(View.INVISIBLE);
    	activity.strength5Layout.setVisibility(View.INVISIBLE);
    	
    	// each strength level also shows all lower levels
    	switch (count) {
    	case 5:
    		activity.strength5Layout.setVisibility(View.VISIBLE);
    	case 4:
    		activity.strength4Layout.setVisibility(View.VISIBLE);
    	case 3:
    		activity.strength3Layout.setVisibility(View.VISIBLE);
    	case 2:
    		activity.strength2Layout.setVisibility(View.VISIBLE);
    	case 1:
    		activity.strength1Layout.setVisibility(View.VISIBLE);
    	}

    	return count;
    }
}
