package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import my.wallets.lite.R;

/**
 * A group row (GroupFragment, Activity_choiceGroup): the group's icon, title and a description
 * line (the path while searching), a drag mark shown in edit mode and an arrow that marks the row
 * as openable.
 */
public class LongClickView extends LinearLayout {

    /** Row height once measured, shared by the drag code of all rows. */
    public static Integer cachedHeight;

    public final Group group;
    public ImageView iconView;
    public TextView titleView;
    public TextView descriptionView;
    public ImageView dragView;
    public ImageView arrowView;
    public boolean editable;
    public boolean dragging;
    public boolean checked;

    public LongClickView(Activity activity, Group group, IconLoader iconLoader) {
        super(activity);
        this.group = group;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(8);
        setPadding(pad, pad, pad, pad);
        setMinimumHeight(dp(48));
        setBackgroundResource(R.drawable.form_list_selector);

        iconView = new ImageView(activity);
        addView(iconView, new LayoutParams(dp(36), dp(36)));

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(VERTICAL);
        texts.setPaddingRelative(pad, 0, pad, 0);
        titleView = new TextView(activity);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(Color.BLACK);
        texts.addView(titleView);
        descriptionView = new TextView(activity);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        descriptionView.setTextColor(Color.GRAY);
        descriptionView.setSingleLine(true);
        descriptionView.setEllipsize(TextUtils.TruncateAt.START);
        texts.addView(descriptionView);
        addView(texts, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        dragView = new ImageView(activity);
        dragView.setImageResource(android.R.drawable.ic_menu_sort_by_size);
        dragView.setVisibility(GONE);
        addView(dragView, new LayoutParams(dp(32), dp(32)));

        arrowView = new ImageView(activity);
        arrowView.setImageResource(android.R.drawable.ic_media_play);
        addView(arrowView, new LayoutParams(dp(20), dp(20)));

        if (group != null) {
            titleView.setText(group.title != null ? group.title : "");
            boolean hasDescription = group.description != null && group.description.length() > 0;
            descriptionView.setText(hasDescription ? group.description : "");
            descriptionView.setVisibility(hasDescription ? VISIBLE : GONE);
            if (iconLoader != null && group.iconId >= 0)
                iconLoader.applyIconToViews(activity, IconLoader.findByCode(group.iconId), null, null, iconView, null, null, 0, false, null);
        }
        // the description line is also used for the search path, which is set after construction
        descriptionView.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                descriptionView.setVisibility(s.length() > 0 ? VISIBLE : GONE);
            }
        });
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Edit mode: the drag mark shows and the arrow hides. */
    public void setEditable(boolean editable) {
        this.editable = editable;
        dragView.setVisibility(editable ? VISIBLE : GONE);
        arrowView.setVisibility(editable ? GONE : VISIBLE);
    }

    /** false hides the arrow (the chooser's rows). */
    public void setSelectable(boolean selectable) {
        arrowView.setVisibility(selectable && !editable ? VISIBLE : GONE);
    }

    /** The row being dragged is raised and dimmed. */
    public void setDragging(boolean dragging) {
        this.dragging = dragging;
        setAlpha(dragging ? 0.5f : 1f);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        setActivated(checked);
    }

    /** True while the group waits for the sync server (no server id yet). */
    public boolean isActive() {
        return group != null && group.id > 0 && group.serverId == null;
    }

    /** Back to rest after an animation. */
    public void reset() {
        clearAnimation();
        setScaleX(1f);
        setScaleY(1f);
        setDragging(false);
    }
}
