/*
 * List adapter bound to an ActivityChooserView. It reports three view types, uses each position as
 * its item id, and in getView reuses a recycled row or inflates the chooser list-item layout from
 * the chooser's context.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.appcompat.widget.ActivityChooserView;

public final class ActivityChooserAdapter extends BaseAdapter {
    public final ActivityChooserView chooserView;



	@Override // android.widget.Adapter
		public final int getViewTypeCount() {
			return 3;
		}

	public ActivityChooserAdapter(ActivityChooserView activityChooserView) {
		this.chooserView = activityChooserView;
	}

		@Override // android.widget.Adapter
		public final int getCount() {
			throw null;
		}

		@Override // android.widget.Adapter
		public final Object getItem(int i) {
			throw null;
		}

		@Override // android.widget.Adapter
		public final long getItemId(int i) {
			return i;
		}

		@Override // android.widget.Adapter
		public final int getItemViewType(int i) {
			return 0;
		}

		@Override // android.widget.Adapter
		public final View getView(int i, View view, ViewGroup viewGroup) {
			ActivityChooserView activityChooserView = this.chooserView;
			// A recycled view is reused only if its id is the list-item id. A null view or any
			// other view gets a fresh inflation with attachToRoot false, so the list attaches the
			// row itself.
			if (view == null || view.getId() != ResId.list_item) {
				view = LayoutInflater.from(activityChooserView.getContext()).inflate(ResLayout.abc_activity_chooser_view_list_item, viewGroup, false);
			}
			activityChooserView.getContext().getPackageManager();
			ImageView iconView = (ImageView) view.findViewById(ResId.icon);
			throw null;
		}
}
