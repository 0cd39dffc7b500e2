package com.sdkvendor.server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call to the stand-in server: the calling app, the user of the X-Uid / X-Token headers, the
 * query parameters and the (decrypted) JSON body.
 */
public class Request {
    public final ServerState state;
    public final JSONObject app;
    public final JSONObject body;
    private final HttpExchange exchange;

    Request(ServerState state, JSONObject app, HttpExchange exchange, String body) throws JSONException {
        this.state = state;
        this.app = app;
        this.exchange = exchange;
        this.body = body.isEmpty() || body.equals("null") ? new JSONObject() : new JSONObject(body);
    }

    public String appId() {
        return app.optString("appId");
    }

    public String uid() {
        return exchange.getRequestHeaders().getFirst("X-Uid");
    }

    public String query(String name) {
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    /** The user whose uid and access token the headers carry, or null when they don't match. */
    public JSONObject sessionUser() {
        JSONObject user = state.user(uid());
        String token = exchange.getRequestHeaders().getFirst("X-Token");
        return user != null && token != null && token.equals(user.optString("accessToken", null)) ? user : null;
    }
}
