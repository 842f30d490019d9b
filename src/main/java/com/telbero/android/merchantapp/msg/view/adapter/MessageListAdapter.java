/*
 * Holds the message rows for a RecyclerView and keeps the view in step with paged loads.
 * refreshItems either swaps out the whole list or appends a later page, and setItemRead changes
 * read state in place. Each change is followed by a RecyclerView notification; the replace and
 * append paths skip theirs while the view is computing layout. Every row is a MessageItemHolder
 * inflated from one layout, and binding reads straight from the adapter's own items list.
 */
package com.telbero.android.merchantapp.msg.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welnelin.flutter.R;
import com.telbero.android.merchantapp.msg.model.MessageItem;
import com.telbero.android.merchantapp.msg.view.holder.MessageItemHolder;

import java.util.ArrayList;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Owned by the adapter: callers' lists are added in with addAll, so later changes to those
     * list objects do not alter this one.
     */
    protected ArrayList<MessageItem> items = new ArrayList<>();
    protected LayoutInflater inflater;
    /**
     * Kept only to ask isComputingLayout, because RecyclerView throws if the adapter is notified
     * during a layout pass.
     */
    protected RecyclerView recyclerView;

    public MessageListAdapter(Context context, RecyclerView recyclerView) {
        this.inflater = LayoutInflater.from(context);
        this.recyclerView = recyclerView;
    }

    public void refreshItems(ArrayList<MessageItem> items, boolean isRefresh) {
        if (isRefresh) {
            replaceItems(items);
        } else {
            appendItems(items);
        }
    }

    public void replaceItems(ArrayList<MessageItem> items) {
        int removedCount = this.items.size();
        this.items.clear();
        // The size is read before clear so the removed range covers every old row, e.g. 12 old
        // items reports 12 removals starting at position 0.
        this.notifyItemRangeRemoved(0, removedCount);

        if (!(items == null || items.isEmpty())) {
            this.items.addAll(items);
        }

        // A null or empty list leaves the adapter empty, and the full refresh still runs so the
        // view ends up with no rows.
        if (!recyclerView.isComputingLayout()) {
            this.notifyDataSetChanged();
        }
    }

    public void appendItems(ArrayList<MessageItem> items) {
        if (!(items == null || items.isEmpty())) {
            // The insert range starts at the old size, e.g. 20 existing items plus 10 new ones
            // reports 10 insertions at position 20.
            int beforeAppendCount = this.items.size();
            this.items.addAll(items);

            if (!recyclerView.isComputingLayout()) {
                this.notifyItemRangeInserted(beforeAppendCount, items.size());
            }
        }
    }

    // A position of -1 marks every item
    public void setItemRead(int position, int read) {
        // Positions below -1 or at or past the end are ignored without any notification.
        if (position < -1 || position >= items.size()) return;

        if (position == -1) {
            for (MessageItem item :
                    items) {
                item.setRead(read);
            }
        } else {
            MessageItem item = items.get(position);
            if (item != null) item.setRead(read);
        }

        // A full refresh is used in both cases so every visible holder rebinds and redraws its
        // unread dot.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MessageItemHolder(inflater.inflate(R.layout.item_message, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MessageItemHolder) {
            MessageItemHolder viewHolder = (MessageItemHolder) holder;
            // RecyclerView passes a position within 0..getItemCount()-1, so it indexes items
            // directly.
            viewHolder.bind(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }
}
