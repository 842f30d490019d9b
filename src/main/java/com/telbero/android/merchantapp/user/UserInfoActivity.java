/*
 * Account screen that shows the logged-in user's avatar, account type, brand, user name, invite
 * code and bound phone, and starts the account actions. The login user is read once in
 * onPostCreate and each click listener is wired there. Changing the password, binding or unbinding
 * the phone, logging out and closing the account each go through another screen or a dialog.
 * Results come back through onActivityResult, and both logout paths clear the session and open the
 * login screen. Whenever a logout happens, this activity hands its caller a RESULT_OK result with
 * LOGOUT_TAG set to true.
 */
package com.telbero.android.merchantapp.user;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.coorchice.library.SuperTextView;
import com.welnelin.telbero.common.JumpService;
import com.welnelin.telbero.common.util.ToastUtils;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.ImageUtils;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.base.ui.OnClickListenerWithCheck;
import com.telbero.android.merchantapp.base.ui.activity.BaseActivity;
import com.telbero.android.merchantapp.httprequest.UnbindRequest;
import com.telbero.android.merchantapp.main.MainActivity;
import com.telbero.android.merchantapp.model.Config;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.user.login.LoginNewActivity;
import com.telbero.android.merchantapp.user.password.ChangePasswordActivity;
import com.telbero.android.merchantapp.user.phone.BindPhoneActivity;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

public class UserInfoActivity extends BaseActivity implements ISimpleDialogListener {

    /**
     * Request code used when starting the change-password screen.
     */
    public static final int REQUEST_CODE = 11;
    /**
     * Request code for the verification screen that comes before unbinding the phone.
     */
    public static final int UNBIND = 12;
    /**
     * Request code for the phone-binding screen.
     */
    public static final int BIND = 13;
    /**
     * Extra set to true in a RESULT_OK intent to tell the caller that the user logged out. The
     * same extra is read from the bind screen's result.
     */
    public static final String LOGOUT_TAG = "logOutTag";
    /**
     * Preference key whose value is overwritten with an empty string on logout.
     */
    private static final String TOKEN_TAG = "token";
    /**
     * Kept in a field while the unbind request runs.
     */
    UnbindRequest unbindRequest;
    @BindView(R.id.img_head)
    ImageView imgHead;
    @BindView(R.id.tv_account)
    TextView tvAccount;
    @BindView(R.id.tv_user)
    TextView tvUser;
    @BindView(R.id.layout_change_pwd)
    RelativeLayout layoutChangePwd;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.btn_exit)
    SuperTextView btnExit;
    @BindView(R.id.btn_log_off)
    SuperTextView btnLogOff;
    @BindView(R.id.layout_phone)
    ConstraintLayout layoutPhone;
    @BindView(R.id.version_info)
    TextView versionInfoView;
    @BindView(R.id.agreement_btn)
    View agreementBtn;
    @BindView(R.id.privacy_btn)
    View privacyBtn;
    @BindView(R.id.tv_unbind)
    TextView tvUnbind;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.img_into)
    ImageView imgInto;
    @BindView(R.id.tv_belong_to)
    TextView tvBelongTo;
    @BindView(R.id.tv_belong_to_account)
    TextView tvBelongToAccount;
    @BindView(R.id.tv_invite_code)
    TextView tvInviteCode;
    @BindView(R.id.tv_version_num)
    TextView tvVersionNum;
    @BindView(R.id.tv_phone_num)
    TextView tvPhoneNum;
    @BindView(R.id.rl_version)
    View rlVersion;
    @BindView(R.id.stv_copy)
    SuperTextView stvCopy;
    @BindView(R.id.line_view)
    View lineView;
    @BindView(R.id.cl_invite_code)
    ConstraintLayout clInviteCode;
    /**
     * Login user read once in onPostCreate; the phone-row click reads it again to decide between
     * binding and unbinding.
     */
    private User user;

    @Override
    public void onCreate() {
        // ButterKnife.bind must come after setContentView, because it looks the annotated views up
        // in the inflated layout.
        setContentView(R.layout.activity_user_info);
        ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {
        // This assumes a user is logged in, because the fields below are read without a null
        // check.
        user = User.getLoginUser();
        ImageUtils.getInstance().loadImage(imgHead, user.logo);
        if (user.isBrand) {
            tvAccount.setText("品牌账号");
        } else {
            tvAccount.setText("门店账号");
        }
        // With no invite code, the invite row and the line above it are both hidden.
        if (user.getBranchInfo().getInviteCode() == null) {
            lineView.setVisibility(View.GONE);
            clInviteCode.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
            clInviteCode.setVisibility(View.VISIBLE);
            tvInviteCode.setText(user.getBranchInfo().getInviteCode());
        }
        tvBelongTo.setText(user.brandName);
        tvUser.setText(user.userName);
        tvVersionNum.setText("V4.4.9");
        // The phone number and the unbind label appear only when a mobile is bound. Otherwise the
        // number view keeps its layout text.
        if (user.hasBindMobile()) {
            tvPhoneNum.setText(user.bindMobile);
            tvUnbind.setVisibility(View.VISIBLE);
        } else {
            tvUnbind.setVisibility(View.GONE);
        }

        // Copies whatever the invite-code view shows into the clipboard as plain text, then shows
        // a toast.
        stvCopy.setOnClickListener(v -> {
            ClipboardManager mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            mClipboardManager.setPrimaryClip(ClipData.newPlainText("Label",
                    tvInviteCode.getText().toString()));
            ToastUtils.show("复制成功");
        });

        imgBack.setOnClickListener(v -> finish());

        layoutChangePwd.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onClickChecked(View v) {
                Intent i = new Intent(UserInfoActivity.this, ChangePasswordActivity.class);
                startActivityForResult(i, REQUEST_CODE);
            }
        });
        // The exit dialog's listener is this activity, so its confirm button runs
        // onPositiveButtonClicked below.
        btnExit.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onClickChecked(View v) {
                SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(UserInfoActivity.this, getSupportFragmentManager());
                builder.setTitle(getString(R.string.account_log_out))
                        .setNegativeButtonText(getString(R.string.cancel))
                        .setPositiveButtonText(R.string.confirm)
                        .setListener(UserInfoActivity.this)
                        .show();
            }
        });
        // Closing the account takes two dialogs: first a confirmation, then a notice. The notice's
        // button runs the same logout steps as onPositiveButtonClicked.
        btnLogOff.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onClickChecked(View v) {
                SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(UserInfoActivity.this, getSupportFragmentManager());
                builder.setTitle("注销账号")
                        .setNegativeButtonText(getString(R.string.cancel))
                        .setPositiveButtonText("注销")
                        .setListener(new ISimpleDialogListener() {
                            @Override
                            public void onPositiveButtonClicked(int requestCode) {
                                SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(UserInfoActivity.this, getSupportFragmentManager());
                                builder.setTitle("平台会在一个工作日内处理完成，如正常注销,则会给您电话或短信通知")
                                        .setPositiveButtonText("知道了")
                                        .setListener(new ISimpleDialogListener() {
                                            @Override
                                            public void onPositiveButtonClicked(int requestCode) {
                                                // Ends the main screen, if it is active, so the back
                                                // stack does not lead back into a logged-out
                                                // session.
                                                if (MainActivity.isActive) {
                                                    MainActivity.instance.finish();
                                                }
                                                Intent intent = new Intent();
                                                intent.putExtra(LOGOUT_TAG, true);
                                                // The result is set before finish so that the caller
                                                // receives LOGOUT_TAG.
                                                setResult(Activity.RESULT_OK, intent);
                                                User.logout();
                                                PreferenceUtils.putSetting(TOKEN_TAG, "");
                                                Intent intent2 = new Intent();
                                                // Marks the login screen as having been opened by a
                                                // logout.
                                                intent2.putExtra("isLogoutInto", true);
                                                intent2.setClass(UserInfoActivity.this, LoginNewActivity.class);
                                                startActivity(intent2);
                                                finish();
                                            }

                                            @Override public void onNegativeButtonClicked(int requestCode) {

                                            }

                                            @Override public void onNeutralButtonClicked(int requestCode) {

                                            }
                                        })
                                        .show();

                            }

                            @Override public void onNegativeButtonClicked(int requestCode) {

                            }

                            @Override public void onNeutralButtonClicked(int requestCode) {

                            }
                        })
                        .show();

            }
        });

        // With a bound mobile this opens the verification screen with warning texts and handles
        // the result as UNBIND. Without one it opens the bind screen with bind=false and handles
        // the result as BIND.
        layoutPhone.setOnClickListener(v -> {
            if (user.hasBindMobile()) {
                Intent intent = new Intent(this, VerificationActivity.class);
                intent.putExtra("description", getResources().getString(R.string.unbind_phone_warning));
                intent.putExtra("sub_description", getResources().getString(R.string.after_unbind_phone_warning));
                startActivityForResult(intent, UNBIND);
            } else {
                startActivityForResult(new Intent(this, BindPhoneActivity.class).putExtra("bind", false), BIND);
            }
        });
        // Opens the agreement only when a config is cached and its URL is not empty; otherwise the
        // tap does nothing.
        agreementBtn.setOnClickListener(v -> {
            Config config = Config.getLocalConfig();
            if (config != null && !TextUtils.isEmpty(config.agreementUrl)) {
                JumpService.handleUrl(config.agreementUrl);
            }
        });
        // Works like the agreement button, but with the privacy URL.
        privacyBtn.setOnClickListener(v -> {
            Config config = Config.getLocalConfig();
            if (config != null && !TextUtils.isEmpty(config.privacyUrl)) {
                JumpService.handleUrl(config.privacyUrl);
            }
        });
    }

    private static boolean alwaysTrue(View view) {
        return true;
    }

    /**
     * Opens the Flutter view route with a fixed page URL in the bundle under "url".
     */
    private static void openRouteTest(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://m.merchant.example/route-test");
        JumpService.openPage("/flutter/view", bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is dropped, so a cancelled sub-screen changes nothing
        // here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // The verification screen has succeeded, so the unbind request is sent now.
            case UNBIND:
                toUnbindMobile();
                break;
            case BIND:
                // A successful bind with no data only refreshes the shown number from the stored
                // login user.
                if (null == data) {
                    User loginUser = User.getLoginUser();
                    tvPhoneNum.setText(loginUser.bindMobile);
                } else if (data.getBooleanExtra(LOGOUT_TAG, false)) {
                    Intent intent = new Intent();
                    intent.putExtra(LOGOUT_TAG, true);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * A successful envelope clears bindMobile on the stored login user, saves it, and closes the
     * screen. An unsuccessful envelope shows the server's status message, and a request error
     * shows the error message.
     */
    private void toUnbindMobile() {
        unbindRequest = new UnbindRequest(new DataCallback<Envelope>() {
            @Override
            public void onSuccess(Envelope data) {
                if (data.isSuccess()) {
                    makeToast("解绑成功");
                    // Re-reads the login user instead of the user field, so the saved copy is the
                    // current stored one.
                    User user = User.getLoginUser();
                    user.bindMobile = null;
                    user.saveUser();
                    finish();
                } else {
                    makeToast(data.status.message);
                }
            }

            @Override
            public void onError(int code, String message) {
                makeToast(message);
            }
        });
        unbindRequest.execute(this);
    }

    /**
     * Confirm button of the exit dialog; requestCode is not checked. It finishes the main screen,
     * sets the logout result, logs the user out, clears the token, opens the login screen, then
     * finishes, in the same order as the close-account path.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (MainActivity.isActive) {
            MainActivity.instance.finish();
        }
        Intent intent = new Intent();
        intent.putExtra(LOGOUT_TAG, true);
        setResult(Activity.RESULT_OK, intent);
        User.logout();
        PreferenceUtils.putSetting(TOKEN_TAG, "");
        Intent intent2 = new Intent();
        intent2.putExtra("isLogoutInto", true);
        intent2.setClass(UserInfoActivity.this, LoginNewActivity.class);
        startActivity(intent2);
        finish();
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    public void whenDestroy() {

    }
}
