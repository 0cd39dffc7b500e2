package com.sdkvendor.server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the stand-in server answers: errNum (0 = done), a message and the content body, the JSON
 * text of one entity or of a list of them.
 */
public class Answer {
    private final int errNum;
    private final String message;
    private final String contentBody;

    private Answer(int errNum, String message, String contentBody) {
        this.errNum = errNum;
        this.message = message;
        this.contentBody = contentBody;
    }

    public static Answer ok(Object content) {
        return new Answer(0, "成功", content == null ? null : content.toString());
    }

    public static Answer error(int errNum, String message) {
        return new Answer(errNum, message, null);
    }

    /** An answer whose content body goes with a status other than done (a login that asks for more, ...). */
    public static Answer of(int errNum, String message, Object content) {
        return new Answer(errNum, message, content == null ? null : content.toString());
    }

    String toJson() {
        try {
            return new JSONObject().put("errNum", errNum).put("message", message).putOpt("contentBody", contentBody).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
