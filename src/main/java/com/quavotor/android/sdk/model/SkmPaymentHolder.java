/*
 * Parcelable record of a payment's outcome: a state code, product order id, order number and extra
 * text. PaymentStateListener fills in the order number and state and hands the holder to the SDK
 * callback. writeToParcel writes state, productOrderId, orderNumber and extra in that order, and
 * the creator has to read them back in the same order.
 */
package com.quavotor.android.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.PaymentHolderCreator;

public class SkmPaymentHolder implements Parcelable
{
    private int state;
    private String productOrderId;
    private String orderNumber;
    private String extra;

    public int getState()
    {
        return this.state;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public String getOrderNumber()
    {
        return this.orderNumber;
    }

    public void setOrderNumber(String orderNumber)
    {
        this.orderNumber = orderNumber;
    }

    public String getProductOrderId()
    {
        return this.productOrderId;
    }

    public void setProductOrderId(String productOrderId)
    {
        this.productOrderId = productOrderId;
    }

    public String getExtra()
    {
        return this.extra;
    }

    public void setExtra(String extra)
    {
        this.extra = extra;
    }

    /**
     * Android looks up this CREATOR field by name to rebuild holders from parcels.
     */
    public static final Parcelable.Creator<SkmPaymentHolder> CREATOR = new PaymentHolderCreator();

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.state);
        dest.writeString(this.productOrderId);
        dest.writeString(this.orderNumber);
        dest.writeString(this.extra);
    }
}
