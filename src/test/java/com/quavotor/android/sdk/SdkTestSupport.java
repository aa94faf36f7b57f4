package com.quavotor.android.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.quavotor.android.sdk.model.SkmUserHolder;
import com.quavotor.android.sdk.model.SkmUserInfo;
import com.quavotor.android.sdk.service.QuavotorSdkService;
import com.valvivex.common.CommonSdkManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

import standin.ApiStandIn;

import unnamed.AccountRegisterFragment;
import unnamed.ApiRouter;
import unnamed.EventTracker;
import unnamed.FaqListFragment;
import unnamed.FeedbackFragment;
import unnamed.FloatBallController;
import unnamed.GenderFragment;
import unnamed.PhoneCodeLoginFragment;
import unnamed.PhoneLoginFragment;
import unnamed.QuestionListFragment;
import unnamed.RegisterFragment;

/**
 * The stand-in server on the port that assets/quavotor_sdk/sdk_cfg names, and what Android does for the SDK under
 * Robolectric: the device's id, the SDK's service bound and started, and the main looper run while its tasks answer.
 */
public final class SdkTestSupport {
    /**
     * One server for the whole JVM, made on first use and never stopped here, so every test shares
     * its players and request counts.
     */
    private static ApiStandIn server;
    private static QuavotorSdkService service;
    private static Application serviceApp;

    /** The actions the service was started with, in order. */
    public static final List<String> startedActions = new ArrayList<String>();

    /**
     * Every action the SDK's screens bind with; each is registered with the binder the service
     * returns for it.
     */
    private static final String[] BINDINGS = {"com.quavotor.android.sdk.ACCOUNT_SERVICE",
            "com.quavotor.android.sdk.USER_SERVICE", "com.quavotor.android.sdk.CUSTOMER_SERVICE",
            "com.quavotor.android.sdk.ACTION_PAYMENT"};

    private SdkTestSupport() {
    }

    /** The stand-in server; waits while another run on this machine holds its port. */
    public static synchronized ApiStandIn server() {
        // The deadline is 20 * 60 * 1000 = 1,200,000 ms; past it, the last IllegalStateException
        // is thrown to the test.
        long end = System.currentTimeMillis() + 20 * 60 * 1000;
        while (server == null) {
            try {
                // An IllegalStateException here is taken to mean the port is held, and the start
                // is tried again once a second.
                server = ApiStandIn.start(ApiStandIn.DEFAULT_PORT);
            } catch (IllegalStateException taken) {
                if (System.currentTimeMillis() > end) {
                    throw taken;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt fails the test instead of being retried.
                    throw new AssertionError(e);
                }
            }
        }
        return server;
    }

    /** The SDK's service of this test's application, bound for each action the SDK's screens bind with. */
    public static QuavotorSdkService service() {
        Application app = RuntimeEnvironment.getApplication();
        // A new service is built on the first call, after runServiceRequests saw a stop, or when
        // Robolectric gave this test a new Application; a service of an earlier app would reach
        // that app's resolver and shadows.
        if (service == null || serviceApp != app) {
            // A device has an Android id and mounted storage; Robolectric's has neither until they are set.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c0a9d41e7b3c8");
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // Singletons are reset only for a new Application; a service rebuilt after a stop
            // within the same test keeps them.
            if (serviceApp != app) {
                freshProcess();
            }
            service = Robolectric.buildService(QuavotorSdkService.class).create().get();
            serviceApp = app;
            // startedActions covers the life of one service instance, so it restarts with each new
            // service.
            startedActions.clear();
            for (String action : BINDINGS) {
                Intent intent = new Intent(app, QuavotorSdkService.class).setAction(action);
                // Without this, a bindService with one of these actions would not connect to this
                // service's binder.
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                        new ComponentName(app, QuavotorSdkService.class), service.onBind(intent));
            }
        }
        return service;
    }

    /** Each test is a new start of the game: the SDK's process-wide singletons forget the previous test's app. */
    private static void freshProcess() {
        try {
            // Clearing the router's context lets the next init set the current app's.
            Field context = ApiRouter.class.getDeclaredField("context");
            context.setAccessible(true);
            context.set(ApiRouter.getInstance(), null);
            // This holder gets a new controller instead of null.
            Field ball = FloatBallController.FloatBallHolder.class.getDeclaredField("instance");
            ball.setAccessible(true);
            ball.set(null, new FloatBallController());
            // The holder is nested, so it is reached by its binary name with '$'.
            Field tracker = Class.forName("unnamed.EventTracker$SingletonHolder").getDeclaredField("INSTANCE");
            tracker.setAccessible(true);
            tracker.set(null, new EventTracker());
            // pendingEvents is static and outlives the replaced tracker, so it is emptied
            // separately.
            Field queue = EventTracker.class.getDeclaredField("pendingEvents");
            queue.setAccessible(true);
            ((List<?>) queue.get(null)).clear();
            Field game = CommonSdkManager.class.getDeclaredField("mSharedManager");
            game.setAccessible(true);
            game.set(null, null);
            // Pages the SDK keeps as process-wide fragments.
            for (Class<?> tab : new Class<?>[] {FaqListFragment.class, FeedbackFragment.class, QuestionListFragment.class,
                    GenderFragment.class, PhoneCodeLoginFragment.class, AccountRegisterFragment.class, PhoneLoginFragment.class,
                    RegisterFragment.class}) {
                // Each class must declare a static field named instance; a missing one fails the
                // test through the AssertionError below.
                Field instance = tab.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the service each intent it was started with, and stops it when asked to, as Android does. */
    public static void runServiceRequests() {
        Application app = RuntimeEnvironment.getApplication();
        QuavotorSdkService current = service();
        Intent intent;
        // Drains every queued start in order; each is delivered with flags 0 and startId 1.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            startedActions.add(intent.getAction());
            current.onStartCommand(intent, 0, 1);
        }
        // One stop is taken per call; service becomes null so the next service() builds a new one
        // for the same app.
        if (shadowOf(app).getNextStoppedService() != null) {
            current.onDestroy();
            service = null;
        }
    }

    /** Runs the main looper and the service until the condition holds (the SDK's tasks run on other threads). */
    public static void await(BooleanSupplier condition) {
        // The deadline is 15 s. The condition is checked after a full pass, so await(() -> true)
        // is exactly one pass over service starts and the main looper.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            runServiceRequests();
            // idle runs only what is already posted; results from other threads arrive later,
            // hence the loop with 10 ms sleeps.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the activity that the SDK asked Android to start, as Android would. */
    public static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Also fails when nothing was started; the message then shows null.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getName() + " but was " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // One pass for the work that setup posted.
        await(() -> true);
        return controller.get();
    }

    /** The broadcasts of the action that the SDK sends from now on, as a receiver of the application gets them. */
    public static List<Intent> broadcasts(String action) {
        List<Intent> got = new ArrayList<Intent>();
        // Only broadcasts sent after this call are caught. The receiver stays registered, and the
        // list fills as the main looper runs.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action));
        return got;
    }

    /** The permission that the screen's receiver of the SDK's broadcasts asks of their senders. */
    public static String receiverPermission(Class<? extends Activity> screen) {
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Only a receiver declared inside the screen class (inner or anonymous) matches; the
            // first match wins.
            if (receiver.broadcastReceiver.getClass().getEnclosingClass() == screen) {
                return receiver.broadcastPermission;
            }
        }
        throw new AssertionError("no receiver of " + screen.getName());
    }

    /** Records what the SDK reports to the game. */
    public static final class Callback implements QuavotorSDK.SDKCallback {
        public final List<String> calls = new ArrayList<String>();
        public SkmUserInfo user;
        public SkmUserHolder holder;

        @Override
        public void onLogout() {
            calls.add("logout");
        }

        @Override
        public void onLoginFinished(SkmUserInfo user, SkmUserHolder holder) {
            this.user = user;
            this.holder = holder;
            // The holder must not be null here.
            calls.add("login " + holder.getStateCode());
        }

        @Override
        public void onInitFinished(boolean ok) {
            calls.add("init " + ok);
        }
    }

    /** A game activity with the SDK initialised against the stand-in server. */
    public static Activity initialisedGame(Callback callback) {
        server();
        service();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        QuavotorSDK.getInstance().init(game, ApiStandIn.PRODUCT_ID, ApiStandIn.PRODUCT_TOKEN, callback);
        // Either init result ends the wait; each test decides whether a failed init matters.
        await(() -> callback.calls.contains("init true") || callback.calls.contains("init false"));
        return game;
    }
}
