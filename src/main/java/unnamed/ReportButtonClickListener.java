package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import my.wallets.lite.R;
import my.wallets.lite.report.ActivityReportObjects;
import my.wallets.lite.report.ReportPeriodFragment;

/**
 * Buttons of the period report. Kinds 0, 1 and 2 open the line graph of the running balance, the
 * income or the expense over the periods; 3 explains the report; 4 (the "all periods" row) opens
 * the report by objects for the whole filter range, or for all time.
 */
public final class ReportButtonClickListener implements View.OnClickListener {
    public final ReportPeriodFragment fragment;
    public final int kind;

    public ReportButtonClickListener(ReportPeriodFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = fragment.resolveActivity();
        switch (kind) {
            case 0:
            case 1:
            case 2:
                fragment.showReportDelayed(kind, WalletUtils.loadAllWallets(activity));
                return;
            case 3:
                fragment.progressDialog = AppUtils.showMessageDialog(activity,
                        activity.getResources().getString(R.string.report_period_info), null, true);
                return;
            default: {
                String name = activity.getResources().getString(2131624174);
                Bundle bundle = new Bundle();
                if (ReportPeriodFragment.startDate != null && ReportPeriodFragment.endDate != null) {
                    name = fragment.dateFormat.format(ReportPeriodFragment.startDate) + " - "
                            + fragment.dateFormat.format(ReportPeriodFragment.endDate);
                    bundle.putLong("time_1", ReportPeriodFragment.startDate.getTime());
                    bundle.putLong("time_2", ReportPeriodFragment.endDate.getTime());
                }
                bundle.putString("name_period", name);
                Intent intent = new Intent(activity, ActivityReportObjects.class);
                intent.putExtras(bundle);
                fragment.startActivityForResult(intent, 0);
            }
        }
    }
}
