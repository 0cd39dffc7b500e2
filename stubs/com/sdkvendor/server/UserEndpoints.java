package com.sdkvendor.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Random;
import java.util.UUID;

/**
 * The user calls (/ws/user/<action>/): sign-in (password, phone code, token), register (by name, by
 * phone, fast play), phone codes, find password, bind phone, the real-name check, the online
 * heartbeat, profile and logout. A user of the state's "users" list has uid, userName, password,
 * telephone, realName (absent: the info is incomplete) and restriction / restrictionMessage (an
 * anti-indulgence status); each login issues a fresh accessToken. The 6-digit codes sent to phones
 * are kept in "phoneCodes" ({telephone, code}), the heartbeats received in "heartBeats".
 */
class UserEndpoints {
    private static final Random random = new SecureRandom();

    static void register(StandInServer server) {
        server.route("/ws/user/login/", UserEndpoints::login);
        server.route("/ws/user/preVerify/", UserEndpoints::preVerify);
        server.route("/ws/user/tokenVerify/", UserEndpoints::tokenVerify);
        server.route("/ws/user/register/", UserEndpoints::register);
        server.route("/ws/user/fastPlay/", UserEndpoints::fastPlay);
        server.route("/ws/user/sendCode/", UserEndpoints::sendCode);
        server.route("/ws/user/checkPhone/", UserEndpoints::checkPhone);
        server.route("/ws/user/findPassword/", UserEndpoints::findPassword);
        server.route("/ws/user/bindTel/", UserEndpoints::bindTel);
        server.route("/ws/user/check/", UserEndpoints::check);
        server.route("/ws/user/heartBeat/", UserEndpoints::heartBeat);
        server.route("/ws/user/profile/", request -> {
            JSONObject user = request.sessionUser();
            return user == null ? expired() : Answer.ok(view(user));
        });
        server.route("/ws/user/logout/", request -> {
            JSONObject user = request.sessionUser();
            if (user == null) {
                return expired();
            }
            user.remove("accessToken");
            return Answer.ok(view(user));
        });
    }

    /** By user name, or by telephone, password: a user without real-name info is asked for it (100501). */
    private static Answer login(Request request) throws JSONException {
        String account = request.body.optString("userName", null);
        JSONObject user = request.state.find("users", "userName", account);
        if (user == null) {
            user = request.state.find("users", "telephone", account);
        }
        if (user == null) {
            return Answer.error(1103, "账号不存在");
        }
        if (!user.optString("password").equals(request.body.optString("password"))) {
            return Answer.error(1102, "账号或密码错误");
        }
        return signIn(user);
    }

    /** By telephone and the code sent to it. */
    private static Answer preVerify(Request request) throws JSONException {
        JSONObject user = request.state.find("users", "telephone", request.body.optString("telephone", null));
        Answer refused = refusePhoneCode(request, user);
        return refused != null ? refused : signIn(user);
    }

    /** Resumes the session of an access token. */
    private static Answer tokenVerify(Request request) throws JSONException {
        JSONObject user = request.state.find("users", "accessToken", request.body.optString("accessToken", null));
        return user == null ? expired() : Answer.ok(view(user));
    }

    /** A new account by user name and password, or by telephone, code and password; it is signed in. */
    private static Answer register(Request request) throws JSONException {
        String telephone = request.body.optString("telephone", null);
        String userName = telephone != null ? telephone : request.body.optString("userName", null);
        if (request.state.find("users", "userName", userName) != null) {
            return Answer.error(1105, "该账号已存在");
        }
        if (telephone != null) {
            if (request.state.find("users", "telephone", telephone) != null) {
                return Answer.error(1490, "该手机号已注册");
            }
            if (!takeCode(request, telephone)) {
                return Answer.error(1107, "验证码错误");
            }
        }
        JSONObject user = newUser(request, userName, request.body.optString("password"));
        user.putOpt("telephone", telephone);
        return Answer.ok(session(user));
    }

    /** A guest account with a made-up name and password, which the answer tells (once). */
    private static Answer fastPlay(Request request) throws JSONException {
        String password = Long.toString(100000000L + random.nextInt(900000000), 36);
        JSONObject user = newUser(request, "nox" + (100000 + random.nextInt(900000)), password);
        return Answer.ok(session(user).put("password", password));
    }

    private static Answer sendCode(Request request) throws JSONException {
        String telephone = request.body.optString("telephone", null);
        if (telephone == null) {
            return Answer.error(1106, "请输入手机号");
        }
        JSONObject sent = request.state.find("phoneCodes", "telephone", telephone);
        if (sent == null) {
            sent = new JSONObject().put("telephone", telephone);
            request.state.add("phoneCodes", sent);
        }
        sent.put("code", String.format("%06d", random.nextInt(1000000)));
        return Answer.ok(new JSONObject().put("telephone", telephone));
    }

    /** 1490: the telephone has an account; 1491: it has none. */
    private static Answer checkPhone(Request request) {
        return request.state.find("users", "telephone", request.body.optString("telephone", null)) != null
                ? Answer.error(1490, "该手机号已注册") : Answer.error(1491, "该手机号未注册");
    }

    /** A new password for the account of the telephone, with the code sent to it. */
    private static Answer findPassword(Request request) throws JSONException {
        JSONObject user = request.state.find("users", "telephone", request.body.optString("telephone", null));
        Answer refused = refusePhoneCode(request, user);
        if (refused != null) {
            return refused;
        }
        user.put("password", request.body.optString("password"));
        return Answer.ok(view(user));
    }

    /** Binds the telephone (with its code) to the signed-in user. */
    private static Answer bindTel(Request request) throws JSONException {
        JSONObject user = request.sessionUser();
        if (user == null) {
            return expired();
        }
        String telephone = request.body.optString("telephone", null);
        if (request.state.find("users", "telephone", telephone) != null) {
            return Answer.error(1490, "该手机号已注册");
        }
        if (!takeCode(request, telephone)) {
            return Answer.error(1107, "验证码错误");
        }
        user.put("telephone", telephone);
        return Answer.ok(view(user));
    }

    /** The real-name check: 10160 without real-name info, the user's restriction if any, else 0. */
    private static Answer check(Request request) throws JSONException {
        JSONObject user = request.sessionUser();
        if (user == null) {
            return expired();
        }
        if (!user.has("realName")) {
            return Answer.error(10160, "请完善实名信息");
        }
        if (user.has("restriction")) {
            return Answer.error(user.optInt("restriction"), user.optString("restrictionMessage"));
        }
        return Answer.ok(new JSONObject());
    }

    /** Type 1 counts play time (a restricted user is told so), type 2 only says the user is online. */
    private static Answer heartBeat(Request request) throws JSONException {
        JSONObject user = request.sessionUser();
        if (user == null) {
            return expired();
        }
        String type = request.query("type");
        request.state.add("heartBeats", new JSONObject().put("uid", user.optString("uid")).put("type", type)
                .put("time", request.state.now()));
        if ("1".equals(type) && user.has("restriction")) {
            return Answer.error(user.optInt("restriction"), user.optString("restrictionMessage"));
        }
        return Answer.ok(new JSONObject().put("serverTime", request.state.now()));
    }

    private static JSONObject newUser(Request request, String userName, String password) throws JSONException {
        JSONObject user = new JSONObject().put("uid", "u" + (2001 + request.state.list("users").length()))
                .put("userName", userName).put("password", password);
        request.state.add("users", user);
        return user;
    }

    private static Answer signIn(JSONObject user) throws JSONException {
        JSONObject session = session(user);
        return user.has("realName") ? Answer.ok(session) : Answer.of(100501, "请完善个人信息", session);
    }

    /** A fresh access token for the user; the user as the SDK sees it. */
    private static JSONObject session(JSONObject user) throws JSONException {
        user.put("accessToken", UUID.randomUUID().toString());
        return view(user);
    }

    private static JSONObject view(JSONObject user) throws JSONException {
        return new JSONObject().put("uid", user.optString("uid")).put("userName", user.optString("userName"))
                .putOpt("telephone", user.optString("telephone", null))
                .putOpt("accessToken", user.optString("accessToken", null));
    }

    /** Why the telephone's user may not go on: no account (1491), a wrong code (1107); else null. */
    private static Answer refusePhoneCode(Request request, JSONObject user) {
        if (user == null) {
            return Answer.error(1491, "该手机号未注册");
        }
        return takeCode(request, user.optString("telephone")) ? null : Answer.error(1107, "验证码错误");
    }

    /** Whether the body's dynamicCode is the code last sent to the telephone; a code serves once. */
    private static boolean takeCode(Request request, String telephone) {
        JSONObject sent = request.state.find("phoneCodes", "telephone", telephone);
        String code = request.body.optString("dynamicCode", null);
        if (sent == null || code == null || !code.equals(sent.optString("code", null))) {
            return false;
        }
        sent.remove("code");
        return true;
    }

    private static Answer expired() {
        return Answer.error(1101, "登录已失效，请重新登录");
    }
}
