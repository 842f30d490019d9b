/*
 * A vendor id, a branch id and a name, read from vendor_id, branch_id and name.
 */
package com.telbero.android.merchantapp.model;

import com.google.gson.annotations.SerializedName;

public class Verify {
    @SerializedName("vendor_id")
    public int vendorId;
    @SerializedName("branch_id")
    public int branchId;
    @SerializedName("name")
    public String name;
}
