package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The view of one page of the icon choosers (view.FIconGroup returns it): a frame holding the
 * page's scrolling icon grid.
 */
public class IconView extends FrameLayout {

    public IconView(Context context, View page) {
        super(context);
        if (page.getParent() instanceof android.view.ViewGroup)
            ((android.view.ViewGroup) page.getParent()).removeView(page);
        addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
