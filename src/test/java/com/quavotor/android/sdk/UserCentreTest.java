/*
 * Drives the user-centre screen under Robolectric the way a player would. Each test logs a player
 * into the test server through the bound account service, opens QuavotorUserInfoActivity, taps
 * rows and types into fields, then waits for pages, dialogs and broadcasts. The view helpers look
 * inside whichever fragment fills android.R.id.content, so each lookup follows the page shown at
 * that moment. Every screen built by start is recorded in opened and torn down by closeScreens
 * after each test; some tests also call closeScreens midway before starting a fresh screen. Server
 * effects are checked by taking request counts before an action and comparing them afterwards, and
 * local effects through SessionState and the config store.
 */
package com.quavotor.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavotor.android.R;
import com.quavotor.android.sdk.activity.QuavotorCustomerServiceActivity;
import com.quavotor.android.sdk.activity.QuavotorMainActivity;
import com.quavotor.android.sdk.activity.QuavotorUserInfoActivity;
import com.quavotor.android.sdk.model.SkmUserInfo;
import com.quavotor.android.sdk.service.QuavotorSdkService;
import com.quavotor.android.sdk.service.SessionState;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ApiStandIn;

import unnamed.ConfigStore;
import unnamed.GenderFragment;
import unnamed.NicknameFragment;
import unnamed.PasswordFragment;
import unnamed.PhoneLoginFragment;
import unnamed.QuavotorSdkBinder;
import unnamed.RegisterFragment;
import unnamed.UserInfoFragment;
import unnamed.VerifyCodeFragment;

/** The user centre (jobs 14, 16-21), from QuavotorSDK.showUserCenter as a player uses it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    /**
     * Static, so it keeps counting across every test in the run; both newName and newPhone read it
     * and then advance it.
     */
    private static int serial;
    /**
     * Controllers of the screens opened in the current test, in the order they were built; tests
     * that leave a screen early remove the last entry themselves, so it is not destroyed twice.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    @After
    public void closeScreens() {
        // As when the player leaves them: the pages the SDK reuses are let go with their activity.
        for (ActivityController<?> controller : opened) {
            // Each controller goes through pause, stop and destroy in that order, as when the
            // player leaves, so the screen's lifecycle callbacks run as they would on a device.
            controller.pause().stop().destroy();
        }
        // Emptied so that a call made midway through a test does not destroy the same screens
        // again when the @After hook runs.
        opened.clear();
        // Runs any work the destroyed screens posted to the main looper, so it does not carry over
        // into the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ApiStandIn server() {
        // Every test shares this one server instance, which is why names and phones are built
        // fresh for each test.
        return SdkTestSupport.server();
    }

    /** A name and a phone no other player of the stand-in server has. */
    private static String newName() {
        // The name is "uc", then the clock modulo 10^8, then one digit from serial: at a clock
        // ending in 12345678 with serial 3 this gives "uc123456783".
        return "uc" + (System.currentTimeMillis() % 100000000L) + (serial++ % 10);
    }

    private static String newPhone() {
        // The clock modulo 10^7 lies in 0..9999999; adding 10^7 keeps eight digits, so the phone
        // has eleven digits. Example: clock part 2345678 with serial 3 gives 12345681, and the
        // phone is "13912345681".
        return "139" + (System.currentTimeMillis() % 10000000L + 10000000L + serial++) % 100000000L;
    }

    private static QuavotorSdkBinder account() {
        // Binds the SDK service with the account action and casts the binder, so tests make the
        // same calls the login page makes, without any UI.
        return (QuavotorSdkBinder) SdkTestSupport.service().onBind(new Intent().setAction("com.quavotor.android.sdk.ACCOUNT_SERVICE"));
    }

    /** Logs in through the account service, as the login page does; true if the server let the player in. */
    private static boolean login(String name, String password) {
        // The listener is registered before login is called, so a reply that arrives quickly is
        // not missed.
        List<Intent> replies = SdkTestSupport.broadcasts("com.quavotor.android.sdk.LOGIN");
        account().login(name, password);
        // Blocks until the first LOGIN broadcast arrives; the answer is then read from that first
        // reply only.
        SdkTestSupport.await(() -> !replies.isEmpty());
        return replies.get(0).hasExtra("result");
    }

    /** A game with a named player (and a phone if given) logged in. */
    private static Activity gameWith(SdkTestSupport.Callback callback, String name, String phone) {
        // The player is created with the fixed password "secret1", which later tests use to log in
        // again or to change the password.
        Activity game = SdkTestSupport.initialisedGame(callback);
        server().addUser(name, "secret1");
        if (phone != null) {
            server().setMobile(name, phone);
        }
        // Fails the test right here if the server does not accept the new player, rather than
        // later inside the user centre.
        assertTrue(login(name, "secret1"));
        return game;
    }

    /** A game with a player who came in by phone and SMS code: an account with no name set. */
    private static Activity gameWithPhonePlayer(String phone) {
        // Asks for an SMS code of type 1, reads that code back from the server and logs in with
        // it. This leaves a session whose account has a phone but no name.
        Activity game = SdkTestSupport.initialisedGame(new SdkTestSupport.Callback());
        account().sendPhoneCode(phone, "1");
        // The code is read from the server only after it exists there; reading it earlier would
        // pass null to loginByPhone.
        SdkTestSupport.await(() -> server().smsCode(phone, 1) != null);
        account().loginByPhone(phone, server().smsCode(phone, 1));
        // A phone login sends no reply through login(), so the test waits for the session itself
        // to appear.
        SdkTestSupport.await(() -> SessionState.getInstance().session != null);
        return game;
    }

    private QuavotorUserInfoActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume. The controller is recorded
        // before anything else can fail, so closeScreens still destroys the screen.
        ActivityController<QuavotorUserInfoActivity> controller = Robolectric.buildActivity(QuavotorUserInfoActivity.class, intent).setup();
        opened.add(controller);
        QuavotorUserInfoActivity centre = controller.get();
        // Waits until the account service is bound and the first page has a view, because every
        // view helper reads from the shown fragment's view.
        SdkTestSupport.await(() -> centre.userService != null && shown(centre) != null && shown(centre).getView() != null);
        return centre;
    }

    private QuavotorUserInfoActivity openUserCentre(Activity game) {
        // showUserCenter must return true for a logged-in player; it does not start the screen
        // itself, but asks the game activity to start it.
        assertTrue(QuavotorSDK.getInstance().showUserCenter(game));
        // The intent is taken from the game's started activities and built by Robolectric, so the
        // screen starts with exactly the intent the SDK made.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(QuavotorUserInfoActivity.class.getName(), intent.getComponent().getClassName());
        return start(intent);
    }

    /** The page shown. */
    private static Fragment shown(QuavotorUserInfoActivity centre) {
        // The pages are fragments placed in the content container, so this finds whichever page
        // replaced the previous one.
        return centre.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static View view(QuavotorUserInfoActivity centre, int id) {
        // Looks only inside the current page's view, so an id from another page returns null and
        // the cast in the caller fails.
        return shown(centre).getView().findViewById(id);
    }

    private static String text(QuavotorUserInfoActivity centre, int id) {
        return ((TextView) view(centre, id)).getText().toString();
    }

    /**
     * Only sets the text and does not idle the looper; the next click does that.
     */
    private static void type(QuavotorUserInfoActivity centre, int id, String text) {
        ((EditText) view(centre, id)).setText(text);
    }

    private static void click(QuavotorUserInfoActivity centre, int id) {
        // performClick runs the listener at once, and idling the main looper then runs whatever
        // the listener posted, such as a page change or an error message, before the test checks
        // the result.
        view(centre, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's message in its title bar. */
    private static String message(QuavotorUserInfoActivity centre) {
        // Every input error and server refusal checked below is read from this title-bar text
        // view.
        return text(centre, R.id.skm_title_error_txt);
    }

    private static <T extends Fragment> T page(QuavotorUserInfoActivity centre, Class<T> type) {
        // Waits for both the type and the view, because a fragment can be attached before its view
        // is created.
        SdkTestSupport.await(() -> type.isInstance(shown(centre)) && shown(centre).getView() != null);
        return type.cast(shown(centre));
    }

    private static void back(QuavotorUserInfoActivity centre) {
        // Back from any sub-page is expected to land on the user info page; page() fails the wait
        // otherwise.
        centre.onBackPressed();
        page(centre, UserInfoFragment.class);
    }

    /** The short success dialog the result comes back as; when it closes, the user info page is shown again. */
    private static void awaitSuccess(QuavotorUserInfoActivity centre, String what) {
        // The dialog is found by tag, and the tag is the action name followed by "成功"; for example
        // "修改昵称" gives "修改昵称成功", which must also be the dialog's text.
        String tag = what + "成功";
        SdkTestSupport.await(() -> centre.getSupportFragmentManager().findFragmentByTag(tag) != null);
        assertEquals(tag, ((TextView) ((DialogFragment) centre.getSupportFragmentManager().findFragmentByTag(tag)).getDialog()
                .findViewById(R.id.skm_txt_dialog_commit)).getText().toString());
        // The dialog is expected to dismiss itself; the test waits for its tag to disappear before
        // checking that the info page is back.
        SdkTestSupport.await(() -> centre.getSupportFragmentManager().findFragmentByTag(tag) == null);
        page(centre, UserInfoFragment.class);
    }

    /**
     * Covers a named player with a bound phone: the header fields, the masked phone, and the page
     * each row opens. The account arrow is invisible because the account already has a name.
     */
    @Test
    public void job16TheUserCentreShowsTheUserAndEachRowOpensItsPage() {
        String name = newName();
        Activity game = gameWith(new SdkTestSupport.Callback(), name, newPhone());
        // The phone is read back from the session rather than from newPhone, so the masking check
        // uses whatever number the server returned.
        String phone = SessionState.getInstance().session.userInfo.getMobileNumber();
        QuavotorUserInfoActivity centre = openUserCentre(game);

        assertEquals("用户中心", text(centre, R.id.skm_title_txt));
        assertTrue(((ImageView) view(centre, R.id.skm_user_avatar)).getDrawable() != null);
        assertEquals(name, text(centre, R.id.skm_user_account));
        assertEquals(View.INVISIBLE, view(centre, R.id.skm_user_account_next).getVisibility());
        assertEquals(name, text(centre, R.id.skm_user_nickname));
        assertEquals("未设置", text(centre, R.id.skm_user_gender));
        // The middle four digits are masked: "13912345681" shows as "139****5681".
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(centre, R.id.skm_user_phone_number));

        click(centre, R.id.skm_user_rl_modify_nickname);
        page(centre, NicknameFragment.class);
        assertEquals("修改昵称", text(centre, R.id.skm_title_txt));
        back(centre);
        click(centre, R.id.skm_user_rl_modify_gender);
        page(centre, GenderFragment.class);
        assertEquals("修改性别", text(centre, R.id.skm_title_txt));
        back(centre);
        click(centre, R.id.skm_user_rl_modify_pwd);
        page(centre, PasswordFragment.class);
        back(centre);
        click(centre, R.id.skm_user_rl_modify_phone);
        // A bound phone opens the unbind page, which shows the full number.
        page(centre, VerifyCodeFragment.class);
        assertEquals(phone, text(centre, R.id.skm_txt_phone_unbind_phone_mn));
        back(centre);
        click(centre, R.id.skm_user_rl_modify_avatar);
        // The avatar row opens a popup window instead of a page; it is dismissed so that the next
        // click reaches the page beneath it.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // The contact-service row starts another activity, checked through the centre's next
        // started activity.
        click(centre, R.id.skm_user_ll_contact_service);
        assertEquals(QuavotorCustomerServiceActivity.class.getName(),
                shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A phone-only player has no account name, so the account arrow is visible and the account row
     * opens the register page. After saving, the name is shown, the history and last login account
     * hold it, and the new password logs in.
     */
    @Test
    public void job18NamingAnUnnamedAccountShowsItAndSavesItToTheHistory() {
        String phone = newPhone();
        QuavotorUserInfoActivity centre = openUserCentre(gameWithPhonePlayer(phone));
        assertEquals(View.VISIBLE, view(centre, R.id.skm_user_account_next).getVisibility());

        click(centre, R.id.skm_user_rl_modify_account);
        page(centre, RegisterFragment.class);
        assertEquals("设置账号", text(centre, R.id.skm_title_txt));
        String name = newName();
        type(centre, R.id.skm_ed_fill_account_info_account, name);
        type(centre, R.id.skm_ed_fill_account_info_pwd, "pass-word9");
        click(centre, R.id.skm_btn_fill_account_info_conform);
        awaitSuccess(centre, "设置账号");

        assertEquals(name, text(centre, R.id.skm_user_account));
        assertEquals(View.INVISIBLE, view(centre, R.id.skm_user_account_next).getVisibility());
        // The stored user list is split on '#', and the first entry must be the newly set name.
        assertEquals(name, saved().getString("users", "").split("#")[0]);
        assertEquals(name, saved().getString("login_account", null));
        assertTrue(login(name, "pass-word9"));
    }

    /**
     * Changes nickname, gender and password, one after another on the same screen.
     */
    @Test
    public void job19NicknameGenderAndPasswordAreChanged() {
        String name = newName();
        QuavotorUserInfoActivity centre = openUserCentre(gameWith(new SdkTestSupport.Callback(), name, null));

        click(centre, R.id.skm_user_rl_modify_nickname);
        page(centre, NicknameFragment.class);
        // The surrounding spaces are trimmed: "  风之子 " is saved and shown as "风之子".
        type(centre, R.id.skm_ed_modify_nickname, "  风之子 ");
        click(centre, R.id.skm_btn_modify_nickname_conform);
        awaitSuccess(centre, "修改昵称");
        assertEquals("风之子", text(centre, R.id.skm_user_nickname));
        assertEquals("风之子", SessionState.getInstance().session.userInfo.getNikeName());

        click(centre, R.id.skm_user_rl_modify_gender);
        page(centre, GenderFragment.class);
        click(centre, R.id.skm_rl_gender_female);
        awaitSuccess(centre, "修改性别");
        assertEquals("女", text(centre, R.id.skm_user_gender));
        click(centre, R.id.skm_user_rl_modify_gender);
        page(centre, GenderFragment.class);
        // Reopening the gender page after choosing female shows the female tick, so the page
        // reflects the saved gender.
        assertEquals(View.VISIBLE, view(centre, R.id.skm_img_gender_female).getVisibility());
        click(centre, R.id.skm_rl_gender_male);
        awaitSuccess(centre, "修改性别");
        assertEquals("男", text(centre, R.id.skm_user_gender));

        click(centre, R.id.skm_user_rl_modify_pwd);
        page(centre, PasswordFragment.class);
        type(centre, R.id.skm_ed_modify_login_pwd_old_pwd, "secret1");
        type(centre, R.id.skm_ed_modify_login_pwd_new_pwd, "n3w-Pass");
        click(centre, R.id.skm_btn_modify_login_pwd_conform);
        awaitSuccess(centre, "修改密码");
        // After the change the old password must fail and the new one must succeed, both checked
        // through the account service.
        assertFalse(login(name, "secret1"));
        assertTrue(login(name, "n3w-Pass"));
    }

    /**
     * Uploads an avatar from the camera and then from the album, and checks each upload at the
     * server, the local file path and the drawn bitmap. It then checks that the next session
     * downloads the server's avatar into the icon cache, even when the screen is left during the
     * download.
     */
    @Test
    public void job17TheAvatarFromTheCameraOrTheAlbumIsUploadedAndShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Makes the package manager report a camera.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        String name = newName();
        Activity game = gameWith(new SdkTestSupport.Callback(), name, null);
        QuavotorUserInfoActivity centre = openUserCentre(game);
        // A baseline count, because the server is shared and earlier tests may already have
        // uploaded avatars.
        int uploads = server().requestCount("/api/update_avatar");

        click(centre, R.id.skm_user_rl_modify_avatar);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.skm_btn_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
        // The camera's result is returned as a 60×40 bitmap in the "data" extra, delivered to the
        // centre as the result of the capture intent.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888));
        shadowOf(centre).receiveResult(camera.intent, Activity.RESULT_OK, photo);
        awaitSuccess(centre, "修改头像");
        assertEquals(uploads + 1, server().requestCount("/api/update_avatar"));
        String local = SessionState.getInstance().session.userInfo.getAvatarUrl();
        // A camera photo is expected to be written under the app's files directory, and the
        // session's avatar URL to point at that path.
        assertTrue(local.startsWith(centre.getFilesDir().getPath()));
        assertTrue(((ImageView) view(centre, R.id.skm_user_avatar)).getDrawable() instanceof BitmapDrawable);

        click(centre, R.id.skm_user_rl_modify_avatar);
        popup.getContentView().findViewById(R.id.skm_btn_get_pic).performClick();
        ShadowActivity.IntentForResult album = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals("android.intent.action.GET_CONTENT", album.intent.getAction());
        assertEquals("image/*", album.intent.getType());
        // A 90×60 PNG is written to the cache directory and returned as a file Uri, so the album
        // path must decode an image from a Uri.
        File picked = new File(app.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(centre).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        awaitSuccess(centre, "修改头像");
        assertEquals(uploads + 2, server().requestCount("/api/update_avatar"));
        local = SessionState.getInstance().session.userInfo.getAvatarUrl();
        // An album image is expected to be stored under quavotor/icon on external storage, unlike
        // the camera photo.
        assertTrue(local.startsWith(new File(Environment.getExternalStorageDirectory(), "quavotor/icon").getPath()));
        assertTrue(new File(local).exists());

        // The next session names the avatar the server keeps: it is downloaded and shown.
        String uid = SessionState.getInstance().session.userInfo.getUid();
        // Logging in again replaces the session, so the avatar URL now comes from the server
        // instead of from the local file.
        assertTrue(login(name, "secret1"));
        String remote = SessionState.getInstance().session.userInfo.getAvatarUrl();
        assertTrue(remote.startsWith(server().baseUrl() + "/avatar/" + uid + ".png"));
        QuavotorUserInfoActivity again = openUserCentre(game);
        // The cache file is named after the last path segment of the remote URL; for
        // ".../avatar/<uid>.png" that is "<uid>.png" under quavotor/icon.
        File cached = new File(Environment.getExternalStorageDirectory(), "quavotor/icon/" + remote.substring(remote.lastIndexOf('/') + 1));
        ImageView avatar = (ImageView) view(again, R.id.skm_user_avatar);
        SdkTestSupport.await(() -> avatar.getDrawable() instanceof BitmapDrawable);
        assertTrue(cached.length() > 0);

        // A player who leaves while it downloads: the download still ends and draws into the page left.
        assertTrue(cached.delete());
        // The page is opened and destroyed inside one block synchronized on the server object, so
        // any server code that synchronizes on that object waits until the page is destroyed.
        ImageView left;
        synchronized (server()) {
            left = (ImageView) view(openUserCentre(game), R.id.skm_user_avatar);
            // Removes the controller from opened before destroying it, so closeScreens does not
            // destroy it a second time.
            opened.remove(opened.size() - 1).pause().stop().destroy();
        }
        // The drawable shown before the download finishes; the wait then ends only when a new
        // drawable is set on the detached view.
        Object placeholder = left.getDrawable();
        SdkTestSupport.await(() -> left.getDrawable() != placeholder);
        assertTrue(cached.length() > 0);
    }

    /**
     * An account without a phone shows "未绑定", and the phone row opens the bind page. Binding with
     * a type-2 code updates the masked row, the session and the stored login phone.
     */
    @Test
    public void job20APhoneIsBoundWithACodeOfType2() {
        String name = newName();
        String phone = newPhone();
        QuavotorUserInfoActivity centre = openUserCentre(gameWith(new SdkTestSupport.Callback(), name, null));
        assertEquals("未绑定", text(centre, R.id.skm_user_phone_number));

        click(centre, R.id.skm_user_rl_modify_phone);
        page(centre, PhoneLoginFragment.class);
        assertEquals("绑定手机", text(centre, R.id.skm_title_txt));
        bindPhone(centre, phone);
        awaitSuccess(centre, "绑定手机");
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(centre, R.id.skm_user_phone_number));
        assertEquals(phone, SessionState.getInstance().session.userInfo.getMobileNumber());
        assertEquals(phone, saved().getString("login_phone", null));
    }

    /**
     * A fresh store opened on the same file the SDK writes, so each call reads what is currently
     * saved.
     */
    private static ConfigStore saved() {
        return new ConfigStore(RuntimeEnvironment.getApplication(), "quavotor_config");
    }

    /** Asks for a code, waits out its notice and the countdown's first tick, and binds with it. */
    private static void bindPhone(QuavotorUserInfoActivity centre, String phone) {
        // Types the phone and asks for a code; the server must then hold a code of type 2 for that
        // phone.
        type(centre, R.id.skm_ed_phone_bind_nm, phone);
        click(centre, R.id.skm_btn_phone_bind_gain_veri_nm);
        SdkTestSupport.await(() -> server().smsCode(phone, 2) != null);
        String sent = "验证码已发送，请注意查收短信";
        // The notice is a dialog fragment tagged with its own text. The test waits for it to
        // appear and then to close, so that it is not covering the page during the next steps.
        SdkTestSupport.await(() -> centre.getSupportFragmentManager().findFragmentByTag(sent) != null);
        SdkTestSupport.await(() -> centre.getSupportFragmentManager().findFragmentByTag(sent) == null);
        TextView button = (TextView) view(centre, R.id.skm_btn_phone_bind_gain_veri_nm);
        // The first countdown tick shows 59 seconds, and the button must stop taking clicks while
        // the countdown runs.
        SdkTestSupport.await(() -> button.getText().toString().equals("59 秒后重新获取"));
        assertFalse(button.isClickable());
        // The code is read from the server and typed in, then confirmed, which sends the bind
        // request.
        type(centre, R.id.skm_ed_phone_bind_veri_nm, server().smsCode(phone, 2));
        click(centre, R.id.skm_btn_phone_bind_conform);
    }

    /**
     * A screen started straight with the BIND_PHONE action opens on the bind page. A successful
     * bind sends PHONE_BIND_FORM_NOTICE and finishes the screen.
     */
    @Test
    public void job20TheBindPhonePromptAfterLoginBindsAndTellsTheLoginScreen() {
        String phone = newPhone();
        gameWith(new SdkTestSupport.Callback(), newName(), null);
        // Registered before the screen starts, so the notice cannot be sent before the listener
        // exists.
        List<Intent> notices = SdkTestSupport.broadcasts("com.quavotor.android.sdk.PHONE_BIND_FORM_NOTICE");
        QuavotorUserInfoActivity centre = start(new Intent(RuntimeEnvironment.getApplication(), QuavotorUserInfoActivity.class)
                .setAction("com.quavotor.android.sdk.BIND_PHONE"));
        page(centre, PhoneLoginFragment.class);
        bindPhone(centre, phone);
        SdkTestSupport.await(() -> !notices.isEmpty());
        assertTrue(centre.isFinishing());
        assertEquals(phone, SessionState.getInstance().session.userInfo.getMobileNumber());
    }

    /**
     * Leaving the bind page while the countdown runs and coming back must return the code button
     * to its first state.
     */
    @Test
    public void job20TheCodeButtonIsBackAfterTheCustomerServiceScreen() {
        gameWith(new SdkTestSupport.Callback(), newName(), null);
        QuavotorUserInfoActivity bind = start(new Intent(RuntimeEnvironment.getApplication(), QuavotorUserInfoActivity.class)
                .setAction("com.quavotor.android.sdk.BIND_PHONE"));
        page(bind, PhoneLoginFragment.class);
        type(bind, R.id.skm_ed_phone_bind_nm, newPhone());
        click(bind, R.id.skm_btn_phone_bind_gain_veri_nm);
        TextView button = (TextView) view(bind, R.id.skm_btn_phone_bind_gain_veri_nm);
        // Waits for any countdown tick, whatever the number of seconds, to show that the countdown
        // has started.
        SdkTestSupport.await(() -> button.getText().toString().endsWith(" 秒后重新获取"));
        // The customer-service screen opens over the page, and the player comes back.
        opened.get(opened.size() - 1).pause().stop().restart().resume();
        // After the controller's pause, stop, restart and resume, the button is clickable again
        // and shows its two-line label.
        assertTrue(button.isClickable());
        assertEquals("获取\n验证码", button.getText().toString());
    }

    /**
     * A bound phone is unbound with a type-3 code. Afterwards the row shows "未绑定", the session's
     * mobile is an empty string, and the stored login phone is removed.
     */
    @Test
    public void job21ThePhoneIsUnboundWithACodeOfType3() {
        String phone = newPhone();
        QuavotorUserInfoActivity centre = openUserCentre(gameWith(new SdkTestSupport.Callback(), newName(), phone));

        click(centre, R.id.skm_user_rl_modify_phone);
        page(centre, VerifyCodeFragment.class);
        assertEquals("解绑手机", text(centre, R.id.skm_title_txt));
        // The unbind page has no phone field, so the code is requested for the number already
        // bound to the account.
        click(centre, R.id.skm_btn_phone_unbind_veri_nm);
        SdkTestSupport.await(() -> server().smsCode(phone, 3) != null);
        String sent = "验证码已发送，请注意查收短信";
        SdkTestSupport.await(() -> centre.getSupportFragmentManager().findFragmentByTag(sent) != null);
        SdkTestSupport.await(() -> centre.getSupportFragmentManager().findFragmentByTag(sent) == null);
        TextView button = (TextView) view(centre, R.id.skm_btn_phone_unbind_veri_nm);
        // As on the bind page, the first countdown tick must show before the code is typed in.
        SdkTestSupport.await(() -> button.getText().toString().equals("59 秒后重新获取"));
        type(centre, R.id.skm_ed_phone_unbind_veri_nm, server().smsCode(phone, 3));
        click(centre, R.id.skm_btn_phone_unbind_conform);
        awaitSuccess(centre, "解绑手机");
        assertEquals("未绑定", text(centre, R.id.skm_user_phone_number));
        assertEquals("", SessionState.getInstance().session.userInfo.getMobileNumber());
        assertNull(saved().getString("login_phone", null));
    }

    /**
     * Logging out from the user centre needs the confirm dialog. The positive button tells the
     * game through its callback, calls the logout endpoint once, finishes the screen and clears
     * the session.
     */
    @Test
    public void job14LoggingOutOfTheUserCentreTellsTheServerAndTheGame() {
        SdkTestSupport.Callback callback = new SdkTestSupport.Callback();
        Activity game = gameWith(callback, newName(), null);
        QuavotorUserInfoActivity centre = openUserCentre(game);
        int logouts = server().requestCount("/api/logout");

        click(centre, R.id.skm_user_btn_logout);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要注销当前账号吗？", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SdkTestSupport.await(() -> callback.calls.contains("logout"));
        assertEquals(logouts + 1, server().requestCount("/api/logout"));
        assertTrue(centre.isFinishing());
        assertNull(SessionState.getInstance().session);
        // With no session, showUserCenter refuses and starts nothing.
        assertFalse(QuavotorSDK.getInstance().showUserCenter(game));

        assertTrue(QuavotorSDK.getInstance().showLoginView(game));
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(QuavotorMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.quavotor.android.sdk.ACTION_LOGIN", next.getAction());
        // The default given is true, so false here means the intent must carry autologin set to
        // false explicitly.
        assertFalse(next.getBooleanExtra("autologin", true));
    }

    /**
     * Without a session nothing opens, both from the SDK call and from the service action. A guest
     * (user status 0) is sent to the guest page, and a named player reaches the user centre.
     */
    @Test
    public void theUserCentreOpensForANamedPlayerOnlyAndAGuestGetsTheGuestPage() {
        Application app = RuntimeEnvironment.getApplication();
        Activity game = SdkTestSupport.initialisedGame(new SdkTestSupport.Callback());
        assertFalse(QuavotorSDK.getInstance().showUserCenter(game));
        app.startService(new Intent(app, com.quavotor.android.sdk.service.QuavotorSdkService.class).setAction("usercenter_page"));
        // The service request is run by hand; the check after it shows that no activity was
        // started.
        SdkTestSupport.runServiceRequests();
        assertNull(shadowOf(app).getNextStartedActivity());

        // checkSession with no login creates a session whose user status is 0, which is the guest
        // case checked below.
        account().checkSession();
        SdkTestSupport.await(() -> SessionState.getInstance().session != null);
        assertEquals(0, SessionState.getInstance().session.userInfo.getUserStatus());
        assertTrue(QuavotorSDK.getInstance().showUserCenter(game));
        // For a guest, showUserCenter still returns true, but it starts the guest page action
        // instead of the user centre.
        assertEquals("com.quavotor.android.sdk.ACTION_GUEST_PAGE", shadowOf(game).getNextStartedActivity().getAction());

        // The float menu's user centre item starts the service with usercenter_page.
        String name = newName();
        server().addUser(name, "secret1");
        assertTrue(login(name, "secret1"));
        // The same service action, now with a named player, starts the user centre from the
        // application context.
        app.startService(new Intent(app, com.quavotor.android.sdk.service.QuavotorSdkService.class).setAction("usercenter_page"));
        SdkTestSupport.runServiceRequests();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(QuavotorUserInfoActivity.class.getName(), next.getComponent().getClassName());
        QuavotorUserInfoActivity centre = start(next);
        assertEquals(name, text(centre, R.id.skm_user_account));
    }

    /**
     * Sends invalid input to every form and expects its title-bar message. The six endpoint counts
     * taken at the start must be unchanged at the end, which shows that nothing reached the
     * server.
     */
    @Test
    public void eachFieldIsCheckedBeforeAnythingIsSent() {
        String phone = newPhone();
        QuavotorUserInfoActivity centre = openUserCentre(gameWithPhonePlayer(phone));
        String[] paths = {"/api/set_user_name", "/api/update_nick_name", "/api/update_pwd", "/utility/get_sms_code",
                "/api/bind_mobile", "/api/unbind_mobile"};
        int[] before = new int[paths.length];
        // A baseline for each endpoint, because the shared server has already counted requests
        // from earlier tests.
        for (int i = 0; i < paths.length; i++) {
            before[i] = server().requestCount(paths[i]);
        }

        click(centre, R.id.skm_user_rl_modify_account);
        page(centre, RegisterFragment.class);
        // In order: an empty name, 2 and 14 characters refused by the same rule, an 8-character
        // name let through to the password check, then an empty password, a 5-character password,
        // and one with Chinese characters.
        assertRefused(centre, R.id.skm_btn_fill_account_info_conform, R.string.skm_hint_account_null);
        type(centre, R.id.skm_ed_fill_account_info_account, "ab");
        assertRefused(centre, R.id.skm_btn_fill_account_info_conform, R.string.skm_hint_account_reg);
        type(centre, R.id.skm_ed_fill_account_info_account, "player_1234567");
        assertRefused(centre, R.id.skm_btn_fill_account_info_conform, R.string.skm_hint_account_reg);
        type(centre, R.id.skm_ed_fill_account_info_account, "player_1");
        assertRefused(centre, R.id.skm_btn_fill_account_info_conform, R.string.hint_password);
        type(centre, R.id.skm_ed_fill_account_info_pwd, "12345");
        assertRefused(centre, R.id.skm_btn_fill_account_info_conform, R.string.skm_hint_pwd_format);
        type(centre, R.id.skm_ed_fill_account_info_pwd, "中文密码12345");
        assertRefused(centre, R.id.skm_btn_fill_account_info_conform, R.string.skm_hint_pwd_format);
        back(centre);

        click(centre, R.id.skm_user_rl_modify_nickname);
        page(centre, NicknameFragment.class);
        // An empty nickname and one of only spaces give the same message. A space inside the name
        // gets its own message, and 16 characters is too long.
        assertRefused(centre, R.id.skm_btn_modify_nickname_conform, R.string.skm_hint_nick_name);
        type(centre, R.id.skm_ed_modify_nickname, "   ");
        assertRefused(centre, R.id.skm_btn_modify_nickname_conform, R.string.skm_hint_nick_name);
        type(centre, R.id.skm_ed_modify_nickname, " 风 之子 ");
        assertRefused(centre, R.id.skm_btn_modify_nickname_conform, R.string.skm_nick_nm_err_blank);
        type(centre, R.id.skm_ed_modify_nickname, "一二三四五六七八九十一二三四五六");
        assertRefused(centre, R.id.skm_btn_modify_nickname_conform, R.string.skm_hint_nick_name_long);
        back(centre);

        click(centre, R.id.skm_user_rl_modify_pwd);
        page(centre, PasswordFragment.class);
        type(centre, R.id.skm_ed_modify_login_pwd_new_pwd, "n3w-Pass");
        // The old password is checked first, then the new one. "new pass" with a space is refused
        // and the field is cleared; 17 characters is refused by the same format message.
        assertRefused(centre, R.id.skm_btn_modify_login_pwd_conform, R.string.skm_hint_old_pwd);
        type(centre, R.id.skm_ed_modify_login_pwd_old_pwd, "secret1");
        type(centre, R.id.skm_ed_modify_login_pwd_new_pwd, "");
        assertRefused(centre, R.id.skm_btn_modify_login_pwd_conform, R.string.skm_hint_new_pwd);
        type(centre, R.id.skm_ed_modify_login_pwd_new_pwd, "new pass");
        assertRefused(centre, R.id.skm_btn_modify_login_pwd_conform, R.string.skm_hint_pwd_format);
        assertEquals("", text(centre, R.id.skm_ed_modify_login_pwd_new_pwd));
        type(centre, R.id.skm_ed_modify_login_pwd_new_pwd, "12345678901234567");
        assertRefused(centre, R.id.skm_btn_modify_login_pwd_conform, R.string.skm_hint_pwd_format);
        back(centre);

        click(centre, R.id.skm_user_rl_modify_phone);
        page(centre, VerifyCodeFragment.class);
        // An empty code and a 5-digit code give different messages on the unbind page.
        assertRefused(centre, R.id.skm_btn_phone_unbind_conform, R.string.skm_hint_input_validation);
        type(centre, R.id.skm_ed_phone_unbind_veri_nm, "12345");
        assertRefused(centre, R.id.skm_btn_phone_unbind_conform, R.string.skm_msg_verify_no_err);
        back(centre);

        // The user centre is closed and a bind screen is started from it, because this account
        // already has a phone and its phone row leads to unbind instead of bind.
        closeScreens();
        QuavotorUserInfoActivity bind = start(new Intent(centre, QuavotorUserInfoActivity.class).setAction("com.quavotor.android.sdk.BIND_PHONE"));
        page(bind, PhoneLoginFragment.class);
        type(bind, R.id.skm_ed_phone_bind_nm, "");
        // An empty phone is refused by both the code button and the confirm button.
        assertRefused(bind, R.id.skm_btn_phone_bind_gain_veri_nm, R.string.skm_hint_phone_no);
        assertRefused(bind, R.id.skm_btn_phone_bind_conform, R.string.skm_hint_phone_no);
        // Refused numbers: 10 digits, an 11-digit one starting "12", one starting "160", and 12
        // digits.
        for (String bad : new String[] {"1381234567", "12345678901", "16012345678", "138123456789"}) {
            type(bind, R.id.skm_ed_phone_bind_nm, bad);
            assertRefused(bind, R.id.skm_btn_phone_bind_gain_veri_nm, R.string.skm_err_phone_no);
        }
        type(bind, R.id.skm_ed_phone_bind_nm, "13912345678");
        // A valid phone with no code typed is refused at confirm for the missing code.
        assertRefused(bind, R.id.skm_btn_phone_bind_conform, R.string.skm_hint_input_validation);

        for (int i = 0; i < paths.length; i++) {
            // The path is passed as the assertion message, so a failure names the endpoint that
            // was called.
            assertEquals(paths[i], before[i], server().requestCount(paths[i]));
        }
    }

    /** Clicks and expects the page to show the message in its title bar. */
    private static void assertRefused(QuavotorUserInfoActivity centre, int button, int message) {
        ((TextView) view(centre, R.id.skm_title_error_txt)).setText("");
        // The error text is cleared first, so a message left from an earlier click cannot make
        // this check pass. The error bar must also be visible.
        click(centre, button);
        assertEquals(centre.getString(message), message(centre));
        assertEquals(View.VISIBLE, view(centre, R.id.skm_rl_title_error).getVisibility());
    }

    /**
     * Refusals from the server are shown in the title bar without replacing the session's user
     * object. This test also covers the bind screen's broadcast permission, a broadcast sent with
     * no extras, and a failed result from the service.
     */
    @Test
    public void theServersRefusalsAreShownAndTheSessionIsKept() {
        String taken = newName();
        server().addUser(taken, "secret1");
        String otherPhone = newPhone();
        // The taken account holds otherPhone, so a later request for a code to that phone is
        // refused.
        server().setMobile(taken, otherPhone);
        String phone = newPhone();
        QuavotorUserInfoActivity centre = openUserCentre(gameWithPhonePlayer(phone));
        SkmUserInfo user = SessionState.getInstance().session.userInfo;

        click(centre, R.id.skm_user_rl_modify_account);
        page(centre, RegisterFragment.class);
        type(centre, R.id.skm_ed_fill_account_info_account, taken);
        type(centre, R.id.skm_ed_fill_account_info_pwd, "s3cret-9");
        click(centre, R.id.skm_btn_fill_account_info_conform);
        // These waits compare against the server's own error strings, so the page must show the
        // server's message as it was sent.
        SdkTestSupport.await(() -> ApiStandIn.ERR_NAME_TAKEN.equals(message(centre)));
        back(centre);

        click(centre, R.id.skm_user_rl_modify_pwd);
        page(centre, PasswordFragment.class);
        type(centre, R.id.skm_ed_modify_login_pwd_old_pwd, "wrong-1");
        type(centre, R.id.skm_ed_modify_login_pwd_new_pwd, "n3w-Pass");
        click(centre, R.id.skm_btn_modify_login_pwd_conform);
        SdkTestSupport.await(() -> ApiStandIn.ERR_OLD_PASSWORD.equals(message(centre)));
        back(centre);

        click(centre, R.id.skm_user_rl_modify_phone);
        page(centre, VerifyCodeFragment.class);
        type(centre, R.id.skm_ed_phone_unbind_veri_nm, "000000");
        click(centre, R.id.skm_btn_phone_unbind_conform);
        // This account has no name, and the server refuses to unbind its phone; the code typed is
        // not checked first.
        SdkTestSupport.await(() -> ApiStandIn.ERR_UNBIND_NEEDS_NAME.equals(message(centre)));
        back(centre);
        // The same object as before the three refusals: none of them replaced the session's user
        // info.
        assertTrue(user == SessionState.getInstance().session.userInfo);

        // A code for a phone another account has: the refusal is told and the code button given back.
        closeScreens();
        QuavotorUserInfoActivity bind = start(new Intent(centre, QuavotorUserInfoActivity.class).setAction("com.quavotor.android.sdk.BIND_PHONE"));
        page(bind, PhoneLoginFragment.class);
        type(bind, R.id.skm_ed_phone_bind_nm, otherPhone);
        click(bind, R.id.skm_btn_phone_bind_gain_veri_nm);
        // After this refusal the code button is given back right away, with no countdown.
        SdkTestSupport.await(() -> ApiStandIn.ERR_PHONE_TAKEN.equals(message(bind)));
        TextView button = (TextView) view(bind, R.id.skm_btn_phone_bind_gain_veri_nm);
        assertEquals("获取\n验证码", button.getText().toString());
        assertTrue(button.isClickable());
        type(bind, R.id.skm_ed_phone_bind_veri_nm, "123456");
        click(bind, R.id.skm_btn_phone_bind_conform);
        // The phone player's account already has a phone, so binding is refused and the screen
        // stays open.
        SdkTestSupport.await(() -> ApiStandIn.ERR_ALREADY_BOUND.equals(message(bind)));
        assertFalse(bind.isFinishing());
        assertTrue(user == SessionState.getInstance().session.userInfo);

        // The screen takes the SDK's broadcasts with its permission; one without extras is let be.
        String permission = QuavotorSdkService.broadcastPermission(bind);
        // The permission the service broadcasts with must be the one the screen's receiver is
        // registered with.
        assertEquals(permission, SdkTestSupport.receiverPermission(QuavotorUserInfoActivity.class));
        // A PHONE_BIND broadcast with no extras must not finish the screen.
        bind.sendBroadcast(new Intent("com.quavotor.android.sdk.PHONE_BIND"), permission);
        // An await with a condition that is already true.
        SdkTestSupport.await(() -> true);
        assertFalse(bind.isFinishing());

        // A result the service broadcasts as failed arrives as failed.
        List<Intent> results = SdkTestSupport.broadcasts("com.quavotor.android.sdk.LOGIN");
        SdkTestSupport.service().broadcastResult("com.quavotor.android.sdk.LOGIN", false);
        SdkTestSupport.await(() -> !results.isEmpty());
        // The default given is true, so this passes only if the reply carries result set to false.
        assertFalse(results.get(0).getBooleanExtra("result", true));
    }

    /**
     * The info page's formatting is driven directly through the session's user object, and
     * showUserInfo redraws the page for each case.
     */
    @Test
    public void theInfoPageShowsThePhoneMaskedTheGenderAndWhatIsNotSet() {
        QuavotorUserInfoActivity centre = openUserCentre(gameWith(new SdkTestSupport.Callback(), newName(), null));
        SkmUserInfo user = SessionState.getInstance().session.userInfo;
        String[][] cases = {{"13812345678", "1", "138****5678", "男"}, {"1381234567", "2", "1381234567", "女"},
                {"", "0", "未绑定", "未设置"}, {"+8613812345678", "3", "+8613812345678", "未设置"}};
        // Cases: 11 digits are masked, while 10 digits and a "+86" number are shown unchanged; an
        // empty phone shows "未绑定". Gender 1 shows "男", 2 shows "女", and 0 or 3 show "未设置".
        for (String[] c : cases) {
            user.setMobileNumber(c[0]);
            user.setGender(Integer.parseInt(c[1]));
            centre.showUserInfo();
            page(centre, UserInfoFragment.class);
            // Waits on the phone text, because the redraw may reach the page after showUserInfo
            // returns.
            SdkTestSupport.await(() -> text(centre, R.id.skm_user_phone_number).equals(c[2]));
            assertEquals(c[3], text(centre, R.id.skm_user_gender));
        }
        // With both the name and the nickname empty, the account and nickname rows each show
        // "未设置".
        user.setUserName("");
        user.setNikeName("");
        centre.showUserInfo();
        SdkTestSupport.await(() -> text(centre, R.id.skm_user_account).equals("未设置"));
        assertEquals("未设置", text(centre, R.id.skm_user_nickname));
    }
}
