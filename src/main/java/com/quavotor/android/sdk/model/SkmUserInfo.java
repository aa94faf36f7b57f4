/*
 * User account record that can be parceled and serialized. fromJson builds it from a server JSON
 * object, with access_code optional and every other key it reads required. The static setUid and
 * setAccessCode set the two fields that have no instance setter. writeToParcel writes eleven
 * fields in a fixed order, which the creator has to read back in the same order.
 */
package com.quavotor.android.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.UserInfoCreator;

public class SkmUserInfo implements Parcelable, Serializable
{
    private static final long serialVersionUID  = 1L;
    /**
     * USER_TYPE_DEFAULT copies USER_TYPE_NORMAL's value, 1, when the class initializes; since
     * neither field is final, reassigning USER_TYPE_NORMAL later does not change it.
     */
    public static int USER_TYPE_NORMAL          = 0x00000001;
    public static int USER_TYPE_GUEST           = 0x00000002;
    public static int USER_TYPE_NONE            = 0x00000000;
    public static int USER_TYPE_DEFAULT         = USER_TYPE_NORMAL;

    public static final Creator<SkmUserInfo> CREATOR = new UserInfoCreator();

    private String uid;
    private String userName;
    private String accessCode;
    private String nikeName;
    private String mobileNumber;
    private String avatarUrl;
    private boolean bindMobile;
    private int userNameSet;
    private int gender;
    private int userStatus;
    /**
     * fromJson never sets this, so a parsed user reports false until setActivate is called.
     */
    private boolean activate;

    public static void setUid(SkmUserInfo userInfo, String uid)
    {
        userInfo.uid = uid;
    }

    public static void setAccessCode(SkmUserInfo userInfo, String accessCode)
    {
        userInfo.accessCode = accessCode;
    }

    public static SkmUserInfo fromJson(JSONObject jsonObject) throws JSONException
    {
        SkmUserInfo ret;

        // A null object yields null rather than an exception, so callers must check the result.
        if (jsonObject == null)
        {
            ret = null;
        }
        else
        {
            ret = new SkmUserInfo();
            ret.userName = jsonObject.getString("user_name");
            ret.nikeName = jsonObject.getString("user_nick_name");

            // access_code is the only optional key; any other missing key makes its get call throw
            // JSONException, and no user is returned.
            if (jsonObject.has("access_code"))
                ret.accessCode = jsonObject.getString("access_code");

            ret.gender = jsonObject.getInt("user_sex");
            ret.mobileNumber = jsonObject.getString("mobile_no");
            ret.avatarUrl = jsonObject.getString("avatar_url");
            // Only the integer 1 counts as bound, so 0, 2 or -1 all give false.
            ret.bindMobile = (jsonObject.getInt("isbind_mobile") == 1);
            // isset_username is kept as the raw int, not a boolean, and getUserNameSet returns it
            // unchanged.
            ret.userNameSet = jsonObject.getInt("isset_username");
            ret.uid = jsonObject.getString("uid");
            ret.userStatus = jsonObject.getInt("user_status");
        }

        return ret;
    }

    public String getUserName()
    {
        return this.userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    public String getNikeName()
    {
        return this.nikeName;
    }

    public void setNikeName(String nikeName)
    {
        this.nikeName = nikeName;
    }

    public String getMobileNumber()
    {
        return this.mobileNumber;
    }

    public void setMobileNumber(String mobile)
    {
        this.mobileNumber = mobile;
    }

    public String getAvatarUrl()
    {
        return this.avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl)
    {
        this.avatarUrl = avatarUrl;
    }

    public void setBindMobile(boolean isBind)
    {
        this.bindMobile = isBind;
    }

    public final int getUserNameSet()
    {
        return this.userNameSet;
    }

    public void setSetUserName(int setUserName)
    {
        this.userNameSet = setUserName;
    }

    public void setGender(int gender)
    {
        this.gender = gender;
    }

    public int getGender()
    {
        return this.gender;
    }

    public String getUid()
    {
        return this.uid;
    }

    public int getUserStatus()
    {
        return this.userStatus;
    }

    public void setUserStatus(int userStatus)
    {
        this.userStatus = userStatus;
    }

    public String getAccessCode()
    {
        return this.accessCode;
    }

    public final boolean isActivate()
    {
        return this.activate;
    }

    public void setActivate(boolean activate)
    {
        this.activate = activate;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * The written order differs from the declaration order; a reader must follow this order, not
     * the field list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.userName);
        dest.writeString(this.nikeName);
        dest.writeString(this.mobileNumber);
        dest.writeString(this.avatarUrl);
        // Booleans go in as boxed values through writeValue, so the reader has to take them back
        // with readValue.
        dest.writeValue(Boolean.valueOf(this.bindMobile));
        dest.writeInt(this.userNameSet);
        dest.writeString(this.accessCode);
        dest.writeInt(this.gender);
        dest.writeInt(this.userStatus);
        dest.writeString(this.uid);
        dest.writeValue(Boolean.valueOf(this.activate));
    }
}
