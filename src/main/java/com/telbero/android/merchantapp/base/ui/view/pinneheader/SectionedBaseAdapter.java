/*
 * Maps a flat list position onto a section and an index within it, treating each section as one
 * header row followed by its items, and routes the ListAdapter calls through that mapping to the
 * abstract per-section methods. For sections of 2 and 3 items, position 0 is a header, 1 and 2 are
 * items, 3 is a header and 4 to 6 are items, a count of 7. Each lookup walks the sections from the
 * start, so its cost grows with the section count.
 */
package com.telbero.android.merchantapp.base.ui.view.pinneheader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a list in sections for {@link PinnedHeaderListView}. Flat list positions run through
 * each section in turn: first its header row, then its items.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

    /**
     * Headers and items are separate view types, so the list recycles header views only for
     * headers; these values must stay below getViewTypeCount.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public final int getCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            // The +1 is the section's header row, so an empty section still takes one position.
            count += getCountForSection(section) + 1;
        }
        return count;
    }

    /** The section that the flat position lies in, or -1 past the end. */
    public final int getSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int end = start + getCountForSection(section) + 1;
            if (position >= start && position < end) {
                return section;
            }
            start = end;
        }
        return -1;
    }

    /** The item index within its section, or -1 for a section header (or past the end). */
    public final int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int end = start + getCountForSection(section) + 1;
            if (position >= start && position < end) {
                // In the example, position 4 gives 4 - 3 - 1 = 0, the first item of section 1, and
                // the header position 3 gives -1.
                return position - start - 1;
            }
            start = end;
        }
        return -1;
    }

    public final boolean isSectionHeader(int position) {
        // The section check is needed because a position past the end also gives -1 here.
        return getSectionForPosition(position) >= 0 && getPositionInSectionForPosition(position) < 0;
    }

    @Override
    public final Object getItem(int position) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        // Header rows have no data item, so they give null here and id -1 below.
        return inSection < 0 ? null : getItem(section, inSection);
    }

    @Override
    public final long getItemId(int position) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        return inSection < 0 ? -1 : getItemId(section, inSection);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        int inSection = getPositionInSectionForPosition(position);
        if (inSection < 0) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, inSection, convertView, parent);
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }
}
