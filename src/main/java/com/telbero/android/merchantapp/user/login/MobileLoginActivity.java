/*
 * Lets a user sign in with a mobile number and an SMS code. The code button checks the number's
 * length and asks AuthcodeUtils for a code. A successful request locks the button behind a
 * 30-second countdown, and a failed one shows a dialog that can open LoginActivity for a result.
 * The login button is enabled by the shared text watcher only while both fields are non-empty, and
 * it sends a RegisterAndLoginRequest. On success the token and user are saved, and unverified
 * brand vendors first fetch a merchant list to pick a branch. whenDestroy detaches pending
 * requests and cancels the timer.
 */
package com.telbero.android.merchantapp.user.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.base.tools.button.ButtonUtils;
import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;
import com.telbero.android.merchantapp.base.ui.OnClickListenerWithCheck;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.httprequest.AuthCodeRequest;
import com.telbero.android.merchantapp.httprequest.MerchantListRequest;
import com.telbero.android.merchantapp.httprequest.RegisterAndLoginRequest;
import com.telbero.android.merchantapp.model.CityMerchant;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.update.UpdateUtils;
import com.telbero.android.merchantapp.user.AuthcodeUtils;
import com.telbero.android.merchantapp.user.UserLogicUtils;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;

public class MobileLoginActivity extends BaseToolBarActivity implements ISimpleDialogListener {

    /**
     * 30 seconds in milliseconds, the full lock time of the code button, which ticks once every
     * SECONDS (1000 ms).
     */
    private static final long LOCK_DURING = 30 * 1000;
    private static final long SECONDS = 1000;
    /**
     * Preference key under which the session token from a successful login is stored.
     */
    private static final String TOKEN_TAG = "token";

    @BindView(R.id.dft_btn_send_sms)
    Button btnCode;
    @BindView(R.id.dft_et_sms)
    EditText etCode;
    @BindView(R.id.dft_btn_login)
    Button btnLogin;
    @BindView(R.id.dft_et_mobile)
    EditText etMobile;

    private AuthcodeUtils mAuthcodeUtils;
    private CountDownTimer countDownTimer;
    private RegisterAndLoginRequest mLoginRequest;
    private MerchantListRequest merchantListRequest;

    /**
     * Attached to both fields so that an edit to either one re-evaluates whether login may be
     * pressed; only afterTextChanged acts.
     */
    private TextWatcher loginTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            checkLoginEnable();
        }
    };
    /**
     * Request code for the LoginActivity started from the dialog; onActivityResult matches it to
     * pass RESULT_OK on to this activity's caller.
     */
    private static final int MOBILE_REQUEST = 404;

    @Override
    public void onCreate() {
        setContentView(R.layout.merchantapp_activity_dftmsg_login);
        // Binding must follow setContentView so the @BindView fields find their views;
        // onPostCreate relies on them being set.
        ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {
        ButtonUtils.setButtonTextColor(btnLogin);
        ButtonUtils.setButtonTextColor(btnCode);
        btnCode.setEnabled(true);
        etMobile.addTextChangedListener(loginTextWatcher);
        etCode.addTextChangedListener(loginTextWatcher);
        // The watcher is already attached, so prefilling the last used mobile also runs
        // checkLoginEnable before the user types; the cursor is then put at the end of the number.
        etMobile.setText(User.getLatestLoginMobile());
        etMobile.setSelection(etMobile.getText().toString().length());

        // This activity is the dialog's listener, so the dialog's buttons land in
        // onPositiveButtonClicked and onNegativeButtonClicked below.
        mAuthcodeUtils = new AuthcodeUtils(new AuthcodeUtils.OnFinishGetAuthCode() {
            @Override
            public void onSuccess() {
                lockUpOtp();
            }

            @Override
            public void onFailure(String msg) {
                SimpleDialogFragment.
                        createBuilder(MobileLoginActivity.this,getSupportFragmentManager()).
                        setTitle(R.string.dft_unusual_situation).
                        setMessage(R.string.dft_get_code_unique_fail).
                        setPositiveButtonText(R.string.dft_i_know).
                        setNegativeButtonText(R.string.dft_not_continue).
                        setListener(MobileLoginActivity.this).show();

            }
        }, this);

        btnLogin.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onClickChecked(View v) {
                doLogin();
            }
        });
        btnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked. For example, "1380013" has 7 characters and shows a
                // toast, while any input of 11 or more characters goes on to request a code.
                if (etMobile.getText().length() < 11) {
                    makeToast("手机号格式错误");
                } else {
                    getAuthCode();
                }
            }
        });
        UpdateUtils.checkUpdate(this);
    }

    /**
     * Detaches each request that was created and cancels the countdown, so no tick updates the
     * button after destruction.
     */
    @Override
    public void whenDestroy() {
        if (mLoginRequest != null) {
            mLoginRequest.detach();
        }
        if (merchantListRequest != null) {
            merchantListRequest.detach();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Opens LoginActivity; its outcome returns to onActivityResult under MOBILE_REQUEST.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, MOBILE_REQUEST);
    }

    /**
     * Declining the dialog leaves the user on this screen.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    /**
     * Text is trimmed first, so whitespace-only input in either field keeps the login button
     * disabled.
     */
    private void checkLoginEnable() {
        String mobile = etMobile.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        btnLogin.setEnabled(!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(code));
    }

    /**
     * Validates again with toasts, replaces any earlier login request, and sends the mobile number
     * and code with this activity passed to execute.
     */
    private void doLogin() {
        final String mobile = etMobile.getText().toString().trim();
        String code = etCode.getText().toString().trim();

        if (TextUtils.isEmpty(mobile)) {
            makeToast(getString(R.string.dft_enter_mobile));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            makeToast(getString(R.string.dft_enter_sms_code_from_mobile));
            return;
        }
        // On a repeated tap, the previous request is detached before the new one takes its place
        // in mLoginRequest.
        if (mLoginRequest != null) {
            mLoginRequest.detach();
        }
        mLoginRequest = new RegisterAndLoginRequest(new DataCallback<Envelope<User>>() {
            @Override
            public void onSuccess(Envelope<User> userEnvelope) {
                // A failed status or missing data shows the server's status message instead of
                // logging in.
                if (userEnvelope.isSuccess() && userEnvelope.data != null) {
                    User user = userEnvelope.data;
                    // The token goes first: saveUser copies the stored token into the user.
                    PreferenceUtils.putSetting(TOKEN_TAG, user.token);
                    user.saveUser();
                    User.saveLatestLoginMobile(mobile);
                    User.saveLatestLoginAccount(user.userName);

                    // Only an account that is a brand, is a vendor and is not vendor-verified goes
                    // on to pick a branch from the merchant list. Every other user is routed
                    // straight on, and this screen finishes with RESULT_OK.
                    if (user.isBrand && user.vendor && !user.vendorVerified) {
                        getMerchantList();
                    } else {
                        UserLogicUtils.routeByLoginState(MobileLoginActivity.this);
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    makeToast(userEnvelope.status.message);
                }
            }

            @Override
            public void onError(int error, String msg) {
                makeToast(msg);
            }
        });
        mLoginRequest.setMobile(mobile);
        mLoginRequest.setAuthCode(code);
        mLoginRequest.execute(this);
    }

    /**
     * Takes the first merchant of the first entry as the logged-in user's branch and display name,
     * saves the user and routes on. An empty envelope only shows its message.
     */
    private void getMerchantList() {
        merchantListRequest = new MerchantListRequest(new DataCallback<Envelope<ArrayList<CityMerchant>>>() {
            @Override
            public void onSuccess(Envelope<ArrayList<CityMerchant>> envelope) {
                if (envelope.isEmpty()) {
                    makeToast(envelope.getMesage());
                } else {
                    User user = User.getLoginUser();
                    user.setBranchId(envelope.data.get(0).merchants.get(0).merchantId);
                    user.name = (envelope.data.get(0).merchants.get(0).merchantName);
                    user.saveUser();
                    UserLogicUtils.routeByLoginState(MobileLoginActivity.this);
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(int error, String msg) {
                makeToast(msg);
            }
        });
        // The cast on null picks the LoadingDialogInterface overload of execute.
        merchantListRequest.execute((LoadingDialogInterface) null);
    }

    private void getAuthCode() {
        // Sends the trimmed mobile number with type BA_VERIFY; the result arrives through the
        // callbacks set up in onPostCreate.
        mAuthcodeUtils.requestAuthCode(this, etMobile.getText().toString().trim(), AuthCodeRequest.Type.BA_VERIFY);
    }

    /**
     * Shows the seconds left on the code button. Integer division truncates, so 29999 ms left
     * displays as 29. onFinish restores the label and re-enables the button.
     */
    private void lockUpOtp() {
        btnCode.setEnabled(false);
        countDownTimer = new CountDownTimer(LOCK_DURING, SECONDS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabling the button again on every tick keeps it locked for the whole
                // countdown.
                btnCode.setEnabled(false);
                btnCode.setText(String.valueOf(millisUntilFinished / SECONDS));
            }

            @Override
            public void onFinish() {
                btnCode.setEnabled(true);
                btnCode.setText(R.string.dft_get_identifying_code);
            }
        };
        countDownTimer.start();
    }

    /**
     * Any result other than RESULT_OK finishes this screen. A RESULT_OK for MOBILE_REQUEST is
     * passed on to this activity's caller before finishing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            finish();
        }
        if (requestCode == MOBILE_REQUEST) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
