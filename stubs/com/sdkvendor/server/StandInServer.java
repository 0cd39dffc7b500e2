package com.sdkvendor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the SDK vendor's server (sign-in, wallet, billing, logs, upgrade), which can't be
 * had here. It runs in-process on 127.0.0.1, keeps its state in memory (seeded from seed.json) and
 * answers each request the SDK sends in the form the SDK parses: {"errNum", "message",
 * "contentBody"}. Requests marked X-Encrypt are decrypted with the app's key, and every answer is
 * signed (X-Sign = MD5 of body + app key) and carries the server time (X-Server-Time). Point the
 * SDK at it with the system property nox.server = getUrl().
 */
public class StandInServer {
    private final HttpServer http;
    private final ServerState state;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();

    /** One server call: what it is asked (the request) and what it answers. */
    public interface Endpoint {
        Answer handle(Request request) throws JSONException;
    }

    public StandInServer(int port) throws IOException {
        state = ServerState.seed();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        AppEndpoints.register(this);
        LogEndpoints.register(this);
        http.createContext("/download/", new ApkDownloads(this));
        PayEndpoints.register(this);
        WealthEndpoints.register(this);
        UserEndpoints.register(this);
    }

    public void route(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public ServerState getState() {
        return state;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String appId = exchange.getRequestHeaders().getFirst("X-App-Id");
        JSONObject app = state.app(appId);
        String appKey = app == null ? "" : app.optString("appKey");
        Answer answer;
        try {
            Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
            if (endpoint == null) {
                answer = Answer.error(404, "no such call: " + exchange.getRequestURI().getPath());
            } else if (app == null) {
                answer = Answer.error(1006, "应用不存在");
            } else {
                String body = read(exchange.getRequestBody());
                if ("1".equals(exchange.getRequestHeaders().getFirst("X-Encrypt"))) {
                    body = decrypt(body, appKey);
                }
                answer = endpoint.handle(new Request(state, app, exchange, body));
            }
        } catch (DecryptException e) {
            answer = Answer.error(1006, "应用密钥错误");
        } catch (JSONException e) {
            answer = Answer.error(400, "bad request: " + e.getMessage());
        }
        byte[] out = answer.toJson().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.getResponseHeaders().set("X-Sign", md5(answer.toJson() + appKey));
        exchange.getResponseHeaders().set("X-Server-Time", String.valueOf(state.now()));
        exchange.sendResponseHeaders(200, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The SDK's request cipher: AES under the UTF-8 of the hex MD5 of the app key, in Base64. */
    static String decrypt(String text, String appKey) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(appKey).getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new DecryptException();
        }
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static class DecryptException extends RuntimeException {
    }
}
