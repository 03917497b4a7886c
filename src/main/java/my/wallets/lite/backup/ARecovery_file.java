/*
 * Hosts the backup-recovery dialog, which works from two sources: backup files already in the
 * app's backup folder, and a document the user picks with the system file picker. On creation it
 * maps each file in the folder to its size and parses a timestamp from each name into a Calendar.
 * It then orders the names with a comparator that reads those Calendars, and hands the sorted map,
 * the Calendar map and the size map to the restore button's listener. For a picked document, the
 * order is openFilePicker, then an optional permission round trip through
 * onRequestPermissionsResult, then onActivityResult, which opens a confirmation dialog. Any task
 * stored in runningTask is cancelled on stop and on destroy.
 */
package my.wallets.lite.backup;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import my.wallets.lite.ActivityBase;
import my.wallets.lite.R;

import unnamed.AnalyticsSetup;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.BackupClickListener;
import unnamed.BackupFileFilter;
import unnamed.ByteCodeBlock;
import unnamed.ChoiceClickListener;
import unnamed.DelayedAction;
import unnamed.ProgressHelper;
import unnamed.RecoveryAction;
import unnamed.RecoveryFileClickListener;
import unnamed.SortKeyComparator;
import unnamed.StringUtils;
import unnamed.TranslationStore;

public class ARecovery_file extends ActivityBase {
	public LinearLayout listLayout;
	public LinearLayout infoLayout;
	public LinearLayout buttonLayout;
	public Button chooseButton;

	public Button exportButton;
	public Button selectButton;

	public ProgressHelper runningTask;
	public boolean busy = false;

	public static final int ZERO_VALUE = 0;

	public DelayedAction pendingAction;

	// ---------------------------------------------------------------------------------------------

	public final void openFilePicker() {
		// From Android 13 (TIRAMISU) on, the picker opens without asking for
		// WRITE_EXTERNAL_STORAGE. Below that, a missing grant first triggers a permission request
		// with code 82648, and onRequestPermissionsResult calls this method again once it is
		// granted. Both picker branches use request code 48926, which onActivityResult matches.
		Intent intent;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			startActivityForResult(intent, 48926);
		} else if (AnalyticsSetup.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			AnalyticsSetup.requestPermissions(82648,
					this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}
			);
		} else {
			intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("*/*");
			startActivityForResult(intent, 48926);
		}
	}

	/**
	 * Only a RESULT_OK reply to request 48926 is handled. A cancelled picker, or a reply whose
	 * Intent is null, does nothing.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == Activity.RESULT_OK) {
			switch(requestCode) {
				case 48926: {
					if(data == null) return;

					Uri uri = data.getData();

					// RecoveryAction modes 1 and 2 are each wrapped in a DelayedAction. They are
					// passed to the confirmation listener together with pendingAction, which
					// onCreate builds, and the picked Uri.
					DelayedAction action = new DelayedAction(10, new RecoveryAction(this, 1));
					DelayedAction failureAction = new DelayedAction(10, new RecoveryAction(this, 2));

					// invisible button that carries the restore action for the confirmation dialog
					Button fakeButton = new Button(this);
					fakeButton.setOnClickListener(new BackupClickListener(pendingAction, this, uri, action, failureAction));
					AppUtils.showConfirmDialog(this, getString(R.string.rc), null, fakeButton, null);

					break;
				}
			}
		}
	}

	/**
	 * Returns a map from file name to file length in bytes for the names in the backup folder that
	 * BackupFileFilter(3) accepts. If the folder path is null, the folder does not exist, or
	 * listing fails, it returns the immutable Collections.EMPTY_MAP, so callers must only read the
	 * result.
	 */
	private Map getBackupFileInfo() {
		String folderPath = ByteCodeBlock.getBackupFolderPath(this);
		File folder = null;
		if(folderPath != null) {
			folder = new File(folderPath);
		}

		Map fileMap = new HashMap();

		if(folder != null && folder.exists()) {
		} else {
			fileMap = Collections.EMPTY_MAP;
			return fileMap;
		}

		// File.list returns null when the path is not a directory or an I/O error occurs, so this
		// null check guards the loop below.
		String[] allFiles = folder.list(new BackupFileFilter(3));
		if(allFiles == null) {
			fileMap = Collections.EMPTY_MAP;
			return fileMap;
		}
		for(String fileName : allFiles) {
			// The length is autoboxed to a Long. File.length gives 0 for a file that vanished
			// after the listing.
			fileMap.put(fileName, new File(folder, fileName).length());
		}

		return fileMap;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_backup_recovery);
		setFinishOnTouchOutside(false);

		AppUtils.setupActivity(this);

		// Controls
		listLayout = (LinearLayout) findViewById(R.id.dialog_layout);
		TextView textView = (TextView) findViewById(R.id.messageTextView);
		infoLayout = (LinearLayout) findViewById(R.id.infoLayout);
		buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
		chooseButton = (Button) findViewById(R.id.exportButton);
		LinearLayout selectLayout = (LinearLayout) findViewById(R.id.closeLayout);
		exportButton = (Button) findViewById(R.id.closeButton);
		selectButton = (Button) findViewById(R.id.selectButton);
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		TextView headerTextView = (TextView) findViewById(R.id.titleTextView);

		// ~ sizes
		int width = WindowManager.LayoutParams.WRAP_CONTENT;
		int height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Each axis switches from WRAP_CONTENT to MATCH_PARENT on its own when the screen is
		// narrower or shorter than five units, so a small screen gets a full-size dialog along
		// that axis only.
		if(AppConstants.screenWidth < AppConstants.unitSize * 5) {
			width = WindowManager.LayoutParams.MATCH_PARENT;
		}
		if(AppConstants.screenHeight < AppConstants.unitSize * 5) {
			height = WindowManager.LayoutParams.MATCH_PARENT;
		}
		this.getWindow().setLayout(width, height);
		Window window = getWindow();
		AppUtils.setupDialogWindow(window, AppConstants.unitSize*5, 0, null, null, 0);

		// Built before the file list, and read later by onActivityResult when it wires the
		// confirmation listener.
		pendingAction = new DelayedAction(16, false);

		Map fileMap = getBackupFileInfo();

		String mountState = Environment.getExternalStorageState();

		Integer tid = null;
		// Maps the external-storage state string to an index from 0 to 6. A state not listed here
		// leaves tid null, and then no warning is shown.
		switch(mountState) {
			case Environment.MEDIA_MOUNTED:            tid = 0; break;
			case Environment.MEDIA_MOUNTED_READ_ONLY:  tid = 1; break;
			case Environment.MEDIA_NOFS:               tid = 2; break;
			case Environment.MEDIA_REMOVED:            tid = 3; break;
			case Environment.MEDIA_SHARED:             tid = 4; break;
			case Environment.MEDIA_UNMOUNTABLE:        tid = 5; break;
			case Environment.MEDIA_UNMOUNTED:          tid = 6; break;
		}
		// Only index 4, MEDIA_SHARED, produces the R.string.dl message dialog.
		if(tid != null && tid.equals(4)) {
			AppUtils.showMessageDialog(this, getString(R.string.dl), null, true);
		}

		// @ buttons
		View.OnClickListener onClickListener = new RecoveryFileClickListener(this, 0);
		chooseButton.setOnClickListener(onClickListener);

		onClickListener = new RecoveryFileClickListener(this, 1);
		selectLayout.setOnClickListener(onClickListener);
		selectLayout.setVisibility(View.VISIBLE);

		textView.setText(R.string.backup_recovery);
		selectButton.setBackgroundResource(R.drawable.rounded_button_center);
		selectButton.setTag(1);

		Map purposeCalendarMap = new HashMap();

		// Every file name gets an entry in purposeCalendarMap, with null standing for "no
		// timestamp found", so the comparator can look up each key.
		for(Object o : fileMap.keySet()) {
			String fileName = (String) o;
			// Names shorter than 10 characters are not parsed at all.
			if(fileName == null || fileName.length() < 10) {
				purposeCalendarMap.put(fileName, null);
				continue;
			}
			// e.g. wallets-backup-YYYY-MM-DD--HH-MM-SS.ext
			String baseName = fileName;
			if(baseName.contains("wallets-backup-")) {
				// 15 is the length of "wallets-backup-", so everything after the prefix is kept.
				baseName = baseName.substring(baseName.indexOf("wallets-backup-") + 15, baseName.length());
			}
			String datePart = null;
			String timePart = null;
			// Example: for "wallets-backup-A-B-C--D-E-F.ext" the base is "A-B-C--D-E-F.ext",
			// datePart is "A-B-C" and timePart is the text from just after "--" up to the first
			// ".", that is "D-E-F". Without "--", or without a ".", one part stays null and the
			// Calendar stays null.
			if(baseName.contains("--")) {
				datePart = baseName.substring(0, baseName.indexOf("--"));
				if(baseName.contains(".")) {
					timePart = baseName.substring(datePart.length() + 2, baseName.indexOf("."));
				}
			}
			Calendar calendar = null;
			if(datePart != null && timePart != null) {
				String[] parts = datePart.split("-");
				String[] parts2 = timePart.split("-");
				// At least three dash-separated fields are required in each part. Extra fields are
				// ignored.
				if(parts.length >= 3 && parts2.length >= 3) {
					int year = 0;
					int month = 0;
					int dayOfMonth = 0;
					int hour = 0;
					int minutes = 0;
					int seconds = 0;


					calendar = Calendar.getInstance();
					try {
						dayOfMonth = Integer.parseInt(parts[2]);
						month = Integer.parseInt(parts[1]);
						year = Integer.parseInt(parts[0]);

						hour = Integer.parseInt(parts2[0]);
						minutes = Integer.parseInt(parts2[1]);
						seconds = Integer.parseInt(parts2[2]);

						// File names carry a 1-based month, while Calendar months are 0-based,
						// hence month - 1.
						calendar.set(year, month - 1, dayOfMonth, hour, minutes, seconds);
					} catch(Exception x) {
						calendar = null;
					}
				}
			}
			purposeCalendarMap.put(fileName, calendar);
		}

		// The comparator reads each name's Calendar through lookup, which must be set before
		// putAll. A TreeMap treats keys that compare as 0 as one key, so such names collapse into
		// a single entry.
		SortKeyComparator c = new SortKeyComparator();
		c.lookup = purposeCalendarMap;
		TreeMap map = new TreeMap(c);
		map.putAll(purposeCalendarMap);

		exportButton.setVisibility(View.INVISIBLE);
		// Neither button is added to a layout. They only carry listeners, which selectButton's
		// ChoiceClickListener receives, and cancelButton is also handed to the restore listener.
		final Button cancelButton = new Button(this);
		final Button restoreButton = new Button(this);
		cancelButton.setOnClickListener(new RecoveryFileClickListener(this, 2));
		restoreButton.setOnClickListener(new BackupClickListener(this, map, purposeCalendarMap, fileMap, cancelButton, 0));
		selectButton.setOnClickListener(new ChoiceClickListener(this, restoreButton, cancelButton, 0));

		// @ onClick
		onClickListener = new RecoveryFileClickListener(this, 3);
		headerTextView.setOnClickListener(onClickListener);
		onClickListener = new RecoveryFileClickListener(this, 4);
		exportButton.setOnClickListener(onClickListener);

		AppUtils.setTextSize(headerTextView, 16);
		AppUtils.setTextSize(textView, 18);
		AppUtils.setTextSize(exportButton, 18);
		TranslationStore.applyTextColor(this, textView);
		TranslationStore.applyBackgroundColor(this, contentLayout);

		// Runs the restore button's listener once during creation, after every map and view it
		// uses has been set up.
		restoreButton.performClick();

		// With no backup files, the message shows the backup path. When "/Android/data/" appears
		// after position 0, the path is cut to start there, so "/root/Android/data/app/files" is
		// shown as "'/Android/data/app/files' ". A null path becomes an empty string.
		if(fileMap.isEmpty()) {
			String pathToBackup = ByteCodeBlock.getBackupFolderPath(this);
			if(pathToBackup == null) {
				pathToBackup = "";
			}
			StringBuilder builder = new StringBuilder().append(getString(R.string.backup_info_1)).append(" '/");
			String path = pathToBackup;

			int index = path.indexOf("/Android/data/");
			if(index > 0) {
				path = path.substring(index+1);
			}

			AppUtils.showMessageDialog(this, StringUtils.concat(builder, path, "' "), null, true);
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Stopping a running task here and in onStop keeps it from working after the activity is
		// gone.
		if(runningTask != null) {
			runningTask.cancel();
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Flips the shared pauseTime: if it is set, it is cleared; if it is null, it is stamped
		// with the current time in milliseconds.
		AppConstants.pauseTime = AppConstants.pauseTime != null ? null : Long.valueOf(System.currentTimeMillis());
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the storage request made by openFilePicker is handled. A denial, or an empty result
		// array, leaves the picker closed.
		if (requestCode == 82648) {
			if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				openFilePicker();
			}
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// While AppUtils.isLocked reports true, pauseTime is left untouched.
		if(AppUtils.isLocked(this)) {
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
		if(runningTask != null) {
			runningTask.cancel();
		}
	}

}
