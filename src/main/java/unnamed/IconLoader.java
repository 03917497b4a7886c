/*
 * Looks up GroupType items and applies their icons to one of several kinds of views. A static
 * SparseArray, filled once when the class loads, maps each item's code to the item, and
 * filterByGroup selects items by requiredId. applyIconToViews uses a drawable resource for items
 * with requiredId 0, and otherwise a bitmap file in a lazily resolved cache directory. When that
 * file is missing it starts an IconLoadTask download instead. When it applies an icon directly it
 * can then click a callback button.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;

public final class IconLoader {
    
    /**
     * Returns null when no item has code n; with duplicate codes, the item later in declaration
     * order wins, because the static block overwrites earlier entries.
     */
    public static GroupType findByCode(int n) {
        return (GroupType) itemsByCode.get(n);
    }

    public static final SparseArray itemsByCode = new SparseArray();

    static {
        for (GroupType item : GroupType.values()) {
            itemsByCode.put(item.code, item);
        }
    }

    public File cacheDir;

    /**
     * Keeps declaration order and returns an empty list, never null, when nothing matches.
     */
    public static ArrayList filterByGroup(int n) {
        GroupType[] items = GroupType.values();
        ArrayList list = new ArrayList();
        for (GroupType item : items) {
            if (item.requiredId == n) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Passes only the addButton target, so the icon goes there with no size, top alignment and no
     * callback.
     */
    public final void applyIcon(Activity activity, GroupType group, IconTarget addButton) {
        applyIconToViews(activity, group, null, null, null, null, addButton, 0, false, null);
    }

    /**
     * Only one target receives the icon: the first non-null of button, layout, imageView,
     * groupButton and addButton, in that order. A null group does nothing, not even the callback
     * click.
     */
    public final void applyIconToViews(Activity activity, GroupType group, Button button, LinearLayout layout, ImageView imageView, GroupButton groupButton, IconTarget addButton, int size, boolean leftAligned, Button callbackButton) {
        if (group != null) {
            int resId = group.iconRes;
            // Bundled icons (package 0) are resources. Others come from a cached file or a download.
            if (group.requiredId == 0) {
                if (button != null) {
                    if (leftAligned) {
                        // Left alignment puts the icon to the left of the button text; otherwise
                        // it goes above the text.
                        button.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
                    } else {
                        button.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
                    }
                } else if (layout != null) {
                    layout.setBackgroundResource(resId);
                } else if (imageView != null) {
                    imageView.setImageResource(resId);
                } else if (groupButton != null) {
                    groupButton.view.setBackgroundResource(resId);
                } else if (addButton != null) {
                    addButton.icon.setImageResource(resId);
                    addButton.setState(1);
                }
                // The callback is clicked even when every target is null.
                if (callbackButton != null) {
                    callbackButton.performClick();
                    return;
                }
                return;
            }
            try {
                // The cache directory is resolved once per loader. If it can't be found, nothing
                // is applied, no callback is clicked, and the lookup is tried again on the next
                // call.
                if (this.cacheDir == null) {
                    String path = ByteCodeBlock.getCacheDirectory(activity);
                    if (path == null) {
                        return;
                    }
                    this.cacheDir = new File(path);
                }
                File file = new File(this.cacheDir, group.getFileName());
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    Drawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
                    if (button != null) {
                        // setCompoundDrawables draws with the drawable's current bounds, so a
                        // positive size makes it a square: for example, 48 gives bounds 0,0,48,48.
                        if (size > 0 && size >= 1 && size >= 1) {
                            drawable.setBounds(0, 0, size, size);
                        }
                        if (leftAligned) {
                            button.setCompoundDrawables(drawable, null, null, null);
                        } else {
                            button.setCompoundDrawables(null, drawable, null, null);
                        }
                    } else if (layout != null) {
                        layout.setBackground(drawable);
                    } else if (imageView != null) {
                        imageView.setImageDrawable(drawable);
                    } else if (groupButton != null) {
                        groupButton.view.setBackground(drawable);
                    } else if (addButton != null) {
                        addButton.icon.setImageDrawable(drawable);
                        addButton.setState(1);
                    }
                    if (callbackButton != null) {
                        callbackButton.performClick();
                        return;
                    }
                    return;
                }
                // The download task gets the same target, group and callback button, with the same
                // target precedence as the direct branches.
                String url = AppUtils.getIconUrl(activity, group, null);
                if (button != null) {
                    new IconLoadTask(activity, button, null, null, null, null, null, null, group, size, leftAligned, callbackButton).execute(new String[]{url});
                } else if (layout != null) {
                    new IconLoadTask(activity, layout, null, group, callbackButton).execute(new String[]{url});
                } else if (imageView != null) {
                    new IconLoadTask(activity, imageView, null, group, callbackButton).execute(new String[]{url});
                } else if (groupButton != null) {
                    new IconLoadTask(activity, groupButton, null, group, callbackButton).execute(new String[]{url});
                } else if (addButton != null) {
                    new IconLoadTask(activity, addButton, null, group, callbackButton).execute(new String[]{url});
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }
}
