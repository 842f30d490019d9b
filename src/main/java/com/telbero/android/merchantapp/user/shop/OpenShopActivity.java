/*
 * Drives a merchant sign-up screen: the user enters an 11-character phone number, requests a
 * verification code, ticks an agreement box and submits. Submitting sends a register request and,
 * on success, stores the user and opens the branch-application page in a browser activity. Both
 * text watchers and the agreement toggle read the isRead flag and the field contents to decide
 * whether the submit view is active, always applying the result through setBtnStatus. A successful
 * code request starts a 60-second countdown that disables the code view. A failed one shows a
 * dialog whose positive button dials the configured phone number, and the timer is cancelled in
 * onDestroy.
 */
package com.telbero.android.merchantapp.user.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welnelin.flutter.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.PhoneUtils;
import com.telbero.android.merchantapp.base.ui.activity.BaseActivity;
import com.telbero.android.merchantapp.browser.AIOBrowserActivity;
import com.telbero.android.merchantapp.httprequest.AuthCodeRequest;
import com.telbero.android.merchantapp.httprequest.RegisterRequest;
import com.telbero.android.merchantapp.model.Config;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.user.AuthcodeUtils;
import com.telbero.android.merchantapp.user.ServerCallUtils;
import com.telbero.android.merchantapp.user.login.LoginNewActivity;
import com.telbero.android.merchantapp.widget.SimpleToolbar;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

/**
 * Handles clicks on its own views and the buttons of the auth-code failure dialog, which is shown
 * with this activity as its listener.
 */
public class OpenShopActivity extends BaseActivity implements View.OnClickListener, ISimpleDialogListener {
    /**
     * Agreement tick state, read by both text watchers; it starts unticked, so submit stays
     * disabled until im_is_read is tapped.
     */
    private boolean isRead = false;
    private EditText mEtPhone;
    private EditText mEtVerificationCode;
    private EditText mEtInviteCode;
    private ImageView mImgIsRead;
    private TextView mTvGetVerificationCode;
    private SimpleToolbar mToolbar;
    private TextView mTvLogin, mTvService, mTvMerchantProtocol, mTvPrivacyPolicy;
    private RegisterRequest registerRequest;
    private AuthcodeUtils authcodeUtils;
    private CountDownTimer countDownTimer;
    /**
     * Countdown length of 60 000 ms, with SECONDS as the tick interval, giving about one tick per
     * second for a minute.
     */
    private static final long LOCK_DURING = 60 * 1000;
    private static final long SECONDS = 1000;
    private static final String TOKEN_TAG = "token";
    private static final int REQUEST_CODE = 11;
    private static final int MOBILE_REQUEST = 404;
    private LinearLayout mLiGoToLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_shop);
        initView();
        // The auth-code helper is built after initView because its callbacks use
        // mTvGetVerificationCode. Success locks the code view, and failure offers a call to
        // customer service.
        authcodeUtils = new AuthcodeUtils(new AuthcodeUtils.OnFinishGetAuthCode() {
            @Override
            public void onSuccess() {
                lockUpOtp();
            }

            @Override
            public void onFailure(String msg) {
                // The dialog's listener is this activity, so its positive button reaches
                // onPositiveButtonClicked and its negative button does nothing.
                SimpleDialogFragment.createBuilder(OpenShopActivity.this, getSupportFragmentManager())
                        .setTitle(R.string.merchant_dialog_tip)
                        .setMessage(R.string.merchant_auth_code_error)
                        .setPositiveButtonText(R.string.merchant_make_call_to_customer_service)
                        .setNegativeButtonText(R.string.btn_cancel)
                        .setListener(OpenShopActivity.this)
                        .show();
            }
        }, this);
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setInnerText("聚客蜂开店");
        mToolbar.setNavigationOnClickListener(v -> finish());
        mToolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_black_arrow));

        mLiGoToLogin = findViewById(R.id.ll_go_to_login);
        mTvLogin = findViewById(R.id.tv_login);
        mTvService = findViewById(R.id.tv_service);
        mEtPhone = findViewById(R.id.et_phone);
        mEtVerificationCode = findViewById(R.id.et_verification_code);
        mEtInviteCode = findViewById(R.id.et_invite_code);
        mTvMerchantProtocol = findViewById(R.id.tv_merchant_protocol);
        mTvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        mImgIsRead = findViewById(R.id.im_is_read);
        mTvGetVerificationCode = findViewById(R.id.tv_get_verification_code);
        mEtVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Submit is enabled only when the trimmed phone has exactly 11 characters, the
                // agreement is ticked and the code is non-empty. The code is not trimmed, so a
                // single space counts as non-empty. Otherwise submit is dimmed to 0.4 alpha and
                // made unclickable.
                if (mEtPhone.getText().toString().trim().length() == 11
                        && isRead
                        && !mEtVerificationCode.getText().toString().isEmpty()
                ) {
                    setBtnStatus(mTvLogin, 1, true);
                } else setBtnStatus(mTvLogin, (float) 0.4, false);
            }
        });
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 11 trimmed characters make the get-code view orange and clickable, while
                // 10 or 12 grey it out again. Only the length is checked, not whether the
                // characters are digits.
                if (mEtPhone.getText().toString().trim().length() == 11) {
                    mTvGetVerificationCode.setTextColor(ContextCompat.getColor(OpenShopActivity.this, R.color.color_ff6d00));
                    mTvGetVerificationCode.setFocusable(true);
                    mTvGetVerificationCode.setClickable(true);
                } else {
                    mTvGetVerificationCode.setTextColor(ContextCompat.getColor(OpenShopActivity.this, R.color.color_cccccc));
                    mTvGetVerificationCode.setFocusable(false);
                    mTvGetVerificationCode.setClickable(false);
                }
                // Submit follows the same three rules as the code watcher, so breaking the phone
                // disables it and mending the phone enables it again.
                if (mEtPhone.getText().toString().trim().length() == 11
                        && isRead
                        && !mEtVerificationCode.getText().toString().isEmpty()
                ) {
                    setBtnStatus(mTvLogin, 1, true);
                } else setBtnStatus(mTvLogin, (float) 0.4, false);
            }
        });
        // Every registered view sends its clicks to onClick, which dispatches on the view id.
        mLiGoToLogin.setOnClickListener(this);
        mImgIsRead.setOnClickListener(this);
        mTvGetVerificationCode.setOnClickListener(this);
        mTvLogin.setOnClickListener(this);
        mTvService.setOnClickListener(this);
        mTvMerchantProtocol.setOnClickListener(this);
        mTvPrivacyPolicy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_go_to_login:
                startActivity(new Intent(this, LoginNewActivity.class));
                break;
            case R.id.im_is_read:
                // Unticking always disables submit. Ticking enables it only if the phone and code
                // already pass the same checks the watchers use, and otherwise leaves submit as it
                // was.
                if (isRead) {
                    mImgIsRead.setImageResource(R.drawable.ic_un_selected);
                    isRead = false;
                    setBtnStatus(mTvLogin, (float) 0.4, false);
                } else {
                    mImgIsRead.setImageResource(R.drawable.ic_selected);
                    isRead = true;
                    if (mEtPhone.getText().toString().trim().length() == 11
                            && !mEtVerificationCode.getText().toString().isEmpty()
                    ) {
                        setBtnStatus(mTvLogin, 1, true);
                    }
                }

                break;
            case R.id.tv_get_verification_code:
                // Focus moves to the code field before the code request starts.
                mEtVerificationCode.requestFocus();
                getAuthCode();
                break;
            case R.id.tv_login:
                register();
                break;
            case R.id.tv_service:
                // These three links do nothing while the local config is null. The two browser
                // links read their address from that config.
                if (Config.getLocalConfig() == null) return;
                ServerCallUtils.showServiceDialog(this);
                break;
            case R.id.tv_merchant_protocol:
                if (Config.getLocalConfig() == null) return;
                // The browser activity receives the agreement address under the "url" extra. The
                // privacy link below uses the same key.
                Intent intent = new Intent(this, AIOBrowserActivity.class);
                intent.putExtra("url", Config.getLocalConfig().agreementUrl);
                startActivity(intent);
                break;
            case R.id.tv_privacy_policy:
                if (Config.getLocalConfig() == null) return;
                Intent i = new Intent(this, AIOBrowserActivity.class);
                i.putExtra("url", Config.getLocalConfig().privacyUrl);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    private void register() {
        // Any earlier request is detached before a new one replaces the field, so only the latest
        // request is held here.
        if (registerRequest != null) {
            registerRequest.detach();
        }
        registerRequest = new RegisterRequest(new DataCallback<Envelope<User>>() {
            @Override
            public void onSuccess(Envelope<User> responseData) {
                // Success needs both a success status and a non-null user. The user and the
                // trimmed mobile are saved first, so a null config stops after saving but before
                // the branch page opens.
                if (responseData.isSuccess() && responseData.data != null) {
                    responseData.data.saveUser();
                    // The mobile saved here is trimmed, matching the value the request below
                    // sends.
                    User.saveLatestLoginMobile(mEtPhone.getText().toString().trim());
                    if (Config.getLocalConfig() == null) return;
                    Intent intent = new Intent(OpenShopActivity.this, AIOBrowserActivity.class);
                    intent.putExtra("url", Config.getLocalConfig().getBranchApplyUrls().getBranchApplyMainUrl());
                    startActivity(intent);
                } else {
                    // Refusals reported in the envelope show their status message, while onError
                    // shows the message it is given.
                    makeToast(responseData.status.message);
                }
            }

            @Override
            public void onError(int statusCode, String message) {
                makeToast(message);
            }
        });
        // The auth code and invite code are sent untrimmed, while the mobile is trimmed just as in
        // getAuthCode.
        registerRequest.setAuthCode(mEtVerificationCode.getText().toString());
        registerRequest.setMobile(mEtPhone.getText().toString().trim());
        registerRequest.setShareCode(mEtInviteCode.getText().toString());
        // The request runs with this activity as its context, and its result returns through the
        // callback above.
        registerRequest.execute(this);
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Config.getLocalConfig() is null-checked here, like the click handlers.
        if (Config.getLocalConfig() == null) return;
        // Dials the configured customer-service number from the failure dialog, using the same
        // null-config guard as the click handlers.
        PhoneUtils.callPhone(this, Config.getLocalConfig().getTel());
    }

    private void getAuthCode() {
        // Requests a BA_VERIFY code for the trimmed phone number. The helper's onSuccess then
        // calls lockUpOtp, and its onFailure shows the dialog.
        authcodeUtils.requestAuthCode(this, mEtPhone.getText().toString().trim(), AuthCodeRequest.Type.BA_VERIFY);
    }

    /**
     * Locks the get-code view for LOCK_DURING and shows the whole seconds left. For example, 59
     * 500 ms remaining shows "59s" because of integer division.
     */
    private void lockUpOtp() {
        mTvGetVerificationCode.setEnabled(false);
        countDownTimer = new CountDownTimer(LOCK_DURING, SECONDS) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The view is disabled again on every tick, so it stays locked for the whole
                // countdown.
                mTvGetVerificationCode.setEnabled(false);
                mTvGetVerificationCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // When the minute is over, the view is enabled again and its original label is
                // restored.
                mTvGetVerificationCode.setEnabled(true);
                mTvGetVerificationCode.setText(R.string.merchant_label_get_auth_code);
            }
        };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // The timer is null if no code was ever requested. Cancelling it stops its callbacks from
        // updating views after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Sets a view's alpha and turns its focus and clicks on or off. Callers pass only two pairs:
     * alpha 1 with both on, or 0.4 with both off.
     */
    private void setBtnStatus(View v, float alpha, boolean able) {
        v.setAlpha(alpha);
        v.setFocusable(able);
        v.setClickable(able);
    }
}
