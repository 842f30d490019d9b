/*
 * The list form of the same reply wrapper: data is a List of T, while status, pagination and the
 * code checks match the single-object wrapper field for field.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EnvelopeList<T> {

    public Status status;
    public List<T> data;
    public Pagination pagination;

    public String getMesage() {
        return status != null ? status.message : "未知错误";
    }

    public boolean isSuccess() {
        return Status.CODE_SUCCESS <= status.code && Status.CODE_SUCCESS_LARGEST >= status.code;
    }

    /**
     * @param isNeedDataResponse 当前请求是否需要返回非空的 data 结果.
     * @return true 表示成功
     */
    public boolean isSuccess(boolean isNeedDataResponse) {
        // With true, data must also be non-null; an empty but non-null list still counts as
        // success.
        return !isNeedDataResponse
                ? isSuccess()
                : Status.CODE_SUCCESS <= status.code
                && Status.CODE_SUCCESS_LARGEST >= status.code
                && data != null;
    }

    /*结果是否为空*/
    public boolean isEmpty() {
        // True only for code 10001, which also lies in the success range, so a caller checking
        // isSuccess alone cannot tell an empty result from one with rows.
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
