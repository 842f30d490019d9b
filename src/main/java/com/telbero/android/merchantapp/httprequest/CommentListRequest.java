/*
 * Pages through comments with a GET to the brand admin comments endpoint. It starts after lastId
 * and is scoped to the logged-in user's branch when there is one. The reply is parsed into an
 * Envelope of TitleComment.
 */
package com.telbero.android.merchantapp.httprequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.ApiConfig;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.TitleComment;
import com.telbero.android.merchantapp.model.User;

import java.lang.reflect.Type;

public class CommentListRequest extends BaseRequest {

    /**
     * Paging cursor. As an int it is 0 unless set, and that 0 is sent as last_id.
     */
    private int lastId;

    public CommentListRequest(DataCallback callback) {
        super(callback);
    }

    public void setLastId(int lastId) {
        this.lastId = lastId;
    }

    protected Envelope<TitleComment> parseCommentList(String result) {
        Gson gson = new Gson();
        Type type = new TypeToken<Envelope<TitleComment>>() {
        }.getType();
        return gson.fromJson(result, type);
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected String getUrl() {
        return ApiConfig.getBaseUrl() + "brandadmin/comments";
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();
        params.put("last_id", lastId);
        // The user is looked up when the parameters are built, so the branch is that of whoever is
        // logged in when the request runs. With no user, branch_id is left out.
        User loginUser = User.getLoginUser();
        if(loginUser != null) {
            params.put("branch_id", loginUser.getBranchId());
        }
        return params;
    }

    @Override
    protected Object parseResponse(String response) {
        return parseCommentList(response);
    }
}
