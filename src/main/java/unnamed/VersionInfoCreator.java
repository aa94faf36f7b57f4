/*
 * Rebuilds VersionInfo objects from a Parcel, reading fields in the order
 * VersionInfo.writeToParcel writes them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class VersionInfoCreator implements Parcelable.Creator {
    VersionInfoCreator() {
    }

    public final Object createFromParcel(Parcel parcel) {
        VersionInfo versionInfo = new VersionInfo();
        versionInfo.versionNo = parcel.readInt();
        versionInfo.versionName = parcel.readString();
        versionInfo.updateUrl = parcel.readString();
        versionInfo.iconUrl = parcel.readString();
        versionInfo.updateDesc = parcel.readString();
        versionInfo.updateTitle = parcel.readString();
        versionInfo.forceUpdate = parcel.readInt();
        // Fills the list created by VersionInfo's field initializer instead of assigning a new
        // one, so the list must already exist.
        parcel.readStringList(versionInfo.picUrls);
        return versionInfo;
    }

    public final Object[] newArray(int size) {
        return new VersionInfo[size];
    }
}
