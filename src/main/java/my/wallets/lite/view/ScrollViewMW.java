/*
 * A ScrollView that stores the latest vertical scroll position and calls scrollListener with a
 * null view on every scroll change. It also clicks bottomButton once when the scroll reaches the
 * end of its first LinearLayout child.
 */
package my.wallets.lite.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import unnamed.ClickHandler;

public class ScrollViewMW extends ScrollView {

	public Rect rect;
	public int offset = 0;
	public Integer scrollY = 0;
	public ClickHandler scrollListener;
	public Button bottomButton;

	public ScrollViewMW(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollViewMW(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void onScrollChanged(int l, int t, int oldl, int oldt) {

		super.onScrollChanged(l, t, oldl, oldt);

		this.scrollY = t;

		if (scrollListener!=null) {
			scrollListener.onClick(null);
		}

		if (bottomButton!=null) {
			LinearLayout view = null;
			for (int i=0; i<getChildCount(); i++) {
				if (getChildAt(i)!=null && getChildAt(i) instanceof LinearLayout) {
					// this return the SCROLLVIEW child
					view = (LinearLayout) getChildAt(i);
					break;
				}
			}
			// The position plus offset must reach the child's height. With a child of 2000, offset
			// 800 and scroll 1200, the button fires.
			if (view!=null && scrollY+offset>=view.getHeight()) {
				Button bv = bottomButton;
				// The field is cleared before the click, so the button fires only once until a new
				// one is assigned.
				bottomButton = null;
				bv.performClick();
				// Scrolls back to the reported position after the click.
				this.scrollTo(l, t);
			}
		}

	}

}
