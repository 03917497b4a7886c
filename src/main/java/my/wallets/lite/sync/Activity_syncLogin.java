/*
 * Shows the sync sign-in form in a dialog-shaped window. onCreate binds the views, sizes the
 * window and gives each control a SyncLoginClickListener built with this activity and an integer
 * code. The fields are public, so the listeners and the repeating DelayedTask, which also receive
 * the activity, can reach the inputs, buttons and progress helper. A checked state stored in
 * stateLayout's tag decides whether the submit button is enabled. The lifecycle callbacks dismiss
 * any open dialog, detach progress UI and update the shared AppConstants.pauseTime.
 */
package my.wallets.lite.sync;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;

import my.wallets.lite.ActivityBase;
import my.wallets.lite.R;

import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.BaseDialog;
import unnamed.EditorActionListener;
import unnamed.ProgressHelper;
import unnamed.DelayedTask;
import unnamed.StringUtils;
import unnamed.SyncLoginClickListener;
import unnamed.ThemedProgressDialog;
import unnamed.TranslationStore;

public class Activity_syncLogin extends ActivityBase {
    /**
     * Used wherever a literal 0 is needed: the unchecked tag, span start and flags, and the
     * keyboard-hide flags.
     */
    public static final int zeroValue = 0;
    public LinearLayout menuAnchor;

    public EditText usernameInput;
    public EditText passwordInput;
    public AppUtils layoutHelper;

    public BaseDialog dialog;

    public Button submitButton;

    public LinearLayout stateLayout;
    public ProgressHelper progressHelper;

    /**
     * Reads back what state() wrote: true only when the layout exists and its tag equals the
     * Integer 1, so a missing tag or a tag of 0 both count as unchecked.
     */
    public final boolean selectedState() {
        return stateLayout != null && stateLayout.getTag() != null && stateLayout.getTag().equals(1);
    }

    /**
     * Stores the state as tag 1 or 0 for selectedState() and swaps the box background. The submit
     * button is enabled and green only while checked, otherwise disabled and gray. stateLayout and
     * submitButton must already be bound by onCreate.
     */
    public final void state(boolean checked) {
        stateLayout.setTag(checked ? 1 : zeroValue);
        stateLayout.setBackgroundResource(checked ? R.drawable.bg_state_checked : R.drawable.bg_state);
        submitButton.setEnabled(checked);
        submitButton.setBackgroundResource(checked ? R.drawable.bg_button_green : R.drawable.bg_button_gray);
    }

    /**
     * The helper is created on first use and reused after that. Once it is attached, its dialog,
     * when present, is made non-cancelable so Back cannot close it.
     */
    public final void showProgress() {
        if (progressHelper == null) {
            progressHelper = new ProgressHelper();
        }
        progressHelper.attach(this);
        ThemedProgressDialog progressDialog = (ThemedProgressDialog) progressHelper.dialog;
        if (null != progressDialog) {
            progressDialog.setCancelable(false);
        }
    }

    /**
     * Does nothing until showProgress has created the helper.
     */
    public final void hideProgress() {
        if (null != progressHelper) {
            progressHelper.detach();
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_login);
        // Touching outside the dialog-style window does not finish the activity.
        setFinishOnTouchOutside(false);
        AppUtils.setupActivity(this);

        LinearLayout topLayout = (LinearLayout) findViewById(R.id.layoutTop);
        // Text View objects
        TextView dialogTitle = (TextView) findViewById(R.id.textViewDialogLabel);
        TextView dialogSubtitle = (TextView) findViewById(R.id.textViewDialogSubtitle);

        usernameInput = (EditText) findViewById(R.id.editTextUsername);
        passwordInput = (EditText) findViewById(R.id.editTextPassword);
        menuAnchor = (LinearLayout) findViewById(R.id.menuAnchorLoginSync);
        //Button objects
        Button button_back = (Button) findViewById(R.id.buttonCancel);
        Button button_forgot = (Button) findViewById(R.id.buttonForgotPassword);
        submitButton = (Button) findViewById(R.id.buttonSubmit);
        Button buttonScan = (Button) findViewById(R.id.buttonScan);
        TextView noAccountLink = (TextView) findViewById(R.id.textViewNoAccount);
        stateLayout = (LinearLayout) findViewById(R.id.layoutState);
        LinearLayout buttonRegister = (LinearLayout) findViewById(R.id.buttonRegister);
        // Set activity window dimensions and layout parameters
        this.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The width argument is nine exchange sizes, and the last argument is footerSize plus one
        // exchangeSize; topLayout and menuAnchor are passed along with them.
        AppUtils.setupDialogWindow(this.getWindow(), AppConstants.exchangeSize.intValue() * 9, zeroValue, topLayout, menuAnchor, AppConstants.footerSize.intValue() + AppConstants.exchangeSize);

        // Set OnClick listeners
        submitButton.setOnClickListener(new SyncLoginClickListener(this, zeroValue));
        button_back.setOnClickListener(new SyncLoginClickListener(this, 3));
        button_forgot.setOnClickListener(new SyncLoginClickListener(this, 4));
        buttonScan.setOnClickListener(new SyncLoginClickListener(this, 5));
        // The editor action on the password field goes to EditorActionListener with its own code,
        // separate from the click listener codes.
        passwordInput.setOnEditorActionListener(new EditorActionListener(this, 4));

        // Set input text hint
        usernameInput.setHint(StringUtils.newBuilder(StringUtils.concat(getString(R.string.text_label_username), " / ")).append(getString(R.string.text_label_email)).toString());

        // Underline the no-account link
        SpannableString content = new SpannableString(getResources().getText(R.string.text_no_account));
        // The underline spans the whole text, from index 0 to its length.
        content.setSpan(new UnderlineSpan(), zeroValue, content.length(), zeroValue);
        noAccountLink.setText(content);
        noAccountLink.setTextColor(TranslationStore.getThemeColor(this));
        noAccountLink.setOnClickListener(new SyncLoginClickListener(this, 6));

        buttonRegister.setOnClickListener(new SyncLoginClickListener(this, 7));

        // Apply UI fonts
        AppUtils.setTextSize(dialogTitle, 16);
        AppUtils.setTextSize(dialogSubtitle, 14);
        AppUtils.setTextSize(usernameInput, 16);
        AppUtils.setTextSize(passwordInput, 16);
        AppUtils.setTextSize(noAccountLink, 16);

        // The task first runs 300 ms after creation and then every 300 ms. The Timer is not kept
        // in a field.
        new Timer().schedule(new DelayedTask(19, this), 300, 300);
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

        // While AppUtils.isLocked reports a lock, this returns early and pauseTime keeps its
        // value.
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
        if (dialog != null) {
            dialog.dismiss();
        }
        // Toggles the shared timestamp: a value already recorded is cleared to null, otherwise the
        // current time in milliseconds is stored.
        AppConstants.pauseTime = AppConstants.pauseTime != null ? null : System.currentTimeMillis();
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU: {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard through the username field's window token, then opens
                // the context menu registered on menuAnchor.
                imm.hideSoftInputFromWindow(usernameInput.getWindowToken(), zeroValue);
                this.openContextMenu(menuAnchor);
                break;
            }
        }
        // Every key, Menu included, still reaches the superclass, and its result is returned.
        return super.onKeyDown(keyCode, event);
    }
}
