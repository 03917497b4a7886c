package unnamed;

import android.content.Context;
import android.app.Dialog;
import android.view.Window;

/**
 * The app's dialogs: a Dialog without a title bar; the caller sets the content layout and shows it.
 * (Some callers named it MessageDialog.)
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
