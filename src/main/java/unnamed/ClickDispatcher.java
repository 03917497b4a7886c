/*
 * Routes a button click to a screen-specific action chosen by kind. Kinds 0 to 14 each have their
 * own branch, and any other value goes to the WalletFragment branch. owner is the activity or
 * fragment that reacts, and payload is the item the click concerns. Each branch casts both to the
 * types its kind expects, so a mismatched triple fails with ClassCastException only when clicked.
 * Branches refresh a selector button on the owner, or set a result and click the owner's back or
 * cancel button, or start another activity with ids passed as intent extras.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

import my.wallets.lite.ActivityFilterOperation;
import my.wallets.lite.ActivityMain3;
import my.wallets.lite.Activity_addGroup;
import my.wallets.lite.Activity_addPurse;
import my.wallets.lite.Activity_choiceCurrency;
import my.wallets.lite.Activity_choiceIconWallet;
import my.wallets.lite.Activity_choicePurse;
import my.wallets.lite.Activity_editCurrencyWallet;
import my.wallets.lite.Activity_editPurse;
import my.wallets.lite.WalletFragment;
import my.wallets.lite.backup.ARecovery_file;
import my.wallets.lite.report.ActivityReportObjects;
import my.wallets.lite.sync.Activity_syncLogin;
import my.wallets.lite.transaction.ActivityAddOperation;
import my.wallets.lite.transaction.ActivityEditOperation;
import my.wallets.lite.transaction.ActivityOperation;
import my.wallets.lite.R;

public final class ClickDispatcher implements android.view.View.OnClickListener {
    /**
     * Picks the branch, so it must agree with the runtime types of owner and payload, which
     * onClick casts without checking.
     */
    public final int kind;
    /**
     * Screen whose fields and methods the chosen branch reads and changes.
     */
    public final Object owner;
    /**
     * Item the click concerns, such as a file name, purse, group, button or currency; branches 1
     * to 4 accept null and leave their selector in its reset state.
     */
    public final Object payload;

    public ClickDispatcher(int i, Object value, Object value2) {
        this.kind = i;
        this.owner = value;
        this.payload = value2;
    }
    public final void onClick(View view) {
        int kind = this.kind;
        Object payload = this.payload;
        Object owner = this.owner;

        // Every case ends in a return, so exactly one branch runs per click.
        switch (kind) {
            case 0: {
                final ARecovery_file aRecovery_file = (ARecovery_file) owner;
                final String name = (String) payload;
                int i2 = ARecovery_file.ZERO_VALUE;
                // Two DelayedAction wrappers around RecoveryAction for this activity, built with
                // arguments 1 and 0, are prepared for the listener below.
                final DelayedAction target = new DelayedAction(10, new RecoveryAction(aRecovery_file, 1));
                final DelayedAction target2 = new DelayedAction(10, new RecoveryAction(aRecovery_file, 0));
                DelayedAction delayedAction = aRecovery_file.pendingAction;
                // The file is the backup folder path plus "/" plus the given name; a null folder
                // path or a missing file makes the click do nothing.
                String dir = ByteCodeBlock.getBackupFolderPath(aRecovery_file);
                File file;
                if (dir != null) {
                    file = new File(dir + "/" + name);
                } else {
                    file = null;
                }
 
                if (file != null && file.exists()) {
                    // This button is never added to a layout; it only carries a
                    // BackupClickListener holding the pending action, the file and both delayed
                    // actions, and is handed to the confirm dialog with a string resource.
                    Button button = new Button(aRecovery_file);
                    button.setOnClickListener(new BackupClickListener(delayedAction, aRecovery_file, file, target, target2, 3));
                    AppUtils.showConfirmDialog(aRecovery_file, aRecovery_file.getString(2131624273), null, button, null);
                }
                return;
            }
            case 1: {
                final ActivityAddOperation aa1 = (ActivityAddOperation) owner;
                final Purse pur2 = (Purse) payload;
                aa1.amountField.clearFocus();
                aa1.amountText.clearFocus();
                aa1.titleField.clearFocus();

                // The wallet list is loaded before the purse is assigned, but it is used only when
                // the new purse is not null.
                final ArrayList currencyList = WalletUtils.loadAllWallets(aa1);
                aa1.purse = pur2;
                // The button is reset to state 0 and its default icon first; with a null purse it
                // stays reset, and the currency spinner and group buttons are not rebuilt.
                aa1.purseButton.setState(0);
                aa1.purseButton.setIcon(2131624360);


                if (aa1.purse != null) {
                    aa1.purseButton.setTitle(aa1.purse.title);
                    int c = aa1.purse.iconId;

                    final Currency iconKind = IconBinder.getIconKind(c);
                    aa1.purseRenderer.setTargetIcon(aa1, iconKind, aa1.purseButton);

                    aa1.populateCurrencySpinner(null, null, currencyList);
                    aa1.rebuildGroupButtons();
                }

                // These three steps run whether or not a purse was chosen.
                aa1.updatePurseState();
                aa1.hideKeyboard();
                aa1.calculator.refresh();
                return;
            }
            case 2: {
                final ActivityAddOperation aa4 = (ActivityAddOperation) owner;
                final Group gg = (Group) payload;

                aa4.group = gg;
                // Follows the same reset-then-apply order as the purse branch: a null group leaves
                // the button reset, and otherwise the icon is looked up from the group's iconId.
                aa4.groupButton.setState(0);
                aa4.groupButton.setIcon(2131624476);
                if (aa4.group != null) {
                    aa4.groupButton.setTitle(aa4.group.title);
                    int a = aa4.group.iconId;
                    final GroupType k = IconLoader.findByCode(a);
                    aa4.groupRenderer.applyIcon(aa4, k, aa4.groupButton);
                }

                aa4.updateGroupState();
                aa4.hideKeyboard();
                aa4.calculator.refresh();
                return;
            }
            case 3: {
                final ActivityEditOperation editOp = (ActivityEditOperation) owner;
                // Mirrors the group branch on the edit screen, using groupAddButton and
                // updateGroupButton instead.
                editOp.selectedGroup = (Group) payload;
                editOp.groupAddButton.setState(0);
                editOp.groupAddButton.setIcon(2131624476);
                if (editOp.selectedGroup != null) {
                    editOp.groupAddButton.setTitle(editOp.selectedGroup.title);
                    int a = editOp.selectedGroup.iconId;
                    GroupType k = IconLoader.findByCode(a);
                    editOp.groupRenderer.applyIcon(editOp, k, editOp.groupAddButton);
                }
                editOp.updateGroupButton();
                editOp.hideKeyboard();
                editOp.calculator.refresh();
                return;
            }
            case 4: {
                final ActivityFilterOperation filter = (ActivityFilterOperation) owner;
                filter.selectedGroup = (Group) payload;
                filter.selectorView.setState(0);
                filter.selectorView.setIcon(2131624418);
                if (filter.selectedGroup != null) {
                    String title = filter.selectedGroup.title;
                    // A null title is not passed on, so the selector keeps its reset title; this
                    // branch has no keyboard or calculator step.
                    if (title != null) {
                        filter.selectorView.setTitle(title);
                    }
                    int a = filter.selectedGroup.iconId;
                    GroupType k = IconLoader.findByCode(a);
                    filter.rowBuilder.applyIcon(filter, k, filter.selectorView);
                }
                filter.refreshSelector();
                return;
            }
            case 5: {
                final ActivityMain3 activityMain3 = (ActivityMain3) owner;
                final Button button = (Button) payload;

                LinearLayout linearLayout = ActivityMain3.mainLayout;

                // Creates the tip labelled "2/2", anchored on the payload button, and adds it to
                // the overlay at full width (-1) and wrap-content height.
                activityMain3.tipView = new IconTarget(activityMain3, activityMain3.getString(2131624204), "2/2", button, button);
                activityMain3.overlayLayout.addView(activityMain3.tipView, -1, LinearLayout.LayoutParams.WRAP_CONTENT);
                activityMain3.tipView.setPaddingRelative(AppConstants.horizontalPadding, AppConstants.topPadding, AppConstants.horizontalPadding, 0);
                // layoutTip gets a third of the screen width, and the offset is half the width
                // minus its result; e.g. width 1080 calls layoutTip(360), and a result of 200
                // gives offset 540 − 200 = 340.
                int intValue = activityMain3.layoutTip(AppConstants.screenWidth.intValue() / 3);
                activityMain3.tipView.setOffset(AppConstants.screenWidth.intValue() / 2 - intValue);
                activityMain3.tipView.show();
                return;
            }
            case 6: {
                final ActivityOperation activityOperation = (ActivityOperation) owner;
                OperationRowView view2 = (OperationRowView) payload;

                int i5 = ActivityOperation.DEFAULT_FILTER_ID;
                // The wallet comes from the clicked view, while the tag that picks the action is
                // read from the payload view; both must be OperationRowView instances, and a row
                // with no wallet does nothing.
                CurrencyWallet currencyWallet = ((OperationRowView) view).item;
                if (currencyWallet != null) {
                    // Integer tags 1 or 3 open the wallet editor; any other tag, or no tag,
                    // selects the currency on this screen instead.
                    if (view2.getTag() != null && (view2.getTag() instanceof Integer) && (view2.getTag().equals(1) || view2.getTag().equals(3))) {
                        Intent intent = new Intent(activityOperation, Activity_editCurrencyWallet.class);
                        intent.putExtra("currency_wallet_id", currencyWallet.id);
                        int i6 = activityOperation.walletId;
                        // purse_id is sent only for a positive walletId, and a wallet whose id is
                        // 0 opens the editor in sorting-only mode.
                        if (i6 > 0)
                            intent.putExtra("purse_id", i6);
                        if (currencyWallet.id.equals(0)) {
                            new Activity_editCurrencyWallet();
                            intent.putExtra("MODE_IS_SORTING_ONLY", true);
                        }
                        activityOperation.startActivity(intent);
                    } else {
                        activityOperation.selectCurrency(currencyWallet.id);
                    }
                }
                return;
            }
            case 7: {
                final ActivityReportObjects activityReportObjects = (ActivityReportObjects) owner;
                final Group group = (Group) payload;

                int i7 = ActivityReportObjects.DEFAULT_MODE;
                final ArrayList currencyList = WalletUtils.loadAllWallets(activityReportObjects);
                final ArrayList years = Preconditions.loadRates(activityReportObjects);
                activityReportObjects.currentGroup = group;
                // The spinner restarts and the loading layout becomes visible before the report
                // work is posted; that work runs 25 ms later on a Handler for this thread's
                // looper, so the spinner is already showing.
                Animation loadAnimation = AnimationUtils.loadAnimation(activityReportObjects, R.anim.rotate_loading);
                activityReportObjects.loadingIcon.clearAnimation();
                activityReportObjects.loadingIcon.startAnimation(loadAnimation);
                activityReportObjects.loadingLayout.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new DelayedAnimationRunnable(activityReportObjects, currencyList, years, 1), 25L);
                return;
            }
            case 8: {
                final Activity_addGroup instance = (Activity_addGroup) owner;
                final EditText text2 = (EditText) payload;

                // An input counts as empty when its text is null or has length 0.
                boolean nameEmpty = instance.nameInput.getText() == null || instance.nameInput.getText().length() <= 0;
                boolean textEmpty = text2.getText() == null || text2.getText().toString().length() <= 0;
                // A new group with nothing typed closes at once; otherwise ask first
                if (instance.groupId <= 0 && nameEmpty && textEmpty) {
                    instance.helperButton.performClick();
                } else {
                    Button button1 = instance.helperButton;
                    // For an existing group or any typed text, a confirm dialog is shown and kept
                    // in instance.dialog, with helperButton passed for both button arguments.
                    instance.dialog = AppUtils.showConfirmDialog(instance, (Integer) 2131624205, (Integer) 2131624201, button1, button1);
                }
                return;
            }
            case 9: {
                Activity_addPurse activityAddPurse = (Activity_addPurse) owner;
                CurrencyWallet currencyWallet2 = (CurrencyWallet) payload;

                int zeroValue = Activity_addPurse.zeroValue;
                // Always passes the purse id, even when it is not positive, unlike branch 6.
                Intent intent2 = new Intent(activityAddPurse, Activity_editCurrencyWallet.class);
                intent2.putExtra("currency_wallet_id", currencyWallet2.id);
                intent2.putExtra("purse_id", activityAddPurse.purseId);
                activityAddPurse.startActivity(intent2);
                return;
            }
            case 10: {
                final Activity_choiceCurrency instance2 = (Activity_choiceCurrency) owner;
                final CurrencyInfo info2 = (CurrencyInfo) payload;


                int zeroValue2 = Activity_choiceCurrency.zeroValue;
                int n = info2.id;
                String r = info2.name;
                // The result carries currency_id and title and is set before cancelButton is
                // clicked, so it is already in place when that click runs.
                final Intent data = new Intent();
                data.putExtra("currency_id", n);
                data.putExtra("title", r);
                instance2.setResult(Activity.RESULT_OK, data);

                instance2.cancelButton.performClick();
                return;
            }
            case 11: {
                Activity_choiceIconWallet activityChoiceIconWallet = (Activity_choiceIconWallet) owner;
                Currency currency = (Currency) payload;

                int zeroValue3 = Activity_choiceIconWallet.zeroValue;
                // The chosen icon id is stored on the activity and also returned as icon_id with
                // RESULT_OK.
                activityChoiceIconWallet.iconId = currency.id;
                Intent intent4 = new Intent();
                intent4.putExtra("icon_id", activityChoiceIconWallet.iconId);
                activityChoiceIconWallet.setResult(Activity.RESULT_OK, intent4);
                activityChoiceIconWallet.backButton.performClick();
                return;
            }
            case 12: {
                final Activity_choicePurse instance3 = (Activity_choicePurse) owner;
                final Purse purse3 = (Purse) payload;

                int zeroValue4 = Activity_choicePurse.zeroValue;
                int n2 = purse3.id;
                final Intent data2 = new Intent();
                data2.putExtra("id", n2);
                // Returns the purse id under result code 1934 instead of RESULT_OK, so the caller
                // has to test for that exact code.
                instance3.setResult(1934, data2);
                instance3.backButton.performClick();
                return;
            }
            case 13: {
                Activity_editPurse activityEditPurse = (Activity_editPurse) owner;
                CurrencyWallet currencyWallet3 = (CurrencyWallet) payload;

                int i11 = Activity_editPurse.NONE;
                // Same wallet-editor launch as branch 9, started from the purse edit screen.
                Intent intent5 = new Intent(activityEditPurse, Activity_editCurrencyWallet.class);
                intent5.putExtra("currency_wallet_id", currencyWallet3.id);
                intent5.putExtra("purse_id", activityEditPurse.purseId);
                activityEditPurse.startActivity(intent5);
                return;
            }
            case 14: {
                final Activity_syncLogin activitySyncLogin = (Activity_syncLogin) owner;
                Button button2 = (Button) payload;

                int i13 = Activity_syncLogin.zeroValue;
                // Progress is shown before registration starts; the handler (kind 5) and the timer
                // task share the same RegisterState and button.
                activitySyncLogin.showProgress();
                final RegisterState registerState = new RegisterState();
                ActivityMessageHandler handler = new ActivityMessageHandler(activitySyncLogin, registerState, button2, 5);

                // The timer first fires 500 ms after scheduling and then every 500 ms, and it is
                // scheduled before start is called.
                Timer timer = new Timer();
                timer.schedule(new SyncTimerTask(handler, registerState, button2), 500L, 500L);
                registerState.done = false;
                registerState.start(activitySyncLogin);
                return;
            }
            default: {
                final WalletFragment walletFragment = (WalletFragment) owner;
                final Purse purse4 = (Purse) payload;

                // Nothing happens while autoOpen is set; otherwise ActivityOperation opens with
                // request code 0, and the id extra is added only for a positive purse id.
                if (!walletFragment.autoOpen) {
                    Intent data3 = new Intent(walletFragment.requireContext(), ActivityOperation.class);
                    int n3 = purse4.id;
                    if (n3 > 0) {
                        data3.putExtra("id", n3);
                    }

                    walletFragment.startActivityForResult(data3, 0);
                }
                return;
            }
        }
    }
}
