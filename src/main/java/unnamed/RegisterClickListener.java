/*
 * Click handler for the sync registration screen, with one action code per control. Code 0 flips a
 * toggle stored as the tag of passwordStrengthLayout6 and enables fifthButton to match. Code 4
 * acts only while that toggle is on: it validates the four inputs and then either shows an error
 * or opens a choice dialog that carries the entries forward. Codes 1 to 3 report a message and
 * restore the button, 5 to 8 clear and refocus one field, 9 closes the screen, and any other code
 * shows the info view.
 */
package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import java.util.regex.Pattern;

import my.wallets.lite.sync.Activity_syncRegister;

public final class RegisterClickListener implements View.OnClickListener {
    public final int action;

    public final Activity_syncRegister register;

    public RegisterClickListener(Activity_syncRegister register, int action) {
        this.action = action;
        this.register = register;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                boolean isTrue = false;
                // The toggle counts as on only when the view exists and its tag equals Integer 1;
                // a null view or a missing tag reads as off.
                View strengthBar6 = this.register.passwordStrengthLayout6;
                if (strengthBar6 != null && strengthBar6.getTag() != null && this.register.passwordStrengthLayout6.getTag().equals(1)) {
                    isTrue = true;
                }
                // Flips the state: on becomes tag 0 and off becomes tag 1, and the button is
                // enabled exactly when the new tag is 1.
                int newTag = isTrue ^ true ? 1 : 0;
                this.register.passwordStrengthLayout6.setTag(Integer.valueOf(newTag));
                this.register.passwordStrengthLayout6.setBackgroundResource(isTrue ? 2131231082 : 2131231083);
                this.register.fifthButton.setEnabled(newTag != 0);
                this.register.fifthButton.setBackgroundResource(isTrue ? 2131231215 : 2131231220);
                return;
            case 1:
                // Cases 1 to 3 differ only in the message resource; each one hides the progress
                // and enables fifthButton again so the user can retry.
                this.register.dialog = AppUtils.showMessageDialog(this.register, AppUtils.getString(this.register, 2131624466), null, true);
                this.register.hideProgress();
                this.register.fifthButton.setEnabled(true);
                return;
            case 2:
                this.register.dialog = AppUtils.showMessageDialog(this.register, AppUtils.getString(this.register, 2131624443), null, true);
                this.register.hideProgress();
                this.register.fifthButton.setEnabled(true);
                return;
            case 3:
                this.register.dialog = AppUtils.showMessageDialog(this.register, AppUtils.getString(this.register, 2131624281), null, true);
                this.register.hideProgress();
                this.register.fifthButton.setEnabled(true);
                return;
            case 4:
                boolean isTrue2 = false;
                Activity_syncRegister activity_syncRegister = this.register;
                View strengthBar62 = activity_syncRegister.passwordStrengthLayout6;
                if (strengthBar62 != null && strengthBar62.getTag() != null && activity_syncRegister.passwordStrengthLayout6.getTag().equals(1)) {
                    isTrue2 = true;
                }
                // With the toggle off, submission does nothing.
                if (isTrue2) {
                    String error = null;
                    // The button is disabled before validation so repeated taps cannot start a
                    // second submission; the error path below enables it again, while the success
                    // path leaves it disabled.
                    activity_syncRegister.fifthButton.setEnabled(false);
                    ((InputMethodManager) activity_syncRegister.getSystemService("input_method")).hideSoftInputFromWindow(activity_syncRegister.usernameInput.getWindowToken(), 0);
                    String emailPassword = activity_syncRegister.emailInput.getText().toString();
                    String login = activity_syncRegister.usernameInput.getText().toString();
                    String passA = activity_syncRegister.passwordInput.getText().toString();
                    String passB = activity_syncRegister.passwordConfirmInput.getText().toString();
                    // Checks run in a fixed order and only the first failure is reported: any
                    // empty field, then mismatched passwords, then an email field or password
                    // shorter than 5, then a malformed login, then a weak password.
                    if (emailPassword == null || login == null || passA == null || passB == null || emailPassword.length() < 1 || login.length() < 1 || passA.length() < 1 || passB.length() < 1) {
                        error = activity_syncRegister.getResources().getString(2131624362);
                    } else if (!passA.equals(passB)) {
                        error = activity_syncRegister.getResources().getString(2131624442);
                    } else if (emailPassword.length() < 5 || passA.length() < 5) {
                        error = activity_syncRegister.getResources().getString(2131624334);
                    } else if (login.length() < 6 || !AppUtils.containsText(login, "@") || !AppUtils.containsText(login, ".") || !Pattern.compile(".+@.+\\.[a-z]+").matcher(login).matches()) {
                        error = activity_syncRegister.getResources().getString(2131624327);
                    } else if (Activity_syncRegister.passwordStrength(activity_syncRegister, passA) < 3) {
                        error = activity_syncRegister.getResources().getString(2131624374);
                    }
                    if (error != null) {
                        activity_syncRegister.dialog = AppUtils.showMessageDialog(activity_syncRegister, error, null, true);
                        activity_syncRegister.fifthButton.setEnabled(true);
                        return;
                    }
                    // The one-element array is shared by reference with the ClickHandler, so
                    // storing the password into slot 0 after the handler is built still reaches
                    // it.
                    String[] arguments = new String[1];
                    Button positiveButton = new Button(activity_syncRegister);
                    positiveButton.setOnClickListener(new ClickHandler(this, arguments, emailPassword, login, 1));
                    Button negativeButton = new Button(activity_syncRegister);
                    negativeButton.setOnClickListener(new ViewClickDispatcher(11, this));
                    arguments[0] = passA;
                    new TransactionUtils(11).showChoiceDialog(activity_syncRegister, positiveButton, negativeButton, arguments, 0);
                    // Progress is shown after the dialog opens; within this listener, codes 1 to 3
                    // and 9 are the paths that hide it again.
                    activity_syncRegister.showProgress();
                    return;
                }
                return;
            case 5:
                // Cases 5 to 8 each clear one field, focus it and ask for the soft keyboard on it.
                this.register.usernameInput.setText("");
                this.register.usernameInput.requestFocus();
                ((InputMethodManager) this.register.getSystemService("input_method")).showSoftInput(this.register.usernameInput, 1);
                return;
            case 6:
                this.register.emailInput.setText("");
                this.register.emailInput.requestFocus();
                ((InputMethodManager) this.register.getSystemService("input_method")).showSoftInput(this.register.emailInput, 1);
                return;
            case 7:
                this.register.passwordInput.setText("");
                this.register.passwordInput.requestFocus();
                ((InputMethodManager) this.register.getSystemService("input_method")).showSoftInput(this.register.passwordInput, 1);
                return;
            case 8:
                this.register.passwordConfirmInput.setText("");
                this.register.passwordConfirmInput.requestFocus();
                ((InputMethodManager) this.register.getSystemService("input_method")).showSoftInput(this.register.passwordConfirmInput, 1);
                return;
            case 9:
                int i = Activity_syncRegister.zeroValue;
                this.register.hideProgress();
                this.register.finish();
                return;
            default:
                AppUtils appUtils = this.register.layoutHelper;
                // layoutHelper is created once, with argument 12, on first use and reused
                // afterwards.
                this.register.layoutHelper = appUtils == null ? new AppUtils(12) : appUtils;
                AppUtils.showInfo(this.register);
                return;
        }
    }
}
