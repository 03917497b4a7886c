/*
 * Decides where the app goes after launch, running one-time data migrations first. A saved version
 * below 1 in the "MY_WALLET_SETTINGS" preferences clears the sync table. If sync is enabled, it
 * also deletes records in fixed server-id ranges from five tables and queues the remaining purses,
 * groups, wallets and in-period operations for synchronization. Next comes a login update, then a
 * scheduler call, and then either routeOnStart hands off to another screen and finishes, or a
 * licence-code screen is built. onCreate binds the fields that onResume and onKeyDown later use,
 * so those depend on the licence-screen path having run.
 */
package my.wallets.lite;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import my.wallets.lite.tasks.ReceiverScheduler;
import my.wallets.lite.transaction.ActivityAddOperation;

import unnamed.ActivityUtils;
import unnamed.AmountWatcher;
import unnamed.OperationRecord;
import unnamed.AccountTask;
import unnamed.AppSettings;
import unnamed.SyncTableUtils;
import unnamed.GroupStore;
import unnamed.Group;
import unnamed.CurrencyWallet;
import unnamed.GroupSyncRequest;
import unnamed.OperationStore;
import unnamed.Purse;
import unnamed.WalletUtils;
import unnamed.DialogClickListener;
import unnamed.AppConstants;
import unnamed.EnterKeyListener;
import unnamed.EditorActionListener;
import unnamed.DatabaseHelper;
import unnamed.AppUtils;
import unnamed.LinkRecord;
import unnamed.TranslationStore;
import unnamed.AnalyticsSetup;
import unnamed.ViewClickListener2;
import unnamed.PostedAction;

public class Activity_start extends ActivityBase {

	/**
	 * Request-code constant, set to 0 in the static block. routeOnStart passes the literal 0,
	 * which equals this value.
	 */
	public static final int REQUEST_START;

	public RelativeLayout layoutBlank;
	public Button btnExit;
	public FrameLayout layoutEmailLicence;
	public EditText EditTextCode;
	public RelativeLayout layoutButton;
	/**
	 * Read from the "from_background" extra in onCreate. When true, routeOnStart starts no
	 * activity and only finishes this one.
	 */
	public boolean fromBackground = false;

	static {
		REQUEST_START = 0;
	}

	/**
	 * Picks the next screen. Without a true "send_5" extra, it opens ActivityMain3 only when not
	 * launched from background and no main intent is stored yet; storing it in
	 * AppConstants.mainIntent keeps a repeat launch from opening another. With "send_5" true and
	 * not from background, it clears the stored intent and opens ActivityAddOperation. Example:
	 * send_5=true, from_background=false opens the add-operation screen and leaves mainIntent
	 * null.
	 */
	public final void routeOnStart() {
		AppConstants.lastActivity = null;
		Bundle extras = getIntent().getExtras();
		if (extras == null || !extras.getBoolean("send_5", false)) {
			if (!fromBackground && AppConstants.mainIntent == null) {
				AppConstants.mainIntent = new Intent(this, ActivityMain3.class);
				startActivityForResult(AppConstants.mainIntent, 0);
			}
		} else if (!fromBackground) {
			AppConstants.mainIntent = null;
			startActivityForResult(new Intent(this, ActivityAddOperation.class), 0);
		}
		// Every branch reaches finish. layoutBlank is null when onCreate routes before binding
		// views, so the reset below runs only on the licence-screen path.
		finish();
		if (layoutBlank != null) {
			layoutBlank.setVisibility(View.INVISIBLE);
			layoutBlank.setBackgroundColor(Color.WHITE);
		}
	}

	@Override
	public final void onCreate(Bundle fNull) {
	    super.onCreate(fNull);
	    setContentView(2131427375);

	    // Broadcasts an intent with action MAIN and category HOME before any launch state is read.
	    sendBroadcast(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));

	    Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
		  try {
		    	// The default is false when the key is absent. The catch lets onCreate continue if
		    	// reading the extra throws.
		    	fromBackground = bundle.getBoolean("from_background");
		  } catch (Exception e) {
		      e.printStackTrace();
		  }
		}

		AppUtils.initActivity(this, true, true);

		// This single settings object is shared by both DialogClickListeners in the login-update
		// step.
		AppSettings appSettings = new AppSettings(17, (byte) 0);

	    // The default 0 means a fresh install enters the migration block below.
	    int versionAppSaved = getSharedPreferences("MY_WALLET_SETTINGS", MODE_PRIVATE).getInt("SETT_APP_VERSION_", 0);
	    int versionAppThis = versionAppSaved;
	    boolean upgradedApp = false;

	    // Runs only when the saved version is below 1. It ends by setting versionAppThis to 1, so
	    // the new version is saved below and the block does not rerun. Example: saved 0 runs the
	    // block, then 1 is written.
	    if (versionAppSaved < 1) {

	    		// first start of this version: rebuild the synchronization table
	    		SyncTableUtils.clearSyncTable(this);

	    		// Without sync enabled, only the sync-table clear and the upgrade message happen
	    		// in this block.
	    		if (AppUtils.isSyncEnabled()) {

		    		ArrayList<OperationRecord> listOperation = null;
		    		ArrayList<Group> listGroup = null;
		    		ArrayList<CurrencyWallet> listWallet = null;
		    		ArrayList<Purse> listPurse = null;
		    		ArrayList<LinkRecord> listTranslation = null;

		    		DatabaseHelper dbHelperOperation = new DatabaseHelper(this);
		    		SQLiteDatabase dbOperation = dbHelperOperation.getReadableDatabase();
		    		Cursor cursorOperation = null;
		    		// Each of the five reads opens its own helper and readable database. A failure
		    		// sets only that list to null, which skips its delete loop while the other
		    		// tables still proceed.
		    		try {
		    		    cursorOperation = dbOperation.query("Operation", OperationStore.COLUMNS,
		    		    		"id_srv>'4174047' AND id_srv<'4500000'",
		    		    		null, null, null, null);
		    		    listOperation = OperationStore.readAll(cursorOperation);
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    			listOperation = null;
		    		}
		    		// The cursor passed here is still null if the query threw.
		    		OperationStore.closeAll(dbHelperOperation, dbOperation, cursorOperation);

		    		try {
			    			DatabaseHelper dbHelper = new DatabaseHelper(this);
			    			SQLiteDatabase db = dbHelper.getReadableDatabase();
			    		    Cursor cursor = db.query("Groups", GroupStore.groupColumns,
			    		    		"id_srv>'677250' AND id_srv<'750000'",
			    		    		null, null, null, null);
			    			listGroup = new ArrayList<Group>();
			    			// A row that throws or parses to null is skipped rather than aborting
			    			// the whole table read.
			    			while (cursor.moveToNext()) {
			    			    try {
			    			    	Group item = GroupStore.readGroup(cursor);
			    			    	if (item != null) {
			    			    		listGroup.add(item);
			    			    	}
			    		        } catch (Exception e) {
			    		            e.printStackTrace();
			    		        }
			    		    }
			    			cursor.close();
			    			db.close();
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    			listGroup = null;
		    		}

		    		try {
			    			DatabaseHelper dbHelper = new DatabaseHelper(this);
			    			SQLiteDatabase db = dbHelper.getReadableDatabase();
			    		    Cursor cursor = db.query("CurrencyWallet", WalletUtils.walletColumns,
			    		    		"id_srv>'" + 194518 + "' AND id_srv<'" + 300000 + "'",
			    		    		null, null, null, null);
			    		    listWallet = new ArrayList<CurrencyWallet>();
			    			while (cursor.moveToNext()) {
			    			    try {
			    			    	CurrencyWallet item = WalletUtils.readWallet(cursor);
			    			    	if (item != null) {
			    			    		listWallet.add(item);
			    			    	}
			    		        } catch (Exception e) {
			    		            e.printStackTrace();
			    		        }
			    		    }
			    			cursor.close();
			    			db.close();
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    			listWallet = null;
		    		}

		    		try {
			    			DatabaseHelper dbHelper = new DatabaseHelper(this);
			    			SQLiteDatabase db = dbHelper.getReadableDatabase();
			    		    Cursor cursor = db.query("Purse", ActivityUtils.PURSE_COLUMNS,
			    		    		"id_srv>'" + 167336 + "' AND id_srv<'" + 300000 + "'",
			    		    		null, null, null, null);
			    		    listPurse = new ArrayList<Purse>();
			    			while (cursor.moveToNext()) {
			    			    try {
			    			    	Purse item = ActivityUtils.readPurse(cursor);
			    			    	if (item != null) {
			    			    		listPurse.add(item);
			    			    	}
			    		        } catch (Exception e) {
			    		            e.printStackTrace();
			    		        }
			    		    }
			    			cursor.close();
			    			db.close();
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    			listPurse = null;
		    		}

		    		try {
			    			DatabaseHelper dbHelper = new DatabaseHelper(this);
			    			SQLiteDatabase db = dbHelper.getReadableDatabase();
			    		    Cursor cursor = db.query("Translation", TranslationStore.columns,
			    		    		"id_srv>'" + 240610 + "' AND id_srv<'" + 350000 + "'",
			    		    		null, null, null, null);
			    		    listTranslation = new ArrayList<LinkRecord>();
			    			while (cursor.moveToNext()) {
			    			    try {
			    			    	LinkRecord item = TranslationStore.readTranslation(cursor);
			    			    	if (item != null) {
			    			    		listTranslation.add(item);
			    			    	}
			    		        } catch (Exception e) {
			    		            e.printStackTrace();
			    		        }
			    		    }
			    			cursor.close();
			    			db.close();
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    			listTranslation = null;
		    		}

		    		if (listOperation != null) {
		    			int qOperation = listOperation.size();
		    		}
		    		if (listGroup != null) {
		    			int qGroup = listGroup.size();
		    		}
		    		if (listWallet != null) {
		    			int qWallet = listWallet.size();
		    		}
		    		if (listPurse != null) {
		    			int qPurse = listPurse.size();
		    		}
		    		if (listTranslation != null) {
		    			int qTranslation = listTranslation.size();
		    		}

		    		// Deletes run in this order: purses, operations, groups, wallets,
		    		// translations. Each call passes Boolean.FALSE as its flag.
		    		if (listPurse != null) {
		    			for (Purse purse : listPurse) {
		    				ActivityUtils.deletePurse(purse.id, Boolean.FALSE, this);
		    			}
		    		}
		    		if (listOperation != null) {
		    			for (OperationRecord operation : listOperation) {
		    				OperationStore.deleteOperation(operation.id, Boolean.FALSE, this);
		    			}
		    		}
		    		if (listGroup != null) {
		    			for (Group group : listGroup) {
		    				GroupStore.deleteGroups(group.id, Boolean.FALSE, this);
		    			}
		    		}
		    		if (listWallet != null) {
		    			for (CurrencyWallet wallet : listWallet) {
		    				// deleteWallets takes a list, so each wallet is sent alone as a
		    				// one-element list.
		    				WalletUtils.deleteWallets(new ArrayList<Integer>(java.util.Collections.singletonList(wallet.id)), null, Boolean.FALSE, this);
		    			}
		    		}
		    		if (listTranslation != null) {
		    			for (LinkRecord translation : listTranslation) {
		    				TranslationStore.deleteById(translation.id, Boolean.FALSE, this);
		    			}
		    		}

		    		// send for creating synchronization table
		    		// record type: 0 purse, 1 group, 2 wallet, 3 operation; status 0
		    		ArrayList<GroupSyncRequest> listSynchronizationTable = new ArrayList<GroupSyncRequest>();

		    		// After the deletes, the remaining records are reloaded with flag true. Each
		    		// becomes a request holding local id, server id, type code and status 0.
		    		ArrayList<Purse> listPurseAll = ActivityUtils.getPurses(this, true);
		    		if (listPurseAll != null) {
		    			for (Purse purse : listPurseAll) {
		    				listSynchronizationTable.add(new GroupSyncRequest(purse.id, purse.serverId, 0, 0));
		    			}
		    		}
		    		ArrayList<Group> listGroupAll = GroupStore.loadGroupsByServerState(this, true);
		    		if (listGroupAll != null) {
		    			for (Group group : listGroupAll) {
		    				listSynchronizationTable.add(new GroupSyncRequest(group.id, group.serverId, 1, 0));
		    			}
		    		}
		    		ArrayList<CurrencyWallet> listWalletAll = WalletUtils.loadWalletsBySyncState(this, true);
		    		if (listWalletAll != null) {
		    			for (CurrencyWallet wallet : listWalletAll) {
		    				listSynchronizationTable.add(new GroupSyncRequest(wallet.id, wallet.serverId, 2, 0));
		    			}
		    		}

			    	// The period bounds are fixed epoch-millisecond values. Only their getTime
			    	// results reach the query.
			    	Date dateStart = new Date(1470787200000L);
			    	Date dateEnd = new Date(1473465600000L);
			    	dateStart.toString();
			    	dateEnd.toString();
			    	ArrayList<OperationRecord> listOperationPeriod =
			    			OperationStore.getOperationsByPeriod(this, dateStart.getTime(), dateEnd.getTime());
			    	if (listOperationPeriod != null) {
			    			for (OperationRecord operation : listOperationPeriod) {
			    				// Operations without a server id are skipped, so only those with
			    				// one are queued as type 3.
			    				if (operation.serverId == null) {
			    					continue;
			    				}
			    				listSynchronizationTable.add(new GroupSyncRequest(operation.id,
			    						operation.serverId, 3, 0));
			    			}
			    	}

			    	if (listPurseAll != null) {
			    		int qPurse = listPurseAll.size();
		    		}
		    		if (listGroupAll != null) {
		    			int qGroup = listGroupAll.size();
		    		}
		    		if (listWalletAll != null) {
		    			int qWallet = listWalletAll.size();
		    		}
		    		if (listOperationPeriod != null) {
		    			int qOperation = listOperationPeriod.size();
		    		}
			    	int qAll = listSynchronizationTable.size();
			    	// The queue is written and sync started only when there is at least one
			    	// request. An empty list leaves both untouched.
			    	if (listSynchronizationTable.size() > 0) {
			    		AnalyticsSetup.addToSyncTable(listSynchronizationTable, this);
			    		AnalyticsSetup.startSync(this);
			    	}
	    		}

	    		Boolean showUpgradeMessage = AppConstants.showUpgradeMessage;
	    		// A null-safe check of a Boolean. When true, it shows the upgrade dialog, marks
	    		// sync with code 5 and sets upgradedApp, which clears the sync table again after
	    		// the version is saved.
	    		if (showUpgradeMessage != null && showUpgradeMessage) {
	    	    	String message = getResources().getString(2131624465);
	    	    	AppUtils.showMessageDialog(this, message, null, true);
		    		SyncTableUtils.markForSync(this, 5);
		    		upgradedApp = true;
	    		}
	    		versionAppThis = 1;
	    }

	    // Writes only on change. Saved 0 writes 1; saved 1 or higher writes nothing here.
	    if (versionAppThis != versionAppSaved) {
	    	AppSettings.saveAppVersion(versionAppThis, this);
	    }
	    if (upgradedApp) {
	    		SyncTableUtils.clearSyncTable(this);
	    }

	    // update login data
	    if (versionAppThis < 2) {
	    		// Without sync, the version jumps straight to 2 so this step is not repeated. With
	    		// sync, no version is written here.
	    		if (!AppUtils.isSyncEnabled()) {
	    			AppSettings.saveAppVersion(2, this);
	    		} else {
	    			String login = AppConstants.syncUser;
	    			String paswd = AppConstants.syncKey;
	    			// These buttons are not added to any layout here. They serve as click targets
	    			// handed to AccountTask, and their listeners use action codes 0 and 1.
	    			Button btnForUpdateLoginData = new Button(this);
	    			btnForUpdateLoginData.setOnClickListener(new DialogClickListener(appSettings, this, 0));
	    			Button btnForGetServerLoginData = new Button(this);
	    			btnForGetServerLoginData.setOnClickListener(new DialogClickListener(appSettings, this, 1));
	    			AccountTask accountTask = new AccountTask(this, login, paswd,
	    					btnForUpdateLoginData,
	    					btnForUpdateLoginData,
	    					btnForGetServerLoginData, null, null, 0);
	    			// The task receives an empty argument array; the credentials come through the
	    			// constructor.
	    			accountTask.execute(new String[0]);
	    		}
	    }

	    // Scheduling runs on every onCreate, before the routing decision.
	    ReceiverScheduler receiverScheduler = new ReceiverScheduler();
	    receiverScheduler.scheduleWithSavedInterval(this);

	    // With no licence screen configured, routing happens before any view is bound, so all view
	    // fields stay null.
	    if (AppConstants.licenceScreen == null) {
	    	routeOnStart();
	    	return;
	    }

	    layoutBlank = (RelativeLayout) findViewById(R.id.layout_blank);

	    // Created in code only to carry the exit listener. onKeyDown clicks it when back is
	    // pressed.
	    btnExit = new Button(this);

	    ImageView imageIcon = (ImageView) findViewById(R.id.imageIcon);
	    layoutButton = (RelativeLayout) findViewById(R.id.layout_button);

	    TextView Un_LegalSiteName = (TextView) findViewById(R.id.Un_LegalSiteName);

	    layoutEmailLicence = (FrameLayout) findViewById(R.id.layout_email_licence);

	    TextView TextViewCode = (TextView) findViewById(R.id.TextViewCode);

	    EditTextCode = (EditText) findViewById(R.id.EditTextCode);
	    LinearLayout llCopi = (LinearLayout) findViewById(R.id.llCopi);
	    LinearLayout llSiteLicencesName = (LinearLayout) findViewById(R.id.llSiteLicencesName);
	    LinearLayout llCodeLicences = (LinearLayout) findViewById(R.id.llCodeLicences);
	    TextView TextViewCopy = (TextView) findViewById(R.id.TextViewCopy);
	    TextView TextViewNotify = (TextView) findViewById(R.id.TextViewNotify);

	    // The integer passed to ViewClickListener2 selects which action each view triggers.
	    btnExit.setOnClickListener(new ViewClickListener2(0, this));
	    llCopi.setOnClickListener(new ViewClickListener2(1, this));
	    layoutButton.setOnClickListener(new ViewClickListener2(2, this));

	    // One EditText gets three listeners: a text watcher with code 7, a key listener with code
	    // 2 and an editor-action listener with code 3.
	    EditTextCode.addTextChangedListener(new AmountWatcher(this, 7));
	    EditTextCode.setOnKeyListener(new EnterKeyListener(this, 2));
	    EditTextCode.setOnEditorActionListener(new EditorActionListener(this, 3));

	    Un_LegalSiteName.setText("wallet-app.example");
	    TextViewCode.setText(getResources().getString(2131624277));
	    TextViewNotify.setText(getResources().getString(2131624181));
	    TextViewCopy.setText("Copyright (c) 2023 Example Developer");

	    int textSizeN = 18;
	    AppUtils.setTextSize(Un_LegalSiteName, textSizeN);
	    AppUtils.setTextSize(TextViewCode, textSizeN);
	    AppUtils.setTextSize(EditTextCode, textSizeN);
	    AppUtils.setTextSize(TextViewCopy, textSizeN);
	    AppUtils.setTextSize(TextViewNotify, textSizeN);

	    // Sizing falls into three bands of screenSize measured in dimUnit: above 8 units, above 6,
	    // and the rest. Example: dimUnit 100 and screenSize 850 land in the first band, giving
	    // llCodeLicences top padding 850/9 = 94 with integer division.
	    if (AppConstants.screenSize > 8 * AppConstants.dimUnit) {
	    		Un_LegalSiteName.setPaddingRelative(0, AppConstants.dimTop + AppConstants.dimPadding, 0, 0);
	    		llSiteLicencesName.setPaddingRelative(0, 0, 0, AppConstants.dimBottom + AppConstants.dimPadding);
	    		llCodeLicences.setPaddingRelative(0, AppConstants.screenSize / 9, 0, 0);

	    		// The cast requires the icon's parent to be a LinearLayout. Width and height are
	    		// computed from the dimension constants.
	    		android.widget.LinearLayout.LayoutParams llp = (android.widget.LinearLayout.LayoutParams) imageIcon.getLayoutParams();
	    		llp.width = AppConstants.dimIconBase + 4 * AppConstants.dimBlock + AppConstants.dimIconExtra;
	    		llp = (android.widget.LinearLayout.LayoutParams) imageIcon.getLayoutParams();
	    		llp.height = 3 * AppConstants.dimBlock + 2 * AppConstants.dimIconHeight;
	    } else if (AppConstants.screenSize > 6 * AppConstants.dimUnit) {
	    		llCodeLicences.setPaddingRelative(0, AppConstants.dimTop, 0, 0);
	    		llSiteLicencesName.setPaddingRelative(0, 0, 0, AppConstants.dimBottom + AppConstants.dimPadding);
	    } else {
	    		// Below 4 units the icon is hidden, but its size is still set below.
	    		if (AppConstants.screenSize < 4 * AppConstants.dimUnit) {
	    			imageIcon.setVisibility(View.GONE);
	    		}
	    		TextViewNotify.setPaddingRelative(0, 0, 0, 0);
	    		TextViewCode.setPaddingRelative(0, 0, 0, 0);
	    		layoutEmailLicence.setPaddingRelative(0, AppConstants.dimTopSmall, 0, 0);

	    		android.widget.LinearLayout.LayoutParams llp = (android.widget.LinearLayout.LayoutParams) imageIcon.getLayoutParams();
	    		llp.width = 3 * AppConstants.dimBlock - AppConstants.dimMargin;
	    		llp = (android.widget.LinearLayout.LayoutParams) imageIcon.getLayoutParams();
	    		llp.height = AppConstants.dimUnit + AppConstants.dimPadding;
	    }

	    // Colours the background of layoutBlank after the paddings are set.
	    TranslationStore.applyBackgroundColor(this, layoutBlank);

	    TextViewNotify.setTextColor(Color.WHITE);
	    TextViewCopy.setTextColor(Color.WHITE);
	    TextViewCode.setTextColor(Color.WHITE);
	    Un_LegalSiteName.setTextColor(Color.WHITE);

	    int iDraw;
	    iDraw = 2131231235;
	    EditTextCode.setBackgroundResource(iDraw);
	    iDraw = 2131231221;
	    // The button background id is passed through getThemedResource, while the EditText
	    // background id above is used directly.
	    layoutButton.setBackgroundResource(ActivityUtils.getThemedResource(iDraw));
	}

	@Override
	public final void onDestroy() {
	    super.onDestroy();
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
	}

	@Override
	public final void onResume() {
	    super.onResume();
	    // Posts action 0 to EditTextCode's message queue, so it runs after pending layout.
	    // EditTextCode is bound only on the licence-screen path.
	    AppUtils.refreshActivity(this);

	    EditTextCode.post(new PostedAction(0, this));
	}

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is redirected to the exit button's listener and consumed by returning true. Every
        // other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
			btnExit.performClick();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
    }

}
