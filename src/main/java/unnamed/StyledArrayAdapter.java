/*
 * Spinner adapter over a string array that inflates a fresh view from the given layout for every
 * row, never reusing convertView. getView renders the closed, selected view and getDropDownView
 * the list rows, both through getItemView, which sets text, a text color chosen by textStyle,
 * centering, minimum height and a background. A null last item is drawn as an icon instead of
 * text.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import my.wallets.lite.R;

public final class StyledArrayAdapter extends ArrayAdapter {
  public final Context context;
  public final int layoutResId;
  public final String[] items;
  public int textStyle;

  /**
   * The context must be an Activity, because getItemView casts it to reach the layout inflater and
   * resources.
   */
  public StyledArrayAdapter(int pResource, Activity context, String[] items) {
    super(context, pResource, items);
    this.context = context;
    this.items = items;
    this.layoutResId = pResource;
  }

  @Override
  public final View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
    return getItemView(position, prnt, false, true);
  }

  @Override
  public final View getView(int pos, View convertView, ViewGroup prnt) {
    return getItemView(pos, prnt, true, false);
  }

  public final View getItemView(int pos, ViewGroup prnt, boolean selected, boolean dialog) {
    // A null context or a position outside the array yields a null view.
    if (context != null && pos <= items.length - 1 && pos >= 0) {
      Activity activity = (Activity) context;
      LayoutInflater inflater = activity.getLayoutInflater();
      View view = inflater.inflate(layoutResId, prnt, false);
      TextView textView = (TextView) view.findViewById(R.id.item_style);
      if (textView != null) {
        // Only a null in the last slot becomes an icon; a null elsewhere is passed to setText.
        if (pos == items.length - 1 && items[pos] == null) {
          textView.setCompoundDrawablesWithIntrinsicBounds(0, 2131231173, 0, 0);
        } else {
          textView.setText(items[pos]);
          // -1 is opaque white, 0xFFFFFFFF. Style 0 is always white; style 1 uses a resource color
          // and bold type in the closed view and white in the list; style 2 changes only the
          // color; other values keep the layout's own color.
          switch (textStyle) {
            case 0:
              textView.setTextColor(-1);
              break;
            case 1:
              textView.setTextColor(selected ? activity.getResources().getColor(2131099686) : -1);
              if (selected) {
                textView.setTypeface(Typeface.DEFAULT_BOLD);
              }
              break;
            case 2:
              textView.setTextColor(selected ? activity.getResources().getColor(2131099777) : -1);
              break;
            default:
              break;
          }
          textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        }
        // The minimum height applies to icon rows and text rows alike.
        textView.setMinHeight(AppConstants.minRowHeight);
      }
      // Drop-down rows get a resource background color, while the closed view is transparent so
      // the spinner's own background shows.
      if (dialog) {
        Resources res = activity.getResources();
        int color = res.getColor(2131099697);
        view.setBackgroundColor(color);
        return view;
      } else {
        view.setBackgroundColor(Color.TRANSPARENT);
        return view;
      }
    } else {
      return null;
    }
  }
}
