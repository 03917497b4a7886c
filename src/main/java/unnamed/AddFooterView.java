package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import my.wallets.lite.R;

/**
 * The "add group" row at the end of Activity_choiceGroup's list (the caller sets its click).
 */
public class AddFooterView extends LinearLayout {

    public final TextView label;

    public AddFooterView(Activity activity) {
        super(activity);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        label = new TextView(activity);
        label.setText("+  " + activity.getString(R.string.add_group_row));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        label.setTextColor(Color.GRAY);
        addView(label);
    }
}
