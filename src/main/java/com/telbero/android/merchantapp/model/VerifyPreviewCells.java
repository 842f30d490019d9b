/*
 * One cell on the verification preview page: a label, a raw type string, a value and key, required
 * and error flags, and coordinates as strings. types() maps the raw type to the nested Type enum.
 * That enum lists the same seven wire strings as SettledCell.Type but is a separate type, so
 * constants from one cannot be passed where the other is expected.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * 认证时预览页面信息
 */
public class VerifyPreviewCells {

    @SerializedName("name")
    public String name;
    @SerializedName("type")
    public String type;
    @SerializedName("value")
    public String value;
    @SerializedName("key")
    public String key;
    @SerializedName("required")
    public boolean required;
    @SerializedName("error")
    public boolean error;
    @SerializedName("lng")
    public String lng;
    @SerializedName("lat")
    public String lat;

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
         * Linear, case-sensitive match on each constant's value. For example, "zone" gives ZONE,
         * while an unknown string or null gives null.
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

    public Type types() {
        return Type.getTypeByValue(type);
    }

}
