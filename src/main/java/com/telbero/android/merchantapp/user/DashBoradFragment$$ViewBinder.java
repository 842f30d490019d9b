package com.telbero.android.merchantapp.user;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Binds each annotated field of DashBoradFragment to its view by resource id. Every view is
 * required, so a layout without one of these ids fails when binding.
 */
public class DashBoradFragment$$ViewBinder<T extends DashBoradFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131755575, "field 'tvVersion'");
        target.tvVersion = finder.castView(view, 2131755575, "field 'tvVersion'");
        view = finder.findRequiredView(source, 2131755406, "field 'imgHead'");
        target.imgHead = finder.castView(view, 2131755406, "field 'imgHead'");
        view = finder.findRequiredView(source, 2131755459, "field 'tvUserName'");
        target.tvUserName = finder.castView(view, 2131755459, "field 'tvUserName'");
        view = finder.findRequiredView(source, 2131755555, "field 'tvUserAccount'");
        target.tvUserAccount = finder.castView(view, 2131755555, "field 'tvUserAccount'");
        view = finder.findRequiredView(source, 2131755464, "field 'tvMerchantName'");
        target.tvMerchantName = finder.castView(view, 2131755464, "field 'tvMerchantName'");
        view = finder.findRequiredView(source, 2131755558, "field 'layoutMerchant'");
        target.layoutMerchant = finder.castView(view, 2131755558, "field 'layoutMerchant'");
        view = finder.findRequiredView(source, 2131755566, "field 'layoutServerOnline'");
        target.layoutServerOnline = finder.castView(view, 2131755566, "field 'layoutServerOnline'");
        view = finder.findRequiredView(source, 2131755567, "field 'layoutTel'");
        target.layoutTel = finder.castView(view, 2131755567, "field 'layoutTel'");
        view = finder.findRequiredView(source, 2131755569, "field 'tvHotline'");
        target.tvHotline = finder.castView(view, 2131755569, "field 'tvHotline'");
        view = finder.findRequiredView(source, 2131755571, "field 'layoutServerTrain'");
        target.layoutServerTrain = finder.castView(view, 2131755571, "field 'layoutServerTrain'");
        view = finder.findRequiredView(source, 2131755405, "field 'layoutUser'");
        target.layoutUser = finder.castView(view, 2131755405, "field 'layoutUser'");
        view = finder.findRequiredView(source, 2131755563, "field 'layoutPinCode'");
        target.layoutPinCode = finder.castView(view, 2131755563, "field 'layoutPinCode'");
        view = finder.findRequiredView(source, 2131755565, "field 'tvPinCode'");
        target.tvPinCode = finder.castView(view, 2131755565, "field 'tvPinCode'");
        view = finder.findRequiredView(source, 2131755562, "field 'tvPinHelp'");
        target.tvPinHelp = finder.castView(view, 2131755562, "field 'tvPinHelp'");
        view = finder.findRequiredView(source, 2131755570, "field 'layoutContact'");
        target.layoutContact = finder.castView(view, 2131755570, "field 'layoutContact'");
        view = finder.findRequiredView(source, 2131755560, "field 'layoutMerchantInformation'");
        target.layoutMerchantInformation = finder.castView(view, 2131755560, "field 'layoutMerchantInformation'");
        view = finder.findRequiredView(source, 2131755574, "field 'iconNewMark'");
        target.iconNewMark = finder.castView(view, 2131755574, "field 'iconNewMark'");
        view = finder.findRequiredView(source, 2131755572, "field 'layoutVersion'");
        target.layoutVersion = finder.castView(view, 2131755572, "field 'layoutVersion'");
        view = finder.findRequiredView(source, 2131755556, "field 'layoutFinancialManage'");
        target.layoutFinancialManage = finder.castView(view, 2131755556, "field 'layoutFinancialManage'");
    }

    /**
     * Sets every bound field to null. Any code that runs after unbinding, such as a late network
     * callback, will find null views.
     */
    @Override public void unbind(T target) {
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
