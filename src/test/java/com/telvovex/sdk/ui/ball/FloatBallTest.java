package com.telvovex.sdk.ui.ball;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.nox.client.entity.KSUserEntity;
import com.talsaro.appmarket.ThirdPartySDKImpl;
import com.telvovex.sdk.common.context.ContextCache;
import com.telvovex.sdk.common.ui.launcher.DialogLauncher;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.share.ui.navigation.ActivityLauncher.ViewType;
import com.telvovex.sdk.testing.Sdk;
import com.telvovex.sdk.ui.ball.controller.FloatWindowManager;
import com.telvovex.sdk.ui.ball.service.FloatWindowService;
import com.telvovex.sdk.ui.ball.views.BallDockView;
import com.telvovex.sdk.ui.ball.views.BallOpenView;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.utils.ResourceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The floating ball of a logged-in player, from the permission to the user centre.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    /**
     * The adapter is a process-wide instance, so state it keeps carries across tests unless setUp
     * or a test resets it.
     */
    private final ThirdPartySDKImpl sdk = ThirdPartySDKImpl.getInstance();
    private final Application app = RuntimeEnvironment.getApplication();
    private Activity game;
    /**
     * Set only by runStartedService; tearDown destroys it when the service is still running.
     */
    private ServiceController<FloatWindowService> service;

    @Before
    public void setUp() throws Exception {
        Sdk.startServer();
        // Static, so it outlives a test; the tests that call onResume and expect a ball switch it
        // on themselves, and tearDown switches it off again.
        DialogLauncher.enabled = false;
        game = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.init(game);
        // Init answers on the main looper; the wait ends once the log holds a line starting with
        // code=1005.
        Sdk.await(() -> ShadowLog.getLogsForTag("yeShengISDKFunction").stream()
                .anyMatch(item -> item.msg.startsWith("code=1005")));
        // A user with a uid and an access token counts as logged in for these tests; one test
        // removes the token to play a player before login.
        KSUserEntity player = new KSUserEntity();
        player.setUid("u-1001");
        player.setAccessToken("tok-1001");
        ServiceLocator.getContext().setUser(player);
        // Process-wide singletons outlive a test's SDK; each test starts them afresh.
        ContextCache.reset();
        // Clearing the private static field makes the next getInstance build a new manager, so no
        // status or windows leak between tests.
        Field instance = FloatWindowManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Overlays are allowed by default; the denial and pre-login tests turn this off.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void tearDown() {
        // isRunning is static and service is null unless a test ran the service, so destroy is
        // called only when it is still up.
        if (FloatWindowService.isRunning) {
            service.destroy();
        }
        DialogLauncher.enabled = false;
    }

    /** Does what the system does with the service start the SDK asked for. */
    private void runStartedService() {
        // Takes the start intent the SDK queued on the application and runs create and
        // startCommand with flags 0 and start id 1, which the shadow does not do on its own.
        Intent start = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(FloatWindowService.class, start).create().startCommand(0, 1);
    }

    private void showBall() {
        // With overlays allowed, this request leads to a service start, which the next step runs.
        DialogLauncher.requestFloatWindowPermission(game, true);
        runStartedService();
    }

    /** The ball's overlay windows (the game's own window aside). */
    private List<View> windows() {
        // The shadow lists every view added through the window manager; only the ball's open and
        // dock views are kept.
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> balls = new ArrayList<View>();
        for (View view : wm.getViews()) {
            if (view instanceof BallOpenView || view instanceof BallDockView) {
                balls.add(view);
            }
        }
        return balls;
    }

    /**
     * Returns the first ball window of the given class, or null when none is shown.
     */
    private View window(Class<?> type) {
        for (View view : windows()) {
            if (type.isInstance(view)) {
                return view;
            }
        }
        return null;
    }

    private View logo(View window) {
        return window.findViewById(ResourceUtils.getId(app, "rl_logo"));
    }

    /**
     * Both event times are 0 and the coordinates are relative to the view; the event goes through
     * dispatchTouchEvent as a real touch would.
     */
    private static void touch(View view, int action, int x, int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private int status() {
        return FloatWindowManager.getInstance().getStatus();
    }

    /** Runs the main looper, in frames of 20 ms of both clocks, until the condition holds. */
    private static void runUntil(Callable<Boolean> condition) throws Exception {
        // Up to 200 frames of 20 ms, about 4 s: the looper runs its delayed messages, and the
        // sleep lets wall-clock checks and worker threads move on; the final assert fails if the
        // condition never held.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    @Test
    public void aGrantedPermissionShowsTheBallOnTopOfTheGame() {
        showBall();

        // After a granted request the status is 1 and exactly one overlay window exists, of type
        // TYPE_APPLICATION_OVERLAY.
        assertEquals(1, status());
        assertEquals(1, windows().size());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window(BallOpenView.class).getLayoutParams();
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
    }

    @Test
    public void aDeniedPermissionToastsAndShowsNoBall() {
        ShadowSettings.setCanDrawOverlays(false);
        DialogLauncher.requestFloatWindowPermission(game, true);
        ShadowLooper.idleMainLooper();
        // The denied permission opens the system overlay settings for a result on the game's
        // activity.
        Intent settings = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());

        // The user returns with RESULT_CANCELED while overlays stay disallowed, which gives the
        // toast and no service start.
        shadowOf(game).receiveResult(settings, Activity.RESULT_CANCELED, null);

        assertEquals("未开启悬浮窗权限，无法显示星河用户中心,为提升体验请前往设置页面开启！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(windows().isEmpty());
    }

    @Test
    public void leftAloneTheBallDocksAndTouchingTheDockBringsItBack() throws Exception {
        showBall();
        // Moves the stored status time back 3 s and the looper on 3 s, so the delay counted from
        // that time has passed on both clocks.
        FloatWindowManager.lastStatusTime -= 3000;
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        // At status 5 the open window is gone and a dock window stands in its place.
        runUntil(() -> status() == 5);
        assertNull(window(BallOpenView.class));
        View dock = window(BallDockView.class);

        // Lifting a finger on the dock's logo brings the open ball back as the only window.
        touch(logo(dock), MotionEvent.ACTION_UP, 5, 5);
        runUntil(() -> status() == 1);

        assertNull(window(BallDockView.class));
        assertEquals(1, windows().size());
    }

    @Test
    public void draggingMovesTheBallAndReleasingSnapsItToTheNearerSide() throws Exception {
        showBall();
        View ball = window(BallOpenView.class);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        int height = app.getResources().getDisplayMetrics().heightPixels;
        float density = app.getResources().getDisplayMetrics().density;
        // Ball size 48 and margin 16 scaled by density and rounded, so with a density of 2 they
        // are 96 and 32 pixels.
        int size = (int) (48 * density + 0.5f);
        int margin = (int) (16 * density + 0.5f);

        // After a press at the logo's centre, a move puts the ball's top-left at the finger minus
        // half the ball: with width 1000 and size 48, x = 600 - 24 = 576.
        touch(logo(ball), MotionEvent.ACTION_DOWN, size / 2, size / 2);
        touch(logo(ball), MotionEvent.ACTION_MOVE, width * 3 / 5, height / 3);
        assertEquals(2, status());
        assertEquals(width * 3 / 5 - size / 2, params.x);
        assertEquals(height / 3 - size / 2, params.y);

        // Released at three fifths of the width, right of the middle, the ball snaps to the right
        // edge: x = width - margin - size, while y stays where it was dragged.
        touch(logo(ball), MotionEvent.ACTION_UP, width * 3 / 5, height / 3);
        runUntil(() -> status() == 1);

        assertEquals(width - margin - size, params.x);
        assertEquals(height / 3 - size / 2, params.y);
    }

    @Test
    public void tappingTheBallHidesItAndOpensTheUserCentreAfterWhichItComesBack() {
        showBall();
        View ball = window(BallOpenView.class);

        // A press and release at one point with no move counts as a tap.
        touch(logo(ball), MotionEvent.ACTION_DOWN, 5, 5);
        touch(logo(ball), MotionEvent.ACTION_UP, 5, 5);

        assertTrue(windows().isEmpty());
        Intent userCentre = shadowOf(app).getNextStartedActivity();
        assertEquals(NoxActivity.class.getName(), userCentre.getComponent().getClassName());
        assertEquals(ViewType.VIEW_TYPE_USER_CENTER, userCentre.getSerializableExtra("ViewType"));

        // Running the user centre through its whole lifecycle to destroy brings the ball back at
        // status 1.
        Robolectric.buildActivity(NoxActivity.class, userCentre).setup().pause().stop().destroy();
        assertEquals(1, status());
        assertEquals(1, windows().size());
    }

    @Test
    public void unreadMessagesAtTheServerShowARedDotOnTheBall() {
        showBall();

        Sdk.await(() -> FloatWindowManager.getInstance().hasDot);

        View dot = window(BallOpenView.class).findViewById(ResourceUtils.getId(app, "iv_dot_r"));
        assertEquals(View.VISIBLE, dot.getVisibility());
    }

    @Test
    public void beforeALoginResumingTheGameAsksNothingAndShowsNoBall() {
        DialogLauncher.enabled = true;
        ShadowSettings.setCanDrawOverlays(false);
        // Removing the token plays a player who has not logged in yet, even with the launcher
        // switched on and overlays denied.
        ServiceLocator.getContext().getUser().setAccessToken(null);

        sdk.onResume(game);
        ShadowLooper.idleMainLooper();

        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void theGamesLogoutTakesTheBallAway() {
        showBall();

        sdk.logout();
        // Logout finishes asynchronously; once the token is gone, a stop of the float-window
        // service is recorded.
        Sdk.await(() -> ServiceLocator.getContext().getUser().getAccessToken() == null);

        assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void pausingTheGameHidesTheBallResumingShowsItAndDestroyingStopsIt() {
        DialogLauncher.enabled = true;
        sdk.onResume(game);
        // With the launcher on and overlays allowed from setUp, resuming the game requests the
        // service start that is run here.
        runStartedService();
        View ball = window(BallOpenView.class);

        sdk.onPause(game);
        assertTrue(windows().isEmpty());
        sdk.onResume(game);
        // Resuming re-adds the same view instance the pause removed, not a new one.
        assertSame(ball, window(BallOpenView.class));

        sdk.onDestroy(game);
        assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // onDestroy only asks for a stop; destroying the controller does what the system would,
        // after which isRunning is false.
        service.destroy();
        assertFalse(FloatWindowService.isRunning);
        assertTrue(windows().isEmpty());
    }
}
