/*
 * Shows a swipeable, auto-advancing banner of ImageLink images with a dot indicator, both children
 * looked up by id once the layout is inflated. setData stores the list and interval, then initUI
 * builds a looping BannerAdapter, jumps to a start page and attaches the indicator; only after
 * that is auto-scroll started or, for a single image, stopped and the indicator hidden. Touches
 * stop auto-scroll on press, restart it on release and decide whether the parent may take the
 * gesture. BannerAdapter maps the pager's large virtual page range onto the real list by modulo
 * and reports clicks with the real index. onFinishInflate must run before setData, since initUI
 * uses both children.
 */
package com.welnelin.telbero.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.telbero.common.R;
import com.welnelin.telbero.common.model.ImageInfo;
import com.welnelin.telbero.common.model.ImageLink;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class BannerView extends RelativeLayout {

    private static final int SELECTED_COLOR = Color.argb(255, 253, 204, 2);
    private static final int UNSELECTED_COLOR = Color.argb(255, 248, 248, 248);

    private Context context;
    private int duration;
    private boolean isAutoPlay = true;
    private FixedAutoScrollViewPager mViewPager;
    private BannerIndicator pageIndex;
    private List<ImageLink> bannerList;
    private HashMap<String, Object> map = new HashMap<>();
    private OnItemClickListener listener;

    /**
     * When above zero, each image load gets it as an extra width argument; at 0 the shorter
     * overload is used.
     */
    private int newWidth;

    public void setNewWidth(int width){
        this.newWidth = width;
    }

    public BannerView(Context context) {
        this(context, null);
        this.context = context;
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    /**
     * duration is both the first delay and, through startAutoScroll, the pager's interval; with
     * 3000 ms the first page turn comes about 6000 ms after this call, because the pager waits one
     * more interval once started.
     */
    public void setData(List<ImageLink> bannerList, int duration) {
        this.duration = duration;
        this.bannerList = bannerList;
        boolean initSuccess = initUI(context);
        if(initSuccess && isAutoPlay){
            // A single image gets no dots and no auto-scroll; a duration of 0 or less shows the
            // dots but posts no delayed start.
            if(bannerList != null && bannerList.size()>1) {
                pageIndex.setVisibility(VISIBLE);
                if(duration > 0){
                    postDelayed(this::startAutoScroll, duration);
                }
            }else {
                mViewPager.stopAutoScroll();
                pageIndex.setVisibility(GONE);
            }
        }
    }

    private boolean initUI(Context context) {
        // With an empty list the previous adapter is removed and the indicator is hidden.
        if (bannerList == null || bannerList.isEmpty()) {
            mViewPager.stopAutoScroll();
            mViewPager.setAdapter(null);
            pageIndex.setVisibility(GONE);
            return false;
        }
        // Passing true selects looping mode, so the pager gets 50000 virtual pages for more than
        // one link.
        BannerAdapter adapter = new BannerAdapter(mViewPager, bannerList, true);
        mViewPager.setAdapter(adapter);
        // The constructor already called resetPosition, but the pager had no adapter then, so the
        // start page is set again now that it does.
        adapter.resetPosition();
        // Rebuilds the indicator's paints and width for the new count and registers it again as
        // the pager's listener.
        pageIndex.attachToPager(mViewPager, bannerList.size());
        // Dot 0 matches the start page chosen by resetPosition, which is a multiple of the list
        // size.
        pageIndex.setSelectedPosition(0);
        return true;
    }
    /**
     * Press position kept between events so later moves can compare horizontal and vertical
     * travel.
     */
    private int downX, downY;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) (ev.getX());
                int moveY = (int) (ev.getY());
                int disX = Math.abs(moveX - downX);
                int disY = Math.abs(moveY - downY);
                // Mostly vertical travel hands the gesture back to the parent: 20 px across and 30
                // px down lets the parent intercept, while equal travel keeps it with the banner.
                if(disY > disX){
                    getParent().requestDisallowInterceptTouchEvent(false);
                }else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            // Release and cancel both restart auto-scroll, and the pager then waits a full
            // interval before the next turn.
            case MotionEvent.ACTION_UP:
                startAutoScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
                startAutoScroll();
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        if (!isInEditMode()) {
            mViewPager = (FixedAutoScrollViewPager) findViewById(R.id.loop_view);
            mViewPager.setFocusable(true);
            pageIndex = (BannerIndicator) findViewById(R.id.loop_indicator);
            // These indicator setters take dp and convert it, except setRadiusPadding; colors are
            // set here so attachToPager later copies them into its paints.
            pageIndex.setDotMargin(9);
            pageIndex.setPaddingBottom(3);
            pageIndex.setPaddingTop(3);
            pageIndex.setPaddingLeft(6);
            pageIndex.setPaddingRight(6);
            pageIndex.setSelectedColor(SELECTED_COLOR);
            pageIndex.setUnselectedColor(UNSELECTED_COLOR);
            pageIndex.setRadiusPadding(0);
            // Keeps up to five pages on each side of the current one alive in the pager.
            mViewPager.setOffscreenPageLimit(5);
        }
        super.onFinishInflate();
    }

    /**
     * Does nothing until a non-empty list is set; an exception from the pager is printed rather
     * than thrown, so touch handling carries on.
     */
    public void startAutoScroll() {
        try {
            if (!isAutoPlay || bannerList == null || bannerList.isEmpty()) {
                return;
            }
            if(mViewPager != null){
                mViewPager.startAutoScroll(duration);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same guards as startAutoScroll; the pager only marks itself paused, so a turn already queued
     * is dropped when it fires.
     */
    public void stopAutoScroll() {
        try {
            if (!isAutoPlay || bannerList == null || bannerList.isEmpty()) {
                return;
            }
            if(mViewPager != null){
                mViewPager.stopAutoScroll();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ImageLink banner);
    }

    /**
     * In looping mode, the one initUI uses, the adapter reports up to INITIAL_POSITION pages and
     * creates a new item view per page; the other mode indexes the list directly.
     */
    class BannerAdapter extends PagerAdapter implements View.OnClickListener {

        private List<ImageLink> links;
        /**
         * Held weakly so the adapter does not keep the pager alive; resetPosition returns early if
         * it has been cleared.
         */
        private WeakReference<ViewPager> pagerRef;
        private boolean looping = false;
        private SimpleImageView[] itemViews;

        public BannerAdapter(ViewPager pager, List<ImageLink> links, boolean isRecycle) {
            pagerRef = new WeakReference<>(pager);
            setLinks(links, isRecycle);
        }

        /**
         * Picks the multiple of the list size at or below 1000, so the real index is 0 and about a
         * thousand pages lie behind it to swipe back through: 3 links give 999.
         */
        private void resetPosition() {
            if (pagerRef == null || !looping) {
                return;
            }
            ViewPager pager = pagerRef.get();
            if (pager == null) {
                return;
            }
            pager.setCurrentItem(1000 - 1000 % links.size());
        }

        public void setLinks(List<ImageLink> links, boolean isRecycle) {
            looping = isRecycle;
            // A null list only changes the mode and keeps the old links; itemViews is sized only
            // for non-looping mode.
            if (links == null) {
                return;
            }
            this.links = links;
            if (!looping) {
                itemViews = new SimpleImageView[links.size()];
            }
            notifyDataSetChanged();
            resetPosition();
        }

        @Override
        public int getCount() {
            if (looping) {
                // More than one link gives 50000 pages, one link gives 1 so a single banner cannot
                // be swiped, and a null or empty list gives 0.
                return links == null || links.isEmpty() ? 0 : links.size() > 1 ? INITIAL_POSITION : links.size();
            }
            return links != null ? links.size() : 0;
        }

        private int toRealPosition(int position) {
            if (looping) {
                // Divides by 1 for an empty list so the modulo never has a zero divisor; with 3
                // links page 1001 maps to 2.
                int realCount = links != null && !links.isEmpty() ? links.size() :  1;
                return position % realCount;
            } else {
                return position;
            }
        }

        private static final int INITIAL_POSITION = 50000;

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the item view itself as the page key, so an identity check
            // suffices and destroyItem can remove it directly.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (looping) {
                // Each virtual page gets a freshly inflated view, so pages that show the same link
                // never share one.
                position = toRealPosition(position);
                ImageLink link = links.get(position);

                View itemView = View.inflate(getContext(), R.layout.common_layout_banner_item, null);
                SimpleImageView ivThumbnail = (SimpleImageView) itemView.findViewById(R.id.iv_thumbnail);

                // 圆角
                ivThumbnail.setCornersRadius(DipUtil.dip2px(getContext(), 10));

                ivThumbnail.setOnClickListener(this);
                container.addView(itemView);
                ImageInfo image = link.getImage();

                // With newWidth set, the load also receives it; otherwise only the image's own
                // width and height are passed.
                if(newWidth > 0) {
                    ivThumbnail.setAnimImageURI(image.getUrl(), image.getWidth(), image.getHeight(), newWidth, R.drawable.ic_main_banner_placeholder);
                } else {
                    ivThumbnail.setAnimImageURI(image.getUrl(), image.getWidth(), image.getHeight(),R.drawable.ic_main_banner_placeholder);
                }
                map.put("bannerId",link.getId());
                return itemView;
            } else {
                ImageLink link = links.get(position);
                View itemView = itemViews[position];
                if (itemView == null) {
                    itemView = View.inflate(getContext(), R.layout.common_layout_banner_item, null);
                }

                SimpleImageView ivThumbnail = (SimpleImageView) itemView.findViewById(R.id.iv_thumbnail);
                //圆角
                ivThumbnail.setCornersRadius(DipUtil.dip2px(getContext(), 6));

                ivThumbnail.setOnClickListener(this);
                container.addView(itemView);
                ImageInfo image = link.getImage();

                    if(newWidth > 0) {
                        ivThumbnail.setAnimImageURI(image.getUrl(), image.getWidth(), image.getHeight(), newWidth, R.drawable.ic_main_banner_placeholder);
                    } else {
                        ivThumbnail.setAnimImageURI(image.getUrl(), image.getWidth(), image.getHeight(),R.drawable.ic_main_banner_placeholder);
                    }
                return itemView;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                // The clicked view is not consulted: the index comes from the indicator, which
                // already holds a folded 0..size-1 value, so toRealPosition leaves it unchanged
                // and the bounds check guards against a shorter list.
                int cur = pageIndex.getSelectedPosition();
                cur = toRealPosition(cur);
                if (cur < links.size()) {
                    listener.onItemClick(cur, links.get(cur));
                }
            }
        }
    }
}
