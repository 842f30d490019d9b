/*
 * Draws a row of circle dots, one per pager page, and keeps the filled one in step with the
 * pager's current page. attachToPager must run first: it builds both paints from the current
 * colors, stores the page count, registers this view as the pager's listener and fixes totalWidth,
 * which onMeasure uses as the preferred width. Page callbacks fold the pager's position into the
 * dot range, store it for onDraw and pass it on to an optional PageChangeListener. Size setters
 * take dp and convert to pixels, except those for selected radius and radius padding.
 */
package com.welnelin.telbero.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

/**
 * Dot indicator that follows a ViewPager and draws one circle per page, filling
 * the selected one with selectedPaint.
 */
public class BannerIndicator extends View implements ViewPager.OnPageChangeListener {

    // 圆点的半径
    private int radius = dpToPx(getContext(), 3);
    // 选中状态下的圆点的半径
    private int selectedRadius = dpToPx(getContext(), 3);
    // 同一半径padding
    private int radiusPadding = 1;
    // 两个圆点的间距
    private int dotMargin = dpToPx(getContext(), 3);
    // 容器的padding
    private int paddingTop = dpToPx(getContext(), 15);
    /**
     * Field initializers run after the View constructor has stored the context, so getContext()
     * already returns it here.
     */
    private int paddingLeft = dpToPx(getContext(), 15);
    private int paddingRight = dpToPx(getContext(), 15);
    private int paddingBottom = dpToPx(getContext(), 15);
    // 默认选中颜色
    private int selectedColor = Color.argb(255, 253, 204, 2);
    // 默认没有选中颜色
    private int unselectedColor = Color.argb(255, 248, 248, 248);

    /**
     * Both paints stay null until attachToPager; until then pageCount is 0, so onDraw's loop draws
     * nothing and never reads them.
     */
    private Paint unselectedPaint;
    private Paint selectedPaint;

    // 圆点个数
    private int pageCount;

    // 当前选中
    private int selectedPosition;

    /**
     * width is the size chosen in onMeasure; totalWidth is the preferred width (dots, gaps and
     * side padding) and is computed only in attachToPager.
     */
    private int width;
    private int totalWidth;

    private PageChangeListener pageChangeListener;

    public int getDotMargin() {
        return dotMargin;
    }

    /**
     * Takes dp. Since totalWidth is computed only when attaching, a change made afterwards moves
     * the dots but leaves the measured width as it was.
     */
    public void setDotMargin(int dotMargin) {
        this.dotMargin = dpToPx(getContext(), dotMargin);
        invalidate();
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = dpToPx(getContext(), radius);
        invalidate();
    }

    public int getSelectedRadius() {
        return selectedRadius;
    }

    public void setSelectedRadius(int selectedRadius) {
        this.selectedRadius = selectedRadius;
        invalidate();
    }

    public int getRadiusPadding() {
        return radiusPadding;
    }

    public void setRadiusPadding(int radiusPadding) {
        this.radiusPadding = radiusPadding;
        invalidate();
    }

    /**
     * Returns this view's own dp-converted field rather than the padding View keeps;
     * getPaddingBottom does the same.
     */
    @Override
    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = dpToPx(getContext(), paddingTop);
        invalidate();
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = dpToPx(getContext(), paddingLeft);
        invalidate();
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = dpToPx(getContext(), paddingRight);
        invalidate();
    }

    @Override
    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = dpToPx(getContext(), paddingBottom);
        invalidate();
    }

    public int getUnselectedColor() {
        return unselectedColor;
    }

    /**
     * Colors are copied into the paints only in attachToPager, so they must be set before
     * attaching to show.
     */
    public void setUnselectedColor(int unselectedColor) {
        this.unselectedColor = unselectedColor;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        invalidate();
    }

    public PageChangeListener getOnPageChangeListener(){
        return pageChangeListener;
    }

    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Centres start at paddingLeft + radius and step by 2 × radius + dotMargin; at density 2 with
     * BannerView's settings (radius 6 px, margin 18 px, left padding 12 px) four dots sit at x =
     * 18, 42, 66, 90.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 实际的起点
        int startX = (int) ((width - totalWidth)/2);

        // 第一个圆点的x坐标
        int firstCircleX = paddingLeft + radius;
        int circleY = radius + paddingTop;

        int currentCircleX = firstCircleX;
        for(int i=0;i<pageCount;i++) {
            // Only the dot equal to selectedPosition uses selectedRadius and selectedPaint; an
            // index outside 0..pageCount-1 leaves every dot unselected.
            boolean isSelected = selectedPosition == i;
            if (isSelected) {
                canvas.drawCircle(currentCircleX, circleY, selectedRadius, selectedPaint);
            }else {
                canvas.drawCircle(currentCircleX, circleY, radius, unselectedPaint);
            }
            currentCircleX += radius * 2 + dotMargin;
            if (i == pageCount - 1) {
                currentCircleX = -paddingRight + radius;
            }
        }


    }

    /**
     * Preferred height is two radii plus top and bottom padding, e.g. 12 + 6 + 6 = 24 px with the
     * values above; both sizes pass through measureSize, so an exact parent spec wins.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = measureSize(widthMeasureSpec, totalWidth);

        int height = radius*2 + paddingBottom + paddingTop;
        int w = measureSize(heightMeasureSpec, height);

        setMeasuredDimension(width, w);
    }

    /**
     * EXACTLY returns the spec size, AT_MOST the smaller of spec and preferred size, anything else
     * the preferred size; AT_MOST 100 with a preferred 126 gives 100.
     */
    private int measureSize(int measureSpec, int defaultSize) {
        int result;

        int specSize = MeasureSpec.getSize(measureSpec);
        int mode = MeasureSpec.getMode(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (mode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        } else {
            result = defaultSize;
        }
        return result;
    }



    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Folds any page index, negatives included, into 0..pageCount-1: with 4 pages, 50003 gives
        // 3 and -1 gives 3. pageCount must be non-zero here, or the modulo throws
        // ArithmeticException.
        int relPos = ((position % pageCount) + pageCount) % pageCount;
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(relPos, positionOffset, positionOffsetPixels);
            postInvalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        int relPos = ((position % pageCount) + pageCount) % pageCount;
        // Stored before the listener runs, so a listener reading getSelectedPosition already sees
        // the new page.
        this.selectedPosition = relPos;
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(relPos);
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

    public interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
        void onPageSelected(int position);
        void onPageScrollStateChanged(int state);
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel: 3 dp at density 1.5 is
     * 4.5 and becomes 5.
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void attachToPager(ViewGroup viewPager, int count) {
        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(selectedColor);
        selectedPaint.setStyle(Paint.Style.FILL);

        // The copy keeps antialiasing and fill style; only the color differs.
        unselectedPaint = new Paint(selectedPaint);
        unselectedPaint.setColor(unselectedColor);

        // Listener and count are set only for a ViewPager; for any other group pageCount keeps its
        // previous value.
        if (viewPager instanceof ViewPager) {
            ((ViewPager)viewPager).setOnPageChangeListener(this);
            pageCount = count;
        }
        // With 4 pages, radius 6, margin 18 and 12 px padding each side: 6·2·4 + 18·3 + 12 + 12 =
        // 126 px.
        totalWidth = radius*2*pageCount + dotMargin *(pageCount-1)
                + paddingRight + paddingLeft;
        invalidate();
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Stores the index as given, without folding it into the dot range.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        invalidate();
    }
}
