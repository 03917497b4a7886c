/*
 * Builds the add-group row: a horizontal, vertically centred row with 12 dp padding on every side
 * and a background drawable. It holds one grey 16 sp label showing "+  " followed by the add-group
 * string. The caller attaches the click handler.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import my.wallets.lite.R;

/**
 * The "add group" row at the end of GroupFragment's list (the caller sets its click).
 */
public class AddGroupView extends LinearLayout {

    public final TextView label;

    public AddGroupView(Activity activity) {
        super(activity);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // applyDimension scales 12 dp by the display density and the cast truncates, so density
        // 2.0 gives 24 px and density 2.75 gives 33 px.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        setBackgroundResource(R.drawable.form_list_selector);
        label = new TextView(activity);
        label.setText("+  " + activity.getString(R.string.add_group_row));
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        label.setTextColor(Color.GRAY);
        addView(label);
    }
}
