package com.telvovex.sdk.ui.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nox.client.entity.KSAppActiveLaunchEntity;
import com.nox.client.entity.KSConsumeEntity;
import com.nox.client.entity.KSUserEntity;
import com.telvovex.sdk.common.activity.BaseActivity;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.dialog.DialogUtils;
import com.telvovex.sdk.common.ui.launcher.DialogLauncher;
import com.telvovex.sdk.common.ui.listener.ActionListener;
import com.telvovex.sdk.common.ui.listener.PendingCallback;
import com.telvovex.sdk.common.ui.listener.ViewListener;
import com.telvovex.sdk.common.ui.view.CommonFragment;
import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.noxpay.ui.view.UserCenterFragment;
import com.telvovex.sdk.payment.ui.controller.ConsumeController;
import com.telvovex.sdk.share.ui.helper.WebHost;
import com.telvovex.sdk.share.ui.navigation.ActivityLauncher.ViewType;
import com.telvovex.sdk.share.ui.view.CommonWebViewFragment;
import com.telvovex.sdk.upgrade.ui.view.UpgradeIndexDialog;
import com.telvovex.sdk.user.ui.guide.BindTelFlow;
import com.telvovex.sdk.user.ui.guide.LoginController;
import com.telvovex.sdk.utils.ResourceUtils;

/**
 * The one activity that hosts every SDK screen. It takes the callback that DialogLauncher parked
 * under the start extra "PROCESS_HASH" (or "VIEW_LISTENER_HASH"), builds the screen of the
 * "ViewType" extra with its data, and hands the screen's result to that callback.
 */
public class NoxActivity extends Activity {
    public static final int EXIT_CONFIRM = 0;
    public static final int EXIT_CANCEL = 4101;

    private PendingCallback callback;
    private boolean delivered;
    private RelativeLayout titleBar;
    private ViewType viewType;
    private Result payFailure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "nox_activity"));
        titleBar = (RelativeLayout) findViewById(ResourceUtils.getId(this, "title_bar"));
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        callback = DialogLauncher.getInstance().takeCallback(
                extras.getInt("PROCESS_HASH", extras.getInt("VIEW_LISTENER_HASH")));
        viewType = (ViewType) extras.getSerializable(ViewType.class.getSimpleName());
        showScreen(viewType, extras);
    }

    private void showScreen(ViewType type, Bundle extras) {
        switch (type) {
            case VIEW_TYPE_USER_CENTER:
                showUserCenter();
                break;
            case VIEW_TYPE_EXIT:
                showExit();
                break;
            case VIEW_TYPE_NOTICE:
                KSAppActiveLaunchEntity notice = (KSAppActiveLaunchEntity) extras.getSerializable("PARAM_DATA");
                showNotice(notice.getTitle(), notice.getContent());
                break;
            case VIEW_TYPE_ANTI_INDULGENCE:
                showNotice(getString(ResourceUtils.getStringId(this, "nox_anti_indulgence_title")),
                        extras.getString("ANTI_INDULGENCE_TEXT"));
                break;
            case VIEW_TYPE_UPGRADE:
                DialogUtils.show(this, new UpgradeIndexDialog());
                break;
            case VIEW_TYPE_CONSUME:
                titleBar.setVisibility(View.VISIBLE);
                ConsumeController.create(this).showConsume((KSConsumeEntity) extras.getSerializable("PARAM_DATA"));
                break;
            case VIEW_TYPE_COMMON_WEB_VIEW:
                showWebPage(extras.getString("WEB_URL"), extras.getString("WEB_TITLE"),
                        (KSUserEntity) extras.getSerializable("WEB_USER"));
                break;
            case VIEW_TYPE_LOGIN:
                LoginController.create(this).show();
                break;
            case VIEW_TYPE_AUTO_LOGIN:
                LoginController.create(this).showAutoLogin((KSUserEntity) extras.getSerializable("AUTO_LOGIN_USER"));
                break;
            case VIEW_TYPE_BIND_TEL:
                DialogUtils.show(this, BindTelFlow.create(this, extras.getString("BIND_ALERT_TEXT"), null));
                break;
            default:
                finish();
                break;
        }
    }

    private void showExit() {
        new AlertDialog.Builder(this)
                .setMessage(ResourceUtils.getStringId(this, "nox_exit_message"))
                .setPositiveButton(ResourceUtils.getStringId(this, "nox_exit_confirm"), resultClick(EXIT_CONFIRM))
                .setNegativeButton(ResourceUtils.getStringId(this, "nox_cancel"), resultClick(EXIT_CANCEL))
                .setCancelable(false)
                .show();
    }

    /**
     * The user centre's first page under the title bar; its entries open the wallet pages over it.
     */
    private void showUserCenter() {
        titleBar.setVisibility(View.VISIBLE);
        DialogUtils.showFragment(this, ResourceUtils.getId(this, "fragment_root"), new UserCenterFragment());
    }

    private void showNotice(String title, String text) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(ResourceUtils.getStringId(this, "nox_confirm"), resultClick(0))
                .setCancelable(false)
                .show();
    }

    /**
     * The page fills the activity under the title bar; closing it ends the activity, and the
     * ViewListener handed to openWebView hears the steps of the closing.
     */
    private void showWebPage(String url, String title, KSUserEntity user) {
        titleBar.setVisibility(View.VISIBLE);
        getProgressBar().setVisibility(View.VISIBLE);
        CommonWebViewFragment page = WebHost.getInstance(this).openPage(url, title, user);
        if (callback instanceof ViewListener) {
            page.setCallback((ViewListener) callback);
        }
    }

    private DialogInterface.OnClickListener resultClick(final int code) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deliverResult(new Result(code));
                finish();
            }
        };
    }

    /**
     * Hands the screen's result to the caller's callback; only the first result counts. A
     * checkout closed (1509) after its payment failed reports the failure (1503).
     */
    public void deliverResult(Result result) {
        if (payFailure != null && result.getCode() == 1509) {
            result.setCode(1503);
            result.setMessage(payFailure.getMessage());
        }
        if (!delivered && callback instanceof ActionListener) {
            delivered = true;
            ((ActionListener) callback).onResult(result);
        }
    }

    /**
     * The checkout's pay outcome: paid (0) goes to the caller at once; a failure is kept until the
     * checkout closes, a cancel (1509) forgets it, and a payment still waiting (6) changes nothing.
     */
    public void onPayResult(Result result) {
        if (result.getCode() == 0) {
            deliverResult(result);
        } else if (result.getCode() == 1509) {
            payFailure = null;
        } else if (result.getCode() != 6) {
            payFailure = result;
        }
    }

    /**
     * A pay channel's own screen (UnionPay) answers here; the payment context's result handler,
     * when one waits, takes the answer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseActivity handler = ServiceLocator.get("payment_context").getCallback();
        if (handler != null) {
            handler.handleActivityResult(requestCode, resultCode, data);
        }
    }

    public void onLoginSuccess(Result<KSUserEntity> result) {
        deliverResult(result);
        finish();
    }

    public RelativeLayout getTitleBar() {
        return titleBar;
    }

    public ProgressBar getProgressBar() {
        return (ProgressBar) titleBar.findViewById(ResourceUtils.getId(this, "progress_bar"));
    }

    /**
     * The page on screen answers the device's Back first (the checkout asks before dropping the
     * order); else Back works as usual.
     */
    @Override
    public void onBackPressed() {
        if (!CommonFragment.notifyBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (!delivered && callback instanceof ActionListener) {
            delivered = true;
            ((ActionListener) callback).onCancel();
        }
        // A web page's listener hears onClose once its screen is gone, however it was closed.
        if (callback instanceof ViewListener) {
            ((ViewListener) callback).onClose();
        }
        // The ball hid itself when it opened the user centre; it comes back when that closes.
        if (viewType == ViewType.VIEW_TYPE_USER_CENTER) {
            DialogLauncher.updateBallStatus(1);
        }
        super.onDestroy();
    }
}
