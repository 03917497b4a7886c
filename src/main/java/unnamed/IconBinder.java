/*
 * Puts a currency's icon on one of several kinds of view. A static map from id to Currency lets
 * callers pass a numeric id, and the id-taking methods ignore negative ids. applyIcon uses the
 * first non-null target in a fixed order: icons whose requiredId is 0 come from app resources,
 * others from a bitmap file in a lazily found cache directory, or, when the file is missing, from
 * a URL fetched by an IconLoadTask built for that target. The optional handler button is clicked
 * after a synchronous set and handed to the task otherwise.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import my.wallets.lite.Activity_editCurrencyWallet;

public final class IconBinder {

    /**
     * Filled once from Currency.values(), keyed by id; if two currencies shared an id, the later
     * one would replace the earlier.
     */
    public static final SparseArray iconsById;

    static {
        iconsById = new SparseArray();
        for (Currency icon : Currency.values()) {
            iconsById.put(icon.id, icon);
        }
    }


    /**
     * A positive requiredId makes the currency available only if that id is in additional; zero or
     * below always counts as available. Elements are cast to Integer. Example: requiredId 5 with
     * [3, 5] gives true, with an empty list false.
     */
    public static boolean isAvailable(Currency kind, List additional) {
        if (kind.requiredId > 0) {
            for (final Object buyId : additional) {
                if (((Integer) buyId).equals(kind.requiredId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Returns null for an id with no Currency, which applyIcon treats as nothing to do.
     */
    public static Currency getIconKind(final int id) {
        return (Currency) iconsById.get(id);
    }


    /**
     * Set on the first icon that needs a file and reused after; stays null if no cache path is
     * found, so a later call tries again.
     */
    public File cacheDir;

    public final void setButtonIcon(final Activity activity, final int id,
                                    final Button button, final int buttonSize, final Button handler) {
        if (id < 0) {
            return;
        }
        final Currency iconEnum = getIconKind(id);
        applyIcon(activity, iconEnum, button, null, null, null, null, null,
                buttonSize, handler);
    }

    public final void setLayoutIcon(final Activity activity, final int id, final LinearLayout layout) {
        if (id < 0) {
            return;
        }
        final Currency iconEnum = getIconKind(id);
        applyIcon(activity, iconEnum, null, layout, null, null, null, null, 0, null);
    }

    public final void setTargetIcon(final Activity activity, final Currency kind, final IconTarget button) {
        applyIcon(activity, kind, null, null, null, null, button, null, 0, null);
    }

    public final void setItemIcon(final Activity activity, final Currency kind, final GroupButton button) {
        applyIcon(activity, kind, null, null, null, button, null, null, 0, null);
    }

    public final void applyWalletIcon(final Activity_editCurrencyWallet activity, final int id, final OperationRef ref) {
        if (id < 0) {
            return;
        }
        final Currency iconEnum = getIconKind(id);
        applyIcon(activity, iconEnum, null, null, null, null, null, ref, 0, null);
    }

    public final void applyIcon(final Activity activity, final Currency kind, final Button button,
                           final LinearLayout layout, final ImageView imageView,
                           final GroupButton pairButton, final IconTarget addButton, final OperationRef ref,
                           final int buttonSize, final Button handler) {
        if (kind == null) {
            return;
        }
        final int resId = kind.iconRes;
        // Only a requiredId of exactly 0 takes this resource branch; any other value, negative
        // included, goes to the file path below.
        if (kind.requiredId == 0) {
            if (button != null) {
                button.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
            } else if (layout != null) {
                layout.setBackgroundResource(resId);
            } else if (imageView != null) {
                imageView.setImageResource(resId);
            } else if (pairButton != null) {
                pairButton.view.setBackgroundResource(resId);
            } else if (addButton != null) {
                addButton.icon.setImageResource(resId);
            } else if (ref != null) {
                final ImageView view1 = ref.imageView;
                // A resId of 0 or below hides the image with INVISIBLE, so it still takes up its
                // layout space.
                if (resId > 0) {
                    view1.setBackgroundResource(resId);
                    view1.setVisibility(View.VISIBLE);
                } else {
                    view1.setVisibility(View.INVISIBLE);
                }
            }
            // The handler is clicked even if every target was null.
            if (handler != null) {
                handler.performClick();
            }
            return;
        }

        try {
            if (cacheDir == null) {
                // With no cache path the call ends without setting an icon or clicking the
                // handler.
                final String path = ByteCodeBlock.getCacheDirectory(activity);
                if (path == null) {
                    return;
                }
                cacheDir = new File(path);
            }
            final File file = new File(cacheDir, kind.getFileName());
            if (file.exists()) {
                final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                final Drawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
                if (button != null) {
                    // setCompoundDrawables draws the drawable within its own bounds, so a positive
                    // buttonSize such as 48 gives a 48 by 48 box; with 0 the bounds are left as
                    // they are.
                    if (buttonSize > 0) {
                        drawable.setBounds(0, 0, buttonSize, buttonSize);
                    }
                    button.setCompoundDrawables(null, drawable, null, null);
                } else if (layout != null) {
                    layout.setBackground(drawable);
                } else if (imageView != null) {
                    imageView.setImageDrawable(drawable);
                } else if (pairButton != null) {
                    pairButton.view.setBackground(drawable);
                } else if (addButton != null) {
                    addButton.icon.setImageDrawable(drawable);
                    // Only the IconTarget case also gets setState(1) after a file-loaded icon.
                    addButton.setState(1);
                } else if (ref != null) {
                    final ImageView view1 = ref.imageView;
                    view1.setBackground(drawable);
                    view1.setVisibility(View.VISIBLE);
                }
                if (handler != null) {
                    handler.performClick();
                }
            } else {
                // When no cached file exists the icon is fetched; the handler goes to the task
                // instead of being clicked here.
                final String url = AppUtils.getIconUrl(activity, null, kind);
                if (button != null) {
                    final IconLoadTask task = new IconLoadTask(activity, button, kind, null, buttonSize, handler);
                    task.execute(url);
                } else if (layout != null) {
                    final IconLoadTask task = new IconLoadTask(activity, layout, kind, null, handler);
                    task.execute(url);
                } else if (imageView != null) {
                    final IconLoadTask task = new IconLoadTask(activity, imageView, kind, null, handler);
                    task.execute(url);
                } else if (pairButton != null) {
                    final IconLoadTask task = new IconLoadTask(activity, pairButton, kind, null, handler);
                    task.execute(url);
                } else if (addButton != null) {
                    final IconLoadTask task = new IconLoadTask(activity, addButton, kind, null, handler);
                    task.execute(url);
                } else if (ref != null) {
                    final IconLoadTask task = new IconLoadTask(activity, null, null,
                            null, null, null, ref, kind, null, 0, false, handler);
                    task.execute(url);
                }
            }
        } catch (final Exception exc) {
            // Any exception while resolving the directory, decoding or starting the task is
            // printed and not rethrown.
            exc.printStackTrace();
        }
    }

}
