package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.device.JNICallCenter.OtaMsgPkg;

/**
 * Rebuilds OtaMsgPkg from a parcel; the reads follow OtaMsgPkg.writeToParcel, which is also the
 * order of its 16-argument constructor.
 */
public final class OtaMsgPkgCreator
    implements Parcelable.Creator<OtaMsgPkg>
{

    public OtaMsgPkgCreator()
    {
    }

    /**
     * Adding, dropping or moving a field in writeToParcel must be matched here and in the
     * constructor, or every later read shifts.
     */
    @Override
    public OtaMsgPkg createFromParcel(Parcel parcel)
    {
        // Java evaluates the arguments left to right, so each read takes the next field.
        return new OtaMsgPkg(parcel.readLong(), parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readLong(), parcel.readLong(), parcel.readInt(), parcel.readString(), parcel.readInt());
    }

    @Override
    public OtaMsgPkg[] newArray(int i)
    {
        // The array's slots start out null.
        return new OtaMsgPkg[i];
    }
}
