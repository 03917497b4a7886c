/*
 * Keeps widgets in step with text edits. All the real work happens in onTextChanged, which picks
 * its action from kind. Kinds 0 and 1 read the filter activity's cost-from or cost-to input, parse
 * it as a number and move the RangeSlider's lower or upper bound. Every other kind checks the
 * watched EditText's length and may click the button. The constructor chosen fixes kind together
 * with what target and view hold, and the casts in onTextChanged rely on that pairing. Edits are
 * ignored for kinds 0 and 1 while the activity's pending flag is set.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import my.wallets.lite.ActivityFilterOperation;

/**
 * Kinds 0 and 1 feed the filter activity's cost-from and cost-to inputs into its RangeSlider. Kind 2
 * clicks the button once the EditText gets long enough.
 */
final public class AmountTextWatcher implements TextWatcher {

    /**
     * The slider constructor supplies 0 or 1, and the button constructor supplies 2. onTextChanged
     * treats any value other than 0 and 1 as the click case.
     */
    public final int kind;
    /**
     * Holds the ActivityFilterOperation for kinds 0 and 1, and the Button for kind 2.
     */
    public final KeyEvent.Callback target;
    public final View view;

    public AmountTextWatcher(final ActivityFilterOperation target, final RangeSlider view, final int kind) {
        this.kind = kind;
        this.target = target;
        this.view = view;
    }

    public AmountTextWatcher(final EditText editText, final Button button) {
        this.kind = 2;
        this.view = editText;
        this.target = button;
    }

    private void notifyEditable(final Editable value) {

    }

    private void notifyEditableUpdated(final Editable value) {

    }

    private void notifyEditableCleared(final Editable value) {

    }

    private void notifyTextChanged(final int start, final int count, final int after, final CharSequence text) {

    }

    private void notifyTextUpdated(final int start, final int count, final int after, final CharSequence text) {

    }

    private void notifyTextCleared(final int start, final int count, final int after, final CharSequence text) {

    }

    @Override
    final public void afterTextChanged(final Editable value) {

        switch (kind) {
            case 0: {
                notifyEditable(value);
                return;
            }
            case 1: {
                notifyEditableUpdated(value);
                return;
            }
            case 2: {
                notifyEditableCleared(value);
                return;
            }
        }
    }

    @Override
    final public void beforeTextChanged(final CharSequence text, final int start, final int count, final int after) {

        switch (kind) {
            case 0: {
                notifyTextChanged(start, count, after, text);
                return;
            }
            case 1: {
                notifyTextUpdated(start, count, after, text);
                return;
            }
            case 2: {
                notifyTextCleared(start, count, after, text);
                return;
            }
        }
    }

    @Override
    final public void onTextChanged(final CharSequence text, final int start, final int before, final int count) {

        switch (kind) {
            case 0: {
                final ActivityFilterOperation activityFilterOperation = (ActivityFilterOperation) target;
                if (!activityFilterOperation.pending) {
                    Double value = null;
                    if (activityFilterOperation.costFromInput.getText() != null && activityFilterOperation.costFromInput.getText().toString().length() > 0) {
                        try {
                            // Unparsable text such as "-" or "1,5" throws NumberFormatException.
                            // It is caught, so value stays null and the slider is left untouched.
                            value = Double.valueOf(activityFilterOperation.costFromInput.getText().toString());
                        } catch (final Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Floor widens the lower bound down to a whole number: "12.7" gives 12 and
                    // "-2.5" gives -3. Values beyond int range saturate, so "1e20" gives
                    // 2147483647.
                    if (value != null) {
                        ((RangeSlider) view).setMinValue((int) Math.floor(value.doubleValue()));
                    }
                }
                return;
            }
            case 1: {
                final ActivityFilterOperation activityFilterOperation = (ActivityFilterOperation) target;
                if (!activityFilterOperation.pending) {
                    Double value = null;
                    if (activityFilterOperation.costToInput.getText() != null && activityFilterOperation.costToInput.getText().toString().length() > 0) {
                        try {
                            value = Double.valueOf(activityFilterOperation.costToInput.getText().toString());
                        } catch (final Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Ceil widens the upper bound up instead: "12.2" gives 13, so the integer
                    // range still covers the typed amount.
                    if (value != null) {
                        ((RangeSlider) view).setMaxValue((int) Math.ceil(value.doubleValue()));
                    }
                }
                return;
            }
            default: {
                // Fires on every change while more than three characters are present. Typing a
                // fourth character clicks, and each later edit clicks again.
                if (((EditText) view).getText().toString().length() > 3) {
                    ((Button) target).performClick();
                }
                return;
            }
        }
    }
}
