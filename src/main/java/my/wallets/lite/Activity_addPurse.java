/*
 * Runs a dialog-sized editor for a purse and the wallet rows tied to it. onCreate inserts a new
 * purse whenever no id was restored and keeps the returned id. onResume reloads all wallets and
 * redraws the icon button. It then rebuilds listLayout: old entry rows and LinearLayout children
 * are removed, the wallets that filterByPriority returns for this purse are sorted and turned into
 * CheckableEntry rows, and an add row is appended at the end. The icon can change through
 * onActivityResult, and both ids are saved and restored under icon_id and id.
 */
package my.wallets.lite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.ActivityUtils;
import unnamed.AddPurseClickListener;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.BaseDialog;
import unnamed.CheckableEntry;
import unnamed.ClickDispatcher;
import unnamed.CurrencyWallet;
import unnamed.IconBinder;
import unnamed.MultiFacade;
import unnamed.Purse;
import unnamed.PurseClickListener;
import unnamed.PurseEditorActionListener;
import unnamed.ListRefresher;
import unnamed.RecordComparator;
import unnamed.ReloadRunnable;
import unnamed.TranslationStore;
import unnamed.WalletUtils;

public class Activity_addPurse
  extends ActivityBase
{
  public Button cancelButton;
  public EditText nameInput;
  public BaseDialog dialog;
  public EditText descriptionInput;
  public LinearLayout listLayout;
  public IconBinder iconLoader;
  public Button helperButton;
  public LinearLayout contentLayout;
  /**
   * Icon id for the purse. It is set from a result intent or from saved state and passed to
   * setButtonIcon on each resume.
   */
  public int iconId;
  public Button iconButton;
  /**
   * Id of the purse being edited; 0 means none, which makes onCreate insert one.
   */
  public int purseId;
  public static final int zeroValue = 0;
  
  public Activity_addPurse() {}
  
  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Only the icon comes back through results; the purse id is not replaced here.
    if ((data != null) && (data.hasExtra("icon_id"))) {
      this.iconId = data.getIntExtra("icon_id", 0);
    }
  }
  
  @Override
  public final void onCreate(Bundle savedState)
  {
    super.onCreate(savedState);
    setContentView(2131427394);
    setFinishOnTouchOutside(false);
    
    AppUtils.setupActivity(this);
    
    this.iconLoader = new IconBinder();
    
    // Restoring id before the insert check keeps a recreated activity from inserting a second
    // purse.
    if (savedState != null) {
      if (savedState.containsKey("icon_id")) {
        this.iconId = savedState.getInt("icon_id", 0);
      }
      if (savedState.containsKey("id")) {
        this.purseId = savedState.getInt("id", 0);
      }
    }
    
    this.contentLayout = ((LinearLayout)findViewById(2131296731));
    
    LinearLayout topLayout = 
      (LinearLayout)findViewById(2131296727);
    TextView infoText = (TextView)findViewById(2131296733)
      ;
    Button switchButton = (Button)findViewById(2131296723)
      ;
    Button refreshButton = (Button)findViewById(2131296720)
      ;
    this.listLayout = ((LinearLayout)findViewById(2131296726));
    
    LinearLayout bottomLayout = 
      (LinearLayout)findViewById(2131296730);
    TextView titleText = 
      (TextView)findViewById(2131296734);
    this.nameInput = ((EditText)findViewById(2131296725));
    this.descriptionInput = 
      ((EditText)findViewById(2131296724));
    this.cancelButton = ((Button)findViewById(2131296719));
    this.iconButton = ((Button)findViewById(2131296721)
      );
    Button confirmButton = (Button)findViewById(2131296722)
      ;
    this.helperButton = new Button(this);
    LinearLayout buttonPanel = 
      (LinearLayout)findViewById(2131296729);
    
    getWindow().setLayout(-2, -2);
    // Width is five base units and height is one row plus the top inset; both go with the top and
    // bottom layouts to setupDialogWindow.
    int width = AppConstants.baseUnit.intValue() * 5;
    int height = AppConstants.rowHeight + AppConstants.topInset.intValue();
    
    AppUtils.setupDialogWindow(getWindow(), width, 0, topLayout, bottomLayout, height);
    
    // Listener classes are shared and told apart by the trailing int. PurseClickListener uses
    // modes 0 to 3 and AddPurseClickListener uses 0 to 3 across this class.
    this.nameInput.setOnEditorActionListener(new PurseEditorActionListener(this, 0));
    
    this.descriptionInput.setOnEditorActionListener(new PurseEditorActionListener(this, 1));
    
    switchButton.setOnClickListener(new PurseClickListener(this, 0));
    
    refreshButton.setOnClickListener(new PurseClickListener(this, 1));
    
    this.helperButton.setOnClickListener(new AddPurseClickListener(this, 1));
    
    this.cancelButton.setOnClickListener(new PurseClickListener(this, 2));
    
    this.iconButton.setOnClickListener(new AddPurseClickListener(this, 2));
    
    confirmButton.setOnClickListener(new AddPurseClickListener(this, 3));
    
    // A new purse takes the current icon id. If insertPurse returns null, purseId stays 0 and the
    // next creation inserts again. Purses are reloaded either way.
    if (this.purseId == 0) {
      Purse purse = new Purse();
      purse.setIconId(this.iconId);
      Long results = ActivityUtils.insertPurse(purse, this);
      ActivityUtils.reloadPurses(this);
      
      if (results != null) {
        this.purseId = results.intValue();
      }
    }
    
    AppUtils.setTextSize(infoText, 16);
    AppUtils.setTextSize(this.descriptionInput, 16);
    AppUtils.setTextSize(this.nameInput, 16);
    AppUtils.setTextSize(titleText, 18);
    
    // Side padding is set at start and end and itemPadding at the bottom only; the top stays 0.
    buttonPanel.setPaddingRelative(AppConstants.sidePadding, 0, AppConstants.sidePadding, AppConstants.itemPadding);
    
    if (titleText != null) {
      titleText.setTextColor(TranslationStore.getThemeColor(this));
    }
  }
  
  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    if (this.dialog != null) {
      this.dialog.dismiss();
    }
  }
  
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode == 82) {
      InputMethodManager systemService = 
        (InputMethodManager)getSystemService("input_method");
      // The service is null-checked before the keyboard is hidden; the context menu opens either
      // way.
      if (systemService != null) {
        systemService.hideSoftInputFromWindow(this.nameInput.getWindowToken(), 0);
      }
      
      openContextMenu(this.contentLayout);
    }
    else if (keyCode == 4) {
      this.cancelButton.performClick();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public final void onPause()
  {
    super.onPause();
    if (this.dialog != null) {
      this.dialog.dismiss();
    }
    // Clears the pause timestamp if one is set, otherwise records the current time
    AppConstants.pauseTime = AppConstants.pauseTime != null ? null : Long.valueOf(System.currentTimeMillis());
  }
  
  @Override
  public final void onResume()
  {
    super.onResume();
    if (AppUtils.isLocked(this)) {
      return;
    }
    AppConstants.pauseTime = null;
    // Wallets are loaded before refreshActivity, and each list rebuild filters this fresh copy.
    ArrayList wallets = WalletUtils.loadAllWallets(this);
    
    AppUtils.refreshActivity(this);
    
    // Never added to the layout; it only carries PurseClickListener mode 3 into setButtonIcon.
    Button emptyButton = new Button(this);
    emptyButton.setOnClickListener(new PurseClickListener(this, 3));
    
    this.iconButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    this.iconLoader.setButtonIcon(this, this.iconId, this.iconButton, AppConstants.iconInset.intValue() + AppConstants.iconSize, emptyButton);
    
    // Remove previously added entries and the trailing add row before rebuilding the list
    for (int index = 0; index < this.listLayout.getChildCount(); index++) {
      if ((this.listLayout.getChildAt(index) != null) && (
        ((this.listLayout.getChildAt(index) instanceof CheckableEntry)) || (
        ((this.listLayout.getChildAt(index) instanceof LinearLayout)))))
      {
        this.listLayout.removeViewAt(index);
        
        // Removing a child shifts later children down one slot, so the index steps back to recheck
        // the same position. With children [text, entry, entry, add], removing index 1 moves the
        // second entry to 1, which is then checked again instead of skipped. Children of any other
        // type stay in place.
        index--;
      }
    }
    
    ArrayList<CheckableEntry> filteredItems = new ArrayList<>();
    
    // A null result becomes an empty list, so the add row is still shown.
    ArrayList purseItems = MultiFacade.filterByPriority(this.purseId, wallets);
    
    if (purseItems == null) {
      purseItems = new ArrayList();
    }
    
    // Sorted before the rows are built, so the rows follow the comparator's order.
    Collections.sort(purseItems, new RecordComparator(7));
    
    for (Object item : purseItems) {
      CurrencyWallet priorityItem = (CurrencyWallet)item;
      
      // Null wallets are skipped instead of producing empty rows.
      if (priorityItem == null) { continue;
      }
      
      CheckableEntry checkableItem = 
        new CheckableEntry(this, priorityItem);
      checkableItem.setPaddingRelative(0, AppConstants.rowPadding, 0, AppConstants.rowPadding);
      
      // Each row's click carries its own wallet through ClickDispatcher mode 9.
      checkableItem.setOnClickListener(new ClickDispatcher(9, this, priorityItem));
      
      filteredItems.add(checkableItem);
    }
    
    // Orientation 0 is horizontal and gravity 17 centres the label. This row uses
    // AddPurseClickListener mode 0.
    LinearLayout addButton = new LinearLayout(this);
    addButton.setOrientation(0);
    addButton.setGravity(17);
    addButton.setOnClickListener(new AddPurseClickListener(this, 0));
    
    TextView addText = new TextView(this);
    addText.setText(getResources().getString(2131624162));
    
    addText.setTextColor(TranslationStore.getThemeColor(this));
    
    addText.setTextSize(15.0F);
    addButton.addView(addText);
    
    // Entry rows are added only after the whole list is built and the add row is added after them,
    // so it sits last. -1 and -2 give full width and content height.
    for (CheckableEntry checkableEntry : filteredItems) {
      this.listLayout.addView(checkableEntry, 
        new LinearLayout.LayoutParams(-1, -2));
    }
    
    this.listLayout.addView(addButton, new LinearLayout.LayoutParams(-1, -2));
    
    // The Handler runs ListRefresher about 800 ms later on this thread's looper, with the same
    // entry list, after the rows are in the layout.
    new Handler().postDelayed(new ListRefresher(0, filteredItems), 800L);
    
    AppUtils.setTextSize(addText, 16);
    addButton.setMinimumHeight(AppConstants.rowHeight);
    
    // Only an empty name input gets the posted ReloadRunnable; a typed name is left as it is.
    if ((this.nameInput != null) && (
      (this.nameInput.getText() == null) || (this.nameInput.getText().length() == 0))) {
      this.nameInput.post(new ReloadRunnable(6, this));
    }
  }
  
  @Override
  public final void onSaveInstanceState(Bundle outState)
  {
    // These keys match onCreate, and saving id is what stops a second insert after recreation.
    outState.putInt("icon_id", this.iconId);
    outState.putInt("id", this.purseId);
    super.onSaveInstanceState(outState);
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
    if (this.dialog != null) {
      this.dialog.dismiss();
    }
  }
}
