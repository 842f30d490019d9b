/*
 * Runs the merchant login screen with two tabs: account plus password, and phone plus SMS
 * verification code. Text watchers keep the login button dimmed and unclickable until the visible
 * pair of fields is filled, and keep the code button active only while the phone field holds 11
 * characters. A login tap detaches any earlier login request and sends either a LoginRequest or a
 * RegisterAndLoginRequest. On success the returned user is stored; brand users then fetch the
 * merchant list to pick a default branch, branch users are routed straight on, and users with
 * neither flag go through an application-status check that may open a browser page. The shared
 * isAccountLogin flag decides which tab's fields and request are used, and whenDestroy releases
 * pending requests and the countdown.
 */
package com.telbero.android.merchantapp.user.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welnelin.flutter.R;
import com.welnelin.telbero.common.util.ToastUtils;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.PhoneUtils;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;
import com.telbero.android.merchantapp.base.ui.activity.BaseActivity;
import com.telbero.android.merchantapp.browser.AIOBrowserActivity;
import com.telbero.android.merchantapp.common.ApiManager;
import com.telbero.android.merchantapp.httprequest.AuthCodeRequest;
import com.telbero.android.merchantapp.httprequest.LoginRequest;
import com.telbero.android.merchantapp.httprequest.MerchantListRequest;
import com.telbero.android.merchantapp.httprequest.RegisterAndLoginRequest;
import com.telbero.android.merchantapp.model.CheckBranchApplyStatus;
import com.telbero.android.merchantapp.model.CityMerchant;
import com.telbero.android.merchantapp.model.Config;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.push.PushUtils;
import com.telbero.android.merchantapp.user.AuthcodeUtils;
import com.telbero.android.merchantapp.user.ServerCallUtils;
import com.telbero.android.merchantapp.user.UserLogicUtils;
import com.telbero.android.merchantapp.user.password.ForgetPasswordActivity;
import com.telbero.android.merchantapp.user.shop.OpenShopActivity;
import com.telbero.android.merchantapp.widget.SimpleToolbar;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as the click listener for the tab, login, code, help, open-shop and password-toggle views,
 * and as the listener for the dialog shown when a code request fails.
 */
public class LoginNewActivity extends BaseActivity implements View.OnClickListener, ISimpleDialogListener {

    /**
     * Compared only in onActivityResult: a result with this request code and RESULT_OK passes
     * RESULT_OK back to this screen's caller before finishing.
     */
    private final static int MOBILE_REQUEST = 404;
    /**
     * Preference key under which the phone login stores the returned token.
     */
    private static final String TOKEN_TAG = "token";
    /**
     * Any result carrying this request code finishes the screen, whatever the result code.
     */
    private static final int REQUEST_CODE = 11;
    /**
     * Countdown length after a code is sent: 1000 × 60 = 60,000 ms, so one minute passes before
     * another code can be requested.
     */
    private static final long LOCK_DURING = 1000 * 60;
    /**
     * Divisor that turns the timer's remaining milliseconds into whole seconds for display.
     */
    private static final long SECONDS = 1000;
    /**
     * True while the account tab is active. The tab handlers flip it, and doLogin reads it to
     * choose which request to send.
     */
    private boolean isAccountLogin = true;
    /**
     * Tracks whether the password is currently shown in plain text. The eye icon flips it.
     */
    private boolean isShowPassword = false;
    /**
     * Read from the launching intent. When true, the toolbar gets no back navigation.
     */
    private boolean isLogoutInto = false;

    /**
     * 账号登录
     */
    private FrameLayout mFlChooseAccountLogin;
    /**
     * 手机号登录
     */
    private FrameLayout mFlChoosePhoneLogin;
    /**
     * 请输入登录账号
     */
    private EditText mEtAccount;
    private LinearLayout mLiAccount;
    /**
     * 请输入登录密码
     */
    private EditText mEtPassword;
    private LinearLayout mLiPassword;
    /**
     * 忘记密码
     */
    private TextView mTvForgetPassword;
    /**
     * 请输入手机号
     */
    private EditText mEtPhone;
    private LinearLayout mLiPhone;
    private LinearLayout mLiVerificationCode;
    private View mViewLine1;
    private View mViewLine2;
    private View mViewLine3;
    private View mViewLine4;
    /**
     * 请输入验证码
     */
    private EditText mEtVerificationCode;
    /**
     * 账号登录
     */
    private TextView mTvAccountLogin;
    private View mViewLineAccountLogin;
    /**
     * 手机号登录
     */
    private TextView mTvPhoneLogin;
    private View mViewLinePhoneLogin;
    /**
     * 获取验证码倒计时
     */
    private TextView mGetVerificationCode;
    /**
     * Created anew on each successful code request and kept so whenDestroy can cancel it.
     */
    private CountDownTimer countDownTimer;
    /**
     * 登录
     */
    private TextView mTvLogin;
    /**
     * 遇到登录问题？
     */
    private TextView mTvLoginError;
    /**
     * 还没有店铺？立即申请
     */
    private TextView mTvOpenShop;
    /**
     * 显示密码按钮
     */
    private ImageView mImgShowOrHidePwd;
    private SimpleToolbar toolbar;

    /**
     * Kept so whenDestroy can detach it.
     */
    private MerchantListRequest merchantListRequest;

    /**
     * Both login requests are kept so a later login tap or whenDestroy can detach them.
     */
    private RegisterAndLoginRequest phoneLoginRequest;
    private LoginRequest accountLoginRequest;
    private AuthcodeUtils authcodeUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        // Must be read before initView, which uses it to decide whether to add the back arrow.
        isLogoutInto = getIntent().getBooleanExtra("isLogoutInto", false);
        initView();
        // On a successful code request the code button is locked for a minute. On failure a dialog
        // is shown, and its positive button dials the configured service number through
        // onPositiveButtonClicked.
        authcodeUtils = new AuthcodeUtils(new AuthcodeUtils.OnFinishGetAuthCode() {
            @Override
            public void onSuccess() {
                lockUpOtp();
            }

            @Override
            public void onFailure(String errorOut) {
                SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(LoginNewActivity.this,
                        getSupportFragmentManager())
                        .setTitle(R.string.now_wait)
                        .setMessage(R.string.common_call)
                        .setPositiveButtonText(R.string.sure)
                        .setNegativeButtonText(R.string.cancel);
                // Registering this activity as the listener routes the dialog's buttons to
                // onPositiveButtonClicked and its two sibling callbacks.
                SimpleDialogFragment.SimpleDialogBuilder dialogBuilder =
                        (SimpleDialogFragment.SimpleDialogBuilder) builder.setListener(LoginNewActivity.this);
                dialogBuilder.show();
            }
        }, this);

    }


    /**
     * Finds every view once for reuse by all handlers, wires listeners and watchers, and pre-fills
     * the account field.
     */
    private void initView() {
        mEtAccount = (EditText) findViewById(R.id.et_account);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtVerificationCode = (EditText) findViewById(R.id.et_verification_code);
        mFlChooseAccountLogin = (FrameLayout) findViewById(R.id.fl_choose_account_login);
        mFlChoosePhoneLogin = (FrameLayout) findViewById(R.id.fl_choose_phone_login);
        mLiAccount = (LinearLayout) findViewById(R.id.li_account);
        mLiPassword = (LinearLayout) findViewById(R.id.li_password);
        mTvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
        mLiPhone = (LinearLayout) findViewById(R.id.li_phone);
        mTvOpenShop = (TextView) findViewById(R.id.tv_open_shop);
        mViewLine1 = findViewById(R.id.view_line_1);
        mViewLine2 = findViewById(R.id.view_line_2);
        mViewLine3 = findViewById(R.id.view_line_3);
        mViewLine4 = findViewById(R.id.view_line_4);
        mLiVerificationCode = (LinearLayout) findViewById(R.id.li_verification_code);
        mTvAccountLogin = (TextView) findViewById(R.id.tv_account_login);
        mTvPhoneLogin = (TextView) findViewById(R.id.tv_phone_login);
        mGetVerificationCode = (TextView) findViewById(R.id.get_verification_code);
        mTvLogin = (TextView) findViewById(R.id.tv_login);
        mViewLinePhoneLogin = findViewById(R.id.view_line_phone_login);
        mViewLineAccountLogin = findViewById(R.id.view_line_account_login);
        mImgShowOrHidePwd = (ImageView) findViewById(R.id.img_show_or_hide_pwd);
        mTvLoginError = (TextView) findViewById(R.id.tv_login_error);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setInnerText("登录");
        // After a logout, no back arrow or navigation handler is set, so the toolbar offers no way
        // back.
        if (!isLogoutInto) {
            toolbar.setNavigationOnClickListener(v -> finish());
            toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_back));
        }
        // These views all go to onClick. Forget-password uses its own lambda instead.
        mTvLogin.setOnClickListener(this);
        mFlChoosePhoneLogin.setOnClickListener(this);
        mFlChooseAccountLogin.setOnClickListener(this);
        mGetVerificationCode.setOnClickListener(this);
        mTvLoginError.setOnClickListener(this);
        mTvOpenShop.setOnClickListener(this);
        mImgShowOrHidePwd.setOnClickListener(this);

        // Each watcher checks its partner field, so typing in the account field looks at the
        // password field and typing in the password field looks at the account field.
        mEtAccount.addTextChangedListener(new MyTextWatcher(mEtPassword));
        mEtPassword.addTextChangedListener(new MyTextWatcher(mEtAccount));

        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Exactly 11 trimmed characters count as a full phone number. A 10- or
                // 12-character entry leaves the code button grey and unclickable.
                if (mEtPhone.getText().toString().trim().length() == 11) {
                    mGetVerificationCode.setTextColor(ContextCompat.getColor(LoginNewActivity.this, R.color.color_ff6d00));
                    mGetVerificationCode.setFocusable(true);
                    mGetVerificationCode.setClickable(true);
                } else {
                    mGetVerificationCode.setTextColor(ContextCompat.getColor(LoginNewActivity.this, R.color.color_999999));
                    mGetVerificationCode.setFocusable(false);
                    mGetVerificationCode.setClickable(false);
                }
                // Any phone edit throws away a code typed for the old number. Clearing the code
                // field also fires that field's own watcher.
                mEtVerificationCode.setText("");
                // Login stays off after every phone edit until a new code is typed.
                setLoginBtnStatus(0.4f, false);
            }
        });
        // The code field's partner is the phone field, so typing a code enables login only while a
        // phone number is present.
        mEtVerificationCode.addTextChangedListener(new MyTextWatcher(mEtPhone));

        // Pre-fills the last account that logged in. Setting the text fires the account watcher,
        // which dims login while the password is still empty.
        mEtAccount.setText(User.getLatestLoginAccount());
        // Puts the cursor after the pre-filled text.
        mEtAccount.setSelection(mEtAccount.getText().toString().length());
        mTvForgetPassword.setOnClickListener(v -> {
            startActivity(new Intent(this, ForgetPasswordActivity.class));
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                doLogin();
                break;
            case R.id.fl_choose_account_login:
                // Tapping the tab that is already active does nothing.
                if (!isAccountLogin) {
                    isAccountLogin = true;
                    mTvForgetPassword.setVisibility(View.VISIBLE);
                    // ff6d00 goes to the account label and 333333 to the phone label, so the
                    // orange colour marks the chosen tab. Only the account rows and divider lines
                    // are shown.
                    changeView(R.color.color_333333, R.color.color_ff6d00, View.VISIBLE, View.GONE);
                    // Switching tabs dims the button and makes it unclickable when a field is empty.
                    if (mEtAccount.getText().length() <= 0 || mEtPassword.getText().length() <= 0) {
                        setLoginBtnStatus(0.4f, false);
                    } else {
                        setLoginBtnStatus(1.0f, true);
                    }
                }
                break;
            case R.id.fl_choose_phone_login:
                // Mirrors the account branch: it hides forget-password, highlights the phone label
                // and re-checks the phone and code fields.
                if (isAccountLogin) {
                    isAccountLogin = false;
                    mTvForgetPassword.setVisibility(View.GONE);
                    changeView(R.color.color_ff6d00, R.color.color_333333, View.GONE, View.VISIBLE);
                    if (mEtPhone.getText().length() <= 0 || mEtVerificationCode.getText().length() <= 0) {
                        setLoginBtnStatus(0.4f, false);
                    } else {
                        setLoginBtnStatus(1.0f, true);
                    }
                }
                break;
            case R.id.get_verification_code:
                // The length is checked again here because the watcher that greys the button only
                // runs after the phone field is edited. Moving focus lets the user type the code
                // next.
                if (mEtPhone.getText().toString().trim().length() == 11) {
                    mEtVerificationCode.requestFocus();
                    getAuthCode();
                } else {
                    ToastUtils.show("请输入正确的手机号");
                }
                break;
            case R.id.tv_login_error:
                // Without a local config, the help link silently does nothing.
                if (Config.getLocalConfig() == null) return;
                ServerCallUtils.showServiceDialog(this);
                break;
            case R.id.tv_open_shop:
                startActivity(new Intent(this, OpenShopActivity.class));
                break;
            case R.id.img_show_or_hide_pwd:
                // Changing the input type switches the field between masked and plain text, and
                // the icon is swapped to match the new state.
                if (isShowPassword) {
                    mEtPassword.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                    isShowPassword = false;
                    mImgShowOrHidePwd.setImageResource(R.drawable.ic_showpwd_light);
                } else {
                    mEtPassword.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isShowPassword = true;
                    mImgShowOrHidePwd.setImageResource(R.drawable.ic_hidepwd_light);
                }
                break;
        }
    }

    //更改 UI
    private void changeView(int colorPhoneLogin, int colorAccountLogin, int showAccount, int showPhone) {
        // The first colour belongs to the phone label and the second to the account label.
        // showAccount and showPhone are View visibility values, and both callers pass them as
        // opposite pairs.
        mTvPhoneLogin.setTextColor(ContextCompat.getColor(this, colorPhoneLogin));
        mTvAccountLogin.setTextColor(ContextCompat.getColor(this, colorAccountLogin));
        mViewLineAccountLogin.setVisibility(showAccount);
        mViewLinePhoneLogin.setVisibility(showPhone);
        mLiVerificationCode.setVisibility(showPhone);
        mLiAccount.setVisibility(showAccount);
        mLiPhone.setVisibility(showPhone);
        mLiPassword.setVisibility(showAccount);
        mViewLine1.setVisibility(showAccount);
        mViewLine2.setVisibility(showAccount);
        mViewLine3.setVisibility(showPhone);
        mViewLine4.setVisibility(showPhone);
    }

    // 修改登录按钮是否可用和修改按钮透明度
    private void setLoginBtnStatus(float alpha, boolean stauts) {
        // Alpha 0.4 with clickable set to false is the disabled look used throughout this screen;
        // 1.0 with true is the enabled look.
        mTvLogin.setAlpha(alpha);
        mTvLogin.setFocusable(stauts);
        mTvLogin.setClickable(stauts);
    }

    private void lockUpOtp() {
        // Disabled at once so the button can't be tapped again before the first tick.
        mGetVerificationCode.setEnabled(false);
        countDownTimer = new CountDownTimer(LOCK_DURING, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetVerificationCode.setEnabled(false);
                // Integer division drops the remainder: with 45,300 ms left, the button shows 45s.
                mGetVerificationCode.setText(millisUntilFinished / SECONDS + "s");
            }

            @Override
            public void onFinish() {
                // When the minute is up, the button is re-enabled with retry text in place of the
                // countdown.
                mGetVerificationCode.setEnabled(true);
                mGetVerificationCode.setText(R.string.retry_sendding);
            }
        };
        countDownTimer.start();
    }

    /**
     * 获取验证码
     */
    private void getAuthCode() {
        // Sends the trimmed phone number. The result arrives in the callbacks set up in onCreate.
        authcodeUtils.requestAuthCode(this, mEtPhone.getText().toString().trim(), AuthCodeRequest.Type.BA_VERIFY);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Does nothing when the local config is missing, like the tv_login_error branch.
        if (Config.getLocalConfig() == null) return;
        PhoneUtils.callPhone(this, Config.getLocalConfig().getTel());
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    private void doLogin() {
        // Earlier requests of both kinds are detached, whichever tab sent them, before the new
        // request is built.
        if (phoneLoginRequest != null) {
            phoneLoginRequest.detach();
        }
        if (accountLoginRequest != null) {
            accountLoginRequest.detach();
        }
        if (isAccountLogin) {
            accountLoginRequest = new LoginRequest(new DataCallback<Envelope<User>>() {
                @Override
                public void onSuccess(Envelope<User> envelope) {
                    // Only a successful envelope that carries data counts. Anything else shows the
                    // server's status message.
                    if (envelope.isSuccess() && envelope.data != null) {
                        User user = envelope.data;
                        user.saveUser();
                        // The account is saved as typed so initView can pre-fill it next time.
                        User.saveLatestLoginAccount(mEtAccount.getText().toString());
                        PushUtils.uploadClientId();
                        /**
                         * 如果isBranch和isBrand的值都为false，
                         * 检查开店申请状态，否则按正常登录逻辑处理
                         */
                        if (!user.isBranch && !user.isBrand) {
                            checkStatus(user);
                            return;
                        }
                        // A bound mobile is remembered only when the server returns one.
                        if (user.bindMobile != null) {
                            User.saveLatestLoginMobile(user.bindMobile);
                        }
                        // Brand users go on to fetch their merchant list and pick a branch. Branch
                        // users are routed at once, and the screen closes with RESULT_OK.
                        if (user.isBrand) {
                            getMerchantList();
                        } else {
                            UserLogicUtils.routeByLoginState(LoginNewActivity.this);
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        LoginNewActivity.this.makeToast(envelope.status.message);
                    }
                }

                @Override
                public void onError(int errno, String errstr) {
                    // A transport error shows only the error string, so the user can tap login
                    // again.
                    LoginNewActivity.this.makeToast(errstr);
                }
            });
            accountLoginRequest.setAccount(mEtAccount.getText().toString());
            accountLoginRequest.setPassword(mEtPassword.getText().toString());
            accountLoginRequest.execute(this);
        } else {
            // Handles the result the same way as account login, except for what is stored first
            // and the extra dialog for one failure code.
            phoneLoginRequest = new RegisterAndLoginRequest(new DataCallback<Envelope<User>>() {
                @Override
                public void onSuccess(Envelope<User> envelope) {
                    if (envelope.isSuccess() && envelope.data != null) {
                        User user = envelope.data;
                        // Phone login saves the token, the typed mobile and the returned user name.
                        // Account login saves only the user and account. The token goes first:
                        // saveUser copies the stored token into the user.
                        PreferenceUtils.putSetting(TOKEN_TAG, user.token);
                        user.saveUser();
                        //保存新的手机号来最近登录手机号
                        User.saveLatestLoginMobile(mEtPhone.getText().toString());
                        //保存新的用户来最近登录用户名称
                        User.saveLatestLoginAccount(user.userName);

                        /**
                         * 如果isBranch和isBrand的值都为false，
                         * 检查开店申请状态，否则按正常登录逻辑处理
                         */
                        if (!user.isBranch && !user.isBrand) {
                            checkStatus(user);
                            return;
                        }
                        if (user.isBrand) {
                            getMerchantList();
                        } else {
                            UserLogicUtils.routeByLoginState(LoginNewActivity.this);
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else if (envelope.status.code == 50127) {
                        AlertDialog alertDialog = new AlertDialog.Builder(LoginNewActivity.this)
                                .setTitle("登录失败")
                                .setMessage(envelope.status.message)
                                .setPositiveButton("去注册"
                                        , new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                startActivity(new Intent(LoginNewActivity.this, OpenShopActivity.class));
                                                dialog.dismiss();
                                            }
                                        })
                                .setNegativeButton("返回"
                                        , new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).create();
                        alertDialog.show();
                    } else {
                        LoginNewActivity.this.makeToast(envelope.status.message);
                    }
                }

                @Override
                public void onError(int errno, String errstr) {
                    LoginNewActivity.this.makeToast(errstr);
                }
            });
            phoneLoginRequest.setMobile(mEtPhone.getText().toString());
            phoneLoginRequest.setAuthCode(mEtVerificationCode.getText().toString());
            phoneLoginRequest.execute(this);
        }
    }

    /**
     * 获取商家列表，默认进入第一个商家的店铺
     */
    private void getMerchantList() {
        // Picks the first merchant of the first list entry as the current branch. For example,
        // with three entries and the first holding merchants A and B, the branch id and name come
        // from A and the branch count is set to 3.
        merchantListRequest = new MerchantListRequest(new DataCallback<Envelope<ArrayList<CityMerchant>>>() {
            @Override
            public void onSuccess(Envelope<ArrayList<CityMerchant>> response) {
                // When isEmpty reports true there is no list to choose from, so the envelope's
                // message is shown and the user stays on this screen.
                if (response.isEmpty()) {
                    LoginNewActivity.this.makeToast(response.getMesage());
                } else {
                    // Updates the user already stored by the login callback, not a user taken from
                    // this response.
                    final User user = User.getLoginUser();
                    user.setBranchId(response.data.get(0).merchants.get(0).merchantId);
                    user.name = response.data
                            .get(0).merchants.get(0).merchantName;
                    user.saveUser();
                    // The count is the number of entries in the list, not the number of merchants.
                    user.setBranchNum(response.data.size());
                    UserLogicUtils.routeByLoginState(
                            LoginNewActivity.this);
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(int errno, String errstr) {
                makeToast(errstr);
            }

        });
        merchantListRequest.execute((LoadingDialogInterface) null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Three independent checks run in turn. Any non-OK result finishes the screen. Request 404
        // with OK also sets RESULT_OK. Request 11 finishes the screen regardless. For example, 404
        // with RESULT_OK skips the first check and sets RESULT_OK before finishing.
        if (resultCode != RESULT_OK) {
            finish();
        }
        if (requestCode == MOBILE_REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        if (requestCode == REQUEST_CODE) {
            finish();
        }
    }

    @Override
    public void whenDestroy() {
        // All pending requests are detached and the countdown is cancelled on destroy.
        if (phoneLoginRequest != null) {
            phoneLoginRequest.detach();
        }
        if (accountLoginRequest != null) {
            accountLoginRequest.detach();
        }
        if (merchantListRequest != null) {
            merchantListRequest.detach();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    /**
     * Ties one field to a partner so each pair enables login only when both fields are filled. For
     * the code field the partner is the phone field, whose own watcher always turns login off on
     * any edit.
     */
    private class MyTextWatcher implements TextWatcher {
        private EditText targetEditText;

        public MyTextWatcher(EditText targetEditText) {
            this.targetEditText = targetEditText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Login is enabled only when both the edited field and its partner field are non-empty.
            if (s.length() > 0 && targetEditText.getText().length() > 0) {
                setLoginBtnStatus(1f, true);
            } else {
                setLoginBtnStatus(0.4f, false);
            }
        }
    }


    /**
     * Handles users who are neither brand nor branch: it asks the server for their shop
     * application, then either opens a browser page or refreshes the profile. It returns at once
     * for a brand or branch user.
     */
    private void checkStatus(User user) {
        if (user.isBrand || user.isBranch) {
            return;
        }
        // Sends an asynchronous GET with no parameters, and the reply is parsed as
        // CheckBranchApplyStatus.
        ApiManager.get("v4/merchant/branchapply/applyinfo", new HashMap<>(), (result) -> {
            if (!result.isSuccess()) {
                ToastUtils.show("请重新登录");
                return;
            }
            // A missing application record and a missing apply object lead to the same step. The
            // main application page for this user id opens only when the local config exists, and
            // this screen then finishes.
            if (null == result.result) {
                if (null != Config.getLocalConfig()) {
                    // 没有开店申请记录
                    Intent intent = new Intent(LoginNewActivity.this, AIOBrowserActivity.class);
                    // The user id comes from the stored login user, which both login callbacks
                    // save before calling checkStatus.
                    intent.putExtra("url", Config.getLocalConfig().getBranchApplyUrls().getBranchApplyMainUrl() + "?userId=" + User.getLoginUser().userId);
                    startActivity(intent);
                    finish();
                }
                return;
            }
            // 开店申请审核进度
            CheckBranchApplyStatus checkBranchApply = (CheckBranchApplyStatus) result.result;
            if (null == checkBranchApply.getApply()) {
                if (null != Config.getLocalConfig()) {
                    Intent intent = new Intent(LoginNewActivity.this, AIOBrowserActivity.class);
                    intent.putExtra("url", Config.getLocalConfig().getBranchApplyUrls().getBranchApplyMainUrl() + "?userId=" + User.getLoginUser().userId);
                    startActivity(intent);
                    finish();
                }
            } else {
                // A branch centre id above zero takes the approved path. Zero or a negative id
                // opens the process page instead.
                if (checkBranchApply.getApply().getBranchCenterId() > 0) {
                    // 开店申请已经通过
                    ApiManager.post("api/brandadmin/myprofile", new HashMap<>(), (result1) -> {
                        // A failed or empty profile reply leaves the screen as it is, with no
                        // message.
                        if (result1.isSuccess()) {
                            if (result1.result != null) {
                                User newUser = (User) result1.result;
                                User.clearCache();
                                newUser.saveUser();
                                UserLogicUtils.routeByLoginState(this);
                            }
                        }
                    }, User.class);
                } else {
                    //未准入成功
                    if (null != Config.getLocalConfig()) {
                        // Uses the process URL rather than the main one, with the same userId
                        // query appended.
                        Intent intent = new Intent(LoginNewActivity.this, AIOBrowserActivity.class);
                        intent.putExtra("url", Config.getLocalConfig().getBranchApplyUrls().getBranchApplyProcessUrl() + "?userId=" + User.getLoginUser().userId);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        }, CheckBranchApplyStatus.class);
    }
}
