/*
 * Opens the report's pie graph for the list given at construction, with kind 0 passing mode 0 and
 * any other kind passing mode 1.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.Objects;

import my.wallets.lite.report.ActivityReportObjects;

public final class ReportClickListener2 implements View.OnClickListener {
    public final ActivityReportObjects objects;
    public final ArrayList list;
    public final int kind;

    public ReportClickListener2(ActivityReportObjects activityReport, ArrayList arrayList, int kind) {
        this.kind = kind;
        this.objects = activityReport;
        this.list = arrayList;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                ActivityReportObjects activityReportObjects = objects;
                // Throws NullPointerException before anything opens if the report has no pie graph
                // yet.
                Objects.requireNonNull(activityReportObjects.graphPie);
                activityReportObjects.openGraphPie(0, list);
                return;
            default:
                ActivityReportObjects activityReportObjects2 = objects;
                Objects.requireNonNull(activityReportObjects2.graphPie);
                activityReportObjects2.openGraphPie(1, list);
                return;
        }
    }
}
