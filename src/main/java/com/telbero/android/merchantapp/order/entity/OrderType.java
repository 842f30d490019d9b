package com.telbero.android.merchantapp.order.entity;

/**
 * An order type of the title popup; selected is the popup's own state.
 */
public class OrderType {
    private String name;
    private String type;
    private boolean selected;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
