package com.telbero.android.merchantapp.model;

import java.io.Serializable;

/**
 * An item's promotion link ("ad"): title, link and its text; keys are the field names.
 */
public class Promotion implements Serializable {
    public String title;
    public String url;
    public String content;
}
