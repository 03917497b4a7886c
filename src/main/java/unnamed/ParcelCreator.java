/*
 * Rebuilds parcelled objects of two kinds, chosen by the constructor argument: type 0 yields a
 * zzq, and any other type yields a zzs. createFromParcel reads the header to learn the end
 * position, then reads field headers one by one until the parcel position reaches that end,
 * filling locals by field id. newArray makes a typed array that follows the same choice of kind.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.zzq;
import com.google.android.gms.common.zzs;

public final class ParcelCreator implements Parcelable.Creator {
	
	/**
	 * 0 selects zzq, and every other value selects zzs, in both createFromParcel and newArray.
	 */
	public final int type;
	
	public ParcelCreator(int type) {
		this.type = type;
	}

	@Override
    public Object createFromParcel(Parcel parcel) {
        switch (this.type) {
		case 0: {
            int start = CommonHelpers.readHeader(parcel);
            boolean flag = false;
            int secondValue = 0;
            String text = null;
            int firstValue = 0;

            // Each pass reads one field header. Casting it to char keeps the low 16 bits, which
            // act as the field id. Ids 1 to 4 fill a local, and any other id is skipped with
            // skipField, so fields that are absent keep their defaults of false, null or 0.
            while (parcel.dataPosition() < start) {
                int field = parcel.readInt();
                switch ((char) field) {
                    case 0x1:
                        flag = CommonHelpers.readBooleanField(parcel, field);
                        break;
                    case 0x2:
                        text = CommonHelpers.readStringField(parcel, field);
                        break;
                    case 0x3:
                        firstValue = CommonHelpers.readIntField(parcel, field);
                        break;
                    case 0x4:
                        secondValue = CommonHelpers.readIntField(parcel, field);
                        break;
                    default:
                        CommonHelpers.skipField(parcel, field);
                        break;
                }
            }
            CommonHelpers.finishHeader(parcel, start);
			// The constructor order (flag, text, field 3, field 4) matches the field ids 1 to 4 in
			// turn.
			return new zzq(flag, text, firstValue, secondValue);
		}
		default: {
            int start = CommonHelpers.readHeader(parcel);
            boolean firstFlag = false;
            String text = null;
            IBinder binder = null;
            boolean secondFlag = false;

            while (parcel.dataPosition() < start) {
                int field = parcel.readInt();
                // Here id 1 is the string, id 2 the binder, and ids 3 and 4 the two booleans,
                // which is a different layout from the type 0 branch.
                switch ((char) field) {
                    case 0x1:
                        text = CommonHelpers.readStringField(parcel, field);
                        break;
                    case 0x2:
                        binder = CommonHelpers.readBinderField(parcel, field);
                        break;
                    case 0x3:
                        firstFlag = CommonHelpers.readBooleanField(parcel, field);
                        break;
                    case 0x4:
                        secondFlag = CommonHelpers.readBooleanField(parcel, field);
                        break;
                    default:
                        CommonHelpers.skipField(parcel, field);
                        break;
                }
            }
            CommonHelpers.finishHeader(parcel, start);
			return new zzs(text, binder, firstFlag, secondFlag);
		}
		}
        
    }

	@Override
	public Object[] newArray(int size) {
		switch (this.type) {
		case 0: {
			return new zzq[size];
		}
		default:
			return new zzs[size];
		}
		
	}

	
}
