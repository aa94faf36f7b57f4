package com.quavotor.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.android.app.pay.PayTask;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.quavotor.android.R;
import com.quavotor.android.sdk.activity.QuavotorOrderActivity;
import com.quavotor.android.sdk.activity.QuavotorPayActivity;
import com.quavotor.android.sdk.model.SkmPaymentHolder;
import com.quavotor.android.sdk.service.QuavotorSdkService;
import com.quavotor.android.sdk.service.SessionState;
import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ApiStandIn;

import unnamed.QuavotorSdkBinder;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /** What the game's PaymentCallback receives. */
    static final class Game implements QuavotorSDK.PaymentCallback {
        final List<String> calls = new ArrayList<String>();
        SkmPaymentHolder holder;

        private void got(String what, SkmPaymentHolder holder) {
            this.holder = holder;
            calls.add(what + " " + holder.getState());
        }

        @Override
        public void onPayCancel(SkmPaymentHolder holder) {
            got("cancel", holder);
        }

        @Override
        public void onPayFailed(SkmPaymentHolder holder) {
            got("failed", holder);
        }

        @Override
        public void onPayFinished(SkmPaymentHolder holder) {
            got("finished", holder);
        }

        @Override
        public void onPaySuccess(SkmPaymentHolder holder) {
            got("success", holder);
        }

        @Override
        public void onError() {
            calls.add("error");
        }
    }

    /** An initialised game with a player logged in through the account service. */
    private static Activity loggedInGame() {
        Activity game = SdkTestSupport.initialisedGame(new SdkTestSupport.Callback());
        ApiStandIn server = SdkTestSupport.server();
        if (server.uidOf("payer01") == null) {
            server.addUser("payer01", "secret123");
        }
        SessionState.getInstance().setLoginSession(null);
        Intent bind = new Intent(game, QuavotorSdkService.class).setAction("com.quavotor.android.sdk.ACCOUNT_SERVICE");
        ((QuavotorSdkBinder) SdkTestSupport.service().onBind(bind)).login("payer01", "secret123");
        SdkTestSupport.await(() -> SessionState.getInstance().session != null);
        return game;
    }

    /** The game asks for a payment; the order page opens with its channels listed. */
    private static QuavotorOrderActivity orderPage(Activity game, Double price, int amount, Double total, Game callback) {
        assertTrue(QuavotorSDK.getInstance().showPayment(game, "钻石", amount + "0钻石", UUID.randomUUID().toString(),
                price, amount, total, "server=7", callback));
        QuavotorOrderActivity order = SdkTestSupport.startNext(game, QuavotorOrderActivity.class);
        SdkTestSupport.await(() -> channelList(order).getAdapter() != null);
        return order;
    }

    private static ListView channelList(Activity order) {
        return (ListView) order.findViewById(R.id.skm_list_pay_way);
    }

    /** The channel names as listed, the selected one marked with "*". */
    private static List<String> channels(Activity order) {
        ListView list = channelList(order);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String name = text(row, R.id.skm_txt_payway_title);
            names.add(row.findViewById(R.id.skm_img_payway_sel).getVisibility() == View.VISIBLE ? "*" + name : name);
        }
        return names;
    }

    /** Chooses the channel and confirms the order. */
    private static void pay(Activity order, String channel) {
        ListView list = channelList(order);
        int index = channels(order).indexOf(channel);
        if (index < 0) {
            index = channels(order).indexOf("*" + channel);
        }
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        order.findViewById(R.id.skm_btn_pay_submit).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String error(Activity page) {
        View bar = page.findViewById(R.id.skm_rl_title_error);
        return bar.getVisibility() == View.VISIBLE ? text(page, R.id.skm_title_error_txt) : null;
    }

    private static String lastOrderNo() {
        List<String> orders = SdkTestSupport.server().orderNumbers();
        return orders.get(orders.size() - 1);
    }

    /** The screen the SDK started for a result, as Android starts it. */
    private static Activity opened(Activity from) {
        SdkTestSupport.await(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the finished screen's result back to the order page, as Android does. */
    private static void returned(Activity from, Activity screen) {
        assertTrue(screen.isFinishing());
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        shadowOf(from).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void job23PayAnOrderOnTheOrderPage() {
        Activity game = loggedInGame();
        Game callback = new Game();
        QuavotorOrderActivity order = orderPage(game, 6.0, 1, 6.0, callback);

        assertEquals("商品：10钻石", text(order, R.id.skm_txt_pay_major_desc));
        assertEquals("单价：6 元", text(order, R.id.skm_txt_pay_price));
        assertEquals("数量：1", text(order, R.id.skm_txt_pay_amount));
        assertEquals("总价：6 元", text(order, R.id.skm_txt_pay_total_fee));
        assertTrue(channels(order).toString(), channels(order).containsAll(List.of("网页支付", "银联支付", "充值卡支付", "现在支付")));

        // The server refuses the first try: its message shows on the page, which stays open.
        SdkTestSupport.server().failNext("/sdkservice/order/order_pay", "服务器维护中");
        int before = SdkTestSupport.server().requestCount("/sdkservice/order/order_pay");
        pay(order, "网页支付");
        SdkTestSupport.await(() -> error(order) != null);
        assertEquals("服务器维护中", error(order));
        assertEquals(before + 1, SdkTestSupport.server().requestCount("/sdkservice/order/order_pay"));
        assertTrue(callback.calls.isEmpty());

        // Web pay opens on the pay URL; the result URL closes it and the game hears of the order.
        pay(order, "网页支付");
        Activity web = opened(order);
        String orderNo = lastOrderNo();
        Map<String, String> placed = SdkTestSupport.server().order(orderNo);
        assertEquals("2", placed.get("pay_type"));
        assertEquals("钻石", placed.get("subject"));
        assertEquals("6", placed.get("total_fee"));
        assertEquals("server=7", placed.get("extras_params"));
        WebView view = (WebView) web.findViewById(R.id.skm_webview_pay);
        String payUrl = SdkTestSupport.server().baseUrl() + "/pay/" + orderNo;
        assertEquals(payUrl, shadowOf(view).getLastLoadedUrl());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, payUrl + "/palicb.lg?ok=1");
        returned(order, web);
        SdkTestSupport.await(order::isFinishing);

        assertEquals("[success 1]", callback.calls.toString());
        assertEquals(orderNo, callback.holder.getOrderNumber());
        assertFalse(SdkTestSupport.server().isPaid(orderNo));

        // The next order page starts from the channel chosen last.
        QuavotorOrderActivity next = orderPage(game, 6.0, 1, 6.0, new Game());
        assertTrue(channels(next).toString(), channels(next).contains("*网页支付"));
    }
}
