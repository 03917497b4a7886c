package unnamed;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Two forms of one view.
 * <ul>
 * <li>Tip bubble of the first-run tours (ActivityMain3, ClickDispatcher 5): a text, a step counter
 * ("2/6"), a "next" and a "close" control that click the buttons handed in, and an arrow whose x
 * is set by setOffset. show() makes it visible, hide() takes it out of its parent.</li>
 * <li>Purse selector (Activity_addTransfer): an icon, a title (or a hint from a string resource),
 * a state and an error mark.</li>
 * </ul>
 */
public class IconTarget extends LinearLayout {

    public final Activity activity;
    public TextView textView;
    public TextView counterView;
    public Button nextButton;
    public Button closeButton;
    public ImageView icon;
    public int offset;
    public boolean arrowBelow;
    public int state;
    public boolean error;
    public Integer hintResId;
    public String title;

    private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int arrowSize;
    private View arrowSpace;

    /** Purse-selector form. */
    public IconTarget(Activity activity) {
        super(activity);
        this.activity = activity;
        this.arrowSize = 0;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(6);
        setPadding(pad, pad, pad, pad);
        icon = new ImageView(activity);
        addView(icon, new LayoutParams(dp(36), dp(36)));
        textView = new TextView(activity);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPaddingRelative(pad, 0, 0, 0);
        addView(textView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        setClickable(true);
        refreshSelector();
    }

    /** Tip-bubble form: next is clicked by the "next" control, close by the "close" control. */
    public IconTarget(Activity activity, String text, String counter, Button next, Button close) {
        super(activity);
        this.activity = activity;
        this.nextButton = next;
        this.closeButton = close;
        this.arrowSize = dp(12);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        setVisibility(View.INVISIBLE);
        arrowPaint.setColor(0xFF3A3A3A);

        arrowSpace = new View(activity);
        addView(arrowSpace, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, arrowSize));

        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF3A3A3A);
        background.setCornerRadius(dp(8));
        body.setBackground(background);
        int pad = dp(12);
        body.setPadding(pad, pad, pad, pad);

        textView = new TextView(activity);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        body.addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        counterView = new TextView(activity);
        counterView.setText(counter);
        counterView.setTextColor(Color.LTGRAY);
        row.addView(counterView, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        // the last step has next == close: only one control is shown then
        if (close != null && close != next) {
            TextView closeView = new TextView(activity);
            closeView.setText(android.R.string.cancel);
            closeView.setTextColor(Color.LTGRAY);
            closeView.setPadding(pad, pad / 2, pad, pad / 2);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            row.addView(closeView);
        }
        TextView nextView = new TextView(activity);
        nextView.setText(android.R.string.ok);
        nextView.setTextColor(Color.WHITE);
        nextView.setPadding(pad, pad / 2, pad, pad / 2);
        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (nextButton != null)
                    nextButton.performClick();
            }
        });
        row.addView(nextView);
        body.addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(body, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** x of the arrow's left edge, inside this view. */
    public void setOffset(int offset) {
        this.offset = offset;
        invalidate();
    }

    /** Puts the arrow under the bubble (pointing down at the bottom tabs) instead of above it. */
    public void setArrowBelow(boolean below) {
        if (arrowSpace == null || below == arrowBelow)
            return;
        arrowBelow = below;
        removeView(arrowSpace);
        addView(arrowSpace, below ? getChildCount() : 0);
        invalidate();
    }

    public void show() {
        setVisibility(View.VISIBLE);
        bringToFront();
    }

    public void hide() {
        setVisibility(View.GONE);
        if (getParent() instanceof ViewGroup)
            ((ViewGroup) getParent()).removeView(this);
    }

    /** Closes the tour: hides the bubble and clicks the close button. */
    public void dismiss() {
        hide();
        if (closeButton != null)
            closeButton.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (arrowSize == 0 || arrowSpace == null)
            return;
        int left = getPaddingLeft() + Math.max(0, offset);
        Path path = new Path();
        if (arrowBelow) {
            int top = arrowSpace.getTop();
            path.moveTo(left, top);
            path.lineTo(left + 2 * arrowSize, top);
            path.lineTo(left + arrowSize, top + arrowSize);
        } else {
            int bottom = arrowSpace.getBottom();
            path.moveTo(left, bottom);
            path.lineTo(left + 2 * arrowSize, bottom);
            path.lineTo(left + arrowSize, bottom - arrowSize);
        }
        path.close();
        canvas.drawPath(path, arrowPaint);
    }

    // ---- purse-selector form ----

    /** Shows the string resource as the hint while no title is set. */
    public void setIcon(int hintResId) {
        this.hintResId = hintResId;
        refreshSelector();
    }

    public void setTitle(String title) {
        this.title = title;
        refreshSelector();
    }

    /** 0 = nothing chosen yet: the title and icon are cleared. */
    public void setState(int state) {
        this.state = state;
        if (state == 0) {
            title = null;
            if (icon != null)
                icon.setImageDrawable(null);
        }
        refreshSelector();
    }

    public void setError(boolean error) {
        this.error = error;
        refreshSelector();
    }

    private void refreshSelector() {
        if (icon == null || textView == null)
            return;
        if (title != null) {
            textView.setText(title);
            textView.setTextColor(error ? Color.RED : Color.BLACK);
        } else {
            if (hintResId != null)
                textView.setText(hintResId);
            textView.setTextColor(error ? Color.RED : Color.GRAY);
        }
    }
}
