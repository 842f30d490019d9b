/*
 * Extends ListView so that, when its adapter is a SectionedBaseAdapter, the header of the section
 * owning the first visible row is drawn over the rows after each dispatchDraw. The adapter
 * supplies that header through getSectionHeaderView and gets the previous one back for reuse; it
 * is measured and laid out here but never added as a child. The nested click listener turns flat
 * positions into section and item indexes through the same adapter. Any other adapter type turns
 * off both pinning and the click mapping.
 */
package com.telbero.android.merchantapp.base.ui.view.pinneheader;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView over a {@link SectionedBaseAdapter} that keeps the header of the topmost section
 * drawn at the top; the next section's header pushes it up as it arrives.
 */
public class PinnedHeaderListView extends ListView {

    /**
     * Click listener that receives (section, position in section) instead of the flat position.
     */
    public abstract static class OnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
            SectionedBaseAdapter adapter = ((PinnedHeaderListView) parent).sectionedAdapter;
            // Rows added with addHeaderView come first in rawPosition; with one such row, raw 4
            // becomes adapter position 3.
            int position = rawPosition - ((ListView) parent).getHeaderViewsCount();
            // Taps on list header or footer rows fall outside the adapter range and reach neither
            // callback.
            if (adapter == null || position < 0 || position >= adapter.getCount()) {
                return;
            }
            int section = adapter.getSectionForPosition(position);
            if (adapter.isSectionHeader(position)) {
                onSectionClick(parent, view, section, id);
            } else {
                onItemClick(parent, view, section, adapter.getPositionInSectionForPosition(position), id);
            }
        }

        public abstract void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);

        public abstract void onSectionClick(AdapterView<?> parent, View view, int section, long id);
    }

    private SectionedBaseAdapter sectionedAdapter;
    private View pinnedHeader;
    private int pinnedSection = -1;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        sectionedAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
        // The cached header came from the old adapter, so it is dropped rather than offered for
        // reuse.
        pinnedHeader = null;
        pinnedSection = -1;
        super.setAdapter(adapter);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Rows are drawn first so that the pinned header paints over them.
        super.dispatchDraw(canvas);
        // Negative while a row added with addHeaderView is still the first visible one, which
        // skips pinning.
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (sectionedAdapter == null || getChildCount() == 0 || first < 0 || first >= sectionedAdapter.getCount()) {
            return;
        }
        // The real header row already sits at the top: nothing to pin.
        if (sectionedAdapter.isSectionHeader(first) && getChildAt(0).getTop() >= getPaddingTop()) {
            return;
        }
        int section = sectionedAdapter.getSectionForPosition(first);
        // The last pinned view is passed as convertView so the adapter can rebind it instead of
        // creating one on every frame.
        View header = sectionedAdapter.getSectionHeaderView(section, pinnedHeader, this);
        // Measuring only for a new view, a new section or a pending layout request avoids a
        // measure pass on every frame.
        if (header != pinnedHeader || section != pinnedSection || header.isLayoutRequested()) {
            measureHeader(header);
        }
        pinnedHeader = header;
        pinnedSection = section;
        int height = header.getMeasuredHeight();
        if (height <= 0) {
            return;
        }
        // The next section's header, once visible, pushes the pinned one up.
        int top = getPaddingTop();
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position < sectionedAdapter.getCount() && sectionedAdapter.isSectionHeader(position)) {
                // Only the first following header row counts; with header height 40 and that row's
                // top at 30, top becomes -10 and the pinned header is drawn 10 pixels above the
                // list.
                top = Math.min(top, getChildAt(i).getTop() - height);
                break;
            }
        }
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), top);
        // The clip is in translated coordinates and limits drawing to the header's own box.
        canvas.clipRect(0, 0, header.getMeasuredWidth(), height);
        header.draw(canvas);
        canvas.restoreToCount(save);
    }

    private void measureHeader(View header) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        // A positive height in the header's layout params is used exactly; otherwise the header
        // picks its own height, while the width is always the list's width inside its padding.
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        // The header is laid out at the origin; its place on screen comes only from the canvas
        // translation in dispatchDraw.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }
}
