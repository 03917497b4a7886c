/*
 * Opens an edit screen for a tapped row in a list hosted by ActivityOperation. An OperationRow
 * with a positive operationId starts ActivityEditOperation with extra "id". A TransferRow with a
 * positive translationId starts Activity_editTransfer with extra "translation_id". Both are
 * started for result with request code 0, and any other view is ignored.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import my.wallets.lite.Activity_editTransfer;
import my.wallets.lite.transaction.ActivityEditOperation;
import my.wallets.lite.transaction.ActivityOperation;

public final class OperationClickListener2 implements AdapterView.OnItemClickListener {
    public final ActivityOperation operation;

    public OperationClickListener2(ActivityOperation operation) {
        this.operation = operation;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        int defaultGroupId = ActivityOperation.DEFAULT_FILTER_ID;
        FragmentActivity context = operation;
        // Throws NullPointerException here if the listener was built with a null activity.
        context.getClass();
        if (view == null) {
        } else if (view.getClass() == OperationRow.class) {
            OperationRow operationRow = (OperationRow) view;
            // A zero or negative id opens nothing.
            if (operationRow.operationId > 0) {
                Intent intent = new Intent(context, ActivityEditOperation.class);
                intent.putExtra("id", operationRow.operationId);
                context.startActivityForResult(intent, 0);
            }
        } else {
            if (view.getClass() == TransferRow.class) {
                TransferRow transferRow = (TransferRow) view;
                if (transferRow.translationId > 0) {
                    Intent intent = new Intent(context, Activity_editTransfer.class);
                    intent.putExtra("translation_id", transferRow.translationId);
                    context.startActivityForResult(intent, 0);
                }
            }
        }
    }
}
