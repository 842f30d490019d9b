/*
 * Holds the outcome of one HTTP call: its status, decoded result, raw text, request details and
 * timing, with toString summarising them for logs.
 */
package com.welnelin.android.arch.http;

public class BaseResult<T> {

    public int statusCode;
    public String requestId;
    public String contentType;
    public String message;
    public String rawResponse;
    public String url;
    public String method;
    public String data;
    public long timestamp;
    public long startTime;
    public long endTime;
    public T result;
    public Throwable throwable;

    public BaseResult() {

    }

    public BaseResult(Throwable throwable) {
        // A failure is recorded with status 500 and the throwable's message.
        this.statusCode = 500;
        this.result = null;
        this.message = throwable.getMessage();
    }

    public boolean isSuccess() {
        // Both 0 and 200 count as success; any other code, including the 500 set by the throwable
        // constructor, does not.
        return statusCode == 0 || statusCode == 200;
    }

    @Override
    public String toString() {
        // costTime is endTime minus startTime, e.g. 1000 and 1250 give "250ms".
        return "url='" + url + '\'' +
                ", data='" + data + '\'' +
                ", method='" + method + '\'' +
                ", statusCode=" + statusCode +
                ", message='" + message + '\'' +
                ", costTime=" + (endTime - startTime) + "ms" +
                ", rawResponse='" + rawResponse + '\'' +
                ", timestamp=" + timestamp +
                ", throwable=" + throwable;
    }

}
