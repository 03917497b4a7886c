/*
 * A Spinner subclass that adds no behaviour; its two constructors only pass their arguments on to
 * Spinner.
 */
package my.wallets.lite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SpinnerMD extends Spinner {

	public SpinnerMD(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public SpinnerMD(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

}
