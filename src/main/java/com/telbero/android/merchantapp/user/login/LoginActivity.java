/*
 * Signs a user in with an account and password, then routes onward. Text changes in either field
 * refresh the login button's enabled state. Both the button and the keyboard's done action call
 * doLogin, which validates the fields and sends a LoginRequest. On success the user and account
 * are stored; a brand vendor that is not yet verified first gets a merchant assigned by
 * getMerchantList. Every successful path ends with RESULT_OK, which ChooseLoginActivity uses to
 * close itself, and both requests are detached in whenDestroy.
 */
package com.telbero.android.merchantapp.user.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.PhoneUtils;
import com.telbero.android.merchantapp.base.tools.button.ButtonUtils;
import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;
import com.telbero.android.merchantapp.base.ui.OnClickListenerWithCheck;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.httprequest.LoginRequest;
import com.telbero.android.merchantapp.httprequest.MerchantListRequest;
import com.telbero.android.merchantapp.model.CityMerchant;
import com.telbero.android.merchantapp.model.Config;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.push.PushUtils;
import com.telbero.android.merchantapp.update.UpdateUtils;
import com.telbero.android.merchantapp.user.UserLogicUtils;
import com.telbero.android.merchantapp.user.password.ForgetPasswordActivity;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;

public class LoginActivity extends BaseToolBarActivity implements ISimpleDialogListener {
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_pwd)
    PwdEditText etPwd;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_forget_pwd)
    TextView tvForgetPwd;

    private LoginRequest loginRequest;
    private MerchantListRequest merchantListRequest;

    private static final String TOKEN_TAG = "token";
    /**
     * Request code for the forget-password screen. onActivityResult finishes this activity when
     * that screen returns without RESULT_OK.
     */
    private static final int REQUEST_CODE = 11;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {
        ButtonUtils.setButtonTextColor(btnLogin);
        etName.addTextChangedListener(loginTextWatcher);
        etPwd.addTextChangedListener(loginTextWatcher);
        etPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The done key calls doLogin directly and bypasses the button's enabled state,
                // which is why doLogin repeats the empty-field checks.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    doLogin();

                    return true;
                }
                return false;
            }
        });
        etName.setText(User.getLatestLoginAccount());
        // Puts the cursor after the pre-filled last account so typing continues at its end.
        etName.setSelection(etName.getText().toString().length());
        btnLogin.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onClickChecked(View v) {
                doLogin();
            }
        });
        tvForgetPwd.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onClickChecked(View v) {
                startActivityForResult(new Intent(LoginActivity.this,ForgetPasswordActivity.class), REQUEST_CODE);
            }
        });
        UpdateUtils.checkUpdate(this);
    }

    @Override
    public void whenDestroy() {
        if (loginRequest != null) {
            loginRequest.detach();
        }
        if (merchantListRequest != null) {
            merchantListRequest.detach();
        }
    }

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
     * Both values are trimmed before the test, so a field holding only spaces keeps the button
     * disabled. For example, account "abc" with password "  " gives false.
     */
    private void checkLoginEnable() {
        String account = etName.getText().toString().trim();
        String password = etPwd.getText().toString().trim();
        btnLogin.setEnabled(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password));
    }

    private void doLogin() {
        final String account = etName.getText().toString().trim();
        String password = etPwd.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            makeToast(getString(R.string.text_mobile_null));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            makeToast(getString(R.string.login_hint_pwd));
            return;
        }

        // The earlier request is detached before the field is replaced, so repeated submits leave
        // whenDestroy holding only the newest request.
        if (loginRequest != null) {
            loginRequest.detach();
        }
        loginRequest = new LoginRequest(new DataCallback<Envelope<User>>() {
            @Override
            public void onSuccess(Envelope<User> data) {
                // A failed envelope or a missing user shows the server's status message and keeps
                // the screen open for another attempt.
                if (data.isSuccess() && data.data != null) {
                    final User user = data.data;
                    user.saveUser();
                    // 保存最新一次的用户名
                    User.saveLatestLoginAccount(account);
                    PushUtils.uploadClientId();
                    // The bound mobile is saved only when present, so an account without one keeps
                    // any previously stored mobile.
                    if (user.bindMobile != null){
                        User.saveLatestLoginMobile(user.bindMobile);
                    }
                    // 没有选择商户
                    if (user.isBrand && user.vendor && !user.vendorVerified)
                    {
                        // This path returns without finishing; the activity closes only after
                        // getMerchantList has assigned a merchant.
                        getMerchantList();
                    } else {
                        UserLogicUtils.routeByLoginState(LoginActivity.this);
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    makeToast(data.status.message);
                }
            }

            @Override
            public void onError(int httpStatusCode, String message) {
                // A network or HTTP failure only shows the message; loginRequest keeps its
                // reference until the next submit or until destroy.
                makeToast(message);
            }
        });
        // The account sent is the trimmed text, the same value saved as the latest login account
        // on success.
        loginRequest.setAccount(account);
        loginRequest.setPassword(password);
        loginRequest.execute(this);
    }

    /**
     * Requests the merchant list and assigns the first merchant of the first entry to the
     * logged-in user as its branch. It overwrites the user's name with that merchant's name before
     * saving and routing. An empty envelope shows its message and leaves the activity open.
     */
    private void getMerchantList() {
        merchantListRequest = new MerchantListRequest(new DataCallback<Envelope<ArrayList<CityMerchant>>>() {
            @Override
            public void onSuccess(Envelope<ArrayList<CityMerchant>> data) {
                if (data.isEmpty()) {
                    makeToast(data.getMesage());
                } else {
                    User user = User.getLoginUser();
                    // Picks index 0 at both levels. For example, with entries [cityA: [m1, m2],
                    // cityB: [m3]], m1 becomes the branch.
                    user.setBranchId(data.data.get(0).merchants.get(0).merchantId);
                    user.name = data.data.get(0).merchants.get(0).merchantName;
                    user.saveUser();
                    UserLogicUtils.routeByLoginState(LoginActivity.this);
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(int httpStatusCode, String message) {
                makeToast(message);
            }
        });
        // Runs without a loading dialog; this request is detached in whenDestroy.
        merchantListRequest.execute((LoadingDialogInterface) null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the forget-password screen keeps this activity open. Any other result
        // code for REQUEST_CODE closes it.
        if (resultCode == RESULT_OK) {
            return;
        }
        if(requestCode == REQUEST_CODE) {
            finish();
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // The requestCode is ignored, so any positive-button callback dials the telephone number
        // from the local config.
        PhoneUtils.callPhone(this, Config.getLocalConfig().getTel());
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.e("TAG","loginBack");
    }
}
