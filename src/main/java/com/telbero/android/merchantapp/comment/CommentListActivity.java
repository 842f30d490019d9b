/*
 * Shows comments in a pull-to-refresh list that loads further pages on scroll, and lets the user
 * answer a comment from a reply bar above the keyboard. Refresh and load-more both go through
 * getComments, which fills the list shared with CommentAdapter and keeps lastId for the next page.
 * A row's reply button calls onClickReply, which records the target and restores its draft; send
 * or the button opens a confirm dialog, and only its positive button sends the reply. A layout
 * listener watches the keyboard, scrolling the target row above the bar on open and hiding the bar
 * on close.
 */
package com.telbero.android.merchantapp.comment;

import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.udesk.R;

import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.InputMnagerUtils;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.base.tools.ResourceUtils;
import com.telbero.android.merchantapp.base.tools.ToastUtils;
import com.telbero.android.merchantapp.base.tools.swiprefresh.RefreshUtils;
import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;
import com.telbero.android.merchantapp.base.ui.OnClickListenerWithCheck;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.base.ui.view.divider.DividerItemDecoration;
import com.telbero.android.merchantapp.httprequest.CommentListRequest;
import com.telbero.android.merchantapp.httprequest.CommentReplyRequest;
import com.telbero.android.merchantapp.model.Comment;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.TitleComment;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;

public class CommentListActivity extends BaseToolBarActivity implements SwipeRefreshLayout.OnRefreshListener,
        CommentAdapter.OnReplyClick, OnLoadMoreListener, ISimpleDialogListener {
    /**
     * Preference key under which the server time of each successful list load is stored.
     */
    public static final String READCOMMENT_TIME = "read_comment_time";

    /**
     * Delay in milliseconds before the screen closes after the first page fails to load.
     */
    private static final int FINISH_TIME = 300;
    private Handler handler = new Handler();
    @BindView(R.id.tv_comment_header)
    TextView tvCommentHeader;
    @BindView(R.id.rv_comment)
    RecyclerView rvComment;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.et_reply)
    EditText etReply;
    @BindView(R.id.btn_reply)
    Button btnReply;
    @BindView(R.id.layout_reply)
    LinearLayout layoutReply;
    @BindView(R.id.content)
    RelativeLayout content;
    @BindView(R.id.empty)
    TextView empty;
    /**
     * lastId of the last page received, sent with the next load-more request.
     */
    private int lastId;
    private ArrayList<Comment> comments;
    private CommentListRequest commentListRequest;
    private LinearLayoutManager linearLayoutManager;
    private CommentAdapter commentAdapter;
    private CommentReplyRequest commentReplyRequest;
    /**
     * Adapter position and comment of the row being answered, both set by onClickReply.
     */
    private int itemPosition;
    private Comment targetComment;
    /**
     * Scroll state seen last, so the keyboard is hidden only when a scroll starts from idle.
     */
    private int lastScrollState;
    /**
     * True while the keyboard is open and the target row has already been scrolled into view, so
     * later layout passes do not scroll again.
     */
    private boolean hasBeenScrool;
    /**
     * Keyboard height from the last pass in which it counted as open; a value over 100 marks that
     * the bar still has to be hidden on close.
     */
    private int lastHeight;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_comment_list);
        ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {
        // The adapter keeps this same list, so every add, remove or clear here must be followed by
        // a notify call.
        comments = new ArrayList<>();
        linearLayoutManager = new LinearLayoutManager(this);
        swipeRefresh.setOnRefreshListener(this);
        rvComment.setHasFixedSize(true);
        rvComment.setLayoutManager(linearLayoutManager);
        rvComment.addItemDecoration(new DividerItemDecoration(this, 1));
        commentAdapter = new CommentAdapter(this, rvComment, comments, this);
        rvComment.setAdapter(commentAdapter);
        commentAdapter.setOnLoadMoreListener(this);
        RefreshUtils.refreshDelayed(swipeRefresh, this);
        rvComment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0 is the idle state: starting to drag the list while the reply bar is up closes
                // the keyboard, which in turn hides the bar in the layout listener.
                if (lastScrollState == 0 && newState != 0 && layoutReply.getVisibility() == View.VISIBLE) {
                    InputMnagerUtils.hideKeyboard(etReply);
                }
                lastScrollState = newState;
            }
        });
        etReply.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // Keyboard height is estimated as root height minus visible frame height, and over
                // 100 pixels counts as open; with a 1920 root and a 1100 visible frame, 820 counts
                // as open.
                content.getWindowVisibleDisplayFrame(r);
                int screenHeight = content.getRootView().getHeight();
                int keypadHeight = screenHeight - (r.bottom - r.top);
                if (keypadHeight > 100) {
                    lastHeight = keypadHeight;
                    if (!hasBeenScrool) {
                        // Scrolls the row in first, then after 100 ms, once laid out, moves the
                        // list so the row's bottom sits above the reply bar: list height 1000, row
                        // top 700 and height 200 leave 100 below it, and with a 150 bar the list
                        // scrolls by 150 + 2 - 100 = 52.
                        rvComment.scrollToPosition(itemPosition);
                        rvComment.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                View view = linearLayoutManager.findViewByPosition(itemPosition);
                                if (view != null) {
                                    // 列表滚动到此条目前最底端位置（+2为实际情况处理）
                                    rvComment.scrollBy(0, layoutReply.getHeight() + 2
                                            - (rvComment.getHeight() - view.getTop() - view.getHeight()));
                                }
                            }
                        }, 100);
                    }
                    hasBeenScrool = true;
                } else {
                    hasBeenScrool = false;
                    // Only the first closed pass after an open one hides the reply bar; resetting
                    // lastHeight stops later passes from doing it again.
                    if (lastHeight > 100) {
                        lastHeight = keypadHeight;
                        layoutReply.setVisibility(View.GONE);
                    }
                }
            }
        });
        etReply.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard's send action goes through the same confirm dialog as the button.
                if (i == EditorInfo.IME_ACTION_SEND) {
                    doReply();
                    return true;
                }
                return false;
            }
        });
        etReply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit is stored as the draft of the current target, keyed by comment id, so
                // switching rows keeps each unsent reply.
                if (targetComment != null) {
                    TempReplyUtils.getInstance().putReply(targetComment.id, etReply.getText().toString().trim());
                }
                // Send is enabled only for text that is not blank after trimming.
                btnReply.setEnabled(etReply.getText().toString().trim().length() > 0);
            }
        });
        btnReply.setOnClickListener(new OnClickListenerWithCheck() {
            @Override
            public void onClickChecked(View view) {
                doReply();
            }
        });
    }

    /**
     * Only asks for confirmation; the request is sent from onPositiveButtonClicked, and cancel
     * reopens the reply bar.
     */
    private void doReply() {
        SimpleDialogFragment.SimpleDialogBuilder dialogBuilder = (SimpleDialogFragment.SimpleDialogBuilder) SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setTitle(getString(R.string.comment_reply_title)).setMessage(getString(R.string.comment_reply_message))
                .setNegativeButtonText(getString(R.string.comment_reply_cancel)).setPositiveButtonText(R.string.comment_reply_confirm).setListener(this);
        dialogBuilder.show();
    }

    private void doReplyRequest() {
        // The previous reply request, if any, is detached before a new one replaces it.
        if (commentReplyRequest != null) {
            commentReplyRequest.detach();
        }
        // itemPosition and the edit text can change while the request runs if another row's reply
        // button is tapped.
        final Comment repliedComment = comments.get(itemPosition);
        final int repliedPosition = itemPosition;
        final String repliedText = etReply.getText().toString().trim();
        commentReplyRequest = new CommentReplyRequest(new DataCallback<Envelope>() {
            @Override
            public void onSuccess(Envelope response) {
                if (response.isSuccess()) {
                    // The reply text and comment are captured when the request is sent.
                    repliedComment.replyContent = repliedText;
                    commentAdapter.notifyDataSetChanged();
                    // If the bar still targets the answered comment, clearing the field also
                    // stores an empty draft through the text watcher; otherwise that comment's
                    // draft is emptied directly.
                    if (targetComment == repliedComment) {
                        etReply.setText("");
                    } else {
                        TempReplyUtils.getInstance().putReply(repliedComment.id, "");
                    }
                    makeToast(ResourceUtils.getString(R.string.comment_reply_success));
                    rvComment.scrollToPosition(repliedPosition);
                } else {
                    makeToast(response.getMesage());
                    // On failure the bar reopens for the row targeted now, with its stored draft,
                    // so the text can be sent again.
                    onClickReply(comments.get(itemPosition), itemPosition);
                }
            }

            @Override
            public void onError(int errorType, String message) {
                makeToast(message);
                onClickReply(comments.get(itemPosition), itemPosition);
            }
        });
        Comment comment = comments.get(itemPosition);
        commentReplyRequest.setCommentId(String.valueOf(comment.id));
        commentReplyRequest.setContent(etReply.getText().toString().trim());
        commentReplyRequest.execute(this);
    }

    @Override
    public void whenDestroy() {
        if (commentListRequest != null) {
            commentListRequest.detach();
        }
        if (commentReplyRequest != null) {
            commentReplyRequest.detach();
        }
    }

    @Override
    public void onClickReply(Comment comment, int position) {
        // The target is set before setText so the text watcher stores the restored draft under
        // this comment, not the previous one.
        itemPosition = position;
        targetComment = comment;
        etReply.setText(TempReplyUtils.getInstance().getReply(comment.id));
        etReply.setSelection(etReply.getText().toString().length());
        layoutReply.setVisibility(View.VISIBLE);
        etReply.requestFocus();
        InputMnagerUtils.showKeyboard(etReply);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRefresh() {
        getComments(false);
    }

    @Override
    public void onLoadMore() {
        // A null entry makes the adapter show a spinner row at the end; getComments removes it
        // when the page arrives.
        comments.add(null);
        commentAdapter.notifyItemInserted(comments.size() - 1);
        rvComment.smoothScrollToPosition(comments.size() - 1);
        getComments(true);
    }

    private void getComments(final boolean loadMore) {
        if (commentListRequest != null) {
            commentListRequest.detach();
        }
        // Both callbacks first stop if the screen is finishing, then end the pull-to-refresh
        // spinner.
        commentListRequest = new CommentListRequest(new DataCallback<Envelope<TitleComment>>() {
            @Override
            public void onSuccess(Envelope<TitleComment> response) {
                if (isFinishing()) {
                    return;
                }
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
                if (response.isSuccess()) {
                    PreferenceUtils.putLongSetting(READCOMMENT_TIME, response.status.serverTime);
                    // On an empty response, the placeholder or stale list is cleared and loading
                    // ends.
                    if (response.isEmpty()) {
                        empty.setVisibility(View.VISIBLE);
                        if (loadMore) {
                            // For load-more the last entry is the null placeholder added by
                            // onLoadMore.
                            CommentListActivity.this.comments.remove(CommentListActivity.this.comments.size() - 1);
                        } else {
                            CommentListActivity.this.comments.clear();
                        }
                        commentAdapter.notifyDataSetChanged();
                        commentAdapter.setHasMore(false);
                        commentAdapter.resetLoading();
                    } else {
                        empty.setVisibility(View.GONE);
                        ArrayList<Comment> comments = response.data.comments;
                        // A refresh replaces the whole list and the header title; load-more only
                        // appends, after the placeholder is removed.
                        if (!loadMore) {
                            CommentListActivity.this.comments.clear();
                            tvCommentHeader.setText(response.data.title);
                        }
                        // 清除加载转菊花转
                        if (loadMore) {
                            CommentListActivity.this.comments.remove(CommentListActivity.this.comments.size() - 1);
                        }
                        CommentListActivity.this.comments.addAll(comments);
                        commentAdapter.notifyDataSetChanged();
                        // Keeps the cursor for the next page and whether one exists, then lets the
                        // adapter ask again.
                        CommentListActivity.this.lastId = response.pagination.lastId;
                        commentAdapter.setHasMore(response.pagination.hasMore);
                        commentAdapter.resetLoading();
                    }
                } else {
                    makeToast(response.getMesage());
                    // A failed refresh or first load closes the screen after FINISH_TIME; a failed
                    // load-more only shows the message.
                    if (!loadMore) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, FINISH_TIME);
                    }
                }
            }

            @Override
            public void onError(int errorType, String message) {
                if (isFinishing()) {
                    return;
                }
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
                // After a load-more error more pages may still be requested; after a refresh error
                // paging stops before the screen closes.
                commentAdapter.setHasMore(loadMore);
                ToastUtils.showMessage(message);
                if (!loadMore) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, FINISH_TIME);
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Only the placeholder goes; a refresh within the second may have replaced the list.
                            CommentListActivity.this.comments.remove(null);
                            commentAdapter.notifyDataSetChanged();
                            commentAdapter.resetLoading();
                        }
                    }, 1000);
                }
            }
        });
        // 0 asks for the first page; load-more sends the lastId of the last page received.
        commentListRequest.setLastId(loadMore ? lastId : 0);
        commentListRequest.execute((LoadingDialogInterface) null);
    }

    @Override
    public void onPositiveButtonClicked(int i) {
        doReplyRequest();
    }

    @Override
    public void onNegativeButtonClicked(int i) {
        // Cancelling the confirm dialog reopens the reply bar for the same comment with its draft.
        onClickReply(comments.get(itemPosition), itemPosition);
    }

    @Override
    public void onNeutralButtonClicked(int i) {

    }
}
