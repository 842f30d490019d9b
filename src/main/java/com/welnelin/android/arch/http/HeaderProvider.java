/*
 * Supplies per-url extra headers and parameters, which CommonInterceptor merges into each request.
 */
package com.welnelin.android.arch.http;

import java.util.HashMap;

public interface HeaderProvider {

    HashMap<String, String> getHeaders(String url);

    HashMap<String, String> getParams(String url);
}
