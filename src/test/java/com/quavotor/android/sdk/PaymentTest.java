/*
 * Robolectric tests drive the SDK's payment flow end to end. A logged-in game asks for a payment,
 * and the order page is built from the intent the game started. A channel is chosen and confirmed,
 * and any screen or dialog the channel opens is answered before the page closes. The helpers share
 * a static map from each order page to its ActivityController, so opensOrderPage must register a
 * page before closes can take it down. Assertions compare what the test server recorded for the
 * order with what the game's PaymentCallback heard, kept as "kind state" strings in Game.calls.
 */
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
import android.os.Looper;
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
import com.valvivex.common.ProjectTK;
import com.valvivex.common.SMASDKManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ApiStandIn;

import unnamed.PaymentBinder;
import unnamed.QuavotorSdkBinder;

/**
 * RobolectricTestRunner runs everything on a simulated main looper, so the tests read started
 * intents through shadowOf and idle that looper by hand where queued work has to run.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /** What the game's PaymentCallback receives. */
    static final class Game implements QuavotorSDK.PaymentCallback {
        /**
         * Each callback adds one entry, and tests compare the whole list's toString with a single
         * "[kind state]" entry, so a second callback for the same order fails the assertion.
         */
        final List<String> calls = new ArrayList<String>();
        /**
         * Only the latest holder is kept, overwritten by each pay callback; onError leaves it as
         * it was.
         */
        SkmPaymentHolder holder;

        /**
         * Puts the holder's state after the callback kind, so onPaySuccess with state 1 is
         * recorded as "success 1", the form the expected strings use.
         */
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
            // onError receives no holder, so it records the bare word with no state.
            calls.add("error");
        }
    }

    /** The order pages open, as Android drives them. */
    private static final Map<Activity, ActivityController<?>> pages = new HashMap<Activity, ActivityController<?>>();

    /** An initialised game with a player logged in through the account service. */
    private static Activity loggedInGame() {
        // Each call initialises the SDK again with a fresh callback; tests that need a failed init
        // do that before calling here.
        Activity game = SdkTestSupport.initialisedGame(new SdkTestSupport.Callback());
        ApiStandIn server = SdkTestSupport.server();
        // The account is added only when the server doesn't know it yet, so logging in again in
        // the same run does not register the same user twice.
        if (server.uidOf("payer01") == null) {
            server.addUser("payer01", "secret123");
        }
        // Clearing the session first makes the await below wait for this login rather than pass on
        // a session left by an earlier one.
        SessionState.getInstance().setLoginSession(null);
        // The cast on the next line relies on onBind returning a QuavotorSdkBinder for this
        // account-service action.
        Intent bind = new Intent(game, QuavotorSdkService.class).setAction("com.quavotor.android.sdk.ACCOUNT_SERVICE");
        // The LOGIN broadcast is collected before login starts, so a broadcast sent during login
        // is not missed.
        List<Intent> results = SdkTestSupport.broadcasts("com.quavotor.android.sdk.LOGIN");
        ((QuavotorSdkBinder) SdkTestSupport.service().onBind(bind)).login("payer01", "secret123");
        // Login is done only when the session is set and the LOGIN broadcast has arrived; waiting
        // for just one of them can let the payment start too early.
        SdkTestSupport.await(() -> SessionState.getInstance().session != null && !results.isEmpty());
        return game;
    }

    /** The game asks for a payment; the order page opens with its channels listed. */
    private static QuavotorOrderActivity orderPage(Activity game, Double price, int amount, Double total, Game callback) {
        // The description is built from the amount, so an amount of 1 gives "10钻石", which the
        // first test reads back as "商品：10钻石".
        assertTrue(QuavotorSDK.getInstance().showPayment(game, "钻石", amount + "0钻石", UUID.randomUUID().toString(),
                price, amount, total, "server=7", callback));
        return opensOrderPage(game);
    }

    public static QuavotorOrderActivity opensOrderPage(Activity game) {
        // Waits until the next started activity is the order page; peeking leaves it queued, so
        // the next line can take it.
        SdkTestSupport.await(() -> shadowOf(game).peekNextStartedActivity() != null && QuavotorOrderActivity.class.getName()
                .equals(shadowOf(game).peekNextStartedActivity().getComponent().getClassName()));
        Intent intent = shadowOf(game).getNextStartedActivity();
        // setup() runs the page through create, start, resume and visible, as a real launch does.
        ActivityController<QuavotorOrderActivity> page = Robolectric.buildActivity(QuavotorOrderActivity.class, intent).setup();
        QuavotorOrderActivity order = page.get();
        // Registering the controller is what lets closes() find it and run pause, stop and destroy
        // later.
        pages.put(order, page);
        // The channel adapter is set some time after setup, so the list is read only once it has
        // one.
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
        // Each row is built with getView(i, null, list) rather than read from the list's children,
        // so rows not laid out on screen are still read.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String name = text(row, R.id.skm_txt_payway_title);
            // The row whose selection image is visible gets the "*" prefix; the others keep their
            // bare name.
            names.add(row.findViewById(R.id.skm_img_payway_sel).getVisibility() == View.VISIBLE ? "*" + name : name);
        }
        return names;
    }

    /** Chooses the channel and confirms the order. */
    public static void pay(Activity order, String channel) {
        ListView list = channelList(order);
        // The plain name is tried first and the starred name second, so a channel that is already
        // selected can still be chosen.
        int index = channels(order).indexOf(channel);
        if (index < 0) {
            index = channels(order).indexOf("*" + channel);
        }
        // Position and id are both given as the index, matching how the list reports a tap.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        order.findViewById(R.id.skm_btn_pay_submit).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Returns null while the error bar is hidden, which the waits use as "no error yet".
     */
    private static String error(Activity page) {
        View bar = page.findViewById(R.id.skm_rl_title_error);
        return bar.getVisibility() == View.VISIBLE ? text(page, R.id.skm_title_error_txt) : null;
    }

    private static String lastOrderNo() {
        // Takes the most recently placed order from the end of the server's list of order numbers.
        List<String> orders = SdkTestSupport.server().orderNumbers();
        return orders.get(orders.size() - 1);
    }

    /** The screen the SDK started for a result, as Android starts it (Robolectric lists plain starts with code -1). */
    public static Activity opened(Activity from) {
        // Waits for a screen started for a result; peeking leaves the entry in place, so
        // returned() can take it later.
        SdkTestSupport.await(() -> shadowOf(from).peekNextStartedActivityForResult() != null
                && shadowOf(from).peekNextStartedActivityForResult().requestCode >= 0);
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        try {
            // Builds whatever activity class the intent names; asSubclass fails with
            // ClassCastException if that class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The screen built here is not put in pages; its result goes back through returned()
            // rather than closes().
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The page closes: it finishes, and Android takes it down. */
    public static void closes(Activity page) {
        SdkTestSupport.await(page::isFinishing);
        // Taking the entry out of the map means each page can be closed once; the teardown then
        // runs as Android would after finish().
        pages.remove(page).pause().stop().destroy();
        // Idling runs whatever the teardown queued on the main looper before the test's assertions
        // read the results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the finished screen's result back to the order page, as Android does. */
    public static void returned(Activity from, Activity screen) {
        SdkTestSupport.await(screen::isFinishing);
        // Takes the entry that opened() peeked at, so the next screen started for a result becomes
        // the head of the queue.
        IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // Hands back the result code and data the screen set before finishing.
        shadowOf(from).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void job23PayAnOrderOnTheOrderPage() {
        Activity game = loggedInGame();
        Game callback = new Game();
        QuavotorOrderActivity order = orderPage(game, 6.0, 1, 6.0, callback);

        assertEquals("商品：10钻石", text(order, R.id.skm_txt_pay_major_desc));
        // A price of 6.0 is shown as "6", without decimals.
        assertEquals("单价：6 元", text(order, R.id.skm_txt_pay_price));
        assertEquals("数量：1", text(order, R.id.skm_txt_pay_amount));
        assertEquals("总价：6 元", text(order, R.id.skm_txt_pay_total_fee));
        // The list itself is the failure message, so a missing channel shows which channels were
        // present.
        assertTrue(channels(order).toString(), channels(order).containsAll(List.of("网页支付", "银联支付", "充值卡支付", "现在支付")));

        // The server refuses the first try: its message shows on the page, which stays open.
        SdkTestSupport.server().failNext("/sdkservice/order/order_pay", "服务器维护中");
        // The count taken before the tap proves that exactly one order request was sent.
        int before = SdkTestSupport.server().requestCount("/sdkservice/order/order_pay");
        pay(order, "网页支付");
        SdkTestSupport.await(() -> error(order) != null);
        assertEquals("服务器维护中", error(order));
        assertEquals(before + 1, SdkTestSupport.server().requestCount("/sdkservice/order/order_pay"));
        // A refused order request reaches the page only; the game hears nothing.
        assertTrue(callback.calls.isEmpty());

        // Web pay opens on the pay URL; the result URL closes it and the game hears of the order.
        pay(order, "网页支付");
        // The second try, with no failure queued, opens the web pay screen for a result.
        Activity web = opened(order);
        String orderNo = lastOrderNo();
        Map<String, String> placed = SdkTestSupport.server().order(orderNo);
        // The order the server recorded carries the web channel's pay_type, the subject and the
        // extras passed to showPayment.
        assertEquals("2", placed.get("pay_type"));
        assertEquals("钻石", placed.get("subject"));
        assertEquals("6", placed.get("total_fee"));
        assertEquals("server=7", placed.get("extras_params"));
        WebView view = (WebView) web.findViewById(R.id.skm_webview_pay);
        String payUrl = SdkTestSupport.server().baseUrl() + "/pay/" + orderNo;
        assertEquals(payUrl, shadowOf(view).getLastLoadedUrl());
        // Navigating to a URL under the pay URL that ends in the result path is what makes the web
        // screen finish.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, payUrl + "/palicb.lg?ok=1");
        returned(order, web);
        closes(order);

        // One callback arrives: success with state 1.
        assertEquals("[success 1]", callback.calls.toString());
        assertEquals(orderNo, callback.holder.getOrderNumber());
        // The server still reports the order unpaid, so the success the game hears comes from the
        // result URL and not from the server's paid flag.
        assertFalse(SdkTestSupport.server().isPaid(orderNo));

        // The next order page starts from the channel chosen last.
        QuavotorOrderActivity next = orderPage(game, 6.0, 1, 6.0, new Game());
        // The channel chosen on the last page comes back selected on the next.
        assertTrue(channels(next).toString(), channels(next).contains("*网页支付"));
    }

    /** The order page before its channels are shown, and its choice when the player leaves it and comes back. */
    @Test
    public void theOrderPageBeforeItsChannelsAndAfterLeaving() {
        Activity game = loggedInGame();
        assertTrue(QuavotorSDK.getInstance().showPayment(game, "钻石", "10钻石", UUID.randomUUID().toString(),
                6.0, 1, 6.0, "", new Game()));
        // Unlike opensOrderPage, this waits for any started activity, since the page is built by
        // hand below.
        SdkTestSupport.await(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        int before = SdkTestSupport.server().requestCount("/sdkservice/order/order_pay");

        // Channels handed over before the page has its view are listed once it has.
        ActivityController<QuavotorOrderActivity> early = Robolectric.buildActivity(QuavotorOrderActivity.class, intent).create();
        // Idling after create lets work queued during create run before the channels are handed
        // over.
        shadowOf(Looper.getMainLooper()).idle();
        // The channels are handed to the fragment before the page has gone through start, resume
        // or visible.
        early.get().orderFragment.showPayTypes(PaymentBinder.getChannels());
        early.start().postCreate(null).resume().visible();
        // Once the page is visible, the early channels are listed, with "支付宝" selected.
        assertTrue(channels(early.get()).toString(), channels(early.get()).contains("*支付宝"));

        // A tap on confirm before the channels are shown does nothing.
        ActivityController<QuavotorOrderActivity> page = Robolectric.buildActivity(QuavotorOrderActivity.class, intent)
                .create().start().postCreate(null).resume();
        QuavotorOrderActivity order = page.get();
        // This click comes before visible(), while the list has no adapter yet.
        order.findViewById(R.id.skm_btn_pay_submit).performClick();
        page.visible();
        SdkTestSupport.await(() -> channelList(order).getAdapter() != null);

        // The channel chosen stays chosen when the player leaves the page and comes back.
        ListView list = channelList(order);
        int index = channels(order).indexOf("银联支付");
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        // A full leave-and-return cycle: pause, stop, restart, start, resume.
        page.pause().stop().restart().start().resume();
        assertTrue(channels(order).toString(), channels(order).contains("*银联支付"));
        // The request count is unchanged, so neither the early confirm nor the cycle placed an
        // order.
        assertEquals(before, SdkTestSupport.server().requestCount("/sdkservice/order/order_pay"));
    }

    /** The card page of the order: the channel "充值卡支付" chosen and confirmed. */
    private static QuavotorOrderActivity cardPage(Activity game, Double total, Game callback) {
        // Price and total are the same because the amount is 1; the total decides which plans and
        // denominations apply.
        QuavotorOrderActivity order = orderPage(game, total, 1, total, callback);
        pay(order, "充值卡支付");
        // The card page replaces the channel list once its commit button exists.
        SdkTestSupport.await(() -> order.findViewById(R.id.skm_card_pay_commit) != null);
        return order;
    }

    /** Types the card number and password as a player does, moving from field to field. */
    private static void typeCard(Activity order, String number, String password) {
        EditText no = (EditText) order.findViewById(R.id.skm_ed_operator_no);
        EditText pwd = (EditText) order.findViewById(R.id.skm_ed_operator_pw);
        // Each field gets focus before its text, as when a player moves between fields; the
        // denomination the tests read afterwards is derived from what is typed here.
        no.requestFocus();
        no.setText(number);
        pwd.requestFocus();
        pwd.setText(password);
    }

    /**
     * The number lengths matter: with a total of 50, the 17-digit MOBILE_NO gives "50 元", while
     * the 16-digit mobile number in the landscape test gives "无此面额".
     */
    private static final String MOBILE_NO = "13800000000000001", UNICOM_NO = "130000000000001",
            UNICOM_PWD = "1234567890123456789";

    @Test
    public void job24PayWithAPrepaidCard() {
        Activity game = loggedInGame();
        Game callback = new Game();
        QuavotorOrderActivity order = cardPage(game, 10.0, callback);

        // The plans come from the init config; the player picks one.
        assertEquals("移动充值卡", text(order, R.id.skm_txt_operator_nm));
        // Tapping the operator row opens a dialog listing the plans.
        order.findViewById(R.id.skm_rl_operator_content).performClick();
        AlertDialog plans = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("[移动充值卡, 联通充值卡, 电信充值卡]", List.of(shadowOf(plans).getItems()).toString());
        // Item 1 is the second plan, "联通充值卡".
        shadowOf(plans).clickOnItem(1);
        assertEquals("联通充值卡", text(order, R.id.skm_txt_operator_nm));
        typeCard(order, UNICOM_NO, UNICOM_PWD);
        // The denomination follows the typed card, not the order total: the total is 10, but 20 is
        // shown and sent as card_amount.
        assertEquals("20 元", text(order, R.id.skm_txt_card_denomin));
        order.findViewById(R.id.skm_card_pay_commit).performClick();
        // Commit places the order and then shows a notice dialog; the wait ends once that dialog
        // is showing.
        SdkTestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());

        String orderNo = lastOrderNo();
        Map<String, String> placed = SdkTestSupport.server().order(orderNo);
        assertEquals("6", placed.get("pay_type"));
        assertEquals(UNICOM_NO, placed.get("card_no"));
        // card_type "2" matches the plan picked at index 1.
        assertEquals("2", placed.get("card_type"));
        assertEquals("20", placed.get("card_amount"));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(notice).getMessage().toString().startsWith("订单号：" + orderNo));
        // The game hears nothing while the notice is still open.
        assertTrue(callback.calls.isEmpty());

        // Only after the notice's positive button does the page finish and report success.
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        closes(order);
        assertEquals("[success 1]", callback.calls.toString());
        assertEquals(orderNo, callback.holder.getOrderNumber());
    }

    /** In landscape the plans are listed beside the card fields. */
    @Test
    @Config(qualifiers = "land")
    public void theCardFieldsAreCheckedBeforeAnyOrder() {
        Activity game = loggedInGame();
        Game callback = new Game();
        QuavotorOrderActivity order = cardPage(game, 50.0, callback);
        // At a total of 50 all three plans are listed beside the fields.
        assertEquals(3, ((ListView) order.findViewById(R.id.skm_list_land_card_operators)).getAdapter().getCount());
        int before = SdkTestSupport.server().requestCount("/sdkservice/order/order_pay");
        View submit = order.findViewById(R.id.skm_card_pay_commit);

        // An empty card number is rejected before anything else is checked.
        submit.performClick();
        assertEquals("请输入充值卡卡号", error(order));

        // A local mobile card (16 digits) has no denomination of 50 or more.
        typeCard(order, "1380000000000001", "12345678901234567");
        assertEquals("无此面额", text(order, R.id.skm_txt_card_denomin));
        submit.performClick();
        assertEquals("无此面额", error(order));

        // A valid number with an empty password moves the error on to the password.
        typeCard(order, MOBILE_NO, "");
        assertEquals("50 元", text(order, R.id.skm_txt_card_denomin));
        submit.performClick();
        assertEquals("请输入充值卡密码", error(order));
        // None of the rejected submits sent an order request.
        assertEquals(before, SdkTestSupport.server().requestCount("/sdkservice/order/order_pay"));

        // "More" shows the card description from the init config.
        order.findViewById(R.id.skm_txt_learn_more_yee).performClick();
        SdkTestSupport.await(() -> order.findViewById(R.id.skm_txt_order_learn_content) != null);
        assertEquals("请选择与充值卡面额一致的金额，卡号和密码见卡背面。", text(order, R.id.skm_txt_order_learn_content).trim());
        assertTrue(callback.calls.isEmpty());

        // Only the plans with a denomination of the total are offered.
        QuavotorOrderActivity big = cardPage(game, 200.0, new Game());
        // At a total of 200 only two plans are offered.
        assertEquals(2, ((ListView) big.findViewById(R.id.skm_list_land_card_operators)).getAdapter().getCount());
    }

    /** Back from the card description, the card page starts again from the first denomination. */
    @Test
    public void theCardPageComesBackFromItsDescription() {
        Activity game = loggedInGame();
        QuavotorOrderActivity order = cardPage(game, 50.0, new Game());
        typeCard(order, "1380000000000001", "12345678901234567");
        assertEquals("无此面额", text(order, R.id.skm_txt_card_denomin));
        order.findViewById(R.id.skm_txt_learn_more_yee).performClick();
        SdkTestSupport.await(() -> order.findViewById(R.id.skm_txt_order_learn_content) != null);
        // Back from the description returns to the card page.
        order.onBackPressed();
        SdkTestSupport.await(() -> order.findViewById(R.id.skm_card_pay_commit) != null);
        // The page starts again at "50 元", although the same number gave "无此面额" before the
        // description opened.
        assertEquals("50 元", text(order, R.id.skm_txt_card_denomin));
    }

    @Test
    public void showPaymentNeedsInitAndRoundsPricesToTwoDecimals() {
        // The queued failure makes init fail, so the next showPayment is refused.
        SdkTestSupport.server().failNext("/api/init");
        Activity failed = SdkTestSupport.initialisedGame(new SdkTestSupport.Callback());
        // showPayment returns false and starts no activity.
        assertFalse(QuavotorSDK.getInstance().showPayment(failed, "钻石", "10钻石", "p1", 6.0, 1, 6.0, "", new Game()));
        assertNull(shadowOf(failed).getNextStartedActivity());

        Activity game = loggedInGame();
        // 3.14159 is shown as 3.14 and 6.2849 as 6.28; the total is passed in, not computed from
        // price times amount.
        QuavotorOrderActivity order = orderPage(game, 3.14159, 2, 6.2849, new Game());
        assertEquals("单价：3.14 元", text(order, R.id.skm_txt_pay_price));
        assertEquals("总价：6.28 元", text(order, R.id.skm_txt_pay_total_fee));
        // This channel starts no screen for a result here, so the page is closed directly.
        pay(order, "支付宝");
        closes(order);
        Map<String, String> placed = SdkTestSupport.server().order(lastOrderNo());
        assertEquals("3.14", placed.get("price"));
        assertEquals("6.28", placed.get("total_fee"));

        // A price that rounds to a whole number is shown and sent without decimals.
        order = orderPage(game, 2.996, 1, 2.996, new Game());
        // 2.996 rounds to 3.00 and is shown as "3".
        assertEquals("单价：3 元", text(order, R.id.skm_txt_pay_price));
        pay(order, "支付宝");
        closes(order);
        assertEquals("3", SdkTestSupport.server().order(lastOrderNo()).get("total_fee"));
    }

    @Test
    public void eachChannelsOutcomeReachesTheGameWithItsStateAndOrderNumber() {
        Activity game = loggedInGame();
        // Channel, the payment's result (null: the stand-in's unpaid answer), what the game hears.
        Object[][] cases = {
            {"支付宝", PayTask.PAID, "success 1"},
            {"支付宝", null, "cancel 4"},
            {"支付宝", "4000", "failed 2"},
            {"银联支付", "success", "success 1"},
            {"银联支付", "fail", "finished 3"},
            {"银联支付", null, "failed 2"},
            {"现在支付", "success", "success 1"},
            {"现在支付", "fail", "finished 3"},
            {"现在支付", null, "failed 2"},
            {"现在支付", "", "finished 3"},
            {"网页支付（备用）", null, "cancel 4"},
        };
        for (Object[] c : cases) {
            // c[0] is the channel, c[1] the result queued for it, and c[2] the callback expected.
            String channel = (String) c[0], result = (String) c[1];
            Game callback = new Game();
            QuavotorOrderActivity order = orderPage(game, 1.0, 1, 1.0, callback);
            // The same result is queued on all three payment classes so that whichever channel is
            // used picks it up; null queues nothing, and the class gives its default answer.
            if (result != null) {
                PayTask.setNextResult(result);
                PayActivity.setNextResult(result);
                IpaynowPlugin.setNextResult(result);
            }
            pay(order, channel);
            // "支付宝" answers without starting a screen for a result; the other channels open one
            // that must be answered.
            if (!channel.equals("支付宝")) {
                Activity screen = opened(order);
                // Only QuavotorPayActivity asks for confirmation on back; other screens are
                // returned as they finished.
                if (screen instanceof QuavotorPayActivity) {
                    // Back on the pay page asks whether to cancel; "确定" cancels.
                    screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
                    assertEquals("是否取消此次交易！", shadowOf(ask).getMessage().toString());
                    // The negative button is the one that cancels here.
                    ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                }
                returned(order, screen);
            }
            closes(order);
            // The channel and result head the failure message, so a failing case can be told
            // apart.
            assertEquals(channel + " " + result, "[" + c[2] + "]", callback.calls.toString());
            // The holder carries the order number of the order this case placed.
            assertEquals(lastOrderNo(), callback.holder.getOrderNumber());
        }
    }

    @Test
    public void anAnswerWithoutItsResultLeavesTheOrderOpen() {
        Activity game = loggedInGame();
        Game callback = new Game();
        QuavotorOrderActivity order = orderPage(game, 1.0, 1, 1.0, callback);
        // The same permission guards sending and receiving, which the next line checks against the
        // order page's receiver.
        String permission = QuavotorSdkService.broadcastPermission(order);
        assertEquals(permission, SdkTestSupport.receiverPermission(QuavotorOrderActivity.class));

        // The SDK's pay broadcast with no extras, and UnionPay's answer with no pay_result.
        order.sendBroadcast(new Intent("com.quavotor.android.sdk.PAY_ORDER"), permission);
        // After the bare broadcast, "银联支付" is chosen and its screen is started for a result.
        pay(order, "银联支付");
        opened(order);
        // Takes the entry opened() left, without building a result from the screen.
        IntentForResult started = shadowOf(order).getNextStartedActivityForResult();
        // RESULT_OK with an empty intent has no pay_result extra.
        shadowOf(order).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        SdkTestSupport.await(() -> true);
        // The page stays open and the game hears nothing.
        assertFalse(order.isFinishing());
        assertTrue(callback.calls.isEmpty());
    }

    @Test
    public void job23FromTheGamesGlue() {
        // The service is set up before the host activity is built.
        SdkTestSupport.service();
        // ProjectTK is the host activity that the order page is opened from.
        ProjectTK host = Robolectric.buildActivity(ProjectTK.class).setup().get();
        loggedInGame();
        // An amount of 6 shows as "6.00钻石" in the description and as a total of "6 元".
        SMASDKManager.instance().pay("s1", "hero", 6, "role=hero");
        // The order page is started from the host activity, not from the logged-in game.
        QuavotorOrderActivity order = opensOrderPage(host);
        assertEquals("商品：6.00钻石", text(order, R.id.skm_txt_pay_major_desc));
        assertEquals("总价：6 元", text(order, R.id.skm_txt_pay_total_fee));

        PayTask.setNextResult(PayTask.PAID);
        pay(order, "支付宝");
        closes(order);
        Map<String, String> placed = SdkTestSupport.server().order(lastOrderNo());
        // The glue passes "充值" as the subject and the role string as the extras.
        assertEquals("充值", placed.get("subject"));
        assertEquals("role=hero", placed.get("extras_params"));
    }
}
