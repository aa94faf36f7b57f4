/*
 * Drives the SDK's login activity under Robolectric as a player would: the game asks for the login
 * view, and the test types into fields, taps views and reads back the current page, dialogs, the
 * server's request counts, the callback's record and what the config store saved. The helpers at
 * the top find the current page in the activity's single content container, find dialog fragments
 * by tag, and move the main looper's clock on so countdowns and delayed steps come due. The job
 * tests follow whole flows: no saved token, auto-login with a saved token, name and password, the
 * saved account list, guest entry and registration. The rule tests cover refusals before init or
 * on a forced update, field checks made before any request, the three-account history, and the
 * state code passed to the callback. A saved token is set up by logging in once through the
 * service's binder in an earlier init.
 */
package com.quavotor.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavotor.android.R;
import com.quavotor.android.sdk.activity.QuavotorMainActivity;
import com.quavotor.android.sdk.model.SkmUserHolder;
import com.quavotor.android.sdk.service.QuavotorSdkService;
import com.quavotor.android.sdk.service.SessionState;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiStandIn;

import unnamed.AccountLoginFragment;
import unnamed.AccountRegisterFragment;
import unnamed.BindPhoneFragment;
import unnamed.ConfigStore;
import unnamed.GuestPage;
import unnamed.LoginResult;
import unnamed.PhoneCodeLoginFragment;
import unnamed.QuavotorSdkBinder;

/** Login by account (jobs 2, 3, 4, 5, 8): the login activity as the SDK opens it, driven as a player does. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Runs the SDK until the condition holds, the main looper's clock going on with it (the SDK's delayed steps). */
    static void until(BooleanSupplier condition) {
        // Each poll moves the main looper's clock 100 ms before checking, so delayed runnables
        // such as the auto-login countdown come due as polling goes on.
        SdkTestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** The page the login activity shows. */
    static Fragment page(QuavotorMainActivity activity) {
        // Pages replace one another in this one container, so a lookup by its id returns whichever
        // page is current, or null before any page has been added.
        return activity.getSupportFragmentManager().findFragmentById(R.id.quavotor_main_content);
    }

    static View view(QuavotorMainActivity activity, int id) {
        // Throws a NullPointerException if the page has no view yet; tests that wait for a new
        // page therefore also wait for getView() to be non-null.
        return page(activity).getView().findViewById(id);
    }

    static String text(QuavotorMainActivity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    static void type(QuavotorMainActivity activity, int id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    static void click(QuavotorMainActivity activity, int id) {
        view(activity, id).performClick();
        // The always-true wait gives the work posted by the click a turn before the test reads the
        // screen.
        SdkTestSupport.await(() -> true);
    }

    /** What the SDK saved, read as the SDK reads it (preferences, or the file on external storage). */
    static String config(String key) {
        // A new store for each call reads whatever is saved at that moment, from the preferences
        // or from the external copy.
        return new ConfigStore(RuntimeEnvironment.getApplication(), "quavotor_config").getString(key, null);
    }

    /** The game's call to show the login view, and the activity it opens once the service answers. */
    static QuavotorMainActivity openLogin(Activity game) {
        // showLoginView returns false when it refuses the request; see the rule test for a cleared
        // config and a forced update.
        assertTrue(QuavotorSDK.getInstance().showLoginView(game));
        QuavotorMainActivity activity = SdkTestSupport.startNext(game, QuavotorMainActivity.class);
        assertEquals("com.quavotor.android.sdk.ACTION_LOGIN", activity.getIntent().getAction());
        // With no saved token the activity shows a page; with one, it shows the auto-login dialog,
        // whose tag is empty. The wait ends on either.
        SdkTestSupport.await(() -> page(activity) != null || dialog(activity, "") != null);
        return activity;
    }

    static Dialog dialog(QuavotorMainActivity activity, String tag) {
        // The auto-login dialog uses the empty tag, and the login-success dialog uses the account
        // name (job 8).
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getDialog();
    }

    static String dialogText(QuavotorMainActivity activity, String tag, int id) {
        return ((TextView) dialog(activity, tag).findViewById(id)).getText().toString();
    }

    /** A user the stand-in knows, with a phone bound (so that no bind prompt follows the login). */
    static String user(String name, String password) {
        // The counter fills the last four digits, so the first call gives 13910000001 and the
        // second 13910000002; every user gets a different phone.
        String phone = String.format("1391000%04d", ++phones);
        SdkTestSupport.server().addUser(name, password);
        SdkTestSupport.server().setMobile(name, phone);
        return phone;
    }

    /**
     * Static, so the numbers keep rising across all tests in one run.
     */
    private static int phones;

    /** An earlier game start in which the player logged in with name and password: the token stays saved. */
    static void earlierLogin(String name, String password) {
        SdkTestSupport.initialisedGame(new SdkTestSupport.Callback());
        Intent bind = new Intent("com.quavotor.android.sdk.ACCOUNT_SERVICE");
        // The broadcast list is taken before the login so that the LOGIN broadcast sent during it
        // is recorded.
        List<Intent> results = SdkTestSupport.broadcasts("com.quavotor.android.sdk.LOGIN");
        ((QuavotorSdkBinder) SdkTestSupport.service().onBind(bind)).login(name, password);
        // Waiting for both the saved account and the broadcast makes sure the token is saved
        // before the next init reads it.
        SdkTestSupport.await(() -> name.equals(config("login_account")) && !results.isEmpty());
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void job2WithoutSavedTokenTheLoginPageOpensAndClosingItReportsState3() {
        SdkTestSupport.Callback callback = new SdkTestSupport.Callback();
        Activity game = SdkTestSupport.initialisedGame(callback);
        QuavotorMainActivity activity = openLogin(game);

        assertTrue(page(activity) instanceof AccountLoginFragment);
        assertEquals(QuavotorSDK.companyName, text(activity, R.id.skm_title_txt));
        // The right title image closes the page: the callback gets state 3, no user, and the
        // activity finishes.
        click(activity, R.id.skm_title_img_right);

        assertEquals("[init true, login 3]", callback.calls.toString());
        assertNull(callback.user);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void job3TheSavedTokenLogsInAfterTheCountdown() {
        // The user is added and then logged in once, so the next init finds a saved token.
        user("lg_carol", "secret3");
        earlierLogin("lg_carol", "secret3");
        int checks = SdkTestSupport.server().requestCount("/api/check_auth");
        SdkTestSupport.Callback callback = new SdkTestSupport.Callback();
        QuavotorMainActivity activity = openLogin(SdkTestSupport.initialisedGame(callback));

        // With a saved token no page is shown; the auto-login dialog takes its place.
        assertNull(page(activity));
        // The screen takes the SDK's broadcasts with its permission; one it has no use for, before any page, is let be.
        String permission = QuavotorSdkService.broadcastPermission(activity);
        // The activity's receiver must be registered with the same permission that the service
        // computes for its broadcasts.
        assertEquals(permission, SdkTestSupport.receiverPermission(QuavotorMainActivity.class));
        // AUTO_REGIST arrives while no page exists; the asserts that follow show the dialog and
        // its countdown are unaffected.
        activity.sendBroadcast(new Intent("com.quavotor.android.sdk.AUTO_REGIST"), permission);
        SdkTestSupport.await(() -> true);
        assertEquals("上次登录： lg_carol", dialogText(activity, "", R.id.skm_txt_auto_account));
        // The button text starts with the seconds left, 3 at first; until() then moves the clock
        // on until the login is reported.
        assertEquals("3 切换账号", dialogText(activity, "", R.id.skm_btn_login_calcel_auto));
        until(() -> callback.calls.contains("login 1"));

        // The saved token is checked with the server exactly once, when the countdown runs out.
        assertEquals(checks + 1, SdkTestSupport.server().requestCount("/api/check_auth"));
        assertEquals("lg_carol", callback.user.getUserName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void job3SwitchAccountOpensTheLoginPageAndARefusedTokenShowsTheServersError() {
        user("lg_dave", "secret4");
        earlierLogin("lg_dave", "secret4");
        SdkTestSupport.Callback callback = new SdkTestSupport.Callback();
        QuavotorMainActivity activity = openLogin(SdkTestSupport.initialisedGame(callback));
        // Tapping switch account stops the countdown and opens the login page with the last
        // account filled in.
        dialog(activity, "").findViewById(R.id.skm_btn_login_calcel_auto).performClick();
        SdkTestSupport.await(() -> page(activity) instanceof AccountLoginFragment);
        assertEquals("lg_dave", text(activity, R.id.skm_ed_login_account));

        // From here on the server refuses the saved token; the countdown runs again and ends on
        // the login page with the server's session error.
        SdkTestSupport.server().expireSessions();
        QuavotorMainActivity again = openLogin(SdkTestSupport.initialisedGame(callback));
        assertTrue(dialog(again, "").isShowing());
        until(() -> page(again) instanceof AccountLoginFragment && page(again).getView() != null);
        assertEquals(ApiStandIn.ERR_SESSION, text(again, R.id.skm_title_error_txt));
        // Only the two inits are reported: neither switching accounts nor a refused token gives
        // the game a login result.
        assertEquals("[init true, init true]", callback.calls.toString());
    }

    @Test
    public void job3ATickAlreadyDueWhenTheCountdownIsCancelledStartsNoLogin() throws Exception {
        user("lg_ivy", "secret9");
        earlierLogin("lg_ivy", "secret9");
        SdkTestSupport.Callback callback = new SdkTestSupport.Callback();
        QuavotorMainActivity activity = openLogin(SdkTestSupport.initialisedGame(callback));
        // Waits until one second is left on the countdown.
        until(() -> "1 切换账号".equals(dialogText(activity, "", R.id.skm_btn_login_calcel_auto)));
        // The last tick comes while the player taps "switch account", before the screen takes the tap.
        Thread.sleep(1500);
        dialog(activity, "").findViewById(R.id.skm_btn_login_calcel_auto).performClick();
        until(() -> page(activity) instanceof AccountLoginFragment && page(activity).getView() != null);
        SdkTestSupport.await(() -> true);
        // The due tick must honour the cancellation: no login is reported and the activity stays
        // open.
        assertEquals("[init true]", callback.calls.toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void job4LoginByNameAndPasswordAfterAWrongPassword() {
        // The returned phone is compared below with the saved login_phone.
        String phone = user("lg_alice", "Petra#77x");
        SdkTestSupport.Callback callback = new SdkTestSupport.Callback();
        QuavotorMainActivity activity = openLogin(SdkTestSupport.initialisedGame(callback));

        type(activity, R.id.skm_ed_login_account, "lg_alice");
        type(activity, R.id.skm_ed_login_pwd, "wrong99");
        click(activity, R.id.skm_btn_login);
        // The wrong password gets the server's error in the page's error text and reports nothing
        // to the callback.
        until(() -> ApiStandIn.ERR_WRONG_PASSWORD.equals(text(activity, R.id.skm_title_error_txt)));

        type(activity, R.id.skm_ed_login_pwd, "Petra#77x");
        click(activity, R.id.skm_btn_login);
        until(() -> callback.calls.contains("login 1"));

        assertEquals("[init true, login 1]", callback.calls.toString());
        assertEquals("lg_alice", callback.user.getUserName());
        assertEquals(1, callback.holder.getStateCode());
        // A successful login saves the account history, the last account, its phone and the
        // session's token.
        assertEquals("lg_alice", config("users"));
        assertEquals("lg_alice", config("login_account"));
        assertEquals(phone, config("login_phone"));
        assertEquals(SessionState.getInstance().session.authToken, config("auth_token"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void job4TheSavedAccountsFillTheFieldAndOneCanBeRemoved() {
        user("lg_erin", "secret5");
        user("lg_frank", "secret6");
        // lg_frank logs in last, so he is newest in the history and is the one filled into the
        // field.
        earlierLogin("lg_erin", "secret5");
        earlierLogin("lg_frank", "secret6");
        QuavotorMainActivity activity = openLogin(SdkTestSupport.initialisedGame(new SdkTestSupport.Callback()));
        dialog(activity, "").findViewById(R.id.skm_btn_login_calcel_auto).performClick();
        SdkTestSupport.await(() -> page(activity) instanceof AccountLoginFragment);

        assertEquals("lg_frank", text(activity, R.id.skm_ed_login_account));
        click(activity, R.id.skm_img_login_more);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup rows = (ViewGroup) popup.getContentView();
        // One row for each saved account, newest first, so row 1 is lg_erin.
        assertEquals(2, rows.getChildCount());
        // Choosing a row fills the field with that account and closes the popup.
        rows.getChildAt(1).findViewById(R.id.skm_txt_login_item).performClick();
        assertEquals("lg_erin", text(activity, R.id.skm_ed_login_account));
        assertFalse(popup.isShowing());

        click(activity, R.id.skm_img_login_more);
        // The rows from the first opening are used again; row 1 is still lg_erin.
        rows.getChildAt(1).findViewById(R.id.skm_img_login_info_delete).performClick();
        // Removing lg_erin leaves only lg_frank in the history, and the field is cleared because
        // the removed account was the one filled in.
        assertEquals("lg_frank", config("users"));
        assertEquals("", text(activity, R.id.skm_ed_login_account));
    }

    @Test
    public void job5GuestLoginOpensTheGuestPageAndEntersAsGuest() {
        SdkTestSupport.Callback callback = new SdkTestSupport.Callback();
        QuavotorMainActivity activity = openLogin(SdkTestSupport.initialisedGame(callback));
        // Counted after the page opens, so only the guest button's request is counted.
        int before = SdkTestSupport.server().requestCount("/api/login_by_rand");

        click(activity, R.id.skm_btn_guest_mode);
        until(() -> page(activity) instanceof GuestPage && page(activity).getView() != null);
        // The guest button asks the server once for an account and shows the guest page, but
        // nothing is reported yet.
        assertEquals(before + 1, SdkTestSupport.server().requestCount("/api/login_by_rand"));
        assertEquals("[init true]", callback.calls.toString());

        click(activity, R.id.skm_btn_continue_guest);
        until(() -> callback.calls.contains("login 1"));
        // A guest has user status 0, which is also saved as login_status; guests are never added
        // to the account history.
        assertEquals(0, callback.user.getUserStatus());
        assertEquals(0, new ConfigStore(RuntimeEnvironment.getApplication(), "quavotor_config").getInt("login_status", -1));
        assertNull(config("users"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void job8RegisterANewAccountLogsItIn() {
        SdkTestSupport.Callback callback = new SdkTestSupport.Callback();
        QuavotorMainActivity activity = openLogin(SdkTestSupport.initialisedGame(callback));
        // This call is how the test reaches the register page, as the wait below confirms.
        new PhoneCodeLoginFragment.LoginActions(activity).showHelpPage();
        SdkTestSupport.await(() -> page(activity) instanceof AccountRegisterFragment);

        type(activity, R.id.skm_ed_regist_account, "lg_gina");
        type(activity, R.id.skm_ed_regist_pwd, "secret7");
        ((CheckBox) view(activity, R.id.skm_checkbox_agreement)).setChecked(true);
        click(activity, R.id.skm_btn_regist_reg);
        // A successful registration shows a success dialog tagged with the new account's name.
        SdkTestSupport.await(() -> dialog(activity, "lg_gina") != null);

        assertEquals("欢迎回来， lg_gina", dialogText(activity, "lg_gina", R.id.skm_txt_name_login_success));
        assertEquals("lg_gina", SessionState.getInstance().session.userInfo.getUserName());
        // The session's uid must be the one the server gave the new account.
        assertEquals(SdkTestSupport.server().uidOf("lg_gina"), SessionState.getInstance().session.userInfo.getUid());
        assertEquals("lg_gina", config("users"));

        // A new account has no phone: the bind prompt follows, and "next time" ends the login.
        until(() -> page(activity) instanceof BindPhoneFragment);
        // Tapping next time ends the login and reports state 1 with the new user.
        click(activity, R.id.skm_btn_notice_next_time);
        assertEquals("[init true, login 1]", callback.calls.toString());
        assertEquals("lg_gina", callback.user.getUserName());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void showLoginViewIsRefusedBeforeInitAndOpensTheUpdateScreenForAForcedVersion() throws Exception {
        Activity game = SdkTestSupport.initialisedGame(new SdkTestSupport.Callback());
        // The private initConfig field is cleared to imitate an SDK without init, then restored so
        // that the rest of the test runs against an initialised SDK.
        Field token = QuavotorSDK.class.getDeclaredField("initConfig");
        token.setAccessible(true);
        Object initialised = token.get(QuavotorSDK.getInstance());
        token.set(QuavotorSDK.getInstance(), null);
        assertFalse(QuavotorSDK.getInstance().showLoginView(game));
        // A refused request starts no activity.
        assertNull(shadowOf(game).getNextStartedActivity());
        token.set(QuavotorSDK.getInstance(), initialised);

        // The second argument 1 makes the update forced.
        SdkTestSupport.server().setNewVersion(99, 1);
        try {
            game = SdkTestSupport.initialisedGame(new SdkTestSupport.Callback());
            // Consumes the update screen that init itself opened, so the next started activity
            // read comes from showLoginView.
            shadowOf(game).getNextStartedActivity();
            // With a forced update, showLoginView refuses the login and opens the update screen
            // again.
            assertFalse(QuavotorSDK.getInstance().showLoginView(game));
            assertEquals("com.quavotor.android.sdk.download_update", shadowOf(game).getNextStartedActivity().getAction());
        } finally {
            SdkTestSupport.server().setNewVersion(0, 0);
        }
    }

    @Test
    public void theLoginPagesCheckTheirFieldsBeforeAskingTheServer() {
        QuavotorMainActivity activity = openLogin(SdkTestSupport.initialisedGame(new SdkTestSupport.Callback()));
        int asked = SdkTestSupport.server().requestCount("/api/login_by_name");
        // Each row holds the account, the password and the expected error: "ab" is too short,
        // "ab-cd" contains a hyphen, "abc12" has five characters and "abc 123" contains a space.
        String[][] login = {{"", "secret1", "账号不能为空"}, {"ab", "secret1", "账号为4-20位字母、数字或下划线"},
                {"ab-cd", "secret1", "账号为4-20位字母、数字或下划线"}, {"lg_alice", "", "密码不能为空"},
                {"lg_alice", "abc12", "密码为6-16位字母、数字或符号"}, {"lg_alice", "abc 123", "密码为6-16位字母、数字或符号"}};
        for (String[] c : login) {
            type(activity, R.id.skm_ed_login_account, c[0]);
            type(activity, R.id.skm_ed_login_pwd, c[1]);
            click(activity, R.id.skm_btn_login);
            assertEquals(c[2], text(activity, R.id.skm_title_error_txt));
        }
        // None of the six rejected attempts reached the server.
        assertEquals(asked, SdkTestSupport.server().requestCount("/api/login_by_name"));

        new PhoneCodeLoginFragment.LoginActions(activity).showHelpPage();
        SdkTestSupport.await(() -> page(activity) instanceof AccountRegisterFragment);
        int registered = SdkTestSupport.server().requestCount("/api/register");
        // The rows add the agreement box's state; the last row has valid fields but an unchecked
        // box, so only the agreement is refused.
        String[][] register = {{"", "secret1", "false", "账号不能为空！"}, {"ab", "secret1", "false", "账号格式不正确！"},
                {"lg_gina", "", "false", "密码不能为空！"}, {"lg_gina", "abc", "false", "密码格式不正确！"},
                {"lg_gina", "secret1", "false", "请阅读并同意用户协议！"}};
        for (String[] c : register) {
            type(activity, R.id.skm_ed_regist_account, c[0]);
            type(activity, R.id.skm_ed_regist_pwd, c[1]);
            ((CheckBox) view(activity, R.id.skm_checkbox_agreement)).setChecked(Boolean.parseBoolean(c[2]));
            click(activity, R.id.skm_btn_regist_reg);
            assertEquals(c[3], text(activity, R.id.skm_title_error_txt));
        }
        // Every invalid registration was stopped before any register request.
        assertEquals(registered, SdkTestSupport.server().requestCount("/api/register"));
    }

    static void loggedIn(String name, int status) {
        // Builds a session for the given name and status, with token "t-" plus the name, so the
        // wait below can tell when this session was saved.
        LoginResult session = LoginResult.parseLogin("{\"auth_token\":\"t-" + name + "\",\"user_info\":{\"user_name\":\""
                + name + "\",\"user_nick_name\":\"\",\"user_sex\":0,\"mobile_no\":\"\",\"avatar_url\":\"\","
                + "\"isbind_mobile\":0,\"isset_username\":1,\"uid\":\"9\",\"user_status\":" + status + "}}");
        SessionState.getInstance().setLoginSession(session);
        // Posting the message to the service leads to the session being saved; the wait ends once
        // the saved token matches.
        SdkTestSupport.service().postMessage(1);
        SdkTestSupport.await(() -> ("t-" + name).equals(config("auth_token")));
    }

    @Test
    public void theAccountHistoryKeepsThreeNormalUsersNewestFirst() {
        SdkTestSupport.initialisedGame(new SdkTestSupport.Callback());
        String[] logins = {"ann1", "bob1", "cyd1", "dan1", "bob1"};
        // Trace: the history is kept newest first and capped at three, so dan1 pushes out ann1;
        // logging in as bob1 again moves him to the front with no duplicate, giving
        // bob1#dan1#cyd1.
        String[] history = {"ann1", "bob1#ann1", "cyd1#bob1#ann1", "dan1#cyd1#bob1", "bob1#dan1#cyd1"};
        for (int i = 0; i < logins.length; i++) {
            loggedIn(logins[i], 1);
            assertEquals(history[i], config("users"));
            assertEquals(logins[i], config("login_account"));
        }
        // A status-0 user becomes the last account but leaves the history unchanged.
        loggedIn("u77", 0);
        assertEquals("bob1#dan1#cyd1", config("users"));
        assertEquals("u77", config("login_account"));
    }

    @Test
    public void onLoginFinishedGivesState1WithTheUserElseState3WithoutUser() {
        SdkTestSupport.Callback callback = new SdkTestSupport.Callback();
        SdkTestSupport.initialisedGame(callback);
        String user = "\"user_info\":{\"user_name\":\"hal1\",\"user_nick_name\":\"\",\"user_sex\":0,\"mobile_no\":\"\","
                + "\"avatar_url\":\"\",\"isbind_mobile\":0,\"isset_username\":1,\"uid\":\"8\",\"user_status\":1}";
        // Cases: a valid token, an empty token, need_active set to 1, and no JSON at all.
        String[] sessions = {"{\"auth_token\":\"t8\"," + user + "}", "{\"auth_token\":\"\"," + user + "}",
                "{\"auth_token\":\"t8\",\"need_active\":1," + user + "}", null};
        String[] expected = {"login 1", "login 3", "login 3", "login 3"};
        for (int i = 0; i < sessions.length; i++) {
            SessionState.getInstance().setLoginSession(LoginResult.parseLogin(sessions[i]));
            SkmUserHolder holder = new SkmUserHolder();
            // The holder says 1 each time, yet three cases report 3, so the result depends on the
            // session and not on the holder's code.
            holder.setStateCode(1);
            // Reset so that a user left over from the first case cannot pass the null check in
            // later cases.
            callback.user = null;
            QuavotorSDK.getInstance().onLoginFinished(holder);
            // Only the newest entry is checked, because the list grows with each case.
            assertEquals(expected[i], callback.calls.get(callback.calls.size() - 1));
            assertEquals(i == 0 ? "hal1" : null, callback.user == null ? null : callback.user.getUserName());
        }
    }
}
