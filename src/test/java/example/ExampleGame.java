package example;

import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.SdkTestSupport;
import com.valvivex.common.ProjectTK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example start: the game (ProjectTK, a stand-in) is launched, its glue initialises the SDK against the stand-in
 * server on this machine. Prints what the game sees and receives.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    @Test
    public void start() {
        SdkTestSupport.server();
        SdkTestSupport.service();
        ProjectTK game = Robolectric.buildActivity(ProjectTK.class).setup().get();
        SdkTestSupport.await(() -> QuavotorSDK.getInstance().getAccessToken() != null);
        System.out.println("[game] SDK initialised against " + SdkTestSupport.server().baseUrl() + ", channel "
                + QuavotorSDK.getChannelId());

        System.out.println("[game] received from the SDK: " + ProjectTK.received);
    }
}
