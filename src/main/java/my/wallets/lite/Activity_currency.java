/*
 * Shows the exchange rate from every other currency wallet to one chosen main currency, one
 * editable row per wallet, inside a popup window. onCreate picks the main currency from saved
 * state, then the intent extra, then the first wallet, and wires the spinner and buttons. onResume
 * reloads wallets and rates and calls refreshCurrencies, which rebuilds the spinner and then calls
 * buildRows. buildRows walks the id set held in currencyArray, which only onCreate fills, and
 * builds one AmountInputHolder per id, each targeting mainCurrency. selectCurrency keeps the
 * spinner's selected index matched to mainCurrency.
 */
package my.wallets.lite;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import my.wallets.lite.view.SpinnerMD;

import unnamed.AmountWatcher;
import unnamed.StyledArrayAdapter;
import unnamed.BaseDialog;
import unnamed.ButtonClickListener;
import unnamed.ViewClickDispatcher;
import unnamed.CurrencyInfo;
import unnamed.AppConstants;
import unnamed.CurrencyLookup;
import unnamed.MultiFacade;
import unnamed.ExchangeRate;
import unnamed.CurrencyWallet;
import unnamed.WalletUtils;
import unnamed.EditorActionHandler;
import unnamed.AmountInputHolder;
import unnamed.Preconditions;
import unnamed.SwitchClickListener;
import unnamed.RecordComparator;
import unnamed.OnItemSelectDispatcher;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.ClickActionListener;

public class Activity_currency extends ActivityBase {

    /**
     * Holds the generated rows; buildRows empties it before adding new ones.
     */
    public LinearLayout rowContainer;
    public Button cancelButton;
    public Button doneButton;
    public SpinnerMD currencySpinner;
    /**
     * Dismissed in onPause, onStop and onDestroy whenever it is non-null.
     */
    public BaseDialog dialog;

    /**
     * Target currency of every row; restored from the "id" key of saved state. While null,
     * buildRows draws no rows.
     */
    public CurrencyWallet mainCurrency;
    /**
     * Sorted clones built by refreshCurrencies; index i here is spinner item i, which
     * selectCurrency relies on.
     */
    public CurrencyWallet[] currencies;
    /**
     * Ids grouped from the wallets in onCreate and never refreshed, so the set of rows comes from
     * onCreate time while each row's wallet data is looked up fresh.
     */
    public SparseArray currencyArray;
    public final static int defaultValue = 0;
    /**
     * Row holders in the order they were added to rowContainer; cleared on every rebuild.
     */
    public final ArrayList rowViews = new ArrayList();


    /**
     * Rebuilds the currency list only when hasDistinctValues accepts the wallets; otherwise
     * currencies keeps its earlier value, which is null on the first call, leaving the spinner
     * empty and hidden.
     */
    public final void refreshCurrencies(ArrayList wallets, ArrayList rates) {
        if (MultiFacade.hasDistinctValues(wallets)) {
            SparseArray ids = MultiFacade.groupIdsByKey(wallets);
            if (ids != null && ids.size() > 0) {
                ArrayList sorted = new ArrayList();
                for (int i = 0; i < ids.size(); ++i) {
                    Integer id = ids.keyAt(i);
                    CurrencyWallet c = MultiFacade.findEntryById(id, wallets);
                    if (c != null) {
                        c = c.clone();
                        // A position stored in AppConstants.positions for this id overrides the
                        // wallet's own, so it takes part in the sort below.
                        if (AppConstants.positions.indexOfKey(id) >= 0) {
                            c.position = AppConstants.positions.get(id);
                        }
                        sorted.add(c.clone());
                    }
                }
                // The sort order fixes the spinner index of each currency, and mainCurrency falls
                // back to the first entry after sorting.
                Collections.sort(sorted, new RecordComparator(11));
                currencies = (CurrencyWallet[]) sorted.toArray(new CurrencyWallet[sorted.size()]);
                if (mainCurrency == null && currencies.length > 1) {
                    mainCurrency = currencies[0];
                }
            }
        }
        // The array is as long as currencies so adapter position i always matches currencies[i]; a
        // null code shows as an empty item.
        String[] currencyStrings = new String[currencies != null ? currencies.length : 0];
        if (currencies != null) {
            for (int i = 0; i < currencies.length; ++i) {
                String title = currencies[i].code;
                title = title != null ? title : "";
                currencyStrings[i] = title;
            }
        }
        StyledArrayAdapter aa = new StyledArrayAdapter(R.layout.spinner_item, this,
                currencyStrings);
        aa.textStyle = 1;
        aa.notifyDataSetChanged();
        currencySpinner.setAdapter(aa);
        // Selection is applied after the new adapter is set; a null or unknown main currency
        // selects item 0.
        selectCurrency(mainCurrency);
        // With fewer than two currencies there is nothing to choose between, so the spinner is
        // hidden.
        if (currencies == null || currencies.length < 2) {
            currencySpinner.setVisibility(View.GONE);
        } else {
            currencySpinner.setVisibility(View.VISIBLE);
        }

        doneButton.setBackgroundResource(AppConstants.alternateCurrencyMode ? R.drawable.green_night : R.drawable.green);
        // Rows are rebuilt last so they use the mainCurrency just chosen and shown in the spinner.
        buildRows(wallets, rates);
    }


    /**
     * Rebuilds every rate row. The main currency is looked up again by id in wallets, so current
     * wallet data is used; if it is no longer there the container stays empty.
     */
    public final void buildRows(List wallets, ArrayList rates) {
        rowContainer.removeAllViews();

        CurrencyWallet mainCurrency = this.mainCurrency != null ? MultiFacade.findEntryById(this.mainCurrency.id, wallets) : null;
        if (mainCurrency == null) {
            return;
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        AppUtils.setMargins(lp, 0, AppConstants.margin, 0, AppConstants.margin);

        rowViews.clear();
        // Each key except the main currency's id gets a row: positive keys are looked up in
        // wallets, key -1 gets a placeholder wallet with an empty code, and any other key, or an
        // id not found, is skipped.
        for (int i = 0; i < currencyArray.size(); ++i) {
            Integer keyId = currencyArray.keyAt(i);
            if (keyId.equals(this.mainCurrency.id)) {
                continue;
            }
            CurrencyWallet currency = null;
            if (keyId > 0) {
                currency = MultiFacade.findEntryById(keyId, wallets);
            } else if (keyId.equals(-1)) {
                currency = new CurrencyWallet();
                currency.code = "";
                currency.id = -1;
            }
            if (currency == null) {
                continue;
            }

            CurrencyInfo currencyFrom = CurrencyLookup.findCurrency(currency.currencyId);
            CurrencyInfo currencyTo = CurrencyLookup.findCurrency(mainCurrency.currencyId);
            ExchangeRate exchangeRate = null;
            // Uses the first rate whose from and to codes match case-insensitively, skipping
            // entries with null fields; e.g. from "eur" to "USD" matches EUR -> USD. If either
            // CurrencyInfo is missing or nothing matches, the rate stays null and the row shows 1.
            if (currencyFrom != null && currencyTo != null) {
                String currencyFromCode = currencyFrom.code;
                String currencyToCode = currencyTo.code;
                ArrayList rateList = new ArrayList();
                Iterator iterator = rates.iterator();
                while (iterator.hasNext()) {
                    ExchangeRate exchangeRate1 = (ExchangeRate) iterator.next();
                    if (exchangeRate1 != null && exchangeRate1.fromCurrency != null && exchangeRate1.toCurrency != null) {
                        if (exchangeRate1.fromCurrency.equalsIgnoreCase(currencyFromCode) && exchangeRate1.toCurrency.equalsIgnoreCase(currencyToCode)) {
                            rateList.add(exchangeRate1);
                        }
                    }
                }
                if (rateList.size() > 0) {
                    exchangeRate = (ExchangeRate) rateList.get(0);
                }
            }
            // The holder carries both wallets and their CurrencyInfo; the listeners below receive
            // the holder and read these fields.
            AmountInputHolder amountHolder = new AmountInputHolder(this);
            amountHolder.enabled = true;
            amountHolder.nightMode = AppConstants.alternateCurrencyMode;
            amountHolder.activity = this;
            amountHolder.fromCurrency = currency;
            amountHolder.toCurrency = mainCurrency;
            amountHolder.setOrientation(1);
            amountHolder.setGravity(16);
            amountHolder.setMinimumHeight(AppConstants.minRowHeight);
            amountHolder.setPaddingRelative(0, 0, 0, AppConstants.endPadding);
            amountHolder.fromInfo = CurrencyLookup.findCurrency(currency.currencyId);
            amountHolder.toInfo = CurrencyLookup.findCurrency(mainCurrency.currencyId);
            LinearLayout layout = new LinearLayout(amountHolder.activity);
            layout.setOrientation(0);
            RelativeLayout relativeLayout = new RelativeLayout(amountHolder.activity);
            relativeLayout.setGravity(16);
            LinearLayout layout2 = new LinearLayout(amountHolder.activity);
            layout2.setOrientation(0);
            layout2.setGravity(8388629);
            LinearLayout layout3 = new LinearLayout(amountHolder.activity);
            layout3.setOrientation(0);
            layout3.setGravity(16);
            // End padding keeps the input clear of the two small buttons placed at the row's end;
            // e.g. rowGap 8 and smallSize 40 give (8 + 40) * 2 = 96.
            layout3.setPaddingRelative(0, 0, (AppConstants.rowGap.intValue() + AppConstants.smallSize.intValue()) * 2, 0);
            RelativeLayout relativeLayout2 = new RelativeLayout(amountHolder.activity);
            relativeLayout2.setGravity(16);
            // The input, the output text and the clear button are stacked in relativeLayout2.
            amountHolder.amount_input = new EditText(amountHolder.activity);

            TextView codeTextView = new TextView(amountHolder.activity);
            codeTextView.setTextColor(amountHolder.activity.getResources().getColor(2131099776));
            codeTextView.setPaddingRelative(AppConstants.labelPadding, 0, 0, 0);
            codeTextView.setPaddingRelative(AppConstants.innerPadding, 0, AppConstants.innerPadding, 0);

            amountHolder.outputView = new TextView(amountHolder.activity);
            amountHolder.outputView.setTextColor(amountHolder.activity.getResources().getColor(2131099777));
            amountHolder.outputView.setSingleLine(true);
            amountHolder.outputView.setGravity(16);
            amountHolder.outputView.setPaddingRelative(AppConstants.innerPadding, 0, AppConstants.innerPadding, 0);
            amountHolder.amount_input.setImeOptions(6);
            amountHolder.amount_input.setSingleLine(true);
            amountHolder.amount_input.setTextColor(amountHolder.activity.getResources().getColor(2131099777));
            amountHolder.amount_input.setInputType(8194);
            amountHolder.amount_input.setSelectAllOnFocus(true);
            amountHolder.amount_input.setBackgroundResource(R.drawable.edit_calc_state);
            amountHolder.amount_input.setPaddingRelative(AppConstants.innerPadding, 0, AppConstants.innerPaddingEnd, 0);
            // Both the editor-action handler and the text watcher get the holder, so input events
            // act on this row's wallets.
            amountHolder.amount_input.setOnEditorActionListener(new EditorActionHandler(amountHolder, this));
            amountHolder.amount_input.addTextChangedListener(new AmountWatcher(amountHolder, 10));

            /* changing cursor drawable */
            try {
                // Sets TextView's private cursor resource field through reflection; any exception
                // is swallowed and the default cursor stays.
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(amountHolder.amount_input, R.drawable.edit_calc_cursor);
            } catch (Exception ignored) {
            }

            LinearLayout lin = new LinearLayout(amountHolder.activity);
            lin.setGravity(8388629);
            lin.setPaddingRelative(0, 0, AppConstants.endPadding, 0);
            amountHolder.clearButton = new Button(amountHolder.activity);
            amountHolder.clearButton.setBackgroundResource(R.drawable.clear);
            amountHolder.clearButton.setOnClickListener(new SwitchClickListener(9, amountHolder, this));
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(AppConstants.buttonSize, AppConstants.buttonSize);
            amountHolder.clearButton.setLayoutParams(llp);


            RelativeLayout relativeLayout4 = new RelativeLayout(amountHolder.activity);
            relativeLayout4.setGravity(16);
            amountHolder.swapButton = new Button(amountHolder.activity);
            amountHolder.swapButton.setBackgroundResource(R.drawable.swap_currency);
            amountHolder.swapButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.correcting_to_currency, 0, 0);
            // The swap listener gets both this row's wallet and the main wallet.
            amountHolder.swapButton.setOnClickListener(new ButtonClickListener(amountHolder, currency, mainCurrency, 3));
            RelativeLayout relativeLayout2_ = new RelativeLayout(amountHolder.activity);
            relativeLayout2_.setGravity(16);
            amountHolder.removeButton = new Button(amountHolder.activity);
            amountHolder.removeButton.setBackgroundResource(R.drawable.swap_currency);
            amountHolder.removeButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.unselect_state, 0, 0);
            amountHolder.removeButton.setOnClickListener(new ViewClickDispatcher(15, amountHolder));
            LinearLayout lin3 = new LinearLayout(amountHolder.activity);
            lin3.setOrientation(0);
            lin3.setGravity(17);
            amountHolder.flagView = new ImageView(amountHolder.activity);
            amountHolder.flagView.setBackgroundResource(R.drawable.unselect_state);
            amountHolder.flagView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            amountHolder.flagView.setVisibility(View.GONE);


            // Null codes become empty strings, so the label reads e.g. "1 EUR -> USD", or "1  ->
            // USD" for the placeholder row.
            String currencyFromName = currency.code != null ? currency.code : "";

            String mainCurrencyCode = mainCurrency.code;
            mainCurrencyCode = mainCurrencyCode != null ? mainCurrencyCode : "";

            codeTextView.setText(new StringBuilder("1 ")
                    .append(currencyFromName)
                    .append(" -> ")
                    .append(mainCurrencyCode).toString());

            amountHolder.amount_input.setText("1");
            amountHolder.outputView.setText("1");

            // The rate is formatted with the shared number format into both the input and the
            // output text; with no rate found the value is 1.0.
            double rateDouble = exchangeRate != null ? exchangeRate.rate.doubleValue() : 1.0D;
            String rateString = AppConstants.numberFormat.format(rateDouble);
            amountHolder.amount_input.setText(rateString);
            amountHolder.outputView.setText(rateString);

            // RelativeLayout draws later children on top, so the input covers the output text and
            // the clear button sits above both.
            relativeLayout2.addView(amountHolder.outputView, new RelativeLayout.LayoutParams(-1, -1));
            relativeLayout2.addView(amountHolder.amount_input, new RelativeLayout.LayoutParams(-1, -1));
            lin.addView(amountHolder.clearButton);
            relativeLayout2.addView(lin, new RelativeLayout.LayoutParams(-1, -1));
            lin3.addView(amountHolder.flagView, AppConstants.iconGap.intValue(), AppConstants.iconGap.intValue());
            relativeLayout2_.addView(lin3, -1, -1);
            relativeLayout2_.addView(amountHolder.removeButton, -1, -1);
            relativeLayout4.addView(amountHolder.swapButton, -1, -1);
            layout.addView(codeTextView);
            layout3.addView(relativeLayout2, -1, -1);
            layout2.addView(relativeLayout4, AppConstants.smallSize.intValue(), AppConstants.smallSize.intValue());
            layout2.addView(relativeLayout2_, AppConstants.smallSize.intValue(), AppConstants.smallSize.intValue());
            relativeLayout.addView(layout3, -1, -1);
            relativeLayout.addView(layout2, -1, -1);
            amountHolder.addView(layout, -1, -2);
            amountHolder.addView(relativeLayout, -1, -1);

            // hasRates is true only when both currencies resolve to CurrencyInfo; otherwise the
            // remove-button group is hidden.
            boolean hasRates = amountHolder.fromInfo != null && amountHolder.toInfo != null;

            if (!hasRates) {
                amountHolder.setSelectable(false);
                relativeLayout2_.setVisibility(8);
            }
            // Output text and swap button start invisible but keep their space in the layout.
            amountHolder.outputView.setVisibility(View.INVISIBLE);
            amountHolder.swapButton.setVisibility(View.INVISIBLE);

            LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
                    AppConstants.smallSize.intValue(), AppConstants.smallSize.intValue());
            // The same params object is shared by both button holders, so both get the same size
            // and start margin.
            AppUtils.setMargins(llp2, AppConstants.innerPadding.intValue() - AppConstants.topPadding.intValue(), 0, 0, 0);
            relativeLayout4.setLayoutParams(llp2);
            relativeLayout2_.setLayoutParams(llp2);
            amountHolder.swapButton.setPaddingRelative(0, AppConstants.topPadding.intValue(), 0, 0);
            amountHolder.removeButton.setPaddingRelative(0, 0, 0, 0);
            amountHolder.amount_input.setMinHeight(AppConstants.smallSize.intValue());
            lin.setMinimumHeight(AppConstants.smallSize.intValue());
            amountHolder.outputView.setMinHeight(AppConstants.smallSize.intValue());

            AppUtils.setTextSize(codeTextView, 15);
            AppUtils.setTextSize(amountHolder.amount_input, 25);
            AppUtils.setTextSize(amountHolder.outputView, 25);

            boolean temp = AppConstants.alternateCurrencyMode;
            // The row is selectable only outside alternate mode and only when both currencies
            // resolved.
            amountHolder.setSelectable(!temp && hasRates);
            rowContainer.addView(amountHolder, lp);
            rowViews.add(amountHolder);
        }
        // The container is enabled only in alternate mode.
        rowContainer.setEnabled(AppConstants.alternateCurrencyMode);
    }


    /**
     * Linear search by id, where a null id counts as 0; no match, a null currency or a null array
     * selects item 0. E.g. ids [5, 2, 9] and a currency with id 9 select index 2.
     */
    public final void selectCurrency(CurrencyWallet currency) {

        int i = 0;
        if (currency != null && currencies != null) {
            int id_a = currency.id != null ? currency.id : 0;
            while (true) {
                if (i >= currencies.length) {
                    i = 0;
                    break;
                }
                int imu = currencies[i].id != null ? currencies[i].id : 0;
                if (imu == id_a) {
                    break;
                }
                ++i;
            }
        }
        currencySpinner.setSelection(i);
    }

    @Override
    public final void onCreate(final Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.fragment_currency);
        AppUtils.setupActivity(this);
        boolean hasId = false;

        ArrayList wallets = WalletUtils.loadAllWallets(this);
        // Any saved state sets hasId even without an "id" key, so on a restore the intent extra is
        // never read.
        if (state != null) {
            if (state.containsKey("id")) {
                mainCurrency = MultiFacade.findEntryById(state.getInt("id"), wallets);
            }
            hasId = true;
        }

        Bundle args = getIntent().getExtras();
        if (args != null && !hasId) {
            if (args.containsKey("CURRENCY_MAIN_ID")) {
                mainCurrency = MultiFacade.findEntryById(args.getInt("CURRENCY_MAIN_ID"), wallets);
            }
        }

        getWindow().setLayout(-2, -2);
        // Window width is capped at five base widths when the screen is wider.
        if (AppConstants.screenWidth.intValue() > AppConstants.baseWidth.intValue() * 5) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(getWindow().getAttributes());
            params.width = AppConstants.baseWidth.intValue() * 5;
            getWindow().setAttributes(params);
        }
        getWindow().getDecorView().setBackgroundResource(R.drawable.popup_background);

        rowContainer = (LinearLayout) findViewById(R.id.currency_rows);

        cancelButton = (Button) findViewById(R.id.cancel);
        doneButton = (Button) findViewById(R.id.done);
        TextView topic = (TextView) findViewById(R.id.topic);
        currencySpinner = (SpinnerMD) findViewById(R.id.currency_main);

        // The spinner starts with an empty adapter; refreshCurrencies replaces it from onResume.
        StyledArrayAdapter aa = new StyledArrayAdapter(R.layout.spinner_item, this, new String[0]);
        aa.textStyle = 1;
        currencySpinner.setAdapter(aa);
        currencySpinner.setBackgroundResource(R.drawable.edit_state);
        currencySpinner.setOnItemSelectedListener(new OnItemSelectDispatcher(2, this));

        doneButton.setOnClickListener(new ViewClickDispatcher(4, this));

        cancelButton.setOnClickListener(new ClickActionListener(this, 0));

        // The only place currencyArray is filled; buildRows depends on it being non-null.
        currencyArray = MultiFacade.groupIdsByKey(wallets);
        // If no main currency is known and there are at least two id groups, the first loaded
        // wallet is used when there are at least two wallets.
        if (mainCurrency == null && currencyArray != null && currencyArray.size() > 1) {
            mainCurrency = wallets != null && wallets.size() > 1 ? (CurrencyWallet) wallets.get(0) : null;
        }

        AppUtils.setTextSize(topic, 14);
        // End padding of the title is the cursor bitmap's width plus endPadding; e.g. a 24 px
        // bitmap and endPadding 8 give 32.
        Bitmap bmp = AppUtils.drawableToBitmap(getDrawable(R.drawable.edit_cursor));
        int x1 = AppConstants.smallSize.intValue();
        int x2 = bmp.getWidth() + AppConstants.endPadding.intValue();
        topic.setPaddingRelative(x1, 0, x2, 0);

        AppUtils.setTextSize(currencySpinner, 18);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is handed to the cancel button's click listener and consumed; other keys get
        // default handling.
        if (keyCode == 4) {
            cancelButton.performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (dialog != null) {
            dialog.dismiss();
        }
        AppConstants.pauseTime = AppConstants.pauseTime != null ? null : System.currentTimeMillis();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Nothing reloads while the app is locked; otherwise the pause time is cleared and wallets
        // and rates are read again and the whole view is rebuilt.
        if (!AppUtils.isLocked(this)) {
            AppConstants.pauseTime = null;
            refreshCurrencies(WalletUtils.loadAllWallets(this),
                    Preconditions.loadRates(this));
        }
    }


    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // The id is saved only when present; onCreate reads it back under the same "id" key.
        if (mainCurrency != null && mainCurrency.id != null) {
            outState.putInt("id", mainCurrency.id);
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
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
