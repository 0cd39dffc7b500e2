package com.telvovex.sdk.testing;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sdkvendor.server.StandInServer;
import com.talsaro.appmarket.ThirdPartySDKImpl;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.share.ui.widget.prompt.CommonPrompt;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.utils.ResourceUtils;
import com.ydong.sdk.union.UnionSDK;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's side in the user tests: a stand-in server, the game's activity calling the adapter,
 * the login results the game gets ("code data"), and the SDK screens the game opens, driven like a
 * player does.
 */
public final class Game {
    public final StandInServer server = Sdk.startServer();
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final ThirdPartySDKImpl sdk = ThirdPartySDKImpl.getInstance();
    public final List<String> logins = new ArrayList<>();

    /** Inits the SDK (again: a restart) and waits for it. */
    public Game init() {
        ShadowLog.clear();
        sdk.init(activity);
        Sdk.await(() -> log().contains("code=1005  msg=SDK初始化成功"));
        return this;
    }

    public List<String> log() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("yeShengISDKFunction")) {
            lines.add(item.msg);
        }
        return lines;
    }

    /**
     * Ends what the test left running: the session with its online reports, and the adapter's
     * static login (the next test class shares it).
     */
    public void end() {
        Sdk.settle();
        if (userContext().isLoggedIn()) {
            sdk.logout();
            Sdk.await(() -> !userContext().isLoggedIn());
            Sdk.settle();
        }
        System.clearProperty("robolectric.bindRealServices");
        UnionSDK.getInstance().setLogoutAccountCallback(null);
        try {
            Field openId = ThirdPartySDKImpl.class.getDeclaredField("openId");
            openId.setAccessible(true);
            openId.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The game's login: the screen it opens. */
    public NoxActivity login() {
        sdk.login(activity, false, (code, data) -> logins.add(code + " " + data));
        return screen();
    }

    /** Logs in through the login dialog and waits for the game to hear of it. */
    public NoxActivity loginAs(String account, String password) {
        NoxActivity screen = login();
        int before = logins.size();
        submitLogin(dialog(screen, "LoginDialog"), account, password);
        Sdk.await(() -> logins.size() > before);
        return screen;
    }

    /** Types the account and password into the login dialog and presses login. */
    public static void submitLogin(Fragment login, String account, String password) {
        type(login, "edit_user_name", account);
        type(login, "edit_password", password);
        click(login, "btn_login");
    }

    /** The screen the SDK started last, created and shown. */
    public NoxActivity screen() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        NoxActivity screen = Robolectric.buildActivity(NoxActivity.class, intent).setup().get();
        idle(0);
        return screen;
    }

    public UserContext userContext() {
        return (UserContext) ServiceLocator.get("user_context");
    }

    /** The code the stand-in sent to the telephone, once it is there. */
    public String code(String telephone) {
        Sdk.await(() -> !sentCode(telephone).isEmpty());
        return sentCode(telephone);
    }

    private String sentCode(String telephone) {
        JSONObject sent = server.getState().find("phoneCodes", "telephone", telephone);
        return sent == null ? "" : sent.optString("code");
    }

    /** The dialog of the screen by its simple class name (user.ui.view, share.ui.view), or null. */
    public static Fragment dialog(Activity screen, String name) {
        screen.getFragmentManager().executePendingTransactions();
        for (String pkg : new String[] {"com.telvovex.sdk.user.ui.view.", "com.telvovex.sdk.share.ui.view."}) {
            Fragment found = screen.getFragmentManager().findFragmentByTag(pkg + name);
            if (found != null && found.isAdded()) {
                return found;
            }
        }
        return null;
    }

    public static View view(Fragment fragment, String id) {
        return fragment.getView().findViewById(ResourceUtils.getId(fragment.getActivity(), id));
    }

    public static String text(Fragment fragment, String id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    public static void type(Fragment fragment, String id, String text) {
        ((TextView) view(fragment, id)).setText(text);
    }

    public static void click(Fragment fragment, String id) {
        view(fragment, id).performClick();
        idle(0);
    }

    /** The text of the prompt on the screen (loading, error or success), or null. */
    public static String prompt(Activity screen) {
        screen.getFragmentManager().executePendingTransactions();
        CommonPrompt prompt = (CommonPrompt) screen.getFragmentManager().findFragmentByTag(CommonPrompt.VIEW_TAG);
        if (prompt == null || prompt.getView() == null) {
            return null;
        }
        View root = prompt.getView();
        for (String id : new String[] {"tv_error", "tv_success", "tv_loading"}) {
            View text = root.findViewById(ResourceUtils.getId(screen, id));
            if (text != null) {
                return ((TextView) text).getText().toString();
            }
        }
        return null;
    }

    /** Like Sdk.await, but the main looper's clock runs on meanwhile (for delayed prompts). */
    public static void until(Callable<Boolean> condition) {
        Sdk.await(() -> {
            idle(20);
            return condition.call();
        });
    }

    /** Lets the main looper's clock run on by ms. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
