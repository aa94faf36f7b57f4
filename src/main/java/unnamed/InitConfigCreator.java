/*
 * Rebuilds an InitConfig from a Parcel in the order InitConfig.writeToParcel writes it;
 * createFromParcel delegates to readFromParcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

final class InitConfigCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel source) {
    return readFromParcel(source);
  }

  @Override
  public final Object[] newArray(int size) {
    return null;
  }

  private static InitConfig readFromParcel(Parcel source) {
    InitConfig initConfig = new InitConfig();
    initConfig.accessToken = source.readString();
    initConfig.serverTime = source.readLong();
    initConfig.pushToken = source.readString();
    // VersionInfo's class loader is passed so its Parcelable class can be found.
    initConfig.newVersion = (VersionInfo) source.readParcelable(VersionInfo.class.getClassLoader());
    try {
      // Both strings are read before either is parsed, so a JSONException still leaves the parcel
      // position in step for the fields after it. Only the arrays may stay null.
      String sysConfig = source.readString();
      String appConfig = source.readString();
      initConfig.sysConfig = sysConfig == null ? null : new JSONArray(sysConfig);
      initConfig.appConfig = appConfig == null ? null : new JSONArray(appConfig);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // payTypes is always a fresh list here, and it is empty when the written array was.
    initConfig.payTypes = new ArrayList();
    Parcelable[] parcelables = source.readParcelableArray(PayChannel.class.getClassLoader());
    for (Parcelable parcelable : parcelables) {
      initConfig.payTypes.add((PayChannel) parcelable);
    }
    initConfig.newDevice = (Boolean) source.readValue(Boolean.class.getClassLoader());
    return initConfig;
  }
}
