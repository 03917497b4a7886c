/*
 * Runs a dialog-style screen for entering one money operation: amount and sign, title, date and
 * time, purse, group and currency wallet. onCreate reads saved state, or the intent extras when
 * there is no saved state, then finds the views and wires their listeners. It also sets up the
 * calculator and fills the wallet spinner. onResume copies the calculator text into both amount
 * views and rebuilds the purse and group button rows and the spinner from the AppConstants lists,
 * then runs the validity checks that mark invalid items. The fields purse, group, selectedIndex,
 * currencyItems, calendar and calculator are the state shared by all methods, and
 * onSaveInstanceState writes the same keys onCreate reads back. Two timers run work off the main
 * flow: refreshTimer every 5 s while the screen is resumed, and adjustTimer for repeated date
 * steps.
 */
package my.wallets.lite.transaction;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TreeMap;

import my.wallets.lite.R;
import my.wallets.lite.view.KeyboardViewW;
import my.wallets.lite.view.SpinnerMD;

import unnamed.ReloadRunnable;
import unnamed.ActivityUtils;
import unnamed.GroupButton;
import unnamed.AmountWatcher;
import unnamed.ActionClickListener;
import unnamed.BaseDialog;
import unnamed.ClickDispatcher;
import unnamed.ActivityMessageHandler;
import unnamed.DateSetDispatcher;
import unnamed.CalculatorController;
import unnamed.RegisterState;
import unnamed.GroupStore;
import unnamed.Group;
import unnamed.CurrencyWallet;
import unnamed.TransactionUtils;
import unnamed.Purse;
import unnamed.WalletUtils;
import unnamed.SortKeyComparator;
import unnamed.AppConstants;
import unnamed.GroupType;
import unnamed.Currency;
import unnamed.IconLoader;
import unnamed.IconBinder;
import unnamed.EditorActionHandler;
import unnamed.MultiFacade;
import unnamed.OperationClickListener3;
import unnamed.LongPressListener;
import unnamed.RecordComparator;
import unnamed.OperationTouchListener;
import unnamed.ToggleClickListener;
import unnamed.AppUtils;
import unnamed.SortComparator;
import unnamed.TranslationStore;
import unnamed.StringUtils;
import unnamed.TimeSetListener;
import unnamed.SpinnerSelectListener;
import unnamed.MessageHandler;
import unnamed.IconTarget;
import unnamed.DelayedTask;

/**
 * Holds the form state read and written across the lifecycle methods. selectedIndex points into
 * currencyItems, calendar holds the chosen date and time, and calculator owns the amount text and
 * the plus flag between onCreate and onResume.
 */
public class ActivityAddOperation extends Activity {
   /**
    * Five times the base padding; passed both to AppUtils.setupDialogWindow and to
    * calculator.init, so the window and the keypad use the same inset.
    */
   public final int padding = AppConstants.basePadding * 5;
   public Purse purse;
   public Group group;
   public EditText amountField;
   public EditText titleField;
   /**
    * A position in currencyItems, not a wallet id, even though it is saved under the key
    * "currency_wallet_id". It is null when the spinner has no real wallets to show.
    */
   public Integer selectedIndex;
   /**
    * Dismissed in onPause, onStop, onDestroy and onSaveInstanceState, so no dialog outlives a
    * pause or a state save.
    */
   public BaseDialog activeDialog;

   public Button nextButton;
   public Button dateButton;
   public Button timeButton;
   public Button backButton;
   public Button signButton;
   public IconTarget purseButton;
   public IconTarget groupButton;
   public TextView amountText;
   public LinearLayout purseLayout;
   public LinearLayout currencyLayout;
   public LinearLayout groupLayout;
   public LinearLayout groupContainer;
   /**
    * Date and time of the operation. It comes from the saved "dof" value or the intent "DATE"
    * extra, otherwise from the current time in onCreate. shiftDate and the picker listeners change
    * it.
    */
   public Calendar calendar;
   /**
    * Non-null only while the periodic task is scheduled; startPeriodicTask treats null as "not
    * running" and stopPeriodicTask resets it to null.
    */
   public Timer refreshTimer;
   /**
    * Drives repeated date or time steps every 150 ms; each new start cancels the previous timer,
    * so at most one adjust timer is active.
    */
   public Timer adjustTimer;
   /**
    * All three flags are set to true each time startPeriodicTask schedules a new refresh timer.
    */
   public boolean periodicFlagOne;
   public boolean periodicFlagTwo;
   public boolean periodicFlagThree;
   public IconLoader groupRenderer;
   public IconBinder purseRenderer;
   /**
    * The wallets shown in the spinner, in the same order as the adapter entries, so selectedIndex
    * indexes both. Until populateCurrencySpinner replaces it, it still holds the previous list.
    */
   public ArrayList currencyItems;

   public CalculatorController calculator;
   public ScrollView scrollView;
   /**
    * Created lazily with 17 only when no purse is selected; the wallet lists themselves are read
    * through static TransactionUtils calls.
    */
   public TransactionUtils walletCache;


   public SpinnerMD currencySpinner;

   /**
    * Used throughout as plain zero: for drawable slots, paddings, margins, id thresholds and loop
    * starts.
    */
   public static final int DEFAULT_FLAG = 0;

   /**
    * Starts false because 0 > 0 is false; onStart sets it to true and onDestroy back to false.
    */
   public boolean isRunning = DEFAULT_FLAG > 0;

   /**
    * Handed to the date and time dialogs built in onCreateDialog.
    */
   public final DateSetDispatcher dateListener = new DateSetDispatcher(this, 0);
   public final TimeSetListener timeListener = new TimeSetListener(this, 0);

   /**
    * Moves one field of calendar by step. Key 0..2 is a position in the date, key 3 is hours and
    * key 4 is minutes. Calendar.add carries into larger fields, so adding 1 day to 31 January
    * gives 1 February. A null dateMode is written back to AppConstants as 0 before it is used.
    */
   public final void shiftDate(Integer key, Integer step) {
      if (AppConstants.dateMode == null) AppConstants.dateMode = 0;

      // Keys 0..2 move the date fields in the order given by dateMode, keys 3 and 4 move hour and minute
      if (key < 3) {
         // With dateMode 0..2, keys 0, 1, 2 move day, month, year. With 3..5 they move year,
         // month, day, and with 6 or more they move month, day, year. Example: dateMode 4, key 0,
         // step -1 subtracts one year.
         if (AppConstants.dateMode < 3) {
            if (key.equals(0)) calendar.add(Calendar.DATE, step);
            if (key.equals(1)) calendar.add(Calendar.MONTH, step);
            if (key.equals(2)) calendar.add(Calendar.YEAR, step);
         } else if (AppConstants.dateMode < 6) {
            if (key.equals(0)) calendar.add(Calendar.YEAR, step);
            if (key.equals(1)) calendar.add(Calendar.MONTH, step);
            if (key.equals(2)) calendar.add(Calendar.DATE, step);
         } else {
            if (key.equals(0)) calendar.add(Calendar.MONTH, step);
            if (key.equals(1)) calendar.add(Calendar.DATE, step);
            if (key.equals(2)) calendar.add(Calendar.YEAR, step);
         }
      } else {
         // Adding to Calendar.HOUR shifts by whole hours just as HOUR_OF_DAY would, carrying into
         // the date past midnight.
         if (key.equals(3)) calendar.add(Calendar.HOUR, step);
         if (key.equals(4)) calendar.add(Calendar.MINUTE, step);
      }

      // Every step closes the keyboard and calculator and redraws both date buttons from calendar,
      // so the labels never lag behind the field.
      hideKeyboard();
      calculator.hide();
      updateDateLabels();
   }


   /**
    * Repeats a shiftDate-style step through an ActivityMessageHandler built from key and step. The
    * first run comes after 150 ms and the rest every 150 ms until the timer is cancelled.
    */
   public final void startAdjustTimer(final Integer key, final Integer step) {
      calculator.hide();

      ActivityMessageHandler adjustAction = new ActivityMessageHandler(this, key, step, 0);

      // Cancelling before replacing keeps two repeating adjusters from running at once and
      // doubling the step rate.
      if (adjustTimer != null) adjustTimer.cancel();
      adjustTimer = new Timer();
      adjustTimer.schedule(new DelayedTask(2, adjustAction), 150L, 150L);
   }

   /**
    * Uses the window token of amountField, which identifies the whole window, so the soft keyboard
    * closes whichever field has focus. With no input service nothing happens.
    */
   public final void hideKeyboard() {
      InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

      if (imm != null) {
         imm.hideSoftInputFromWindow(amountField.getWindowToken(), DEFAULT_FLAG);
      }
   }

   /**
    * The sign is kept as the tag of signButton: Integer 1 means plus, and any other tag or none
    * counts as not plus. onResume sets the tag from calculator.plusMode.
    */
   public final boolean isPlusMode() {
      return signButton.getTag() != null && signButton.getTag().equals(1);
   }

   /**
    * The top drawable of signButton and the text colour of both amount views follow isPlusMode.
    * The other three drawable slots are cleared with 0.
    */
   public final void updateSignButton() {
      final boolean isPlus = isPlusMode();
      signButton.setCompoundDrawablesWithIntrinsicBounds(DEFAULT_FLAG, isPlus
            ? 2131231133
            : 2131231104, DEFAULT_FLAG, DEFAULT_FLAG);
      amountText.setTextColor(isPlus
            ? AppConstants.activeTextColor
            : AppConstants.inactiveTextColor);
      amountField.setTextColor(isPlus
            ? AppConstants.activeTextColor
            : AppConstants.inactiveTextColor);
   }

   /**
    * Builds the wallet list for the current purse, chooses selectedIndex, and either fills the
    * spinner or hides the currency container when there is nothing real to pick. spinnerIndex is a
    * position, from saved state or the current selection, and wins when it is in range.
    * selectedCurrencyId is a wallet id and is searched for otherwise.
    */
   public final void populateCurrencySpinner(Integer selectedCurrencyId, Integer spinnerIndex, ArrayList currencies) {
      boolean hasMissing = false;
      ArrayList filteredCurrencies = null;

      // With a purse whose id is above zero, the wallets are narrowed by
      // MultiFacade.filterByPriority; without one the list starts empty.
      if (purse != null && purse.id > DEFAULT_FLAG) {
         filteredCurrencies = MultiFacade.filterByPriority(purse.id, currencies);
      } else filteredCurrencies = new ArrayList();

      if (filteredCurrencies != null) {
         List availableCurrencies;

         // Without a purse all operations are compared, otherwise only those
         // TransactionUtils.filterByType returns for the purse id.
         if (purse == null || purse.id <= DEFAULT_FLAG) {
            if (walletCache == null) walletCache = new TransactionUtils(17);
            availableCurrencies = TransactionUtils.toList(AppConstants.operations);
         } else availableCurrencies = TransactionUtils.filterByType(purse.id, AppConstants.operations);

         // When anyIdMissing reports a gap, a placeholder wallet with id -1 and an empty title is
         // added. It carries the purse's currency when purseCurrencies has an entry for that
         // purse. hasMissing marks it so it is not counted as a real wallet below.
         if (MultiFacade.anyIdMissing(availableCurrencies, currencies)) {
            CurrencyWallet emptyCurrency = new CurrencyWallet();
            emptyCurrency.id = -1;
            emptyCurrency.title = "";
            if (purse != null && purse.id > DEFAULT_FLAG && AppConstants.purseCurrencies.indexOfKey(purse.id) >= 0)
               emptyCurrency.currencyId = AppConstants.purseCurrencies.get(purse.id);
            filteredCurrencies.add(emptyCurrency);
            hasMissing = true;
         }
      }

      // Sorting comes before every index lookup, so all positions refer to the sorted order.
      if (filteredCurrencies != null) Collections.sort(filteredCurrencies, new SortComparator(DEFAULT_FLAG));
      // currencyItems is only adopted here when it is still null; otherwise it keeps the previous
      // list. The lookup further down relies on that to read the wallet that was at the old
      // position.
      if (spinnerIndex != null && currencyItems == null) currencyItems = filteredCurrencies;

      // Example: spinnerIndex 2 with four entries keeps selectedIndex 2. spinnerIndex 5 with four
      // entries falls through to the id search when an id was given.
      if (spinnerIndex != null && spinnerIndex >= DEFAULT_FLAG && filteredCurrencies != null && filteredCurrencies.size() > spinnerIndex) {
         selectedIndex = spinnerIndex;
      } else if (selectedCurrencyId != null && filteredCurrencies != null) {
         selectedIndex = DEFAULT_FLAG;
         currencyItems = filteredCurrencies;

         // Counts positions until the wallet id matches. Example: id 7 in third place gives
         // selectedIndex 2. If no id matches, the count ends at the list size, which the bounds
         // check below rejects.
         for (Object obj : filteredCurrencies) {
            CurrencyWallet wallet = (CurrencyWallet) obj;
            if (wallet != null && wallet.id != null && wallet.id.equals(selectedCurrencyId)) break;
            selectedIndex = StringUtils.add(1, selectedIndex);
         }
      }

      CurrencyWallet activeCurrency = null;

      // Nothing is selectable when the list is empty or holds only the placeholder. The selection
      // is cleared to null, the container is hidden, and nextButton gets the default end margin.
      if (filteredCurrencies == null || (filteredCurrencies.size() - (hasMissing ? 1 : DEFAULT_FLAG)) == DEFAULT_FLAG) {
         if (currencyItems != null) currencyItems.clear();
         selectedIndex = null;
         groupContainer.setVisibility(View.GONE);
         currencyLayout.setPaddingRelative(DEFAULT_FLAG, DEFAULT_FLAG, DEFAULT_FLAG, DEFAULT_FLAG);
         FrameLayout.LayoutParams buttonParams = (FrameLayout.LayoutParams) nextButton.getLayoutParams();
         AppUtils.setMargins(buttonParams, DEFAULT_FLAG, DEFAULT_FLAG, AppConstants.defaultEndMargin, DEFAULT_FLAG);
      } else {
         // The previously active wallet is read from the old currencyItems at selectedIndex. If
         // that fails, the first filtered entry is used.
         if (currencyItems != null && currencyItems.size() > DEFAULT_FLAG)
            if (selectedIndex != null && selectedIndex < currencyItems.size() && selectedIndex >= DEFAULT_FLAG)
               activeCurrency = (CurrencyWallet) currencyItems.get(selectedIndex);

         if (activeCurrency == null) activeCurrency = (CurrencyWallet) filteredCurrencies.get(DEFAULT_FLAG);

         // selectedIndex counts positions in the new list. An exact id match stops the count at
         // that position, and lastIndex keeps the first wallet with the same groupId. Example: the
         // new list is A(g1), B(g2), C(g2) and the old wallet D(g2) is gone. There is no exact
         // match, so the index becomes 1 for B. With neither match it is 0.
         selectedIndex = DEFAULT_FLAG;
         boolean isExactFound = false;
         boolean isSelectedFound = false;
         Integer lastIndex = DEFAULT_FLAG;

         // Prefer the same wallet, else the first wallet of the same group
         for (Object currencyObj : filteredCurrencies) {
            CurrencyWallet candidate = (CurrencyWallet) currencyObj;

            if (candidate != null && candidate.id != null) {
               if (candidate.id.equals(activeCurrency.id)) {
                  isExactFound = true;
                  break;
               }

               if (!isSelectedFound && candidate.groupId != null && candidate.groupId.equals(activeCurrency.groupId)) {
                  isSelectedFound = true;
                  lastIndex = selectedIndex;
               }
            }

            selectedIndex = StringUtils.add(1, selectedIndex);
         }

         if (!isExactFound) {
            selectedIndex = DEFAULT_FLAG;
            if (isSelectedFound) selectedIndex = lastIndex;
         }

         // From here the old list is no longer needed, and currencyItems matches the adapter that
         // is about to be built.
         currencyItems = filteredCurrencies;

         // Final clamp so setSelection never receives an index outside the list.
         if (filteredCurrencies.size() <= selectedIndex || selectedIndex < DEFAULT_FLAG)
            selectedIndex = DEFAULT_FLAG;

         groupContainer.setVisibility(View.VISIBLE);
         // When shown, currencyLayout gets end padding and nextButton an end margin, both scaled
         // from actionButtonSize. The empty branch above resets both.
         currencyLayout.setPaddingRelative(DEFAULT_FLAG, DEFAULT_FLAG, AppConstants.actionButtonSize * 17, DEFAULT_FLAG);
         final FrameLayout.LayoutParams buttonParams = (FrameLayout.LayoutParams) nextButton.getLayoutParams();
         AppUtils.setMargins(buttonParams, DEFAULT_FLAG, DEFAULT_FLAG, AppConstants.actionButtonSize * 19, DEFAULT_FLAG);

         // A null title becomes an empty entry, which is how the placeholder wallet appears.
         List<String> displayNames = new ArrayList<>();

         for (Object currencyObj : currencyItems) {
            CurrencyWallet w = (CurrencyWallet) currencyObj;
            String displayName = w.title != null ? w.title : "";
            displayNames.add(displayName);
         }

         // The drop-down layout in effect is the last one set before setAdapter.
         ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, 2131427409, displayNames);
         spinnerAdapter.setDropDownViewResource(2131427407);

         spinnerAdapter.notifyDataSetChanged();

         spinnerAdapter.setDropDownViewResource(2131427411);
         currencySpinner.setAdapter(spinnerAdapter);
         currencySpinner.setOnItemSelectedListener(new SpinnerSelectListener(this, 0));
         currencySpinner.setSelection(selectedIndex);
         // The background check and the periodic task follow every fill; startPeriodicTask returns
         // at once if the timer is already running.
         updateCurrencyBackground();
         startPeriodicTask();
      }
   }

   /**
    * Builds one button per group, ordered by how often each group appears among the current
    * purse's operations for the current sign. The order depends on isPlusMode and purse, so the
    * row only matches them after this runs again. Groups whose icon code groupRenderer cannot find
    * get no button. A click passes the group to ClickDispatcher with kind 2.
    */
   public final void rebuildGroupButtons() {
      groupLayout.removeAllViews();
      boolean isPlusMode = isPlusMode();

      ArrayList currentCurrencies;

      if (purse == null || purse.id < 1) {
         if (walletCache == null) walletCache = new TransactionUtils(17);
         currentCurrencies = TransactionUtils.toList(AppConstants.operations);
      } else currentCurrencies = TransactionUtils.filterByType(purse.id, AppConstants.operations);

      HashMap groupUsage = MultiFacade.countByKey(MultiFacade.cloneItems(AppConstants.groups), currentCurrencies, isPlusMode, false);
      // A TreeMap treats keys its comparator ranks as equal as one key, so the comparator's
      // handling of equal counts decides whether such groups all keep a button.
      TreeMap sortedGroups = new TreeMap(new SortKeyComparator(groupUsage));
      sortedGroups.putAll(groupUsage);
      // One square layout of iconSize with an itemGap end margin is shared by every button in the
      // row.
      LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(AppConstants.iconSize, AppConstants.iconSize);
      AppUtils.setMargins(buttonLayout, DEFAULT_FLAG, DEFAULT_FLAG, AppConstants.itemGap, DEFAULT_FLAG);

      for (Object groupKey : sortedGroups.keySet()) {
         Group group = (Group) groupKey;

         GroupType groupType = groupRenderer.findByCode(group.iconId);
         if (groupType == null) continue;

         GroupButton groupButton = new GroupButton(this, group.id);
         groupRenderer.applyIconToViews(this, groupType, null, null, null, groupButton, null, DEFAULT_FLAG, false, null);

         groupButton.setOnClickListener(new ClickDispatcher
               (2, this, group));
         groupLayout.addView(groupButton, buttonLayout);
      }
   }

   /**
    * Starts by resetting to the normal background, so the normal look returns when sync is off or
    * nothing is selected. Returns true only when the selected wallet fails
    * RegisterState.isWalletValid. A wallet without details is looked up again by id first.
    */
   public final boolean updateCurrencyBackground() {
      groupContainer.setBackgroundResource(2131230845);

      if (!AppUtils.isSyncEnabled()) return false;
      CurrencyWallet currency =
            (selectedIndex != null && selectedIndex > -1 && selectedIndex < currencyItems.size()) ?
                  (CurrencyWallet) currencyItems.get(selectedIndex) : null;

      if (currency != null) {
         CurrencyWallet targetCurrency = currency.details != null ? currency
               : WalletUtils.findWalletById(this, currency.id);
         boolean isValid = RegisterState.isWalletValid(targetCurrency, AppConstants.registration);
         groupContainer.setBackgroundResource(!isValid ? 2131230846 : 2131230845);
         return !isValid;
      } else return false;
   }

   /**
    * Returns true when any wallet in currencyItems fails the validity check. A null entry returns
    * false at once, even if an earlier wallet was invalid. With sync off or no list, the result is
    * false.
    */
   public final boolean hasUnselectedCurrencies() {
      if (!AppUtils.isSyncEnabled() || currencyItems == null) return false;
      boolean hasIncomplete = false;

      for (Object currencyObj : currencyItems) {
         CurrencyWallet currency = (CurrencyWallet) currencyObj;
         if (currency == null) return false;

         CurrencyWallet targetCurrency = currency.details != null ? currency
               : WalletUtils.findWalletById(this, currency.id);

         if (!RegisterState.isWalletValid(targetCurrency, AppConstants.registration))
            hasIncomplete = true;
      }

      return hasIncomplete;
   }

   /**
    * With sync on, a group without details is replaced in the field by the copy GroupStore finds
    * by id before it is checked. With sync off it always counts as valid. The error mark on
    * groupButton shows the result, and true means invalid.
    */
   public final boolean updateGroupState() {
      final boolean isValid;

      if (AppUtils.isSyncEnabled()) {
         if (group != null && group.details == null) group = GroupStore.findGroupById(this, group.id);
         isValid = RegisterState.isGroupValid(group, AppConstants.registration);
      } else isValid = true;

      groupButton.setError(!isValid);
      return !isValid;
   }

   /**
    * Walks the group row and marks each GroupButton whose group, found by itemId, fails the check;
    * other children are skipped. The local group shadows the field, which stays unchanged. It
    * needs the buttons from rebuildGroupButtons, so onResume calls it afterwards.
    */
   public final boolean updateGroupChildren() {
      if (!AppUtils.isSyncEnabled()) return false;
      boolean hasInvalidSubGroups = false;
      int childIndex = DEFAULT_FLAG;

      while (childIndex < groupLayout.getChildCount()) {
         if (groupLayout.getChildAt(childIndex) == null || !(groupLayout.getChildAt(childIndex) instanceof GroupButton)) {
            ++childIndex;
            continue;
         }

         GroupButton groupToggle = (GroupButton) groupLayout.getChildAt(childIndex);
         if (groupToggle != null) {
            Group group = MultiFacade.findItemById(groupToggle.itemId, AppConstants.groupsById);

            if (group != null) {
               group = group.details == null ? GroupStore.findGroupById(this,
                     group.id) : group;
               final boolean isValid = RegisterState.isGroupValid(group, AppConstants.registration);
               groupToggle.setError(!isValid);

               if (!isValid) hasInvalidSubGroups = true;
            }
         }

         ++childIndex;
      }

      return hasInvalidSubGroups;
   }

   /**
    * Same pattern as updateGroupState for the purse: a purse without details is reloaded through
    * ActivityUtils.findPurseById and stored back in the field before it is checked.
    */
   public final boolean updatePurseState() {
      final boolean isSystemValid;

      if (AppUtils.isSyncEnabled()) {
         if (purse != null && purse.details == null) purse = ActivityUtils.findPurseById(this, purse.id);
         isSystemValid = RegisterState.isPurseValid(purse, AppConstants.registration);
      } else isSystemValid = true;

      purseButton.setError(!(isSystemValid));
      return !isSystemValid;
   }

   /**
    * Marks each purse button whose purse fails the check and returns true if any does. The local
    * purse and purseButton shadow the fields, which are not touched. Children that are not
    * GroupButton are stepped over.
    */
   public final boolean updatePurseChildren() {
      if (!AppUtils.isSyncEnabled()) return false;
      boolean hasInvalidPurse = false;
      int statusResult = DEFAULT_FLAG;

      while (statusResult < purseLayout.getChildCount()) {
         if (purseLayout.getChildAt(statusResult) != null && purseLayout.getChildAt(statusResult) instanceof GroupButton) {
            GroupButton purseButton = (GroupButton) purseLayout.getChildAt(statusResult);

            if (purseButton != null) {
               final Purse purse = MultiFacade.findNameById(purseButton.itemId, AppConstants.pursesById);

               if (purse != null) {
                  final Purse targetPurse = purse.details == null ? ActivityUtils
                        .findPurseById(this, purse.id) : purse;
                  final boolean isAllowed = RegisterState.isPurseValid(targetPurse, AppConstants.registration);
                  purseButton.setError(!isAllowed);

                  if (!isAllowed) hasInvalidPurse = true;
               }
            }
         }

         statusResult++;
      }

      return hasInvalidPurse;
   }

   /**
    * Does nothing when a timer already exists or sync is off. Otherwise the MessageHandler task
    * first runs after 5 s and then every 5 s.
    */
   public final void startPeriodicTask() {
      if (refreshTimer != null || !AppUtils.isSyncEnabled()) return;
      refreshTimer = new Timer();
      periodicFlagOne = true;
      periodicFlagTwo = true;
      periodicFlagThree = true;

      MessageHandler messageHandler = new MessageHandler(0, this);
      refreshTimer.schedule(new DelayedTask(0, messageHandler), 5000L, 5000L);
   }

   /**
    * Clearing the field after cancel lets the next startPeriodicTask create a fresh timer; onPause
    * and onDestroy stop it and onResume restarts it.
    */
   public final void stopPeriodicTask() {
      if (refreshTimer != null) {
         refreshTimer.cancel();
         refreshTimer = null;
      }
   }

   /**
    * Result code 1934 means the returned "id" is a purse id; any other result code with an "id" is
    * read as a group id. requestCode is not examined. Android calls this before onResume, which
    * then draws the new purse or group.
    */
   @Override public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (data != null)
         if (resultCode == 1934) {
            if (data.hasExtra("id"))
               purse = MultiFacade.findNameById(data.getIntExtra("id", DEFAULT_FLAG), AppConstants.pursesById);
         } else if (data.hasExtra("id")) {
            group = MultiFacade.findItemById(data.getIntExtra("id", DEFAULT_FLAG), AppConstants.groupsById);
         }
   }

   /**
    * Saved state is read first and sets skipRestore, so intent extras only apply on a fresh start.
    * Wallet loading, the purse fallback, view setup, calculator setup and the first spinner fill
    * then follow in that order.
    */
   @Override public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(2131427392);
      setFinishOnTouchOutside(DEFAULT_FLAG > 0);
      AppUtils.setupActivity(this);
      CurrencyWallet selectedCurrency = null;
      Integer selectedCurrencyId = null;
      Double amount = null;
      String description = null;
      boolean skipRestore = false;
      boolean isPlus = false;
      Double spentCost = null;

      if (savedInstanceState != null) {
         spentCost = savedInstanceState.containsKey("cost_name") ? savedInstanceState
               .getDouble("cost_name") : null;
         skipRestore = true;
         isPlus = savedInstanceState.containsKey("name_is_plus")
               ? savedInstanceState.getBoolean("name_is_plus") : false;
         // A zero id means "not saved", because onSaveInstanceState writes ids only when they are
         // above zero.
         int groupId = savedInstanceState.getInt("group_id", DEFAULT_FLAG);

         if (groupId > 0)
            group = MultiFacade.findItemById(groupId, AppConstants.groupsById);

         int purseId = savedInstanceState.getInt("purse_id", DEFAULT_FLAG);

         if (purseId > DEFAULT_FLAG)
            purse = MultiFacade.findNameById(purseId, AppConstants.pursesById);

         // In saved state this key holds a spinner position. In the intent extras read below, the
         // same key holds a wallet id.
         if (savedInstanceState.containsKey("currency_wallet_id"))
            selectedIndex = savedInstanceState.getInt("currency_wallet_id");

         if (savedInstanceState.containsKey("dof")) {
            long dof = savedInstanceState.getLong("dof");
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dof);
         }
      }

      final ArrayList currencies = WalletUtils.loadAllWallets(this);
      Bundle bundle = getIntent().getExtras();

      // Any exception while reading the extras is printed and onCreate goes on with whatever
      // fields were already set.
      if (bundle != null && !skipRestore) try {
         // A missing "purse_id" gives null, which is passed to findNameById as it is.
         Integer targetPurseId = bundle.containsKey("purse_id") ? bundle.getInt("purse_id") : null;
         purse = MultiFacade.findNameById(targetPurseId, AppConstants.pursesById);
         amount = bundle.containsKey("COST") ? bundle
               .getDouble("COST") : null;
         selectedCurrencyId = bundle.containsKey("currency_wallet_id") ? bundle
               .getInt("currency_wallet_id") : null;
         Long modelDate = bundle.containsKey("DATE") ? bundle
               .getLong("DATE") : null;
         description = bundle.containsKey("TITLE")
               ? bundle.getString("TITLE") : null;

         if (modelDate != null) {
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(modelDate);
         }

         if (selectedCurrencyId != null && selectedCurrencyId > DEFAULT_FLAG)
            selectedCurrency = MultiFacade.findEntryById(
                  selectedCurrencyId, currencies);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // When the intent named only a wallet, the purse is taken from that wallet's purseId.
      if (purse == null && selectedCurrency != null && selectedCurrency.purseId != null)
         purse = MultiFacade.findNameById(selectedCurrency.purseId, AppConstants.pursesById);

      purse = purse != null ? purse.clone() : null;
      groupRenderer = new IconLoader();
      purseRenderer = new IconBinder();
      scrollView = (ScrollView) findViewById(R.id.scroll_view);
      LinearLayout actionBar = (LinearLayout) findViewById(R.id.ll_action_bar);
      groupLayout = (LinearLayout) findViewById(R.id.ll_group_buttons);
      purseLayout = (LinearLayout) findViewById(R.id.ll_purse_buttons);
      LinearLayout purseCreateLayout = (LinearLayout) findViewById(R.id.ll_purse_create);
      LinearLayout detailsLayout = (LinearLayout) findViewById(R.id.ll_details);
      LinearLayout budgetLayout = (LinearLayout) findViewById(R.id.details_budget);
      LinearLayout commentLayout = (LinearLayout) findViewById(R.id.comment_layout);
      LinearLayout selectLayout = (LinearLayout) findViewById(R.id.ll_select);
      TextView selectText = (TextView) findViewById(R.id.tv_select);
      backButton = (Button) findViewById(R.id.button_ok);
      Button cancelButton = (Button) findViewById(R.id.button_cancel);
      nextButton = (Button) findViewById(R.id.button_next);
      currencyLayout = (LinearLayout) findViewById(R.id.ll_currency);
      titleField = (EditText) findViewById(R.id.edit_title);
      amountText = (TextView) findViewById(R.id.amount_text);
      amountField = (EditText) findViewById(R.id.price_edit);
      currencySpinner = (SpinnerMD) findViewById(R.id.spinner_currency);
      groupContainer = (LinearLayout) findViewById(R.id.linearLayoutCurrency);
      LinearLayout row1 = (LinearLayout) findViewById(R.id.frame_keyboard_row1);
      LinearLayout r2 = (LinearLayout) findViewById(R.id.frame_keyboard_row2);
      LinearLayout row3 = (LinearLayout) findViewById(R.id.frame_keyboard_row3);
      LinearLayout r4 = (LinearLayout) findViewById(R.id.frame_keyboard_row4);
      Button btn1 = (Button) findViewById(R.id.button1);
      Button btn2 = (Button) findViewById(R.id.button2);
      Button btn3 = (Button) findViewById(R.id.button3);
      Button btn4 = (Button) findViewById(R.id.button4);
      Button btn5 = (Button) findViewById(R.id.button5);
      Button btn6 = (Button) findViewById(R.id.button6);
      Button btn7 = (Button) findViewById(R.id.button7);
      Button btn8 = (Button) findViewById(R.id.button8);
      Button btn9 = (Button) findViewById(R.id.button9);
      Button btn10 = (Button) findViewById(R.id.button10);
      LinearLayout signLayout = (LinearLayout) findViewById(R.id.sign_layout);
      FrameLayout buttonFrame = (FrameLayout) findViewById(R.id.frame_button);
      getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      AppUtils.setupDialogWindow(getWindow(), padding, DEFAULT_FLAG, signLayout, detailsLayout, AppConstants.iconSize + AppConstants.extraOffset);
      titleField.setOnEditorActionListener(new EditorActionHandler(this, 0));
      signLayout.setOnClickListener(new OperationClickListener3(this, 1));
      actionBar.setOnClickListener(new ToggleClickListener(signLayout, 0));
      amountField.addTextChangedListener(new AmountWatcher(this, 0));
      amountField.setOnEditorActionListener(new EditorActionHandler(this, 1));
      nextButton.setOnClickListener(new OperationClickListener3(this, 14));
      ((Button) findViewById(2131296699)).setOnClickListener(new OperationClickListener3(this, 15));
      dateButton = (Button) findViewById(R.id.button_date);
      dateButton.setOnClickListener(new ActionClickListener(this, 0));
      timeButton = (Button) findViewById(R.id.button_time);
      timeButton.setOnClickListener(new ActionClickListener(this, 1));
      // The calendar keeps a restored or intent value, else the current time; updateDateLabels on
      // the next line needs it set.
      calendar = this.calendar != null ? this.calendar : Calendar.getInstance();
      updateDateLabels();
      cancelButton.setOnClickListener(new ActionClickListener(this, 2));
      backButton.setOnClickListener(new ActionClickListener(this, 3));
      groupButton = new IconTarget(this);
      groupButton.setIcon(2131624476);
      groupButton.setOnClickListener(new OperationClickListener3(this, 16));
      selectLayout.addView(groupButton, -1, -1);
      signButton = (Button) findViewById(R.id.button_spinner);
      signButton.setOnClickListener(new ActionClickListener(this, 4));
      // An empty placeholder adapter stays in the spinner until populateCurrencySpinner installs
      // the real one.
      ArrayList currencyOptions = new ArrayList();
      ArrayAdapter defaultAdapter = new ArrayAdapter(this, 2131427409, currencyOptions);
      defaultAdapter.setDropDownViewResource(2131427407);
      currencySpinner.setAdapter(defaultAdapter);
      currencySpinner.setBackgroundResource(2131230829);
      currencySpinner.setOnTouchListener(new OperationTouchListener(this, 2));
      purseButton = new IconTarget(this);
      purseButton.setIcon(2131624360);
      purseButton.setOnClickListener(new OperationClickListener3(this, 17));
      commentLayout.addView(purseButton, -1, -1);
      Button noteButton = (Button) findViewById(R.id.button_note);
      noteButton.setOnClickListener(new OperationClickListener3(this, 18));
      // One touch listener instance is shared by all ten keypad buttons.
      final OperationTouchListener inputTouchListener = new OperationTouchListener(this, 0);
      btn1.setOnClickListener(new OperationClickListener3(this, 12));
      btn1.setOnLongClickListener(new LongPressListener(this, 6));
      btn1.setOnTouchListener(inputTouchListener);
      btn6.setOnClickListener(new OperationClickListener3(this, 19));
      btn6.setOnLongClickListener(new LongPressListener(this, 7));
      btn6.setOnTouchListener(inputTouchListener);
      btn2.setOnClickListener(new OperationClickListener3(this, 20));
      btn2.setOnLongClickListener(new LongPressListener(this, 8));
      btn2.setOnTouchListener(inputTouchListener);
      btn7.setOnClickListener(new OperationClickListener3(this, 21));
      btn7.setOnLongClickListener(new LongPressListener(this, 9));
      btn7.setOnTouchListener(inputTouchListener);
      btn3.setOnClickListener(new OperationClickListener3(this, 0));
      btn3.setOnLongClickListener(new LongPressListener(this, 0));
      btn3.setOnTouchListener(inputTouchListener);
      btn8.setOnClickListener(new OperationClickListener3(this, 2));
      btn8.setOnLongClickListener(new LongPressListener(this, 1));
      btn8.setOnTouchListener(inputTouchListener);
      btn4.setOnClickListener(new OperationClickListener3(this, 3));
      btn4.setOnLongClickListener(new LongPressListener(this, 2));
      btn4.setOnTouchListener(inputTouchListener);
      btn9.setOnClickListener(new OperationClickListener3(this, 4));
      btn9.setOnLongClickListener(new LongPressListener(this, 3));
      btn9.setOnTouchListener(inputTouchListener);
      btn5.setOnClickListener(new OperationClickListener3(this, 5));
      btn5.setOnLongClickListener(new LongPressListener(this, 4));
      btn5.setOnTouchListener(inputTouchListener);
      btn10.setOnClickListener(new OperationClickListener3(this, 6));
      btn10.setOnLongClickListener(new LongPressListener(this, 5));
      btn10.setOnTouchListener(inputTouchListener);
      titleField.setOnClickListener(new OperationClickListener3(this, 7));
      titleField.setOnTouchListener(new OperationTouchListener(this, 1));
      // These five buttons are created in code and given click listeners, then passed to
      // calculator.init; this file adds none of them to a layout.
      Button upButton = new Button(this);
      upButton.setOnClickListener(new OperationClickListener3(this, 8));
      Button downButton = new Button(this);
      downButton.setOnClickListener(new OperationClickListener3(this, 9));
      Button plusButton = new Button(this);
      plusButton.setOnClickListener(new OperationClickListener3(this, 10));
      Button minusButton = new Button(this);
      minusButton.setOnClickListener(new OperationClickListener3(this, 11));
      Button calculatorButton = new Button(this);
      calculatorButton.setOnClickListener(new OperationClickListener3(this, 13));
      KeyboardViewW keyboardView = (KeyboardViewW) findViewById(R.id.keyboard_view);
      LinearLayout calculatorRow1 = (LinearLayout) findViewById(R.id.frame_keyboard_row1c);
      LinearLayout calculatorRow2 = (LinearLayout) findViewById(R.id.frame_keyboard_row2c);
      EditText noteEdit = (EditText) findViewById(R.id.edit_note);
      calculator = new CalculatorController();
      // A saved amount is formatted back into calculator.text. onResume then copies it into
      // both amount views.
      calculator.text = spentCost != null ? AppConstants.amountFormat.format(spentCost) : null;
      calculator.plusMode = isPlus;
      calculator.init(this, padding, keyboardView, calculatorRow1, calculatorRow2, noteEdit, amountText, amountField, signButton, upButton, downButton, plusButton, minusButton, calculatorButton, true);

      // Without a purse the purse row is moved in front of the budget row
      if (purse == null) {
         final LinearLayout parentLayout = (LinearLayout) purseCreateLayout.getParent();

         if (parentLayout != null)
            parentLayout.removeView(purseCreateLayout);

         int insertPosition = 0;

         // The purse row is inserted at the position of budgetLayout within actionBar. If
         // budgetLayout is not a child of actionBar, the row stays detached after the removal
         // above.
         while (insertPosition < actionBar.getChildCount()) {
            if (actionBar.getChildAt(insertPosition).equals(budgetLayout)) {
               actionBar.addView(purseCreateLayout, insertPosition);
               break;
            }

            ++insertPosition;
         }
      }

      // First fill: a saved position that is in range wins over the wallet id from the intent.
      populateCurrencySpinner(selectedCurrencyId, selectedIndex, currencies);

      // The intent amount is applied only when nothing is shown yet. It is also written to
      // calculator.text so onResume keeps it.
      if (amount != null && (this.amountText.getText() == null || this.amountText.getText().length() == 0)) {
         final String amountString = AppConstants.amountFormat.format(amount);
         this.amountText.setText(amountString);
         amountField.setText(amountString);
         calculator.text = amountString;
      }

      if (description != null) titleField.setText(description);
      // SETT_CALCULATOR_SHOW chooses which amount view is visible. The default false shows the
      // editable field and hides the calculator text view, and the next button background follows
      // the same choice.
      final SharedPreferences sp = getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE);
      final boolean calculatorMode = sp.getBoolean("SETT_CALCULATOR_SHOW", false);
      amountField.setVisibility(calculatorMode ? View.GONE : View.VISIBLE);
      amountText.setVisibility(calculatorMode ? View.VISIBLE : View.GONE);
      nextButton.setBackgroundResource(calculatorMode ? 2131231091 : 2131231080);
      AppUtils.setTextSize(selectText, 18);
      AppUtils.setTextSize(currencySpinner, 18);
      AppUtils.setTextSize(amountText, 22);
      AppUtils.setTextSize(amountField, 22);
      AppUtils.setTextSize(titleField, 18);
      AppUtils.setTextSize(dateButton, 20);
      AppUtils.setTextSize(timeButton, 20);
      // 0 is View.LAYOUT_DIRECTION_LTR, so the keypad rows and button frame keep left-to-right
      // order in right-to-left locales.
      row1.setLayoutDirection(0);
      r2.setLayoutDirection(0);
      row3.setLayoutDirection(0);
      r4.setLayoutDirection(0);
      buttonFrame.setLayoutDirection(0);
      
      if (selectText != null) selectText.setTextColor(TranslationStore.getThemeColor(this));
   }

   /**
    * Id 1 builds the date picker and id 2 the time picker; any other id gives null. Managed
    * dialogs are built once per id and reused, which is why onPrepareDialog resets their values
    * each time.
    */
   @Override public final Dialog onCreateDialog(int id) {
      switch (id) {
         case 1:
            final int year = calendar.get(Calendar.YEAR);
            final int month = calendar.get(Calendar.MONTH);
            final int day = calendar.get(Calendar.DAY_OF_MONTH);
            final DatePickerDialog dateDialog = new DatePickerDialog(this, dateListener, year, month, day);
            dateDialog.getDatePicker().setCalendarViewShown(true);
            dateDialog.getDatePicker().setSpinnersShown(AppUtils.useDateSpinners(this));
            return dateDialog;

         case 2:
            // The dialog takes the hour of day (0..23) even when is24Hour is false.
            int hour = calendar.get(Calendar.HOUR_OF_DAY);

            final int minute = calendar.get(Calendar.MINUTE);
            boolean is24Format = true;
            // 24-hour mode unless use24HourFormat is explicitly false; a null setting keeps 24
            // hours.
            if (AppConstants.use24HourFormat != null && !AppConstants.use24HourFormat) is24Format = false;
            return new TimePickerDialog(this, this.timeListener, hour, minute, is24Format);
      }

      return null;
   }

   @Override public final void onDestroy() {
      super.onDestroy();
      isRunning = false;
      if (activeDialog != null) activeDialog.dismiss();
      stopPeriodicTask();
   }

   /**
    * Back closes the calculator if it is showing, otherwise it clicks the ok button. Returning
    * true keeps the default back handling from finishing the activity directly. Menu only hides
    * the keyboard and still falls through to super.
    */
   @Override public final boolean onKeyDown(int keyCode, KeyEvent event) {
      if (keyCode == KeyEvent.KEYCODE_MENU) hideKeyboard();
      else if (keyCode == KeyEvent.KEYCODE_BACK) {
         if (calculator.isShowing())
            calculator.hide();
         else
            backButton.performClick();
         return true;
      }

      return super.onKeyDown(keyCode, event);
   }

   @Override public final void onPause() {
      super.onPause();
      // Toggles pauseTime: null becomes the current time and a set value becomes null. onResume
      // clears it after the lock check.
      AppConstants.pauseTime = AppConstants.pauseTime != null ? null : System.currentTimeMillis();
      if (activeDialog != null) activeDialog.dismiss();
      stopPeriodicTask();
   }

   /**
    * Reused dialogs are set again from calendar here, so they show the current value rather than
    * the value from when they were first built.
    */
   @Override public final void onPrepareDialog(int id, Dialog dialog) {
      switch (id) {
         case 1:
            final DatePickerDialog dateDialog = (DatePickerDialog) dialog;
            dateDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            break;

         case 2:
            final TimePickerDialog timeDialog = (TimePickerDialog) dialog;
            int hour = calendar.get(Calendar.HOUR_OF_DAY);

            timeDialog.updateTime(hour, calendar.get(Calendar.MINUTE));
            break;
      }
   }

   @Override public final void onResume() {
      super.onResume();
      // When AppUtils.isLocked returns true, the rest of resume is skipped, including building
      // the lists and starting the periodic task.
      if (AppUtils.isLocked(this)) return;
      AppConstants.pauseTime = null;
      // The amount shown always comes from calculator.text. onCreate fills it from saved
      // state or intent extras.
      final String amount = calculator.text;
      amountText.setText(amount);
      amountField.setText(amount);
      calculator.text = amount;
      // Tag 1 when calculator.plusMode is true, otherwise 0. isPlusMode reads this tag and
      // rebuildGroupButtons orders its row by it.
      signButton.setTag(calculator.plusMode != null && calculator.plusMode ? 1 : DEFAULT_FLAG);
      calculator.refresh();
      updateSignButton();
      final ArrayList currencies = WalletUtils.loadAllWallets(this);
      AppUtils.refreshActivity(this);
      // Called again after AppUtils.refreshActivity so the sign colours are redone once the settings
      // are applied.
      updateSignButton();
      // A purse or group no longer found in the lookup maps is dropped, so the buttons below never
      // show a stale item.
      if (purse != null && MultiFacade.findNameById(purse.id, AppConstants.pursesById) == null) purse = null;
      if (group != null && MultiFacade.findItemById(group.id, AppConstants.groupsById) == null) group = null;
      // Both buttons go back to their default state and icon before a title and icon are applied,
      // so clearing a choice also clears its look.
      groupButton.setState(0);
      groupButton.setIcon(2131624476);

      if (group != null && group.id > DEFAULT_FLAG) {
         groupButton.setTitle(group.title == null ? null : group.title);
         groupRenderer.applyIcon(this, groupRenderer.findByCode(group.iconId), groupButton);
      }

      purseButton.setState(0);
      purseButton.setIcon(2131624360);

      if (purse != null) {
         purseButton.setTitle(purse.title == null ? null : purse.title);
         purseRenderer.setTargetIcon(this, purseRenderer.getIconKind(purse.iconId), purseButton);
      }

      // Both rows are rebuilt on every resume from the current AppConstants lists.
      rebuildGroupButtons();
      purseLayout.removeAllViews();
      LinearLayout.LayoutParams purseLayoutParams = new LinearLayout.LayoutParams(AppConstants.iconSize, AppConstants.iconSize);
      AppUtils.setMargins(purseLayoutParams, DEFAULT_FLAG, DEFAULT_FLAG, AppConstants.itemGap, DEFAULT_FLAG);
      // Visible purses are sorted by RecordComparator(2). Purses whose icon kind is not found get
      // no button, and a click passes the purse to ClickDispatcher with kind 1.
      ArrayList filteredSource = MultiFacade.filterVisible(AppConstants.purses);
      Collections.sort(filteredSource, new RecordComparator(2));

      for (Object purseObj : filteredSource) {
         Purse currentPurse = (Purse) purseObj;
         Currency currency = purseRenderer.getIconKind(currentPurse.iconId);
         if (currency == null) continue;
         GroupButton purseButton = new GroupButton(this, currentPurse.id);

         purseRenderer.setItemIcon(this, currency, purseButton);

         purseButton.setOnClickListener(new ClickDispatcher
               (1, this, currentPurse));
         purseLayout.addView(purseButton, purseLayoutParams);
      }

      // With a null wallet id, the current selectedIndex decides the selection, mapped through the
      // previous currencyItems as populateCurrencySpinner does.
      populateCurrencySpinner(null, selectedIndex, currencies);
      // The validity checks run only after both rows and the spinner are rebuilt, because they
      // read the new buttons and the new currencyItems.
      updatePurseState();
      updatePurseChildren();
      updateGroupState();
      updateGroupChildren();
      updateCurrencyBackground();
      hasUnselectedCurrencies();
      titleField.setFocusable(true);
      titleField.setFocusableInTouchMode(true);

      // With no amount shown, a ReloadRunnable is queued on the view's message queue, so it runs
      // after this resume returns.
      if (amountText != null && (amountText.getText() == null || amountText.getText().length() == 0))
         amountText.post(new ReloadRunnable(1, this));

      startPeriodicTask();
   }

   /**
    * Writes the keys onCreate reads back. Purse and group ids are written only when above zero,
    * matching the zero-means-absent check on restore.
    */
   @Override public final void onSaveInstanceState(Bundle outState) {
      if (activeDialog != null) activeDialog.dismiss();

      if (group != null && group.id > DEFAULT_FLAG)
         outState.putInt("group_id", group.id);

      if (purse != null && purse.id > DEFAULT_FLAG)
         outState.putInt("purse_id", purse.id);

      if (selectedIndex != null) outState.putInt("currency_wallet_id", selectedIndex);
      if (calendar != null) outState.putLong("dof", calendar.getTimeInMillis());
      // The amount is saved from amountText, and only when it is non-empty and parses (an
      // unfinished calculator entry does not). onCreate restores it from "cost_name".
      if (amountText.getText() != null && amountText.getText().length() > 0) {
         Double savedCost = AppUtils.parseAmount(amountText.getText().toString().trim());
         if (savedCost != null) outState.putDouble("cost_name", savedCost);
      }

      // The sign is saved from the button tag and restored into calculator.plusMode.
      outState.putBoolean("name_is_plus", isPlusMode());
      super.onSaveInstanceState(outState);
   }

   /**
    * Marks the activity as running until onDestroy.
    */
   @Override public final void onStart() {
      super.onStart();
      isRunning = true;
   }

   @Override public final void onStop() {
      super.onStop();
      if (activeDialog != null) activeDialog.dismiss();
   }

   /**
    * The date format comes from AppUtils with this context, the time format without it; both
    * format the same calendar instant.
    */
   public final void updateDateLabels() {
      final DateFormat dateFormat = AppUtils.getDateFormat(this);
      final DateFormat timeFormat = AppUtils.getTimeFormat();
      final String dateString = dateFormat.format(calendar.getTime());
      dateButton.setText(dateString);
      final String timeString = timeFormat.format(calendar.getTime());
      timeButton.setText(timeString);
   }


}
