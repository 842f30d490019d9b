/*
 * Draws a horizontal row of dots, one per page of a ViewPager or LoopViewPager, with the current
 * page's dot drawn at a larger radius. setViewPager creates both paints, subscribes this view to
 * the pager's page changes and fixes pageCount and contentWidth; until then pageCount is zero and
 * onDraw draws nothing. Page events arrive with raw positions, which are folded into the range
 * 0..pageCount-1 before being stored or forwarded to the optional PageChangeListener. onMeasure
 * records viewWidth, and onDraw uses it with contentWidth to centre the row.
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

public class PageIndicator extends View implements ViewPager.OnPageChangeListener, LoopViewPager.OnPageChangeListener {

    /**
     * Receives page events after the position has been folded into 0..pageCount-1, so a looping
     * pager's positions look like plain page indices.
     */
    public interface PageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
        void onPageSelected(int position);
        void onPageScrollStateChanged(int state);
    }

    private PageChangeListener pageChangeListener;
    private int pageCount;
    /**
     * Index of the dot drawn large; set by onPageSelected after folding, or by setSelectedPosition
     * as given.
     */
    private int selectedIndex;
    /**
     * Row width in pixels: pageCount dots of 2*radius plus pageCount-1 margins. It is computed
     * only in setViewPager, from the radius and dotMargin current at that time.
     */
    private int contentWidth;
    /**
     * Measured width saved by onMeasure; onDraw centres the row within it.
     */
    private int viewWidth;

    /**
     * indicator未选中点半径
     */
    private int radius = dpToPx(getContext(), 2.25f);

    /**
     * indicator已选中点半径
     */
    private int selectedRadius = dpToPx(getContext(), 3f);
    /**
     * indicator边框宽度
     */
    private int radiusPadding = 1;
    /**
     * indicator之间左右间隔
     */
    private int dotMargin = dpToPx(getContext(), 3f);

    /**
     * indicator上方留白
     */
    private int paddingTop = dpToPx(getContext(), 15f);
    /**
     * indicator下方留白
     */
    private int paddingBottom = dpToPx(getContext(), 15f);
    /**
     * indicator已选中颜色
     */
    private int selectedColor = Color.argb(255, 255, 255, 255);
    /**
     * indicator未选中颜色
     */
    private int unselectedColor = Color.argb(0, 255, 255, 255);
    /**
     * Both paints are built in setViewPager, which copies selectedColor and unselectedColor into
     * them; later colour setters change only the fields.
     */
    private Paint selectedPaint;
    private Paint unselectedPaint;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getDotMargin() {
        return dotMargin;
    }

    /**
     * Takes dp and stores pixels, like setRadius, setPaddingTop and setPaddingBottom;
     * setSelectedRadius and setRadiusPadding store their argument as pixels unchanged.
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
     * Overrides View's padding getter to return this indicator's own dp-derived top space, not the
     * padding set through View.
     */
    @Override
    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = dpToPx(getContext(), paddingTop);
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

    public PageChangeListener getOnPageChangeListener() {
        return pageChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Left edge of the centred row; e.g. viewWidth 100 and contentWidth 58 give start 21, and
        // with radius 5 the first centre is at x 26.
        int start = (viewWidth - contentWidth) / 2;
        // Vertical centre of every dot: the top space plus one unselected radius.
        int paddingTop = this.paddingTop + radius;
        int startCx = start + radius;
        for (int i = 0; i < pageCount; i++) {
            // Each dot is two concentric circles in opposite paints, the outer one radiusPadding
            // larger, so the outer circle shows as a ring of width radiusPadding around the inner
            // fill.
            if (selectedIndex == i) {
                canvas.drawCircle(startCx, paddingTop, this.selectedRadius + this.radiusPadding, unselectedPaint);
                canvas.drawCircle(startCx, paddingTop, this.selectedRadius, selectedPaint);
            } else {
                canvas.drawCircle(startCx, paddingTop, this.radius + this.radiusPadding, selectedPaint);
                canvas.drawCircle(startCx, paddingTop, this.radius, unselectedPaint);
            }
            // Spacing between centres uses the unselected size for every dot; with radius 5,
            // radiusPadding 1 and dotMargin 6 the step is 10 + 2 + 6 = 18 pixels.
            startCx += (radius * 2 + radiusPadding * 2) + dotMargin;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        viewWidth = measureSize(widthMeasureSpec, contentWidth);
        int viewHeight = measureSize(heightMeasureSpec, radius * 2 + paddingBottom + paddingTop);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * Honours the parent's constraint: EXACTLY takes the spec size, AT_MOST caps the desired size
     * at it (desired 58 with limit 40 gives 40), and UNSPECIFIED takes the desired size.
     */
    private int measureSize(int measureSpec, int desiredSize) {
        int result;
        int specSize = View.MeasureSpec.getSize(measureSpec);
        int specMode = View.MeasureSpec.getMode(measureSpec);
        switch (specMode) {
            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;
            case View.MeasureSpec.AT_MOST:
                result = Math.min(desiredSize, specSize);
                break;
            case View.MeasureSpec.UNSPECIFIED:
            default:
                result = desiredSize;
        }
        return result;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Folds any position, negative included, into 0..pageCount-1: with 4 pages, -1 gives (-1 +
        // 4) % 4 = 3 and 5 gives 1. pageCount must be non-zero here because it is the modulus.
        position = ((position % pageCount) + pageCount) % pageCount;
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            // A redraw on scroll is requested only when a listener is set; onPageSelected below
            // redraws regardless.
            postInvalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = ((position % pageCount) + pageCount) % pageCount;
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(selectedIndex);
        }
        // postInvalidate, rather than invalidate, so the redraw request may come from any thread.
        postInvalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
            postInvalidate();
        }
    }

    /**
     * Rounds to the nearest pixel for positive values: 2.25 dp at density 1.5 is 3.375 + 0.5 =
     * 3.875, cast to 3.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public void setViewPager(ViewGroup viewPager) {
        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(selectedColor);
        selectedPaint.setStyle(Paint.Style.FILL);
        // The copy shares anti-aliasing and FILL style, differing only in colour.
        unselectedPaint = new Paint(selectedPaint);
        unselectedPaint.setColor(unselectedColor);
        // Any other ViewGroup is neither subscribed nor counted, leaving pageCount as it was.
        if (viewPager instanceof ViewPager) {
            ((ViewPager) viewPager).setOnPageChangeListener(this);
            pageCount = ((ViewPager) viewPager).getAdapter().getCount();
        } else if (viewPager instanceof LoopViewPager) {
            ((LoopViewPager)viewPager).setOnPageChangeListener(this);
            pageCount = ((LoopViewPager)viewPager).getAdapter().getCount();
        }
        contentWidth = pageCount * (radius * 2) + (pageCount - 1) * dotMargin;
        invalidate();
    }

    public void setOnPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
    }

    public int getSelectedPosition() {
        return selectedIndex;
    }

    /**
     * Stored as given, without folding into the page range; an index outside 0..pageCount-1 leaves
     * no dot drawn large.
     */
    public void setSelectedPosition(int selectedPosition) {
        selectedIndex = selectedPosition;
        invalidate();
    }
}
