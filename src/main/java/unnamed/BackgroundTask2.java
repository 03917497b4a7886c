/*
 * Makes sure each icon in a list is present in the app's cache directory: mode 0 handles GroupType
 * items for the group icon chooser, and mode 1 handles Currency items for the wallet icon chooser.
 * For every item, a cached file clicks a detached button whose IconClickListener carries the host,
 * the progress dialog and the index. A missing file instead starts an IconLoadTask that downloads
 * the icon, writes it into the cache and then clicks the same button. The listener therefore fires
 * once per item, either at once or after a successful download.
 */
package unnamed;

import android.app.ProgressDialog;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import my.wallets.lite.Activity_choiceIconGroup;
import my.wallets.lite.Activity_choiceIconWallet;

/**
 * Runnable whose host, dialog and items fields mean different things for each mode: the icon
 * package pre-download of the group (0) and purse (1) icon choosers. (The library's upload retry
 * step merged into this class was dropped: nothing in the app creates it.)
 */
public final class BackgroundTask2 implements Runnable {
	public final Object host;
	public final Object dialog;
	public final int index;
	public final Object items;
	public final int mode;



	/**
	 * mode picks the branch in run. host, dialog and items must have the types that branch casts
	 * them to, or run throws ClassCastException.
	 */
	public BackgroundTask2(Object host, Object dialog, int index, Object items, int i) {
		this.mode = i;
		this.host = host;
		this.dialog = dialog;
		this.index = index;
		this.items = items;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0:
				Activity_choiceIconGroup choiceIconGroup = (Activity_choiceIconGroup) host;
				ProgressDialog progressDialog = (ProgressDialog) dialog;
				ArrayList items = (ArrayList) this.items;
				int i = Activity_choiceIconGroup.DEFAULT_GROUP;
				// The button is not added to any layout here. It only serves as a callback shared
				// by all items, and performClick runs its listener on the spot.
				Button button = new Button(choiceIconGroup);
				button.setOnClickListener(new IconClickListener(choiceIconGroup, progressDialog, index, 0));
				String cacheDirectory = ByteCodeBlock.getCacheDirectory(choiceIconGroup);
				// With no cache directory nothing is checked or downloaded.
				if (cacheDirectory != null) {
					File file = new File(cacheDirectory);
					Iterator it = items.iterator();
					while (it.hasNext()) {
						GroupType keyValuePair = (GroupType) it.next();
						// A failure on one item is printed and the loop goes on with the next.
						try {
							File file2 = new File(file, keyValuePair.getFileName());
							if (file2.exists()) {
								button.performClick();
							} else {
								String[] strArr = {AppUtils.getIconUrl(choiceIconGroup, keyValuePair, null)};
								// Passing the button as the callback makes the task click it once
								// the icon is saved. Cached and downloaded items then end the same
								// way.
								new IconLoadTask(choiceIconGroup, null, null, keyValuePair, 0, button).execute(strArr);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return;
				}
				return;

			case 1:
				Activity_choiceIconWallet activityChoiceIconWallet = (Activity_choiceIconWallet) host;
				ProgressDialog progressDialog2 = (ProgressDialog) dialog;
				ArrayList arrayList = (ArrayList) this.items;
				int i3 = Activity_choiceIconWallet.zeroValue;
				Button button2 = new Button(activityChoiceIconWallet);
				button2.setOnClickListener(new IconClickListener(activityChoiceIconWallet, progressDialog2, index, 1));
				String cacheDirectory2 = ByteCodeBlock.getCacheDirectory(activityChoiceIconWallet);
				if (cacheDirectory2 != null) {
					File file3 = new File(cacheDirectory2);
					Iterator it2 = arrayList.iterator();
					while (it2.hasNext()) {
						Currency layoutCurrency = (Currency) it2.next();
						try {
							File file4 = new File(file3, layoutCurrency.getFileName());
							if (file4.exists()) {
								button2.performClick();
							} else {
								String[] strArr2 = {AppUtils.getIconUrl(activityChoiceIconWallet, null, layoutCurrency)};
								// Same as mode 0, but the Currency is the list entry, so the task
								// saves the file under the Currency's file name.
								new IconLoadTask(activityChoiceIconWallet, (LinearLayout) null, layoutCurrency,(GroupType) null, button2).execute(strArr2);
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
					return;
				}
				return;
		}
	}


}
