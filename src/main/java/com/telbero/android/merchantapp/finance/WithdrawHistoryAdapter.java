/*
 * Binds the withdrawal list shared with the activity to a RecyclerView, drawing each non-null
 * entry as a history row and each null entry as an indeterminate progress row. The constructor
 * attaches a scroll listener: onScrolled records the item count and the last visible position, and
 * when scrolling stops near the end the listener sets loading and calls the load-more listener if
 * hasMore is set. The loading flag blocks further triggers until the owner calls resetLoading. Row
 * taps go through onClick, which reads the model stored as the view's tag.
 */
package com.telbero.android.merchantapp.finance;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.tools.FormatterUtils;
import com.telbero.android.merchantapp.comment.OnLoadMoreListener;
import com.telbero.android.merchantapp.model.WithdrawHistory;

import java.util.ArrayList;

public class WithdrawHistoryAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private final int viewTypeItem = 1;
    private final int viewTypeProgress = 0;
    /**
     * This is true from the moment a load-more triggers until resetLoading. It is set even when
     * hasMore is false or no listener exists, so no later trigger happens until a reset.
     */
    private boolean loading;
    private int totalItemCount;
    private int lastVisibleItem;
    /**
     * How many positions before the end still count as near the end.
     */
    private int loadMoreThreshold = 1;
    private boolean hasMore;
    private OnLoadMoreListener loadMoreListener;
    private Context context;
    private ArrayList<WithdrawHistory> withdrawHistories;
    private OnRecyclerViewItemClickListener itemClickListener = null;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, WithdrawHistory model);
    }

    public WithdrawHistoryAdapter(Context context, RecyclerView recyclerView, ArrayList<WithdrawHistory> items) {
        this.context = context;
        withdrawHistories = items;

        // The listener is attached only for a LinearLayoutManager; with any other manager,
        // load-more never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Positions are zero-based. With 20 items and threshold 1, lastVisibleItem
                        // 19 gives 20 <= 20 and triggers, while 18 gives 20 <= 19 and does not, so
                        // only a visible last row triggers.
                        if (!loading && totalItemCount <= (lastVisibleItem + loadMoreThreshold)) {
                            loading = true;
                            if (loadMoreListener != null && hasMore) {
                                loadMoreListener.onLoadMore();
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Updated on every scroll so the idle check above uses the latest values.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;

        if (viewType == viewTypeItem) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdraw_history, parent, false);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            viewHolder = new WithdrawHistoryViewHolder(view);
            // One adapter-wide click handler serves all rows; the model is attached later as the
            // tag in onBindViewHolder.
            view.setOnClickListener(this);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_progress, parent, false);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            viewHolder = new ProcessViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof WithdrawHistoryViewHolder) {
            WithdrawHistoryViewHolder withdrawHistoryViewHolder = (WithdrawHistoryViewHolder) holder;
            WithdrawHistory model = withdrawHistories.get(position);
            withdrawHistoryViewHolder.tvWithdrawDate.setText(model.getCreatedAt());
            // The amount is shown raw with a leading minus sign; only the card number goes through
            // a formatter.
            withdrawHistoryViewHolder.tvWithdrawAmount.setText("-" + model.getAmount());
            withdrawHistoryViewHolder.tvWithdrawState.setText(model.getStatusName());
            withdrawHistoryViewHolder.tvBankcardNum.setText(FormatterUtils.formatCardNo(model.getCardNo()));
            withdrawHistoryViewHolder.itemView.setTag(model);
        } else {
            ProcessViewHolder processViewHolder = (ProcessViewHolder) holder;
            processViewHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return withdrawHistories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry, added by the activity's onLoadMore, selects the progress type.
        return withdrawHistories.get(position) != null ? viewTypeItem : viewTypeProgress;
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // The tag is the model last bound to this view, so a recycled view reports its current
            // entry.
            itemClickListener.onItemClick(view, (WithdrawHistory)view.getTag());
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void resetLoading() {
        loading = false;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    static class WithdrawHistoryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_withdraw_date)
        TextView tvWithdrawDate;
        @BindView(R.id.tv_withdraw_amount)
        TextView tvWithdrawAmount;
        @BindView(R.id.tv_withdraw_state)
        TextView tvWithdrawState;
        @BindView(R.id.tv_bankcard_num)
        TextView tvBankcardNum;
        @BindView(R.id.rl_withdraw_history)
        RelativeLayout rlWithdrawHistory;

        public WithdrawHistoryViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }

    static class ProcessViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.pb_loading)
        ProgressBar progressBar;

        ProcessViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }
}
