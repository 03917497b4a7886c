package unnamed;

import my.wallets.lite.ActivityFilterOperation;

/**
 * The filter's range slider moved (kind 0): its bounds are written into the amount inputs, with
 * pending set so the inputs' watchers do not move the slider back.
 */
public final class SliderListener {
    public final int kind;
    public final ActivityFilterOperation activity;

    public SliderListener(int kind, ActivityFilterOperation activity) {
        this.kind = kind;
        this.activity = activity;
    }

    public void onRangeChanged(RangeSlider slider, int minValue, int maxValue) {
        activity.pending = true;
        activity.costFromInput.setText(slider.format(minValue));
        activity.costToInput.setText(slider.format(maxValue));
        activity.pending = false;
    }
}
