/*
 * Resolves colors from the current theme and derives a disabled variant. getDisabledColor prefers
 * the disabled-state color of a stateful ColorStateList and otherwise scales the plain theme
 * color's alpha by the theme's disabledAlpha. getThemeColor and getColorStateList share the static
 * scratchAttrs array, writing the requested attribute into it just before each lookup.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;

public abstract class ThemeColors {
  /**
   * Holds one TypedValue per thread, created on first use and reused for the disabledAlpha lookup.
   */
  public static final ThreadLocal typedValueCache = new ThreadLocal();
  public static final int[] STATE_DISABLED_SET =
      new int[] { -android.R.attr.state_enabled };
  public static final int[] STATE_FOCUSED_SET =
      new int[] { android.R.attr.state_focused };
  public static final int[] STATE_PRESSED_SET =
      new int[] { android.R.attr.state_pressed };
  public static final int[] STATE_CHECKED_SET =
      new int[] { android.R.attr.state_checked };
  public static final int[] EMPTY_STATE = new int[0];
  public static final int[] scratchAttrs = new int[1];

  public static int getDisabledColor(Context context, int baseColorThemeAttr) {
    ColorStateList colorStateList =
        getColorStateList(context, baseColorThemeAttr);
    // A stateful list supplies its disabled-state color directly, falling back to its default
    // color when no state matches.
    if (colorStateList != null && colorStateList.isStateful()) {
      return colorStateList.getColorForState(STATE_DISABLED_SET,
          colorStateList.getDefaultColor());
    }
    ThreadLocal cache = typedValueCache;
    TypedValue value = (TypedValue) cache.get();
    if (value == null) {
      value = new TypedValue();
      cache.set(value);
    }
    context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, value, true);
    float disabledAlpha = value.getFloat();
    int baseColor = getThemeColor(context, baseColorThemeAttr);
    // If disabledAlpha were 0.5, an opaque base color with alpha 255 would get Math.round(127.5) =
    // 128, that is 0x80.
    int alpha = Math.round(Color.alpha(baseColor) * disabledAlpha);
    // The range check fails only if disabledAlpha lies outside 0 to 1.
    if (alpha < 0 || alpha > 255) {
      throw new IllegalArgumentException("alpha must be between 0 and 255.");
    }
    // Replace the alpha byte of the base color
    return baseColor & 0xffffff | alpha << 24;
  }

  public static int getThemeColor(Context context, int attr) {
    int[] attrs = scratchAttrs;
    attrs[0] = attr;
    // Passing a null attribute set makes the lookup read the attribute from the context's theme.
    TypedArray ta = context.obtainStyledAttributes(null, attrs);
    try {
      return ta.getColor(0, 0);
    } finally {
      // The TypedArray is recycled in finally so it is returned even when getColor throws.
      ta.recycle();
    }
  }

  public static ColorStateList getColorStateList(Context context, int attr) {
    int[] attrs = scratchAttrs;
    attrs[0] = attr;
    TypedArray a = context.obtainStyledAttributes(null, attrs);
    try {
      // A resource id is resolved through the context first; the TypedArray's own conversion is
      // the fallback when there is no id or the lookup returns null.
      if (a.hasValue(0)) {
        int resId = a.getResourceId(0, 0);
        if (resId != 0) {
          ColorStateList fromRes = context.getColorStateList(resId);
          if (fromRes != null) {
            return fromRes;
          }
        }
      }
      return a.getColorStateList(0);
    } finally {
      a.recycle();
    }
  }
}
