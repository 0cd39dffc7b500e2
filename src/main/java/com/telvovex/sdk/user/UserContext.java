package com.telvovex.sdk.user;

import android.app.Activity;
import android.content.Context;

import com.nox.client.entity.KSUserEntity;
import com.telvovex.sdk.common.callback.ResultAdapter;
import com.telvovex.sdk.common.context.BaseContext;
import com.telvovex.sdk.common.result.FinishCallback;
import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.common.task.BaseAsyncTask;
import com.telvovex.sdk.common.ui.launcher.DialogLauncher;
import com.telvovex.sdk.share.ui.helper.FormatUtils;
import com.telvovex.sdk.user.callback.LoginCallback;
import com.telvovex.sdk.user.callback.LogoutCallback;
import com.telvovex.sdk.user.callback.UserInfoCallback;
import com.telvovex.sdk.user.callback.UserProfileCallback;
import com.telvovex.sdk.user.db.UserDao;
import com.telvovex.sdk.user.db.UserRecord;
import com.telvovex.sdk.user.manager.UserManager;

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
    private boolean profileLoaded;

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
     * credentials for auto login; a session is not carried over, so the access token is dropped.
     */
    public void fetchUserInfo(UserInfoCallback callback) {
        UserRecord record = userDao.findLastUser();
        KSUserEntity user = record != null ? record.getEntity() : new KSUserEntity();
        user.setAccessToken(null);
        setUser(user);
        Result<KSUserEntity> result = new Result<KSUserEntity>(0);
        result.setData(user);
        notifyResult(callback, result);
    }

    public void addLoginCallback(LoginCallback callback) {
        loginCallbacks.add(callback);
    }

    public KSUserEntity getCurrentUser() {
        return getUser();
    }

    public Activity getCurrentActivity() {
        return (Activity) getContext();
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
     * page.
     */
    public void login(final LoginCallback callback) {
        DialogLauncher.getInstance().openLoginOrAutoLogin(getCurrentActivity(), new FinishCallback<KSUserEntity>() {
            @Override
            public void finish(Result<KSUserEntity> result) {
                notifyResult(callback, result);
            }
        }, false);
    }

    /**
     * Makes the answer of a login the current session: the account is remembered for auto login
     * and the login callbacks hear of it.
     */
    private void onLogin(Result<KSUserEntity> result) {
        if (result.getCode() != 0) {
            return;
        }
        KSUserEntity user = result.getData();
        profileLoaded = false;
        setUser(user);
        userDao.replaceUser(user);
        for (LoginCallback callback : new ArrayList<LoginCallback>(loginCallbacks)) {
            callback.finish(result);
        }
    }

    /**
     * Logs in with the account's user name and password (or telephone and password).
     */
    public void superLogin(KSUserEntity user, LoginCallback callback) {
        sendLogin("login", user, callback);
    }

    /**
     * Logs in with the telephone and the verify code (param) sent to it.
     */
    public void superPreVerify(String param, KSUserEntity user, LoginCallback callback) {
        user.setDynamicCode(param);
        sendLogin("preVerify", user, callback);
    }

    /**
     * Resumes the session of the account with the given access token.
     */
    public void superTokenVerify(String param, KSUserEntity user, LoginCallback callback) {
        user.setAccessToken(param);
        sendLogin("tokenVerify", user, callback);
    }

    private void sendLogin(String action, final KSUserEntity user, final LoginCallback callback) {
        send(action, user, new FinishCallback<KSUserEntity>() {
            @Override
            public void finish(Result<KSUserEntity> result) {
                if (result.getCode() == 0) {
                    result.getData().setPassword(user.getPassword());
                }
                onLogin(result);
                notifyResult(callback, result);
            }
        });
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
     * Ends the session at the server and on this device; the account stays remembered, but is
     * no longer logged in automatically.
     */
    public void logout(final LogoutCallback callback) {
        final KSUserEntity user = getUser();
        send("logout", user, new FinishCallback<KSUserEntity>() {
            @Override
            public void finish(Result<KSUserEntity> result) {
                if (result.getCode() == 0) {
                    userDao.clearAutoLogin(user.getUid());
                    user.setAccessToken(null);
                    user.setRequestToken(null);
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
