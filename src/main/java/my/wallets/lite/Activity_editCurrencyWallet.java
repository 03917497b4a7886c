/*
 * Runs a dialog-style screen for editing one currency wallet: its title, its currency, the signed
 * opening amount held in each purse, and the order of wallets within a purse. onCreate picks up
 * the wallet and purse from saved state or intent extras, replaces them with clones, and builds
 * cashItems as OperationRef rows (one per purse, or per matching wallet copy). With fewer than two
 * rows it shows a single amount field with a plus/minus toggle; otherwise it lists the rows.
 * onResume rebuilds the currency picker, purse buttons and draggable wallet list, and
 * handleDragEvent reorders that list and stores the new order on release. onSaveInstanceState and
 * onCreate must agree on every bundle key, and onStop copies current row amounts into firstCashMap
 * so that rebuilt rows keep them.
 */
package my.wallets.lite;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import my.wallets.lite.report.ReportPeriodFragment;

import unnamed.AmountWatcher;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.BaseDialog;
import unnamed.ActivityUtils;
import unnamed.WalletTouchListener;
import unnamed.CurrencyRowView;
import unnamed.CurrencyInfo;
import unnamed.CurrencyLookup;
import unnamed.CurrencyWallet;
import unnamed.CurrencyWalletClickListener;
import unnamed.DragRowView;
import unnamed.EditCurrencyRequest;
import unnamed.IconBinder;
import unnamed.MultiFacade;
import unnamed.StringUtils;
import unnamed.OperationRef;
import unnamed.PanelTouchListener;
import unnamed.Purse;
import unnamed.SwitchClickListener;
import unnamed.TransactionUtils;
import unnamed.TranslationStore;
import unnamed.WalletUtils;

/**
 * View fields stay null until onCreate's findViewById lookups run, so every method below assumes
 * onCreate has finished.
 */
public class Activity_editCurrencyWallet extends ActivityBase {

    public EditText titleField;
    public EditText designationField;
    public EditText amountInput;
    public LinearLayout contentLayout;
    public LinearLayout walletListContainer;
    public LinearLayout contentRoot;
    /**
     * Holds OperationRef rows, each pairing a purse id, an optional wallet id, an amount and a
     * sign flag; null until onCreate restores or builds it.
     */
    public ArrayList cashItems;
    public BaseDialog dialog;
    public LinearLayout itemsContainer;
    public FrameLayout bottomFrame;
    public IconBinder iconLoader;
    public Purse purse;
    /**
     * Working wallet that the screen edits (title, currencyId, position); onCreate replaces it
     * with its clone() result before use.
     */
    public CurrencyWallet editedWallet;
    public Button purseButton;
    public Button plusMinusButton;
    public LinearLayout currencyButtons;
    public TextView hintLabel;
    public TextView titleLabel;
    public RelativeLayout rootLayout;
    public Button backButton;
    public LinearLayout headerRow;
    public int positionCounter;
    /**
     * Maps wallet id to a Double amount; rebuilt in onStop from cashItems and consulted when rows
     * are built from stored wallets.
     */
    public SparseArray firstCashMap;

    public static final int INITIAL_MODE = 0;
    /**
     * True when the single amount field counts as positive; saved under "isPlus" and restored
     * before the field is filled.
     */
    public boolean plusMode;
    public LinearLayout currencyPickerHolder;
    /**
     * Title read back from saved state, written to editedWallet again in the next onResume and
     * then cleared.
     */
    public String pendingDesignation;
    public Button addButton;
    public Button sortButton;
    /**
     * Height of the floating drag copy, fixed on the first move of a drag so its position doesn't
     * jump; reset to null on ACTION_UP.
     */
    public Integer oldheight = null;
    /**
     * True when there is no purse or its id is below 1; rows are then gathered across all purses
     * instead of one.
     */
    public Boolean isNoPurse = Boolean.FALSE;
    /**
     * Index of the dragged row inside walletListContainer; rows only move while this and
     * draggedRow are both non-null.
     */
    public Integer dragIndex = null;
    public DragRowView draggedRow = null;
    public boolean isDragging = false;
    public LinearLayout cashContainer;
    /**
     * Raw screen Y used as the drag reference; it shifts by one row height per swap so the offset
     * is measured from the row's current slot.
     */
    public Float dragStartY = null;
    public Button sidebarButton;
    public MultiFacade walletDao;
    public DragRowView floatingRow = null;
    /**
     * Wallet as named by the intent; id -1 marks a new wallet, and onCreate replaces it with its
     * clone() result as well.
     */
    public CurrencyWallet originalWallet = null;
    /**
     * True when cashItems has fewer than two rows, which selects the single amount field and makes
     * designationField the title source.
     */
    public boolean isSingleItem = false;

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // The four arrays are parallel: index i in each describes cashItems.get(i). A null purse
        // or wallet id is written as -5, and onCreate reads any value below -4 back as null, so
        // purseId 3 round-trips as 3 and a null as null.
        if (cashItems != null) {
            int[] purseIds = new int[cashItems.size()];
            int[] walletIds = new int[cashItems.size()];
            double[] amounts = new double[cashItems.size()];
            boolean[] isplus = new boolean[cashItems.size()];

            for (int i = 0; i < cashItems.size(); i++) {
                purseIds[i] = ((OperationRef) cashItems.get(i)).purseId != null
                        ? ((OperationRef) cashItems.get(i)).purseId : -5;
                // A null amount is saved as 0, which onCreate restores as 0.0 rather than null.
                amounts[i] = ((OperationRef) cashItems.get(i)).getAmount() != null
                        ? ((OperationRef) cashItems.get(i)).getAmount() : 0d;
                walletIds[i] = ((OperationRef) cashItems.get(i)).walletId != null
                        ? ((OperationRef) cashItems.get(i)).walletId : -5;
                isplus[i] = ((OperationRef) cashItems.get(i)).isPlus;
            }

            outState.putIntArray("a_pfc_purse_id", purseIds);
            outState.putIntArray("a_pfc_curwal_id", walletIds);
            outState.putDoubleArray("a_pfc_cash", amounts);
            outState.putBooleanArray("a_pfc_isplus", isplus);
        }

        if (editedWallet != null) {
            if (editedWallet.id != null) {
                outState.putInt("currency_wallet_id", editedWallet.id);
            }
            if (editedWallet.purseId != null) {
                outState.putInt("currency_wallet_purse_id", editedWallet.purseId);
            }
            // The title comes from titleField, but in the single-item layout designationField's
            // text replaces it.
            String currentDesignation =
                    titleField.getText() != null
                            ? titleField.getText().toString()
                            : null;
            if (isSingleItem) {
                currentDesignation = designationField.getText().toString();
            }
            if (currentDesignation != null) {
                outState.putString("currency_wallet_designation", currentDesignation);
            }
            if (editedWallet.currencyId != null) {
                outState.putInt("currency_wallet_currency", editedWallet.currencyId);
            }
            if (editedWallet.position != null) {
                outState.putInt("currency_wallet_position", editedWallet.position);
            }
            if (editedWallet.firstCash != null) {
                outState.putDouble("currency_wallet_cash", editedWallet.firstCash);
            }
        }
        // Only the id is kept; onCreate looks the purse up again and only for ids above 0.
        if (purse != null) {
            outState.putInt("purse_id", purse.id);
        }

        // The SparseArray is flattened into a key array and a value array of equal length; a null
        // value is written as 0.
        if (firstCashMap != null && firstCashMap.size() > 0) {
            int[] keys = new int[firstCashMap.size()];
            double[] values = new double[firstCashMap.size()];
            for (int i = 0; i < firstCashMap.size(); i++) {
                keys[i] = firstCashMap.keyAt(i);
                values[i] = firstCashMap.get(keys[i]) != null
                        ? (Double) firstCashMap.get(keys[i]) : 0d;
            }
            outState.putIntArray("a_map_first_cash_keys", keys);
            outState.putDoubleArray("a_map_first_cash_value", values);
        }

        outState.putBoolean("isPlus", plusMode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_currency_wallet);
        setFinishOnTouchOutside(false);
        AppUtils.setupActivity(this);
        AppUtils.setupActivity(this);
        iconLoader = new IconBinder();
        ArrayList<CurrencyWallet> existingWallets = WalletUtils.loadAllWallets(this);
        boolean restored = false;
        // restored marks a rebuild from saved state: the intent then no longer sets editedWallet
        // or purse, and plusMode keeps its saved value.
        if (savedInstanceState != null) {
            restored = true;

            int[] purseIds =
                    savedInstanceState.containsKey("a_pfc_purse_id")
                            ? savedInstanceState.getIntArray("a_pfc_purse_id")
                            : null;
            double[] amounts =
                    savedInstanceState.containsKey("a_pfc_cash")
                            ? savedInstanceState.getDoubleArray("a_pfc_cash")
                            : null;
            int[] walletIds =
                    savedInstanceState.containsKey("a_pfc_curwal_id")
                            ? savedInstanceState.getIntArray("a_pfc_curwal_id")
                            : null;
            boolean[] isplus =
                    savedInstanceState.containsKey("a_pfc_isplus")
                            ? savedInstanceState.getBooleanArray("a_pfc_isplus")
                            : null;

            // Rows are rebuilt only when all four arrays exist and amounts matches purseIds in
            // length; otherwise cashItems stays null and is built from scratch below.
            if (purseIds != null
                    && amounts != null
                    && walletIds != null
                    && isplus != null
                    && amounts.length == purseIds.length) {
                cashItems = new ArrayList<>();
                for (int i = 0; i < amounts.length; i++) {
                    // Decodes the -5 sentinel written by onSaveInstanceState; any stored value of
                    // -5 or lower becomes null.
                    Integer purseId = purseIds[i] < -4 ? null : Integer.valueOf(purseIds[i]);
                    Integer walletId = walletIds[i] < -4 ? null : Integer.valueOf(walletIds[i]);
                    double amount = amounts[i];
                    OperationRef item = new OperationRef(this, purseId, walletId, amount);
                    item.isPlus = isplus[i];
                    // The raw stored id is used for the lookup, so a -5 sentinel simply finds no
                    // purse and the row gets no icon.
                    Purse foundPurse = MultiFacade.findNameById(purseIds[i], AppConstants.pursesById);
                    if (foundPurse != null) {
                        iconLoader.applyWalletIcon(this, foundPurse.iconId, item);
                    }

                    cashItems.add(item);
                }
            }
            // An id above 0 is looked up among the stored wallets; for other ids, or when the
            // lookup fails, a blank wallet is made. Either way the saved id is put back, so a new
            // wallet keeps id -1.
            if (savedInstanceState.containsKey("currency_wallet_id")) {
                int walletId =
                        savedInstanceState.getInt("currency_wallet_id");
                if (walletId > 0) {
                    editedWallet = MultiFacade.findEntryById(walletId, existingWallets);
                }
                if (editedWallet == null) {
                    editedWallet = new CurrencyWallet();
                }
                editedWallet.id = walletId;
            }

            if (editedWallet != null) {
                if (savedInstanceState.containsKey("currency_wallet_purse_id")) {
                    editedWallet.purseId =
                            savedInstanceState.getInt("currency_wallet_purse_id");
                }

                // The title is also kept in pendingDesignation because onResume writes it to
                // editedWallet again.
                if (savedInstanceState.containsKey("currency_wallet_designation")) {
                    pendingDesignation =
                            savedInstanceState.getString("currency_wallet_designation");
                    editedWallet.title = pendingDesignation;
                }

                if (savedInstanceState.containsKey("currency_wallet_currency")) {
                    editedWallet.currencyId =
                            savedInstanceState.getInt("currency_wallet_currency");
                }
                if (savedInstanceState.containsKey("currency_wallet_position")) {
                    editedWallet.position =
                            savedInstanceState.getInt("currency_wallet_position");
                }
                if (savedInstanceState.containsKey("currency_wallet_cash")) {
                    editedWallet.firstCash =
                            savedInstanceState.getDouble("currency_wallet_cash");
                }
            }

            if (savedInstanceState.containsKey("purse_id")) {
                int purseId = savedInstanceState.getInt("purse_id");
                if (purseId > 0) {
                    purse = MultiFacade.findNameById(purseId, AppConstants.pursesById);
                }
            }

            if (savedInstanceState.containsKey("isPlus")) {
                plusMode = savedInstanceState.getBoolean("isPlus");
            }

            // The amount map is restored only when both arrays exist and have the same length.
            int[] storedKeys =
                    savedInstanceState.containsKey("a_map_first_cash_keys")
                            ? savedInstanceState.getIntArray("a_map_first_cash_keys")
                            : null;
            double[] storedValues =
                    savedInstanceState.containsKey("a_map_first_cash_value")
                            ? savedInstanceState.getDoubleArray("a_map_first_cash_value")
                            : null;

            if (storedKeys != null && storedValues != null && storedKeys.length == storedValues.length) {
                firstCashMap = new SparseArray();
                for (int i = 0; i < storedKeys.length; i++) {
                    firstCashMap.put(storedKeys[i], storedValues[i]);
                }
            }
        }
        boolean sortingMode = false;
        Bundle intentData = getIntent().getExtras();
        // originalWallet is always taken from the intent, even after a restore; an id above 0 is
        // looked up, -1 creates a blank wallet with id -1, and any other value leaves it null.
        if (intentData != null) {
            if (intentData.containsKey("currency_wallet_id")) {
                int walletId = intentData.getInt("currency_wallet_id");
                if (walletId > 0) {
                    originalWallet = MultiFacade.findEntryById(walletId, existingWallets);
                } else if (walletId == -1) {
                    originalWallet = new CurrencyWallet();
                    originalWallet.id = -1;
                }
            }

            // On a fresh start the intent's wallet becomes the one being edited and its purse_id
            // picks the purse.
            if (!restored) {
                editedWallet = originalWallet;
                if (intentData.containsKey("purse_id")) {
                    purse = MultiFacade.findNameById(
                            intentData.getInt("purse_id"), AppConstants.pursesById);
                }
            }

            if (intentData.containsKey("MODE_IS_SORTING_ONLY")) {
                sortingMode = intentData.getBoolean("MODE_IS_SORTING_ONLY");
            }
        }
        // Computed after both state and intent have been read, so a purse with id 0 also counts as
        // no purse.
        isNoPurse = purse == null || purse.id < 1;

        // Each object is replaced by its clone() result before anything below modifies it.
        originalWallet = originalWallet != null ? originalWallet.clone() : null;
        editedWallet = editedWallet != null ? editedWallet.clone() : null;
        purse = purse != null ? purse.clone() : purse;
        // A new or purse-less original wallet takes the current purse's id.
        if (originalWallet != null && originalWallet.purseId == null && purse != null) {
            originalWallet.purseId = purse.id;
        }

        rootLayout = (RelativeLayout) findViewById(R.id.main_layout);
        contentRoot = (LinearLayout) findViewById(R.id.contentRoot);
        contentLayout = (LinearLayout) findViewById(R.id.edit_layout);
        headerRow = (LinearLayout) findViewById(R.id.header_row);
        TextView headerTitle = (TextView) findViewById(R.id.header_title);
        titleLabel = (TextView) findViewById(R.id.title);
        TextView titleGap = (TextView) findViewById(R.id.title_gap);
        hintLabel = (TextView) findViewById(R.id.hint_label);
        backButton = (Button) findViewById(R.id.back_button);
        Button placeButton = (Button) findViewById(R.id.place_button);
        sortButton = (Button) findViewById(R.id.sort_button);
        addButton = new Button(this);
        purseButton = (Button) findViewById(R.id.purse_button);
        currencyButtons = (LinearLayout) findViewById(R.id.currency_buttons);
        LinearLayout exchangeTarget = (LinearLayout) findViewById(R.id.exchange_target);
        itemsContainer = (LinearLayout) findViewById(R.id.ll_items_container);
        walletListContainer = (LinearLayout) findViewById(R.id.ll_wallet);
        ScrollView scrollArea = (ScrollView) findViewById(R.id.scroll_part);
        currencyPickerHolder = (LinearLayout) findViewById(R.id.currency_picker_holder);
        sidebarButton = new Button(this);
        cashContainer = (LinearLayout) findViewById(R.id.cash_container);
        amountInput = (EditText) findViewById(R.id.amount_input);
        plusMinusButton = (Button) findViewById(R.id.minus_button);
        designationField = (EditText) findViewById(R.id.designation_field);
        bottomFrame = (FrameLayout) findViewById(R.id.bos_frame);
        titleField = (EditText) findViewById(R.id.title_field);
        Button doneButton = (Button) findViewById(R.id.done_button);
        // Sorting mode leaves a bottom gap of 6 base spacings instead of 7.
        int bottomGap = (sortingMode ? 6 : 7);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the window wraps its content in both
        // directions.
        getWindow().setLayout(-2, -2);
        AppUtils.setupDialogWindow(
                getWindow(),
                AppConstants.baseSpacing * 5,
                bottomGap * AppConstants.baseSpacing,
                contentRoot,
                headerRow,
                AppConstants.statusBarHeight + AppConstants.actionBarHeight);
        plusMinusButton.setOnClickListener(new EditCurrencyRequest(this, 0));
        designationField.addTextChangedListener(new AmountWatcher(this, 6));
        doneButton.setOnClickListener(new EditCurrencyRequest(this, 1));
        // Rows are built from stored data only when the saved state did not supply them.
        if (cashItems == null) {
            cashItems = new ArrayList<>();
            if (originalWallet != null
                    && originalWallet.id != null) {
                // A new wallet (id -1) with no purse gets one row per purse, starting from that
                // purse's firstCash; with a purse it gets a single row for it.
                if (originalWallet.id.equals(-1)) {
                    if (isNoPurse) {
                        for (Object purseObject : AppConstants.purses) {
                            Purse purseItem = (Purse) purseObject;
                            ArrayList<CurrencyWallet> walletsOfPurse =
                                    MultiFacade.filterByPriority(purseItem.id, existingWallets);
                            ArrayList transactionsOfPurse =
                                    TransactionUtils.filterExcludingCategories(
                                            null,
                                            TransactionUtils.filterByType(purseItem.id, AppConstants.operations),
                                            existingWallets);
                            // A purse gets a row when it has operations left after the category
                            // filter, or when it has no wallets at all; a purse with wallets but
                            // no such operations is left out.
                            if ((transactionsOfPurse != null && transactionsOfPurse.size() > 0)
                                    || walletsOfPurse == null
                                    || walletsOfPurse.size() == 0) {
                                Double purseCash = purseItem.firstCash;
                                OperationRef item =
                                        new OperationRef(this, purseItem.id, null, purseCash);
                                iconLoader.applyWalletIcon(this, purseItem.iconId, item);
                                cashItems.add(item);
                            }
                        }
                    } else if (purse != null) {
                        OperationRef item =
                                new OperationRef(this, purse.id, null, purse.firstCash);
                        iconLoader.applyWalletIcon(this, purse.iconId, item);
                        cashItems.add(item);
                    }

                } else if (originalWallet.id > 0) {
                    if (isNoPurse) {
                        ArrayList<CurrencyWallet> walletCopies = new ArrayList<CurrencyWallet>();
                        ArrayList<CurrencyWallet> walletOptions =
                                MultiFacade.filterByParent(originalWallet.currencyId, existingWallets);
                        if (walletOptions != null) {
                            for (CurrencyWallet walletOption : walletOptions) {
                                if (walletOption != null
                                        && walletOption.title != null
                                        && originalWallet.title != null
                                        && walletOption.title.equalsIgnoreCase(
                                                originalWallet.title)) {
                                    walletCopies.add(walletOption);
                                }
                                if (walletOption != null
                                        && walletOption.title == null
                                        && originalWallet.title == null) {
                                    walletCopies.add(walletOption);
                                }
                            }
                        }
                        for (CurrencyWallet walletCopy : walletCopies) {
                            Purse purseInfo =
                                    MultiFacade.findNameById(walletCopy.purseId, AppConstants.pursesById);
                            // A copy whose purse can no longer be found gets no row.
                            if (purseInfo == null) {
                                continue;
                            }
                            Double amount = walletCopy.firstCash;
                            // An amount cached in firstCashMap for this wallet id takes precedence
                            // over the stored firstCash.
                            if (firstCashMap != null && firstCashMap.indexOfKey(walletCopy.id) >= 0) {
                                amount = (Double) firstCashMap.get(walletCopy.id);
                            }
                            OperationRef item = new OperationRef(this, purseInfo.id, walletCopy.id, amount);
                            iconLoader.applyWalletIcon(this, purseInfo.iconId, item);
                            cashItems.add(item);
                        }
                    } else if (purse != null) {
                        // With a purse, the wallet gets one row in that purse, again preferring a
                        // cached amount from firstCashMap.
                        Double amount = originalWallet.firstCash;
                        if (firstCashMap != null
                                && firstCashMap.indexOfKey(originalWallet.id) >= 0
                                && originalWallet.id != null) {
                            amount = (Double) firstCashMap.get(originalWallet.id);
                        }
                        OperationRef item =
                                new OperationRef(this, purse.id, originalWallet.id, amount);
                        iconLoader.applyWalletIcon(this, purse.iconId, item);
                        cashItems.add(item);
                    }
                }
            }
        }
        purseButton.setOnClickListener(new CurrencyWalletClickListener(this, 0));
        sidebarButton.setOnClickListener(new CurrencyWalletClickListener(this, 1));
        currencyPickerHolder.setOnClickListener(new CurrencyWalletClickListener(this, 2));
        addButton.setOnClickListener(new CurrencyWalletClickListener(this, 3));
        backButton.setOnClickListener(new CurrencyWalletClickListener(this, 4));
        placeButton.setOnClickListener(new EditCurrencyRequest(this, 2));
        sortButton.setAllCaps(false);
        sortButton.setOnClickListener(new EditCurrencyRequest(this, 3));
        scrollArea.setOnTouchListener(new WalletTouchListener(this, 0));
        walletListContainer.setOnTouchListener(new WalletTouchListener(this, 1));
        // Both title fields start with the same text; which one the user sees depends on the
        // single or multi-row layout.
        titleField.setText(editedWallet != null ? editedWallet.title : null);
        designationField.setText(editedWallet != null ? editedWallet.title : null);
        purseButton.setVisibility(View.GONE);
        currencyButtons.setVisibility(View.GONE);
        exchangeTarget.setVisibility(View.GONE);
        // Existing wallets show their title in the header; a new wallet (id -1) or none hides the
        // sort button, and INVISIBLE keeps its space in the layout.
        if (originalWallet != null) {
            if (originalWallet.id == null || !originalWallet.id.equals(-1)) {
                headerTitle.setText(originalWallet.title);
            } else {
                sortButton.setVisibility(View.INVISIBLE);
            }
        } else {
            sortButton.setVisibility(View.INVISIBLE);
        }
        boolean isSwitchingOnly = false;
        // With zero or one row there is nothing to split between purses, so the single amount
        // field is used.
        if (cashItems.size() < 2) {
            isSwitchingOnly = true;
        }
        isSingleItem = isSwitchingOnly;
        if (isSwitchingOnly) {
            if (cashItems.size() > 0) {
                double preset =
                        ((OperationRef) cashItems.get(0)).getAmount() != null
                                ? ((OperationRef) cashItems.get(0)).getAmount()
                                : 0d;

                // On a fresh start the sign of the amount decides plus or minus; after a restore,
                // plusMode comes from the saved state. The field shows the absolute value either
                // way: -12.5 gives "12.5". An amount of 0 leaves the field empty.
                if (!restored) {
                    plusMode = preset >= 0;
                }
                if (preset < 0) {
                    preset *= -1;
                }
                String text = preset == 0 ? "" : AppConstants.amountFormat.format(preset);
                amountInput.setText(text);
                applyPlusMode(plusMode);
            }
        } else {
            // A View can have only one parent and addView throws if it already has one, so any
            // previous LinearLayout parent is emptied before the row is added here.
            for (Object item : cashItems) {
                OperationRef currencyItem = (OperationRef) item;

                if (currencyItem.getParent() != null) {
                    if (currencyItem.getParent() instanceof LinearLayout) {
                        ((LinearLayout) currencyItem.getParent()).removeAllViews();
                    }
                }
                // The bottom padding spaces consecutive rows apart.
                currencyItem.setPaddingRelative(0, 0, 0, AppConstants.smallSpacing);

                itemsContainer.addView(
                        currencyItem,
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        AppUtils.setTextSize(headerTitle, 18);
        AppUtils.setTextSize(titleField, 16);
        AppUtils.setTextSize(designationField, 16);
        AppUtils.setTextSize(titleLabel, 14);
        AppUtils.setTextSize(hintLabel, 14);
        AppUtils.setTextSize(titleGap, 14);
        AppUtils.setTextSize(sortButton, 16);
        AppUtils.setTextSize(amountInput, 18);
        // Sorting mode hides every editing part and drops the header and bottom-frame padding,
        // leaving the wallet list that onResume fills.
        currencyPickerHolder.setVisibility(sortingMode ? View.GONE : View.VISIBLE);
        cashContainer.setVisibility(sortingMode ? View.GONE : View.VISIBLE);
        titleLabel.setVisibility(sortingMode ? View.GONE : View.VISIBLE);
        itemsContainer.setVisibility(sortingMode ? View.GONE : View.VISIBLE);
        headerRow.setVisibility(sortingMode ? View.GONE : View.VISIBLE);
        bottomFrame.setVisibility(sortingMode ? View.GONE : View.VISIBLE);
        contentRoot.setPaddingRelative(
                AppConstants.sidePadding,
                0,
                AppConstants.sidePadding,
                sortingMode
                        ? AppConstants.sidePadding
                        : AppConstants.statusBarHeight + AppConstants.actionBarHeight);
        hintLabel.setPaddingRelative(
                0,
                sortingMode ? 0 : AppConstants.actionBarHeight + AppConstants.padding,
                0,
                AppConstants.padding);
        // Outside sorting mode exactly one layout is shown: the single amount field, or the row
        // list with the bottom frame.
        if (!sortingMode) {
            if (isSwitchingOnly) {
                cashContainer.setVisibility(View.VISIBLE);
                bottomFrame.setVisibility(View.GONE);
                itemsContainer.setVisibility(View.GONE);
            } else {
                cashContainer.setVisibility(View.GONE);
                bottomFrame.setVisibility(View.VISIBLE);
                itemsContainer.setVisibility(View.VISIBLE);
            }
        }
        if (headerTitle != null)
            headerTitle.setTextColor(TranslationStore.getThemeColor(this));
        // Forced left-to-right so the amount and its sign button keep their order in right-to-left
        // locales.
        cashContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    /**
     * Sets plusMode and shows it: plus uses the ic_not_sign icon above the button and colorOn for
     * the amount text; minus uses ic_minus and colorOff.
     */
    public final void applyPlusMode(boolean isPlusMode) {
        plusMode = isPlusMode;

        plusMinusButton.setCompoundDrawablesWithIntrinsicBounds(
                0,
                isPlusMode ? R.drawable.ic_not_sign : R.drawable.ic_minus,
                0,
                0);

        plusMinusButton.setPaddingRelative(0, 0, 0, 0);

        amountInput.setTextColor(isPlusMode ? AppConstants.colorOn : AppConstants.colorOff);
    }

    /**
     * ACTION_DOWN records the starting Y, ACTION_MOVE swaps the dragged row with its neighbours
     * and positions a floating copy under the finger, and ACTION_UP removes the copy and stores
     * the new order.
     */
    public final void handleDragEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_MOVE && dragIndex != null && draggedRow != null) {
            // If no ACTION_DOWN was seen, the first move becomes the reference point.
            dragStartY = dragStartY == null ? event.getRawY() : dragStartY;
            Integer rowHeight = DragRowView.rowHeight;
            // DragRowView.rowHeight is static; the first positive value is kept for later drags,
            // and until then the dragged row's own height is used.
            DragRowView.rowHeight = rowHeight != null && rowHeight > 0 ? rowHeight : draggedRow.getHeight();
            float rawY = event.getRawY();
            float offset = rawY - dragStartY;
            // Shift the dragged row by one position for every full row height passed
            if (offset > DragRowView.rowHeight) {
                // Example with rowHeight 100, dragStartY 500 and rawY 730: offset 230 moves the
                // row down and dragStartY becomes 600, offset 130 moves it again to 700, and
                // offset 30 stops the loop, so the row moves two slots. The break is needed at the
                // last slot, where no swap happens and dragStartY would never change, so the loop
                // could not end otherwise.
                for (; offset > DragRowView.rowHeight; offset = rawY - dragStartY) {
                    if (dragIndex + 1 < walletListContainer.getChildCount()) {
                        walletListContainer.removeViewAt(dragIndex);
                        walletListContainer.addView(draggedRow, dragIndex + 1);
                        dragIndex = StringUtils.add(1, dragIndex);
                        int step = draggedRow.getHeight() > 0 ? draggedRow.getHeight() : DragRowView.rowHeight;
                        dragStartY = dragStartY + step;
                    }
                    if (dragIndex > walletListContainer.getChildCount() - 2) {
                        break;
                    }
                }
            } else if (offset < -DragRowView.rowHeight) {
                // Mirror of the downward case; at index 0 the break ends the loop because
                // dragStartY would stay the same.
                for (; offset < -DragRowView.rowHeight; offset = rawY - dragStartY) {
                    if (dragIndex - 1 >= 0) {
                        walletListContainer.removeViewAt(dragIndex);
                        walletListContainer.addView(draggedRow, dragIndex - 1);
                        dragIndex = dragIndex - 1;
                        int step = draggedRow.getHeight() > 0 ? draggedRow.getHeight() : DragRowView.rowHeight;
                        dragStartY = dragStartY - step;
                    }
                    if (dragIndex < 1) {
                        break;
                    }
                }
            }
            // The floating copy is made once per drag; wallet id 0 is labelled as no wallet and
            // negative ids as the transfer wallet, matching the list rows.
            if (floatingRow == null) {
                CurrencyWallet wallet = draggedRow.wallet;
                floatingRow = new DragRowView(this, wallet);
                if (wallet.id != null && wallet.id.equals(0)) {
                    floatingRow.setTitle(getResources().getString(R.string.no_wallet));
                    floatingRow.setIcon(R.drawable.ic_wallet);
                }
                if (wallet.id != null && wallet.id < 0) {
                    floatingRow.setTitle(getResources().getString(R.string.transfer_wallet));
                }
                rootLayout.addView(floatingRow);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoom_in);
                floatingRow.startAnimation(animation);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
            int floatingHeight;
            // Reusing the cached height keeps the copy's placement stable after the first
            // measurement.
            if (oldheight != null && oldheight > 0) {
                floatingHeight = oldheight;
            } else {
                floatingHeight = floatingRow.getHeight() > 0 ? floatingRow.getHeight() : DragRowView.rowHeight;
            }
            oldheight = floatingHeight;
            // Keep the floating copy under the finger, inside the window
            int windowHeight = getWindow().getDecorView().getHeight();
            int top = (int) event.getY() - oldheight / 2 - AppConstants.touchOffset;
            int rowTop = contentLayout.getHeight() + top;
            int maxTop = windowHeight - oldheight - AppConstants.endPadding;
            if (rowTop < 0) {
                rowTop = 0;
            }
            AppUtils.setMargins(params, 0, rowTop < maxTop ? rowTop : maxTop, 0, 0);
            floatingRow.setLayoutParams(params);
        } else if (action == MotionEvent.ACTION_UP) {
            // Drag state is cleared before anything else, so a later move without a new row
            // selection does nothing.
            dragIndex = null;
            oldheight = null;
            isDragging = false;
            dragStartY = null;
            if (floatingRow != null) {
                floatingRow.clearAnimation();
                rootLayout.removeView(floatingRow);
                floatingRow = null;
            }
            // The order is stored only when a row was actually being dragged, not on every
            // release.
            if (draggedRow != null) {
                draggedRow = null;
                // Collect the wallets in their new order and store it
                ArrayList orderedWallets = new ArrayList<>();
                int position = 0;
                for (int i = 0; i < walletListContainer.getChildCount(); i++) {
                    if (walletListContainer.getChildAt(i) != null
                            && walletListContainer.getChildAt(i) instanceof DragRowView) {
                        DragRowView row = (DragRowView) walletListContainer.getChildAt(i);
                        row.setHighlighted(false);
                        CurrencyWallet wallet = row.wallet;
                        if (wallet != null && wallet.id != null) {
                            CurrencyWallet entry = wallet.clone();
                            if (editedWallet != null && editedWallet.id != null) {
                                if (entry.id != null && entry.id.equals(editedWallet.id)) {
                                    editedWallet.position = position;
                                }
                                position++;
                            } else if (entry.id.equals(0)) {
                                entry = new CurrencyWallet();
                                entry.id = 0;
                                entry.purseId = purse != null && purse.id >= 1 ? purse.id : -1;
                            } else if (entry.id.equals(-1)) {
                                entry = new CurrencyWallet();
                                entry.id = -1;
                                entry.purseId = purse != null && purse.id >= 1 ? purse.id : -1;
                            }
                            entry.position = i;
                            // Without a valid purse, every entry is stored with purse id -1.
                            if (purse == null || purse.id < 1) {
                                entry.purseId = -1;
                            }
                            orderedWallets.add(entry);
                        }
                    }
                }
                // After saving, the purses are reloaded and both fragments' static selected
                // account is cleared.
                WalletUtils.updateWalletPositions(orderedWallets, this);
                ActivityUtils.reloadPurses(this);
                WalletFragment.selectedAccount = null;
                ReportPeriodFragment.selectedAccount = null;
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            dragStartY = event.getRawY();
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Rebuilt from the current rows, keyed by wallet id; rows without a wallet id are skipped,
        // so rows of a new wallet leave the map empty.
        firstCashMap = new SparseArray();
        for (Object item : cashItems) {
            OperationRef obj = (OperationRef) item;
            if (obj != null && obj.walletId != null) {
                firstCashMap.put(obj.walletId, obj.getAmount());
            }
        }
        hideKeyboard();
        // Dismissing here stops a dialog from remaining attached to a stopped activity.
        if (dialog != null) dialog.dismiss();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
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
        AppConstants.pauseTime = AppConstants.pauseTime != null ? null : Long.valueOf(System.currentTimeMillis());
    }

    @Override
    public final boolean onKeyDown(final int keyCode, KeyEvent event) {
        // The menu key only hides the keyboard and still passes to the default handling; the back
        // key runs the back button's click handler and is consumed.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            hideKeyboard();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            backButton.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Uses amountInput's window token, which belongs to the same window as every other field on
     * this screen.
     */
    public final void hideKeyboard() {
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // When the app is locked, nothing on the screen is refreshed.
        if (AppUtils.isLocked(this)) {
            return;
        }
        AppConstants.pauseTime = null;
        AppUtils.refreshActivity(this);
        // The restored title is applied only once a wallet exists, and then cleared so later
        // resumes keep the user's edits.
        if (pendingDesignation != null) {
            if (editedWallet != null) {
                editedWallet.title = pendingDesignation;
                pendingDesignation = null;
            }
        }
        // The purse button is reset to the prompt text with no icon, then shows the purse title
        // and icon if a purse is set.
        purseButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        purseButton.setText(getResources().getString(R.string.chose_account));

        if (purse != null) {
            if (purse.title != null) {
                purseButton.setText(purse.title);
            }
            iconLoader.setButtonIcon(
                    this, purse.iconId, purseButton, purseButton.getWidth(), null);
        }
        // The picker shows a "choose currency" prompt, which is replaced by a CurrencyRowView once
        // the wallet's currency can be found.
        currencyPickerHolder.removeAllViews();
        TextView chooseCurrencyText = new TextView(this);

        chooseCurrencyText.setText(getResources().getString(R.string.choose_currency));
        chooseCurrencyText.setTextSize(21);
        chooseCurrencyText.setGravity(17);
        chooseCurrencyText.setTextColor(getResources().getColor(R.color.ForegroundDefault));
        currencyPickerHolder.addView(
                chooseCurrencyText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (editedWallet != null && editedWallet.currencyId != null) {
            CurrencyInfo currencyInfo = CurrencyLookup.findCurrency(editedWallet.currencyId);
            if (currencyInfo != null) {
                CurrencyRowView frame = new CurrencyRowView(this, currencyInfo);
                frame.setBackgroundResource(R.drawable.button_frame_square);
                currencyPickerHolder.removeAllViews();
                currencyPickerHolder.addView(frame, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (editedWallet.title != null) {
                titleField.setText(editedWallet.title);
                designationField.setText(editedWallet.title);
            }
        }
        // Removing child i shifts the next child into slot i, so i is stepped back to check that
        // slot again; with Button, TextView, Button, the first removal moves the TextView to index
        // 0, where it is checked next.
        for (int i = 0; i < currencyButtons.getChildCount(); i++) {
            if (currencyButtons.getChildAt(i) != null && currencyButtons.getChildAt(i) instanceof Button) {
                currencyButtons.removeViewAt(i);
                i--;
            }
        }
        // A single LayoutParams object, with icon margins on both sides, is shared by every purse
        // button.
        LinearLayout.LayoutParams scrollParams =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        AppUtils.setMargins(scrollParams, AppConstants.iconMargin, 0, AppConstants.iconMargin, 0);
        // One square button is added per purse, each with a SwitchClickListener in mode 3 for its
        // purse.
        for (Object accountObject : AppConstants.purses) {
            Purse account = (Purse) accountObject;
            Button btnAccount = new Button(this);
            iconLoader.setButtonIcon(
                    this, account.iconId, btnAccount, btnAccount.getWidth(), null);
            btnAccount.setHeight(AppConstants.itemSize);
            btnAccount.setWidth(AppConstants.itemSize);
            btnAccount.setBackgroundResource(R.drawable.button_item);
            btnAccount.setGravity(17);
            btnAccount.setPaddingRelative(
                    0, AppConstants.iconInset - AppConstants.smallSpacing, 0, 0);
            btnAccount.setOnClickListener(new SwitchClickListener(3, this, account));
            btnAccount.setLayoutParams(scrollParams);
            currencyButtons.addView(btnAccount);
        }
        ArrayList<CurrencyWallet> existingWallets = WalletUtils.loadAllWallets(this);
        walletListContainer.setVisibility(View.GONE);
        hintLabel.setVisibility(View.GONE);
        walletListContainer.removeAllViews();
        // The list shows wallets for the current purse, or with a null filter when there is none,
        // and appears only when there are at least two to reorder.
        Integer purseIdFilter = purse != null ? Integer.valueOf(purse.id) : null;
        ArrayList<CurrencyWallet> orderedWallets =
                MultiFacade.prepareRanks(this, purseIdFilter, existingWallets, null);
        if (orderedWallets != null && orderedWallets.size() >= 2) {
            for (CurrencyWallet wallet : orderedWallets) {
                if (wallet != null && wallet.id != null) {
                    DragRowView row = new DragRowView(this, wallet);
                    row.setOnTouchListener(new PanelTouchListener(this, row, 1));
                    // Wallet id 0 is shown as no wallet with a plain icon, and negative ids as the
                    // transfer wallet.
                    if (wallet.id != null && wallet.id.equals(0)) {
                        row.setTitle(getResources().getString(R.string.no_wallet));
                        row.setIcon(R.drawable.ic_wallet);
                    }
                    if (wallet.id != null && wallet.id < 0) {
                        row.setTitle(getResources().getString(R.string.transfer_wallet));
                    }
                    walletListContainer.addView(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    row.setPaddingRelative(0, AppConstants.padding, 0, AppConstants.padding);
                }
            }
            if (walletListContainer.getChildCount() > 0) {
                walletListContainer.setVisibility(View.VISIBLE);
                hintLabel.setVisibility(View.VISIBLE);
            }
        }
        // Runs after the rows exist so the edited wallet's row can show the current title and
        // currency.
        refreshSelectedWallet();
        // The title field can be edited only after a currency has been chosen.
        if (editedWallet != null && editedWallet.currencyId != null) {
            titleField.setEnabled(true);
            titleField.setBackgroundResource(R.drawable.text_field);
        } else {
            titleField.setEnabled(false);
            titleField.setBackgroundResource(R.drawable.text_field_inactive);
        }
        titleField.setPaddingRelative(AppConstants.padding, 0, AppConstants.endPadding, 0);
    }

    /**
     * Finds the row whose wallet id matches originalWallet, shows titleField's text in its label,
     * and uses the chosen currency's name and icon as its title and icon. With no currency found,
     * the title becomes "" and the icon null. It stops after the first match.
     */
    public final void refreshSelectedWallet() {
        if (walletListContainer == null || walletListContainer.getChildCount() == 0
                || originalWallet == null || originalWallet.id == null) {
            return;
        }
        for (int i = 0; i < walletListContainer.getChildCount(); i++) {
            if (walletListContainer.getChildAt(i) != null
                    && walletListContainer.getChildAt(i) instanceof DragRowView) {
                DragRowView rowCard = (DragRowView) walletListContainer.getChildAt(i);
                CurrencyWallet cardWallet = rowCard.wallet;
                if (cardWallet != null && cardWallet.id != null
                        && cardWallet.id.equals(originalWallet.id)) {
                    CurrencyInfo currencyDef = CurrencyLookup.findCurrency(
                            editedWallet != null ? editedWallet.currencyId : null);
                    String hintText = "";
                    Integer iconId = null;
                    if (currencyDef != null) {
                        hintText = getResources().getString(currencyDef.nameResId);
                        iconId = currencyDef.iconResId;
                    }
                    String titleText = titleField.getText() != null
                            ? titleField.getText().toString() : "";
                    if (rowCard.label != null) {
                        rowCard.label.setText(titleText);
                    }
                    rowCard.setTitle(hintText);
                    rowCard.setIcon(iconId);
                    return;
                }
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            int walletId = -1;
            // Request 2004 sets the purse from the returned "id" and returns before the currency
            // handling below.
            if (requestCode == 2004) {
                if (data.hasExtra("id")) {
                    walletId = data.getIntExtra("id", 0);
                    purse = MultiFacade.findNameById(walletId, AppConstants.pursesById);
                }
                return;
            }

            String walletDesignation = null;
            // Other results carry a currency; walletId stays -1 when "currency_id" is absent, and
            // the wallet is then left untouched.
            if (data.hasExtra("currency_id")) {
                walletId = data.getIntExtra("currency_id", -1);
            }

            if (data.hasExtra("title")) {
                walletDesignation = data.getStringExtra("title");
            }

            // Any currency id of 0 or more creates the wallet if needed and sets its currency and
            // title; the title becomes null when no "title" extra was sent. onResume then shows
            // the change.
            if (walletId > -1) {
                if (editedWallet == null) {
                    editedWallet = new CurrencyWallet();
                }
                editedWallet.currencyId = walletId;
                editedWallet.title = walletDesignation;
            }
        }
    }

}
