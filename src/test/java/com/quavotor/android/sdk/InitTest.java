/*
 * Tests the SDK's start-up under Robolectric: init against the local test server, the parcelled
 * config, the update screen, a missing config asset, an offline device, how the channel id is
 * chosen, the config copy on external storage and host failover in the router. Most tests go
 * through SdkTestSupport, whose server counts requests per path and whose Callback records each
 * report as a string such as "init true". Tests that change the server's version or the router's
 * hosts put them back in a finally block, so the tests that follow see the default setup.
 */
package com.quavotor.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;

import com.quavotor.android.sdk.service.SessionState;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiRouter;
import unnamed.ConfigStore;
import unnamed.InitConfig;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void initAgainstTheServerKeepsTheConfigStartsTheServiceAndReportsSuccess() {
        // The server is shared across tests, so its count is read first and the test checks that
        // init adds exactly one request.
        int before = SdkTestSupport.server().requestCount("/api/init");
        SdkTestSupport.Callback callback = new SdkTestSupport.Callback();
        // initialisedGame runs init for a new game activity, and the callback already holds the
        // init report when it returns.
        Activity game = SdkTestSupport.initialisedGame(callback);

        assertEquals("[init true]", callback.calls.toString());
        assertEquals(before + 1, SdkTestSupport.server().requestCount("/api/init"));
        assertNotNull(QuavotorSDK.getInstance().getAccessToken());
        // The == compares identity: the service's session state must hold the very object the SDK
        // hands out, not an equal copy.
        assertTrue(SessionState.getInstance().initConfig == QuavotorSDK.getInstance().getAccessToken());
        // The string form shows that exactly one action was recorded, and it is the init action.
        assertEquals("[com.skymooms.android.ACTION_INIT]", SdkTestSupport.startedActions.toString());
    }

    @Test
    public void aConfigWithoutSysConfigPassesThroughAParcel() throws Exception {
        // parseResponse is private and is invoked with a null target, so it is static and
        // reflection is the only way to reach it.
        Method parse = InitConfig.class.getDeclaredMethod("parseResponse", String.class);
        parse.setAccessible(true);
        // The JSON has no sys_config key, so the copy read back from the parcel must show it as
        // null while the other fields survive.
        InitConfig config = (InitConfig) parse.invoke(null, "{\"access_token\":\"t1\",\"server_time\":1,"
                + "\"new_device\":false,\"new_version\":{},\"app_config\":[{\"game_gift\":\"1\"}],\"pay_types\":[]}");
        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        // The position goes back to 0 after writing so that createFromParcel reads from the start
        // of the written data.
        parcel.setDataPosition(0);
        InitConfig copy = (InitConfig) InitConfig.CREATOR.createFromParcel(parcel);
        assertEquals("t1", copy.getAccessToken());
        assertNull(copy.getSysConfig());
        assertEquals("[{\"game_gift\":\"1\"}]", copy.getAppConfig().toString());
    }

    @Test
    public void aNewerVersionOpensTheUpdateScreen() {
        // The first argument is a version above the app's; with 0 as the second argument the
        // update is not forced (LoginTest uses 1 for a forced one).
        SdkTestSupport.server().setNewVersion(99, 0);
        try {
            Activity game = SdkTestSupport.initialisedGame(new SdkTestSupport.Callback());
            assertEquals("com.quavotor.android.sdk.download_update", shadowOf(game).getNextStartedActivity().getAction());
        } finally {
            // Reset so later inits see no newer version.
            SdkTestSupport.server().setNewVersion(0, 0);
        }
    }

    /** A game whose package has no sdk_cfg: only the platform's assets. */
    public static class GameWithoutConfig extends Activity {
        @Override
        public AssetManager getAssets() {
            // Resources.getSystem() serves only framework resources, so the SDK's lookup of its
            // config asset through this activity finds nothing.
            return Resources.getSystem().getAssets();
        }
    }

    @Test
    public void aMissingConfigIsToldAndReportsFailure() {
        Activity game = Robolectric.buildActivity(GameWithoutConfig.class).setup().get();
        SdkTestSupport.Callback callback = new SdkTestSupport.Callback();
        QuavotorSDK.getInstance().init(game, "1001", "sqbbdemo", callback);

        // The missing asset is shown to the player as a toast and is also reported to the callback
        // as a failed init.
        assertEquals("ERROR:assets/quavotor_sdk/sdk_cfg missing", ShadowToast.getTextOfLatestToast());
        assertEquals("[init false]", callback.calls.toString());
    }

    @Test
    public void withoutNetworkTheDialogsDismissalReportsFailure() {
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the active network info makes the device look offline to the SDK.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestSupport.Callback callback = new SdkTestSupport.Callback();
        QuavotorSDK.getInstance().init(game, "1001", "sqbbdemo", callback);

        // Offline, init shows a dialog and holds back its report, so the callback list is still
        // empty while the dialog shows.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(callback.calls.isEmpty());
        dialog.dismiss();
        // The failure is reported only after the dialog is dismissed, so the test waits for it
        // before reading the list.
        SdkTestSupport.await(() -> !callback.calls.isEmpty());
        assertEquals("[init false]", callback.calls.toString());
    }

    @Test
    public void theChannelComesFromTheSavedFilesElseIsDefault() throws Exception {
        // With no cid.skm file anywhere, the channel falls back to "default".
        SdkTestSupport.initialisedGame(new SdkTestSupport.Callback());
        assertEquals("default", QuavotorSDK.getChannelId());

        File shared = new File(Environment.getExternalStorageDirectory(), "quavotor");
        shared.mkdirs();
        write(new File(shared, "cid.skm"), "shared7");
        SdkTestSupport.initialisedGame(new SdkTestSupport.Callback());
        assertEquals("shared7", QuavotorSDK.getChannelId());

        // A file in the subdirectory named after the package outranks the shared file: both exist
        // for the third init, and its value wins.
        File own = new File(shared, RuntimeEnvironment.getApplication().getPackageName());
        own.mkdirs();
        write(new File(own, "cid.skm"), "own9");
        SdkTestSupport.initialisedGame(new SdkTestSupport.Callback());
        assertEquals("own9", QuavotorSDK.getChannelId());
    }

    @Test
    public void theConfigCopyOnExternalStorageKeepsLongChineseText() {
        SdkTestSupport.service();
        Context app = RuntimeEnvironment.getApplication();
        // 300 copies of a four-character non-ASCII string give 1200 characters, so the external
        // copy has to keep both the multi-byte encoding and the full length.
        String text = "欢迎回来".repeat(300);
        ConfigStore store = new ConfigStore(app, "quavotor_config");
        // Writes are grouped between beginEdit and save; the save is what produces both the
        // preference and the external copy.
        store.beginEdit();
        store.putString("notice", text);
        store.save();
        // The app's own data is cleared (a reinstall); the copy on external storage stays and is read back.
        app.getSharedPreferences("quavotor_config", 0).edit().clear().commit();
        assertEquals(text, new ConfigStore(app, "quavotor_config").getString("notice", null));
    }

    /**
     * Writes the text as UTF-8 bytes, replacing any earlier content of the file.
     */
    private static void write(File file, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("utf-8"));
        out.close();
    }

    @Test
    public void theRouterRetriesFailsOverToTheNextHostAndRemembersIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SdkTestSupport.initialisedGame(new SdkTestSupport.Callback());
        String live = SdkTestSupport.server().baseUrl();
        // The first host is not the live server, so a request can only succeed by moving on to the
        // second.
        ApiRouter.setHosts(new String[] {"http://127.0.0.1:9", live});
        try {
            int before = SdkTestSupport.server().requestCount("/service/get_faq_list");
            JSONObject reply = ApiRouter.getInstance().request("/service/get_faq_list?json_data=%7B%7D", "{}");
            assertTrue(reply.has("result"));
            // The live server sees the request exactly once, even with the retries against the
            // first host.
            assertEquals(before + 1, SdkTestSupport.server().requestCount("/service/get_faq_list"));
            // The router saves the index of the host that answered, here 1 for the second entry,
            // under skm_access_url in the skm_cfg preferences.
            assertEquals(1, app.getSharedPreferences("skm_cfg", 0).getInt("skm_access_url", -1));

            // The saved host is tried first; past the last host the router wraps to the first.
            ApiRouter.setHosts(new String[] {live, "http://127.0.0.1:9"});
            // Trace: the saved index 1 now points at the host that does not answer, the router
            // wraps past the last entry to index 0 (the live server) and saves 0.
            assertTrue(ApiRouter.getInstance().request("/service/get_faq_list?json_data=%7B%7D", "{}").has("result"));
            assertEquals(0, app.getSharedPreferences("skm_cfg", 0).getInt("skm_access_url", -1));

            // With no host answering, requestWithParams returns an error object rather than
            // throwing: result is false and error holds the SDK's connection-failure message.
            ApiRouter.setHosts(new String[] {"http://127.0.0.1:9", "http://127.0.0.1:7"});
            reply = ApiRouter.getInstance().requestWithParams("/api/init", new ArrayList(), "{}");
            assertEquals(false, reply.getBoolean("result"));
            assertEquals("连接失败，请检查您的网络。", reply.getString("error"));
        } finally {
            // Only the live server is left, as the other tests expect.
            ApiRouter.setHosts(new String[] {live});
        }
    }
}
