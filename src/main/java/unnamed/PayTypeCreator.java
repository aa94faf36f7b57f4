/*
 * Rebuilds PayChannel objects from a Parcel by reading payType, payTypeName and extra in the order
 * writeToParcel writes them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class PayTypeCreator implements Parcelable.Creator {
    PayTypeCreator() {
    }

    public final Object createFromParcel(Parcel parcel) {
        PayChannel channel = new PayChannel();
        channel.payType = parcel.readInt();
        channel.payTypeName = parcel.readString();
        channel.extra = parcel.readString();
        return channel;
    }

    public final Object[] newArray(int size) {
        return new PayChannel[size];
    }
}
