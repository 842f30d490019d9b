/*
 * Names a String-to-Object HashMap that each request fills with its parameters.
 */
package com.telbero.android.merchantapp.httprequest;

import java.util.HashMap;

public class RequestParams extends HashMap<String, Object> {
}
