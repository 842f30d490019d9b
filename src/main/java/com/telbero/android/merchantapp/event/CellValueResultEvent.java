package com.telbero.android.merchantapp.event;

/**
 * A value picked for a form cell in another screen: the form's tag, the cell key, the value, its
 * display text (may be null) and the cell's view type (the request code 101..104).
 */
public class CellValueResultEvent {
    private final String tag;
    private final String key;
    private final String value;
    private final String text;
    private final int viewType;

    public CellValueResultEvent(String tag, String key, String value, String text, int viewType) {
        this.tag = tag;
        this.key = key;
        this.value = value;
        this.text = text;
        this.viewType = viewType;
    }

    public String getTag() {
        return tag;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getText() {
        return text;
    }

    public int getViewType() {
        return viewType;
    }
}
