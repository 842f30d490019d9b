/*
 * Connects CouponActivity's @BindView fields to their views and releases them again, using the
 * <Target>_ViewBinding class shape that ButterKnife looks up. The constructor finds each field's
 * view id under source and assigns it with the expected type. unbind clears the stored target,
 * then sets every one of those fields back to null. A binding can be cleared only once; a second
 * unbind call throws IllegalStateException.
 */
package com.telbero.android.merchantapp.coupon;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.udesk.R;

import com.telbero.android.merchantapp.base.ui.view.ListViewForScrollView;

public class CouponActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled. The constructor sets it, and unbind nulls it so a repeat
   * call can be detected.
   */
  private CouponActivity target;

  public CouponActivity_ViewBinding(CouponActivity target, View source) {
    this.target = target;

    target.mStatusList = Utils.findRequiredViewAsType(source, R.id.status_list, "field 'mStatusList'", ListViewForScrollView.class);
    target.mReasonText = Utils.findRequiredViewAsType(source, R.id.reason_text, "field 'mReasonText'", TextView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleText'", TextView.class);
    target.mContentList = Utils.findRequiredViewAsType(source, R.id.content_list, "field 'mContentList'", ListViewForScrollView.class);
    target.mRatingLayout = Utils.findRequiredViewAsType(source, R.id.coupon_rating_layout, "field 'mRatingLayout'", LinearLayout.class);
    target.mCommentText = Utils.findRequiredViewAsType(source, R.id.coupon_rating_comment, "field 'mCommentText'", TextView.class);
    target.mBranchText = Utils.findRequiredViewAsType(source, R.id.branch_text, "field 'mBranchText'", TextView.class);
    target.mAddressText = Utils.findRequiredViewAsType(source, R.id.address_text, "field 'mAddressText'", TextView.class);
    target.mWarningText = Utils.findRequiredViewAsType(source, R.id.warning_text, "field 'mWarningText'", TextView.class);
    target.mSubmitButton = Utils.findRequiredViewAsType(source, R.id.submit, "field 'mSubmitButton'", Button.class);
    target.mEditButton = Utils.findRequiredViewAsType(source, R.id.edit, "field 'mEditButton'", Button.class);
    target.mRevertButton = Utils.findRequiredViewAsType(source, R.id.revert, "field 'mRevertButton'", Button.class);
    target.mOfflineButton = Utils.findRequiredViewAsType(source, R.id.btn_offline, "field 'mOfflineButton'", Button.class);
    target.mUsageLayout = Utils.findRequiredViewAsType(source, R.id.coupon_usage_detail, "field 'mUsageLayout'", LinearLayout.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.coupon_usage_name, "field 'mUserName'", TextView.class);
    target.mUserName2 = Utils.findRequiredViewAsType(source, R.id.coupon_usage_name2, "field 'mUserName2'", TextView.class);
    target.mUserName3 = Utils.findRequiredViewAsType(source, R.id.coupon_usage_name3, "field 'mUserName3'", TextView.class);
    target.mUseTime = Utils.findRequiredViewAsType(source, R.id.coupon_usage_time, "field 'mUseTime'", TextView.class);
    target.mUseTime2 = Utils.findRequiredViewAsType(source, R.id.coupon_usage_time2, "field 'mUseTime2'", TextView.class);
    target.mUseTime3 = Utils.findRequiredViewAsType(source, R.id.coupon_usage_time3, "field 'mUseTime3'", TextView.class);
    target.mUsageDetailLayout = Utils.findRequiredViewAsType(source, R.id.coupon_usage_detail_layout, "field 'mUsageDetailLayout'", LinearLayout.class);
    target.mUsageDetailLayout2 = Utils.findRequiredViewAsType(source, R.id.coupon_usage_detail_layout2, "field 'mUsageDetailLayout2'", LinearLayout.class);
    target.mUsageDetailLayout3 = Utils.findRequiredViewAsType(source, R.id.coupon_usage_detail_layout3, "field 'mUsageDetailLayout3'", LinearLayout.class);
    target.mShowMoreView = Utils.findRequiredViewAsType(source, R.id.coupon_usage_text, "field 'mShowMoreView'", TextView.class);
    // llCouponAction is assigned last although it is declared first in the activity. The
    // assignments are independent, so their order does not change the result.
    target.llCouponAction = Utils.findRequiredViewAsType(source, R.id.ll_coupon_option, "field 'llCouponAction'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Reads and then clears the target before touching any field, so a second call finds null and
    // throws instead of clearing twice.
    CouponActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is cleared here, so the two lists must stay in step.
    target.mStatusList = null;
    target.mReasonText = null;
    target.mTitleText = null;
    target.mContentList = null;
    target.mRatingLayout = null;
    target.mCommentText = null;
    target.mBranchText = null;
    target.mAddressText = null;
    target.mWarningText = null;
    target.mSubmitButton = null;
    target.mEditButton = null;
    target.mRevertButton = null;
    target.mOfflineButton = null;
    target.mUsageLayout = null;
    target.mUserName = null;
    target.mUserName2 = null;
    target.mUserName3 = null;
    target.mUseTime = null;
    target.mUseTime2 = null;
    target.mUseTime3 = null;
    target.mUsageDetailLayout = null;
    target.mUsageDetailLayout2 = null;
    target.mUsageDetailLayout3 = null;
    target.mShowMoreView = null;
    target.llCouponAction = null;
  }
}
