package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A square icon button of a purse or group in the editors' icon rows. itemId is the purse or group
 * it stands for; view shows the icon (IconBinder.setItemIcon / IconLoader draw into its
 * background); setError(true) puts a red mark on it (the item failed the sync check).
 */
public class GroupButton extends FrameLayout {
    public final int itemId;
    public final View view;
    public boolean error;
    private final View mark;

    public GroupButton(Context context, int itemId) {
        super(context);
        this.itemId = itemId;
        int size = dp(44);
        view = new View(context);
        addView(view, new LayoutParams(size, size, Gravity.CENTER));
        mark = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        mark.setBackground(dot);
        mark.setVisibility(View.GONE);
        addView(mark, new LayoutParams(dp(10), dp(10), Gravity.TOP | Gravity.END));
        setClickable(true);
    }

    public void setError(boolean error) {
        this.error = error;
        mark.setVisibility(error ? View.VISIBLE : View.GONE);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
