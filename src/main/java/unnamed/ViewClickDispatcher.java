/*
 * Routes clicks from many screens through one listener: the constructor stores kind and target,
 * and onClick casts target to the type that kind needs and then runs that screen's action. The
 * actions follow a few patterns: delete a record, reload the stores and finish the activity; start
 * or stop sync work and progress dialogs; forward a click to another view; build a password
 * dialog; start an exchange-rate request; and toggle the wallet list's reorder state. Several
 * branches read or write static state in AppConstants and RegisterState, so their effects reach
 * beyond the clicked view.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Timer;

import my.wallets.lite.Activity_currency;
import my.wallets.lite.Activity_editPurse;
import my.wallets.lite.Activity_editTransfer;
import my.wallets.lite.PropertyFragment;
import my.wallets.lite.R;
import my.wallets.lite.WalletFragment;
import my.wallets.lite.sync.Activity_syncChangePass;
import my.wallets.lite.sync.Activity_syncRegister;
import my.wallets.lite.transaction.ActivityEditOperation;
import my.wallets.lite.transaction.ActivityOperation;

/**
 * Click listener that dispatches by the value of the kind field.
 * */
public final class ViewClickDispatcher implements  View.OnClickListener {

    /**
     * Chooses the branch in onClick. Each value expects a specific runtime type in target, and a
     * mismatch throws ClassCastException on click. Values outside 1 to 18 go to the default
     * branch, which expects a WalletFragment. (The AppCompat action-mode close, alert-dialog
     * button and toolbar collapse cases 0, 13 and 19, and the old add-button case 16, were
     * dropped: nothing in the app creates them.)
     */
    public final int kind;

    /**
     * The object the chosen branch works on: for some kinds a listener wrapper whose fields are
     * read, for others the view, activity or fragment itself.
     */
    public final Object target;

    public ViewClickDispatcher(int kind, Object o) {
        this.kind = kind;
        this.target = o;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {

            case  1:
                ActivityEditOperation activityEditOperation = ((ActivityEditClickListener)target).activity;

                // Only an operation that is already stored, with a positive id, is deleted. An
                // unsaved one is skipped, yet the operations are still reloaded and the screen is
                // still closed.
                if(activityEditOperation.operation != null) {
                    if (activityEditOperation.operation.id > 0) {
                        OperationStore.deleteOperation(activityEditOperation.operation.id, true, activityEditOperation);
                    }
                }

                OperationStore.reloadOperations(activityEditOperation);
                activityEditOperation.finish();
                return;

            case  2:
                ((LinearLayout)target).performClick();
                return;

            case  3:
                ActivityOperation activityOperation = (ActivityOperation) target;
                // Clears the overlay reference, hides the hint image and detaches it from its
                // parent; the image must still have a parent when this runs.
                activityOperation.tutorialOverlay = null;
                activityOperation.hintImage.setVisibility(View.GONE);
                ((ViewGroup) activityOperation.hintImage.getParent()).removeView(activityOperation.hintImage);
                return;

            case  4:

                // Flips a static flag shared across the app. The button background, the queued
                // message and the rebuilt list below all follow from the new value.
                AppConstants.alternateCurrencyMode = !AppConstants.alternateCurrencyMode;

                final Activity_currency activity = (Activity_currency)target;

                activity.doneButton.setBackgroundResource(
                        AppConstants.alternateCurrencyMode ? R.drawable.white_button_shape : R.drawable.deep_shape
                );

                // Calls remove with code 20 for this activity, then enqueues and flushes a message
                // with the same code carrying 1 when the mode is now on and 0 when off; for
                // example, turning it on queues Message3(null, 20, 1, null).
                Closeables.remove(activity, 20);

                Message3 msg = new Message3(
                        null,
                        20,
                        AppConstants.alternateCurrencyMode ? 1 : 0,
                        null
                );

                Closeables.enqueue(msg, activity);
                Closeables.flush(activity);

                // After the flush, the currency list is rebuilt from freshly loaded wallets and
                // rates.
                activity.refreshCurrencies(
                        WalletUtils.loadAllWallets(activity),
                        Preconditions.loadRates(activity)
                );
                return;

            case  5:

                Integer selectedWallets = ((EditCurrencyRequest) target).count;

                // A null or zero count does nothing. Otherwise a new Timer runs the task first
                // after 250 ms and then every 250 ms.
                if(selectedWallets != null && selectedWallets >= 1) {
                    new Timer().schedule(
                            new DelayedTask(12, new MessageHandler(8, this)),
                            250 ,
                            250
                    );
                }
                return;

            // Sets only the top padding, to the shared top inset, on the cancel button of the
            // edit-purse screen that owns the runnable.
            case  6:
                ((Activity_editPurse)((ReloadRunnable) target).owner).cancelButton.setPaddingRelative(
                        0 , AppConstants.topInset, 0, 0
                );
                return;

            case  7:
                Activity_editTransfer activityEditTransferClose = ((TransferClickListener2)target).transfer;

                // Deletes only when a record is attached. Translations and operations are reloaded
                // in either case, before the screen closes.
                if(activityEditTransferClose.translationRecord != null) {
                    TranslationStore.deleteById(activityEditTransferClose.translationRecord.id, true, activityEditTransferClose);
                }

                TranslationStore.loadAllTranslations(activityEditTransferClose);
                OperationStore.reloadOperations(activityEditTransferClose);
                activityEditTransferClose.finish();
                return;

            case  8:

                Activity_syncChangePass activity_syncChangePass22 = ((SyncClickListener) target).activity;
                // The dialog is shown and kept in the activity's progressDialog field, and the
                // sync task is stopped after that.
                activity_syncChangePass22.progressDialog = AppUtils.showProgressDialog(activity_syncChangePass22,
                        activity_syncChangePass22.getResources().getString(R.string.progress_label_checking_password),
                        null,
                        true);
                activity_syncChangePass22.stopSyncTask();
                return;

            case  9:
                ((SyncClickListener)target).activity.finish();
                return;

            case 10:
                Activity_syncChangePass activity_syncChangePass = ((SyncClickListener) target).activity;
                // Hides the keyboard from the current-password field and calls adjustLayout(false)
                // before the button chain below runs.
                InputMethodManager imm = (InputMethodManager)activity_syncChangePass.getSystemService("input_method");
                imm.hideSoftInputFromWindow(activity_syncChangePass.currentPassField.getWindowToken(), 0);
                activity_syncChangePass.adjustLayout(false);

                // These buttons are never added to a layout and only carry listeners.
                // SyncClickListener steps 1 to 4 go to four buttons, and the last button's
                // listener receives them in the order second, first, fourth, third, then itself.
                Button firstbutton = new Button(activity_syncChangePass);
                firstbutton.setOnClickListener(new SyncClickListener(activity_syncChangePass,1));

                Button secondbutton = new Button(activity_syncChangePass);
                secondbutton.setOnClickListener(new SyncClickListener(activity_syncChangePass,2));

                Button thirdbutton = new Button(activity_syncChangePass);
                thirdbutton.setOnClickListener(new SyncClickListener(activity_syncChangePass,3));

                Button fourthbutton = new Button(activity_syncChangePass);
                fourthbutton.setOnClickListener(new SyncClickListener(activity_syncChangePass,4));

                // A one-element array starting at 0, handed by reference to the sequence listener.
                int[] trigger = {0};

                Button lastbutton = new Button(activity_syncChangePass);
                lastbutton.setOnClickListener(new ButtonSequenceClickListener(
                        activity_syncChangePass,
                        trigger,
                        secondbutton,
                        firstbutton,
                        fourthbutton,
                        thirdbutton,
                        lastbutton
                ));

                // The chain starts with a programmatic click on lastbutton; the sync task is
                // started only after that click returns.
                lastbutton.performClick();
                activity_syncChangePass.startSyncTask();
                return;

            case 11:

                final Activity_syncRegister registerActivity = ((RegisterClickListener)target).register;
                // The progress dialog is shown and stored first, then hideProgress is called and
                // fifthButton is re-enabled, in that order.
                registerActivity.dialog = AppUtils.showProgressDialog(registerActivity, AppUtils.getString(registerActivity,R.string.progress_label_checking_password), null, true);
                ((RegisterClickListener)target).register.hideProgress();
                ((RegisterClickListener)target).register.fifthButton.setEnabled(true);

                return;

            case 12:
                // Starts a non-interactive RegisterState against the register activity, then hides
                // its progress and finishes it.
                RegisterState state = new RegisterState();
                state.interactive = false;
                Activity_syncRegister activity_syncRegister = (Activity_syncRegister)((SyncStepClickListener)target).owner;
                state.start(activity_syncRegister);
                activity_syncRegister.hideProgress();
                activity_syncRegister.finish();
                return;

            case 14:
                // target may be null here, so the click is forwarded only when a button is
                // present.
                Button currencySuggestion1Button = (Button)target;
                if (currencySuggestion1Button != null) {
                    currencySuggestion1Button.performClick();
                }
                return;

            case 15:
                final AmountInputHolder activityCurrency = ((AmountInputHolder)target);

                conversion:
                {
                    // A missing currency or currency id leaves the block before any lookup; the
                    // keyboard is still hidden below.
                    if( !(

                            activityCurrency.fromCurrency != null
                        &&  activityCurrency.fromCurrency.currencyId != null
                        &&  activityCurrency.toCurrency != null
                        &&  activityCurrency.toCurrency.currencyId != null

                    ) ) break conversion;

                    CurrencyInfo ci1 = CurrencyLookup.findCurrency(activityCurrency.fromCurrency.currencyId);
                    CurrencyInfo ci2 = CurrencyLookup.findCurrency(activityCurrency.toCurrency.currencyId);

                    // Both ids must resolve through CurrencyLookup, or the block is left.
                    if( !( ci1 != null && ci2 != null ) ) break conversion;

                    // Codes are compared ignoring case, with null treated as empty; usd against
                    // USD matches, and so do two null codes. A match needs no request, so both
                    // fields show 1.
                    if ( ( (activityCurrency.toCurrency.code != null)?(activityCurrency.toCurrency.code):("")).equalsIgnoreCase( ( (activityCurrency.fromCurrency.code != null)?(activityCurrency.fromCurrency.code):("")) ) ) {
                        activityCurrency.amount_input.setText("1");
                        activityCurrency.outputView.setText("1");
                        break conversion;
                    }

                    try {
                        // While the request runs, the remove button is hidden and the flag view
                        // spins endlessly. The catch below restores both if setting up the request
                        // throws.
                        activityCurrency.removeButton.setVisibility(View.INVISIBLE);
                        activityCurrency.flagView.setVisibility(View.VISIBLE);
                        Animation anim = AnimationUtils.loadAnimation(activityCurrency.activity, R.anim.rotate_indefinitely);
                        activityCurrency.flagView.startAnimation(anim);

                        // The request takes its codes from the lookup results, not from the
                        // holder, trimmed and upper-cased; for example " eur " becomes EUR.
                        String fromCode = ci1.code.trim().toUpperCase();
                        String toCode = ci2.code.trim().toUpperCase();
                        boolean refresh = activityCurrency.refresh;

                        // The task keeps only a weak reference to the activity, and its result
                        // goes to a DelayedAction of kind 15 wrapping the same holder.
                        ExchangeRateTask gcr = new ExchangeRateTask();
                        gcr.contextRef = new WeakReference<>(activityCurrency.activity);
                        gcr.fromCode = fromCode;
                        gcr.toCode = toCode;
                        gcr.callback = new DelayedAction(15, activityCurrency);
                        gcr.refresh = refresh;

                        // THREAD_POOL_EXECUTOR lets this task run in parallel with other
                        // AsyncTasks instead of on the serial default executor.
                        gcr.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        activityCurrency.flagView.clearAnimation();
                        activityCurrency.flagView.setVisibility(View.INVISIBLE);
                        activityCurrency.removeButton.setVisibility(View.VISIBLE);
                    }
                }

                // Reached on every path through the block, including the early breaks and a failed
                // request setup.
                InputMethodManager imm7 = (InputMethodManager)activityCurrency.activity.getSystemService("input_method");
                if (imm7 != null) {
                    imm7.hideSoftInputFromWindow(activityCurrency.amount_input.getWindowToken(), 0);
                }
                return;

            case 17:
                PropertyFragment fragment8 = (PropertyFragment) target;
                PropertyFragment fragment = fragment8;
                Activity act = fragment.actv();
                // The dialog is shown before its views are looked up; every view below is read
                // from the alert_dialog content.
                BaseDialog rb = new BaseDialog(act);
                rb.setContentView(R.layout.alert_dialog);
                rb.show();

                FrameLayout containerBackground = (FrameLayout) rb.findViewById(R.id.dlg_container_background);
                FrameLayout editBackground2 = (FrameLayout) rb.findViewById(R.id.dlg_edit_background);
                EditText passEdit = (EditText) rb.findViewById(R.id.custom_dlg_edit1);
                EditText passEdit2 = (EditText) rb.findViewById(R.id.custom_dlg_edit2);
                LinearLayout containerLayout = (LinearLayout) rb.findViewById(R.id.dlg_custom_container);
                TextView titleText = (TextView) rb.findViewById(R.id.dlg_title);
                Button cancelButton = (Button) rb.findViewById(R.id.dlg_cancel);
                Button okButton = (Button) rb.findViewById(R.id.dlg_ok);
                Button yesButton = (Button) rb.findViewById(R.id.dlg_yes);
                Button noButton = (Button) rb.findViewById(R.id.dlg_no);

                AppUtils.setupDialogWindow(rb.getWindow(),

                        AppConstants.dialogUnit * 7,
                        0,
                        null,
                        containerLayout,
                        0);

                containerLayout.setPaddingRelative(AppConstants.sidePadding, 0, AppConstants.sidePadding, AppConstants.bottomPadding);

                // Cancel, yes and no get listeners built here, each yes/no listener bound to one
                // of the two fields. The ok listener receives both fields, the dialog and both
                // background frames.
                cancelButton.setOnClickListener(new DismissClickListener(rb,4));
                yesButton.setOnClickListener(new EditFieldClickListener(fragment, passEdit,1));
                noButton.setOnClickListener(new EditFieldClickListener(fragment, passEdit2,2));

                // actv() is read again, and the title is set to null when the fragment has no
                // activity.
                act = fragment.actv();
                titleText.setText((act != null)?(act.getResources().getString(R.string.dlg_message_enter_oldpassword)):(null));

                okButton.setTextColor(Color.WHITE);

                okButton.setOnClickListener(new PasswordDialogOkListener(fragment, passEdit, passEdit2, rb, containerBackground, editBackground2));

                // The two fields watch each other's text in both directions, with codes 0 and 1.
                passEdit.addTextChangedListener(new LinkedFieldWatcher(passEdit, passEdit2, 0));

                passEdit.setOnFocusChangeListener(new DialogFocusListener(rb, 1));

                passEdit2.setOnFocusChangeListener(new DialogFocusListener(rb, 2));

                // The key listener and the editor-action listener on the second field are both
                // EnterKeyListeners tied to okButton.
                passEdit2.setOnKeyListener(new EnterKeyListener(okButton, 1));

                passEdit2.setOnEditorActionListener(new EnterKeyListener(okButton, 1));

                passEdit2.addTextChangedListener(new LinkedFieldWatcher(passEdit2, passEdit, 1));

                AppUtils.setTextSize(titleText, (Integer) 18);
                AppUtils.setTextSize(passEdit, (Integer) 18);
                AppUtils.setTextSize(passEdit2, (Integer) 18);
                AppUtils.setTextSize(okButton, (Integer) 18);

                // The theme color is applied only while the fragment still has an activity.
                Activity activity12 = fragment.actv();
                if (activity12 != null) {
                    titleText.setTextColor(TranslationStore.getThemeColor(activity12));
                }
                return;

            case 18:
                SyncStepClickListener listener = (SyncStepClickListener)target;
                // Mode 0 is Context.MODE_PRIVATE.
                SharedPreferences settings = ((Context)listener.source).getSharedPreferences("MY_WALLET_SETTINGS", 0);

                SharedPreferences.Editor setsEdit = settings.edit();
                // The remove and the put share one editor, so after apply the key holds the
                // current time in milliseconds; apply writes to disk asynchronously.
                setsEdit.remove("SETT_SYNCH_LAST_SUCCESSFUL");
                setsEdit.putLong("SETT_SYNCH_LAST_SUCCESSFUL", new Date().getTime());

                setsEdit.apply();

                // Clears the static flag that marks sync as running, then clicks the hint view if
                // one exists.
                RegisterState.syncRunning = false;
                View hintView1 = ((RegisterState)listener.owner).hintView;
                if (hintView1 != null) {
                    hintView1.performClick();
                }
                return;

            default:
                WalletFragment mainFragment = (WalletFragment)target;
                // Flipping autoOpen switches the wallet list between its two states. Turning it
                // off also clears the drag item, index and height and removes any placeholder view
                // from the root layout.
                mainFragment.autoOpen = !mainFragment.autoOpen;
                if (!mainFragment.autoOpen) {
                    mainFragment.dragItem = null;
                    mainFragment.dragIndex = null;
                    mainFragment.dragItemHeight = null;
                    if (mainFragment.placeholderView != null) {
                        mainFragment.placeholderView.clearAnimation();
                        mainFragment.rootLayout.removeView(mainFragment.placeholderView);
                        mainFragment.placeholderView = null;
                    }
                }

                // Each PurseRowView child is animated to the new state and, when turning off,
                // unhighlighted; children of other types are skipped.
                for (int i = 0; i < mainFragment.listLayout.getChildCount(); i++) {
                    if(mainFragment.listLayout.getChildAt(i) != null) {
                        if(mainFragment.listLayout.getChildAt(i) instanceof PurseRowView) {

                            final PurseRowView row = (PurseRowView) mainFragment.listLayout.getChildAt(i);
                            row.animateCollapse(mainFragment.autoOpen);
                            if (!mainFragment.autoOpen) {
                                row.setHighlighted(false);
                            }
                        }
                    }
                }
        }
    }
}
