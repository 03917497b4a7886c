/*
 * Shows a dialog-styled status screen for sync. It covers the server and account, time since the
 * last success, the interval, and a sync-now link. It also shows the last and next attempt times
 * and progress counters for five kinds of records. onResume loads the wallets and calls
 * refreshInformation. While the app is unlocked, it also starts a 1-second Timer, which onPause
 * and onDestroy cancel and null. refreshInformation reads the MY_WALLET_SETTINGS preferences and
 * the shared state in AppConstants and RegisterState. The costlier progress counters at its end
 * run only on every third call.
 */
package my.wallets.lite.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import my.wallets.lite.ActivityBase;
import my.wallets.lite.R;

import unnamed.OperationRecord;
import unnamed.InfoClickListener;
import unnamed.RegisterState;
import unnamed.Group;
import unnamed.CurrencyWallet;
import unnamed.Purse;
import unnamed.WalletUtils;
import unnamed.AppConstants;
import unnamed.ItemFilter;
import unnamed.MultiFacade;
import unnamed.AppUtils;
import unnamed.LinkRecord;
import unnamed.TranslationStore;
import unnamed.StringUtils;
import unnamed.MessageHandler;
import unnamed.DelayedTask;

public class Activity_syncInformation extends ActivityBase {
	
	public static final int DEFAULT_VALUE = 0;
	
	public LinearLayout contentLayout;
	public TextView statusView;
	
	public TextView serverView;
	public TextView accountView;
	public TextView lastSyncLabel;
	public TextView lastSyncView;
	public TextView syncIntervalLabel;
	public TextView syncIntervalView;
	public TextView retryLabel;
	public TextView syncButton;
	
	public TextView lastAttemptLabel;
	public TextView lastAttemptView;
	public TextView nextAttemptLabel;
	public TextView nextAttemptView;
	
	public TextView channelsLabel;
	public TextView channelsView;
	public TextView itemsLabel;
	public TextView itemsView;
	public TextView filesLabel;
	public TextView filesView;
	public TextView packetsLabel;
	public TextView packetsView;
	
	public TextView peersLabel;
	public TextView peersView;
	
	/**
	 * Non-null only between an unlocked onResume and the next onPause or onDestroy; the null check
	 * in onResume keeps at most one timer.
	 */
	public Timer refreshTimer;
	/**
	 * Fetched lazily by refreshInformation and then reused across refreshes.
	 */
	public SharedPreferences preferences;
	/**
	 * Cycles 0, 1, 2 to throttle the progress counters in refreshInformation.
	 */
	public int attemptCount;
	
	
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_sync_information);
		AppUtils.setupActivity(this);

		contentLayout = (LinearLayout) findViewById(R.id.layoutContent);
		statusView = (TextView) findViewById(R.id.lblStatus);
		// These views are set up only here, so they are kept as locals and not fields.
		TextView titleView = (TextView) findViewById(R.id.lblServer);
		Button infoButton = (Button) findViewById(R.id.btnInfo);
		
		TextView serverLabel = (TextView) findViewById(2131297003);
		serverView = (TextView) findViewById(R.id.lblServetUrl);
		TextView accountLabel = (TextView) findViewById(R.id.lblAccount);
		accountView = (TextView) findViewById(R.id.lblAccountName);
		lastSyncLabel = (TextView) findViewById(R.id.lblLastSync);
		lastSyncView = (TextView) findViewById(R.id.lblLastSyncTime);
		
		syncIntervalLabel = (TextView) findViewById(R.id.lblSyncIntervl);
		syncIntervalView = (TextView) findViewById(R.id.lblSyncIntervlTime);
		retryLabel = (TextView) findViewById(R.id.lblRetryLabel);
		syncButton = (TextView) findViewById(R.id.btnRetryNow);
		
		lastAttemptLabel = (TextView) findViewById(R.id.lblLastSyncStatus);
		lastAttemptView = (TextView) findViewById(R.id.lblLastSyncStatusTime);
		nextAttemptLabel = (TextView) findViewById(R.id.lblNextSync);
		nextAttemptView = (TextView) findViewById(R.id.lblNextSyncTime);
		
		TextView stateLabel = (TextView) findViewById(R.id.lblState);
		channelsLabel = (TextView) findViewById(R.id.lblChannels);
		channelsView = (TextView) findViewById(R.id.lblChannelsStatus);
		itemsLabel = (TextView) findViewById(R.id.lblItems);
		itemsView = (TextView) findViewById(R.id.lblItemsStatus);
		filesLabel = (TextView) findViewById(R.id.lblFiles);
		filesView = (TextView) findViewById(R.id.lblFilesStatus);
		packetsLabel = (TextView) findViewById(R.id.lblPackets);
		packetsView = (TextView) findViewById(R.id.lblPacketsStatus);
		
		peersLabel = (TextView) findViewById(R.id.lblPeers);
		peersView = (TextView) findViewById(R.id.lblPeersStatus);

		getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		AppUtils.setupDialogWindow(getWindow(), AppConstants.columnWidth * 5, 0, null, null, 0);
		infoButton.setOnClickListener(new InfoClickListener(this, 0));

        AppUtils.setTextSize(titleView, 18);
        AppUtils.setTextSize(serverLabel, 14);
        AppUtils.setTextSize(serverView, 14);
        AppUtils.setTextSize(accountLabel, 14);
        AppUtils.setTextSize(accountView, 14);
        AppUtils.setTextSize(lastSyncLabel, 14);
        AppUtils.setTextSize(lastSyncView, 14);
        AppUtils.setTextSize(syncIntervalLabel, 14);
        AppUtils.setTextSize(syncIntervalView, 14);
        AppUtils.setTextSize(retryLabel, 14);
        AppUtils.setTextSize(syncButton, 14);
        AppUtils.setTextSize(lastAttemptLabel, 14);
        AppUtils.setTextSize(lastAttemptView, 14);
        AppUtils.setTextSize(nextAttemptLabel, 14);
        AppUtils.setTextSize(nextAttemptView, 14);
        AppUtils.setTextSize(stateLabel, 14);
        AppUtils.setTextSize(channelsLabel, 14);
        AppUtils.setTextSize(channelsView, 14);
        AppUtils.setTextSize(itemsLabel, 14);
        AppUtils.setTextSize(itemsView, 14);
        AppUtils.setTextSize(filesLabel, 14);
        AppUtils.setTextSize(filesView, 14);
        AppUtils.setTextSize(packetsLabel, 14);
        AppUtils.setTextSize(packetsView, 14);
        AppUtils.setTextSize(peersLabel, 14);
        AppUtils.setTextSize(peersView, 14);
        AppUtils.setTextSize(statusView, 14);
		
		if (titleView != null) {
			titleView.setTextColor(TranslationStore.getThemeColor(this));
		}
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		
		// The refresh runs even while locked; only the timer start depends on the lock.
		ArrayList wallets = WalletUtils.loadAllWallets(this);
		refreshInformation (wallets);
		
		if (!AppUtils.isLocked(this)) {			
			AppConstants.pauseTime = null;
			
			if (refreshTimer == null) {
				refreshTimer = new Timer();
				
				// First fires after 1000 ms, then every 1000 ms, through a DelayedTask with code
				// 18 wrapping a MessageHandler with code 13.
				TimerTask timerTask = new DelayedTask (18, new MessageHandler(13, this));
				refreshTimer.schedule(timerTask, 1000, 1000);
			}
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
	
	@Override
	public final void onPause() {
		super.onPause();
		
		// If pauseTime is still set it is cleared; otherwise the current millisecond time is
		// stored.
		AppConstants.pauseTime = (AppConstants.pauseTime != null) ? null: System.currentTimeMillis();
		
		if (refreshTimer != null) {
			// A cancelled java.util.Timer cannot schedule again, so the field is nulled and the
			// next onResume creates a fresh one.
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}
	
	@Override
	public final void onDestroy() {
		super.onDestroy();
		
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}
	
	
	/**
	 * Removing the listener makes taps do nothing while the text shows the waiting state in the
	 * hint color.
	 */
	public final void disableSyncButton () {
		syncButton.setTextColor(getResources().getColor(R.color.host_text_hint_color));
		syncButton.setText(AppUtils.getString (this, R.string.sinch_waiting_state));
		syncButton.setOnClickListener(null);
	}
	
	public final void refreshInformation (ArrayList wallets) {
		// default state
		contentLayout.setVisibility (View.GONE);
		// Reset on every refresh so that the access-denied banner disappears once the flag is
		// cleared.
		contentLayout.setPaddingRelative (0, 0, 0, 0);
		
		// recover
		if (AppUtils.isSyncEnabled ()) {
			// Fetched here only when sync is enabled, hence the same check again below.
			if (preferences == null) {
				preferences = getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE);
			}
					
			boolean accessDeniedState = preferences.getBoolean("SETT_SYNCH_ACCESS_DENIDED", false);
			
			if (accessDeniedState) {
				statusView.setText (R.string.sinch_info_access_denied);
				contentLayout.setVisibility (View.VISIBLE);
				contentLayout.setPaddingRelative (0, AppConstants.spacing, 0, AppConstants.spacing);
			}
		}
		
		// server
    	serverView.setText(AppUtils.getServerUrl());
    	accountView.setText(AppConstants.syncUser != null ? AppConstants.syncUser : "");
        // last sync
    	if (preferences == null) {
			preferences = getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE);
		}
		
		long lastSuccessfulConnect = preferences.getLong("SETT_SYNCH_LAST_SUCCESSFUL", 0);
		String lastSyncTime = null;
		
		if (lastSuccessfulConnect > 0) {
			// Elapsed whole seconds since the last successful connect.
			long timeLeft = (((new Date ()).getTime() - lastSuccessfulConnect) / 1000l);

			// Example: 200 s shows "3" minutes ago, because of integer division, while 120 s shows
			// "120" seconds ago. With no stored success the view text is set to null.
			if (timeLeft >= 180) {
				lastSyncTime = (timeLeft / 60) + " " + getResources().getString(R.string.sync_info_minutes); // minutes
			} else {
				lastSyncTime = timeLeft + " " + getResources().getString(R.string.sync_info_seconds); // seconds
			}
			
			lastSyncTime += " " + getResources().getString(R.string.sync_info_ago);
		}

		lastSyncLabel.setText(getResources().getString(R.string.sync_info_last_sync) + ":");
		lastSyncView.setText(lastSyncTime);
		
		// sync interval
        if (preferences == null) {
			preferences = getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE);
		}
		
        // The stored value is divided by 60 before the minutes label, so 900 shows as "15";
        // AppConstants.syncIntervals[1] is used when nothing is stored.
        int syncInterval = preferences.getInt("SETT_SYNCH_INTERVAL", AppConstants.syncIntervals [1]);
        StringBuilder stringBuilder = new StringBuilder();
        
        stringBuilder.append(syncInterval / 60).append(" ").append(getString(R.string.sync_info_minutes));
        
        syncIntervalLabel.setText(getResources().getString(R.string.sync_info_sync_interval) + ":");
        syncIntervalView.setText(stringBuilder);
        
        retryLabel.setText(getResources().getString(R.string.sync_info_retry_after) + ":");
        
		// A running or pending sync always disables the link. Otherwise the link is greyed without
		// a listener for 60 s after a success, and after that shown underlined in blue with
		// InfoClickListener code 1.
		if (!RegisterState.syncRunning && !RegisterState.syncPending) {
			// Example: a success 30000 ms ago is under 60000 ms, so the greyed branch is taken.
			if ((lastSuccessfulConnect > 0) && ((new Date()).getTime() - lastSuccessfulConnect) < (60 * 1000l)) { // 1 min
				syncButton.setTextColor(getResources().getColor(R.color.host_text_hint_color));
				syncButton.setText(getResources().getString(2131624228));
				syncButton.setOnClickListener(null);
			} else {
				syncButton.setTextColor(getResources().getColor(R.color.caption_blue));
				SpannableString text = new SpannableString(getResources().getText(R.string.sync_dialog_button_sync_now));
				text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
				syncButton.setText(text);
				syncButton.setOnClickListener(new InfoClickListener(this, 1));
			}
		} else {
			disableSyncButton ();
		}

		// A value of 0 means no attempt was recorded, and the view text is then set to null;
		// otherwise the date and time formats are joined with a space.
		long lastAttemptTime = preferences.getLong("SETT_SYNCH_LAST_TIME_ATTEMPT", 0);
		String lastAttemptFormatedTime = null;
		Date lastAttemptFrmoatedDate = null;
		
		if (lastAttemptTime > 0) {
			lastAttemptFrmoatedDate = new Date(lastAttemptTime);
		}
		
		if (lastAttemptFrmoatedDate != null) {
	       	 DateFormat formatter = AppUtils.getDateFormat (this);
	       	 DateFormat formatter2 = AppUtils.getTimeFormat ();

	       	 lastAttemptFormatedTime = formatter.format (lastAttemptFrmoatedDate) + " " + formatter2.format (lastAttemptFrmoatedDate);
		}

		lastAttemptLabel.setText(getResources().getString(R.string.sync_info_last_sync_attempt) + ":");
		lastAttemptView.setText(lastAttemptFormatedTime);
		
		
		// Same handling as the last attempt: 0 leaves the view text null.
		long timeOfNextSync = preferences.getLong("SETT_SYNCH_NEXT_TIME_ATTEMPT", 0);
		String nextSyncTime = null;
		Date nextAttemptFrmoatedDate = null;
		
		if (timeOfNextSync > 0) {
			nextAttemptFrmoatedDate = new Date(timeOfNextSync);
		}
		
		if (nextAttemptFrmoatedDate != null) {
	       	 DateFormat formatter = AppUtils.getDateFormat (this);
	       	 DateFormat formatter2 = AppUtils.getTimeFormat ();

	       	nextSyncTime = formatter.format (nextAttemptFrmoatedDate) + " " + formatter2.format (nextAttemptFrmoatedDate);
		}
		
		nextAttemptLabel.setText(getResources().getString(R.string.sync_info_next_sync) + ":");
		nextAttemptView.setText(nextSyncTime);
		
		// the transfer counters are refreshed only on every third call
		if (attemptCount++ < 2) {
			return;
		}
		
		attemptCount = 0;
		
		MultiFacade storage = AppConstants.getFacade();
		
		channelsLabel.setText(getResources().getString(R.string.sync_info_peers_transfers) + ":");
		
		// Entries with a serverId count as ready, and failed items of type 3 are subtracted,
		// clamped at 0. Example: 3 ready of 4 with 1 failure gives "50% (2 / 4)", with the
		// percentage formatted by percentFormat. A null source clears the view.
		if (AppConstants.operations != null) {
			Integer readyCount = DEFAULT_VALUE; 
			
			for (int index  = 0; index < AppConstants.operations.size(); index ++) {
				OperationRecord packet = (OperationRecord) AppConstants.operations.valueAt (index);

				if ((packet != null) && (packet.serverId != null)) {
					readyCount = StringUtils.add (1, readyCount);
				}
			}
			
			Objects.requireNonNull(storage);
			// ItemFilter.byType selects the entries of AppConstants.failedItems with this
			// section's type code; the other sections use codes 0, 1, 2 and 4.
			ArrayList errorList = ItemFilter.byType (3, AppConstants.failedItems);
			readyCount = readyCount - ((errorList != null) ? errorList.size () : 0);
			readyCount = (readyCount < 0) ? 0 : readyCount;
			
			Integer totalCount = (AppConstants.operations != null) ? AppConstants.operations.size() : null;
			String status = null;
			
			if (totalCount != null) {
				status = readyCount + " / " + totalCount;
				
				// With an empty source the status stays "0 / 0" without a percentage, which avoids
				// dividing by zero.
				if (totalCount > 0) {
					Double ratio = ((double) readyCount * 100) / ((double) totalCount);
					status = AppConstants.percentFormat.format(ratio)  + "%" + " (" + status + ")";
				}
			}
			
			channelsView.setText(status);
		} else {
			channelsView.setText(null);
		}
		
		
		itemsLabel.setText(getResources().getString(R.string.sync_info_querry_peers) + ":");
		
		// Same ready, failure and percentage scheme as above, for AppConstants.purses with failure
		// type 0.
		if (AppConstants.purses != null) {	
			Integer readyCount = DEFAULT_VALUE;
			
			for (Object item: AppConstants.purses) {
				Purse request = (Purse) item;
				if ((request != null) && (request.serverId != null)) {
					readyCount = StringUtils.add (1, readyCount);
				}
			}
			
			Objects.requireNonNull(storage);
			ArrayList errorList = ItemFilter.byType (0, AppConstants.failedItems);
			readyCount = readyCount - ((errorList != null) ? errorList.size () : 0);
			readyCount = (readyCount < 0) ? 0 : readyCount;
			
			Integer totalCount = (AppConstants.purses != null) ? AppConstants.purses.size() : null;
			String status = null;
			
			if (totalCount != null) {
				status = readyCount + " / " + totalCount;
				
				if (totalCount > 0) {
					Double ratio = ((double) readyCount * 100) / ((double) totalCount);
					status = AppConstants.percentFormat.format(ratio)  + "%" + " (" + status + ")";
				}
			}
			
			itemsView.setText(status);
		} else {
			itemsView.setText(null);
		}
		
		
		filesLabel.setText(getResources().getString(R.string.sync_info_download_files) + ":");
		
		// Same scheme for AppConstants.groups with failure type 1.
		if (AppConstants.groups != null) {
			Integer readyCount = DEFAULT_VALUE;
			
			for (Object item: AppConstants.groups) {
				Group file = (Group) item;
				if ((file != null) && (file.serverId != null)) {
					readyCount = StringUtils.add (1, readyCount);
				}
			}
			
			Objects.requireNonNull(storage);
			ArrayList errorList = ItemFilter.byType (1, AppConstants.failedItems);
			readyCount = readyCount - ((errorList != null) ? errorList.size () : 0);
			readyCount = (readyCount < 0) ? 0 : readyCount;
			
			Integer totalCount = (AppConstants.groups != null) ? AppConstants.groups.size() : null;
			String status = null;
			
			if (totalCount != null) {
				status = readyCount + " / " + totalCount;
				
				if (totalCount > 0) {
					Double ratio = ((double) readyCount * 100) / ((double) totalCount);
					status = AppConstants.percentFormat.format(ratio)  + "%" + " (" + status + ")";
				}
			}
			
			filesView.setText(status);
		} else {
			filesView.setText(null);
		}
		
		
		packetsLabel.setText(getResources().getString(R.string.sync_info_upload_transfers) + ":");
		
		// Same scheme for the wallet list passed in by the caller, with failure type 2.
		if (wallets != null) {
			Integer readyCount = DEFAULT_VALUE;
			
			for (CurrencyWallet currencyWallet: ((ArrayList <CurrencyWallet>) wallets)) {
				if ((currencyWallet != null) && (currencyWallet.serverId != null)) {
					readyCount = StringUtils.add (1, readyCount);
				}
			}
			
			Objects.requireNonNull(storage);
			ArrayList errorList = ItemFilter.byType (2, AppConstants.failedItems);
			readyCount = readyCount - ((errorList != null) ? errorList.size () : 0);
			readyCount = (readyCount < 0) ? 0 : readyCount;
			
			Integer totalCount = (wallets != null) ? wallets.size() : null;
			String status = null;
			
			if (totalCount != null) {
				status = readyCount + " / " + totalCount;
				
				if (totalCount > 0) {
					Double ratio = ((double) readyCount * 100) / ((double) totalCount);
					status = AppConstants.percentFormat.format(ratio)  + "%" + " (" + status + ")";
				}
			}
			
			packetsView.setText(status);
		} else {
			packetsView.setText(null);
		}
		
		
		peersLabel.setText(getResources().getString(R.string.sync_info_wait_confirmation) + ":");
		
		// Same scheme for AppConstants.translationsById, walked by index through valueAt, with
		// failure type 4.
		if (AppConstants.translationsById != null) {
			Integer readyCount = DEFAULT_VALUE;
				
			for (int index  = 0; index < AppConstants.translationsById.size(); index ++) {
				LinkRecord packet = (LinkRecord) AppConstants.translationsById.valueAt (index);

				if ((packet != null) && (packet.serverId != null)) {
					readyCount = StringUtils.add (1, readyCount);
				}
			}
			
			Objects.requireNonNull(storage);
			ArrayList errorList = ItemFilter.byType (4, AppConstants.failedItems);
			readyCount = readyCount - ((errorList != null) ? errorList.size () : 0);
			readyCount = (readyCount < 0) ? 0 : readyCount;
			
			Integer totalCount = (AppConstants.translationsById != null) ? AppConstants.translationsById.size() : null;
			String status = null;
			
			if (totalCount != null) {
				status = readyCount + " / " + totalCount;
				
				if (totalCount > 0) {
					Double ratio = ((double) readyCount * 100) / ((double) totalCount);
					status = AppConstants.percentFormat.format(ratio)  + "%" + " (" + status + ")";
				}
			}
			
			peersView.setText(status);
		} else {
			peersView.setText(null);
		}
	}
	
}
