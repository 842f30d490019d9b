/*
 * Butter Knife binding for DashBoradFragment: the constructor looks up nineteen views by id and
 * writes each into the fragment's fields, and unbind nulls the same fields. No click listeners are
 * set here, so releasing the binding needs nothing beyond clearing the fields. unbind may be
 * called once; a second call throws.
 */
package com.telbero.android.merchantapp.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telbero.android.merchantapp.R;

/**
 * Binds each annotated field of DashBoradFragment to its view by resource id. Every view is
 * required, so a layout without one of these ids fails when binding.
 */
public class DashBoradFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled; set to null by unbind so that a repeated unbind can be
     * detected.
     */
    private DashBoradFragment target;

    /**
     * Lookups run in order, and the first missing id or wrong class throws IllegalStateException,
     * naming the field, so later fields stay unset.
     */
    public DashBoradFragment_ViewBinding(DashBoradFragment target, View source) {
        this.target = target;

        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
        target.imgHead = Utils.findRequiredViewAsType(source, R.id.img_head, "field 'imgHead'", ImageView.class);
        target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
        target.tvUserAccount = Utils.findRequiredViewAsType(source, R.id.tv_user_account, "field 'tvUserAccount'", TextView.class);
        target.tvMerchantName = Utils.findRequiredViewAsType(source, R.id.tv_merchant_name, "field 'tvMerchantName'", TextView.class);
        // Most row containers are bound as RelativeLayout, but layoutUser is a LinearLayout. The
        // layout must use exactly these classes at these ids, or the cast fails.
        target.layoutMerchant = Utils.findRequiredViewAsType(source, R.id.layout_merchant, "field 'layoutMerchant'", RelativeLayout.class);
        target.layoutServerOnline = Utils.findRequiredViewAsType(source, R.id.layout_server_online, "field 'layoutServerOnline'", RelativeLayout.class);
        target.layoutTel = Utils.findRequiredViewAsType(source, R.id.layout_tel, "field 'layoutTel'", RelativeLayout.class);
        target.tvHotline = Utils.findRequiredViewAsType(source, R.id.tv_hotline, "field 'tvHotline'", TextView.class);
        target.layoutServerTrain = Utils.findRequiredViewAsType(source, R.id.layout_server_train, "field 'layoutServerTrain'", RelativeLayout.class);
        target.layoutUser = Utils.findRequiredViewAsType(source, R.id.layout_user, "field 'layoutUser'", LinearLayout.class);
        target.layoutPinCode = Utils.findRequiredViewAsType(source, R.id.layout_pin_code, "field 'layoutPinCode'", RelativeLayout.class);
        target.tvPinCode = Utils.findRequiredViewAsType(source, R.id.tv_pin_code, "field 'tvPinCode'", TextView.class);
        target.tvPinHelp = Utils.findRequiredViewAsType(source, R.id.tv_pin_help, "field 'tvPinHelp'", TextView.class);
        target.layoutContact = Utils.findRequiredViewAsType(source, R.id.layout_contact, "field 'layoutContact'", RelativeLayout.class);
        target.layoutMerchantInformation = Utils.findRequiredViewAsType(source, R.id.layout_merchant_information, "field 'layoutMerchantInformation'", RelativeLayout.class);
        // Bound like the other views; this binding does not decide whether it is shown.
        target.iconNewMark = Utils.findRequiredViewAsType(source, R.id.icon_new_mark, "field 'iconNewMark'", ImageView.class);
        target.layoutVersion = Utils.findRequiredViewAsType(source, R.id.layout_version, "field 'layoutVersion'", RelativeLayout.class);
        target.layoutFinancialManage = Utils.findRequiredViewAsType(source, R.id.layout_financial_manage, "field 'layoutFinancialManage'", RelativeLayout.class);
    }

    /**
     * Sets every bound field to null. Any code that runs after unbinding, such as a late network
     * callback, will find null views.
     */
    @Override
    public void unbind() {
        DashBoradFragment target = this.target;
        // A second call finds the target already cleared and throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields are nulled.
        this.target = null;

        // Only fields are cleared, because the constructor attached no listeners that would need
        // removing.
        target.tvVersion = null;
        target.imgHead = null;
        target.tvUserName = null;
        target.tvUserAccount = null;
        target.tvMerchantName = null;
        target.layoutMerchant = null;
        target.layoutServerOnline = null;
        target.layoutTel = null;
        target.tvHotline = null;
        target.layoutServerTrain = null;
        target.layoutUser = null;
        target.layoutPinCode = null;
        target.tvPinCode = null;
        target.tvPinHelp = null;
        target.layoutContact = null;
        target.layoutMerchantInformation = null;
        target.iconNewMark = null;
        target.layoutVersion = null;
        target.layoutFinancialManage = null;
    }
}
