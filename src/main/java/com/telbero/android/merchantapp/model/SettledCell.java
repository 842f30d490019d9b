/*
 * One input cell of a settle-in form as Gson reads it: a label, raw type and key strings, the
 * current value or a list of choices, coordinates as strings, audit and error flags, and
 * placeholder text. The type and key strings are stored exactly as received. types() and keys()
 * convert them on each call into the nested Type and Key enums. They search values() in order and
 * return null when no constant matches, so callers must handle null before switching on the
 * result.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SettledCell {

    @SerializedName("name")
    public String name;
    @SerializedName("type")
    public String type;
    @SerializedName("value")
    public String value;
    /**
     * Choices for a cell, filled from the key list, for example the options of a select cell.
     */
    @SerializedName("list")
    public ArrayList<String> list;
    @SerializedName("need_audit")//是否需审核
    public boolean needAudit;
    @SerializedName("lat")
    public String lat;
    @SerializedName("lng")
    public String lng;
    @SerializedName("key")//验证key
    public String key;
    @SerializedName("error")
    public boolean error;
    @SerializedName("placeholder")//进入页面提示文字
    public String placeholder;

    /**
     * Each constant holds the same wire string as its SerializedName. getTypeByValue compares
     * against that stored string, and Gson uses the annotation only when it reads a Type directly.
     */
    public enum Type {
        @SerializedName("select") SELECT("select"), //选择
        @SerializedName("textfield") TEXTFIELD("textfield"), //文本输入
        @SerializedName("address") ADDRESS("address"), //地址选择
        @SerializedName("textfield_int") TEXTFIELD_INT("textfield_int"), //数字输入
        @SerializedName("time") TIME("time"), //时间
        @SerializedName("photos") PHOTOS("photos"),//照片
        @SerializedName("zone") ZONE("zone");
        private String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Case-sensitive equals against each constant's value, so "photos" returns PHOTOS while
         * "Photos", an unknown string or null returns null. A null argument never throws, because
         * equals is called on the constant's non-null value.
         */
        public static Type getTypeByValue(String value) {
            for (Type type : Type.values()) {
                if (type.getValue().equals(value)) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Derived from the raw type string on every call, with no caching. It reflects later changes
     * to the type field.
     */
    public Type types() {
        return Type.getTypeByValue(type);
    }

    /**
     * Names which form field a cell fills. Wire strings match the SerializedName on each constant,
     * as in Type.
     */
    public enum Key {
        @SerializedName("zone") ZONE("zone"),
        @SerializedName("name") NAME("name"), //名称
        @SerializedName("address") ADDRESS("address"), //地址
        @SerializedName("tel") TEL("tel"), //商家电话
        @SerializedName("start_time") START_TIME("start_time"), //商家营业开始时间
        @SerializedName("end_time") END_TIME("end_time"), //商家营业结束时间
        @SerializedName("operation_license") OPERATION_LICENSE("operation_license"), //营业执照
        @SerializedName("hygiene_license") HYGIENE_LICENSE("hygiene_license"), //卫生许可证
        @SerializedName("photo") PHOTO("photo"), //照片
        @SerializedName("contacter_name") CONTACTER_NAME("contacter_name"), //联系人
        @SerializedName("contacter_mobile") CONTACTER_MOBILE("contacter_mobile"), //联系人电话
        @SerializedName("contacter_id_no") CONTACTER_ID_NO("contacter_id_no"), //联系人证件号
        @SerializedName("contacter_id_front_photo") CONTACTER_ID_FRONT_PHOTO("contacter_id_front_photo");//联系人证件正面照

        private String value;

        Key(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /**
         * Same lookup as getTypeByValue: case-sensitive, first match wins, and null for no match
         * or a null argument.
         */
        public static Key getKeyByValue(String value) {
            for (Key key : Key.values()) {
                if (key.getValue().equals(value)) {
                    return key;
                }
            }
            return null;
        }
    }

    /**
     * Returns null when key is null or not one of the thirteen listed strings.
     */
    public Key keys() {
        return Key.getKeyByValue(key);
    }
}
