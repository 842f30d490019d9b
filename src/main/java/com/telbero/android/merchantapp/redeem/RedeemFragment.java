/*
 * Fragment version of redeem-code entry. It inflates and binds its own layout, then initWithArguments wires
 * the same text, Done-key, button and keyboard-toggle handling as the activity and hands codes to
 * RedeemUtils.redeem. A global-layout listener shows the toggle image only while the soft keyboard
 * shrinks the visible frame, and places it above the keyboard using cached padding, image and
 * action-bar heights. A suppressInput flag set from outside decides whether onResume hides the
 * soft input, and the menu opens RedeemRecordActivity.
 */
package com.telbero.android.merchantapp.redeem;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.kernel.R;
import com.telbero.android.merchantapp.base.tools.InputMnagerUtils;
import com.telbero.android.merchantapp.base.tools.button.ButtonUtils;
import com.telbero.android.merchantapp.base.ui.OnClickListenerWithCheck;
import com.telbero.android.merchantapp.base.ui.activity.BaseActivity;
import com.telbero.android.merchantapp.base.ui.fragment.BaseFragment;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

public class RedeemFragment extends BaseFragment implements ISimpleDialogListener {
    @BindView(R.id.content)
    LinearLayout layoutContent;
    @BindView(R.id.et_redeem_code)
    DeleteScanEditText etRedeemCode;
    @BindView(R.id.btn_redeem)
    Button btnRedeem;
    @BindView(R.id.img_keyboard)
    ImageView imgKeyboard;
    /**
     * Root of the inflated layout, kept so createView can return it after binding.
     */
    private View rootView;
    /**
     * Measurement cache shared by initWithArguments and the layout listener; zero means not yet measured.
     */
    private int actionBarHeight, defaultPadding, imgHeight, imgWidth;
    /**
     * When true, onResume leaves the soft input as it is instead of hiding it.
     */
    private boolean suppressInput;

    @Override
    public View createView(LayoutInflater inflater) {
        // Inflated with a null parent and then bound; binding here fills the fields that initWithArguments
        // reads.
        rootView = inflater.inflate(R.layout.fragment_redeem, null);
        ButterKnife.bind(this, rootView);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void initWithArguments(Bundle savedInstanceState) {
        ButtonUtils.setButtonTextColor(btnRedeem);
        defaultPadding = getResources().getDimensionPixelOffset(R.dimen.activity_vertical_margin);
        // Casts the host to BaseActivity to read its toolbar height, so the host must be one; the
        // value can be 0 before measurement.
        actionBarHeight = ((BaseActivity) getActivity()).getSupportActionBar().getHeight();
        etRedeemCode.setOnTextChanged(new DeleteScanEditText.OnTextChanged() {
            @Override
            public void onTextChanged(String text) {
                btnRedeem.setEnabled(!TextUtils.isEmpty(text.trim()));
            }
        });
        etRedeemCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doRedeem();
                    return true;
                }
                return false;
            }
        });
        btnRedeem.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onClickChecked(View v) {
                doRedeem();
            }
        });
        etRedeemCode.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                layoutContent.getWindowVisibleDisplayFrame(r);
                int screenHeight = layoutContent.getRootView().getHeight();
                // Uses the same 100 px threshold as RedeemActivity: a smaller difference counts as
                // no keyboard and hides the toggle.
                int heightDifference = screenHeight - (r.bottom - r.top);
                if (heightDifference < 100) {
                    imgKeyboard.setVisibility(View.INVISIBLE);
                } else {
                    // keyboard probably just became visible
                    imgKeyboard.setVisibility(View.VISIBLE);
                    if (imgHeight == 0 || imgWidth == 0) {
                        imgHeight = imgKeyboard.getHeight();
                        imgWidth = imgKeyboard.getWidth();
                    }
                    if (actionBarHeight == 0) {
                        actionBarHeight = ((BaseActivity) getActivity()).getSupportActionBar().getHeight();
                    }
                    // Here the action-bar height is subtracted twice. For example, screen 1920,
                    // padding 32, difference 820, image 96 and bar 112 give top 748 and bottom
                    // 844.
                    imgKeyboard.layout(imgKeyboard.getLeft(), screenHeight - defaultPadding - heightDifference - imgHeight - actionBarHeight * 2, imgKeyboard.getRight(), screenHeight - defaultPadding - heightDifference - actionBarHeight * 2);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming hides the soft input unless it has been suppressed.
        if (!suppressInput) {
            InputMnagerUtils.hideSoftInput(etRedeemCode);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_redeem_history, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Opens the history list, then still returns the superclass result.
            case R.id.action_redeem_history:
                startActivity(new Intent(getActivity(), RedeemRecordActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void setSuppressInput(boolean suppressInput) {
        this.suppressInput = suppressInput;
    }

    /**
     * Hands cleanup to RedeemUtils.cancelRequest when a dismiss is reported.
     */
    public void onDismiss() {
        RedeemUtils.cancelRequest();
    }

    @OnClick(R.id.img_keyboard)
    public void changeInputMethod() {
        // Same toggle as the activity: it flips between numeric and text input, swaps the icon,
        // and hides then reshows the soft input so the keyboard matches.
        if (etRedeemCode.getInputType() == InputType.TYPE_CLASS_NUMBER) {
            etRedeemCode.setInputType(InputType.TYPE_CLASS_TEXT);
            imgKeyboard.setImageResource(R.drawable.ic_keyboard_text);
        } else {
            etRedeemCode.setInputType(InputType.TYPE_CLASS_NUMBER);
            imgKeyboard.setImageResource(R.drawable.ic_keyboard_number);
        }
        InputMnagerUtils.hideSoftInput(etRedeemCode);
        InputMnagerUtils.showSoftInput(etRedeemCode);
    }

    private void doRedeem() {
        String code = etRedeemCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showToast(getString(R.string.redeem_code_empty));
        } else {
            // The host is cast to BaseActivity for RedeemUtils; a finished redeem reopens the soft
            // input for the next code.
            RedeemUtils.redeem((BaseActivity) getActivity(), code, false, new RedeemUtils.FinishWithoutDialog() {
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

    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        // A dialog's negative button returns the user to code entry.
        showInput();
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    private void showInput() {
        InputMnagerUtils.showSoftInput(etRedeemCode);
    }
}
