/*
 * App version record parsed from a server JSON object and passed between components as a
 * Parcelable. parse fills every field or returns null. writeToParcel and VersionInfoCreator must
 * keep the same field order. picUrls starts as an empty list so both parse and the creator can
 * fill it in place.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfo implements Parcelable {

    public static final Creator CREATOR = new VersionInfoCreator();
    int versionNo;
    String versionName;
    String updateUrl;
    String iconUrl;
    String updateDesc;
    String updateTitle;
    int forceUpdate;
    /**
     * Created eagerly because Parcel.readStringList needs an existing list to fill.
     */
    ArrayList<String> picUrls = new ArrayList();

    VersionInfo() {
    }

    /**
     * Returns null for null input or when any key is missing or has the wrong type; org.json
     * getInt and getString throw on a missing key.
     */
    public static VersionInfo parse(JSONObject jsonObj) {
        VersionInfo versionInfo = null;
        if (jsonObj != null) {
            VersionInfo parsed = new VersionInfo();
            try {
                parsed.versionNo = jsonObj.getInt("version_no");
                parsed.versionName = jsonObj.getString("version_name");
                parsed.iconUrl = jsonObj.getString("icon_url");
                String strPicUrls = jsonObj.getString("pic_urls");
                // Splits on commas, and String.split drops trailing empty parts: "a.png,b.png"
                // gives two URLs, "a.png," gives one, and an empty string adds none.
                if (!TextUtils.isEmpty(strPicUrls)) {
                    parsed.picUrls.addAll(Arrays.asList(strPicUrls.split(",")));
                }
                parsed.updateUrl = jsonObj.getString("update_url");
                parsed.updateTitle = jsonObj.getString("update_title");
                parsed.updateDesc = jsonObj.getString("update_desc");
                parsed.forceUpdate = jsonObj.getInt("force_update");
                // Set only after every read succeeds, so a failure on any later key discards the
                // partly filled object.
                versionInfo = parsed;
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
                Logger.logError(jsonException);
            }
        }
        return versionInfo;
    }

    public final int getVersionNo() {
        return this.versionNo;
    }

    public final String getVersionName() {
        return this.versionName;
    }

    public final String getUpdateUrl() {
        return this.updateUrl;
    }

    public final int getForceUpdate() {
        return this.forceUpdate;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * picUrls is written last, after the two ints and five strings; VersionInfoCreator reads in
     * this same order.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.versionNo);
        parcel.writeString(this.versionName);
        parcel.writeString(this.updateUrl);
        parcel.writeString(this.iconUrl);
        parcel.writeString(this.updateDesc);
        parcel.writeString(this.updateTitle);
        parcel.writeInt(this.forceUpdate);
        parcel.writeStringList(this.picUrls);
    }
}
