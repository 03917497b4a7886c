/*
 * Routes clicks in the purse editor by the action index fixed at construction, reading and writing
 * the editor's shared fields (purseId, iconId, the name and note inputs, tempButton, dialog). Some
 * indices start another screen with the purse id or icon id as an extra, or close the editor.
 * Others compare or save the form against the stored purse, and one opens a confirm dialog whose
 * button carries a listener with index 8. Index 8 reaches the default branch, which schedules a
 * delayed refresh.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import my.wallets.lite.Activity_addCurrencyWallet;
import my.wallets.lite.Activity_choiceIconWallet;
import my.wallets.lite.Activity_editPurse;
import my.wallets.lite.Activity_infoPurse;

/**
 * Click handler for the purse editor; the action index selects what a click does.
 */
public final class EditPurseClickListener
  implements View.OnClickListener
{
  /**
   * Indices 0 to 7 have their own cases; any other value, including the 8 set in case 7, takes the
   * default branch.
   */
  public final int action;
  public final Activity_editPurse purse;

  public EditPurseClickListener(Activity_editPurse paramActivity_editPurse, int paramInt)
  {
    this.action = paramInt;
    this.purse = paramActivity_editPurse;
  }

  @Override
  public final void onClick(View paramView)
  {
    int action = this.action;
    boolean ok = false;
    Activity_editPurse purse = this.purse;
    switch(action)
    {
    case 0:
    {
      // Index 0 does nothing itself and runs whatever listener spareButton holds.
      purse.spareButton.performClick();
      return;
    }
    case 1:
    {
      int i = Activity_editPurse.NONE;
      purse.hideKeyboard();
      Intent intent = new Intent(purse, Activity_addCurrencyWallet.class);
      intent.putExtra("purse_id", purse.purseId);
      purse.startActivity(intent);
      return;
    }
    case 2:
    {
      int i = Activity_editPurse.NONE;
      purse.finish();
      return;
    }
    case 3:
    {
      int k = Activity_editPurse.NONE;
      purse.hideKeyboard();
      // No stored purse means there is nothing to compare with, so ok is set true and the editor
      // exits without asking.
      Purse storedPurse = MultiFacade.findNameById(purse.purseId, AppConstants.pursesById);
      if(storedPurse != null)
      {
        // Null field text and a null stored title both become "", so an empty field matches a
        // missing title.
        String s = purse.nameInput.getText() != null ? purse.nameInput.getText().toString() : "";
        String storedName = storedPurse.title;
        String name = storedName == null ? "" : storedName;
        String s1 = purse.noteInput.getText() != null ? purse.noteInput.getText().toString() : "";
        String storedNote = storedPurse.description;
        String note = storedNote != null ? storedNote : "";
        boolean sameName = s.equals(name);
        // ok becomes true only when both name and note match; for example, an unchanged name
        // "Cash" with the note changed from "a" to "b" leaves ok false and shows the dialog.
        if(s1.equals(note))
          ok = sameName;
      }
      else
      {
        ok = true;
      }
      // Nothing changed: leave directly, otherwise ask before discarding the edits
      if(ok)
      {
        purse.tempButton.performClick();
      }
      else
      {
        Integer localInteger1 = 2131624205;
        Integer localInteger2 = 2131624201;
        Button localButton1 = purse.tempButton;
        // The same tempButton is passed in both button positions of the confirm dialog.
        purse.dialog = AppUtils.showConfirmDialog(purse, localInteger1, localInteger2, localButton1, localButton1);
      }
      return;
    }
    case 4:
    {
      int j = Activity_editPurse.NONE;
      purse.hideKeyboard();
      Intent localIntent3 = new Intent(purse, Activity_choiceIconWallet.class);
      localIntent3.putExtra("icon_id", purse.iconId);
      // Cases 4 and 5 both start their screen for a result with request code 0.
      purse.startActivityForResult(localIntent3, 0);
      return;
    }
    case 5:
    {
      int i2 = Activity_editPurse.NONE;
      purse.hideKeyboard();
      Intent localIntent2 = new Intent(purse, Activity_infoPurse.class);
      localIntent2.putExtra("purse_id", purse.purseId);
      purse.startActivityForResult(localIntent2, 0);
      return;
    }
    case 6:
    {
      int i1 = Activity_editPurse.NONE;
      purse.hideKeyboard();
      Purse localPurse = new Purse();
      localPurse.id = purse.purseId;
      localPurse.description = purse.noteInput.getText().toString();
      localPurse.title = purse.nameInput.getText().toString();
      localPurse.extraData = null;
      localPurse.hidden = purse.isHidden();
      localPurse.setIconId(purse.iconId);
      // the form holds no order and starting balance: those stay as stored
      Purse storedForm = ActivityUtils.findPurseById(purse, purse.purseId);
      // If the stored purse is not found, position and firstCash keep the values a new Purse
      // starts with.
      if (storedForm != null) {
        localPurse.position = storedForm.position;
        localPurse.firstCash = storedForm.firstCash;
      }
      // The update runs before the reload so the reloaded list holds the saved form, and only then
      // does tempButton close the editor.
      ActivityUtils.updatePurse(localPurse, Boolean.TRUE, purse);
      ActivityUtils.reloadPurses(purse);
      purse.tempButton.performClick();
      return;
    }
    case 7:
    {
      int n = Activity_editPurse.NONE;
      purse.hideKeyboard();
      Button localButton3 = new Button(purse);
      // The dialog's confirm button gets index 8, which lands in the default branch below.
      localButton3.setOnClickListener(new EditPurseClickListener(purse, 8));
      purse.dialog = AppUtils.showConfirmDialog(purse, purse.getString(2131624269), null, localButton3, null);
      return;
    }
    default:
      // The refresh is only scheduled for purse ids of 1 or more, and it runs 100 ms later on the
      // Looper of the thread that built the Handler.
      if(purse.purseId >= 1)
        new Handler().postDelayed(new DelayedRefreshTask(1, purse), 100L);
      return;
    }
  }
}
