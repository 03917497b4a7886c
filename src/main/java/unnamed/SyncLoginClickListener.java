/*
 * Dispatches clicks on the sync login screen by the action index fixed at construction. Action 0
 * hides the keyboard and checks that username and password are both non-empty, showing a message
 * if not. With valid input it opens a choice dialog wired to a CredentialsClickListener and to
 * this class with index 8, then shows progress. Actions 1, 8 and the default show a message and
 * hide progress; 2 and 5 hide progress and finish; 3 and 4 clear one field and raise the keyboard
 * on it; 6 shows info; 7 toggles the screen's state.
 */
package unnamed;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import my.wallets.lite.sync.Activity_syncLogin;

/**
 * Click handler for the sync login screen; the action index selects what a click does.
 */
public final class SyncLoginClickListener
  implements View.OnClickListener
{
  public final int action;
  public final Activity_syncLogin login;

  public SyncLoginClickListener(Activity_syncLogin paramActivity_syncLogin, int paramInt)
  {
    this.action = paramInt;
    this.login = paramActivity_syncLogin;
  }

  @Override
  public final void onClick(View paramView)
  {
    int action = this.action;
    Activity_syncLogin login = this.login;
    switch(action)
    {
    case 0:
    {
      int zeroValue = Activity_syncLogin.zeroValue;
      Activity_syncLogin login1 = this.login;
      // Action 0 does nothing while selectedState() is false; action 7 toggles that state.
      if(login1.selectedState())
      {
        ((InputMethodManager)login1.getSystemService("input_method")).hideSoftInputFromWindow(login1.usernameInput.getWindowToken(), 0);
        String s;
        if(login1.usernameInput.getText() != null)
          s = login1.usernameInput.getText().toString();
        else
          s = null;
        String s1;
        if(login1.passwordInput.getText() != null)
          s1 = login1.passwordInput.getText().toString();
        else
          s1 = null;
        String s2;
        if(s != null && s1 != null)
        {
          // s2 stays null only when both fields hold at least one character; username "a" with an
          // empty password shows the message.
          if(s.length() >= 1 && s1.length() >= 1)
            s2 = null;
          else
            s2 = login1.getResources().getString(2131624362);
        }
        else
        {
          s2 = login1.getResources().getString(2131624362);
        }
        if(s2 != null)
        {
          login1.dialog = AppUtils.showMessageDialog(login1, s2, null, true);
        }
        else
        {
          // The password is stored in the one-element array after the credentials listener is
          // built; the listener and the dialog receive the same array, so they see that value.
          String[] ss = new String[1];
          Button button = new Button(login1);
          button.setOnClickListener(new CredentialsClickListener(login1, ss, s, 2));
          Button button1 = new Button(login1);
          button1.setOnClickListener(new SyncLoginClickListener(login1, 8));
          TransactionUtils dialogHelper = new TransactionUtils(11);
          ss[0] = s1;
          dialogHelper.showChoiceDialog(login1, button, button1, ss, 0);
          // Progress is shown once the dialog is open; in this class, actions 1, 2, 5, 8 and the
          // default hide it again.
          login1.showProgress();
        }
      }
      return;
    }
    case 1:
    {
      int zeroValue1 = Activity_syncLogin.zeroValue;
      login.getClass();
      login.dialog = AppUtils.showMessageDialog(login, AppUtils.getString(login, 2131624281), null, true);
      login.hideProgress();
      return;
    }
    case 2:
    {
      int zeroValue2 = Activity_syncLogin.zeroValue;
      login.hideProgress();
      login.finish();
      return;
    }
    case 3:
    {
      login.usernameInput.setText("");
      login.usernameInput.requestFocus();
      ((InputMethodManager)login.getSystemService("input_method")).showSoftInput(login.usernameInput, 1);
      return;
    }
    case 4:
    {
      login.passwordInput.setText("");
      login.passwordInput.requestFocus();
      ((InputMethodManager)login.getSystemService("input_method")).showSoftInput(login.passwordInput, 1);
      return;
    }
    case 5:
    {
      int zeroValue3 = Activity_syncLogin.zeroValue;
      login.hideProgress();
      login.finish();
      return;
    }
    case 6:
    {
      AppUtils localAppUtils = login.layoutHelper;
      // layoutHelper is created on first use and reused on later clicks.
      login.layoutHelper = localAppUtils == null ? new AppUtils(12) : localAppUtils;
      AppUtils.showInfo(login);
      return;
    }
    case 7:
    {
      int zeroValue4 = Activity_syncLogin.zeroValue;
      login.state(!login.selectedState());
      return;
    }
    case 8:
    {
      int zeroValue5 = Activity_syncLogin.zeroValue;
      login.getClass();
      // Action 8 does the same as action 1: show the same message and hide progress.
      login.dialog = AppUtils.showMessageDialog(login, AppUtils.getString(login, 2131624281), null, true);
      login.hideProgress();
      return;
    }
    default:
    {
      int i = Activity_syncLogin.zeroValue;
      login.getClass();
      // Any index outside 0 to 8 shows a different message from actions 1 and 8.
      login.dialog = AppUtils.showMessageDialog(login, AppUtils.getString(login, 2131624446), null, true);
      login.hideProgress();
      return;
    }
    }
  }
}
