/*
 * Posts a reply to one comment. The comment id goes into the URL path and again as comment_id, and
 * the reply text goes as content. The server's reply is parsed into a raw Envelope.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.Envelope;

import java.lang.reflect.Type;

public class CommentReplyRequest extends BaseRequest {

    /**
     * Kept as a String and placed into the path as it is, so it must be set before the request
     * runs.
     */
    private String commentId;
    private String content;

    public CommentReplyRequest(DataCallback callback) {
        super(callback);
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    protected Envelope parseCommentReply(String result) {
        Gson gson = new Gson();
        // Raw Envelope token: any data object in the reply is left untyped.
        Type type = new TypeToken<Envelope>() {
        }.getType();
        return gson.fromJson(result, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.POST;
    }

    @Override
    protected String getUrl() {
        // Example: comment id 42 gives brandadmin/comment/42 after the base URL.
        return ApiConfig.getBaseUrl() + "brandadmin/comment/" + commentId;
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("comment_id", commentId);
        params.put("content", content);
        return params;
    }

    @Override
    protected Object parseResponse(String response) {
        return parseCommentReply(response);
    }
}
