/*
 * Shows the profile wallet card: an income button that routes to the income page for the logged-in
 * user's branch, and a container of wallet tiles. setWalletList rebuilds the tiles from a list,
 * one ProfileBankCardItemView per wallet, with equal weights.
 */
package com.telbero.android.merchantapp.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welnelin.telbero.common.JumpService;
import com.welnelin.telbero.common.RouteMapped;
import com.welnelin.flutter.R;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.user.model.UserInfo;

import java.util.ArrayList;

public class ProfileBankCardView extends ConstraintLayout {

    private View incomeEntry;
    private LinearLayout walletContainer;

    public ProfileBankCardView(Context context) {
        super(context);
        initView(context);
    }

    public ProfileBankCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProfileBankCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        View.inflate(context, R.layout.ui_my_profile_user_wallet, this);
        incomeEntry = findViewById(R.id.btn_income_entry);
        walletContainer = findViewById(R.id.ll_wallets);

        incomeEntry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = User.getLoginUser();
                if (null != user) {
                    // The branch id is formatted into the route path; with no logged-in user the
                    // tap does nothing.
                    JumpService.handleUrl(RouteMapped.buildPath("/mine-income?branchId=%s", user.getBranchId()));
                }
            }
        });
    }

    public void setWalletList(ArrayList<UserInfo.Wallet> wallets) {
        // Clearing first lets repeated calls replace the tiles instead of appending duplicates.
        walletContainer.removeAllViews();
        for (UserInfo.Wallet wallet : wallets) {
            walletContainer.addView(createWalletItem(wallet));
        }
    }

    private View createWalletItem(UserInfo.Wallet wallet) {
        ProfileBankCardItemView itemView = new ProfileBankCardItemView(getContext());
        itemView.setWalletData(wallet);
        // A weight of 1 on every tile makes them share the container's space equally along its
        // orientation; three wallets each get a third.
        itemView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1F));
        return itemView;
    }
}
