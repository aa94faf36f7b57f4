/*
 * Parses a login response string into an auth token and user info. It returns null when the string
 * is empty, when the JSON is malformed, or when it lacks a required key.
 */
package unnamed;

import android.text.TextUtils;

import com.quavotor.android.sdk.model.SkmUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginResult {
  public String authToken;
  public SkmUserInfo userInfo;

  public static LoginResult parseLogin(String json) {
    LoginResult loginResult = null;
    if (!TextUtils.isEmpty(json)) {
      LoginResult parsed = new LoginResult();
      try {
        JSONObject jsonObject = new JSONObject(json);
        parsed.authToken = jsonObject.getString("auth_token");
        parsed.userInfo = SkmUserInfo.fromJson(jsonObject.getJSONObject("user_info"));

        // need_active 0 or a missing key marks the user as activated; any other value, such as 1,
        // marks them not activated.
        if (jsonObject.has("need_active")) {
          int need = jsonObject.getInt("need_active");
          parsed.userInfo.setActivate(need == 0);
        } else {
          parsed.userInfo.setActivate(true);
        }
        loginResult = parsed;
      } catch (JSONException e) {
        Logger.logError(e);
        e.printStackTrace();
      }
    }
    return loginResult;
  }
}
