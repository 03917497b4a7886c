/*
 * Handles the keyboard action key for text fields on several screens. A press counts when the
 * action id is search or done, or when the event is a down press of Enter; anything else returns
 * false so the framework's default handling runs. If the activity is an Activity_editTransfer the
 * kind is ignored and the keyboard is hidden; otherwise kind picks the activity class to cast to
 * and the response: hiding the keyboard, applying a delayed filter and hiding the input method, or
 * clicking one of the screen's buttons.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import my.wallets.lite.Activity_addTransfer;
import my.wallets.lite.Activity_editTransfer;
import my.wallets.lite.Activity_start;
import my.wallets.lite.sync.Activity_syncLogin;
import my.wallets.lite.sync.Activity_syncRecoverPass;
import my.wallets.lite.transaction.ActivityEditOperation;
import my.wallets.lite.transaction.ActivityOperation;

public final class EditorActionListener implements TextView.OnEditorActionListener {

    public final int kind; //0 - ActivityEditOperation
    public final Activity activity;

    public EditorActionListener(final Activity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent event) {
        // Activity_editTransfer passes kinds 0-3 for its four fields; there each one only closes
        // the keyboard.
        if (this.activity instanceof Activity_editTransfer) {
            // Search and done arrive as action ids with no key event, so event may be null and is
            // checked before use; for Enter only the down action counts, so one key press fires
            // once rather than on both down and up.
            if ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                    (actionId == EditorInfo.IME_ACTION_DONE) ||
                    ((event != null && event.getAction() == KeyEvent.ACTION_DOWN)
                            && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                ((Activity_editTransfer) this.activity).hideKeyboard();
                return true;
            }
            return false;
        }
        // Kinds map to ActivityEditOperation, ActivityOperation, Activity_addTransfer,
        // Activity_start and Activity_syncLogin for 0 to 4; the cast is unchecked, so a mismatched
        // activity throws ClassCastException.
        switch (kind) {
            case 0:
                final ActivityEditOperation activity = (ActivityEditOperation) this.activity;
                // handled is declared in the first case and reused by the later ones, since all
                // cases share the switch's single scope.
                boolean handled = false;
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        ((event != null && event.getAction() == KeyEvent.ACTION_DOWN)
                                && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    activity.hideKeyboard();
                    handled = true;
                }
                return handled;
            case 1:
                final ActivityOperation activity1 = (ActivityOperation) this.activity;
                handled = false;
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        ((event != null && event.getAction() == KeyEvent.ACTION_DOWN)
                                && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {

                    // The filter runs with a delay argument of 25, then the keyboard is hidden
                    // using the search field's window token; getSystemService can return null,
                    // hence the check.
                    activity1.applyFilterDelayed(25);
                    final InputMethodManager imm = (InputMethodManager) activity1
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(activity1.searchField.getWindowToken(), 0);
                    }
                    handled = true;
                }
                return handled;
            case 2:
                final Activity_addTransfer activity2 = (Activity_addTransfer) this.activity;
                handled = false;
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        ((event != null && event.getAction() == KeyEvent.ACTION_DOWN)
                                && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    activity2.hideKeyboard();
                    handled = true;
                }
                return handled;
            case 3:
                final Activity_start activity3 = (Activity_start) this.activity;
                handled = false;
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        ((event != null && event.getAction() == KeyEvent.ACTION_DOWN)
                                && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    // Enter triggers the same click listener as tapping the layout button.
                    activity3.layoutButton.performClick();
                    handled = true;
                }
                return handled;
            case 4:
                final Activity_syncLogin activity4 = (Activity_syncLogin) this.activity;
                handled = false;
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        ((event != null && event.getAction() == KeyEvent.ACTION_DOWN)
                                && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    activity4.submitButton.performClick();
                    handled = true;
                }
                return handled;
            default:
                // Every kind other than 0 to 4 is treated as the password recovery screen, so an
                // unexpected kind with another activity type throws ClassCastException here.
                final Activity_syncRecoverPass activity5 = (Activity_syncRecoverPass) this.activity;
                handled = false;
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        ((event != null && event.getAction() == KeyEvent.ACTION_DOWN)
                                && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    activity5.firstButton.performClick();
                    handled = true;
                }
                return handled;
        }
    }
}
