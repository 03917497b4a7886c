/*
 * Shows a searchable list of currencies in a dialog-sized window and leaves out any ids passed in
 * the intent's array_hide_id. onCreate reads the hidden ids once, sizes the window and wires the
 * search field and buttons. onResume, unless locked, calls refreshList, which rebuilds every row
 * from CurrencyInfo.values(). Each row hands its CurrencyInfo to ClickDispatcher mode 10, and the
 * back key goes through the cancelButton created in code.
 */
package my.wallets.lite;

import android.os.BaseBundle;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AmountWatcher;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.ClickDispatcher;
import unnamed.CurrencyClickListener;
import unnamed.CurrencyInfo;
import unnamed.CurrencyLookup;
import unnamed.CurrencyRowView;
import unnamed.SortComparator;

public class Activity_choiceCurrency
  extends ActivityBase
{
  public Button cancelButton;
  public EditText searchInput;
  public LinearLayout listLayout;
  /**
   * Currency ids to leave out of the list. It is null when the intent has none or reading them
   * failed, and then every currency is shown.
   */
  public int[] hiddenIds;
  public static final int zeroValue = 0;
  
  public Activity_choiceCurrency() {}
  
  @Override
  public final void onCreate(Bundle savedState)
  {
    super.onCreate(savedState);
    setContentView(2131427362);
    
    this.hiddenIds = null;
    
    BaseBundle extras = getIntent().getExtras();
    if (extras != null) {
      try {
        this.hiddenIds = extras.getIntArray("array_hide_id");
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    }
    
    AppUtils.setupActivity(this);
    
    getWindow().setLayout(-2, -2);
    
    // Height is capped at seven base units, but only when the maximum exceeds eight. With baseUnit
    // 100, a maxHeight of 900 gives 700, while 800 keeps wrap content. copyFrom keeps the other
    // window attributes.
    if (AppConstants.maxHeight.intValue() > AppConstants.baseUnit.intValue() * 8) {
      WindowManager.LayoutParams layoutParams = 
        new WindowManager.LayoutParams();
      layoutParams
        .copyFrom(getWindow().getAttributes());
      layoutParams.height = (AppConstants.baseUnit.intValue() * 7);
      getWindow().setAttributes(layoutParams);
    }
    
    // Width becomes five base units when the maximum exceeds that: a maxWidth of 600 with baseUnit
    // 100 gives 500.
    if (AppConstants.maxWidth.intValue() > AppConstants.baseUnit.intValue() * 5) {
      WindowManager.LayoutParams layoutParams = 
        new WindowManager.LayoutParams();
      layoutParams
        .copyFrom(getWindow().getAttributes());
      layoutParams.width = (AppConstants.baseUnit.intValue() * 5);
      getWindow().setAttributes(layoutParams);
    }
    
    getWindow().getDecorView().setBackgroundResource(2131231237);
    
    this.listLayout = 
      ((LinearLayout)findViewById(2131296331));
    this.searchInput = 
      ((EditText)findViewById(2131296329));
    
    // Created in code, not from the layout, so that the back key can run its listener.
    this.cancelButton = new Button(this);
    
    Button resetButton = 
      (Button)findViewById(2131296328);
    Button backButton = 
      (Button)findViewById(2131296327);
    
    // The search field uses AmountWatcher mode 4, and the three buttons share
    // CurrencyClickListener modes 0 to 2.
    this.searchInput.addTextChangedListener(new AmountWatcher(this, 4));
    
    resetButton.setOnClickListener(new CurrencyClickListener(this, 0));
    
    this.cancelButton.setOnClickListener(new CurrencyClickListener(this, 1));
    
    backButton.setOnClickListener(new CurrencyClickListener(this, 2));
    
    AppUtils.setTextSize(this.searchInput, 16);
  }
  
  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode == 4) {
      this.cancelButton.performClick();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  public final void onPause()
  {
    super.onPause();
    // Clears the pause timestamp if one is set, otherwise records the current time
    AppConstants.pauseTime = AppConstants.pauseTime != null ? null : Long.valueOf(System.currentTimeMillis());
  }
  
  @Override
  public final void onResume() {
    super.onResume();
    if (AppUtils.isLocked(this)) {
      return;
    }
    AppConstants.pauseTime = null;
    
    AppUtils.refreshActivity(this);
    
    AppUtils.refreshActivity(this);
    
    refreshList();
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
  }
  
  public final void refreshList()
  {
    // Clearing first keeps repeated calls from stacking duplicate rows.
    this.listLayout.removeAllViews();
    
    SparseArray currencyMap = CurrencyLookup.byId;
    CurrencyInfo[] values = CurrencyInfo.values();
    
    ArrayList<CurrencyInfo> filteredList = new ArrayList();
    Collections.addAll(filteredList, values);
    
    String searchTerm = null;
    // Null or empty search text leaves the full list unfiltered.
    if ((this.searchInput.getText() != null) && (this.searchInput.getText().length() > 0)) {
      searchTerm = this.searchInput.getText().toString();
    }
    
    // Keep currencies whose code or localized name matches the search text
    if (searchTerm != null) {
      ArrayList<CurrencyInfo> matchedItems = new ArrayList();
      for (CurrencyInfo item : filteredList) {
        String code = item.code;
        Integer nameRes = item.nameResId;
        
        // The code is checked first and the localized name only when the code does not match, so
        // each currency is added at most once.
        if (AppUtils.containsIgnoreCase(code, searchTerm)) {
          matchedItems.add(item);
        }
        else if (AppUtils.containsIgnoreCase(getResources().getString(nameRes.intValue()), searchTerm)) {
          matchedItems.add(item);
        }
      }
      filteredList = matchedItems;
    }
    
    // Sorting runs after filtering, so only the matching items are ordered.
    Collections.sort(filteredList, new SortComparator(6));
    
    for (CurrencyInfo info : filteredList) {
      if (info != null) {
        boolean isHidden = false;
        // Hidden ids are scanned one by one for each currency, and a match skips its row.
        if (this.hiddenIds != null) {
          for (int hiddenId : this.hiddenIds) {
            if (hiddenId == info.id.intValue()) {
              isHidden = true;
              break;
            }
          }
        }
        if (!isHidden) {
          CurrencyRowView rowView = new CurrencyRowView(this, info);
          
          rowView.setOnClickListener(new ClickDispatcher(10, this, info));
          
          // -1 and -2 give the row full width and content height, and the padding is set once the
          // row is in the list.
          this.listLayout.addView(rowView, -1, -2);
          
          rowView.setPaddingRelative(0, AppConstants.itemPadding, 0, AppConstants.itemPadding);
        }
      }
    }
  }
}
