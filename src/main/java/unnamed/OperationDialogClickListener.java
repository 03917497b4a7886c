package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import my.wallets.lite.transaction.ActivityOperation;

/**
 * Both actions store the "review done" setting (kind 1), start a sync run and close the dialog;
 * only non-zero actions open the store page first.
 */
public final class OperationDialogClickListener implements View.OnClickListener {
		public final int action;
		public final ActivityOperation operation;
		public final BaseDialog dialog;


		public OperationDialogClickListener(ActivityOperation activityOperation, BaseDialog baseDialog, int action) {
			this.action = action;
			this.operation = activityOperation;
			this.dialog = baseDialog;
		}


		@Override
	public final void onClick(View view) {
			int action = this.action;
			BaseDialog baseDialog = this.dialog;
			ActivityOperation activityOperation = this.operation;
			switch (action) {
				case 0:
					int i = ActivityOperation.DEFAULT_FILTER_ID;
					MessageStore.insertMessage(new Message3(null,1, 1, null), activityOperation);
					RegisterState.register(activityOperation);
					baseDialog.dismiss();
					return;
				default:
					int i2 = ActivityOperation.DEFAULT_FILTER_ID;
					// The store page is launched before the setting is stored, so the sync run
					// goes while the user is away.
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setData(Uri.parse("market://details?id=my.wallets"));
					activityOperation.startActivity(intent);
					MessageStore.insertMessage(new Message3(null,1, 1, null), activityOperation);
					RegisterState.register(activityOperation);
					baseDialog.dismiss();
					return;
			}
		}
		}
