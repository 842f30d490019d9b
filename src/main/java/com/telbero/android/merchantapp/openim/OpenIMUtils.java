/*
 * Wraps the chat SDK for the app: login signs in the stored user with openImAccount and shareCode
 * and, on success, installs a contact-profile callback that builds an OpenIMUser for each contact
 * id. openChat opens a chat with a fixed service contact, and getDeviceInfo and getBrandInfo
 * format the texts IqgAdvice sends. The profile callback and both info methods read
 * User.getLoginUser, so they rely on a user being logged in.
 */
package com.telbero.android.merchantapp.openim;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactProfileCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.telbero.android.merchantapp.MerchantApplication;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.tools.PhoneUtils;
import com.telbero.android.merchantapp.base.tools.ResourceUtils;
import com.telbero.android.merchantapp.model.User;

public class OpenIMUtils {


    public static void login(final OnLoginSuc listener) {

        IYWLoginService loginService = MerchantApplication.getInstance().getIMKit().getLoginService();
        User user = User.getLoginUser();

        // With no logged-in user nothing happens and the listener is never called.
        if(user != null) {
            loginService.login(
                    YWLoginParam.createLoginParam(user.openImAccount, user.shareCode),
                    new IWxCallback() {

                        @Override
                        public void onSuccess(Object... arguments) {

                            // The listener runs before the contact profile callback is installed.
                            if(listener != null) {
                                listener.onLoginSuccess();
                            }

                            // 登录成功设置联系人信息
                            MerchantApplication.getInstance().getIMKit().getIMCore().getContactManager()
                                    .setContactProfileCallback(new IYWContactProfileCallback() {
                                        @Override
                                        public IYWContact onFetchContactInfo(String userId) {
                                            return new OpenIMUser(userId);
                                        }

                                        @Override
                                        public Intent onShowProfileActivity(String userId) {
                                            return null;
                                        }
                                    });
                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onError(int errCode, String description) {
                            // Only error code -4 reports onLoginFailure; other codes end silently,
                            // as does a null listener.
                            if(errCode == -4) {
                                if(listener != null) {
                                    listener.onLoginFailure();
                                }
                            }
                        }
                    });
        }
    }

    public static void openChat(Context mContext) {

        // The contact id shopservice01 is the same one OpenIMUser matches to supply the service
        // avatar and name.
        final EServiceContact mServiceContact = new EServiceContact("shopservice01", 159727569);
        Intent intent = MerchantApplication.getInstance().getIMKit().getChattingActivityIntent(mServiceContact);
        mContext.startActivity(intent);
    }

    public static String getDeviceInfo() {

        User user = User.getLoginUser();
        // Fills item_device_info with model, OS release, app version, user id and bound mobile, or
        // a fixed placeholder when none is bound; a null login user throws here.
        String device = ResourceUtils.getFormattedString(R.string.item_device_info, Build.MODEL, Build.VERSION.RELEASE,
                PhoneUtils.getAppVersion(MerchantApplication.getInstance()), user.id, user.hasBindMobile() ? user.bindMobile : "未绑定手机");
        return device;
    }

    public static String getBrandInfo() {

        User user = User.getLoginUser();;
        String brand;
        // Brand accounts show the chosen merchant's name in the second slot; others show their own
        // name, with the same mobile fallback.
        if(user.isBrand) {
            brand = ResourceUtils.getFormattedString(R.string.item_brand_info, user.brandName, user.choseMerchant.merchantName, user.userName, user.hasBindMobile() ? user.bindMobile : "未绑定手机");
        } else {
            brand = ResourceUtils.getFormattedString(R.string.item_brand_info, user.brandName, user.name, user.userName, user.hasBindMobile() ? user.bindMobile : "未绑定手机");
        }
        return brand;
    }

    /**
     * Built per contact id by the profile callback; it captures the login user at construction, so
     * a later login change does not reach an existing instance.
     */
    private static class OpenIMUser implements IYWContact {

        private String contactId;
        private User user;

        public OpenIMUser(String contactId) {
            user = User.getLoginUser();
            this.contactId = contactId;
        }

        @Override
        public String getUserId() {

            return null;
        }

        @Override
        public String getAppKey() {

            return MerchantApplication.getInstance().getString(R.string.openim_app_key);
        }

        @Override
        public String getAvatarPath() {
            // Three cases: an id containing shopservice01 always gets the fixed service avatar;
            // any other id gets the logged-in user's logo when that user exists and the logo is
            // non-empty; otherwise null.
            return (user != null && !TextUtils.isEmpty(user.logo)  && !contactId.contains("shopservice01"))?
                                    user.logo : contactId.contains("shopservice01") ? "http://img.shop-app.example/aliwx_head_kefu.png" : null;
        }

        @Override
        public String getShowName() {
            // Only service ids get a name: shopservice01 is replaced by the system_share_code
            // string, so shopservice01 becomes that string and shopservice01x keeps its x suffix;
            // other ids return null.
            return (contactId.contains("shopservice01") ?
                    contactId.replace("shopservice01" , MerchantApplication.getInstance().getString(R.string.system_share_code)) : null);
        }
    }

    public interface OnLoginSuc {

        void onLoginSuccess();

        void onLoginFailure();
    }
}
