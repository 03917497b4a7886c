/*
 * Passes data-set change and invalidation notices on to an ActivityChooserView's adapter. The kind
 * value given at construction picks what each callback does.
 */
package unnamed;

import android.database.DataSetObserver;

import androidx.appcompat.widget.ActivityChooserView;

public final class ActivityChooserObserver extends DataSetObserver
{
  public final int kind;
  public final ActivityChooserView chooserView;

  public ActivityChooserObserver(ActivityChooserView view, int i)
  {
    kind = i;
    chooserView = view;
  }

  @Override
  public final void onChanged()
  {
    int kind = this.kind;
    ActivityChooserView activityChooserView = chooserView;
    // For kind 0, the base handler runs first and then the view's adapter is notified, so the
    // chooser list redraws from the new data. For other kinds, onInvalidated only runs the base
    // handler.
    switch (kind)
    {
      case 0:
        super.onChanged();
        activityChooserView.mAdapter.notifyDataSetChanged();
        break;
      default:
        super.onChanged();
        var adapter = activityChooserView.mAdapter;
        adapter.getClass();
        throw null;
    }
  }

  @Override
  public void onInvalidated()
  {
    int kind = this.kind;
    ActivityChooserView activityChooserView = chooserView;
    switch (kind)
    {
      case 0:
        super.onInvalidated();
        activityChooserView.mAdapter.notifyDataSetInvalidated();
        break;
      default:
        super.onInvalidated();
        break;
    }
  }
}
