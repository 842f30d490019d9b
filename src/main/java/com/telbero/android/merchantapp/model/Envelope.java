/*
 * Wraps a single-object server reply: status carries the result code and messages, data the
 * payload of type T, and pagination the paging cursor. Callers test isSuccess or isEmpty on the
 * code before using data.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

public class Envelope<T> {

    public Status status;
    public T data;
    public Pagination pagination;

    /**
     * Falls back to a fixed "unknown error" text only when status itself is null; a status with a
     * null message still returns null.
     */
    public String getMesage() {
        return status != null ? status.message : "未知错误";
    }

    public boolean isSuccess() {
        // Success is any code from CODE_SUCCESS to CODE_SUCCESS_LARGEST inclusive, so 10001
        // (CODE_RESULT_EMPTY) passes too. Reads status.code directly, so status must be set.
        return Status.CODE_SUCCESS <= status.code && Status.CODE_SUCCESS_LARGEST >= status.code;
    }

    /**
     * @param isNeedDataResponse 当前请求是否需要返回非空的 data 结果.
     * @return true 表示成功
     */
    public boolean isSuccess(boolean isNeedDataResponse) {
        return !isNeedDataResponse
                ? isSuccess()
                : Status.CODE_SUCCESS <= status.code
                && Status.CODE_SUCCESS_LARGEST >= status.code
                && data != null;
    }

    /*结果是否为空*/
    public boolean isEmpty() {
        return Status.CODE_RESULT_EMPTY == status.code;
    }

    public static class Status {

        public static final int CODE_SUCCESS = 10000;
        public static final int CODE_RESULT_EMPTY = 10001;
        public static final int CODE_SUCCESS_LARGEST = 10099;
        public static final int CODE_AUTH_OVERDUE = 20004;
        public static final int CODE_COUPON_REJECT = 80001;

        public int code;
        public String message;
        public String alert;
        @SerializedName(value = "server_time")
        public long serverTime;
    }

    public class Pagination {
        @SerializedName(value = "has_more")
        public boolean hasMore;
        @SerializedName(value = "last_id")
        public int lastId;
    }
}
