/*
 * Routes touches from three wallet screens to their drag handling, and the constructor used
 * decides which single target field is non-null. onTouch checks the editor, then the fragment,
 * then the add screen. It returns true, consuming the touch, only while that screen has a floating
 * row or a placeholder view.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import my.wallets.lite.Activity_addCurrencyWallet;
import my.wallets.lite.Activity_editCurrencyWallet;
import my.wallets.lite.WalletFragment;

public final class WalletTouchListener implements View.OnTouchListener {
    public final int action;
    /**
     * Set only by the add-screen constructor; its touches go through handleDragTouch.
     */
    public final Activity_addCurrencyWallet wallet;

    public WalletTouchListener(Activity_addCurrencyWallet wallet, int i) {
        action = i;
        this.wallet = wallet;
        this.fragment = null;
        this.editor = null;
    }

    /**
     * The wallets page: kind 0 is the currency spinner, which leaves the reorder mode; 1 and 2
     * (scroll area, list) pass the gesture to WalletFragment.onTouchDrag while in reorder mode.
     */
    public final WalletFragment fragment;

    public WalletTouchListener(WalletFragment fragment, int i) {
        action = i;
        this.wallet = null;
        this.fragment = fragment;
        this.editor = null;
    }

    /**
     * The currency-wallet editor's order list (scroll area 0, list 1): same as the add screen,
     * with its own drag fields.
     */
    public final Activity_editCurrencyWallet editor;

    public WalletTouchListener(Activity_editCurrencyWallet editor, int i) {
        action = i;
        this.wallet = null;
        this.fragment = null;
        this.editor = editor;
    }
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        Activity_addCurrencyWallet activity;
        // The editor ignores the action code: every touch sets isDragging and goes to
        // handleDragEvent.
        if (editor != null) {
            editor.isDragging = true;
            editor.handleDragEvent(event);
            return editor.floatingRow != null;
        }
        if (fragment != null) {
            // Returns false so the spinner's own touch handling still receives the event.
            if (action == 0) {
                if (fragment.autoOpen) {
                    fragment.toggleView.performClick();
                }
                return false;
            }
            if (fragment.autoOpen) {
                fragment.dragging = true;
                fragment.onTouchDrag(event);
            }
            return fragment.placeholderView != null;
        }
        // Both branches are the same, so any action code drives the add screen's drag handling.
        switch (this.action) {
            case 0:
                activity = this.wallet;
                activity.dragActive = true;
                activity.handleDragTouch(event);
                return activity.dropPlaceholder != null;
            default:
                activity = this.wallet;
                activity.dragActive = true;
                activity.handleDragTouch(event);
                return activity.dropPlaceholder != null;
        }
    }
}
