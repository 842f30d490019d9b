/*
 * Describes one form cell sent by the server. A string type picks a LayoutType for rendering, and
 * the cell carries a key and value plus optional placeholder, unit, choice list, numeric bounds
 * and flags for audit, required, error and more. The two constructors build cells in code. Gson
 * builds deserialized cells without calling either constructor, so any field missing from the JSON
 * keeps its Java default.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Cell implements Serializable {
    /**
     * Raw layout string. getLayoutType resolves it again on every call, so setType changes the
     * layout right away.
     */
    @SerializedName(value = "type")
    private String type;
    @SerializedName(value = "key")
    private String key;
    @SerializedName(value = "value")
    private String value;
    @SerializedName(value = "placeholder")
    private String placeHolder;
    @SerializedName(value = "need_audit")
    private boolean needAudit;
    @SerializedName(value = "unit")
    private String unit;
    /**
     * Choice labels from the JSON "list" key. Null when absent, since no constructor sets it.
     */
    @SerializedName(value = "list")
    private ArrayList<String> choiceList;
    /**
     * Int array from the JSON "values" key, held next to choiceList. Null when absent.
     */
    @SerializedName(value = "values")
    private int[] choiceIndex;
    @SerializedName(value = "name")
    private String name;
    @SerializedName(value = "tips")
    private String tips;
    @SerializedName(value = "required")
    private boolean required;
    @SerializedName(value = "error")
    private boolean error;
    /**
     * Bounds from "limit_min" and "limit_max". Both read 0.0 when missing, so an absent limit
     * can't be told apart from a real 0.
     */
    @SerializedName(value = "limit_min")
    private double min;
    @SerializedName(value = "limit_max")
    private double max;
    @SerializedName(value = "more")
    private boolean more;

    /**
     * Builds a cell that carries a name and the required and error flags. needAudit stays false,
     * and placeholder, unit and choices stay null.
     */
    public Cell(String type, String key, String value, String name, boolean required, boolean error) {
        this.type = type;
        this.key = key;
        this.value = value;
        this.name = name;
        this.required = required;
        this.error = error;
    }

    /**
     * Builds a cell with an audit flag. Name stays null, and required and error stay false.
     */
    public Cell(String type, String key, boolean needAudit, String value) {
        this.key = key;
        this.type = type;
        this.value = value;
        this.needAudit = needAudit;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    public boolean isNeedAudit() {
        return needAudit;
    }

    public void setNeedAudit(boolean needAudit) {
        this.needAudit = needAudit;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public ArrayList<String> getChoiceList() {
        return choiceList;
    }

    public void setChoiceList(ArrayList<String> choiceList) {
        this.choiceList = choiceList;
    }

    public int[] getChoiceIndex() {
        return choiceIndex;
    }

    public void setChoiceIndex(int[] choiceIndex) {
        this.choiceIndex = choiceIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public double getMin() {
        return min;
    }

    public void setMin(double min) {
        this.min = min;
    }

    public double getMax() {
        return max;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    /**
     * Null when type is null or matches no constant, so callers have to handle a null layout.
     */
    public LayoutType getLayoutType() {
        return LayoutType.getTypeByValue(type);
    }

    public enum LayoutType {
        @SerializedName(value = "text")
        TEXT("text"),
        @SerializedName(value = "textfield")
        FIELD("textfield"),
        @SerializedName(value = "textfield_int")
        INT("textfield_int"),
        @SerializedName(value = "textfield_float")
        FLOAT("textfield_float"),
        @SerializedName(value = "photos")
        PHOTOS("photos"),
        @SerializedName(value = "select")
        SELECT("select"),
        @SerializedName(value = "checkbox")
        CHECKBOX("checkbox"),
        @SerializedName(value = "date")
        DATE("date"),
        @SerializedName(value = "time")
        TIME("time"),
        @SerializedName(value = "url")
        URL("url"),
        @SerializedName(value = "bank_zone")
        BANK_ZONE("bank_zone"),
        @SerializedName(value = "bank")
        BANK("bank");

        private String value;

        LayoutType(String value) {
            this.value = value;
        }


        public String getType() {
            return value;
        }

        /**
         * Linear, case-sensitive scan in declaration order. For example, "textfield_int" passes
         * TEXT and FIELD and returns INT, while "Text" or null matches nothing and returns null,
         * because equals is called on the constant's string.
         */
        public static LayoutType getTypeByValue(String value) {
            for (LayoutType layout : LayoutType.values()) {
                if (layout.getType().equals(value)) {
                    return layout;
                }
            }
            return null;
        }
    }
}
