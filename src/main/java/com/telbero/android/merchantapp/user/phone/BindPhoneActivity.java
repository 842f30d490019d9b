/*
 * Screen that binds a phone number to the logged-in account using an SMS code, and can move the
 * number over from another account. The send-code button asks AuthcodeUtils for a code. On
 * success, lockUpOtp disables that button for a 60-second countdown. The switching flag, set only
 * by the dialog's positive button, decides whether the bind button runs bind or switchBinding.
 * Both paths end in bound, which updates the cached user and closes the screen. Each request and
 * timer is kept in a field so whenDestroy can stop them.
 */
package com.telbero.android.merchantapp.user.phone;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.httprequest.AuthCodeRequest;
import com.telbero.android.merchantapp.httprequest.BindMobileRequest;
import com.telbero.android.merchantapp.httprequest.SwitchBindingAccountRequest;
import com.telbero.android.merchantapp.model.BindMobileToken;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.user.AuthcodeUtils;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

/**
 * Binds a mobile to the logged-in account with an SMS code (extra "bind": true rebinds). When the
 * mobile belongs to another account, AuthcodeUtils offers "绑定" (request code 125): a switch code
 * is then sent and the binding is moved to this account. Returns RESULT_OK after binding.
 */
public class BindPhoneActivity extends BaseToolBarActivity implements ISimpleDialogListener {

    /**
     * Preference key under which bind stores the token returned by the bind request.
     */
    private static final String TOKEN_TAG = "token";
    /**
     * Must equal the request code of the takeover dialog, or onPositiveButtonClicked ignores the
     * tap.
     */
    private static final int SWITCH_REQUEST = 125;
    /**
     * 60 × 1000 = 60000 ms. With a 1000 ms tick, onTick shows whole seconds rounded down, e.g.
     * 59998 ms left shows "59s".
     */
    private static final long LOCK_DURING = 60 * 1000;

    private EditText etPhone;
    private EditText etCode;
    private Button btnCode;
    private Button btnBind;
    private AuthcodeUtils authcodeUtils;
    private CountDownTimer countDownTimer;
    private BindMobileRequest bindRequest;
    private SwitchBindingAccountRequest switchRequest;
    /**
     * True once the user chose to take the mobile over from its other account.
     */
    private boolean switching;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_bind_phone);
        etPhone = findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        btnCode = findViewById(R.id.btn_code);
        btnBind = findViewById(R.id.btn_bind);
    }

    @Override
    public void onPostCreate() {
        // AuthcodeUtils reports back through this callback: success starts the resend lock, and
        // failure only shows its message.
        authcodeUtils = new AuthcodeUtils(new AuthcodeUtils.OnFinishGetAuthCode() {
            @Override
            public void onSuccess() {
                lockUpOtp();
            }

            @Override
            public void onFailure(String message) {
                makeToast(message);
            }
        }, this);
        btnCode.setOnClickListener(v -> {
            // A fresh code request clears any earlier takeover choice, so the next bind tap uses
            // the normal bind path.
            switching = false;
            // The "bind" extra selects the code type: true asks for BIND_RESET, and a missing or
            // false extra asks for BIND_PHONE.
            AuthCodeRequest.Type type = getIntent().getBooleanExtra("bind", false)
                    ? AuthCodeRequest.Type.BIND_RESET : AuthCodeRequest.Type.BIND_PHONE;
            authcodeUtils.requestAuthCode(this, mobile(), type);
        });
        // Takes the switch path only after the takeover dialog's "绑定" was chosen and no new code
        // was requested since.
        btnBind.setOnClickListener(v -> {
            if (switching) {
                switchBinding();
            } else {
                bind();
            }
        });
    }

    /**
     * Read fresh on every call and trimmed, so leading or trailing spaces never reach a request.
     */
    private String mobile() {
        return etPhone.getText().toString().trim();
    }

    /**
     * The mobile is captured before sending so the callback saves the number that was submitted,
     * even if the field is edited meanwhile.
     */
    private void bind() {
        final String mobile = mobile();
        bindRequest = new BindMobileRequest(new DataCallback<Envelope<BindMobileToken>>() {
            @Override
            public void onSuccess(Envelope<BindMobileToken> envelope) {
                // A server-side failure shows its message and leaves the screen open, with no
                // token stored.
                if (!envelope.isSuccess()) {
                    makeToast(envelope.getMesage());
                    return;
                }
                // The token is stored before saveUser, which copies the stored token into the user.
                if (envelope.data != null) {
                    PreferenceUtils.putSetting(TOKEN_TAG, envelope.data.token);
                }
                // A success with null data still counts as bound, just without storing a token.
                bound(mobile);
            }

            @Override
            public void onError(int code, String message) {
                makeToast(message);
            }
        });
        bindRequest.setMobile(mobile);
        bindRequest.setAuthCode(etCode.getText().toString().trim());
        bindRequest.execute(this);
    }

    /**
     * Uses the same code field as bind. This path stores no token and only updates the cached
     * mobile on success.
     */
    private void switchBinding() {
        final String mobile = mobile();
        switchRequest = new SwitchBindingAccountRequest(new DataCallback<Envelope>() {
            @Override
            public void onSuccess(Envelope envelope) {
                if (envelope.isSuccess()) {
                    bound(mobile);
                } else {
                    makeToast(envelope.getMesage());
                }
            }

            @Override
            public void onError(int code, String message) {
                makeToast(message);
            }
        });
        switchRequest.setMobile(mobile);
        switchRequest.setAuthCode(etCode.getText().toString().trim());
        switchRequest.execute(this);
    }

    private void bound(String mobile) {
        // If no user is logged in, the cached profile is skipped, but the screen still reports
        // success and closes.
        User user = User.getLoginUser();
        if (user != null) {
            user.bindMobile = mobile;
            user.saveUser();
        }
        makeToast("绑定成功");
        // RESULT_OK is set before finish so the caller receives it.
        setResult(RESULT_OK);
        finish();
    }

    private void lockUpOtp() {
        btnCode.setEnabled(false);
        // Cancels any earlier countdown so two timers never write to the button at once.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(LOCK_DURING, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnCode.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button is enabled again and its label restored.
                btnCode.setEnabled(true);
                btnCode.setText(R.string.send_auth_code);
            }
        };
        countDownTimer.start();
    }

    /**
     * "绑定" in the dialog shown for a mobile bound to another account: sends a switch code.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Any other request code is ignored.
        if (requestCode == SWITCH_REQUEST) {
            // The flag is set before the code is requested, so it stays true even if that request
            // fails, until the send-code button clears it.
            switching = true;
            authcodeUtils.requestAuthCode(this, mobile(), AuthCodeRequest.Type.SWITCH);
        }
    }

    /**
     * Declining the takeover does nothing; the screen stays as it was.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    public void whenDestroy() {
        // Each helper is created only on first use (in onPostCreate, on the first sent code, or on
        // the first bind tap), so each is null-checked before being stopped.
        if (authcodeUtils != null) {
            authcodeUtils.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (bindRequest != null) {
            bindRequest.detach();
        }
        if (switchRequest != null) {
            switchRequest.detach();
        }
    }
}
