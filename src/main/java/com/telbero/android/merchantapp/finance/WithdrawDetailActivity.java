/*
 * Shows one withdrawal's details. onPostCreate reads the withdraw id from the launching intent,
 * takes the brand id from the logged-in user and sends a WithdrawDetailRequest with both. On a
 * successful response that carries data, the result is stored in withdrawDetail and initView fills
 * the status steps, the amount and the account rows. A failed envelope, a null data field or a
 * request error shows a toast and closes the page. Views bound in onCreate are used by initView
 * and released in whenDestroy, which also detaches the request.
 */
package com.telbero.android.merchantapp.finance;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.FormatterUtils;
import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.httprequest.WithdrawDetailRequest;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.model.WithdrawDetail;
import com.telbero.android.merchantapp.model.WithdrawHistory;
import com.telbero.android.merchantapp.model.WithdrawProgress;

/**
 * 提现详情页面
 */
public class WithdrawDetailActivity extends BaseToolBarActivity {

    /**
     * Intent extra key holding the int id of the withdrawal to show; the history list puts each
     * clicked item's id under it.
     */
    public static final String WITHDRAW_ID = "withdraw_id";

    /**
     * Container that gets one inflated row per progress step plus an optional reason row.
     */
    @BindView(R.id.layout_status)
    LinearLayout layoutStatus;
    @BindView(R.id.layout_detail)
    LinearLayout layoutDetail;
    //提现金额
    @BindView(R.id.tv_amount)
    TextView tvAmount;
    @BindView(R.id.tv_withdraw_section)
    TextView tvWithdrawSection;
    @BindView(R.id.tv_name_section)
    TextView tvNameSection;
    @BindView(R.id.tv_name_value)
    TextView tvNameValue;
    @BindView(R.id.tv_bank_section)
    TextView tvBankSection;
    @BindView(R.id.tv_bank_value)
    TextView tvBankValue;
    @BindView(R.id.tv_subbank_section)
    TextView tvSubbankSection;
    @BindView(R.id.tv_subbank_value)
    TextView tvSubbankValue;
    @BindView(R.id.tv_card_section)
    TextView tvCardSection;
    @BindView(R.id.tv_card_value)
    TextView tvCardValue;

    private Unbinder unbinder;
    private int id;
    private int brandId;

    /**
     * Response data kept for the setup methods; it is set only on success, just before initView
     * runs.
     */
    private WithdrawDetail withdrawDetail;
    private WithdrawDetailRequest withdrawDetailRequest;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_withdraw_detail);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {
        // 获取bundle
        id = this.getIntent().getExtras().getInt(WITHDRAW_ID);

        // Without a logged-in user the page finishes and the request below is not sent.
        User user = User.getLoginUser();
        if (user != null) {
            brandId = user.brandId;
        } else {
            finish();
            return;
        }

        // request to get data
        withdrawDetailRequest = new WithdrawDetailRequest(new DataCallback<Envelope<WithdrawDetail>>() {
            @Override
            public void onSuccess(Envelope<WithdrawDetail> envelope) {
                // Both checks are needed: an envelope may report success with no data, and
                // initView dereferences withdrawDetail throughout.
                if (envelope.isSuccess() && envelope.data != null) {
                    withdrawDetail = envelope.data;
                    initView();
                } else {
                    makeToast(envelope.getMesage());
                    finish();
                }
            }

            @Override
            public void onError(int code, String error) {
                makeToast(error);
                finish();
            }
        });
        withdrawDetailRequest.setWithdrawId(id);
        withdrawDetailRequest.setBrandId(brandId);
        withdrawDetailRequest.execute((LoadingDialogInterface) null);
    }

    private void initView() {
        layoutStatus.setVisibility(View.VISIBLE);
        // Clearing first means a second call rebuilds the status rows instead of appending a
        // duplicate set.
        layoutStatus.removeAllViews();
        setupStatusView();
        setupAmountView();
        setupCellView();
    }

    private void setupStatusView() {
        // When the status or its progress list is null, no step rows are added, and the reason row
        // is skipped too because it sits inside this check.
        if (withdrawDetail.getWithdrawStatus() != null && withdrawDetail.getWithdrawStatus().getWithdrawProgresses() != null) {
            for (int i=0;i< withdrawDetail.getWithdrawStatus().getWithdrawProgresses().size();i++) {
                WithdrawProgress withdrawProgress = withdrawDetail.getWithdrawStatus().getWithdrawProgresses().get(i);
                View view = this.getLayoutInflater().inflate(R.layout.withdraw_item_status,null);
                TextView tvTitle = (TextView)view.findViewById(R.id.tv_title);
                tvTitle.setText(withdrawProgress.getTitle());
                // Only steps flagged as in progress are recolored red; each row is freshly
                // inflated, so the others keep the layout's default color without a reset.
                if (withdrawProgress.isOnProgress()) {
                    tvTitle.setTextColor(getResources().getColor(R.color.red_primary));
                }

                layoutStatus.addView(view);
            }

            // The reason row is appended after all step rows, and only when a reason string is
            // present.
            if (withdrawDetail.getWithdrawStatus().getReason() != null) {
                View view = this.getLayoutInflater().inflate(R.layout.withdraw_item_reason,null);
                TextView tvTitle = (TextView)view.findViewById(R.id.tv_reason);
                tvTitle.setText(withdrawDetail.getWithdrawStatus().getReason());
                layoutStatus.addView(view);
            }
        }
    }

    private void setupAmountView() {
        tvAmount.setText(FormatterUtils.formatAmount(withdrawDetail.getWithdrawHistory().getAmount()));
    }

    private void setupCellView() {
        WithdrawHistory withdrawHistory = withdrawDetail.getWithdrawHistory();
        // Section labels come from string resources, while the values are copied as they are from
        // the WithdrawHistory, so the card number here is not passed through formatCardNo as it is
        // in the list.
        tvWithdrawSection.setText(getString(R.string.section_withdraw_amount));
        tvNameSection.setText(getString(R.string.section_name));
        tvNameValue.setText(withdrawHistory.getName());

        tvBankSection.setText(getString(R.string.section_bank));
        tvBankValue.setText(withdrawHistory.getBankName());

        tvSubbankSection.setText(getString(R.string.section_subbank));
        tvSubbankValue.setText(withdrawHistory.getSubBankName());

        tvCardSection.setText(getString(R.string.section_cardnum));
        tvCardValue.setText(withdrawHistory.getCardNo());
    }
    @Override
    public void whenDestroy() {
        unbinder.unbind();
        // The request is null when onPostCreate returned early because no user was logged in,
        // hence the check.
        if (withdrawDetailRequest != null) {
            withdrawDetailRequest.detach();
        }
    }
}
