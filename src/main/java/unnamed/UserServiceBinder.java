/*
 * Exposes account operations to clients bound to the SDK service. Every public method except
 * refreshAccount wraps its arguments in a task and hands it to the service's runAsync, so the call
 * returns at once and the result arrives later as a broadcast. The tasks use the package-private
 * service field to post messages and broadcast. They call broadcastError to turn a failed reply
 * into one message.
 */
package unnamed;

import com.quavotor.android.R;
import android.os.Binder;
import android.text.TextUtils;

import com.quavotor.android.sdk.service.QuavotorSdkService;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserServiceBinder extends Binder {
	QuavotorSdkService service;

	public UserServiceBinder(QuavotorSdkService service) {
		this.service = service;
	}

	/**
	 * 用户登出
	 */
	public final void refreshAccount() {
		// Calls the service's logout with true directly, on the caller's thread, rather than
		// through runAsync.
		this.service.logout(true);
	}

	/**
	 * 手机绑定
	 */
	public final void bindPhone(String phoneNumber, String smsCode) {
		PhoneBindTask task = new PhoneBindTask(this, phoneNumber, smsCode);
		this.service.runAsync(task);
	}

	/**
	 * 手机解绑
	 */
	public final void unbindPhone(String phoneNumber, String smsCode) {
		PhoneUnbindTask task = new PhoneUnbindTask(this, phoneNumber, smsCode);
		this.service.runAsync(task);
	}

	/**
	 * 手机验证
	 */
	public final void verifyPhone(String phoneNumber, String smsType) {
		PhoneVerifyTask task = new PhoneVerifyTask(this, phoneNumber, smsType);
		this.service.runAsync(task);
	}

	/**
	 * 密码修改
	 */
	public final void modifyPassword(String oldPassword, String newPassword) {
		ModifyPasswordTask task = new ModifyPasswordTask(this, oldPassword, newPassword);
		this.service.runAsync(task);
	}

	/**
	 * 账号完善
	 */
	public final void fillAccount(String userName, String userPassword) {
		FillAccountTask task = new FillAccountTask(this, userName, userPassword);
		this.service.runAsync(task);
	}

	/**
	 * 修改用户昵称
	 */
	public final void modifyNickname(String nickName) {
		ModifyNicknameTask task = new ModifyNicknameTask(this, nickName);
		this.service.runAsync(task);
	}

	/**
	 * 修改用户头像
	 */
	public final void modifyAvatar(String newAvatarUrl) {
		ModifyAvatarTask task = new ModifyAvatarTask(this, newAvatarUrl);
		this.service.runAsync(task);
	}

	/**
	 * 修改用户性别
	 */
	public final void modifyGender(int newGender) {
		ModifyGenderTask task = new ModifyGenderTask(this, newGender);
		this.service.runAsync(task);
	}

	// 响应中没有错误信息时使用通用的失败提示
	static void broadcastError(UserServiceBinder binder, String action, JSONObject response) {
		// errormsg stays null when there is no reply or no error key, which selects the generic
		// failure text below.
		String errormsg = null;
		if (response != null && response.has("error")) {
			try {
				errormsg = response.getString("error");
			} catch (JSONException e) {
				// If reading the error value throws, the generic text is used instead.
				errormsg = binder.service.getString(R.string.skm_str_failed);
			}
		}
		// An empty string counts as missing: {"error":""} yields the generic failure text, while
		// {"error":"bad code"} is passed on unchanged.
		String message = TextUtils.isEmpty(errormsg) ? binder.service.getString(R.string.skm_str_failed) : errormsg;
		binder.service.broadcastError(action, message);
	}
}
