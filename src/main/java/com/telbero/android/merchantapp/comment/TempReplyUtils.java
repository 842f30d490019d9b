package com.telbero.android.merchantapp.comment;

import android.util.SparseArray;

/**
 * Keeps the unsent reply text per comment id for as long as the process lives.
 */
public class TempReplyUtils {
    private static final TempReplyUtils INSTANCE = new TempReplyUtils();

    private final SparseArray<String> replies = new SparseArray<>();

    public static TempReplyUtils getInstance() {
        return INSTANCE;
    }

    public void putReply(int commentId, String text) {
        replies.put(commentId, text);
    }

    /**
     * An id without a draft gives "".
     */
    public String getReply(int commentId) {
        return replies.get(commentId, "");
    }
}
