/*
 * Hosts the user center. It swaps fragment pages into the content view, binds to the SDK service
 * for account operations and turns the result broadcasts into messages on its own handler.
 * onCreate registers a permission-guarded receiver. It then finishes when there is no logged-in
 * session; otherwise it shows the user info page, or the phone page for the bind-phone action, and
 * binds the service. UserInfoReceiver maps each operation's result broadcast to a what/arg1 pair.
 * handleMessage then closes the loading dialog and shows either a success dialog or an error on
 * currentPage. Avatar changes go from the picker popup through the camera or gallery to
 * onActivityResult and then userService.modifyAvatar.
 */
package com.quavotor.android.sdk.activity;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.quavotor.android.sdk.model.SkmUserInfo;
import com.quavotor.android.sdk.service.SessionState;
import com.quavotor.android.sdk.service.QuavotorSdkService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BaseFragment;
import unnamed.EventTracker;
import unnamed.GenderFragment;
import unnamed.LoginResult;
import unnamed.NicknameFragment;
import unnamed.PasswordFragment;
import unnamed.PhoneLoginFragment;
import unnamed.RegisterFragment;
import unnamed.ResourceIds;
import unnamed.TipDialog;
import unnamed.UserInfoFragment;
import unnamed.UserServiceBinder;
import unnamed.VerifyCodeFragment;

/**
 * Implements Handler.Callback so that handler, built with this activity as its callback, routes
 * every message to handleMessage.
 */
public class QuavotorUserInfoActivity extends FragmentActivity implements Handler.Callback {
    /**
     * Binder used for the avatar upload and for logout. It is not assigned in this class, so those
     * calls depend on it being set before they run.
     */
    public UserServiceBinder userService;
    FragmentManager fragmentManager;
    /**
     * Created during construction with no explicit looper, so it uses the main thread's looper and
     * handleMessage runs on the UI thread.
     */
    Handler handler = new Handler(this);
    FrameLayout contentFrame;
    /**
     * The page on screen. showError and the handler cases for codes 8 and 21 call into it, so it
     * has to be set before any result arrives.
     */
    public BaseFragment currentPage;
    private ServiceConnection serviceConnection;
    /**
     * Avatar picker popup. It is closed before another page replaces the content and again when
     * the activity stops.
     */
    PopupWindow popupWindow;
    private UserInfoReceiver userInfoReceiver;
    /**
     * Most recent loading dialog. Each showLoading call replaces it, so dismissLoading closes only
     * the latest one.
     */
    private TipDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.activityUserInfo);
        // The receiver is registered before the session check, so onDestroy can unregister it even
        // when the activity finishes straight away.
        if (this.userInfoReceiver == null) {
            this.userInfoReceiver = new UserInfoReceiver();
            IntentFilter infoFilter = new IntentFilter();
            infoFilter.addAction("com.quavotor.android.sdk.MODIFY_NICKNAME");
            infoFilter.addAction("com.quavotor.android.sdk.MODIFY_GENDER");
            infoFilter.addAction("com.quavotor.android.sdk.MODIYF_PASSWORD");
            infoFilter.addAction("com.quavotor.android.sdk.PHONE_VERIFY");
            infoFilter.addAction("com.quavotor.android.sdk.FILL_ACCOUNT");
            infoFilter.addAction("com.quavotor.android.sdk.MODIFY_AVATAR");
            infoFilter.addAction("com.quavotor.android.sdk.PHONE_BIND");
            infoFilter.addAction("com.quavotor.android.sdk.PHONE_UNBIND");
            // With a broadcaster permission set, only senders holding the permission returned by
            // broadcastPermission can reach this receiver.
            registerReceiver(this.userInfoReceiver, infoFilter,
                    QuavotorSdkService.broadcastPermission(this), null);
        }
        this.fragmentManager = getSupportFragmentManager();
        this.contentFrame = (FrameLayout) findViewById(android.R.id.content);
        // Both the session and its userInfo must exist. Without either, the activity finishes, and
        // neither a page nor the service binding is set up.
        LoginResult session = SessionState.InstanceHolder.getInstance().session;
        if (session == null) {
            finish();
        } else if (session.userInfo == null) {
            finish();
        } else {
            Intent intent = getIntent();
            String currentAction = intent.getAction();
            // Any action other than BIND_PHONE, including no action at all, opens the user info
            // page; BIND_PHONE opens the phone page directly.
            if (TextUtils.isEmpty(currentAction) || !"com.quavotor.android.sdk.BIND_PHONE".equals(currentAction)) {
                showUserInfo();
            } else {
                dismissPopup();
                this.currentPage = PhoneLoginFragment.getInstance();
                // This page is not added to the back stack, so pressing back here leaves the
                // activity instead of returning to user info.
                FragmentTransaction buildTransaction = this.fragmentManager.beginTransaction();
                buildTransaction.replace(android.R.id.content, this.currentPage);
                buildTransaction.commit();
            }
            // The service is bound only on the valid-session path. onDestroy unbinds only when
            // this connection was created.
            this.serviceConnection = new UserInfoServiceConnection(this);
            Intent serviceIntent = new Intent(this, QuavotorSdkService.class);
            serviceIntent.setAction("com.quavotor.android.sdk.USER_SERVICE");
            bindService(serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Logged each time the activity becomes visible, not only when it is created.
        EventTracker.getInstance().track(EventTracker.EVENT_CODE_030101, "open user center page");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the avatar popup whenever the activity leaves the screen.
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    private void dismissPopup() {
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Release happens before super.onDestroy, and each field is set to null once it is
        // released.
        if (this.serviceConnection != null) {
            unbindService(this.serviceConnection);
            this.serviceConnection = null;
        }
        if (this.userInfoReceiver != null) {
            unregisterReceiver(this.userInfoReceiver);
            this.userInfoReceiver = null;
        }
        super.onDestroy();
    }

    // Request code 20 returns a picked image, 21 a camera capture; either becomes the new avatar.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String filePath = null;
        // The network check runs first. When offline, any result, even a cancelled pick, only
        // posts message 21, and handleMessage then shows the default error on currentPage.
        if (!QuavotorGiftActivity.ApiClient.isNetworkConnected(this)) {
            Message networkErrorMsg = this.handler.obtainMessage();
            networkErrorMsg.what = 21;
            networkErrorMsg.sendToTarget();
        } else if (resultCode == RESULT_OK && requestCode == 20) {
            Uri imageUri = data.getData();
            ContentResolver resolver = getContentResolver();
            try {
                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inJustDecodeBounds = true;
                // Two streams are opened because the bounds-only pass reads through the first one.
                InputStream boundsStream = resolver.openInputStream(imageUri);
                BitmapFactory.decodeStream(boundsStream, null, bitmapOptions);
                boundsStream.close();
                bitmapOptions.inJustDecodeBounds = false;
                int originalHeight = bitmapOptions.outHeight;
                // Sample size is the image height divided by 300, truncated. A 1200-row image
                // gives 4. An image under 300 rows gives 0, which is raised to 1. The decoder
                // rounds non-power-of-two sizes down, so 1000 rows give 3, which is used as 2.
                int newHeightInSample = (int) (originalHeight / 300.0f);
                if (newHeightInSample <= 0) {
                    newHeightInSample = 1;
                }
                bitmapOptions.inSampleSize = newHeightInSample;
                InputStream imageStream = resolver.openInputStream(imageUri);
                Bitmap newBitmap = BitmapFactory.decodeStream(imageStream, null, bitmapOptions);
                imageStream.close();
                // Gallery picks are written to external storage under quavotor/icon. The file is
                // named from the logged-in uid passed through ApiClient.md5 and saved at JPEG
                // quality 100.
                File avatarDir = new File(Environment.getExternalStorageDirectory(), "quavotor/icon");
                if (!avatarDir.exists()) {
                    avatarDir.mkdirs();
                }
                SkmUserInfo userInfo = SessionState.InstanceHolder.getInstance().session.userInfo;
                File cacheFile = new File(avatarDir, QuavotorGiftActivity.ApiClient.md5(userInfo.getUid()) + ".jpg");
                FileOutputStream cacheStream = new FileOutputStream(cacheFile);
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, cacheStream);
                cacheStream.close();
                filePath = cacheFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(filePath)) {
                // The loading dialog stays up until a MODIFY_AVATAR broadcast arrives, which the
                // receiver maps to handler case 1, and that case dismisses it.
                showLoading("");
                this.userService.modifyAvatar(filePath);
            }
        } else if (resultCode == RESULT_OK && requestCode == 21) {
            // The capture intent sets no output Uri, so the camera returns only a small bitmap in
            // the data extra. That bitmap is written to app-private storage under a random UUID
            // name at JPEG quality 80.
            Bitmap captureBitmap = (Bitmap) data.getExtras().get("data");
            File captureFile = new File(getFilesDir(), UUID.randomUUID().toString() + ".jpg");
            try {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(captureFile));
                captureBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                bos.flush();
                bos.close();
                // The bitmap is recycled only after a successful write. On an exception filePath
                // stays null and nothing is uploaded.
                captureBitmap.recycle();
                filePath = captureFile.getAbsolutePath();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            if (!TextUtils.isEmpty(filePath)) {
                showLoading("");
                this.userService.modifyAvatar(filePath);
            }
        }
    }

    /**
     * Replaces the content with a fresh user info page built from the session's userInfo. It is
     * not added to the back stack, so it acts as the root page.
     */
    public final void showUserInfo() {
        dismissPopup();
        this.currentPage = UserInfoFragment.newInstance(SessionState.InstanceHolder.getInstance().session.userInfo);
        FragmentTransaction buildTransaction = this.fragmentManager.beginTransaction();
        buildTransaction.replace(android.R.id.content, this.currentPage);
        buildTransaction.commit();
    }

    /**
     * Each call builds a new menu callback, which inflates its own avatar picker view.
     */
    public final UserInfoFragment.UserInfoListener createUserInfoCallback() {
        return new UserInfoMenuCallback();
    }

    /**
     * This and the following factories each build a new fragment callback bound to this activity.
     */
    public final RegisterFragment.RegisterPresenter createRegisterCallback() {
        return new RegisterFragment.RegisterPresenter(this);
    }

    public final NicknameFragment.NicknameCallback createNicknameCallback() {
        return new NicknameFragment.NicknameCallback(this);
    }

    public final PasswordFragment.PasswordCallback createPasswordCallback() {
        return new PasswordFragment.PasswordCallback(this);
    }

    public final VerifyCodeFragment.VerifyCodeController createVerifyCodeCallback() {
        return new VerifyCodeFragment.VerifyCodeController(this);
    }

    public final GenderFragment.GenderHandler createGenderCallback() {
        return new GenderFragment.GenderHandler(this);
    }

    public final PhoneLoginFragment.LoginPresenter createBindCallback() {
        return new PhoneLoginFragment.LoginPresenter(this);
    }

    /**
     * A null or empty tag is shown as "". Each call creates and shows a new TipDialog.
     */
    public final void showLoading(String tag) {
        this.loadingDialog = TipDialog.newInstance();
        if (TextUtils.isEmpty(tag)) {
            this.loadingDialog.show(this.fragmentManager, "");
        } else {
            this.loadingDialog.show(this.fragmentManager, tag);
        }
    }

    private void dismissLoading() {
        // Dismisses only when the dialog exists and is showing, so a call with no loading dialog
        // on screen does nothing.
        if (this.loadingDialog != null && this.loadingDialog.getDialog() != null && this.loadingDialog.getDialog().isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                dismissLoading();
                // Avatar outcome: a bare result does nothing more, an error is shown, and returned
                // data is the new avatar URL.
                switch (msg.arg1) {
                    case 1:
                        break;
                    case 2:
                        showError((String) msg.obj);
                        break;
                    case 3:
                        // The new URL is stored on the session's userInfo before the success
                        // dialog appears. The dialog's second show argument joins the operation
                        // string and the success suffix.
                        SessionState.InstanceHolder.getInstance().session.userInfo.setAvatarUrl((String) msg.obj);
                        AvatarSavedDialog avatarSavedDialog = new AvatarSavedDialog(this);
                        avatarSavedDialog.show(this.fragmentManager, getString(ResourceIds.StringIds.modifyAvatar) + getString(ResourceIds.StringIds.successSuffix));
                        break;
                }
                break;
            case 2:
                dismissLoading();
                // Codes 2 to 7 share one pattern: arg1 1 shows that operation's success dialog,
                // arg1 2 shows the error, and any other arg1 only closes the loading dialog. For
                // example, a PHONE_BIND broadcast with a result key becomes what 6, arg1 1, and
                // shows PhoneBoundDialog.
                switch (msg.arg1) {
                    case 1:
                        AccountFilledDialog accountFilledDialog = new AccountFilledDialog(this);
                        accountFilledDialog.show(this.fragmentManager, getString(ResourceIds.StringIds.fillAccount) + getString(ResourceIds.StringIds.successSuffix));
                        break;
                    case 2:
                        showError((String) msg.obj);
                        break;
                }
                break;
            case 3:
                dismissLoading();
                switch (msg.arg1) {
                    case 1:
                        NicknameSavedDialog nicknameSavedDialog = new NicknameSavedDialog(this);
                        nicknameSavedDialog.show(this.fragmentManager, getString(ResourceIds.StringIds.modifyNickname) + getString(ResourceIds.StringIds.successSuffix));
                        break;
                    case 2:
                        showError((String) msg.obj);
                        break;
                }
                break;
            case 4:
                dismissLoading();
                switch (msg.arg1) {
                    case 1:
                        GenderSavedDialog genderSavedDialog = new GenderSavedDialog(this);
                        genderSavedDialog.show(this.fragmentManager, getString(ResourceIds.StringIds.modifyGender) + getString(ResourceIds.StringIds.successSuffix));
                        break;
                    case 2:
                        showError((String) msg.obj);
                        break;
                }
                break;
            case 5:
                dismissLoading();
                switch (msg.arg1) {
                    case 1:
                        PasswordSavedDialog passwordSavedDialog = new PasswordSavedDialog(this);
                        passwordSavedDialog.show(this.fragmentManager, getString(ResourceIds.StringIds.modifyPassword) + getString(ResourceIds.StringIds.successSuffix));
                        break;
                    case 2:
                        showError((String) msg.obj);
                        break;
                }
                break;
            case 6:
                dismissLoading();
                switch (msg.arg1) {
                    case 1:
                        PhoneBoundDialog phoneBoundDialog = new PhoneBoundDialog(this);
                        phoneBoundDialog.show(this.fragmentManager, getString(ResourceIds.StringIds.bindPhone) + getString(ResourceIds.StringIds.successSuffix));
                        break;
                    case 2:
                        showError((String) msg.obj);
                        break;
                }
                break;
            case 7:
                dismissLoading();
                switch (msg.arg1) {
                    case 1:
                        PhoneUnboundDialog phoneUnboundDialog = new PhoneUnboundDialog(this);
                        phoneUnboundDialog.show(this.fragmentManager, getString(ResourceIds.StringIds.unbindPhone) + getString(ResourceIds.StringIds.successSuffix));
                        break;
                    case 2:
                        showError((String) msg.obj);
                        break;
                }
                break;
            case 8:
                dismissLoading();
                // Verification code request. On an error, the send control on whichever page is
                // current, phone login or verify code, is called with false.
                switch (msg.arg1) {
                    case 1:
                        break;
                    case 2:
                        showError((String) msg.obj);
                        if (this.currentPage instanceof PhoneLoginFragment) {
                            PhoneLoginFragment phoneLoginFragment = (PhoneLoginFragment) this.currentPage;
                            phoneLoginFragment.updateCodeButton(false);
                        }
                        if (this.currentPage instanceof VerifyCodeFragment) {
                            VerifyCodeFragment verifyCodeFragment = (VerifyCodeFragment) this.currentPage;
                            verifyCodeFragment.setSendEnabled(false);
                        }
                        break;
                    case 3:
                        try {
                            // The data reply is JSON. A true result shows the code-sent dialog
                            // that matches the current page type. Otherwise the reply's error text
                            // is shown and the send control is set to false, as for arg1 2.
                            JSONObject jsonObject = new JSONObject((String) msg.obj);
                            if (jsonObject.getBoolean("result")) {
                                if (this.currentPage instanceof PhoneLoginFragment) {
                                    PhoneCodeSentDialog phoneCodeSentDialog = new PhoneCodeSentDialog(this);
                                    phoneCodeSentDialog.show(this.fragmentManager, getString(ResourceIds.StringIds.verifyCodeSent));
                                }
                                if (this.currentPage instanceof VerifyCodeFragment) {
                                    VerifyCodeSentDialog verifyCodeSentDialog = new VerifyCodeSentDialog(this);
                                    verifyCodeSentDialog.show(this.fragmentManager, getString(ResourceIds.StringIds.verifyCodeSent));
                                }
                            } else {
                                showError(jsonObject.getString("error"));
                                if (this.currentPage instanceof PhoneLoginFragment) {
                                    PhoneLoginFragment phoneLoginFragment = (PhoneLoginFragment) this.currentPage;
                                    phoneLoginFragment.updateCodeButton(false);
                                }
                                if (this.currentPage instanceof VerifyCodeFragment) {
                                    VerifyCodeFragment verifyCodeFragment = (VerifyCodeFragment) this.currentPage;
                                    verifyCodeFragment.setSendEnabled(false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unparsable data falls back to the default error text through
                            // showError(null).
                            showError(null);
                        }
                        break;
                }
                break;
            case 21:
                dismissLoading();
                // Posted by onActivityResult when there is no network connection.
                this.currentPage.showMessage(getString(ResourceIds.StringIds.defaultError));
                break;
            default:
                // This branch also takes what 0, which the receiver sends when a broadcast action
                // matches none of the known ones.
                dismissLoading();
                break;
        }
        return true;
    }

    private void showError(String errorMsg) {
        String displayMessage;
        // Null or empty text becomes the default error string. The result goes to currentPage,
        // which must not be null.
        if (TextUtils.isEmpty(errorMsg)) {
            displayMessage = getString(ResourceIds.StringIds.defaultError);
        } else {
            displayMessage = errorMsg;
        }
        this.currentPage.showMessage(displayMessage);
    }

    /**
     * Handles the user info page's menu actions and the avatar picker buttons. Field initializers
     * run before the constructor body, so menuView and cameraButton already exist when the
     * constructor runs.
     */
    final class UserInfoMenuCallback implements View.OnClickListener, UserInfoFragment.UserInfoListener {
        QuavotorUserInfoActivity activity = QuavotorUserInfoActivity.this;
        View menuView = this.activity.getLayoutInflater().inflate(ResourceIds.LayoutIds.avatarPickerMenu, null);
        private Button cameraButton = ((Button) this.menuView.findViewById(ResourceIds.ViewIds.avatarCameraButton));
        private Button albumButton;
        private Button cancelButton;

        public UserInfoMenuCallback() {
            // Without a camera the camera button is hidden and gets no listener, so only the album
            // and cancel buttons can call onClick.
            if (this.activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                this.cameraButton.setOnClickListener(this);
            } else {
                this.cameraButton.setVisibility(View.GONE);
            }
            this.albumButton = (Button) this.menuView.findViewById(ResourceIds.ViewIds.avatarAlbumButton);
            this.albumButton.setOnClickListener(this);
            this.cancelButton = (Button) this.menuView.findViewById(ResourceIds.ViewIds.avatarCancelButton);
            this.cancelButton.setOnClickListener(this);
        }

        @Override
        public final void onAvatarClick() {
            // runOnUiThread runs PopupToggler at once when already on the UI thread and queues it
            // otherwise.
            this.activity.runOnUiThread(new PopupToggler(this));
        }

        // Only offered while the account has no user name yet.
        @Override
        public final void onAccountClick() {
            // Any other value makes the click do nothing. When the register page does open, it
            // goes on the back stack, so back returns to the user info page.
            if (SessionState.InstanceHolder.getInstance().session.userInfo.getUserNameSet() == 0) {
                this.activity.dismissPopup();
                FragmentTransaction buildTransaction = this.activity.fragmentManager.beginTransaction();
                this.activity.currentPage = RegisterFragment.getInstance();
                buildTransaction.replace(android.R.id.content, this.activity.currentPage);
                buildTransaction.addToBackStack(null);
                buildTransaction.commit();
            }
        }

        @Override
        public final void onPasswordClick() {
            // Like the other detail pages, this one closes the popup, replaces the content and
            // goes on the back stack, so back returns to user info.
            this.activity.dismissPopup();
            FragmentTransaction buildTransaction = this.activity.fragmentManager.beginTransaction();
            this.activity.currentPage = PasswordFragment.newInstance();
            buildTransaction.replace(android.R.id.content, this.activity.currentPage);
            buildTransaction.addToBackStack(null);
            buildTransaction.commit();
        }

        @Override
        public final void onPhoneClick() {
            this.activity.dismissPopup();
            FragmentTransaction buildTransaction = this.activity.fragmentManager.beginTransaction();
            String mobileNumber = SessionState.InstanceHolder.getInstance().session.userInfo.getMobileNumber();
            // With no stored mobile number, the phone page opens so one can be bound. Otherwise
            // the verify code page opens with the current number.
            if (TextUtils.isEmpty(mobileNumber)) {
                this.activity.currentPage = PhoneLoginFragment.getInstance();
            } else {
                this.activity.currentPage = VerifyCodeFragment.newInstance(mobileNumber);
            }
            buildTransaction.replace(android.R.id.content, this.activity.currentPage);
            buildTransaction.addToBackStack(null);
            buildTransaction.commit();
        }

        @Override
        public final void onGenderClick() {
            // The current gender is read before the page is built and passed in as its starting
            // value.
            int gender = SessionState.InstanceHolder.getInstance().session.userInfo.getGender();
            this.activity.dismissPopup();
            FragmentTransaction buildTransaction = this.activity.fragmentManager.beginTransaction();
            this.activity.currentPage = GenderFragment.newInstance(gender);
            buildTransaction.replace(android.R.id.content, this.activity.currentPage);
            buildTransaction.addToBackStack(null);
            buildTransaction.commit();
        }

        @Override
        public final void onNicknameClick() {
            this.activity.dismissPopup();
            FragmentTransaction buildTransaction = this.activity.fragmentManager.beginTransaction();
            String nickname = SessionState.InstanceHolder.getInstance().session.userInfo.getNikeName();
            // The page starts with the session's current nickname.
            this.activity.currentPage = NicknameFragment.newInstance(nickname);
            buildTransaction.replace(android.R.id.content, this.activity.currentPage);
            buildTransaction.addToBackStack(null);
            buildTransaction.commit();
        }

        @Override
        public final void onBindClick() {
            Intent showCustomerService = new Intent(this.activity, QuavotorCustomerServiceActivity.class);
            // Opens the customer service activity with isGuest set to false.
            showCustomerService.putExtra("isGuest", false);
            this.activity.startActivity(showCustomerService);
        }

        @Override
        public final void onLogoutClick() {
            // refreshAccount is called and the activity finishes right away, without waiting for
            // any result.
            this.activity.userService.refreshAccount();
            this.activity.finish();
        }

        @Override
        public final void onClick(View v) {
            // Request codes 21 for the camera and 20 for the album must match the codes that
            // onActivityResult checks.
            if (v.getId() == this.cameraButton.getId()) {
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                this.activity.startActivityForResult(intent, 21);
            }
            if (v.getId() == this.albumButton.getId()) {
                Intent albumIntent = new Intent();
                albumIntent.setType("image/*");
                albumIntent.setAction(Intent.ACTION_GET_CONTENT);
                this.activity.startActivityForResult(albumIntent, 20);
            }
            if (v.getId() == this.cancelButton.getId()) {
                this.activity.popupWindow.dismiss();
            }
        }
    }

    // Turns user-center broadcasts into handler messages: what = operation, arg1 = 1 result, 2 error, 3 data.
    final class UserInfoReceiver extends BroadcastReceiver {
        /**
         * Handler messages are sent through this activity's handler, so they reach handleMessage
         * on the UI thread.
         */
        private QuavotorUserInfoActivity activity;

        UserInfoReceiver() {
            this.activity = QuavotorUserInfoActivity.this;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String currentAction = intent.getAction();
            // Broadcasts without an action are ignored. Ones without extras stop here, so no
            // message is sent.
            if (!TextUtils.isEmpty(currentAction)) {
                Bundle extras = intent.getExtras();
                if (extras == null) {
                    return;
                }
                // An obtained message starts with what 0 and arg1 0. what stays 0 when the action
                // matches none of the checks below.
                Message message = this.activity.handler.obtainMessage();
                if ("com.quavotor.android.sdk.MODIFY_NICKNAME".equals(currentAction)) {
                    message.what = 3;
                }
                if ("com.quavotor.android.sdk.MODIFY_GENDER".equals(currentAction)) {
                    message.what = 4;
                }
                if ("com.quavotor.android.sdk.MODIYF_PASSWORD".equals(currentAction)) {
                    message.what = 5;
                }
                if ("com.quavotor.android.sdk.PHONE_VERIFY".equals(currentAction)) {
                    message.what = 8;
                }
                if ("com.quavotor.android.sdk.FILL_ACCOUNT".equals(currentAction)) {
                    message.what = 2;
                }
                if ("com.quavotor.android.sdk.MODIFY_AVATAR".equals(currentAction)) {
                    message.what = 1;
                }
                if ("com.quavotor.android.sdk.PHONE_BIND".equals(currentAction)) {
                    message.what = 6;
                }
                if ("com.quavotor.android.sdk.PHONE_UNBIND".equals(currentAction)) {
                    message.what = 7;
                }
                // The key checks run in order, so the last key present decides. A broadcast
                // holding both result and data gives arg1 3 with the data string as obj.
                // error_data without data gives arg1 2.
                if (message.what != 0) {
                    if (extras.containsKey("result")) {
                        message.arg1 = 1;
                    }
                    if (extras.containsKey("error_data")) {
                        message.arg1 = 2;
                        message.obj = extras.getString("error_data");
                    }
                    if (extras.containsKey("data")) {
                        message.arg1 = 3;
                        message.obj = extras.getString("data");
                    }
                }
                // The message is sent even when what or arg1 is still 0. handleMessage's default
                // or unmatched branches still close the loading dialog.
                message.sendToTarget();
            }
        }
    }
}
