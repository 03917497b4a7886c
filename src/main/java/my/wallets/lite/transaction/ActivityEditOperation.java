/*
 * Edits one existing operation record in a dialog-style screen: onCreate looks the record up by
 * the intent's "id" extra and fills the amount and its sign, description, date, group, purse and
 * account spinner from it, or from the saved instance state when the activity is recreated. The
 * calculator, the date/time pickers and the purse and group icon rows all read and write shared
 * fields: calendar, selectedGroup, selectedPurse, entries and currencyId, the position in entries.
 * onResume rebuilds the icon rows, the spinner and the validity markers from those fields, and
 * onSaveInstanceState writes them under the KEY_* constants that onCreate reads back. While sync
 * is enabled, a 5-second poll timer runs between onResume and onPause.
 */
package my.wallets.lite.transaction;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import java.util.Timer;
import java.util.TreeMap;

import my.wallets.lite.R;
import my.wallets.lite.view.KeyboardViewW;
import my.wallets.lite.view.SpinnerMD;

import unnamed.ReloadRunnable;
import unnamed.ActivityUtils;
import unnamed.GroupButton;
import unnamed.AmountWatcher;
import unnamed.OperationRecord;
import unnamed.BaseDialog;
import unnamed.ClickDispatcher;
import unnamed.ActivityMessageHandler;
import unnamed.ViewClickDispatcher;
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
import unnamed.EditOperationClickListener;
import unnamed.IconBinder;
import unnamed.EditorActionListener;
import unnamed.TouchListener;
import unnamed.ActivityEditClickListener;
import unnamed.LongClickListener;
import unnamed.MultiFacade;
import unnamed.EditorListener;
import unnamed.SwitchClickListener;
import unnamed.RecordComparator;
import unnamed.AppUtils;
import unnamed.SortComparator;
import unnamed.TranslationStore;
import unnamed.StringUtils;
import unnamed.TimeSetListener;
import unnamed.SpinnerSelectListener;
import unnamed.MessageHandler;
import unnamed.IconTarget;
import unnamed.DelayedTask;

public class ActivityEditOperation extends Activity {

    /**
     * Handed to the DatePickerDialog and TimePickerDialog built in onCreateDialog, so the same
     * listener instances serve every showing of those dialogs.
     */
    public final DateSetDispatcher dateListener = new DateSetDispatcher(this, 1);
    public final TimeSetListener timeListener = new TimeSetListener(this, 1);

    /**
     * Created in onCreate; its text and plusMode fields carry the amount and the cash flag into
     * onResume, which copies them back to the views.
     */
    public CalculatorController calculator;
    /**
     * Created lazily in populateGroups the first time groups are built with no purse selected.
     */
    public TransactionUtils entryCache;

    /**
     * The record being edited, taken from AppConstants.operations by the intent's "id" extra;
     * onCreate finishes the activity when it stays null.
     */
    public OperationRecord operation;

    /**
     * The edited date and time: addToDate changes it, updateDateLabels shows it, and
     * onSaveInstanceState stores its milliseconds under KEY_DATE; several methods create it on
     * demand when it is null.
     */
    public Calendar calendar;
    public DateFormat timeFormat;
    public DateFormat dateFormat;

    public Group selectedGroup;
    public Purse selectedPurse;
    /**
     * Backing list of currencySpinner, replaced on each populateSpinner call; currencyId is a
     * position in this list.
     */
    public ArrayList<CurrencyWallet> entries;

    /**
     * Runs the 5-second sync poll from startAutoRefresh; stopTimer cancels it and sets it back to
     * null so the next onResume can start it again.
     */
    public Timer pollTimer;
    /**
     * Drives the 150 ms repeat started by startRepeat; each new repeat cancels the previous timer
     * first.
     */
    public Timer refreshTimer;
    /**
     * Dismissed in onPause, onStop, onDestroy and onSaveInstanceState, so no dialog outlives the
     * window.
     */
    public BaseDialog activeDialog;

    public IconLoader groupRenderer;
    public IconBinder purseRenderer;

    public Button switchButton;
    public SpinnerMD currencySpinner;
    public EditText amountEdit;
    public Button dateButton;
    public Button timeButton;
    public Button cashButton;
    public Button backButton;
    public Button actionButton;
    public TextView amountView;
    public EditText descriptionEdit;
    public LinearLayout contentLayout;
    public LinearLayout groupLayout;
    public LinearLayout groupContainer;
    public LinearLayout purseContainer;
    public IconTarget purseAddButton;
    public IconTarget groupAddButton;

    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreate; the two sides must use
     * the same strings.
     */
    private static final String KEY_GROUP_ID = "group_id";
    private static final String KEY_PURSE_ID = "purse_id";
    private static final String KEY_CASH = "cash";
    private static final String KEY_COST_NAME = "cost_name";
    private static final String KEY_DATE = "dof";
    private static final String KEY_ACCOUNT_ID = "currency_wallet_id";

    /**
     * Five times the shared base delay; passed to setupDialogWindow and to calculator.init.
     */
    public final int holdDelay = (int) (AppConstants.baseDelay * 5L);

    /**
     * All three flags are set to true when startAutoRefresh starts the poll timer.
     */
    public boolean refreshActive;
    public boolean refreshDone;
    public boolean refreshStarted;

    public ScrollView scrollView;

    /**
     * A position in entries, not a wallet id; null while the spinner panel is hidden, and saved
     * as-is under KEY_ACCOUNT_ID.
     */
    public Integer currencyId;

    /**
     * Zero, used both as the "no id" default when reading the bundle and extras and as the
     * starting spinner position.
     */
    public static final int NONE = 0;

    /**
     * Moves calendar by amount along one field: codes 0 to 2 are the three date positions, 3 is
     * hours and 4 is minutes. Which calendar field a date position changes depends on
     * AppConstants.dateOrder; for example code 0 with dateOrder 4 and amount 1 adds one year,
     * while with dateOrder 0 it adds one day. A code above 4 changes nothing, but the keyboard,
     * calculator and labels are still refreshed.
     */
    public static void addToDate(ActivityEditOperation act, Integer field, Integer amount) {
        Calendar cal = act.calendar;

        final int DAY_ONLY = 0;
        final int MONTH_ONLY = 1;
        final int YEAR_ONLY = 2;
        final int HOUR_ONLY = 3;
        final int MINUTE_ONLY = 4;

        boolean month = field.equals(MONTH_ONLY);
        boolean year  = field.equals(YEAR_ONLY);
        boolean day   = field.equals(DAY_ONLY);

        // A null dateOrder is stored back as 0, so the comparisons below don't unbox null and
        // later calls see the same value.
        AppConstants.dateOrder = AppConstants.dateOrder != null ? AppConstants.dateOrder : NONE;

        if (field < HOUR_ONLY) {
            // the first three positions follow the configured date order
            if (AppConstants.dateOrder < 3) {
                // 5 is the value of Calendar.DATE, so orders 0 to 2 map positions 0, 1 and 2 to
                // day, month and year.
                if (day)   cal.add(5, amount);
                if (month) cal.add(Calendar.MONTH, amount);
                if (year)  cal.add(Calendar.YEAR, amount);
            } else if (AppConstants.dateOrder < 6) {
                // Orders 3 to 5 swap the ends: position 0 adds years and position 2 adds days.
                if (day)   cal.add(Calendar.YEAR, amount);
                if (month) cal.add(Calendar.MONTH, amount);
                if (year)  cal.add(Calendar.DATE, amount);
            } else {
                // Orders 6 and above put the month first: position 0 adds months and position 1
                // adds days.
                if (day)   cal.add(Calendar.MONTH, amount);
                if (month) cal.add(Calendar.DATE, amount);
                if (year)  cal.add(Calendar.YEAR, amount);
            }
        } else {
            // Calendar.add carries overflow, so 23:30 plus one hour becomes 00:30 on the next day.
            if (field.equals(HOUR_ONLY))   cal.add(Calendar.HOUR, amount);
            if (field.equals(MINUTE_ONLY)) cal.add(Calendar.MINUTE, amount);
        }

        act.hideKeyboard();
        act.calculator.hide();
        act.updateDateLabels();
    }

    /**
     * Starts a repeating step: the handler gets direction and amount, and its task first runs
     * after 150 ms and then every 150 ms until refreshTimer is cancelled. Cancelling the old timer
     * before storing the new one keeps at most one repeat running from here.
     */
    public static void startRepeat(ActivityEditOperation act, Integer direction, Integer amount) {
        act.calculator.hide();

        ActivityMessageHandler handler = new ActivityMessageHandler(act, direction, amount, 1);

        if (act.refreshTimer != null) {
            act.refreshTimer.cancel();
        }
        (act.refreshTimer = new Timer()).schedule(new DelayedTask(3, handler), 150, 150);
    }

    /**
     * Called at the end of onResume so that none of the three input views keeps focus after the
     * screen is rebuilt.
     */
    public final void clearInputFocus() {
        amountView.clearFocus();
        descriptionEdit.clearFocus();
        amountEdit.clearFocus();
    }

    /**
     * Any view in the window can supply the token; amountEdit is used. The hide call is skipped
     * when the system service is unavailable.
     */
    public final void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        IBinder windowToken = amountEdit.getWindowToken();
        if (inputMethodManager != null) inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * The tag is written only by setCash: 1 means cash, 0 means not. A missing tag counts as not
     * cash.
     */
    public final boolean isCash() {
        Button btn = cashButton;
        return btn.getTag() != null && btn.getTag().equals(1);
    }

    /**
     * Uses the positive colour for cash and the negative colour otherwise, on both amount views,
     * and swaps the cash button's top drawable to match.
     */
    public final void updateColors() {
        boolean cash = isCash();
        cashButton.setCompoundDrawablesWithIntrinsicBounds(0,
                cash ? R.drawable.main_cash_checked : R.drawable.main_cash_button_state, 0, 0);
        amountView.setTextColor(cash ? AppConstants.positiveColor : AppConstants.negativeColor);
        amountEdit.setTextColor(cash ? AppConstants.positiveColor : AppConstants.negativeColor);
    }

    /**
     * Rebuilds the account spinner. The candidates are the wallets that filterByPriority picks for
     * the selected purse; with no purse, or a purse id below 1, the list starts empty. When stored
     * operations refer to a wallet id missing from all, an entry with id -1 and an empty title is
     * added for them. If preferredIndex is given it is used as the position; otherwise the
     * position is found from preferredId, or the id -1 entry is looked for when preferredId is
     * null or below 1. With no real wallets the panel is hidden and currencyId becomes null.
     */
    public final void populateSpinner(Integer preferredId, Integer preferredIndex, ArrayList<CurrencyWallet> all) {
        int count;
        Purse current = selectedPurse;
        ArrayList<CurrencyWallet> filtered = current != null && current.id > 0 ?
                MultiFacade.filterByPriority(current.id, all) : null;
        if (filtered == null) filtered = new ArrayList<>();

        // The missing-id check looks only at this purse's operations when a purse is selected, and
        // at all operations otherwise.
        ArrayList<OperationRecord> typeFiltered = selectedPurse != null && selectedPurse.id > 0 ?
                TransactionUtils.filterByType(selectedPurse.id, AppConstants.operations) : null;
        boolean missing = typeFiltered != null ?
                MultiFacade.anyIdMissing(typeFiltered, all) :
                MultiFacade.hasMissingId(AppConstants.operations, all);

        boolean extra = false;

        if (missing) {
            CurrencyWallet sentinel = new CurrencyWallet();
            sentinel.id = -1;
            sentinel.title = "";
            if (selectedPurse != null && selectedPurse.id > 0 &&
                    AppConstants.purseCurrencies.indexOfKey(selectedPurse.id) >= 0) {
                // The -1 entry takes the purse's currency when purseCurrencies has one, so the
                // currency fallback further down can match it.
                sentinel.currencyId = AppConstants.purseCurrencies.get(selectedPurse.id);
            }
            filtered.add(sentinel);
            extra = true;
        }

        // Counted before sorting and including the -1 entry; extra removes it again in the
        // visibility test.
        count = filtered.size();
        Collections.sort(filtered, new SortComparator(1));

        if (preferredIndex == null) {
            currencyId = NONE;
            entries = filtered;
            // Counts entries until the id matches, so with sorted ids [5, 7] and preferredId 7 the
            // position is 1; if nothing matches it ends at entries.size(), and the range check
            // below falls back to the first entry.
            if (preferredId != null && preferredId > 0) {
                for (CurrencyWallet e : entries) {
                    if (e != null && e.id != null && e.id.equals(preferredId)) break;
                    currencyId = StringUtils.add(1, currencyId);
                }
            } else if (preferredId == null || preferredId < 1) {
                // Stops at the first entry with a negative id, which is the -1 entry when one was
                // added.
                for (CurrencyWallet e : entries) {
                    if (e != null && e.id < 0) break;
                    currencyId = StringUtils.add(1, currencyId);
                }
            }
        } else {
            currencyId = preferredIndex;
            entries = filtered;
        }

        // Shows the panel only when at least one real wallet exists: a list holding just the -1
        // entry gives 1 - 1 = 0 and goes to the hide branch.
        if (count != 0 && count - (extra ? 1 : 0) != 0) {
            // An out-of-range or null position falls back to the first entry as the anchor.
            CurrencyWallet anchor = null;
            if (entries != null && entries.size() > 0 && currencyId != null && currencyId < entries.size() && currencyId >= 0) {
                anchor = entries.get(currencyId);
            }
            if (anchor == null) anchor = filtered.get(0);

            // exact id match wins, otherwise the first entry with the same currency
            currencyId = NONE;
            boolean exact = false;
            boolean partial = false;
            Integer partialIndex = NONE;
            // The anchor comes from this same list, so a non-null anchor id finds its exact match
            // at the first position holding that id. The first entry with the anchor's currency is
            // used only when no exact match is found; with neither, the position is 0.
            for (CurrencyWallet e : filtered) {
                if (e != null && e.id != null) {
                    if (e.id.equals(anchor.id)) { exact = true; break; }
                    if (!partial && e.currencyId != null && e.currencyId.equals(anchor.currencyId)) {
                        partialIndex = currencyId;
                        partial = true;
                    }
                }
                currencyId = StringUtils.add(1, currencyId);
            }
            if (!exact) currencyId = partial ? partialIndex : NONE;

            entries = filtered;
            // Guards the final position before setSelection; anything outside the list becomes 0.
            if (filtered.size() <= currencyId || currencyId < 0) currencyId = NONE;

            groupLayout.setVisibility(View.VISIBLE);
            // The extra end padding and margin make room for the account panel; the hide branch
            // sets them back.
            contentLayout.setPaddingRelative(0, 0, AppConstants.dp * 17, 0);
            AppUtils.setMargins((FrameLayout.LayoutParams) actionButton.getLayoutParams(), 0, 0, AppConstants.dp * 19, 0);

            ArrayList<String> labels = new ArrayList<>();
            for (CurrencyWallet w : entries) {
                String name = w.title;
                // A null title is shown as an empty label so the adapter doesn't receive null
                // strings.
                labels.add(name == null ? "" : name);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_text, labels);
            adapter.setDropDownViewResource(R.layout.spinner_default);
            adapter.notifyDataSetChanged();
            // This later call replaces the drop-down layout set two lines above, so the small
            // layout is the one in effect.
            adapter.setDropDownViewResource(R.layout.spinner_simple_small);
            currencySpinner.setAdapter(adapter);
            currencySpinner.setOnItemSelectedListener(new SpinnerSelectListener(this, 1));
            currencySpinner.setSelection(currencyId);
            updateOwnerBackground();
            // Does nothing when the poll timer already runs or sync is off.
            startAutoRefresh();
        } else {
            currencyId = null;
            // entries and filtered are the same list here, so clearing it empties the list the
            // spinner was built from.
            if (entries != null) entries.clear();
            groupLayout.setVisibility(View.GONE);
            contentLayout.setPaddingRelative(0, 0, 0, 0);
            AppUtils.setMargins((FrameLayout.LayoutParams) actionButton.getLayoutParams(), 0, 0, AppConstants.defaultMargin, 0);
        }
    }

    /**
     * Redraws the group icon row. Operations are taken from the selected purse when its id is 1 or
     * more, otherwise from all operations; countByKey weighs each cloned group against them for
     * the current cash sign, and the TreeMap orders the groups by SortKeyComparator over those
     * counts. Groups whose icon code has no GroupType are skipped; every other group gets a
     * GroupButton whose click goes to ClickDispatcher with the group.
     */
    public final void populateGroups() {
        groupContainer.removeAllViews();
        boolean cash = isCash();

        ArrayList<OperationRecord> source;
        if (selectedPurse != null && selectedPurse.id >= 1) {
            source = TransactionUtils.filterByType(selectedPurse.id, AppConstants.operations);
        } else {
            entryCache = entryCache != null ? entryCache : new TransactionUtils(17);
            source = TransactionUtils.toList(AppConstants.operations);
        }

        ArrayList<Group> groups = MultiFacade.cloneItems(AppConstants.groups);
        // The cash flag is passed in so the counts follow the sign currently chosen on the cash
        // button.
        HashMap<Group, Double> counts = MultiFacade.countByKey(groups, source, cash, false);

        TreeMap<Group, Double> sorted = new TreeMap<>(new SortKeyComparator(counts));
        sorted.putAll(counts);

        // One layout-params object is shared by every button added in the loop.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppConstants.iconSize, AppConstants.iconSize);
        AppUtils.setMargins(lp, 0, 0, AppConstants.iconMargin, 0);

        for (Group g : sorted.keySet()) {
            GroupType type = IconLoader.findByCode(g.iconId);
            if (type == null) continue;

            GroupButton btn = new GroupButton(this, g.id);
            groupRenderer.applyIconToViews(this, type, null, null, null, btn, null, 0, false, null);
            btn.setOnClickListener(new ClickDispatcher(3, this, g));
            groupContainer.addView(btn, lp);
        }
    }

    /**
     * Colours the account panel by the validity of the selected wallet and returns true when it is
     * invalid. The background is reset to the default first, so with sync off or no selected
     * wallet the panel shows the default and the result is false. Wallets without details are
     * looked up again by id before RegisterState checks them.
     */
    public final boolean updateOwnerBackground() {
        groupLayout.setBackgroundResource(R.drawable.main_wallet_panel_default);
        if (!AppUtils.isSyncEnabled()) return false;

        CurrencyWallet owner = null;
        if (currencyId != null && currencyId > -1 && currencyId < entries.size()) {
            owner = entries.get(currencyId);
        }
        if (owner != null) {
            CurrencyWallet w = owner.details != null ? owner : WalletUtils.findWalletById(this, owner.id);
            boolean valid = RegisterState.isWalletValid(w, AppConstants.registration);
            groupLayout.setBackgroundResource(valid ? R.drawable.main_wallet_panel_default : R.drawable.main_wallet_panel);
            return !valid;
        }
        return false;
    }

    /**
     * Returns true when sync is on and any wallet in entries fails RegisterState's check. A null
     * element stops the scan and returns false, even if an invalid wallet came before it.
     */
    public final boolean checkGroupsState() {
        if (!AppUtils.isSyncEnabled()) return false;

        ArrayList<CurrencyWallet> all = entries;
        boolean anyInvalid = false;

        for (CurrencyWallet w : all) {
            if (w == null) return false;
            CurrencyWallet actual = w.details != null ? w : WalletUtils.findWalletById(this, w.id);
            if (!RegisterState.isWalletValid(actual, AppConstants.registration)) {
                anyInvalid = true;
            }
        }
        return anyInvalid;
    }

    /**
     * Marks groupAddButton with an error when the selected group is invalid and returns true in
     * that case. With sync on, a group lacking details is replaced by the full record from
     * GroupStore before the check; with sync off the error mark is cleared.
     */
    public final boolean updateGroupButton() {
        boolean valid = true;
        if (AppUtils.isSyncEnabled()) {
            if (selectedGroup != null && selectedGroup.details == null) {
                selectedGroup = GroupStore.findGroupById(this, selectedGroup.id);
            }
            valid = RegisterState.isGroupValid(selectedGroup, AppConstants.registration);
        }
        groupAddButton.setError(!valid);
        return !valid;
    }

    /**
     * Walks the group row and marks each GroupButton whose group, reloaded when it lacks details,
     * fails the check; returns true if any was marked. Children that are not GroupButtons, or
     * whose id is not in groupsById, are left unmarked.
     */
    public final boolean updateGroupChildren() {
        if (!AppUtils.isSyncEnabled()) return false;

        boolean anyInvalid = false;
        for (int i = 0; i < groupContainer.getChildCount(); i++) {
            if (groupContainer.getChildAt(i) == null) continue;
            if (!(groupContainer.getChildAt(i) instanceof GroupButton)) continue;
            GroupButton gb = (GroupButton) groupContainer.getChildAt(i);
            if (gb == null) continue;
            Group g = MultiFacade.findItemById(gb.itemId, AppConstants.groupsById);
            if (g == null) continue;
            if (g.details == null) g = GroupStore.findGroupById(this, g.id);
            boolean valid = RegisterState.isGroupValid(g, AppConstants.registration);
            gb.setError(!valid);
            if (!valid) anyInvalid = true;
        }
        return anyInvalid;
    }

    /**
     * Mirrors updateGroupButton for the purse: reloads a selected purse that lacks details, marks
     * purseAddButton and returns true when the purse is invalid.
     */
    public final boolean updatePurseButton() {
        boolean valid = true;
        if (AppUtils.isSyncEnabled()) {
            if (selectedPurse != null && selectedPurse.details == null) {
                selectedPurse = ActivityUtils.findPurseById(this, selectedPurse.id);
            }
            valid = RegisterState.isPurseValid(selectedPurse, AppConstants.registration);
        }
        purseAddButton.setError(!valid);
        return !valid;
    }

    /**
     * Mirrors updateGroupChildren for the purse row, looking each button's id up in pursesById.
     */
    public final boolean updatePurseChildren() {
        if (!AppUtils.isSyncEnabled()) return false;

        boolean anyInvalid = false;
        for (int i = 0; i < purseContainer.getChildCount(); i++) {
            if (purseContainer.getChildAt(i) == null) continue;
            if (!(purseContainer.getChildAt(i) instanceof GroupButton)) continue;
            GroupButton gb = (GroupButton) purseContainer.getChildAt(i);
            if (gb == null) continue;
            Purse p = MultiFacade.findNameById(gb.itemId, AppConstants.pursesById);
            if (p == null) continue;
            if (p.details == null) p = ActivityUtils.findPurseById(this, p.id);
            boolean valid = RegisterState.isPurseValid(p, AppConstants.registration);
            gb.setError(!valid);
            if (!valid) anyInvalid = true;
        }
        return anyInvalid;
    }

    /**
     * Stores the flag as the tag isCash reads, then lets the calculator refresh its display for
     * the new sign.
     */
    public final void setCash(boolean cold) {
        cashButton.setTag(cold ? 1 : 0);
        calculator.refresh();
    }

    /**
     * With result code 1934 the "id" extra selects the purse; with any other code it selects the
     * group. The request code is not used, and a result without data changes nothing. onResume
     * runs after this and redraws the buttons from the new selection.
     */
    @Override
    public final void onActivityResult(int req, int res, Intent data) {
        if (data == null) return;
        if (res == 1934) {
            if (data.hasExtra("id")) {
                selectedPurse = MultiFacade.findNameById(data.getIntExtra("id", 0), AppConstants.pursesById);
            }
        } else if (data.hasExtra("id")) {
            selectedGroup = MultiFacade.findItemById(data.getIntExtra("id", 0), AppConstants.groupsById);
        }
    }

    /**
     * Restores saved values first, then looks up the edited record, binds the views and wires
     * every listener and the calculator. Only a fresh start copies the record's amount,
     * description, date, group and purse into the screen; a restored start keeps the bundle's
     * values. Either way the spinner is filled before the stored settings decide whether the
     * calculator display or the text field is shown.
     */
    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.body_transactios_edit);
        AppUtils.setupActivity(this);
        setFinishOnTouchOutside(false);

        boolean cashFlag = false;
        boolean restoredState = state != null;
        Double savedCost = null;

        // Group and purse ids of 0 or below are treated as "none", matching onSaveInstanceState,
        // which writes only ids above 0.
        if (state != null) {
            if (state.containsKey(KEY_COST_NAME)) {
                savedCost = state.getDouble(KEY_COST_NAME);
            }
            cashFlag = state.getBoolean(KEY_CASH, false);
            if (state.containsKey(KEY_DATE)) {
                long millis = state.getLong(KEY_DATE);
                calendar = Calendar.getInstance();
                calendar.setTimeInMillis(millis);
            }
            int groupId = state.getInt(KEY_GROUP_ID, NONE);
            if (groupId > 0) {
                selectedGroup = MultiFacade.findItemById(groupId, AppConstants.groupsById);
            }
            int purseId = state.getInt(KEY_PURSE_ID, NONE);
            if (purseId > 0) {
                selectedPurse = MultiFacade.findNameById(purseId, AppConstants.pursesById);
            }
            if (state.containsKey(KEY_ACCOUNT_ID)) {
                // A position in the spinner list, passed later to populateSpinner as
                // preferredIndex.
                currencyId = state.getInt(KEY_ACCOUNT_ID);
            }
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            int opId = extras.getInt("id", NONE);
            // Ids of 0 or below leave operation null, which ends onCreate further down.
            if (opId > 0) operation = (OperationRecord) AppConstants.operations.get(opId);
        }

        groupRenderer = new IconLoader();
        purseRenderer = new IconBinder();

        scrollView = (ScrollView) findViewById(R.id.trSc);
        groupContainer = (LinearLayout) findViewById(R.id.trGroupContainer);
        purseContainer = (LinearLayout) findViewById(R.id.trCurrencyContainer);
        contentLayout = (LinearLayout) findViewById(R.id.trContentLayout);
        groupLayout = (LinearLayout) findViewById(R.id.trGroupPanel);
        LinearLayout calcLayout = (LinearLayout) findViewById(R.id.trCalcLayout);
        Button optionsButton = (Button) findViewById(R.id.trOptionsButton);
        descriptionEdit = (EditText) findViewById(R.id.trDescriptionEdit);
        amountView = (TextView) findViewById(R.id.trAmountView);
        currencySpinner = (SpinnerMD) findViewById(R.id.trCurrencySpinner);
        amountEdit = (EditText) findViewById(R.id.trAmountEdit);
        actionButton = (Button) findViewById(R.id.trActionButton);
        LinearLayout groupRow = (LinearLayout) findViewById(R.id.trGroupLayout);
        backButton = (Button) findViewById(R.id.trCancelButton);
        TextView titleLabel = (TextView) findViewById(R.id.trTitleLabel);
        Button digit3 = (Button) findViewById(R.id.trNum3Button);
        Button digit5 = (Button) findViewById(R.id.trNum5Button);
        Button digit7 = (Button) findViewById(R.id.trNum7Button);
        Button digit9 = (Button) findViewById(R.id.trNum9Button);
        Button digitDel = (Button) findViewById(R.id.trNumDelButton);
        Button digit2 = (Button) findViewById(R.id.trNum2Button);
        Button digit4 = (Button) findViewById(R.id.trNum4Button);
        Button digit6 = (Button) findViewById(R.id.trNum6Button);
        Button digit8 = (Button) findViewById(R.id.trNum8Button);
        Button digit0 = (Button) findViewById(R.id.trNumZeroButton);
        LinearLayout purseAddRow = (LinearLayout) findViewById(R.id.trAddCurrencyLayout);
        LinearLayout groupAddRow = (LinearLayout) findViewById(R.id.trAddGroupLayout);
        Button dateRepeatButton = (Button) findViewById(R.id.trNoRepeatButton);
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.trRootLayout);
        LinearLayout row3 = (LinearLayout) findViewById(R.id.trNumLine3Layout);
        LinearLayout row2 = (LinearLayout) findViewById(R.id.trNumLine2Layout);
        LinearLayout row1 = (LinearLayout) findViewById(R.id.trNumLine1Layout);
        LinearLayout row0 = (LinearLayout) findViewById(R.id.trNumLine0Layout);
        FrameLayout keyboardLayout = (FrameLayout) findViewById(R.id.trKeyboardLayout);

        // The window wraps its content, so the activity shows as a floating panel sized by its
        // layout.
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        AppUtils.setupDialogWindow(getWindow(), holdDelay, 0, rootLayout, calcLayout, AppConstants.iconSize + AppConstants.panelExtra);

        descriptionEdit.setOnEditorActionListener(new EditorListener(this, 0));

        rootLayout.setOnClickListener(new ActivityEditClickListener(this, 11));
        groupRow.setOnClickListener(new ViewClickDispatcher(2, rootLayout));

        // Checked after the window and first listeners are set up; Android calls onDestroy
        // directly when finish() runs inside onCreate, skipping onStart and onResume.
        if (operation == null) {
            finish();
            return;
        }

        registerForContextMenu(groupRow);
        optionsButton.setOnClickListener(new ActivityEditClickListener(this, 20));
        cashButton = (Button) findViewById(R.id.trCashButton);
        cashButton.setOnClickListener(new EditOperationClickListener(this, 0));
        amountEdit.addTextChangedListener(new AmountWatcher(this, 1));
        amountEdit.setOnEditorActionListener(new EditorActionListener(this, 0));
        actionButton.setOnClickListener(new ActivityEditClickListener(this, 21));

        dateFormat = AppUtils.getDateFormat(this);
        timeFormat = AppUtils.getTimeFormat();

        dateButton = (Button) findViewById(R.id.trDateButton);
        dateButton.setOnClickListener(new ActivityEditClickListener(this, 22));
        timeButton = (Button) findViewById(R.id.trTimeButton);
        timeButton.setOnClickListener(new ActivityEditClickListener(this, 23));
        backButton.setOnClickListener(new ActivityEditClickListener(this, 24));

        // An empty placeholder adapter until populateSpinner builds the real list.
        ArrayAdapter<String> dummyAdapter = new ArrayAdapter<>(this, R.layout.spinner_text, new ArrayList<>());
        dummyAdapter.setDropDownViewResource(R.layout.spinner_default);
        currencySpinner.setAdapter(dummyAdapter);
        currencySpinner.setBackgroundResource(R.drawable.secondary);
        currencySpinner.setOnTouchListener(new TouchListener(this, 0));

        groupAddButton = new IconTarget(this);
        groupAddButton.setIcon(2131624476);
        groupAddButton.setOnClickListener(new ActivityEditClickListener(this, 0));
        groupAddRow.addView(groupAddButton, -1, -1);

        purseAddButton = new IconTarget(this);
        purseAddButton.setIcon(2131624360);
        purseAddButton.setOnClickListener(new EditOperationClickListener(this, 1));
        purseAddRow.addView(purseAddButton, -1, -1);

        dateRepeatButton.setOnClickListener(new ActivityEditClickListener(this, 1));
        switchButton = (Button) findViewById(R.id.trSwitchButton);
        switchButton.setAllCaps(false);
        switchButton.setOnClickListener(new ActivityEditClickListener(this, 2));

        // One touch listener instance is shared by all the keypad buttons.
        TouchListener keyTouch = new TouchListener(this, 1);

        // The click and long-click codes go up in layout order, not by digit value: digit3 gets
        // click code 3 and digit2 gets 4. Code 11 belongs to the root layout and 14 to the
        // description field.
        digit3.setOnClickListener(new ActivityEditClickListener(this, 3));
        digit3.setOnLongClickListener(new LongClickListener(this, 0));
        digit3.setOnTouchListener(keyTouch);
        digit2.setOnClickListener(new ActivityEditClickListener(this, 4));
        digit2.setOnLongClickListener(new LongClickListener(this, 1));
        digit2.setOnTouchListener(keyTouch);
        digit5.setOnClickListener(new ActivityEditClickListener(this, 5));
        digit5.setOnLongClickListener(new LongClickListener(this, 2));
        digit5.setOnTouchListener(keyTouch);
        digit4.setOnClickListener(new ActivityEditClickListener(this, 6));
        digit4.setOnLongClickListener(new LongClickListener(this, 3));
        digit4.setOnTouchListener(keyTouch);
        digit7.setOnClickListener(new ActivityEditClickListener(this, 7));
        digit7.setOnLongClickListener(new LongClickListener(this, 4));
        digit7.setOnTouchListener(keyTouch);
        digit6.setOnClickListener(new ActivityEditClickListener(this, 8));
        digit6.setOnLongClickListener(new LongClickListener(this, 5));
        digit6.setOnTouchListener(keyTouch);
        digit9.setOnClickListener(new ActivityEditClickListener(this, 9));
        digit9.setOnLongClickListener(new LongClickListener(this, 6));
        digit9.setOnTouchListener(keyTouch);
        digit8.setOnClickListener(new ActivityEditClickListener(this, 10));
        digit8.setOnLongClickListener(new LongClickListener(this, 7));
        digit8.setOnTouchListener(keyTouch);
        digitDel.setOnClickListener(new ActivityEditClickListener(this, 12));
        digitDel.setOnLongClickListener(new LongClickListener(this, 8));
        digitDel.setOnTouchListener(keyTouch);
        digit0.setOnClickListener(new ActivityEditClickListener(this, 13));
        digit0.setOnLongClickListener(new LongClickListener(this, 9));
        digit0.setOnTouchListener(keyTouch);
        descriptionEdit.setOnClickListener(new ActivityEditClickListener(this, 14));
        descriptionEdit.setOnTouchListener(new TouchListener(this, 2));

        // These buttons are never added to a layout; they are only handed to calculator.init, and
        // their clicks use codes 15 to 19.
        Button op0 = new Button(this);
        op0.setOnClickListener(new ActivityEditClickListener(this, 15));
        Button op1 = new Button(this);
        op1.setOnClickListener(new ActivityEditClickListener(this, 16));
        Button op2 = new Button(this);
        op2.setOnClickListener(new ActivityEditClickListener(this, 17));
        Button op3 = new Button(this);
        op3.setOnClickListener(new ActivityEditClickListener(this, 18));
        Button op4 = new Button(this);
        op4.setOnClickListener(new ActivityEditClickListener(this, 19));

        KeyboardViewW keyboardView = (KeyboardViewW) findViewById(R.id.calculatorKeyboardView);
        LinearLayout keyGroup1 = (LinearLayout) findViewById(R.id.calcKeyContainer1);
        LinearLayout keyGroup2 = (LinearLayout) findViewById(R.id.calcKeyContainer2);
        EditText countField = (EditText) findViewById(R.id.numCountEdit);

        calculator = new CalculatorController();
        // Seeds the calculator from the restored amount and cash flag; onResume copies these back
        // into the views.
        calculator.text = savedCost != null ? AppConstants.amountFormat.format(savedCost) : null;
        calculator.plusMode = cashFlag;
        calculator.init(this, holdDelay, keyboardView, keyGroup1, keyGroup2, countField, amountView, amountEdit, cashButton, op0, op1, op2, op3, op4, true);

        ArrayList<CurrencyWallet> accounts = WalletUtils.loadAllWallets(this);
        // A first list for entries; populateSpinner below replaces it with its own filtered and
        // sorted list.
        ArrayList<CurrencyWallet> filtered = selectedPurse != null && selectedPurse.id > 0 ?
                MultiFacade.filterByPriority(selectedPurse.id, accounts) :
                MultiFacade.cloneEntries(accounts);
        entries = filtered;

        if (!restoredState) {
            // A null amount counts as 0, which is shown as cash.
            double c = operation.amount != null ? operation.amount : 0d;
            // The sign is kept on the cash button and the amount is shown positive: -12.5 sets
            // cash off and displays the formatted 12.5.
            if (c >= 0) setCash(true);
            else { setCash(false); c *= -1; }

            String formatted = AppConstants.amountFormat.format(c);
            amountView.setText(formatted);
            amountEdit.setText(formatted);
            calculator.text = formatted;

            descriptionEdit.setText(operation.description);
            calendar = Calendar.getInstance();
            calendar.setTimeInMillis(operation.date);

            if (operation.groupId != null) {
                Group g = MultiFacade.findItemById(operation.groupId, AppConstants.groupsById);
                if (g != null) {
                    // Clones of the group and purse are kept, so later reloads of the selection
                    // replace the clone rather than touching the stored entry.
                    selectedGroup = g.clone();
                    groupAddButton.setTitle(selectedGroup.title);
                }
            }

            selectedPurse = MultiFacade.findNameById(operation.purseId, AppConstants.pursesById);
            selectedPurse = selectedPurse != null ? selectedPurse.clone() : null;
            // Holds a wallet id, not a position; -1 when the record has none, which makes
            // populateSpinner look for the missing-wallet entry instead.
            int targetIndex = operation.currencyWalletId != null ? operation.currencyWalletId : -1;
            // On a fresh start currencyId has not been set from a bundle, so the position is found
            // by the wallet id.
            populateSpinner(targetIndex, currencyId, accounts);
        } else {
            setCash(cashFlag);
            populateSpinner(null, currencyId, accounts);
        }

        SharedPreferences prefs = getSharedPreferences("MY_WALLET_SETTINGS", MODE_PRIVATE);
        boolean showCalc = prefs.getBoolean("SETT_CALCULATOR_SHOW", false);
        // With the calculator setting on, the read-only amount view replaces the text field and
        // the action button takes the add look instead of the save look.
        amountEdit.setVisibility(showCalc ? View.GONE : View.VISIBLE);
        amountView.setVisibility(showCalc ? View.VISIBLE : View.GONE);
        actionButton.setBackgroundResource(showCalc ? R.drawable.main_add_button_state : R.drawable.main_save_button_state);

        AppUtils.setTextSize(titleLabel, 18);
        AppUtils.setTextSize(currencySpinner, 18);
        AppUtils.setTextSize(amountView, 22);
        AppUtils.setTextSize(amountEdit, 22);
        AppUtils.setTextSize(descriptionEdit, 18);
        AppUtils.setTextSize(dateButton, 20);
        AppUtils.setTextSize(timeButton, 20);
        AppUtils.setTextSize(switchButton, 18);

        // The keypad rows are forced left-to-right so the key layout doesn't mirror in
        // right-to-left locales.
        row3.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        row2.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        row1.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        row0.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        keyboardLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

        if (titleLabel != null) titleLabel.setTextColor(TranslationStore.getThemeColor(this));
    }

    @Override
    public final Dialog onCreateDialog(int id) {
        // Dialog id 1 builds the date picker and 2 the time picker; any other id returns null.
        if (calendar == null) calendar = Calendar.getInstance();
        switch (id) {
            case 1: {
                int y = calendar.get(Calendar.YEAR);
                int m = calendar.get(Calendar.MONTH);
                int d = calendar.get(Calendar.DATE);
                DatePickerDialog dlg = new DatePickerDialog(this, dateListener, y, m, d);
                dlg.getDatePicker().setCalendarViewShown(true);
                dlg.getDatePicker().setSpinnersShown(AppUtils.useDateSpinners(this));
                return dlg;
            }
            case 2: {
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                // The picker always gets the hour of day (0 to 23). When is24Hour is null,
                // the 24-hour clock is used.
                int min = calendar.get(Calendar.MINUTE);
                // A null use24HourFormat counts as 24-hour.
                boolean fmt24 = AppConstants.use24HourFormat == null || AppConstants.use24HourFormat;
                return new TimePickerDialog(this, timeListener, hour, min, fmt24);
            }
            default:
                return null;
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Dismisses any open dialog and stops the poll timer; refreshTimer is not touched here.
        if (activeDialog != null) activeDialog.dismiss();
        stopTimer();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key only hides the soft keyboard and is still passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            hideKeyboard();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open calculator; otherwise it runs the cancel button's click
            // handler, so both paths consume the key.
            if (calculator.isShowing()) {
                calculator.hide();
                return true;
            }
            backButton.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Toggles pauseTime: a stored time is cleared, and a null one gets the current time.
        // onResume clears it again unless the app is locked.
        AppConstants.pauseTime = AppConstants.pauseTime != null ? null : System.currentTimeMillis();
        if (activeDialog != null) activeDialog.dismiss();
        stopTimer();
    }

    /**
     * Managed dialogs are created once per id, so the pickers are reset to the current calendar
     * values each time they are shown again.
     */
    @Override
    public final void onPrepareDialog(int id, Dialog dialog) {
        if (calendar == null) calendar = Calendar.getInstance();
        switch (id) {
            case 1:
                ((DatePickerDialog) dialog).updateDate(
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DATE)
                );
                break;
            case 2: {
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                ((TimePickerDialog) dialog).updateTime(hour, calendar.get(Calendar.MINUTE));
                break;
            }
        }
    }

    /**
     * Returns early while the app is locked, leaving the screen as it was. Otherwise it syncs the
     * amount between the calculator and the views, drops a selected purse or group that no longer
     * exists, redraws both selection buttons and both icon rows, and refills the spinner using
     * currencyId as the position. It then refreshes every validity marker and restarts polling.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (AppUtils.isLocked(this)) return;

        AppConstants.pauseTime = null;
        String saved = calculator.text;
        // A calculator entry survives in calculator.text; without one, the calculator is seeded
        // from what the display shows.
        if (saved != null) {
            amountView.setText(saved);
            amountEdit.setText(saved);
            calculator.text = saved;
        } else {
            calculator.text = amountView.getText() != null ? amountView.getText().toString() : null;
        }
        if (calculator.plusMode != null) setCash(calculator.plusMode);

        ArrayList<CurrencyWallet> accounts = WalletUtils.loadAllWallets(this);
        AppUtils.refreshActivity(this);

        // A selection whose id is gone from the shared maps is cleared so the buttons below fall
        // back to their default icon and title.
        if (selectedPurse != null && MultiFacade.findNameById(selectedPurse.id, AppConstants.pursesById) == null) {
            selectedPurse = null;
        }
        if (selectedGroup != null && MultiFacade.findItemById(selectedGroup.id, AppConstants.groupsById) == null) {
            selectedGroup = null;
        }

        switchButton.setText(getResources().getString(R.string.strDate));
        updateColors();

        // Each button is reset to its default state and icon first, so a cleared selection leaves
        // no stale title or icon behind.
        purseAddButton.setState(0);
        purseAddButton.setIcon(2131624360);
        if (selectedPurse != null) {
            purseAddButton.setTitle(selectedPurse.title);
            int ct = selectedPurse.iconId > 0 ? selectedPurse.iconId : 0;
            Currency cur = IconBinder.getIconKind(ct);
            purseRenderer.setTargetIcon(this, cur, purseAddButton);
        }

        groupAddButton.setState(0);
        groupAddButton.setIcon(2131624476);
        if (selectedGroup != null && selectedGroup.id > 0) {
            groupAddButton.setTitle(selectedGroup.title);
            GroupType gt = IconLoader.findByCode(selectedGroup.iconId);
            groupRenderer.applyIcon(this, gt, groupAddButton);
        }

        populateGroups();
        purseContainer.removeAllViews();

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppConstants.iconSize, AppConstants.iconSize);
        AppUtils.setMargins(lp, 0, 0, AppConstants.iconMargin, 0);

        ArrayList<Purse> purses = MultiFacade.filterVisible(AppConstants.purses);
        Collections.sort(purses, new RecordComparator(3));
        // Visible purses are sorted with RecordComparator(3); purses whose icon code gives no
        // Currency get no button.
        for (Purse p : purses) {
            Currency cur = IconBinder.getIconKind(p.iconId);
            if (cur == null) continue;
            GroupButton btn = new GroupButton(this, p.id);
            purseRenderer.setItemIcon(this, cur, btn);
            btn.setOnClickListener(new SwitchClickListener(0, this, p));
            purseContainer.addView(btn, lp);
        }

        updateDateLabels();
        populateSpinner(null, currencyId, accounts);
        updatePurseButton();
        updatePurseChildren();
        updateGroupButton();
        updateGroupChildren();
        updateOwnerBackground();
        checkGroupsState();
        clearInputFocus();
        // Safe to repeat after populateSpinner, because startAutoRefresh returns at once when the
        // timer exists.
        startAutoRefresh();
        // Posted to the view's queue, so it runs after the current layout pass.
        descriptionEdit.post(new ReloadRunnable(2, this));
    }

    @Override
    public final void onSaveInstanceState(Bundle out) {
        if (activeDialog != null) activeDialog.dismiss();
        if (amountView.getText() != null && amountView.getText().length() > 0) {
            // The amount is saved as a number parsed from the display text, when it parses (an
            // unfinished calculator entry does not). onCreate formats it again with amountFormat.
            Double savedCost = AppUtils.parseAmount(amountView.getText().toString().trim());
            if (savedCost != null) out.putDouble(KEY_COST_NAME, savedCost);
        }
        out.putBoolean(KEY_CASH, isCash());
        if (calendar != null) out.putLong(KEY_DATE, calendar.getTimeInMillis());
        // Only ids above 0 are saved, matching the checks in onCreate.
        if (selectedGroup != null && selectedGroup.id > 0) out.putInt(KEY_GROUP_ID, selectedGroup.id);
        if (selectedPurse != null && selectedPurse.id > 0) out.putInt(KEY_PURSE_ID, selectedPurse.id);
        // Saved as a spinner position; onCreate passes it back to populateSpinner as
        // preferredIndex.
        if (currencyId != null) out.putInt(KEY_ACCOUNT_ID, currencyId);
        super.onSaveInstanceState(out);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (activeDialog != null) activeDialog.dismiss();
    }

    /**
     * Starts polling only once and only while sync is enabled: the task first runs after 5000 ms,
     * then every 5000 ms, through MessageHandler.
     */
    public final void startAutoRefresh() {
        if (pollTimer != null) return;
        if (!AppUtils.isSyncEnabled()) return;
        pollTimer = new Timer();
        refreshActive = true;
        refreshDone = refreshStarted = true;
        MessageHandler handler = new MessageHandler(1, this);
        pollTimer.schedule(new DelayedTask(4, handler), 5000, 5000);
    }

    public final void stopTimer() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /**
     * Creates the calendar if needed and writes the formatted date and time onto their buttons,
     * using the formats set in onCreate.
     */
    public final void updateDateLabels() {
        if (calendar == null) calendar = Calendar.getInstance();
        String datePart = dateFormat.format(calendar.getTime());
        dateButton.setText(datePart);
        String timePart = timeFormat.format(calendar.getTime());
        timeButton.setText(timePart);
    }
}
