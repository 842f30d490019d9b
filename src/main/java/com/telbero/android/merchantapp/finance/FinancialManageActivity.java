/*
 * Shows a merchant's balances, bound bank card, withdraw rules and recent withdrawals, and submits
 * withdrawal requests. onPostCreate loads the finance info once; on success initView fills every
 * view from it and addListener wires the clicks, and on any failure the screen closes. Pressing
 * withdraw with an amount either submits at once, when a token is stored in preferences, or opens
 * a verification screen whose OK result leads to the same submit in onActivityResult. The shared
 * financeInfo field is replaced on each reload, and the canRefresh flag decides whether onResume
 * reloads it.
 */
package com.telbero.android.merchantapp.finance;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.FormatterUtils;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.base.tools.WindowUtils;
import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.base.ui.activity.WebViewActivity;
import com.telbero.android.merchantapp.finance.bankcard.BankCardEditActivity;
import com.telbero.android.merchantapp.httprequest.FinanceInfoRequest;
import com.telbero.android.merchantapp.httprequest.FinanceWithdrawRequest;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.FinanceInfo;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.model.WithdrawHistory;
import com.telbero.android.merchantapp.user.VerificationActivity;

import java.util.ArrayList;

/**
 * 理财管理
 */
public class FinancialManageActivity extends BaseToolBarActivity {

    /**
     * Cap for the prefilled withdraw amount: a balance in (0, 5000] is prefilled as is, a larger
     * one is prefilled as 5000, and zero or less leaves the field untouched; e.g. a balance of
     * 7200 prefills the formatted 5000.
     */
    private static final int DEFAULT_BALANCE = 5000;  // 默认
    /**
     * Preference key read on each withdraw click; the default "" makes a missing key act like an
     * empty token and route to verification.
     */
    private static final String TOKEN_TAG = "token";
    private static final String TOKEN_AVAILABLE = "token_available";  // token可用
    /**
     * onActivityResult matches this code to continue the withdraw after verification.
     */
    private static final int REQUEST_CODE_VERIFY = 122;
    /**
     * ButterKnife fills these views in onCreate; whenDestroy releases them through unbinder.
     */
    @BindView(R.id.tv_balance) TextView tvBalance;
    @BindView(R.id.tv_get_balance) TextView tvGetBalance;
    @BindView(R.id.tv_withdraw_title) TextView tvWithdrawTitle;
    @BindView(R.id.tv_withdraw_rule) TextView tvWithdrawRule;
    @BindView(R.id.tv_bind_bankcard) TextView tvBindBankcard;
    @BindView(R.id.rl_bind_bankcard) RelativeLayout rlBindBankcard;
    @BindView(R.id.tv_balance_title) TextView tvBalanceTitle;
    @BindView(R.id.et_balance) EditText etBalance;
    @BindView(R.id.btn_withdraw) Button btnWithdraw;
    @BindView(R.id.ll_withdraw_history_item) LinearLayout llWithdrawHistoryItem;
    @BindView(R.id.tv_withdraw_history_all)TextView tvWithdrawHistoryAll;
    @BindView(R.id.ll_withdraw_history) LinearLayout llWithdrawHistory;
    @BindView(R.id.ll_financial_manage) LinearLayout llFinancialManage;
    @BindView(R.id.withdraw_rule_hint) TextView withdrawRuleHint;
    private Unbinder unbinder;
    private FinanceInfoRequest financeInfoRequest;
    /**
     * Null until the first load succeeds; the click handlers read it when clicked, so they always
     * see the latest refresh.
     */
    private FinanceInfo financeInfo;
    private FinanceWithdrawRequest financeWithdrawRequest;
    /**
     * Set true after the first load, after each reload callback that sets it, and after a failed
     * withdraw; only onActivityResult clears it.
     */
    private boolean canRefresh;  // onResume时是否刷新页面

    @Override
    public void onCreate() {
        // The layout must be set before ButterKnife.bind, because binding looks up the views
        // inside it.
        setContentView(R.layout.ac_financial_manager);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {
        // 获取财务信息
        financeInfoRequest = new FinanceInfoRequest(new DataCallback<Envelope<FinanceInfo>>() {
            @Override
            public void onSuccess(Envelope<FinanceInfo> envelope) {
                // An unsuccessful envelope is handled like an error: the message is shown and the
                // screen closes.
                if (envelope.isSuccess() && envelope.data != null) {
                    // financeInfo has to be stored before initView and addListener, because both
                    // read it.
                    financeInfo = envelope.data;
                    initView();
                    addListener();
                    // Enabled only now, so the onResume that follows creation does not start a
                    // second load before any data exists.
                    canRefresh = true;
                } else {
                    makeToast(envelope.getMesage());
                    finish();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // A failed first load closes the screen instead of leaving it empty, since the
                // content container is only made visible in initView.
                makeToast(errorMessage);
                finish();
            }
        });
        // No loading dialog target is passed here, whereas toWithdraw passes the activity.
        financeInfoRequest.execute((LoadingDialogInterface) null);
    }

    /**
     * 设置数据
     */
    private void initView() {
        // Reached only after a successful load, so the content stays hidden on the failure paths.
        llFinancialManage.setVisibility(View.VISIBLE);
        // 余额
        tvBalance.setText(FormatterUtils.formatBalance(financeInfo.getVendorBalance()));
        // Label text from the freeze_balance resource, followed by the formatted income balance.
        tvGetBalance.setText(getString(R.string.freeze_balance) + FormatterUtils.formatBalance(financeInfo.getIncomeBalance()));

        // 已绑定银行卡
        if (financeInfo.getWithdraw().getBrandBank() != null) {
            tvBindBankcard.setText(financeInfo.getWithdraw().getBrandBank().getDisplayName());
            tvBindBankcard.setTextColor(getResources().getColor(R.color.skyblue_new));
            Drawable drawable = getResources().getDrawable(R.drawable.icon_right);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size first; the icon goes in the left position.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvBindBankcard.setCompoundDrawables(drawable, null, null, null);
            // 5 dp is converted to pixels for the gap between the icon and the card name.
            tvBindBankcard.setCompoundDrawablePadding(WindowUtils.dip2px(this, 5));
        } else {
            // initView runs again on every refresh, so the icon from an earlier bound card is
            // cleared here.
            tvBindBankcard.setCompoundDrawables(null, null, null, null);
            tvBindBankcard.setText(getString(R.string.toast_bind_bankcard));
            tvBindBankcard.setTextColor(getResources().getColor(R.color.skyblue));
        }
        // 余额可提现
        if (financeInfo.getVendorBalance() > 0 && financeInfo.getVendorBalance() <= DEFAULT_BALANCE) {
            etBalance.setText(FormatterUtils.formatAmount(financeInfo.getVendorBalance()));
        } else if (financeInfo.getVendorBalance() > DEFAULT_BALANCE) {
            etBalance.setText(FormatterUtils.formatAmount(DEFAULT_BALANCE));
        }

        // 提现规则提示
        withdrawRuleHint.setText(financeInfo.getWithdraw().getWithdrawRuleHint());

        // 提现记录
        initWithdrawHistoryView();

        // Listeners are added once after the first load; they read financeInfo at event time.
    }

    /**
     * 添加监听
     */
    private void addListener() {
        // Whether a card is bound is checked at click time: if so, the preview screen opens with
        // the card's id, otherwise the card editor opens.
        rlBindBankcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (financeInfo.getWithdraw().getBrandBank() != null) {
                    startActivity(new Intent(FinancialManageActivity.this, FinanceBankPreviewActivity.class)
                        .putExtra("brand_bank_id", financeInfo.getWithdraw().getBrandBank().getId()));
                } else {
                    startActivity(new Intent(FinancialManageActivity.this, BankCardEditActivity.class));
                }
            }
        });

        // 提现规则跳H5
        tvWithdrawRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rule page URL comes from the latest finance info.
                startActivity(new Intent(FinancialManageActivity.this, WebViewActivity.class)
                    .putExtra("title", getString(R.string.withdraw_rule))
                    .putExtra("url", financeInfo.getWithdraw().getWithdrawRuleUrl()));
            }
        });

        // 提现
        btnWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable amount = etBalance.getText();
                // Only emptiness is checked here; when there is no logged-in user, the click does
                // nothing.
                if (TextUtils.isEmpty(amount)) {
                    makeToast(getString(R.string.withdraw_balance_empty));
                } else if (User.getLoginUser() != null) {
                    String token = PreferenceUtils.getString(TOKEN_TAG, "");
                    if (TextUtils.isEmpty(token)) {
                        // 重新验证
                        toVerify();
                    } else {
                        // 提现
                        toWithdraw();
                    }
                }
            }
        });

        // 提现记录跳转
        tvWithdrawHistoryAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FinancialManageActivity.this, WithdrawHistoryActivity.class));
            }
        });

        // Treats a gap of under 150 pixels between the root view height and the visible window
        // frame as "keyboard hidden", then pads the amount to two decimals.
        etBalance.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        llFinancialManage.getWindowVisibleDisplayFrame(rect);
                        // 获取根视图的高度
                        int screenHeight = llFinancialManage.getRootView().getHeight();
                        // 高度差
                        int heightDifference = screenHeight - (rect.bottom - rect.top);
                        if (heightDifference < 150) {
                            // 隐藏键盘
                            // 设置小数点后2位
                            if (!TextUtils.isEmpty(etBalance.getText())) {
                                // Examples: "12" becomes "12.00"; "12." splits to ["12"] because
                                // split drops trailing empty parts, and becomes "12.00"; "12.5"
                                // becomes "12.50"; "12.55" stays unchanged.
                                if (etBalance.getText().toString().contains(".")) {
                                    String[] str = etBalance.getText().toString().trim().split("\\.");
                                    if (str.length > 1) {
                                        if (str[1].length() < 2) {
                                            etBalance.setText(etBalance.getText() + "0");
                                            // The cursor is moved back to the end after padding;
                                            // the next layout pass finds two decimals already and
                                            // changes nothing.
                                            etBalance.setSelection(etBalance.getText().length());
                                        }
                                    } else {
                                        etBalance.setText(etBalance.getText() + "00");
                                        etBalance.setSelection(etBalance.getText().length());
                                    }

                                } else {
                                    etBalance.setText(etBalance.getText() + ".00");
                                    etBalance.setSelection(etBalance.getText().length());
                                }
                            }
                        }
                    }
                });

        etBalance.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 设置小数点后2位
                if (s.toString().contains(".")) {
                    // Digits after the dot are counted as length minus 1 minus the dot's index;
                    // "3.456" gives 5-1-1=3, so it is cut to subSequence(0, 4) = "3.45".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        // setText calls onTextChanged again with the shortened text, which passes
                        // these checks unchanged.
                        etBalance.setText(s);
                        etBalance.setSelection(s.length());
                    }
                }

                // A lone "." becomes "0.", and the cursor is placed after it at position 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    etBalance.setText(s);
                    etBalance.setSelection(2);
                }

                // A leading zero followed by anything except a dot is cut back to "0": "05"
                // becomes "0", while "0.5" is kept.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        etBalance.setText(s.subSequence(0, 1));
                        etBalance.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * 验证
     */
    private void toVerify() {
        // Started for a result, so a successful verification comes back to onActivityResult with
        // REQUEST_CODE_VERIFY.
        Intent intent = new Intent(this, VerificationActivity.class);
        intent.putExtra("description", getResources().getString(R.string.safe_verification));
        intent.putExtra("sub_description", "");
        startActivityForResult(intent, REQUEST_CODE_VERIFY);
    }

    /**
     * 提现
     */
    private void toWithdraw() {
        // 提现
        financeWithdrawRequest = new FinanceWithdrawRequest(new DataCallback<Envelope>() {
            @Override
            public void onSuccess(Envelope envelope) {
                if (envelope.isSuccess()) {
                    makeToast(getString(R.string.withdraw_success));
                    // 刷新页面
                    refreshView();
                } else {
                    makeToast(envelope.getMesage());
                    canRefresh = true;
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                makeToast(errorMessage);
                canRefresh = true;
            }
        });
        // The bank id is sent only when a card is bound; the amount is the field text parsed as a
        // double, e.g. "12.50" becomes 12.5.
        financeWithdrawRequest.setBrandId(User.getLoginUser().brandId);
        if (financeInfo.getWithdraw().getBrandBank() != null) {
            financeWithdrawRequest.setBrandBankId(financeInfo.getWithdraw().getBrandBank().getId());
        }
        financeWithdrawRequest.setAmount((Double.parseDouble(etBalance.getText().toString())));
        // Unlike the info loads, which pass null, this passes the activity itself to execute.
        financeWithdrawRequest.execute(this);
    }


    /**
     * 设置提现记录数据
     */
    private void initWithdrawHistoryView() {
        // A null or empty history list hides the whole history section.
        if (financeInfo.getWithdrawHistories() == null || financeInfo.getWithdrawHistories().size() == 0) {
            llWithdrawHistory.setVisibility(View.GONE);
        } else {
            final ArrayList<WithdrawHistory> withdrawHistories = financeInfo.getWithdrawHistories();
            // Earlier rows are removed first, so a refresh does not append duplicates.
            llWithdrawHistoryItem.removeAllViews();
            for (int i = 0; i < withdrawHistories.size(); i++) {
                final WithdrawHistory withdrawHistory = withdrawHistories.get(i);
                // Inflated with no parent, and attached afterwards through addView.
                View view = getLayoutInflater().inflate(R.layout.finance_withdraw_histroy_item, null);
                RelativeLayout rlWithdrawHistory = (RelativeLayout) view.findViewById(R.id.rl_withdraw_history_item);
                TextView tvCreatedAt = (TextView) view.findViewById(R.id.tv_created_at);
                TextView tvAmount = (TextView) view.findViewById(R.id.tv_amount);
                TextView tvStatus = (TextView) view.findViewById(R.id.tv_status);
                TextView tvCardNo = (TextView) view.findViewById(R.id.tv_card_no);
                tvCreatedAt.setText(withdrawHistories.get(i).getCreatedAt());
                // Each amount is shown with a "-" in front, as an outgoing withdrawal.
                tvAmount.setText("-" + withdrawHistories.get(i).getAmount());
                tvStatus.setText(withdrawHistories.get(i).getStatusName());
                tvCardNo.setText(FormatterUtils.formatCardNo(withdrawHistories.get(i).getCardNo()));
                llWithdrawHistoryItem.addView(view);

                // Each row's listener captures its own final withdrawHistory, so it opens the
                // detail screen for that row's id.
                rlWithdrawHistory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(FinancialManageActivity.this, WithdrawDetailActivity.class)
                            .putExtra("withdraw_id", withdrawHistory.getId()));
                    }
                });
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after creation, while canRefresh is still false, so at that
        // point only the onPostCreate load runs.
        if (canRefresh) {
            refreshView();
        }
    }

    @Override
    public void whenDestroy() {
        // Releases the view references that were bound in onCreate.
        unbinder.unbind();
    }

    /**
     * 刷新页面
     */
    private void refreshView() {
        // Unlike the first load, a failed envelope is ignored and an error only shows a toast; the
        // screen stays open and the listeners are not added again.
        financeInfoRequest = new FinanceInfoRequest(new DataCallback<Envelope<FinanceInfo>>() {
            @Override
            public void onSuccess(Envelope<FinanceInfo> envelope) {
                if (envelope.isSuccess() && envelope.data != null) {
                    financeInfo = envelope.data;
                    initView();
                    canRefresh = true;
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                makeToast(errorMessage);
                canRefresh = true;
            }
        });
        financeInfoRequest.execute((LoadingDialogInterface) null);
    }

    /**
     * 验证-提现
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result continues; a cancelled verification leaves the state unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_VERIFY:
                    // onActivityResult runs before onResume, so clearing the flag stops onResume
                    // from starting a reload while the withdraw is running; the withdraw callbacks
                    // turn it back on.
                    canRefresh = false;
                    toWithdraw();
                    break;
                default:
                    break;
            }
        }
    }
}
