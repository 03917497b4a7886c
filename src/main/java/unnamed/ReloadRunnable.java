package unnamed;

import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import my.wallets.lite.Activity_addGroup;
import my.wallets.lite.Activity_addPurse;
import my.wallets.lite.Activity_addTransfer;
import my.wallets.lite.Activity_choiceIconWallet;
import my.wallets.lite.Activity_editTransfer;
import my.wallets.lite.GroupFragment;
import my.wallets.lite.transaction.ActivityAddOperation;
import my.wallets.lite.transaction.ActivityEditOperation;

/**
 * Work a screen posts to run after its current pass (mostly from onResume); kind picks it and owner
 * must be of the type that kind casts to:
 * 1 ActivityAddOperation / 8 Activity_addTransfer: 300 ms later, the empty amount gets the input:
 * the plain field with the soft keyboard, or the calculator;
 * 2 ActivityEditOperation / 11 Activity_editTransfer: the description becomes focusable again and
 * no field keeps the focus;
 * 4 Activity_addGroup / 6 Activity_addPurse: the empty name field gets the focus and the keyboard;
 * 9 Activity_choiceIconWallet: icons are redrawn; 10 Activity_editPurse: ViewClickDispatcher 6;
 * 23 a chart view is redrawn;
 * 24 GroupFragment: the list is rebuilt.
 */
public final class ReloadRunnable implements Runnable {
    public final int kind;
    public final Object owner;

    public ReloadRunnable(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
            case 8:
                if (kind == 1 && ((ActivityAddOperation) owner).isFinishing()) return;
                new Handler().postDelayed(new ReloadRunnable(kind + 100, owner), 300L);
                return;
            case 101: {
                ActivityAddOperation activity = (ActivityAddOperation) owner;
                if (activity.isFinishing()) return;
                if (activity.amountField.getVisibility() == View.VISIBLE) {
                    showInput(activity.amountField);
                } else {
                    activity.calculator.show();
                }
                return;
            }
            case 108: {
                Activity_addTransfer activity = (Activity_addTransfer) owner;
                if (activity.isFinishing()) return;
                if (activity.costFromEdit.getVisibility() == View.VISIBLE) {
                    showInput(activity.costFromEdit);
                } else {
                    activity.costFromCalculator.show();
                }
                return;
            }
            case 2: {
                ActivityEditOperation activity = (ActivityEditOperation) owner;
                activity.descriptionEdit.setFocusable(true);
                activity.descriptionEdit.setFocusableInTouchMode(true);
                activity.clearInputFocus();
                return;
            }
            case 11: {
                Activity_editTransfer activity = (Activity_editTransfer) owner;
                activity.mainEdit.setFocusable(true);
                activity.mainEdit.setFocusableInTouchMode(true);
                Activity_editTransfer.clearAllFocus(activity);
                return;
            }
            case 4:
                showInput(((Activity_addGroup) owner).nameInput);
                return;
            case 6:
                showInput(((Activity_addPurse) owner).nameInput);
                return;
            case 9:
                ((Activity_choiceIconWallet) owner).refreshIcons();
                return;
            case 10:
                new ViewClickDispatcher(6, this).onClick(null);
                return;
            case 23:
                ((View) owner).invalidate();
                return;
            case 24:
                ((GroupFragment) owner).populateWallets();
                return;
            case 28: {
                // a purse row once laid out: its measured height is the expanded height
                PurseRowView row = (PurseRowView) owner;
                if (row.container != null && row.container.getHeight() > 0) {
                    row.fallbackHeight = row.container.getHeight();
                    row.updateLayout();
                }
                return;
            }
            default:
        }
    }

    private static void showInput(EditText field) {
        if (field == null) return;
        field.requestFocus();
        InputMethodManager manager = (InputMethodManager) field.getContext().getSystemService("input_method");
        if (manager != null) manager.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
    }
}
