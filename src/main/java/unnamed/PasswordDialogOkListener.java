package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import my.wallets.lite.PropertyFragment;

/**
 * OK of the new-PIN dialog (ViewClickDispatcher 17): the PIN typed twice, at least four
 * characters, is stored (Settings kind MessageStore.KIND_PIN); both fields left empty remove the
 * PIN. Otherwise the fields are marked and the dialog stays open.
 */
public final class PasswordDialogOkListener implements View.OnClickListener {

    public final PropertyFragment fragment;
    public final EditText first;
    public final EditText second;
    public final BaseDialog dialog;
    public final FrameLayout containerBackground;
    public final FrameLayout editBackground;

    public PasswordDialogOkListener(PropertyFragment fragment, EditText first, EditText second, BaseDialog dialog,
                                    FrameLayout containerBackground, FrameLayout editBackground) {
        this.fragment = fragment;
        this.first = first;
        this.second = second;
        this.dialog = dialog;
        this.containerBackground = containerBackground;
        this.editBackground = editBackground;
    }

    @Override
    public final void onClick(View v) {
        Activity activity = fragment.actv();
        String pin = first.getText().toString().trim();
        String repeat = second.getText().toString().trim();
        if (pin.length() == 0 && repeat.length() == 0) {
            MessageStore.saveSetting(activity, MessageStore.KIND_PIN, null, null);
        } else if (pin.length() >= 4 && pin.equals(repeat)) {
            MessageStore.saveSetting(activity, MessageStore.KIND_PIN, null, pin);
        } else {
            second.setText("");
            editBackground.setBackgroundColor(AppConstants.negativeColor);
            (pin.length() < 4 ? first : second).requestFocus();
            return;
        }
        dialog.dismiss();
        fragment.populateLabels();
    }
}
