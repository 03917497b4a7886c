package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import my.wallets.lite.ActivityMain3;
import my.wallets.lite.R;

/**
 * A middle step of a first-run tour on the main screen: shows the next tip bubble, whose "next"
 * clicks nextButton and whose "close" clicks closeButton. offset is the tour's arrow correction
 * (the button height for the settings tour, half the tap icon plus the side margin for the
 * wallets tour). Kinds: 1 and 0 are steps 2/4 and 3/4 of the settings tour (arrows at the 2nd and
 * 3rd settings tabs); 5, 4, 3, 2 are steps 2/6 to 5/6 of the wallets tour (2/6 under the title,
 * 3/6 to 5/6 pointing down at the report, groups and wallets tabs).
 */
public final class TipNextListener implements View.OnClickListener {

    public final ActivityMain3 activity;
    public final Button nextButton;
    public final Button closeButton;
    public final Integer offset;
    public final int kind;

    public TipNextListener(ActivityMain3 activity, Button nextButton, Button closeButton, Integer offset, int kind) {
        this.activity = activity;
        this.nextButton = nextButton;
        this.closeButton = closeButton;
        this.offset = offset;
        this.kind = kind;
    }

    /** Adds the bubble to the overlay and places it; the arrow x is screen x minus the left margin. */
    public static void showTip(ActivityMain3 activity, String text, String counter, Button next, Button close,
                               int top, int bottom, int start, int arrowX, boolean arrowBelow) {
        if (activity.tipView != null)
            activity.tipView.hide();
        activity.hintImage.setVisibility(View.VISIBLE);
        activity.tipView = new IconTarget(activity, text, counter, next, close);
        activity.overlayLayout.addView(activity.tipView, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        activity.tipView.setPaddingRelative(AppConstants.sideMargin, top, AppConstants.sideMargin, bottom);
        int leftMargin = activity.layoutTip(start);
        activity.tipView.setArrowBelow(arrowBelow);
        activity.tipView.setOffset(arrowX - leftMargin);
        activity.tipView.show();
    }

    /** Top padding that puts a bubble just above the tab bar. */
    public static int aboveTabs(int tabsHeight) {
        int top = AppConstants.mainHeight - tabsHeight - 2 * AppConstants.topOffset - AppConstants.tipHeight;
        return top > 0 ? top : 0;
    }

    @Override
    public final void onClick(View view) {
        int width = AppConstants.mainWidth;
        int off = offset != null ? offset : 0;
        int tabs = ActivityMain3.mainLayout != null ? ActivityMain3.mainLayout.getHeight() : 0;
        switch (kind) {
            case 1:
                showTip(activity, activity.getString(R.string.tiptext_propertystep2), "2/4", nextButton, closeButton,
                        AppConstants.topOffset, 0, width * 2 / 8, width * 3 / 8 - off, false);
                break;
            case 0:
                showTip(activity, activity.getString(R.string.tiptext_propertystep3), "3/4", nextButton, closeButton,
                        AppConstants.topOffset, 0, width * 4 / 8, width * 5 / 8 - off, false);
                break;
            case 5:
                showTip(activity, activity.getString(R.string.tiptext_mainstep2), "2/6", nextButton, closeButton,
                        AppConstants.topOffset + AppConstants.tipHeight, 0, width / 2 - off * 2, width / 2, false);
                break;
            case 4:
                showTip(activity, activity.getString(R.string.tiptext_mainstep3), "3/6", nextButton, closeButton,
                        aboveTabs(tabs), tabs, width * 3 / 4 - off * 2, width * 7 / 8 - off, true);
                break;
            case 3:
                showTip(activity, activity.getString(R.string.tiptext_mainstep4), "4/6", nextButton, closeButton,
                        aboveTabs(tabs), tabs, width / 2, width * 5 / 8 - off, true);
                break;
            default:
                showTip(activity, activity.getString(R.string.tiptext_mainstep5), "5/6", nextButton, closeButton,
                        aboveTabs(tabs), tabs, width / 4, width * 3 / 8 - off, true);
                break;
        }
    }
}
