/*
 * Abstract Drawable that is also a Drawable.Callback and a DrawableHost.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public abstract class DrawableCallbackBase extends Drawable implements Drawable.Callback, DrawableHost
{
  public abstract void onDrawableChanged(Drawable drawable);
}
