/*
 * Drives the game's login through the Game helper: game.login starts the NoxActivity login screen,
 * submitLogin fills the dialog and sends it, and whatever the game receives lands in game.logins
 * as the code, a space and the data. Tests cover the back-key hint, server and validator error
 * prompts, remembered accounts after a second init, the auto-login prompt with its switch, a
 * failed auto login falling back to the dialog, and the dialog after the activity is recreated.
 */
package com.telvovex.sdk.user;

import android.app.DialogFragment;
import android.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvovex.sdk.testing.Game;
import com.telvovex.sdk.testing.Sdk;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.utils.ResourceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.telvovex.sdk.testing.Game.click;
import static com.telvovex.sdk.testing.Game.dialog;
import static com.telvovex.sdk.testing.Game.idle;
import static com.telvovex.sdk.testing.Game.prompt;
import static com.telvovex.sdk.testing.Game.submitLogin;
import static com.telvovex.sdk.testing.Game.text;
import static com.telvovex.sdk.testing.Game.type;
import static com.telvovex.sdk.testing.Game.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's login through the adapter: the login dialog, the remembered accounts and auto login.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * A new Game for each test; game.init is called again inside some tests to model a restart
     * with the stored accounts kept.
     */
    private final Game game = new Game().init();

    @After
    public void end() {
        game.end();
    }

    @Test
    public void aKnownAccountLogsInAndTheGameGetsItsUidAndToken() {
        NoxActivity screen = game.login();
        Fragment login = dialog(screen, "LoginDialog");
        ((DialogFragment) login).getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // One back press only shows the toast hint with a press-again text, and the dialog stays
        // added.
        TextView hint = ShadowToast.getLatestToast().getView().findViewById(id("tv_error"));
        assertEquals("再按一次返回桌面", hint.getText().toString());
        assertTrue(login.isAdded());
        submitLogin(login, "alice01", "pw-alice");
        Sdk.await(() -> !game.logins.isEmpty());

        String token = game.server.getState().user("u1001").optString("accessToken");
        // The data is JSON whose content field is itself a JSON string holding the token and uid,
        // hence the escaped quotes; the token is read from the server after login.
        assertEquals("0 {\"userId\":\"u1001\",\"content\":\"{\\\"token\\\":\\\"" + token + "\\\",\\\"uid\\\":\\\"u1001\\\"}\"}",
                game.logins.get(0));
        // After login, payChannelArgs puts the uid in as open_id.
        assertEquals("{\"open_id\":\"u1001\"}", game.sdk.payChannelArgs(game.activity, new JSONObject()).toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndAnEmptyFieldTheValidatorsOne() {
        NoxActivity screen = game.login();
        Fragment login = dialog(screen, "LoginDialog");
        submitLogin(login, "alice01", "wrong-pw");
        // The server's message comes back as a prompt, and the dialog and screen stay open.
        Game.until(() -> "账号或密码错误".equals(prompt(screen)));
        assertTrue(login.isAdded());
        assertFalse(screen.isFinishing());

        // With the password empty the validator's password text shows, and with the name also
        // empty its name text shows instead; each prompt is read after 300 ms of idling.
        type(login, "edit_password", "");
        click(login, "btn_login");
        idle(300);
        assertEquals("请输入密码", prompt(screen));
        type(login, "edit_user_name", "");
        click(login, "btn_login");
        idle(300);
        assertEquals("请输入账号", prompt(screen));
        Sdk.settle();
        assertTrue(game.logins.isEmpty());
        // No login reached the game, and the server never stored a token for u1001.
        assertFalse(game.server.getState().user("u1001").has("accessToken"));
    }

    @Test
    public void aLoggedInAccountIsInTheListAfterARestartAndCanBeChosenAndDeleted() {
        game.loginAs("alice01", "pw-alice");
        game.sdk.logout();
        Sdk.await(() -> game.log().contains("code=0  msg=注销成功"));

        // A second init on the same Game stands for a restart; the list comes from the accounts
        // stored by the earlier login.
        game.init();
        Fragment login = dialog(game.login(), "LoginDialog");
        // Clearing the name field first lets the test see that choosing a row fills it in again.
        click(login, "iv_clear");
        click(login, "toggle_list");
        ListView list = (ListView) view(login, "lv_accounts");
        assertEquals(View.VISIBLE, list.getVisibility());
        // The row is built straight from the adapter, so its views can be clicked without laying
        // out the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("alice01", ((TextView) row.findViewById(id("tv_account_item"))).getText().toString());
        assertEquals("", text(login, "edit_user_name"));

        row.findViewById(id("ll_account_item")).performClick();
        assertEquals("alice01", text(login, "edit_user_name"));
        assertEquals("pw-alice", text(login, "edit_password"));

        // Deleting the only account empties the list, hides the toggle and removes it from the
        // stored accounts.
        row.findViewById(id("iv_delete")).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, view(login, "toggle_list").getVisibility());
        assertTrue(game.userContext().getAccounts().isEmpty());
    }

    /**
     * Resolves a view id by name against the host activity.
     */
    private int id(String name) {
        return ResourceUtils.getId(game.activity, name);
    }

    @Test
    public void aRememberedUserIsLoggedInByThePromptWithoutTyping() {
        game.loginAs("alice01", "pw-alice");

        game.init();
        NoxActivity screen = game.login();
        Sdk.await(() -> "alice01，自动登录成功".equals(prompt(screen)));
        // Only the earlier loginAs result is there while the prompt shows; the second login
        // arrives after 1500 ms of looper time, and the screen finishes.
        assertTrue(game.logins.size() == 1);
        idle(1500);

        assertEquals(2, game.logins.size());
        assertTrue(game.logins.get(1).startsWith("0 {\"userId\":\"u1001\""));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aSwitchFromTheAutoLoginPromptLeavesTheSdkLoggedOutUntilTheDialogsLogin() {
        game.loginAs("alice01", "pw-alice");

        game.init();
        NoxActivity screen;
        synchronized (game.server.getState()) {
            // the stand-in answers the auto login only once the player has switched
            screen = game.login();
            click(dialog(screen, "AutoLoginPrompt"), "btn_switch_account");
        }
        // After settling, the answer to the interrupted auto login has not logged the SDK in.
        Sdk.settle();
        assertFalse(game.userContext().isLoggedIn());

        submitLogin(dialog(screen, "LoginDialog"), "bob0001", "pw-bob");
        Sdk.await(() -> game.logins.size() == 2);
        assertTrue(game.logins.get(1).startsWith("0 {\"userId\":\"u1002\""));
        assertFalse(game.log().contains("code=1004"));
    }

    @Test
    public void aFailedAutoLoginFallsBackToTheLoginDialog() throws Exception {
        game.loginAs("alice01", "pw-alice");
        // Changing the server's password makes the stored credentials fail, so no prompt is shown
        // and the login dialog appears with no new login given to the game.
        game.server.getState().user("u1001").put("password", "changed-elsewhere");

        game.init();
        NoxActivity screen = game.login();
        Sdk.await(() -> dialog(screen, "LoginDialog") != null);

        assertNull(dialog(screen, "AutoLoginPrompt"));
        assertEquals(1, game.logins.size());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theLoginDialogRebuiltAfterARotationShowsAgain() {
        game.sdk.login(game.activity, false, (code, data) -> game.logins.add(code + " " + data));
        ActivityController<NoxActivity> screen = Robolectric.buildActivity(NoxActivity.class,
                shadowOf(game.activity).getNextStartedActivity()).setup();
        // After recreate the login dialog must be added again to the new activity instance.
        screen.recreate();

        assertTrue(dialog(screen.get(), "LoginDialog").isAdded());
    }
}
