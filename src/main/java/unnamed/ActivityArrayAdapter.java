package unnamed;

import android.app.Activity;
import android.widget.ArrayAdapter;

/**
 * A spinner adapter of plain texts (the settings page's mode spinner).
 */
public final class ActivityArrayAdapter extends ArrayAdapter<String> {

    public ActivityArrayAdapter(Activity activity, int resource, String[] items) {
        super(activity, resource, items);
    }
}
