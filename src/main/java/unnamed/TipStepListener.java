package unnamed;

import android.view.View;
import android.widget.Button;

import my.wallets.lite.ActivityMain3;
import my.wallets.lite.R;

/**
 * The last step of a first-run tour on the main screen: its bubble's "next" and "close" both click
 * closeButton, which ends the tour. Kinds: 2 settings tour 4/4 (arrow at the 4th settings tab),
 * 1 wallets tour 6/6 (pointing down at the settings tab), 0 groups tour 2/2 (under the title).
 */
public final class TipStepListener implements View.OnClickListener {

    public final ActivityMain3 activity;
    public final Button closeButton;
    public final Integer offset;
    public final int kind;

    public TipStepListener(ActivityMain3 activity, Button closeButton, Integer offset, int kind) {
        this.activity = activity;
        this.closeButton = closeButton;
        this.offset = offset;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        int width = AppConstants.mainWidth;
        int off = offset != null ? offset : 0;
        switch (kind) {
            case 2:
                TipNextListener.showTip(activity, activity.getString(R.string.tiptext_propertystep4), "4/4",
                        closeButton, closeButton, AppConstants.topOffset, 0, width * 6 / 8, width * 7 / 8 - off, false);
                break;
            case 1: {
                int tabs = ActivityMain3.mainLayout != null ? ActivityMain3.mainLayout.getHeight() : 0;
                TipNextListener.showTip(activity, activity.getString(R.string.tiptext_mainstep6), "6/6",
                        closeButton, closeButton, TipNextListener.aboveTabs(tabs), tabs, AppConstants.sideMargin,
                        width / 8 - off, true);
                break;
            }
            default:
                TipNextListener.showTip(activity, activity.getString(R.string.tiptext_groupstep2), "2/2",
                        closeButton, closeButton, AppConstants.topOffset - AppConstants.tipHeight, 0,
                        width / 2 - off * 2, width / 2, false);
                break;
        }
    }
}
