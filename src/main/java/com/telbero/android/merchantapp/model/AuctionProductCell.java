package com.telbero.android.merchantapp.model;

import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.gson.GsonClient;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One field of the server-driven item form; type chooses the layout through LayoutType. A "menus"
 * cell carries its menu as a JSON array in "value" (or in "menus").
 */
public class AuctionProductCell implements Serializable {

    @SerializedName("type")
    private String mType;
    @SerializedName("key")
    private String mKey;
    @SerializedName("name")
    private String mName;
    /**
     * A string as sent, or what Gson made of a number or array (Double, ArrayList of maps), or
     * what setValue stored; getValue turns it into text.
     */
    @SerializedName("value")
    private Object mValue;
    @SerializedName("placeholder")
    private String mPlaceHolder;
    @SerializedName("unit")
    private String mUnit;
    @SerializedName("need_audit")
    private boolean mNeedAudit;
    @SerializedName("more")
    private boolean mMore;
    @SerializedName("required")
    private boolean mRequired;
    @SerializedName("error")
    private boolean mError;
    @SerializedName("limit_min")
    private double mMin;
    @SerializedName("limit_max")
    private double mMax;
    /**
     * Choice labels; values holds the code stored in value for the label at the same position.
     */
    @SerializedName("list")
    private ArrayList<String> mChoiceList;
    @SerializedName("values")
    private int[] mChoiceIndex;
    @SerializedName("menus")
    private ArrayList<SubMenu> mMenus;
    @SerializedName("jump_url")
    private String mJumpUrl;

    /**
     * Null when type is null or matches no LayoutType.
     */
    public LayoutType getLayoutType() {
        return LayoutType.getTypeByValue(mType);
    }

    public String getType() {
        return mType;
    }

    public String getKey() {
        return mKey;
    }

    public String getName() {
        return mName;
    }

    /**
     * Text of the value: a whole number without ".0" (so select codes match), arrays and objects
     * as JSON.
     */
    public String getValue() {
        if (mValue == null || mValue instanceof String) {
            return (String) mValue;
        }
        if (mValue instanceof Number) {
            double number = ((Number) mValue).doubleValue();
            if (number == Math.rint(number) && !Double.isInfinite(number)) {
                return String.valueOf((long) number);
            }
            return String.valueOf(number);
        }
        return GsonClient.getGson().toJson(mValue);
    }

    /**
     * Takes a String, or a list parsed from the menu editor's JSON.
     */
    public void setValue(Object value) {
        mValue = value;
    }

    public String getPlaceHolder() {
        return mPlaceHolder;
    }

    public String getUnit() {
        return mUnit;
    }

    public boolean isNeedAudit() {
        return mNeedAudit;
    }

    public boolean isMore() {
        return mMore;
    }

    public boolean isRequired() {
        return mRequired;
    }

    public boolean isError() {
        return mError;
    }

    public double getMin() {
        return mMin;
    }

    public double getMax() {
        return mMax;
    }

    public ArrayList<String> getChoiceList() {
        return mChoiceList;
    }

    public int[] getChoiceIndex() {
        return mChoiceIndex;
    }

    /**
     * The menu held in value when it is a JSON array, else the "menus" list; never null.
     */
    public ArrayList<SubMenu> getMenus() {
        String value = getValue();
        if (value != null && value.trim().startsWith("[")) {
            try {
                ArrayList<SubMenu> menus = GsonClient.getGson().fromJson(value, new TypeToken<ArrayList<SubMenu>>() {
                }.getType());
                if (menus != null) {
                    return menus;
                }
            } catch (JsonParseException ignored) {
                // Not a menu array: fall back to the "menus" list.
            }
        }
        return mMenus != null ? mMenus : new ArrayList<SubMenu>();
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    /**
     * Each constant's string equals the JSON "type" it stands for.
     */
    public enum LayoutType {
        TEXT("text"),
        TEXT_FIELD("textfield"),
        TEXT_FIELD_INT("textfield_int"),
        TEXT_FIELD_FLOAT("textfield_float"),
        PHOTOS("photos"),
        SELECT("select"),
        CHECKBOX("checkbox"),
        DATE("date"),
        TIME("time"),
        URL("url"),
        MENU("menus");

        private final String value;

        LayoutType(String value) {
            this.value = value;
        }

        public String getType() {
            return value;
        }

        public static LayoutType getTypeByValue(String searchType) {
            for (LayoutType type : values()) {
                if (type.value.equals(searchType)) {
                    return type;
                }
            }
            return null;
        }
    }
}
