/*
 * Drives account flows through the Game test helper: registering by name or by phone with a code
 * the server sent, finding a password by phone, binding a phone before paying, and the guest fast
 * play with its bind guide. Each flow is checked both in the server's state and in what the game
 * was given. Logins reach the game as strings in game.logins that start with the code and the user
 * JSON, so the tests match prefixes of the form 0 {"userId":"uid".
 */
package com.telvovex.sdk.user;

import android.app.Fragment;
import android.content.Intent;

import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.launcher.DialogLauncher;
import com.telvovex.sdk.share.ui.navigation.ActivityLauncher.ViewType;
import com.telvovex.sdk.testing.Game;
import com.telvovex.sdk.testing.Sdk;
import com.telvovex.sdk.ui.common.activity.NoxActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.telvovex.sdk.testing.Game.click;
import static com.telvovex.sdk.testing.Game.dialog;
import static com.telvovex.sdk.testing.Game.prompt;
import static com.telvovex.sdk.testing.Game.text;
import static com.telvovex.sdk.testing.Game.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * New accounts, a forgotten password and the bound phone, each from the SDK's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * A new Game for each test, initialized before the test runs and ended after it.
     */
    private final Game game = new Game().init();

    @After
    public void end() {
        game.end();
    }

    /**
     * Goes from the LoginDialog's register button to the RegisterDialog; dialogs are found by
     * class name strings.
     */
    private Fragment registerDialog(NoxActivity screen) {
        click(dialog(screen, "LoginDialog"), "btn_register");
        return dialog(screen, "RegisterDialog");
    }

    @Test
    public void anAccountRegisteredByNameIsLoggedInAfterTheBindPhoneGuide() {
        NoxActivity screen = game.login();
        Fragment register = registerDialog(screen);
        // Registering by name needs the ll_tab_name tab first, while the phone test types into
        // et_tel without choosing a tab.
        click(register, "ll_tab_name");
        type(register, "et_user_name", "newbie01");
        type(register, "et_password", "pw-newbie");
        click(register, "btn_register");
        // The bind-phone guide comes before the login reaches the game; cancelling it lets the
        // login through.
        Sdk.await(() -> dialog(screen, "BindTelGuideDialog") != null);
        Fragment guide = dialog(screen, "BindTelGuideDialog");
        assertEquals("注册成功！为了账号安全，建议绑定手机号", text(guide, "tv_guide_message"));

        click(guide, "btn_guide_cancel");
        // The uid is created by the server, so it is read back from the users record by name.
        String uid = game.server.getState().find("users", "userName", "newbie01").optString("uid");
        assertTrue(game.logins.get(0).startsWith("0 {\"userId\":\"" + uid + "\""));
        // The typed password is kept with the remembered account.
        assertEquals("pw-newbie", game.userContext().getAccounts().get(0).getPassword());
    }

    @Test
    public void anAccountRegisteredByPhoneWithTheSentCodeIsLoggedIn() {
        NoxActivity screen = game.login();
        Fragment register = registerDialog(screen);
        type(register, "et_tel", "13900000009");
        click(register, "btn_code");
        // The button's text moving away from its initial label is the sign the test waits for that
        // the code request was sent.
        Sdk.await(() -> !text(register, "btn_code").equals("获取验证码"));
        // game.code returns the code the server issued for that phone.
        type(register, "et_code", game.code("13900000009"));
        type(register, "et_password", "pw-phone");
        click(register, "btn_register");
        Sdk.await(() -> !game.logins.isEmpty());

        String uid = game.server.getState().find("users", "telephone", "13900000009").optString("uid");
        assertTrue(game.logins.get(0).startsWith("0 {\"userId\":\"" + uid + "\""));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPasswordFoundByPhoneReplacesTheOldOne() {
        NoxActivity screen = game.login();
        click(dialog(screen, "LoginDialog"), "btn_find_password");
        Fragment tel = dialog(screen, "FindPassInputTelDialog");
        type(tel, "et_tel", "13800000001");
        click(tel, "btn_next");
        Game.until(() -> dialog(screen, "FindPassVerifyDialog") != null);
        Fragment verify = dialog(screen, "FindPassVerifyDialog");
        type(verify, "et_code", game.code("13800000001"));
        type(verify, "et_password", "pw-alice-2");
        click(verify, "btn_submit");
        Game.until(() -> dialog(screen, "LoginDialog") != null);

        Fragment login = dialog(screen, "LoginDialog");
        // The old password must now fail with the server's message, and only the new one logs in.
        Game.submitLogin(login, "alice01", "pw-alice");
        Game.until(() -> "账号或密码错误".equals(prompt(screen)));
        type(login, "edit_password", "pw-alice-2");
        click(login, "btn_login");
        Sdk.await(() -> !game.logins.isEmpty());
        assertTrue(game.logins.get(0).startsWith("0 {\"userId\":\"u1001\""));
    }

    @Test
    public void aBoundPhoneLetsTheGamePay() throws Exception {
        game.loginAs("bob0001", "pw-bob");
        List<Integer> pays = new ArrayList<>();
        String order = new JSONObject().put("orderId", "o-1")
                .put("channelExtra", new JSONObject().put("orderCoin", 600).put("goodsTitle", "钻石")).toString();
        game.sdk.pay(game.activity, order, (code, data) -> pays.add(code));
        Sdk.await(() -> !pays.isEmpty());
        // Before a phone is bound, the pay callback gets code 34.
        assertEquals(34, (int) pays.get(0));

        List<Result> bound = new ArrayList<>();
        // bound::add serves as the FinishCallback, so the bind result lands in the list.
        DialogLauncher.getInstance().openBindTel(game.activity, "支付前请先绑定手机", bound::add);
        NoxActivity screen = game.screen();
        Fragment bind = dialog(screen, "BindTelDialog");
        assertEquals("支付前请先绑定手机", text(bind, "tv_bind_alert"));
        type(bind, "et_tel", "13900000001");
        click(bind, "btn_code");
        Sdk.await(() -> !text(bind, "btn_code").equals("获取验证码"));
        type(bind, "et_code", game.code("13900000001"));
        click(bind, "btn_finish");
        Sdk.await(() -> !bound.isEmpty());

        assertEquals(0, bound.get(0).getCode());
        assertTrue(screen.isFinishing());
        // The bind must reach the server's record for u1002 and clear needsBindTel locally before
        // the second pay is tried.
        assertEquals("13900000001", game.server.getState().user("u1002").optString("telephone"));
        assertFalse(game.userContext().needsBindTel());
        game.sdk.pay(game.activity, order, (code, data) -> pays.add(code));
        Sdk.await(() -> shadowOf(game.activity).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(game.activity).getNextStartedActivity();
        // Once the phone is bound, the same order starts the checkout screen with the consume view
        // type.
        assertEquals(ViewType.VIEW_TYPE_CONSUME, checkout.getSerializableExtra("ViewType"));
    }

    @Test
    public void fastPlayTellsTheGuestAccountAndItsGuideOpensTheBindDialog() {
        NoxActivity screen = game.login();
        click(dialog(screen, "LoginDialog"), "btn_fast_play");
        Sdk.await(() -> dialog(screen, "BindTelGuideDialog") != null);
        Fragment guide = dialog(screen, "BindTelGuideDialog");
        JSONArray users = game.server.getState().list("users");
        // The guest account is the last user the server added.
        String uid = users.optJSONObject(users.length() - 1).optString("uid");
        String name = game.server.getState().user(uid).optString("userName");
        String password = game.server.getState().user(uid).optString("password");
        // The guide shows the guest's generated name and password as the server stored them.
        assertEquals("您的账号：" + name + " 密码：" + password + "，请牢记，建议绑定手机号", text(guide, "tv_guide_message"));

        click(guide, "btn_guide_confirm");
        Fragment bind = dialog(screen, "BindTelDialog");
        // Cancelling the bind dialog the guide opened still logs the guest in and closes the
        // screen.
        click(bind, "btn_cancel");
        Sdk.await(() -> !game.logins.isEmpty());
        assertTrue(game.logins.get(0).startsWith("0 {\"userId\":\"" + uid + "\""));
        assertTrue(screen.isFinishing());
    }
}
