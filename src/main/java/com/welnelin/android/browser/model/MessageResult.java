package com.welnelin.android.browser.model;

/**
 * One answer to the page: the callback id it goes to, its status name and its data.
 */
public class MessageResult {
    private String callbackId;
    private String name;
    private String data;

    public static MessageResult create(String callbackId, String status, String data) {
        MessageResult result = new MessageResult();
        result.callbackId = callbackId;
        result.name = status;
        result.data = data;
        return result;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }
}
