/*
 * Shows a dialog-style window where a currency is chosen, a designation and amount are entered, a
 * purse may be picked, and the pending wallet can be dragged among existing wallets to set its
 * order. onCreate rebuilds the wallet, flags and pending-wallet fields from saved state and the
 * launching intent, then binds the views and attaches listeners. onResume rebuilds the purse
 * buttons, the currency panel and the ordered wallet list from scratch on every resume. The list
 * includes a pending row with id -5. Touch events go to handleDragTouch, which moves rows only
 * after dragIndex and dragView have been set, and on release calls saveWalletOrder to store the
 * positions and reload purses.
 */
package my.wallets.lite;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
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
import java.util.Collections;

import unnamed.ActivityClickListener;
import unnamed.IconTarget;
import unnamed.AmountWatcher;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.BaseDialog;
import unnamed.Currency;
import unnamed.CurrencyInfo;
import unnamed.CurrencyLookup;
import unnamed.CurrencyRowView;
import unnamed.CurrencyWallet;
import unnamed.ActivityUtils;
import unnamed.DragRowView;
import unnamed.GroupButton;
import unnamed.IconBinder;
import unnamed.StringUtils;
import unnamed.MultiFacade;
import unnamed.PanelTouchListener;
import unnamed.Purse;
import unnamed.RecordComparator;
import unnamed.SwitchClickListener;
import unnamed.TranslationStore;
import unnamed.WalletClickListener;
import unnamed.WalletTouchListener;
import unnamed.WalletUtils;

public class Activity_addCurrencyWallet extends ActivityBase {
    /**
     * Used as the zero default for intent extras and as the empty-count threshold when checking
     * the wallet list's child count.
     */
    public static final int NO_VALUE = 0;

    public RelativeLayout rootLayout;
    public LinearLayout walletList;
    public TextView walletListLabel;
    public LinearLayout dragContainer;
    public FrameLayout detailsPanel;
    public EditText designationEdit;
    public EditText amountEdit;
    public Button cashButton;
    public Button saveButton;
    public LinearLayout purseList;
    public LinearLayout currencyPanel;
    public Button extraButton;
    public IconTarget purseView;
    /**
     * Holds the chosen currency, designation and purse, plus id and position when a wallet is
     * being edited; onCreate ensures it is never null afterwards.
     */
    public CurrencyWallet wallet;
    public Purse purse;
    /**
     * Pending wallet shown in the list with id -5. Its position field records where it was dropped
     * so the list can restore that place after recreation.
     */
    public CurrencyWallet newWallet;
    /**
     * When true, saveWalletOrder writes purseId -1 for every row instead of the current purse id.
     */
    public boolean allWallet;
    public IconBinder currencyLoader;
    /**
     * Selects between two cash-button drawables and two amount text colours in updateCashButton.
     */
    public boolean firstCash = true;
    public BaseDialog dialog;
    public int selectedIndex;
    /**
     * Drag state: dragIndex is the dragged row's current child index in walletList, and dragStartY
     * is the raw Y that row offsets are measured from. dragActive is only reset in the shown code.
     * ACTION_MOVE does nothing until dragIndex and dragView are both non-null.
     */
    public Integer dragIndex = null;
    public DragRowView dragView = null;
    public boolean dragActive = false;
    public Float dragStartY = null;
    /**
     * Floating copy of the dragged row, added to rootLayout while dragging and removed on
     * ACTION_UP; dragHeight caches its measured height.
     */
    public DragRowView dropPlaceholder = null;
    public Integer dragHeight = null;
    /**
     * Cleared after the currency panel is auto-clicked once and saved in the bundle, so recreation
     * does not open the currency chooser again.
     */
    public boolean openCurrencyWindow = true;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_add_currency_activity);
        Bundle param;
        TextView header;
        TextView noteView;
        TextView noteView2;
        
        // Text sizes in sp; the designation field uses smallTextSizeSp + 2, giving 16.
        int largeTextSizeSp = 18;
        int smallTextSizeSp = 14;
        // Touches outside the dialog window do not close the activity.
        setFinishOnTouchOutside(false);

        // Each bundle key is read only if present, so fields missing from the bundle keep their
        // defaults (null boxed values, firstCash true, openCurrencyWindow true). The key names
        // must match those written in onSaveInstanceState.
        if(savedInstanceState != null){
            this.wallet = new CurrencyWallet();
            if(savedInstanceState.containsKey("currency_wallet_id")){
                this.wallet.id = savedInstanceState.getInt("currency_wallet_id");
            }
            if(savedInstanceState.containsKey("currency_wallet_position")){
                this.wallet.position = savedInstanceState.getInt("currency_wallet_position");
            }
            if(savedInstanceState.containsKey("currency_wallet_currency")){
                this.wallet.currencyId = savedInstanceState.getInt("currency_wallet_currency");
            }
            if(savedInstanceState.containsKey("currency_wallet_designation")){
                this.wallet.title = savedInstanceState.getString("currency_wallet_designation");
            }
            if(savedInstanceState.containsKey("currency_wallet_purse")){
                this.wallet.purseId = savedInstanceState.getInt("currency_wallet_purse");
            }
            if(savedInstanceState.containsKey("first_cash")){
                this.firstCash = savedInstanceState.getBoolean("first_cash");
            }

            if(savedInstanceState.containsKey("isAllWallet")){
                this.allWallet = savedInstanceState.getBoolean("isAllWallet");
            }
            if(savedInstanceState.containsKey("openSelectCurrencyWindow")){
                this.openCurrencyWindow = savedInstanceState.getBoolean("openSelectCurrencyWindow");
            }
            // The pending wallet is recreated only when its id was saved; its position is
            // optional.
            if(savedInstanceState.containsKey("cur_wal_new")){
                this.newWallet = new CurrencyWallet();
                this.newWallet.id = savedInstanceState.getInt("cur_wal_new");
                if(savedInstanceState.containsKey("cur_wal_new_position")){
                    this.newWallet.position = savedInstanceState.getInt("cur_wal_new_position");
                }
            }
        }

        // An intent extra purse_id looks the purse up in AppConstants.pursesById; without it
        // this.purse stays null.
        param = this.getIntent().getExtras();
        if(param != null && param.containsKey("purse_id")){
            this.purse = MultiFacade.findNameById(param.getInt("purse_id"),
                    AppConstants.pursesById);
        }

        // Replaces the found purse with its clone(); a null lookup result stays null.
        this.purse = this.purse != null ? this.purse.clone() : null;

        if(this.wallet == null){
            this.wallet = new CurrencyWallet();
        }


        // Only on a fresh start: all-wallet mode is on when there is no purse or its id is below
        // 1. For example, purse id 0 gives true and purse id 4 gives false. After recreation the
        // saved flag is used instead.
        if(savedInstanceState == null){
            //default value
            this.allWallet = this.purse == null || this.purse.id < 1;
        }
        
        AppUtils.setupActivity(this );
        

        this.currencyLoader = new IconBinder();

        LinearLayout mainPanel =
                         (LinearLayout)findViewById(R.id.activity_add_currency_wallet_main_layout);
        this.rootLayout =
                   (RelativeLayout) findViewById(R.id.activity_add_currency_wallet_relative_layout);
        this.dragContainer =
                               (LinearLayout) findViewById(R.id.row_drag_container);

        LinearLayout walletPanel =
                         (LinearLayout) findViewById(R.id.activity_add_currency_wallet_layout);
        this.detailsPanel =
                 (FrameLayout) findViewById(R.id.activity_add_currency_wallet_panel_layout);
        header = (TextView) findViewById(R.id.activity_add_currency_wallet_selectPurse_title_text);
        noteView =
                   (TextView) findViewById(R.id.activity_add_currency_wallet_warning_text);
        
        noteView2 = (TextView) findViewById(R.id.activity_add_currency_wallet_currency_textView);
        this.designationEdit = (EditText) findViewById(R.id.activity_add_currency_wallet_amount_edit);
        this.amountEdit = (EditText)findViewById(
                                                        R.id.activity_add_currency_wallet_amount_amount_edit_text);
        this.cashButton = (Button)findViewById(
                                                          R.id.activity_add_currency_wallet_cash_button);
        this.saveButton =
                        (Button)findViewById(R.id.activity_add_currency_wallet_add_button);
        Button btnCancel =
                           (Button)findViewById(R.id.activity_add_currency_wallet_cancel_button);
        this.purseList = (LinearLayout)findViewById(
                                                               R.id.activity_add_currency_wallet_walletslayout);

        LinearLayout extraLayout =
              (LinearLayout)findViewById(R.id.activity_add_currency_wallet_extra_layout);
        LinearLayout sideExtraLayout =
              (LinearLayout)findViewById(R.id.activity_add_currency_wallet_side_extra_layout);
        this.extraButton = new Button(this);

        ScrollView listScroll =
                             (ScrollView) findViewById(R.id.activity_add_currency_wallet_list_scroll);
        this.walletListLabel = (TextView)findViewById(
                                            R.id.activity_add_currency_wallet_purses_text_2);
        this.walletList =
                       (LinearLayout)findViewById(R.id.activity_add_currency_walletlist_layout);
        this.currencyPanel = (LinearLayout)findViewById(
                                        R.id.activity_add_currency_wallet_currency_layout);
        LinearLayout buttonPanel =
                       (LinearLayout)findViewById(R.id.activity_add_currency_wallet_button_layout);

        // The window wraps its content before AppUtils.setupDialogWindow adjusts it, so sizing
        // starts from the content size rather than full screen.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        AppUtils.setupDialogWindow(this.getWindow(), AppConstants.px5 * 5, AppConstants.px5 * 7,
                mainPanel, walletPanel, AppConstants.statusBarHeight + AppConstants.buttonSize);

          
        // Listener indices tell the shared listener classes which action to run. The same class is
        // reused with 0, 1, 2 for the cash, purse and cancel actions, and WalletClickListener uses
        // 0, 1, 2 for the currency panel, extra button and save.
        this.cashButton.setOnClickListener( new ActivityClickListener(this,0));

        this.designationEdit.addTextChangedListener(new AmountWatcher(this,3));

        this.purseView = new IconTarget(this);
        this.purseView.setIcon(R.string.ui_10_purse);
        this.purseView.setOnClickListener(new ActivityClickListener(this,1));

        extraLayout.addView(this.purseView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        this.currencyPanel.setOnClickListener(new WalletClickListener(this,0));
        this.extraButton.setOnClickListener(new WalletClickListener(this,1));

        this.saveButton.setOnClickListener(new WalletClickListener(this,2));
        btnCancel.setOnClickListener(new ActivityClickListener(this,2));
        // Both the scroll view and the list get touch listeners, with distinct indices, so drag
        // gestures can be handled from either.
        listScroll.setOnTouchListener(new WalletTouchListener(this,0));
        this.walletList.setOnTouchListener(new WalletTouchListener(this,1));

        // newWallet is non-null here only when restored from the bundle; its title is taken from
        // the designation field as it currently stands.
        if(this.newWallet != null){
            this.newWallet.title = this.designationEdit.getText() != null ? this.designationEdit.getText().toString() : "";
        }

        // With a concrete purse (id > 0) the purse picker, its list and the side extra area are
        // hidden, because the purse is already fixed.
        if(this.purse != null && this.purse.id > 0){
            extraLayout.setVisibility(View.GONE);
            this.purseList.setVisibility(View.GONE);
            sideExtraLayout.setVisibility(View.GONE);
        }

        // The designation field starts hidden; onResume shows it once a known currency is
        // displayed.
        this.setDetailsVisible(false);

        
        AppUtils.setTextSize(header, largeTextSizeSp);
        AppUtils.setTextSize(this.amountEdit, largeTextSizeSp);
        AppUtils.setTextSize( this.designationEdit, smallTextSizeSp + 2);
        AppUtils.setTextSize(this.walletListLabel, smallTextSizeSp);
        AppUtils.setTextSize( noteView2, smallTextSizeSp);
        AppUtils.setTextSize( noteView, smallTextSizeSp);

        // Opens the currency chooser automatically once when no currency is selected yet. The flag
        // is cleared so a later onCreate with saved state does not repeat it.
        if(this.openCurrencyWindow && (this.wallet == null || this.wallet.currencyId == null )){
            this.currencyPanel.performClick();
            this.openCurrencyWindow = false;
        }

        if (header != null) {
            header.setTextColor(TranslationStore.getThemeColor(this));
        }

        // Forces left-to-right layout on the button row so its button order does not mirror in
        // right-to-left locales.
        buttonPanel.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);

    }
    
    @Override
    public final void onStart()
    {
super.onStart();
    }

    @Override
    public final void onStop()
    {
        super.onStop();
        // A dialog still showing is dismissed here and again in onPause and onDestroy.
        if (this.dialog != null)
        {
            dialog.dismiss();
        }
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        if (this.dialog != null)
        {
            dialog.dismiss();
        }
    }

    @Override
    public final void onPause(){
        super.onPause();
        if (this.dialog != null)
        {
            this.dialog.dismiss();
        }
        // Records the pause time, or clears it if one is already set
        AppConstants.pauseTime = AppConstants.pauseTime != null ? null : System.currentTimeMillis();


    }

    @Override
    public final void onResume(){
        super.onResume();
        // While locked, none of the views are rebuilt and pauseTime is left as onPause set it.
        if(AppUtils.isLocked(this)){
            return;
        }
        // Clears the pause time before refreshing, so the next onPause starts from null and
        // records a new time.
        AppConstants.pauseTime = null;
        AppUtils.refreshActivity(this);
        this.updateCashButton();



        // Resets the purse target to its default state and icon, then sets the title and icon from
        // the current purse if one is set.
        this.purseView.setState(0);
        this.purseView.setIcon(R.string.ui_10_purse);
        if (this.purse != null) {
            this.purseView.setTitle(this.purse.title == null ? null : this.purse.title);
            Currency currency = this.currencyLoader.getIconKind(this.purse.iconId);
            this.currencyLoader.setTargetIcon(
                    this,
                    currency,
                    this.purseView
            );
        }



        // The panel first gets a centred select prompt. It is replaced by a currency row only if
        // the wallet's currencyId resolves through CurrencyLookup; an unknown id leaves the
        // prompt.
        this.currencyPanel.removeAllViews();

        TextView text = new TextView(this);
        text.setText(this.getResources().getString(R.string.ui_2_select));
        text.setTextSize(21);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(this.getResources().getColor(R.color.design_default_color_on_secondary));

        this.currencyPanel.addView(text, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if(this.wallet != null && this.wallet.currencyId != null){
            CurrencyInfo currencyInfo = CurrencyLookup.findCurrency(this.wallet.currencyId);

            if(currencyInfo != null){
              CurrencyRowView currencyView = new CurrencyRowView(this,currencyInfo);
                currencyView.setBackgroundResource(R.drawable.textview_normal_def);
                this.currencyPanel.removeAllViews();
                this.currencyPanel.addView(currencyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Showing a resolved currency also reveals the designation field, via the weights
                // set in setDetailsVisible.
                this.setDetailsVisible(true);
            }

            // Writes the stored title back into the designation field, which restores the text
            // saved in onSaveInstanceState after recreation.
            if(this.wallet != null && this.wallet.title != null ){
                this.designationEdit.setText(this.wallet.title);
            }


        }




        // The purse buttons are rebuilt on every resume. Each is a square of buttonSize with px10
        // end-side margin.
        this.purseList.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppConstants.buttonSize,
                AppConstants.buttonSize);
        AppUtils.setMargins(layoutParams, 0,0,AppConstants.px10,0);

        // Copies of the stored purses, without empty entries
        ArrayList<Purse> storedPurses = AppConstants.purses;
        // Null entries in AppConstants.purses are skipped and the rest are cloned. Purses whose
        // icon id gives no icon kind from currencyLoader get no button.
        ArrayList<Purse> purses = null;
        if(storedPurses != null){
            purses = new ArrayList<>();
            for(Purse stored : storedPurses){
                if(stored == null){
                    continue;
                }
                purses.add(stored.clone());
            }
        }
        if(purses != null){
            for(Purse pers : purses){

                Currency currency =  this.currencyLoader.getIconKind(pers.iconId);

                if(currency == null){
                    continue;
                }
                GroupButton groupButton = new GroupButton(this, pers.id);



                this.currencyLoader.setItemIcon(this, currency, groupButton);

                // Each button's listener holds its own purse clone, with mode 1.
                groupButton.setOnClickListener(new SwitchClickListener(1,this,pers));

                this.purseList.addView(groupButton, layoutParams);

            }
        }

        // The list and its label start hidden and are shown only if at least one row is added
        // below.
        ArrayList<CurrencyWallet> wallets = WalletUtils.loadAllWallets(this);
        this.walletList.setVisibility(View.GONE);
        this.walletListLabel.setVisibility(View.GONE);


        this.walletList.removeAllViews();

        // Ranks the loaded wallets for the current purse id, or for null when there is no purse.
        ArrayList<CurrencyWallet> allWallets =
                MultiFacade.prepareRanks(this,this.purse != null ? this.purse.id : null, wallets, null);

        if(allWallets != null && allWallets.size() >= 1) {

            // The list is built when there are two or more wallets, or exactly one wallet with a
            // non-null id of 0 or more. A lone wallet with id -1 or null leaves the list hidden.
            if(allWallets.size() != 1 || (allWallets.get(0) != null && allWallets.get(0).id != null && allWallets.get(0).id >= 0)){

                // The pending wallet is created or reused. A saved non-negative position is
                // decreased by one before sorting and raised by one after, so it keeps the index
                // saveWalletOrder recorded.
                if(this.newWallet == null){
                    this.newWallet = new CurrencyWallet();
                } else if(this.newWallet.position != null) {
                    this.newWallet.position = this.newWallet.position >= 0 ? this.newWallet.position - 1 : this.newWallet.position;
                }

                // Id -5 marks the pending row; saveWalletOrder and refreshNewWalletRow both find
                // it by this id.
                this.newWallet.id = -5;
                this.newWallet.title = this.designationEdit.getText() != null ? this.designationEdit.getText().toString() : "";

                allWallets.add(newWallet);

                // The pending row shows the selected currency's name and icon; with no resolved
                // currency, the name is empty and the icon resource is null.
                CurrencyInfo selectedCurrency = CurrencyLookup.findCurrency(this.wallet != null ? this.wallet.currencyId : null);

                String currencyName = "";
                Integer currencyIconRes = null;

                if (selectedCurrency != null) {
                    currencyName = this.getResources().getString(selectedCurrency.nameResId);
                    currencyIconRes = selectedCurrency.iconResId;
                }

                Collections.sort(allWallets, new RecordComparator(6));

                if(this.newWallet.position != null){
                    // Example: a saved position of 3 became 2 above. With 6 wallets after the add,
                    // 2 < 5, so it becomes 3 again. A position already at the last index, size -
                    // 1, is not raised.
                    this.newWallet.position += this.newWallet.position < allWallets.size() - 1 ? 1 : 0;
                }


                for(CurrencyWallet pers : allWallets){

                    // Rows with null wallets or ids are skipped, so walletList children can be
                    // fewer than allWallets.
                    if(pers == null || pers.id == null ){
                        continue;
                    }

                    DragRowView drawRowView = new DragRowView(this, pers);

                    drawRowView.setOnTouchListener(new PanelTouchListener(this,drawRowView,0));

                    // Special ids get fixed labels: 0 is the all entry with the wallet icon, -1 is
                    // the unassigned entry, and -5 shows the designation text with the currency.
                    // Any other id keeps what DragRowView set from the wallet.
                    if(pers.id.equals(0)){
                        drawRowView.setTitle(this.getResources().getString(R.string.ui_2_all));
                        drawRowView.setIcon(R.drawable.icon_wallet);
                    } else if(pers.id.equals(-1)){
                        drawRowView.setTitle(this.getResources().getString(R.string.ui_2_unassigned));
                    } else if (pers.id.equals(-5)){

                        String value = this.designationEdit.getText() != null ? this.designationEdit.getText().toString() : "";
                        
                        if (drawRowView.label != null) {
                            drawRowView.label.setText(value);
                        }

                        drawRowView.setTitle(currencyName);
                        drawRowView.setIcon(currencyIconRes);

                    }

                    this.walletList.addView(drawRowView, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    drawRowView.setPaddingRelative(0,  AppConstants.rowPadding, 0,  AppConstants.rowPadding);

                }

                if(this.walletList.getChildCount() > NO_VALUE){
                    this.walletList.setVisibility(View.VISIBLE);
                    this.walletListLabel.setVisibility(View.VISIBLE);
                }

            }
        }

        // Applied after the currency panel was built; if a currency row replaced the prompt, this
        // only changes a view that is no longer shown.
        AppUtils.setTextSize(text, 16);

    }

    @Override
    public final void onSaveInstanceState(Bundle state){
        if(this.wallet != null) {
            if (this.wallet.id != null) {
                state.putInt("currency_wallet_id", this.wallet.id);
            }
            if (this.wallet.position != null) {
                state.putInt("currency_wallet_position", this.wallet.position);
            }
            if (this.wallet.currencyId != null) {
                state.putInt("currency_wallet_currency", this.wallet.currencyId);
            }
            // The designation is taken from the edit field, not wallet.title, and only when
            // non-empty. Otherwise onCreate leaves title null.
            if (this.designationEdit.getText() != null && this.designationEdit.getText().toString().length() > 0) {
                state.putString("currency_wallet_designation", this.designationEdit.getText().toString());
            }
            if (this.wallet.purseId != null) {
                state.putInt("currency_wallet_purse", this.wallet.purseId);
            }
        }

        state.putBoolean("first_cash", this.firstCash);
        state.putBoolean("isAllWallet", this.allWallet);
        state.putBoolean("openSelectCurrencyWindow", this.openCurrencyWindow);


        // The pending wallet is saved only when it has an id, normally -5. Its position is saved
        // so the drop place survives recreation.
        if(this.newWallet != null && this.newWallet.id != null){
            state.putInt("cur_wal_new", this.newWallet.id);

            if(this.newWallet.position != null){
                state.putInt("cur_wal_new_position", this.newWallet.position);
            }
        }

        super.onSaveInstanceState(state);

    }
    
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        int currencyId = -1;
        String currencyDesignation = null;

        if(data != null)
        {
            // Request 2003 carries a purse id. Any other request code is treated as a currency
            // result. The result code does not affect either branch.
            if(requestCode == 2003){
                if(data.hasExtra("id")){
                    this.purse = MultiFacade.findNameById(data.getIntExtra("id", NO_VALUE),
                            AppConstants.pursesById);
                }
            }
            else
            {
                if(data.hasExtra("currency_id"))
                {
                    currencyId = data.getIntExtra("currency_id", -1);
                }

                if(data.hasExtra("title")){
                    currencyDesignation = data.getStringExtra("title");
                }


                // A currency id of -1 or an absent extra leaves the wallet unchanged. A valid id
                // also replaces the title with the returned title, which may be null.
                if(currencyId > -1)
                {
                    if(this.wallet == null){
                        this.wallet = new CurrencyWallet();
                    }

                    this.wallet.currencyId = currencyId;
                    this.wallet.title = currencyDesignation;
                }

            }
        }
    }
    
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        
        // Back goes through the save button's click handler and the key is consumed, so back never
        // reaches the default finish directly.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            this.saveButton.performClick();
            
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Updates the row of the wallet being added with the current designation and currency
    public static void refreshNewWalletRow(Activity_addCurrencyWallet activity, Integer newId)
    {
        // Walks the list for the first DragRowView whose wallet id is -5, refreshes its
        // designation text, currency name and icon, and stops there. Non-row children and other
        // wallets are skipped.
        ViewGroup list = activity.walletList;
        if(list == null || list.getChildCount() == 0){
            return;
        }

        for(int i = 0; i < activity.walletList.getChildCount(); i++){
            if(activity.walletList.getChildAt(i) == null ||
                    !(activity.walletList.getChildAt(i) instanceof DragRowView)){
                continue;
            }

            DragRowView drawRowView = (DragRowView) activity.walletList.getChildAt(i);
            CurrencyWallet rowWallet = drawRowView.wallet;
            if(rowWallet == null || rowWallet.id == null || !rowWallet.id.equals(-5)){
                continue;
            }

            CurrencyInfo selectedCurrency = CurrencyLookup.findCurrency(activity.wallet != null ? activity.wallet.currencyId : null);

            String currencyName = "";
            Integer currencyIconRes = null;

            if (selectedCurrency != null) {
                currencyName = activity.getResources().getString(selectedCurrency.nameResId);
                currencyIconRes = selectedCurrency.iconResId;
            }

            String value = activity.designationEdit.getText() != null ? activity.designationEdit.getText().toString() : "";

            if (drawRowView.label != null) {
                drawRowView.label.setText(value);
            }

            drawRowView.setTitle(currencyName);
            drawRowView.setIcon(currencyIconRes);
            // A non-null newId replaces -5 on that row's wallet. After that, later calls no longer
            // find the row and leave it unchanged; a null newId keeps -5.
            drawRowView.wallet.id = newId != null ? newId : -5;
            return;
        }
    }

    public final void updateCashButton()
    {
        // The drawable goes in the top slot. The padding is then zeroed, and the amount colour
        // follows the same firstCash flag.
        this.cashButton.setCompoundDrawablesWithIntrinsicBounds(0, this.firstCash ? R.drawable.cash_button_1 : R.drawable.cash_button_2, 0, 0);
        this.cashButton.setPaddingRelative(0,0,0,0);
        this.amountEdit.setTextColor(this.firstCash ? AppConstants.firstCashColor : AppConstants.secondCashColor);
    }

    /**
     * The designation edit and detail panel share their parent's space by weight: 0.25/0.75 when
     * shown and 0/1 when hidden. Both views must have LinearLayout.LayoutParams, or the casts
     * fail.
     */
    public final void setDetailsVisible(boolean isUsed){

        this.designationEdit.setVisibility(isUsed ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams editParams =
                (LinearLayout.LayoutParams) this.designationEdit.getLayoutParams();
        LinearLayout.LayoutParams panelParams =
                (LinearLayout.LayoutParams) this.detailsPanel.getLayoutParams();

        if (isUsed) {
            editParams.weight = 0.25f;
            panelParams.weight = 0.75f;
        } else {
            editParams.weight = 0.0f;
            panelParams.weight = 1.0f;
        }
    }

    public final void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        if(imm != null){
            // Uses the amount field's window token; the flag value 0 requests no special hide
            // behaviour.
            imm.hideSoftInputFromWindow(this.amountEdit.getWindowToken(),0);
        }


    }

    public final void handleDragTouch(MotionEvent motionEvent){
        switch (motionEvent.getAction()){
            // Release ends any drag: the drag state is cleared and the floating copy removed.
            // Order is saved only when a dragged view was set, so a plain tap saves nothing.
            case MotionEvent.ACTION_UP:
                this.dragIndex = null;
                this.dragHeight = null;
                this.dragActive = false;
                this.dragStartY = null;

                if(this.dropPlaceholder != null){
                    this.dropPlaceholder.clearAnimation();
                    this.rootLayout.removeView(this.dropPlaceholder);
                    this.dropPlaceholder = null;
                }

                if(this.dragView != null ){
                    this.dragView = null;

                    this.saveWalletOrder();
                }


                break;
            case MotionEvent.ACTION_DOWN:
                // Records where the touch started; ACTION_MOVE falls back to the current raw Y if
                // this is still null.
                this.dragStartY = motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                
                if(this.dragIndex == null || this.dragView == null){
                    return;
                }

                this.dragStartY = this.dragStartY != null ? this.dragStartY : motionEvent.getRawY();


                // The row height is cached in a static field after the first positive value, taken
                // from the dragged view's height; other rows are assumed to have the same height.
                DragRowView.rowHeight = DragRowView.rowHeight != null &&
                        DragRowView.rowHeight > 0 ? DragRowView.rowHeight : this.dragView.getHeight();

                float currentY = motionEvent.getRawY();
                float yOffset = currentY - this.dragStartY;

                
                // Each full row height of movement swaps the dragged row one place and moves
                // dragStartY by that row's height. Example: rowHeight 100, start 500 and touch at
                // 730 give offset 230. The row moves down one place, start becomes 600 and offset
                // 130. It moves again, start becomes 700 and offset 30, and the loop ends.
                if(yOffset > DragRowView.rowHeight)
                {
                    while(yOffset > DragRowView.rowHeight)
                    {
                        
                        if(this.dragIndex + 1 < this.walletList.getChildCount())
                        {
                            this.walletList.removeViewAt(this.dragIndex);
                            this.walletList.addView(this.dragView, this.dragIndex + 1);
                            this.dragIndex = StringUtils.add(1,this.dragIndex);

                            int addHeight = this.dragView.getHeight() > 0 ? this.dragView.getHeight() : DragRowView.rowHeight;
                            this.dragStartY = this.dragStartY + addHeight;
                        }

                        // Stops once the row is at the last index, which also prevents looping
                        // forever when no swap was possible.
                        if(this.dragIndex > this.walletList.getChildCount() - 2){
                            break;
                        }

                        currentY = motionEvent.getRawY();
                        yOffset = currentY - this.dragStartY;
                    }
                }
                else if(yOffset < -(DragRowView.rowHeight))
                {
                    while(yOffset < -(DragRowView.rowHeight))
                    {
                        
                        if(this.dragIndex - 1 >= 0)
                        {
                            this.walletList.removeViewAt(this.dragIndex);
                            this.walletList.addView(this.dragView, this.dragIndex - 1);
                            this.dragIndex = this.dragIndex - 1;

                            int addHeight = this.dragView.getHeight() > 0 ? this.dragView.getHeight() : DragRowView.rowHeight;


                            this.dragStartY = this.dragStartY - addHeight;
                        }

                        // Moving up stops at index 0 for the same reason.
                        if(this.dragIndex < 1){
                            
                            break;
                        }
                        else {

                            currentY = motionEvent.getRawY();
                            yOffset = currentY - this.dragStartY;
                        }

                    }
                }

                // The floating copy is created once per drag and pulses while shown. Id 0 gets the
                // all label, and any negative id, including -5, gets the unassigned label.
                if(this.dropPlaceholder == null)
                {
                    CurrencyWallet draggedWallet = this.dragView.wallet;
                    this.dropPlaceholder = new DragRowView(this, draggedWallet);

                    if(draggedWallet.id != null && draggedWallet.id.equals(0))
                    {
                        this.dropPlaceholder.setTitle(this.getResources().getString(R.string.ui_2_all));
                        this.dropPlaceholder.setIcon(R.drawable.icon_wallet);
                    }

                    if(draggedWallet.id != null && draggedWallet.id < 0)
                    {
                        this.dropPlaceholder.setTitle(this.getResources().getString(R.string.ui_2_unassigned));
                    }


                    this.rootLayout.addView(this.dropPlaceholder);

                    Animation pulse = AnimationUtils.loadAnimation(this, R.anim.pulse);
                    this.dropPlaceholder.startAnimation(pulse);
                }

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The height is cached after its first positive value, from the floating view's
                // measured height, or the row height while it is still unmeasured.
                this.dragHeight = (this.dragHeight != null && this.dragHeight > 0) ? this.dragHeight  : this.dropPlaceholder.getHeight() > 0 ? this.dropPlaceholder.getHeight() : DragRowView.rowHeight;

                int height = this.getWindow().getDecorView().getHeight();

                // The copy is centred on the touch point, offset by the container height, then
                // clamped. Example: container 100, touch y 300, height 80, top offset 20 give 300
                // - 40 - 20 = 240 and top 340. With a window of 1000 and bottom offset 30, maxTop
                // is 890, so top stays 340.
                int y = (int) motionEvent.getY() - this.dragHeight / 2 - AppConstants.dragTopOffset;
                int top = this.dragContainer.getHeight() + y;
                int maxTop = height - this.dragHeight - AppConstants.dragBottomOffset;

                if (top < 0) {
                    top = 0;
                }

                AppUtils.setMargins(params, 0, top < maxTop ? top : maxTop, 0, 0);

                this.dropPlaceholder.setLayoutParams(params);

                break;
        }
    }

    public final void saveWalletOrder(){

        // An empty or missing list saves nothing and does not reload purses.
        if(this.walletList == null || this.walletList.getChildCount() == NO_VALUE){
            return;
        }

        ArrayList<CurrencyWallet> updatedWallets = new ArrayList<>();
        int updateIndex = NO_VALUE;
        for(int i = 0; i < this.walletList.getChildCount(); i++){
            if(this.walletList.getChildAt(i) == null ||
                    !(this.walletList.getChildAt(i) instanceof DragRowView)){
                continue;
            }

            DragRowView drawRowView = (DragRowView) this.walletList.getChildAt(i);
            drawRowView.setHighlighted(false);

            // Rows whose wallet id is null or below -1, that is the pending row, are not saved;
            // their child index becomes newWallet.position. Example: rows [all, 7, pending, 9]
            // give pending position 2 and wallet 9 position 3.
            if(drawRowView.wallet == null ||
                    drawRowView.wallet.id == null ||
                    drawRowView.wallet.id < -1){
                if(this.newWallet != null){
                    this.newWallet.position = i;
                }
                continue;
            }

            CurrencyWallet pers = drawRowView.wallet.clone();

            // When editing an existing wallet, updateIndex counts only saved rows, so
            // wallet.position excludes the pending row, and rows 0 and -1 keep their cloned
            // fields. When adding, rows 0 and -1 are rebuilt with only id and purse.
            if(this.wallet.id != null){
                if(pers.id != null && pers.id.equals(this.wallet.id)){
                    this.wallet.position = updateIndex;
                }

                updateIndex++;
            } else if(pers.id.equals(0)){
                pers = new CurrencyWallet();
                pers.id = 0;
                pers.purseId = this.allWallet || this.purse == null || this.purse.id <= 0 ? -1 : this.purse.id;

            } else if(pers.id.equals(-1)){
                pers = new CurrencyWallet();
                pers.id = -1;
                pers.purseId = this.allWallet || this.purse == null || this.purse.id <= 0 ? -1 : this.purse.id;
            }

            // Every saved row's position is its raw child index, which counts the pending row;
            // this differs from the updateIndex value stored in wallet.position.
            pers.position = i;


            if(this.allWallet){
                pers.purseId = -1;
            }

            updatedWallets.add(pers);
            
        }

        // Positions are written through WalletUtils first, then purses are reloaded so other
        // screens read the new order.
        WalletUtils.updateWalletPositions(updatedWallets, this);

        ActivityUtils.reloadPurses(this);
    }
}
