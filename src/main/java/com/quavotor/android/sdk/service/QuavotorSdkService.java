/*
 * Runs the SDK as an Android service. Bound clients get one of four binders, chosen by intent
 * action. Started intents act as commands: log out, switch the floating toolbar, open the
 * user-center, customer-service or gift screens, start activation, or update the role. Work given
 * to runAsync or logout(true) runs on a cached thread pool, and LogoutTask reports back by posting
 * message 7 to the handler. handleMessage then stores the session's token, account, phone and
 * saved-account history in ConfigStore, shows the toolbar after a login, or fires the logout
 * callback. SessionState holds the current session and init config read throughout. onCreate must
 * run before any binder, the executor or the store is used.
 */
package com.quavotor.android.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.activity.QuavotorCustomerServiceActivity;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;
import com.quavotor.android.sdk.activity.QuavotorMainActivity;
import com.quavotor.android.sdk.activity.QuavotorUserInfoActivity;
import com.quavotor.android.sdk.model.SkmUserInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActivationBinder;
import unnamed.ConfigStore;
import unnamed.EventTracker;
import unnamed.FloatBallController;
import unnamed.LoginResult;
import unnamed.Logger;
import unnamed.PaymentBinder;
import unnamed.QuavotorSdkBinder;
import unnamed.SupportBinder;
import unnamed.UserServiceBinder;

/**
 * Handler.Callback lets the service receive the messages posted to its own handler field.
 */
public class QuavotorSdkService extends Service implements Handler.Callback {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the service after killing it, so no command
        // runs then.
        if (intent != null) {
            String action = intent.getAction();
            if ("com.skymooms.android.ACTION_INIT".equals(action)) {
            }
            // A local logout: the session is cleared and onLogout fires at once, without a server
            // call.
            if ("com.skymooms.android.ACTION_LOGOUT".equals(action)) {
                this.logout(false);
                hideFloatToolbar();
            }
            // The flag stays in place for later show calls. Hiding only makes the ball invisible
            // and leaves both views attached to the window.
            if ("com.quavotor.android.ACTION_DISABLE_FLOATVIEW".equals(action)) {
                this.floatViewEnabled = false;
                hideFloatToolbar();
            }
            if ("com.quavotor.android.ACTION_ENABLE_FLOATVIEW".equals(action)) {
                this.floatViewEnabled = true;
                // The toolbar is shown only while someone is logged in; showFloatToolbar checks
                // both conditions again.
                if (SessionState.InstanceHolder.getInstance().session != null) {
                    showFloatToolbar();
                }
            }
            if ("usercenter_page".equals(action)) {
                if (SessionState.InstanceHolder.getInstance().session != null) {
                    // A user status of 0 opens the main activity on its guest page. Any other
                    // status opens the user-info screen, and nothing opens without a session.
                    if (SessionState.InstanceHolder.getInstance().session.userInfo
                            .getUserStatus() == 0) {
                        Intent loginIntent = new Intent(this,
                                QuavotorMainActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is required when a Service, not an Activity,
                        // starts an activity.
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        loginIntent
                                .setAction("com.quavotor.android.sdk.ACTION_GUEST_PAGE");
                        startActivity(loginIntent);
                    } else {
                        Intent infoIntent = new Intent(this,
                                QuavotorUserInfoActivity.class);
                        infoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(infoIntent);
                    }
                }
            }
            if ("customerservice_page".equals(action)) {
                Intent customerIntent = new Intent(this,
                        QuavotorCustomerServiceActivity.class);
                customerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(customerIntent);
            }
            if ("gift_page".equals(action)) {
                Intent giftIntent = new Intent(this,
                        QuavotorGiftActivity.class);
                giftIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(giftIntent);
            }
            // The activation binder is used here only; onBind does not return it.
            if ("gift_list".equals(action)) {
                this.giftService.startActivation();
            }
            if ("com.quavotor.android.ACTION_UPDATE_ROLE".equals(action)) {
                this.accountService.updateRoleInfo();
            }
        }
        // The action checks are separate ifs, but an intent carries one action, so at most one
        // branch runs.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * This stays null until the first successful show. onDestroy resets it, so the next show
     * attaches the views again.
     */
    private FloatBallController floatToolbar;
    /**
     * It starts false, so the toolbar stays hidden until an ENABLE_FLOATVIEW intent arrives.
     */
    private boolean floatViewEnabled = false;

    private void showFloatToolbar() {
        if (SessionState.InstanceHolder.getInstance().session != null && floatViewEnabled) {
            // The controller and its window views are set up only on the first call; later calls
            // just make the ball visible.
            if (floatToolbar == null) {
                floatToolbar = FloatBallController.FloatBallHolder.getInstance();
                boolean initialized = false;
                // Each entry with a game_gift key calls init again, with true only for the value
                // "1", so the last such entry decides. For example,
                // [{"game_gift":"0"},{"game_gift":"1"}] ends with init(true).
                JSONArray appConfig = SessionState.InstanceHolder.getInstance().initConfig
                        .getAppConfig();
                if (appConfig != null && appConfig.length() != 0) {
                    for (int i = 0; i < appConfig.length(); i++) {
                        try {
                            JSONObject entry = appConfig.getJSONObject(i);
                            if (entry.has("game_gift")) {
                                if ("1".equals(entry.getString("game_gift"))) {
                                    floatToolbar.init(getApplicationContext(),
                                            true);
                                    initialized = true;
                                } else {
                                    floatToolbar.init(getApplicationContext(),
                                            false);
                                    initialized = true;
                                }
                            }
                        } catch (Exception e) {
                            // An entry that throws resets the flag. The fallback below then calls
                            // init(false) even if an earlier entry had already called init.
                            initialized = false;
                        }
                    }
                }
                // This covers a null or empty config, or one where no entry has game_gift.
                if (!initialized) {
                    floatToolbar.init(getApplicationContext(), false);
                }
                // Attach both floating views to the window once
                if (floatToolbar.ballView.getParent() == null) {
                    // Views are attached as GONE so that adding them shows nothing; setBallVisible
                    // decides what appears. The parent check keeps a view from being added to the
                    // window manager twice.
                    floatToolbar.ballView.setVisibility(View.GONE);
                    floatToolbar.windowManager.addView(floatToolbar.ballView, floatToolbar.ballParams);
                }
                if (floatToolbar.floatView.getParent() == null) {
                    floatToolbar.floatView.setVisibility(View.GONE);
                    floatToolbar.windowManager.addView(floatToolbar.floatView, floatToolbar.floatParams);
                }
            }
            floatToolbar.setBallVisible(true);
        }
    }

    /**
     * Nothing happens if the toolbar was never shown, and the hide event is tracked only when the
     * controller exists.
     */
    private void hideFloatToolbar() {
        if (floatToolbar != null) {
            floatToolbar.setBallVisible(false);
            EventTracker.getInstance().track(
                    EventTracker.EVENT_CODE_060101, "hide toolbar");
        }
    }

    private QuavotorSdkBinder accountService;

    private UserServiceBinder userService;

    private SupportBinder customerService;

    private PaymentBinder paymentService;

    private ActivationBinder giftService;

    /**
     * This holds the persisted login data (auth_token, login_account, login_phone, login_status
     * and the users history) that handleMessage writes.
     */
    private ConfigStore configStore;

    @Override
    public void onCreate() {
        super.onCreate();
        // The pool is created here, so logout(true) and runAsync work only after onCreate. Each
        // binder gets this service so it can call back into it.
        executor = Executors.newCachedThreadPool();
        userService = new UserServiceBinder(this);
        accountService = new QuavotorSdkBinder(this);
        customerService = new SupportBinder(this);
        paymentService = new PaymentBinder(this);
        giftService= new ActivationBinder(this);
        configStore = new ConfigStore(this, "quavotor_config");
    }

    @Override
    public IBinder onBind(Intent intent) {
        String action = intent.getAction();
        if ("com.quavotor.android.sdk.ACCOUNT_SERVICE".equals(action)) {
            return accountService;
        }
        if ("com.quavotor.android.sdk.USER_SERVICE".equals(action)) {
            return userService;
        }
        if ("com.quavotor.android.sdk.CUSTOMER_SERVICE".equals(action)) {
            return customerService;
        }
        if ("com.quavotor.android.sdk.ACTION_PAYMENT".equals(action)) {
            return paymentService;
        }
        // Other actions get no binder.
        return null; 
    }
    
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Views still attached are hidden and removed from the window manager before the service
        // ends.
        if (floatToolbar != null) {
            FloatBallController toolbar = floatToolbar;
            if (toolbar.ballView.getParent() != null) {
                toolbar.ballView.setVisibility(View.GONE);
                toolbar.windowManager.removeView(toolbar.ballView);
            }
            if (toolbar.floatView.getParent() != null) {
                toolbar.floatView.setVisibility(View.GONE);
                toolbar.windowManager.removeView(toolbar.floatView);
            }
            floatToolbar = null;
        }
        super.onDestroy();
    }

    private ExecutorService executor;

    /**
     * A Handler built without a Looper attaches to the creating thread, and Android creates
     * services on the main thread, so handleMessage runs there. Posts from pool threads are
     * therefore handled on the main thread.
     */
    Handler handler = new Handler(this);

    /**
     * Message codes: 1 saves the full login and shows the toolbar, 4 puts the user at the head of
     * the history and then does case 2, 2 saves token, account and phone, 3 sets the avatar and
     * saves the same data, and 7 finishes a logout.
     */
    @Override
    public boolean handleMessage(Message msg) {
        LoginResult session = SessionState.InstanceHolder.getInstance().session;
        switch (msg.what) {
        case 1:
            if (session != null) {
                SkmUserInfo user = session.userInfo;
                // Writes between beginEdit and save go out together at the save call below.
                configStore.beginEdit();
                String account = user.getUserName();
                if (!TextUtils.isEmpty(account)) {
                    // Saved accounts are kept most recent first
                    String history = configStore.getString("users", null);
                    // A history that already equals the single account stays unchanged.
                    if (!account.equals(history)) {
                        // contains works on substrings. For history "alice", account "al" takes
                        // the reorder branch below and gives "al#alice".
                        if (TextUtils.isEmpty(history) || !history.contains(account)) {
                            if (!TextUtils.isEmpty(history)) {
                                // The history keeps at most three entries: "a#b#c" with new
                                // account "d" becomes "d#a#b", and "a" with "b" becomes "b#a".
                                String[] items = history.split("#");
                                String[] newhistory = new String[3];
                                if (items.length >= 2) {
                                    newhistory[2] = items[1];
                                    newhistory[1] = items[0];
                                    newhistory[0] = account;
                                    history = newhistory[0] + "#" + newhistory[1] + "#" + newhistory[2];
                                } else {
                                    if (items.length == 1) {
                                        newhistory[1] = items[0];
                                        newhistory[0] = account;
                                        history = newhistory[0] + "#" + newhistory[1];
                                    }
                                }
                            } else {
                                history = account;
                            }
                        } else {
                            // A known account moves to the front and the others keep their order,
                            // so "alice#bob" with "bob" becomes "bob#alice".
                            String[] items = history.split("#");
                            history = account;
                            for (int i = 0; i < items.length; i++) {
                                if (!account.equals(items[i])) {
                                      history += ("#" + items[i]);
                                }
                           }
                        }
                    }
                    // Only users of type USER_TYPE_DEFAULT get a stored history. For other types
                    // the computed value is dropped, while the token, account, phone and status
                    // are still saved.
                    if (user.getUserStatus() == SkmUserInfo.USER_TYPE_DEFAULT) {
                        configStore.putString("users", history);
                    }
                }
                configStore.putString("auth_token", session.authToken);
                if (!TextUtils.isEmpty(account)) {
                    configStore.putString("login_account", account);
                } else {
                    configStore.remove("login_account");
                }
                String mobile = user.getMobileNumber();
                if (!TextUtils.isEmpty(mobile)) {
                    configStore.putString("login_phone", mobile);
                } else {
                    configStore.remove("login_phone");
                }
                configStore.putInt("login_status", user.getUserStatus());
                configStore.save();
                // The toolbar is shown only after the save, and only if the float view was
                // enabled.
                showFloatToolbar();
                QuavotorSDK.getInstance().setAutoLogin(true);
            }
            break;
        // The user is put at the head of the history with no check for an existing entry or the
        // user type, for example "x#y#z" with "w" becomes "w#x#y". The history is saved in its own
        // edit before case 2 begins another one.
        case 4:
            configStore.beginEdit();
            String history = configStore.getString("users", null);
            String userName = session.userInfo.getUserName();
            if (!TextUtils.isEmpty(history)) {
                String[] items = history.split("#");
                String[] newhistory = new String[3];
                if (items.length >= 2) {
                    newhistory[2] = items[1];
                    newhistory[1] = items[0];
                    newhistory[0] = userName;
                    history = newhistory[0] + "#" + newhistory[1] + "#" + newhistory[2];
                } else {
                    if (items.length == 1) {
                        newhistory[1] = items[0];
                        newhistory[0] = userName;
                        history = newhistory[0] + "#" + newhistory[1];
                    }
                }
            } else {
                history = userName;
            }
            configStore.putString("users", history);
            configStore.save();
            // falls through to store the session
        case 2:
            // Unlike case 1, this neither writes login_status nor shows the toolbar.
            if (session != null) {
                SkmUserInfo user = session.userInfo;
                configStore.beginEdit();
                configStore.putString("auth_token", session.authToken);
                String account = user.getUserName();
                if (!TextUtils.isEmpty(account)) {
                    configStore.putString("login_account", account);
                } else {
                    configStore.remove("login_account");
                }
                String mobile = user.getMobileNumber();
                if (!TextUtils.isEmpty(mobile)) {
                    configStore.putString("login_phone", mobile);
                } else {
                    configStore.remove("login_phone");
                }
                configStore.save();
            }
            break;
        case 3:
            if (session != null) {
               // msg.obj is the URL passed to postAvatarUrl. The avatar only changes the in-memory
               // user; the store is not given it.
               String avatarUrl = (String) msg.obj;
               session.userInfo.setAvatarUrl(avatarUrl);
               SkmUserInfo user=session.userInfo;
               configStore.beginEdit();
               configStore.putString("auth_token", session.authToken);
               String account = user.getUserName();
               if (!TextUtils.isEmpty(account)) {
                configStore.putString("login_account", account);
                } else {
                configStore.remove("login_account");
                }
               String mobile = user.getMobileNumber();
               if (!TextUtils.isEmpty(mobile)) {
                   configStore.putString("login_phone", mobile);
               } else {
                   configStore.remove("login_phone");
               }
               configStore.save();
            }
            break;
        // Posted by LogoutTask after its request; a local logout fires onLogout directly and
        // leaves auto-login unchanged.
        case 7:
            QuavotorSDK.getInstance().setAutoLogin(false);
            QuavotorSDK.getInstance().getSdkCallback().onLogout();
        }
        // Returning true marks every message as handled, including unknown codes.
        return true;
    }

    /**
     * This returns the parsed session when the server reports a true result and the data parses.
     * On a false result the whole response JSON goes into msg.obj for the caller, so msg must not
     * be null then. On an exception it returns null and leaves msg untouched.
     */
    public static LoginResult requestLoginSession(String authToken, Message msg) {
        LoginResult session = null;
        String accessToken = QuavotorSDK.getInstance().getAccessToken().getAccessToken();
        // A missing token is sent as "0", so the plaintext ends in "#0".
        if (authToken == null) {
            authToken = "0";
        }
        try {
            // The order here differs from LogoutTask: device id, product id, access token, auth
            // token.
            String token = QuavotorSDK.getDeviceId() + "#" + QuavotorSDK.getProductId() + "#" + accessToken + "#" + authToken;
            String encryptToken = QuavotorGiftActivity.ApiClient.encryptDes(token, QuavotorSDK.getProductToken());
            JSONObject params = new JSONObject();
            params.put("client_token", encryptToken);
            params.put("product_id", QuavotorSDK.getProductId());
            params.put("channel_id", QuavotorSDK.getChannelId());
            JSONObject response = QuavotorGiftActivity.ApiClient.checkAuth(params);
            if (response.getBoolean("result")) {
                LoginResult loginResult = LoginResult.parseLogin(response
                        .getString("data"));
                if (loginResult != null) {
                    session = loginResult;
                }
            } else {
                msg.obj = response;
            }
        } catch (Exception e) {
            Logger.logError(e);
        } 
        return session;
    }

    /**
     * With notifyServer false, the session and role are cleared and onLogout runs on the caller's
     * thread. With true, LogoutTask does the clearing on the pool, and onLogout follows later
     * through message 7.
     */
    public final void logout(boolean notifyServer) {
        EventTracker.getInstance().track(
                EventTracker.EVENT_CODE_070201, "exit game role");
        QuavotorSDK.getInstance().getAccessToken().setNewDevice(false);
        if (!notifyServer) {
            // With a role stored, setRoleInfo(null) keeps it; the next call,
            // setLoginSession(null), is what clears the role.
            SessionState.InstanceHolder.getInstance().setRoleInfo(null);
            SessionState.InstanceHolder.getInstance().setLoginSession(null);
            QuavotorSDK.getInstance().getSdkCallback().onLogout();
        } else {
            executor.execute(new LogoutTask(this));
        }
    }

    /**
     * Null tasks are ignored. The executor exists only after onCreate.
     */
    public final void runAsync(Runnable task) {
        if (task != null) {
            executor.execute(task);
        }
    }

    /**
     * The code reaches handleMessage on the handler's thread, not on the caller's.
     */
    public final void postMessage(int what) {
        handler.obtainMessage(what).sendToTarget();
    }

    /**
     * This always posts code 3, with the URL as msg.obj, which is what case 3 reads.
     */
    public final void postAvatarUrl(int what, String url) {
    	handler.obtainMessage(3, url).sendToTarget();
    }
    
    /** The permission that the SDK's screens receive its broadcasts with; only this app holds it. */
    public static String broadcastPermission(Context context) {
        // For package com.example.game this gives com.example.game.permission.SDK_BROADCAST.
        return context.getPackageName() + ".permission.SDK_BROADCAST";
    }

    public final void broadcastData(String action, String data) {
        Intent intent = new Intent(action);
        intent.putExtra("data", data);
        // Only receivers that hold the permission get this intent.
        sendBroadcast(intent, broadcastPermission(this));
    }

    /**
     * The extra key "error_data" lets receivers tell an error from a data broadcast on the same
     * action.
     */
    public final void broadcastError(String action, String data) {
        Intent intent = new Intent(action);
        intent.putExtra("error_data", data);
        sendBroadcast(intent, broadcastPermission(this));
    }

    public final void broadcastResult(String action, boolean result) {
        Intent intent = new Intent(action);
        intent.putExtra("result", result);
        sendBroadcast(intent, broadcastPermission(this));
    }

    /**
     * These read the keys that handleMessage writes, such as login_account or login_status.
     */
    public final String getConfigString(String key, String def) {
        return configStore.getString(key, def);
    }

    public final int getConfigInt(String key, int def) {
        return configStore.getInt(key, def);
    }
}
