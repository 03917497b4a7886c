/*
 * Rewrites the transition names of a list of views using a CompactMap of name pairs. Kind 0
 * renames each view to the key whose value equals its current name. Other kinds replace each name
 * with the value stored under it.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public final class TransitionNameApplier implements Runnable
{
  public final int kind;
  public final CompactMap names;
  public final ArrayList views;

  public TransitionNameApplier(ArrayList arrayList, CompactMap names, int i)
  {
    kind = i;
    views = arrayList;
    this.names = names;
  }

  @Override
  public final void run()
  {
    int kind = this.kind;
    CompactMap names = this.names;

    ArrayList views = this.views;
    switch (kind)
    {
      case 0:
        for (int i = 0, size = views.size(); i < size; i++)
        {
          final var view = (View) views.get(i);
          final var transitionName = view.getTransitionName();
          // Views without a transition name are left unchanged in kind 0.
          if (transitionName != null)
          {
            // Falls back to null when no entry maps to this name
            String key = null;
            // Entries are scanned linearly, and the first one whose value matches wins, so
            // duplicate values resolve by iteration order.
            Iterator iterator = ((EntrySetView) names.entrySet()).iterator();
            while (iterator.hasNext())
            {
              Map.Entry entry = (Map.Entry) iterator.next();
              if (!transitionName.equals(entry.getValue())) continue;
              key = (String) entry.getKey();
              break;
            }
            view.setTransitionName(key);
          }
        }
        break;
      default:
        for (int i = 0, size = views.size(); i < size; i++)
        {
          final var view = (View) views.get(i);
          final var transitionName = view.getTransitionName();
          view.setTransitionName((String) names.get(transitionName));
        }
        break;
    }
  }
}
