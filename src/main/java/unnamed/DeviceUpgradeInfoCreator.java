/*
 * Rebuilds DeviceUpgradeInfo objects from a Parcel for Android's Parcelable machinery.
 * createFromParcel and newArray only delegate to the typed readInfo and newInfoArray.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.device.ota.entity.DeviceUpgradeInfo;

public final class DeviceUpgradeInfoCreator
    implements Parcelable.Creator
{

    public DeviceUpgradeInfoCreator()
    {
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return readInfo(parcel);
    }

    @Override
    public Object[] newArray(int i)
    {
        return newInfoArray(i);
    }

    public DeviceUpgradeInfo readInfo(Parcel parcel)
    {
        // Values are read in a fixed order: an int, a long, two strings and an int for the
        // constructor, then the state int and four longs. Data written in any other order gets
        // misread.
        DeviceUpgradeInfo deviceupgradeinfo = new DeviceUpgradeInfo(parcel.readInt(), parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readInt());
        deviceupgradeinfo.upgradeState = parcel.readInt();
        deviceupgradeinfo.createTime = parcel.readLong();
        deviceupgradeinfo.startTime = parcel.readLong();
        deviceupgradeinfo.endTime = parcel.readLong();
        deviceupgradeinfo.timeout = parcel.readLong();
        return deviceupgradeinfo;
    }

    public DeviceUpgradeInfo[] newInfoArray(int i)
    {
        return new DeviceUpgradeInfo[i];
    }
}
