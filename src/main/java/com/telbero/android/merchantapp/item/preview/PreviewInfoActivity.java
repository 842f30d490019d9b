/*
 * Shows a read-only preview of an Item passed in through the launching Intent. The preview covers
 * an image gallery, prices, name, description, rules, a promotion block, the first outlet,
 * comments and a floating buy panel. toInfo packs the item and its Item.Type. onCreate reads them
 * back and binds the views. onPostCreate registers the scroll listener and calls setUpAllViews,
 * which picks the countdown gallery or the landscape pager by type, fills the text fields, then
 * calls refreshItem and setUpOtherView. onScroll lazily creates an ItemBuyView and repositions
 * mTopBuyView on every scroll. mItem and mIsCountdownItem are the shared state all these steps
 * read.
 */
package com.telbero.android.merchantapp.item.preview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.udesk.R;

import com.telbero.android.merchantapp.base.tools.FormatterUtils;
import com.telbero.android.merchantapp.base.tools.PhoneUtils;
import com.telbero.android.merchantapp.base.tools.ResourceUtils;
import com.telbero.android.merchantapp.base.tools.TelephonyUtils;
import com.telbero.android.merchantapp.base.tools.ToastUtils;
import com.telbero.android.merchantapp.base.ui.OnClickListenerWithCheck;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.base.ui.view.PointWidget;
import com.telbero.android.merchantapp.base.ui.view.YDistanceScrollView;
import com.telbero.android.merchantapp.item.CommentViewUtils;
import com.telbero.android.merchantapp.item.RulesViewUtils;
import com.telbero.android.merchantapp.item.preview.ImagePagerAdapter;
import com.telbero.android.merchantapp.item.preview.ItemBuyView;
import com.telbero.android.merchantapp.item.preview.LandscapeImgPagerUtils;
import com.telbero.android.merchantapp.model.Item;
import com.telbero.android.merchantapp.model.Outlet;

/**
 * 商品详情预览页
 */
public class PreviewInfoActivity extends BaseToolBarActivity implements
        YDistanceScrollView.OnScrollListener {

    /**
     * Adapter for the non-countdown gallery: built once by setupPager, then reused by swapping in
     * new URLs.
     */
    private LandscapeImgPagerUtils.MyAdapter pagerAdapter;

    @BindView(R.id.current_price)
    TextView mCurrentPriceText;
    @BindView(R.id.original_price)
    TextView mOriginalPriceText;
    @BindView(R.id.item_name)
    TextView mItemNameText;
    @BindView(R.id.buy_btn)
    Button mBuyButton;
    @BindView(R.id.likes)
    TextView mLikesText;
    @BindView(R.id.goods_info)
    TextView mDescriptionText;
    @BindView(R.id.goods_label)
    LinearLayout mRules;
    @BindView(R.id.iv_dis_title)
    TextView mDiscountTitle;
    @BindView(R.id.iv_dis_content)
    TextView mDiscountContentTv;
    @BindView(R.id.discount_section)
    LinearLayout mDiscountSection;
    @BindView(R.id.shop_name)
    TextView mShopName;
    @BindView(R.id.shop_telephone)
    TextView mShopTelephone;
    @BindView(R.id.shop_addr)
    TextView mShopAddress;
    @BindView(R.id.open_hours)
    TextView mOpenHours;
    @BindView(R.id.btn_jump_maps)
    ImageView mLocBtn;
    @BindView(R.id.btn_dial)
    ImageView mDialBtn;
    @BindView(R.id.btn_allshops)
    Button mOutletSectionAllshopsBtn;
    @BindView(R.id.outlet_section)
    LinearLayout mOutletSection;
    @BindView(R.id.countdown_pager)
    ViewPager mCountdownViewPager;
    @BindView(R.id.countdown_tag_panel)
    LinearLayout mCountdownTagPanel;
    @BindView(R.id.item_gallery_section_countdown)
    RelativeLayout mItemGallerySectionCountdown;
    @BindView(R.id.layout_info)
    RelativeLayout layoutInfo;
    @BindView(R.id.top_buyview)
    RelativeLayout mTopBuyView;
    @BindView(R.id.layout_comment)
    LinearLayout layoutComment;
    @BindView(R.id.divider3)
    View mDivider3;
    @BindView(R.id.pager_item_image)
    ViewPager pagerItemImage;
    @BindView(R.id.pager_point)
    PointWidget pagerPoint;
    @BindView(R.id.layout_item_image)
    FrameLayout layoutItemImage;
    @BindView(R.id.divider5)
    View divider5;
    @BindView(R.id.scrollView)
    YDistanceScrollView scrollView;
    /**
     * Image URLs handed to the countdown pager's adapter once the first layout has run.
     */
    private String[] imgs;
    private Item.Type itemType;
    private Item mItem;
    /**
     * Intent key for the Item.Type extra.
     */
    public static final String TYPE_TAG = "item_type";
    /**
     * Created on the first onScroll call; until then refreshItem skips rebinding it.
     */
    private ItemBuyView itemBuyView;
    /**
     * Set once in onCreate. It decides which gallery is shown, which rules are filled and whether
     * the likes icon is added.
     */
    private boolean mIsCountdownItem;

    /**
     * onCreate reads the item back with getParcelableExtra under "itemTag", so it travels as a
     * Parcelable.
     */
    public static void toInfo(Context context, Item.Type type, Item item) {
        Intent intent = new Intent(context, PreviewInfoActivity.class);
        intent.putExtra("itemTag", item);
        intent.putExtra(TYPE_TAG, type);
        context.startActivity(intent);
    }

    /**
     * Countdown gallery adapter. It stays null until the countdown section's first global layout
     * creates it.
     */
    private ImagePagerAdapter imagePagerAdapter;

    @Override
    public void onCreate() {
        // A missing type extra yields null, which the check below treats as a non-countdown item.
        itemType = (Item.Type) getIntent().getSerializableExtra(TYPE_TAG);
        mItem = getIntent().getParcelableExtra("itemTag");
        setContentView(R.layout.activity_preview_info);
        ButterKnife.bind(this);

        mIsCountdownItem = (itemType == Item.Type.COUNTDOWN);
    }

    @Override
    public void onPostCreate() {
        // The listener is attached before the views are filled. A scroll therefore reaches
        // onScroll even when mItem is null.
        scrollView.setOnScrollListener(this);
        setUpAllViews();
    }


    private void setUpAllViews() {
        // Everything below dereferences mItem, so a missing item leaves the layout exactly as
        // inflated.
        if (mItem == null) return;

        if (mIsCountdownItem) {
            mItemGallerySectionCountdown.setVisibility(View.VISIBLE);
            layoutItemImage.setVisibility(View.GONE);
            setUpCountDownViews();
        } else {
            mItemGallerySectionCountdown.setVisibility(View.GONE);
            layoutItemImage.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) pagerItemImage.getLayoutParams();
            // The image pager's height is half the screen width, set before the adapter is attached.
            lp.height = PhoneUtils.getScreenWidth() / 2;
            pagerItemImage.setLayoutParams(lp);

            // The first call builds and attaches the adapter; later calls only replace its image
            // URLs.
            if (pagerAdapter == null)
                pagerAdapter = (LandscapeImgPagerUtils.MyAdapter) LandscapeImgPagerUtils.setupPager(layoutItemImage, pagerItemImage, pagerPoint, mItem.images);
            else
                pagerAdapter.setUrls(mItem.images);
        }

        // This buy price is shown only briefly, because refreshItem overwrites the field with
        // getCurrentPrice.
        mCurrentPriceText.setText(FormatterUtils.formatPrice(mItem.getBuyPrice()));

        // Strike-through is added to the existing paint flags.
        mOriginalPriceText.getPaint().setFlags(mOriginalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The list price is drawn struck through because of the flag added above.
        mOriginalPriceText.setText(FormatterUtils.formatPrice(mItem.listPrice));

        mItemNameText.setText(mItem.name);
        mDescriptionText.setText(mItem.description);

        // Order matters: refreshItem fills outlet, comments, ad and prices, then setUpOtherView
        // adds rules. setAdViews runs in both, writing the same values twice.
        refreshItem();
        setUpOtherView();
    }

    /**
     * Re-fills the data-driven sections from mItem and re-enables the buy button. Callers must
     * ensure mItem is non-null.
     */
    public void refreshItem() {
        mBuyButton.setEnabled(true);
        setUpOutlet();
        setComment();
        setAdViews();

        mCurrentPriceText.setText(FormatterUtils.formatPrice(mItem.getCurrentPrice()));
        mBuyButton.setText(R.string.buy_now);

        // Only non-countdown items get the people icon beside the stock text.
        if (!mIsCountdownItem) {
            Drawable bigPeopleIcon = getResources().getDrawable(R.drawable.ico_people_big);
            // setCompoundDrawables draws nothing without bounds, so the icon is sized to its
            // minimum width and height.
            bigPeopleIcon.setBounds(0, 0, bigPeopleIcon.getMinimumWidth(), bigPeopleIcon.getMinimumHeight());
            mLikesText.setCompoundDrawables(bigPeopleIcon, null, null, null);
        }
        mLikesText.setText(mItem.stockStatus);
        // itemBuyView exists only after the first scroll; before that, the item is bound when
        // onScroll creates it.
        if (itemBuyView != null && itemBuyView.view != null) {
            itemBuyView.bindItem(mItem);
        }
    }

    @Override
    public void whenDestroy() {

    }

    private void setUpOtherView() {
        // Rules are filled only when mSourceType is non-zero; otherwise mRules keeps its inflated
        // content.
        if (mItem.mSourceType != 0) {
            setUpRulesView();
        }
        setAdViews();
    }

    private void setUpRulesView() {
        RulesViewUtils.fillRules(mRules, mItem, mIsCountdownItem);
    }

    /**
     * 设置促销信息
     */
    private void setAdViews() {
        // Without an advertisement, divider5 and the discount section keep their inflated
        // visibility.
        if (mItem.itemAdvertisement == null) {
            return;
        }
        divider5.setVisibility(View.VISIBLE);
        mDiscountSection.setVisibility(View.VISIBLE);
        mDiscountTitle.setText(mItem.itemAdvertisement.title);
        mDiscountContentTv.setText(mItem.itemAdvertisement.content);
        // Example: title "10% off" and empty content. The title row shows the discount_no_title
        // string and the content row shows "10% off". If both are empty, both rows stay blank.
        if (TextUtils.isEmpty(mItem.itemAdvertisement.content)
                && !TextUtils.isEmpty(mItem.itemAdvertisement.title)) {
            //content缺失,用标题代替
            mDiscountTitle.setText(getString(R.string.discount_no_title));
            mDiscountContentTv.setText(mItem.itemAdvertisement.title);
        }
        // The arrow appears only when the promotion has a URL. No click handling is attached here.
        if (!TextUtils.isEmpty(mItem.itemAdvertisement.url)) {
            mDiscountTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().
                    getDrawable(R.drawable.ic_arrow_right_margin), null);
        }
    }

    private void setUpOutlet() {
        // A null or empty outlets array leaves the outlet section untouched.
        if (mItem.outlets != null && mItem.outlets.length != 0) {
            // 显示多个门店按钮
            if (mItem.outlets.length > 1) {
                // With 3 outlets the button reads multi_outlet formatted with 3. With one outlet
                // the button keeps its inflated visibility.
                mOutletSectionAllshopsBtn.setVisibility(View.VISIBLE);
                mOutletSectionAllshopsBtn.setText(ResourceUtils.getFormattedString(R.string.multi_outlet, mItem.outlets.length));
            }
            // 第一个outlet
            Outlet outlet = mItem.outlets[0];
            mShopName.setText(outlet.name);
            mShopAddress.setText(outlet.address);
            // The displayed number comes from getTel(), while the long-press copy below uses the
            // raw tel field.
            mShopTelephone.setText(getString(R.string.tel_with_placeholder, outlet.getTel()));
            mOpenHours.setText(outlet.redeemTime);
            mDialBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // A long press copies the first outlet's name, address and tel, joined by newlines,
            // and returns true so no click follows.
            mOutletSection.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Uses the older android.text.ClipboardManager, whose setText takes the
                    // combined string.
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(mItem.outlets[0].name + '\n' + mItem.outlets[0].address +
                            '\n' + mItem.outlets[0].tel);
                    ToastUtils.showToastResource(R.string.toast_item_address_copied);
                    return true;
                }
            });
        }
    }


    /**
     * 拨打电话
     */
    private void phoneCall(String phoneNumber) {
        // An empty number or a device without a ready SIM only shows a toast. Otherwise a "tel:"
        // URI is opened with ACTION_VIEW, leaving the actual call to the dialer.
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (TelephonyUtils.isSimReady(this)) {
                // The number is parsed to a Uri and turned back into text by the concatenation,
                // then parsed again with the "tel:" prefix.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(("tel:" + Uri.parse(phoneNumber)))));
            } else {

                ToastUtils.showToastResource(R.string.toast_detail_sim_failed);
            }
        } else {
            ToastUtils.showToastResource(R.string.toast_detail_item_no_tel);
        }
    }

    private void setComment() {
        // fillComments reports whether it filled anything; the section is shown only when it did.
        if (!CommentViewUtils.fillComments(mItem, layoutComment)) {
            layoutComment.setVisibility(View.GONE);
        } else {
            layoutComment.setVisibility(View.VISIBLE);
        }
    }

    private void setUpCountDownViews() {
        // The first call wires the layout and page listeners; later calls only ask the existing
        // adapter to refresh.
        if (imagePagerAdapter == null) {
            // The section's width is 0 until it has been laid out, so sizing waits for the first
            // global layout.
            mItemGallerySectionCountdown.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the sizing and adapter creation happen
                    // once.
                    mItemGallerySectionCountdown.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    // Pager and section heights are half the section width: a width of 1080 gives
                    // 540.
                    mCountdownViewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mItemGallerySectionCountdown.getWidth() / 2));
                    mItemGallerySectionCountdown.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemGallerySectionCountdown.getWidth() / 2));

                    // The adapter is created only if an item is present, since the layout callback
                    // can run later than this method.
                    if (mItem != null) {
                        imgs = mItem.images;
                        imagePagerAdapter = new ImagePagerAdapter(imgs, PreviewInfoActivity.this);
                        mCountdownViewPager.setAdapter(imagePagerAdapter);
                    }
                }
            });

            mCountdownViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Exactly one dot is marked selected: the one whose index matches the shown
                    // page.
                    for (int i = 0; i < mCountdownTagPanel.getChildCount(); i++) {
                        mCountdownTagPanel.getChildAt(i).setSelected(position == i);
                    }
                }

                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        } else {
            //更新细节
            imagePagerAdapter.notifyDataSetChanged();
        }

        String[] images = mItem.images;
        // Dots are rebuilt on each call, one per image. With a single image or none, no dots are
        // added and old dots are not removed.
        if (images != null && images.length > 1) {
            if (mCountdownTagPanel.getChildCount() > 0) {
                mCountdownTagPanel.removeAllViews();
            }

            for (int i = 0; i < images.length; i++) {
                ImageView circle = new ImageView(this);
                circle.setImageResource(R.drawable.point_selector);
                // The 10-pixel left padding spaces the dots apart.
                circle.setPadding(10, 0, 0, 0);
                mCountdownTagPanel.addView(circle);
            }
            // The first dot starts selected to match page 0; onPageSelected keeps them in step
            // afterwards.
            mCountdownTagPanel.getChildAt(0).setSelected(true);
        }

    }


    @Override
    public void onScroll(int yDistance) {
        if (itemBuyView == null) {
            // Built lazily with the current mItem, and attached to mTopBuyView.
            itemBuyView = new ItemBuyView(this, mTopBuyView, mItem, mIsCountdownItem, new OnClickListenerWithCheck() {
                @Override
                public void onClickChecked(View v) {

                }
            });
        }

        // The floating panel's height is kept equal to layoutInfo's, so it covers the same area.
        if (layoutInfo.getHeight() != mTopBuyView.getHeight()) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTopBuyView.getLayoutParams();
            lp.height = layoutInfo.getHeight();
            mTopBuyView.setLayoutParams(lp);
        }

        // The in-page buy button is disabled once the scroll passes layoutInfo's top, and
        // re-enabled when scrolling back above it.
        if (yDistance > layoutInfo.getTop()) {
            mBuyButton.setEnabled(false);
        } else {
            mBuyButton.setEnabled(true);
        }

        // Example: layoutInfo top 600. Scrolling to 200 keeps the panel at 600. Scrolling to 900
        // moves it to 900, so it follows the scroll past that point.
        int top = Math.max(yDistance, layoutInfo.getTop());
        int left = 0;

        // Places the panel directly at the computed top, keeping its current width and height.
        mTopBuyView.layout(left, top, left + mTopBuyView.getWidth(), top + mTopBuyView.getHeight());
    }
}
