/*
 * Screen where a logged-in user types or scans a redeem code and submits it through
 * RedeemUtils.redeem; it also offers a logout menu, a call-service link and a double-back exit.
 * onCreate sets the title and content and binds the views, and onPostCreate then wires the
 * listeners, so the bound fields must exist before it runs. A global-layout listener judges
 * whether the soft keyboard is showing from the visible window frame and floats the
 * keyboard-toggle image just above it, using padding and action-bar fields shared with
 * onPostCreate. The soft input is reopened on resume, after a redeem finishes and after a
 * dialog's negative button.
 */
package com.telbero.android.merchantapp.redeem;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.kernel.R;
import com.telbero.android.merchantapp.base.tools.InputMnagerUtils;
import com.telbero.android.merchantapp.base.tools.PhoneUtils;
import com.telbero.android.merchantapp.base.ui.OnClickListenerWithCheck;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.model.Config;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.update.UpdateUtils;
import com.telbero.android.merchantapp.user.ServerCallUtils;
import com.telbero.android.merchantapp.user.login.ChooseLoginActivity;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

/**
 * Listens to the simple dialogs so the logout confirmation's buttons return here, keyed by request
 * code.
 */
public class RedeemCodeActivity extends BaseToolBarActivity implements ISimpleDialogListener {

    @BindView(R.id.content)
    LinearLayout mContent;
    @BindView(R.id.et_redeem_code)
    DeleteScanEditText mEtRedeemCode;
    @BindView(R.id.btn_redeem)
    Button mBtnRedeem;
    @BindView(R.id.img_keyboard)
    ImageView mImgKeyboard;
    @BindView(R.id.tv_server)
    TextView mTvServer;

    /**
     * Window in milliseconds for the second back press: a second press within 2000 ms leaves the
     * screen.
     */
    private static final int EXIT_DELAY_TIME = 2000;

    /**
     * Set by the first back press and cleared by a delayed runnable after EXIT_DELAY_TIME.
     */
    private boolean mDoubleBackToExitPressedOnce = false;

    /**
     * Request code of the logout confirmation; onPositiveButtonClicked matches it to tell logout
     * from any other dialog.
     */
    private static final int LOGOUT_REQUEST_CODE = 0x0b;

    @Override
    public void onCreate() {
        // Hides the up arrow, which matches onOptionsItemSelected consuming android.R.id.home
        // without navigating.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        setTitle(User.getLoginUser().name);
        setContentView(R.layout.activity_redeem_code);
        // Binding must follow setContentView so the annotated fields find their views; every later
        // method relies on them being non-null.
        ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {
        defaultPadding = getResources().getDimensionPixelOffset(R.dimen.activity_vertical_margin);
        // Can still be 0 if the toolbar has not been measured; the layout listener reads it again
        // in that case.
        actionBarHeight = getSupportActionBar().getHeight();
        mEtRedeemCode.setOnTextChanged(new DeleteScanEditText.OnTextChanged() {
            @Override
            public void onTextChanged(String text) {
                // The button is enabled only when the text has a non-whitespace character, so "  "
                // leaves it disabled.
                mBtnRedeem.setEnabled(!TextUtils.isEmpty(text.trim()));
            }
        });
        mEtRedeemCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action submits just like the button; returning true consumes
                // it, and other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doRedeem();
                    return true;
                }
                return false;
            }
        });
        mBtnRedeem.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onClickChecked(View v) {
                doRedeem();
            }
        });

        mTvServer.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onClickChecked(View v) {
                ServerCallUtils.showServiceDialog(RedeemCodeActivity.this);
            }
        });
        mEtRedeemCode.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mContent.getWindowVisibleDisplayFrame(r);
                int screenHeight = mContent.getRootView().getHeight();
                // Height hidden from the visible frame, mostly by the soft keyboard. For example,
                // a 1920 px root with a visible frame from 0 to 1100 gives 820, which is over the
                // 100 px threshold, so the keyboard counts as shown.
                int heightDifference = screenHeight - (r.bottom - r.top);
                if (heightDifference < 100) {
                    mImgKeyboard.setVisibility(View.INVISIBLE);
                } else {
                    // keyboard probably just became visible
                    mImgKeyboard.setVisibility(View.VISIBLE);
                    // Caches the image size on the first visible pass; until the image is measured
                    // getHeight returns 0 and the check runs again.
                    if (imgHeight == 0 || imgWidth == 0) {
                        imgHeight = mImgKeyboard.getHeight();
                        imgWidth = mImgKeyboard.getWidth();
                    }
                    if (actionBarHeight == 0) {
                        actionBarHeight = getSupportActionBar().getHeight();
                    }
                    // Puts the image's bottom defaultPadding above the keyboard, lifted by the
                    // action-bar height. For example, screen 1920, padding 32, difference 820,
                    // image 96 and bar 112 give top 860 and bottom 956.
                    mImgKeyboard.layout(mImgKeyboard.getLeft(), screenHeight - defaultPadding - heightDifference - imgHeight - actionBarHeight, mImgKeyboard.getRight(), screenHeight - defaultPadding - heightDifference - actionBarHeight);
                }
            }
        });
        // Shows the update dialog when the cached config asks for one.
        UpdateUtils.checkUpdate(this);
    }

    /**
     * Measurement cache shared by onPostCreate and the layout listener; zero means not yet
     * measured.
     */
    private int defaultPadding, imgHeight, imgWidth, actionBarHeight;

    @Override
    protected void onResume() {
        super.onResume();
        showInput();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_redeem_logout, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_redeem_logout:
                // Shows a confirmation with this activity as listener and LOGOUT_REQUEST_CODE in
                // the chain; the answer comes back through the ISimpleDialogListener methods
                // below.
                SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).
                        setTitle(getString(R.string.redeem_logout_title))
                        .setMessage(getString(R.string.redeem_logout_message))
                        .setNegativeButtonText(getString(R.string.cancel))
                        .setPositiveButtonText(R.string.redeem_logout)
                        .setRequestCode(LOGOUT_REQUEST_CODE)
                        .show();
                return true;
            // Home is consumed and does nothing.
            case android.R.id.home:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void whenDestroy() {
        RedeemUtils.cancelRequest();
    }

    @OnClick(R.id.img_keyboard)
    public void changeInputMethod() {
        // Switches between numeric and text input and swaps the icon to match; hiding and then
        // showing the soft input lets the keyboard pick up the new type.
        if (mEtRedeemCode.getInputType() == InputType.TYPE_CLASS_NUMBER) {
            mEtRedeemCode.setInputType(InputType.TYPE_CLASS_TEXT);
            mImgKeyboard.setImageResource(R.drawable.ic_keyboard_text);
        } else {
            mEtRedeemCode.setInputType(InputType.TYPE_CLASS_NUMBER);
            mImgKeyboard.setImageResource(R.drawable.ic_keyboard_number);
        }
        InputMnagerUtils.hideSoftInput(mEtRedeemCode);
        InputMnagerUtils.showSoftInput(mEtRedeemCode);
    }

    private void doRedeem() {
        // The trimmed code is what gets sent; if nothing is left, a toast shows instead of calling
        // RedeemUtils.
        String code = mEtRedeemCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            makeToast(getString(R.string.redeem_code_empty));
        } else {
            // When RedeemUtils reports finish, the input reopens for the next code; cancel does
            // nothing.
            RedeemUtils.redeem(this, code, false, new RedeemUtils.FinishWithoutDialog() {
                @Override
                public void onSuccess() {
                    showInput();
                }

                @Override
                public void onFailure() {

                }
            });
        }

    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // LOGOUT_REQUEST_CODE logs out, opens the login chooser and finishes this screen; any
        // other request code dials the configured phone number.
        switch (requestCode) {
            case LOGOUT_REQUEST_CODE:
                User.logout();
                startActivity(new Intent(this, ChooseLoginActivity.class));
                finish();
                break;
            default:
                PhoneUtils.call(this, Config.getLocalConfig().getTel());
                break;
        }

    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        // Cancelling any dialog returns to code entry by reopening the soft input.
        showInput();
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    private void showInput() {
        InputMnagerUtils.showSoftInput(mEtRedeemCode);
    }

    @Override
    public void onBackPressed() {
        // Leaving takes two back presses within EXIT_DELAY_TIME; the first only shows a toast and
        // arms the flag.
        if (mDoubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            mDoubleBackToExitPressedOnce = true;
            Toast.makeText(this, getString(R.string.redeem_press_again_to_exit), Toast.LENGTH_SHORT).show();
            // The Handler posts to the thread that created it, so the flag is reset on the same
            // thread that reads it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDoubleBackToExitPressedOnce = false;
                }
            }, EXIT_DELAY_TIME);
        }
    }

}
