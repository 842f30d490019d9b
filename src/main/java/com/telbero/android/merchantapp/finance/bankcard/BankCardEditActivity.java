/*
 * Shows an editable bank card form built from server data and submits the edits. On create it asks
 * BankCardEditController for the data, or restores the saved ResponseData, and fills llContainer
 * with one FormView per Form. Cells report edits through EventBus events tagged with this screen's
 * TAG. The handlers update the shown views, the matching Cell in response and requestMap. The save
 * button hands requestMap to the controller, which checks required sections against the cells and
 * answers through onInvalidInput or the IHttpCallback methods.
 */
package com.telbero.android.merchantapp.finance.bankcard;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.tools.ToastUtils;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.base.ui.controller.IHttpCallback;
import com.telbero.android.merchantapp.base.ui.view.cell.FormView;
import com.telbero.android.merchantapp.event.CellValueChangeEvent;
import com.telbero.android.merchantapp.event.CellValueResultEvent;
import com.telbero.android.merchantapp.model.Cell;
import com.telbero.android.merchantapp.model.Form;
import com.telbero.android.merchantapp.model.ResponseData;
import com.telbero.android.merchantapp.model.Section;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BankCardEditActivity extends BaseToolBarActivity implements IHttpCallback, IDynamicView
{
    private static final String TAG = "BankCardEditActivity";
    private Button btnSave;
    private static final String STATE = "state";
    private ResponseData response;
    private LinearLayout llContainer;
    private BankCardEditController controller;
    /**
     * Field key to value pairs sent on save. Only the EventBus handlers fill it, so a key whose
     * value never changed on this screen is not included.
     */
    private Map<String, String> requestMap = new HashMap<>();

    @Override
    public void onCreate()
    {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic);
        // The controller must exist before setupViews runs, because setupViews reads its title and
        // starts the load.
        initController();
        findViews();
        setupListeners();
        setupViews(savedInstanceState);
    }

    @Override
    public void onPostCreate()
    {

    }

    @Override
    public void whenDestroy()
    {
        // Detaches any started request and unregisters from EventBus, pairing the register call in
        // setupViews.
        controller.cancelRequests();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Keeps the loaded form across recreation so setupViews can rebuild it without a new
        // request. requestMap is not saved here.
        outState.putSerializable(STATE, response);
    }

    private void initController()
    {
        controller = new BankCardEditController(this);
    }

    private void findViews()
    {
        llContainer = (LinearLayout) findViewById(R.id.ll_container);
        btnSave = (Button) findViewById(R.id.btn_save);
    }

    private void setupListeners()
    {
        // 保存按钮
        btnSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                controller.validateAndSubmit(requestMap);
            }
        });
    }

    private void setupViews(Bundle savedInstanceState)
    {
        setTitle(controller.getTitle());
        // A restored state skips the network call. The controller is still given the data, because
        // validateAndSubmit checks the controller's own copy.
        if(savedInstanceState != null && savedInstanceState.getSerializable(STATE) != null)
        {
            response = (ResponseData) savedInstanceState.getSerializable(STATE);
            controller.setResponseData(response);
            inflateViews(response);
        }
        else
        {
            controller.loadData();
        }
        // Registered after the first load has started. Events are delivered from here until
        // whenDestroy.
        EventBus.getDefault().register(this);
    }

    private void inflateViews(ResponseData data)
    {
        // Clearing first stops a second onSuccess or a restore from stacking the forms twice.
        llContainer.removeAllViews();
        for(Form form : data.getList())
        {
            llContainer.addView(FormView.createView(this, form));
        }
        btnSave.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEmptyError()
    {

    }

    @Override
    public void onSuccess(Object responseData)
    {
        // Stored so that findCellByKey and onSaveInstanceState work on the same data the views
        // were built from.
        response = (ResponseData) responseData;
        inflateViews(response);
    }

    @Override
    public void onError(int errorCode, String errMsg)
    {
        ToastUtils.show(errMsg);
    }

    @Override
    public void onInvalidInput(String missings)
    {
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setMessage(missings)
                .setPositiveButtonText("我知道了")
                .show();
    }

    @Override
    public View findViewByKey(String activityTag)
    {
        // Cell views are found by an id equal to the absolute hash code of the key, so the lookup
        // only succeeds if the cell views were created with that id. For example, a key whose
        // hashCode is -5 maps to id 5.
        Log.d("findView", "key = "+activityTag+", id = "+Math.abs(activityTag.hashCode()));
        return llContainer.findViewById(Math.abs(activityTag.hashCode()));
    }

    @Override
    public String getTag()
    {
        return TAG;
    }

    @Subscribe
    public void onEvent(CellValueChangeEvent e)
    {
        // Only events tagged with this screen's TAG are handled, so other screens posting the same
        // event type leave requestMap alone.
        if(TAG.equals(e.getTag()))
        {
            requestMap.put(e.getKey(), e.getValue());
        }
    }

    @Subscribe
    public void onEvent(CellValueResultEvent e)
    {
        if(TAG.equals(e.getTag()))
        {
            int viewType = e.getViewType();
            String key = e.getKey();
            String value = e.getValue();
            // Each view type updates its label in its own way, then writes the value onto the
            // model Cell. The controller holds this same ResponseData object, so its
            // required-field check sees the change.
            switch (viewType)
            {
                case 101:
                    TextView etInput = (TextView)findViewByKey(key);
                    // An empty result keeps the current text on screen, but the Cell value is
                    // still overwritten with it.
                    if(!TextUtils.isEmpty(value))
                    {
                        etInput.setText(value);
                    }
                    findCellByKey(key).setValue(value);
                    break;
                case 102:
                    TextView tvText = (TextView)findViewByKey(key);
                    tvText.setText(value);
                    findCellByKey(key).setValue(value);
                    break;
                case 103:
                    // Only an upload state label is shown, chosen by whether the value is empty;
                    // the value itself is never displayed.
                    if (TextUtils.isEmpty(value))
                    {
                        ((TextView)findViewByKey(key)).setText("未上传");
                    }
                    else
                    {
                        ((TextView)findViewByKey(key)).setText("已上传");
                    }
                    findCellByKey(key).setValue(value);
                    break;
                case 104:
                    // Display text and submitted value differ for this type. The label and the
                    // Cell name take the text, while the Cell value and requestMap take the value.
                    String textValue = e.getText();
                    TextView selectListView = (TextView)findViewByKey(key);
                    if(!TextUtils.isEmpty(textValue))
                    {
                        selectListView.setText(textValue);
                    }
                    findCellByKey(key).setValue(value);
                    findCellByKey(key).setName(textValue);
                    break;
            }
            // Runs for every matching tag, including view types not listed above, so requestMap
            // always receives the raw value.
            requestMap.put(key, value);
        }
    }

    /**
     * Linear search through every form, section and cell. Returns the first cell whose key
     * matches, or null if none does, and requires response to be set.
     */
    public Cell findCellByKey(String key)
    {
        for(Form form : response.getList())
        {
            for (Section section : form.getSectionList())
            {
                for(Cell cell : section.getCellList())
                {
                    if(cell.getKey().equals(key))
                    {
                        return cell;
                    }
                }
            }
        }
        return null;
    }
}
