package unnamed;

import android.view.View;
import android.widget.Button;

/**
 * The check box of a backup row (kind 3): checks or unchecks the row, shows it on the box, and
 * clicks the screen's update button, which shows the delete button while rows are checked.
 */
public final class EntrySelectListener implements View.OnClickListener {
    public final EntryLayout entry;
    public final Button box;
    public final Button update;
    public final int kind;

    public EntrySelectListener(EntryLayout entry, Button box, Button update, int kind) {
        this.entry = entry;
        this.box = box;
        this.update = update;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        entry.selected = !entry.selected;
        box.setBackgroundResource(entry.selected ? android.R.drawable.checkbox_on_background : 2131231082);
        if (update != null) {
            update.performClick();
        }
    }
}
