/*
 * Resets a password using a phone number and a one-time code. The phone field enables the code
 * button once it is non-empty. The reset button is enabled when phone and code are non-empty and
 * the password has at least six characters. A successful code send locks the code button for
 * thirty seconds behind a per-second countdown. A successful reset saves the returned user as the
 * logged-in user and finishes with RESULT_OK, routing by login state first unless
 * ChangePasswordActivity opened this screen. whenDestroy cancels the code helper and timer and
 * detaches the request.
 */
package com.telbero.android.merchantapp.user.password;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.ToastUtils;
import com.telbero.android.merchantapp.base.tools.button.ButtonUtils;
import com.telbero.android.merchantapp.base.ui.OnClickListenerWithCheck;
import com.telbero.android.merchantapp.base.ui.activity.BaseActivity;
import com.telbero.android.merchantapp.httprequest.AuthCodeRequest;
import com.telbero.android.merchantapp.httprequest.ResetPwdRequest;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.user.AuthcodeUtils;
import com.telbero.android.merchantapp.user.UserLogicUtils;
import com.telbero.android.merchantapp.widget.SimpleToolbar;

public class ForgetPasswordActivity extends BaseActivity {
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.btn_code)
    Button btnCode;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.btn_reset)
    Button btnReset;
    @BindView(R.id.layout_code)
    LinearLayout layoutCode;
    @BindView(R.id.img_show_or_hide_pwd)
    ImageView mImgShowOrHidePwd;
    @BindView(R.id.toolbar)
    SimpleToolbar mToolbar;
    /**
     * Intent extra key read into fromChange in onPostCreate; when the extra is absent, fromChange
     * is false.
     */
    public static final String TAG_IS_FROM_CHANGE = "isFromChangePwd";
    private CountDownTimer countDownTimer;
    private AuthcodeUtils authcodeUtils;

    private boolean fromChange;
    private ResetPwdRequest resetPwdRequest;

    /**
     * Records which state the toggle last set; the first tap masks the text and shows the open-eye
     * icon.
     */
    private boolean isShowPassword = true;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_forget_password);
        ButterKnife.bind(this);
        mToolbar.setInnerText("重置密码");
        mToolbar.setNavigationOnClickListener(view -> finish());
        mToolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_navi_back));
    }

    @Override
    public void onPostCreate() {
        Intent intent = getIntent();
        fromChange = intent.getBooleanExtra(TAG_IS_FROM_CHANGE, false);
        if (fromChange) {
            // setText runs before the watchers below are added, so it does not enable the code
            // button; that is done explicitly. The phone field is disabled so the logged-in number
            // cannot be changed.
            User user = User.getLoginUser();
            etPhone.setText(user.bindMobile);
            etPhone.setBackgroundDrawable(null);
            etPhone.setEnabled(false);
            etCode.requestFocus();
            layoutCode.setBackgroundResource(R.drawable.code_input_short);
            btnCode.setEnabled(true);
        }
        ButtonUtils.setButtonTextColor(btnReset);
        // Both buttons share one listener that dispatches on the clicked view's id.
        btnCode.setOnClickListener(onClickListenerWithCheck);
        btnReset.setOnClickListener(onClickListenerWithCheck);

        // The lock starts only after a successful send; a failure shows the reason and leaves the
        // code button as it was.
        authcodeUtils = new AuthcodeUtils(new AuthcodeUtils.OnFinishGetAuthCode() {
            @Override
            public void onSuccess() {
                lockUpOtp();
            }

            @Override
            public void onFailure(String reason) {
                ToastUtils.showToastMessage(reason);
            }
        }, this);

        mImgShowOrHidePwd.setOnClickListener(v -> {
            if (isShowPassword) {
                // The password variation masks typed characters, and the visible-password
                // variation below shows them; both are combined with TYPE_CLASS_TEXT.
                etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                isShowPassword = false;
                mImgShowOrHidePwd.setImageResource(R.drawable.ic_eye_open);
            } else {
                etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                isShowPassword = true;
                mImgShowOrHidePwd.setImageResource(R.drawable.ic_eye_close);
            }
        });

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the phone field decides the code button; edits to the code or password
                // fields leave it alone.
                btnCode.setEnabled(s.toString().trim().length() > 0);
                checkResetEnable();
            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkResetEnable();
            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkResetEnable();
            }
        });

        etCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The code row's background follows the code field's focus, switching between two
                // drawables.
                layoutCode.setBackgroundResource(hasFocus ? R.drawable.code_input_short : R.drawable.bg_material_edittext_color);
            }
        });
    }

    /**
     * Example: phone and code non-empty with password "abcde" leaves reset disabled; "abcdef"
     * enables it. Trimming means spaces alone never count.
     */
    private void checkResetEnable() {
        boolean isEnable = etPhone.getText().toString().trim().length() > 0
                && etCode.getText().toString().trim().length() > 0
                && etPassword.getText().toString().trim().length() >= 6;
        btnReset.setEnabled(isEnable);
    }

    private OnClickListenerWithCheck onClickListenerWithCheck = new OnClickListenerWithCheck() {
        @Override
        public void onClickChecked(View v) {
            // Clicks from any other id fall through with no action.
            switch (v.getId()) {
                case R.id.btn_code://获取验证码
                    getAuthCode();
                    break;
                case R.id.btn_reset://重置密码
                    resetPwd();
                    break;
            }
        }
    };

    @Override
    public void whenDestroy() {
        // authcodeUtils is null only if destruction comes before onPostCreate, and countDownTimer
        // stays null until a code has been sent.
        if (authcodeUtils != null) {
            authcodeUtils.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (resetPwdRequest != null) {
            resetPwdRequest.detach();
        }
    }

    private void resetPwd() {
        // Detaches any earlier request before the field is replaced, so whenDestroy only has to
        // handle the latest one.
        if (resetPwdRequest != null) {
            resetPwdRequest.detach();
        }
        resetPwdRequest = new ResetPwdRequest(new DataCallback<Envelope<User>>() {
            @Override
            public void onSuccess(Envelope<User> data) {
                if (data.isSuccess()) {
                    User oldUser = User.getLoginUser();
                    User user = data.data;
                    // Copies the previous session's chosen merchant onto the returned user before
                    // saving, so the choice survives the reset; with no logged-in user, the
                    // returned one is saved as is.
                    if (oldUser != null) {
                        user.choseMerchant = oldUser.choseMerchant;
                    }
                    user.saveUser();
                    User.saveLatestLoginAccount(user.userName);
                    // RESULT_OK lets ChangePasswordActivity close as well when it launched this
                    // screen.
                    setResult(RESULT_OK);
                    // In the standalone flow, routeByLoginState picks the next screen for the
                    // newly saved user before this one finishes.
                    if (!fromChange) {
                        UserLogicUtils.routeByLoginState(ForgetPasswordActivity.this);
                    }
                    finish();
                } else {
                    makeToast(data.getMesage());
                }
            }

            @Override
            public void onError(int code, String message) {
                makeToast(message);
            }
        });
        // All three values are sent trimmed, matching what checkResetEnable measured.
        resetPwdRequest.setAuthCode(etCode.getText().toString().trim());
        resetPwdRequest.setMobile(etPhone.getText().toString().trim());
        resetPwdRequest.setNewPassword(etPassword.getText().toString().trim());
        resetPwdRequest.execute(this);
    }

    private void getAuthCode() {
        String mobile = etPhone.getText().toString().trim();
        // Passes the trimmed mobile with the PWD_RESET type; success and failure come back through
        // the callback built in onPostCreate.
        authcodeUtils.requestAuthCode(this, mobile, AuthCodeRequest.Type.PWD_RESET);
    }

    private static final long SECONEDS = 1000;
    /**
     * The lock lasts 30000 ms, with a tick every 1000 ms.
     */
    private static final long LOCK_DURING = 30000;

    private void lockUpOtp() {
        btnCode.setEnabled(false);
        // The label shows whole seconds remaining, truncated by integer division, so 29500 ms
        // shows "29".
        countDownTimer = new CountDownTimer(LOCK_DURING, SECONEDS) {
            @Override
            public void onTick(long l) {
                // The button is disabled again on each tick, so it stays locked for the full
                // countdown even if the phone watcher enables it in between.
                btnCode.setEnabled(false);
                btnCode.setText(String.valueOf(l / SECONEDS));
            }

            @Override
            public void onFinish() {
                // At the end of the countdown, the button is re-enabled and its original label is
                // restored.
                btnCode.setEnabled(true);
                btnCode.setText(R.string.send_auth_code);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onBackPressed() {
        // A back press in the standalone flow reports RESULT_OK to the caller; from the change
        // screen it sets no result, so ChangePasswordActivity stays open.
        if (!fromChange) {
            setResult(RESULT_OK);
        }
        finish();
    }
}
