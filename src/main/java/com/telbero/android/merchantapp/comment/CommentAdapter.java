/*
 * Feeds a list of comments into a RecyclerView and asks for the next page as the user nears the
 * end. Each non-null entry is drawn as a comment row, and a null entry as a spinner row. The list
 * is shared with the caller, who adds entries, appends or removes the null placeholder and calls
 * notify. A scroll listener sets the loading flag when it asks for more, and the caller clears it
 * with resetLoading once the page has arrived.
 */
package com.telbero.android.merchantapp.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.udesk.R;

import com.welnelin.telbero.common.util.ImageLoader;
import com.telbero.android.merchantapp.base.tools.FormatterUtils;
import com.telbero.android.merchantapp.base.ui.OnClickListenerWithCheck;
import com.telbero.android.merchantapp.imageviewer.ImageDialogFragment;
import com.telbero.android.merchantapp.item.CommentViewUtils;
import com.telbero.android.merchantapp.model.Comment;

import java.util.ArrayList;

public class CommentAdapter extends RecyclerView.Adapter {
    private final int itemViewType = 1;
    private final int processViewType = 0;
    private ArrayList<Comment> comments;
    private Context context;
    private OnReplyClick replyClickListener;
    private LinearLayout.LayoutParams imageLayoutParams;
    /**
     * Total count and last visible position, sampled on every scroll and read when scrolling
     * stops.
     */
    private int itemCount;
    private int lastVisiblePosition;
    /**
     * Number of items left below the last visible one at which the next page is requested.
     */
    private int preloadThreshold = 5;
    /**
     * Set when a page is requested and cleared only by resetLoading, so no second request starts
     * meanwhile.
     */
    private boolean loading;
    private OnLoadMoreListener loadMoreListener;
    private boolean hasMore;

    public CommentAdapter(Context context, RecyclerView recyclerView, ArrayList<Comment> comments, OnReplyClick replyClickListener) {
        this.context = context;
        this.comments = comments;
        this.replyClickListener = replyClickListener;
        // Thumbnails are square, w by w pixels; all thumbnail views share this one params object,
        // with no left margin and the same margin on the other three sides.
        int w = context.getResources().getDimensionPixelSize(R.dimen.comment_thumb_size);
        imageLayoutParams = new LinearLayout.LayoutParams(w, w);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.comment_thumb_margin);
        imageLayoutParams.setMargins(0, margin, margin, margin);

        // Paging works only with a LinearLayoutManager; with any other manager no scroll listener
        // is added and onLoadMore is never called from here.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    itemCount = manager.getItemCount();
                    lastVisiblePosition = manager.findLastVisibleItemPosition();
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Goes on only once scrolling has stopped, no request is running and the end
                    // is near: with 20 items and the last visible at position 15, 20 > 20 is false
                    // and it proceeds; at position 14, 20 > 19 and it returns.
                    if (newState != RecyclerView.SCROLL_STATE_IDLE || loading || itemCount > (lastVisiblePosition + preloadThreshold))
                        return;
                    // The flag is set before the hasMore and listener checks, so it stays set
                    // until resetLoading even when nothing is requested.
                    loading = true;
                    if (loadMoreListener != null && hasMore) {
                        loadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the placeholder the caller appends while a page loads.
        return comments.get(position) != null ? itemViewType : processViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == itemViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewHolder = new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_progress, parent, false);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewHolder = new ProcessViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            final Comment comment = comments.get(position);
            itemViewHolder.tvName.setText(comment.nickName);
            itemViewHolder.tvDate.setText(FormatterUtils.formatDate(comment.time));
            itemViewHolder.tvItem.setText(comment.itemName);
            CommentViewUtils.renderStars(itemViewHolder.layoutItemStar, comment.itemLevel);
            CommentViewUtils.renderStars(itemViewHolder.layoutServiceStar, comment.serverLevel);
            itemViewHolder.content.setText(comment.content);
            String[] thumbImages = comment.thumbImages;
            // Holders are reused, so the previous thumbnails are removed first; without this they
            // would pile up on each bind.
            itemViewHolder.layoutImgs.removeAllViews();
            if (thumbImages != null) {
                // One thumbnail per entry of thumbImages, but each shows and opens the same-index
                // entry of images, so images must be at least as long.
                for (int i = 0; i < thumbImages.length; i++) {
                    View view = createThumbView(i, comment.images);
                    view.setLayoutParams(imageLayoutParams);
                    itemViewHolder.layoutImgs.addView(view);
                }
            }
            // Exactly one of the reply text and the reply button is shown: the button only while
            // no reply has been made.
            if (TextUtils.isEmpty(comment.replyContent)) {
                itemViewHolder.tvReply.setVisibility(View.GONE);
                itemViewHolder.tvBtnReply.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.tvReply.setVisibility(View.VISIBLE);
                itemViewHolder.tvBtnReply.setVisibility(View.GONE);
                itemViewHolder.tvReply.setText(comment.replyContent);
            }
            // The listener is replaced on each bind, so it carries this row's comment and
            // position.
            itemViewHolder.tvBtnReply.setOnClickListener(new OnClickListenerWithCheck() {
                @Override
                public void onClickChecked(View view) {
                    replyClickListener.onClickReply(comment, position);
                }
            });
        } else {
            ((ProcessViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Called by the owner once a page request has finished, so the next scroll to the end can
     * request again.
     */
    public void resetLoading() {
        loading = false;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    private View createThumbView(final int index, final String[] images) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment_thumb, null);
        ImageView imageView = view.findViewById(R.id.iv_pic);
        TextView textView = view.findViewById(R.id.tv_count);
        textView.setVisibility(View.GONE);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the viewer at this index over all images; the cast needs the context to be
                // a FragmentActivity, and any failure is only printed.
                try {
                    ImageDialogFragment dialogFragment = ImageDialogFragment.newInstance(index, images, 0, 0);
                    dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "");
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
        ImageLoader.load(images[index], imageView);
        return view;
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Told when a row's reply button is tapped, with the row's comment and its adapter position.
     */
    public interface OnReplyClick {
        void onClickReply(Comment comment, int position);
    }

    static class ProcessViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;

        ProcessViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.tv_item)
        TextView tvItem;
        @BindView(R.id.layout_item_star)
        LinearLayout layoutItemStar;
        @BindView(R.id.layout_service_star)
        LinearLayout layoutServiceStar;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.layout_imgs)
        LinearLayout layoutImgs;
        @BindView(R.id.tv_btn_reply)
        TextView tvBtnReply;
        @BindView(R.id.tv_reply)
        TextView tvReply;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
