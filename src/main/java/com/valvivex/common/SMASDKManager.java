/*
 * Connects the game's native code to the Quavotor SDK for login, payment, logout and role
 * reporting. The constructor starts the SDK with a fixed product id and token. It registers
 * callbacks that pass login success and logout to native methods, then builds a Handler that turns
 * queued messages into SDK screens. Callers get the shared object through instance() and call
 * gologin or pay, which only post a message. The Handler then opens the login or payment view, and
 * payment failure or cancel returns through native payFail and payCancel.
 */
package com.valvivex.common;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.model.SkmPaymentHolder;
import com.quavotor.android.sdk.model.SkmRoleInfo;
import com.quavotor.android.sdk.model.SkmUserHolder;
import com.quavotor.android.sdk.model.SkmUserInfo;

import java.util.UUID;

/**
 * Quavotor SDK 接口 定义 <br/>
 */
public class SMASDKManager extends CommonSdkManager {

    /**
     * The Handler's switch matches these codes against msg.what, and a code without a case falls
     * to its default branch and does nothing.
     */
    private final int MSG_LOGIN = 0;
    private final int MSG_PAY = 1;
    private final int MSG_TO_LOGIN = 2;
    private final int MSG_LOGIN_MESSAGE = 4;
    private final int MSG_PAY_MESSAGE = 5;
    private final int MSG_TO_OPEN_BAR = 3;

    private Handler mHandler = null;

    String playerID = "";
    String LoginName;
    boolean isLogin = false;
    boolean isChangeAcount = false;

    String ServerName = "";
    String RoleName = "";
    /**
     * These fields hold the last pay() request until the Handler runs MSG_PAY, so a second pay()
     * before that message is handled replaces the first request's values.
     */
    double Amount = 0;
    String Payinfo = "";

    private String productID;
    // The example product that the stand-in server knows; a game puts its own id and token here.
    String productid = "1001";
    String projecttocken = "sqbbdemo";
    private String SERVERID;

    public void setServerID(String id) {
        this.SERVERID = id;
    }

    /**
     * ProjectTK.getContext() must return a ProjectTK here and in the Handler, otherwise the casts
     * throw ClassCastException.
     */
    public SMASDKManager() {
        sdkInstance = QuavotorSDK.getInstance();
        sdkInstance.init((ProjectTK) ProjectTK.getContext(), productid, projecttocken,
                new QuavotorSDK.SDKCallback() {

                    @Override
                    public void onLogout() {
                        SMASDKManager.goLogout();
                    }

                    @Override
                    public void onLoginFinished(SkmUserInfo userInfo, SkmUserHolder userHolder) {
                        // 状态码 1 表示登录成功
                        if (userHolder.getStateCode() == 1) {
                            // 用户登录成功，获取登录后的用户信息
                            LoginName = userInfo.getUserName();

                            //将用户名传入游戏
                            login(LoginName);
                        }
                    }

                    @Override
                    public void onInitFinished(boolean success) {
                        if (success) {
                            isChangeAcount = false;
                            isLogin = false;
                        } else {
                            isChangeAcount = false;
                            isLogin = false;
                        }

                    }
                });

        roleName = "00:00:00:00:00:00";
        isLogin = false;

        // A Handler built without a Looper argument attaches to the Looper of the thread running
        // this constructor, so that thread must have one, and the SDK views open on it.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_LOGIN:
                        Log.d("TTT", "now login");
                        sdkInstance.showLoginView((ProjectTK) ProjectTK.getContext());
                        break;
                    case MSG_PAY:
                        Log.e("price", Amount + " price");
                        // Amount is a double, so for amount 6 the label is "6.0" plus "0钻石",
                        // giving "6.00钻石". The order id is a random UUID with its dashes removed,
                        // 32 hex characters, so every payment message gets a fresh id.
                        sdkInstance.showPayment((ProjectTK) ProjectTK.getContext(), "充值", Amount + "0钻石",
                                UUID.randomUUID().toString().replace("-", ""), Amount, 1,
                                Amount, Payinfo, new QuavotorSDK.PaymentCallback() {

                                    @Override
                                    public void onPayFinished(SkmPaymentHolder paymentHolder) {

                                    }

                                    @Override
                                    public void onPayFailed(SkmPaymentHolder paymentHolder) {
                                        //支付失败回调
                                        payFail();
                                    }

                                    @Override
                                    public void onPaySuccess(SkmPaymentHolder paymentHolder) {
                                        //支付成功回调
                                    }

                                    @Override
                                    public void onPayCancel(SkmPaymentHolder paymentHolder) {
                                        //取消支付回调
                                        payCancel();
                                    }

                                    @Override
                                    public void onError() {
                                        // 异常回调
                                    }
                                });

                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * The native side implements these, and the payment callbacks call payCancel and payFail while
     * the login callback passes the SDK user name to login.
     */
    public native void payCancel();

    public native void payFail();

    public native void login(String name);

    /**
     * Creates the shared instance in mSharedManager on the first call and returns that same
     * object, cast to this class, on every later call.
     */
    public static SMASDKManager instance() {
        if (mSharedManager == null) {
            mSharedManager = new SMASDKManager();
        }
        return (SMASDKManager) mSharedManager;
    }

    public static native void goLogout();

    /**
     * Only posts MSG_LOGIN, so the login view opens when the Handler processes it and the result
     * arrives later through onLoginFinished.
     */
    public void gologin() {
        Log.e("error", "12313");
        try {
            mHandler.sendEmptyMessage(MSG_LOGIN);
        } catch (Exception e) {
            Log.e("error", e.getMessage());
        }
    }

    /**
     * Marks an account change and clears the login flag before asking the SDK to log out.
     */
    public void logout() {
        isChangeAcount = true;
        isLogin = false;
        sdkInstance.logout((ProjectTK) ProjectTK.getContext());
    }

    /**
     * Clears only the local login flag and makes no SDK call.
     */
    public void xout() {
        isLogin = false;
    }


    /**
     * The int amount is widened to double, so 6 is stored as 6.0.
     */
    public void pay(String serverName, String rolename, int amount, String payinfo) {
        Log.d("Https", "now pay ");
        this.ServerName = serverName;
        this.RoleName = rolename;
        this.Amount = amount;
        this.Payinfo = payinfo;
        mHandler.sendEmptyMessage(MSG_PAY);
    }

    public void openBBS() {
        mHandler.sendEmptyMessage(MSG_TO_OPEN_BAR);
    }

    public String getProductID() {
        // Returns null until setProductID is called, and it is separate from productid, which is
        // used only for init.
        Log.e("productid", "productid " + productID);
        return this.productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    @Override
    public void goLogout2() {
        goLogout();
    }

    public void updateRoleinfo(String rolename, int roleid, String servername, int vip, int rolelev) {

        SkmRoleInfo skmRoleInfo = new SkmRoleInfo();

        skmRoleInfo.setRoleName(rolename);
        // Numbers become strings by concatenation, so roleid 42 becomes "42".
        skmRoleInfo.setRoleId(roleid + "");
        skmRoleInfo.setRoleLevel(rolelev + "");
        skmRoleInfo.setServerName(servername);//设置服务器名称
        skmRoleInfo.setVipLevel(vip + "");

        sdkInstance.updateRoleInfo(skmRoleInfo);
    }

}
