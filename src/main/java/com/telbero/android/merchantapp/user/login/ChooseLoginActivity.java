/*
 * Offers a choice between account login and mobile login, launching each for a result so that a
 * successful login also closes this screen. After the layout is bound, onPostCreate does several
 * things: it positions the logo once the first layout pass completes, wires the server, account
 * and mobile buttons, and starts an update check. It also hides mobile login when the local config
 * turns it off. As a dialog listener, it dials the configured telephone number on a positive
 * button.
 */
package com.telbero.android.merchantapp.user.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.tools.PhoneUtils;
import com.telbero.android.merchantapp.base.ui.OnClickListenerWithCheck;
import com.telbero.android.merchantapp.base.ui.activity.BaseActivity;
import com.telbero.android.merchantapp.model.Config;
import com.telbero.android.merchantapp.update.UpdateUtils;
import com.telbero.android.merchantapp.user.ServerCallUtils;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

public class ChooseLoginActivity extends BaseActivity implements ISimpleDialogListener {

    /**
     * Request code shared by both login launches. onActivityResult finishes this activity only for
     * this code together with RESULT_OK.
     */
    public static final int LOGIN_REQUEST = 200;
    @BindView(R.id.tv_server)
    TextView tvServer;
    @BindView(R.id.btn_mobile_login)
    Button btnMobileLogin;
    @BindView(R.id.btn_account_login)
    Button btnAccountLogin;
    @BindView(R.id.app_logo)
    ImageView appLogo;
    @BindView(R.id.layout_choose_login)
    RelativeLayout layoutChooseLogin;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_choose_login);
        ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {
        layoutChooseLogin.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener on its first call makes the margin calculation run once
                // instead of on every later layout pass.
                layoutChooseLogin.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Rect r = new Rect();
                // r will be populated with the window's still visible display area.
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Places the logo about a third of the way down the screen, offset by the top of
                // the visible area. For example, with a screen height of 1920, r.top of 72 and a
                // logo 200 high, the top margin is 640 - 72 = 568 and the bottom margin is 640 +
                // 200 - 72 = 768. The left margin keeps the logo's current left edge.
                layoutParams.setMargins(appLogo.getLeft(), PhoneUtils.getScreenHeight() / 3 - r.top, 0, PhoneUtils.getScreenHeight() / 3 + appLogo.getHeight() - r.top);
                appLogo.setLayoutParams(layoutParams);
            }
        });
        tvServer.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onClickChecked(View v) {
                // The service dialog is shown only once a local config exists; otherwise the tap
                // does nothing.
                if (Config.getLocalConfig() == null) {
                    return;
                }
                ServerCallUtils.showServiceDialog(ChooseLoginActivity.this);
            }
        });
        btnAccountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(ChooseLoginActivity.this, LoginActivity.class), LOGIN_REQUEST);
            }
        });
        btnMobileLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(ChooseLoginActivity.this, MobileLoginActivity.class), LOGIN_REQUEST);
            }
        });

        UpdateUtils.checkUpdate(this);

        Config config = Config.getLocalConfig();
        // Only the exact value "0" hides the button; a null config, an empty value or any other
        // value leaves it shown. INVISIBLE keeps the button's space in the layout, so the other
        // views do not shift.
        if (config != null && !TextUtils.isEmpty(config.mobileLoginEnabled) && "0".equals(config.mobileLoginEnabled)) {
            btnMobileLogin.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // The requestCode is not checked, so any positive-button callback reaching this activity
        // dials the number.
        PhoneUtils.callPhone(this, Config.getLocalConfig().getTel());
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == LOGIN_REQUEST && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
