/*
 * Connects the 30 view fields of PreviewInfoActivity to views found by id in a source view tree,
 * and nulls the same fields on unbind. Ids come from the same R class the activity imports, so
 * both sides refer to the same layout entries. The constructor must run before any activity code
 * touches these fields, and unbind may be called once.
 */
package com.telbero.android.merchantapp.item.preview;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.udesk.R;

import com.telbero.android.merchantapp.base.ui.view.PointWidget;
import com.telbero.android.merchantapp.base.ui.view.YDistanceScrollView;

public class PreviewInfoActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity being bound. It is nulled on unbind so a second unbind can be detected.
   */
  private PreviewInfoActivity target;

  /**
   * Fills every field in one pass. A missing id or a view of the wrong type fails here instead of
   * later in the activity.
   */
  public PreviewInfoActivity_ViewBinding(PreviewInfoActivity target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the field's type. The quoted field name
    // appears in the error message when the view is absent.
    target.mCurrentPriceText = Utils.findRequiredViewAsType(source, R.id.current_price, "field 'mCurrentPriceText'", TextView.class);
    target.mOriginalPriceText = Utils.findRequiredViewAsType(source, R.id.original_price, "field 'mOriginalPriceText'", TextView.class);
    target.mItemNameText = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'mItemNameText'", TextView.class);
    target.mBuyButton = Utils.findRequiredViewAsType(source, R.id.buy_btn, "field 'mBuyButton'", Button.class);
    target.mLikesText = Utils.findRequiredViewAsType(source, R.id.likes, "field 'mLikesText'", TextView.class);
    target.mDescriptionText = Utils.findRequiredViewAsType(source, R.id.goods_info, "field 'mDescriptionText'", TextView.class);
    target.mRules = Utils.findRequiredViewAsType(source, R.id.goods_label, "field 'mRules'", LinearLayout.class);
    target.mDiscountTitle = Utils.findRequiredViewAsType(source, R.id.iv_dis_title, "field 'mDiscountTitle'", TextView.class);
    target.mDiscountContentTv = Utils.findRequiredViewAsType(source, R.id.iv_dis_content, "field 'mDiscountContentTv'", TextView.class);
    target.mDiscountSection = Utils.findRequiredViewAsType(source, R.id.discount_section, "field 'mDiscountSection'", LinearLayout.class);
    target.mShopName = Utils.findRequiredViewAsType(source, R.id.shop_name, "field 'mShopName'", TextView.class);
    target.mShopTelephone = Utils.findRequiredViewAsType(source, R.id.shop_telephone, "field 'mShopTelephone'", TextView.class);
    target.mShopAddress = Utils.findRequiredViewAsType(source, R.id.shop_addr, "field 'mShopAddress'", TextView.class);
    target.mOpenHours = Utils.findRequiredViewAsType(source, R.id.open_hours, "field 'mOpenHours'", TextView.class);
    target.mLocBtn = Utils.findRequiredViewAsType(source, R.id.btn_jump_maps, "field 'mLocBtn'", ImageView.class);
    target.mDialBtn = Utils.findRequiredViewAsType(source, R.id.btn_dial, "field 'mDialBtn'", ImageView.class);
    target.mOutletSectionAllshopsBtn = Utils.findRequiredViewAsType(source, R.id.btn_allshops, "field 'mOutletSectionAllshopsBtn'", Button.class);
    target.mOutletSection = Utils.findRequiredViewAsType(source, R.id.outlet_section, "field 'mOutletSection'", LinearLayout.class);
    target.mCountdownViewPager = Utils.findRequiredViewAsType(source, R.id.countdown_pager, "field 'mCountdownViewPager'", ViewPager.class);
    target.mCountdownTagPanel = Utils.findRequiredViewAsType(source, R.id.countdown_tag_panel, "field 'mCountdownTagPanel'", LinearLayout.class);
    target.mItemGallerySectionCountdown = Utils.findRequiredViewAsType(source, R.id.item_gallery_section_countdown, "field 'mItemGallerySectionCountdown'", RelativeLayout.class);
    target.layoutInfo = Utils.findRequiredViewAsType(source, R.id.layout_info, "field 'layoutInfo'", RelativeLayout.class);
    target.mTopBuyView = Utils.findRequiredViewAsType(source, R.id.top_buyview, "field 'mTopBuyView'", RelativeLayout.class);
    target.layoutComment = Utils.findRequiredViewAsType(source, R.id.layout_comment, "field 'layoutComment'", LinearLayout.class);
    // Dividers are looked up as plain Views, so no cast is needed.
    target.mDivider3 = Utils.findRequiredView(source, R.id.divider3, "field 'mDivider3'");
    // The regular image pager and the countdown pager are distinct ViewPager instances under
    // different ids.
    target.pagerItemImage = Utils.findRequiredViewAsType(source, R.id.pager_item_image, "field 'pagerItemImage'", ViewPager.class);
    target.pagerPoint = Utils.findRequiredViewAsType(source, R.id.pager_point, "field 'pagerPoint'", PointWidget.class);
    target.layoutItemImage = Utils.findRequiredViewAsType(source, R.id.layout_item_image, "field 'layoutItemImage'", FrameLayout.class);
    target.divider5 = Utils.findRequiredView(source, R.id.divider5, "field 'divider5'");
    // The scroll view is bound as YDistanceScrollView, the type whose scroll listener the activity
    // implements.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", YDistanceScrollView.class);
  }

  @Override
  public void unbind() {
    PreviewInfoActivity target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared in the same order they were bound, one for each constructor lookup.
    target.mCurrentPriceText = null;
    target.mOriginalPriceText = null;
    target.mItemNameText = null;
    target.mBuyButton = null;
    target.mLikesText = null;
    target.mDescriptionText = null;
    target.mRules = null;
    target.mDiscountTitle = null;
    target.mDiscountContentTv = null;
    target.mDiscountSection = null;
    target.mShopName = null;
    target.mShopTelephone = null;
    target.mShopAddress = null;
    target.mOpenHours = null;
    target.mLocBtn = null;
    target.mDialBtn = null;
    target.mOutletSectionAllshopsBtn = null;
    target.mOutletSection = null;
    target.mCountdownViewPager = null;
    target.mCountdownTagPanel = null;
    target.mItemGallerySectionCountdown = null;
    target.layoutInfo = null;
    target.mTopBuyView = null;
    target.layoutComment = null;
    target.mDivider3 = null;
    target.pagerItemImage = null;
    target.pagerPoint = null;
    target.layoutItemImage = null;
    target.divider5 = null;
    target.scrollView = null;
  }
}
