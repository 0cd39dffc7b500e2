package com.sdkvendor.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

/**
 * The stand-in server's data, in memory: what seed.json holds (apps, users, balances, ...) under
 * its top-level names, plus what the server records while it runs (point logs, reports, ...).
 * Each list is found by its name; a name not seeded starts empty.
 */
public class ServerState {
    private final JSONObject data;

    private ServerState(JSONObject data) {
        this.data = data;
    }

    static ServerState seed() throws IOException {
        try (InputStream in = ServerState.class.getResourceAsStream("seed.json")) {
            return new ServerState(new JSONObject(StandInServer.read(in)));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    public synchronized JSONArray list(String name) {
        JSONArray list = data.optJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            try {
                data.put(name, list);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return list;
    }

    /** The first entry of the named list whose field has the value, or null. */
    public synchronized JSONObject find(String name, String field, String value) {
        JSONArray list = list(name);
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (value != null && value.equals(item.optString(field, null))) {
                return item;
            }
        }
        return null;
    }

    public synchronized void add(String name, JSONObject item) {
        list(name).put(item);
    }

    public JSONObject app(String appId) {
        return find("apps", "appId", appId);
    }

    public JSONObject user(String uid) {
        return find("users", "uid", uid);
    }

    public long now() {
        return System.currentTimeMillis();
    }
}
