/*
 * Adapts the game-facing AbstractSDKFunction calls to NoxSDKPlatform and turns the Nox statuses it
 * handles into the result codes the game's ICallback expects: 0, 1 and 2 for login, 32, 33 and 34
 * for pay, and 27 for exit. All state sits in static fields shared by the one instance that
 * getInstance returns. init(Activity) must run first, and its listener sets sdkInitSuc, which
 * gates login and the resume, pause and destroy forwarding. The role events store the current
 * role, which pay and beginGame read. roleCreateEvent caches a role entity that a successful
 * logout clears. Login, pay and exit keep their callbacks statically so the Nox listeners can
 * report to them later.
 */
package com.talsaro.appmarket;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.telvovex.sdk.NoxSDKPlatform;
import com.telvovex.sdk.export.entity.KSAppEntity;
import com.telvovex.sdk.export.entity.KSConsumeEntity;
import com.telvovex.sdk.export.entity.KSUserEntity;
import com.telvovex.sdk.export.entity.KSUserRoleEntity;
import com.telvovex.sdk.export.listener.NoxEvent;
import com.telvovex.sdk.export.listener.OnConsumeListener;
import com.telvovex.sdk.export.listener.OnCreateRoleListener;
import com.telvovex.sdk.export.listener.OnEntryListener;
import com.telvovex.sdk.export.listener.OnExitListener;
import com.telvovex.sdk.export.listener.OnInitListener;
import com.telvovex.sdk.export.listener.OnLoginListener;
import com.telvovex.sdk.export.listener.OnLogoutListener;
import com.ydong.sdk.union.UnionSDK;
import com.talsaro.sdkpubliclib.cps.RoleParameter;
import com.talsaro.sdkpubliclib.isdk.AbstractSDKFunction;
import com.talsaro.sdkpubliclib.isdk.ICallback;
import com.talsaro.sdkpubliclib.isdk.ISDKFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartySDKImpl extends AbstractSDKFunction {
    private static final String TAG = "yeShengISDKFunction";
    /**
     * Created when the class loads. Every field is static, so this state is shared across the
     * whole process, whichever reference is used.
     */
    private static ThirdPartySDKImpl ourInstance = new ThirdPartySDKImpl();
    /**
     * Set from the uid of the last successful login and not cleared by logout in this class.
     * payChannelArgs sends it as open_id.
     */
    private static String openId = null;
    /**
     * Set only by the three-argument login. It is never cleared, so each later login replaces it,
     * and the listener helpers report through whatever it holds when they run.
     */
    private static ICallback logincallback = null;
    /**
     * The consume listener reads this when it fires, so a result goes to whichever callback the
     * most recent pay stored.
     */
    private static ICallback paycallback = null;
    private static ICallback exitcallback = null;
    /**
     * Fetched again from UnionSDK on each onLogoutLogin, not set by callers of this class.
     */
    private static ICallback logoutCallback = null;
    private static ISDKFunction.RealNameCallback realnameCallback = null;
    /**
     * Becomes true only when the init listener reports 1005. The listed failure and in-progress
     * statuses set it false, and any other status leaves it unchanged. Login and the lifecycle
     * forwarding both check it.
     */
    private static boolean sdkInitSuc = false;
    /**
     * Built by roleCreateEvent, set to null by a logout that succeeds with status 0, and sent by
     * beginGame when it is not null.
     */
    private static KSUserRoleEntity roleEntity = null;
    private static boolean isQuickFlow = false;
    /**
     * Holds the activity given to init(Activity). The meta-data lookup and the Nox init both use
     * it.
     */
    private static Activity mActivity;

    /**
     * roleCreateEvent, roleUpgradeEvent and beginGame overwrite these role fields. pay reads
     * roleId and roleName, which are null until one of those methods has run.
     */
    private static String roleId;
    private static String roleName;
    private static String serverId;
    private static String serverName;
    private static String vipLevel;
    private static String roleLevel;
    private static String guild;


    /**
     * Status numbers from NoxEvent.getStatus() mean different things for different calls. 1004 is
     * both NOX_INITING and NOX_LOGOUTSUCESS, and 0 means success for login, pay, logout, role
     * creation and game entry.
     */
    private static final int NOX_NETNOTREACHABLE = 1001;//网络不可用
    private static final int NOX_REQUESTTIMEOUT = 1002;//请求超时
    private static final int NOX_UNINITSDK = 1003;//SDK未初始化
    private static final int NOX_INITING = 1004;//SDK初始化中
    private static final int NOX_INITSUCCESS = 1005;//SDK初始化成功
    private static final int NOX_INITFAILURE = 1006;//SDK初始化失败
    private static final int NOX_EXITCANCEL = 4101;//用户取消退出
    private static final int NOX_EXITNOXUI = 4102;//渠道未实现，调用游戏的退出界面
    private static final int NOX_LOGOUTSUCESS = 1004;//注销成功
    private static final int NOX_LOGOUTFAILURE = 1202;//注销失败
    private static final int NOX_LOGINSUCCESS = 0;//登录成功
    private static final int NOX_LOGINFAILURE = 1116;//登录失败
    private static final int NOX_CONSUMESUCCESS = 0;//支付成功
    private static final int NOX_CONSUMEFAILURE = 1503;//支付失败
    private static final int NOX_CONSUMECANCEL = 1509;//用户取消支付
    private static final int NOX_CONSUMEAMOUNTERROR = 1510;

    private static int quickChannel;

    public static ThirdPartySDKImpl getInstance() {
        return ourInstance;
    }


    @Override
    public void init(Application application) {
        // Only logs. All Nox setup happens in init(Activity).
        Log.d(TAG, "Application init");

    }

    @Override
    public void init(Activity activity) {
        Log.d(TAG, "Activity init");
        mActivity = activity;
        // Both values come from manifest meta-data through getMetaData. A missing or empty entry gives
        // "", and init is still requested with it.
        String appid = getMetaData(mActivity, "YD_YESHENG_APPID");
        String appkey = getMetaData(mActivity, "YD_YESHENG_APPKEY");

        KSAppEntity appInfo = new KSAppEntity();
        appInfo.setAppId(appid);
        appInfo.setAppKey(appkey);

        // Init is requested here and its outcome arrives only through the listener. The listener
        // records that outcome in sdkInitSuc and reports nothing to the game.
        NoxSDKPlatform.init(appInfo, mActivity, new OnInitListener() {
            @Override
            public void finish(NoxEvent<KSAppEntity> event) {
                switch (event.getStatus()) {
                    case NOX_NETNOTREACHABLE:
                        Log.d(TAG, "code=" + NOX_NETNOTREACHABLE + "  msg=网络不可用");
                        sdkInitSuc = false;
                        break;
                    case NOX_REQUESTTIMEOUT:
                        Log.d(TAG, "code=" + NOX_REQUESTTIMEOUT + "  msg=请求链接超时");
                        sdkInitSuc = false;
                        break;
                    case NOX_UNINITSDK:
                        Log.d(TAG, "code=" + NOX_UNINITSDK + "  msg=SDK未初始化");
                        sdkInitSuc = false;
                        break;
                    case NOX_INITING:
                        Log.d(TAG, "code=" + NOX_INITING + "  msg=SDK初始化中");
                        sdkInitSuc = false;

                        break;
                    case NOX_INITFAILURE:
                        Log.d(TAG, "code=" + NOX_INITFAILURE + "  msg=SDK初始化失败");
                        sdkInitSuc = false;

                        break;
                    case NOX_INITSUCCESS:
                        Log.d(TAG, "code=" + NOX_INITSUCCESS + "  msg=SDK初始化成功");
                        sdkInitSuc = true;
                        break;
                }
            }
        });
        // Registered right after init is requested, before its outcome is known. Only status 1004
        // leads to onLogoutLogin, which notifies the game's account-switch callback. Every other
        // status is only logged.
        NoxSDKPlatform.getInstance().registerLogoutListener(new OnLogoutListener() {
            @Override
            public void finish(NoxEvent<KSUserEntity> noxEvent) {
                Log.d(TAG, "code=" + noxEvent.getStatus());
                switch (noxEvent.getStatus()) {
                    case NOX_LOGOUTSUCESS:
                        Log.d(TAG, "注销成功");
                        onLogoutLogin();
                        break;
                }
            }
        });
    }

    @Override
    public String getAPPID() {
        return null;
    }

    @Override
    public void login(Activity activity, ICallback callback) {
        // This overload only logs. It stores no callback and starts no login, so a login result is
        // reported only to callers of the overload that takes autoLogin.
        Log.d(TAG, "login");
    }

    @Override
    public void login(Activity activity, Boolean autoLogin, ICallback callback) {
        // Before init succeeds, login fails at once (code 1).
        if (!sdkInitSuc) {
            Log.d(TAG, "Sdk未初始化成功");
            callback.onFinished(1, new JSONObject());
            return;
        }
        Log.d(TAG, "login");
        // Stored before noxLogin so the helpers below can report to it. The autoLogin flag is not
        // read.
        logincallback = callback;

        // A status not listed in the switch reports nothing to the game.
        NoxSDKPlatform.getInstance().noxLogin(new OnLoginListener() {
            @Override
            public void finish(NoxEvent<KSUserEntity> noxEvent) {
                // Network, timeout and not-initialised statuses fail the login like 1116 does.
                switch (noxEvent.getStatus()) {
                    case NOX_LOGINSUCCESS:
                        Log.d(TAG, "code=" + NOX_LOGINSUCCESS + "  msg=登录渠道成功");
                        String uid = noxEvent.getObject().getUid();
                        String token = noxEvent.getObject().getAccessToken();
                        loginsuccess(uid, token);
                        break;
                    case NOX_LOGINFAILURE:
                        Log.d(TAG, "code=" + NOX_LOGINFAILURE + "  msg=登录渠道失败");
                        loginfail();
                        break;
                    case NOX_NETNOTREACHABLE:
                        Log.d(TAG, "code=" + NOX_NETNOTREACHABLE + "  msg=网络不可用");
                        loginfail();
                        break;
                    case NOX_REQUESTTIMEOUT:
                        Log.d(TAG, "code=" + NOX_REQUESTTIMEOUT + "  msg=请求链接超时");
                        loginfail();
                        break;
                    case NOX_UNINITSDK:
                        Log.d(TAG, "code=" + NOX_UNINITSDK + "  msg=SDK 未初始化");
                        loginfail();
                        break;

                }
            }
        });

    }


    private void loginsuccess(String uid, String token) {
        // The result is {"userId": uid, "content": text}, where content is the string form of an
        // object holding token and uid, not a nested object. For example, uid "u1" and token "t1"
        // give content {"token":"t1","uid":"u1"} as a string.
        JSONObject jb = new JSONObject();
        openId = uid;
        try {
            jb.put("userId", openId);
            JSONObject cp = new JSONObject();
            cp.put("token", token);
            cp.put("uid", uid);
            jb.put("content", cp.toString());
        } catch (JSONException e) {
        }
        // A swallowed JSONException above leaves jb with whatever keys were put before it failed.
        // openId is already set even when no callback is stored. The real-name check runs only
        // after success has been reported.
        if (logincallback != null) {
            Log.d(TAG, "logincallback!=null");
            logincallback.onFinished(0, jb);
            verifyRealName();
        } else {
            Log.d(TAG, "logincallback==null");
        }
    }

    /**
     * Reports code 1 with an empty object. With no stored callback, the failure is dropped.
     */
    private void loginfail() {
        if (logincallback != null) {
            Log.d(TAG, "logincallback!=null");
            logincallback.onFinished(1, new JSONObject());
        }

    }

    /**
     * Reports code 2 with an empty object when a login callback is stored.
     */
    private void logincancel() {
        if (logincallback != null) {
            Log.d(TAG, "logincallback!=null");
            logincallback.onFinished(2, new JSONObject());
        }

    }

    @Override
    public void pay(Activity activity, String data, ICallback callback) {
        Log.d(TAG, data);
        // The callback is kept statically before parsing. A parse failure below fails the pay
        // (33).
        paycallback = callback;
        try {
            JSONObject payData = new JSONObject(data);
            // This only checks that orderId is present. getString throws JSONException when it is
            // absent, which fails the pay with 33, and the value is not put on the consume entity.
            payData.getString("orderId");
            // This is null when channelExtra is absent. The next line then throws, and the generic
            // Exception branch catches it and fails the pay.
            JSONObject channelExtra = payData.optJSONObject("channelExtra");
            // optInt gives 0 when orderCoin is absent or can't be converted, so the order then
            // goes out with amount 0. For example, "orderCoin": 600 becomes 600L.
            Long orderCoin = Long.valueOf(channelExtra.optInt("orderCoin"));
            channelExtra.optDouble("price");
            // optString gives "" for a missing key, so absent goods fields reach the entity as
            // empty strings.
            String goodsTitle = channelExtra.optString("goodsTitle");
            String goodsOrderId = channelExtra.optString("goodsOrderId");
            String goodsDesc = channelExtra.optString("goodsDesc");
            String url = channelExtra.optString("notifyUrl");

            KSConsumeEntity ksConsumeEntity = new KSConsumeEntity();
            ksConsumeEntity.setGoodsTitle(goodsTitle);//商品名称
            ksConsumeEntity.setGoodsOrderId(goodsOrderId);//商品的订单号
            ksConsumeEntity.setGoodsDesc(goodsDesc);//商品的描述
            ksConsumeEntity.setOrderCoin(orderCoin);//价格
            ksConsumeEntity.setNotifyUrl(url);//回调url

            // This local hides the static roleEntity. It carries only roleId and roleName, both
            // null if no role event or beginGame has run.
            KSUserRoleEntity roleEntity = new KSUserRoleEntity();
            roleEntity.setRoleId(roleId);
            roleEntity.setRoleName(roleName);
            // A status not listed in the switch reports nothing, so the game then gets no pay
            // result.
            NoxSDKPlatform.getInstance().noxConsume(ksConsumeEntity, roleEntity, new OnConsumeListener() {
                @Override
                public void finish(NoxEvent<KSConsumeEntity> noxEvent) {
                    // The amount-error, network, timeout and not-initialised statuses fail the pay
                    // (33).
                    switch (noxEvent.getStatus()) {
                        case NOX_CONSUMESUCCESS:
                            Log.d(TAG, "code=" + NOX_CONSUMESUCCESS + "  msg=支付成功");
                            paycallback.onFinished(32, new JSONObject());
                            break;
                        case NOX_CONSUMEFAILURE:
                            Log.d(TAG, "code=" + NOX_CONSUMEFAILURE + "  msg=支付失败");
                            paycallback.onFinished(33, new JSONObject());
                            break;
                        case NOX_NETNOTREACHABLE:
                            Log.d(TAG, "code=" + NOX_NETNOTREACHABLE + "  msg=网络不可用");
                            paycallback.onFinished(33, new JSONObject());
                            break;
                        case NOX_REQUESTTIMEOUT:
                            Log.d(TAG, "code=" + NOX_REQUESTTIMEOUT + "  msg=请求链接超时");
                            paycallback.onFinished(33, new JSONObject());
                            break;
                        case NOX_UNINITSDK:
                            Log.d(TAG, "code=" + NOX_UNINITSDK + "  msg=SDK 未初始化");
                            paycallback.onFinished(33, new JSONObject());
                            break;
                        case NOX_CONSUMECANCEL:
                            Log.d(TAG, "code=" + NOX_CONSUMECANCEL + "  msg=支付取消");
                            paycallback.onFinished(34, new JSONObject());
                            break;
                        case NOX_CONSUMEAMOUNTERROR:
                            Log.d(TAG, "code=" + NOX_CONSUMEAMOUNTERROR + "  msg=支付金额不合法");
                            paycallback.onFinished(33, new JSONObject());
                            break;

                    }
                }
            });

        } catch (JSONException e) {
            Log.d(TAG, "解析计费点失败");
            // Both catch branches report through the callback argument, which is the same object
            // just stored in paycallback.
            callback.onFinished(33, new JSONObject());
        } catch (Exception e) {
            Log.d(TAG, "支付异常");
            callback.onFinished(33, new JSONObject());
        }
    }

    @Override
    public void logout() {
        Log.d(TAG, "logout");
        // The listener only logs and never calls back into the game, so the caller learns nothing
        // of the outcome.
        NoxSDKPlatform.getInstance().noxLogout(new OnLogoutListener() {
            @Override
            public void finish(NoxEvent<KSUserEntity> noxEvent) {
                switch (noxEvent.getStatus()) {
                    // Success here is status 0. It clears the cached role, so beginGame sends the
                    // role it is given until roleCreateEvent runs again.
                    case 0:
                        Log.d(TAG, "code=" + 0 + "  msg=注销成功");
                        roleEntity = null;
                        break;
                    case NOX_LOGOUTFAILURE:
                        Log.d(TAG, "code=" + NOX_LOGOUTFAILURE + "  msg=注销失败");
                        break;
                    case NOX_NETNOTREACHABLE:
                        Log.d(TAG, "code=" + NOX_NETNOTREACHABLE + "  msg=网络不可用");
                        break;
                    case NOX_REQUESTTIMEOUT:
                        Log.d(TAG, "code=" + NOX_REQUESTTIMEOUT + "  msg=请求链接超时");
                        break;
                    case NOX_UNINITSDK:
                        Log.d(TAG, "code=" + NOX_UNINITSDK + "  msg=SDK 未初始化");
                        break;
                }
            }
        });


    }

    /**
     * Called from the logout listener registered in init. It reports 0 to the account-switch
     * callback that UnionSDK holds, and reports nothing when UnionSDK holds none.
     */
    public void onLogoutLogin() {
        Log.d(TAG, "退出切换账号回调");
        logoutCallback = UnionSDK.getInstance().getLogoutAccountCallback();
        if (logoutCallback != null) {
            logoutCallback.onFinished(0, new JSONObject());
        }
    }

    @Override
    public boolean exit(Activity activity, ICallback callback) {
        // The listener reads this when the exit result arrives, so a second exit call before then
        // redirects that result.
        exitcallback = callback;
        // Status 0 and 4102 (no exit screen of the channel's own) report exit (27) to the caller,
        // whose own exit logic then runs. Cancel only logs and leaves the game running.
        NoxSDKPlatform.getInstance().noxExit(new OnExitListener() {
            @Override
            public void finish(NoxEvent<KSAppEntity> event) {
                if (event.getStatus() == NOX_EXITCANCEL) {
                    Log.d(TAG, "用户取消退出");
                } else if (event.getStatus() == NOX_EXITNOXUI) {
                    Log.d(TAG, "渠道未实现，调用游戏的退出界面");
                    exitcallback.onFinished(27, new JSONObject());

                } else if (event.getStatus() == 0) {
                    Log.d(TAG, "调用游戏的具体退出逻辑并完成退出");
                    exitcallback.onFinished(27, new JSONObject());

                }
            }
        });
        // Returns true whatever the exit outcome, which arrives later and only through
        // exitcallback.
        return true;
    }

    @Override
    public void quitGameCallback() {

    }

    @Override
    public void setRealNameCallbackListener(ISDKFunction.RealNameCallback realNameCallbackListener) {
        // verifyRealName reads this field after a successful login report.
        realnameCallback = realNameCallbackListener;

    }

    @Override
    public JSONObject payChannelArgs(Activity activity, JSONObject paramsJson) {
        // activity and paramsJson are not read. Before any login openId is null, and org.json's
        // put with a null value removes the key, so the result is then {}.
        JSONObject jb = new JSONObject();
        try {
            jb.put("open_id", openId);
        } catch (JSONException e) {
        }
        return jb;
    }


    /**
     * Returns the named manifest meta-data value with "YD_" removed, or "" when the package lookup
     * fails or the value is empty.
     */
    private String getMetaData(Activity activity, String name) {
        try {
            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString gives null when the key is absent or its value is not a string,
            // such as a numeric meta-data entry, and that case also falls through to "".
            String value = applicationInfo.metaData.getString(name);
            if (!TextUtils.isEmpty(value)) {
                // replaceAll reads its pattern as a regex, but "YD_" has no special characters, so
                // every occurrence is removed, not only a leading one. For example, "YD_12345"
                // becomes "12345".
                return value.replaceAll("YD_", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // Forwarded only after init has reported success, and the same gate applies in onPause.
        if (sdkInitSuc) {
            NoxSDKPlatform.getInstance().noxResume();
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        if (sdkInitSuc) {
            NoxSDKPlatform.getInstance().noxPause();
        }
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        // noxDestroy runs before super.onDestroy, and only when init reported success.
        if (sdkInitSuc) {
            NoxSDKPlatform.getInstance().noxDestroy();
        }
        super.onDestroy(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void roleCreateEvent(String uid, RoleParameter roleParameter) {
        Log.d(TAG, "roleCreateEvent");
        // super runs first, then the role fields are refreshed from roleParameter.
        super.roleCreateEvent(uid, roleParameter);
        roleId = roleParameter.getRoleid();
        roleName = roleParameter.getRolename();
        serverId = roleParameter.getServerid();
        serverName = roleParameter.getServername();
        vipLevel = roleParameter.getVip_level();
        roleLevel = roleParameter.getLevel();
        guild = roleParameter.getGuild();
        // The local clock in milliseconds at this call. Only this cached entity carries a creation
        // time.
        Long ctime = System.currentTimeMillis();

        // Replaces the static cache that beginGame sends. The zone id and name repeat the server
        // id and name.
        roleEntity = new KSUserRoleEntity();
        roleEntity.setServerId(serverId);
        roleEntity.setServerName(serverName);
        roleEntity.setZoneId(serverId);
        roleEntity.setZoneName(serverName);
        roleEntity.setRoleId(roleId);
        roleEntity.setRoleName(roleName);
        roleEntity.setRoleGrade(roleLevel);
        roleEntity.setVip(vipLevel);
        roleEntity.setPartyName(guild);
        roleEntity.setRoleCreateTime(ctime);

        NoxSDKPlatform.getInstance().noxCreateRole(roleEntity, new OnCreateRoleListener() {
            @Override
            public void finish(NoxEvent<KSUserRoleEntity> event) {
                // The listener only logs. Here success is 0 and failure is 1, neither a named
                // constant.
                switch (event.getStatus()) {
                    case 0:
                        Log.d(TAG, "code=" + 0 + "  msg=创建角色成功");
                        break;
                    case 1:
                        Log.d(TAG, "code=" + 1 + "  msg=创建角色失败");
                        break;
                    case NOX_NETNOTREACHABLE:
                        Log.d(TAG, "code=" + NOX_NETNOTREACHABLE + "  msg=网络不可用");
                        break;
                    case NOX_REQUESTTIMEOUT:
                        Log.d(TAG, "code=" + NOX_REQUESTTIMEOUT + "  msg=请求链接超时");
                        break;
                    case NOX_UNINITSDK:
                        Log.d(TAG, "code=" + NOX_UNINITSDK + "  msg=SDK 未初始化");
                        break;
                }
            }
        });
    }

    @Override
    public void roleUpgradeEvent(int level, String uid, RoleParameter roleParameter) {
        Log.d(TAG, "roleUpgradeEvent");
        super.roleUpgradeEvent(level, uid, roleParameter);
        // Only the plain fields change. The cached roleEntity keeps the grade and VIP it had at
        // creation, so beginGame still sends those, while pay picks up the new roleId and
        // roleName.
        roleId = roleParameter.getRoleid();
        roleName = roleParameter.getRolename();
        serverId = roleParameter.getServerid();
        serverName = roleParameter.getServername();
        vipLevel = roleParameter.getVip_level();
        roleLevel = roleParameter.getLevel();
        guild = roleParameter.getGuild();
    }

    @Override
    public void beginGame(String uid, RoleParameter roleParameter) {
        // The fields are refreshed first so the fallback entity below and any later pay use this
        // role.
        roleId = roleParameter.getRoleid();
        roleName = roleParameter.getRolename();
        serverId = roleParameter.getServerid();
        serverName = roleParameter.getServername();
        vipLevel = roleParameter.getVip_level();
        roleLevel = roleParameter.getLevel();
        guild = roleParameter.getGuild();

        // This sends the roleEntity built in roleCreateEvent, not the fields just read. When no
        // role was created in this process or since a logout, the given role is sent instead.
        KSUserRoleEntity entryRole = roleEntity;
        if (entryRole == null) {
            // The fallback has no creation time, because that is set only in roleCreateEvent.
            entryRole = new KSUserRoleEntity();
            entryRole.setServerId(serverId);
            entryRole.setServerName(serverName);
            entryRole.setZoneId(serverId);
            entryRole.setZoneName(serverName);
            entryRole.setRoleId(roleId);
            entryRole.setRoleName(roleName);
            entryRole.setRoleGrade(roleLevel);
            entryRole.setVip(vipLevel);
            entryRole.setPartyName(guild);
        }
        NoxSDKPlatform.getInstance().noxEntryGame(entryRole, new OnEntryListener() {
                    @Override
                    public void finish(NoxEvent<KSUserRoleEntity> noxEvent) {
                        // Entry results are only logged. The game gets no report of success or
                        // failure.
                        switch (noxEvent.getStatus()){
                            case 0:
                                Log.d(TAG, "code=" + 0 + "  msg=进入游戏成功");
                                break;
                            case 1:
                                Log.d(TAG, "code=" + 1 + "  msg=进入游戏失败");
                                break;
                            case NOX_NETNOTREACHABLE:
                                Log.d(TAG, "code=" + NOX_NETNOTREACHABLE + "  msg=网络不可用");
                                break;
                            case NOX_REQUESTTIMEOUT:
                                Log.d(TAG, "code=" + NOX_REQUESTTIMEOUT + "  msg=请求链接超时");
                                break;
                            case NOX_UNINITSDK:
                                Log.d(TAG, "code=" + NOX_UNINITSDK + "  msg=SDK 未初始化");
                                break;
                        }
                    }
                }
        );

    }

    private void verifyRealName() {
        // Called only from loginsuccess, after code 0 has been sent to the game.
        if (realnameCallback == null) {
            return;
        }
    }

    @Override
    public boolean floatWidget(Activity activity, ICallback callback) {
        // Returns true without using the activity or the callback.
        return true;
    }
}
