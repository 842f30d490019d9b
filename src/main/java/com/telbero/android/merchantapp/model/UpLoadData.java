/*
 * Plain holder for a key, a value and two double fields, lng and log.
 */
package com.telbero.android.merchantapp.model;

public class UpLoadData {

    public String key;
    public String value;
    public double lng;
    public double log;
}
