/*
 * Carries an operation's outcome to a FinishCallback. ResultAdapter builds it from a Response and
 * Envelope builds it from its own fields.
 */
package com.telvovex.sdk.common.result;

import java.util.List;

/**
 * The outcome of an SDK operation: a status code (0 = success), a message and the payload,
 * either one entity (data) or a list of them (list).
 */
public class Result<T> {
    /**
     * Copied unchanged from Response or Envelope, so it may hold server codes, network codes or
     * DownloadManager reasons.
     */
    private int code;
    private String message;
    /**
     * Both ResultAdapter and Envelope set this to the same text as message.
     */
    private String detailMessage;
    private int type;
    /**
     * ResultAdapter sets this to the first entity of list, or leaves it null when the list is null
     * or empty. Envelope sets only this field.
     */
    private T data;
    /**
     * Null when the Result comes from Envelope. When it comes from ResultAdapter it is the
     * Response's whole list.
     */
    private List<T> list;

    public Result() {
    }

    public Result(int code) {
        this.code = code;
    }

    public Result(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDetailMessage() {
        return detailMessage;
    }

    public void setDetailMessage(String detailMessage) {
        this.detailMessage = detailMessage;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
