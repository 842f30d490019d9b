/*
 * Base for list requests that fetch by GET with a single timestamp parameter and parse into an
 * envelope of a SortableListModel. Subclasses such as ZoneListRequest add the endpoint URL and the
 * response parsing.
 */
package com.telbero.android.merchantapp.httprequest;

import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.BaseRequest;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.SortableListModel;

public abstract class SortableListRequest extends BaseRequest<Envelope<SortableListModel>> {

    /**
     * This is a boxed Long, so an unset timestamp is stored in the map as null rather than zero.
     */
    private Long timestamp;

    public SortableListRequest() {
    }

    public SortableListRequest(DataCallback<Envelope<SortableListModel>> callback) {
        super(callback);
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    protected ApiClient.Method getMethod() {
        return ApiClient.Method.GET;
    }

    @Override
    protected RequestParams getParams() {
        RequestParams params = new RequestParams();

        params.put("timestamp", timestamp);

        return params;
    }
}
