/*
 * Gson-mapped countdown settings: start and end times, plus the background and text colours for
 * its label text and for its digits. Each field is bound to a snake_case JSON key by
 * SerializedName. Fields are private and reached only through plain getters and setters. Nothing
 * here checks that end follows start or parses the colour strings.
 */
package com.welnelin.telbero.common.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Countdown implements Serializable {

    /**
     * 开始时间
     */
    @SerializedName("start_time")
    private long startTime;

    /**
     * 结束时间
     */
    @SerializedName("end_time")
    private long endTime;

    /**
     * 文字背景色
     */
    @SerializedName("txt_bg")
    private String txtBg;

    /**
     * 文字颜色
     */
    @SerializedName("txt_color")
    private String txtColor;

    /**
     * 数字背景色
     */
    @SerializedName("num_bg")
    private String numBg;

    /**
     * 数字颜色
     */
    @SerializedName("num_color")
    private String numColor;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getTxtBg() {
        return txtBg;
    }

    public void setTxtBg(String txtBg) {
        this.txtBg = txtBg;
    }

    public String getTxtColor() {
        return txtColor;
    }

    public void setTxtColor(String txtColor) {
        this.txtColor = txtColor;
    }

    public String getNumBg() {
        return numBg;
    }

    public void setNumBg(String numBg) {
        this.numBg = numBg;
    }

    public String getNumColor() {
        return numColor;
    }

    public void setNumColor(String numColor) {
        this.numColor = numColor;
    }
}
