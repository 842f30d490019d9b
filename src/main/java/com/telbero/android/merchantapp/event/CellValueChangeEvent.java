package com.telbero.android.merchantapp.event;

/**
 * A form cell edited in place: the form's tag, the cell key and its new value.
 */
public class CellValueChangeEvent {
    private final String tag;
    private final String key;
    private final String value;

    public CellValueChangeEvent(String tag, String key, String value) {
        this.tag = tag;
        this.key = key;
        this.value = value;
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
}
