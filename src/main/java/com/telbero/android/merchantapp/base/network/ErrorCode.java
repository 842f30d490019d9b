/*
 * Error codes passed to DataCallback.onError. Small values mark failures detected in the app,
 * while AUTHORIZATION_ERROR and TIMEOUT reuse the HTTP values 401 and 408 so that they match
 * statuses passed through from responses.
 */
package com.telbero.android.merchantapp.base.network;

import java.net.HttpURLConnection;

/**
 * Http请求中所用错误代码
 * -1：网络未连接
 * 0：非法请求方法，当前采用的方法暂未实现，检查请求的URL
 * 1：服务器出现错误
 * 2: 解析返回数据错误
 * 401: 用户未登录
 * 408: 连接超时
 */

public enum ErrorCode {
    NO_NET_WORK(-1),
    NO_SUPPORT_METHOD(0),
    SERVER_ERROR(1),
    PARSE_ERROR(2),
    CONNECT_SERVER_ERROR(3),
    AUTHORIZATION_ERROR(HttpURLConnection.HTTP_UNAUTHORIZED),
    TIMEOUT(HttpURLConnection.HTTP_CLIENT_TIMEOUT);

    private int code;
    ErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
