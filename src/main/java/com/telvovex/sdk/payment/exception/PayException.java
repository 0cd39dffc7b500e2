package com.telvovex.sdk.payment.exception;

/**
 * A payment that cannot be started, with the result code to report.
 */
public class PayException extends Exception {
    private final int code;

    public PayException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
