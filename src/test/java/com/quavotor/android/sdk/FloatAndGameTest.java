/*
 * Robolectric tests for the float ball and its menu, the gift page, the update notice and its
 * download, role reports, logout, exit and the event queue, each starting from
 * SdkTestSupport.initialisedGame against the ApiStandIn server. State lives in objects that
 * outlast a single test: FloatBallController's held instance, SessionState, EventTracker's static
 * pendingEvents and the server's config. Because of that, every test that changes a server setting
 * puts it back in a finally block. Time is driven by hand: delayed main-looper work runs through
 * idleMain, the menu's slide advances only as it is drawn onto a Canvas, and the upload thread is
 * waited on by posting to its handler. Fields such as updateUrl, pendingEvents and handler are
 * read or set by reflection.
 */
package com.quavotor.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavotor.android.R;
import com.quavotor.android.sdk.activity.QuavotorGiftActivity;
import com.quavotor.android.sdk.activity.QuavotorMainActivity;
import com.quavotor.android.sdk.model.SkmRoleInfo;
import com.quavotor.android.sdk.service.SessionState;
import com.quavotor.android.sdk.view.floatv.SkmCustomerFloatView;
import com.quavotor.android.sdk.view.floatv.SkmUserFloatView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import unnamed.ApiRouter;
import unnamed.EventTracker;
import unnamed.FloatBallController;
import unnamed.QuavotorSdkBinder;
import unnamed.ResourceIds;
import unnamed.VersionInfo;

/** Float ball (25), gift page (26), version update (15), role report (13), logout (14), exit (27), events (28). */
@RunWith(RobolectricTestRunner.class)
public class FloatAndGameTest {

    /** A new player on the stand-in, logged in through the account service's binder; returns the name. */
    public static String logIn() {
        // A new name on every call: the nanoTime remainder below 10^9, written in base 36, is at
        // most six characters; 123456789 gives "fl21i3v9".
        String name = "fl" + Long.toString(System.nanoTime() % 1000000000L, 36);
        SdkTestSupport.server().addUser(name, "secret12");
        QuavotorSdkBinder binder = (QuavotorSdkBinder) SdkTestSupport.service()
                .onBind(new Intent("com.quavotor.android.sdk.ACCOUNT_SERVICE"));
        // Collection starts before login, so a LOGIN broadcast sent at once is still counted.
        List<Intent> results = SdkTestSupport.broadcasts("com.quavotor.android.sdk.LOGIN");
        binder.login(name, "secret12");
        // The service's after-login message saves the token: the session is complete.
        SdkTestSupport.await(() -> SessionState.getInstance().session != null
                && SessionState.getInstance().session.authToken.equals(binder.getAuthToken()) && !results.isEmpty());
        return name;
    }

    static FloatBallController ball() {
        // The holder's single instance, so every helper below reads the same ball.
        return FloatBallController.FloatBallHolder.getInstance();
    }

    static boolean ballShown() {
        View view = ball().ballView;
        // Shown means the view has a parent and is visible; a detached or hidden ball counts as
        // not shown.
        return view != null && view.getParent() != null && view.getVisibility() == View.VISIBLE;
    }

    static int ballImage() {
        // The resource id the ball's current drawable was created from, compared against
        // ResourceIds.DrawableIds.
        return shadowOf(ball().ballView.getDrawable()).getCreatedFromResId();
    }

    static void idleMain(long millis) {
        // Advances the main looper's clock by millis and runs each task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Taps the ball and draws the menu frame by frame, as the display would, until its slide-open ends. */
    static View openMenu() throws InterruptedException {
        Thread.sleep(250); // the ball takes no second tap within 200 ms
        ball().ballView.performClick();
        // 20 ms of looper time lets the work posted by the click show the menu.
        idleMain(20);
        View menu = ball().floatView;
        assertEquals(View.VISIBLE, menu.getVisibility());
        Canvas canvas = new Canvas();
        // Each draw moves the slide-open one step; the 1000-frame cap turns an animation that
        // never ends into a failed assertion instead of a hang.
        for (int i = 0; i < 1000 && ball().floatView.getState() != 24; i++) {
            menu.draw(canvas);
        }
        assertEquals(24, ball().floatView.getState());
        return menu;
    }

    /** Taps the menu's item (0 user centre, 1 customer service, 2 gift); returns the activity that was started. */
    static String tapItem(Activity game, View menu, int item) {
        // Measured with unspecified specs, the menu's height is taken as the size of one icon.
        menu.measure(0, 0);
        float iconSize = menu.getMeasuredHeight();
        // Item n is touched at x = (1.5 + 1.5n) icon sizes and y = half an icon; with 60 px icons
        // that is x = 90, 180 and 270 for items 0, 1 and 2, with y = 30.
        touch(menu, MotionEvent.ACTION_DOWN, iconSize * (1.5f + 1.5f * item), iconSize / 2);
        touch(menu, MotionEvent.ACTION_UP, iconSize * (1.5f + 1.5f * item), iconSize / 2);
        SdkTestSupport.await(() -> true);
        Intent started = shadowOf(game).getNextStartedActivity();
        // Null when the touch started nothing; otherwise the component's short class name.
        return started == null ? null : started.getComponent().getShortClassName();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void floatBallShowsAfterLoginDocksAndItsMenuOpensThePages() throws Exception {
        // game_gift "1" gives the menu a third item, the gift page; the finally block sets it back
        // to "0" for the other tests.
        SdkTestSupport.server().setConfig("game_gift", "1");
        try {
            Activity game = SdkTestSupport.initialisedGame(new SdkTestSupport.Callback());
            QuavotorSDK.getInstance().enableFloatView(game);
            SdkTestSupport.await(() -> true);
            // Enabled, but with no login yet, the ball stays hidden.
            assertFalse(ballShown());
            logIn();
            SdkTestSupport.await(FloatAndGameTest::ballShown);
            assertEquals(ResourceIds.DrawableIds.ballNormal, ballImage());

            // After 3 s of looper time without use, the ball switches to its half image.
            idleMain(3000);
            assertEquals(ResourceIds.DrawableIds.ballHalf, ballImage());

            String[] pages = {"QuavotorUserInfoActivity", "QuavotorCustomerServiceActivity", "QuavotorGiftActivity"};
            // Each pass opens the menu again, because a tapped item starts its page and hides the
            // menu.
            for (int item = 0; item < 3; item++) {
                View menu = openMenu();
                assertEquals("com.quavotor.android.sdk.activity." + pages[item], tapItem(game, menu, item));
                assertEquals(View.GONE, menu.getVisibility());
            }

            QuavotorSDK.getInstance().disableFloatView(game);
            SdkTestSupport.await(() -> !ballShown());
            QuavotorSDK.getInstance().enableFloatView(game);
            SdkTestSupport.await(FloatAndGameTest::ballShown);
            QuavotorSDK.getInstance().logout(game);
            SdkTestSupport.await(() -> !ballShown());
        } finally {
            SdkTestSupport.server().setConfig("game_gift", "0");
        }
    }

    @Test
    public void theBallShowsOnlyWhileEnabledAndLoggedInAndDocksWhereItIsDropped() throws Exception {
        Activity game = SdkTestSupport.initialisedGame(new SdkTestSupport.Callback());
        logIn();
        SdkTestSupport.await(() -> true);
        // Logged in, but never enabled: the ball is still hidden.
        assertFalse(ballShown());
        QuavotorSDK.getInstance().enableFloatView(game);
        SdkTestSupport.await(FloatAndGameTest::ballShown);

        // Dragged and dropped on the left half, it slides to the edge and docks there a while later.
        touch(ball().ballView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball().ballView, MotionEvent.ACTION_MOVE, 60, 200);
        touch(ball().ballView, MotionEvent.ACTION_UP, 60, 200);
        idleMain(400);
        assertEquals(0, ball().ballParams.x);
        assertEquals(ResourceIds.DrawableIds.ballNormal, ballImage());
        idleMain(3000);
        assertEquals(ResourceIds.DrawableIds.ballHalf, ballImage());

        // Without game_gift the menu has two items; the third place opens nothing.
        View menu = openMenu();
        // With only two items, the third place hits nothing and starts no activity; the menu still
        // takes the tap on item 1 that follows.
        assertNull(tapItem(game, menu, 2));
        assertEquals("com.quavotor.android.sdk.activity.QuavotorCustomerServiceActivity", tapItem(game, menu, 1));

        // Disabling lasts through logout and a new login: the ball stays hidden until
        // enableFloatView is called again.
        QuavotorSDK.getInstance().disableFloatView(game);
        SdkTestSupport.await(() -> !ballShown());
        QuavotorSDK.getInstance().logout(game);
        logIn();
        SdkTestSupport.await(() -> true);
        assertFalse(ballShown());
        QuavotorSDK.getInstance().enableFloatView(game);
        SdkTestSupport.await(FloatAndGameTest::ballShown);
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheBallRetractsToTheRightEdgeAndShowsAgainOnTheLeft() throws Exception {
        Activity game = SdkTestSupport.initialisedGame(new SdkTestSupport.Callback());
        QuavotorSDK.getInstance().enableFloatView(game);
        logIn();
        SdkTestSupport.await(FloatAndGameTest::ballShown);
        // Screen width in landscape, used to drop the ball near the right edge.
        int width = game.getResources().getDisplayMetrics().widthPixels;

        // Dropped on the right half, it docks there; its menu opens to the left and closes again.
        touch(ball().ballView, MotionEvent.ACTION_DOWN, 10, 10);
        // The drop point is 60 px from the right edge, in the right half.
        touch(ball().ballView, MotionEvent.ACTION_MOVE, width - 60, 200);
        touch(ball().ballView, MotionEvent.ACTION_UP, width - 60, 200);
        idleMain(400);
        // Real time must pass before the click, because the ball takes no second tap within 200
        // ms.
        Thread.sleep(250);
        ball().ballView.performClick();
        idleMain(20);
        Canvas canvas = new Canvas();
        // Frames are drawn until the menu's state is 23; then 3 s of looper time pass, and frames
        // are drawn again until its state is 21.
        for (int i = 0; i < 1000 && ball().floatView.getState() != 23; i++) {
            ball().floatView.draw(canvas);
        }
        idleMain(3000);
        for (int i = 0; i < 1000 && ball().floatView.getState() != 21; i++) {
            ball().floatView.draw(canvas);
        }
        // A while after the menu has closed, the ball retracts to the edge.
        idleMain(3100);
        assertEquals(ResourceIds.DrawableIds.ballSide, ballImage());
        assertEquals(width, ball().ballParams.x + ball().ballParams.width);

        // Shown again, it starts at the left edge as the game first shows it.
        QuavotorSDK.getInstance().disableFloatView(game);
        SdkTestSupport.await(() -> !ballShown());
        QuavotorSDK.getInstance().enableFloatView(game);
        SdkTestSupport.await(FloatAndGameTest::ballShown);
        // After disable and enable, the ball starts again at x = 0, not where it last docked.
        assertEquals(0, ball().ballParams.x);
    }

    @Test
    @Config(qualifiers = "ldpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onASmallScreenTheMenuStillSlidesOpen() {
        // Native graphics scale the 60 px icon to 45 px at ldpi, so the menu is 180 px wide. This test runs in its own
        // sandbox, where the stand-in server of the other tests cannot be started again: it uses none.
        Context app = RuntimeEnvironment.getApplication();
        // Built directly from the app's display metrics; the canvas below gives native graphics a
        // real bitmap as wide as getMenuWidth reports and 60 px tall.
        SkmCustomerFloatView menu = new SkmCustomerFloatView(app, app.getResources().getDisplayMetrics(), false);
        menu.expandToFull();
        Canvas canvas = new Canvas(Bitmap.createBitmap(menu.getMenuWidth(), 60, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 1000 && menu.getState() != 24; i++) {
            menu.draw(canvas);
        }
        // The slide-open must also finish within 1000 frames at ldpi.
        assertEquals(24, menu.getState());
    }

    @Test
    public void aClickOnTheUserFloatViewIsTaken() {
        SkmUserFloatView view = new SkmUserFloatView(RuntimeEnvironment.getApplication());
        // The view is set as its own click listener; performClick returns true because a listener
        // was called.
        view.setOnClickListener(view);
        assertTrue(view.performClick());
    }

    @Test
    public void theGiftPageLoadsTheServersGiftListAndClosesOnFailure() {
        Activity game = SdkTestSupport.initialisedGame(new SdkTestSupport.Callback());
        // logIn() creates a new player and logs them in, and uidOf looks up the uid the server
        // gave them.
        String uid = SdkTestSupport.server().uidOf(logIn());
        QuavotorGiftActivity gift = Robolectric.buildActivity(QuavotorGiftActivity.class).setup().get();
        WebView web = (WebView) gift.findViewById(R.id.skm_webview_gift);
        // The page loads its URL later, so the test waits for the first loaded URL.
        SdkTestSupport.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The gift URL is the server's base URL plus /page/gift, with the player's uid as a query
        // parameter.
        assertEquals(SdkTestSupport.server().baseUrl() + "/page/gift?uid=" + uid, shadowOf(web).getLastLoadedUrl());
        assertEquals("礼包", ((TextView) gift.findViewById(R.id.skm_title_txt)).getText().toString());

        QuavotorSDK.getInstance().logout(game);
        // Opened with no session after logout, the page finishes itself.
        QuavotorGiftActivity closed = Robolectric.buildActivity(QuavotorGiftActivity.class).setup().get();
        SdkTestSupport.await(closed::isFinishing);
    }

    /** Opens the update notice that init asked for. */
    static QuavotorMainActivity updateNotice(int forceUpdate) {
        // The server advertises version 99 only while this init runs; the finally block resets it
        // so that later inits see no update.
        SdkTestSupport.server().setNewVersion(99, forceUpdate);
        try {
            Activity game = SdkTestSupport.initialisedGame(new SdkTestSupport.Callback());
            return SdkTestSupport.startNext(game, QuavotorMainActivity.class);
        } finally {
            SdkTestSupport.server().setNewVersion(0, 0);
        }
    }

    @Test
    public void aNewerVersionDownloadsWithProgressAndAsksAndroidToInstallIt() {
        QuavotorMainActivity update = updateNotice(0);
        // Version 99 is shown as "1.99".
        assertEquals("最新版本： 1.99", ((TextView) update.findViewById(R.id.skm_txt_new_version)).getText().toString());
        update.findViewById(R.id.skm_btn_update_now).performClick();
        // The notice finishes once the download has ended.
        SdkTestSupport.await(update::isFinishing);

        // A finished download asks Android to open the file as an APK through ACTION_VIEW.
        Intent install = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "quavotor/update/update.apk"), apk);
        ProgressBar progress = (ProgressBar) update.findViewById(R.id.skm_prog_download);
        // Both the maximum and the value of the progress bar equal the file's length, so the bar
        // ended full.
        assertEquals(apk.length(), progress.getMax());
        assertEquals(apk.length(), progress.getProgress());
        assertEquals("正在下载更新…", ((TextView) update.findViewById(R.id.skm_txt_download_title)).getText().toString());
    }

    @Test
    public void aFailedDownloadTellsWhyAndCloses() throws Exception {
        QuavotorMainActivity update = updateNotice(0);
        File folder = new File(Environment.getExternalStorageDirectory(), "quavotor");
        folder.mkdirs();
        // A plain file named update sits where the download folder should go, so the folder cannot
        // be created; it is deleted in finally so later downloads can work.
        File blocker = new File(folder, "update");
        assertTrue(blocker.createNewFile()); // no folder can be made for the file
        try {
            update.findViewById(R.id.skm_btn_update_now).performClick();
            SdkTestSupport.await(update::isFinishing);
        } finally {
            blocker.delete();
        }

        // No install is requested, and the title bar shows the networkError string.
        assertNull(shadowOf(update).getNextStartedActivity());
        assertEquals(update.getString(ResourceIds.StringIds.networkError),
                ((TextView) update.findViewById(R.id.skm_title_error_txt)).getText().toString());
    }

    /** A server of one reply: the given head, then that many bytes, then the connection closes. */
    private static void updateServedAs(String head, int bytes) throws Exception {
        // Port 0 picks a free port on the loopback address, with a backlog of one connection.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // Both sockets close when the block ends, and that close is what ends the reply body.
            try (ServerSocket s = socket; Socket c = s.accept()) {
                // The request is read once, up to 4096 bytes, and is not checked.
                c.getInputStream().read(new byte[4096]);
                // The head ends with a blank line, so the body bytes follow it directly.
                c.getOutputStream().write((head + "\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                c.getOutputStream().write(new byte[bytes]);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }).start();
        // Reflection points the updateUrl of the VersionInfo held by the access token at this
        // one-reply server.
        Field url = VersionInfo.class.getDeclaredField("updateUrl");
        url.setAccessible(true);
        url.set(QuavotorSDK.getInstance().getAccessToken().getNewVersion(), "http://127.0.0.1:" + socket.getLocalPort() + "/update.apk");
    }

    @Test
    public void anUpdateWithNoLengthDownloadsToItsEndAndOneCutShortFails() throws Exception {
        QuavotorMainActivity update = updateNotice(0);
        // HTTP/1.0 with no Content-Length: the body runs until the connection closes, so all 5000
        // bytes are saved.
        updateServedAs("HTTP/1.0 200 OK", 5000);
        update.findViewById(R.id.skm_btn_update_now).performClick();
        SdkTestSupport.await(update::isFinishing);
        assertEquals(5000, new File(shadowOf(update).getNextStartedActivity().getData().getPath()).length());

        QuavotorMainActivity cut = updateNotice(0);
        // The head promises 9000 bytes but only 5000 arrive before the close, so the download
        // fails and nothing is installed.
        updateServedAs("HTTP/1.0 200 OK\r\nContent-Length: 9000", 5000);
        cut.findViewById(R.id.skm_btn_update_now).performClick();
        SdkTestSupport.await(cut::isFinishing);
        assertNull(shadowOf(cut).getNextStartedActivity());
        assertEquals(cut.getString(ResourceIds.StringIds.networkError),
                ((TextView) cut.findViewById(R.id.skm_title_error_txt)).getText().toString());
    }

    @Test
    public void anOptionalUpdateCanBeClosedAForcedOneCannotAndHoldsTheLogin() {
        QuavotorMainActivity optional = updateNotice(0);
        // An optional update shows the close icon and an enabled later button; pressing later
        // finishes the notice.
        assertEquals(View.VISIBLE, optional.findViewById(R.id.skm_title_img_right).getVisibility());
        Button later = (Button) optional.findViewById(R.id.skm_btn_update_later);
        assertTrue(later.isEnabled());
        later.performClick();
        assertTrue(optional.isFinishing());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // With no forced update pending, showLoginView starts the login action.
        assertTrue(QuavotorSDK.getInstance().showLoginView(game));
        assertEquals("com.quavotor.android.sdk.ACTION_LOGIN", shadowOf(game).getNextStartedActivity().getAction());

        QuavotorMainActivity forced = updateNotice(1);
        assertEquals(View.GONE, forced.findViewById(R.id.skm_title_img_right).getVisibility());
        assertFalse(forced.findViewById(R.id.skm_btn_update_later).isEnabled());
        // During a forced update, showLoginView returns false and starts the download_update
        // action instead of the login.
        assertFalse(QuavotorSDK.getInstance().showLoginView(game));
        assertEquals("com.quavotor.android.sdk.download_update", shadowOf(game).getNextStartedActivity().getAction());
    }

    /**
     * A role whose name, server and VIP level never change; only the id and level vary between
     * calls.
     */
    static SkmRoleInfo role(String id, String level) {
        SkmRoleInfo role = new SkmRoleInfo();
        role.setRoleName("hero");
        role.setRoleId(id);
        role.setRoleLevel(level);
        role.setServerName("s1");
        role.setVipLevel("2");
        return role;
    }

    @Test
    public void aChangedRoleIsReportedWhileLoggedIn() {
        SdkTestSupport.initialisedGame(new SdkTestSupport.Callback());
        int before = SdkTestSupport.server().roleReports().size();
        // Before any login, the call shows up as an ACTION_UPDATE_ROLE entry in
        // SdkTestSupport.startedActions.
        QuavotorSDK.getInstance().updateRoleInfo(role("r1", "1"));
        SdkTestSupport.await(() -> SdkTestSupport.startedActions.contains("com.quavotor.android.ACTION_UPDATE_ROLE"));
        String name = logIn();
        QuavotorSDK.getInstance().updateRoleInfo(role("r1", "1"));
        SdkTestSupport.await(() -> SdkTestSupport.server().roleReports().size() > before);
        String report = SdkTestSupport.server().roleReports().get(before);
        // The report is JSON text holding the player's user name and each role field.
        assertTrue(report, report.contains("\"user_name\":\"" + name + "\"") && report.contains("\"game_role_name\":\"hero\"")
                && report.contains("\"game_role_id\":\"r1\"") && report.contains("\"game_role_level\":\"1\"")
                && report.contains("\"server_name\":\"s1\"") && report.contains("\"vip_level\":\"2\""));

        QuavotorSDK.getInstance().updateRoleInfo(role("r1", "1")); // unchanged: not sent again
        QuavotorSDK.getInstance().updateRoleInfo(role("r1", "2"));
        SdkTestSupport.await(() -> SdkTestSupport.server().roleReports().size() > before + 1);
        assertTrue(SdkTestSupport.server().roleReports().get(before + 1).contains("\"game_role_level\":\"2\""));
        // After these four updateRoleInfo calls, startedActions must hold exactly three
        // ACTION_UPDATE_ROLE entries.
        assertEquals(3, SdkTestSupport.startedActions.stream()
                .filter("com.quavotor.android.ACTION_UPDATE_ROLE"::equals).count());
    }

    @Test
    public void logoutClearsTheSessionHidesTheBallAndTellsTheGame() {
        SdkTestSupport.Callback callback = new SdkTestSupport.Callback();
        Activity game = SdkTestSupport.initialisedGame(callback);
        QuavotorSDK.getInstance().enableFloatView(game);
        logIn();
        QuavotorSDK.getInstance().updateRoleInfo(role("r1", "1"));
        SdkTestSupport.await(FloatAndGameTest::ballShown);

        // logout returns true and has already cleared both the session and the role by the time it
        // returns.
        assertTrue(QuavotorSDK.getInstance().logout(game));
        assertNull(SessionState.getInstance().session);
        assertNull(SessionState.getInstance().roleInfo);
        // The game's callback hears "logout" later; after that the ball is hidden and getUserInfo
        // returns null.
        SdkTestSupport.await(() -> callback.calls.contains("logout"));
        assertFalse(ballShown());
        assertNull(QuavotorSDK.getInstance().getUserInfo());
    }

    @Test
    public void exitReportsTheEventStopsTheServiceAndRemovesTheBall() {
        SdkTestSupport.server().setConfig("openEvent", "1");
        try {
            Activity game = SdkTestSupport.initialisedGame(new SdkTestSupport.Callback());
            QuavotorSDK.getInstance().enableFloatView(game);
            logIn();
            // Waiting for an empty queue means the login events have been sent, so before counts
            // only what exit adds.
            SdkTestSupport.await(() -> ballShown() && queue().isEmpty());
            int before = SdkTestSupport.server().events().size();

            // onDestroy clears the session before it returns.
            QuavotorSDK.getInstance().onDestroy(game);
            assertNull(SessionState.getInstance().session);
            SdkTestSupport.await(() -> SdkTestSupport.server().events().size() > before);
            assertEquals("070202", SdkTestSupport.server().events().get(before));
            // Both the ball and the menu are detached from their parents.
            assertNull(ball().ballView.getParent());
            assertNull(ball().floatView.getParent());
        } finally {
            SdkTestSupport.server().setConfig("openEvent", "0");
        }
    }

    @SuppressWarnings("unchecked")
    static List<Object> queue() {
        try {
            // pendingEvents is static, so get(null) reads it.
            Field queue = EventTracker.class.getDeclaredField("pendingEvents");
            queue.setAccessible(true);
            return (List<Object>) queue.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the upload thread has handled every event sent to it so far. */
    static void uploadsHandled() throws Exception {
        Field field = EventTracker.class.getDeclaredField("handler");
        field.setAccessible(true);
        CountDownLatch done = new CountDownLatch(1);
        ((Handler) field.get(EventTracker.getInstance())).post(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    static List<String> eventsSince(int before) {
        List<String> all = SdkTestSupport.server().events();
        // subList is a view of the server's list from index before onward.
        return all.subList(before, all.size());
    }

    @Test
    public void withOpenEventTrackedEventsReachTheServerInOrder() throws Exception {
        SdkTestSupport.server().setConfig("openEvent", "1");
        try {
            int before = SdkTestSupport.server().events().size();
            Activity game = SdkTestSupport.initialisedGame(new SdkTestSupport.Callback());
            QuavotorSDK.getInstance().enableFloatView(game);
            logIn();
            QuavotorSDK.getInstance().disableFloatView(game);
            QuavotorSDK.getInstance().logout(game);
            // Init, enabling the ball, login and logout give at least four events; waiting for an
            // empty queue as well means all of them have been sent.
            SdkTestSupport.await(() -> eventsSince(before).size() >= 4 && queue().isEmpty());
            assertEquals("[010101, 060101, 070201, 060101]", eventsSince(before).toString());
        } finally {
            SdkTestSupport.server().setConfig("openEvent", "0");
        }
    }

    @Test
    public void theEventQueueKeepsWhatTheServerDidNotAnswerAndOpenEventZeroTracksNothing() throws Exception {
        SdkTestSupport.server().setConfig("openEvent", "1");
        // The server's base URL, put back in the finally block whatever fails.
        String live = SdkTestSupport.server().baseUrl();
        try {
            SdkTestSupport.initialisedGame(new SdkTestSupport.Callback());
            // Events from init are sent first, so the counts below start from a settled queue.
            SdkTestSupport.await(() -> queue().isEmpty());
            int before = SdkTestSupport.server().events().size();
            ApiRouter.setHosts(new String[] {"http://127.0.0.1:9"});
            EventTracker.getInstance().track(EventTracker.EVENT_CODE_040101, "open order page");
            uploadsHandled();
            assertEquals(1, queue().size());
            // Each tracked event sends the oldest one waiting.
            ApiRouter.setHosts(new String[] {live});
            EventTracker.getInstance().track(EventTracker.EVENT_CODE_040103, "cancel order");
            uploadsHandled();
            assertEquals("[040101]", eventsSince(before).toString());
            EventTracker.getInstance().track(EventTracker.EVENT_CODE_040102, "confirm order");
            uploadsHandled();
            assertEquals("[040101, 040103]", eventsSince(before).toString());
            assertEquals(1, queue().size());

            // A new init with openEvent "0" switches tracking off.
            SdkTestSupport.server().setConfig("openEvent", "0");
            SdkTestSupport.initialisedGame(new SdkTestSupport.Callback());
            uploadsHandled();
            int queued = queue().size();
            int sent = SdkTestSupport.server().events().size();
            // Tracking now changes neither the queue nor the server's events.
            EventTracker.getInstance().track(EventTracker.EVENT_CODE_040101, "open order page");
            uploadsHandled();
            assertEquals(queued, queue().size());
            assertEquals(sent, SdkTestSupport.server().events().size());
        } finally {
            ApiRouter.setHosts(new String[] {live});
            SdkTestSupport.server().setConfig("openEvent", "0");
        }
    }
}
