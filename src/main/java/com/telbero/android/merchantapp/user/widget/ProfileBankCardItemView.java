/*
 * Draws one wallet tile: a title, an optional tip icon that opens an alert with the tip text, and
 * the amount in yuan with a larger integer part. Each constructor inflates the layout.
 * setWalletData then fills the views and can be called again to show another wallet.
 */
package com.telbero.android.merchantapp.user.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.flutter.R;
import com.telbero.android.merchantapp.user.model.UserInfo;

import java.util.Locale;

public class ProfileBankCardItemView extends ConstraintLayout {

    private TextView titleView;
    private TextView amountView;
    private ImageView tipIcon;

    public ProfileBankCardItemView(Context context) {
        super(context);
        initView(context);
    }

    public ProfileBankCardItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProfileBankCardItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        // Passing this as the root attaches the inflated children directly to this
        // ConstraintLayout.
        View.inflate(context, R.layout.ui_my_profile_user_wallet_item, this);

        titleView = findViewById(R.id.tv_wallet_title);
        tipIcon = findViewById(R.id.wallet_tips);
        amountView = findViewById(R.id.tv_wallet_amount);
    }

    public void setWalletData(final UserInfo.Wallet wallet) {
        // A null wallet leaves the tile showing its previous content.
        if (wallet == null) {
            return;
        }
        // String.valueOf shows the text "null" when the title is null.
        titleView.setText(String.valueOf(wallet.getTitle()));
        if (!TextUtils.isEmpty(wallet.getTips())) {
            tipIcon.setVisibility(VISIBLE);
            // The listener captures this wallet, so each call replaces it and the dialog shows the
            // latest tips.
            tipIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(getContext()).setMessage(wallet.getTips()).setPositiveButton("关闭", null).show();
                }
            });
        } else {
            // The previous listener stays attached, but a hidden icon cannot be tapped.
            tipIcon.setVisibility(GONE);
        }

        // Amount is in cents: 12345 becomes "123.45". Dividing as a double keeps the cents right on
        // large values.
        String amount = String.format(Locale.getDefault(), "%.2f", wallet.getAmount() / 100D);
        SpannableStringBuilder sb = new SpannableStringBuilder(amount);
        // The last three characters are the separator and two decimals. For "123.45" (length 6),
        // characters 0 to 3, "123", get 18dp and characters 3 to 6, ".45", get 14dp.
        sb.setSpan(new AbsoluteSizeSpan(DipUtil.dipToPx(getContext(), 18F)), 0, amount.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new AbsoluteSizeSpan(DipUtil.dipToPx(getContext(), 14F)), amount.length() - 3, amount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountView.setText(sb);
    }
}
