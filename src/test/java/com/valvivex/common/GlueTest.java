/*
 * Runs the game's SDK glue end to end in one Robolectric test. Building the game activity creates
 * the glue, and the test waits for the SDK's init action before calling the glue's login,
 * role-report, pay and logout methods in that order. Each call is checked where it lands: the
 * started login intent, the role report the test server recorded, and the order page's extras. The
 * native callbacks the game receives pile up in the static ProjectTK.received list, which must end
 * as login, payFail, payCancel and goLogout, in that order.
 */
package com.valvivex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.alipay.android.app.pay.PayTask;
import com.quavotor.android.sdk.FloatAndGameTest;
import com.quavotor.android.sdk.PaymentTest;
import com.quavotor.android.sdk.QuavotorSDK;
import com.quavotor.android.sdk.SdkTestSupport;
import com.quavotor.android.sdk.activity.QuavotorOrderActivity;
import com.quavotor.android.sdk.model.SkmUserHolder;
import com.quavotor.android.sdk.service.SessionState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The game's glue (29): what the game's engine calls, and what the game receives through its native side. */
@RunWith(RobolectricTestRunner.class)
public class GlueTest {

    @Test
    public void theGlueInitialisesTheSdkAndCarriesTheGamesCalls() {
        // The list is static and is compared whole at the end, so any entry left over from earlier
        // would fail the test.
        ProjectTK.received.clear();
        SdkTestSupport.server();
        SdkTestSupport.service();
        // Creating the activity makes the glue, and the glue starts SDK initialisation, so the
        // server and service above have to exist first.
        ProjectTK game = Robolectric.buildActivity(ProjectTK.class).setup().get();
        SMASDKManager glue = SMASDKManager.instance();
        SdkTestSupport.await(() -> SdkTestSupport.startedActions.contains("com.skymooms.android.ACTION_INIT"));

        glue.gologin();
        SdkTestSupport.await(() -> true);
        Intent login = shadowOf(game).getNextStartedActivity();
        assertEquals("com.quavotor.android.sdk.activity.QuavotorMainActivity", login.getComponent().getClassName());
        assertEquals("com.quavotor.android.sdk.ACTION_LOGIN", login.getAction());
        // The login screens (another area) end a login by telling the SDK, which tells the game.
        String name = FloatAndGameTest.logIn();
        SkmUserHolder holder = new SkmUserHolder();
        holder.setStateCode(1);
        QuavotorSDK.getInstance().onLoginFinished(holder);

        // Counting first makes index reports the slot of the report this call causes, even when
        // earlier reports exist.
        int reports = SdkTestSupport.server().roleReports().size();
        // The arguments map to name Vexa, role id 55, server s1, VIP 3 and level 12, as the
        // assertion below checks.
        glue.updateRoleinfo("Vexa", 55, "s1", 3, 12);
        SdkTestSupport.await(() -> SdkTestSupport.server().roleReports().size() > reports);
        String report = SdkTestSupport.server().roleReports().get(reports);
        assertTrue(report, report.contains("\"game_role_name\":\"Vexa\"") && report.contains("\"game_role_id\":\"55\"")
                && report.contains("\"game_role_level\":\"12\"") && report.contains("\"server_name\":\"s1\"")
                && report.contains("\"vip_level\":\"3\""));

        // An order Alipay refuses, then one cancelled on the web-pay page.
        glue.pay("s1", "Vexa", 6, "order-info");
        QuavotorOrderActivity order = PaymentTest.opensOrderPage(game);
        // An amount of 6 becomes the description 6.00钻石 and totalFee 6.0. The extra info string
        // passes through unchanged.
        assertEquals("6.00钻石", order.getIntent().getStringExtra("desc"));
        assertEquals(6.0, order.getIntent().getDoubleExtra("totalFee", 0), 0);
        assertEquals("order-info", order.getIntent().getStringExtra("extrasParams"));
        // 4000 is not the paid code, so the payment fails and the game gets payFail. The stub then
        // falls back to cancelled for later payments.
        PayTask.setNextResult("4000");
        PaymentTest.pay(order, "支付宝");
        PaymentTest.closes(order);
        glue.pay("s1", "Vexa", 6, "order-info");
        QuavotorOrderActivity again = PaymentTest.opensOrderPage(game);
        PaymentTest.pay(again, "网页支付");
        Activity web = PaymentTest.opened(again);
        // Back on the web-pay page raises a dialog. Its negative button ends this order as
        // cancelled, which gives payCancel.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        PaymentTest.returned(again, web);
        PaymentTest.closes(again);

        glue.logout();
        SdkTestSupport.await(() -> ProjectTK.received.contains("goLogout"));
        assertNull(SessionState.getInstance().session);
        // The entries follow the order of the callbacks, and name is the user logged in above.
        assertEquals("[login " + name + ", payFail, payCancel, goLogout]", ProjectTK.received.toString());
    }
}
