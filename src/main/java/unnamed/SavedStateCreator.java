/*
 * Parcelable creator for two saved-state types picked by type: 0 yields the shared empty
 * AbsSavedState, any other value rebuilds a Fragment.SavedState from the parcel. The loader-aware
 * createFromParcel passes its class loader on; the plain one passes null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;
import androidx.fragment.app.Fragment;

public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    public final int type; //0 - AbsSavedState

    public SavedStateCreator(int i) {
        this.type = i;
    }

    @Override
    public Object createFromParcel(final Parcel in) {
        switch (type) {
            case 0:
                Parcelable superState = in.readParcelable(null);
                // The result is the shared EMPTY_STATE, which carries no parent state, so a
                // non-null parent read from the parcel is rejected rather than dropped.
                if (superState != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return AbsSavedState.EMPTY_STATE;
            default:
                return new Fragment.SavedState(in, null);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (type) {
            case 0:
                // The array element type follows the same type switch as the instances created.
                return new AbsSavedState[size];
            default:
                return new Fragment.SavedState[size];
        }
    }

    @Override
    public Object createFromParcel(Parcel in, ClassLoader loader) {
        switch (type) {
            case 0:
                Parcelable superState = in.readParcelable(loader);
                if (superState != null) {
                    throw new IllegalStateException("superState must be null");
                }
                return AbsSavedState.EMPTY_STATE;
            default:
                return new Fragment.SavedState(in, loader);
        }
    }
}
