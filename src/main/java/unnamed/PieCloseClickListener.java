/*
 * Click listener that always finishes the given pie-chart report activity; neither the clicked
 * view nor the stored index changes what it does.
 */
package unnamed;

import android.view.View;

import my.wallets.lite.report.Activity_reportGraphPie;

public final class PieCloseClickListener implements View.OnClickListener {

 public final int index;
 public final Activity_reportGraphPie pie;

 public PieCloseClickListener(Activity_reportGraphPie pie, int index) {
   this.index = index;
   this.pie = pie;
 }

 public final void onClick(View view) {
     pie.finish();
  }
}
