package com.sdkvendor.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The new versions' installation files: each entry of the "upgrades" list names its file, which
 * is made at server start (a small APK archive naming the version) and served at
 * GET /download/&lt;file&gt;. The entry gets the file's downloadUrl, md5 and fileSize, so an app's
 * "upgrade" can be one of these entries.
 */
class ApkDownloads implements HttpHandler {
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();

    ApkDownloads(StandInServer server) throws IOException {
        JSONArray upgrades = server.getState().list("upgrades");
        try {
            for (int i = 0; i < upgrades.length(); i++) {
                JSONObject upgrade = upgrades.getJSONObject(i);
                byte[] apk = apk(upgrade.getString("versionName"));
                files.put(upgrade.getString("file"), apk);
                upgrade.put("downloadUrl", server.getUrl() + "/download/" + upgrade.getString("file"))
                        .put("md5", StandInServer.md5(apk))
                        .put("fileSize", apk.length);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] apk = files.get(exchange.getRequestURI().getPath().substring("/download/".length()));
        if (apk == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, apk.length);
        OutputStream out = exchange.getResponseBody();
        out.write(apk);
        out.close();
    }

    private static byte[] apk(String versionName) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(versionName.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
