package com.talsaro.sdkpubliclib.isdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.talsaro.sdkpubliclib.cps.RoleParameter;

import org.json.JSONObject;

/**
 * Stand-in for the game union SDK's channel interface (the union SDK can't be had here): the
 * calls a channel adapter answers for the game.
 */
public interface ISDKFunction {

    /** The union SDK's real-name check hook. */
    interface RealNameCallback {
    }

    void init(Application application);

    void init(Activity activity);

    String getAPPID();

    void login(Activity activity, ICallback callback);

    void login(Activity activity, Boolean autoLogin, ICallback callback);

    void pay(Activity activity, String data, ICallback callback);

    void logout();

    boolean exit(Activity activity, ICallback callback);

    void quitGameCallback();

    void setRealNameCallbackListener(RealNameCallback callback);

    JSONObject payChannelArgs(Activity activity, JSONObject params);

    boolean floatWidget(Activity activity, ICallback callback);

    void beginGame(String uid, RoleParameter role);

    void roleCreateEvent(String uid, RoleParameter role);

    void roleUpgradeEvent(int level, String uid, RoleParameter role);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onRestart(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
