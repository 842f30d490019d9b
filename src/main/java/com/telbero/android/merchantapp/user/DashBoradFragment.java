/*
 * Shows the merchant account dashboard: a profile header, a merchant switcher, PIN code, contact,
 * hotline, online chat, training, version and financial rows. Rows are shown or hidden by the
 * logged-in user's vendor, verification and brand flags. createView binds the views, and
 * initWithArguments fills them from the locally stored user and config and wires the click
 * handlers. On every onResume, and whenever the fragment becomes visible, requestProfile fetches
 * the profile, copies it into the stored User and may chain requestVendorInfo, whose status then
 * decides the PIN and contact rows. The hosting activity must implement OnVendorListener, which
 * onAttach enforces.
 */
package com.telbero.android.merchantapp.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.udesk.UdeskSDKManager;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.ImageUtils;
import com.telbero.android.merchantapp.base.tools.PhoneUtils;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.base.tools.ResourceUtils;
import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;
import com.telbero.android.merchantapp.base.ui.OnClickListenerWithCheck;
import com.telbero.android.merchantapp.base.ui.activity.BaseActivity;
import com.telbero.android.merchantapp.base.ui.fragment.BaseFragment;
import com.telbero.android.merchantapp.chosemerchant.ChoseMerchantActivity;
import com.telbero.android.merchantapp.finance.FinancialManageActivity;
import com.telbero.android.merchantapp.httprequest.MyProfileRequest;
import com.telbero.android.merchantapp.httprequest.VendorInfoRequest;
import com.telbero.android.merchantapp.model.Config;
import com.telbero.android.merchantapp.model.Contact;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.model.VendorInfoData;
import com.telbero.android.merchantapp.settled.VerifyPreviewActivity;
import com.telbero.android.merchantapp.update.UpdateUtils;
import com.telbero.android.merchantapp.user.login.LoginActivity;
import com.telbero.android.merchantapp.user.phone.BindPhoneActivity;
import com.telbero.android.merchantapp.user.pincode.PinCodeModifyActivity;
import com.telbero.android.merchantapp.user.pincode.PinHelpActivity;
import com.telbero.android.merchantapp.user.train.TrainActivity;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.HashMap;

/**
 * Implements ISimpleDialogListener so that dialog button presses arrive in
 * onPositiveButtonClicked, which picks the number to dial.
 */
public class DashBoradFragment extends BaseFragment implements ISimpleDialogListener{
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.img_head)
    ImageView imgHead;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_account)
    TextView tvUserAccount;
    @BindView(R.id.tv_merchant_name)
    TextView tvMerchantName;
    @BindView(R.id.layout_merchant)
    RelativeLayout layoutMerchant;
    @BindView(R.id.layout_server_online)
    RelativeLayout layoutServerOnline;
    @BindView(R.id.layout_tel)
    RelativeLayout layoutTel;
    @BindView(R.id.tv_hotline)
    TextView tvHotline;
    @BindView(R.id.layout_server_train)
    RelativeLayout layoutServerTrain;
    @BindView(R.id.layout_user)
    LinearLayout layoutUser;
    @BindView(R.id.layout_pin_code)
    RelativeLayout layoutPinCode;
    @BindView(R.id.tv_pin_code)
    TextView tvPinCode;
    @BindView(R.id.tv_pin_help)
    TextView tvPinHelp;
    @BindView(R.id.layout_contact)
    RelativeLayout layoutContact;
    @BindView(R.id.layout_merchant_information)
    RelativeLayout layoutMerchantInformation;
    @BindView(R.id.icon_new_mark)
    ImageView iconNewMark;
    @BindView(R.id.layout_version)
    RelativeLayout layoutVersion;
    @BindView(R.id.layout_financial_manage)
    RelativeLayout layoutFinancialManage;
    /**
     * Copied from the logged-in user by refreshUserInfo and setUserVisibleHint, and sent with
     * every profile request.
     */
    private int branchId;
    /**
     * PIN from the latest profile response; null when the response had none or the request failed.
     * It is handed to PinCodeModifyActivity.
     */
    private String pin;
    private MyProfileRequest profileRequest;
    /**
     * Contact from the latest profile response; when null, the contact row falls back to
     * callWithoutContact.
     */
    private Contact contact;
    private VendorInfoRequest vendorInfoRequest;
    /**
     * Stays null until requestVendorInfo succeeds. isVendorPending and isVendorRejected
     * dereference it, so they are only called after a null check or right after it is assigned.
     */
    private VendorInfoData vendorInfo;
    /**
     * Released in onDestroyView so that the bound views are not held after the view is gone.
     */
    private Unbinder unbinder;

    /**
     * Lets the host activity receive the vendor details after each successful vendor info fetch.
     */
    public interface OnVendorListener {
        void onVendor(VendorInfoData vendor);
    }

    /**
     * Set in onAttach from the host activity and called from requestVendorInfo.
     */
    private OnVendorListener vendorListener;

    /**
     * Inflates with a null parent, so layout params on the root are not applied. ButterKnife
     * binding has to run before initWithArguments touches any field.
     */
    @Override
    public View createView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_dashborad, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * In the first branch, an unverified vendor loses the merchant, merchant information and PIN
     * help rows. The PIN and contact rows then depend on vendorInfo: when it is null or its status
     * is 0 or 1, both rows are hidden. For any other status, PIN help and PIN are shown while the
     * contact row keeps its current visibility. Verified vendors and non-vendors get the merchant,
     * PIN and contact rows; merchant information shows only for vendors.
     */
    private void updateViewsForUser(User loginUser) {
        /**根据用户的不同类型需要做响应的显示和隐藏**/
        if (loginUser.vendor && !loginUser.vendorVerified) {
            layoutMerchant.setVisibility(View.GONE);
            layoutMerchantInformation.setVisibility(View.GONE);
            tvPinHelp.setVisibility(View.GONE);
            if (vendorInfo != null) {
                if (isVendorPending() || isVendorRejected()) {
                    layoutPinCode.setVisibility(View.GONE);
                    layoutContact.setVisibility(View.GONE);
                } else {
                    tvPinHelp.setVisibility(View.VISIBLE);
                    layoutPinCode.setVisibility(View.VISIBLE);
                }
            } else {
                layoutPinCode.setVisibility(View.GONE);
                layoutContact.setVisibility(View.GONE);
            }
        } else {
            if (!loginUser.vendor) {
                layoutMerchantInformation.setVisibility(View.GONE);
            } else {
                layoutMerchantInformation.setVisibility(View.VISIBLE);
            }
            layoutMerchant.setVisibility(View.VISIBLE);
            tvPinHelp.setVisibility(View.VISIBLE);
            layoutPinCode.setVisibility(View.VISIBLE);
            layoutContact.setVisibility(View.VISIBLE);
        }
        // The financial management entry is shown only for brand accounts, whatever the vendor
        // state.
        if (!loginUser.isBrand) {
            layoutFinancialManage.setVisibility(View.GONE);
        } else {
            layoutFinancialManage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs after createView has bound the views, and populates them from locally stored data
     * before any network request returns.
     */
    @Override
    public void initWithArguments(Bundle arguments) {
        tvVersion.setText(getString(R.string.about_current_version, PhoneUtils.getVersionName(getActivity())));

        // The new-version mark and the hotline text are set only when a local config with a
        // version config exists; otherwise both keep their layout defaults.
        Config config = Config.getLocalConfig();
        if (config != null && config.versionConfig != null) {
            iconNewMark.setVisibility(View.VISIBLE);
            tvHotline.setText(config.getTel());
        }

        // The stored user drives the first visibility pass; requestProfile repeats that pass once
        // fresh server data arrives.
        User loginUser = User.getLoginUser();
        /**根据用户的不同类型需要做响应的显示和隐藏**/
        updateViewsForUser(loginUser);

        ImageUtils.getInstance().displayImage(imgHead, loginUser.logo);
        // Only non-brand accounts get a white merchant row background; brand rows keep the
        // layout's background.
        if (!loginUser.isBrand) {
            layoutMerchant.setBackgroundColor(ResourceUtils.getColor(R.color.white));
        }


        // Request code 12: onActivityResult finishes the host activity when the user info screen
        // returns logOutTag true.
        layoutUser.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onClickChecked(View v) {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                DashBoradFragment.this.startActivityForResult(intent, 12);
            }
        });
        layoutFinancialManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FinancialManageActivity.class);
                DashBoradFragment.this.startActivity(intent);
            }
        });
        // Only brand accounts can switch merchant. Request code 11 has no case in
        // onActivityResult, so new data after a switch comes from the onResume refresh.
        layoutMerchant.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onClickChecked(View v) {
                User loginUser = User.getLoginUser();
                if (loginUser.isBrand) {//品牌账号可以切换
                    Intent intent = new Intent(getActivity(), ChoseMerchantActivity.class);
                    DashBoradFragment.this.startActivityForResult(intent, 11);
                }
            }
        });

        // Opens the Udesk chat with the user id as both the SDK token and the user id. The
        // nickname joins brand name and brand username with a dash: brandName "A" and
        // brandUsername "b" give "A-b", and a null brandName with "b" gives "-b". Without a
        // logged-in user, the login screen opens instead.
        layoutServerOnline.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onClickChecked(View v) {
                User loginUser = User.getLoginUser();
                if (loginUser != null) {
                    HashMap<String, String> map = new HashMap<>();
                    String userId = String.valueOf(loginUser.userId);
                    map.put("sdk_token", userId);
                    map.put("nick_name", (loginUser.brandName == null ? "" : loginUser.brandName) + (loginUser.brandUsername == null ? "" : "-" + loginUser.brandUsername));
                    map.put("cellphone", loginUser.bindMobile);
                    UdeskSDKManager.getInstance().setUserInfo(getActivity(), userId, map);
                    UdeskSDKManager.getInstance().entryChat(getActivity());
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        layoutTel.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onClickChecked(View v) {
                ServerCallUtils.callHotline(DashBoradFragment.this);
            }
        });

        layoutServerTrain.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onClickChecked(View v) {
                Intent intent = new Intent(getActivity(), TrainActivity.class);
                DashBoradFragment.this.startActivity(intent);
            }
        });

        // With no stored token, the user must pass verification first (request code 13). When that
        // returns OK, onActivityResult opens PinCodeModifyActivity with the current pin. With a
        // token, the PIN screen opens directly.
        layoutPinCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String token = PreferenceUtils.getString("token", "");
                if (TextUtils.isEmpty(token)) {
                    startVerification();
                } else {
                    Intent intent = new Intent(getActivity(), PinCodeModifyActivity.class);
                    intent.putExtra("pin", pin);
                    DashBoradFragment.this.startActivity(intent);
                }
            }
        });

        layoutVersion.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onClickChecked(View v) {
                UpdateUtils.checkUpdateIfNeeded((BaseActivity) getActivity(), false);
            }
        });

        tvPinHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PinHelpActivity.class);
                DashBoradFragment.this.startActivity(intent);
            }
        });

        // Dials the profile contact when one was received, otherwise uses the fallback path.
        layoutContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contact != null) {
                    ServerCallUtils.callContact(DashBoradFragment.this, contact);
                } else {
                    ServerCallUtils.callWithoutContact(DashBoradFragment.this);
                }
            }
        });

        layoutMerchantInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), VerifyPreviewActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Request code 13 ties the verification result to opening the PIN editor in onActivityResult.
     */
    private void startVerification() {
        Intent intent = new Intent(getActivity(), VerificationActivity.class);
        intent.putExtra("description", getResources().getString(R.string.my_setting_info_verification_content));
        intent.putExtra("sub_description", getResources().getString(R.string.my_setting_info_verification_content_reminder));
        startActivityForResult(intent, 13);
    }

    /**
     * refreshUserInfo runs first so that branchId matches the stored user before requestProfile
     * sends it.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
        requestProfile();
    }

    /**
     * Each call replaces profileRequest with a new request, so a response that arrives for an
     * older request still runs this callback.
     */
    private void requestProfile() {
        profileRequest = new MyProfileRequest(new DataCallback<Envelope<User>>() {
            @Override
            public void onSuccess(Envelope<User> envelope) {
                // The response can arrive after the view or activity is gone, and the code below
                // touches views and getActivity().
                if (getView() == null || getActivity() == null) {
                    return;
                }
                if (envelope.isSuccess() && envelope.data != null) {
                    User loginUser = User.getLoginUser();
                    // When the server's bound mobile differs from the stored one, the new value is
                    // saved first. If the user then has no bound mobile, the bind-phone screen
                    // opens with bind=false and the host activity finishes.
                    if (!loginUser.bindMobile.equals(envelope.data.bindMobile)) { //mobile has changed in backstage
                        loginUser.bindMobile = envelope.data.bindMobile;
                        loginUser.saveUser();
                        if (!User.getLoginUser().hasBindMobile()) { //need rebind mobile
                            startActivity(new Intent(getActivity(), BindPhoneActivity.class).putExtra("bind", false));
                            getActivity().finish();

                        }
                    }
                    // Copies the server profile field by field into the stored user and persists
                    // it, so that getLoginUser and the next refreshUserInfo see the new values.
                    loginUser.id = envelope.data.id;
                    loginUser.brandId = envelope.data.brandId;
                    loginUser.name = envelope.data.name;
                    loginUser.brandName = envelope.data.brandName;
                    loginUser.logo = envelope.data.logo;
                    loginUser.userName = envelope.data.userName;
                    loginUser.bindMobile = envelope.data.bindMobile;
                    loginUser.isBrand = envelope.data.isBrand;
                    loginUser.shareCode = envelope.data.shareCode;
                    loginUser.openImAccount = envelope.data.openImAccount;
                    loginUser.tokenAvailable = envelope.data.tokenAvailable;
                    loginUser.vendor = envelope.data.vendor;
                    loginUser.vendorVerified = envelope.data.vendorVerified;
                    loginUser.branchVerified = envelope.data.branchVerified;
                    loginUser.zoneId = envelope.data.zoneId;
                    loginUser.saveUser();
                    User.saveLatestLoginAccount(loginUser.userName);

                    // Vendor details are fetched only for vendors whose branch is unverified or
                    // who have not chosen a merchant. Other users keep whatever vendorInfo was
                    // loaded earlier.
                    if (loginUser.vendor && (!loginUser.branchVerified || !loginUser.hasChoseMerchant())) { //未选择商户或者品牌用户的商户未通过审核
                        requestVendorInfo();
                    }
                    updateViewsForUser(loginUser);
                    // The PIN row label shows whether a PIN is set, and pin stays in sync with the
                    // label.
                    if (envelope.data.pin != null) {
                        pin = envelope.data.pin;
                        tvPinCode.setText(getActivity().getResources().getString(R.string.my_setting_pin));
                    } else {
                        pin = null;
                        tvPinCode.setText(getActivity().getResources().getString(R.string.my_setting_pin_void));
                    }
                    if (envelope.data.contact != null) {
                        contact = envelope.data.contact;
                    } else {
                        contact = null;
                    }

                    // A token the server reports as unavailable is removed, which makes the next
                    // PIN row tap start verification again. The availability flag is stored in
                    // either case.
                    if (!envelope.data.tokenAvailable) {
                        PreferenceUtils.remove("token");
                    }
                    PreferenceUtils.putBoolean("token_available", envelope.data.tokenAvailable);
                    refreshUserInfo();
                } else {
                    pin = null;
                    PreferenceUtils.putBoolean("token_available", false);
                    PreferenceUtils.remove("token");
                    tvPinCode.setText(getActivity().getResources().getString(R.string.my_setting_pin_void));
                }
            }

            // Network errors are ignored, so the rows keep what the last successful response or
            // the stored user set.
            @Override
            public void onError(int errorNo, String errorMsg) {

            }
        });
        // branchId here is the value set by refreshUserInfo or setUserVisibleHint just before this
        // call.
        profileRequest.setBranchId(branchId);
        profileRequest.execute((LoadingDialogInterface) null);
    }

    /**
     * Only called from a successful profile response, and only for vendors with an unverified
     * branch or no chosen merchant.
     */
    private void requestVendorInfo() {
        vendorInfoRequest = new VendorInfoRequest(new DataCallback<Envelope<VendorInfoData>>() {
            @Override
            public void onSuccess(Envelope<VendorInfoData> envelope) {
                if (getView() == null || getActivity() == null) {
                    return;
                }
                if (envelope.isSuccess() && envelope.data != null) {
                    vendorInfo = envelope.data;
                    // vendorListener is set in onAttach, so the host is informed before the rows
                    // change.
                    vendorListener.onVendor(vendorInfo);
                    // Repeats the vendor-status rule of updateViewsForUser. Status 0 or 1 hides
                    // PIN and contact, and any other status shows PIN and PIN help.
                    if (isVendorPending() || isVendorRejected()) {
                        layoutPinCode.setVisibility(View.GONE);
                        layoutContact.setVisibility(View.GONE);
                    } else {
                        tvPinHelp.setVisibility(View.VISIBLE);
                        layoutPinCode.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(int errorNo, String errorMsg) {

            }
        });
        vendorInfoRequest.execute((LoadingDialogInterface) null);
    }

    /**
     * The account line uses the user-account string for brand accounts and the account-manager
     * string otherwise, both formatted with userName. branchId is refreshed here for the next
     * profile request.
     */
    private void refreshUserInfo() {
        User loginUser = User.getLoginUser();
        tvUserName.setText(loginUser.name);
        if (loginUser.isBrand) {
            tvUserAccount.setText(ResourceUtils.getString(R.string.my_user_account, loginUser.userName));
        } else {
            tvUserAccount.setText(ResourceUtils.getString(R.string.my_account_manager, loginUser.userName));
        }
        tvMerchantName.setText(loginUser.getShowName());
        branchId = loginUser.getBranchId();
    }

    /**
     * Only RESULT_OK results are handled. Code 11 falls through the switch with no action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 12:
                    // The user info screen signals logout through this extra, and the dashboard's
                    // host activity then finishes.
                    if (data.getBooleanExtra("logOutTag", false)) {
                        getActivity().finish();
                    }
                    break;
                // Verification succeeded, so the PIN editor opens with the pin from the last
                // profile response, which may be null.
                case 13:
                    Intent intent = new Intent(getActivity(), PinCodeModifyActivity.class);
                    intent.putExtra("pin", pin);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * The dialog request code is compared with the DialogInterface button constants.
     * BUTTON_POSITIVE dials the hotline from the local config, and BUTTON_NEGATIVE dials the
     * profile contact's mobile. Any other code does nothing.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == DialogInterface.BUTTON_POSITIVE) {
            PhoneUtils.callPhone(getActivity(), Config.getLocalConfig().getTel());
        } else if (requestCode == DialogInterface.BUTTON_NEGATIVE) {
            PhoneUtils.callPhone(getActivity(), contact.mobile);
        }
    }

    /**
     * Declining a dialog needs no action, so this is empty.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

    /**
     * No dialog here has a neutral action that needs handling.
     */
    @Override
    public void onNeutralButtonClicked(int requestCode) {
    }

    /**
     * When the fragment becomes visible, branchId is read from the stored user before the profile
     * is requested, because a merchant switch may have changed it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            branchId = User.getLoginUser().getBranchId();
            requestProfile();
        }
    }

    /**
     * Unbinding after the view is destroyed keeps the bound fields from pointing at discarded
     * views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * The cast fails fast: a host activity that does not implement OnVendorListener throws
     * ClassCastException with the activity's string in the message.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            vendorListener = (OnVendorListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement OnArticleSelectedListener");
        }

    }

    /**
     * Status 0 counts as pending. It is read only after vendorInfo is assigned or checked for
     * null.
     */
    private boolean isVendorPending() {
        return vendorInfo.status == 0;
    }

    /**
     * Status 1 counts as rejected. Any status other than 0 or 1 is treated by callers as neither
     * pending nor rejected.
     */
    private boolean isVendorRejected() {
        return vendorInfo.status == 1;
    }
}
