/*
 * Shows a list of POIData entries as merchant rows, and draws any null entry in the list as an
 * indeterminate progress row instead. The constructor adds a scroll listener only when the
 * RecyclerView uses a LinearLayoutManager. onScrolled records the item count and the last visible
 * position, and when scrolling goes idle near the end the load-more listener is called.
 * loadingMore then stays true until the owner calls resetLoadingMore, and setLoadMoreEnabled gates
 * the callback. A click on a merchant row passes that row's tagged POIData to the item click
 * listener.
 */
package com.telbero.android.merchantapp.settled;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.comment.OnLoadMoreListener;
import com.telbero.android.merchantapp.model.POIData;

import java.util.ArrayList;

public class SelectMerchantAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    private ArrayList<POIData> pois;
    /**
     * Values returned by getItemViewType: a non-null entry gives 1 and a null entry gives 0.
     */
    private final int merchantViewType = 1;
    private final int processViewType = 0;
    /**
     * The two counts are written only in onScrolled and read by the idle check. visibleThreshold
     * is how many rows from the end still count as being at the end.
     */
    private int lastVisiblePosition, totalItemCount, visibleThreshold = 1;
    /**
     * loadingMore blocks repeated requests until resetLoadingMore clears it. loadMoreEnabled
     * starts false, so no load-more call happens before setLoadMoreEnabled(true).
     */
    private boolean loadingMore, loadMoreEnabled;
    private OnLoadMoreListener loadMoreListener;

    private OnRecyclerViewItemClickListener itemClickListener = null;

    /**
     * The list is kept by reference, so the rows follow the caller's list. With any layout manager
     * other than LinearLayoutManager no scroll listener is added and load-more never fires.
     */
    public SelectMerchantAdapter(Context context, RecyclerView recyclerView, ArrayList<POIData> pois) {
        this.context = context;
        this.pois = pois;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Requests the next page once scrolling stops near the end of the list
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Example: with 20 items and the last visible position at 19, 20 <= 19 + 1
                        // holds and a load is requested. At position 18, 20 <= 19 fails and
                        // nothing happens.
                        if (!loadingMore && totalItemCount <= (lastVisiblePosition + visibleThreshold)) {
                            // The flag is set before the listener and enabled checks. Until
                            // resetLoadingMore runs, later idle events request nothing.
                            loadingMore = true;
                            if (loadMoreListener != null && loadMoreEnabled) {
                                loadMoreListener.onLoadMore();
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Only merchant rows get the adapter as their click listener, so tapping the progress row
        // never reaches onClick.
        if(viewType == merchantViewType) {
            View merchantView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_select_merchant, parent, false);
            // Replaces the inflated layout params so the row is full width with wrapped height.
            merchantView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new MerchantViewHolder(merchantView);
            merchantView.setOnClickListener(this);
        }else {
            View processView = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_progressbar, parent, false);
            processView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new ProcessViewHolder(processView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MerchantViewHolder) {
            MerchantViewHolder merchantHolder = (MerchantViewHolder) holder;
            // position indexes pois directly, so getItemCount and the list must always agree.
            POIData poiData = pois.get(position);
            merchantHolder.tvMerchantName.setText(poiData.name);
            merchantHolder.tvMerchantAddress.setText(poiData.address);
            // The tag carries the currently bound POIData to onClick, so a recycled view reports
            // the item it now shows.
            merchantHolder.itemView.setTag(poiData);
        }else {
            ((ProcessViewHolder)holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return pois.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The progress row exists only as a null element of pois at that position.
        POIData poiData = pois.get(position);
        return poiData!=null?merchantViewType:processViewType;
    }

    @Override
    public void onClick(View v) {
        // Clicks that come before a listener is set are dropped.
        if(itemClickListener != null)
            itemClickListener.onItemClick(v, (POIData) v.getTag());
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    static class MerchantViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_merchant_name)
        TextView tvMerchantName;
        @BindView(R.id.tv_merchant_address)
        TextView tvMerchantAddress;

        public MerchantViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class ProcessViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.progressbar)
        ProgressBar progressBar;

        ProcessViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Must be called after each load finishes, or no further load-more requests are made.
     */
    public void resetLoadingMore() {
        this.loadingMore = false;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    /**
     * Receives the clicked row view and the POIData bound to it.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, POIData merchant);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
