/*
 * Hosts a dialog-style form for entering one money operation: a signed amount, a title, a date and
 * time, an account (purse), a group and an optional currency wallet, and saves it through
 * OperationSaver. onCreate restores state from the saved bundle or, only when there is none, from
 * intent extras. It then wires every control and gives the amount fields to a CalculatorController
 * that holds its own value and sign. onResume copies that value and sign back into the fields and
 * runs refreshAll, which rebuilds the purse and group icon rows and the currency spinner from the
 * shared AppSettings lists. A timer posts to a Handler every five seconds to re-check the sync
 * state of the chosen purse, group and currency wallets until every check passes.
 */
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
import unnamed.AppSettings;
import unnamed.Utils;
import unnamed.BannerHelper;
import unnamed.ColumnLoader;
import unnamed.GroupLoader;
import unnamed.OperationSaver;
import unnamed.CacheRefresher;
import unnamed.Currency;
import unnamed.Group;
import unnamed.GroupIconHelper;
import unnamed.Operation;
import unnamed.Purse;
import unnamed.PurseIconHelper;
import unnamed.CurrencyHelper;
import unnamed.GroupRepository;
import unnamed.CalculatorController;
import unnamed.OperationFilter;
import unnamed.PurseDao;
import unnamed.SynchChecker;
import unnamed.GroupComparator;
import unnamed.GroupItemView;
import unnamed.SynchButton;
import unnamed.ProgressHelper;

/**
 * Most state lives in fields shared by the many anonymous listeners. purse, group, calendar and
 * selectedCurrencyIndex are read when the operation is saved, and the sign is kept only in
 * signButton's tag.
 */
public class Activity_addOperation extends Activity {

    /**
     * Keys of intent extras read in onCreate. KEY_DATE is also used when the form hands its data
     * over to the transfer screen.
     */
    public final String KEY_COST = "COST";
    public final String KEY_DATE = "DATE";
    public final String KEY_TITLE = "TITLE";

    private Button signButton;
    private Button cancelButton;
    private LinearLayout groupContainer;
    private LinearLayout purseContainer;
    private SynchButton groupButton;
    private SynchButton purseButton;
    private GroupIconHelper groupIconResolver;
    private PurseIconHelper purseIconResolver;
    private Group group;
    private Purse purse;
    private ProgressHelper helperNotifier;
    private Dialog activeDialog;
    private TextView calculatedCostView;
    private EditText costEdit;
    private EditText titleEdit;
    private Button dateButton;
    private Button timeButton;
    private boolean isStarted;
    private Calendar calendar;

    private Timer repeatTimer;

    /**
     * Bundle keys for the amount and the sign kept across recreation. The amount is stored as a
     * double, so onCreate formats it again with AppSettings.costFormat before giving it to the
     * calculator.
     */
    private final String KEY_COST_NAME = "cost_name";
    private final String KEY_NAME_IS_PLUS = "name_is_plus";
    /**
     * Height passed to the window setup and to the calculator. It is computed once, when the
     * instance is built, so a later change to AppSettings.rowHeight does not reach an open form.
     * With a rowHeight of 40 it is 200.
     */
    private final int keyboardHeight = (AppSettings.rowHeight * 5);
    private Timer synchTimer;
    /**
     * Each flag means that its category last reported something unsynced and must be checked again
     * on the next tick of synchTimer. startSynchTimer sets all three to true so the first tick
     * checks everything.
     */
    private boolean purseSynchPending;
    private boolean groupSynchPending;
    private boolean currencySynchPending;

    private ScrollView scrollView;
    private LinearLayout currencyContainer;
    private LinearLayout currencyRow;
    private Button calculatorToggle;
    private Spinner currencySpinner;
    /**
     * Entries shown in the currency spinner, in spinner order. selectedCurrencyIndex is a position
     * in this list, not a wallet id.
     */
    private List<Currency> currencyWallets;
    /**
     * Null while no spinner is shown. onSaveInstanceState stores this position under the key
     * currency_wallet_id, even though the intent extra of the same name carries a wallet id.
     */
    private Integer selectedCurrencyIndex;
    private CalculatorController calculator;

    private final int MODE_INCOME = 1, MODE_EXPENSE = 2;


    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Заголовок окна
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.operationadd_choice_wide);
        setFinishOnTouchOutside(false);

        // Shared activity setup runs before any view is looked up. The window title is removed
        // before setContentView because window features must be requested first.
        Utils.initActivity(this, false);

        //Чтение данных
        Double cost = null;
        boolean isPlus = false;
        boolean savedInstanceStateExists = false;
        // Saved state takes precedence. When a bundle exists, savedInstanceStateExists blocks the
        // intent extras below, so a recreated form keeps the user's edits rather than the caller's
        // defaults.
        if (savedInstanceState != null) {
            if(savedInstanceState.containsKey(KEY_COST_NAME)) cost = savedInstanceState.getDouble(KEY_COST_NAME);
            if(savedInstanceState.containsKey(KEY_NAME_IS_PLUS)) isPlus = savedInstanceState.getBoolean(KEY_NAME_IS_PLUS);
            // An id of 0 or less means nothing was saved. Ids are resolved against the AppSettings
            // lists, so an item deleted in the meantime gives null.
            int id = savedInstanceState.getInt("group_id", 0);
            if(id>0) group = GroupRepository.findById(id, AppSettings.groups);
            id = savedInstanceState.getInt("purse_id", 0);
            if(id>0) purse = PurseDao.findById(id, AppSettings.purses);
            // This value is the spinner position written by onSaveInstanceState. It reaches
            // loadCurrencyWallets as the selection argument, not as a wallet id.
            if(savedInstanceState.containsKey("currency_wallet_id"))  selectedCurrencyIndex= savedInstanceState.getInt("currency_wallet_id");
            // dof holds epoch milliseconds. Without it, calendar stays null until the default to
            // the current time further down.
            if (savedInstanceState.containsKey("dof")) {
                long seconds = savedInstanceState.getLong("dof");
                calendar = Calendar.getInstance();
                calendar.setTimeInMillis(seconds);
            }
            savedInstanceStateExists = true;
        }

        //инициализируем список актуальных валют
        List<Currency> currencies = ColumnLoader.loadAll(this);

        //Читаем значения, переданные в intent
        Bundle bundle = getIntent().getExtras();
        Currency currencyWallet = null;
        Integer currencyWalletId = null;
        Double intentCost = null;
        String titleName = null;
        if(bundle!=null && !savedInstanceStateExists) {

            // A failure while reading the extras is only printed. Fields read before the failure
            // keep their values, and the form opens with the rest empty.
            try {
                //Восстанавливаем счет
                Integer objectId =  bundle.containsKey("purse_id") ? bundle.getInt("purse_id") : null;
                purse = PurseDao.findById(objectId, AppSettings.purses);

                //Восстанавливаем сумму
                if(bundle.containsKey(KEY_COST)) intentCost = bundle.getDouble(KEY_COST);

                //Восстанавливаем валютный счет
                if (bundle.containsKey("currency_wallet_id")) currencyWalletId = bundle.getInt("currency_wallet_id");

                //Восстанавливаем дату
                Long date = bundle.containsKey(KEY_DATE) ? bundle.getLong(KEY_DATE) : null;

                //Восстанавливаем название операции из переданого интента
                titleName = bundle.containsKey(KEY_TITLE) ? bundle.getString(KEY_TITLE) : null;

                // Only a supplied date replaces calendar. Otherwise the date stays as restored or
                // unset, and it defaults to now further down.
                if (date != null) {
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(date);
                }

                //Находим переданный в интенте валютный счет, если он задан
                if (currencyWalletId != null && currencyWalletId > 0) {
                    currencyWallet = CurrencyHelper.findById(currencyWalletId, currencies);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Получаем счет по валютному счету, если счет не задан
        //и валютный счет задан и для него задан родительский класс "счет"
        if (purse == null && currencyWallet != null && currencyWallet.getPurseId() != null) {
            purse = PurseDao.findById(currencyWallet.getPurseId(), AppSettings.purses);
        }

        //делаем копию счета
        purse = purse == null ? null : purse.copy();

        //инициализация
        groupIconResolver = new GroupIconHelper();
        purseIconResolver = new PurseIconHelper();

        //слои
        scrollView = (ScrollView) this.findViewById(R.id.choice_scrollview);
        LinearLayout layoutContent = (LinearLayout) this.findViewById(R.id.choice_container);
        groupContainer = (LinearLayout) this.findViewById(R.id.choice_groupContainer);
        purseContainer = (LinearLayout) this.findViewById(R.id.choice_purseContainer);
        LinearLayout layoutPurse = (LinearLayout) this.findViewById(R.id.choice_purse_container);
        LinearLayout layoutPanel = (LinearLayout) this.findViewById(R.id.choice_panel);
        LinearLayout layoutTitleDo = (LinearLayout) this.findViewById(R.id.choice_titleDo_layout);
        LinearLayout layoutButtonPurse = (LinearLayout) this.findViewById(R.id.choice_button_purse_container);
        LinearLayout layoutButtonGroup = (LinearLayout) this.findViewById(R.id.choice_button_group_container);

        //заголовок
        TextView choiceTitleDo = (TextView) this.findViewById(R.id.choice_titleDo_value);

        //кнопки
        cancelButton = (Button) this.findViewById(R.id.choice_cancel);
        Button choiceTitleDoClearBtn = (Button) this.findViewById(R.id.choice_titleDo_clear);
        calculatorToggle = (Button) this.findViewById(R.id.choice_calculator_toggle);

        //поля
        currencyRow = (LinearLayout) this.findViewById(R.id.choice_currency_row);
        titleEdit = (EditText) this.findViewById(R.id.choice_titleDo);
        calculatedCostView = (TextView) this.findViewById(R.id.choice_costTextValue);
        costEdit = (EditText) this.findViewById(R.id.choice_costTextInput);
        currencySpinner = (Spinner) this.findViewById(R.id.choice_currency);
        currencyContainer = (LinearLayout) this.findViewById(R.id.choice_currency_container);

        //кнопки установки даты времени
        Button dayPlus = (Button) this.findViewById(R.id.choice_dateMorePlus);
        Button monthPlus = (Button) this.findViewById(R.id.choice_dateMonthPlus);
        Button yearPlus = (Button) this.findViewById(R.id.choice_dateYearPlus);
        Button hourPlus = (Button) this.findViewById(R.id.choice_dateHoursPlus);
        Button minutePlus = (Button) this.findViewById(R.id.choice_dateMinutesPlus);
        Button dayMinus = (Button) this.findViewById(R.id.choice_dateMoreMinus);
        Button monthMinus = (Button) this.findViewById(R.id.choice_dateMonthMinus);
        Button yearMinus = (Button) this.findViewById(R.id.choice_dateYearMinus);
        Button hourMinus = (Button) this.findViewById(R.id.choice_dateHoursMinus);
        Button minuteMinus = (Button) this.findViewById(R.id.choice_dateMinutesMinus);

        final LinearLayout backdrop = (LinearLayout) this.findViewById(R.id.choice_content_backdrop);

        //задаем размеры окон
        getWindow().setLayout(-2, -2);

        //настройка отображения окна
        Utils.setupWindow(getWindow(), keyboardHeight, 0, backdrop, layoutPanel, 0, AppSettings.iconSize + AppSettings.panelPadding);

        titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Done, Search or a hardware Enter key only closes the soft keyboard. Returning
                // true marks the action as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.getAction() == KeyEvent.ACTION_DOWN &&event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });

        //при нажатии на подложку убираем калькулятор и клавиатуру
        backdrop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculator.hide();
                hideKeyboard();
            }
        });

        // Taps on empty parts of the content area are forwarded to the backdrop, so they behave
        // the same way.
        layoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backdrop.performClick();
            }
        });

        //ввод данных в поле с отмеченной суммой отображать в поле с суммой
        costEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher does nothing while costEdit is hidden in calculator mode. Calls such
                // as setText in onResume therefore do not overwrite the calculator's own value.
                if (costEdit.getVisibility() != View.VISIBLE) return;
                String value = null;
                // An empty field, or text that Utils.parseDouble returns null for, leaves value
                // null. That blanks calculatedCostView and clears the calculator's value. A parsed
                // number is reformatted with costFormat, and calculatedCostView is what the save,
                // cancel and transfer handlers read.
                if(costEdit.getText() != null && costEdit.getText().length() > 0) {
                    Double cost = Utils.parseDouble(costEdit.getText().toString());
                    if(cost!=null) {
                        value = AppSettings.costFormat.format(cost);
                    }
                }
                calculatedCostView.setText(value);
                calculator.setValue(value);
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        costEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (
                    actionId == EditorInfo.IME_ACTION_SEARCH ||
                    actionId == EditorInfo.IME_ACTION_DONE ||
                    (event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                    event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                ) {
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
        calculatorToggle.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {

                    // isCalc is true when the typing field is showing, so this click switches to
                    // the calculator. The two amount views are always shown one at a time, and the
                    // icon shows the mode the next click switches to.
                    boolean isCalc = costEdit.getVisibility() == android.view.View.VISIBLE;

                    costEdit.setVisibility(isCalc ? android.view.View.GONE : android.view.View.VISIBLE);
                    calculatedCostView.setVisibility(isCalc ? android.view.View.VISIBLE : android.view.View.GONE);
                    calculatorToggle.setBackgroundResource(isCalc ? R.drawable.ic_cursor_white : R.drawable.ic_calc_white);

                    //Coхраняем переключение клавиатуры
                    SharedPreferences.Editor ed = getSharedPreferences("MY_WALLET_SETTINGS", Context.MODE_PRIVATE).edit();
                    // The stored value is true while the calculator is shown. onCreate reads the
                    // same key to choose the starting mode.
                    ed.putBoolean("SETT_CALCULATOR_SHOW", isCalc);
                    ed.apply();

                    if (isCalc) {
                        hideKeyboard();
                        calculator.show(calculatedCostView);
                    } else {
                        calculator.hide();
                        // Switching back to typing focuses costEdit, asks for the soft keyboard
                        // and puts the cursor after the last character.
                        costEdit.requestFocus();
                        InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (mgr != null)
                            mgr.showSoftInput(costEdit, InputMethodManager.SHOW_IMPLICIT);
                        costEdit.setSelection(costEdit.getText() != null ? costEdit.getText().length() : 0);
                    }
                }
            });

        //кнопка перевода со счете на счет
        Button buttonTransfer = (Button) this.findViewById(R.id.choice_button_transfer);
        // Hands the entered purse, amount, title, date and currency wallet to the transfer form,
        // then finishes this form, so only the transfer screen stays open.
        buttonTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openHelper();
                hideKeyboard();
                calculator.hide();

                Activity_addTransfer transfer = new Activity_addTransfer();
                Intent intent = new Intent(Activity_addOperation.this, Activity_addTransfer.class);

                //Передаем в форму данные по выбранному счету
                if(purse != null) intent.putExtra("purse_from_id", purse.getId());

                //Передаем в форму сумму операции
                if(calculatedCostView.getText() != null) {
                    // The amount comes from calculatedCostView, which both input modes keep
                    // current. It is passed as parsed, without the sign adjustment the save
                    // handler applies.
                    Double cost = Utils.parseDouble(calculatedCostView.getText().toString());
                    if(cost!=null) {
                        intent.putExtra("COST_FROM", cost);
                    }
                }

                //Передаем в форму название операции
                if(titleEdit.getText() != null && titleEdit.getText().toString().length() > 0) {
                    intent.putExtra("TITLE", titleEdit.getText().toString());
                }

                //Передаем в форму дату операции
                if(calendar != null) {
                    intent.putExtra(KEY_DATE, calendar.getTimeInMillis());
                }

                //Передаем валютный счет "из"
                if (selectedCurrencyIndex != null && selectedCurrencyIndex >= 0 && currencyWallets != null && currencyWallets.size() > selectedCurrencyIndex) {
                   Currency currencyWallet = currencyWallets.get(selectedCurrencyIndex);
                    if (currencyWallet != null && currencyWallet.getId() != null) {
                        intent.putExtra("currency_wallet_from_id", currencyWallet.getId());
                    }
                }

                startActivityForResult(intent, 0);
                finish();
            }
        });

        //текущая дата и время
        dateButton = (Button) this.findViewById(R.id.choice_dateValue);
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculator.hide();
                // Dialog id 1 is the date picker and id 2 is the time picker. Both are built in
                // onCreateDialog and refreshed from calendar in onPrepareDialog.
                Activity_addOperation.this.showDialog(1);
            }
        });
        timeButton = (Button) this.findViewById(R.id.choice_timeValue);
        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calculator.hide();
                Activity_addOperation.this.showDialog(2);
            }
        });
        // Defaults to the current time when neither the saved state nor the intent supplied a
        // date. calendar must be non-null before updateDateTimeViews and the dialog callbacks use
        // it.
        calendar = calendar != null ? calendar : Calendar.getInstance();
        updateDateTimeViews();

        //Кнопка очистки заголовка
        choiceTitleDoClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleEdit.setText("");
                titleEdit.requestFocus();
                calculator.hide();
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (mgr != null)
                    mgr.showSoftInput(titleEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        //кнопка отмены
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                //убираем калькулятор
                calculator.hide();

                //убираем клавиатуру
                hideKeyboard();

                //если нет данные
                boolean isClose = (titleEdit.getText() == null || titleEdit.getText().length() <= 0);
                // calculatedCostView.getText() is turned into a string without a null check,
                // unlike the other reads of this view.
                Double cost = Utils.parseDouble(calculatedCostView.getText().toString());

                if (cost != null && !Utils.isZero(cost))
                    isClose = false;

                // positiveButton is never placed in the layout. It only carries the closing
                // action, which is either clicked directly or given to the confirmation dialog.
                final Button positiveButton = new Button(Activity_addOperation.this);
                positiveButton.setOnClickListener(new android.view.View.OnClickListener() {

                        @Override
                        public void onClick(android.view.View view) {
                            ((LinearLayout) findViewById(R.id.choice_wait)).setVisibility(android.view.View.GONE);
                            openHelper();
                            // finish is delayed 25 ms on a Timer thread. The task cancels its own
                            // timer after the first run, so finish is called once.
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    finish();
                                    timer.cancel();
                                }
                            }, 25, 25);
                        }
                    });

                if (isClose) {
                    positiveButton.performClick();
                } else {
                    // The same button is passed in two argument positions, so both of those dialog
                    // actions run the closing code. The dialog is kept in activeDialog so the
                    // lifecycle methods can dismiss it.
                    activeDialog = Utils.showConfirmDialog(
                            Activity_addOperation.this,
                            R.string.wallet_title_warning,
                            R.string.choice_msq_nogroup_cancel,
                            positiveButton,
                            null,
                            positiveButton
                        );
                }
            }
        });

        //Кнопка выбора группы
        groupButton = new SynchButton(this);
        groupButton.setText(R.string.choice_nothing);
        groupButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                openHelper();
                calculator.hide();
                hideKeyboard();
                // group is always non-null at this point, so the id extra is always written for
                // the picker.
                group = (group == null) ? new Group() : group;
                Intent intent = new Intent(getBaseContext(), Activity_choiceGroup.class);
                intent.setAction("android.intent.action.VIEW");
                if (group!=null) {
                    intent.putExtra("id", group.getId());
                }
                intent.putExtra("position", true);
                // onActivityResult receives the picker's answer. Any result code other than 1934
                // is read there as a group choice, and refreshAll in onResume then draws it.
                startActivityForResult(intent, 0x20e);
            }
        });

        layoutButtonGroup.addView(groupButton, -1, -1);

        //Кнопка смены знака операции
        signButton = (Button) this.findViewById(R.id.choice_sign);
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the sign also refreshes the calculator and rebuilds the group icons,
                // because loadGroups passes the current sign to countOperations.
                boolean isPlus = !isPlus();
                setSignPlus(isPlus);
                calculator.signChanged();
                updateSignButton();
                loadGroups();
                hideKeyboard();
            }
        });

        //Инициализация спинера с валютными
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_currency_top, new ArrayList<String>());
        adapter.setDropDownViewResource(R.layout.spinner_currency_main);
        currencySpinner.setAdapter(adapter);
        currencySpinner.setBackgroundResource(R.drawable.border_spinner);

        //Убираем клавиатуру при нажатии на спинер валют
        currencySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                calculator.hide();
                return false;
            }
        });

        //Кнопка выбора счета
        purseButton = new SynchButton(Activity_addOperation.this);
        purseButton.setText(R.string.choice_purse);
        purseButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {

                openHelper();
                calculator.hide();
                hideKeyboard();

                // Makes purse non-null before the picker opens. onActivityResult replaces it when
                // the picker returns result code 1934 with an id.
                purse = purse == null ? new Purse() : purse;
                Intent intent = new Intent(Activity_addOperation.this.getBaseContext(), Activity_choicePurse.class);
                intent.setAction("android.intent.action.VIEW");
                startActivityForResult(intent, 1934);
            }
        });
        layoutButtonPurse.addView(purseButton, -1, -1);

        //Кнопка OK
        Button choiceOk = (Button) this.findViewById(R.id.choice_ok);
        choiceOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Скрываем клавиатуру
                hideKeyboard();

                //Убираем калькулятор
                calculator.hide();

                //запоминаем экран введеный в поле название операции
                String titleName = titleEdit.getText().toString();

                //Проверяем наличие даты
                //Если дата не задана то формируем сообщение
                String message = null;


                // The checks run in the order date, then amount, then purse, and only the first
                // failure is reported. An amount that does not parse counts as missing, and a
                // purse id below 1 counts as no purse.
                if (calendar == null) {
                    message = Utils.getResourceString(Activity_addOperation.this, R.string.choice_msq_nodate);
                    //если дата задана то проверяем что указана сумма операции
                } else if (calculatedCostView.getText() ==  null || calculatedCostView.getText().toString().length() == 0 || Utils.parseDouble(calculatedCostView.getText().toString()) == null) {
                    message = Utils.getResourceString(Activity_addOperation.this, R.string.choice_msq_nocost);
                    //если сумма введена то проверяем что указан счет
                } else if (purse == null || purse.getId() < 1) {
                    message = Utils.getResourceString(Activity_addOperation.this, R.string.choice_msq_nopurse);
                }

                if (message != null) {
                    // The dialog is kept so that onPause, onStop and onDestroy can dismiss it. The
                    // early return leaves every field as entered.
                    activeDialog = Utils.showMessageDialog(Activity_addOperation.this, message, null);
                    return;

                //если все требуемые данные введены
                } else {

                    //Установка милисекунд в 0
                    calendar.set(Calendar.MILLISECOND, 0);
                }

                //Создаем экземпляр объекта Operation
                Operation operation = new Operation();

                //Заполняем название операции
                operation.setTitle(titleName);

                //Счет
                operation.setPurseId(purse.getId());

                //Дата операции
                operation.setDate(calendar.getTimeInMillis());

                //Валютный счет
                if (selectedCurrencyIndex != null && selectedCurrencyIndex > -1 && selectedCurrencyIndex < currencyWallets.size()) {
                    Integer currencyWalletId = currencyWallets.get(selectedCurrencyIndex).getId();
                    operation.setCurrencyWalletId(currencyWalletId <= 0 ? null : currencyWalletId);
                }

                //Группа
                if(group != null && group.getId()> 0) {
                    operation.setGroupId(group.getId());
                }

                //Достаем сумму из поля суммы
                if(calculatedCostView.getText() != null && calculatedCostView.getText().toString().length() > 0) {
                    Double cost = null;
                    // Text that parseDouble cannot read is reported by the checks above, so the
                    // cost parsed here is not null. Any other exception is caught and the cost
                    // stays unset, so the check below returns without saving.
                    try {
                        cost = Utils.parseDouble(calculatedCostView.getText().toString());
                        boolean isPlus = isPlus();
                        // The stored sign follows the plus/minus button, not the typed sign. In
                        // expense mode, 150 becomes -150; in income mode, -20 becomes 20; in
                        // expense mode, -30 stays -30.
                        operation.setCost(!isPlus && cost >= 0 ||  isPlus && cost < 0 ? (cost * -1) : cost);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //без суммы операцию не сохраняем
                if (operation.getCost() == null) return;

                //Сохраняем операцию
                Long id = OperationSaver.save(operation, Activity_addOperation.this);

                //пересчитываем данные
                OperationSaver.recalculate(Activity_addOperation.this);

                //если при добавлении не произошло ошибок
                if (id != null && id >= 0) {
                    //закрываем форму
                    openHelper();
                    Activity_addOperation.this.finish();
                }
            }
        });

        //останавливаем повтор изменения даты при отпускании кнопки
        View.OnTouchListener stopRepeatListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent me) {
                if (me.getAction() == MotionEvent.ACTION_UP || me.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (repeatTimer != null) {
                        repeatTimer.cancel();
                        repeatTimer = null;
                    }
                }
                return false;
            }
        };

        //обработчики кнопок изменения даты и времени
        dayPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustDate(0, 1);
            }
        });
        // A long press starts repeating steps. Because the listener returns false, the framework
        // still treats the release as a click, so one more step is applied on release.
        dayPlus.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                startRepeatAdjust(0, 1);
                return false;
            }
        });
        dayPlus.setOnTouchListener(stopRepeatListener);

        dayMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustDate(0, -1);
            }
        });
        dayMinus.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                startRepeatAdjust(0, -1);
                return false;
            }
        });
        dayMinus.setOnTouchListener(stopRepeatListener);

        monthPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustDate(1, 1);
            }
        });
        monthPlus.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                startRepeatAdjust(1, 1);
                return false;
            }
        });
        monthPlus.setOnTouchListener(stopRepeatListener);

        monthMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustDate(1, -1);
            }
        });
        monthMinus.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                startRepeatAdjust(1, -1);
                return false;
            }
        });
        monthMinus.setOnTouchListener(stopRepeatListener);

        yearPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustDate(2, 1);
            }
        });
        yearPlus.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                startRepeatAdjust(2, 1);
                return false;
            }
        });
        yearPlus.setOnTouchListener(stopRepeatListener);

        yearMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustDate(2, -1);
            }
        });
        yearMinus.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                startRepeatAdjust(2, -1);
                return false;
            }
        });
        yearMinus.setOnTouchListener(stopRepeatListener);

        hourPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustDate(3, 1);
            }
        });
        hourPlus.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                startRepeatAdjust(3, 1);
                return false;
            }
        });
        hourPlus.setOnTouchListener(stopRepeatListener);

        hourMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustDate(3, -1);
            }
        });
        hourMinus.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                startRepeatAdjust(3, -1);
                return false;
            }
        });
        hourMinus.setOnTouchListener(stopRepeatListener);

        minutePlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustDate(4, 1);
            }
        });
        minutePlus.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                startRepeatAdjust(4, 1);
                return false;
            }
        });
        minutePlus.setOnTouchListener(stopRepeatListener);

        minuteMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adjustDate(4, -1);
            }
        });
        minuteMinus.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                startRepeatAdjust(4, -1);
                return false;
            }
        });
        minuteMinus.setOnTouchListener(stopRepeatListener);

        //Выключаем калькулятор при касании на поле ввода заголовка
        titleEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                calculator.hide();
            }
        });
        // Returns false so the touch still focuses the title field and places the cursor.
        titleEdit.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                calculator.hide();
                return false;
            }
        });

        //Инициализация площадки с клавиатурой и площадки с цифрами и операторами
        KeyboardViewW kv = (KeyboardViewW) findViewById(R.id.choice_keyboard);
        LinearLayout keypadLayout = (LinearLayout) findViewById(R.id.choice_keypad);
        LinearLayout keypadLayoutFloat = (LinearLayout) findViewById(R.id.choice_keypad_float);
        EditText privateEditText = (EditText) findViewById(R.id.choice_privateEditText);

        //Генерируем и Инициализируем кнопки -------------------------------------------

        //Кнопка обновления вида кнопки знака
        final Button sign = new Button(this);
        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateSignButton();
            }
        });

        //Кнопка скрытия клавиатуры
        final Button hideKeyboard = new Button(this);
        hideKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
            }
        });

        //Кнопка фокусировки на заголовке
        final Button focusTitle = new Button(this);
        focusTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTitleFocusable(true);
            }
        });

        //Кнопка снятия фокуса с заголовка
        final Button unFocusTitle = new Button(this);
        unFocusTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTitleFocusable(false);
            }
        });

        //Кнопка вызова скроллинга экрана
        final Button scrollToBottom = new Button(this);
        scrollToBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls only on short screens. With a rowHeight of 200 the limit is 740, and the
                // view scrolls to AppSettings.scrollOffset.
                if (AppSettings.screenHeight < AppSettings.rowHeight * 3.7) {
                    scrollView.smoothScrollTo(0, AppSettings.scrollOffset);
                }
            }
        });

        //Инициализируем калькулятор
        calculator = new CalculatorController();
        calculator.setValue(cost != null ? AppSettings.costFormat.format(cost) : null);
        calculator.setPlus(isPlus);
        calculator.init(
            this,
            keyboardHeight,
            kv,
            keypadLayout,
            keypadLayoutFloat,
            privateEditText,
            calculatedCostView,
            costEdit,
            signButton,
            sign,
            hideKeyboard,
            focusTitle,
            unFocusTitle,
            scrollToBottom,
            true
        );

        // With no purse chosen, the purse row is taken out of its parent and inserted in
        // layoutContent just before the title row.
        if (purse == null) {

            //Перемещаем слой выбора счета перед слоем заголовка
            LinearLayout parent = (LinearLayout) layoutPurse.getParent();
            if (parent != null) parent.removeView(layoutPurse);
            for (int i = 0; i < layoutContent.getChildCount(); i++) {
                View c = layoutContent.getChildAt(i);
                if (c.equals(layoutTitleDo)) {
                    layoutContent.addView(layoutPurse, i);
                    break;
                }
            }
        }

        //Загружаем данные
        loadCurrencyWallets(currencyWalletId, selectedCurrencyIndex, currencies);

        //если cost передан из интента, выставляем его в поля ввода
        if (intentCost != null && (calculatedCostView.getText() == null || calculatedCostView.getText().length() == 0)) {
            String costStr = AppSettings.costFormat.format(intentCost);
            calculatedCostView.setText(costStr);
            costEdit.setText(costStr);
            calculator.setValue(costStr);
        }

        //если заголовок передан из интента, выставляем его в поле ввода
        if (titleName != null) {
            titleEdit.setText(titleName);
        }

        //Показываем калькулятор при необходимости
        SharedPreferences prefs = this.getSharedPreferences("MY_WALLET_SETTINGS", MODE_PRIVATE);
        // Restores the input mode saved by the calculator toggle. The mode defaults to the typing
        // field.
        boolean isCalc = prefs.getBoolean("SETT_CALCULATOR_SHOW", false);

        costEdit.setVisibility(isCalc ? android.view.View.GONE : android.view.View.VISIBLE);
        calculatedCostView.setVisibility(isCalc ? android.view.View.VISIBLE : android.view.View.GONE);
        calculatorToggle.setBackgroundResource(isCalc ? R.drawable.ic_cursor_white : R.drawable.ic_calc_white);

        //задаем размеры шрифтов контролов
        Utils.applyFontSize(choiceTitleDo, 18);
        Utils.applyFontSize(currencySpinner, 18);
        Utils.applyFontSize(calculatedCostView, 22);
        Utils.applyFontSize(costEdit, 22);
        Utils.applyFontSize(titleEdit, 18);
        Utils.applyFontSize(dateButton, 20);
        Utils.applyFontSize(timeButton, 20);

        //Параметры верхнего банера
        BannerHelper bannerHelper = new BannerHelper();
        bannerHelper.setup(this, choiceTitleDo);

    }

    /**
     * Отображение выбранных даты и времени на кнопках
     */
    private void updateDateTimeViews() {

        // The formats are taken from Utils on every call, so a changed date format setting shows
        // on the next update.
        DateFormat dateFormat = Utils.getDateFormat(this);
        DateFormat timeFormat = Utils.getTimeFormat();

        String dateValue = dateFormat.format(calendar.getTime());
        dateButton.setText(dateValue);

        String timeValue = timeFormat.format(calendar.getTime());
        timeButton.setText(timeValue);

    }

    /**
     * Applies one step from a date or time button. Codes 0 to 2 map to day, month and year in the
     * order the date is displayed. For example, with dateFormatType 4 (year first), code 0 adds a
     * year. Adding a month to 31 January gives the last day of February, because Calendar.add
     * clamps the day. Null arguments are ignored.
     */
    private void adjustDate(Integer type, Integer value) {

        //условия входа в режим смены даты времени
        if (type == null || value == null) return;

        //алгоритм изменения значения в зависимости от формата отображения даты и времени
        AppSettings.dateFormatType = AppSettings.dateFormatType == null ? 0 : AppSettings.dateFormatType;


        if (type < 3) {

            //вариант отображения дата месяц год
            if (AppSettings.dateFormatType < 3) {
                if (type.equals(0)) calendar.add(Calendar.DAY_OF_MONTH, value);
                if (type.equals(1)) calendar.add(Calendar.MONTH, value);
                if (type.equals(2)) calendar.add(Calendar.YEAR, value);
                //вариант отображения год месяц дата
            } else if (AppSettings.dateFormatType < 6) {
                if (type.equals(0)) calendar.add(Calendar.YEAR, value);
                if (type.equals(1)) calendar.add(Calendar.MONTH, value);
                if (type.equals(2)) calendar.add(Calendar.DAY_OF_MONTH, value);
                //вариант отображения месяц дата год
            } else {
                if (type.equals(0)) calendar.add(Calendar.MONTH, value);
                if (type.equals(1)) calendar.add(Calendar.DAY_OF_MONTH, value);
                if (type.equals(2)) calendar.add(Calendar.YEAR, value);
            }

        } else {
            // Calendar.add carries into larger fields, so adding one minute at 23:59 moves to
            // 00:00 on the next day.
            if (type.equals(3)) calendar.add(Calendar.HOUR, value);
            if (type.equals(4)) calendar.add(Calendar.MINUTE, value);
        }

        // The keyboard and calculator are closed on every step, including each repeated one.
        hideKeyboard();
        calculator.hide();

        updateDateTimeViews();

    }

    /**
     * Загрузка валютных счетов выбранного счета в спинер
     *
     * @param myBaseValutaId идентификатор валютного счета, который нужно выбрать
     * @param selection выбранная ранее позиция в списке
     * @param currencyList список всех валютных счетов
     */
    private void loadCurrencyWallets(Integer myBaseValutaId, Integer selection, List<Currency> currencyList) {

        // получаем список валютных счетов привязанных к данному счету
        List<Currency> list = null;
        // Without a purse whose id is 1 or more, the list starts empty, and only the default entry
        // can be added.
        if (purse != null && purse.getId() > 0) {
            list = CurrencyHelper.filterByPurse(purse.getId(), currencyList);
        } else {
            list = new ArrayList<>();
        }

        //если основная валюта используется в операциях, то добавляем пустой валютный счет
        boolean addCR = false;
        // The default-currency entry is offered when usesDefaultCurrency reports so for the
        // purse's operations, or for all operations when no purse is chosen.
        boolean isShowCR = (list != null)
            && CurrencyHelper.usesDefaultCurrency(
                purse != null && purse.getId() > 0 ? OperationFilter.filterByPurse(purse.getId(), AppSettings.operations) : OperationFilter.filter(AppSettings.operations),
                currencyList
            );
        if (isShowCR) {
            Currency defaultCurrencyWallet = new Currency();
            // Id -1 marks the default entry. The save handler stores ids of 0 or less as no
            // currency wallet, and the empty name shows as a blank spinner row.
            defaultCurrencyWallet.setId(-1);
            defaultCurrencyWallet.setName("");

            //читаем для данного счета валюту
            if (purse != null && purse.getId() > 0 && AppSettings.purseCurrencies.indexOfKey(purse.getId()) >= 0) {
                defaultCurrencyWallet.setCurrencyId(AppSettings.purseCurrencies.get(purse.getId()));
            }
            list.add(defaultCurrencyWallet);
            addCR = true;
        }

        //Сортируем
        if (list != null) {
            // Entries with a null sort order compare equal to any other entry.
            Collections.sort(list, new Comparator<Currency>() {
                @Override
                public int compare(Currency itb1, Currency itb2) {
                    return itb1.getSortOrder() != null && itb2.getSortOrder() != null ? itb1.getSortOrder().compareTo(itb2.getSortOrder()) : 0;
                }
            });
        }

        //Запоминаем актуальные данные формы
        if(selection != null && currencyWallets == null) {
            currencyWallets = list;
        }

        //Если выбранный валютный счет передан параметрически то начинаем им
        if(selection != null && selection >= 0 && list != null && list.size() > selection) {
            selectedCurrencyIndex = selection;

            //если передан идентификатор валютного счета то пытаемся поднять выбор этого счета
        } else if (myBaseValutaId != null && list != null) {
            // Scans for myBaseValutaId. If it is not found, the index ends at list.size(). The
            // bounds check below then takes the first entry as the selected one, which normally
            // resolves to position 0.
            selectedCurrencyIndex = 0;
            currencyWallets = list;
            for (Currency itb : currencyWallets) {
                if (itb != null && itb.getId() != null && itb.getId().equals(myBaseValutaId)) break;
                selectedCurrencyIndex++;
            }
        }

        //если списко валют пустой
        if (list == null || list.size() - (addCR ? 1 : 0) == 0) {

            selectedCurrencyIndex = null;
            if (currencyWallets != null)
                currencyWallets.clear();

            //компенсируем размеры строки в форме
            currencyContainer.setVisibility(View.GONE);
            currencyRow.setPadding(0, 0, 0, 0);
            ((FrameLayout.LayoutParams) calculatorToggle.getLayoutParams()).setMargins(0, 0, AppSettings.toggleMargin, 0);

            //если список валют не пустой
        } else {

            //проверяем что позиция в списке и позиция по умолчанию не вышли за границы списка
            boolean isErrorPosition =  true;
            // selected is the wallet at the old position in the previous list. When that position
            // is not valid, the first entry of the new list is used.
            Currency selected = currencyWallets != null && currencyWallets.size() > 0 && selectedCurrencyIndex != null && selectedCurrencyIndex < currencyWallets.size() && selectedCurrencyIndex >= 0 ? currencyWallets.get(selectedCurrencyIndex) : null;
            if (selected == null) selected = list.get(0);

            //позиция валютного счета с той же валютой
            Integer compatibleSelectedCurrencyIndex = 0;
            boolean compatibleSelectedCurrencyIndexFound = false;

            //начинаем поиск позиции с начала списка
            selectedCurrencyIndex = 0;

            //цикл прохода по списку валют
            for (Currency itb : list) {

                //защита от строк с потерянными ссылками
                if (itb != null && itb.getId() != null) {

                    //находим в списке позицию данного типа по идентификатору
                    if (isErrorPosition && itb.getId().equals(selected.getId())) {
                        isErrorPosition = false;
                        break;
                    }

                    //ищем совместимую валюту
                    if (!compatibleSelectedCurrencyIndexFound
                        && itb.getCurrencyId() != null
                        && itb.getCurrencyId().equals(selected.getCurrencyId())) {
                        compatibleSelectedCurrencyIndex = selectedCurrencyIndex;
                        compatibleSelectedCurrencyIndexFound = true;
                    }
                }

                //увеличиваем условный курсор списка
                selectedCurrencyIndex++;

            }

            //Если позиция для текущего типа валютного счета не установлена и установленная ранее позиция недоступна
            if (isErrorPosition) {
                selectedCurrencyIndex = compatibleSelectedCurrencyIndexFound ? compatibleSelectedCurrencyIndex : 0;
            }

            //если позиция выходит за границы списка то выставляем первую
            currencyWallets = list;
            if (currencyWallets.size() <= selectedCurrencyIndex || selectedCurrencyIndex < 0) {
                selectedCurrencyIndex = 0;
            }

            //компенсируем размеры
            currencyContainer.setVisibility(View.VISIBLE);
            // The extra right padding and toggle margin make room for the currency spinner beside
            // the amount. The hidden case above resets them.
            currencyRow.setPadding(0, 0, 17 * AppSettings.paddingUnit, 0);
            ((FrameLayout.LayoutParams) calculatorToggle.getLayoutParams()).setMargins(0, 0, 19 * AppSettings.paddingUnit, 0);

            //выставляем в spiner значения на лэйблы валют
            List<String> valuteList = new ArrayList<String>();
            for (Currency currency: currencyWallets) {
                // A null name shows as an empty row, so the adapter keeps one row per entry and
                // rows stay aligned with currencyWallets.
                valuteList.add(currency.getName() != null ? currency.getName() : "");
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_currency_top, valuteList);
            adapter.setDropDownViewResource(R.layout.spinner_currency_main);
            adapter.notifyDataSetChanged();


            // On API levels above 11, the drop-down layout set just above is replaced by the _v21
            // one.
            if (Utils.getApiLevel() > 11) {
                adapter.setDropDownViewResource(R.layout.spinner_currency_main_v21);
            }

            currencySpinner.setAdapter(adapter);
            // A new listener, with its own lastAdapter, is attached each time the list is rebuilt.
            currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                //вспомогательная переменная - буфер для передачи данных о смене адаптера
                protected Adapter lastAdapter = null;

                @Override
                public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {

                    //first call after a new adapter is set is skipped
                    if (lastAdapter != adapter.getAdapter()) {
                        lastAdapter = adapter.getAdapter();
                        return;
                    }

                    //selected
                    selectedCurrencyIndex = position;

                    //если позиция выходит за границы списка то выставляем первую
                    if (currencyWallets.size() <= selectedCurrencyIndex || selectedCurrencyIndex < 0)
                        selectedCurrencyIndex = 0;

                    //выставляем в спинер позицию
                    currencySpinner.setSelection(selectedCurrencyIndex);

                    //синхронизируем валютный счет
                    syncCurrencyWallet();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapter) {
                }
            });

            //начальная позиция
            currencySpinner.setSelection(selectedCurrencyIndex);

            //синхронизируем валютный счет
            syncCurrencyWallet();

            //запускаем синхронизацию при надобности
            startSynchTimer();
        }
    }

    /**
     * Rebuilds every view that depends on the current choices. It is called from onResume, so it
     * also draws picks that onActivityResult has just stored. Stale selections are dropped first.
     * Then the buttons, group icons, purse icons and currency spinner are rebuilt, and every sync
     * marker is refreshed.
     */
    private void refreshAll(List<Currency> currencies) {

        //читаем начальные данные
        Utils.loadSettings(this);

        //Изменение вида кнопки "+" - "-"
        updateSignButton();

        //Сбрасываем выбранный счет, если его уже не существует
        if (purse != null && PurseDao.findById(purse.getId(), AppSettings.purses) == null) {
            purse = null;
        }
        if (group != null && GroupRepository.findById(group.getId(), AppSettings.groups) == null) {
            group = null;
        }

        //Группа ---------------------------------------------------------------------------------------------

        //сбрасываем визуальные настройки кнопки
        groupButton.setIcon(0);
        groupButton.setText(R.string.choice_nothing);

        if (group != null && group.getId() > 0) {
            groupButton.setText(group.getName() != null ? group.getName() : null);
            groupIconResolver.applyIcon(this, groupIconResolver.findIcon(group.getIcon()), groupButton, null);

        }

        //Счет ---------------------------------------------------------------------------------------------

        //сбрасываем визуальные настройки кнопки
        purseButton.setIcon(0);
        purseButton.setText(R.string.choice_purse);

        if (purse != null) {
            purseButton.setText(purse.getName() != null ? purse.getName() : null);
            PurseIconHelper.PurseIcon icon = purseIconResolver.findIcon(purse.getIcon());
            purseIconResolver.applyIcon(this, icon, purseButton, null);

        }

        //группы формы
        loadGroups();

        //загружаем счета формы
        purseContainer.removeAllViews();
        final LinearLayout.LayoutParams purseParams = new LinearLayout.LayoutParams(AppSettings.iconSize, AppSettings.iconSize);
        purseParams.setMargins(0, 0, AppSettings.iconMargin, 0);

        List<Purse> purseList = PurseDao.getAll(AppSettings.purseList);
        // Purse icons follow sortOrder; a purse without one compares equal to any other.
        Collections.sort(purseList, new Comparator<Purse>() {
            @Override
            public int compare(Purse itb1, Purse itb2) {
                return itb1.getSortOrder() != null && itb2.getSortOrder() != null ? itb1.getSortOrder().compareTo(itb2.getSortOrder()) : 0;
            }
        });
        for (final Purse item : purseList) {
            PurseIconHelper.PurseIcon icon = purseIconResolver.findIcon(item.getIcon());
            // A purse whose icon cannot be resolved gets no shortcut in the row.
            if (icon == null) continue;
            // GroupItemView keeps the purse id, which syncPurseButtons uses to find the purse
            // again.
            GroupItemView purseView = new GroupItemView(this, item.getId());
            purseIconResolver.applyIcon(this, icon, purseView, null);

            purseView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {

                    costEdit.clearFocus();
                    calculatedCostView.clearFocus();
                    titleEdit.clearFocus();

                    // Picking a purse from the row reloads its currency wallets with no id and no
                    // saved position. The selection then goes to the first entry or to one with a
                    // matching currency, and the groups are rebuilt for the new purse.
                    List<Currency> currencies = ColumnLoader.loadAll(Activity_addOperation.this);

                    purse = item;
                    purseButton.setIcon(0);
                    purseButton.setText(R.string.choice_purse);
                    if (purse != null) {
                        purseButton.setText(purse.getName());
                        PurseIconHelper.PurseIcon icon = purseIconResolver.findIcon(purse.getIcon());
                        purseIconResolver.applyIcon(Activity_addOperation.this, icon, purseButton, null);
                        loadCurrencyWallets(null, null, currencies);
                        loadGroups();
                    }

                    syncPurse();
                    hideKeyboard();
                    calculator.hide();
                }
            });
            purseContainer.addView(purseView, purseParams);
        }

        //валютные счета формы
        loadCurrencyWallets(null, selectedCurrencyIndex, currencies);

        //закрытие хелпера
        closeHelper();

        //синхронизация
        syncPurse();
        syncPurseButtons();
        syncGroup();
        syncGroupButtons();
        syncCurrencyWallet();
        syncCurrencyWallets();

        //делаем поле заголовка доступным для выделения
        setTitleFocusable(true);

    }

    /**
     * The tag holds the sign: 1 means plus and 0 means minus, and isPlus reads it back. The
     * calculator refreshes after the tag changes, then the button and text colours are updated.
     */
    private void setSignPlus(boolean isPlus) {
        signButton.setTag(isPlus ? 1 : 0);
        calculator.refreshSign();
        updateSignButton();
    }

    /**
     * Counts operations per group with the current sign, using the chosen purse's operations when
     * its id is 1 or more and all operations otherwise. It then shows one icon per group, ordered
     * by GroupComparator over those counts.
     */
    private void loadGroups() {

        groupContainer.removeAllViews();

        boolean isPlus = isPlus();
        GroupRepository groupRepository = new GroupRepository();

        //читаем данные
        List<Operation> operations = purse == null || purse.getId() < 1 ? AppSettings.operations : OperationFilter.filterByPurse(purse.getId(), AppSettings.operations);
        Map<Group, Integer> groupMap = groupRepository.countOperations(
        GroupRepository.filter(AppSettings.groupList), operations, isPlus, false);

        //загружаем группы
        GroupComparator bvc = new GroupComparator(groupMap);
        Map<Group,Integer> sortedMap = new TreeMap<>(bvc);
        sortedMap.putAll(groupMap);
        final LinearLayout.LayoutParams groupListParams = new LinearLayout.LayoutParams(
            AppSettings.iconSize, AppSettings.iconSize
        );
        groupListParams.setMargins(0, 0, AppSettings.iconMargin, 0);

        for (final Group item: sortedMap.keySet()) {

            //иконка
            GroupIconHelper.GroupIcon icon = groupIconResolver.findIcon(item.getIcon());
            // A group whose icon cannot be resolved is left out of the row.
            if (icon == null) continue;

            //получаем иконку
            GroupItemView groupView = new GroupItemView(this, item.getId());
            groupIconResolver.applyIcon(this, icon, groupView, null);

            //действие по нажатию на иконку
            groupView.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(android.view.View view) {
                    // Tapping an icon sets group directly, with no picker activity, and checks its
                    // sync state at once.
                    group = item;
                    groupButton.setIcon(0);
                    groupButton.setText(R.string.choice_nothing);
                    if (group != null) {
                        groupButton.setText(group.getName() != null ? group.getName() : null);
                        GroupIconHelper.GroupIcon icon = groupIconResolver.findIcon(group.getIcon());
                        groupIconResolver.applyIcon(Activity_addOperation.this, icon, groupButton, null);
                    }
                    syncGroup();
                    hideKeyboard();
                    calculator.hide();
                }
            });
            groupContainer.addView(groupView, groupListParams);
        }
    }

    /**
     * Timer tasks run on a background thread, so each tick only sends a message. The Handler,
     * created here on the calling thread, runs adjustDate on that thread. Any earlier repeat is
     * cancelled first so two timers never run together. The first step comes 150 ms after the long
     * press, and steps repeat every 150 ms until stopRepeatListener sees the finger lift.
     */
    private void startRepeatAdjust(final Integer type, final Integer value) {
        calculator.hide();
        final Handler h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                adjustDate(type, value);
            }
        };
        if (repeatTimer != null) repeatTimer.cancel();
        repeatTimer = new Timer();
        repeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    Message msg = h.obtainMessage();
                    h.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 150, 150);
    }

    /**
     * Both flags are set together so the field can or cannot take focus by touch as well as by
     * other means.
     */
    private void setTitleFocusable(boolean isFocusable) {
        titleEdit.setFocusable(isFocusable);
        titleEdit.setFocusableInTouchMode(isFocusable);
    }

    /**
     * Установка правильного отображения кнопки + -
     */
    private void updateSignButton() {

        //режим отображения
        boolean isPlus = isPlus();

        //устанавливаем вид кнопки +|-
        signButton.setCompoundDrawablesWithIntrinsicBounds(0, isPlus ? R.drawable.ic_plus_button : R.drawable.ic_minus_button, 0, 0);

        //расскрашиваем текстовые поля взависимости от знака
        calculatedCostView.setTextColor(isPlus ? AppSettings.plusColor : AppSettings.minusColor);
        costEdit.setTextColor(isPlus ? AppSettings.plusColor : AppSettings.minusColor);
    }

    /**
     * Проверка что знак введеной операции "+" или "-"
     *
     * @return true если знак + false если знак -
     */
    private boolean isPlus() {
        // Only a tag equal to Integer 1 counts as plus. A missing tag, as before setSignPlus first
        // runs, means minus.
        return !(signButton.getTag() == null || !signButton.getTag().equals(1));
    }

    /**
     * Keeps at most one timer: a second call while one exists returns at once.
     */
    private void startSynchTimer() {

        //таймер уже запущен
        if (synchTimer != null) return;

        //защита общим условием работы синхронизации
        if (!Utils.isSynchEnabled()) return;

        //Таймер проверки состояния синхронизации
        synchTimer = new Timer();

        //сбрасываем значение проверки корректности списка синхронизации
        purseSynchPending = true;
        groupSynchPending = true;
        currencySynchPending = true;

        // The Handler is bound to the calling thread, so the checks and view updates run there,
        // and the Timer only sends messages. The first check comes after 5 seconds, then one every
        // 5 seconds.
        final Handler runSynchCheckTimer = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                //логируем размер журнала синхронизации
                Logger.log(getClass(), "runSynchCheckTimer() -> list_synchlog = " + AppSettings.synchLog.size());

                //защита общим условием
                if (!Utils.isSynchEnabled()) {
                    stopSynchTimer();
                    return;
                }

                //review purse
                if (purseSynchPending) {
                    purseSynchPending = false;

                    //пытаемся синхронизировать
                    if (syncPurse()) purseSynchPending = true;

                    //синхронизация кнопок форм если данные привязки изменены
                    if (syncPurseButtons()) purseSynchPending = true;
                }

                //review group
                if (groupSynchPending) {
                    groupSynchPending = false;

                    //пытаемся синхронизировать
                    if (syncGroup()) groupSynchPending = true;

                    //синхронизация кнопок форм если данные привязки изменены
                    if (syncGroupButtons()) groupSynchPending = true;
                }

                //review currency_wallets
                if (currencySynchPending) {
                    currencySynchPending = false;

                    //синхронизируем валютный счет
                    if (syncCurrencyWallet()) currencySynchPending = true;

                    //синхронизация кнопок форм если данные привязки изменены
                    if (syncCurrencyWallets()) currencySynchPending = true;
                }

                //если все проверки отработали без флагов то закрываем таймер
                if (
                    !purseSynchPending
                    && !groupSynchPending
                    && !currencySynchPending
                ) {
                    stopSynchTimer();
                }
            }
        };
        synchTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    Message msg = runSynchCheckTimer.obtainMessage();
                    runSynchCheckTimer.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5000, 5000);
    }

    /**
     * Returns true when the selected purse is not synced, which is the opposite of
     * isSuccessfulAll, and marks purseButton to match. With sync disabled the mark is cleared and
     * false is returned.
     */
    private boolean syncPurse() {

        boolean isSuccessfulAll = true;

        //пытаемся синхронизировать
        if (Utils.isSynchEnabled()) {

            //загружаем данные счета если их нет
            if (purse != null && purse.getSynchInfo() == null) {
                // A purse without sync info is reloaded by id through CacheRefresher, and the
                // result replaces the selected purse.
                purse = CacheRefresher.refresh(Activity_addOperation.this, purse.getId());
            }

            //проверка синхронизации
            SynchChecker synchChecker = new SynchChecker();
            isSuccessfulAll = synchChecker.isPurseSynched(purse, AppSettings.synchLog);
        }

        //отмечаем кнопку, если синхронизация не прошла
        purseButton.setSynch(!isSuccessfulAll);

        //возвращаем результат завершения
        return !isSuccessfulAll;
    }

    /**
     * Checks each purse icon in purseContainer by the id it carries, marks that icon, and returns
     * true if any purse is unsynced. Icons whose purse is no longer listed are skipped and keep
     * their old mark.
     */
    private boolean syncPurseButtons() {

        //защита общим условием
        if (!Utils.isSynchEnabled()) return false;

        //контрольный флаг
        boolean isSuccessfulAll = true;

        //цикл проверки выбранных счетов
        for (int i = 0; i < purseContainer.getChildCount(); i++) {
            if (purseContainer.getChildAt(i) == null) continue;
            if (!(purseContainer.getChildAt(i) instanceof GroupItemView)) continue;

            GroupItemView purse = (GroupItemView) purseContainer.getChildAt(i);
            if (purse == null) continue;

            Purse pi = PurseDao.findById(purse.getObjectId(), AppSettings.purses);
            if (pi == null) continue;

            //загружаем данные если сборка была некорректной
            if (pi.getSynchInfo() == null) {
                pi = CacheRefresher.refresh(Activity_addOperation.this, pi.getId());
            }

            //проверка пройдена
            SynchChecker synchChecker = new SynchChecker();
            boolean isSuccessful = synchChecker.isPurseSynched(pi, AppSettings.synchLog);

            //устанавливаем кнопке признак актуальной синхронизации
            purse.setSynch(!isSuccessful);

            //счет не прошел синхронизацию
            if (!isSuccessful) {
                isSuccessfulAll = false;
            }
        }

        //возвращаем результат завершения
        return !isSuccessfulAll;
    }

    /**
     * Same pattern as syncPurse, for the selected group. A group without sync info is reloaded
     * through GroupLoader, and a true return means the group is unsynced.
     */
    private boolean syncGroup() {

        boolean isSuccessfulAll = true;

        //пытаемся синхронизировать
        if (Utils.isSynchEnabled()) {

            //загружаем данные группы если их нет
            if (group != null && group.getSynchInfo() == null) {
                group = GroupLoader.load(Activity_addOperation.this, group.getId());
            }

            //проверка синхронизации
            SynchChecker synchChecker = new SynchChecker();
            isSuccessfulAll = synchChecker.isGroupSynched(group, AppSettings.synchLog);
        }

        //отмечаем кнопку, если синхронизация не прошла
        groupButton.setSynch(!isSuccessfulAll);

        //возвращаем результат завершения
        return !isSuccessfulAll;
    }

    /**
     * Same pattern as syncPurseButtons, for the group icons: each icon is marked, and the result
     * is true if any listed group is unsynced.
     */
    private boolean syncGroupButtons() {

        //защита общим условием
        if (!Utils.isSynchEnabled()) return false;

        //контрольный флаг
        boolean isSuccessfulAll = true;

        //цикл проверки выбранных групп
        for (int i = 0; i < groupContainer.getChildCount(); i++) {
            if (groupContainer.getChildAt(i) == null) continue;
            if (!(groupContainer.getChildAt(i) instanceof GroupItemView))
                continue;
            GroupItemView group = (GroupItemView) groupContainer.getChildAt(i);
            if (group == null) continue;
            Group gi = GroupRepository.findById(group.getObjectId(), AppSettings.groups);
            if (gi == null) continue;

            //загружаем данные если сборка была некорректной
            if (gi.getSynchInfo() == null) {
                gi = GroupLoader.load(Activity_addOperation.this, gi.getId());
            }

            //проверка пройдена
            SynchChecker synchChecker = new SynchChecker();
            boolean isSuccessful = synchChecker.isGroupSynched(gi, AppSettings.synchLog);

            //устанавливаем кнопке признак актуальной синхронизации
            group.setSynch(!isSuccessful);

            //группа не прошла синхронизацию
            if (!isSuccessful) {
                isSuccessfulAll = false;
            }
        }

        //возвращаем результат завершения
        return !isSuccessfulAll;
    }

    /**
     * The warning border is cleared before any early return, so with sync disabled or no wallet
     * selected the spinner shows no mark and false is returned.
     */
    private boolean syncCurrencyWallet() {

        boolean isSuccessful = true;

        //убираем признак
        currencyContainer.setBackgroundResource(R.drawable.border_spinner_money);

        //проверяем что синхронизация включена
        if (!Utils.isSynchEnabled()) return false;

        //выбранный счет валюты
        Currency currencyWallet = selectedCurrencyIndex != null && selectedCurrencyIndex > -1 && selectedCurrencyIndex < currencyWallets.size() ? currencyWallets.get(selectedCurrencyIndex) : null;
        if (currencyWallet == null) return false;

        //грузим данные счета если сборка была некорректной
        if (currencyWallet.getSynchInfo() == null) {
            currencyWallet = ColumnLoader.load(this, currencyWallet.getId());
        }

        //проверка пройдена
        SynchChecker synchChecker = new SynchChecker();
        // A true return value means the selected wallet is unsynced and keeps currencySynchPending
        // set.
        isSuccessful = synchChecker.isCurrencyWalletSynched(currencyWallet, AppSettings.synchLog);

        //устанавливаем кнопке признак актуальной
        currencyContainer.setBackgroundResource(!isSuccessful ? R.drawable.border_spinner_money_warning : R.drawable.border_spinner_money);

        //возвращаем результат завершения
        return !isSuccessful;
    }

    /**
     * Checks every wallet in the spinner list but marks nothing. The result only keeps
     * currencySynchPending set while any wallet is unsynced.
     */
    private boolean syncCurrencyWallets() {
        boolean isSuccessfulAll = true;

        //проверяем что синхронизация включена
        if (!Utils.isSynchEnabled()) return false;

        //цикл проверки валютных счетов
        if (currencyWallets != null) for (Currency currencyWallet: currencyWallets) {

            //защита от пустых элементов
            if (currencyWallet == null) return false;

            //загружаем данные если сборка была некорректной
            if (currencyWallet.getSynchInfo() == null) {
                // Reloading replaces only the loop variable, so the entry in currencyWallets is
                // left unchanged.
                currencyWallet = ColumnLoader.load(Activity_addOperation.this, currencyWallet.getId());
            }

            //проверка пройдена
            SynchChecker synchChecker = new SynchChecker();
            boolean isSuccessful = synchChecker.isCurrencyWalletSynched(currencyWallet, AppSettings.synchLog);

            //валютный счет не прошел синхронизацию
            if (!isSuccessful) {
                isSuccessfulAll = false;
            }
        }

        //возвращаем результат завершения
        return !isSuccessfulAll;
    }

    /**
     * Setting the field to null lets startSynchTimer create a new timer later, as onResume does
     * after onPause has stopped it.
     */
    private void stopSynchTimer() {
        if (synchTimer != null) {
            synchTimer.cancel();
            synchTimer = null;
        }
    }

    /**
     * Uses costEdit's window token, which every view in this window shares, so it also closes a
     * keyboard opened for titleEdit.
     */
    private void hideKeyboard() {
        //убираем клавиатуру
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) imm.hideSoftInputFromWindow(costEdit.getWindowToken(), 0);
    }

    /**
     * Открытие хелпера
     */
    private void openHelper() {
        // A single ProgressHelper is created on first use and reused. closeHelper in refreshAll,
        // onStop and onDestroy hides it.
        if (helperNotifier == null) {
            helperNotifier = new ProgressHelper();
        }
        helperNotifier.show(this);
    }

    /**
     * Закрытие хелпера
     *
     */
    private void closeHelper() {
        if (helperNotifier != null) helperNotifier.hide();
    }

    /**
     * Managed dialogs are created once and then reused, so each showing is filled here from the
     * current calendar, which the step buttons may have changed since.
     */
    @Override
    protected void onPrepareDialog(int type, final Dialog dialog) {

        //установка правильных признаков форматов дата время
        switch (type) {
            case 1:

                DatePickerDialog datePickerDialog = (DatePickerDialog) dialog;
                datePickerDialog.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                break;
            case 2:

                // HOUR_OF_DAY is 0 to 23 whatever display mode the dialog uses.
                int hour = calendar.get(Calendar.HOUR_OF_DAY);

                TimePickerDialog timePickerDialog = (TimePickerDialog) dialog;
                timePickerDialog.updateTime(hour, calendar.get(Calendar.MINUTE));
                break;
        }

    }

    /**
     * Builds the date dialog for id 1 and the time dialog for id 2. Any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int type) {

        Dialog dialog = null;


        switch (type) {
            case 1:

                DatePickerDialog datePickerDialog = new DatePickerDialog(this, onDateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
                datePickerDialog.getDatePicker().setCalendarViewShown(true);
                // The calendar view is always shown; Utils.useDateSpinners decides whether the
                // spinners appear as well.
                datePickerDialog.getDatePicker().setSpinnersShown(Utils.useDateSpinners(this));

                dialog = datePickerDialog;

                break;

            case 2:

                int hour = calendar.get(Calendar.HOUR_OF_DAY);

                // A null is24HourFormat setting is treated as 24-hour display.
                TimePickerDialog timePickerDialog = new TimePickerDialog(this, onTimeSetListener, hour, calendar.get(Calendar.MINUTE), AppSettings.is24HourFormat == null || AppSettings.is24HourFormat ? true : false);

                dialog = timePickerDialog;

                break;

        }

        return dialog;

    }

    /**
     * Replaces only the hour and minute, keeping the date and the seconds, then refreshes the
     * buttons.
     */
    private TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
            calendar.set(
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DATE),
                    hourOfDay,
                    minuteOfHour);
            updateDateTimeViews();
        }
    };

    /**
     * Replaces the year, month and day and keeps the time of day. monthOfYear is zero-based, like
     * Calendar.MONTH.
     */
    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            calendar.set(year, monthOfYear, dayOfMonth);
            updateDateTimeViews();
        }
    };

    /**
     * Runs before onResume, so a purse or group stored here is drawn by refreshAll. Results are
     * told apart by resultCode: 1934 carries a purse id, and any other code a group id. An id not
     * found in AppSettings gives null and clears the choice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (intent == null) return;

        if (resultCode == 1934) {
            if (intent.hasExtra("id")) {
                int id = intent.getIntExtra("id", 0);
                purse = PurseDao.findById(id, AppSettings.purses);
            }
        } else {
            if (intent.hasExtra("id")) {
                int id = intent.getIntExtra("id", 0);
                group = GroupRepository.findById(id, AppSettings.groups);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // isStarted is cleared so that focus runnables still queued from onResume do nothing.
        super.onDestroy();

        //состояние запуска
        isStarted = false;

        //отключаем открытый хелпер
        closeHelper();

        //закрываем диалог
        if (activeDialog != null) activeDialog.dismiss();

        //останов проверки синхронизации
        stopSynchTimer();
    }

    /**
     * Menu only closes the keyboard. Back first closes the calculator; only when the calculator is
     * already hidden does Back run the cancel flow, which may ask for confirmation. Both Back
     * paths consume the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_MENU) {
            hideKeyboard();
        } else  if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            if (calculator.isShown()) {
                //если нажата кнопка назад и калькулятор в фокусе то сбрасываем фокус с калькулятора
                calculator.hide();
                return true;
            } else {
                //если нажата кнопка назад и калькулятор не в фокусе
                cancelButton.performClick();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    };

    @Override
    public void onPause() {
        // The dialog is dismissed and the sync timer is stopped; onResume starts the timer again.
        super.onPause();

        //переключаем отметку времени паузы
        AppSettings.pausedAt = AppSettings.pausedAt != null ? null : System.currentTimeMillis();

        //закрываем диалог
        if (activeDialog != null) activeDialog.dismiss();

        //останов проверки синхронизации
        stopSynchTimer();
    }

    @Override
    protected void onResume() {
        // When Utils.isLocked is true, nothing else runs, including refreshAll and the sync timer.
        super.onResume();

        //проверка блокировки
        if (Utils.isLocked(this)) return;
        AppSettings.pausedAt = null;

        //получаем введеное значение в калькуляторе
        String calculatorValue = calculator.getValue();
        calculatedCostView.setText(calculatorValue);
        costEdit.setText(calculatorValue);
        calculator.setValue(calculatorValue);

        //восстанавливаем знак операции из калькулятора
        boolean amountIsPositive = false;
        // A null sign from the calculator counts as minus.
        Boolean isPlus = calculator.getPlus();
        amountIsPositive = isPlus == null ? false : isPlus;
        setSignPlus(amountIsPositive);

        //обновляем значения экрана
        refreshAll(ColumnLoader.loadAll(this));

        //ставим фокус на поле ввода суммы
        if (calculatedCostView != null && (calculatedCostView.getText() == null || calculatedCostView.getText().length() == 0)) {
            // Only when no amount is shown: post waits for the next pass of the main loop, then a
            // further 300 ms delay runs. Both steps check isStarted, so nothing runs after
            // onDestroy. Focus then goes to the typing field or the calculator, depending on the
            // mode.
            calculatedCostView.post(new Runnable() {
                @Override
                public void run() {
                    if (!isStarted) return;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isStarted) return;
                            if (costEdit.getVisibility() == View.VISIBLE) {
                                costEdit.requestFocus();
                                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (mgr != null)
                                    mgr.showSoftInput(costEdit, InputMethodManager.SHOW_IMPLICIT);
                            } else {
                                calculator.show(calculatedCostView);
                            }
                        }
                    }, 300);
                }
            });
        }

        //включение проверки синхронизации
        startSynchTimer();
    }

    /**
     * Writes only what onCreate reads back: ids of 1 or more, the spinner position, the date in
     * milliseconds, the parsed amount and the sign. The dialog is dismissed first so it is not
     * left open across recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {

        //закрываем диалог
        if (activeDialog != null) activeDialog.dismiss();

        if (group != null && group.getId() > 0) {
            savedInstanceState.putInt("group_id", group.getId());
        }

        if (purse != null && purse.getId() > 0) {
            savedInstanceState.putInt("purse_id", purse.getId());
        }

        if (selectedCurrencyIndex != null)
            savedInstanceState.putInt("currency_wallet_id", selectedCurrencyIndex);

        if (calendar != null) {
            savedInstanceState.putLong("dof", calendar.getTimeInMillis());
        }

        if (calculatedCostView.getText() != null && calculatedCostView.getText().length() > 0) {
            // The cost is saved only when the field has text that parses; onCreate then reads it
            // under the same key.
            Double savedCost = Utils.parseDouble(calculatedCostView.getText().toString().trim());
            if (savedCost != null) savedInstanceState.putDouble(KEY_COST_NAME, savedCost);
        }

        // The sign is always written, so a restored form keeps income or expense even without an
        // amount.
        savedInstanceState.putBoolean(KEY_NAME_IS_PLUS, isPlus());

        super.onSaveInstanceState(savedInstanceState);

    }

    @Override
    public void onStart() {
        // isStarted is set here and cleared in onDestroy, and it guards the delayed focus code in
        // onResume.
        super.onStart();

        //выставляем признак запуска
        isStarted = true;
    }

    @Override
    protected void onStop() {
        // The progress helper and any open dialog are closed whenever the form leaves the screen,
        // for example after a picker opens.
        super.onStop();

        //отключаем открытый хелпер
        closeHelper();

        //закрываем диалог
        if (activeDialog != null) activeDialog.dismiss();
    }

}
