/*
 * Describes one input field of a coupon form as Gson maps it from JSON: its type string, key,
 * label, limits, value, choices, unit and placeholder. getLayoutType turns the type string into a
 * LayoutType constant through a linear search and gives null when no constant matches. The class
 * is Serializable, so a cell can travel in an Intent or Bundle.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class CouponCell implements Serializable {

    @SerializedName(value = "type")
    private String mType;
    @SerializedName(value = "key")
    private String mKey;
    @SerializedName(value = "name")
    private String mName;
    @SerializedName(value = "need_audit")
    private boolean mNeedAudit;
    @SerializedName(value = "more")
    private boolean mMore;
    /**
     * The limits are primitive longs, 0 when the JSON omits them; the accessors box them to Long.
     */
    @SerializedName(value = "limit_min")
    private long mLimitMin;
    @SerializedName(value = "limit_max")
    private long mLimitMax;
    @SerializedName(value = "value")
    private String mValue;
    /**
     * Option labels come from the JSON key list, alongside an int array from values.
     */
    @SerializedName(value = "list")
    private ArrayList<String> mChoiceList;
    @SerializedName(value = "values")
    private int []mChoiceIndex;
    @SerializedName(value = "unit")
    private String mUnit; // 单位
    @SerializedName(value = "placeholder")
    private String mPlaceHolder;

    /**
     * Returns null when mType is null or not one of the ten type strings, so callers must handle a
     * missing layout.
     */
    public CouponCell.LayoutType getLayoutType() {
        return CouponCell.LayoutType.getTypeByValue(mType);
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public boolean isNeedAudit() {
        return mNeedAudit;
    }

    public void setNeedAudit(boolean needAudit) {
        mNeedAudit = needAudit;
    }

    public boolean isMore() {
        return mMore;
    }

    public void setMore(boolean more) {
        mMore = more;
    }

    public Long getLimitMin() {
        return mLimitMin;
    }

    /**
     * The getters never return null because the fields are primitives. Passing null to setLimitMin
     * or setLimitMax throws NullPointerException when the value is unboxed.
     */
    public void setLimitMin(Long limitMin) {
        mLimitMin = limitMin;
    }

    public Long getLimitMax() {
        return mLimitMax;
    }

    public void setLimitMax(Long limitMax) {
        mLimitMax = limitMax;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public ArrayList<String> getChoiceList() {
        return mChoiceList;
    }

    public void setChoiceList(ArrayList<String> choiceList) {
        mChoiceList = choiceList;
    }

    public int[] getChoiceIndex() {
        return mChoiceIndex;
    }

    public void setChoiceIndex(int[] choiceIndex) {
        mChoiceIndex = choiceIndex;
    }

    public String getUnit() {
        return mUnit;
    }

    public void setUnit(String unit) {
        mUnit = unit;
    }

    public String getPlaceHolder() {
        return mPlaceHolder;
    }

    public void setPlaceHolder(String placeHolder) {
        mPlaceHolder = placeHolder;
    }

    @Override
    public String toString() {
        // Uses Arrays.toString for the int array so its elements print instead of the array
        // identity. Unit and placeholder are not included.
        return "CouponCell{" +
                "mType='" + mType + '\'' +
                ", mKey='" + mKey + '\'' +
                ", mName='" + mName + '\'' +
                ", mNeedAudit=" + mNeedAudit +
                ", mMore=" + mMore +
                ", mLimitMin=" + mLimitMin +
                ", mLimitMax=" + mLimitMax +
                ", mValue='" + mValue + '\'' +
                ", mChoiceList=" + mChoiceList +
                ", mChoiceIndex=" + Arrays.toString(mChoiceIndex) +
                '}';
    }


    /**
     * Each constant's SerializedName equals its stored value, so Gson reading the enum directly
     * and getTypeByValue map the same string to the same constant.
     */
    public enum LayoutType {
        @SerializedName(value = "text")
        TEXT("text"),

        @SerializedName(value = "textfield")
        TEXT_FIELD("textfield"),

        @SerializedName(value = "textfield_int")
        TEXT_FIELD_INT("textfield_int"),

        @SerializedName(value = "textfield_float")
        TEXT_FIELD_FLOAT("textfield_float"),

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
        URL("url");

        private String value;

        LayoutType(String type) {
            this.value = type;
        }

        public String getType() {
            return value;
        }

        /**
         * Matching is exact and case-sensitive: textfield_int gives TEXT_FIELD_INT, while TEXT or
         * an unknown string falls through to null. A null argument also yields null, because
         * equals(null) is false.
         */
        public static CouponCell.LayoutType getTypeByValue(String searchType) {
            for (CouponCell.LayoutType type : CouponCell.LayoutType.values()) {
                if (type.getType().equals(searchType)) {
                    return type;
                }
            }
            return null;
        }
    }

}
