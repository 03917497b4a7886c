/*
 * Handles clicks for a password-recovery step and limits how many times it starts an AccountTask.
 * attempts is a one-element array read and bumped on each click, so the count persists across
 * clicks. It is also seen by any code holding the same array. Up to the limit, a click starts a
 * task with the two stored values and four buttons. After that, clicks are passed to
 * fallbackButton.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import my.wallets.lite.sync.Activity_syncRecoverPass;

public final class RecoverPassClickListener2 implements View.OnClickListener {
   public final Activity_syncRecoverPass activity;
   public final int[] attempts;
   public final Button fallbackButton;
   public final String firstValue;
   public final String secondValue;
   public final Button firstButton;
   public final Button secondButton;
   public final Button thirdButton;
   public final Button fourthButton;

   public RecoverPassClickListener2(Activity_syncRecoverPass activity, int[] attempts, Button fallbackButton, String firstValue, String secondValue, Button firstButton, Button secondButton, Button thirdButton, Button fourthButton) {
      this.activity = activity;
      this.attempts = attempts;
      this.fallbackButton = fallbackButton;
      this.firstValue = firstValue;
      this.secondValue = secondValue;
      this.firstButton = firstButton;
      this.secondButton = secondButton;
      this.thirdButton = thirdButton;
      this.fourthButton = fourthButton;
   }

   @Override
   public final void onClick(View view) {
      Activity_syncRecoverPass activity = this.activity;
      int[] attempts = this.attempts;
      // Counts 0, 1 and 2 each start a task, so three tasks run at most before clicks go to the
      // fallback.
      int count = attempts[0];
      Button fallbackButton = this.fallbackButton;
      // after more than two attempts the fallback button is clicked instead
      if (count > 2) {
         // With no fallback button, clicks past the limit do nothing.
         if (fallbackButton != null) {
            fallbackButton.performClick();
         }
         return;
      }

      new AccountTask(activity, this.firstValue, this.secondValue, this.firstButton, fallbackButton, this.secondButton, this.thirdButton, this.fourthButton, 1).execute(new String[0]);
      // Incremented right after execute is called, so it counts tasks started, not tasks that
      // succeeded.
      attempts[0]++;
   }
}
