/*
 * Gathers many unrelated click handlers into one class: each listener stores a kind number and two
 * objects, and onClick picks the handler by kind. Most cases either update the target screen after
 * a purse, icon or group is chosen, or start another activity with an id extra and request code 0.
 * The target usually owns the state being changed and the payload carries the chosen item, but
 * case 10 reverses those roles. Case 6 rebuilds and launches the password-change sync task.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import my.wallets.lite.Activity_addCurrencyWallet;
import my.wallets.lite.Activity_choiceIconGroup;
import my.wallets.lite.Activity_currency;
import my.wallets.lite.Activity_editCurrencyWallet;
import my.wallets.lite.Activity_editGroup;
import my.wallets.lite.Activity_editTransfer;
import my.wallets.lite.GroupFragment;
import my.wallets.lite.report.ActivityReportObjects;
import my.wallets.lite.report.Activity_reportOperation;
import my.wallets.lite.sync.Activity_syncChangePass;
import my.wallets.lite.transaction.ActivityEditOperation;

/**
 * Dispatches on kind, and each case casts target and payload to its own types. A listener built
 * with the wrong kind for its objects throws ClassCastException on click. Kinds above 13 do
 * nothing. (The AppCompat toolbar home-button case 14 merged into this class was dropped: nothing
 * in the app creates it.)
 */
public final class SwitchClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public SwitchClickListener(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    // Same as the three-argument form, but takes the payload before the target.
    public SwitchClickListener(int kind, Object payload, Object target, boolean flag) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            // Stores the picked purse, which may be null, and shows its button with the default
            // string resource that cases 1 and 3 also use. Only a non-null purse sets the title
            // and the icon from its iconId and reloads the wallet spinner and group list. The
            // button update, keyboard hiding and calculator refresh after the if run either way.
            case 0: {
                ActivityEditOperation self = (ActivityEditOperation) target;
                Purse selected = (Purse) payload;
                int id = ActivityEditOperation.NONE;
                self.clearInputFocus();
                self.selectedPurse = selected;
                self.purseAddButton.setVisibility(View.VISIBLE);
                self.purseAddButton.setIcon(2131624360);
                if (self.selectedPurse != null) {
                    java.util.ArrayList wallets = WalletUtils.loadAllWallets(self);
                    self.purseAddButton.setTitle(self.selectedPurse.title);
                    int kind = self.selectedPurse.iconId;
                    Currency icon = IconBinder.getIconKind(kind);
                    IconBinder binder2 = self.purseRenderer;
                    IconTarget btn = self.purseAddButton;
                    binder2.setTargetIcon(self, icon, btn);
                    self.populateSpinner(null, null, wallets);
                    self.populateGroups();
                }
                self.updatePurseButton();
                self.hideKeyboard();
                self.calculator.refresh();
                break;
            }
            // Same purse choice as case 0, but for the add-currency-wallet screen and without
            // reloading wallets or groups or refreshing a calculator.
            case 1: {
                Activity_addCurrencyWallet self = (Activity_addCurrencyWallet) target;
                self.purse = (Purse) payload;
                self.purseView.setVisibility(View.VISIBLE);
                self.purseView.setIcon(2131624360);
                if (self.purse != null) {
                    IconTarget btn = self.purseView;
                    String label = self.purse.title;
                    btn.setTitle(label);
                    int kind = self.purse.iconId;
                    Currency icon = IconBinder.getIconKind(kind);
                    IconBinder binder2 = self.currencyLoader;
                    IconTarget btn2 = self.purseView;
                    binder2.setTargetIcon(self, icon, btn2);
                }
                self.hideKeyboard();
                break;
            }
            // Returns the chosen icon's code under "icon_id" with result code -1. It then closes
            // through the back button's own click handler instead of calling finish() here.
            case 2: {
                Activity_choiceIconGroup self = (Activity_choiceIconGroup) target;
                GroupType icon = (GroupType) payload;
                self.iconId = icon.code;
                Intent result = new Intent();
                result.putExtra("icon_id", self.iconId);
                self.setResult(-1, result);
                self.backButton.performClick();
                break;
            }
            // This screen uses a plain Button. Drawables are cleared and the default text is set
            // first, so a null purse leaves the button reset, and a non-null purse with a null
            // title keeps the default text.
            case 3: {
                Activity_editCurrencyWallet self = (Activity_editCurrencyWallet) target;
                self.purse = (Purse) payload;
                self.purseButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                self.purseButton.setText(AppUtils.getString(self, Integer.valueOf(2131624360)));
                if (self.purse != null) {
                    String label = self.purse.title;
                    if (label != null) {
                        self.purseButton.setText(label);
                    }
                    Activity_editCurrencyWallet act = (Activity_editCurrencyWallet) target;
                    IconBinder binder = act.iconLoader;
                    int kind = act.purse.iconId;
                    Button btn = act.purseButton;
                    // The icon is sized to the button's current width, which Android reports as 0
                    // until the button has been laid out.
                    int w = btn.getWidth();
                    binder.setButtonIcon(act, kind, btn, w, null);
                }
                self.hideKeyboard();
                break;
            }
            // Opens the transfer editor for the clicked link record, passing its id under
            // translation_id.
            case 4: {
                Activity_reportOperation self = (Activity_reportOperation) target;
                LinkRecord item = (LinkRecord) payload;
                Intent i = new Intent(self, Activity_editTransfer.class);
                i.putExtra("translation_id", item.id);
                self.startActivityForResult(i, 0);
                break;
            }
            // Same as case 4, but for an operation record: opens the operation editor with the
            // record id under id.
            case 5: {
                Activity_reportOperation self = (Activity_reportOperation) target;
                OperationRecord item = (OperationRecord) payload;
                Intent i = new Intent(self, ActivityEditOperation.class);
                i.putExtra("id", item.id);
                self.startActivityForResult(i, 0);
                break;
            }
            // The target is a SyncClickListener whose activity is the password-change screen. The
            // running sync task is stopped before the new task is built, and startSyncTask is
            // called only after execute.
            case 6: {
                SyncClickListener wrapper = (SyncClickListener) target;
                Activity_syncChangePass self = wrapper.activity;
                int def = Activity_syncChangePass.DEFAULT_VALUE;
                self.stopSyncTask();
                // The payload must hold at least one string; an empty array throws
                // ArrayIndexOutOfBoundsException at vals[0].
                String[] vals = (String[]) payload;
                String email = vals[0];
                // Example: {"a@x", "t1"} gives token t1, while {"a@x"} reuses a@x as the token.
                // The token goes into task.email and the first value into task.obj.
                String token = vals.length > 1 ? vals[1] : email;
                // These buttons are not added to any layout. They only carry the
                // SyncClickListener handlers with codes 11, 12 and 0 into the task.
                Button success = new Button(self);
                success.setOnClickListener(new SyncClickListener(self, 11));
                Button fail = new Button(self);
                fail.setOnClickListener(new SyncClickListener(self, 12));
                Button cancel = new Button(self);
                cancel.setOnClickListener(new SyncClickListener(self, 0));
                // The login comes from the shared AppConstants.syncUser, not from the payload.
                String key = AppConstants.syncUser;
                AccountTask task = new AccountTask();
                task.activity = self;
                task.login = key;
                task.email = token;
                task.obj = email;
                task.successButton = success;
                task.retryButton = fail;
                task.cancelButton = fail;
                task.networkErrorButton = cancel;
                // execute gets an empty argument array, so all input travels through the fields
                // set above.
                task.execute(new String[0]);
                self.startSyncTask();
                break;
            }
            // Ignored while the fragment is in edit mode. Otherwise the group becomes the static
            // currentWallet, shared by every GroupFragment, and the wallet list is rebuilt.
            case 7: {
                GroupFragment self = (GroupFragment) target;
                if (!self.editMode) {
                    GroupFragment.currentWallet = (Group) payload;
                    self.populateWallets();
                }
                break;
            }
            // Clicks the payload button first and hides the calculator only afterwards.
            case 8: {
                Button src = (Button) payload;
                src.performClick();
                ((CalculatorController) target).hide();
                break;
            }
            // Clears and focuses the amount field, then asks for the soft keyboard with
            // SHOW_IMPLICIT (1). A null InputMethodManager only skips that request. Window
            // soft-input mode 4 is SOFT_INPUT_STATE_VISIBLE.
            case 9: {
                AmountInputHolder h = (AmountInputHolder) target;
                h.amount_input.setText("");
                h.amount_input.requestFocus();
                h.amount_input.requestFocusFromTouch();
                InputMethodManager imm = (InputMethodManager) h.getContext().getSystemService("input_method");
                if (imm != null) {
                    imm.showSoftInput(h.amount_input, 1);
                }
                ((Activity_currency) payload).getWindow().setSoftInputMode(4);
                h.amount_input.selectAll();
                break;
            }
            // Roles are reversed here: the payload is the launching activity, and the target is
            // the Group whose id goes to the group editor.
            case 10: {
                Activity self = (Activity) payload;
                Intent i = new Intent(self, Activity_editGroup.class);
                i.putExtra("id", ((Group) target).id);
                self.startActivityForResult(i, 0);
                break;
            }
            // Collects each record's id in list order and opens the operation report with them
            // under Operationid. For records with ids 3 and 8 the extra is [3, 8].
            case 11: {
                Activity self = (Activity) target;
                List<OperationRecord> items = (List<OperationRecord>) payload;
                java.util.ArrayList<Integer> ids = null;
                if (items != null) {
                    ids = new java.util.ArrayList<>();
                    for (OperationRecord rec : items) {
                        ids.add(Integer.valueOf(rec.id));
                    }
                }
                Intent i = new Intent(self, Activity_reportOperation.class);
                Bundle b = new Bundle();
                b.putIntegerArrayList("Operationid", new java.util.ArrayList<>(ids));
                i.putExtras(b);
                self.startActivityForResult(i, 0);
                break;
            }
            // Same as case 11, with the payload cast to ArrayList.
            case 12: {
                Activity self = (Activity) target;
                java.util.ArrayList<OperationRecord> items = (java.util.ArrayList<OperationRecord>) payload;
                java.util.ArrayList<Integer> ids = new java.util.ArrayList<>();
                for (OperationRecord rec : items) {
                    ids.add(Integer.valueOf(rec.id));
                }
                Intent i = new Intent(self, Activity_reportOperation.class);
                Bundle b = new Bundle();
                b.putIntegerArrayList("Operationid", new java.util.ArrayList<>(ids));
                i.putExtras(b);
                self.startActivityForResult(i, 0);
                break;
            }
            // Same again, but the target must be an ActivityReportObjects; any other activity
            // throws ClassCastException at the cast.
            case 13: {
                Activity self = (ActivityReportObjects) target;
                java.util.ArrayList<OperationRecord> items = (java.util.ArrayList<OperationRecord>) payload;
                java.util.ArrayList<Integer> ids = new java.util.ArrayList<>();
                for (OperationRecord rec : items) {
                    ids.add(Integer.valueOf(rec.id));
                }
                Intent i = new Intent(self, Activity_reportOperation.class);
                Bundle b = new Bundle();
                b.putIntegerArrayList("Operationid", new java.util.ArrayList<>(ids));
                i.putExtras(b);
                self.startActivityForResult(i, 0);
                break;
            }
        }
    }
}
