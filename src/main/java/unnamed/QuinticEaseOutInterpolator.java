/*
 * Maps animation progress t to (t - 1)^5 + 1 for every kind, so 0 maps to 0, 1 to 1 and 0.5 to
 * 0.96875.
 */
package unnamed;

import android.view.animation.Interpolator;

public final class QuinticEaseOutInterpolator implements Interpolator {
	public final int kind;
    public QuinticEaseOutInterpolator(int kindArg){
        this.kind = kindArg;
    }

    @Override
    public final float getInterpolation(float input) {
        switch (kind){
            default:{
                float date = input - 1;
                return date * date * date * date * date + 1;
            }
        }
    }
}
