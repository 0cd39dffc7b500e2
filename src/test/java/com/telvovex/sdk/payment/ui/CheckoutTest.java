/*
 * Runs the game's pay call through the adapter end to end against a fake server: the order, the
 * checkout activity it starts, the payment choices, and the code reported back to the game. Setup
 * starts the server and waits for the adapter's init log; openCheckout then logs in, pays, builds
 * the checkout from the started intent and waits for its data. Each result code the game's
 * callback receives is collected in order. The tests also read and change the server's stored
 * balances, orders, vouchers and discounts, so each test gets its own server.
 */
package com.telvovex.sdk.payment.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nox.client.entity.KSConsumeEntity;
import com.nox.client.entity.KSRechargeEntity;
import com.nox.client.entity.KSUserEntity;
import com.sdkvendor.server.Answer;
import com.sdkvendor.server.StandInServer;
import com.talsaro.appmarket.ThirdPartySDKImpl;
import com.telvovex.sdk.common.callback.PayCallback;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.launcher.DialogLauncher;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.export.listener.NoxEvent;
import com.telvovex.sdk.payment.PaymentContext;
import com.telvovex.sdk.plugin.proxy.PluginContextProxy;
import com.telvovex.sdk.payment.ui.view.PaySuccessFragment;
import com.telvovex.sdk.payment.unionpay.activity.UnionpayPayment;
import com.telvovex.sdk.payment.ui.view.QrPaymentFragment;
import com.telvovex.sdk.share.ui.widget.prompt.CommonPrompt;
import com.telvovex.sdk.share.ui.widget.prompt.WeakErrorPrompt;
import com.telvovex.sdk.testing.Sdk;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.utils.ResourceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's pay call through the adapter, as a logged-in user (uid u-pay of seed.json: balance
 * 1000, a 3-yuan voucher, an 8.5 discount, 200 exclusive coins), up to the checkout and back.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {
    /**
     * The adapter is a singleton shared by every test; only the server and the game activity are
     * new each time.
     */
    private final ThirdPartySDKImpl sdk = ThirdPartySDKImpl.getInstance();
    /**
     * Collects every code the game's pay callback receives, in order, so tests can check both
     * which codes came and how many.
     */
    private final List<Integer> codes = new ArrayList<>();
    private StandInServer server;
    private Activity game;
    private NoxActivity checkout;

    @Before
    public void setUp() {
        server = Sdk.startServer();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        DialogLauncher.enabled = false;
        ShadowLog.clear();
        sdk.init(game);
        // Init must finish before any pay call; the line matched here is the adapter's log text
        // with its code and message.
        Sdk.await(() -> adapterLog().contains("code=1005  msg=SDK初始化成功"));
    }

    private List<String> adapterLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("yeShengISDKFunction")) {
            lines.add(item.msg);
        }
        return lines;
    }

    private void login() {
        KSUserEntity user = new KSUserEntity();
        user.setUid("u-pay");
        user.setAccessToken("token-pay");
        user.setTelephone("13800000009");
        ServiceLocator.getContext().setUser(user);
    }

    /**
     * The order amount is in coins; 600 coins are shown on the checkout as 6.00 yuan.
     */
    private void pay(long orderCoin) throws Exception {
        JSONObject extra = new JSONObject().put("orderCoin", orderCoin).put("goodsTitle", "60钻石")
                .put("goodsOrderId", "g-1").put("goodsDesc", "钻石礼包").put("notifyUrl", "http://game.example/notify");
        sdk.pay(game, new JSONObject().put("orderId", "o-1").put("channelExtra", extra).toString(),
                (code, data) -> codes.add(code));
    }

    /** Pays from the game and opens the checkout it starts, once its data is loaded. */
    private void openCheckout(long orderCoin) throws Exception {
        login();
        pay(orderCoin);
        // A one-element array lets the lambda store the started intent while it polls for it.
        Intent[] started = new Intent[1];
        Sdk.await(() -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
        checkout = Robolectric.buildActivity(NoxActivity.class, started[0]).setup().get();
        // The progress view goes away once the checkout's data has loaded, which every test
        // assumes before reading prices.
        Sdk.await(() -> view("progress_view").getVisibility() == View.GONE);
    }

    private View view(String id) {
        return checkout.findViewById(ResourceUtils.getId(checkout, id));
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Like Sdk.await, with the clock running: prompts and polls that wait go on. */
    private static void until(Callable<Boolean> condition) {
        Sdk.await(() -> {
            // Each poll moves the main looper clock forward 500 ms, so delayed work such as
            // countdowns, timeouts and status polling actually runs while waiting.
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
            return condition.call();
        });
    }

    /** Clicks the view and lets the page it opens or closes come. */
    private void click(View view) {
        view.performClick();
        // Runs what the click posted without moving the clock, so nothing time-based fires here.
        ShadowLooper.idleMainLooper();
    }

    private void pick(int item) {
        click(((ViewGroup) view("ll_items")).getChildAt(item));
    }

    /** Closes the checkout by its back icon and confirms leaving the deal. */
    private void closeCheckout() {
        click(view("icon_back"));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The text of the error prompt on screen, once one shows. */
    private String error() {
        // Waits until the prompt slot holds the error kind of prompt, since other prompt kinds use
        // the same tag.
        until(() -> checkout.getFragmentManager().findFragmentByTag(CommonPrompt.VIEW_TAG) instanceof WeakErrorPrompt);
        return ((TextView) checkout.getFragmentManager().findFragmentByTag(CommonPrompt.VIEW_TAG).getView()
                .findViewById(ResourceUtils.getId(checkout, "tv_error"))).getText().toString();
    }

    /** The dialog that shows a web page (the H5 pay library's), or null. */
    private static Dialog webPage() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A web pay page is told apart from other dialogs by its content's first child being a
            // WebView.
            if (content(dialog) instanceof WebView) {
                return dialog;
            }
        }
        return null;
    }

    private static View content(Dialog dialog) {
        ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
        // A dialog without a content frame yields null instead of failing the cast.
        return content == null ? null : content.getChildAt(0);
    }

    private JSONObject user(String list) {
        return server.getState().find(list, "uid", "u-pay");
    }

    /** The payer's n-th order at the stand-in, or null. */
    private JSONObject payerOrder(int n) {
        JSONArray orders = server.getState().list("orders");
        for (int i = 0; i < orders.length(); i++) {
            // The count only drops on the payer's orders, because the && skips the decrement for
            // others; with n = 1 the first match takes n to 0 and the second match is returned.
            if ("u-pay".equals(orders.optJSONObject(i).optString("uid")) && n-- == 0) {
                return orders.optJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void payingWithEnoughCoinsDeductsThemShowsTheSuccessPageAndTellsTheGame32() throws Exception {
        openCheckout(600);
        assertEquals("60钻石", text("tv_goods_title"));
        assertEquals("6.00元", text("tv_order_coin"));
        // The seeded balance of 1000 coins shows as 10.00 yuan.
        assertEquals("10.00元", text("tv_balance"));
        // The rebate shown for this order is 0.60 yuan, a tenth of the 6.00 price.
        assertEquals("支付后返利0.60元", text("tv_rebate"));

        view("btn_pay").performClick();
        until(() -> codes.contains(32));
        assertTrue(checkout.getFragmentManager().findFragmentByTag(PaySuccessFragment.class.getName()).isVisible());

        // Paying 600 of the 1000 coins leaves 400 and records a deal of type 2 for -600.
        assertEquals(400, user("balances").optLong("balanceCoin"));
        JSONObject deal = user("deals");
        assertEquals(2, deal.optInt("dealType"));
        assertEquals(-600, deal.optLong("dealCoin"));
        assertEquals("6.00元", text("tv_pay_money"));
        // The balance label refreshes from the server asynchronously, so the test waits for 4.00
        // rather than asserting it at once.
        Sdk.await(() -> text("tv_balance").equals("4.00元"));
        view("btn_close").performClick();
        assertTrue(checkout.isFinishing());
        // Closing the success page must not send a second code; 32 arrives once.
        assertEquals("[32]", codes.toString());
    }

    @Test
    public void aPickedVoucherOrDiscountSetsThePriceAndTheServerDeductsThat() throws Exception {
        openCheckout(600);
        assertEquals("1张可用", text("tv_voucher"));
        // With no voucher picked yet, the price is the full 6.00.
        assertEquals("6.00元", text("tv_pay_money"));

        click(view("ll_voucher"));
        pick(0);
        assertEquals("3元抵用券", text("tv_voucher"));
        // The 3-yuan voucher brings 6.00 down to 3.00.
        assertEquals("3.00元", text("tv_pay_money"));

        click(view("ll_preferential"));
        ViewGroup ways = (ViewGroup) view("rg_ways");
        // Four ways are offered and the first is picked by default; the third is paying with
        // exclusive coins.
        assertEquals(4, ways.getChildCount());
        assertEquals("使用专属币", ((RadioButton) ways.getChildAt(2)).getText().toString());
        assertTrue(((RadioButton) ways.getChildAt(0)).isChecked());
        click(view("icon_back"));

        click(view("ll_discount"));
        pick(0);
        // Picking the discount replaces the voucher, which goes back to the one-available label.
        assertEquals("使用折扣券", text("tv_preferential"));
        assertEquals("1张可用", text("tv_voucher"));
        // An 8.5 discount on 600 coins is 510, shown as 5.10, with no voucher taken off.
        assertEquals("5.10元", text("tv_pay_money"));

        view("btn_pay").performClick();
        until(() -> codes.contains(32));
        // The server charges the discounted 510, so 1000 becomes 490; the discount is marked used
        // (2) and the voucher stays unused (0).
        assertEquals(490, user("balances").optLong("balanceCoin"));
        assertEquals(2, user("discounts").optInt("isUsed"));
        assertEquals(0, user("vouchers").optInt("isUsed"));
        assertEquals("5.10元", text("tv_pay_money"));
    }

    @Test
    public void closingTheCheckoutWithoutPayingChargesNothingAndTellsTheGame34() throws Exception {
        openCheckout(600);

        // The system back button goes through the same confirmation as the back icon.
        checkout.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> !codes.isEmpty());

        assertEquals("[34]", codes.toString());
        assertTrue(checkout.isFinishing());
        assertEquals(1000, user("balances").optLong("balanceCoin"));
        // No coins move and the order stays unpaid (status 0); the game is told 34.
        assertEquals(0, user("orders").optInt("payedStatus"));
    }

    @Test
    public void aShortBalanceTopsUpThroughTheChosenChannelAndAnExpiredQrCodeGivesTheGame33() throws Exception {
        user("balances").put("balanceCoin", 100);
        openCheckout(600);
        // A balance of 100 against 600 leaves 500 coins short, shown as a 5.00 top-up.
        assertEquals("余额不足，需充值5.00元", text("tv_recharge_money"));

        click(view("btn_pay"));
        // The first top-up attempt through the default channel ends with the user-cancel error,
        // leaving its order unpaid.
        assertEquals("用户取消了支付", error());
        // Index 1 because the payer's first order is the checkout's own order and the second is
        // the top-up order of 500.
        JSONObject alipay = payerOrder(1);
        assertEquals(500, alipay.optLong("orderMoney"));
        assertEquals(0, alipay.optInt("payedStatus"));

        click(view("rb_pay_alipay_qr"));
        click(view("btn_pay"));
        until(() -> checkout.getFragmentManager().findFragmentByTag(QrPaymentFragment.class.getName()) != null);
        assertEquals("支付宝扫码支付", text("tv_pay_type"));
        assertTrue(((BitmapDrawable) ((ImageView) view("iv_qr_code")).getDrawable()).getBitmap() != null);
        // The QR code counts down on the clock, so waiting with the clock running lets it expire.
        until(() -> text("tv_expire").equals("二维码已过期，请返回重新支付"));

        click(view("icon_back"));
        // The first back leaves the QR page and closeCheckout then leaves the checkout itself.
        closeCheckout();
        until(() -> !codes.isEmpty());
        assertEquals("[33]", codes.toString());
        assertEquals(100, user("balances").optLong("balanceCoin"));
        // After the checkout closes, the payment context no longer has a QR code to give.
        assertNull(((PaymentContext) ServiceLocator.get("payment_context")).getQrCode(new KSConsumeEntity()));
    }

    @Test
    public void aWechatH5TopUpShowsItsPageCountsDownAndReportsTheOrderUnpaid() throws Exception {
        user("balances").put("balanceCoin", 100);
        openCheckout(600);

        click(view("rb_pay_wechat"));
        click(view("btn_pay"));
        until(() -> webPage() != null);
        Dialog page = webPage();
        String orderId = payerOrder(1).optString("orderId");
        // The web pay page loads a URL that ends with the top-up order's id.
        assertEquals("http://pay.example/h5/" + orderId, shadowOf((WebView) content(page)).getLastLoadedUrl());

        // Left unpaid, the web page times out: it is dismissed, the timeout error shows and the
        // balance stays 100.
        assertEquals("支付超时", error());
        assertTrue(!page.isShowing());
        assertEquals(100, user("balances").optLong("balanceCoin"));
    }

    @Test
    public void aUnionPayAnswerToTheCheckoutReachesThePaymentWaitingForIt() throws Exception {
        openCheckout(600);
        List<String> heard = new ArrayList<>();
        // A card payment is built by hand and set as the context's callback, so the checkout's
        // activity result is passed to it.
        UnionpayPayment unionpay = new UnionpayPayment(ServiceLocator.get("payment_context"));
        unionpay.setCallback(new PayCallback<KSRechargeEntity>() {
            @Override
            public void onSuccess(Result<KSRechargeEntity> result) {
                heard.add("success " + result.getCode());
            }

            @Override
            public void onFailure(Result<KSRechargeEntity> result) {
                heard.add("failure " + result.getCode() + " " + result.getMessage());
            }

            @Override
            public void onCancel(Result<KSRechargeEntity> result) {
                heard.add("cancel " + result.getCode());
            }
        });
        ServiceLocator.get("payment_context").setCallback(unionpay);

        Intent plugin = new Intent("com.unionpay.uppay.PayActivity");
        checkout.startActivityForResult(plugin, 10);
        // The card plugin answering "fail" must reach onFailure with code 1603 and the failure
        // message, not onSuccess or onCancel.
        shadowOf(checkout).receiveResult(plugin, Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail"));

        assertEquals("[failure 1603 支付失败！]", heard.toString());
    }

    @Test
    public void payBeforeLoginWithoutCoinsOrOnAForbiddenChannelIsRefused() throws Exception {
        // With no user logged in yet, the adapter logs code 1003.
        pay(600);
        Sdk.await(() -> adapterLog().contains("code=1003  msg=SDK 未初始化"));

        login();
        // An order of 0 coins is refused with code 1510.
        pay(0);
        Sdk.await(() -> adapterLog().contains("code=1510  msg=支付金额不合法"));

        // Turning off the app's consume flag on the server makes the pay call show the forbidden
        // toast instead of a checkout.
        server.getState().app("10001").getJSONObject("config").put("canConsume", false);
        pay(600);
        Sdk.await(() -> "当前渠道游戏被禁止充值".equals(ShadowToast.getTextOfLatestToast()));

        Sdk.settle();
        assertEquals(null, shadowOf(game).getNextStartedActivity());
        // Across the three refused calls the game's callback hears 33 twice, no checkout starts
        // and the server has no order for the payer.
        assertEquals("[33, 33]", codes.toString());
        assertNull(payerOrder(0));
    }

    @Test
    public void aThirdPartyOrderAndItsPayResultGoThroughThePluginProxy() throws Exception {
        login();
        PluginContextProxy proxy = new PluginContextProxy();
        // The proxy must be initialised before its start and bind calls are used.
        proxy.initProxy();
        List<NoxEvent<?>> events = new ArrayList<>();
        com.telvovex.sdk.export.entity.KSThirdConsumeEntity third = new com.telvovex.sdk.export.entity.KSThirdConsumeEntity();
        third.setOrderCoin(600L);
        // Starting a consume creates the order on the server and reports it once, with status 0
        // and the new order id.
        proxy.superStartConsume(third, events::add);
        Sdk.await(() -> events.size() == 1);
        assertEquals(0, events.get(0).getStatus());
        String orderId = ((com.telvovex.sdk.export.entity.KSThirdConsumeEntity) events.get(0).getObject()).getOrderId();
        assertEquals(600, server.getState().find("orders", "orderId", orderId).optLong("orderCoin"));

        com.telvovex.sdk.export.entity.KSConsumeEntity consume = new com.telvovex.sdk.export.entity.KSConsumeEntity();
        consume.setOrderId(orderId);
        consume.setPayedType(50);
        proxy.bindPayResultService(consume, events::add);
        Sdk.settle();
        // Binding the pay result sends nothing while the order is unpaid, so the count stays at 1.
        assertEquals(1, events.size());
        // Marking the order paid (2) on the server lets the next status poll, run by the moving
        // clock, report the second status-0 event.
        server.getState().find("orders", "orderId", orderId).put("payedStatus", 2);
        until(() -> events.size() == 2);
        assertEquals(0, events.get(1).getStatus());
    }

    @Test
    public void evaluateCoinRoundsTheFormulasValueDownAndGivesZeroForNoOrABadFormula() {
        PaymentContext payment = (PaymentContext) ServiceLocator.get("payment_context");
        // 1999 × 0.9 is 1799.1, rounded down to 1799.
        assertEquals(1799, payment.evaluateCoin(1999, "money*0.9"));
        // 29 is expected here even though the double product of 100 and 0.29 sits just below 29.
        assertEquals(29, payment.evaluateCoin(100, "money*0.29"));
        assertEquals(0, payment.evaluateCoin(1999, ""));
        // A missing formula or one that does not parse both give 0 instead of an exception.
        assertEquals(0, payment.evaluateCoin(1999, "money*"));
    }

    @Test
    public void exclusiveCoinsCoveringTheOrderPayItWithNoTopUpThoughTheBalanceFailedToLoad() throws Exception {
        // The balance request fails with a server error, so the checkout has no balance to pay
        // from.
        server.route("/ws/wealth/balance/", request -> Answer.error(500, "服务器繁忙"));
        // 700 exclusive coins cover the 600-coin order, so paying with them needs no top-up.
        user("exclusives").put("exCoin", 700);
        openCheckout(600);
        click(view("ll_preferential"));
        click(((ViewGroup) view("rg_ways")).getChildAt(2));
        click(view("btn_confirm"));

        click(view("btn_pay"));
        until(() -> codes.contains(32));
        // 600 exclusive coins are spent, leaving 100, and no top-up order is created for the
        // payer.
        assertEquals(100, user("exclusives").optLong("exCoin"));
        assertNull(payerOrder(1));
    }

    @Test
    public void aFailedLoadIsToldAndTheCheckoutStillOpens() throws Exception {
        // Only the exclusive-coin load fails; the other loads still arrive.
        server.route("/ws/wealth/exclusive/", request -> Answer.error(500, "服务器繁忙"));
        openCheckout(600);

        assertEquals("服务器繁忙", error());
        // The failed load shows its server message as an error, yet the pay button stays enabled
        // and the full 6.00 price is kept.
        assertTrue(view("btn_pay").isEnabled());
        assertEquals("6.00元", text("tv_pay_money"));
    }

    @Test
    public void theServerRefusesWhatTheBalanceNoLongerCoversAndTheCheckoutTellsWhy() throws Exception {
        openCheckout(600);
        // The balance drops after the checkout has loaded, so the page still thinks 1000 coins are
        // there.
        user("balances").put("balanceCoin", 100);

        click(view("btn_pay"));

        // The server refuses the 600-coin charge against 100 coins and the checkout shows its
        // reason, 500 coins short; nothing is charged and the order stays unpaid.
        assertEquals("余额不足，还差500币", error());
        assertEquals(100, user("balances").optLong("balanceCoin"));
        assertEquals(0, user("orders").optInt("payedStatus"));
    }
}
