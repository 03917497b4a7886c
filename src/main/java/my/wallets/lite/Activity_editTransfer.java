/*
 * Runs the dialog-style screen that edits an existing transfer between two purses, each side
 * holding a currency wallet, an amount, a shared commission percentage and an exchange rate.
 * onCreate looks up the link record named by the "translation_id" extra and its two operations,
 * restores any saved state, wires every view and listener, and fills the wallet spinners. onResume
 * then rebuilds the purse icon rows, re-resolves the spinners and the rate, and on the first pass
 * only fills amounts, rate and commission from the stored operations. recalculate keeps source
 * amount, commission and target amount consistent through the shared fields rate,
 * firstItems/secondItems and firstSelectedIndex/secondSelectedIndex, guarded by updatingRates
 * against re-entry. While sync is enabled a five-second timer runs between onResume and
 * onPause/onDestroy.
 */
package my.wallets.lite;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Timer;

import my.wallets.lite.view.KeyboardViewW;
import my.wallets.lite.view.SpinnerMD;

import unnamed.ReloadRunnable;
import unnamed.ActivityUtils;
import unnamed.GroupButton;
import unnamed.OperationRecord;
import unnamed.BaseDialog;
import unnamed.DateSetDispatcher;
import unnamed.CalculatorController;
import unnamed.CurrencyInfo;
import unnamed.CurrencyLookup;
import unnamed.TransferClickListener;
import unnamed.ExchangeRate;
import unnamed.RegisterState;
import unnamed.TransferClickListener2;
import unnamed.CurrencyWallet;
import unnamed.TransferAmountWatcher;
import unnamed.TransactionUtils;
import unnamed.Purse;
import unnamed.WalletUtils;
import unnamed.EditorActionListener;
import unnamed.TouchListener;
import unnamed.RepeatClickListener;
import unnamed.RepeatLongClickListener;
import unnamed.ScrollClickListener;
import unnamed.TransferClickListener4;
import unnamed.ListTouchListener;
import unnamed.IconBinder;
import unnamed.Currency;
import unnamed.Preconditions;
import unnamed.SpinnerSelectionListener;
import unnamed.MultiFacade;
import unnamed.RecordComparator;
import unnamed.AppUtils;
import unnamed.AppConstants;
import unnamed.LinkRecord;
import unnamed.TranslationStore;
import unnamed.StringUtils;
import unnamed.TimeSetListener;
import unnamed.MessageHandler;
import unnamed.IconTarget;
import unnamed.DelayedTask;

public class Activity_editTransfer extends Activity {
	public BaseDialog activeDialog;
	public RelativeLayout rootLayout;
	public LinearLayout purseRowLayout;
	public LinearLayout firstRow;
	public LinearLayout firstPurseList;
	public LinearLayout firstSpinnerPanel;
	public LinearLayout secondSpinnerPanel;
	public LinearLayout secondPurseList;

	/**
	 * Both picker listeners are built with this activity and the selector 3; onCreateDialog hands
	 * them to the date and time pickers it creates.
	 */
	public final DateSetDispatcher dateListener = new DateSetDispatcher(this, 3);
	public final TimeSetListener timeListener = new TimeSetListener(this, 3);

	public IconTarget firstPurseView;
	public Button toggleButton1;
	public Button toggleButton2;
	public Button toggleButton3;
	public Button saveButton;
	public Button confirmButton;
	public Button dateButton;
	public Button timeButton;
	public IconTarget secondPurseView;

	public SpinnerMD firstSpinner;
	public SpinnerMD secondSpinner;

	public EditText mainEdit;
	public EditText commissionEdit;
	public EditText costFromEdit;
	public EditText costToEdit;

	public FrameLayout firstPanel;
	public FrameLayout secondPanel;

	public LinearLayout rateLayout;
	public TextView rateView;
	public TextView costToView;
	public TextView costFromView;
	public TextView commissionView;

	/**
	 * Five base dimensions; the same margin goes to the dialog window setup and to each of the
	 * three calculators' init.
	 */
	public final int keyboardMargin = AppConstants.baseDimen * 5;
	public IconBinder iconProvider;
	/**
	 * Last amount texts that were neither empty nor "0". recalculate and the first fill in
	 * onResume write them, onSaveInstanceState stores them as "cash1"/"cash2", and onResume writes
	 * them back into the amount fields.
	 */
	public String cashFrom;
	public String cashTo;
	/**
	 * Wallet lists backing the two spinners, in adapter order, so a spinner position indexes them
	 * directly.
	 */
	public ArrayList firstItems;
	public ArrayList secondItems;
	public Purse firstPurse;
	public Purse secondPurse;
	/**
	 * In onCreate these hold a wallet id, taken from the bundle or the stored operation; the
	 * populate methods turn that id into a list position, which is what updateRateDisplay,
	 * updateSpinnerColors and onSaveInstanceState read afterwards. null means no wallet list is
	 * shown.
	 */
	public Integer firstSelectedIndex;
	public Integer secondSelectedIndex;
	/**
	 * Rate applied by recalculate: 1.0 unless both sides have wallets in different currencies, and
	 * replaced by the link record's stored rate on the first fill in onResume.
	 */
	public Double rate;
	/**
	 * Operations named by the link record's from and to ids; onCreate finishes the activity if
	 * either cannot be found.
	 */
	public OperationRecord sourceTransfer;
	public OperationRecord targetTransfer;
	public LinkRecord translationRecord;
	/**
	 * Must be non-null before updateDateButtons, addToDate or the picker dialogs run, since each
	 * reads it without a check.
	 */
	public Calendar transferDate;
	/**
	 * Per the init calls in onCreate, helper 1 drives the source amount, helper 2 the commission
	 * and helper 3 the target amount.
	 */
	public CalculatorController keyboardHelper1;
	public CalculatorController keyboardHelper2;
	public CalculatorController keyboardHelper3;
	/**
	 * Re-entry guard: while true, recalculate returns at once, so setting amount texts cannot
	 * start a nested recalculation.
	 */
	public boolean updatingRates = false;
	/**
	 * True when created from saved state; onResume also sets it after its first fill, so later
	 * resumes never overwrite edited amounts with the stored operation values.
	 */
	public boolean restoredFromBundle;
	public Timer spareTimer;
	/**
	 * Non-null only while a periodic task is scheduled; startUpdateTimer creates a timer only when
	 * this is null.
	 */
	public Timer updateTimer;
	public boolean timerStarted;
	public boolean updateActive;

	/**
	 * Drops focus from all five amount views and from mainEdit, so no field keeps the soft
	 * keyboard or the caret.
	 */
	public static void clearAllFocus(Activity_editTransfer activity) {
		activity.costFromView.clearFocus();
		activity.costToView.clearFocus();
		activity.mainEdit.clearFocus();
		activity.costFromEdit.clearFocus();
		activity.costToEdit.clearFocus();
	}

	/**
	 * Flips between the plain edit fields and the calculator text views and stores the new mode
	 * under "SETT_CALCULATOR_SHOW", which onCreate reads back. editText and textView pick the
	 * field whose input is opened afterwards; if either is null, only the mode changes.
	 */
	public static void toggleCalculatorPanel(Activity_editTransfer activity, CalculatorController calculator,
			EditText editText, TextView textView) {
		// The plain edits are showing (VISIBLE is 0), so this call switches to the calculator
		// views, and the reverse when they are hidden.
		boolean active = activity.costFromEdit.getVisibility() == 0;
		activity.setCalculatorVisible(active);
		SharedPreferences.Editor editor = activity.getSharedPreferences("MY_WALLET_SETTINGS", 0).edit();
		editor.putBoolean("SETT_CALCULATOR_SHOW", active);
		editor.apply();

		if (editText == null) {
			return;
		}
		if (textView == null) {
			return;
		}
		// Calculator mode closes the soft keyboard before opening the calculator; edit mode closes
		// the calculator and opens the soft keyboard on the chosen field instead.
		if (active) {
			activity.hideKeyboard();
			calculator.show();
		} else {
			calculator.hide();
			// A lone "0" is cleared so typing starts from an empty field and does not append to
			// the zero.
			String text = editText.getText() != null ? editText.getText().toString() : null;
			if (text != null && text.equals("0")) {
				editText.setText(null);
			}
			editText.requestFocus();
			((InputMethodManager) activity.getSystemService("input_method")).showSoftInput(editText,
					InputMethodManager.SHOW_IMPLICIT);
			// The caret goes to the end of the text, or to 0 when there is no text.
			int selectionPos = editText.getText() != null ? editText.getText().length() : 0;
			editText.setSelection(selectionPos);
		}
	}

	public static final int DEFAULT_MODE;
	static {
		DEFAULT_MODE = 0;
	}

	/**
	 * Wires one step button: a tap steps once, a long press repeats. fieldIndex (0 to 4) and
	 * direction (+1 or -1) go unchanged to both listeners.
	 */
	public final void setupRepeatButton(Button button, int fieldIndex, int direction) {
		button.setOnClickListener(new RepeatClickListener(this, fieldIndex, direction));
		button.setOnLongClickListener(new RepeatLongClickListener(this, fieldIndex, direction));
	}

	public final void hideKeyboard() {
		((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(mainEdit.getWindowToken(), 0);
	}

	/**
	 * Closes the soft keyboard and all three calculators; the menu key calls this.
	 */
	public final void hideAllInputs() {
		hideKeyboard();
		keyboardHelper1.hide();
		keyboardHelper3.hide();
		keyboardHelper2.hide();
	}

	/**
	 * Builds the source wallet spinner for firstPurse. selectedIndex is a wallet id to select, not
	 * a position; with null, the previous selection is kept by looking up the previously selected
	 * wallet in the new list. Ends by refreshing the rate row, which also recalculates the
	 * amounts.
	 */
	public final void populateFirstSpinner(Integer selectedIndex, ArrayList wallets, ArrayList exchangeRates) {
		ArrayList filtered;
		// Only a purse with a positive id gets its wallets; no purse gives an empty list, so the
		// spinner panel is hidden below.
		if (firstPurse != null && firstPurse.id > 0) {
			filtered = MultiFacade.filterByPriority(firstPurse.id, wallets);
		} else {
			filtered = new ArrayList();
		}
		boolean includeDefault = false;
		if (filtered != null) {
			ArrayList purseOperations = null;
			if (firstPurse != null && firstPurse.id > 0) {
				purseOperations = TransactionUtils.filterByType(firstPurse.id, AppConstants.operations);
			}
			// When the missing-id check on this purse's operations (or on all operations if none
			// were found) reports true, a placeholder wallet with id -1 and an empty title is
			// added, carrying the purse's currency when one is registered.
			if (purseOperations != null ? MultiFacade.anyIdMissing(purseOperations, wallets)
					: MultiFacade.hasMissingId(AppConstants.operations, wallets)) {
				CurrencyWallet defaultWallet = new CurrencyWallet();
				defaultWallet.id = -1;
				defaultWallet.title = "";
				if (firstPurse != null && firstPurse.id > 0 && AppConstants.purseCurrencies.indexOfKey(firstPurse.id) >= 0) {
					defaultWallet.currencyId = AppConstants.purseCurrencies.get(firstPurse.id);
				}
				filtered.add(defaultWallet);
				includeDefault = true;
			}
		}
		if (filtered != null) {
			// Sorting happens before any position is computed, so every index below matches the
			// adapter order.
			Collections.sort(filtered, new RecordComparator(14));
		}
		// The first call with an id seeds firstItems, so the reference lookup further down has a
		// list to read.
		if (selectedIndex != null && firstItems == null) {
			firstItems = filtered;
		}
		// Turns the wallet id into a position, e.g. id 7 sorted to position 2 gives 2. If the id
		// is absent, firstSelectedIndex keeps its earlier value.
		if (selectedIndex != null && selectedIndex >= 0 && filtered != null) {
			for (int i = 0; i < filtered.size(); i++) {
				if (((CurrencyWallet) filtered.get(i)).id.equals(selectedIndex)) {
					firstSelectedIndex = i;
					break;
				}
			}
		}
		// A list holding only the placeholder counts as empty: the selection is cleared and the
		// spinner panel is hidden (GONE is 8).
		if (filtered == null || filtered.size() - (includeDefault ? 1 : 0) == 0) {
			firstSelectedIndex = null;
			if (firstItems != null) {
				firstItems.clear();
			}
			firstPanel.setPaddingRelative(0, 0, 0, 0);
			firstSpinnerPanel.setVisibility(8);
		} else {
			CurrencyWallet referenceWallet = null;
			// The previous wallet is taken only for a position above 0; position 0, null or
			// out-of-range positions fall back to the first entry of the new list.
			if (firstItems != null && firstItems.size() > 0 && firstSelectedIndex != null
					&& firstSelectedIndex < firstItems.size() && firstSelectedIndex > 0) {
				referenceWallet = (CurrencyWallet) firstItems.get(firstSelectedIndex);
			}
			if (referenceWallet == null) {
				referenceWallet = (CurrencyWallet) filtered.get(0);
			}
			boolean currencyMatchFound = false;
			boolean exactMatchFound = false;
			Integer matchedIndex = 0;
			firstSelectedIndex = 0;
			int i = 0;
			// The index advances in step with i and the loop breaks before advancing, so on an
			// exact match it holds that position. Example: [A id 5 EUR, B id 7 USD, C id 9 USD]
			// with a reference of id 11 in USD finds no exact match but records position 1 as the
			// first USD wallet.
			for (int listSize = filtered.size(); i < listSize; i++) {
				CurrencyWallet item = (CurrencyWallet) filtered.get(i);
				if (item != null && item.id != null) {
					if (item.id.equals(referenceWallet.id)) {
						exactMatchFound = true;
						break;
					}
					if (!currencyMatchFound && item.currencyId != null && item.currencyId.equals(referenceWallet.currencyId)) {
						matchedIndex = firstSelectedIndex;
						currencyMatchFound = true;
					}
				}
				firstSelectedIndex = StringUtils.add(1, firstSelectedIndex);
			}
			// Without the same wallet, fall back to the first one with the same currency
			if (!exactMatchFound) {
				firstSelectedIndex = 0;
				if (currencyMatchFound) {
					firstSelectedIndex = matchedIndex;
				}
			}
			firstItems = filtered;
			// Covers the index running to the list size when the loop ended without a match.
			if (firstItems.size() <= firstSelectedIndex) {
				firstSelectedIndex = 0;
			}
			// The panel gets end padding only while the spinner is shown.
			firstPanel.setPaddingRelative(0, 0, AppConstants.baseDimen - AppConstants.insetDimen, 0);
			firstSpinnerPanel.setVisibility(0);
			ArrayList names = new ArrayList();
			i = 0;
			for (int listSize = firstItems.size(); i < listSize; i++) {
				CurrencyWallet item = (CurrencyWallet) firstItems.get(i);
				String name = item.title != null ? item.title : "";
				names.add(name);
			}
			// The second setDropDownViewResource replaces the first, so the drop-down uses the
			// last layout set.
			ArrayAdapter adapter = new ArrayAdapter(this, 2131427409, names);
			adapter.setDropDownViewResource(2131427407);
			adapter.notifyDataSetChanged();
			adapter.setDropDownViewResource(2131427411);
			firstSpinner.setAdapter(adapter);
			// Selector 0 marks this as the source spinner; the target spinner uses 1.
			firstSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 0));
			firstSpinner.setSelection(firstSelectedIndex);
			updateSpinnerColors();
			// Does nothing when a timer already runs or sync is off.
			startUpdateTimer();
		}
		// Called on every path, so a hidden spinner still resets rate to 1.0 and the amounts are
		// recalculated.
		updateRateDisplay(exchangeRates);
	}

	/**
	 * Works like populateFirstSpinner for the target side, using secondPurse, secondItems and
	 * secondSelectedIndex. The placeholder color is taken from secondPurse.
	 */
	public final void populateSecondSpinner(Integer selectedIndex, ArrayList wallets, ArrayList exchangeRates) {
		ArrayList filtered;
		if (secondPurse != null && secondPurse.id > 0) {
			filtered = MultiFacade.filterByPriority(secondPurse.id, wallets);
		} else {
			filtered = new ArrayList();
		}
		boolean includeDefault = false;
		if (filtered != null) {
			ArrayList purseOperations = null;
			if (secondPurse != null && secondPurse.id > 0) {
				purseOperations = TransactionUtils.filterByType(secondPurse.id, AppConstants.operations);
			}
			if (purseOperations != null ? MultiFacade.anyIdMissing(purseOperations, wallets)
					: MultiFacade.hasMissingId(AppConstants.operations, wallets)) {
				CurrencyWallet defaultWallet = new CurrencyWallet();
				defaultWallet.id = -1;
				defaultWallet.title = "";
				if (secondPurse != null && secondPurse.id > 0 && AppConstants.purseCurrencies.indexOfKey(secondPurse.id) >= 0) {
					defaultWallet.currencyId = AppConstants.purseCurrencies.get(secondPurse.id);
				}
				filtered.add(defaultWallet);
				includeDefault = true;
			}
		}
		if (filtered != null) {
			// Same steps as the source side except for the comparator selector 15.
			Collections.sort(filtered, new RecordComparator(15));
		}
		if (selectedIndex != null && secondItems == null) {
			secondItems = filtered;
		}
		if (selectedIndex != null && selectedIndex >= 0 && filtered != null) {
			for (int i = 0; i < filtered.size(); i++) {
				if (((CurrencyWallet) filtered.get(i)).id.equals(selectedIndex)) {
					secondSelectedIndex = i;
					break;
				}
			}
		}
		if (filtered == null || filtered.size() - (includeDefault ? 1 : 0) == 0) {
			secondSelectedIndex = null;
			if (secondItems != null) {
				secondItems.clear();
			}
			secondPanel.setPaddingRelative(0, 0, 0, 0);
			secondSpinnerPanel.setVisibility(8);
		} else {
			CurrencyWallet referenceWallet = null;
			if (secondItems != null && secondItems.size() > 0 && secondSelectedIndex != null
					&& secondSelectedIndex < secondItems.size() && secondSelectedIndex > 0) {
				referenceWallet = (CurrencyWallet) secondItems.get(secondSelectedIndex);
			}
			if (referenceWallet == null) {
				referenceWallet = (CurrencyWallet) filtered.get(0);
			}
			boolean currencyMatchFound = false;
			boolean exactMatchFound = false;
			Integer matchedIndex = 0;
			secondSelectedIndex = 0;
			int i = 0;
			for (int listSize = filtered.size(); i < listSize; i++) {
				CurrencyWallet item = (CurrencyWallet) filtered.get(i);
				if (item != null && item.id != null) {
					if (item.id.equals(referenceWallet.id)) {
						exactMatchFound = true;
						break;
					}
					if (!currencyMatchFound && item.currencyId != null && item.currencyId.equals(referenceWallet.currencyId)) {
						matchedIndex = secondSelectedIndex;
						currencyMatchFound = true;
					}
				}
				secondSelectedIndex = StringUtils.add(1, secondSelectedIndex);
			}
			// Without the same wallet, fall back to the first one with the same currency
			if (!exactMatchFound) {
				secondSelectedIndex = 0;
				if (currencyMatchFound) {
					secondSelectedIndex = matchedIndex;
				}
			}
			secondItems = filtered;
			if (secondItems.size() <= secondSelectedIndex) {
				secondSelectedIndex = 0;
			}
			secondPanel.setPaddingRelative(0, 0, AppConstants.baseDimen - AppConstants.insetDimen, 0);
			secondSpinnerPanel.setVisibility(0);
			ArrayList names = new ArrayList();
			i = 0;
			for (int listSize = secondItems.size(); i < listSize; i++) {
				CurrencyWallet item = (CurrencyWallet) secondItems.get(i);
				String name = item.title != null ? item.title : "";
				names.add(name);
			}
			ArrayAdapter adapter = new ArrayAdapter(this, 2131427409, names);
			adapter.setDropDownViewResource(2131427407);
			adapter.notifyDataSetChanged();
			adapter.setDropDownViewResource(2131427411);
			secondSpinner.setAdapter(adapter);
			// Selector 1 marks the target spinner for the shared selection listener.
			secondSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, 1));
			secondSpinner.setSelection(secondSelectedIndex);
			updateSpinnerColors();
			startUpdateTimer();
		}
		updateRateDisplay(exchangeRates);
	}

	/**
	 * Recomputes rate from the two selected wallets' currencies, shows or hides the rate row, then
	 * recalculates the target amount from the source amount. exchangeRates is the table loaded by
	 * the caller.
	 */
	public final void updateRateDisplay(ArrayList exchangeRates) {
		CurrencyWallet fromWallet = null;
		if (firstSelectedIndex != null && firstSelectedIndex >= 0 && firstItems != null
				&& firstSelectedIndex < firstItems.size()) {
			fromWallet = (CurrencyWallet) firstItems.get(firstSelectedIndex);
		}
		CurrencyWallet toWallet = null;
		if (secondSelectedIndex != null && secondSelectedIndex >= 0 && secondItems != null
				&& secondSelectedIndex < secondItems.size()) {
			toWallet = (CurrencyWallet) secondItems.get(secondSelectedIndex);
		}
		String fromName = fromWallet != null && fromWallet.title != null ? fromWallet.title : "";
		String toName = toWallet != null && toWallet.title != null ? toWallet.title : "";
		// Reset first, so any missing wallet or currency leaves rate 1.0 with the row hidden.
		rate = 1.0;
		rateLayout.setVisibility(8);
		if (toWallet != null && fromWallet != null) {
			CurrencyInfo fromCurrency = CurrencyLookup.findCurrency(fromWallet.currencyId);
			CurrencyInfo toCurrency = CurrencyLookup.findCurrency(toWallet.currencyId);
			// Codes are compared case-insensitively; two wallets in the same currency keep rate
			// 1.0 and no rate row.
			if (fromCurrency != null && toCurrency != null
					&& !fromCurrency.code.equalsIgnoreCase(toCurrency.code)) {
				ExchangeRate er = Preconditions.findRate(fromCurrency.code, toCurrency.code, exchangeRates);
				// With no table entry the rate is 1.0, and the row still shows, e.g. "1 A = 1 B".
				double rateValue = er != null && er.rate != null ? er.rate : 1.0;
				rate = Double.valueOf(rateValue);
				rateView.setText("1 " + fromName + " = " + AppConstants.rateFormat.format(rate) + " " + toName);
				rateLayout.setVisibility(0);
			}
		}
		// Mode 3 recomputes the target amount from the source amount and commission and zeroes
		// both amounts when the source is empty.
		recalculate(3);
	}

	/**
	 * Reads source amount, target amount and commission from the calculator views, clamps the
	 * commission to 0–100, then derives one value from the others. mode 0, 1 and 3 compute the
	 * target, mode 2 the commission; any other mode only clamps and updates cashFrom/cashTo.
	 */
	public final void recalculate(int mode) {
		if (updatingRates) {
			return;
		}
		// Set before any text is written, since each setter below changes watched views.
		updatingRates = true;
		double rateVal = rate != null ? rate.doubleValue() : 1.0;
		Double costFromAmount = null;
		// A text that fails to parse is logged and handled like an empty field.
		try {
			if (costFromView.getText() != null && costFromView.getText().toString().length() > 0) {
				String amountStr = costFromView.getText().toString();
				costFromAmount = AppUtils.parseAmount(amountStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Double costToAmount = null;
		try {
			if (costToView.getText() != null && costToView.getText().toString().length() > 0) {
				String amountStr = costToView.getText().toString();
				costToAmount = AppUtils.parseAmount(amountStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Double commissionAmount = null;
		try {
			if (commissionView.getText() != null && commissionView.getText().toString().length() > 0) {
				String amountStr = commissionView.getText().toString();
				commissionAmount = AppUtils.parseAmount(amountStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Example: a commission of -5 or an empty field becomes 0 (shown empty), and 150 becomes
		// 100.
		if (commissionAmount == null || commissionAmount < 0.0) {
			setCommissionText("0");
			commissionAmount = 0.0;
		} else if (commissionAmount > 100.0) {
			setCommissionText("100");
			commissionAmount = 100.0;
		}
		switch (mode) {
		case 0:
			if (costFromAmount == null) {
				setCostToText(AppConstants.amountFormat.format(0.0));
			} else {
				// target = source × rate × (1 − commission/100). Example: source 100, rate 0.9,
				// commission 2 gives 90 − 1.8 = 88.2.
				Double costToAmount2 = Double.valueOf((costFromAmount.doubleValue() * rateVal) -
						((commissionAmount.doubleValue() * (costFromAmount.doubleValue() * rateVal)) / 100.0));
				setCostToText(AppConstants.amountFormat.format(costToAmount2));
			}
			break;
		case 1:
			// Unlike mode 0, modes 1 and 3 also reset the source field when it is empty.
			if (costFromAmount == null) {
				setCostFromText(AppConstants.amountFormat.format(0.0));
				setCostToText(AppConstants.amountFormat.format(0.0));
			} else {
				Double costToAmount2 = Double.valueOf((costFromAmount.doubleValue() * rateVal) -
						((commissionAmount.doubleValue() * (costFromAmount.doubleValue() * rateVal)) / 100.0));
				setCostToText(AppConstants.amountFormat.format(costToAmount2));
			}
			break;
		case 2:
			if (costToAmount == null) {
				setCommissionText(AppConstants.amountFormat.format(0.0));
			} else if (costFromAmount != null && costFromAmount.doubleValue() > 0.0) {
				// commission = 100 − target × 100 / (source × rate). Example: source 100, rate
				// 0.9, target 88.2 gives 100 − 8820/90 = 2.
				Double commissionAmount2 = Double.valueOf(100.0 -
						((costToAmount.doubleValue() * 100.0) / (costFromAmount.doubleValue() * rateVal)));
				setCommissionText(AppConstants.amountFormat.format(commissionAmount2));
			} else {
				setCommissionText(AppConstants.amountFormat.format(0.0));
			}
			break;
		case 3:
			if (costFromAmount == null) {
				setCostFromText(AppConstants.amountFormat.format(0.0));
				setCostToText(AppConstants.amountFormat.format(0.0));
			} else {
				Double costToAmount2 = Double.valueOf((costFromAmount.doubleValue() * rateVal) -
						((commissionAmount.doubleValue() * (costFromAmount.doubleValue() * rateVal)) / 100.0));
				setCostToText(AppConstants.amountFormat.format(costToAmount2));
			}
			break;
		}
		// Released before the texts are read back, so the cash fields reflect what the setters
		// actually wrote.
		updatingRates = false;
		// Empty and "0" texts count as absent; when both are absent, cashFrom and cashTo keep
		// their earlier values.
		String costFromText = costFromView.getText() != null ? costFromView.getText().toString() : null;
		if (costFromText != null && costFromText.length() <= 0) {
			costFromText = null;
		}
		if (costFromText != null && costFromText.equalsIgnoreCase("0")) {
			costFromText = null;
		}
		String costToText = costToView.getText() != null ? costToView.getText().toString() : null;
		if (costToText != null && costToText.length() <= 0) {
			costToText = null;
		}
		if (costToText != null && costToText.equalsIgnoreCase("0")) {
			costToText = null;
		}
		if (costFromText != null || costToText != null) {
			cashFrom = costFromText;
			cashTo = costToText;
		}
	}

	/**
	 * Resets both spinners to the normal background and, with sync enabled, marks a spinner whose
	 * selected wallet fails the registration check. Returns true if either selected wallet failed;
	 * with sync off it returns false.
	 */
	public final boolean updateSpinnerColors() {
		firstSpinner.setBackgroundResource(2131230845);
		secondSpinner.setBackgroundResource(2131230845);
		if (!AppUtils.isSyncEnabled()) {
			return false;
		}
		boolean hasInvalid = false;
		CurrencyWallet fromWallet = null;
		if (firstSelectedIndex != null && firstSelectedIndex > -1 && firstSelectedIndex < firstItems.size()) {
			fromWallet = (CurrencyWallet) firstItems.get(firstSelectedIndex);
		}
		CurrencyWallet toWallet = null;
		if (secondSelectedIndex != null && secondSelectedIndex > -1 && secondItems != null
				&& secondSelectedIndex < secondItems.size()) {
			toWallet = (CurrencyWallet) secondItems.get(secondSelectedIndex);
		}
		if (fromWallet != null) {
			// A wallet without a resolved value is fetched again by id before the check.
			CurrencyWallet wallet = fromWallet.resolved != null ? fromWallet : WalletUtils.findWalletById(this, fromWallet.id);
			boolean valid = RegisterState.isWalletValid(wallet, AppConstants.registration);
			firstSpinner.setBackgroundResource(valid ? 2131230845 : 2131230846);
			if (!valid) {
				hasInvalid = true;
			}
		}
		if (toWallet != null) {
			CurrencyWallet wallet = toWallet.resolved != null ? toWallet : WalletUtils.findWalletById(this, toWallet.id);
			boolean valid = RegisterState.isWalletValid(wallet, AppConstants.registration);
			secondSpinner.setBackgroundResource(valid ? 2131230845 : 2131230846);
			if (!valid) {
				hasInvalid = true;
			}
		}
		return hasInvalid;
	}

	/**
	 * With sync enabled, checks every wallet in both lists against the registration, not just the
	 * selected ones. A null entry ends the check at once with false.
	 */
	public final boolean hasInvalidPurse() {
		if (!AppUtils.isSyncEnabled()) {
			return false;
		}
		boolean hasInvalid = false;
		if (firstItems != null) {
			for (Object item : firstItems) {
				CurrencyWallet wallet = (CurrencyWallet) item;
				if (wallet == null) {
					return false;
				}
				CurrencyWallet resolvedWallet = wallet.resolved != null ? wallet : WalletUtils.findWalletById(this, wallet.id);
				boolean valid = RegisterState.isWalletValid(resolvedWallet, AppConstants.registration);
				if (!valid) {
					hasInvalid = true;
				}
			}
		}
		if (secondItems != null) {
			for (Object item : secondItems) {
				CurrencyWallet wallet = (CurrencyWallet) item;
				if (wallet == null) {
					return false;
				}
				CurrencyWallet resolvedWallet = wallet.resolved != null ? wallet : WalletUtils.findWalletById(this, wallet.id);
				boolean valid = RegisterState.isWalletValid(resolvedWallet, AppConstants.registration);
				if (!valid) {
					hasInvalid = true;
				}
			}
		}
		return hasInvalid;
	}

	/**
	 * With sync enabled, re-fetches purses lacking a resolved value (replacing the field) and
	 * checks each; with sync off both flags stay true, so no error mark is set. Sets the error
	 * mark on each purse icon when its check fails and returns true only when the source purse's
	 * check failed.
	 */
	public final boolean validatePurses() {
		boolean purseInvalid1 = true;
		boolean purseInvalid2 = true;
		if (AppUtils.isSyncEnabled()) {
			if (firstPurse != null && firstPurse.resolved == null) {
				firstPurse = ActivityUtils.findPurseById(this, firstPurse.id);
			}
			purseInvalid1 = RegisterState.isPurseValid(firstPurse, AppConstants.registration);
			if (secondPurse != null && secondPurse.resolved == null) {
				secondPurse = ActivityUtils.findPurseById(this, secondPurse.id);
			}
			purseInvalid2 = RegisterState.isPurseValid(secondPurse, AppConstants.registration);
		}
		firstPurseView.setError(!purseInvalid1);
		secondPurseView.setError(!purseInvalid2);
		return !purseInvalid1;
	}

	/**
	 * With sync enabled, marks each purse icon button in both rows whose purse, found by the
	 * button's item id, fails the registration check; buttons whose purse is no longer in the list
	 * are skipped. Returns true if any button was marked.
	 */
	public final boolean validatePurseButtons() {
		if (!AppUtils.isSyncEnabled()) {
			return false;
		}
		boolean hasInvalid = false;
		for (int i = 0; i < firstPurseList.getChildCount(); i++) {
			if (firstPurseList.getChildAt(i) != null && firstPurseList.getChildAt(i) instanceof GroupButton) {
				GroupButton button = (GroupButton) firstPurseList.getChildAt(i);
				if (button == null) {
					continue;
				}
				Purse purse = MultiFacade.findNameInList(button.itemId, AppConstants.purses);
				if (purse == null) {
					continue;
				}
				if (purse.resolved == null) {
					purse = ActivityUtils.findPurseById(this, purse.id);
				}
				boolean valid = RegisterState.isPurseValid(purse, AppConstants.registration);
				button.setError(!valid);
				if (!valid) {
					hasInvalid = true;
				}
			}
		}
		for (int i = 0; i < secondPurseList.getChildCount(); i++) {
			if (secondPurseList.getChildAt(i) != null && secondPurseList.getChildAt(i) instanceof GroupButton) {
				GroupButton button = (GroupButton) secondPurseList.getChildAt(i);
				if (button == null) {
					continue;
				}
				Purse purse = MultiFacade.findNameInList(button.itemId, AppConstants.purses);
				if (purse == null) {
					continue;
				}
				if (purse.resolved == null) {
					purse = ActivityUtils.findPurseById(this, purse.id);
				}
				boolean valid = RegisterState.isPurseValid(purse, AppConstants.registration);
				button.setError(!valid);
				if (!valid) {
					hasInvalid = true;
				}
			}
		}
		return hasInvalid;
	}

	/**
	 * Toggles key and touch focus on mainEdit, which onCreate fills with the transfer description.
	 */
	public final void setAmountFocusable(boolean focusable) {
		mainEdit.setFocusable(focusable);
		mainEdit.setFocusableInTouchMode(focusable);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with code 1934 that carry an "id" extra are used; request 2000 picks the
		// source purse, 2001 the target purse, and onResume, which runs next, redraws both sides.
		if (data == null || resultCode != 1934) {
			return;
		}
		if (!data.hasExtra("id")) {
			return;
		}
		if (requestCode == 2000) {
			int id = data.getIntExtra("id", 0);
			firstPurse = MultiFacade.findNameInList(id, AppConstants.purses);
		} else if (requestCode == 2001) {
			int id = data.getIntExtra("id", 0);
			secondPurse = MultiFacade.findNameInList(id, AppConstants.purses);
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(1);
		setContentView(2131427420);
		AppUtils.setupActivity(this);
		setFinishOnTouchOutside(false);
		Double cost1Value = null;
		Double cost2Value = null;
		Double commissionValue = null;
		// Saved values take precedence; the fresh-start branch further down only runs when no
		// bundle was given.
		if (savedInstanceState != null) {
			restoredFromBundle = true;
			if (savedInstanceState.containsKey("name_cost_from")) {
				cost1Value = Double.valueOf(savedInstanceState.getDouble("name_cost_from"));
			}
			if (savedInstanceState.containsKey("name_cost_to")) {
				cost2Value = Double.valueOf(savedInstanceState.getDouble("name_cost_to"));
			}
			if (savedInstanceState.containsKey("name_commission")) {
				commissionValue = Double.valueOf(savedInstanceState.getDouble("name_commission"));
			}
			if (savedInstanceState.containsKey("currency_wallet_id1")) {
				// These are wallet ids, written by onSaveInstanceState; populateFirstSpinner and
				// populateSecondSpinner map them to positions.
				firstSelectedIndex = Integer.valueOf(savedInstanceState.getInt("currency_wallet_id1"));
			}
			if (savedInstanceState.containsKey("currency_wallet_id2")) {
				secondSelectedIndex = Integer.valueOf(savedInstanceState.getInt("currency_wallet_id2"));
			}
			// A stored purse id is used only if positive, matching what onSaveInstanceState
			// writes.
			if (savedInstanceState.containsKey("purse_id1")) {
				int purseId = savedInstanceState.getInt("purse_id1");
				if (purseId > 0) {
					firstPurse = MultiFacade.findNameInList(purseId, AppConstants.purses);
				}
			}
			if (savedInstanceState.containsKey("purse_id2")) {
				int purseId = savedInstanceState.getInt("purse_id2");
				if (purseId > 0) {
					secondPurse = MultiFacade.findNameInList(purseId, AppConstants.purses);
				}
			}
			if (savedInstanceState.containsKey("dof")) {
				long dateMillis = savedInstanceState.getLong("dof");
				transferDate = Calendar.getInstance();
				transferDate.setTimeInMillis(dateMillis);
			}
			if (savedInstanceState.containsKey("cash1")) {
				cashFrom = savedInstanceState.getString("cash1");
			}
			if (savedInstanceState.containsKey("cash2")) {
				cashTo = savedInstanceState.getString("cash2");
			}
		}
		// Loaded once here and passed to both populate calls at the end of onCreate.
		ArrayList wallets = WalletUtils.loadAllWallets(this);
		ArrayList exchangeRates = Preconditions.loadRates(this);
		Bundle intentExtras = getIntent().getExtras();
		if (intentExtras != null) {
			if (intentExtras.containsKey("translation_id")) {
				int translationId = intentExtras.getInt("translation_id");
				translationRecord = AppConstants.translationsById != null ? (LinkRecord) AppConstants.translationsById.get(translationId) : null;
			}
			if (translationRecord != null) {
				if (sourceTransfer == null) {
					Integer sourceId = translationRecord.operationFromId;
					sourceTransfer = AppConstants.operations != null
							? (OperationRecord) AppConstants.operations.get(sourceId.intValue()) : null;
				}
				if (targetTransfer == null) {
					Integer targetId = translationRecord.operationToId;
					targetTransfer = AppConstants.operations != null
							? (OperationRecord) AppConstants.operations.get(targetId.intValue()) : null;
				}
				// A link whose operations are gone is handed to repairLinks and the screen closes;
				// the return keeps the rest of onCreate from touching null operations.
				if (targetTransfer == null || sourceTransfer == null) {
					MultiFacade.repairLinks(translationRecord, this);
					finish();
					return;
				}
				// Fresh start: purses come from the two operations' purse ids, and the selected
				// wallets from their wallet ids, again held as ids until the spinners are
				// populated.
				if (!restoredFromBundle) {
					firstPurse = MultiFacade.findNameInList(sourceTransfer.purseId, AppConstants.purses);
					secondPurse = MultiFacade.findNameInList(targetTransfer.purseId, AppConstants.purses);
					if (sourceTransfer.currencyWalletId != null) {
						CurrencyWallet wallet = MultiFacade.findEntryById(sourceTransfer.currencyWalletId, wallets);
						if (wallet != null) {
							firstSelectedIndex = wallet.id;
						}
					}
					if (targetTransfer.currencyWalletId != null) {
						CurrencyWallet wallet = MultiFacade.findEntryById(targetTransfer.currencyWalletId, wallets);
						if (wallet != null) {
							secondSelectedIndex = wallet.id;
						}
					}
				}
			}
		}
		// From here on the screen works on the values returned by clone() rather than on the list
		// entries themselves.
		firstPurse = firstPurse != null ? firstPurse.clone() : null;
		secondPurse = secondPurse != null ? secondPurse.clone() : null;
		// Also covers a missing extras bundle or an unknown translation id.
		if (translationRecord == null || sourceTransfer == null || targetTransfer == null) {
			finish();
			return;
		}
		iconProvider = new IconBinder();
		LinearLayout mainContainer = (LinearLayout) findViewById(2131297161);
		rootLayout = (RelativeLayout) findViewById(2131297183);
		purseRowLayout = (LinearLayout) findViewById(2131297173);
		firstRow = (LinearLayout) findViewById(2131297172);
		firstSpinnerPanel = (LinearLayout) findViewById(2131297163);
		firstPurseList = (LinearLayout) findViewById(2131297174);
		firstPanel = (FrameLayout) findViewById(2131297158);
		costFromView = (TextView) findViewById(2131297239);
		secondPanel = (FrameLayout) findViewById(2131297159);
		secondPurseList = (LinearLayout) findViewById(2131297175);
		secondSpinnerPanel = (LinearLayout) findViewById(2131297164);
		costFromEdit = (EditText) findViewById(2131297224);
		toggleButton1 = (Button) findViewById(2131297221);
		TextView labelPercent = (TextView) findViewById(2131297187);
		commissionView = (TextView) findViewById(2131297238);
		commissionEdit = (EditText) findViewById(2131297223);
		toggleButton2 = (Button) findViewById(2131297220);
		mainEdit = (EditText) findViewById(2131297156);
		costToView = (TextView) findViewById(2131297240);
		costToEdit = (EditText) findViewById(2131297225);
		toggleButton3 = (Button) findViewById(2131297222);
		Button swapButton = (Button) findViewById(2131297155);
		firstSpinner = (SpinnerMD) findViewById(2131297184);
		secondSpinner = (SpinnerMD) findViewById(2131297185);
		rateLayout = (LinearLayout) findViewById(2131297168);
		rateView = (TextView) findViewById(2131297188);
		RelativeLayout row1 = (RelativeLayout) findViewById(2131297182);
		RelativeLayout row2 = (RelativeLayout) findViewById(2131297180);
		RelativeLayout row3 = (RelativeLayout) findViewById(2131297181);
		LinearLayout row4 = (LinearLayout) findViewById(2131297162);
		ScrollView scrollView = (ScrollView) findViewById(2131297186);
		Button inc1 = (Button) findViewById(2131297143);
		Button inc2 = (Button) findViewById(2131297145);
		Button inc3 = (Button) findViewById(2131297147);
		Button inc4 = (Button) findViewById(2131297149);
		Button inc5 = (Button) findViewById(2131297151);
		Button dec1 = (Button) findViewById(2131297142);
		Button dec2 = (Button) findViewById(2131297144);
		Button dec3 = (Button) findViewById(2131297146);
		Button dec4 = (Button) findViewById(2131297148);
		Button dec5 = (Button) findViewById(2131297150);
		confirmButton = (Button) findViewById(2131297140);
		saveButton = (Button) findViewById(2131297153);
		TextView totalRed = (TextView) findViewById(2131297189);
		Button commissionButton = (Button) findViewById(2131297152);
		LinearLayout keyboardContainer = (LinearLayout) findViewById(2131297169);
		LinearLayout firstKeyboardContainer = (LinearLayout) findViewById(2131297178);
		LinearLayout secondKeyboardContainer = (LinearLayout) findViewById(2131297179);
		LinearLayout ltrRow1 = (LinearLayout) findViewById(2131297167);
		LinearLayout ltrRow2 = (LinearLayout) findViewById(2131297177);
		LinearLayout ltrRow3 = (LinearLayout) findViewById(2131297166);
		LinearLayout ltrRow4 = (LinearLayout) findViewById(2131297176);
		// Wrap-content size in both directions, so the window fits its content as a dialog.
		getWindow().setLayout(-2, -2);
		AppUtils.setupDialogWindow(getWindow(), keyboardMargin, 0, keyboardContainer, mainContainer,
				AppConstants.iconSize + AppConstants.iconInset);
		// Each listener gets this activity and a selector naming its field or action; watchers 1,
		// 2 and 3 follow the calculator views, watchers 4, 5 and 0 the plain edits.
		mainEdit.setOnEditorActionListener(new EditorActionListener(this, 1));
		costFromView.addTextChangedListener(new TransferAmountWatcher(this, 1));
		commissionView.addTextChangedListener(new TransferAmountWatcher(this, 2));
		costToView.addTextChangedListener(new TransferAmountWatcher(this, 3));
		costFromEdit.addTextChangedListener(new TransferAmountWatcher(this, 4));
		costFromEdit.setOnEditorActionListener(new EditorActionListener(this, 2));
		toggleButton1.setOnClickListener(new TransferClickListener2(this, 14));
		commissionEdit.addTextChangedListener(new TransferAmountWatcher(this, 5));
		commissionEdit.setOnEditorActionListener(new EditorActionListener(this, 3));
		toggleButton2.setOnClickListener(new TransferClickListener2(this, 0));
		costToEdit.addTextChangedListener(new TransferAmountWatcher(this, 0));
		costToEdit.setOnEditorActionListener(new EditorActionListener(this, 0));
		toggleButton3.setOnClickListener(new TransferClickListener2(this, 1));
		swapButton.setOnClickListener(new TransferClickListener2(this, 2));
		dateButton = (Button) findViewById(2131297141);
		dateButton.setOnClickListener(new TransferClickListener2(this, 3));
		timeButton = (Button) findViewById(2131297154);
		timeButton.setOnClickListener(new TransferClickListener2(this, 4));
		// The purse icon targets fill their containers; a tap on either opens a picker through
		// selectors 5 and 6.
		firstPurseView = new IconTarget(this);
		firstPurseView.setIcon(2131624360);
		firstPurseView.setOnClickListener(new TransferClickListener2(this, 5));
		firstKeyboardContainer.addView(firstPurseView, -1, -1);
		secondPurseView = new IconTarget(this);
		secondPurseView.setIcon(2131624360);
		secondPurseView.setOnClickListener(new TransferClickListener2(this, 6));
		secondKeyboardContainer.addView(secondPurseView, -1, -1);
		confirmButton.setOnClickListener(new TransferClickListener2(this, 7));
		saveButton.setOnClickListener(new TransferClickListener2(this, 8));
		commissionButton.setOnClickListener(new TransferClickListener(this, 0));
		// Empty adapters keep the spinners valid until populate fills them at the end of onCreate.
		ArrayAdapter firstSpinnerAdapter = new ArrayAdapter(this, 2131427409, new ArrayList());
		firstSpinnerAdapter.setDropDownViewResource(2131427407);
		firstSpinner.setAdapter(firstSpinnerAdapter);
		firstSpinner.setOnTouchListener(new ListTouchListener(this, 2));
		ArrayAdapter secondSpinnerAdapter = new ArrayAdapter(this, 2131427409, new ArrayList());
		secondSpinnerAdapter.setDropDownViewResource(2131427407);
		secondSpinner.setAdapter(secondSpinnerAdapter);
		secondSpinner.setOnTouchListener(new TouchListener(this, 0));
		row1.setOnClickListener(new TransferClickListener(this, 1));
		// These buttons are never added to the layout; they only carry click listeners that the
		// calculators receive in init.
		Button noOp1 = new Button(this);
		noOp1.setOnClickListener(new TransferClickListener2(this, 9));
		Button noOp2 = new Button(this);
		noOp2.setOnClickListener(new TransferClickListener2(this, 10));
		Button noOp3 = new Button(this);
		noOp3.setOnClickListener(new TransferClickListener2(this, 11));
		Button noOp4 = new Button(this);
		noOp4.setOnClickListener(new TransferClickListener2(this, 12));
		Button noOp5 = new Button(this);
		noOp5.setOnClickListener(new TransferClickListener2(this, 13));
		Button scrollTrigger = new Button(this);
		scrollTrigger.setOnClickListener(new ScrollClickListener(this, scrollView, 0));
		KeyboardViewW keyboard1 = (KeyboardViewW) findViewById(2131297230);
		LinearLayout keyboardPanel1 = (LinearLayout) findViewById(2131297236);
		LinearLayout calcPanel1 = (LinearLayout) findViewById(2131297233);
		EditText calcEdit1 = (EditText) findViewById(2131297227);
		// Each calculator starts from the amount restored from the bundle, formatted, or from null
		// on a fresh start.
		keyboardHelper1 = new CalculatorController();
		keyboardHelper1.text = cost1Value != null ? AppConstants.amountFormat.format(cost1Value) : null;
		keyboardHelper1.init(this, keyboardMargin, keyboard1, keyboardPanel1, calcPanel1, calcEdit1, costFromView, costFromEdit,
				null, null, noOp1, noOp4, noOp5, scrollTrigger, false);
		KeyboardViewW keyboard2 = (KeyboardViewW) findViewById(2131297229);
		LinearLayout keyboardPanel2 = (LinearLayout) findViewById(2131297235);
		LinearLayout calcPanel2 = (LinearLayout) findViewById(2131297232);
		EditText calcEdit2 = (EditText) findViewById(2131297226);
		Button scrollTrigger2 = new Button(this);
		scrollTrigger2.setOnClickListener(new ScrollClickListener(this, scrollView, 1));
		keyboardHelper2 = new CalculatorController();
		keyboardHelper2.text = commissionValue != null ? AppConstants.amountFormat.format(commissionValue) : null;
		keyboardHelper2.init(this, keyboardMargin, keyboard2, keyboardPanel2, calcPanel2, calcEdit2, commissionView, commissionEdit,
				null, null, noOp2, noOp4, noOp5, scrollTrigger2, false);
		KeyboardViewW keyboard3 = (KeyboardViewW) findViewById(2131297231);
		LinearLayout keyboardPanel3 = (LinearLayout) findViewById(2131297237);
		LinearLayout calcPanel3 = (LinearLayout) findViewById(2131297234);
		EditText calcEdit3 = (EditText) findViewById(2131297228);
		Button scrollTrigger3 = new Button(this);
		scrollTrigger3.setOnClickListener(new ScrollClickListener(this, scrollView, 2));
		keyboardHelper3 = new CalculatorController();
		keyboardHelper3.text = cost2Value != null ? AppConstants.amountFormat.format(cost2Value) : null;
		keyboardHelper3.init(this, keyboardMargin, keyboard3, keyboardPanel3, calcPanel3, calcEdit3, costToView, costToEdit, null,
				null, noOp3, noOp4, noOp5, scrollTrigger3, false);
		mainEdit.setText(sourceTransfer.description);
		// A restored date wins; an operation date of 0 or less leaves transferDate null.
		if (transferDate == null && sourceTransfer.date > 0L) {
			transferDate = Calendar.getInstance();
			transferDate.setTimeInMillis(sourceTransfer.date);
		}
		updateDateButtons();
		// Five stepper pairs share one touch listener; each pair passes its field index 0–4 with
		// +1 for increase and -1 for decrease.
		TouchListener touchListener = new TouchListener(this, 1);
		setupRepeatButton(inc1, 0, 1);
		inc1.setOnTouchListener(touchListener);
		setupRepeatButton(dec1, 0, -1);
		dec1.setOnTouchListener(touchListener);
		setupRepeatButton(inc2, 1, 1);
		inc2.setOnTouchListener(touchListener);
		setupRepeatButton(dec2, 1, -1);
		dec2.setOnTouchListener(touchListener);
		setupRepeatButton(inc3, 2, 1);
		inc3.setOnTouchListener(touchListener);
		setupRepeatButton(dec3, 2, -1);
		dec3.setOnTouchListener(touchListener);
		setupRepeatButton(inc4, 3, 1);
		inc4.setOnTouchListener(touchListener);
		setupRepeatButton(dec4, 3, -1);
		dec4.setOnTouchListener(touchListener);
		setupRepeatButton(inc5, 4, 1);
		inc5.setOnTouchListener(touchListener);
		setupRepeatButton(dec5, 4, -1);
		dec5.setOnTouchListener(touchListener);
		// Both calls receive wallet ids, not positions; see populateFirstSpinner.
		populateFirstSpinner(firstSelectedIndex, wallets, exchangeRates);
		populateSecondSpinner(secondSelectedIndex, wallets, exchangeRates);
		labelPercent.setText("%");
		SharedPreferences prefs = getSharedPreferences("MY_WALLET_SETTINGS", 0);
		// Reopens in the mode last stored by toggleCalculatorPanel, with plain edits by default.
		setCalculatorVisible(prefs.getBoolean("SETT_CALCULATOR_SHOW", false));
		AppUtils.setTextSize(costFromView, 20);
		AppUtils.setTextSize(costFromEdit, 20);
		AppUtils.setTextSize(firstSpinner, 18);
		AppUtils.setTextSize(costToView, 20);
		AppUtils.setTextSize(costToEdit, 20);
		AppUtils.setTextSize(secondSpinner, 18);
		AppUtils.setTextSize(rateView, 18);
		AppUtils.setTextSize(labelPercent, 18);
		AppUtils.setTextSize(commissionView, 18);
		AppUtils.setTextSize(commissionEdit, 18);
		AppUtils.setTextSize(mainEdit, 18);
		AppUtils.setTextSize(dateButton, 18);
		AppUtils.setTextSize(timeButton, 18);
		AppUtils.setTextSize(totalRed, 18);
		if (totalRed != null) {
			totalRed.setTextColor(TranslationStore.getThemeColor(this));
		}
		setAmountFocusable(true);
		// Amount, spinner and rate rows are pinned left to right (direction 0) whatever the
		// locale.
		ltrRow1.setLayoutDirection(0);
		ltrRow2.setLayoutDirection(0);
		ltrRow3.setLayoutDirection(0);
		ltrRow4.setLayoutDirection(0);
		row2.setLayoutDirection(0);
		row4.setLayoutDirection(0);
		row3.setLayoutDirection(0);
		rootLayout.setLayoutDirection(0);
	}

	@Override
	public final Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			// Calendar fields 1, 2 and 5 are year, zero-based month and day of month, the order
			// the picker takes.
			int year = transferDate.get(1);
			int month = transferDate.get(2);
			int day = transferDate.get(5);
			DatePickerDialog datePicker = new DatePickerDialog(this, dateListener, year, month, day);
			datePicker.getDatePicker().setCalendarViewShown(true);
			datePicker.getDatePicker().setSpinnersShown(AppUtils.useDateSpinners(this));
			dialog = datePicker;
			break;
		case 2:
			// 11 is HOUR_OF_DAY, which the picker takes in both formats; a null setting means
			// 24-hour format.
			int hour = transferDate.get(11);
			int minute = transferDate.get(12);
			boolean use24HourFormat = AppConstants.use24HourFormat == null || AppConstants.use24HourFormat != false;
			TimePickerDialog timePicker = new TimePickerDialog(this, timeListener, hour, minute, use24HourFormat);
			dialog = timePicker;
			break;
		}
		return dialog;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		if (activeDialog != null) {
			activeDialog.dismiss();
		}
		stopUpdateTimer();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == 82) {
			hideAllInputs();
		} else if (keyCode == 4) {
			if (keyboardHelper1.isShowing()) {
				keyboardHelper1.hide();
				return true;
			}
			if (keyboardHelper2.isShowing()) {
				keyboardHelper2.hide();
				return true;
			}
			if (keyboardHelper3.isShowing()) {
				keyboardHelper3.hide();
				return true;
			}
			// With no calculator open, back triggers the confirm button's listener.
			confirmButton.performClick();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onPause() {
		super.onPause();
		if (activeDialog != null) {
			activeDialog.dismiss();
		}
		// If pauseTime is already set, a pause clears it; otherwise it records the current time.
		// onResume sets it to null after the lock check.
		AppConstants.pauseTime = AppConstants.pauseTime != null ? null : Long.valueOf(System.currentTimeMillis());
		stopUpdateTimer();
	}

	@Override
	public final void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 1:
			((DatePickerDialog) dialog).updateDate(transferDate.get(1), transferDate.get(2), transferDate.get(5));
			break;
		case 2:
			int hour = transferDate.get(11);
			int minute = transferDate.get(12);
			((TimePickerDialog) dialog).updateTime(hour, minute);
			break;
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// While the app is locked nothing is refreshed and pauseTime stays as onPause left it.
		if (AppUtils.isLocked(this)) {
			return;
		}
		AppConstants.pauseTime = null;
		String savedCostTo = cashTo;
		String savedCostFrom = cashFrom;
		if (savedCostFrom != null) {
			setCostFromText(savedCostFrom);
		}
		ArrayList wallets = WalletUtils.loadAllWallets(this);
		ArrayList exchangeRates = Preconditions.loadRates(this);
		AppUtils.refreshActivity(this);
		// A purse removed elsewhere while paused is dropped, so that side shows no purse.
		if (firstPurse != null) {
			Purse purse = MultiFacade.findNameInList(firstPurse.id, AppConstants.purses);
			if (purse == null) {
				firstPurse = null;
			}
		}
		if (secondPurse != null) {
			Purse purse = MultiFacade.findNameInList(secondPurse.id, AppConstants.purses);
			if (purse == null) {
				secondPurse = null;
			}
		}
		// Both purse icons are reset to the default state and icon before the current purse's
		// title and icon are applied.
		saveButton.setText(getResources().getString(2131624389));
		firstPurseView.setState(0);
		firstPurseView.setIcon(2131624360);
		if (firstPurse != null) {
			firstPurseView.setTitle(firstPurse.title != null ? firstPurse.title : null);
			Currency iconKind = IconBinder.getIconKind(firstPurse.iconId);
			iconProvider.setTargetIcon(this, iconKind, firstPurseView);
		}
		secondPurseView.setState(0);
		secondPurseView.setIcon(2131624360);
		if (secondPurse != null) {
			secondPurseView.setTitle(secondPurse.title != null ? secondPurse.title : null);
			Currency iconKind = IconBinder.getIconKind(secondPurse.iconId);
			iconProvider.setTargetIcon(this, iconKind, secondPurseView);
		}
		firstPurseList.removeAllViews();
		// One layout params object is shared by every purse button in both rows.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppConstants.iconSize, AppConstants.iconSize);
		AppUtils.setMargins(layoutParams, 0, 0, AppConstants.iconMargin, 0);
		// Visible purses sorted by comparator 13 fill both rows in the same order; purses without
		// an icon kind get no button.
		ArrayList purses = MultiFacade.filterVisible(AppConstants.purses);
		Collections.sort(purses, new RecordComparator(13));
		for (Object item : purses) {
			Purse purse = (Purse) item;
			Currency iconKind = IconBinder.getIconKind(purse.iconId);
			if (iconKind == null) {
				continue;
			}
			GroupButton button = new GroupButton(this, purse.id);
			iconProvider.setItemIcon(this, iconKind, button);
			button.setOnClickListener(new TransferClickListener4(this, purse, 0));
			firstPurseList.addView(button, layoutParams);
		}
		secondPurseList.removeAllViews();
		for (Object item : purses) {
			Purse purse = (Purse) item;
			Currency iconKind = IconBinder.getIconKind(purse.iconId);
			if (iconKind == null) {
				continue;
			}
			GroupButton button = new GroupButton(this, purse.id);
			iconProvider.setItemIcon(this, iconKind, button);
			button.setOnClickListener(new TransferClickListener4(this, purse, 1));
			secondPurseList.addView(button, layoutParams);
		}
		// firstSelectedIndex is a list position by now: no wallet id is handed on, the lists keep
		// the selected wallet by their own reference lookup.
		populateFirstSpinner(null, wallets, exchangeRates);
		populateSecondSpinner(null, wallets, exchangeRates);
		updateRateDisplay(exchangeRates);
		validatePurses();
		validatePurseButtons();
		updateSpinnerColors();
		hasInvalidPurse();
		// With no saved target the field gets "0", which the setter shows as empty.
		if (savedCostTo == null) {
			savedCostTo = "0";
		}
		setCostToText(savedCostTo);
		if (!restoredFromBundle) {
			// The guard keeps the watchers from recalculating while the stored values are written
			// one by one.
			updatingRates = true;
			if (sourceTransfer.amount != null) {
				// The source operation's amount is negated for display, e.g. a stored -50 shows as
				// 50.
				double costFromValue = sourceTransfer.amount.doubleValue() * -1.0;
				setCostFromText(AppConstants.amountFormat.format(costFromValue));
				cashFrom = costFromView.getText() != null ? costFromView.getText().toString() : null;
			}
			// updateRateDisplay runs first so the row text exists with the table rate in it.
			if (translationRecord != null && translationRecord.exchangeRate != null) {
				updateRateDisplay(exchangeRates);
				// The row was drawn with the table rate; the transfer keeps and shows its stored one.
				String tableRate = " = " + AppConstants.rateFormat.format(rate) + " ";
				rate = translationRecord.exchangeRate;
				rateView.setText(rateView.getText().toString().replace(tableRate, " = " + AppConstants.rateFormat.format(rate) + " "));
			}
			if (targetTransfer.amount != null) {
				setCostToText(AppConstants.amountFormat.format(targetTransfer.amount));
				cashTo = costToView.getText() != null ? costToView.getText().toString() : null;
			}
			// Commission from the stored amounts: source -100, stored rate 0.9, target 88.2 gives
			// 100 × 88.2 / -90 = -98, made positive to 98, so the commission is 100 − 98 = 2.
			if (targetTransfer.amount != null && sourceTransfer.amount != null) {
				double rateValue = translationRecord != null && translationRecord.exchangeRate != null ? translationRecord.exchangeRate.doubleValue() : 1.0;
				double costFromValue = sourceTransfer.amount.doubleValue() * rateValue;
				double commissionValue = (100.0 * targetTransfer.amount.doubleValue()) / costFromValue;
				if (commissionValue < 0.0) {
					commissionValue *= -1.0;
				}
				commissionValue = 100.0 - commissionValue;
				setCommissionText(AppConstants.amountFormat.format(commissionValue));
			}
			updatingRates = false;
			// Set so that the next resume skips this block.
			restoredFromBundle = true;
		}
		startUpdateTimer();
		// Posts a reload to run after the current layout pass.
		mainEdit.post(new ReloadRunnable(11, this));
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		if (activeDialog != null) {
			activeDialog.dismiss();
		}
		// Amounts that parse are stored as doubles (an unfinished calculator entry is left out)
		// and come back in onCreate as calculator text.
		if (costFromView.getText() != null && costFromView.getText().length() > 0) {
			Double costFrom = AppUtils.parseAmount(costFromView.getText().toString().trim());
			if (costFrom != null) outState.putDouble("name_cost_from", costFrom);
		}
		if (costToView.getText() != null && costToView.getText().length() > 0) {
			Double costTo = AppUtils.parseAmount(costToView.getText().toString().trim());
			if (costTo != null) outState.putDouble("name_cost_to", costTo);
		}
		if (commissionView.getText() != null && commissionView.getText().length() > 0) {
			Double commission = AppUtils.parseAmount(commissionView.getText().toString().trim());
			if (commission != null) outState.putDouble("name_commission", commission);
		}
		// The selected wallets' ids are stored; onCreate hands them to the populate methods, which
		// match them against wallet ids.
		if (firstSelectedIndex != null && firstItems != null && firstSelectedIndex < firstItems.size()) {
			outState.putInt("currency_wallet_id1", ((CurrencyWallet) firstItems.get(firstSelectedIndex)).id.intValue());
		}
		if (secondSelectedIndex != null && secondItems != null && secondSelectedIndex < secondItems.size()) {
			outState.putInt("currency_wallet_id2", ((CurrencyWallet) secondItems.get(secondSelectedIndex)).id.intValue());
		}
		// Only positive purse ids are stored, as onCreate ignores anything else.
		if (firstPurse != null && firstPurse.id > 0) {
			outState.putInt("purse_id1", firstPurse.id);
		}
		if (secondPurse != null && secondPurse.id > 0) {
			outState.putInt("purse_id2", secondPurse.id);
		}
		// The date is kept as epoch milliseconds and rebuilt into a Calendar in onCreate.
		if (transferDate != null) {
			outState.putLong("dof", transferDate.getTimeInMillis());
		}
		// Empty texts are not stored, so cashFrom/cashTo come back null after a restore.
		if (cashFrom != null && cashFrom.length() > 0) {
			outState.putString("cash1", cashFrom);
		}
		if (cashTo != null && cashTo.length() > 0) {
			outState.putString("cash2", cashTo);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onStart() {
		super.onStart();
	}

	@Override
	public final void onStop() {
		super.onStop();
		if (activeDialog != null) {
			activeDialog.dismiss();
		}
	}

	/**
	 * Writes the commission to its calculator view, its plain edit and its calculator's text at
	 * once, so both modes show the same value; "0" is shown as an empty field.
	 */
	public final void setCommissionText(String text) {
		String displayText = text;
		if (text.length() > 0 && text.equalsIgnoreCase("0")) {
			displayText = "";
		}
		commissionView.setText(displayText);
		commissionEdit.setText(displayText);
		keyboardHelper2.text = displayText;
	}

	/**
	 * Same three-way write for the source amount, with "0" shown empty.
	 */
	public final void setCostFromText(String text) {
		String displayText = text;
		if (text.length() > 0 && text.equalsIgnoreCase("0")) {
			displayText = "";
		}
		costFromView.setText(displayText);
		costFromEdit.setText(displayText);
		keyboardHelper1.text = displayText;
	}

	/**
	 * Same three-way write for the target amount, with "0" shown empty.
	 */
	public final void setCostToText(String text) {
		String displayText = text;
		if (text.length() > 0 && text.equalsIgnoreCase("0")) {
			displayText = "";
		}
		costToView.setText(displayText);
		costToEdit.setText(displayText);
		keyboardHelper3.text = displayText;
	}

	/**
	 * visible true shows the three calculator views and hides the plain edits (GONE is 8), and the
	 * reverse for false; the three mode buttons switch background together. Any open keyboard or
	 * calculator is closed, since it may belong to a field just hidden.
	 */
	public final void setCalculatorVisible(boolean visible) {
		costFromEdit.setVisibility(visible ? 8 : 0);
		costToEdit.setVisibility(visible ? 8 : 0);
		commissionEdit.setVisibility(visible ? 8 : 0);
		costFromView.setVisibility(visible ? 0 : 8);
		costToView.setVisibility(visible ? 0 : 8);
		commissionView.setVisibility(visible ? 0 : 8);
		int backgroundRes = visible ? 2131231091 : 2131231080;
		toggleButton1.setBackgroundResource(backgroundRes);
		toggleButton3.setBackgroundResource(backgroundRes);
		toggleButton2.setBackgroundResource(backgroundRes);
		hideKeyboard();
		keyboardHelper2.hide();
		keyboardHelper1.hide();
		keyboardHelper3.hide();
	}

	/**
	 * Schedules one repeating task, first after 5 seconds and then every 5 seconds, posting to a
	 * handler built with this activity. Does nothing while a timer exists or sync is off.
	 */
	public final void startUpdateTimer() {
		if (updateTimer != null || !AppUtils.isSyncEnabled()) {
			return;
		}
		updateTimer = new Timer();
		timerStarted = true;
		updateActive = true;
		MessageHandler handler = new MessageHandler(11, this);
		updateTimer.schedule(new DelayedTask(16, handler), 5000L, 5000L);
	}

	/**
	 * Cancels and clears the timer so a later startUpdateTimer can create a fresh one.
	 */
	public final void stopUpdateTimer() {
		if (updateTimer != null) {
			updateTimer.cancel();
			updateTimer = null;
		}
	}

	/**
	 * Moves transferDate by amount in the unit picked by unit, then refreshes both buttons. Units
	 * 0–2 name positions in the date layout chosen by dateOrder, 3 is the hour and 4 the minute;
	 * Calendar.add carries overflow, e.g. minute 59 plus 1 moves to the next hour.
	 */
	public static void addToDate(Activity_editTransfer activity, Integer unit, Integer amount) {
		// A null order is set to 0 globally, which selects the day, month, year mapping.
		AppConstants.dateOrder = AppConstants.dateOrder != null ? AppConstants.dateOrder : 0;
		// dateOrder 0–2 maps units 0, 1, 2 to day, month, year; 3–5 to year, month, day; anything
		// higher to month, day, year. Example: dateOrder 4, unit 0, amount 1 adds one year.
		if (unit < 3) {
			if (AppConstants.dateOrder < 3) {
				if (unit.equals(0)) {
					activity.transferDate.add(5, amount);
				}
				if (unit.equals(1)) {
					activity.transferDate.add(2, amount);
				}
				if (unit.equals(2)) {
					activity.transferDate.add(1, amount);
				}
			} else if (AppConstants.dateOrder < 6) {
				if (unit.equals(0)) {
					activity.transferDate.add(1, amount);
				}
				if (unit.equals(1)) {
					activity.transferDate.add(2, amount);
				}
				if (unit.equals(2)) {
					activity.transferDate.add(5, amount);
				}
			} else {
				if (unit.equals(0)) {
					activity.transferDate.add(2, amount);
				}
				if (unit.equals(1)) {
					activity.transferDate.add(5, amount);
				}
				if (unit.equals(2)) {
					activity.transferDate.add(1, amount);
				}
			}
		} else {
			// Field 10 is the 12-hour HOUR and 12 is MINUTE; adding to HOUR still carries across
			// noon and midnight.
			if (unit.equals(3)) {
				activity.transferDate.add(10, amount);
			}
			if (unit.equals(4)) {
				activity.transferDate.add(12, amount);
			}
		}
		activity.updateDateButtons();
	}

	/**
	 * Shows transferDate in the app's date and time formats on the two picker buttons;
	 * transferDate must be set.
	 */
	public final void updateDateButtons() {
		DateFormat dateFormat = AppUtils.getDateFormat(this);
		DateFormat timeFormat = AppUtils.getTimeFormat();
		String dateText = dateFormat.format(transferDate.getTime());
		dateButton.setText(dateText);
		String timeText = timeFormat.format(transferDate.getTime());
		timeButton.setText(timeText);
	}
}
