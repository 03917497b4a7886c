/*
 * Ties a menu to the dialog that shows it: list clicks run the chosen item, key presses either
 * close the menu or run a shortcut, and dismissing the dialog tells the list presenter the menu
 * closed. onCloseMenu works the other way, dismissing the dialog when the menu closes. The menu
 * and list presenter fields must be set before the dialog shows, since the handlers use them
 * without null checks; the dialog is null-checked only in onCloseMenu.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

public final class MenuDialogController implements DialogInterface.OnKeyListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, MenuPresenterCallback {
    public DialogMenuBuilder menu;
    public AlertDialog2 dialog;
    public MenuListPresenter listPresenter;

    @Override
    public final boolean onOpenSubMenu(MenuBuilder2 menuBuilder) {
        return false;
    }

    @Override
    public final void onCloseMenu(MenuBuilder2 menuBuilder, boolean z) {
        // Closing all menus, or this menu itself, dismisses the dialog; a submenu closing on its
        // own leaves it shown.
        if (z || menuBuilder == this.menu) {
            Dialog dialog2 = this.dialog;
            if (dialog2 != null) {
                dialog2.dismiss();
            }
        }
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MenuBuilder2 menuBuilder = this.menu;
        MenuListPresenter listMenuPresenter = this.listPresenter;
        // The adapter is created on first use, so the clicked position i can be mapped to its menu
        // item.
        if (listMenuPresenter.adapter == null) {
            listMenuPresenter.adapter = new MenuListAdapter(listMenuPresenter);
        }
        menuBuilder.performItemAction(listMenuPresenter.adapter.getItem(i), null, 0);
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.listPresenter.onCloseMenu(this.menu, true);
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        Window window;
        View decorView;
        KeyEvent.DispatcherState keyDispatcherState;
        View decorView2;
        KeyEvent.DispatcherState keyDispatcherState2;
        MenuBuilder2 menuBuilder = this.menu;
        // Menu (82) or back (4) key: track the press and close the menu on release
        if (i == 82 || i == 4) {
            // Tracking starts only on the first down event; if no window, decor view or dispatcher
            // state is available, the key falls through to performShortcut.
            if (keyEvent.getAction() == 0 && keyEvent.getRepeatCount() == 0) {
                Window window2 = this.dialog.getWindow();
                if (window2 != null && (decorView2 = window2.getDecorView()) != null && (keyDispatcherState2 = decorView2.getKeyDispatcherState()) != null) {
                    keyDispatcherState2.startTracking(keyEvent, this);
                    return true;
                }
            } else if (keyEvent.getAction() == 1 && !keyEvent.isCanceled() && (window = this.dialog.getWindow()) != null && (decorView = window.getDecorView()) != null && (keyDispatcherState = decorView.getKeyDispatcherState()) != null && keyDispatcherState.isTracking(keyEvent)) {
                menuBuilder.close(true);
                dialogInterface.dismiss();
                return true;
            }
        }
        return menuBuilder.performShortcut(i, keyEvent, 0);
    }
}
