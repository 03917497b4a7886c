package my.wallets.lite;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import my.wallets.lite.view.KeyboardViewW;

import unnamed.Logger;
import unnamed.Config;
import unnamed.Utils;
import unnamed.AdBanner;
import unnamed.CurrencyRepository;
import unnamed.AppInitializer;
import unnamed.AndroidVersion;
import unnamed.PurseStore;
import unnamed.CurrencyItem;
import unnamed.Group;
import unnamed.GroupIconHelper;
import unnamed.Operation;
import unnamed.Purse;
import unnamed.WalletState;
import unnamed.CurrencyGroups;
import unnamed.GroupRepository;
import unnamed.CalculatorController;
import unnamed.OperationFilter;
import unnamed.PurseFilter;
import unnamed.SynchChecker;
import unnamed.GroupComparator;
import unnamed.GroupItemView;
import unnamed.SynchButton;
import unnamed.AdManager;

/**
 * Edit form for one existing operation, picked by the "id" extra. Edits stay on the form until
 * save writes them; cancel and back ask before dropping changes.
 */
public class Activity_editOperation extends Activity {

    // key of the saved cost value
    private final String costNameKey        = "cost_name";

    // variables
    private ScrollView                      scrollView;

    private DateFormat                      dateFormat;
    private DateFormat                      timeFormat;

    private Timer                           autoRepeatTimer;
    private Timer                           synchTimer;

    private boolean                         purseSynchPending;
    private boolean                         groupSynchPending;
    private boolean                         walletSynchPending;

    // variables
    private Operation                       operation;
    private Purse                           purse;
    private Group                           group;
    private Calendar                        operationDate;

    private List<CurrencyItem>              walletItems;
    private Integer                         selectedIndex;

    // controls
    private LinearLayout                    contentLayout;
    private LinearLayout                    groupContainer;
    private LinearLayout                    purseContainer;
    private LinearLayout                    walletRow;

    private Button                          dateButton;
    private Button                          timeButton;
    private Button                          deleteButton;
    private Button                          cancelButton;
    private Button                          calculatorToggle;
    private Button                          cashToggle;
    private Spinner                         walletSpinner;
    private TextView                        amountView;
    private EditText                        nameEdit;
    private EditText                        calculatorEdit;

    private SynchButton                     groupButton;
    private SynchButton                     purseButton;

    private CalculatorController            calculatorController;
    private Dialog				            currentDialog;
    private GroupIconHelper			        groupIcons;
    private WalletState                     purseIcons;
    private AdManager                       hintHelper;

    private final int sourceOne             = 1;
    private final int sourceTwo             = 2;

    // how the window position
    private final int windowMargin          = Config.scaleUnit*5;

    // Listener: DatePicker.onDateChanged
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // date is set already, we should change only year, month and day (not time)
            operationDate = (operationDate == null) ? Calendar.getInstance() : operationDate;
            // DatePicker and Calendar both count months from 0, so month is passed through
            // unchanged. Hour, minute, second and millisecond keep their values.
            operationDate.set(year, month, day);

            updateDateTimeLabels();
        }
    };

    // Listener: TimePicker.onDateChanged
    private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            // time is set already, we should change only hours and minutes (not year,month, day)
            operationDate = (operationDate == null) ? Calendar.getInstance() : operationDate;
            // Only hour and minute change; date, seconds and milliseconds keep their values.
            operationDate.set(
                    operationDate.get(Calendar.YEAR), operationDate.get(Calendar.MONTH), operationDate.get(Calendar.DAY_OF_MONTH),
                    hourOfDay, minute);

            updateDateTimeLabels();
        }
    };

    // default constructor
    public Activity_editOperation() {
        super();
    }

    /**
     * Also creates operationDate with the current time when it is null, so callers can rely on it
     * afterwards.
     */
    private void updateDateTimeLabels() {

        // set current date
        operationDate = (operationDate == null) ? Calendar.getInstance() : operationDate;

        // update date text
        String dateText = dateFormat.format(operationDate.getTime());
        dateButton.setText(dateText);

        // update time text
        String timeText = timeFormat.format(operationDate.getTime());
        timeButton.setText(timeText);
    }

    /**
     * Moves one field of operationDate by direction (1 or -1). A shiftType of 0 to 2 is a position
     * in the date as laid out by Config.dateOrder, not a fixed field. An order below 3 maps the
     * positions to day, month, year; 3 to 5 maps them to year, month, day; 6 and above to month,
     * day, year. shiftType 3 moves the hour and 4 the minute. Null arguments are ignored, and
     * operationDate must already be set.
     */
    private void shiftDate(Integer shiftType, Integer direction) {

        // validate input arguments
        if ((shiftType==null) || (direction==null)) return;

        // get date shift order
        Config.dateOrder = (Config.dateOrder==null) ? 0 : Config.dateOrder;

        // shift date
        if (shiftType < 3) {

            // if one of d/m/y
            if (Config.dateOrder < 3) {

                // d/m/y shifting
                if (shiftType.equals(0)) operationDate.add(Calendar.DAY_OF_MONTH, direction);
                // Calendar.add clamps the day when the target month is shorter. Example: one month
                // after 31 January gives the last day of February.
                if (shiftType.equals(1)) operationDate.add(Calendar.MONTH, direction);
                if (shiftType.equals(2)) operationDate.add(Calendar.YEAR, direction);

            } else {

                if (Config.dateOrder < 6) {

                    // y/m/d shifting
                    if (shiftType.equals(0)) operationDate.add(Calendar.YEAR, direction);
                    if (shiftType.equals(1)) operationDate.add(Calendar.MONTH, direction);
                    if (shiftType.equals(2)) operationDate.add(Calendar.DAY_OF_MONTH, direction);

                } else {

                    // m/d/y shifting
                    if (shiftType.equals(0)) operationDate.add(Calendar.MONTH, direction);
                    if (shiftType.equals(1)) operationDate.add(Calendar.DAY_OF_MONTH, direction);
                    if (shiftType.equals(2)) operationDate.add(Calendar.YEAR, direction);
                }
            }

        } else {

            // hourly shifting
            if (shiftType.equals(3)) operationDate.add(Calendar.HOUR, direction);
            // Calendar.add carries into larger fields. Example: one minute back from 00:00 lands
            // on 23:59 of the previous day.
            if (shiftType.equals(4)) operationDate.add(Calendar.MINUTE, direction);
        }

        // hide keyboard and calculator
        hideKeyboard();
        calculatorController.hide();

        // update date sample
        updateDateTimeLabels();
    }

    /**
     * Rebuilds the wallet spinner for the current purse and picks its selection. Order of
     * priority: forcedIndex when given; otherwise the entry whose id equals currencyId; otherwise,
     * when currencyId is null or below 1, the default entry (id below 0). The picked entry is then
     * looked up again by id in the new list. If that fails, the first entry with the same currency
     * id is used, and failing that index 0. Example: the earlier choice is id 7 with currency 2
     * and the new list is [id 3 currency 1, id 9 currency 2]; the result is index 1.
     */
    private void refreshWallets(Integer currencyId, Integer forcedIndex, List<CurrencyItem> allWallets) {

        // filter wallets list by currently selected purse (if required)
        List<CurrencyItem> walletsList;
        // With no purse, or a purse id of 0 or less, the list starts empty. At most the default
        // entry below can then appear, so the row ends up hidden.
        if ((purse!=null) && (purse.getId() > 0)) walletsList = CurrencyGroups.filterByPurse(purse.getId(), allWallets); else walletsList = null;

        // use an empty list if nothing found
        if (walletsList==null) walletsList = new ArrayList<CurrencyItem>();

        // check if we have any operations without wallet
        List<Operation> operations = ((purse!=null) && (purse.getId() > 0)) ? OperationFilter.byPurse(purse.getId(), Config.operations) : Config.operations;
        // When CurrencyGroups.hasUnassigned is true for the currencies of these operations, an
        // extra entry with id -1 and an empty name is added. accountOffset keeps that entry out of
        // the count that decides whether the row is shown.
        boolean hasDefaultPurse = CurrencyGroups.hasUnassigned(OperationFilter.collectCurrencies(operations), allWallets);
        int accountOffset = 0;
        if (hasDefaultPurse) {
            CurrencyItem defaultItem = new CurrencyItem();
            defaultItem.setId(-1);
            defaultItem.setName("");

            // if not default purse - take the currency assigned to the purse
            if ( (purse!=null) && (purse.getId() > 0) && (Config.purseCurrencies.indexOfKey(purse.getId()) >= 0) )
                defaultItem.setCurrencyId( Config.purseCurrencies.get(purse.getId()) );

            walletsList.add(defaultItem);
            accountOffset = 1;
        }

        // An entry with a null sort key compares equal to any other entry.
        Comparator<CurrencyItem> storeComparator = new Comparator<CurrencyItem>() {

            @Override
            public int compare(CurrencyItem lhs, CurrencyItem rhs) {

                // check values
                if ( (lhs.getSortKey()==null) || (rhs.getSortKey()==null) ) return 0;

                // compare values
                return (lhs.getSortKey().compareTo(rhs.getSortKey()));

            }
        };

        // sort list
        Collections.sort(walletsList, storeComparator);

        // get selected index from passed index (or search by currency)
        if (forcedIndex!=null) {

            // try to switch to new position
            selectedIndex = forcedIndex;
            walletItems = walletsList;

        } else {

            selectedIndex = 0;
            walletItems = walletsList;

            // find selected currency
            if ((currencyId != null) && (currencyId > 0)) {

                // If no entry matches, selectedIndex ends up equal to the list size. The bounds
                // check further down then falls back to the first entry.
                for (CurrencyItem item : walletItems) {
                    if ((item != null) && (item.getId() != null) && (item.getId().equals(currencyId))) {
                        break;
                    }
                    selectedIndex++;
                }

            } else if ((currencyId == null) || (currencyId < 1)) {

                // select default item
                for (CurrencyItem item : walletItems) {
                    // Same rule for the default entry: without one, the index runs past the end
                    // and the first entry is used instead.
                    if ((item != null) && (item.getId() < 0)) {
                        break;
                    }
                    selectedIndex++;
                }
            }
        }

        // if no any wallets - hide wallet row
        if ((walletsList.size() == 0) || ((walletsList.size() - accountOffset) == 0)) {

            selectedIndex = null;
            if (walletItems != null) walletItems.clear();
            walletRow.setVisibility(View.GONE);
            contentLayout.setPadding(0, 0, 0, 0); // set proper padding of calculator button
            ((FrameLayout.LayoutParams) calculatorToggle.getLayoutParams()).setMargins(0, 0, Config.calculatorMargin, 0);
            return;
        }

        // get currently selected item
        CurrencyItem selected = null;
        // A forcedIndex outside the list is ignored here and the first entry is taken. Example:
        // index 4 on a list of 3 entries.
        if ((walletItems != null) && (walletItems.size() > 0) && (selectedIndex != null)
                && (selectedIndex < walletItems.size()) && (selectedIndex >= 0)) {
            selected = walletItems.get(selectedIndex);
        }
        if (selected == null) selected = walletsList.get(0);

        // search the selected item again, otherwise the first one with the same currency
        Integer sameCurrencyIndex = 0;
        boolean found = false;
        boolean sameCurrencyFound = false;
        selectedIndex = 0;
        for (CurrencyItem item : walletsList) {
            if ((item != null) && (item.getId() != null)) {
                if (item.getId().equals(selected.getId())) {
                    found = true;
                    break;
                }
                if (!sameCurrencyFound && (item.getCurrencyId() != null) && (item.getCurrencyId().equals(selected.getCurrencyId()))) {
                    sameCurrencyIndex = selectedIndex;
                    sameCurrencyFound = true;
                }
            }
            selectedIndex++;
        }
        if (!found) {
            selectedIndex = 0;
            if (sameCurrencyFound) selectedIndex = sameCurrencyIndex;
        }
        walletItems = walletsList;
        if ((walletItems.size() <= selectedIndex) || (selectedIndex < 0)) selectedIndex = 0;

        // show layout
        walletRow.setVisibility(View.VISIBLE);
        contentLayout.setPadding(0, 0, Config.paddingUnit * 17, 0); // set proper padding of calculator button
        ((FrameLayout.LayoutParams) calculatorToggle.getLayoutParams()).setMargins(0, 0, Config.paddingUnit * 19, 0);

        // fill wallet spinner using adapter
        List<String> itemsAdapter = new ArrayList<String>();
        for (CurrencyItem item : walletItems)
            itemsAdapter.add((item.getName()!=null) ? item.getName() : "");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>( this, 2131427406, itemsAdapter);
        dataAdapter.setDropDownViewResource(2131427405);
        dataAdapter.notifyDataSetChanged();
        // On API levels above 11 this drop-down layout replaces the one set above.
        if (Utils.sdkVersion() > 11)
            dataAdapter.setDropDownViewResource(2131427408);

        walletSpinner.setAdapter(dataAdapter);
        // A new listener is attached on every rebuild, so lastAdapter starts null and the first
        // callback for the new adapter is always swallowed. Only later callbacks count as the
        // user's choice and re-run the wallet synch check.
        walletSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            protected Adapter lastAdapter = null;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // skip the first call after a new adapter is set
                if (lastAdapter != parent.getAdapter()) {
                    lastAdapter = parent.getAdapter();
                    return;
                }

                // save current position
                selectedIndex = position;

                // if required - set first item
                if ((walletItems.size() <= selectedIndex) || (selectedIndex < 0)) selectedIndex = 0;

                // switch to current position
                walletSpinner.setSelection(selectedIndex);

                // check wallet synch
                checkWalletSynch();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        // switch to selected wallet
        walletSpinner.setSelection(selectedIndex);

        // check synch state
        checkWalletSynch();

        // refresh synch state on layout
        startSynchChecks();
    }

    /**
     * Redraws the whole form from the fields. A purse or group no longer found in Config.purses or
     * Config.groups is dropped first. The spinner keeps its position because selectedIndex is
     * passed as the forced index.
     */
    private void refreshForm(List<CurrencyItem> allWallets) {

        Utils.refreshContext(this);

        // search current purse
        if ( (purse!=null) && (PurseFilter.find(purse.getId(), Config.purses)==null) )
            purse = null;

        // search current group
        if ((group!=null) && (GroupRepository.find(group.getId(), Config.groups)==null))
            group = null;

        // refresh delete button text
        deleteButton.setText( Utils.getMessage(this, 2131558817) );

        // refresh cash toggle button + calculator sign
        updateCashToggle();

        // change id tag of item, text of button
        purseButton.setIcon(0);
        purseButton.setText(2131558789);

        // fill wallet icon (if already available)
        if (purse!=null) {
            purseButton.setText(purse.getName());

            // typical wallet icon
            Integer walletIconId = (purse.getIcon() > 0) ? purse.getIcon() : 0;
            WalletState.Icon tmpIcon = purseIcons.getIcon(walletIconId);
            purseIcons.applyIcon(this, tmpIcon, purseButton, null);
        }

        // change id tag of item, text of button
        groupButton.setIcon(0);
        groupButton.setText(2131558902);

        // fill group icon (if already available)
        if ((group!=null) && (group.getId() > 0)) {
            groupButton.setText(group.getName());

            // typical group icon
            GroupIconHelper.GroupIcon icon = groupIcons.getIcon(group.getIcon());
            groupIcons.applyIcon(this, icon, groupButton, null);
        }

        // refresh groups
        refreshGroups();

        // clear purses panel
        purseContainer.removeAllViews();

        // icon layout parameters
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Config.iconSize, Config.iconSize);
        params.setMargins(0, 0, Config.iconMargin, 0);

        // get purses to show
        List<Purse> filtered = PurseFilter.filter(Config.allPurses);

        // sort purses
        Comparator<Purse> purseComparator = new Comparator<Purse>() {

            @Override
            public int compare(Purse purse1, Purse purse2) {

                if (purse1.getSortKey()==null || purse2.getSortKey()==null) return 0;
                return (purse1.getSortKey().compareTo(purse2.getSortKey()));
            }
        };

        Collections.sort(filtered, purseComparator);

        // do inflater of purse icons
        for (final Purse p : filtered) {

            // get icon details
            WalletState.Icon tmpIcon = purseIcons.getIcon(p.getIcon());
            // A purse whose icon the helper does not know gets no icon button.
            if (tmpIcon==null) continue;

            // selectable purse icon
            GroupItemView holder = new GroupItemView( this, p.getId() );
            purseIcons.applyIcon(this, tmpIcon, holder, null);

            holder.setOnClickListener( new View.OnClickListener() {

                // Picking a purse reloads all currencies and rebuilds the spinner with no forced
                // index and no currency. It lands on the default entry if there is one, else on
                // the first wallet. Groups are rebuilt because their counts follow the purse.
                @Override
                public void onClick(View v) {

                    // clear any known focus
                    clearAllFocus();

                    // change checked state
                    purse = p;

                    // change id tag of item, text of button
                    purseButton.setIcon(0);
                    purseButton.setText(2131558789);

                    // fill purse icon (if already available)
                    if (purse!=null) {

                        List<CurrencyItem> all = CurrencyRepository.loadAll( Activity_editOperation.this );
                        purseButton.setText(purse.getName());

                        // typical wallet icon
                        WalletState.Icon purseIcon = purseIcons.getIcon(purse.getIcon());
                        purseIcons.applyIcon(Activity_editOperation.this, purseIcon, purseButton, null);

                        // refresh wallets selector
                        refreshWallets(null, null, all);

                        // refresh groups
                        refreshGroups();
                    }

                    // refresh purse checker
                    checkPurseSynch();
                    hideKeyboard();

                    // close calculator keyboard
                    calculatorController.hide();
                }
            });

            purseContainer.addView(holder, params);
        }

        // refresh parameters
        updateDateTimeLabels();

        // refresh wallets
        refreshWallets(null, selectedIndex, allWallets);

        // close hint
        hideHintHelper();

        // refresh synch state on layout
        checkPurseSynch();
        checkGroupItemsSynch();
        checkGroupSynch();
        checkGroupButtonsSynch();
        checkWalletSynch();
        checkWalletItemsSynch();
    }

    private void setCashSign(boolean cash) {

        // store state of cash/sign button
        cashToggle.setTag( cash ? 1 : 0 );

        // update calculator parameters
        calculatorController.refreshSign();
    }

    /**
     * Rebuilds the group icons from counts over this purse's operations, split by the current
     * income/expense sign. All operations are counted when the purse id is not 1 or more.
     */
    private void refreshGroups() {

        // clear groups panel
        groupContainer.removeAllViews();
        boolean cash = this.isCashSign();
        GroupRepository prep = new GroupRepository();

        // filtered operations of current purse
        List<Operation> ops = null;
        if ((purse!=null) && (purse.getId() >= 1)) {
            ops = OperationFilter.byPurse(purse.getId(), Config.operations);
        } else ops = Config.operations;

        // count groups specific to current wallet and type of money
        Map<Group,Integer> amountOfGroups = prep.countByGroup(GroupRepository.filter(Config.allGroups), ops, cash, false);

        Comparator<Group> groupComparator = new GroupComparator(amountOfGroups);
        // TreeMap treats keys that the comparator ranks as equal as one key, so such groups get a
        // single icon.
        Map<Group,Integer> sortedMap = new TreeMap<Group,Integer>(groupComparator);
        sortedMap.putAll(amountOfGroups);

        // icon layout parameters
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Config.iconSize, Config.iconSize);
        params.setMargins(0, 0, Config.iconMargin, 0);

        // do inflater of group icons
        for (final Group g : sortedMap.keySet()) {

            // get icon details
            GroupIconHelper.GroupIcon tmpIcon = groupIcons.getIcon(g.getIcon());
            // A group whose icon the helper does not know gets no icon button.
            if (tmpIcon==null) continue;

            // selectable group icon
            GroupItemView holder = new GroupItemView( this, g.getId() );
            groupIcons.applyIcon(this, tmpIcon, holder, null);
            holder.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // change checked state
                    group = g;

                    // change id tag of item, text of button
                    groupButton.setIcon(0);
                    groupButton.setText(2131558902);

                    // fill group icon (if already available)
                    if (group!=null) {
                        groupButton.setText(group.getName());

                        GroupIconHelper.GroupIcon icon = groupIcons.getIcon(group.getIcon());
                        groupIcons.applyIcon(Activity_editOperation.this, icon, groupButton, null);
                    }

                    // refresh group checker
                    checkGroupSynch();
                    hideKeyboard();

                    // close calculator keyboard
                    calculatorController.hide();
                }
            });

            groupContainer.addView(holder, params);
        }
    }


    /**
     * Repeats shiftDate every 150 ms, with the first step after 150 ms. It runs until the touch
     * listener otl sees ACTION_UP or ACTION_CANCEL and cancels the timer. The timer thread must
     * not touch views, so each tick only posts a message. The Handler is created here on the UI
     * thread, so shiftDate runs there.
     */
    private void startRepeatShift(final Integer shiftType, final Integer direction) {

        // close calculator keyboard
        calculatorController.hide();

        // timer ticks are delivered to the UI thread through this handler
        final Handler repeatUpdateHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                shiftDate(shiftType, direction);
            }
        };

        // Only one repeat timer may run. Without this, a second long press with no release in
        // between would shift twice per tick.
        if(autoRepeatTimer!=null) autoRepeatTimer.cancel();
        autoRepeatTimer = new Timer();
        autoRepeatTimer.schedule( new TimerTask(){
            @Override
            public void run(){
                try {
                    Message m = repeatUpdateHandler.obtainMessage();
                    repeatUpdateHandler.sendMessage(m);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 150, 150 );

    }

    private void setNameFocusable(boolean state) {

        // store current state of operation name field
        nameEdit.setFocusable(state);
        nameEdit.setFocusableInTouchMode(state);
    }

    /**
     * Applies the income or expense look to the toggle icon and to both amount fields.
     */
    private void updateCashToggle() {

        boolean cash = isCashSign();
        cashToggle.setCompoundDrawablesWithIntrinsicBounds(0, cash ? 2131231106 : 2131231077, 0, 0);
        amountView.setTextColor( cash ? Config.colorIncome : Config.colorExpense );
        calculatorEdit.setTextColor( cash ? Config.colorIncome : Config.colorExpense );
    }

    /**
     * Tag 1 means income; a missing tag or any other value means expense.
     */
    private boolean isCashSign() {

        return ((cashToggle.getTag()!=null) && (cashToggle.getTag().equals(1)) ) ? true : false;
    }

    private void clearAllFocus() {

        // clear all available controls
        amountView.clearFocus();
        nameEdit.clearFocus();
        calculatorEdit.clearFocus();
    }

    /**
     * Starts a polling timer that re-checks the synch state of purses, groups and wallets every 5
     * s, with the first tick after 5 s. Only one timer exists at a time; a call while it runs does
     * nothing. Each category stays pending while any of its checks reports an unsynched item. The
     * timer stops once all three categories are clear or synch is turned off.
     */
    private void startSynchChecks() {

        // if already started - stop
        if (synchTimer!=null)
            return;

        // skip if synchronization is not active
        if (!Utils.isSynchEnabled())
            return;

        // start new checking timer
        synchTimer = new Timer();
        // All three categories start as pending, so the first tick checks everything.
        purseSynchPending = true;
        groupSynchPending = true;
        walletSynchPending = true;
        final Handler uiHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                Logger.debug(getClass(), "runSynchCheckTimer() -> list_synchlog = " + Config.synchLog.size());

                // if not active - stop next checks
                if (!Utils.isSynchEnabled()) {
                    stopSynchChecks();
                    return;
                }

                // check purses
                if (purseSynchPending) {

                    // reset active flag
                    purseSynchPending = false;

                    // refresh purse button
                    if (checkPurseSynch()) {
                        // Each pending flag is cleared first and set again by any check that still
                        // reports an unsynched item. One clean pass is therefore enough to drop a
                        // category.
                        purseSynchPending = true;
                    }

                    // refresh purse items sync state
                    if (checkGroupItemsSynch())
                        purseSynchPending = true;
                }

                // check groups
                if (groupSynchPending) {

                    // reset active flag
                    groupSynchPending = false;

                    // refresh group button
                    if (checkGroupSynch())
                        groupSynchPending = true;

                    // refresh group items
                    if (checkGroupButtonsSynch())
                        groupSynchPending = true;
                }

                // check wallets
                if (walletSynchPending) {

                    // reset active flag
                    walletSynchPending = false;

                    // refresh selected wallet
                    if (checkWalletSynch())
                        walletSynchPending = true;

                    // refresh other wallets
                    if (checkWalletItemsSynch())
                        walletSynchPending = true;
                }

                // if nothing pending - stop checks
                if (!purseSynchPending && !groupSynchPending && !walletSynchPending)
                    stopSynchChecks();

            }
        };

        // start task
        synchTimer.schedule(
                new TimerTask() {

                    @Override
                    public void run() {

                        try {
                            Message m = uiHandler.obtainMessage();
                            uiHandler.sendMessage(m);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 5000L, 5000L);
    }

    /**
     * Returns true while the selected purse is not synched, which keeps the purse category
     * pending. With synch off the purse counts as synched and the button mark is cleared. A purse
     * without details is reloaded and replaces the field.
     */
    private boolean checkPurseSynch() {

        // validate synchronization mode
        boolean activeState = Utils.isSynchEnabled();

        // check if synchronized (only if required and allowed)
        boolean synched = true;
        if (activeState) {

            if ((purse!= null) && (purse.getDetails()==null)) {

                // if not loaded yet
                purse = PurseStore.loadPurse(this, purse.getId());
            }

            synched = ((new SynchChecker()).isSynched(purse, Config.synchLog));
        }

        // refresh button state
        purseButton.setSynch(!synched);

        // return result of operation
        return (!synched) ? true : false;
    }

    /**
     * Checks the purse icons in purseContainer, marks each unsynched one, and returns true if any
     * is unsynched. Children that are not GroupItemView are skipped, as are those whose purse is
     * no longer in Config.purses.
     */
    private boolean checkGroupItemsSynch() {

        // validate synchronization mode
        boolean activeState = Utils.isSynchEnabled();

        // check if not active mode
        if (!activeState)
            return false;

        // check all purses
        boolean synchState = false;
        for (int i = 0; i < purseContainer.getChildCount(); i++) {

            // check if not valid item
            if ((purseContainer.getChildAt(i)==null) || !(purseContainer.getChildAt(i) instanceof GroupItemView))
                continue;

            GroupItemView gi = (GroupItemView) purseContainer.getChildAt(i);
            if (gi==null)
                continue;

            // check if purse not available
            Purse cPurse = PurseFilter.find(gi.getObjectId(), Config.purses);
            if (cPurse==null)
                continue;

            // if not loaded yet
            if ((cPurse!= null) && (cPurse.getDetails()==null)) {

                // if not loaded yet
                cPurse = PurseStore.loadPurse(this, cPurse.getId());
            }

            // check if synchronized
            boolean synched = ((new SynchChecker()).isSynched(cPurse, Config.synchLog));
            gi.setSynch(!synched);
            synchState = (!synched) ? true : synchState;
        }

        return synchState;
    }

    /**
     * Returns true while the selected group is not synched; with synch off it counts as synched. A
     * group without details is reloaded through AppInitializer and replaces the field.
     */
    private boolean checkGroupSynch() {

        // validate synchronization mode
        boolean activeState = Utils.isSynchEnabled();

        // check if synchronized (only if required and allowed)
        boolean synched = true;
        if (activeState) {

            if ((group!= null) && (group.getDetails()==null)) {

                // if not loaded yet
                group = AppInitializer.loadGroup(this, group.getId());
            }

            synched = ((new SynchChecker()).isSynched(group, Config.synchLog));
        }

        // refresh button state
        groupButton.setSynch(!synched);

        // return result of operation
        return (!synched) ? true : false;
    }

    /**
     * Marks each group icon in groupContainer whose group is unsynched and returns true if any is.
     * Icons whose group is gone from Config.groups are skipped.
     */
    private boolean checkGroupButtonsSynch() {

        // validate synchronization mode
        boolean activeState = Utils.isSynchEnabled();

        // check if not active mode
        if (!activeState)
            return false;

        // check all groups
        boolean synchState = false;
        for (int i = 0; i < groupContainer.getChildCount(); i++) {

            // check if not valid item
            if ((groupContainer.getChildAt(i)==null) || !(groupContainer.getChildAt(i) instanceof GroupItemView))
                continue;

            GroupItemView gi = (GroupItemView) groupContainer.getChildAt(i);
            if (gi==null)
                continue;

            // check if group not available
            Group cGroup = GroupRepository.find(gi.getObjectId(), Config.groups);
            if (cGroup==null)
                continue;

            // if not loaded yet
            if ((cGroup!= null) && (cGroup.getDetails()==null)) {

                // if not loaded yet
                cGroup = AppInitializer.loadGroup(this, cGroup.getId());
            }

            // check if synchronized
            boolean synched = ((new SynchChecker()).isSynched(cGroup, Config.synchLog));
            gi.setSynch(!synched);
            synchState = (!synched) ? true : synchState;
        }

        // return result of operation
        return synchState;
    }

    /**
     * The background is reset before the early returns. The row therefore never keeps the
     * unsynched background once synch is off or nothing is selected.
     */
    private boolean checkWalletSynch() {

        // set default panel state
        walletRow.setBackgroundResource(2131230820);

        // validate synchronization mode
        boolean activeState = Utils.isSynchEnabled();

        // check if not active mode
        if (!activeState)
            return false;

        // check found item
        CurrencyItem selected = ((selectedIndex!=null) && (selectedIndex>-1) && (selectedIndex<walletItems.size())) ? walletItems.get( selectedIndex ) : null;
        if (selected==null)
            return false;

        // load item if required
        if (selected.getDetails()==null)
            selected = CurrencyRepository.load( this, selected.getId() );

        boolean synched = ((new SynchChecker()).isSynched(selected, Config.synchLog));

        // refresh panel state
        walletRow.setBackgroundResource( (!synched) ? 2131230821 : 2131230820 );

        // return result of operation
        return (!synched) ? true : false;
    }

    /**
     * Only reports whether any listed wallet is unsynched; it changes no view. A null entry ends
     * the scan with false, so the entries after it are not checked.
     */
    private boolean checkWalletItemsSynch() {

        // validate synchronization mode
        boolean activeState = Utils.isSynchEnabled();

        // check if not active mode
        if (!activeState)
            return false;

        // loop all wallets
        boolean synchState = false;
        for (CurrencyItem item : walletItems) {

            // check item
            if (item==null)
                return false;

            // load item if required
            if (item.getDetails()==null)
                item = CurrencyRepository.load( this, item.getId() );

            boolean synched = ((new SynchChecker()).isSynched(item, Config.synchLog));
            synchState = (!synched) ? true : synchState;
        }

        // return result of operation
        return synchState;
    }

    /**
     * Safe to call repeatedly. startSynchChecks starts a new timer only when synchTimer is null,
     * so the field is cleared here.
     */
    private void stopSynchChecks() {

        // stop timer only if exists
        if (synchTimer!=null) {
            synchTimer.cancel();
            synchTimer = null;
        }
    }

    /**
     * Every view of this window gives the same window token. The keyboard closes whichever field
     * has focus.
     */
    private void hideKeyboard() {

        // get service of keyboard
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        // hide soft keyboard
        if (imm!=null)
            imm.hideSoftInputFromWindow( calculatorEdit.getWindowToken(), 0 );
    }

    /**
     * The helper is created on first use and then reused; refreshForm and onStop hide it.
     */
    private void showHintHelper() {

        // we initialize helper once
        if (hintHelper==null)
            hintHelper = new AdManager();

        // start displaying of hint
        hintHelper.show(this);
    }

    private void hideHintHelper() {

        if (hintHelper!=null)
            hintHelper.hide();
    }

    /**
     * Runs before onResume, whose refreshForm redraws the purse and group buttons from the fields
     * set here. A result without data leaves both fields unchanged. Result code 1934 is taken as a
     * purse choice; any other result code that comes with data is taken as a group choice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // check if we have result
        if (data==null)
            return;

        // check if we have returned result for purse
        if (resultCode == 1934) {

            // get added/changed purse from selection activity
            if (data.hasExtra("id"))
                purse = PurseFilter.find(data.getIntExtra("id", 0), Config.purses);

        } else {

            // get added/changed group from selection activity
            if (data.hasExtra("id"))
                group = GroupRepository.find(data.getIntExtra("id", 0), Config.groups);

        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: saved state is read first, then views are bound, then the operation
        // is looked up. The form closes when no operation with the passed id exists. Saved state
        // restores only the form; the operation's own values are copied into the form only on a
        // fresh start.
        super.onCreate(savedInstanceState);

        // set format of views
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        // requestWindowFeature has to come before setContentView; requesting a feature afterwards
        // throws.
        setContentView(2131427391);

        // set dimensions of dialog
        Utils.initDialog(this, false);

        // important - do not cancel dialog at external press
        this.setFinishOnTouchOutside(false);

        // validate passed parameters
        boolean selectPurse = false;
        Double costToSet    = null;
        // The key "cash" holds the income/expense sign, although it is read into selectPurse.
        // "currency_wallet_id" holds a spinner index, not an id, and is later used as the forced
        // index.
        if (savedInstanceState!=null) {
            if (savedInstanceState.containsKey(costNameKey))
                costToSet = savedInstanceState.getDouble(costNameKey);

            // get cash sign
            selectPurse = savedInstanceState.getBoolean("cash", false);

            // get current date
            if (savedInstanceState.containsKey("dof")) {
                long dof = savedInstanceState.getLong("dof");
                operationDate = Calendar.getInstance();
                operationDate.setTimeInMillis(dof);
            }

            // check if group already selected
            final int setGroup = savedInstanceState.getInt("group_id", 0);
            if (setGroup > 0)
                group = GroupRepository.find(setGroup, Config.groups);

            // check if purse already selected
            final int setPurse = savedInstanceState.getInt("purse_id", 0);
            if (setPurse > 0) purse = PurseFilter.find(setPurse, Config.purses);

            // check if currency was selected
            if (savedInstanceState.containsKey("currency_wallet_id"))
                selectedIndex = savedInstanceState.getInt("currency_wallet_id");

        }

        // get main parameters
        Bundle intent = getIntent().getExtras();
        if (intent!=null) {

            // load operation according received id value
            int id = intent.getInt("id", 0);
            if (id > 0) {
                operation = OperationFilter.find(id, Config.operations);
            }
        }

        // create icon manager for group icons
        groupIcons = new GroupIconHelper();

        // create icon manager for wallets icons
        purseIcons = new WalletState();

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        // get link to groups container
        groupContainer = (LinearLayout) findViewById(R.id.groupContainer);

        // get link to purses container
        purseContainer = (LinearLayout) findViewById(R.id.walletContainer);

        // paddings of group container + settings
        contentLayout = (LinearLayout) findViewById(R.id.layoutForm);
        walletRow = (LinearLayout) findViewById(R.id.walletRow);

        // links to title + clear button
        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
        Button clearButton = (Button) findViewById(R.id.clearButton);

        // link to operation name edit box
        nameEdit = (EditText) findViewById(R.id.editName);

        // links to cost info
        amountView = (TextView) findViewById(R.id.costShow);

        // get link to wallets spinner
        walletSpinner = (Spinner) findViewById(R.id.walletSpinner);

        // link to calculator keyboard input view
        calculatorEdit = (EditText) findViewById(R.id.costEdit);
        calculatorToggle = (Button) findViewById(R.id.calculatorToggle);

        LinearLayout addPurse = (LinearLayout) findViewById(2131296633);

        // get link to the close button
        cancelButton = (Button) findViewById(R.id.cancelButton);

        // link to title label
        TextView label = (TextView) findViewById(R.id.LabelCurrency);

        // links to spin buttons
        Button yearUp = (Button) findViewById(R.id.yearUp);
        Button monthUp = (Button) findViewById(R.id.monthUp);
        Button dayUp = (Button) findViewById(R.id.dayUp);
        Button hourUp = (Button) findViewById(R.id.hourUp);
        Button minuteUp = (Button) findViewById(R.id.minuteUp);

        Button yearDown = (Button) findViewById(R.id.yearDown);
        Button monthDown = (Button) findViewById(R.id.monthDown);
        Button dayDown = (Button) findViewById(R.id.dayDown);
        Button hourDown = (Button) findViewById(R.id.hourDown);
        Button minuteDown = (Button) findViewById(R.id.minuteDown);

        // panels for purse and group buttons
        LinearLayout purseButtonPanel = (LinearLayout) findViewById(2131296635);
        LinearLayout addGroupContainer = (LinearLayout) findViewById(2131296632);
        Button saveButton = (Button) findViewById(R.id.addButton);

        // get main frame
        LinearLayout mainFrame = (LinearLayout) findViewById(R.id.formFrame);

        // place dialog to right position
        getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        Utils.placeWindow( getWindow(), windowMargin, 0, mainFrame, titleLayout, 0, Config.iconSize + Config.headerHeight);

        // set listener for name edit
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Search, Done or an Enter key-down hides the keyboard, and returning true consumes
            // the action.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {

                    // hide keyboard
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });

        // close calculator keyboard on frame press
        View.OnClickListener l = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // close calculator keyboard
                calculatorController.hide();
                hideKeyboard();
            }
        };
        mainFrame.setOnClickListener(l);
        // The add-purse panel forwards taps to mainFrame, which closes the calculator and the
        // keyboard.
        addPurse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mainFrame.performClick();
            }
        });

        // close form if operation not found
        if (operation==null) {
            // The listeners above are already set. Everything below needs operation, so nothing
            // else is wired up when the operation is missing.
            finish();
            return;
        }

        registerForContextMenu(addPurse);

        // setup clear button
        clearButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // reset
                nameEdit.setText("");
                nameEdit.requestFocus();

                // close calculator keyboard
                calculatorController.hide();

                // show keyboard
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm!=null)
                    imm.showSoftInput( nameEdit, InputMethodManager.SHOW_IMPLICIT );
            }
        });

        // set toggle button for cash/sign value
        cashToggle = (Button) findViewById(R.id.cash);
        // Flipping the sign resets the calculator input and rebuilds the group icons, because the
        // group counts depend on the sign.
        cashToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // set new state
                boolean nState = !isCashSign();
                setCashSign( nState );

                calculatorController.resetInput();
                updateCashToggle();

                // refresh groups state
                refreshGroups();
                hideKeyboard();
            }
        });

        // add listener to receive on text entry
        calculatorEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) { }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) { }

            // Mirrors the typed text into amountView, which is what save and cancel read. Text
            // that does not parse clears amountView and the calculator value. Changes made while
            // calculatorEdit is hidden are ignored.
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // check visibility of calculator box
                if (calculatorEdit.getVisibility()!= View.VISIBLE) return;

                // paranoid check of input field
                String entered = null;
                if ((calculatorEdit.getText() != null) && (calculatorEdit.getText().length() > 0)) {
                    Double dEntered = Utils.parseAmount(calculatorEdit.getText().toString());
                    if (dEntered != null) entered = Config.amountFormat.format(dEntered);
                }

                // refresh view
                amountView.setText(entered);

                // update internal calculator value
                calculatorController.setValue(entered);
            }
        });
        calculatorEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) ||
                        (actionId == EditorInfo.IME_ACTION_DONE) ||
                        ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {

                    // hide keyboard
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
        // "SETT_CALCULATOR_SHOW" stores whether calculatorEdit was visible before the toggle. True
        // therefore means the amount view and calculator are shown now. onCreate reads the value
        // back with the same meaning.
        calculatorToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // toggle current visibility
                boolean visible = (calculatorEdit.getVisibility()== View.VISIBLE) ? true : false;
                calculatorEdit.setVisibility(visible ? View.GONE : View.VISIBLE);
                amountView.setVisibility(visible ? View.VISIBLE : View.GONE);
                calculatorToggle.setBackgroundResource(visible ? 2131231064 : 2131231053);

                // save state of calculator
                SharedPreferences sp = getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = sp.edit();
                ed.putBoolean("SETT_CALCULATOR_SHOW", visible);
                ed.apply();

                // show/hide calculator
                if (visible) {

                    // hide soft keyboard
                    hideKeyboard();

                    // toggle keyboard view
                    calculatorController.show(amountView);

                } else {

                    // close calculator opened
                    calculatorController.hide();

                    // clear entered value
                    if ((calculatorEdit.getText()!=null) && calculatorEdit.getText().toString().equals("0")) {
                        // A lone "0" is cleared so that typing does not append to it; the cursor
                        // then goes to the end.
                        calculatorEdit.setText(null);
                    }

                    calculatorEdit.requestFocus();

                    // show keyboard
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm!=null)
                        imm.showSoftInput( calculatorEdit, InputMethodManager.SHOW_IMPLICIT );

                    // set cursor position
                    calculatorEdit.setSelection((calculatorEdit.getText() != null) ? calculatorEdit.getText().length() : 0);
                }
            }
        });

        // load date + time formatters
        dateFormat = Utils.getDateFormat(this);
        timeFormat = Utils.getTimeFormat();

        // setup calendar button
        dateButton = (Button) findViewById(R.id.calendarButton);

        dateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                calculatorController.hide();
                showDialog(1);
            }
        });

        // setup clock button
        timeButton = (Button) findViewById(R.id.clockButton);

        timeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                calculatorController.hide();
                showDialog(2);
            }
        });

        // setup cancel button
        cancelButton.setOnClickListener(new View.OnClickListener() {

            // Closes without asking only when name, signed cost, group id, purse id and date all
            // match the stored operation. The name is compared ignoring case. A missing name, cost
            // or group becomes "", 0 or 0 before the comparison. Any difference opens a question
            // dialog.
            @Override
            public void onClick(View v) {

                // close calculator and soft keyboard
                calculatorController.hide();
                hideKeyboard();

                // get operation values
                String  nameValue   = (operation!=null) ? operation.getName() : null;
                nameValue           = (nameValue==null) ? "" : nameValue;

                // get entered name
                String  nameToCheck = ((nameEdit.getText()!=null)  ? nameEdit.getText().toString() : null);
                nameToCheck         = ((nameToCheck==null) ? "" : nameToCheck);

                // get total operation value
                Double  costValue   = (operation!=null) ? operation.getCost() : null;
                costValue           = ((costValue==null)  ? 0 : costValue);

                // get entered value
                Double  costEntered = null;
                if((amountView.getText() != null) && (amountView.getText().toString().length() > 0 )) {
                    try {

                        // get entered
                        costEntered = Utils.parseAmount( amountView.getText().toString() );

                        // shift value sign to properly digit
                        boolean cash = isCashSign();
                        // Costs are compared with their sign: expense negative and income
                        // positive, whatever sign was typed. Example: "5" with income off becomes
                        // -5.0.
                        if ( (!cash) && (costEntered >= 0) ) costEntered *= -1;
                        if ( (cash) && (costEntered < 0)  ) costEntered *= -1;

                    } catch (Exception e) { e.printStackTrace(); }
                }

                Double  costToCheck = (costEntered!=null)  ? costEntered.doubleValue() : 0;

                // get group value
                Integer groupId     = (group!=null) ? group.getId() : null;
                groupId             = (groupId==null) ? 0 : groupId;
                Integer groupIdToCheck = (operation.getGroupId()==null) ? 0 : operation.getGroupId();

                // get purse value
                Integer purseId     = (purse!=null) ? purse.getId() : null;
                purseId             = (purseId==null) ? 0 : purseId;
                Integer purseIdToCheck = operation.getPurseId();

                // get full date value
                Calendar dateToComp  = Calendar.getInstance();
                dateToComp.setTimeInMillis(operation.getDate());

                // get entered value
                Calendar dateToCheck = (operationDate == null) ? Calendar.getInstance() : operationDate;

                // compare values
                boolean doNotAskAgain = nameToCheck.equalsIgnoreCase(nameValue);
                doNotAskAgain = (!costValue.equals(costToCheck)) ? false : doNotAskAgain;
                doNotAskAgain = (!groupId.equals(groupIdToCheck)) ? false : doNotAskAgain;
                doNotAskAgain = (!purseId.equals(purseIdToCheck)) ? false : doNotAskAgain;
                // Calendar.equals compares the millisecond value and the calendar settings. Both
                // sides come from Calendar.getInstance(), so the time decides, down to the
                // millisecond.
                doNotAskAgain = (!dateToComp.equals(dateToCheck)) ? false : doNotAskAgain;

                // create fake button
                Button fake = new Button( Activity_editOperation.this );
                fake.setOnClickListener( new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // cancel changes
                        finish();
                    }
                });

                // check if not changed - close without asking
                if (doNotAskAgain) {
                    fake.performClick();

                } else {
                    currentDialog = Utils.questionDialog( Activity_editOperation.this, 2131558661, 2131558657, fake, null, fake );
                }
            }
        });

        // create adapter for spinner with wallets
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, 2131427406, new ArrayList<String>());
        dataAdapter.setDropDownViewResource(2131427405);
        walletSpinner.setAdapter(dataAdapter);
        walletSpinner.setBackgroundResource(2131230807);
        // Returning false lets the spinner still open after the keyboard and calculator are
        // closed.
        walletSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // close keyboard when selecting wallet
                hideKeyboard();

                // close calculator keyboard
                calculatorController.hide();

                // continue processing
                return false;
            }
        });

        // setup group button
        groupButton = new SynchButton(this);
        groupButton.setText(2131558902);
        groupButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // close calculator keyboard
                calculatorController.hide();

                // close soft keyboard
                hideKeyboard();

                // create new group if not selected
                group = (group==null) ? new Group() : group;

                // create intent
                Intent groups = new Intent(Activity_editOperation.this, Activity_choiceGroup.class);
                if (group!=null) groups.putExtra("id", group.getId());
                groups.putExtra("position", true);
                startActivityForResult(groups, 0);
            }
        });

        // add group button to panel
        addGroupContainer.addView(groupButton, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // setup wallet button
        purseButton = new SynchButton(this);
        purseButton.setText(2131558789);
        purseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // show hint for wallet operation
                showHintHelper();

                // close calculator keyboard
                calculatorController.hide();

                // close soft keyboard
                hideKeyboard();

                // create new purse if not selected
                if (purse==null) purse = new Purse();

                // create intent for the wallet selection
                Intent mIntent = new Intent(getBaseContext(), Activity_choicePurse.class);
                mIntent.setAction(android.content.Intent.ACTION_VIEW);
                startActivityForResult(mIntent, 1934);
            }
        });

        // add purse button to panel
        purseButtonPanel.addView(purseButton, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Validates date, then amount, then purse (id 1 or more), and shows only the first
        // failure. The result of operation.copy() is filled, saved and backed up before the form
        // closes.
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // close soft keyboard
                hideKeyboard();

                // close calculator keyboard
                calculatorController.hide();

                // get operation parameters
                String name = nameEdit.getText().toString();

                // check parameters (date, cost, purse)
                String message = null;
                if (operationDate == null) {
                    message = Utils.getMessage(Activity_editOperation.this, 2131558719);

                } else if ((amountView.getText() == null) || (amountView.getText().toString().length() == 0) || (Utils.parseAmount(amountView.getText().toString()) == null)) {
                    message = Utils.getMessage(Activity_editOperation.this, 2131558718);

                } else if ((purse == null) || (purse.getId() < 1)) {
                    message = Utils.getMessage(Activity_editOperation.this, 2131558795);
                }

                // check for errors
                if (message!=null) {
                    currentDialog = Utils.messageDialog( Activity_editOperation.this, message, null );
                    return;
                }

                // clear milliseconds information
                operationDate.set(Calendar.MILLISECOND, 0);

                // create new entity
                Operation en = operation.copy();

                // fill it from UI
                en.setName(name);
                // Milliseconds were cleared above, so a saved date is always a whole second.
                en.setDate( operationDate.getTimeInMillis() );

                // Group and currency are cleared first. They are set again only when a group is
                // chosen or the spinner index is valid. With the wallet row hidden no currency is
                // saved, and the default entry saves currency id -1.
                en.setGroupId((Integer)null);

                // store purse and currency
                en.setPurseId(purse.getId());
                en.setCurrencyId( (Integer)null );

                if ((selectedIndex!=null) && (selectedIndex>-1) && (selectedIndex<walletItems.size())) {
                    en.setCurrencyId(walletItems.get(selectedIndex).getId());
                }

                // set group
                if ( group!=null ) en.setGroupId(Integer.valueOf(group.getId()));

                // get cost
                if((amountView.getText() != null) && (amountView.getText().toString().length() > 0)) {
                    try {

                        // get entered
                        Double cost = Utils.parseAmount(amountView.getText().toString());

                        // shift value sign to properly digit
                        boolean cash = isCashSign();
                        if ( (!cash) && (cost >= 0) ) cost *= -1;
                        if ( (cash) && (cost < 0)  ) cost *= -1;
                        en.setCost(cost);

                    } catch (Exception e) { e.printStackTrace(); }
                }
                // Text that does not parse is reported by the checks above. The save is abandoned
                // only when the copy has no cost at all.
                if (en.getCost()==null) return;

                // update operation
                AndroidVersion.saveOperation(en, Activity_editOperation.this);

                // backup data
                AndroidVersion.backup( Activity_editOperation.this );

                // close form
                finish();
            }
        });

        // modify delete button for newer android versions
        deleteButton = (Button) this.findViewById(R.id.deleteButton);
        if (Utils.sdkVersion() > 15) {
            deleteButton.setAllCaps(false);
        }

        // After confirmation, deletes the operation this form was opened with, then backs up and
        // closes.
        deleteButton.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // close soft keyboard
                hideKeyboard();

                // close calculator keyboard
                calculatorController.hide();

                // create fake button
                Button fake = new Button( Activity_editOperation.this );
                fake.setOnClickListener( new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // delete operation
                        AndroidVersion.deleteOperation(operation, Activity_editOperation.this);
                        AndroidVersion.backup( Activity_editOperation.this );

                        // close form
                        finish();
                    }
                });

                // ask about removal
                currentDialog = Utils.confirmDialog(Activity_editOperation.this, getString(2131558702), fake);
            }
        });

        // handle repeated shift of date
        View.OnTouchListener otl = new View.OnTouchListener() {

            // Returns false so the button's click and long-click handling still receive every
            // touch event.
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // check if event is release
                if( (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && autoRepeatTimer !=null) {
                    autoRepeatTimer.cancel();
                    autoRepeatTimer = null;
                }

                return false;
            }
        };

        // set listeners for associated buttons (shift up)
        yearUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // shiftType 0 is the first field of the displayed date order. It is the year only
                // for the year-first orders; see shiftDate.
                shiftDate(0, 1);
            }
        });

        yearUp.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                startRepeatShift(0, 1);
                // Returning false leaves the long press unconsumed, so the click listener also
                // fires once on release and adds one more step.
                return false;
            }
        });

        yearUp.setOnTouchListener(otl);

        // set listeners for associated buttons (shift down)
        yearDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                shiftDate(0, -1);
            }
        });

        yearDown.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                startRepeatShift(0, -1);
                return false;
            }
        });

        yearDown.setOnTouchListener( otl );

        // set listeners for associated buttons (shift up)
        monthUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                shiftDate(1, 1);
            }
        });

        monthUp.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                startRepeatShift(1, 1);
                return false;
            }
        });

        monthUp.setOnTouchListener(otl);

        // set listeners for associated buttons (shift down)
        monthDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                shiftDate(1, -1);
            }
        });

        monthDown.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                startRepeatShift(1, -1);
                return false;
            }
        });

        monthDown.setOnTouchListener( otl );

        // set listeners for associated buttons
        dayUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                shiftDate(2, 1);
            }
        });

        dayUp.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                startRepeatShift(2, 1);
                return false;
            }
        });

        dayUp.setOnTouchListener(otl);

        // set listeners for associated buttons (shift down)
        dayDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                shiftDate(2, -1);
            }
        });

        dayDown.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                startRepeatShift(2, -1);
                return false;
            }
        });

        dayDown.setOnTouchListener( otl );

        // set listeners for associated buttons (shift up)
        hourUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                shiftDate(3, 1);
            }
        });

        hourUp.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                startRepeatShift(3, 1);
                return false;
            }
        });

        hourUp.setOnTouchListener(otl);

        // set listeners for associated buttons (shift down)
        hourDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                shiftDate(3, -1);
            }
        });

        hourDown.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                startRepeatShift(3, -1);
                return false;
            }
        });

        hourDown.setOnTouchListener( otl );

        // set listeners for associated buttons
        minuteUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                shiftDate(4, 1);
            }
        });

        minuteUp.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                startRepeatShift(4, 1);
                return false;
            }
        });

        minuteUp.setOnTouchListener(otl);

        // set listeners for associated buttons (shift down)
        minuteDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                shiftDate(4, -1);
            }
        });

        minuteDown.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

                startRepeatShift(4, -1);
                return false;
            }
        });

        minuteDown.setOnTouchListener( otl );

        // setup name editbox
        nameEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // hide calculator
                calculatorController.hide();
            }
        });

        // Returning false keeps the normal focus and cursor handling of the name field.
        nameEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // hide calculator
                calculatorController.hide();
                return false;
            }
        });

        // create dummy objects
        Button cashButton = new Button( this );
        // These buttons are never added to the layout. Only their click listeners matter, and they
        // are handed to calculatorController.init below.
        cashButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                updateCashToggle();
            }
        });
        Button hideCalculator = new Button( this );
        hideCalculator.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideKeyboard();
            }
        });
        Button showKeyboard = new Button( this );
        showKeyboard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setNameFocusable(true);
            }
        });
        Button hideKeyboard = new Button( this );
        hideKeyboard.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setNameFocusable(false);
            }
        });
        Button scrollView_spawn = new Button( this );
        scrollView_spawn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // try to scroll down
                if (Config.screenHeight < Config.scaleUnit * 3.7) {
                    scrollView.smoothScrollTo( 0, Config.scrollShift );
                }
            }
        });

        boolean showAddItems = true;

        // init keyboard controls
        KeyboardViewW kbView = (KeyboardViewW) findViewById(R.id.keyboardView);
        LinearLayout kbTable = (LinearLayout) findViewById(R.id.keyboardTable);
        LinearLayout kbTable2 = (LinearLayout) findViewById(R.id.keyboardTable2);
        EditText namesEdit = (EditText) findViewById(R.id.editNames);

        // init calculator controller
        calculatorController = new CalculatorController();
        // The controller has to exist before the first setCashSign call below, which calls
        // refreshSign on it.
        calculatorController.setValue( (costToSet!=null) ? Config.amountFormat.format( costToSet ) : null );
        calculatorController.setSign( selectPurse );
        calculatorController.init(
                this,
                windowMargin,
                kbView,
                kbTable,
                kbTable2,
                namesEdit,
                amountView,
                calculatorEdit,
                cashToggle,
                cashButton,
                hideCalculator,
                showKeyboard,
                hideKeyboard,
                scrollView_spawn,
                showAddItems);

        // refresh currencies
        List<CurrencyItem> allWallets = CurrencyRepository.loadAll(this);

        // filter wallets by selected purse
        walletItems = (purse!=null) && (purse.getId() > 0) ? CurrencyGroups.filterByPurse(purse.getId(), allWallets) : CurrencyGroups.filterAll(allWallets);

        // Fresh start: the form takes the operation's values, and a cost of 0 counts as income.
        // Example: a cost of -12.5 sets the sign to expense and shows 12.5 formatted.
        if (savedInstanceState == null) {

            // initialize cost value
            double cost = 0;
            if (operation.getCost() != null) cost = operation.getCost();

            // show sign of plus - i.e. income, otherwise - expense
            if (cost >= 0) {
                setCashSign( true );

            } else {

                setCashSign( false );
                cost *= -1;
            }
            String costString = Config.amountFormat.format( cost );
            amountView.setText( costString );
            calculatorEdit.setText( costString );

            // set current value for calculator
            calculatorController.setValue( costString );

            // update form
            nameEdit.setText(operation.getName());

            // update date
            operationDate = Calendar.getInstance();
            operationDate.setTimeInMillis(operation.getDate());

            // set selected group
            if (operation.getGroupId()!=null) {
                Group cGroup = GroupRepository.find( operation.getGroupId(), Config.groups );

                // get current group object
                if (cGroup!=null) {
                    group = cGroup.copy();

                    // change text of button
                    groupButton.setText(group.getName());
                }
            }

            // set selected purse
            purse = PurseFilter.find(operation.getPurseId(), Config.purses);
            purse = (purse!=null) ? purse.copy() : null;

            // refresh wallets with the operation's currency
            refreshWallets(operation.getCurrencyId() != null ? operation.getCurrencyId() : -1, selectedIndex, allWallets);

        } else {

            // set sign of cash correctly
            setCashSign( selectPurse );

            // refresh wallets
            refreshWallets( null, selectedIndex, allWallets);
        }

        // close or show calculator element
        SharedPreferences sp = getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE);
        // True shows the amount view and hides calculatorEdit; see the calculator toggle listener.
        boolean calculatorShow = sp.getBoolean("SETT_CALCULATOR_SHOW", false);
        calculatorEdit.setVisibility( (!calculatorShow) ? View.VISIBLE : View.GONE);
        amountView.setVisibility( (!calculatorShow) ? View.GONE : View.VISIBLE);
        calculatorToggle.setBackgroundResource((calculatorShow) ? 2131231064 : 2131231053);

        // refresh sizes of form elements
        Utils.scaleText(label, 18);
        Utils.scaleText(walletSpinner, 18);
        Utils.scaleText(amountView, 22);
        Utils.scaleText(calculatorEdit, 22);
        Utils.scaleText(nameEdit, 18);
        Utils.scaleText(dateButton, 20);
        Utils.scaleText(timeButton, 20);
        Utils.scaleText(deleteButton, 18);

        // refresh ad blocks
        AdBanner adManager = new AdBanner();
        adManager.show(this, label);
    }

    /**
     * Dialog ids are 1 for the date picker and 2 for the time picker. Managed dialogs are created
     * once and reused, so onPrepareDialog pushes the current date into them on every later show.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        // set new date
        operationDate = (operationDate == null) ? Calendar.getInstance() : operationDate;

        switch(id) {

            case 1:

                // set properties
                DatePickerDialog datePicker = new DatePickerDialog(this, dateSetListener,
                        operationDate.get(Calendar.YEAR), operationDate.get(Calendar.MONTH), operationDate.get(Calendar.DAY_OF_MONTH) );
                datePicker.getDatePicker().setCalendarViewShown(true);
                datePicker.getDatePicker().setSpinnersShown(Utils.useDateSpinners(this));
                return datePicker;

            case 2:

                // set time correctly
                int hour = operationDate.get(Calendar.HOUR_OF_DAY);
                // The picker takes the hour of day, 0 to 23, in both modes. A null value counts as
                // 24-hour mode.

                boolean dialogMode = (Config.is24HourFormat == null) || Config.is24HourFormat;
                TimePickerDialog timePicker = new TimePickerDialog(this, timeSetListener,
                        hour, operationDate.get(Calendar.MINUTE), dialogMode);
                return timePicker;
        }
        return null;
    }

    /**
     * Dismissing here keeps a dialog from outliving the activity as a leaked window.
     */
    @Override
    public void onDestroy() { super.onDestroy();

        // kill above window
        if (currentDialog!=null) currentDialog.dismiss();

        // stop synchronization checking process
        stopSynchChecks();
    }

    /**
     * Back first closes the calculator. Otherwise it runs the cancel logic, which may ask before
     * closing. Returning true stops the default finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // handle hiding of popup
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            hideKeyboard();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {

            // check if calculator is opened
            if (calculatorController.isShown()) {
                calculatorController.hide();
                return true;
            }

            // simulate cancel press
            cancelButton.performClick();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The synch timer stops here and onResume starts it again. Config.pauseTime is set when empty
     * and cleared when a time is already stored.
     */
    @Override
    public void onPause() { super.onPause();

        // toggle remembered pause moment
        Config.pauseTime = (Config.pauseTime == null) ? System.currentTimeMillis() : null;

        // kill above window
        if (currentDialog!=null) currentDialog.dismiss();

        // stop synchronization checking process
        stopSynchChecks();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {

        // set new date
        operationDate = (operationDate == null) ? Calendar.getInstance() : operationDate;

        // refresh current states
        switch(id) {

            case 1:

                ((DatePickerDialog)dialog).updateDate(
                        operationDate.get(Calendar.YEAR), operationDate.get(Calendar.MONTH), operationDate.get(Calendar.DAY_OF_MONTH));
                break;

            case 2:

                int hour = operationDate.get(Calendar.HOUR_OF_DAY);
                ((TimePickerDialog)dialog).updateTime(hour, operationDate.get(Calendar.MINUTE));
                break;
        }
    }

    /**
     * When Utils.isBlocked is true the whole refresh is skipped. The synch timer then stays
     * stopped, and Config.pauseTime keeps the value onPause left.
     */
    @Override
    protected void onResume() { super.onResume();

        // skip refresh if blocked
        if (Utils.isBlocked(this))
            return;

        // clear pause time
        Config.pauseTime = null;

        // load current calculator value
        String currentValue = calculatorController.getValue();
        // The controller's value wins over the views. Only when it has none is the view text
        // handed to it.
        if (currentValue!=null) {

            // refresh current value
            amountView.setText(currentValue);
            calculatorEdit.setText(currentValue);

            // update internal calculator value
            calculatorController.setValue( currentValue );

        } else {

            // refresh current value
            calculatorController.setValue((amountView.getText()!=null) ? amountView.getText().toString() : null);
        }

        // refresh sign state
        Boolean calculatorSign = calculatorController.getSign();
        if (calculatorSign!=null) setCashSign( calculatorSign );

        // refresh currencies
        List<CurrencyItem> allWallets = CurrencyRepository.loadAll(this);

        // refresh form correctly
        refreshForm(allWallets);

        // clear focus from all controls
        clearAllFocus();

        // start timer for synch checking
        startSynchChecks();

        // restore focusability after layout
        nameEdit.post(new Runnable() {

            // Runs after the pending layout pass. Focus is cleared again because making the fields
            // focusable can let one of them take focus.
            @Override
            public void run() {

                setNameFocusable(true );

                // clear focus from all controls
                clearAllFocus();

                calculatorEdit.setFocusable( true );
                calculatorEdit.setFocusableInTouchMode(true);

            }
        });

    }

    /**
     * The stored cost is the shown amount without its sign; the sign is saved separately under
     * "cash". Group and purse are saved only with ids above 0, and "currency_wallet_id" stores the
     * spinner index.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // kill above window
        if (currentDialog!=null) currentDialog.dismiss();

        // check if cost value entered
        if ((amountView.getText() != null) && ( amountView.getText().length() > 0 )) {

            // get cost on screen
            Double enteredValue = Utils.parseAmount(amountView.getText().toString().trim());

            // save value (an unfinished calculator entry does not parse and is not saved)
            if (enteredValue != null) outState.putDouble(costNameKey, enteredValue);
        }

        // save calculator sign
        boolean cash = isCashSign();
        outState.putBoolean("cash", cash);

        // save date
        if ( (operationDate != null) ) {
            outState.putLong("dof", operationDate.getTimeInMillis());
        }

        // save group
        if ( (group != null) && (group.getId() > 0) ) {
            outState.putInt("group_id", group.getId());
        }

        // save purse
        if ( (purse != null) && (purse.getId() > 0) ) {
            outState.putInt("purse_id", purse.getId());
        }

        // save current currency (index)
        if (selectedIndex!=null)
            outState.putInt( "currency_wallet_id", selectedIndex );

        // proceed saving of any requested parameters
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() { super.onStop();

        // hide hint
        hideHintHelper();

        // kill above window
        if (currentDialog!=null) currentDialog.dismiss();
    }
}
