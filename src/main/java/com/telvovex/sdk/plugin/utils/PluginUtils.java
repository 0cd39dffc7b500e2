package com.telvovex.sdk.plugin.utils;

import com.telvovex.sdk.common.result.Result;
import com.telvovex.sdk.export.listener.NoxEvent;
import com.telvovex.sdk.utils.JsonUtils;

/**
 * Copies between the SDK's entities and the public API's twins of the same field names.
 */
public final class PluginUtils {

    /**
     * A copy of src as an instance of cls, field by field; null for null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T copyNoxEntity(Object src, Class<T> cls) {
        if (src == null) {
            return null;
        }
        return (T) JsonUtils.fromJson(JsonUtils.toJson(src), cls);
    }

    /**
     * The result as the event the game receives: its code as status, its message, and its data
     * copied to cls.
     */
    public static <N, E> NoxEvent<E> copyNoxEventToExport(Result<N> result, Class<E> cls) {
        return new NoxEvent<E>(result.getCode(), result.getMessage(), copyNoxEntity(result.getData(), cls));
    }
}
