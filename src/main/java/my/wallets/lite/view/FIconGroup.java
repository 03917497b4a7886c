/*
 * A fragment that shows one of three preassigned icon views, preferring primary, then secondary,
 * then tertiary. When none is set it returns no view. The views must be assigned before
 * onCreateView runs.
 */
package my.wallets.lite.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.BaseFragment;
import unnamed.IconView;

public class FIconGroup extends BaseFragment {

	public IconView primaryView;
	public IconView secondaryView;
	public IconView tertiaryView;

	@Override
	public final View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (this.primaryView != null) {
			return this.primaryView;
		}
		else if (this.secondaryView != null) {
			return this.secondaryView;
		}
		else if (this.tertiaryView != null) {
			return this.tertiaryView;
		}
		else {
			return null;
		}
	}
}
