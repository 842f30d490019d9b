/*
 * Shows one coupon's detail for the logged-in branch and lets the merchant act on it. onCreate
 * reads the coupon id and type from the intent. onPostCreate starts the detail request and wires
 * two list adapters and the button listeners. The detail callback fills the shared lists, title,
 * warning and branch rating, then picks the visible buttons from the status code. A STATUS_PASS
 * coupon also starts a usage request that fills up to three usage rows. Submit, revert and offline
 * each post an edit request with a different action string and finish the screen from their
 * success callbacks, while edit hands off to the editor screen.
 */
package com.telbero.android.merchantapp.coupon;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.udesk.R;

import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.MyAssert;
import com.telbero.android.merchantapp.base.tools.ToastUtils;
import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.base.ui.view.ListViewForScrollView;
import com.telbero.android.merchantapp.httprequest.CouponEditPostRequest;
import com.telbero.android.merchantapp.httprequest.CouponGetRequest;
import com.telbero.android.merchantapp.httprequest.CouponUsageRequest;
import com.telbero.android.merchantapp.model.Branch;
import com.telbero.android.merchantapp.model.Coupon;
import com.telbero.android.merchantapp.model.CouponKey;
import com.telbero.android.merchantapp.model.CouponStatusProgress;
import com.telbero.android.merchantapp.model.CouponUsage;
import com.telbero.android.merchantapp.model.CouponWithStatus;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.EnvelopeList;
import com.telbero.android.merchantapp.model.User;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class CouponActivity extends BaseToolBarActivity {

    /**
     * Intent extra key for the coupon id. It carries an int when sent to the editor screen and a
     * String when sent to the usage list.
     */
    public static final String COUPON_ID = "couponId";
    /**
     * Server status codes, compared with getCouponStatus().getStatus() in setupButtonState.
     */
    public static final int STATUS_EDIT = 1;
    public static final int STATUS_WAIT_AUDIT = 2;
    public static final int STATUS_REJECT = 4;
    public static final int STATUS_PASS = 5;
    public static final int STATUS_REMOVE = 6;
    /**
     * Number of usage entries the detail screen asks for. It matches the three fixed usage rows
     * (mUserName to mUserName3, mUseTime to mUseTime3).
     */
    private static final int COUPON_DETAIL_COUNT = 3;

    @BindView(R.id.ll_coupon_option)
    LinearLayout llCouponAction;

    @BindView(R.id.status_list)
    ListViewForScrollView mStatusList;
    @BindView(R.id.reason_text)
    TextView mReasonText;
    @BindView(R.id.title)
    TextView mTitleText;
    @BindView(R.id.content_list)
    ListViewForScrollView mContentList;
    @BindView(R.id.coupon_rating_layout)
    LinearLayout mRatingLayout;
    @BindView(R.id.coupon_rating_comment)
    TextView mCommentText;
    @BindView(R.id.branch_text)
    TextView mBranchText;
    @BindView(R.id.address_text)
    TextView mAddressText;
    @BindView(R.id.warning_text)
    TextView mWarningText;

    @BindView(R.id.submit)
    Button mSubmitButton;
    @BindView(R.id.edit)
    Button mEditButton;
    @BindView(R.id.revert)
    Button mRevertButton;
    @BindView(R.id.btn_offline)
    Button mOfflineButton;
    @BindView(R.id.coupon_usage_detail)
    LinearLayout mUsageLayout;
    @BindView(R.id.coupon_usage_name)
    TextView mUserName;
    @BindView(R.id.coupon_usage_name2)
    TextView mUserName2;
    @BindView(R.id.coupon_usage_name3)
    TextView mUserName3;
    @BindView(R.id.coupon_usage_time)
    TextView mUseTime;
    @BindView(R.id.coupon_usage_time2)
    TextView mUseTime2;
    @BindView(R.id.coupon_usage_time3)
    TextView mUseTime3;
    @BindView(R.id.coupon_usage_detail_layout)
    LinearLayout mUsageDetailLayout;
    @BindView(R.id.coupon_usage_detail_layout2)
    LinearLayout mUsageDetailLayout2;
    @BindView(R.id.coupon_usage_detail_layout3)
    LinearLayout mUsageDetailLayout3;
    /**
     * Tapping this opens the full usage list for the coupon.
     */
    @BindView(R.id.coupon_usage_text)
    TextView mShowMoreView;

    /**
     * These lists are handed to the adapters in onPostCreate. The detail callback clears and
     * refills these same objects before notifying the adapters, so the fields must keep pointing
     * at them rather than at new lists.
     */
    private List<CouponStatusProgress> mProgressList = new ArrayList<>();
    private CouponStatusAdapter mStatusAdapter;
    private List<CouponKey> mKeyList = new ArrayList<>();
    private CouponKeyAdapter mCouponKeyAdapter;
    /**
     * Kept in fields so whenDestroy can detach them. mPostRequest is replaced by each submit,
     * revert or offline action.
     */
    private CouponGetRequest mGetRequest;
    private CouponEditPostRequest mPostRequest;

    /**
     * The last successful detail response. It stays null until the first one arrives, and doSubmit
     * reads its warning.
     */
    private CouponWithStatus mCouponWithStatus;
    /**
     * Coupon type from the "coupon_type" extra. Values 1 and 2 change how the warning and buttons
     * behave, and the value is sent with every edit request.
     */
    private int mType;
    private int mCouponId;
    /**
     * Branch of the logged-in user, read once in onCreate and sent with every request.
     */
    private int mBranchId;
    private CouponUsageRequest mUsageRequest;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_coupon);
        setTitle(R.string.coupon_detail_title);
        ButterKnife.bind(this);

        // A missing coupon id falls back to -1 and is not checked. A missing type fails the
        // assertion below.
        mCouponId = getIntent().getIntExtra(COUPON_ID, -1);
        mType = getIntent().getIntExtra("coupon_type", -1);
        MyAssert.assertCondition(mType != -1);
        mBranchId = User.getLoginUser().getBranchId();
    }

    @Override
    public void onPostCreate() {
        // Starts loading the detail. The results land in mProgressList and mKeyList, which the two
        // adapters created next display.
        getCouponDetail(mCouponId);
        mStatusAdapter = new CouponStatusAdapter(this, mProgressList);
        mStatusList.setAdapter(mStatusAdapter);

        mCouponKeyAdapter = new CouponKeyAdapter(this, mKeyList);
        mContentList.setAdapter(mCouponKeyAdapter);

        setListeners();
    }

    @Override
    public void whenDestroy() {
        // Each request field is null until its request has been created, hence the checks.
        if (mGetRequest != null) mGetRequest.detach();
        if (mUsageRequest != null) {
            mUsageRequest.detach();
        }
    }


    private void setListeners() {
        mShowMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CouponActivity.this, CouponUsageActivity.class);
                // The usage screen gets the id as a String, whereas doEdit sends an int under the
                // same key.
                intent.putExtra(COUPON_ID, String.valueOf(mCouponId));
                startActivity(intent);
            }
        });

        mSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit(mCouponId);
            }
        });

        mEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doEdit(mCouponId);
            }
        });

        mRevertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRevert(mCouponId);
            }
        });

        mOfflineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doOffline(mCouponId);
            }
        });
    }

    /**
     * With a null rating, the fixed note is shown instead of stars. Otherwise the note is hidden
     * and stars are drawn from the rating.
     */
    private void setupRatingView(Branch branch) {
        mBranchText.setText(branch.getName());
        mAddressText.setText(branch.getAddress());
        if (branch.getRating() == null) {
            mCommentText.setVisibility(View.VISIBLE);
            mCommentText.setText("（评论少于五条）");
        } else {
            mCommentText.setVisibility(View.GONE);
            generateRatingView(mRatingLayout, branch.getRating());
        }
    }

    /**
     * Draws one full star per whole unit of rating, plus one half star for any fraction. For
     * example, 3.5 gives ratingInt 3, so three full stars; then 3.5 - 3 = 0.5 > 0 adds one half
     * star. A rating of 4.0 gives four full stars and no half star.
     */
    public static void generateRatingView(LinearLayout layout, float rating) {
        // Clears the stars from an earlier call so repeated calls don't stack them.
        if (layout.getChildCount() > 0) layout.removeAllViews();
        Context context = layout.getContext();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // All stars share one params object with a right margin taken from
        // R.dimen.coupon_star_margin.
        layoutParams.setMargins(0, 0, context.getResources().getDimensionPixelSize(R.dimen.coupon_star_margin), 0);
        int ratingInt = (int) rating;
        for (int i = 0; i < ratingInt; i++) {
            layout.addView(createImageView(context, false), layoutParams);
        }
        // Any fraction, however small, adds exactly one half star, so 3.2 and 3.9 both draw three
        // full stars and a half.
        if (rating - ratingInt > 0) {
            layout.addView(createImageView(context, true), layoutParams);
        }
    }

    private static ImageView createImageView(Context context, boolean isHalfStar) {
        ImageView img = new ImageView(context);
        if (isHalfStar) {
            img.setImageResource(R.drawable.ic_coupon_star_half);
        } else {
            img.setImageResource(R.drawable.ic_coupon_star_full);
        }
        return img;
    }

    /**
     * Sets the warning, reject reason and action button visibility for the status code. A code
     * with no case changes nothing, and any view a case does not touch keeps its current
     * visibility.
     */
    private void setupButtonState(CouponWithStatus coupon) {
        int status = coupon.getCouponStatus().getStatus();
        switch (status) {
            case CouponActivity.STATUS_EDIT:
                // Only type 1 shows the warning here; for other types its visibility is left as it
                // was.
                if (mType == 1) {
                    mWarningText.setVisibility(View.VISIBLE);
                }
                mSubmitButton.setVisibility(View.VISIBLE);
                mEditButton.setVisibility(View.VISIBLE);
                mRevertButton.setVisibility(View.GONE);
                break;
            case CouponActivity.STATUS_WAIT_AUDIT:
                mWarningText.setVisibility(View.INVISIBLE);
                mSubmitButton.setVisibility(View.GONE);
                mEditButton.setVisibility(View.GONE);
                mRevertButton.setVisibility(View.VISIBLE);
                break;
            case CouponActivity.STATUS_REJECT:
                String reason = coupon.getCouponStatus().getRejectReason();
                if (reason != null) {
                    // The pattern matches the four literal characters backslash, r, backslash, n
                    // and turns them into a real line break. Text with no such sequence passes
                    // through unchanged.
                    reason = reason.replaceAll("\\\\r\\\\n", "\n");
                    mReasonText.setText(reason);
                    mReasonText.setVisibility(View.VISIBLE);
                }
                mWarningText.setVisibility(View.INVISIBLE);
                mSubmitButton.setVisibility(View.GONE);
                mEditButton.setVisibility(View.GONE);
                mRevertButton.setVisibility(View.VISIBLE);
                break;
            case CouponActivity.STATUS_PASS:
                // Approved coupons also load the first COUPON_DETAIL_COUNT usage entries, starting
                // from lastId 0.
                getCouponUsageInfo(String.valueOf(mCouponId), 0, COUPON_DETAIL_COUNT);
                mWarningText.setVisibility(View.INVISIBLE);
                mSubmitButton.setVisibility(View.GONE);
                mEditButton.setVisibility(View.GONE);
                mRevertButton.setVisibility(View.GONE);
                // Offline is offered only for type 2 coupons whose key list reports isOnline == 1.
                if (mType == 2 && coupon.getCouponKeyList().getIsOnline() == 1) {//是否在售中
                    mOfflineButton.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Fills the usage rows in list order: index 0 goes to the first row, 1 to the second, and
     * every later index to the third. With three entries, each row shows one. A null or empty list
     * leaves the usage block as it was.
     */
    private void setupCouponUsageView(List<CouponUsage> couponUsageList) {
        if (couponUsageList == null || couponUsageList.size() == 0) {
            return;
        }
        mUsageLayout.setVisibility(View.VISIBLE);
        for (int i = 0; i < couponUsageList.size(); i++) {
            CouponUsage couponUsage = couponUsageList.get(i);
            if (i == 0) {
                mUsageDetailLayout.setVisibility(View.VISIBLE);
                mUserName.setText(couponUsage.getUserName());
                mUseTime.setText(couponUsage.getUseTime());
            } else if (i == 1) {
                mUsageDetailLayout2.setVisibility(View.VISIBLE);
                mUserName2.setText(couponUsage.getUserName());
                mUseTime2.setText(couponUsage.getUseTime());
            } else {
                mUsageDetailLayout3.setVisibility(View.VISIBLE);
                mUserName3.setText(couponUsage.getUserName());
                mUseTime3.setText(couponUsage.getUseTime());
            }

        }
    }

    /**
     * Only a response that reports success and carries data updates the screen; any other
     * successful reply changes nothing and shows no message. The warning text is set before
     * setupButtonState decides whether to show it.
     */
    private void getCouponDetail(int couponId) {
        mGetRequest = new CouponGetRequest(new DataCallback<Envelope<CouponWithStatus>>() {
            @Override
            public void onSuccess(Envelope<CouponWithStatus> response) {
                if (response.isSuccess() && !response.isEmpty()) {
                    mCouponWithStatus = response.data;
                    mProgressList.clear();
                    // The status timeline comes from the coupon status, and the key/value rows
                    // come from the coupon key list.
                    mProgressList.addAll(mCouponWithStatus.getCouponStatus().getProgressList());
                    mStatusAdapter.notifyDataSetChanged();

                    mTitleText.setText(mCouponWithStatus.getCouponKeyList().getTitle());
                    mKeyList.clear();
                    mKeyList.addAll(mCouponWithStatus.getCouponKeyList().getKeyList());
                    mCouponKeyAdapter.notifyDataSetChanged();

                    mWarningText.setText(mCouponWithStatus.getWarning().getMessage());
                    setupRatingView(mCouponWithStatus.getBranch());
                    setupButtonState(mCouponWithStatus);
                }
            }

            @Override
            public void onError(int statusCode, String message) {
                makeToast(message);
            }
        });
        mGetRequest.setPromoActivityId(couponId);
        mGetRequest.setBranchId(mBranchId);
        mGetRequest.execute(this);
    }

    /**
     * lastId and limit page through usage entries. The only call here passes 0 and
     * COUPON_DETAIL_COUNT.
     */
    private void getCouponUsageInfo(String activityId, int lastId, int limit) {
        mUsageRequest = new CouponUsageRequest(new DataCallback<EnvelopeList<CouponUsage>>() {
            @Override
            public void onSuccess(EnvelopeList<CouponUsage> result) {
                setupCouponUsageView(result.data);
            }

            @Override
            public void onError(int statusCode, String msg) {
                ToastUtils.showToastMessage(msg);
            }
        });

        mUsageRequest.setActivityId(activityId);
        mUsageRequest.setLastId(lastId);
        mUsageRequest.setLimit(limit);
        // The cast selects the execute overload that takes a LoadingDialogInterface, and passes no
        // dialog object.
        mUsageRequest.execute((LoadingDialogInterface) null);
    }

    /**
     * Reads mCouponWithStatus, which only a successful detail load sets. When the warning result
     * is false and the type is not 2, the warning message is shown in a dialog and nothing is
     * sent. Type 2 always goes straight to the audit request.
     */
    private void doSubmit(int couponId) {
        if (!mCouponWithStatus.getWarning().isResult() && mType != 2) {
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setMessage(mCouponWithStatus.getWarning().getMessage())
                    .setPositiveButtonText("我知道了")
                    .show();
        } else {
            mPostRequest = new CouponEditPostRequest(new DataCallback<Envelope<Coupon>>() {
                @Override
                public void onSuccess(Envelope<Coupon> response) {
                    // Only code 10000 counts as submitted. Any other code shows the server message
                    // in a dialog, and the screen stays open for another try.
                    if (response.status.code != 10000) {
                        SimpleDialogFragment.createBuilder(CouponActivity.this, getSupportFragmentManager())
                                .setMessage(response.getMesage())
                                .setPositiveButtonText("我知道了")
                                .show();
                    } else {
                        makeToast("提交成功");
                        finish();
                    }
                }

                @Override
                public void onError(int statusCode, String message) {
                    makeToast(message);
                }
            });
            mPostRequest.setAction("audit");
            mPostRequest.setBranchId(mBranchId);
            mPostRequest.setPromoActivityId(couponId);
            mPostRequest.setType(mType);
            mPostRequest.execute(this);
        }
    }

    /**
     * Opens the editor in "edit" mode, passing the id as an int and the same type, then finishes
     * this screen.
     */
    private void doEdit(int couponId) {
        Intent intent = new Intent(this, CouponEditActivity.class);
        intent.putExtra("mode", "edit");
        intent.putExtra(COUPON_ID, couponId);
        intent.putExtra("coupon_type", mType);
        startActivity(intent);
        finish();
    }

    private void doRevert(int couponId) {
        mPostRequest = new CouponEditPostRequest(new DataCallback<Envelope<Coupon>>() {
            @Override
            public void onSuccess(Envelope<Coupon> response) {
                // A success callback can still carry a business failure. Only code 10000 counts as
                // reverted; any other code shows the server message and keeps the screen open.
                if (response.status.code != 10000) {
                    makeToast(response.getMesage());
                    return;
                }
                makeToast("撤销提交成功");
                finish();
            }

            @Override
            public void onError(int statusCode, String message) {
                makeToast(message);
            }
        });
        // Revert uses the "discard" action, with the same branch, coupon id and type fields as
        // submit.
        mPostRequest.setAction("discard");
        mPostRequest.setBranchId(mBranchId);
        mPostRequest.setPromoActivityId(couponId);
        mPostRequest.setType(mType);
        mPostRequest.execute(this);
    }

    /**
     * Posts the "offline" action. The success callback finishes the screen whatever the response
     * holds; only a request error shows a message.
     */
    private void doOffline(int couponId) {
        mPostRequest = new CouponEditPostRequest(new DataCallback<Envelope<Coupon>>() {
            @Override
            public void onSuccess(Envelope<Coupon> response) {
                finish();
            }

            @Override
            public void onError(int statusCode, String message) {
                makeToast(message);
            }
        });

        mPostRequest.setAction("offline");
        mPostRequest.setBranchId(mBranchId);
        mPostRequest.setPromoActivityId(couponId);
        mPostRequest.setType(mType);
        mPostRequest.execute(this);
    }
}
