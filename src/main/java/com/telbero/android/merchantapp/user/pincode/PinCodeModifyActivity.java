/*
 * Lets the logged-in merchant set, change or turn off a four-digit shop PIN. onPostCreate reads an
 * optional Base64 "pin" extra and picks the screen mode. With no PIN, it offers setup and hides
 * the close link; otherwise it shows the decoded PIN and offers reset or close. Grid input enables
 * the reset button and stores the PIN to send, and the button and the close dialog trigger
 * ModifyPinRequest or ClosePinRequest. When the server answers with status code 20004, the
 * activity opens VerificationActivity and, on RESULT_OK, repeats the same request through
 * onActivityResult.
 */
package com.telbero.android.merchantapp.user.pincode;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.button.ButtonUtils;
import com.telbero.android.merchantapp.base.tools.umeng.UmengUtils;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.base.ui.view.ClosePinCodeDialog;
import com.telbero.android.merchantapp.base.ui.view.gridpasswordview.GridPasswordView;
import com.telbero.android.merchantapp.httprequest.ClosePinRequest;
import com.telbero.android.merchantapp.httprequest.ModifyPinRequest;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.user.VerificationActivity;

public class PinCodeModifyActivity extends BaseToolBarActivity {

    @BindView(R.id.gridPasswordView)
    GridPasswordView gridPasswordView;
    @BindView(R.id.btn_reset)
    Button btnReset;
    @BindView(R.id.tv_pin_code)
    TextView tvPinCode;
    @BindView(R.id.tv_setting)
    TextView tvSetting;
    @BindView(R.id.tv_pin_close)
    TextView tvPinClose;

    /**
     * Kept in fields so whenDestroy can detach the latest request of each kind; each stays null
     * until it is first used.
     */
    private ModifyPinRequest modifyPinRequest;
    private ClosePinRequest closePinRequest;
    /**
     * Holds the last complete four-digit entry from the grid, which toModifyPin sends.
     */
    private String pinCode;
    private ClosePinCodeDialog closePinCodeDialog;
    /**
     * Holds the current PIN, decoded from the launch extra; empty or null means none is set, and
     * this also decides which tracking event a successful save records.
     */
    private String pin;

    // 修改店码请求码
    public static final int REQUEST_MODIFY = 10;
    // 关闭店码请求码
    public static final int REQUEST_CLOSE = 11;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_pin_code_modify);
        ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {
        // Requires the activity to be started with an extras bundle, though the "pin" key itself
        // may be missing.
        pin = getIntent().getExtras().getString("pin");
        if (TextUtils.isEmpty(pin)) {
            tvPinCode.setText(User.getLoginUser().getShowName());
            tvSetting.setText(getResources().getString(R.string.setting_pin));
            tvPinClose.setVisibility(View.GONE);
        } else {
            // The extra arrives Base64-encoded, so it is decoded here, before it is displayed and
            // before later emptiness checks.
            pin = new String(Base64.decode(pin.getBytes(), Base64.DEFAULT));
            tvPinCode.setText(User.getLoginUser().getShowName() + "当前店码 " + pin);
            tvSetting.setText(getResources().getString(R.string.reset_pin));
            tvPinClose.setVisibility(View.VISIBLE);
        }
        ButtonUtils.setButtonTextColor(btnReset);

        gridPasswordView.togglePasswordVisibility();

        gridPasswordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onPasswordChanged(String pinCode) {
                // Only a length of exactly four enables the button and updates pinCode; typing
                // "1234" and then deleting to "123" disables the button while pinCode still holds
                // "1234".
                if (pinCode.length() == 4) {
                    btnReset.setEnabled(true);
                    PinCodeModifyActivity.this.pinCode = pinCode;
                } else {
                    btnReset.setEnabled(false);
                }
            }

            @Override
            public void onInputFinished(String psw) {
            }
        });
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toModifyPin();
            }
        });
        tvPinClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePinCode();
            }
        });
    }

    /**
     * 修改或创建店码
     */
    private void toModifyPin() {
        // Builds a fresh request on each call, including retries from onActivityResult, and
        // replaces the previous one in the field.
        modifyPinRequest = new ModifyPinRequest(new DataCallback<Envelope>() {
            @Override
            public void onSuccess(Envelope result) {
                // Success needs both a success status and a non-null data payload; in any other
                // case the server message is shown.
                if (result.isSuccess() && result.data != null) {
                    // Uses the state at launch: an empty pin means this was a first-time setup,
                    // and otherwise it was a change.
                    if (TextUtils.isEmpty(pin)) {
                        UmengUtils.trackPinOpen(PinCodeModifyActivity.this);
                    } else {
                        UmengUtils.trackPinModify(PinCodeModifyActivity.this);
                    }
                    finish();
                } else {
                    makeToast(result.status.message);
                    // Status code 20004 sends the user to verification, and the request code lets
                    // onActivityResult retry this same operation afterwards.
                    if (result.status.code == 20004) {
                        Intent intent = new Intent(PinCodeModifyActivity.this, VerificationActivity.class);
                        intent.putExtra("description", getResources().getString(R.string.auth_cancelled_description));
                        intent.putExtra("sub_description", getResources().getString(R.string.auth_cancelled_subdescription));
                        startActivityForResult(intent, REQUEST_MODIFY);
                    }
                }
            }

            @Override
            public void onError(int statusCode, String message) {
                makeToast(message);
            }
        });
        modifyPinRequest.setBranchId(User.getLoginUser().getBranchId());
        // pinCode is only set once four digits have been entered, and the button stays disabled
        // until then.
        modifyPinRequest.setPin(pinCode);
        modifyPinRequest.execute(this);
    }

    /**
     * 关闭店码
     */
    private void closePinCode() {
        // Closing needs explicit confirmation: the negative button only dismisses the dialog,
        // while the positive one dismisses it and then sends the close request.
        closePinCodeDialog = new ClosePinCodeDialog(this, new ClosePinCodeDialog.OnOperationListener() {
            @Override
            public void onNegativeClick() {
                closePinCodeDialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                closePinCodeDialog.dismiss();
                toClosePin();
            }
        });
        closePinCodeDialog.show();
    }

    /**
     * 关闭店码
     */
    private void toClosePin() {
        closePinRequest = new ClosePinRequest(new DataCallback<Envelope>() {
            @Override
            public void onSuccess(Envelope result) {
                // Unlike the modify path, success here does not require a data payload.
                if (result.isSuccess()) {
                    UmengUtils.trackPinClose(PinCodeModifyActivity.this);
                    finish();
                } else {
                    makeToast(result.status.message);
                    if (result.status.code == 20004) {
                        Intent intent = new Intent(PinCodeModifyActivity.this, VerificationActivity.class);
                        intent.putExtra("description", getResources().getString(R.string.auth_cancelled_description));
                        intent.putExtra("sub_description", getResources().getString(R.string.auth_cancelled_subdescription));
                        // REQUEST_CLOSE makes a successful verification rerun toClosePin rather
                        // than toModifyPin.
                        startActivityForResult(intent, REQUEST_CLOSE);
                    }
                }
            }

            @Override
            public void onError(int statusCode, String message) {
                makeToast(message);
            }
        });
        closePinRequest.setBranchId(User.getLoginUser().getBranchId());
        closePinRequest.execute(PinCodeModifyActivity.this);
    }

    @Override
    public void whenDestroy() {
        // Either request may never have been created, which is why each is checked for null.
        if (modifyPinRequest != null) {
            modifyPinRequest.detach();
        }

        if (closePinRequest != null) {
            closePinRequest.detach();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed verification leaves the screen as it is, with no retry.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Any other request code is ignored.
        switch (requestCode) {
            case REQUEST_MODIFY:
                toModifyPin();
                break;
            case REQUEST_CLOSE:
                toClosePin();
                break;
        }
    }
}
