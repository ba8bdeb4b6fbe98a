/*
 * Stand-in for the Newland open API's error: a code, a message and the reason.
 */
package com.newland.pospp.openapi.model;

public class NewlandError {

    private final int code;
    private final String message;
    private final String reason;

    public NewlandError(int code, String message, String reason) {
        this.code = code;
        this.message = message;
        this.reason = reason;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getReason() {
        return reason;
    }
}
