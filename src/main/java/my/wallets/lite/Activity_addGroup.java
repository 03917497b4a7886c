/*
 * Runs a dialog-sized screen for choosing an icon and a group, keeping both as ints where values
 * below 1 count as unset. onCreate restores them from saved state, then from the launching intent,
 * wires the buttons and editors to shared listener classes, and falls back to the group's own icon
 * when none is chosen. onActivityResult takes new values from a returned intent. onResume, which
 * Android runs after it, redraws the title, hint, group button and icon button from the current
 * ids. onSaveInstanceState writes the ids back under the keys onCreate reads.
 */
package my.wallets.lite;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AddGroupClickListener;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.BaseDialog;
import unnamed.ClickDispatcher;
import unnamed.DoneActionListener;
import unnamed.Group;
import unnamed.GroupActionListener;
import unnamed.GroupInputListener;
import unnamed.IconLoader;
import unnamed.MultiFacade;
import unnamed.ReloadRunnable;
import unnamed.TranslationStore;

public class Activity_addGroup
  extends ActivityBase
{
  public Button cancelButton;
  public LinearLayout contentLayout;
  public BaseDialog dialog;
  public EditText nameInput;
  public IconLoader iconLoader;
  public Button helperButton;
  public TextView hintText;
  /**
   * Icon code shown on iconButton; 0 until it is set by saved state, a result intent or the chosen
   * group's icon.
   */
  public int iconId;
  /**
   * Id of the selected group; values below 1 mean no group, which leaves the group button on its
   * default text.
   */
  public int groupId;
  
  public Button iconButton;
  
  public Button groupButton;
  
  public TextView titleText;
  
  public static final int zeroValue = 0;
  
  public Activity_addGroup() {}
  
  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // A result with no intent changes nothing, and only extras that are present overwrite the
    // fields, so a result carrying just an icon keeps the current group.
    if (data != null) {
      if (data.hasExtra("icon_id")) {
        this.iconId = data.getIntExtra("icon_id", 0);
      }
      if (data.hasExtra("id")) {
        this.groupId = data.getIntExtra("id", 0);
      }
    }
  }
  
  @Override
  public final void onCreate(Bundle savedState)
  {
    super.onCreate(savedState);
    setContentView(2131427359);
    setFinishOnTouchOutside(false);
    
    // Saved state is read before the intent so that a restored selection wins. With group_id 5
    // saved and 3 in the intent, groupId stays 5, because the intent is read only while groupId is
    // below 1.
    if (savedState != null) {
      if (savedState.containsKey("icon_id")) {
        this.iconId = savedState.getInt("icon_id", 0);
      }
      if (savedState.containsKey("group_id")) {
        this.groupId = savedState.getInt("group_id", 0);
      }
    }
    
    BaseBundle extras = getIntent().getExtras();
    if ((extras != null) && (this.groupId < 1)) {
      try {
        if (extras.containsKey("group_id")) {
          this.groupId = extras.getInt("group_id", 0);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    
    AppUtils.setupActivity(this);
    
    this.iconLoader = new IconLoader();
    
    LinearLayout headerLayout = (LinearLayout)findViewById(2131296418);
    this.contentLayout = 
      ((LinearLayout)findViewById(2131296419));
    LinearLayout bottomLayout = 
      (LinearLayout)findViewById(2131296422);
    this.titleText = ((TextView)findViewById(2131296423));
    
    this.hintText = ((TextView)findViewById(2131296424));
    
    Button confirmButton = (Button)findViewById(2131296415);
    Button clearButton = (Button)findViewById(2131296411);
    this.cancelButton = ((Button)findViewById(2131296410));
    // Created in code rather than taken from the layout, and not added to any view here.
    this.helperButton = new Button(this);
    this.nameInput = 
      ((EditText)findViewById(2131296417));
    EditText editText = 
      (EditText)findViewById(2131296416);
    
    // -2 is WRAP_CONTENT for both sides, so the window starts sized to its content before
    // setupDialogWindow receives the computed sizes.
    getWindow().setLayout(-2, -2);
    // Width is five base units. Height is one row height plus the top inset, so a row of 48 and an
    // inset of 24 give 72.
    int baseWidth = AppConstants.baseUnit.intValue() * 5;
    int baseHeight = AppConstants.rowHeight + AppConstants.topInset.intValue();
    
    AppUtils.setupDialogWindow(getWindow(), baseWidth, 0, headerLayout, bottomLayout, baseHeight);
    
    // Both editors share DoneActionListener and both clear buttons share GroupInputListener, told
    // apart only by the trailing 0 or 1. The clear listeners also receive the second EditText.
    this.nameInput.setOnEditorActionListener(new DoneActionListener(this, 0));
    
    editText.setOnEditorActionListener(new DoneActionListener(this, 1));
    
    confirmButton.setOnClickListener(new GroupActionListener(this, 0));
    
    clearButton.setOnClickListener(new GroupInputListener(this, editText, 0));
    
    this.helperButton.setOnClickListener(new AddGroupClickListener(this, 0));
    
    this.cancelButton.setOnClickListener(new ClickDispatcher(8, this, editText));
    
    this.iconButton = ((Button)findViewById(2131296412));
    this.iconButton.setOnClickListener(new AddGroupClickListener(this, 1));
    
    this.groupButton = ((Button)findViewById(2131296414));
    this.groupButton.setOnClickListener(new GroupActionListener(this, 1));
    
    Button clearAltButton = (Button)findViewById(2131296413);
    clearAltButton.setOnClickListener(new GroupInputListener(this, editText, 1));
    
    // Falls back to the group's icon when none is chosen. With groupId 5 and iconId 0, iconId
    // takes group 5's icon; if the group is not found, the icon stays 0.
    if ((this.iconId < 1) && 
      (this.groupId > 0)) {
      Group group = 
        MultiFacade.findItemById(this.groupId, AppConstants.groupsById);
      
      if (group != null) {
        this.iconId = group.iconId;
      }
    }
    
    AppUtils.setTextSize(this.titleText, 18);
    AppUtils.setTextSize(this.hintText, 16);
    AppUtils.setTextSize(editText, 16);
    AppUtils.setTextSize(this.nameInput, 16);
    AppUtils.setTextSize(this.groupButton, 16);
    
    if (this.titleText != null) {
      this.titleText.setTextColor(TranslationStore.getThemeColor(this));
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
    // Key code 82 is the menu key. The soft keyboard is hidden first, then the context menu for
    // contentLayout opens, and the event still goes on to super.
    if (keyCode == 82) {
      InputMethodManager systemService = 
        (InputMethodManager)getSystemService("input_method");
      
      systemService.hideSoftInputFromWindow(this.nameInput.getWindowToken(), 0);
      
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
    // While locked, this returns before pauseTime is cleared and before any view is refreshed.
    if (AppUtils.isLocked(this)) {
      return;
    }
    AppConstants.pauseTime = null;
    AppUtils.refreshActivity(this);
    
    // Texts and drawables are reset to their defaults on each resume, so a missing group does not
    // leave the previous title or icon on the button.
    this.titleText.setText(getResources().getString(2131624352));
    
    this.hintText.setText(getResources().getString(2131624323));
    
    this.groupButton.setText(getResources().getString(2131624365));
    
    this.groupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    
    if (this.groupId > 0) {
      Group group = 
        MultiFacade.findItemById(this.groupId, AppConstants.groupsById);
      
      if (group != null) {
        // A null title shows as empty text rather than as the default label.
        this.groupButton.setText(group.title == null ? "" : group.title);
        
        // The check is >= 0, so icon code 0 is still passed to findByCode.
        if (group.iconId >= 0) {
          this.iconLoader.applyIconToViews(this, IconLoader.findByCode(group.iconId), this.groupButton, null, null, null, null, AppConstants.iconSize + AppConstants.iconInset
            .intValue(), true, null);
        }
      }
    }
    
    // This button is never added to the layout. It only carries a listener that is handed to
    // applyIconToViews.
    Button tempButton = new Button(this);
    tempButton.setOnClickListener(new GroupActionListener(this, 2));
    
    this.iconButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    
    if (this.iconId >= 0) {
      this.iconLoader.applyIconToViews(this, IconLoader.findByCode(this.iconId), this.iconButton, null, null, null, null, AppConstants.iconSize + AppConstants.iconInset
        .intValue(), false, tempButton);
    }
    
    // Only an empty name input gets the posted ReloadRunnable, and post defers it until the view's
    // queued UI work runs. A name that is already typed skips this step.
    if ((this.nameInput != null) && (
      (this.nameInput.getText() == null) || (this.nameInput.getText().length() == 0))) {
      this.nameInput.post(new ReloadRunnable(4, this));
    }
  }
  
  @Override
  public final void onSaveInstanceState(Bundle outState)
  {
    // These keys match the ones read in onCreate, so a recreated activity restores both ids ahead
    // of the intent extras.
    outState.putInt("icon_id", this.iconId);
    outState.putInt("group_id", this.groupId);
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
