/*
 * Lets a logged-in user change their password. Three text fields share one watcher, which enables
 * the change button only when the current password is non-empty and both new entries are at least
 * six characters after trimming. A click checks that the two new entries match, then sends the old
 * and new passwords through a ChangePwdRequest whose callback shows the outcome and closes the
 * screen on success. The forgot-password link opens ForgetPasswordActivity for a result, and this
 * screen closes when that one returns RESULT_OK.
 */
package com.telbero.android.merchantapp.user.password;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.ResourceUtils;
import com.telbero.android.merchantapp.base.tools.button.ButtonUtils;
import com.telbero.android.merchantapp.base.ui.OnClickListenerWithCheck;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.httprequest.ChangePwdRequest;
import com.telbero.android.merchantapp.model.Envelope;

public class ChangePasswordActivity extends BaseToolBarActivity {

    /**
     * Request code sent with the ForgetPasswordActivity launch; onActivityResult below reacts to
     * the result code alone.
     */
    private static final int REQUEST_CODE = 0x0b;
    @BindView(R.id.et_pwd_current)
    EditText etPwdCurrent;
    @BindView(R.id.et_pwd_new)
    EditText etPwdNew;
    @BindView(R.id.et_pwd_check)
    EditText etPwdCheck;
    @BindView(R.id.btn_change)
    Button btnChange;
    @BindView(R.id.tv_forget_pwd)
    TextView tvForgetPwd;

    @Override
    public void onCreate() {
        // ButterKnife.bind fills the @BindView fields from the layout just set, so it must follow
        // setContentView and come before any use of those fields.
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {
        ButtonUtils.setButtonTextColor(btnChange);
        // One watcher instance serves all three fields, so an edit in any of them re-evaluates the
        // button from all three values.
        etPwdCurrent.addTextChangedListener(textWatcher);
        etPwdNew.addTextChangedListener(textWatcher);
        etPwdCheck.addTextChangedListener(textWatcher);

        btnChange.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onClickChecked(View view) {
                doChangePwd();
            }
        });

        tvForgetPwd.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onClickChecked(View view) {
                Intent intent = new Intent(ChangePasswordActivity.this, ForgetPasswordActivity.class);
                // The flag makes ForgetPasswordActivity prefill and lock the phone number, and
                // skip routing by login state after a successful reset.
                intent.putExtra(ForgetPasswordActivity.TAG_IS_FROM_CHANGE, true);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    /**
     * Holds the most recent request so whenDestroy can detach it; it stays null until the first
     * submit.
     */
    private ChangePwdRequest changePwdRequest;

    private void doChangePwd() {
        // Values are trimmed before comparing and sending, so " abc123 " and "abc123" count as the
        // same password.
        String pwdCurrent = etPwdCurrent.getText().toString().trim();
        String pwdNew = etPwdNew.getText().toString().trim();
        String pwdCheck = etPwdCheck.getText().toString().trim();
        // A mismatch stops here with a toast, and no request is made.
        if (!pwdNew.equals(pwdCheck)) {
            makeToast(ResourceUtils.getString(R.string.error_password_no_equals));
            return;
        }
        changePwdRequest = new ChangePwdRequest(new DataCallback<Envelope>() {
            @Override
            public void onSuccess(Envelope data) {
                // onSuccess only means an envelope came back; its own success flag decides whether
                // the change took, otherwise its message is shown.
                if (data.isSuccess()) {
                    makeToast(ResourceUtils.getString(R.string.modify_password_success));
                    ChangePasswordActivity.this.finish();
                } else {
                    makeToast(data.getMesage());
                }
            }

            @Override
            public void onError(int code, String message) {
                makeToast(message);
            }
        });
        changePwdRequest.setOldPassword(pwdCurrent);
        changePwdRequest.setNewPassword(pwdNew);
        changePwdRequest.execute(this);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String pwdCurrent = etPwdCurrent.getText().toString().trim();
            String pwdNew = etPwdNew.getText().toString().trim();
            String pwdCheck = etPwdCheck.getText().toString().trim();
            // Example: current "a", new "123456", check "123457" enables the button, because
            // matching is left to doChangePwd; a five-character new password keeps it disabled.
            boolean isBtnEnable = (pwdCurrent.length() > 0) && pwdNew.length() >= 6 && pwdCheck.length() >= 6;
            btnChange.setEnabled(isBtnEnable);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ForgetPasswordActivity returns RESULT_OK after a successful reset, which makes this
        // screen redundant; a back press there sets no result, so this screen stays open.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void whenDestroy() {
        // Null when no change was ever submitted, in which case there is nothing to detach.
        if (changePwdRequest != null) {
            changePwdRequest.detach();
        }
    }
}
