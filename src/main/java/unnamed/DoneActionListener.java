/*
 * Editor-action handler for the group add and edit screens. Action codes 3 and 6, or an Enter
 * key-down event, hide the soft keyboard and consume the action; anything else returns false so
 * the text view handles it. Each constructor leaves the other activity field null, and
 * hideKeyboard chooses its path by which field is set.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import my.wallets.lite.Activity_addGroup;
import my.wallets.lite.Activity_editGroup;

/**
 * Both kinds behave the same: they hide the keyboard for the name input (Activity_addGroup, or
 * Activity_editGroup's name and note fields).
 */
public final class DoneActionListener implements TextView.OnEditorActionListener {
		public final int kind;
		public final Activity_addGroup activity;
		public final Activity_editGroup editActivity;

	public DoneActionListener(Activity_addGroup aActivity, int code) {
		this.kind = code;
		this.activity = aActivity;
		this.editActivity = null;
	}

	public DoneActionListener(Activity_editGroup aActivity, int code) {
		this.kind = code;
		this.activity = null;
		this.editActivity = aActivity;
	}

	/**
	 * The edit screen hides the keyboard through its own method. The add screen asks
	 * InputMethodManager to close the keyboard for the name input's window.
	 */
	private void hideKeyboard() {
		if (editActivity != null) {
			editActivity.hideKeyboard();
			return;
		}
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.nameInput.getWindowToken(), 0);
	}

		@Override // android.widget.TextView.OnEditorActionListener
		public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
			switch (kind) {
				case 0:
					if (i != 3 && i != 6) {
						// A missing event, or any event other than Enter pressed down, leaves the
						// action unhandled.
						if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyEvent.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
							return false;
						}
					}
					int i2 = Activity_addGroup.zeroValue;
					hideKeyboard();
					return true;
				default:
			if (i != 3 && i != 6) {
				if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyEvent.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
					return false;
				}
			}
			int i3 = Activity_addGroup.zeroValue;
			hideKeyboard();
			return true;
		}
	}
}
