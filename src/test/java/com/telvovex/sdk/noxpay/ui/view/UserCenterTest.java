/*
 * Drives the user centre and its wallet pages through the real launcher path, with a fake server
 * behind them, as a logged-in player. Setup starts the server, initialises the adapter and waits
 * for its success log, puts the user on the root context, clears the cache, then builds the
 * activity from the intent the launcher started. The helpers resolve views by resource name, click
 * and settle, and flatten a page's list into strings so one assertion covers a whole list. Each
 * test opens a page from the centre, checks its rows against the server's data, and usually
 * returns to the centre through backToTheCentre.
 */
package com.telvovex.sdk.noxpay.ui.view;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nox.client.entity.KSAppMsgUcEntity;
import com.nox.client.entity.KSUserEntity;
import com.sdkvendor.server.StandInServer;
import com.talsaro.appmarket.ThirdPartySDKImpl;
import com.telvovex.sdk.common.context.ContextCache;
import com.telvovex.sdk.common.ui.launcher.DialogLauncher;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.payment.WealthContext;
import com.telvovex.sdk.payment.ui.view.CouponHistoryListFragment;
import com.telvovex.sdk.payment.ui.view.CouponListFragment;
import com.telvovex.sdk.payment.ui.view.ExclusiveListFragment;
import com.telvovex.sdk.payment.ui.view.ExclusiveLogFragment;
import com.telvovex.sdk.payment.ui.view.GiftWebViewFragment;
import com.telvovex.sdk.payment.ui.view.NewsListFragment;
import com.telvovex.sdk.payment.ui.view.NoxCoinLogFragment;
import com.telvovex.sdk.payment.ui.view.OrderListFragment;
import com.telvovex.sdk.payment.ui.view.VoucherListFragment;
import com.telvovex.sdk.share.ui.helper.FormatUtils;
import com.telvovex.sdk.share.ui.view.CommonWebViewFragment;
import com.telvovex.sdk.testing.Sdk;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.utils.JsonUtils;
import com.telvovex.sdk.utils.ResourceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user centre and its wallet pages, as the player u-1001 of seed.json sees them after a login:
 * DialogLauncher.openUserCenter → NoxActivity → UserCenterFragment → the pages.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    /**
     * A field initialiser runs again for each test instance, so every test gets its own server
     * with its own data.
     */
    private final StandInServer server = Sdk.startServer();
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    private NoxActivity centre;

    @Before
    public void openTheUserCenterAsALoggedInPlayer() {
        ShadowLog.clear();
        ThirdPartySDKImpl.getInstance().init(game);
        // Init is asynchronous, so the test polls the adapter's log tag until the success line
        // appears before it touches the user or the launcher.
        Sdk.await(() -> ShadowLog.getLogsForTag("yeShengISDKFunction").toString().contains("SDK初始化成功"));
        KSUserEntity user = new KSUserEntity();
        user.setUid("u-1001");
        user.setTelephone("13800001001");
        user.setAccessToken("tok-1001");
        ServiceLocator.getContext().setUser(user);
        // Cleared after the user is set so message dots or lists cached by an earlier test cannot
        // show up on this one's pages.
        ContextCache.reset();

        DialogLauncher.getInstance().openUserCenter(game);
        // Robolectric records the launcher's intent without starting anything, so the activity is
        // built from that recorded intent and taken through setup by hand.
        centre = Robolectric.buildActivity(NoxActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // The centre fragment is added asynchronously, so setup only returns once it fills the
        // root container.
        Sdk.await(() -> page() instanceof UserCenterFragment);
    }

    private View view(String id) {
        // Views are looked up by resource name at run time, so a renamed layout id makes this
        // return null rather than fail to compile.
        return centre.findViewById(ResourceUtils.getId(centre, id));
    }

    private void click(String id) {
        view(id).performClick();
        // Settling after the click lets the fragment transaction or load that the click posted run
        // before the next assertion.
        Sdk.settle();
    }

    private Fragment page() {
        // The page on screen is whatever fragment currently sits in the fragment_root container;
        // pages that are merely hidden are not returned.
        return centre.getFragmentManager().findFragmentById(ResourceUtils.getId(centre, "fragment_root"));
    }

    private String title() {
        return ((TextView) view("title")).getText().toString();
    }

    /** The rows of the page on screen as "title|value" (and " (desc)" when there is one). */
    private List<String> rows() {
        return rows(page().getView());
    }

    private List<String> rows(View pageView) {
        // Rows come from the adapter rather than the ListView's children, so rows scrolled out of
        // view are still counted.
        ListView list = (ListView) pageView.findViewById(ResourceUtils.getId(centre, "lv_items"));
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a new row for each position, so earlier
            // rows are never recycled into later ones.
            View row = adapter.getView(i, null, list);
            String desc = text(row, "tv_item_desc");
            // For example, a row with title A, empty value, no description and a visible dot
            // becomes "A| •"; a description adds " (desc)" after the value.
            rows.add(text(row, "tv_item_title") + "|" + text(row, "tv_item_value") + (desc.isEmpty() ? "" : " (" + desc + ")")
                    + (row.findViewById(ResourceUtils.getId(centre, "iv_item_dot")).getVisibility() == View.VISIBLE ? " •" : ""));
        }
        return rows;
    }

    private String text(View parent, String id) {
        return ((TextView) parent.findViewById(ResourceUtils.getId(centre, id))).getText().toString();
    }

    private void backToTheCentre() {
        click("icon_back");
        // The centre is hidden, not removed, while a page is open, so the wait needs both the type
        // check and the not-hidden check.
        Sdk.await(() -> page() instanceof UserCenterFragment && !page().isHidden());
        assertEquals("用户中心", title());
        // The tab toggle belongs to the coupon and voucher pages, so its absence shows the
        // centre's own header is back.
        assertNull(view("tb_left"));
    }

    private int unreadCount() {
        // Sums the msgCount of the dot entities cached under CACHE_KEY_DOT, the same list the
        // centre's dot reads.
        return FormatUtils.sumMsgCount(ContextCache.getInstance().getList("CACHE_KEY_DOT", KSAppMsgUcEntity.class, null), -1);
    }

    @Test
    public void theCentreListsItsEntriesAndEachOpensItsPageAndBackReturnsToIt() {
        // The three arrays are parallel: index i pairs an entry's view id with its expected label
        // and the fragment class it should open.
        String[] entries = {"tv_coin_log", "tv_orders", "tv_coupons", "tv_vouchers", "tv_exclusives", "tv_messages", "tv_gifts"};
        String[] labels = {"虚拟币明细", "我的订单", "优惠券", "抵用券", "专享", "消息", "礼包"};
        Class<?>[] pages = {NoxCoinLogFragment.class, OrderListFragment.class, CouponListFragment.class,
                VoucherListFragment.class, ExclusiveListFragment.class, NewsListFragment.class, GiftWebViewFragment.class};
        assertEquals("用户中心", title());
        for (int i = 0; i < entries.length; i++) {
            assertEquals(labels[i], ((TextView) view(entries[i])).getText().toString());
            click(entries[i]);
            // Copied into a local so the lambda below can capture a value that does not change.
            Class<?> shown = pages[i];
            Sdk.await(() -> shown.isInstance(page()));
            backToTheCentre();
        }
        // A back click on the centre itself has no page to return to, so it finishes the activity.
        click("icon_back");
        assertTrue(centre.isFinishing());
    }

    @Test
    public void theCoinLogDescribesTheDealsAndPagesThem() {
        click("tv_coin_log");
        // The first load shows ten rows; waiting on the count, not just the type, makes sure the
        // data has arrived.
        Sdk.await(() -> page() instanceof NoxCoinLogFragment && rows().size() == 10);
        assertEquals("虚拟币明细", title());
        assertEquals("[充值-支付宝|+100.00, 消费-示例游戏|-6.00, 客服补单|+5.00, 活动赠送|+2.00]", rows().subList(0, 4).toString());
        assertEquals(View.VISIBLE, view("tv_load_more").getVisibility());

        // The server has eleven deals, so one load-more brings the single last row and hides the
        // button, since nothing is left to load.
        click("tv_load_more");
        assertEquals(11, rows().size());
        assertEquals("消费-另一款游戏|-1.00", rows().get(10));
        assertEquals(View.GONE, view("tv_load_more").getVisibility());
        assertFalse(((NoxCoinLogFragment) page()).loadingMore);
    }

    @Test
    public void theOrdersAreTheUsersWithPriceAndState() {
        click("tv_orders");
        Sdk.await(() -> page() instanceof OrderListFragment);
        assertEquals("我的订单", title());
        assertEquals("[60钻石|6.00 (已支付), 月卡|30.00 (已取消)]", rows().toString());
    }

    @Test
    public void couponsListTheUsableOnesTheTabsSwitchToVouchersAndTheHistoryHasTheRest() {
        click("tv_coupons");
        // Only the one usable discount appears here; used and expired ones are kept for the
        // history page.
        Sdk.await(() -> page() instanceof CouponListFragment && rows().size() == 1);
        assertEquals("[全场八五折|8.5折 (有效期至2100-01-01 充值可用)]", rows().toString());
        assertTrue(((ToggleButton) view("tb_right")).isChecked());
        assertEquals("抵用券", ((ToggleButton) view("tb_left")).getText().toString());

        // The left tab swaps in the voucher page (two vouchers) and the right tab brings the
        // coupon page back, each time hiding the other rather than removing it.
        click("ll_tab_left");
        Sdk.await(() -> page() instanceof VoucherListFragment && !page().isHidden());
        assertEquals(2, rows().size());
        click("ll_tab_right");
        Sdk.await(() -> page() instanceof CouponListFragment && !page().isHidden());

        // The right header icon opens the history, and going back must leave the coupon tab still
        // selected.
        click("icon_right");
        Sdk.await(() -> page() instanceof CouponHistoryListFragment && rows().size() == 2);
        assertEquals("优惠券记录", title());
        assertEquals("[新手九折|9.0折 (已使用，有效期至2100-01-01), 周末七五折|7.5折 (已过期，有效期至2020-01-01)]", rows().toString());
        click("icon_back");
        Sdk.await(() -> page() instanceof CouponListFragment && !page().isHidden());
        assertTrue(((ToggleButton) view("tb_right")).isChecked());
        backToTheCentre();
    }

    @Test
    public void withoutUsableCouponsThePageShowsTheUsedAndExpiredOnes() {
        // Removing the first discount on the server leaves the player no usable coupon before the
        // page loads.
        server.getState().list("discounts").remove(0);
        click("tv_coupons");
        Sdk.await(() -> page() instanceof CouponListFragment
                && ((CouponListFragment) page()).getChildFragmentManager().getFragments().size() == 1);
        Fragment none = ((CouponListFragment) page()).getChildFragmentManager().getFragments().get(0);
        Sdk.await(() -> rows(none.getView()).size() == 2);
        assertEquals("周末七五折|7.5折 (已过期，有效期至2020-01-01)", rows(none.getView()).get(1));
    }

    @Test
    public void vouchersExclusivesAndAnExclusivesDealsAreListed() {
        click("tv_vouchers");
        Sdk.await(() -> page() instanceof VoucherListFragment && rows().size() == 2);
        assertEquals("5元抵用券|5.00 (满30.00元可用 有效期至2100-01-01)", rows().get(0));
        assertTrue(((ToggleButton) view("tb_left")).isChecked());
        backToTheCentre();

        click("tv_exclusives");
        Sdk.await(() -> page() instanceof ExclusiveListFragment && rows().size() == 2);
        assertEquals("[示例游戏|15.00, 另一款游戏|2.00]", rows().toString());
        ListView list = (ListView) view("lv_items");
        // A click on the first exclusive opens its log page, titled with that game's name and
        // listing only its deals.
        list.performItemClick(list, 0, 0);
        Sdk.await(() -> page() instanceof ExclusiveLogFragment && rows().size() == 2);
        assertEquals("示例游戏", title());
        assertEquals("[首充赠送|+20.00, 购买月卡|-5.00]", rows().toString());
        click("icon_back");
        Sdk.await(() -> page() instanceof ExclusiveListFragment && !page().isHidden());
        backToTheCentre();
    }

    @Test
    public void openingAMessageMarksItReadAtTheServerAndTheUnreadCountsDrop() {
        // The dot is loaded when the centre opens, before any page is visited; three unread
        // messages are cached at that point.
        Sdk.await(() -> view("iv_msg_dot").getVisibility() == View.VISIBLE);
        assertEquals(3, unreadCount());
        click("tv_messages");
        Sdk.await(() -> page() instanceof NewsListFragment && rows().size() == 4);
        // The third message is unread, so its row shows an empty value followed by the dot marker.
        assertEquals("周末充值返利| •", rows().get(2));

        ListView list = (ListView) view("lv_items");
        // Opening the message tells the server it was read, cuts the cached unread count from 3 to
        // 2 and shows the message's web page.
        list.performItemClick(list, 2, 2);
        Sdk.await(() -> unreadCount() == 2);
        assertTrue(server.getState().find("messages", "msgId", "3").optBoolean("read"));
        assertTrue(page() instanceof CommonWebViewFragment);
        assertEquals("周末充值返利", title());
        assertEquals("https://pay.sdkvendor.example/msg/3", shadowOf((WebView) view("webview")).getLastLoadedUrl());

        click("icon_back");
        Sdk.await(() -> page() instanceof NewsListFragment && !page().isHidden());
        // Back on the list, the same row has lost its dot.
        assertEquals("周末充值返利|", rows().get(2));
        backToTheCentre();
        // The centre's dot stays visible because two unread messages remain.
        assertEquals(View.VISIBLE, view("iv_msg_dot").getVisibility());
    }

    @Test
    public void markingAnotherTypeReadWithNoDotsCachedStillReachesTheServer() {
        Sdk.await(() -> view("iv_msg_dot").getVisibility() == View.VISIBLE);
        // Replacing the cached dots with a string leaves no list to read, so the mark-read call
        // below has no local entry for business type 2 to update.
        ContextCache.getInstance().putString("CACHE_KEY_DOT", "");
        ((WealthContext) ServiceLocator.get("wealth_context"))
                .markMsgRead((KSAppMsgUcEntity) JsonUtils.fromJson("{\"businessType\":2}", KSAppMsgUcEntity.class));
        // The server must still mark message 4 read, which shows the request is sent even when
        // nothing local matches.
        Sdk.await(() -> server.getState().find("messages", "msgId", "4").optBoolean("read"));
    }

    @Test
    public void theGiftPageShowsTheAppsGiftsAndTheTabSwitchesToTheUsersOwn() {
        click("tv_gifts");
        Sdk.await(() -> page() instanceof GiftWebViewFragment);
        WebView web = ((GiftWebViewFragment) page()).getWebView();
        // The gift page URL ends with the host app's package name, so each app sees its own gifts.
        assertEquals("http://promo.example/giftpackage#!/new/" + centre.getPackageName(), shadowOf(web).getLastLoadedUrl());
        click("ll_tab_right");
        // The right tab reuses the same WebView and loads the player's own gifts, which this URL
        // does not tie to a package.
        assertEquals("http://promo.example/giftpackage#!/mine/", shadowOf(web).getLastLoadedUrl());
        backToTheCentre();
        // After returning, the progress bar of the gift page is no longer showing.
        assertEquals(View.GONE, view("progress_bar").getVisibility());
    }
}
