package com.sdkvendor.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user's messages ("messages": each with its uid, businessType and read flag): the unread
 * counts per business type (0 included) behind the floating ball's red dot.
 */
class MsgEndpoints {

    static void register(StandInServer server) {
        server.route("/ws/msg/counts/", MsgEndpoints::counts);
    }

    private static Answer counts(Request request) throws JSONException {
        JSONObject user = request.sessionUser();
        if (user == null) {
            return Answer.error(1003, "用户未登录");
        }
        Map<Integer, Integer> unread = new LinkedHashMap<Integer, Integer>();
        JSONArray messages = request.state.list("messages");
        for (int i = 0; i < messages.length(); i++) {
            JSONObject msg = messages.getJSONObject(i);
            if (user.optString("uid").equals(msg.optString("uid"))) {
                Integer type = msg.optInt("businessType");
                int count = unread.containsKey(type) ? unread.get(type) : 0;
                unread.put(type, msg.optBoolean("read") ? count : count + 1);
            }
        }
        JSONArray counts = new JSONArray();
        for (Map.Entry<Integer, Integer> entry : unread.entrySet()) {
            counts.put(new JSONObject().put("businessType", entry.getKey()).put("msgCount", entry.getValue()));
        }
        return Answer.ok(counts);
    }
}
