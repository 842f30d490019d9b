/*
 * Loads and submits the bank card form for BankCardEditActivity, which it holds as Context,
 * IDynamicView and IHttpCallback. loadData fetches the form with the EDIT action and keeps the
 * result in responseData. validateAndSubmit checks that result for required sections with empty
 * cells, then either shows the missing section names or posts the entered values. Both requests
 * use the logged-in user's brand id when a user is logged in. cancelRequests detaches whichever
 * requests were started.
 */
package com.telbero.android.merchantapp.finance.bankcard;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.gson.GsonClient;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.ToastUtils;
import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;
import com.telbero.android.merchantapp.base.ui.controller.IHttpCallback;
import com.telbero.android.merchantapp.httprequest.BankGetRequest;
import com.telbero.android.merchantapp.httprequest.BankPostRequest;
import com.telbero.android.merchantapp.model.Cell;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.Form;
import com.telbero.android.merchantapp.model.ID;
import com.telbero.android.merchantapp.model.ResponseData;
import com.telbero.android.merchantapp.model.Section;
import com.telbero.android.merchantapp.model.User;

import java.util.Map;

public class BankCardEditController
{
    private Context context;
    private IDynamicView dynamicView;
    private IHttpCallback httpCallback;
    private BankGetRequest getRequest;
    private BankPostRequest postRequest;
    private ResponseData responseData;

    public BankCardEditController(BankCardEditActivity activity)
    {
        context = activity;
        dynamicView = activity;
        httpCallback = activity;
    }

    public String getTitle()
    {
        return context.getResources().getString(R.string.title_bank_card_info);
    }

    public void loadData()
    {
        getRequest = new BankGetRequest(new DataCallback<Envelope<ResponseData>>()
        {
            @Override
            public void onSuccess(Envelope<ResponseData> responseData)
            {
                // Empty envelopes, successes and server-side failures each go to a different
                // callback. Only a success stores the data used later by the required-field check.
                if (responseData.isEmpty())
                {
                    httpCallback.onEmptyError();
                }
                else if (responseData.isSuccess())
                {
                    httpCallback.onSuccess(responseData.data);
                    BankCardEditController.this.responseData = responseData.data;
                }
                else
                {
                    httpCallback.onError(responseData.status.code, responseData.getMesage());
                }
            }

            @Override
            public void onError(int errCode, String errMsg)
            {
                // Transport failures only show a toast, and the activity's callbacks are not
                // called, so no form is built.
                ToastUtils.show(errMsg);
            }
        });
        User loginUser = User.getLoginUser();
        if(loginUser != null)
        {
            // Without a logged-in user the brand id is left unset.
            getRequest.setBrandId(loginUser.brandId);
        }
        getRequest.setAction(BankGetRequest.Action.EDIT);
        // Runs without a loading dialog.
        getRequest.execute((LoadingDialogInterface)null);
    }

    public void setResponseData(ResponseData responseData)
    {
        this.responseData = responseData;
    }

    public void submit(Map<String, String> params)
    {
        postRequest = new BankPostRequest(new DataCallback<Envelope<ID>>()
        {
            @Override
            public void onSuccess(Envelope<ID> responseData)
            {
                // On success the host activity is finished. context is always that activity, as
                // set in the constructor.
                if(responseData.isEmpty())
                {
                    httpCallback.onEmptyError();
                }
                else if(responseData.isSuccess())
                {
                    ((Activity)context).finish();
                }
                else
                {
                    httpCallback.onError(responseData.status.code, responseData.getMesage());
                }
            }

            @Override
            public void onError(int errCode, String errMsg)
            {
                ToastUtils.show(errMsg);
            }
        });

        User loginUser = User.getLoginUser();
        if(loginUser != null)
        {
            postRequest.setBrandId(loginUser.brandId);
        }
        postRequest.setAction("audit");
        // The whole key-to-value map is serialized with Gson into a single JSON string, for
        // example {"a":"1"} for one entry.
        postRequest.setData(GsonClient.getGson().toJson(params));
        postRequest.execute((LoadingDialogInterface)null);
    }

    public void cancelRequests()
    {
        if(getRequest != null)
        {
            getRequest.detach();
        }
        if(postRequest != null)
        {
            postRequest.detach();
        }
    }

    /**
     * Appends the section name once per empty cell in each required section, each name prefixed
     * with the separator 、. It then drops the leading separator and wraps the rest in quotes. For
     * example, required section A with two empty cells and B with one give "、A、A、B", returned as
     * "A、A、B" in quotes. With nothing missing it returns an empty string.
     */
    public String getMissingFields(ResponseData response)
    {
        String missings = "";
        for (Form form : response.getList())
        {
            for (Section section : form.getSectionList())
            {
                if (section.isRequired())
                {
                    for (Cell cell : section.getCellList())
                    {
                        missings += TextUtils.isEmpty(cell.getValue()) ? "、" + section.getName() : "";
                    }
                }
            }
        }
        if (missings.startsWith("、"))
        {
            missings = "\"" + missings.substring(1, missings.length()) + "\"";
        }
        return missings;
    }

    public void validateAndSubmit(Map<String, String> requestMap)
    {
        // Uses the stored responseData, so loadData must have succeeded or setResponseData must
        // have been called first.
        String inputMissings = getMissingFields(responseData);
        if (TextUtils.isEmpty(inputMissings))
        {
            submit(requestMap);
        }
        else
        {
            // The missing section names are followed by a message asking the user to complete the
            // information.
            dynamicView.onInvalidInput(inputMissings + "信息未填写完整，请填写");
        }
    }
}
