/*
 * Runs the screen for entering a transfer between two purses: a source amount, a commission
 * percentage, a target amount, a source wallet and a target wallet, a date and time, and a name.
 * onCreate restores saved state or reads intent extras, finds the views, builds three
 * CalculatorController panels and attaches the listeners. onResume rebuilds the purse icon rows
 * and calls loadFromWallets and loadToWallets, which fill the wallet spinners and each end in
 * updateRate. updateRate picks the exchange rate for the two wallets' currencies and calls
 * recalculateAmounts, which keeps the target amount and the commission consistent with the source
 * amount. Each amount is held in three places at once (a display TextView, an EditText and a
 * calculator's text), and the set*Text methods write all three; setCalculatorVisible decides which
 * of the two widgets is shown.
 */
package my.wallets.lite;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import my.wallets.lite.view.KeyboardViewW;
import my.wallets.lite.view.SpinnerMD;

import unnamed.AddTransferClickListener;
import unnamed.AddTransferTextWatcher;
import unnamed.AppUtils;
import unnamed.TransferClickListener2;
import unnamed.CalculatorController;
import unnamed.ActivityUtils;
import unnamed.StringUtils;
import unnamed.RegisterState;
import unnamed.MultiFacade;
import unnamed.AppConstants;
import unnamed.Purse;
import unnamed.CurrencyInfo;
import unnamed.CurrencyLookup;
import unnamed.CurrencyWallet;
import unnamed.DateSetDispatcher;
import unnamed.EditorActionListener;
import unnamed.ExchangeRate;
import unnamed.Preconditions;
import unnamed.IconBinder;
import unnamed.Currency;
import unnamed.IconTarget;
import unnamed.ImeActionListener;
import unnamed.GroupButton;
import unnamed.BaseDialog;
import unnamed.MessageHandler;
import unnamed.DelayedTask;
import unnamed.ReloadRunnable;
import unnamed.RepeatLongClickListener;
import unnamed.RepeatTouchListener;
import unnamed.ScrollToFieldListener;
import unnamed.SortComparator;
import unnamed.SpinnerSelectionListener;
import unnamed.SpinnerTouchListener;
import unnamed.TranslationStore;
import unnamed.TimeSetListener;
import unnamed.TransactionUtils;
import unnamed.TransferClickListener3;
import unnamed.TransferClickListener4;
import unnamed.ViewClickDispatcher;
import unnamed.RecordComparator;
import unnamed.WalletUtils;

public class Activity_addTransfer extends Activity {
    /**
     * Assigned 0 in the static initializer below.
     */
    public static final int DEFAULT_FLAG;
    public RelativeLayout mainLayout;
    public LinearLayout topLayout;
    public LinearLayout bottomLayout;
    public EditText nameEdit;
    public TextView costFromText;
    public TextView costToText;
    public TextView commissionText;
    public EditText costFromEdit;
    public EditText costToEdit;
    public EditText commissionEdit;
    public Button costFromCalcButton;
    public Button commissionCalcButton;
    public Button costToCalcButton;
    public TextView rateText;
    public LinearLayout rateLayout;
    /**
     * Each calculator shadows one amount field; its text is kept equal to the display TextView and
     * the EditText by setCostFromText, setCommissionText and setCostToText.
     */
    public CalculatorController costFromCalculator;
    public CalculatorController commissionCalculator;
    public CalculatorController costToCalculator;
    /**
     * Dismissed, when set, in onPause, onStop, onDestroy and onSaveInstanceState.
     */
    public BaseDialog messageDialog;
    public IconBinder iconBinder;
    /**
     * Wallet lists backing the source and target spinners, in spinner order, so spinner position i
     * is element i. loadFromWallets and loadToWallets replace them, and either list may end up
     * holding a placeholder wallet whose id is -1.
     */
    public ArrayList fromWallets;
    public ArrayList toWallets;
    /**
     * Spinner positions of the selected wallets, not wallet ids; null while the matching wallet
     * row is hidden. Saved as currency_wallet_id1 and currency_wallet_id2 and fed back to the
     * loaders as savedIndex.
     */
    public Integer fromWalletIndex;
    public Integer toWalletIndex;
    /**
     * Set from the bundle, the intent extras or onActivityResult; the validators can replace a
     * purse with the full record from ActivityUtils.findPurseById when it lacks details.
     */
    public Purse fromPurse;
    public Purse toPurse;
    /**
     * Date and time of the transfer, stepped by changeDate, shown by updateDateButtons and read by
     * the pickers; onCreate defaults it to the current time.
     */
    public Calendar date;
    /**
     * Target units per source unit; updateRate resets it to 1.0 and overwrites it only when the
     * two wallets' currency codes differ.
     */
    public Double rate;
    /**
     * Non-null exactly while the periodic task from startRefreshTimer is scheduled.
     */
    public Timer refreshTimer;
    /**
     * Both flags are set to true whenever startRefreshTimer creates a new timer.
     */
    public boolean highlightOn;
    public boolean highlightPending;
    public Timer repeatTimer;
    /**
     * Last non-empty amount texts other than "0", kept by recalculateAmounts, saved as cash1 and
     * cash2, and written back into the fields by onResume.
     */
    public String savedCostFrom;
    public String savedCostTo;
    public Button dateButton;
    public Button timeButton;
    public Button cancelButton;
    public IconTarget fromPurseView;
    public IconTarget toPurseView;
    public SpinnerMD toWalletSpinner;
    public LinearLayout toPurseIcons;
    public FrameLayout toSpinnerFrame;
    public LinearLayout toWalletLayout;
    public SpinnerMD fromWalletSpinner;
    public LinearLayout fromPurseIcons;
    public LinearLayout fromWalletLayout;
    public FrameLayout fromSpinnerFrame;
    /**
     * Reentry guard for recalculateAmounts; true only while that method is writing amount fields.
     */
    public boolean recalculating = false;
    /**
     * Computed at construction, so AppConstants.unitSize must already be set before this activity is
     * created.
     */
    public final int panelSize = AppConstants.unitSize.intValue() * 5;
    /**
     * Listeners handed to the date and time pickers built in onCreateDialog.
     */
    public final DateSetDispatcher dateSetListener = new DateSetDispatcher(this, 2);
    public final TimeSetListener timeSetListener = new TimeSetListener(this, 2);

    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * Flips between the plain EditText inputs and the calculator displays, taking costFromEdit's
     * visibility as the current mode: if it is VISIBLE (0), calculator mode is switched on,
     * otherwise off. The choice is stored as SETT_CALCULATOR_SHOW in the private
     * MY_WALLET_SETTINGS preferences, which onCreate reads back. When both edit and display are
     * given, the named calculator is opened with the soft keyboard hidden, or, when leaving
     * calculator mode, closed and the soft keyboard shown on edit.
     */
    public static void toggleCalculator(Activity_addTransfer activity, CalculatorController calculator, EditText edit, TextView display) {
        int visibility = activity.costFromEdit.getVisibility();
        boolean show;
        if (visibility == 0) {
            show = true;
        } else {
            show = false;
        }
        // setCalculatorVisible also closes every calculator and the soft keyboard, so the show()
        // below starts from a state where nothing else is open.
        activity.setCalculatorVisible(show);
        SharedPreferences.Editor editor = activity.getSharedPreferences("MY_WALLET_SETTINGS", 0).edit();
        editor.putBoolean("SETT_CALCULATOR_SHOW", show);
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
        if (edit != null && display != null) {
            if (show) {
                activity.hideKeyboard();
                calculator.show();
                return;
            }
            calculator.hide();
            // A lone "0" is blanked so the user types into an empty field rather than after a
            // zero.
            if (edit.getText() != null && edit.getText().toString().equals("0")) {
                edit.setText(null);
            }
            // The field gets focus before the soft keyboard is requested for it with flag 1,
            // InputMethodManager.SHOW_IMPLICIT.
            edit.requestFocus();
            ((InputMethodManager) activity.getSystemService("input_method")).showSoftInput(edit, 1);
            // Puts the cursor at the end of the text; a null text puts it at 0.
            edit.setSelection(edit.getText() != null ? edit.getText().length() : 0);
        }
    }

    /**
     * Wires one plus or minus date button: a click steps the chosen field once by step, and a long
     * click goes to RepeatLongClickListener with the same field and step. field follows
     * changeDate's numbering: 0 to 2 are the date parts in display order, 3 is hours and 4 is
     * minutes.
     */
    public final void bindDateButton(Button button, int field, int step) {
        button.setOnClickListener(new TransferClickListener3(this, field, step));
        button.setOnLongClickListener(new RepeatLongClickListener(this, field, step));
    }

    /**
     * Adds amount to one part of date and then refreshes the two buttons. For fields 0 to 2 the
     * Calendar field depends on AppConstants.dateOrder, so each button acts on whatever part the
     * date format shows in that position. Field 3 adds Calendar.HOUR (10) and field 4 adds
     * Calendar.MINUTE (12). Calendar.add carries into higher fields, so one minute added to 23:59
     * moves to 00:00 of the next day. Any open keyboard or calculator is closed first.
     */
    public final void changeDate(Integer field, Integer amount) {
        Integer first = 0;
        Integer third = 2;
        Integer second = 1;
        hideAllKeyboards();
        Integer dateOrder = AppConstants.dateOrder;
        // A null dateOrder is stored back as 0, which selects the day, month, year mapping below.
        AppConstants.dateOrder = dateOrder != null ? dateOrder.intValue() : 0;
        if (field.intValue() < 3) {
            // the three date fields follow the configured date order
            if (AppConstants.dateOrder.intValue() < 3) {
                // Orders 0 to 2: field 0 is the day (Calendar.DATE, 5), field 1 the month
                // (Calendar.MONTH, 2) and field 2 the year (Calendar.YEAR, 1).
                if (field.equals(first)) {
                    date.add(5, amount);
                }
                if (field.equals(second)) {
                    date.add(2, amount);
                }
                if (field.equals(third)) {
                    date.add(1, amount);
                }
            } else if (AppConstants.dateOrder.intValue() < 6) {
                // Orders 3 to 5: year, month, day. For example, order 4 with field 0 and amount -1
                // moves the date back by one year.
                if (field.equals(first)) {
                    date.add(1, amount);
                }
                if (field.equals(second)) {
                    date.add(2, amount);
                }
                if (field.equals(third)) {
                    date.add(5, amount);
                }
            } else {
                // Orders 6 and above: month, day, year.
                if (field.equals(first)) {
                    date.add(2, amount);
                }
                if (field.equals(second)) {
                    date.add(5, amount);
                }
                if (field.equals(third)) {
                    date.add(1, amount);
                }
            }
        } else {
            // Fields above 2 ignore the date order; a field above 4 changes nothing, but the
            // buttons are still refreshed.
            if (field.equals(3)) {
                date.add(10, amount);
            }
            if (field.equals(4)) {
                date.add(12, amount);
            }
        }
        updateDateButtons();
    }

    /**
     * Closes the soft keyboard for the whole window. nameEdit only supplies the window token, so
     * this works whichever field has focus.
     */
    public final void hideKeyboard() {
        ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }

    /**
     * Closes the soft keyboard and all three calculator panels; used by changeDate, by onKeyDown
     * for the menu key and by setCalculatorVisible.
     */
    public final void hideAllKeyboards() {
        hideKeyboard();
        costFromCalculator.hide();
        costToCalculator.hide();
        commissionCalculator.hide();
    }

    /**
     * Rebuilds the source wallet list and spinner for fromPurse. The candidates are the wallets
     * MultiFacade.filterByPriority returns for the purse id, plus a placeholder wallet when the
     * MultiFacade missing-id check on the operations passes; they are then sorted with
     * RecordComparator(8). The selected position comes from savedIndex, else from a search for
     * walletId, and is then moved to the same wallet, or the first wallet with the same currency,
     * in the new list. With no real wallets the row is hidden and fromWalletIndex becomes null.
     * Either way the method ends with updateRate.
     */
    public final void loadFromWallets(Integer walletId, Integer savedIndex, ArrayList wallets, ArrayList rates) {
        int nameIndex = 0;
        Integer zero = 0;
        Purse purse = fromPurse;
        int purseId;
        ArrayList purseWallets;
        // A null purse or a non-positive id gives an empty list. That list always ends in the
        // hidden-row branch, because a placeholder added to it is subtracted again by extraCount.
        if (purse != null && (purseId = purse.id) > 0) {
            purseWallets = MultiFacade.filterByPriority(purseId, wallets);
        } else {
            purseWallets = new ArrayList<>();
        }
        CurrencyWallet selected = null;
        int extraCount;
        if (purseWallets != null) {
            Purse currentPurse = fromPurse;
            int currentPurseId;
            ArrayList purseTransactions;
            // With a real purse, only its operations from TransactionUtils.filterByType are
            // checked against the wallets; otherwise the whole AppConstants.operations list is
            // checked.
            if (currentPurse != null && (currentPurseId = currentPurse.id) > 0) {
                purseTransactions = TransactionUtils.filterByType(currentPurseId, AppConstants.operations);
            } else {
                purseTransactions = null;
            }
            if (purseTransactions != null ? MultiFacade.anyIdMissing(purseTransactions, wallets) : MultiFacade.hasMissingId(AppConstants.operations, wallets)) {
                // placeholder entry without a wallet
                CurrencyWallet emptyWallet = new CurrencyWallet();
                emptyWallet.id = -1;
                emptyWallet.title = "";
                Purse sourcePurse = fromPurse;
                if (sourcePurse != null) {
                    int sourcePurseId = sourcePurse.id;
                    if (sourcePurseId > 0) {
                        SparseIntArray purseCurrencies = AppConstants.purseCurrencies;
                        if (purseCurrencies.indexOfKey(sourcePurseId) >= 0) {
                            emptyWallet.currencyId = purseCurrencies.get(fromPurse.id);
                        }
                    }
                }
                purseWallets.add(emptyWallet);
                // extraCount records the placeholder so that the emptiness test below counts real
                // wallets only: a list holding just the placeholder gives 1 - 1 = 0 and hides the
                // row.
                extraCount = 1;
            } else {
                extraCount = 0;
            }
        } else {
            extraCount = 0;
        }
        if (purseWallets != null) {
            Collections.sort(purseWallets, new RecordComparator(8));
        }
        // On the first load with a saved index, fromWallets is still null. Seeding it with the new
        // list lets the reuse check below read the saved position.
        if (savedIndex != null && fromWallets == null) {
            fromWallets = purseWallets;
        }
        // A saved index is taken only if it lies inside the new list; otherwise a given walletId
        // is searched for.
        if (savedIndex != null && savedIndex.intValue() >= 0 && purseWallets != null && purseWallets.size() > savedIndex.intValue()) {
            fromWalletIndex = savedIndex;
        } else if (walletId != null && purseWallets != null) {
            fromWalletIndex = zero;
            fromWallets = purseWallets;
            int size = purseWallets.size();
            int position = 0;
            while (position < size) {
                Object item = purseWallets.get(position);
                position++;
                CurrencyWallet wallet = (CurrencyWallet) item;
                if (wallet != null) {
                    Integer id = wallet.id;
                    if (id != null && id.equals(walletId)) {
                        break;
                    }
                }
                fromWalletIndex = StringUtils.add(1, fromWalletIndex);
            }
        }
        // At least one real wallet: choose the wallet to select, then fill and show the spinner.
        if (purseWallets != null && purseWallets.size() - extraCount != 0) {
            List currentWallets = fromWallets;
            if (currentWallets != null && currentWallets.size() > 0) {
                Integer currentIndex = fromWalletIndex;
                // Only an in-range index above 0 reuses the previous choice; index 0 or a null
                // index falls back to the first wallet of the new sorted list.
                if (currentIndex != null && currentIndex.intValue() < fromWallets.size() && fromWalletIndex.intValue() > 0) {
                    selected = (CurrencyWallet) fromWallets.get(fromWalletIndex);
                }
            }
            if (selected == null) {
                selected = (CurrencyWallet) purseWallets.get(0);
            }
            // Example: for the new list [A id 3 currency 1, B id 5 currency 2, C id 7 currency 2]
            // and a selected wallet with id 9 and currency 2, no id matches and B is the first
            // wallet with the same currency, so fromWalletIndex ends at 1. Had the selected wallet
            // been C, the loop would stop at index 2.
            fromWalletIndex = zero;
            int size = purseWallets.size();
            int sameCurrencyFound = 0;
            int position = 0;
            Integer sameCurrencyIndex = zero;
            // find the previously selected wallet, else the first one with the same currency
            while (true) {
                if (position < size) {
                    Object item = purseWallets.get(position);
                    position++;
                    CurrencyWallet wallet = (CurrencyWallet) item;
                    if (wallet != null) {
                        Integer id = wallet.id;
                        if (id != null) {
                            if (id.equals(selected.id)) {
                                break;
                            }
                            if (sameCurrencyFound == 0) {
                                Integer currencyId = wallet.currencyId;
                                if (currencyId != null && currencyId.equals(selected.currencyId)) {
                                    sameCurrencyIndex = fromWalletIndex;
                                    sameCurrencyFound = 1;
                                }
                            }
                        }
                    }
                    fromWalletIndex = StringUtils.add(1, fromWalletIndex);
                    continue;
                }
                // Reached only when no id matched: use the first same-currency position if there
                // was one, else 0.
                fromWalletIndex = zero;
                if (sameCurrencyFound != 0) {
                    fromWalletIndex = sameCurrencyIndex;
                }
                break;
            }
            fromWallets = purseWallets;
            // Keeps the index inside the list before it is handed to setSelection.
            if (purseWallets.size() <= fromWalletIndex.intValue()) {
                fromWalletIndex = zero;
            }
            // While the row is shown, the spinner frame gets end padding of unitSize minus
            // spinnerPadding; the hidden branch removes it.
            fromSpinnerFrame.setPaddingRelative(0, 0, AppConstants.unitSize.intValue() - AppConstants.spinnerPadding.intValue(), 0);
            fromWalletLayout.setVisibility(0);
            // Spinner labels are the wallet titles in list order, with null titles shown as empty
            // strings, which keeps spinner positions equal to list positions.
            ArrayList<String> names = new ArrayList<>();
            ArrayList walletList = fromWallets;
            int walletCount = walletList.size();
            while (nameIndex < walletCount) {
                Object item = walletList.get(nameIndex);
                nameIndex++;
                String name = ((CurrencyWallet) item).title;
                if (name == null) {
                    name = "";
                }
                names.add(name);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, 2131427409, names);
            adapter.setDropDownViewResource(2131427407);
            adapter.notifyDataSetChanged();
            adapter.setDropDownViewResource(2131427411);
            fromWalletSpinner.setAdapter(adapter);
            // The selection listener gets 0 here and 1 on the target spinner.
            fromWalletSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 0));
            fromWalletSpinner.setSelection(fromWalletIndex.intValue());
            // Marks the spinner with the error background if the chosen wallet fails
            // RegisterState.isWalletValid, then makes sure the refresh timer runs. Beyond
            // resetting the backgrounds, both calls do nothing unless AppUtils.isSyncEnabled
            // returns true.
            validateSelectedWallets();
            startRefreshTimer();
        } else {
            // No real wallet: clear the selection and the list, and hide the row (GONE, 8).
            fromWalletIndex = null;
            List currentWallets = fromWallets;
            if (currentWallets != null) {
                currentWallets.clear();
            }
            fromSpinnerFrame.setPaddingRelative(0, 0, 0, 0);
            fromWalletLayout.setVisibility(8);
        }
        // Runs on both branches, so the rate row and the target amount are refreshed for the new
        // pair even when one side has no wallet.
        updateRate(rates);
    }

    /**
     * Same steps as loadFromWallets, applied to toPurse and the target spinner, with
     * RecordComparator(9) and selection listener 1. There is no wallet id to search for: without a
     * usable savedIndex, toWalletIndex keeps its current value and goes into the reuse check
     * below.
     */
    public final void loadToWallets(Integer savedIndex, ArrayList wallets, ArrayList rates) {
        int nameIndex = 0;
        Integer zero = 0;
        Purse purse = toPurse;
        int purseId;
        ArrayList purseWallets;
        if (purse != null && (purseId = purse.id) > 0) {
            purseWallets = MultiFacade.filterByPriority(purseId, wallets);
        } else {
            purseWallets = new ArrayList<>();
        }
        CurrencyWallet selected = null;
        int extraCount;
        if (purseWallets != null) {
            Purse currentPurse = toPurse;
            int currentPurseId;
            ArrayList purseTransactions;
            if (currentPurse != null && (currentPurseId = currentPurse.id) > 0) {
                purseTransactions = TransactionUtils.filterByType(currentPurseId, AppConstants.operations);
            } else {
                purseTransactions = null;
            }
            if (purseTransactions != null ? MultiFacade.anyIdMissing(purseTransactions, wallets) : MultiFacade.hasMissingId(AppConstants.operations, wallets)) {
                // placeholder entry without a wallet
                CurrencyWallet emptyWallet = new CurrencyWallet();
                emptyWallet.id = -1;
                emptyWallet.title = "";
                Purse targetPurse = toPurse;
                if (targetPurse != null) {
                    int targetPurseId = targetPurse.id;
                    if (targetPurseId > 0) {
                        SparseIntArray purseCurrencies = AppConstants.purseCurrencies;
                        if (purseCurrencies.indexOfKey(targetPurseId) >= 0) {
                            emptyWallet.currencyId = purseCurrencies.get(toPurse.id);
                        }
                    }
                }
                purseWallets.add(emptyWallet);
                extraCount = 1;
            } else {
                extraCount = 0;
            }
        } else {
            extraCount = 0;
        }
        if (purseWallets != null) {
            Collections.sort(purseWallets, new RecordComparator(9));
        }
        if (savedIndex != null && toWallets == null) {
            toWallets = purseWallets;
        }
        // An out-of-range or null savedIndex leaves toWalletIndex as it was.
        if (savedIndex != null && savedIndex.intValue() >= 0 && purseWallets != null && purseWallets.size() > savedIndex.intValue()) {
            toWalletIndex = savedIndex;
        }
        if (purseWallets != null && purseWallets.size() - extraCount != 0) {
            List currentWallets = toWallets;
            if (currentWallets != null && currentWallets.size() > 0) {
                Integer currentIndex = toWalletIndex;
                if (currentIndex != null && currentIndex.intValue() < toWallets.size() && toWalletIndex.intValue() > 0) {
                    selected = (CurrencyWallet) toWallets.get(toWalletIndex);
                }
            }
            if (selected == null) {
                selected = (CurrencyWallet) purseWallets.get(0);
            }
            // Same search as on the source side: the previously selected wallet's position, else
            // the first wallet with its currency, else 0.
            toWalletIndex = zero;
            int size = purseWallets.size();
            int sameCurrencyFound = 0;
            int position = 0;
            Integer sameCurrencyIndex = zero;
            // find the previously selected wallet, else the first one with the same currency
            while (true) {
                if (position < size) {
                    Object item = purseWallets.get(position);
                    position++;
                    CurrencyWallet wallet = (CurrencyWallet) item;
                    if (wallet != null) {
                        Integer id = wallet.id;
                        if (id != null) {
                            if (id.equals(selected.id)) {
                                break;
                            }
                            if (sameCurrencyFound == 0) {
                                Integer currencyId = wallet.currencyId;
                                if (currencyId != null && currencyId.equals(selected.currencyId)) {
                                    sameCurrencyIndex = toWalletIndex;
                                    sameCurrencyFound = 1;
                                }
                            }
                        }
                    }
                    toWalletIndex = StringUtils.add(1, toWalletIndex);
                    continue;
                }
                toWalletIndex = zero;
                if (sameCurrencyFound != 0) {
                    toWalletIndex = sameCurrencyIndex;
                }
                break;
            }
            // From here, the list, the index guard, the spinner labels and the hidden-row branch
            // mirror loadFromWallets.
            toWallets = purseWallets;
            if (purseWallets.size() <= toWalletIndex.intValue()) {
                toWalletIndex = zero;
            }
            toSpinnerFrame.setPaddingRelative(0, 0, AppConstants.unitSize.intValue() - AppConstants.spinnerPadding.intValue(), 0);
            toWalletLayout.setVisibility(0);
            ArrayList<String> names = new ArrayList<>();
            ArrayList walletList = toWallets;
            int walletCount = walletList.size();
            while (nameIndex < walletCount) {
                Object item = walletList.get(nameIndex);
                nameIndex++;
                String name = ((CurrencyWallet) item).title;
                if (name == null) {
                    name = "";
                }
                names.add(name);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, 2131427409, names);
            adapter.setDropDownViewResource(2131427407);
            adapter.notifyDataSetChanged();
            adapter.setDropDownViewResource(2131427411);
            toWalletSpinner.setAdapter(adapter);
            toWalletSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 1));
            toWalletSpinner.setSelection(toWalletIndex.intValue());
            validateSelectedWallets();
            startRefreshTimer();
        } else {
            toWalletIndex = null;
            List currentWallets = toWallets;
            if (currentWallets != null) {
                currentWallets.clear();
            }
            toSpinnerFrame.setPaddingRelative(0, 0, 0, 0);
            toWalletLayout.setVisibility(8);
        }
        // Refreshes the rate and the amounts for the new target.
        updateRate(rates);
    }

    /**
     * Reads the selected wallets (null when an index is missing or out of range), resets rate to
     * 1.0 and hides the rate row. Only when both wallets exist, both currencies resolve through
     * CurrencyLookup and their codes differ does it look the rate up in rates and show the row. A
     * same-currency pair keeps 1.0 with the row hidden. A differing pair with no rate found shows
     * a rate of 1. It ends with recalculateAmounts(3), so the target amount follows the new rate.
     */
    public final void updateRate(ArrayList rates) {
        Integer fromIndex = fromWalletIndex;
        CurrencyWallet toWallet = null;
        CurrencyWallet fromWallet;
        if (fromIndex != null && fromIndex.intValue() >= 0 && fromWallets != null && fromWalletIndex.intValue() < fromWallets.size()) {
            fromWallet = (CurrencyWallet) fromWallets.get(fromWalletIndex);
        } else {
            fromWallet = null;
        }
        Integer toIndex = toWalletIndex;
        if (toIndex != null && toIndex.intValue() >= 0 && toWallets != null && toWalletIndex.intValue() < toWallets.size()) {
            toWallet = (CurrencyWallet) toWallets.get(toWalletIndex);
        }
        String toName = "";
        String fromName;
        if (fromWallet == null || (fromName = fromWallet.title) == null) {
            fromName = "";
        }
        if (toWallet != null) {
            String name = toWallet.title;
            if (name != null) {
                toName = name;
            }
        }
        double rateValue = 1.0;
        rate = 1.0;
        rateLayout.setVisibility(8);
        if (toWallet != null && fromWallet != null) {
            CurrencyInfo fromCurrency = CurrencyLookup.findCurrency(fromWallet.currencyId);
            CurrencyInfo toCurrency = CurrencyLookup.findCurrency(toWallet.currencyId);
            if (fromCurrency != null) {
                String fromCode = fromCurrency.code;
                if (toCurrency != null) {
                    String toCode = toCurrency.code;
                    // Codes that match ignoring case, such as usd and USD, count as the same
                    // currency and leave the row hidden.
                    if (!fromCode.equalsIgnoreCase(toCode)) {
                        // Preconditions.findRate is given the source code, the target code and the
                        // rates list loaded by Preconditions.loadRates; a null result or a null
                        // rate keeps 1.0.
                        ExchangeRate exchangeRate = Preconditions.findRate(fromCode, toCode, rates);
                        if (exchangeRate != null) {
                            Double value = exchangeRate.rate;
                            if (value != null) {
                                rateValue = value;
                            }
                        }
                        Double currentRate = rate = rateValue;
                        // The label reads "1 <source wallet title> = <rate> <target wallet
                        // title>", with the rate formatted by AppConstants.rateFormat.
                        rateText.setText("1 " + fromName + " = " + AppConstants.rateFormat.format(currentRate) + " " + toName);
                        rateLayout.setVisibility(0);
                    }
                }
            }
        }
        recalculateAmounts(3);
    }

    /**
     * Recomputes one linked amount from the others, reading all three from the display TextViews.
     * source says which input changed. Sources 0, 1 and 3 derive the target amount as source ×
     * rate minus commission percent. Source 2 derives the commission from the target amount. With
     * an empty source amount, sources 1 and 3 zero both amounts and source 0 zeroes only the
     * target. Afterwards the current amount texts are recorded in savedCostFrom and savedCostTo.
     */
    public final void recalculateAmounts(int source) {
        // Writing the fields below fires the text watchers attached in onCreate; any nested call
        // arrives while recalculating is true and returns without doing anything.
        if (!recalculating) {
            recalculating = true;
            // A null rate counts as 1.0.
            Double currentRate = this.rate;
            double rateValue;
            if (currentRate != null) {
                rateValue = currentRate;
            } else {
                rateValue = 1.0;
            }
            String costTo = null;
            Double costFrom;
            try {
                // Each amount is parsed on its own. An exception from AppUtils.parseAmount is
                // printed, and that amount is then treated as empty.
                if (costFromText.getText() != null && costFromText.getText().toString().length() > 0) {
                    costFrom = AppUtils.parseAmount(costFromText.getText().toString());
                } else {
                    costFrom = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                costFrom = null;
            }
            Double costToValue;
            try {
                if (costToText.getText() != null && costToText.getText().toString().length() > 0) {
                    costToValue = AppUtils.parseAmount(costToText.getText().toString());
                } else {
                    costToValue = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                costToValue = null;
            }
            Double commission;
            try {
                if (commissionText.getText() != null && commissionText.getText().toString().length() > 0) {
                    commission = AppUtils.parseAmount(commissionText.getText().toString());
                } else {
                    commission = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                commission = null;
            }
            // commission is a percentage between 0 and 100
            if (commission != null && !(commission < 0.0)) {
                // A commission above 100 is clamped to 100 and written back. A null or negative
                // commission becomes 0, which setCommissionText shows as an empty field.
                if (commission > 100.0) {
                    setCommissionText("100");
                    commission = 100.0;
                }
            } else {
                setCommissionText("0");
                commission = 0.0;
            }
            if (source != 0) {
                if (source != 1) {
                    if (source != 2) {
                        if (source == 3) {
                            if (costFrom == null) {
                                NumberFormat format = AppConstants.amountFormat;
                                setCostFromText(format.format(0.0));
                                setCostToText(format.format(0.0));
                            } else {
                                // Example: source 100, rate 2 and commission 5 give converted =
                                // 200 and target = 200 - 5 × 200 / 100 = 190.
                                double converted = costFrom * rateValue;
                                Double result = converted - commission * converted / 100.0;
                                setCostToText(AppConstants.amountFormat.format(result));
                            }
                        }
                    } else if (costToValue == null) {
                        setCommissionText(AppConstants.amountFormat.format(0.0));
                    } else if (costFrom != null && costFrom > 0.0) {
                        double converted = costFrom * rateValue;
                        // Inverse of the target formula: 100 - target × 100 / (source × rate).
                        // Example: target 190 from source 100 at rate 2 gives 100 - 19000 / 200 =
                        // 5. A missing or non-positive source amount writes 0 instead of dividing.
                        Double result = 100.0 - costToValue * 100.0 / converted;
                        setCommissionText(AppConstants.amountFormat.format(result));
                    } else {
                        setCommissionText(AppConstants.amountFormat.format(0.0));
                    }
                } else if (costFrom == null) {
                    NumberFormat format = AppConstants.amountFormat;
                    setCostFromText(format.format(0.0));
                    setCostToText(format.format(0.0));
                } else {
                    double converted = costFrom * rateValue;
                    Double result = converted - commission * converted / 100.0;
                    setCostToText(AppConstants.amountFormat.format(result));
                }
            } else if (costFrom == null) {
                setCostToText(AppConstants.amountFormat.format(0.0));
            } else {
                double converted = costFrom * rateValue;
                Double result = converted - commission * converted / 100.0;
                setCostToText(AppConstants.amountFormat.format(result));
            }
            // Released here; the rest of the method only reads the fields and updates the saved
            // strings.
            recalculating = false;
            String fromValue;
            if (costFromText.getText() != null) {
                fromValue = costFromText.getText().toString();
            } else {
                fromValue = null;
            }
            // Empty text and "0" both count as no amount.
            if (fromValue == null || fromValue.length() <= 0 || fromValue.equalsIgnoreCase("0")) {
                fromValue = null;
            }
            String toValue;
            if (costToText.getText() != null) {
                toValue = costToText.getText().toString();
            } else {
                toValue = null;
            }
            if (toValue != null && toValue.length() > 0 && !toValue.equalsIgnoreCase("0")) {
                costTo = toValue;
            }
            // The saved pair is replaced only when at least one side has a value, so clearing both
            // fields keeps the previous pair for onResume and onSaveInstanceState.
            if (fromValue != null || costTo != null) {
                savedCostFrom = fromValue;
                savedCostTo = costTo;
            }
        }
    }

    /**
     * Flags the spinners of the selected source and target wallets with the error background when
     * RegisterState.isWalletValid rejects them under AppConstants.registration, and returns true
     * if either is rejected. A wallet without details is first replaced by the record
     * WalletUtils.findWalletById loads for its id.
     */
    public final boolean validateSelectedWallets() {
        View spinner = this.fromWalletSpinner;
        // Both spinner backgrounds are reset first. Outside limited mode this is the only
        // effect, and the method returns false.
        int okBackground = 2131230845;
        spinner.setBackgroundResource(2131230845);
        toWalletSpinner.setBackgroundResource(2131230845);
        boolean limited = AppUtils.isSyncEnabled();
        boolean invalid = false;
        if (!limited) {
            return false;
        }
        Integer fromIndex = fromWalletIndex;
        CurrencyWallet toWallet = null;
        CurrencyWallet fromWallet;
        if (fromIndex != null && fromIndex.intValue() > -1 && fromWalletIndex.intValue() < fromWallets.size()) {
            fromWallet = (CurrencyWallet) fromWallets.get(fromWalletIndex);
        } else {
            fromWallet = null;
        }
        Integer toIndex = toWalletIndex;
        if (toIndex != null && toIndex.intValue() > -1 && toWallets != null && toWalletIndex.intValue() < toWallets.size()) {
            toWallet = (CurrencyWallet) toWallets.get(toWalletIndex);
        }
        if (fromWallet != null) {
            // The list entry itself is checked when it already carries details; otherwise the
            // loaded record is checked.
            boolean allowed = RegisterState.isWalletValid(fromWallet.details == null ? WalletUtils.findWalletById(this, fromWallet.id) : fromWallet, AppConstants.registration);
            this.fromWalletSpinner.setBackgroundResource(allowed ? 2131230845 : 2131230846);
            if (!allowed) {
                invalid = true;
            }
        }
        if (toWallet != null) {
            boolean allowed = RegisterState.isWalletValid(toWallet.details == null ? WalletUtils.findWalletById(this, toWallet.id) : toWallet, AppConstants.registration);
            // A rejected target returns true at once; a rejected source reaches the end through
            // invalid.
            toWalletSpinner.setBackgroundResource(!allowed ? 2131230846 : okBackground);
            if (!allowed) {
                return true;
            }
        }
        return invalid;
    }

    /**
     * Applies the same RegisterState.isWalletValid check to every wallet in both lists, without
     * touching any view, and returns true if any wallet fails. It returns false when
     * AppUtils.isSyncEnabled returns false, and also returns false as soon as it meets a null
     * entry in either list. Wallets without details are checked through the record
     * WalletUtils.findWalletById loads.
     */
    public final boolean validateAllWallets() {
        if (AppUtils.isSyncEnabled()) {
            ArrayList sourceWallets = fromWallets;
            boolean invalid;
            if (sourceWallets != null) {
                int size = sourceWallets.size();
                invalid = false;
                int position = 0;
                while (position < size) {
                    Object item = sourceWallets.get(position);
                    position++;
                    CurrencyWallet wallet = (CurrencyWallet) item;
                    if (wallet == null) {
                        return false;
                    }
                    if (wallet.details == null) {
                        wallet = WalletUtils.findWalletById(this, wallet.id);
                    }
                    if (!RegisterState.isWalletValid(wallet, AppConstants.registration)) {
                        invalid = true;
                    }
                }
            } else {
                invalid = false;
            }
            ArrayList targetWallets = toWallets;
            if (targetWallets != null) {
                int size = targetWallets.size();
                int position = 0;
                while (position < size) {
                    Object item = targetWallets.get(position);
                    position++;
                    CurrencyWallet wallet = (CurrencyWallet) item;
                    if (wallet == null) {
                        return false;
                    }
                    if (wallet.details == null) {
                        wallet = WalletUtils.findWalletById(this, wallet.id);
                    }
                    if (!RegisterState.isWalletValid(wallet, AppConstants.registration)) {
                        invalid = true;
                    }
                }
                return invalid;
            }
            return invalid;
        }
        return false;
    }

    /**
     * Sets the error state on both purse views. When AppUtils.isSyncEnabled returns true, a purse
     * lacking details is replaced in its field by the record from ActivityUtils.findPurseById, and
     * then checked with RegisterState.isPurseValid. Otherwise both purses count as allowed and
     * both error states are cleared. Only the source purse's result is returned; the target's
     * result appears only on toPurseView.
     */
    public final boolean validatePurses() {
        boolean fromAllowed;
        boolean toAllowed;
        if (AppUtils.isSyncEnabled()) {
            Purse sourcePurse = fromPurse;
            if (sourcePurse != null && sourcePurse.details == null) {
                fromPurse = ActivityUtils.findPurseById(this, sourcePurse.id);
            }
            fromAllowed = RegisterState.isPurseValid(fromPurse, AppConstants.registration);
            Purse targetPurse = toPurse;
            if (targetPurse != null && targetPurse.details == null) {
                toPurse = ActivityUtils.findPurseById(this, targetPurse.id);
            }
            toAllowed = RegisterState.isPurseValid(toPurse, AppConstants.registration);
        } else {
            fromAllowed = true;
            toAllowed = true;
        }
        IconTarget sourceView = this.fromPurseView;
        boolean invalid = !fromAllowed;
        sourceView.setError(invalid);
        toPurseView.setError(!toAllowed);
        return invalid;
    }

    /**
     * Runs the purse check for every icon in both icon rows, sets each icon's error state, and
     * returns true if any icon's purse fails. It returns false without checking anything when
     * AppUtils.isSyncEnabled returns false.
     */
    public final boolean validatePurseIcons() {
        boolean limited = AppUtils.isSyncEnabled();
        int targetIndex = 0;
        if (!limited) {
            return false;
        }
        boolean invalid = false;
        // Children that are not GroupButton are skipped, and so are ids missing from AppConstants.purses.
        // Any failing icon makes the result true.
        for (int sourceIndex = 0; sourceIndex < fromPurseIcons.getChildCount(); sourceIndex++) {
            if (fromPurseIcons.getChildAt(sourceIndex) != null && fromPurseIcons.getChildAt(sourceIndex) instanceof GroupButton) {
                GroupButton itemView = (GroupButton) fromPurseIcons.getChildAt(sourceIndex);
                if (itemView != null) {
                    // The icon's itemId is looked up in AppConstants.purses, and the full record
                    // is loaded when the match lacks details.
                    Purse purse = MultiFacade.findNameInList(itemView.itemId, AppConstants.purses);
                    if (purse != null) {
                        if (purse.details == null) {
                            purse = ActivityUtils.findPurseById(this, purse.id);
                        }
                        boolean allowed = RegisterState.isPurseValid(purse, AppConstants.registration);
                        itemView.setError(!allowed);
                        if (!allowed) {
                            invalid = true;
                        }
                    }
                }
            }
        }
        for (; targetIndex < toPurseIcons.getChildCount(); targetIndex++) {
            if (toPurseIcons.getChildAt(targetIndex) != null && toPurseIcons.getChildAt(targetIndex) instanceof GroupButton) {
                GroupButton itemView = (GroupButton) toPurseIcons.getChildAt(targetIndex);
                if (itemView != null) {
                    Purse purse = MultiFacade.findNameInList(itemView.itemId, AppConstants.purses);
                    if (purse != null) {
                        if (purse.details == null) {
                            purse = ActivityUtils.findPurseById(this, purse.id);
                        }
                        boolean allowed = RegisterState.isPurseValid(purse, AppConstants.registration);
                        itemView.setError(!allowed);
                        if (!allowed) {
                            invalid = true;
                        }
                    }
                }
            }
        }
        return invalid;
    }

    /**
     * Writes one commission value to all three places that hold it: the display TextView, the
     * EditText and the calculator's text, so switching modes shows the same value. Only the exact
     * string "0" becomes empty; "0.0" or "00" pass through unchanged. Both setText calls fire the
     * field's text watchers.
     */
    public final void setCommissionText(String str) {
        if (str.length() > 0 && str.equalsIgnoreCase("0")) {
            str = "";
        }
        commissionText.setText(str);
        commissionEdit.setText(str);
        commissionCalculator.text = str;
    }

    /**
     * Same three-way write as setCommissionText, for the source amount.
     */
    public final void setCostFromText(String str) {
        if (str.length() > 0 && str.equalsIgnoreCase("0")) {
            str = "";
        }
        costFromText.setText(str);
        costFromEdit.setText(str);
        costFromCalculator.text = str;
    }

    /**
     * Takes a purse picked on another screen: result code 1934 with an id extra sets the source
     * purse for request 2000 and the target purse for request 2001, by looking the id up in
     * AppConstants.purses. onResume runs after this callback and redraws the purse views and
     * wallet lists for the new purse.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (intent != null && resultCode == 1934 && intent.hasExtra("id")) {
            if (requestCode == 2000) {
                fromPurse = MultiFacade.findNameInList(intent.getIntExtra("id", 0), AppConstants.purses);
                return;
            }
            if (requestCode == 2001) {
                toPurse = MultiFacade.findNameInList(intent.getIntExtra("id", 0), AppConstants.purses);
            }
        }
    }

    /**
     * Builds the screen in a fixed order. It restores state from the bundle or reads the intent
     * extras, makes sure both purses and the date are set, finds the views and attaches the
     * listeners, and creates the three calculators. It then loads the source and target wallet
     * lists, applies the preset amount and name, and sets the stored input mode. onResume runs
     * afterwards and loads the wallets again, once the purse icons are in place.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        Integer largeTextSize = 20;
        Integer textSize = 18;
        super.onCreate(bundle);
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
        requestWindowFeature(1);
        setContentView(2131427419);
        AppUtils.setupActivity(this);
        // A touch outside the window does not finish the activity.
        setFinishOnTouchOutside(false);
        String noText = null;
        boolean restored;
        Double costFromValue;
        Double commissionValue;
        Double costToValue;
        // A non-null bundle means the activity is being recreated. The saved values are used, and
        // the intent extras below are skipped.
        if (bundle != null) {
            // Amounts come back as doubles and are formatted into the calculators further down.
            costFromValue = bundle.containsKey("name_cost_from") ? Double.valueOf(bundle.getDouble("name_cost_from")) : null;
            costToValue = bundle.containsKey("name_cost_to") ? Double.valueOf(bundle.getDouble("name_cost_to")) : null;
            commissionValue = bundle.containsKey("name_commission") ? Double.valueOf(bundle.getDouble("name_commission")) : null;
            if (bundle.containsKey("currency_wallet_id1")) {
                // The stored values are the spinner positions fromWalletIndex and toWalletIndex;
                // they are later passed to the loaders as savedIndex.
                fromWalletIndex = bundle.getInt("currency_wallet_id1");
            }
            if (bundle.containsKey("currency_wallet_id2")) {
                toWalletIndex = bundle.getInt("currency_wallet_id2");
            }
            if (bundle.containsKey("purse_id1")) {
                int purseId = bundle.getInt("purse_id1");
                // onSaveInstanceState stores only positive purse ids, and only positive ids are
                // looked up here.
                if (purseId > 0) {
                    fromPurse = MultiFacade.findNameInList(purseId, AppConstants.purses);
                }
            }
            if (bundle.containsKey("purse_id2")) {
                int purseId = bundle.getInt("purse_id2");
                if (purseId > 0) {
                    toPurse = MultiFacade.findNameInList(purseId, AppConstants.purses);
                }
            }
            // The date is stored in epoch milliseconds.
            if (bundle.containsKey("dof")) {
                long time = bundle.getLong("dof");
                this.date = Calendar.getInstance();
                this.date.setTimeInMillis(time);
            }
            if (bundle.containsKey("cash1")) {
                savedCostFrom = bundle.getString("cash1");
            }
            if (bundle.containsKey("cash2")) {
                savedCostTo = bundle.getString("cash2");
            }
            restored = true;
        } else {
            restored = false;
            costFromValue = null;
            costToValue = null;
            commissionValue = null;
        }
        Purse sourcePurse = fromPurse;
        // The purses fall back to new Purse objects so later code sees non-null purses.
        // onResume sets a purse to null when its id is no longer in AppConstants.purses.
        fromPurse = sourcePurse == null ? new Purse() : sourcePurse;
        Purse targetPurse = toPurse;
        toPurse = targetPurse == null ? new Purse() : targetPurse;
        BaseBundle extras = getIntent().getExtras();
        Integer walletFromId;
        Double costFromExtra;
        String title;
        // Extras apply only on a fresh start: an optional source purse id, a preset source amount,
        // a name, a date and a source wallet id.
        if (extras != null && !restored) {
            if (extras.containsKey("purse_from_id")) {
                fromPurse = MultiFacade.findNameInList(extras.getInt("purse_from_id"), AppConstants.purses);
            }
            costFromExtra = extras.containsKey("COST_FROM") ? Double.valueOf(extras.getDouble("COST_FROM")) : null;
            title = extras.containsKey("TITLE") ? extras.getString("TITLE") : null;
            if (extras.containsKey("DATE")) {
                long time = extras.getLong("DATE");
                this.date = Calendar.getInstance();
                this.date.setTimeInMillis(time);
            }
            if (extras.containsKey("currency_wallet_from_id")) {
                walletFromId = extras.getInt("currency_wallet_from_id");
            } else {
                walletFromId = null;
            }
        } else {
            costFromExtra = null;
            walletFromId = null;
            title = null;
        }
        // Both lists are loaded once and shared by the two wallet loaders below.
        ArrayList wallets = WalletUtils.loadAllWallets(this);
        ArrayList rates = Preconditions.loadRates(this);
        // A given source wallet overrides the purse: fromPurse becomes the purse that wallet
        // belongs to.
        if (walletFromId != null && walletFromId.intValue() > 0) {
            CurrencyWallet wallet = MultiFacade.findEntryById(walletFromId, wallets);
            if (wallet != null) {
                Integer purseId = wallet.purseId;
                if (purseId != null) {
                    fromPurse = MultiFacade.findNameInList(purseId, AppConstants.purses);
                }
            }
        }
        Purse selectedPurse = fromPurse;
        fromPurse = selectedPurse != null ? selectedPurse.clone() : selectedPurse;
        Calendar currentDate = this.date;
        // Without a saved or passed date, the transfer defaults to the current time.
        this.date = currentDate == null ? Calendar.getInstance() : currentDate;
        iconBinder = new IconBinder();
        View rootView = (LinearLayout) findViewById(2131297121);
        LinearLayout outerLayout = (LinearLayout) findViewById(2131297111);
        topLayout = (LinearLayout) findViewById(2131297122);
        mainLayout = (RelativeLayout) findViewById(2131297133);
        bottomLayout = (LinearLayout) findViewById(2131297123);
        this.fromSpinnerFrame = (FrameLayout) findViewById(2131297107);
        toSpinnerFrame = (FrameLayout) findViewById(2131297108);
        costFromEdit = (EditText) findViewById(2131297194);
        costFromCalcButton = (Button) findViewById(2131297191);
        fromPurseIcons = (LinearLayout) findViewById(2131297124);
        toPurseIcons = (LinearLayout) findViewById(2131297125);
        TextView percentSign = (TextView) findViewById(2131297137);
        commissionEdit = (EditText) findViewById(2131297193);
        commissionCalcButton = (Button) findViewById(2131297190);
        fromWalletLayout = (LinearLayout) findViewById(2131297113);
        this.fromWalletSpinner = (SpinnerMD) findViewById(2131297134);
        toWalletLayout = (LinearLayout) findViewById(2131297114);
        this.toWalletSpinner = (SpinnerMD) findViewById(2131297135);
        nameEdit = (EditText) findViewById(2131297105);
        costFromText = (TextView) findViewById(2131297209);
        costToText = (TextView) findViewById(2131297210);
        costToEdit = (EditText) findViewById(2131297195);
        costToCalcButton = (Button) findViewById(2131297192);
        ImageView arrowImage = (ImageView) findViewById(2131297109);
        commissionText = (TextView) findViewById(2131297208);
        rateLayout = (LinearLayout) findViewById(2131297118);
        rateText = (TextView) findViewById(2131297138);
        View dateTimeLayout = (RelativeLayout) findViewById(2131297132);
        dateButton = (Button) findViewById(2131297090);
        timeButton = (Button) findViewById(2131297102);
        Button plusButton0 = (Button) findViewById(2131297092);
        Button plusButton1 = (Button) findViewById(2131297094);
        Button plusButton2 = (Button) findViewById(2131297096);
        Button plusButton3 = (Button) findViewById(2131297098);
        Button plusButton4 = (Button) findViewById(2131297100);
        Button minusButton0 = (Button) findViewById(2131297091);
        Button minusButton1 = (Button) findViewById(2131297093);
        Button minusButton2 = (Button) findViewById(2131297095);
        Button minusButton3 = (Button) findViewById(2131297097);
        Button minusButton4 = (Button) findViewById(2131297099);
        ViewGroup fromPurseContainer = (LinearLayout) findViewById(2131297128);
        ViewGroup toPurseContainer = (LinearLayout) findViewById(2131297129);
        ScrollView scrollView = (ScrollView) findViewById(2131297136);
        View secondaryButton = (Button) findViewById(2131297104);
        this.cancelButton = (Button) findViewById(2131297089);
        TextView titleText = (TextView) findViewById(2131297139);
        View actionButton = (Button) findViewById(2131297101);
        LinearLayout dialogLayout = (LinearLayout) findViewById(2131297119);
        View ltrView1 = (LinearLayout) findViewById(2131297117);
        View ltrView2 = (LinearLayout) findViewById(2131297127);
        View ltrView3 = (LinearLayout) findViewById(2131297116);
        View ltrView4 = (LinearLayout) findViewById(2131297126);
        View ltrView5 = (RelativeLayout) findViewById(2131297130);
        View ltrView6 = (RelativeLayout) findViewById(2131297131);
        View ltrView7 = (LinearLayout) findViewById(2131297112);
        // -2 is WRAP_CONTENT for both width and height.
        getWindow().setLayout(-2, -2);
        Window window = getWindow();
        int iconSize = AppConstants.iconSize;
        // The window offset is the icon size plus its padding.
        int windowOffset = AppConstants.iconPadding.intValue() + iconSize;
        AppUtils.setupDialogWindow(window, panelSize, 0, dialogLayout, outerLayout, windowOffset);
        nameEdit.setOnEditorActionListener(new EditorActionListener(this, 2));
        dialogLayout.setOnClickListener(new AddTransferClickListener(this, 0));
        rootView.setOnClickListener(new ViewClickDispatcher(2, dialogLayout));
        // Watchers go on both the display TextViews and the EditTexts, each AddTransferTextWatcher
        // with its own index: 1 to 3 for the displays, and 4, 5 and 0 for the edits.
        costFromText.addTextChangedListener(new AddTransferTextWatcher(this, 1));
        commissionText.addTextChangedListener(new AddTransferTextWatcher(this, 2));
        costToText.addTextChangedListener(new AddTransferTextWatcher(this, 3));
        secondaryButton.setOnClickListener(new AddTransferClickListener(this, 1));
        costFromEdit.addTextChangedListener(new AddTransferTextWatcher(this, 4));
        costFromEdit.setOnEditorActionListener(new ImeActionListener(this, 1));
        costFromCalcButton.setOnClickListener(new TransferClickListener2(this, 7));
        commissionEdit.addTextChangedListener(new AddTransferTextWatcher(this, 5));
        commissionEdit.setOnEditorActionListener(new ImeActionListener(this, 2));
        commissionCalcButton.setOnClickListener(new TransferClickListener2(this, 8));
        costToEdit.addTextChangedListener(new AddTransferTextWatcher(this, 0));
        costToEdit.setOnEditorActionListener(new ImeActionListener(this, 0));
        costToCalcButton.setOnClickListener(new TransferClickListener2(this, 0));
        ((Button) findViewById(2131297103)).setOnClickListener(new TransferClickListener2(this, 1));
        dateButton.setOnClickListener(new TransferClickListener2(this, 2));
        timeButton.setOnClickListener(new TransferClickListener2(this, 3));
        // Shows the initial date and time before the step buttons are bound.
        updateDateButtons();
        // One RepeatTouchListener instance is shared by all ten step buttons.
        RepeatTouchListener repeatTouchListener = new RepeatTouchListener(0, this);
        // Plus and minus pairs for changeDate fields 0 to 4, with steps +1 and -1.
        bindDateButton(plusButton0, 0, 1);
        plusButton0.setOnTouchListener(repeatTouchListener);
        bindDateButton(minusButton0, 0, -1);
        minusButton0.setOnTouchListener(repeatTouchListener);
        bindDateButton(plusButton1, 1, 1);
        plusButton1.setOnTouchListener(repeatTouchListener);
        bindDateButton(minusButton1, 1, -1);
        minusButton1.setOnTouchListener(repeatTouchListener);
        bindDateButton(plusButton2, 2, 1);
        plusButton2.setOnTouchListener(repeatTouchListener);
        bindDateButton(minusButton2, 2, -1);
        minusButton2.setOnTouchListener(repeatTouchListener);
        bindDateButton(plusButton3, 3, 1);
        plusButton3.setOnTouchListener(repeatTouchListener);
        bindDateButton(minusButton3, 3, -1);
        minusButton3.setOnTouchListener(repeatTouchListener);
        bindDateButton(plusButton4, 4, 1);
        plusButton4.setOnTouchListener(repeatTouchListener);
        bindDateButton(minusButton4, 4, -1);
        minusButton4.setOnTouchListener(repeatTouchListener);
        // The two large purse targets are created in code and fill their containers (-1 is
        // MATCH_PARENT); onResume sets their titles and icons.
        fromPurseView = new IconTarget(this);
        fromPurseView.setIcon(2131624360);
        fromPurseView.setOnClickListener(new TransferClickListener2(this, 4));
        fromPurseContainer.addView(fromPurseView, -1, -1);
        toPurseView = new IconTarget(this);
        toPurseView.setIcon(2131624360);
        toPurseView.setOnClickListener(new TransferClickListener2(this, 5));
        toPurseContainer.addView(toPurseView, -1, -1);
        this.cancelButton.setOnClickListener(new TransferClickListener2(this, 6));
        actionButton.setOnClickListener(new AddTransferClickListener(this, 2));
        // Both spinners start with empty adapters, which loadFromWallets and loadToWallets
        // replace.
        ArrayAdapter adapter = new ArrayAdapter<>(this, 2131427409, new ArrayList());
        adapter.setDropDownViewResource(2131427407);
        this.fromWalletSpinner.setAdapter(adapter);
        this.fromWalletSpinner.setOnTouchListener(new SpinnerTouchListener(this, 0));
        ArrayAdapter adapter1 = new ArrayAdapter<>(this, 2131427409, new ArrayList());
        adapter1.setDropDownViewResource(2131427407);
        this.toWalletSpinner.setAdapter(adapter1);
        this.toWalletSpinner.setOnTouchListener(new SpinnerTouchListener(this, 1));
        dateTimeLayout.setOnClickListener(new AddTransferClickListener(this, 3));
        // These buttons are created in code and never added to a layout; they are only handed to
        // the calculators in init. The two shared buttons go to all three calculators.
        Button costFromKeyButton = new Button(this);
        costFromKeyButton.setOnClickListener(new AddTransferClickListener(this, 4));
        Button commissionKeyButton = new Button(this);
        commissionKeyButton.setOnClickListener(new AddTransferClickListener(this, 5));
        Button costToKeyButton = new Button(this);
        costToKeyButton.setOnClickListener(new AddTransferClickListener(this, 6));
        Button sharedKeyButton1 = new Button(this);
        sharedKeyButton1.setOnClickListener(new AddTransferClickListener(this, 7));
        Button sharedKeyButton2 = new Button(this);
        sharedKeyButton2.setOnClickListener(new AddTransferClickListener(this, 8));
        Button costFromScrollButton = new Button(this);
        costFromScrollButton.setOnClickListener(new ScrollToFieldListener(this, scrollView, 0));
        KeyboardViewW costFromKeyboard = (KeyboardViewW) findViewById(2131297200);
        LinearLayout costFromScroller = (LinearLayout) findViewById(2131297206);
        LinearLayout costFromKeyboardLayout = (LinearLayout) findViewById(2131297203);
        EditText costFromKeyboardEdit = (EditText) findViewById(2131297197);
        // Each calculator starts from the amount restored from the bundle, formatted with
        // AppConstants.amountFormat, or from null on a fresh start.
        costFromCalculator = new CalculatorController();
        costFromCalculator.text = costFromValue != null ? AppConstants.amountFormat.format(costFromValue) : null;
        CalculatorController fromCalculator = costFromCalculator;
        TextView fromDisplay = costFromText;
        EditText fromEdit = costFromEdit;
        // Besides the shared buttons, each calculator gets its own keyboard view, layouts,
        // keyboard edit, display, edit, key button and scroll button.
        fromCalculator.init(this, panelSize, costFromKeyboard, costFromScroller, costFromKeyboardLayout, costFromKeyboardEdit, fromDisplay, fromEdit, null, null, costFromKeyButton, sharedKeyButton1, sharedKeyButton2, costFromScrollButton,
                false);
        KeyboardViewW commissionKeyboard = (KeyboardViewW) findViewById(2131297199);
        LinearLayout commissionScroller = (LinearLayout) findViewById(2131297205);
        LinearLayout commissionKeyboardLayout = (LinearLayout) findViewById(2131297202);
        EditText commissionKeyboardEdit = (EditText) findViewById(2131297196);
        Button commissionScrollButton = new Button(this);
        commissionScrollButton.setOnClickListener(new ScrollToFieldListener(this, scrollView, 1));
        commissionCalculator = new CalculatorController();
        commissionCalculator.text = commissionValue != null ? AppConstants.amountFormat.format(commissionValue) : null;
        CalculatorController feeCalculator = commissionCalculator;
        TextView feeDisplay = commissionText;
        EditText feeEdit = commissionEdit;
        feeCalculator.init(this, panelSize, commissionKeyboard, commissionScroller, commissionKeyboardLayout, commissionKeyboardEdit, feeDisplay, feeEdit, null, null, commissionKeyButton, sharedKeyButton1, sharedKeyButton2, commissionScrollButton,
                false);
        KeyboardViewW costToKeyboard = (KeyboardViewW) findViewById(2131297201);
        LinearLayout costToScroller = (LinearLayout) findViewById(2131297207);
        LinearLayout costToKeyboardLayout = (LinearLayout) findViewById(2131297204);
        EditText costToKeyboardEdit = (EditText) findViewById(2131297198);
        Button costToScrollButton = new Button(this);
        costToScrollButton.setOnClickListener(new ScrollToFieldListener(this, scrollView, 2));
        costToCalculator = new CalculatorController();
        costToCalculator.text = costToValue != null ? AppConstants.amountFormat.format(costToValue) : noText;
        CalculatorController toCalculator = costToCalculator;
        TextView toDisplay = costToText;
        EditText toEdit = costToEdit;
        toCalculator.init(this, panelSize, costToKeyboard, costToScroller, costToKeyboardLayout, costToKeyboardEdit, toDisplay, toEdit, null, null, costToKeyButton, sharedKeyButton1, sharedKeyButton2, costToScrollButton,
                false);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(getResources().getConfiguration().locale);
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(',');
        // A missing wallet id becomes -1 for the search in loadFromWallets.
        loadFromWallets(walletFromId == null ? -1 : walletFromId.intValue(), fromWalletIndex, wallets, rates);
        // Runs after the source side, so the updateRate at the end of this call sees both
        // selections.
        loadToWallets(toWalletIndex, wallets, rates);
        arrowImage.setImageResource(2131231072);
        // A preset source amount from the extras is written to all three places directly, without
        // the "0" blanking of setCostFromText.
        if (costFromExtra != null) {
            String formatted = AppConstants.amountFormat.format(costFromExtra);
            costFromText.setText(formatted);
            costFromEdit.setText(formatted);
            costFromCalculator.text = formatted;
        }
        if (title != null) {
            nameEdit.setText(title);
        }
        percentSign.setText("%");
        // Restores the last mode chosen through toggleCalculator; without a stored value the plain
        // edit fields are shown.
        setCalculatorVisible(getSharedPreferences("MY_WALLET_SETTINGS", 0).getBoolean("SETT_CALCULATOR_SHOW", false));
        AppUtils.setTextSize(costFromText, largeTextSize);
        AppUtils.setTextSize(costFromEdit, largeTextSize);
        AppUtils.setTextSize(this.fromWalletSpinner, textSize);
        AppUtils.setTextSize(costToText, largeTextSize);
        AppUtils.setTextSize(costToEdit, largeTextSize);
        AppUtils.setTextSize(this.toWalletSpinner, textSize);
        AppUtils.setTextSize(rateText, textSize);
        AppUtils.setTextSize(commissionText, textSize);
        AppUtils.setTextSize(commissionEdit, textSize);
        AppUtils.setTextSize(percentSign, textSize);
        AppUtils.setTextSize(dateButton, textSize);
        AppUtils.setTextSize(timeButton, textSize);
        AppUtils.setTextSize(nameEdit, textSize);
        AppUtils.setTextSize(titleText, textSize);
        if (titleText != null) {
            titleText.setTextColor(TranslationStore.getThemeColor(this));
        }
        nameEdit.setFocusable(true);
        nameEdit.setFocusableInTouchMode(true);
        // 0 is LAYOUT_DIRECTION_LTR, so these rows and the main layout keep left-to-right order
        // even under a right-to-left locale.
        ltrView1.setLayoutDirection(0);
        ltrView2.setLayoutDirection(0);
        ltrView3.setLayoutDirection(0);
        ltrView4.setLayoutDirection(0);
        ltrView5.setLayoutDirection(0);
        ltrView7.setLayoutDirection(0);
        ltrView6.setLayoutDirection(0);
        mainLayout.setLayoutDirection(0);
    }

    /**
     * Builds dialog 1 as a date picker and dialog 2 as a time picker, both seeded from date and
     * reporting to dateSetListener and timeSetListener; any other id gives null.
     */
    @Override
    public final Dialog onCreateDialog(int id) {
        boolean is24Hour = true;
        if (id != 1) {
            if (id != 2) {
                return null;
            }
            int hour = date.get(11);
            // 11 is HOUR_OF_DAY, which the picker takes in both modes. A null setting counts as 24-hour.
            int minute = date.get(12);
            Boolean use24HourSetting = AppConstants.use24HourFormat;
            boolean show24Hour = use24HourSetting != null && !use24HourSetting.booleanValue() ? false : is24Hour;
            TimeSetListener listener = this.timeSetListener;
            return new TimePickerDialog(this, listener, hour, minute, show24Hour);
        }
        int year = date.get(1);
        int month = date.get(2);
        int day = date.get(5);
        DateSetDispatcher listener = this.dateSetListener;
        DatePickerDialog dialog = new DatePickerDialog(this, listener, year, month, day);
        // The calendar view is always shown; whether the spinners are shown depends on
        // AppUtils.useDateSpinners.
        dialog.getDatePicker().setCalendarViewShown(true);
        dialog.getDatePicker().setSpinnersShown(AppUtils.useDateSpinners(this));
        return dialog;
    }

    /**
     * Dismisses any message dialog and stops the refresh timer, so the periodic task does not keep
     * firing after the activity is gone.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        Dialog dialog = messageDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        stopRefreshTimer();
    }

    /**
     * The menu key (82) closes the keyboard and calculators and then goes to the default handling.
     * The back key (4) closes the first open calculator, in the order source, commission, target,
     * and consumes the event. With no calculator open, back clicks the cancel button and returns
     * false without calling super.onKeyDown.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 82) {
            hideAllKeyboards();
        } else if (keyCode == 4) {
            if (costFromCalculator.isShowing()) {
                costFromCalculator.hide();
                return true;
            }
            if (commissionCalculator.isShowing()) {
                commissionCalculator.hide();
                return true;
            }
            if (costToCalculator.isShowing()) {
                costToCalculator.hide();
                return true;
            }
            cancelButton.performClick();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Dismisses the message dialog and stops the refresh timer; onResume starts the timer again.
     */
    @Override
    public final void onPause() {
        super.onPause();
        AppConstants.pauseTime = AppConstants.pauseTime != null ? null : Long.valueOf(System.currentTimeMillis());
        Dialog dialog = messageDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        stopRefreshTimer();
    }

    /**
     * Managed dialogs are created once and then reused, so each time one is shown again its picker
     * is reset here to the current date or time.
     */
    @Override
    public final void onPrepareDialog(int id, Dialog dialog) {
        if (id != 1) {
            if (id != 2) {
                return;
            }
            int hour = date.get(11);
            ((TimePickerDialog) dialog).updateTime(hour, date.get(12));
            return;
        }
        ((DatePickerDialog) dialog).updateDate(date.get(1), date.get(2), date.get(5));
    }

    /**
     * Refreshes everything that may have changed while the screen was away. It reloads wallets and
     * rates, drops purses that no longer exist, redraws both purse views and both icon rows,
     * reloads both wallet lists, and re-runs the rate and all four validators. Finally it puts
     * back the saved target amount. It does nothing further when AppUtils.isLocked returns true.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (AppUtils.isLocked(this)) {
            return;
        }
        AppConstants.pauseTime = null;
        String costTo = this.savedCostTo;
        String costFrom = this.savedCostFrom;
        // The saved source amount is restored first, so the recalculation inside the wallet
        // loaders works from it.
        if (costFrom != null) {
            setCostFromText(costFrom);
        }
        ArrayList wallets = WalletUtils.loadAllWallets(this);
        ArrayList rates = Preconditions.loadRates(this);
        AppUtils.refreshActivity(this);
        // A purse whose id is no longer found in AppConstants.purses is dropped; with a null
        // purse, the loaders hide that side's wallet row.
        Purse sourcePurse = fromPurse;
        if (sourcePurse != null && MultiFacade.findNameInList(sourcePurse.id, AppConstants.purses) == null) {
            fromPurse = null;
        }
        Purse targetPurse = toPurse;
        if (targetPurse != null && MultiFacade.findNameInList(targetPurse.id, AppConstants.purses) == null) {
            toPurse = null;
        }
        IconTarget sourceView = this.fromPurseView;
        int targetIndex = 0;
        // Both purse views are reset to the default icon and state, then given the current purse's
        // title and icon if there is a purse.
        sourceView.setState(0);
        this.fromPurseView.setIcon(2131624360);
        Purse currentSource = fromPurse;
        if (currentSource != null) {
            this.fromPurseView.setTitle(currentSource.title);
            Currency kind = IconBinder.getIconKind(fromPurse.iconId);
            iconBinder.setTargetIcon(this, kind, this.fromPurseView);
        }
        toPurseView.setState(0);
        toPurseView.setIcon(2131624360);
        Purse currentTarget = toPurse;
        if (currentTarget != null) {
            toPurseView.setTitle(currentTarget.title);
            Currency kind = IconBinder.getIconKind(toPurse.iconId);
            iconBinder.setTargetIcon(this, kind, toPurseView);
        }
        // The icon rows are rebuilt from scratch on each resume, from the purses
        // MultiFacade.filterVisible returns, sorted with SortComparator(5). A purse whose icon id
        // maps to no icon kind gets no icon.
        fromPurseIcons.removeAllViews();
        // All icons share one LayoutParams of iconSize by iconSize, with iconMargin applied
        // through AppUtils.setMargins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppConstants.iconSize.intValue(), AppConstants.iconSize.intValue());
        AppUtils.setMargins(params, 0, 0, AppConstants.iconMargin, 0);
        ArrayList purses = MultiFacade.filterVisible(AppConstants.purses);
        Collections.sort(purses, new SortComparator(5));
        int size = purses.size();
        int sourceIndex = 0;
        while (sourceIndex < size) {
            Object item = purses.get(sourceIndex);
            sourceIndex++;
            Purse purse = (Purse) item;
            Currency kind = IconBinder.getIconKind(purse.iconId);
            if (kind == null) {
                continue;
            }
            GroupButton itemView = new GroupButton(this, purse.id);
            iconBinder.setItemIcon(this, kind, itemView);
            // TransferClickListener4 receives the purse, with 0 for the source row and 1 for the
            // target row.
            itemView.setOnClickListener(new TransferClickListener4(this, purse, 0));
            fromPurseIcons.addView(itemView, params);
        }
        toPurseIcons.removeAllViews();
        int targetSize = purses.size();
        while (targetIndex < targetSize) {
            Object item = purses.get(targetIndex);
            targetIndex++;
            Purse purse = (Purse) item;
            Currency kind = IconBinder.getIconKind(purse.iconId);
            if (kind == null) {
                continue;
            }
            GroupButton itemView = new GroupButton(this, purse.id);
            iconBinder.setItemIcon(this, kind, itemView);
            itemView.setOnClickListener(new TransferClickListener4(this, purse, 1));
            toPurseIcons.addView(itemView, params);
        }
        // With a null walletId, only the saved index and the previous selection steer the source
        // choice on resume.
        loadFromWallets(null, fromWalletIndex, wallets, rates);
        loadToWallets(toWalletIndex, wallets, rates);
        updateRate(rates);
        validatePurses();
        validatePurseIcons();
        validateSelectedWallets();
        validateAllWallets();
        // The saved target amount is written after the loaders' recalculation, so a value the user
        // entered is not replaced by the computed one; with nothing saved, "0" blanks the field.
        setCostToText(costTo == null ? "0" : costTo);
        double amount;
        try {
            if (costFromText.getText() != null && costFromText.getText().toString().length() > 0) {
                amount = AppUtils.parseAmount(costFromText.getText().toString());
            } else {
                amount = 0.0;
            }
        } catch (Exception e) {
            // an unreadable amount counts as empty
            amount = 0.0;
        }
        // An empty, zero or failed source amount posts a ReloadRunnable to costFromText, which
        // runs later on the UI thread.
        if (amount == 0.0) {
            costFromText.post(new ReloadRunnable(8, this));
        }
        startRefreshTimer();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        Dialog dialog = messageDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
        // Amounts that parse are stored as doubles (an unfinished calculator entry is left out).
        // onCreate formats them back with AppConstants.amountFormat.
        if (costFromText.getText() != null && costFromText.getText().length() > 0) {
            Double costFrom = AppUtils.parseAmount(costFromText.getText().toString().trim());
            if (costFrom != null) bundle.putDouble("name_cost_from", costFrom);
        }
        if (costToText.getText() != null && costToText.getText().length() > 0) {
            Double costTo = AppUtils.parseAmount(costToText.getText().toString().trim());
            if (costTo != null) bundle.putDouble("name_cost_to", costTo);
        }
        if (commissionText.getText() != null && commissionText.getText().length() > 0) {
            Double commission = AppUtils.parseAmount(commissionText.getText().toString().trim());
            if (commission != null) bundle.putDouble("name_commission", commission);
        }
        // Spinner positions are stored, not wallet ids.
        Integer fromIndex = fromWalletIndex;
        if (fromIndex != null) {
            bundle.putInt("currency_wallet_id1", fromIndex);
        }
        Integer toIndex = toWalletIndex;
        if (toIndex != null) {
            bundle.putInt("currency_wallet_id2", toIndex);
        }
        Purse sourcePurse = fromPurse;
        // Only positive purse ids are stored, matching the check in onCreate.
        if (sourcePurse != null) {
            int purseId = sourcePurse.id;
            if (purseId > 0) {
                bundle.putInt("purse_id1", purseId);
            }
        }
        Purse targetPurse = toPurse;
        if (targetPurse != null) {
            int purseId = targetPurse.id;
            if (purseId > 0) {
                bundle.putInt("purse_id2", purseId);
            }
        }
        Calendar currentDate = this.date;
        if (currentDate != null) {
            bundle.putLong("dof", currentDate.getTimeInMillis());
        }
        String costFrom = this.savedCostFrom;
        if (costFrom != null && costFrom.length() > 0) {
            bundle.putString("cash1", this.savedCostFrom);
        }
        String costTo = this.savedCostTo;
        if (costTo != null && costTo.length() > 0) {
            bundle.putString("cash2", this.savedCostTo);
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    /**
     * Dismisses any message dialog when the activity leaves the screen.
     */
    @Override
    public final void onStop() {
        super.onStop();
        Dialog dialog = messageDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Same three-way write for the target amount; onResume passes "0" to get an empty field.
     */
    public final void setCostToText(String str) {
        if (str.length() > 0 && str.equalsIgnoreCase("0")) {
            str = "";
        }
        costToText.setText(str);
        costToEdit.setText(str);
        costToCalculator.text = str;
    }

    /**
     * Switches the three amount inputs between the EditTexts (show false) and the calculator
     * display TextViews (show true), using VISIBLE (0) and GONE (8), and gives the three
     * calculator buttons the background for that mode. The keyboard and every calculator are
     * closed, so nothing stays open from the previous mode.
     */
    public final void setCalculatorVisible(boolean show) {
        costFromEdit.setVisibility(show ? 8 : 0);
        costToEdit.setVisibility(show ? 8 : 0);
        commissionEdit.setVisibility(show ? 8 : 0);
        costFromText.setVisibility(show ? 0 : 8);
        costToText.setVisibility(show ? 0 : 8);
        commissionText.setVisibility(!show ? 8 : 0);
        int background;
        if (show) {
            background = 2131231091;
        } else {
            background = 2131231080;
        }
        costFromCalcButton.setBackgroundResource(background);
        costToCalcButton.setBackgroundResource(background);
        commissionCalcButton.setBackgroundResource(background);
        hideAllKeyboards();
    }

    /**
     * Starts a periodic task only when AppUtils.isSyncEnabled returns true and no timer exists.
     * The repeated calls from the wallet loaders and onResume therefore create at most one timer.
     * The task runs on the Timer's own thread, first after 5000 ms and then every 5000 ms, and is
     * built around a MessageHandler that holds this activity.
     */
    public final void startRefreshTimer() {
        if (refreshTimer != null || !AppUtils.isSyncEnabled()) {
            return;
        }
        refreshTimer = new Timer();
        highlightOn = true;
        highlightPending = true;
        MessageHandler handler = new MessageHandler(5, this);
        refreshTimer.schedule(new DelayedTask(9, handler), 5000L, 5000L);
    }

    /**
     * Cancelling the Timer drops its scheduled task; clearing the field lets startRefreshTimer
     * create a new one later.
     */
    public final void stopRefreshTimer() {
        Timer timer = this.refreshTimer;
        if (timer != null) {
            timer.cancel();
            this.refreshTimer = null;
        }
    }

    /**
     * Writes date to the two buttons, the date with AppUtils.getDateFormat and the time with
     * AppUtils.getTimeFormat; called after every change to date.
     */
    public final void updateDateButtons() {
        DateFormat dateFormat = AppUtils.getDateFormat(this);
        DateFormat timeFormat = AppUtils.getTimeFormat();
        String dateText = dateFormat.format(date.getTime());
        dateButton.setText(dateText);
        String timeText = timeFormat.format(date.getTime());
        timeButton.setText(timeText);
    }
}
