package com.sdkvendor.server;

import org.json.JSONObject;

/**
 * The app's calls: init (the app's details), the channel's SDK config, the launch notice, the
 * upgrade info and a channel plugin's post-init.
 */
class AppEndpoints {

    static void register(StandInServer server) {
        server.route("/ws/app/init/", request -> Answer.ok(new JSONObject()
                .put("appId", request.appId())
                .put("appName", request.app.optString("appName"))
                .put("packageName", request.app.optString("packageName"))
                .put("channelNum", request.app.optString("channelNum"))));
        server.route("/ws/app/postInit/", request -> Answer.ok(request.body));
        server.route("/ws/app/config/", request -> Answer.ok(request.app.optJSONObject("config")));
        server.route("/ws/app/launch/", request -> Answer.ok(request.app.optJSONObject("launchNotice")));
        server.route("/ws/app/forceUpgrade/", request -> Answer.ok(request.app.optJSONObject("upgrade")));
    }
}
