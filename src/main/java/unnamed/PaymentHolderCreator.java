/*
 * Rebuilds SkmPaymentHolder objects from a Parcel, reading state, then product order id, order
 * number and extra.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavotor.android.sdk.model.SkmPaymentHolder;

public final class PaymentHolderCreator implements Parcelable.Creator {
    public PaymentHolderCreator() {
    }

    public final Object createFromParcel(Parcel source) {
        // The read order must match the order the holder is written in, or values land in the
        // wrong fields.
        SkmPaymentHolder holder = new SkmPaymentHolder();
        holder.setState(source.readInt());
        holder.setProductOrderId(source.readString());
        holder.setOrderNumber(source.readString());
        holder.setExtra(source.readString());
        return holder;
    }

    public final Object[] newArray(int size) {
        return new SkmPaymentHolder[size];
    }
}
