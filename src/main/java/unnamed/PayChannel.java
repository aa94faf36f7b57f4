/*
 * Payment channel entry built from a server JSON object and passed between components as a
 * Parcelable. parse returns null for a missing or disabled entry. For pay type 6 it also loads the
 * card-type list into the shared CardTypes instance. extra is never set by parse, only by the
 * creator when read back from a Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PayChannel implements Parcelable {

    public static final Creator CREATOR = new PayTypeCreator();
    int payType;
    String payTypeName;
    String extra;

    PayChannel() {
    }

    public static PayChannel parse(JSONObject jsonObj) {
        PayChannel payType = null;
        try {
            // org.json getString turns a number into text, so "enable": 1 and "enable": "1" both
            // pass; any other value, or a missing key, returns null.
            if (jsonObj == null || !"1".equals(jsonObj.getString("enable"))) {
                return payType;
            }
            PayChannel channel = new PayChannel();
            channel.payType = jsonObj.getInt("pay_type");
            channel.payTypeName = jsonObj.getString("pay_type_name");
            if (channel.payType == 6 && jsonObj.has("more_desc")) {
                // more_desc holds JSON as a string, so it is parsed a second time; this changes
                // the shared CardTypes state even though only the returned channel is kept.
                CardTypes.getInstance().parseCardTypes(new JSONObject(jsonObj.getString("more_desc")));
            }
            // The result is assigned only after every read succeeds, so any JSONException returns
            // null instead of a partly filled channel.
            payType = channel;
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            Logger.logError(jsonException);
        }
        return payType;
    }

    public final int getPayType() {
        return this.payType;
    }

    public final String getPayTypeName() {
        return this.payTypeName;
    }

    public final String getExtra() {
        return this.extra;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Write order is int, string, string; PayTypeCreator must read in this same order.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.payType);
        parcel.writeString(this.payTypeName);
        parcel.writeString(this.extra);
    }
}
