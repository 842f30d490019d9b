/*
 * Confirms a change to an item's information with an SMS code sent to the logged-in user's bound
 * mobile number. onCreate reads the info text and item from the intent. onPostCreate fills and
 * locks the phone field, wires the buttons and text watchers, creates AuthcodeUtils and at once
 * requests the first code. A successful request starts a 30-second lock on the code button, and
 * the reset button submits a ModifyItemRequest with the entered code, the info and the item id,
 * closing with RESULT_OK on success. whenDestroy cancels the code helper, timer and request.
 */
package com.telbero.android.merchantapp.item.preview;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.ToastUtils;
import com.telbero.android.merchantapp.base.tools.button.ButtonUtils;
import com.telbero.android.merchantapp.base.ui.OnClickListenerWithCheck;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.httprequest.AuthCodeRequest;
import com.telbero.android.merchantapp.httprequest.ModifyItemRequest;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.Item;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.user.AuthcodeUtils;

public class ChangeItemInformationActivity extends BaseToolBarActivity {

    @BindView(R.id.layoutCode)
    LinearLayout layoutCode;
    @BindView(R.id.btnReset)
    Button btnReset;
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.etCode)
    EditText etCode;
    @BindView(R.id.btnCode)
    Button btnCode;

    private Item item;

    /**
     * The resend lock lasts 30 s and ticks once per second through SECONEDS.
     */
    private static final long LOCK_DURING = 30 * DateUtils.SECOND_IN_MILLIS;
    private static final long SECONEDS = DateUtils.SECOND_IN_MILLIS;
    private String info;
    private CountDownTimer countDownTimer;
    private AuthcodeUtils authcodeUtils;

    private ModifyItemRequest modifyItemRequest;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_change_item_information);
        ButterKnife.bind(this);
        info = getIntent().getExtras().getString("info");
        item = getIntent().getParcelableExtra("item");
    }

    @Override
    public void onPostCreate(){
        // The number cannot be edited. It is filled only when a logged-in user has a non-empty
        // bindMobile; otherwise the field stays empty and getAuthCode passes an empty string.
        etPhone.setEnabled(false);
        if (User.getLoginUser() != null && !TextUtils.isEmpty(User.getLoginUser().bindMobile)) {
            etPhone.setText(User.getLoginUser().bindMobile);
        }
        ButtonUtils.setButtonTextColor(btnCode);
        ButtonUtils.setButtonTextColor(btnReset);
        btnCode.setOnClickListener(onClickListenerWithCheck);
        btnReset.setOnClickListener(onClickListenerWithCheck);
        etCode.requestFocus();
        layoutCode.setBackgroundResource(R.drawable.bg_white_line_blue);
        // Disabled before the first request; it comes back on when the lock timer finishes.
        btnCode.setEnabled(false);
        // Must be created before getAuthCode below, which calls it; success starts the resend lock
        // and failure shows the message and lets the code be requested again.
        authcodeUtils = new AuthcodeUtils(
                new AuthcodeUtils.OnFinishGetAuthCode() {
                    @Override
                    public void onSuccess() {
                        lockUpOtp();
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.showToastMessage(msg);
                        btnCode.setEnabled(etPhone.getText().toString().trim().length() > 0);
                    }
                },
                this
        );
        getAuthCode();
        etPhone.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // A non-empty phone number enables the code button; both watchers also
                        // recheck the reset button.
                        btnCode.setEnabled(s.toString().trim().length() > 0);
                        checkResetEnable();
                    }
                }
        );
        etCode.addTextChangedListener(
                new TextWatcher() {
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
                }
        );
        etCode.setOnFocusChangeListener(
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        layoutCode.setBackgroundResource(hasFocus ? R.drawable.bg_white_line_blue : R.drawable.bg_white_line_gray);
                    }
                }
        );
    }

    private void checkResetEnable(){
        // Reset is enabled only while both phone and code are non-blank after trimming; a code of
        // "  " leaves it disabled.
        btnReset.setEnabled(etPhone.getText().toString().trim().length() > 0 && etCode.getText().toString().trim().length() > 0);
    }

    private OnClickListenerWithCheck onClickListenerWithCheck = new OnClickListenerWithCheck(){
        @Override
        public void onClickChecked(View view) {
            // One checked listener serves both buttons, dispatched by view id; any other id does
            // nothing.
            switch (view.getId()){
                case R.id.btnCode:
                    getAuthCode();
                    break;
                case R.id.btnReset:
                    confirmSubmit();
                    break;
            }
        }
    };

    @Override
    public void whenDestroy() {
        // Each cancel is guarded because the timer exists only after a successful code request and
        // the request only after a submit.
        if (authcodeUtils != null){
            authcodeUtils.cancel();
        }
        if (countDownTimer != null){
            countDownTimer.cancel();
        }
        if (modifyItemRequest != null){
            modifyItemRequest.detach();
        }
    }

    private void confirmSubmit(){
        // Cancels any earlier submission before a new one replaces it in the field.
        if (modifyItemRequest != null){
            modifyItemRequest.detach();
        }
        modifyItemRequest = new ModifyItemRequest(
                new DataCallback<Envelope>() {
                    @Override
                    public void onSuccess(Envelope envelope) {
                        // A delivered response can still carry a failed envelope. Only
                        // envelope.isSuccess() closes the screen with RESULT_OK; otherwise the
                        // envelope's message is toasted.
                        if (envelope.isSuccess()){
                            makeToast(getString(R.string.user_modify_info_succeed));
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            makeToast(envelope.getMesage());
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        makeToast(msg);
                    }
                }
        );
        modifyItemRequest.setCode(etCode.getText().toString().trim());
        // info must be non-null here; a missing extra throws when it is trimmed.
        modifyItemRequest.setInfo(info.trim());
        modifyItemRequest.setItemId(item.id);
        modifyItemRequest.execute(this);
    }

    private void getAuthCode(){
        authcodeUtils.requestAuthCode(
                this,
                etPhone.getText().toString().trim(),
                AuthCodeRequest.Type.EDIT
        );
    }

    private void lockUpOtp(){
        btnCode.setEnabled(false);
        countDownTimer = new CountDownTimer(LOCK_DURING, SECONEDS) {
            @Override
            public void onTick(long l) {
                btnCode.setEnabled(false);
                // Shows whole seconds left, rounded down: with 12,400 ms remaining, 12400 / 1000
                // gives 12. Each tick also keeps the button disabled.
                btnCode.setText(String.valueOf(l / 1000));
            }

            @Override
            public void onFinish() {
                // After 30 s the button is re-enabled and its label is restored from a string
                // resource.
                btnCode.setEnabled(true);
                btnCode.setText(R.string.item_get_code);
            }
        };
        countDownTimer.start();
    }
}
