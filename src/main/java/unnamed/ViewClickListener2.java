package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import my.wallets.lite.Activity_start;
import my.wallets.lite.R;

/**
 * Clicks of the licence form in Activity_start: 0 exit (also the back key), 1 copy the site name
 * to the clipboard, 2 submit the code. The code is checked against no key in this build, so a
 * submitted code is never accepted and the form stays.
 */
public final class ViewClickListener2 implements View.OnClickListener {

    public final int kind;
    public final Activity_start activity;

    public ViewClickListener2(int kind, Activity_start activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                activity.finish();
                break;
            case 1: {
                TextView site = activity.findViewById(R.id.Un_LegalSiteName);
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (site != null && clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("site", site.getText()));
                    Toast.makeText(activity, site.getText(), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && activity.EditTextCode != null)
                    imm.hideSoftInputFromWindow(activity.EditTextCode.getWindowToken(), 0);
                // no key is known here: the entered code is refused and the notice is shown on the field
                TextView notify = activity.findViewById(R.id.TextViewNotify);
                if (activity.EditTextCode != null)
                    activity.EditTextCode.setError(notify != null ? notify.getText() : "");
                break;
            }
        }
    }
}
