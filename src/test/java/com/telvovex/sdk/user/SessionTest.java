package com.telvovex.sdk.user;

import android.app.Fragment;
import android.content.Intent;

import com.nox.client.entity.KSUserHeartBeatEntity;
import com.talsaro.sdkpubliclib.cps.RoleParameter;
import com.telvovex.sdk.common.context.ContextCache;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.share.ui.navigation.ActivityLauncher.ViewType;
import com.telvovex.sdk.testing.Game;
import com.telvovex.sdk.testing.Sdk;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.user.services.UserOnlineReportService;
import com.ydong.sdk.union.UnionSDK;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.telvovex.sdk.testing.Game.click;
import static com.telvovex.sdk.testing.Game.dialog;
import static com.telvovex.sdk.testing.Game.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The session after login: the complete-info guide, the online reports and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    /**
     * Built when the field is initialised, so every test begins with its own initialised Game and
     * never sees another test's logins or server state.
     */
    private final Game game = new Game().init();

    @After
    public void end() {
        // Ends this test's Game; the next test builds its own.
        game.end();
    }

    /**
     * Returns the type of each heartbeat the server recorded for uid, in recorded order with
     * duplicates kept, or an empty list when there are none; for example, an adult's probes give
     * entries of "2" only.
     */
    private List<String> heartBeats(String uid) {
        JSONArray all = game.server.getState().list("heartBeats");
        List<String> types = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            if (uid.equals(all.optJSONObject(i).optString("uid"))) {
                types.add(all.optJSONObject(i).optString("type"));
            }
        }
        return types;
    }

    @Test
    public void anIncompleteAccountCompletesItsInfoThenItsHeartbeatMeetsTheRestriction() {
        // Set before login so that Robolectric binds real services, which lets the online report
        // service started during login actually run and send heartbeats.
        System.setProperty("robolectric.bindRealServices", "true");
        NoxActivity screen = game.login();
        Fragment login = dialog(screen, "LoginDialog");
        Game.submitLogin(login, "guest01", "pw-guest");
        // The guide only appears once the server has answered the login, so the test waits for the
        // dialog before reading it.
        Sdk.await(() -> dialog(screen, "CompleteInfoGuideDialog") != null);
        Fragment guide = dialog(screen, "CompleteInfoGuideDialog");
        assertEquals("进入游戏前请完善个人信息（实名认证）", text(guide, "tv_guide_message"));

        // Confirming the guide starts the real-name web page; getNextStartedActivity takes that
        // intent off the queue, so a later peek at the queue sees only newer starts.
        click(guide, "btn_guide_confirm");
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals("https://passport.vendor.example/usercenter/rest/index/sdk/basic/", web.getStringExtra("WEB_URL"));
        // Runs the web page through a full lifecycle; closing it is what lets the login finish and
        // reach the game's callback, which the next check shows as code 0 for u1003.
        ActivityController<NoxActivity> page = Robolectric.buildActivity(NoxActivity.class, web).setup();
        page.get().findViewById(com.telvovex.sdk.utils.ResourceUtils.getId(page.get(), "icon_close")).performClick();
        page.pause().stop().destroy();
        assertTrue(game.logins.get(0).startsWith("0 {\"userId\":\"u1003\""));
        assertTrue(screen.isFinishing());

        // After a second of idle time, a type 1 heartbeat for u1003 is expected to bring back the
        // restriction that today's play time is used up, which opens the anti-indulgence screen.
        Game.idle(1000);
        Sdk.await(() -> shadowOf(game.activity).peekNextStartedActivity() != null);
        Intent notice = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(ViewType.VIEW_TYPE_ANTI_INDULGENCE, notice.getSerializableExtra("ViewType"));
        assertEquals("您今日的游戏时间已用完，请明天再来", notice.getStringExtra("ANTI_INDULGENCE_TEXT"));
        assertTrue(heartBeats("u1003").contains("1"));
    }

    @Test
    public void aCheckedAdultIsOnlyProbedOnline() throws InterruptedException {
        System.setProperty("robolectric.bindRealServices", "true");
        game.loginAs("alice01", "pw-alice");
        // For a checked adult only type 2 probes are expected; settle lets any pending work finish
        // so that the next checks can show that no type 1 report and no notice screen ever came.
        Sdk.await(() -> heartBeats("u1001").contains("2"));
        Sdk.settle();

        assertFalse(heartBeats("u1001").contains("1"));
        assertNull(shadowOf(game.activity).peekNextStartedActivity());

        KSUserHeartBeatEntity body = new KSUserHeartBeatEntity();
        body.setUid("u1001");
        body.setAccessToken(game.userContext().getUser().getAccessToken());
        synchronized (game.server.getState()) {
            // the reports start again; the stand-in holds the probe's answer while its loop waits
            game.userContext().startHeartBeat(false, body, result -> { });
            Sdk.settle();
            Thread.sleep(1000);
        }
        // once the answer is in, the probe's loop sleeps until the next probe
        Sdk.await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread ->
                thread instanceof UserOnlineReportService.ProbeThread && thread.getState() == Thread.State.RUNNABLE));
    }

    @Test
    public void theGamesLogoutEndsTheSessionAndTheNextEntrySendsTheRoleItIsGiven() {
        game.loginAs("alice01", "pw-alice");
        // The role created here is r-7; after logout the game enters with r-8, and the context
        // must then hold r-8 rather than the earlier role.
        game.sdk.roleCreateEvent("u1001", new RoleParameter("r-7", "勇者", "s-1", "一区", "2", "10", "公会"));

        game.sdk.logout();
        Sdk.await(() -> game.log().contains("code=0  msg=注销成功"));
        game.sdk.beginGame("u1001", new RoleParameter("r-8", "法师", "s-1", "一区", "2", "10", "公会"));
        Sdk.await(() -> game.log().contains("code=0  msg=进入游戏成功"));

        // Logging out clears both the local login flag and the token the server stored for u1001.
        assertFalse(game.userContext().isLoggedIn());
        assertFalse(game.server.getState().user("u1001").has("accessToken"));
        assertEquals("r-8", ServiceLocator.getContext().getUserRole().getRoleId());
        // Code 1004 is what the log shows when the player switches account in the SDK's screens
        // (next test); a logout started by the game must not produce it.
        assertFalse(game.log().contains("code=1004"));
    }

    @Test
    public void switchingAccountInTheSdksScreensReachesTheGamesLogoutCallback() {
        List<Integer> unionLogouts = new ArrayList<>();
        // Collects each code that the union layer passes to its logout callback; exactly one
        // switch should yield the list [0].
        UnionSDK.getInstance().setLogoutAccountCallback((code, data) -> unionLogouts.add(code));
        game.loginAs("alice01", "pw-alice");
        // A cached message-dot entry for alice; switching account is expected to remove it
        // (checked at the end).
        ContextCache.getInstance().putString("CACHE_KEY_DOT", "[{\"businessType\":1,\"msgCount\":2}]");

        NoxActivity screen;
        synchronized (game.server.getState()) {
            // the stand-in answers the auto login only once the player has switched
            screen = game.login();
            click(dialog(screen, "AutoLoginPrompt"), "btn_switch_account");
        }
        Game.submitLogin(dialog(screen, "LoginDialog"), "bob0001", "pw-bob");
        // The first login is alice's auto login, the second bob's, so two entries mean the switch
        // has completed.
        Sdk.await(() -> game.logins.size() == 2);

        assertTrue(game.log().contains("code=1004"));
        assertEquals("[0]", unionLogouts.toString());
        assertTrue(game.logins.get(1).startsWith("0 {\"userId\":\"u1002\""));
        assertNull(ContextCache.getInstance().getString("CACHE_KEY_DOT", null));
    }
}
