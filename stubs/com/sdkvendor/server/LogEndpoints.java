package com.sdkvendor.server;

/**
 * The SDK's logs: typed report lines ("reports") and point logs ("pointLogs"), each recorded with
 * the app and user that sent it.
 */
class LogEndpoints {

    static void register(StandInServer server) {
        server.route("/ws/log/report/", request -> record(request, "reports"));
        server.route("/ws/log/point/", request -> record(request, "pointLogs"));
    }

    private static Answer record(Request request, String list) throws org.json.JSONException {
        request.body.put("appId", request.appId()).put("uid", request.uid());
        request.state.add(list, request.body);
        return Answer.ok(request.body);
    }
}
