/*
 * A ProgressDialog that only forwards its context and theme to the superclass.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

public final class ThemedProgressDialog extends ProgressDialog {

    public ThemedProgressDialog(Context context, int theme) {
        super(context, theme);
    }
}
