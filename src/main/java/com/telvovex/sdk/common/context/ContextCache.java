/*
 * Keeps a key/value cache in SharedPreferences. Each app id and user id pair gets its own
 * preferences file. Objects and lists are stored as JSON strings through JsonUtils. Reads return
 * the caller's default when the key is missing or empty, or when parsing fails. The single
 * instance is built lazily from ServiceLocator's context. After reset, the next getInstance reads
 * the current app id and uid again.
 */
package com.telvovex.sdk.common.context;

import android.content.SharedPreferences;

import com.telvovex.sdk.core.ServiceLocator;
import com.telvovex.sdk.utils.JsonUtils;

import java.util.List;

public class ContextCache {
    private static ContextCache instance = null;
    private SharedPreferences prefs;
    private BaseContext context;

    private ContextCache(BaseContext context, String appId, String uid) {
        this.context = context;
        // For app id "A1" and uid "42", the file is "NoxContextCache_A1_42". Mode 0 is
        // MODE_PRIVATE.
        this.prefs = context.getContext().getApplicationContext().getSharedPreferences("NoxContextCache_" + appId + "_" + uid, 0);
    }


    public static ContextCache getInstance() {
        synchronized (ContextCache.class) {
            if (instance == null) {
                BaseContext baseContext = ServiceLocator.getContext();
                // getUser does not return null, so this works before any user is set and uses the
                // uid of the empty entity.
                instance = new ContextCache(baseContext, baseContext.getAppEntity().getAppId(), baseContext.getUser().getUid());
            }
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    public <T> T getObject(String key, Class<T> clz, T defVal) {
        String json = getString(key, null);
        // A missing or empty value gives defVal. A parse exception is printed and also falls
        // through to defVal.
        if (json == null || json.equals("")) {
            return defVal;
        } else {
            try {
                return (T) JsonUtils.fromJson(json, clz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defVal;
    }

    public <T> List<T> getList(String key, Class<T> clz, List<T> defVal) {
        String json = getString(key, null);
        if (json == null || json.equals("")) {
            return defVal;
        } else {
            try {
                // The list is decoded with the element class only.
                return (List<T>) JsonUtils.fromJson(json, clz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return defVal;
    }

    public <T> void putObject(String key, T obj) {
        String json = JsonUtils.toJson(obj);
        putString(key, json);
    }

    public void putString(String key, String val) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, val);
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // following getString sees the new value.
        editor.apply();
    }

    public <T> void putList(String key, List<T> list, Class<T> cls) {
        // Lists are serialized with their element class, which is passed to JsonUtils alongside
        // the list.
        String json = JsonUtils.toJson(list, cls);
        putString(key, json);
    }

    public String getString(String key, String defVal) {
        return prefs.getString(key, defVal);
    }
}
