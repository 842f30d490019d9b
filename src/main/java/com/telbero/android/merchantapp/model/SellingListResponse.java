/*
 * Empty type with no fields or methods, so Gson maps no JSON data into it.
 */
package com.telbero.android.merchantapp.model;

public class SellingListResponse {
}
