/*
 * Drives NoxActivity under Robolectric by asking the DialogLauncher singleton to open a screen
 * from a plain host activity, then building the activity from the intent the host recorded as
 * started. Each test checks what one screen shows and how it closes: the notice and
 * anti-indulgence alert dialogs, the web page with its ViewListener calls, the DialogHintHelper
 * prompts timed on the main looper clock, and the fragment back stack kept by DialogUtils. Results
 * passed to the shared FinishCallback collect in the results list, which is fresh for each test
 * because JUnit builds a new instance per test method.
 */
package com.telvovex.sdk.ui.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.nox.client.entity.KSAppActiveLaunchEntity;
import com.nox.client.entity.KSUserEntity;
import com.telvovex.sdk.common.result.FinishCallback;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.callback.DialogCallback;
import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.common.ui.helper.DialogHintHelper;
import com.telvovex.sdk.common.ui.launcher.DialogLauncher;
import com.telvovex.sdk.common.ui.listener.ViewListener;
import com.telvovex.sdk.share.ui.widget.prompt.CommonPrompt;
import com.telvovex.sdk.share.ui.widget.prompt.LoadPrompt;
import com.telvovex.sdk.share.ui.widget.prompt.WeakErrorPrompt;
import com.telvovex.sdk.utils.JsonUtils;
import com.telvovex.sdk.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoxActivityTest {
    /**
     * The Robolectric application; click idles its main looper so work posted by a button handler
     * runs before the test asserts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** The game's activity, from which DialogLauncher starts the screens. */
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Filled in the order the callback fires, so index 0 is the first result a screen reported.
     */
    private final List<Result> results = new ArrayList<>();
    private final FinishCallback callback = new FinishCallback() {
        @Override
        public void finish(Result result) {
            results.add(result);
        }
    };

    /** The activity that the last DialogLauncher.open* started, created and shown. */
    private ActivityController<NoxActivity> started() {
        // getNextStartedActivity removes the recorded intent, so each call to started must follow
        // its own DialogLauncher.open* call.
        Intent intent = shadowOf(game).getNextStartedActivity();
        // setup runs create, start, postCreate, resume and visible, so anything the screen shows
        // during those steps already exists when the test looks.
        return Robolectric.buildActivity(NoxActivity.class, intent).setup();
    }

    /**
     * Clicks a button such as DialogInterface.BUTTON_POSITIVE on the alert dialog Robolectric
     * recorded last, then idles the main looper and returns that dialog.
     */
    private AlertDialog click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        shadowOf(app.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Moves the main looper clock forward by ms and runs every task due by then; idleFor(0) runs
     * only tasks already due. It is static, so it reaches the application through
     * RuntimeEnvironment rather than the app field.
     */
    private static void idleFor(long ms) {
        shadowOf(RuntimeEnvironment.getApplication().getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void noticeShowsTheEntityAndReportsItsClosing() {
        // JsonUtils builds the entity from JSON; its title and content fields are expected back as
        // the dialog's title and message.
        KSAppActiveLaunchEntity notice = (KSAppActiveLaunchEntity) JsonUtils.fromJson(
                "{\"title\":\"新版本活动\",\"content\":\"登录送礼包\"}", KSAppActiveLaunchEntity.class);
        DialogLauncher.getInstance().openNotice(game, notice, callback);
        NoxActivity activity = started().get();
        ShadowAlertDialog shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("新版本活动", shown.getTitle().toString());
        assertEquals("登录送礼包", shown.getMessage().toString());
        // The positive button must report result code 0 through the callback and also finish the
        // activity.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, results.get(0).getCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void antiIndulgenceShowsTheTextAndClosesBackToTheGame() {
        // The anti-indulgence screen takes only the text and no callback, so closing is checked
        // through isFinishing alone.
        DialogLauncher.getInstance().openAntiIndulgence(game, "未成年人今日游戏时间已用完");
        NoxActivity activity = started().get();
        assertEquals("未成年人今日游戏时间已用完",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webPageLoadsTheUrlAndItsBackReachesTheViewListener() {
        // Records the listener calls in the order they arrive.
        final List<String> heard = new ArrayList<>();
        ViewListener listener = new ViewListener() {
            @Override
            public void beforeClose() {
                heard.add("beforeClose");
            }

            @Override
            public void afterClose() {
                heard.add("afterClose");
            }

            @Override
            public void onClose() {
                heard.add("onClose");
            }
        };
        KSUserEntity user = new KSUserEntity();
        user.setUserName("player1");
        DialogLauncher.getInstance().openWebView(game, "https://passport.vendor.example/basic/", "完善信息", user, listener);
        ActivityController<NoxActivity> controller = started();
        NoxActivity activity = controller.get();

        // View ids are looked up by name through ResourceUtils, matching how the screen finds its
        // own views.
        WebView webView = (WebView) activity.findViewById(ResourceUtils.getId(activity, "webview"));
        assertEquals("https://passport.vendor.example/basic/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("完善信息", ((TextView) activity.findViewById(ResourceUtils.getId(activity, "title"))).getText().toString());

        // The back icon finishes the activity; the listener is checked only after pause, stop and
        // destroy, by which point all three calls must have arrived in order.
        activity.findViewById(ResourceUtils.getId(activity, "icon_back")).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals("[beforeClose, afterClose, onClose]", heard.toString());
    }

    @Test
    public void promptsShowAndGoOnTheScreens() {
        DialogLauncher.getInstance().openAntiIndulgence(game, "text");
        NoxActivity activity = started().get();
        DialogHintHelper hints = DialogHintHelper.getInstance(activity);

        // The prompt is shown through a fragment transaction, so idleFor(0) runs it before the
        // fragment is looked up.
        hints.showLoading("正在登录");
        idleFor(0);
        // Every prompt kind uses CommonPrompt.VIEW_TAG, so the tag finds whichever prompt
        // currently holds that slot.
        Fragment prompt = activity.getFragmentManager().findFragmentByTag(CommonPrompt.VIEW_TAG);
        assertTrue(prompt instanceof LoadPrompt);
        assertEquals("正在登录", ((TextView) prompt.getView().findViewById(ResourceUtils.getId(activity, "tv_loading"))).getText().toString());
        assertFalse(hints.canProceed());

        // The error is shown before the loading is hidden; after 300 ms the tag must name the
        // WeakErrorPrompt rather than nothing, and canProceed is true again.
        hints.showError("密码错误");
        hints.hideLoading();
        idleFor(300);
        prompt = activity.getFragmentManager().findFragmentByTag(CommonPrompt.VIEW_TAG);
        assertTrue(prompt instanceof WeakErrorPrompt);
        assertTrue(hints.canProceed());
        // 2000 more ms later the error prompt has removed itself with no call from the test.
        idleFor(2000);
        assertNull(activity.getFragmentManager().findFragmentByTag(CommonPrompt.VIEW_TAG));

        final List<String> steps = new ArrayList<>();
        // onShow must fire when the success prompt appears and onDismiss only after 1500 ms of
        // looper time, when the prompt is also gone.
        hints.showSuccessMessage("登录成功", new DialogCallback() {
            @Override
            public void onShow() {
                steps.add("show");
            }

            @Override
            public void onDismiss() {
                steps.add("dismiss");
            }
        });
        idleFor(0);
        assertEquals("[show]", steps.toString());
        assertEquals("登录成功", ((TextView) activity.getFragmentManager().findFragmentByTag(CommonPrompt.VIEW_TAG)
                .getView().findViewById(ResourceUtils.getId(activity, "tv_success"))).getText().toString());
        idleFor(1500);
        assertEquals("[show, dismiss]", steps.toString());
        assertNull(activity.getFragmentManager().findFragmentByTag(CommonPrompt.VIEW_TAG));
    }

    /**
     * Fragment with an empty View, enough to be added, hidden and shown inside a container.
     */
    public static class CenterPage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new View(inflater.getContext());
        }
    }

    /**
     * A second class, so its back stack entries carry a different class name than CenterPage's.
     */
    public static class ListPage extends CenterPage {
    }

    @Test
    public void aPagePutOverAnotherGoesBackToItByTheCoveredPageName() {
        DialogLauncher.getInstance().openAntiIndulgence(game, "text");
        NoxActivity activity = started().get();
        FragmentManager fm = activity.getFragmentManager();
        int root = ResourceUtils.getId(activity, "fragment_root");
        CenterPage center = new CenterPage();
        DialogUtils.showFragment(activity, root, center);
        // Commits are asynchronous, so each step is executed before the next one depends on it.
        fm.executePendingTransactions();
        DialogUtils.showFragment(activity, root, new ListPage());
        fm.executePendingTransactions();
        assertTrue(center.isHidden());
        DialogUtils.replaceFragment(activity, root, new ListPage());
        fm.executePendingTransactions();

        fm.popBackStackImmediate(CenterPage.class.getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        assertTrue(fm.findFragmentById(root) == center && !center.isHidden());
        assertEquals(0, fm.getBackStackEntryCount());
    }
}
