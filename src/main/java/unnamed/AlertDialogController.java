/*
 * Collects what is needed to build an alert dialog. The constructor reads layout resource ids and
 * the show-title flag from the theme's AlertDialog style and drops the window title. It also keeps
 * the dialog in a handler through a weak reference. The button, title, message, list and custom
 * views are held in public fields for later filling. resolveViewGroup chooses between a supplied
 * container and a default panel, inflating either when it is a ViewStub.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController$RecycleListView;
import androidx.core.widget.NestedScrollView;

import java.lang.ref.WeakReference;

public final class AlertDialogController {
    public final Context context;
    public final AlertDialog2 dialog;
    public final ViewClickDispatcher buttonHandler;
    public Button negativeButton;
    public Button neutralButton;
    public Button positiveButton;
    public CharSequence title;
    public NestedScrollView scrollView;
    public Drawable icon;
    public ImageView iconView;
    public TextView titleView;
    public TextView messageView;
    public View customView;
    public AlertController$RecycleListView listView;
    public ListAdapter adapter;
    public final int layoutResource;
    public final int listLayoutResource;
    public final int listItemLayoutResource;
    public final boolean showTitle;
    public final MessageHandler dialogRef;
    public final Window window;

    public AlertDialogController(Context context, AlertDialog2 dialog, Window window) {
        // Button clicks go through a dispatcher created with code 13 and this controller.
        this.buttonHandler = new ViewClickDispatcher(13, this);
        this.context = context;
        this.dialog = dialog;
        this.window = window;
        MessageHandler handler = new MessageHandler();
        // Only a WeakReference to the dialog is kept, so the handler does not keep the dialog
        // reachable.
        handler.target = new WeakReference(dialog);
        this.dialogRef = handler;
        // Reads from the style named by the alertDialogStyle theme attribute without an attribute
        // set, so missing entries fall back to 0 or, for showTitle, true.
        TypedArray a = context.obtainStyledAttributes(null, SeekBarAttrs.AlertDialog, StyleAttrs.alertDialogStyle, 0);
        this.layoutResource = a.getResourceId(SeekBarAttrs.AlertDialog_android_layout, 0);
        a.getResourceId(SeekBarAttrs.AlertDialog_buttonPanelSideLayout, 0);
        this.listLayoutResource = a.getResourceId(SeekBarAttrs.AlertDialog_listLayout, 0);
        a.getResourceId(SeekBarAttrs.AlertDialog_multiChoiceItemLayout, 0);
        a.getResourceId(SeekBarAttrs.AlertDialog_singleChoiceItemLayout, 0);
        this.listItemLayoutResource = a.getResourceId(SeekBarAttrs.AlertDialog_listItemLayout, 0);
        this.showTitle = a.getBoolean(SeekBarAttrs.AlertDialog_showTitle, true);
        a.getDimensionPixelSize(SeekBarAttrs.AlertDialog_buttonIconDimen, 0);
        // The TypedArray is recycled once all values are read and must not be touched afterwards.
        a.recycle();
        // Feature 1 is Window.FEATURE_NO_TITLE, so the window has no title bar of its own.
        dialog.getDelegate().requestWindowFeature(1);
    }

    /**
     * With a container, the fallback is detached from its parent and the container is returned,
     * inflated if it is a stub. Without one, the fallback is returned, inflated if it is a stub.
     * Both null gives null, and a result that is not a ViewGroup throws ClassCastException.
     */
    public static ViewGroup resolveViewGroup(View container, View fallback) {
        View result;
        if (container == null) {
            if (fallback instanceof ViewStub) {
                result = ((ViewStub) fallback).inflate();
            } else {
                result = fallback;
            }
        } else {
            if (fallback != null) {
                ViewParent parent = fallback.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(fallback);
                }
            }
            if (container instanceof ViewStub) {
                result = ((ViewStub) container).inflate();
            } else {
                result = container;
            }
        }
        return (ViewGroup) result;
    }
}
