/*
 * Replaces KeyboardView drawing entirely, since onDraw never calls super. A first pass over the
 * keys detects whether the key with code -3 or code -31 is pressed. A second pass picks each key's
 * background drawable by its code and pressed state, then draws the key's label, or else its icon,
 * centred within the key.
 */
package my.wallets.lite.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import java.util.List;

import unnamed.AppConstants;

/**
 * Keyboard view that draws its own key backgrounds, labels and icons.
 */
public class KeyboardViewW extends KeyboardView {


	public final Context context;
	public KeyboardViewW(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

	}

	@Override
	public final void onDraw(Canvas canvas) {

		List<Keyboard.Key> keys = getKeyboard().getKeys();

		// Set when either code -3 or code -31 is pressed. The code -3 key's background then shows
		// as pressed in both cases.
		boolean pressedDelete = false;

		for (Keyboard.Key key : keys) {
			if (key.codes[0]==-3 && key.pressed) {
				pressedDelete = true;
			}
			else if (key.codes[0]==-31 && key.pressed) {
				pressedDelete = true;
			}
			if (pressedDelete) {
				break;
			}
		}

		// Compact mode applies when screenSize exceeds five sizeUnits. It selects both the smaller
		// text size and the smaller text offset.
		boolean compactMode = AppConstants.screenSize>(AppConstants.sizeUnit*5);
		// used both as text size and as icon size
		int fontSize = compactMode ? AppConstants.keyTextSizeCompact : AppConstants.keyTextSize;

		for (Keyboard.Key key : keys) {

			final boolean isDeleteKey = key.codes[0] == -3;
			final boolean isShiftKey = key.codes[0] == 55006;
			final boolean isDoubleHeightKey = isDeleteKey;
			final boolean isGlobeKey = key.codes[0] == -10;
			final boolean isClearKey = key.codes[0] == -31;

			// True for any negative code other than -3 and -10. That includes -31, which is
			// skipped before this flag is used.
			final boolean isLetterKey = !isDoubleHeightKey && key.codes[0] < 0 && !isGlobeKey;

			// Keys with code -31 get neither a background nor a label.
			if (isClearKey) {
				// the clear key is not drawn
			}
			else {

				final Drawable drawable;
				final Context context = this.context;

				if (isLetterKey || isShiftKey) {
					final int imageResourceId ;

					if (isShiftKey) {
						imageResourceId = key.pressed
								? 2131231231
										: 2131231230;
					}
					else {
						imageResourceId = key.pressed
								? 2131231228
										: 2131231227;
					}

					drawable = ((LayerDrawable) context.getResources().getDrawable(imageResourceId));
					drawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
					drawable.draw(canvas);
				} 
				else if (isDoubleHeightKey) {
					final int imageResourceId = pressedDelete
							? 2131231224
									: 2131231223;

					drawable = ((LayerDrawable) context.getResources().getDrawable(imageResourceId));
					// The code -3 key's background spans twice the key height, covering the row
					// below it.
					drawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height * 2);
					drawable.draw(canvas);
				}
				else {
					final int imageResourceId = key.pressed
							? 2131231226
									: 2131231225;

					drawable = ((LayerDrawable) context.getResources().getDrawable(imageResourceId));
					drawable.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
					drawable.draw(canvas);
				}
				Paint paint = new Paint();
				paint.setTextSize(fontSize);
				paint.setColor(Color.WHITE);
				paint.setTextAlign(Paint.Align.CENTER);
				if (key.label != null) {
					// For a double-height key, the label moves down half a key height to centre it
					// in the doubled area. With height 100, fontSize 40 and offset 10, the
					// baseline lands at y+50+65 = y+115.
					int letterOffset = isDoubleHeightKey ? key.height/2 : 0;
					int mod2 = compactMode ? AppConstants.keyTextOffsetCompact : AppConstants.keyTextOffset;

					canvas.drawText(key.label.toString(), key.x+(key.width/2), key.y+letterOffset+
							((fontSize+key.height-mod2)/2), paint);
				}
				else {
					// The icon is a fontSize square centred in the key. With width 120, height 100
					// and fontSize 40, it spans x+40 to x+80 and y+30 to y+70, even on a
					// double-height key.
					key.icon.setBounds(key.x+((key.width-fontSize)/2), key.y+(key.height - fontSize)/2,
							key.x+((key.width+fontSize)/2), key.y+(key.height + fontSize)/2);
					key.icon.draw(canvas);
				}

			}
		}
	}

}
