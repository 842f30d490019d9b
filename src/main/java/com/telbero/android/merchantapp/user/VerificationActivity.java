/*
 * Checks the user's bound mobile with an SMS code before a sensitive change. The caller supplies
 * the description texts as intent extras. Requesting a code through AuthcodeUtils locks the
 * request button for 30 seconds. Submitting the code through AuthVerifyRequest stores the returned
 * token and ends the screen with RESULT_OK, which UserInfoActivity treats as permission to unbind.
 * The pending code request and the timer are cancelled in whenDestroy.
 */
package com.telbero.android.merchantapp.user;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.base.tools.ToastUtils;
import com.telbero.android.merchantapp.base.tools.button.ButtonUtils;
import com.telbero.android.merchantapp.base.ui.OnClickListenerWithCheck;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.httprequest.AuthCodeRequest;
import com.telbero.android.merchantapp.httprequest.AuthVerifyRequest;
import com.telbero.android.merchantapp.model.AuthVerify;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.User;

public class VerificationActivity extends BaseToolBarActivity {
    private static final String TOKEN_TAG = "token";

    /**
     * How long the code button stays disabled after a code has been sent: 30 seconds.
     */
    private static final long LOCK_DURING = 30 * DateUtils.SECOND_IN_MILLIS;
    /**
     * Tick interval of the countdown, one second.
     */
    private static final long SECONEDS = DateUtils.SECOND_IN_MILLIS;
    @BindView(R.id.layout_code)
    LinearLayout layoutCode;
    @BindView(R.id.btn_code)
    Button btnCode;
    @BindView(R.id.btn_reset)
    Button btnReset;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.tv_description_sub)
    TextView tvDescriptionSub;
    @BindView(R.id.tv_tel)
    TextView tvTel;
    /**
     * Sends code requests and reports back through the callbacks set in onPostCreate.
     */
    private AuthcodeUtils authcodeUtils;
    /**
     * Countdown created by lockUpOtp and cancelled in whenDestroy.
     */
    private CountDownTimer countDownTimer;
    private AuthVerifyRequest authVerifyRequest;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_verification);
        ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {
        // The starting intent must carry an extras bundle with "description", because getExtras is
        // used without a null check.
        tvDescription.setText(getIntent().getExtras().getString("description"));
        // An empty or missing sub-description hides its view.
        if (TextUtils.isEmpty(getIntent().getExtras().getString("sub_description"))) {
            tvDescriptionSub.setVisibility(View.GONE);
        } else {
            tvDescriptionSub.setText(getIntent().getExtras().getString("sub_description"));
        }
        User user = User.getLoginUser();
        if (user != null) {
            // String.valueOf turns a null bindMobile into the text "null", and this text is what
            // the code button later sends.
            tvTel.setText(String.valueOf(user.bindMobile));
        }
        ButtonUtils.setButtonTextColor(btnReset);
        ButtonUtils.setButtonTextColor(btnCode);

        btnCode.setEnabled(true);
        // A successfully sent code starts the lockout. A failure only shows its message, and the
        // button stays enabled.
        authcodeUtils = new AuthcodeUtils(new AuthcodeUtils.OnFinishGetAuthCode() {

            @Override
            public void onSuccess() {
                lockUpOtp();
            }

            @Override
            public void onFailure(String failureMsg) {
                ToastUtils.showToastMessage(failureMsg);
            }
        }, this);
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The submit button is enabled only while the code field has at least one
                // character.
                boolean enable = etCode.getText().toString().length() > 0;
                btnReset.setEnabled(enable);
            }
        });

        btnCode.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onClickChecked(View v) {
                // The number is read back from the tvTel text, trimmed, and requested as an AUTH
                // code.
                authcodeUtils.requestAuthCode(VerificationActivity.this, tvTel.getText().toString().trim(), AuthCodeRequest.Type.AUTH);

            }
        });
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toReset();
            }
        });
    }

    /**
     * A successful envelope with data stores the returned token, resets the ApiClient instance,
     * and finishes with RESULT_OK. An unsuccessful envelope, or one without data, shows the status
     * message, and a request error shows its message.
     */
    private void toReset() {
        authVerifyRequest = new AuthVerifyRequest(new DataCallback<Envelope<AuthVerify>>() {
            @Override
            public void onSuccess(Envelope<AuthVerify> data) {
                if (!data.isSuccess() || data.data == null) {
                    makeToast(data.status.message);
                } else {
                    PreferenceUtils.putSetting(TOKEN_TAG, data.data.token);
                    ApiClient.getInstance().reset();
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onError(int code, String message) {
                makeToast(message);
            }
        });
        // The mobile is set only when a login user exists; the trimmed code is always sent.
        User user = User.getLoginUser();
        if (user != null) {
            authVerifyRequest.setMobile(user.bindMobile);
        }
        authVerifyRequest.setAuthCode(etCode.getText().toString().trim());
        authVerifyRequest.execute(this);
    }

    @Override
    public void whenDestroy() {
        // Both are cancelled so that no callback or tick reaches this screen after it is
        // destroyed.
        if (authcodeUtils != null) {
            authcodeUtils.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Disables the button and counts down from LOCK_DURING in one-second ticks. With 29400 ms
     * left, a tick shows "29" because of the integer division. When it finishes, the button is
     * enabled again and shows the reset text.
     */
    private void lockUpOtp() {
        btnCode.setEnabled(false);
        countDownTimer = new CountDownTimer(LOCK_DURING, SECONEDS) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The button is disabled again on every tick, so it stays locked for the whole
                // countdown.
                btnCode.setEnabled(false);
                btnCode.setText(String.valueOf(millisUntilFinished / DateUtils.SECOND_IN_MILLIS));
            }

            @Override
            public void onFinish() {
                btnCode.setEnabled(true);
                btnCode.setText(R.string.reset);
            }
        };
        countDownTimer.start();
    }
}
