package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavotor.android.R;
import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.SdkTestSupport;
import com.quavotor.android.sdk.activity.QuavotorMainActivity;
import com.valvivex.common.ProjectTK;
import com.valvivex.common.SMASDKManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example start: the game (ProjectTK, a stand-in) is launched, its glue initialises the SDK against the stand-in
 * server on this machine; the player opens the login screen and logs in by name and password. Prints what the game
 * sees and receives.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void start() {
        // These run before the game is built, because building it starts the SDK's init against
        // them.
        SdkTestSupport.server();
        SdkTestSupport.service();
        ProjectTK game = Robolectric.buildActivity(ProjectTK.class).setup().get();
        // Init runs asynchronously; an access token being set is taken as the sign that init has
        // finished.
        SdkTestSupport.await(() -> QuavotorSDK.getInstance().getAccessToken() != null);
        System.out.println("[game] SDK initialised against " + SdkTestSupport.server().baseUrl() + ", channel "
                + QuavotorSDK.getChannelId());

        // The player opens the login screen: the page the SDK shows, with its fields and buttons.
        SdkTestSupport.server().addUser("player1", "secret1");
        SdkTestSupport.server().setMobile("player1", "13912345678");
        SMASDKManager.instance().gologin();
        // The login screen is started asynchronously, so startNext waits until that start is
        // queued.
        SdkTestSupport.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        QuavotorMainActivity login = SdkTestSupport.startNext(game, QuavotorMainActivity.class);
        // The login fragment is added after the activity starts, so its views are read only once
        // it is present.
        SdkTestSupport.await(() -> login.getSupportFragmentManager().findFragmentById(R.id.quavotor_main_content) != null);
        View page = login.getSupportFragmentManager().findFragmentById(R.id.quavotor_main_content).getView();
        System.out.println("[game] the SDK shows " + login.getSupportFragmentManager()
                .findFragmentById(R.id.quavotor_main_content).getClass().getSimpleName() + ": title \""
                + ((TextView) page.findViewById(R.id.skm_title_txt)).getText() + "\", fields \""
                + ((TextView) page.findViewById(R.id.skm_ed_login_account)).getHint() + "\" \""
                + ((TextView) page.findViewById(R.id.skm_ed_login_pwd)).getHint() + "\", buttons \""
                + ((TextView) page.findViewById(R.id.skm_btn_login)).getText() + "\" \""
                + ((TextView) page.findViewById(R.id.skm_btn_guest_mode)).getText() + "\" \""
                + ((TextView) page.findViewById(R.id.skm_btn_fast_regist)).getText() + "\"");

        // The player logs in with name and password.
        ((EditText) page.findViewById(R.id.skm_ed_login_account)).setText("player1");
        ((EditText) page.findViewById(R.id.skm_ed_login_pwd)).setText("secret1");
        page.findViewById(R.id.skm_btn_login).performClick();
        SdkTestSupport.await(() -> {
            // Delayed main-thread tasks run only as the looper's clock advances, so each round
            // moves it 100 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The wait ends at the first callback; anything the SDK sends later is not printed.
            return !ProjectTK.received.isEmpty();
        });
        System.out.println("[game] received from the SDK: " + ProjectTK.received);
    }
}
