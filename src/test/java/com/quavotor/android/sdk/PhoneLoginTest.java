/*
 * Robolectric tests that drive the SDK's login activity the way a player would. Each test
 * initialises the SDK in a plain game activity, asks it to show the login or user-centre screen,
 * builds the activity that intent names, and then types into and clicks the views of whichever
 * fragment is current. Replies come from the server that SdkTestSupport starts, and the tests read
 * back its request counts, seeded users and issued SMS codes. The await helper advances the main
 * looper's clock and feeds started intents to the SDK's service until a condition holds, so
 * countdowns and background replies get to run. Every built login activity is kept in a list: the
 * last one is the current screen, and all are finished and destroyed after each test.
 */
package com.quavotor.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.quavotor.android.R;
import com.quavotor.android.sdk.activity.QuavotorCustomerServiceActivity;
import com.quavotor.android.sdk.activity.QuavotorMainActivity;
import com.quavotor.android.sdk.activity.QuavotorUserInfoActivity;
import com.quavotor.android.sdk.service.SessionState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ApiStandIn;

import unnamed.AccountRegisterFragment;
import unnamed.BindPhoneFragment;
import unnamed.GuestPage;
import unnamed.MainPage;
import unnamed.PhoneCodeLoginFragment;
import unnamed.PhoneValidationFragment;
import unnamed.ProblemFragment;
import unnamed.WebPageFragment;

/** Jobs 6, 7, 9-12: login by phone and SMS code, and what follows a login, from the SDK's login screen. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    /**
     * Collects what the SDK reports to the game; tests compare calls.toString() with strings such
     * as "[init true, login 1]", where the number is the holder's state code.
     */
    private final SdkTestSupport.Callback callback = new SdkTestSupport.Callback();
    /**
     * Every login activity built by open, in start order; main() reads the last one, and
     * destroyScreens finishes all of them.
     */
    private final List<ActivityController<QuavotorMainActivity>> started = new ArrayList<>();
    /**
     * The plain activity that loginScreen initialises the SDK in; showUserCenter is later called
     * with it, and its started intents are read back.
     */
    private Activity game;

    @Before
    public void newProcess() {
        // The session holder is reached through getInstance, so a login session left by an earlier
        // test would otherwise still be present when this one starts.
        SessionState.InstanceHolder.getInstance().setLoginSession(null);
    }

    /** The player leaves the login screens; Android destroys them and lets their fragments (some singletons) go. */
    @After
    public void destroyScreens() {
        for (ActivityController<QuavotorMainActivity> controller : started) {
            // finish only marks each activity as finishing; destroyFinished then takes the ones
            // not yet destroyed through pause, stop and destroy.
            controller.get().finish();
        }
        destroyFinished();
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void phoneAndSmsCodeLogIn() {
        // Taps the fast-register button on the account login page and returns once the phone-code
        // page is current and resumed.
        Fragment page = loginScreen(R.id.skm_btn_fast_regist, PhoneCodeLoginFragment.class);
        View view = page.getView();
        type(view, R.id.skm_ed_phone_login_mn, "13800000007");
        click(view, R.id.skm_btn_phone_login_gain_verifi_num);
        String sent = main().getString(R.string.skm_msg_message_sended);
        // The page announces a sent code with a fragment whose tag is the "message sent" string,
        // so the test waits for that tag to appear.
        await(() -> main().getSupportFragmentManager().findFragmentByTag(sent) != null);
        Button send = (Button) view.findViewById(R.id.skm_btn_phone_login_gain_verifi_num);
        // The send button stays unclickable while its countdown runs.
        assertFalse(send.isClickable());
        await(() -> send.getText().toString().endsWith(" 秒后重新获取"));
        // Each await round moves the clock on by 100 ms, so by the time the countdown text first
        // appears one or two ticks have passed, showing 59 or 58.
        assertTrue(send.getText().toString().matches("5[89] 秒后重新获取"));

        // Reads from the server the code it issued for this phone; the second argument is the type
        // value this login flow uses, and smsLogin passes the same kind of value.
        String code = SdkTestSupport.server().smsCode("13800000007", 1);
        // wrong changes only the first digit, so the code keeps its length but cannot match the
        // one issued.
        type(view, R.id.skm_ed_phone_login_veri_nm, wrong(code));
        agree(view);
        click(view, R.id.skm_btn_phone_login_verify_and_regist);
        // The server's refusal text is shown in the page's shared error view, and the test waits
        // for it because the reply arrives on another thread.
        await(() -> ApiStandIn.ERR_SMS_WRONG.equals(error(page)));
        type(view, R.id.skm_ed_phone_login_veri_nm, code);
        click(view, R.id.skm_btn_phone_login_verify_and_regist);
        awaitLogin();
        assertEquals("[init true, login 1]", callback.calls.toString());
        assertEquals("13800000007", callback.user.getMobileNumber());
        // After reporting the login, the login activity finishes itself.
        assertTrue(main().isFinishing());
    }

    @Test
    public void aGuestBecomesAnAccount() {
        Fragment guest = loginScreen(R.id.skm_btn_guest_mode, GuestPage.class);
        // The guest page is current only once a guest session exists, so the guest's uid can be
        // read from the session here.
        String guestUid = SessionState.InstanceHolder.getInstance().session.userInfo.getUid();
        click(guest.getView(), R.id.skm_btn_guest_regist);
        View view = awaitPage(AccountRegisterFragment.class).getView();
        type(view, R.id.skm_ed_regist_account, "guest6a");
        type(view, R.id.skm_ed_regist_pwd, "secret66");
        agree(view);
        click(view, R.id.skm_btn_regist_reg);
        // The new account has no phone: the bind prompt comes, and "next time" ends the login.
        click(awaitPage(BindPhoneFragment.class).getView(), R.id.skm_btn_notice_next_time);
        awaitLogin();
        assertEquals("[init true, login 1]", callback.calls.toString());
        assertEquals("guest6a", callback.user.getUserName());
        assertEquals(guestUid, callback.user.getUid());
        // The server maps the new account name to the guest's uid, so the guest is upgraded in
        // place rather than given a new account.
        assertEquals(guestUid, SdkTestSupport.server().uidOf("guest6a"));
    }

    @Test
    public void aGuestInTheUserCentreBecomesAPhoneAccount() {
        Fragment guest = loginScreen(R.id.skm_btn_guest_mode, GuestPage.class);
        String guestUid = SessionState.InstanceHolder.getInstance().session.userInfo.getUid();
        click(guest.getView(), R.id.skm_btn_continue_guest);
        awaitLogin();
        assertEquals(0, callback.user.getUserStatus());

        // The user centre of a guest is the guest page.
        assertTrue(QuavotorSDK.getInstance().showUserCenter(game));
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("com.quavotor.android.sdk.ACTION_GUEST_PAGE", intent.getAction());
        // open builds a second login activity from the user-centre intent; main() then refers to
        // that new one.
        open(intent);
        click(awaitPage(GuestPage.class).getView(), R.id.skm_btn_guest_reg_phone);
        smsLogin(awaitPage(PhoneCodeLoginFragment.class), "13800000066", 5);
        // The second login report makes three calls in total, after init and the first guest
        // login.
        await(() -> callback.calls.size() == 3);
        assertEquals("[init true, login 1, login 1]", callback.calls.toString());
        assertEquals("13800000066", callback.user.getMobileNumber());
        assertEquals(guestUid, callback.user.getUid());
        assertEquals(1, callback.user.getUserStatus());
    }

    @Test
    public void aForgottenPasswordIsResetBySms() {
        // Seeds an account and binds a phone to it on the server, so the reset by SMS has a user
        // to find.
        SdkTestSupport.server().addUser("forgot9", "oldpass9");
        SdkTestSupport.server().setMobile("forgot9", "13900000009");
        View view = loginScreen(R.id.skm_txt_forget_pwd, MainPage.class).getView();
        click(view, R.id.skm_rl_contact_ours);
        Intent service = shadowOf(main()).getNextStartedActivity();
        assertEquals(QuavotorCustomerServiceActivity.class.getName(), service.getComponent().getClassName());
        // The customer-service screen is started with isGuest true here, where no one is logged in
        // yet.
        assertTrue(service.getBooleanExtra("isGuest", false));

        type(view, R.id.skm_ed_find_pwd_phone_nm, "13900000009");
        click(view, R.id.skm_btn_find_pwd_phone_validation);
        View reset = awaitPage(PhoneValidationFragment.class).getView();
        // Entering the reset page has already sent a code, so its resend button starts out
        // unclickable.
        assertFalse(reset.findViewById(R.id.skm_btn_phone_validation_get_verify_nm).isClickable());
        type(reset, R.id.skm_ed_phone_validation_verify_nm, SdkTestSupport.server().smsCode("13900000009", 4));
        type(reset, R.id.skm_ed_phone_validation_new_pwd, "newpass9");
        click(reset, R.id.skm_btn_phone_validation_reset_password);
        // A successful reset logs the user in, and the report carries the account's name rather
        // than its phone.
        awaitLogin();
        assertEquals("[init true, login 1]", callback.calls.toString());
        assertEquals("forgot9", callback.user.getUserName());
    }

    @Test
    public void anAccountNotActivatedIsActivatedByItsCode() {
        SdkTestSupport.server().addUser("activ10", "pass1010");
        SdkTestSupport.server().setMobile("activ10", "13700000010");
        SdkTestSupport.server().setNeedActive("activ10", true);
        // A phone-code login of an account flagged as needing activation ends on the activation
        // page instead of reporting a login.
        smsLogin(loginScreen(R.id.skm_btn_fast_regist, PhoneCodeLoginFragment.class), "13700000010", 1);
        Fragment activate = awaitPage(ProblemFragment.class);
        click(activate.getView(), R.id.skm_btn_activate_commit);
        // An empty activation code is refused on the page with a hint, without waiting for any
        // server reply.
        assertEquals(main().getString(R.string.skm_hint_activate_no), error(activate));

        click(activate.getView(), R.id.skm_txt_gain_activate);
        WebView web = (WebView) awaitPage(WebPageFragment.class).getView().findViewById(R.id.skm_web_agreement);
        // The "get activation code" link opens a web page at the server's /page/active address.
        await(() -> (SdkTestSupport.server().baseUrl() + "/page/active").equals(shadowOf(web).getLastLoadedUrl()));
        // The title's left image works as back and returns to the activation page, which is a new
        // fragment, so it is looked up again.
        click(page().getView(), R.id.skm_title_img_left);
        activate = awaitPage(ProblemFragment.class);

        type(activate.getView(), R.id.skm_ed_activate_nm, "ACT0000");
        click(activate.getView(), R.id.skm_btn_activate_commit);
        // The lambda needs an effectively final variable, and activate is reassigned above, so it
        // is copied.
        Fragment refused = activate;
        await(() -> ApiStandIn.ERR_ACTIVE_CODE.equals(error(refused)));
        type(activate.getView(), R.id.skm_ed_activate_nm, ApiStandIn.ACTIVE_CODE);
        click(activate.getView(), R.id.skm_btn_activate_commit);
        awaitLogin();
        assertEquals("[init true, login 1]", callback.calls.toString());
        // The reported user is activated once the server accepts the code.
        assertTrue(callback.user.isActivate());
    }

    @Test
    public void withNoPhoneBoundTheLoginOffersToBindOne() {
        SdkTestSupport.server().addUser("nophone11", "pass1111");
        Fragment prompt = accountLogin("nophone11", "pass1111");
        click(prompt.getView(), R.id.skm_btn_bind_now);
        // "Bind now" starts the user-info screen for a result with request code 50 and a
        // BIND_PHONE action, and no login has been reported yet.
        ShadowActivity.IntentForResult bind = shadowOf(main()).getNextStartedActivityForResult();
        assertEquals(QuavotorUserInfoActivity.class.getName(), bind.intent.getComponent().getClassName());
        assertEquals("com.quavotor.android.sdk.BIND_PHONE", bind.intent.getAction());
        assertEquals(50, bind.requestCode);
        assertEquals("[init true]", callback.calls.toString());

        // The user centre's bind-phone page tells the login it is done.
        main().sendBroadcast(new Intent("com.quavotor.android.sdk.PHONE_BIND_FORM_NOTICE"));
        awaitLogin();
        assertEquals("[init true, login 1]", callback.calls.toString());
        assertEquals("nophone11", callback.user.getUserName());
    }

    @Test
    public void theAgreementLinkShowsTheUserAgreement() {
        // The server persists across tests, so only the growth of the request count from this
        // baseline is checked.
        int asked = SdkTestSupport.server().requestCount("/service/get_agreement");
        View view = loginScreen(R.id.skm_btn_fast_regist, PhoneCodeLoginFragment.class).getView();
        click(view, R.id.skm_rl_phone_login_regist);
        // Makes the next agreement request fail, so the web page shows the server's busy error.
        SdkTestSupport.server().failNext("/service/get_agreement");
        click(awaitPage(AccountRegisterFragment.class).getView(), R.id.skm_txt_regist_agreement);
        Fragment failed = awaitPage(WebPageFragment.class);
        await(() -> ApiStandIn.ERR_BUSY.equals(error(failed)));
        click(page().getView(), R.id.skm_title_img_left);
        click(awaitPage(AccountRegisterFragment.class).getView(), R.id.skm_txt_regist_agreement);
        assertAgreementShown();
        click(page().getView(), R.id.skm_title_img_left);
        click(awaitPage(AccountRegisterFragment.class).getView(), R.id.skm_title_img_left);
        click(awaitPage(PhoneCodeLoginFragment.class).getView(), R.id.skm_txt_regist_agreement);
        WebView web = assertAgreementShown();
        // Three agreement requests in all: the failed one, the one from the register page, and the
        // one from the phone page.
        assertEquals(asked + 3, SdkTestSupport.server().requestCount("/service/get_agreement"));
        Fragment agreement = page();

        // Content that is not an address is shown as the page itself.
        ((WebPageFragment) agreement).loadUrl("<p>协议正文</p>");
        assertEquals("<p>协议正文</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals("text/html", shadowOf(web).getLastLoadDataWithBaseURL().mimeType);

        // After two links followed in the page, one press of back (its down and its up) goes back one page.
        String base = SdkTestSupport.server().baseUrl();
        for (String path : new String[] {"/page/agreement", "/page/a", "/page/b"}) {
            // Three history entries leave /page/b current with two pages behind it.
            shadowOf(web).pushEntryToHistory(base + path);
        }
        for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            // Both the key-down and the key-up are consumed, yet only one page is gone back, so
            // just one of the two actions navigates.
            assertTrue(((WebPageFragment) agreement).onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(action, KeyEvent.KEYCODE_BACK)));
        }
        assertEquals(base + "/page/a", web.getUrl());
    }

    /**
     * Waits for the agreement page, checks that it loaded the server's /page/agreement address and
     * shows the agreement title, and returns its WebView for further checks.
     */
    private WebView assertAgreementShown() {
        Fragment agreement = awaitPage(WebPageFragment.class);
        WebView web = (WebView) agreement.getView().findViewById(R.id.skm_web_agreement);
        await(() -> (SdkTestSupport.server().baseUrl() + "/page/agreement").equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(main().getString(R.string.skm_str_title_user_agreement), title(agreement));
        return web;
    }

    // ------------------------------------------------------------------ the rules

    @Test
    public void phoneCodeAndPasswordChecksTellTheirMessages() {
        SdkTestSupport.server().addUser("checks13", "pass1313");
        SdkTestSupport.server().setMobile("checks13", "13600000013");
        // Baselines for the request counts, so the test can show that the local checks below send
        // nothing to the server.
        int resets = SdkTestSupport.server().requestCount("/api/reset_pwd");
        Fragment page = loginScreen(R.id.skm_btn_fast_regist, PhoneCodeLoginFragment.class);
        View view = page.getView();
        int codes = SdkTestSupport.server().requestCount("/utility/get_sms_code");
        int logins = SdkTestSupport.server().requestCount("/api/login_by_sms_code");
        // An empty phone gets the "enter a phone" hint; a 7-digit number and an 11-digit number
        // starting with 12 both get the phone error.
        String[] phones = {"", "1380000", "12345678901"};
        int[] messages = {R.string.skm_hint_phone_no, R.string.skm_err_phone_no, R.string.skm_err_phone_no};
        for (int i = 0; i < phones.length; i++) {
            type(view, R.id.skm_ed_phone_login_mn, phones[i]);
            click(view, R.id.skm_btn_phone_login_gain_verifi_num);
            idle();
            // The phone number is the assertion message, so a failure names the case that broke.
            assertEquals(phones[i], main().getString(messages[i]), error(page));
        }
        click(view, R.id.skm_btn_phone_login_verify_and_regist);
        // Submitting is checked for the agreement box first, before the phone or the code fields.
        assertEquals("请阅读并同意用户协议！", error(page));
        agree(view);
        type(view, R.id.skm_ed_phone_login_mn, "");
        click(view, R.id.skm_btn_phone_login_verify_and_regist);
        assertEquals("手机号码不能为空！", error(page));
        type(view, R.id.skm_ed_phone_login_mn, "13800000099");
        click(view, R.id.skm_btn_phone_login_verify_and_regist);
        // With the agreement and a phone in place, the empty code field is reported next.
        assertEquals("验证码不能为空！", error(page));
        assertEquals(codes, SdkTestSupport.server().requestCount("/utility/get_sms_code"));
        // None of these checks reached the server: neither a code request nor a login request was
        // made.
        assertEquals(logins, SdkTestSupport.server().requestCount("/api/login_by_sms_code"));

        click(view, R.id.skm_title_img_left);
        click(awaitPage(unnamed.AccountLoginFragment.class).getView(), R.id.skm_txt_forget_pwd);
        Fragment find = awaitPage(MainPage.class);
        // Only the empty and short phones are tried on the find-password page.
        for (int i = 0; i < 2; i++) {
            type(find.getView(), R.id.skm_ed_find_pwd_phone_nm, phones[i]);
            click(find.getView(), R.id.skm_btn_find_pwd_phone_validation);
            assertEquals(main().getString(messages[i]), error(find));
        }
        assertEquals(codes, SdkTestSupport.server().requestCount("/utility/get_sms_code"));
        type(find.getView(), R.id.skm_ed_find_pwd_phone_nm, "13500000013");
        click(find.getView(), R.id.skm_btn_find_pwd_phone_validation);
        // A well-formed phone that the server has no user for is refused by the server, so its
        // reply is awaited.
        await(() -> ApiStandIn.ERR_PHONE_UNKNOWN.equals(error(find)));

        type(find.getView(), R.id.skm_ed_find_pwd_phone_nm, "13600000013");
        click(find.getView(), R.id.skm_btn_find_pwd_phone_validation);
        Fragment reset = awaitPage(PhoneValidationFragment.class);
        View form = reset.getView();
        click(form, R.id.skm_btn_phone_validation_reset_password);
        // The reset form checks the verification code before the new password.
        assertEquals(main().getString(R.string.skm_hint_input_validation), error(reset));
        type(form, R.id.skm_ed_phone_validation_verify_nm, "123456");
        click(form, R.id.skm_btn_phone_validation_reset_password);
        assertEquals(main().getString(R.string.skm_hint_set_new_password), error(reset));
        // A 5-character password, one with a space, and a 17-character one are each refused with
        // the format hint, and the password field is emptied each time.
        for (String password : new String[] {"abc12", "with space1", "1234567890abcdefg"}) {
            type(form, R.id.skm_ed_phone_validation_new_pwd, password);
            click(form, R.id.skm_btn_phone_validation_reset_password);
            assertEquals(password, main().getString(R.string.skm_hint_pwd_format), error(reset));
            assertEquals("", ((EditText) form.findViewById(R.id.skm_ed_phone_validation_new_pwd)).getText().toString());
        }
        // No refused password led to a reset request.
        assertEquals(resets, SdkTestSupport.server().requestCount("/api/reset_pwd"));
        click(form, R.id.skm_img_verify_clear);
        assertEquals("", ((EditText) form.findViewById(R.id.skm_ed_phone_validation_verify_nm)).getText().toString());
    }

    @Test
    public void theCountdownsEndWithTheSendButtonBack() throws Exception {
        SdkTestSupport.server().addUser("count12", "pass1212");
        SdkTestSupport.server().setMobile("count12", "13600000012");
        Fragment page = loginScreen(R.id.skm_btn_fast_regist, PhoneCodeLoginFragment.class);
        type(page.getView(), R.id.skm_ed_phone_login_mn, "13600000012");
        click(page.getView(), R.id.skm_btn_phone_login_gain_verifi_num);
        Button send = (Button) page.getView().findViewById(R.id.skm_btn_phone_login_gain_verifi_num);
        String sent = main().getString(R.string.skm_msg_message_sended);
        await(() -> main().getSupportFragmentManager().findFragmentByTag(sent) != null);
        // The sent notice is removed again before the countdown is cut short.
        await(() -> main().getSupportFragmentManager().findFragmentByTag(sent) == null);
        // The last second of the count.
        setInt(page, "countdown", 0);
        await(() -> send.isClickable());
        assertEquals("获取\n验证码", send.getText().toString());

        click(page.getView(), R.id.skm_title_img_left);
        click(awaitPage(unnamed.AccountLoginFragment.class).getView(), R.id.skm_txt_forget_pwd);
        View find = awaitPage(MainPage.class).getView();
        int codes = SdkTestSupport.server().requestCount("/utility/get_sms_code");
        type(find, R.id.skm_ed_find_pwd_phone_nm, "13600000012");
        click(find, R.id.skm_btn_find_pwd_phone_validation);
        Fragment reset = awaitPage(PhoneValidationFragment.class);
        Button verify = (Button) reset.getView().findViewById(R.id.skm_btn_phone_validation_get_verify_nm);
        assertFalse(verify.isClickable());
        // The reset page keeps its count in a field of another name, set the same way.
        setInt(reset, "secondsLeft", 0);
        await(() -> verify.isClickable());
        assertEquals("获取\n验证码", verify.getText().toString());
        // Once the countdown is over the page sends a new code, and counts again.
        click(reset.getView(), R.id.skm_btn_phone_validation_get_verify_nm);
        assertFalse(verify.isClickable());
        await(() -> verify.getText().toString().endsWith(" 秒后重新获取"));
        // Two codes were sent: one when the reset page was reached and one from the resend click.
        assertEquals(2, SdkTestSupport.server().requestCount("/utility/get_sms_code") - codes);
    }

    @Test
    public void aSkippedBindIsNotAskedAgainForThatUser() {
        String uid = SdkTestSupport.server().addUser("skip11", "pass1111");
        Fragment prompt = accountLogin("skip11", "pass1111");
        // Ticking "don't show again" opens a confirm dialog rather than skipping at once.
        click(prompt.getView(), R.id.skm_checkbox_never_show);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main().getString(R.string.skm_str_alert_bind_info), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitLogin();
        assertEquals("[init true, login 1]", callback.calls.toString());
        // The skip is kept in the check_bind_phone preferences under uncheckUid as "#" followed by
        // the user's uid.
        assertEquals("#" + uid, main().getSharedPreferences("check_bind_phone", 0).getString("uncheckUid", null));

        // The end of the next login of this user goes straight to the game.
        main().checkPhoneBinding();
        idle();
        assertEquals("[init true, login 1, login 1]", callback.calls.toString());
        assertSame(prompt, page());
    }

    // ------------------------------------------------------------------ helpers

    private static void setInt(Object owner, String field, int value) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass is not found and this throws.
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.setInt(owner, value);
    }

    /** The game's login view, then the button a player taps on it, up to the page it opens. */
    private Fragment loginScreen(int button, Class<? extends Fragment> next) {
        // Starts the server and the service if needed, builds a game activity and waits for the
        // SDK's init report.
        game = SdkTestSupport.initialisedGame(callback);
        assertTrue(QuavotorSDK.getInstance().showLoginView(game));
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("com.quavotor.android.sdk.ACTION_LOGIN", intent.getAction());
        open(intent);
        Fragment login = awaitPage(unnamed.AccountLoginFragment.class);
        // A button of 0 stops on the account login page, which accountLogin uses.
        if (button == 0) {
            return login;
        }
        click(login.getView(), button);
        return awaitPage(next);
    }

    private void open(Intent intent) {
        // Finishing activities are destroyed before the new one is built, so the screens a test
        // leaves behind do not stay alive alongside it.
        destroyFinished();
        // setup takes the new activity through create, start and resume before it is added as the
        // current screen.
        started.add(Robolectric.buildActivity(QuavotorMainActivity.class, intent).setup());
    }

    private void destroyFinished() {
        for (ActivityController<QuavotorMainActivity> controller : started) {
            // Activities already destroyed are skipped, so calling this again is harmless.
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        idle();
    }

    private Fragment accountLogin(String name, String password) {
        // Fills the account login form and expects the bind-phone prompt, which is where an
        // account with no phone ends up.
        View view = loginScreen(0, null).getView();
        type(view, R.id.skm_ed_login_account, name);
        type(view, R.id.skm_ed_login_pwd, password);
        click(view, R.id.skm_btn_login);
        return awaitPage(BindPhoneFragment.class);
    }

    /** The SMS flow on the phone page: send a code of this type, type it, agree, submit. */
    private void smsLogin(Fragment page, String phone, int smsType) {
        View view = page.getView();
        type(view, R.id.skm_ed_phone_login_mn, phone);
        click(view, R.id.skm_btn_phone_login_gain_verifi_num);
        Button send = (Button) view.findViewById(R.id.skm_btn_phone_login_gain_verifi_num);
        // The countdown text appears only after the code request has been answered, so the code
        // can be read from the server afterwards.
        await(() -> send.getText().toString().endsWith(" 秒后重新获取"));
        type(view, R.id.skm_ed_phone_login_veri_nm, SdkTestSupport.server().smsCode(phone, smsType));
        agree(view);
        click(view, R.id.skm_btn_phone_login_verify_and_regist);
    }

    private QuavotorMainActivity main() {
        return started.get(started.size() - 1).get();
    }

    private Fragment page() {
        // The current page is the fragment in the main content container of the latest login
        // activity.
        return main().getSupportFragmentManager().findFragmentById(R.id.quavotor_main_content);
    }

    private Fragment awaitPage(Class<? extends Fragment> type) {
        // The page must also be resumed, so its views exist and clicks reach live listeners.
        await(() -> type.isInstance(page()) && page().isResumed());
        return page();
    }

    private void awaitLogin() {
        // Matches the first login report; tests that expect a second one wait on the call count
        // instead.
        await(() -> callback.calls.toString().contains("login"));
    }

    /** Runs the service, the main looper and its clock until the condition holds. */
    private static void await(BooleanSupplier condition) {
        SdkTestSupport.await(() -> {
            // Each round advances the main looper's clock by 100 ms, so countdown ticks and
            // delayed posts run as well as tasks already due; SdkTestSupport.await also feeds the
            // service and gives up after about 15 seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private static void idle() {
        // Runs only what is due now, without moving the clock, for checks that need no background
        // reply.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static void agree(View root) {
        ((CheckBox) root.findViewById(R.id.skm_checkbox_agreement)).setChecked(true);
    }

    private static void click(View root, int id) {
        // performClick runs the click listener synchronously, so local validation results are
        // visible right after this call.
        root.findViewById(id).performClick();
    }

    private static String error(Fragment page) {
        // Every page shows its messages in the title's error text view, which is why a single
        // helper serves them all.
        return ((TextView) page.getView().findViewById(R.id.skm_title_error_txt)).getText().toString();
    }

    private static String title(Fragment page) {
        return ((TextView) page.getView().findViewById(R.id.skm_title_txt)).getText().toString();
    }

    private static String wrong(String code) {
        // Replaces the first digit with 9, or with 0 when it already is 9: "123456" becomes
        // "923456" and "987654" becomes "087654".
        return (code.charAt(0) == '9' ? "0" : "9") + code.substring(1);
    }
}
