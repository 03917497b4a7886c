/*
 * Routes a click by the runtime type of target: a settings fragment runs the action chosen by
 * kind, an icon-group screen rebuilds an icon container with all of its icons or only the first
 * two rows, a filter screen switches a row on or off, and with no target the click is passed to
 * view. The two toggles keep their state in the clicked view's tag, where Integer 1 means expanded
 * or on. Any other tag, including none, counts as off, so the first click always turns the toggle
 * on.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import java.util.List;

import my.wallets.lite.ActivityFilterOperation;
import my.wallets.lite.Activity_choiceIconGroup;
import my.wallets.lite.PropertyFragment;
import my.wallets.lite.R;
import my.wallets.lite.backup.ARecovery_file;
import my.wallets.lite.sync.Activity_syncInformation;
import my.wallets.lite.sync.Activity_syncLogin;
import my.wallets.lite.sync.Activity_syncRecoverPass;
import my.wallets.lite.sync.Activity_syncRegister;

/**
 * Toggles and openers on several screens.
 * <p>PropertyFragment: 1 restore a backup (backup.ARecovery_file), 5 daily autosave on/off,
 * 11 sync log out, 12 sync log in, 13 recover the sync password, 14 register, 15 sync
 * information.</p>
 * <p>Activity_choiceIconGroup: the "show all" link of an icon group shows all its icons, or again
 * the first two rows.</p>
 * <p>ActivityFilterOperation: a filter's switch (tag 1 = on) opens or closes its row.
 * ActivityAddOperation: kind 0 passes the click on to the view given (the sign row).</p>
 */
public final class ToggleClickListener implements View.OnClickListener {

    public final Object target;
    public final View view;
    public final int kind;
    public final List<GroupType> icons;
    public final LinearLayout.LayoutParams params;
    public final boolean downloading;

    public ToggleClickListener(PropertyFragment fragment, int kind) {
        this((Object) fragment, null, kind);
    }

    /** ActivityAddOperation: clicks the view given. */
    public ToggleClickListener(View view, int kind) {
        // The Object cast sends this call to the private constructor, because a bare null would
        // also match the ActivityFilterOperation overload. With a null target every type check in
        // onClick fails, and the click goes to view.
        this((Object) null, view, kind);
    }

    public ToggleClickListener(ActivityFilterOperation activity, View row, int kind) {
        // Without the cast, this call would resolve to this same constructor.
        this((Object) activity, row, kind);
    }

    private ToggleClickListener(Object target, View view, int kind) {
        this.target = target;
        this.view = view;
        this.kind = kind;
        this.icons = null;
        this.params = null;
        this.downloading = false;
    }

    /**
     * kind is fixed at 0 here and is not read on this path.
     */
    public ToggleClickListener(Activity_choiceIconGroup activity, List<GroupType> icons, LinearLayout view,
                               LinearLayout.LayoutParams params, boolean downloading) {
        this.target = activity;
        this.view = view;
        this.kind = 0;
        this.icons = icons;
        this.params = params;
        this.downloading = downloading;
    }

    @Override
    public final void onClick(View clicked) {
        if (target instanceof PropertyFragment) {
            onSettings((PropertyFragment) target);
        } else if (target instanceof Activity_choiceIconGroup) {
            Activity_choiceIconGroup activity = (Activity_choiceIconGroup) target;
            // Example: a null tag gives showAll true and stores 1; the next click reads 1, gives
            // false and stores 0.
            boolean showAll = !Integer.valueOf(1).equals(clicked.getTag());
            clicked.setTag(showAll ? 1 : 0);
            LinearLayout inner = (LinearLayout) view;
            // The container is cleared first so that the rebuilt buttons don't add to the old
            // ones.
            inner.removeAllViews();
            List<GroupType> shown = icons;
            // With columnCount 4 and 11 icons, the collapsed view shows the first 8; with 6 icons,
            // all 6 stay.
            if (!showAll && icons.size() > activity.columnCount * 2)
                shown = icons.subList(0, activity.columnCount * 2);
            // addIconButtons receives the negation of downloading.
            activity.addIconButtons(inner, shown, params, !downloading);
        } else if (target instanceof ActivityFilterOperation) {
            boolean on = !Integer.valueOf(1).equals(clicked.getTag());
            clicked.setTag(on ? 1 : 0);
            clicked.setBackgroundResource(on ? R.drawable.red_green_button_bg : R.drawable.red_bright_button_bg);
            // Only showing the row fades it in; hiding sets it straight to GONE.
            if (on)
                view.startAnimation(AnimationUtils.loadAnimation((Activity) target, android.R.anim.fade_in));
            view.setVisibility(on ? View.VISIBLE : View.GONE);
        } else if (view != null) {
            view.performClick();
        }
    }

    private void onSettings(final PropertyFragment fragment) {
        final Activity activity = fragment.actv();
        // A fragment that has no activity ignores the click.
        if (activity == null)
            return;
        switch (kind) {
            case 1:
                fragment.startActivityForResult(new Intent(activity, ARecovery_file.class), 0);
                break;
            case 5:
                // Stores 0 when autosave is on and 1 when it is off, then refreshes the labels.
                MessageStore.saveSetting(activity, MessageStore.KIND_AUTOSAVE, AppConstants.autosaveEnabled ? 0 : 1, null);
                fragment.populateLabels();
                break;
            case 11:
                new AlertDialog.Builder(activity)
                        .setMessage(fragment.labelNineteenth.getText() + "?")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A confirmed log-out removes the stored entries 22 and 23 and
                                // clears the in-memory user and key, so the default branch stops
                                // opening sync information.
                                Closeables.remove(activity, 22);
                                Closeables.remove(activity, 23);
                                AppConstants.syncUser = null;
                                AppConstants.syncKey = null;
                                fragment.populateLabels();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;
            case 12:
                fragment.startActivityForResult(new Intent(activity, Activity_syncLogin.class), 0);
                break;
            case 13:
                fragment.startActivityForResult(new Intent(activity, Activity_syncRecoverPass.class), 0);
                break;
            case 14:
                fragment.startActivityForResult(new Intent(activity, Activity_syncRegister.class), 0);
                break;
            // Covers 15 and any unlisted kind; without both a user and a key, the click does
            // nothing.
            default:
                if (AppConstants.syncUser != null && AppConstants.syncKey != null)
                    fragment.startActivityForResult(new Intent(activity, Activity_syncInformation.class), 0);
                break;
        }
    }
}
