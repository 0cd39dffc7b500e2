package com.telvovex.sdk.ui.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.nox.client.entity.KSUserEntity;
import com.sdkvendor.server.StandInServer;
import com.talsaro.appmarket.ThirdPartySDKImpl;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.testing.Sdk;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's exit through the adapter: ThirdPartySDKImpl.exit → NoxActivity's exit screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    /**
     * JUnit makes a new instance per test, so each test gets its own server and its own recorded
     * point logs.
     */
    private final StandInServer server = Sdk.startServer();
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Every code the exit callback delivers, in order, so a doubled callback would show in the
     * list.
     */
    private final List<Integer> codes = new ArrayList<>();

    private NoxActivity exitAndAnswer(int button) {
        ThirdPartySDKImpl sdk = ThirdPartySDKImpl.getInstance();
        // Clearing the log first keeps a success line from an earlier init from ending the wait
        // early.
        ShadowLog.clear();
        sdk.init(game);
        Sdk.await(() -> ShadowLog.getLogsForTag("yeShengISDKFunction").toString().contains("SDK初始化成功"));
        KSUserEntity user = new KSUserEntity();
        user.setAccessToken("token-1");
        // A user with token-1 lets the tests see whether the exit cleared the token or left it.
        ServiceLocator.getContext().setUser(user);

        sdk.exit(game, (code, data) -> codes.add(code));
        // The SDK starts its exit screen from the game's activity; building it with that intent
        // shows the dialog whose button is clicked next.
        Intent intent = shadowOf(game).getNextStartedActivity();
        NoxActivity screen = Robolectric.buildActivity(NoxActivity.class, intent).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Gives requests in flight time to finish and their answers to reach the main looper
        // before the checks.
        Sdk.settle();
        return screen;
    }

    private List<String> pointLogTypes() {
        JSONArray logs = server.getState().list("pointLogs");
        List<String> types = new ArrayList<>();
        for (int i = 0; i < logs.length(); i++) {
            types.add(logs.optJSONObject(i).optString("logType"));
        }
        return types;
    }

    @Test
    public void confirmingTheExitClearsTheTokensLogsItAndTellsTheGame27() {
        NoxActivity screen = exitAndAnswer(DialogInterface.BUTTON_POSITIVE);

        // Exactly one callback, with code 27, and the exit screen is finishing.
        assertEquals("[27]", codes.toString());
        assertTrue(screen.isFinishing());
        assertNull(ServiceLocator.getContext().getUser().getAccessToken());
        // The EXIT_GAME report reaches the server asynchronously, so it is awaited rather than
        // asserted at once.
        Sdk.await(() -> pointLogTypes().contains("EXIT_GAME"));
    }

    @Test
    public void cancellingTheExitKeepsTheGameRunning() {
        NoxActivity screen = exitAndAnswer(DialogInterface.BUTTON_NEGATIVE);

        assertTrue(codes.isEmpty());
        // The exit screen finishes on cancel too, but the game's activity does not, no code is
        // sent and the token is kept.
        assertTrue(screen.isFinishing());
        assertEquals("token-1", ServiceLocator.getContext().getUser().getAccessToken());
        assertFalse(game.isFinishing());
        // The cancel shows only in the SDK's log, under the yeShengISDKFunction tag.
        assertTrue(ShadowLog.getLogsForTag("yeShengISDKFunction").toString().contains("用户取消退出"));
    }
}
