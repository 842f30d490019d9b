/*
 * Serializable wrapper around a list of Form. getList and setList act on the private form field,
 * which Gson maps from the key form.
 */
package com.telbero.android.merchantapp.model;

import java.io.Serializable;
import java.util.List;

public class ResponseData implements Serializable {
    private List<Form> form;


    public List<Form> getList() {
        return form;
    }

    public void setList(List<Form> form) {
        this.form = form;
    }

}
