/*
 * Preview response holding a PreviewForm list and a ResponseStatus, read from the keys form and
 * status. Despite their names, getList and setList read and replace the form field.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResponsePreviewData {
    @SerializedName("form")
    private List<PreviewForm> form;
    @SerializedName("status")
    private ResponseStatus status;

    public List<PreviewForm> getList() {
        return form;
    }

    public void setList(List<PreviewForm> list) {
        this.form = list;
    }

    public ResponseStatus getStatus() {
        return status;
    }

    public void setStatus(ResponseStatus status) {
        this.status = status;
    }

}
