/*
 * Opens the SDK's screens by starting NoxActivity with a Bundle that names the view type, and
 * starts, stops or updates the floating-window service. Each open method wraps the caller's
 * FinishCallback in an ActionListener and stores it in pendingCallbacks under its hashCode. It
 * then sends that hash in the bundle, under PROCESS_HASH or, for the web view, VIEW_LISTENER_HASH.
 * The started screen can get the listener back once through takeCallback, which removes it. The
 * static float-window methods read FloatWindowService.isRunning to choose between starting the
 * service and working on FloatWindowManager directly.
 */
package com.telvovex.sdk.common.ui.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.Toast;

import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.common.result.FinishCallback;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.ui.listener.ActionListener;
import com.telvovex.sdk.common.ui.listener.PendingCallback;
import com.telvovex.sdk.common.ui.listener.ViewListener;
import com.telvovex.sdk.analytics.Analytics;
import com.telvovex.sdk.share.ui.navigation.ActivityLauncher.ViewType;
import com.telvovex.sdk.share.ui.helper.FormatUtils;
import com.telvovex.sdk.ui.ball.controller.FloatWindowManager;
import com.telvovex.sdk.ui.ball.service.FloatWindowService;
import com.telvovex.sdk.ui.common.activity.NoxActivity;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.utils.Logger;
import com.nox.client.entity.KSAppActiveLaunchEntity;
import com.nox.client.entity.KSAppForceUpgradeEntity;
import com.nox.client.entity.KSBaseEntity;
import com.nox.client.entity.KSConsumeEntity;
import com.nox.client.entity.KSUserEntity;
import com.noxgroup.app.util.permissions.NoxPermissions;
import com.noxgroup.app.util.permissions.OnFloatWindowPermissionCallback;

import static com.telvovex.sdk.share.ui.navigation.ActivityLauncher.ViewType.VIEW_TYPE_ANTI_INDULGENCE;
import static com.telvovex.sdk.share.ui.navigation.ActivityLauncher.ViewType.VIEW_TYPE_AUTO_LOGIN;
import static com.telvovex.sdk.share.ui.navigation.ActivityLauncher.ViewType.VIEW_TYPE_BIND_TEL;
import static com.telvovex.sdk.share.ui.navigation.ActivityLauncher.ViewType.VIEW_TYPE_COMMON_WEB_VIEW;
import static com.telvovex.sdk.share.ui.navigation.ActivityLauncher.ViewType.VIEW_TYPE_CONSUME;
import static com.telvovex.sdk.share.ui.navigation.ActivityLauncher.ViewType.VIEW_TYPE_EXIT;
import static com.telvovex.sdk.share.ui.navigation.ActivityLauncher.ViewType.VIEW_TYPE_LOGIN;
import static com.telvovex.sdk.share.ui.navigation.ActivityLauncher.ViewType.VIEW_TYPE_NOTICE;
import static com.telvovex.sdk.share.ui.navigation.ActivityLauncher.ViewType.VIEW_TYPE_UPGRADE;
import static com.telvovex.sdk.share.ui.navigation.ActivityLauncher.ViewType.VIEW_TYPE_USER_CENTER;

public class DialogLauncher {
    private static final String TAG = DialogLauncher.class.getName();
    /**
     * 是否开启悬浮球 默认前台不展示
     */
    public static boolean enabled;

    private static DialogLauncher instance;
    /**
     * Creates the shared instance lazily on first call. The constructor stays public, so other
     * instances, each with its own pendingCallbacks, can still exist, and a callback can only be
     * taken from the instance that stored it.
     */
    public static DialogLauncher getInstance() {
        if (instance == null) {
            instance = new DialogLauncher();
        }
        return instance;
    }

    /**
     * Maps a listener's hashCode to the listener until the launched screen takes it back; the keys
     * are the same ints written into each bundle.
     */
    private SparseArray<PendingCallback> pendingCallbacks = new SparseArray<>();

    public DialogLauncher() {

    }

    /**
     * Returns the callback stored under index and removes it, so a second call with the same
     * index, or any unknown index, gets null from SparseArray.get.
     */
    public PendingCallback takeCallback(int index) {
        PendingCallback callback = pendingCallbacks.get(index);
        pendingCallbacks.remove(index); //清除掉
        return callback;
    }

    /**
     * The listener ignores the result and only tracks exit_ball. This is the only open method that
     * goes through startNoxActivity, the one starter that adds FLAG_ACTIVITY_NEW_TASK.
     */
    public synchronized void openUserCenter(final Context context) {
        ActionListener listener = new ActionListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onResult(Result result) {
                Analytics.getInstance().track("exit_ball");
            }
        };
        // The listener's hashCode is both the map key and the PROCESS_HASH sent to the screen, so
        // the put has to happen before startActivity hands the hash over.
        int hash = listener.hashCode();
        pendingCallbacks.put(hash, listener);
        startNoxActivity(context, hash, VIEW_TYPE_USER_CENTER);
    }

    /**
     * Forwards a result only when both result and callback are non-null; onCancel does nothing, so
     * a cancelled dialog never reaches callback.
     */
    public synchronized void openExitDialog(final Context context, final FinishCallback callback) {
        ActionListener listener = new ActionListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onResult(Result result) {
                if (null != result && null != callback) {
                    callback.finish(result);
                }
            }
        };
        int hash = listener.hashCode();
        pendingCallbacks.put(hash, listener);
        startNoxActivityWithHash(context, hash, VIEW_TYPE_EXIT);
    }

    /**
     * Reads the current user from the service registered as user_context. When
     * FormatUtils.hasCredentials returns false, it falls back to openLoginPage, passing
     * isFromApplication as isShowNotice, and registers no listener of its own.
     */
    public synchronized void openLoginOrAutoLogin(final Context context, final FinishCallback callback, final boolean isFromApplication) {
        final KSUserEntity ksUser = ((UserContext)ServiceLocator.get("user_context")).getUser();
        if (!FormatUtils.hasCredentials(ksUser)) {
            openLoginPage(context, callback, isFromApplication);
            return;
        }

        ActionListener listener = new ActionListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onResult(Result result) {
                if (null != result && null != callback) {
                    callback.finish(result);
                }
                Analytics.getInstance().track("exit_login");
            }
        };
        int hash = listener.hashCode();
        pendingCallbacks.put(hash, listener);

        // Builds its own bundle so the user entity can travel under AUTO_LOGIN_USER next to the
        // view type and the hash.
        Bundle bundle = new Bundle();
        bundle.putSerializable(ViewType.class.getSimpleName(), VIEW_TYPE_AUTO_LOGIN);
        bundle.putInt("PROCESS_HASH", hash);
        bundle.putSerializable("AUTO_LOGIN_USER", ksUser);

        startNoxActivityWithBundle(context, bundle);
    }

    /**
     * Forwards the result as in openExitDialog and sends the entity under PARAM_DATA through
     * startNoxActivityWithEntity.
     */
    public void openNotice(final Context context, final KSAppActiveLaunchEntity entity, final FinishCallback callback) {
        ActionListener listener = new ActionListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onResult(Result result) {
                if (null != result && null != callback) {
                    callback.finish(result);
                }
            }
        };
        int hash = listener.hashCode();
        pendingCallbacks.put(hash, listener);

        startNoxActivityWithEntity(context, hash, VIEW_TYPE_NOTICE, entity);
    }

    /**
     * Sends the upgrade entity as PARAM_DATA, and forwards a non-null result to a non-null
     * callback.
     */
    public synchronized void openUpgrade(final Context context, final KSAppForceUpgradeEntity entity, final FinishCallback callback) {

        ActionListener listener = new ActionListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onResult(Result result) {
                if (null != result && null != callback) {
                    callback.finish(result);
                }
            }
        };
        int hash = listener.hashCode();
        pendingCallbacks.put(hash, listener);
        startNoxActivityWithEntity(context, hash, VIEW_TYPE_UPGRADE, entity);
    }

    /**
     * Forwards the result first, then tracks exit_game whether or not a result or callback was
     * present.
     */
    public synchronized void openConsume(final Context context, final KSConsumeEntity entity, final FinishCallback callback) {

        ActionListener listener = new ActionListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onResult(Result result) {
                if (null != result && null != callback) {
                    callback.finish(result);
                }
                Analytics.getInstance().track("exit_game");
            }
        };
        int hash = listener.hashCode();
        pendingCallbacks.put(hash, listener);
        startNoxActivityWithEntity(context, hash, VIEW_TYPE_CONSUME, entity);
    }

    /**
     * Both listener methods are empty, so whatever the screen returns is dropped, yet the hash is
     * still stored and sent. descText goes under ANTI_INDULGENCE_TEXT.
     */
    public synchronized void openAntiIndulgence(final Context context, final String descText) {

        ActionListener listener = new ActionListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onResult(Result result) {

            }
        };
        int hash = listener.hashCode();
        pendingCallbacks.put(hash, listener);

        Bundle bundle = new Bundle();
        bundle.putSerializable(ViewType.class.getSimpleName(), VIEW_TYPE_ANTI_INDULGENCE);
        bundle.putInt("PROCESS_HASH", hash);
        bundle.putString("ANTI_INDULGENCE_TEXT", descText);

        startNoxActivityWithBundle(context, bundle);
    }

    /**
     * Sends alertText under BIND_ALERT_TEXT; results reach callback under the same null checks as
     * the other open methods.
     */
    public void openBindTel(final Context context, final String alertText, final FinishCallback callback) {

        ActionListener listener = new ActionListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onResult(Result result) {
                if (null != result && null != callback) {
                    callback.finish(result);
                }
            }
        };
        int hash = listener.hashCode();
        pendingCallbacks.put(hash, listener);

        Bundle bundle = new Bundle();
        bundle.putSerializable(ViewType.class.getSimpleName(), VIEW_TYPE_BIND_TEL);
        bundle.putInt("PROCESS_HASH", hash);
        bundle.putString("BIND_ALERT_TEXT", alertText);

        startNoxActivityWithBundle(context, bundle);
    }

    /**
     * Stores the ViewListener itself rather than a wrapping ActionListener, and only when it is
     * non-null. With a null callback, nothing is stored and the bundle has no VIEW_LISTENER_HASH
     * key. No PROCESS_HASH is written on this path.
     */
    public synchronized void openWebView(final Context context, final String url, final String title, KSUserEntity user, final ViewListener callback) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ViewType.class.getSimpleName(), VIEW_TYPE_COMMON_WEB_VIEW);
        if (null != callback) {
            int viewHash = callback.hashCode();
            pendingCallbacks.put(viewHash, callback);
            bundle.putInt("VIEW_LISTENER_HASH", viewHash);
        }

        bundle.putString("WEB_URL", url);
        bundle.putString("WEB_TITLE", title);
        bundle.putSerializable("WEB_USER", user);
        startNoxActivityWithBundle(context, bundle);
    }

    public synchronized void openLoginPage(final Context context, final FinishCallback callback, final boolean isShowNotice) {
        ActionListener listener = new ActionListener() {
            @Override
            public void onCancel() {
            }

            // Forwards the result, then tracks exit_login, the same event the auto-login listener
            // tracks, so both login routes report alike.
            @Override
            public void onResult(Result result) {
                if (null != result && null != callback) {
                    callback.finish(result);
                }
                Analytics.getInstance().track("exit_login");
            }
        };
        final int hash = listener.hashCode();
        pendingCallbacks.put(hash, listener);
        startNoxActivityWithHash(context, hash, VIEW_TYPE_LOGIN);
    }


    /**
     * 通过参数打开界面启动
     */
    private void startNoxActivity(Context context, int hash, ViewType type) {
        // Adds FLAG_ACTIVITY_NEW_TASK, which Android requires when startActivity is called from a
        // context that is not an Activity.
        Intent intent = new Intent();
        intent.setClass(context, NoxActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // The key is the simple name of ViewType, the same key every bundle here uses for the
        // screen type.
        bundle.putSerializable(ViewType.class.getSimpleName(), type);
        bundle.putInt("PROCESS_HASH", hash);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * Sets no FLAG_ACTIVITY_NEW_TASK. The entity goes under PARAM_DATA beside the type and the
     * hash.
     */
    private void startNoxActivityWithEntity(Context context, int hash, ViewType type, KSBaseEntity entity) {
        Intent intent = new Intent();
        intent.setClass(context, NoxActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_DATA", entity);
        bundle.putSerializable(ViewType.class.getSimpleName(), type);
        bundle.putInt("PROCESS_HASH", hash);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Sends a bundle built by the caller as it is, so the caller must already have put the
     * ViewType key and any hash it needs.
     */
    private void startNoxActivityWithBundle(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(context, NoxActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    // Same as startNoxActivity, but without FLAG_ACTIVITY_NEW_TASK
    private void startNoxActivityWithHash(Context context, int hash, ViewType type) {
        // Without FLAG_ACTIVITY_NEW_TASK, Android rejects startActivity from a non-Activity
        // context, so this path needs an Activity context.
        Intent intent = new Intent();
        intent.setClass(context, NoxActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(ViewType.class.getSimpleName(), type);
        bundle.putInt("PROCESS_HASH", hash);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }



    /**====  悬浮球控制  START**/
    /**
     * 请求权限悬浮球权限
     */
    public static void requestFloatWindowPermission(Context context, boolean requestBall){
        // Casts context to Activity, so a non-Activity context throws ClassCastException. On grant
        // it starts the ball service through startBallServiceConditionally; on denial it only
        // shows a long toast.
        NoxPermissions.requestFloatPermission((android.app.Activity) context, new OnFloatWindowPermissionCallback() {
            @Override
            public void onPermissionGranted() {
                    startBallServiceConditionally(context, requestBall);
            }

            @Override
            public void onPermissionDenied() {
                Toast.makeText(context, "未开启悬浮窗权限，无法显示星河用户中心,为提升体验请前往设置页面开启！",  Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Only logs unless FloatWindowService.isRunning. Status 1 refreshes the dot and then calls
     * updateUI(1), 12 calls only updateUI(12), and any other value is logged and ignored.
     */
    public static void updateBallStatus(int status){
        if(!FloatWindowService.isRunning){
            Logger.info(TAG,"IS_SERVICE_RUNNING=" + FloatWindowService.isRunning );
        }else{
            Logger.info(TAG,"status="+status);
            FloatWindowManager manager = FloatWindowManager.getInstance();
            switch(status){
                case 1:
                    Logger.info(TAG,"OPEN=");
                    manager.refreshDot();
                    manager.updateUI(status);
                    break;
                case 12:
                    Logger.info(TAG,"CLOSE=");
                    manager.updateUI(status);
                    break;
            }
        }
    }

    /**
     * Sends a start intent only when the service is not running, so repeated calls don't send
     * another one. The bundle carries FloatWindowManager's class name and no FLOAT_WINDOW_STATUS.
     */
    public static void startBallService(Context context){
        Logger.info(TAG,"startBallService");
        if(!FloatWindowService.isRunning){
            Intent intent = new Intent(context, FloatWindowService.class);
            Bundle bundle = new Bundle();
            bundle.putString("FLOAT_WINDOW_MANAGER",
                    FloatWindowManager.class.getName());
            intent.putExtras(bundle);
            context.startService(intent);
        }
    }

    /**
     * If the service is running, it calls updateUI(1) on the existing manager instead of
     * restarting. Otherwise it starts the service with FLOAT_WINDOW_STATUS 1, the value
     * updateBallStatus handles as its first case.
     */
    public static void startBallServiceWithBall(Context context){
        Logger.info(TAG,"startBallServiceWithBall");
        if(FloatWindowService.isRunning){
            FloatWindowManager.getInstance().updateUI(1);
            return;
        }
        Intent intent = new Intent(context, FloatWindowService.class);
        Bundle bundle = new Bundle();
        bundle.putString("FLOAT_WINDOW_MANAGER",
                FloatWindowManager.class.getName());
        bundle.putInt("FLOAT_WINDOW_STATUS", 1);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    /**
     * requestBall true picks startBallServiceWithBall, false the plain startBallService.
     */
    private static void startBallServiceConditionally(Context context, boolean requestBall) {
        if (requestBall)
            startBallServiceWithBall(context);
        else
            startBallService(context);
    }

    /**
     * Stops the service only when isRunning is true; otherwise no stop intent is sent.
     */
    public static void stopBallService(Context context){
        Logger.info(TAG,"stopBallService");
        if(FloatWindowService.isRunning){
            context.stopService(new Intent(context, FloatWindowService.class));
        }
    }
    /**====  悬浮球控制 END**/
}
