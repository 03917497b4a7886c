/*
 * Turns calculator-keyboard key codes into edits of the focused EditText, using bracket and symbol
 * characters held by the CalculatorController. Enter codes click the host's pre-enter, enter and
 * post-enter views around dismissPopups, -5 deletes backwards, and 55006 clears the text. Any
 * other code becomes a one-character string. That string may replace neighbouring characters or be
 * checked as part of a numeric run, and a bracket key is turned into an open or close bracket.
 * After any key handled on an EditText, pending state is cleared and the display refreshed; the
 * other callbacks do nothing.
 */
package unnamed;

import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

/**
 * Feeds the on-screen calculator keyboard into the focused EditText.
 */
public final class NumericKeyboardListener
  implements KeyboardView.OnKeyboardActionListener
{
  public final CalculatorController keyboardHost;

  public NumericKeyboardListener(CalculatorController paramCalculatorController)
  {
    this.keyboardHost = paramCalculatorController;
  }

  @Override
  public final void onKey(int paramInt, int[] paramArrayOfInt)
  {
    char[] arrayOfChar1 = this.keyboardHost.openBrackets;
    View localView = this.keyboardHost.activity.getWindow().getCurrentFocus();
    // Compares the exact class, so focused EditText subclasses are ignored.
    if ((localView != null) && (localView.getClass() == EditText.class))
    {
      EditText localEditText = (EditText)localView;
      Editable localEditable = localEditText.getText();
      int i = localEditText.getSelectionStart();
      // Both -3 and -31 act as enter, and dismissPopups runs between the enter click and the
      // post-enter click.
      if ((paramInt == -3) || (paramInt == -31))
      {
        if (this.keyboardHost.preEnterView != null)
          this.keyboardHost.preEnterView.performClick();
        if (this.keyboardHost.enterView != null)
          this.keyboardHost.enterView.performClick();
        this.keyboardHost.dismissPopups();
        if (this.keyboardHost.postEnterView != null)
          this.keyboardHost.postEnterView.performClick();
      }
      else if (paramInt == -5)
      {
        // With the cursor at position 0 nothing is deleted; with "123" and the cursor at 2, the
        // '2' is removed.
        if ((localEditable != null) && (i > 0))
          localEditable.delete(i - 1, i);
      }
      else if (paramInt == 55006)
      {
        if (localEditable != null)
          localEditable.clear();
      }
      else
      {
        String str1;
        switch (paramInt)
        {
        case -11:
          // Code -11 takes the first open-bracket character, and the other negative codes take the
          // first character of their own host array.
          str1 = "" + arrayOfChar1[0];
          break;
        case -10:
          str1 = "" + this.keyboardHost.charsForKey10[0];
          break;
        case -8:
          str1 = "" + this.keyboardHost.charsForKey8[0];
          break;
        case -7:
          str1 = "" + this.keyboardHost.charsForKey7[0];
          break;
        case -6:
          str1 = "" + this.keyboardHost.charsForKey6[0];
          break;
        case -4:
          str1 = "" + this.keyboardHost.charsForKey4[0];
          break;
        default:
          // Any other code is used directly as a character code.
          str1 = Character.toString((char)paramInt);
        }
        String str3 = localEditable.toString();
        // A newly typed sign replaces the sign next to the cursor
        if (this.keyboardHost.isDigitChar(str1.charAt(0)))
        {
          // An operator right after the cursor is removed too.
          int j = i + 1;
          // Checking j against the length keeps charAt(i) inside the text.
          if ((j <= str3.length()) && (this.keyboardHost.isDigitChar(str3.charAt(i))))
          {
            localEditable.delete(i, j);
            str3 = localEditable.toString();
          }
          if (i > 0)
          {
            int m = i - 1;
            if (this.keyboardHost.isDigitChar(str3.charAt(m)))
            {
              localEditable.delete(m, i);
              str3 = localEditable.toString();
              // The cursor moves back one place because the deleted character stood before it.
              i--;
            }
          }
        }
        boolean bool1 = CalculatorController.isNumericChar(this.keyboardHost, str1.charAt(0));
        String str2 = null;
        if (bool1)
        {
          // Check that the number around the cursor stays valid after the insertion
          String str7 = new StringBuilder()
              .append(i > 0 ? str3.substring(0, i) : "")
              .append(str1)
              .append(i < str3.length() ? str3.substring(i, str3.length()) : "")
              .toString();
          int j = i + 1;
          int k = i;
          // k walks left and j walks right over isNumericChar characters, giving the run that
          // holds the new key. For example, "12.5" with the cursor at 2 and key "3" gives "123.5",
          // k=0 and j=5 if '.' counts as numeric.
          for (int m = i - 1; (m >= 0) && (CalculatorController.isNumericChar(this.keyboardHost, str7.charAt(m))); m--)
            k = m;
          while ((j < str7.length()) && (CalculatorController.isNumericChar(this.keyboardHost, str7.charAt(j))))
            j++;
          String str8 = str7.substring(k, j);
          // A run that is only "." is typed as "0."; a run that AppUtils.parseAmount rejects drops
          // the key.
          if (str8.equalsIgnoreCase("."))
            str1 = "0.";
          else if (AppUtils.parseAmount(str8) == null)
            str1 = null;
        }
        if (str1 != null)
        {
          char openBracket = arrayOfChar1[0];
          // Either bracket character in openBrackets sends the key through the open/close choice
          // below.
          if ((str1.charAt(0) == openBracket) || (str1.charAt(0) == arrayOfChar1[1]))
          {
            // Bracket key: open or close depending on the brackets before the cursor
            char closeBracket = this.keyboardHost.closeBrackets[0];
            // Empty text or a cursor at the start always gets an open bracket.
            if ((str3.length() == 0) || (i == 0))
            {
              str1 = "" + openBracket;
            }
            else
            {
              char previous = str3.charAt(i - 1);
              // Right after a bracket from openBrackets, another open bracket is inserted.
              if ((previous != arrayOfChar1[0]) && (previous != arrayOfChar1[1]))
              {
                if (i > 0)
                  str2 = str3.substring(0, i);
                int n = AppUtils.countChar(str3, openBracket);
                int i1 = AppUtils.countChar(str3, closeBracket);
                int i2 = AppUtils.countChar(str2, openBracket);
                int i3 = AppUtils.countChar(str2, closeBracket);
                // Balanced brackets across the whole text give an open bracket. Otherwise more
                // opens than closes before the cursor gives a close bracket: for "(5+2" with the
                // cursor at the end, n=1, i1=0, i2=1 and i3=0, so ")" is inserted.
                if (n == i1)
                  str1 = "" + openBracket;
                else if (i2 > i3)
                  str1 = "" + closeBracket;
                else
                  str1 = "" + openBracket;
              }
              else
              {
                str1 = "" + openBracket;
              }
            }
          }
        }
        if (str1 != null)
          localEditable.insert(i, str1);
      }
      // Runs for every key on an EditText, including keys that were rejected and inserted nothing.
      this.keyboardHost.clearPending();
      if (localEditable != null)
        this.keyboardHost.updateDisplay(localEditable.toString());
    }
  }

  @Override
  public final void onPress(int paramInt)
  {
  }

  @Override
  public final void onRelease(int paramInt)
  {
  }

  @Override
  public final void onText(CharSequence paramCharSequence)
  {
  }

  @Override
  public final void swipeDown()
  {
  }

  @Override
  public final void swipeLeft()
  {
  }

  @Override
  public final void swipeRight()
  {
  }

  @Override
  public final void swipeUp()
  {
  }
}
