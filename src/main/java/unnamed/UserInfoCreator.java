/*
 * Rebuilds SkmUserInfo objects from a Parcel, reading eleven values in a fixed order that must
 * match how the object is written.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavotor.android.sdk.model.SkmUserInfo;

public final class UserInfoCreator implements Parcelable.Creator {
    public UserInfoCreator() {
    }

    public final Object createFromParcel(Parcel source) {
        SkmUserInfo skmUser = new SkmUserInfo();
        skmUser.setUserName(source.readString());
        skmUser.setNikeName(source.readString());
        skmUser.setMobileNumber(source.readString());
        skmUser.setAvatarUrl(source.readString());
        // readValue returns a boxed Boolean, so a null written for this flag comes back as null.
        skmUser.setBindMobile((Boolean) source.readValue(Boolean.class.getClassLoader()));
        skmUser.setSetUserName(source.readInt());
        // The access code and uid are set through static setters that take the instance, not
        // through instance methods.
        SkmUserInfo.setAccessCode(skmUser, source.readString());
        skmUser.setGender(source.readInt());
        skmUser.setUserStatus(source.readInt());
        SkmUserInfo.setUid(skmUser, source.readString());
        // Read order: four strings, Boolean, int, string, int, int, string, Boolean.
        skmUser.setActivate((Boolean) source.readValue(Boolean.class.getClassLoader()));
        return skmUser;
    }

    public final Object[] newArray(int size) {
        return new SkmUserInfo[size];
    }
}
