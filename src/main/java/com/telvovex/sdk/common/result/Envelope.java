package com.telvovex.sdk.common.result;

/**
 * Carries a result code, an optional detail message, the data and the listener that is to hear
 * them, for example through a Handler message to the thread that reports the result.
 */
public class Envelope<T> {
    private final int code;
    private final String detailMessage;
    private final T data;
    private final FinishCallback<T> listener;

    public Envelope(T data, FinishCallback<T> listener) {
        this(0, null, data, listener);
    }

    public Envelope(int code, T data, FinishCallback<T> listener) {
        this(code, null, data, listener);
    }

    public Envelope(int code, String detailMessage, T data, FinishCallback<T> listener) {
        this.code = code;
        this.detailMessage = detailMessage;
        this.data = data;
        this.listener = listener;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public FinishCallback<T> getListener() {
        return listener;
    }

    /**
     * The carried code and data as a result; the detail message is also its message.
     */
    public Result<T> toResult() {
        Result<T> result = new Result<T>(code, detailMessage);
        result.setDetailMessage(detailMessage);
        result.setData(data);
        return result;
    }

    /** Hands the result to the listener, if there is one. */
    public void dispatch(Result<T> result) {
        if (listener != null) {
            listener.finish(result);
        }
    }
}
