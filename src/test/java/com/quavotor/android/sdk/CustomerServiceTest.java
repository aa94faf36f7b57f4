/*
 * Runs QuavotorCustomerServiceActivity under Robolectric against the ApiStandIn server from
 * SdkTestSupport, and checks what the screen shows and what reaches the server. A test first
 * prepares a game with SdkTestSupport.initialisedGame. It then either logs a player in through the
 * service's binder or clears the session to act as a guest, and opens the screen through
 * QuavotorSDK so that the screen's intent comes from the SDK itself. After that it clicks views,
 * answers the camera and album requests the screen starts, and waits with SdkTestSupport.await
 * before reading the server's request counts and recorded problems. controller holds the screen
 * that start built, and closeScreen finishes it after each test unless the test already closed it
 * and cleared the field.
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
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavotor.android.R;
import com.quavotor.android.sdk.activity.QuavotorCustomerServiceActivity;
import com.quavotor.android.sdk.model.SkmRoleInfo;
import com.quavotor.android.sdk.service.QuavotorSdkService;
import com.quavotor.android.sdk.service.SessionState;
import com.quavotor.android.sdk.view.SkmNormalQuestionView;
import com.quavotor.android.sdk.view.SkmTitleBar;
import com.quavotor.android.sdk.view.SkmUploadPictureView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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

import unnamed.QuavotorSdkBinder;
import unnamed.SupportBinder;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {
    /**
     * Password given to every user that logIn adds; a name the server already knows is reused as
     * it is, so it must still have this password.
     */
    private static final String PASSWORD = "secret12";
    /**
     * Title bar error text expected for every incomplete form, whichever field is missing.
     */
    private static final String FILL_ALL = "请填写完整的问题信息";

    /**
     * Set by start and read by closeScreen; a test that closes its screen early sets it back to
     * null so it is not closed twice.
     */
    private ActivityController<QuavotorCustomerServiceActivity> controller;

    @After
    public void closeScreen() {
        // Null when the test built no screen, as in viewsMadeInCodeShowWhatTheyAreGiven, or when
        // it already closed its own.
        if (controller != null) {
            close(controller);
        }
    }

    /** The player leaves with the title bar's back icon (the tabs are process-wide fragments, reused next time). */
    private static void close(ActivityController<QuavotorCustomerServiceActivity> screen) {
        // The click must make the activity finish; this assertion fails if the back icon stops
        // closing the screen.
        screen.get().findViewById(R.id.skm_title_img_left).performClick();
        assertTrue(screen.get().isFinishing());
        // Robolectric's controller does not move a finishing activity through the rest of its
        // lifecycle, so pause, stop and destroy are driven here before the main looper is idled to
        // run what they posted.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs a player in through the account service, as the login page does. */
    private static void logIn(String name) {
        ApiStandIn server = SdkTestSupport.server();
        // Users stay on the server between tests, so a name is added only the first time it is
        // seen.
        if (server.uidOf(name) == null) {
            server.addUser(name, PASSWORD);
        }
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), QuavotorSdkService.class)
                .setAction("com.quavotor.android.sdk.ACCOUNT_SERVICE");
        // Clearing the session first means the wait below can only be met by this login, not by a
        // session left over from an earlier test.
        SessionState.getInstance().setLoginSession(null);
        // Collecting LOGIN broadcasts starts before login is called, so a result that is sent at
        // once is not missed.
        List<Intent> results = SdkTestSupport.broadcasts("com.quavotor.android.sdk.LOGIN");
        ((QuavotorSdkBinder) SdkTestSupport.service().onBind(bind)).login(name, PASSWORD);
        // The wait needs both a new session and at least one LOGIN broadcast.
        SdkTestSupport.await(() -> SessionState.getInstance().session != null && !results.isEmpty());
    }

    /** The game calls showCustomerService and Android starts the screen it asked for. */
    private QuavotorCustomerServiceActivity open(Activity game) {
        // showCustomerService must accept; the started intent is then taken from the game's
        // shadow, so the test opens exactly what the SDK asked for.
        assertTrue(QuavotorSDK.getInstance().showCustomerService(game));
        return start(shadowOf(game).getNextStartedActivity());
    }

    private QuavotorCustomerServiceActivity start(Intent intent) {
        // An intent that names any other activity fails here, before the screen is built.
        assertEquals(QuavotorCustomerServiceActivity.class.getName(), intent.getComponent().getClassName());
        // The camera feature is declared before setup(), so it is already in place while the
        // activity is created and resumed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // setup() takes the activity through create, start and resume; the controller is kept for
        // closeScreen.
        controller = Robolectric.buildActivity(QuavotorCustomerServiceActivity.class, intent).setup();
        QuavotorCustomerServiceActivity cs = controller.get();
        // Every test starts only once the FAQ tab's list has at least one row, so the first
        // get_faq_list reply is already on screen.
        SdkTestSupport.await(() -> list(cs, R.layout.skm_fg_question_normal) != null
                && list(cs, R.layout.skm_fg_question_normal).getChildCount() > 0);
        return cs;
    }

    private static Activity guestGame() {
        Activity game = SdkTestSupport.initialisedGame(new SdkTestSupport.Callback());
        SessionState.getInstance().setLoginSession(null);
        return game;
    }

    /** The list of the FAQ tab (skm_fg_question_normal) or of the my-problems tab. */
    private static ListView list(QuavotorCustomerServiceActivity cs, int layout) {
        // Pages are matched by their content, not by index: only the my-problems page has an
        // android.R.id.empty view.
        ViewGroup pager = cs.findViewById(R.id.skm_pager_question);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            boolean faq = page.findViewById(android.R.id.empty) == null;
            if (faq == (layout == R.layout.skm_fg_question_normal)) {
                return page.findViewById(android.R.id.list);
            }
        }
        // Null before the wanted page exists, which is why callers check for null inside their
        // await.
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * setText replaces the whole field, unlike the append used on the description after a type is
     * chosen.
     */
    private static void type(QuavotorCustomerServiceActivity cs, int id, String value) {
        ((EditText) cs.findViewById(id)).setText(value);
    }

    private static void chooseType(QuavotorCustomerServiceActivity cs, int item) {
        // Clicking the type field opens an AlertDialog of question types; item is the 0-based row,
        // and the empty-field test shows there are five rows.
        cs.findViewById(R.id.skm_txt_method_type).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        shadowOf(dialog).clickOnItem(item);
    }

    private static String titleError(QuavotorCustomerServiceActivity cs) {
        return text(cs.findViewById(R.id.skm_title_bar), R.id.skm_title_error_txt);
    }

    private static ViewGroup pictures(QuavotorCustomerServiceActivity cs) {
        return cs.findViewById(R.id.skm_ll_question_pic);
    }

    /**
     * Wall-clock time of the last tap, kept across the tests of this class; it starts at 0, so the
     * first tap never waits.
     */
    private static long lastTap;

    /** Taps a picture slot where its picture is drawn (not its delete corner). */
    private static void tap(SkmUploadPictureView slot) {
        // The slot ignores a second tap within half a second.
        long wait = lastTap + 510 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // For a 100 × 100 slot this gives (40, 60), inside the picture and away from the delete
        // corner.
        float x = slot.getMeasuredWidth() * 0.4f;
        float y = slot.getMeasuredHeight() * 0.6f;
        slot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        slot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Recorded after dispatch, so the next tap waits from the moment this one ended.
        lastTap = System.currentTimeMillis();
        // An always-true wait, used throughout these tests after an action and before its effect
        // is read.
        SdkTestSupport.await(() -> true);
    }

    private static SkmUploadPictureView lastSlot(QuavotorCustomerServiceActivity cs) {
        // While fewer than four pictures are held, the last child is the empty slot to tap, as
        // atMostFourPicturesAreKeptAndSent checks.
        return (SkmUploadPictureView) pictures(cs).getChildAt(pictures(cs).getChildCount() - 1);
    }

    /** A picture from the camera: tap the empty slot, choose the camera, the camera answers with a bitmap. */
    private static void addCameraPicture(QuavotorCustomerServiceActivity cs) {
        tap(lastSlot(cs));
        // The slot's chooser is a PopupWindow, found as the latest one the application showed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.skm_btn_take_photo).performClick();
        // The camera button starts an activity for a result; the test checks its action and then
        // answers it itself.
        ShadowActivity.IntentForResult asked = shadowOf(cs).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", asked.intent.getAction());
        // The reply carries a 40 × 30 bitmap in the "data" extra, which is where
        // ACTION_IMAGE_CAPTURE returns a thumbnail when no output uri is given.
        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // receiveResult delivers the reply to the screen's onActivityResult, paired with the
        // intent it asked with.
        shadowOf(cs).receiveResult(asked.intent, Activity.RESULT_OK, result);
        SdkTestSupport.await(() -> true);
    }

    /** A picture from the album: the gallery answers with the uri of a PNG. */
    private static void addAlbumPicture(QuavotorCustomerServiceActivity cs) throws Exception {
        tap(lastSlot(cs));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.skm_btn_get_pic).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(cs).getNextStartedActivityForResult();
        assertEquals("android.intent.action.GET_CONTENT", asked.intent.getAction());
        assertEquals("image/*", asked.intent.getType());
        // A real PNG from the project's drawables is copied into the screen's cache directory;
        // REPLACE_EXISTING lets later calls overwrite the same file.
        File png = new File(cs.getCacheDir(), "shot.png");
        Files.copy(new File("res/drawable/skm_icon_avatar.png").toPath(), png.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        shadowOf(cs).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        SdkTestSupport.await(() -> true);
    }

    @Test
    public void aPlayerReadsTheFaqPostsAProblemWithPicturesAndSeesItUnderMyProblems() throws Exception {
        ApiStandIn server = SdkTestSupport.server();
        Activity game = SdkTestSupport.initialisedGame(new SdkTestSupport.Callback());
        logIn("csplayer");
        SkmRoleInfo role = new SkmRoleInfo();
        role.setRoleName("剑客");
        role.setServerName("龙腾一区");
        role.setRoleId("77");
        QuavotorSDK.getInstance().updateRoleInfo(role);
        // Counted before opening, so the next check proves there is exactly one FAQ request per
        // open.
        int faqRequests = server.requestCount("/service/get_faq_list");
        QuavotorCustomerServiceActivity cs = open(game);

        // FAQ: each question listed, its answer shown on a tap.
        assertEquals(faqRequests + 1, server.requestCount("/service/get_faq_list"));
        ListView faq = list(cs, R.layout.skm_fg_question_normal);
        // The server's FAQ has three entries.
        assertEquals(3, faq.getAdapter().getCount());
        View first = faq.getChildAt(0);
        assertEquals("忘记密码怎么办？", text(first, R.id.skm_txt_normal_question));
        assertEquals(View.GONE, first.findViewById(R.id.skm_txt_normal_answer).getVisibility());
        faq.performItemClick(first, 0, 0);
        SdkTestSupport.await(() -> true);
        // The row is fetched again after the click, because the list may have rebound its child
        // views.
        first = faq.getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.skm_txt_normal_answer).getVisibility());
        assertTrue(text(first, R.id.skm_txt_normal_answer).contains("忘记密码"));
        // A server with no questions answers an empty list (as the service hands it on): the tab empties.
        SdkTestSupport.service().broadcastData("com.quavotor.android.sdk.FAQ_LIST", "[]");
        SdkTestSupport.await(() -> faq.getChildCount() == 0);

        // Feedback: server and role prefilled from the reported role.
        cs.findViewById(R.id.skm_btn_service_post).performClick();
        SdkTestSupport.await(() -> true);
        assertEquals("龙腾一区", ((EditText) cs.findViewById(R.id.skm_ed_role_server)).getText().toString());
        assertEquals("剑客", ((EditText) cs.findViewById(R.id.skm_ed_role_name)).getText().toString());
        // Row 1 of the type dialog; choosing it also writes the type, in brackets, at the head of
        // the description, and the text is then appended after it.
        chooseType(cs, 1);
        assertEquals("充值问题", text(cs.getWindow().getDecorView(), R.id.skm_txt_method_type));
        EditText description = cs.findViewById(R.id.skm_ed_question);
        assertEquals("【充值问题】", description.getText().toString());
        description.append("充值 6 元没有到账");
        type(cs, R.id.skm_ed_contact_method, "13800001111");
        addAlbumPicture(cs);
        addCameraPicture(cs);
        // Two pictures plus the one empty slot make three children.
        assertEquals(3, pictures(cs).getChildCount());

        // Size before the post, which is also the index the new problem will have in problems().
        int posted = server.problems().size();
        cs.findViewById(R.id.skm_btn_question_commit).performClick();
        SdkTestSupport.await(() -> server.problems().size() > posted);
        ApiStandIn.Problem problem = server.problems().get(posted);
        // A logged-in player's problem is posted as kind "auth"; a guest's is posted as "guest".
        assertEquals("auth", problem.kind);
        assertEquals(server.uidOf("csplayer"), problem.uid);
        assertEquals(2, problem.pictureCount);

        // The success dialog counts down, then the my-problems tab shows the problem, not answered yet.
        SdkTestSupport.await(() -> cs.findViewById(R.id.skm_btn_service_my).isSelected());
        assertEquals("", description.getText().toString());
        SdkTestSupport.await(() -> list(cs, R.layout.skm_fg_question_my) != null
                && list(cs, R.layout.skm_fg_question_my).getChildCount() > 0);
        View mine = list(cs, R.layout.skm_fg_question_my).getChildAt(0);
        // Row text: the status label, then "反馈 #" with the 1-based problem number (posted + 1),
        // then the picture count.
        assertEquals("未回复 反馈 #" + (posted + 1) + "（附图 2 张）", text(mine, R.id.skm_txt_normal_question));
    }

    /**
     * Fills every field, including question type 0, so a submit passes the screen's checks.
     */
    private static void fillForm(QuavotorCustomerServiceActivity cs) {
        type(cs, R.id.skm_ed_role_server, "龙腾一区");
        type(cs, R.id.skm_ed_role_name, "剑客");
        chooseType(cs, 0);
        type(cs, R.id.skm_ed_question, "登录不了");
        type(cs, R.id.skm_ed_contact_method, "qq 10001");
    }

    @Test
    public void anEmptyFieldIsRefusedWithItsMessageAndNothingIsSent() {
        ApiStandIn server = SdkTestSupport.server();
        QuavotorCustomerServiceActivity cs = open(guestGame());
        cs.findViewById(R.id.skm_btn_service_post).performClick();
        SdkTestSupport.await(() -> true);
        // Counted once the feedback tab is showing; the count must not change until the form is
        // complete.
        int posts = server.requestCount("/service/post_problem_by_guest");
        View submit = cs.findViewById(R.id.skm_btn_question_commit);
        // Fields are checked in this order: each submit reports FILL_ALL and focuses the first
        // empty field, which the loop then fills before the next submit.
        int[] fields = {R.id.skm_ed_role_server, R.id.skm_ed_role_name, R.id.skm_ed_question};
        String[] values = {"龙腾一区", "剑客", "登录不了"};
        for (int i = 0; i < fields.length; i++) {
            submit.performClick();
            assertEquals(FILL_ALL, titleError(cs));
            assertTrue(cs.findViewById(fields[i]).hasFocus());
            type(cs, fields[i], values[i]);
        }
        // With a description but no type, the dialog of question types opens.
        submit.performClick();
        assertEquals(FILL_ALL, titleError(cs));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(5, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(4);
        assertEquals("意见建议", text(cs.getWindow().getDecorView(), R.id.skm_txt_method_type));

        submit.performClick();
        assertEquals(FILL_ALL, titleError(cs));
        assertTrue(cs.findViewById(R.id.skm_ed_contact_method).hasFocus());
        SdkTestSupport.await(() -> true);
        // None of the refused submits reached the server.
        assertEquals(posts, server.requestCount("/service/post_problem_by_guest"));

        // A complete form is sent; the server's refusal shows in the title bar.
        type(cs, R.id.skm_ed_contact_method, "qq 10001");
        // failNext makes the server refuse the next request to this path, and the screen shows the
        // server's error text in its title bar.
        server.failNext("/service/post_problem_by_guest");
        submit.performClick();
        SdkTestSupport.await(() -> ApiStandIn.ERR_BUSY.equals(titleError(cs)));
        assertEquals(posts + 1, server.requestCount("/service/post_problem_by_guest"));
    }

    @Test
    public void myProblemsIsATabForLoggedInPlayersOnly() throws Exception {
        ApiStandIn server = SdkTestSupport.server();
        // Before init (a new process: no init reply yet) there is no screen to show.
        Field initReply = QuavotorSDK.class.getDeclaredField("initConfig");
        initReply.setAccessible(true);
        initReply.set(QuavotorSDK.getInstance(), null);
        Activity early = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(QuavotorSDK.getInstance().showCustomerService(early));
        assertNull(shadowOf(early).getNextStartedActivity());

        // A guest opens the screen from the float menu: two tabs, and the problem goes to post_problem_by_guest.
        Activity game = guestGame();
        int lists = server.requestCount("/service/get_my_problem_list");
        // Given the "customerservice_page" action, the service starts the screen from the
        // application context, so the intent is read from the application's shadow.
        SdkTestSupport.service().onStartCommand(new Intent("customerservice_page"), 0, 1);
        QuavotorCustomerServiceActivity guest = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A guest gets no my-problems button and a pager of only two pages.
        assertEquals(View.GONE, guest.findViewById(R.id.skm_btn_service_my).getVisibility());
        assertEquals(2, ((ViewPager) guest.findViewById(R.id.skm_pager_question)).getAdapter().getCount());
        guest.findViewById(R.id.skm_btn_service_post).performClick();
        fillForm(guest);
        int posted = server.problems().size();
        guest.findViewById(R.id.skm_btn_question_commit).performClick();
        SdkTestSupport.await(() -> server.problems().size() > posted);
        assertEquals("guest", server.problems().get(posted).kind);
        // Success clears the description; the guest stays on the post tab, and no my-problem list
        // is requested.
        SdkTestSupport.await(() -> ((EditText) guest.findViewById(R.id.skm_ed_question)).length() == 0);
        assertTrue(guest.findViewById(R.id.skm_btn_service_post).isSelected());
        assertEquals(lists, server.requestCount("/service/get_my_problem_list"));
        // Closed here because another screen is opened below; clearing controller keeps
        // closeScreen from closing this one again.
        close(controller);
        controller = null;

        // A player sees the tab, with each problem's answer or its unanswered label.
        logIn("csanswered");
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), QuavotorSdkService.class)
                .setAction("com.quavotor.android.sdk.CUSTOMER_SERVICE");
        // The CUSTOMER_SERVICE binder posts problems directly, without going through the screen.
        SupportBinder support = (SupportBinder) SdkTestSupport.service().onBind(bind);
        int before = server.problems().size();
        List<Intent> answers = SdkTestSupport.broadcasts("com.quavotor.android.sdk.AUTH_PROBLEM");
        // Two identical problems with no pictures; each post answers with one AUTH_PROBLEM
        // broadcast.
        support.postAuthProblem("a", "b", 24, "c", "d", new ArrayList<String>());
        support.postAuthProblem("a", "b", 24, "c", "d", new ArrayList<String>());
        SdkTestSupport.await(() -> answers.size() == 2);
        assertEquals(before + 2, server.problems().size());
        // Answers the first of the two, at index before.
        server.answerProblem(before, "已为您补发");
        QuavotorCustomerServiceActivity cs = open(game);
        assertEquals(View.VISIBLE, cs.findViewById(R.id.skm_btn_service_my).getVisibility());
        cs.findViewById(R.id.skm_btn_service_my).performClick();
        SdkTestSupport.await(() -> list(cs, R.layout.skm_fg_question_my) != null
                && list(cs, R.layout.skm_fg_question_my).getChildCount() == 2);
        ListView mine = list(cs, R.layout.skm_fg_question_my);
        // Newest first: row 0 is problem before + 2, still unanswered, and row 1 is the answered
        // one.
        assertEquals("未回复 反馈 #" + (before + 2) + "（附图 0 张）", text(mine.getChildAt(0), R.id.skm_txt_normal_question));
        View answered = mine.getChildAt(1);
        assertEquals("已回复 反馈 #" + (before + 1) + "（附图 0 张）", text(answered, R.id.skm_txt_normal_question));
        mine.performItemClick(answered, 1, 1);
        SdkTestSupport.await(() -> true);
        answered = mine.getChildAt(1);
        assertEquals(View.VISIBLE, answered.findViewById(R.id.skm_txt_normal_answer).getVisibility());
        assertEquals("已为您补发", text(answered, R.id.skm_txt_normal_answer));

        // The screen takes the SDK's broadcasts with its permission; one without extras is let be.
        String permission = QuavotorSdkService.broadcastPermission(cs);
        assertEquals(permission, SdkTestSupport.receiverPermission(QuavotorCustomerServiceActivity.class));
        // A MY_PROBLEM broadcast with no extras leaves the list as it was, at two rows.
        cs.sendBroadcast(new Intent("com.quavotor.android.sdk.MY_PROBLEM"), permission);
        SdkTestSupport.await(() -> true);
        assertEquals(2, mine.getChildCount());
    }

    @Test
    public void viewsMadeInCodeShowWhatTheyAreGiven() {
        // Built directly with the application context, outside any activity.
        SkmTitleBar bar = new SkmTitleBar(RuntimeEnvironment.getApplication());
        bar.setTitle("客服中心");
        assertEquals("客服中心", ((TextView) bar.findViewById(R.id.skm_title_txt)).getText().toString());

        SkmNormalQuestionView item = new SkmNormalQuestionView(RuntimeEnvironment.getApplication()) {};
        item.setQuestion("怎样找回密码？");
        item.setAnswer("用绑定的手机找回。");
        // setExpanded(false) hides the answer even though its text is set.
        item.setExpanded(false);
        TextView answer = (TextView) item.findViewById(R.id.skm_txt_normal_answer);
        assertEquals("怎样找回密码？", ((TextView) item.findViewById(R.id.skm_txt_normal_question)).getText().toString());
        assertEquals("用绑定的手机找回。", answer.getText().toString());
        assertEquals(View.GONE, answer.getVisibility());
    }

    @Test
    public void atMostFourPicturesAreKeptAndSent() {
        ApiStandIn server = SdkTestSupport.server();
        QuavotorCustomerServiceActivity cs = open(guestGame());
        cs.findViewById(R.id.skm_btn_service_post).performClick();
        SdkTestSupport.await(() -> true);
        fillForm(cs);
        // Each picture adds one slot: after i pictures there are i + 1 children, and the empty
        // last slot has no picture path.
        for (int i = 1; i <= 3; i++) {
            addCameraPicture(cs);
            assertEquals(i + 1, pictures(cs).getChildCount());
            assertNull(lastSlot(cs).getPicturePath());
        }
        // The fourth picture takes the last slot: no empty slot is left, and tapping a picture opens nothing.
        addCameraPicture(cs);
        assertEquals(4, pictures(cs).getChildCount());
        for (int i = 0; i < 4; i++) {
            assertNotNull(((SkmUploadPictureView) pictures(cs).getChildAt(i)).getPicturePath());
        }
        // Tapping a filled slot must not show the chooser; the check reads the latest popup, which
        // is the one from the fourth picture.
        tap(lastSlot(cs));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        int posted = server.problems().size();
        cs.findViewById(R.id.skm_btn_question_commit).performClick();
        SdkTestSupport.await(() -> server.problems().size() > posted);
        // All four pictures are sent with the post.
        assertEquals(4, server.problems().get(posted).pictureCount);
    }
}
