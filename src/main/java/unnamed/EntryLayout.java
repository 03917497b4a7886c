package unnamed;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * One row of the recovery screen's backup list: the file name (key) and whether it is checked for
 * deletion.
 */
public final class EntryLayout extends LinearLayout {
    public boolean selected;
    public String key;

    public EntryLayout(Context context) {
        super(context);
    }
}
