/*
 * Click listener that passes its fixed start and end values, boxed as Integer, to
 * Activity_addTransfer.changeDate; for example, 3 and 7 on every click.
 */
package unnamed;

import android.view.View;

import my.wallets.lite.Activity_addTransfer;

public final class TransferClickListener3 implements View.OnClickListener {

 public final Activity_addTransfer activity;
 public final int start;
 public final int end;

 public TransferClickListener3(Activity_addTransfer activity, int start, int end) {
  this.activity = activity;
  this.start = start;
  this.end = end;
 }

 public final void onClick(View view) {
  int id = Activity_addTransfer.DEFAULT_FLAG;
  Integer start = this.start;
  Integer end = this.end;
  this.activity.changeDate(start, end);
 }
}
