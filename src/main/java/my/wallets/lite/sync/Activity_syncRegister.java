/*
 * Shows the account-registration dialog, with username, email, password and confirmation fields,
 * five strength bars and several buttons and links. onCreate binds everything to public fields and
 * gives each control a RegisterClickListener built with this activity and a code. A text watcher
 * is attached to the password field. The static passwordStrength scores a string and shows that
 * many bars on the given activity. The lifecycle handling matches the other sync screens:
 * pauseTime is toggled on pause and cleared on an unlocked resume, dialogs are dismissed, and
 * progress UI is detached on stop and destroy.
 */
package my.wallets.lite.sync;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;

import my.wallets.lite.ActivityBase;
import my.wallets.lite.R;

import unnamed.AmountWatcher;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.BaseDialog;
import unnamed.EditorListener;
import unnamed.ProgressHelper;
import unnamed.DelayedTask;
import unnamed.RegisterClickListener;
import unnamed.TranslationStore;

public class Activity_syncRegister extends ActivityBase {
    /**
     * Literal 0, used for the score's starting value, loop start, span bounds and flags.
     */
    public static final int zeroValue = 0;

    public AppUtils layoutHelper;

    public BaseDialog dialog;
    public LinearLayout menuAnchor;

    public EditText usernameInput;
    public EditText emailInput;
    public EditText passwordInput;
    public EditText passwordConfirmInput;
    public TextView dialogTitle;
    public Button firstButton;
    public Button secondButton;
    public Button thirdButton;
    public Button fourthButton;
    public Button fifthButton;
    public LinearLayout passwordStrengthLayout1;
    public LinearLayout passwordStrengthLayout2;
    public LinearLayout passwordStrengthLayout3;
    public LinearLayout passwordStrengthLayout4;
    public LinearLayout passwordStrengthLayout5;
    public LinearLayout layoutTop;
    public Button sixthButton;
    public LinearLayout passwordStrengthLayout6;

    public ProgressHelper progressHelper;

    // Scores the password (digits, symbols, length) and shows one strength bar per point
    public static int passwordStrength(Activity_syncRegister activity, String url) {
        // Null is scored as an empty string, which gives 0 and leaves every bar hidden.
        if (url == null) {
            url = "";
        }
        int i = zeroValue;
        // Each pattern adds one point when the string contains a match: a digit, or one of the
        // listed punctuation characters. Inside the class, ",-." is a range that also takes in
        // '-'.
        String[] regxPaterns = new String[]{".*[\\d].*", ".*[!\"#$%&'()*+,-./:;<=>^_`{|}~?@].*"};
        // If a regex call throws, the stack trace is printed and scoring goes on with the points
        // already counted.
        try {
            int length = regxPaterns.length;
            for (int k = zeroValue; k < length; k++) {
                if (url.matches(regxPaterns[k])) {
                    i++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Length adds up to three more points, for more than 4, 8 and 12 characters, so the score
        // runs from 0 to 5.
        if (url.length() > 4) {
            i++;
        }
        if (url.length() > 8) {
            i++;
        }
        if (url.length() > 12) {
            i++;
        }
        // All five bars are hidden first, so a lower score clears bars shown by an earlier call.
        // passwordStrengthLayout6 is not touched here.
        activity.passwordStrengthLayout1.setVisibility(View.INVISIBLE);
        activity.passwordStrengthLayout2.setVisibility(View.INVISIBLE);
        activity.passwordStrengthLayout3.setVisibility(View.INVISIBLE);
        activity.passwordStrengthLayout4.setVisibility(View.INVISIBLE);
        activity.passwordStrengthLayout5.setVisibility(View.INVISIBLE);
        // Cases fall through with no break until case 1, so a score of i shows bars i down to 1.
        // For example, "abc1!xyz" has 8 characters: digit 1, symbol 1, length over 4 gives 1, and
        // 8 is not over 8, so the score is 3 and bars 1–3 show. A score of 0 reaches default and
        // everything stays hidden.
        switch (i) {
            case 5:
                activity.passwordStrengthLayout5.setVisibility(View.VISIBLE);
            case 4:
                activity.passwordStrengthLayout4.setVisibility(View.VISIBLE);
            case 3:
                activity.passwordStrengthLayout3.setVisibility(View.VISIBLE);
            case 2:
                activity.passwordStrengthLayout2.setVisibility(View.VISIBLE);
            case 1:
                activity.passwordStrengthLayout1.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // The score is returned as well as drawn, so callers can act on it.
        return i;
    }

    /**
     * The helper is created once and reused. Unlike the login screen, nothing here changes its
     * dialog's cancelability.
     */
    public final void showProgress() {
        if (progressHelper == null)
            progressHelper = new ProgressHelper();
        progressHelper.attach(this);
    }

    public final void hideProgress() {
        if (null != progressHelper) {
            progressHelper.detach();
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_register);

        // Touching outside the window does not finish the activity.
        setFinishOnTouchOutside(false);
        AppUtils.setupActivity(this);

        layoutTop = (LinearLayout) findViewById(R.id.registerLayoutTop);
        dialogTitle = (TextView) findViewById(R.id.registerTextViewDialogLabel);

        usernameInput = (EditText) findViewById(R.id.registerEditTextUsername);
        emailInput = (EditText) findViewById(R.id.registerEditTextEmail);
        passwordInput = (EditText) findViewById(R.id.registerEditTextPassword);
        passwordConfirmInput = (EditText) findViewById(R.id.editTextPasswordConfirm);
        menuAnchor = (LinearLayout) findViewById(R.id.menuAnchorRegister);
        firstButton = (Button) findViewById(R.id.registerButtonCancel);
        secondButton = (Button) findViewById(R.id.registerButtonSubmit);
        thirdButton = (Button) findViewById(R.id.registerButtonForgotPassword);
        fourthButton = (Button) findViewById(R.id.registerButtonLogin);
        fifthButton = (Button) findViewById(R.id.registerButtonScan);
        sixthButton = (Button) findViewById(R.id.buttonScanPassword);

        passwordStrengthLayout1 = (LinearLayout) findViewById(R.id.layoutStrength1);
        passwordStrengthLayout2 = (LinearLayout) findViewById(R.id.layoutStrength2);
        passwordStrengthLayout3 = (LinearLayout) findViewById(R.id.layoutStrength3);
        passwordStrengthLayout4 = (LinearLayout) findViewById(R.id.layoutStrength4);
        passwordStrengthLayout5 = (LinearLayout) findViewById(R.id.layoutStrength5);
        TextView button_back = (TextView) findViewById(R.id.registerTextViewNoAccount);
        passwordStrengthLayout6 = (LinearLayout) findViewById(R.id.layoutStrengthMatch);
        LinearLayout button_login = (LinearLayout) findViewById(R.id.registerLayoutLogin);

        // Set activity window dimensions and layout parameters
        this.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Uses the same sizing as the other sync dialogs, with layoutTop and menuAnchor passed as
        // the top layout and anchor.
        AppUtils.setupDialogWindow(this.getWindow(), AppConstants.exchangeSize.intValue() * 9, zeroValue, layoutTop, menuAnchor, AppConstants.footerSize.intValue() + AppConstants.exchangeSize);
        // Set OnClick listeners
        fifthButton.setOnClickListener(new RegisterClickListener(this, 4));
        firstButton.setOnClickListener(new RegisterClickListener(this, 5));
        secondButton.setOnClickListener(new RegisterClickListener(this, 6));
        thirdButton.setOnClickListener(new RegisterClickListener(this, 7));
        fourthButton.setOnClickListener(new RegisterClickListener(this, 8));

        // The password text watcher and the scan-password button both use code 9, but they are
        // different listener classes.
        passwordInput.addTextChangedListener(new AmountWatcher(this, 9));
        sixthButton.setOnClickListener(new RegisterClickListener(this, 9));
        // The keyboard action on the confirmation field goes to EditorListener with code 1.
        passwordConfirmInput.setOnEditorActionListener(new EditorListener(this, 1));

        // Underline the no-account link
        SpannableString content = new SpannableString(getResources().getText(
                R.string.text_no_account));
        content.setSpan(new UnderlineSpan(), zeroValue, content.length(), zeroValue);
        button_back.setText(content);
        button_back.setTextColor(TranslationStore.getThemeColor(this));
        // The underlined no-account text gets code 10, and the login layout below it gets code 0.
        button_back.setOnClickListener(new RegisterClickListener(this, 10));
        button_login.setOnClickListener(new RegisterClickListener(this, zeroValue));

        AppUtils.setTextSize(dialogTitle, 18);
        AppUtils.setTextSize(usernameInput, 16);
        AppUtils.setTextSize(emailInput, 16);
        AppUtils.setTextSize(passwordInput, 16);
        AppUtils.setTextSize(passwordConfirmInput, 16);
        AppUtils.setTextSize(button_back, 16);

        // The task first runs after 300 ms and then repeats every 300 ms.
        new Timer().schedule(new DelayedTask(21, this), 300, 300);
        if (dialogTitle != null) {
            dialogTitle.setTextColor(TranslationStore.getThemeColor(this));
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // While locked, the early return leaves pauseTime unchanged.
        if (AppUtils.isLocked(this))
            return;
        AppConstants.pauseTime = null;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        hideProgress();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Clears the timestamp if one is set, otherwise stores the current time, and then
        // dismisses any dialog.
        AppConstants.pauseTime = AppConstants.pauseTime != null ? null : System.currentTimeMillis();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Progress UI is detached on stop as well as on destroy.
        hideProgress();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU: {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden through the username field's window token, and the Menu
                // key still reaches the superclass below.
                imm.hideSoftInputFromWindow(usernameInput.getWindowToken(), zeroValue);
                this.openContextMenu(menuAnchor);
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
