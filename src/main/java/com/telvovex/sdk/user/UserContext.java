package com.telvovex.sdk.user;

import android.content.Context;
import android.content.Intent;

import com.nox.client.entity.KSUserCheckEntity;
import com.nox.client.entity.KSUserEntity;
import com.nox.client.entity.KSUserHeartBeatEntity;
import com.telvovex.sdk.common.callback.PayCallback;
import com.telvovex.sdk.common.callback.ResultAdapter;
import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.context.ContextCache;
import com.telvovex.sdk.common.result.FinishCallback;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.task.BaseAsyncTask;
import com.telvovex.sdk.common.ui.launcher.DialogLauncher;
import com.telvovex.sdk.share.ui.helper.FormatUtils;
import com.telvovex.sdk.user.callback.HeartBeatCallback;
import com.telvovex.sdk.user.callback.LoginCallback;
import com.telvovex.sdk.user.callback.LogoutCallback;
import com.telvovex.sdk.user.callback.SubmitFindPassCallback;
import com.telvovex.sdk.user.callback.UserCheckCallback;
import com.telvovex.sdk.user.callback.UserInfoCallback;
import com.telvovex.sdk.user.callback.UserProfileCallback;
import com.telvovex.sdk.user.db.UserDao;
import com.telvovex.sdk.user.db.UserRecord;
import com.telvovex.sdk.user.manager.UserManager;
import com.telvovex.sdk.user.services.UserOnlineReportService;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's account: the remembered accounts on this device, the logged-in session (its
 * access token) and the account calls to the server.
 */
public class UserContext extends BaseContext {
    private static final String USER_URL = "POST:https://pay.sdkvendor.example/ws/user/";

    private final UserDao userDao;
    private final List<LoginCallback> loginCallbacks = new ArrayList<LoginCallback>();
    private final List<LogoutCallback> logoutCallbacks = new ArrayList<LogoutCallback>();
    private boolean profileLoaded;
    private int loginCount;
    private UserOnlineReportService.ServiceBinding heartBeatBinding;

    public UserContext(BaseContext parent, Context context) {
        super(parent, context);
        userDao = new UserDao(this, getTaskRunner());
    }

    /**
     * The cloud config's settings: "floatBall" turns the floating ball on.
     */
    public static void applyConfig(JSONObject settings) {
        DialogLauncher.enabled = settings.optBoolean("floatBall", DialogLauncher.enabled);
    }

    /**
     * Takes the last account used on this device as the current user, with its saved
     * credentials for auto login unless it logged out here; a session is not carried over, so the
     * access token is dropped.
     */
    public void fetchUserInfo(UserInfoCallback callback) {
        UserRecord record = userDao.findLastUser();
        KSUserEntity user = record != null ? record.getEntity() : new KSUserEntity();
        user.setAccessToken(null);
        if (record != null && record.getAutoLogin() != 1) {
            user.setPassword(null);
        }
        setUser(user);
        Result<KSUserEntity> result = new Result<KSUserEntity>(0);
        result.setData(user);
        notifyResult(callback, result);
    }

    public void addLoginCallback(LoginCallback callback) {
        loginCallbacks.add(callback);
    }

    /**
     * The callback hears (code 0, the account left) when a login in the SDK's screens replaces
     * the session of another account.
     */
    public void addLogoutCallback(LogoutCallback callback) {
        logoutCallbacks.add(callback);
    }

    public boolean isLoggedIn() {
        return FormatUtils.isPresent(getUser().getAccessToken());
    }

    /**
     * Paying needs a bound phone.
     */
    public boolean needsBindTel() {
        return !FormatUtils.hasTelephone(getUser());
    }

    public boolean hasProfile() {
        return isLoggedIn() && profileLoaded;
    }

    /**
     * Opens the login screens: the auto-login prompt for a remembered account, else the login
     * page. A login (0) answers with the session's user, also when the screen only reports 0 (the
     * complete-info page).
     */
    public void login(final LoginCallback callback) {
        DialogLauncher.getInstance().openLoginOrAutoLogin(getContext(), new FinishCallback<KSUserEntity>() {
            @Override
            public void finish(Result<KSUserEntity> result) {
                if (result.getCode() == 0) {
                    result.setData(getUser());
                }
                notifyResult(callback, result);
            }
        }, false);
    }

    /**
     * Logs in again with the remembered account's user name and password. The answer goes to the
     * callback alone: the auto-login flow makes it the session (onLogin) when it takes it.
     */
    public void autoLogin(LoginCallback callback) {
        sendLogin("login", getUser(), callback, false);
    }

    /**
     * A login answer that opens a session: done (0), or done but the account's info must be
     * completed (100501).
     */
    private static boolean isSession(Result<KSUserEntity> result) {
        return result.getCode() == 0 || result.getCode() == 100501;
    }

    /**
     * Makes the answer of a login the current session: the account is remembered for auto login,
     * the cache follows its uid and the login callbacks hear of it; the session of another account
     * it replaces is reported to the logout callbacks.
     */
    public void onLogin(Result<KSUserEntity> result) {
        if (!isSession(result)) {
            return;
        }
        KSUserEntity user = result.getData();
        KSUserEntity previous = getUser();
        boolean switched = isLoggedIn() && !user.getUid().equals(previous.getUid());
        profileLoaded = false;
        setUser(user);
        ContextCache.reset();
        userDao.replaceUser(user);
        if (switched) {
            Result<KSUserEntity> left = new Result<KSUserEntity>(0);
            left.setData(previous);
            for (LogoutCallback callback : new ArrayList<LogoutCallback>(logoutCallbacks)) {
                callback.finish(left);
            }
        }
        for (LoginCallback callback : new ArrayList<LoginCallback>(loginCallbacks)) {
            callback.finish(result);
        }
    }

    /**
     * Logs in with the account's user name and password (or telephone and password).
     */
    public void superLogin(KSUserEntity user, LoginCallback callback) {
        sendLogin("login", user, callback, true);
    }

    /**
     * Logs in with the telephone and the verify code (param) sent to it.
     */
    public void superPreVerify(String param, KSUserEntity user, LoginCallback callback) {
        user.setDynamicCode(param);
        sendLogin("preVerify", user, callback, true);
    }

    /**
     * Resumes the session of the account with the given access token.
     */
    public void superTokenVerify(String param, KSUserEntity user, LoginCallback callback) {
        user.setAccessToken(param);
        sendLogin("tokenVerify", user, callback, true);
    }

    /**
     * Only the answer of the latest login becomes the session, and only where session is set: an
     * earlier one that arrives late is handed to its callback alone.
     */
    private void sendLogin(String action, final KSUserEntity user, final LoginCallback callback,
            final boolean session) {
        final int login = ++loginCount;
        send(action, user, new FinishCallback<KSUserEntity>() {
            @Override
            public void finish(Result<KSUserEntity> result) {
                if (isSession(result) && user.getPassword() != null) {
                    result.getData().setPassword(user.getPassword());
                }
                if (session && login == loginCount) {
                    onLogin(result);
                }
                notifyResult(callback, result);
            }
        });
    }

    /**
     * A new account, by user name and password or by telephone, the code sent to it and password;
     * it is logged in at once.
     */
    public void register(KSUserEntity user, LoginCallback callback) {
        sendLogin("register", user, callback, true);
    }

    /**
     * A guest account that the server names; its password comes with the answer.
     */
    public void fastPlay(LoginCallback callback) {
        sendLogin("fastPlay", new KSUserEntity(), callback, true);
    }

    /**
     * Sends a 6-digit code to the user's telephone.
     */
    public void sendVerifyCode(KSUserEntity user, UserInfoCallback callback) {
        send("sendCode", user, callback);
    }

    /**
     * Whether the user's telephone has an account: 1490 yes, 1491 no.
     */
    public void checkPhoneExist(KSUserEntity user, UserInfoCallback callback) {
        send("checkPhone", user, callback);
    }

    /**
     * Sets the new password (the user's password) of the account of the user's telephone, with
     * the code sent to it; a remembered account keeps the new password.
     */
    public void submitFindPassword(final KSUserEntity user, final SubmitFindPassCallback callback) {
        send("findPassword", user, new FinishCallback<KSUserEntity>() {
            @Override
            public void finish(Result<KSUserEntity> result) {
                if (result.getCode() == 0) {
                    result.getData().setPassword(user.getPassword());
                    userDao.updateByTelephone(result.getData());
                }
                notifyResult(callback, result);
            }
        });
    }

    /**
     * Binds the user's telephone, with the code sent to it, to the logged-in account.
     */
    public void bindTelephone(KSUserEntity user, final UserInfoCallback callback) {
        send("bindTel", user, new FinishCallback<KSUserEntity>() {
            @Override
            public void finish(Result<KSUserEntity> result) {
                if (result.getCode() == 0) {
                    getUser().setTelephone(result.getData().getTelephone());
                    refresh();
                }
                notifyResult(callback, result);
            }
        });
    }

    /**
     * The real-name / anti-indulgence check of the logged-in user: 0, 10160 info incomplete,
     * 10156-10159 restricted (the server's message tells why, as the result's detail).
     */
    public void checkUser(final UserCheckCallback callback) {
        UserManager.getInstance(this).execute(new BaseAsyncTask<KSUserEntity, KSUserCheckEntity>(this, USER_URL + "check/") {
        }, getUser(), new ResultAdapter<KSUserCheckEntity>(new FinishCallback<KSUserCheckEntity>() {
            @Override
            public void finish(Result<KSUserCheckEntity> result) {
                result.setDetailMessage(result.getMessage());
                notifyResult(callback, result);
            }
        }));
    }

    /**
     * Starts the online reports of UserOnlineReportService for the body's user (in place of any
     * running ones): a user whose info is incomplete counts as not adult and also gets the play
     * time heartbeat. A restricted answer (10156-10159) opens the anti-indulgence notice.
     */
    public void startHeartBeat(boolean incomplete, KSUserHeartBeatEntity body, final HeartBeatCallback callback) {
        stopHeartBeat();
        Intent intent = new Intent(getContext(), UserOnlineReportService.class);
        intent.putExtra("userHeartBeatEntity", body);
        intent.putExtra("isAdult", !incomplete);
        heartBeatBinding = new UserOnlineReportService.ServiceBinding(this, new PayCallback<KSUserHeartBeatEntity>() {
            @Override
            public void onSuccess(Result<KSUserHeartBeatEntity> result) {
                notifyResult(callback, result);
            }

            @Override
            public void onFailure(Result<KSUserHeartBeatEntity> result) {
                if (result.getCode() >= 10156 && result.getCode() <= 10159) {
                    DialogLauncher.getInstance().openAntiIndulgence(getContext(), result.getMessage());
                }
                notifyResult(callback, result);
            }

            @Override
            public void onCancel(Result<KSUserHeartBeatEntity> result) {
                notifyResult(callback, result);
            }
        });
        application.bindService(intent, heartBeatBinding, Context.BIND_AUTO_CREATE);
    }

    private void stopHeartBeat() {
        if (heartBeatBinding != null) {
            application.unbindService(heartBeatBinding);
            heartBeatBinding = null;
        }
    }

    /**
     * The accounts remembered on this device, the last used first.
     */
    public List<KSUserEntity> getAccounts() {
        List<KSUserEntity> accounts = new ArrayList<KSUserEntity>();
        for (UserRecord record : userDao.findAll()) {
            accounts.add(record.getEntity());
        }
        return accounts;
    }

    /**
     * Forgets a remembered account on this device.
     */
    public void deleteAccount(KSUserEntity user, UserInfoCallback callback) {
        userDao.deleteUser(user.getUid());
        Result<KSUserEntity> result = new Result<KSUserEntity>(0);
        result.setData(user);
        notifyResult(callback, result);
    }

    public void loadProfile(final UserProfileCallback callback) {
        send("profile", getUser(), new FinishCallback<KSUserEntity>() {
            @Override
            public void finish(Result<KSUserEntity> result) {
                if (result.getCode() == 0) {
                    result.getData().setAccessToken(getUser().getAccessToken());
                    setUser(result.getData());
                    profileLoaded = true;
                }
                notifyResult(callback, result);
            }
        });
    }

    /**
     * Ends the session at the server and on this device, with its online reports and the floating
     * ball; the account stays remembered, but is no longer logged in automatically.
     */
    public void logout(final LogoutCallback callback) {
        final KSUserEntity user = getUser();
        send("logout", user, new FinishCallback<KSUserEntity>() {
            @Override
            public void finish(Result<KSUserEntity> result) {
                if (result.getCode() == 0) {
                    stopHeartBeat();
                    DialogLauncher.stopBallService(getContext());
                    userDao.clearAutoLogin(user.getUid());
                    user.setAccessToken(null);
                    user.setRequestToken(null);
                    user.setPassword(null);
                    setUser(user);
                    profileLoaded = false;
                }
                result.setData(user);
                notifyResult(callback, result);
            }
        });
    }

    /**
     * Saves the current account as it now stands (after its tokens were cleared, for example).
     */
    public void refresh() {
        if (FormatUtils.isPresent(getUser().getUid())) {
            userDao.updateUser(getUser());
        }
    }

    private void send(String action, KSUserEntity user, FinishCallback<KSUserEntity> callback) {
        UserManager.getInstance(this).execute(new BaseAsyncTask<KSUserEntity, KSUserEntity>(this, USER_URL + action + "/") {
        }, user, new ResultAdapter<KSUserEntity>(callback));
    }
}
