/*
 * Draws a centered row of dots, one per page, filling the dot at selectedPos with the selected
 * paint. setViewPager must run first: it creates both paints, registers this view as the pager's
 * page-change listener, and reads the page count once to size the row. Page events are wrapped
 * into 0 to pageCount-1, stored, passed to an optional PageChangeListener, and trigger redraws. By
 * default the selected color is opaque white and the unselected color has alpha 0, so unselected
 * dots are not visible until setUnselectedColor changes that.
 */
package com.welnelin.android.loopvp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

@SuppressWarnings("unused")
public class CircleIndicator extends View implements ViewPager.OnPageChangeListener, LoopViewPager.OnPageChangeListener {
    /**
     * 圆点间的空白(px)
     */
    private int dotMargin = dp2px(getContext(), 3);

    /**
     * 圆点的半径(px)
     */
    private int radius = dp2px(getContext(), 3);

    /**
     * 上间距
     */
    private int paddingTop = dp2px(getContext(), 15);

    /**
     * 下间距
     */
    private int paddingBottom = dp2px(getContext(), 15);

    /**
     * 选中的颜色
     */
    private int selectedColor = Color.argb(255, 255, 255, 255);

    /**
     * 选中的圆点画笔
     */
    private Paint selectedPaint;

    /**
     * 未选中的颜色
     */
    private int unselectedColor = Color.argb(0, 255, 255, 255);

    /**
     * 未选中的圆点画笔
     */
    private Paint unselectedPaint;

    /**
     * Read from the adapter in setViewPager and not updated when the adapter changes later. The
     * page callbacks take it modulo, so they rely on it being non-zero.
     */
    private int pageCount;

    /**
     * Page events keep it within range, but setSelectedPos stores its argument as given.
     */
    private int selectedPos;

    private int measuredWidth;
    /**
     * Width of the dot row: pageCount dots of diameter 2*radius plus pageCount-1 gaps. It is 0
     * before setViewPager runs.
     */
    private int contentWidth;

    public CircleIndicator(Context context, AttributeSet attrs) {
        // Field initializers run after super(...) returns, so their getContext() calls already see
        // the context.
        super(context, attrs);
    }

    public int getDotMargin() {
        return dotMargin;
    }

    public void setDotMargin(int dotMargin) {
        // Setters take dp and store px, while getters return px, so passing a getter's value back
        // converts it twice. At density 2, setting 3 stores 6, and setting that 6 again stores 12.
        this.dotMargin = dp2px(getContext(), dotMargin);
        invalidate();
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = dp2px(getContext(), radius);
        invalidate();
    }

    @Override
    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = dp2px(getContext(), paddingTop);
        invalidate();
    }

    @Override
    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = dp2px(getContext(), paddingBottom);
        invalidate();
    }

    public int getUnselectedColor() {
        return unselectedColor;
    }

    public void setUnselectedColor(int unselectedColor) {
        this.unselectedColor = unselectedColor;
        // The paint stays null until setViewPager runs; the stored color is applied when the
        // paints are created.
        if (unselectedPaint != null) {
            unselectedPaint.setColor(unselectedColor);
        }
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        if (selectedPaint != null) {
            selectedPaint.setColor(selectedColor);
        }
        invalidate();
    }

    private PageChangeListener pageChangeListener;

    public PageChangeListener getOnPageChangeListener() {
        return pageChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The row is centered horizontally. Example: width 100, radius 6, margin 6 and 3 pages
        // give contentWidth 48 and left 26, so the dot centers fall at 32, 50 and 68, each dot
        // spaced itemWidth 18 apart.
        int left = (measuredWidth - contentWidth) / 2;
        int itemWidth = radius * 2 + dotMargin;
        int x = left + radius;
        int y = radius + paddingTop;
        for (int i = 0; i < pageCount; i++) {
            boolean selected = (selectedPos == i);
            canvas.drawCircle(x, y, radius, selected ? selectedPaint : unselectedPaint);
            x += itemWidth;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before setViewPager, contentWidth is 0, so a wrap_content width measures as 0.
        measuredWidth = measureDimension(widthMeasureSpec, contentWidth);
        int contentHeight = radius * 2 + paddingBottom + paddingTop;
        int measuredHeight = measureDimension(heightMeasureSpec, contentHeight);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private int measureDimension(int measureSpec, int maxSize) {
        int result = maxSize;
        int specSize = MeasureSpec.getSize(measureSpec);
        int specMode = MeasureSpec.getMode(measureSpec);


        switch (specMode) {
            //match_parent, exactly
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            //表示子布局限制在一个最大值内
            case MeasureSpec.AT_MOST:
                // AT_MOST caps the content size at the parent's limit and then falls into the
                // default break; UNSPECIFIED keeps the content size.
                result = Math.min(maxSize, specSize);
            default:
                break;

        }
        return result;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Wraps any index, including a negative one, into range. With 3 pages, -1 gives (-1 + 3) %
        // 3 = 2, and 7 gives (1 + 3) % 3 = 1.
        position = (position % pageCount + pageCount) % pageCount;
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            // A redraw is requested only when a listener is set; onPageSelected redraws in every
            // case.
            postInvalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        position = (position % pageCount + pageCount) % pageCount;
        this.selectedPos = position;
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
        postInvalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
            postInvalidate();
        }
    }

    public static int dp2px(Context c, float dp) {
        float scale = c.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the truncating cast rounds to the nearest pixel. For example, 3 dp at
        // density 2.75 gives 8.25 + 0.5 = 8.75, which becomes 8.
        return (int) (dp * scale + 0.5f);
    }


    public void setViewPager(ViewGroup vp) {
        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(selectedColor);
        selectedPaint.setStyle(Paint.Style.FILL);

        // The copy takes anti-aliasing and the fill style from selectedPaint, so only the color
        // differs.
        unselectedPaint = new Paint(selectedPaint);
        unselectedPaint.setColor(unselectedColor);

        if (vp instanceof ViewPager) {
            ViewPager viewPager = (ViewPager) vp;
            // The pager's adapter must already be set. setOnPageChangeListener replaces any single
            // listener set on the pager before.
            viewPager.setOnPageChangeListener(this);
            this.pageCount = viewPager.getAdapter().getCount();
        } else if (vp instanceof LoopViewPager) {
            LoopViewPager viewPager = (LoopViewPager) vp;
            viewPager.setOnPageChangeListener(this);
            this.pageCount = viewPager.getAdapter().getCount();
        }
        contentWidth = dotMargin * (pageCount - 1) + radius * 2 * pageCount;
        invalidate();
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int pos) {
        // The position is not wrapped here, so a value outside 0 to pageCount-1 leaves every dot
        // unselected.
        this.selectedPos = pos;
        invalidate();
    }

    public interface PageChangeListener {

        void onPageSelected(int position);

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageScrollStateChanged(int state);
    }

}
