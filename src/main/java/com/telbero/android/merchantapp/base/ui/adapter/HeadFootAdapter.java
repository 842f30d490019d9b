/*
 * Base RecyclerView adapter that adds an optional header row at position 0 and an optional footer
 * row at the last position around a data list. getItemCount and getItemViewType work from the same
 * header and footer presence, so the two always agree. Subclasses build the view for each type and
 * map positions to data indexes.
 */
package com.telbero.android.merchantapp.base.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class HeadFootAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected View headerView;
    protected View footerView;
    protected List<T> dataList;

    protected HeadFootAdapter(List<T> data) {
        this.dataList = data;
    }

    protected static final int TYPE_HEADER = 0;
    protected static final int TYPE_NORMAL = 1;
    protected static final int TYPE_FOOTER = 2;

    @Override
    public int getItemViewType(int position) {
        // With both views set and 3 data items the count is 5: position 0 is the header, 4 the
        // footer and 1 to 3 normal rows.
        if (headerView == null && footerView == null) {
            return TYPE_NORMAL;
        } else if (footerView != null && headerView != null) {
            if (position == 0) return TYPE_HEADER;
            if (position == getItemCount() - 1) return TYPE_FOOTER;
            return TYPE_NORMAL;
        } else if (headerView != null) {
            if (position == 0) return TYPE_HEADER;
            else return TYPE_NORMAL;
        } else {
            if (position == getItemCount() - 1) return TYPE_FOOTER;
            else return TYPE_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        if (headerView == null && footerView == null) {
            return dataList.size();
        } else if (headerView == null) {
            return dataList.size() + 1;
        } else if (footerView == null) {
            return dataList.size() + 1;
        } else {
            return dataList.size() + 2;
        }
    }

    public void addFooterView(View footer) {
        footerView = footer;
        // The footer's slot is the new last index; with 3 items and no header that is position 3
        // of a count of 4.
        notifyItemInserted(getItemCount() - 1);
    }
}
