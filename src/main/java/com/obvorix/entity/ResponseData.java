/*
 * Holds one parsed server reply with no setters; callers such as DisclaimerActivity test getCode()
 * against 1 before reading result, which is kept as raw text.
 */
package com.obvorix.entity;

/**
 * 接口响应：code、message、result
 */
public class ResponseData {

    private int code;
    private String message;
    private String result;

    public ResponseData(int code, String message, String result) {
        this.code = code;
        this.message = message;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }
}
