/*
 * Binds a list of coupon usage records to RecyclerView rows, showing each record's user name and
 * use time. A null entry in the list is drawn as a spinning progress row instead of a record. The
 * list is held by reference, not copied, so changes the caller makes show up once it notifies the
 * adapter.
 */
package com.telbero.android.merchantapp.coupon;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.model.CouponUsage;

import java.util.List;

public class CouponUsageAdapter extends RecyclerView.Adapter {

    private List<CouponUsage> usages;
    private final int viewTypeProcess = 0;
    private final int viewTypeItem = 1;

    public CouponUsageAdapter(List<CouponUsage> usages) {
        this.usages = usages;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // viewType comes from getItemViewType; any value other than viewTypeItem gets a progress
        // row.
        if (viewType == viewTypeItem) {
            View usageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_usage_list, parent, false);
            // Overrides the inflated layout params so every row spans the full width and wraps its
            // content height.
            usageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ItemViewHolder(usageView);
        } else {
            View progressView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ProcessViewHolder(progressView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder todoHolder = (ItemViewHolder) holder;
            // The item holder is only created for non-null entries, so usage is non-null here.
            CouponUsage usage = usages.get(position);
            todoHolder.nameText.setText(usage.getUserName());
            todoHolder.timeText.setText(usage.getUseTime());
        } else {
            ProcessViewHolder processViewHolder = (ProcessViewHolder) holder;
            processViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries map to viewTypeProcess (0), all others to viewTypeItem (1).
        return usages.get(position) != null ? viewTypeItem : viewTypeProcess;
    }

    @Override
    public int getItemCount() {
        // Null placeholder entries are counted as rows too.
        return usages.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView timeText;

        public ItemViewHolder(final View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.user_name_text);
            timeText = (TextView) itemView.findViewById(R.id.user_use_time);
        }
    }

    static class ProcessViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        ProcessViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_loading);
        }
    }
}
