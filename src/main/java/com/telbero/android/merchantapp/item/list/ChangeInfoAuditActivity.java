/*
 * Shows an item's server-defined form for editing and sends the user's changes for audit. The
 * screen either loads the form with AuctionAddGetRequest or rebuilds it from saved instance state.
 * It renders the model as nested form, section and cell views. Every cell widget writes edits both
 * into its AuctionProductCell and into mRequestMap. Cells edited in other activities are found
 * again in onActivityResult through mSelectedWidgetMap and mKeyCellMap, using the "key" extra.
 * Save runs checkAllRequiredInput over the whole model and then posts mRequestMap with
 * AuctionAddPostRequest. The two date cells share start and end window fields, so changing the
 * start date can move the end date.
 */
package com.telbero.android.merchantapp.item.list;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.udesk.R;

import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.gson.GsonClient;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.DateUtils;
import com.telbero.android.merchantapp.base.tools.StringUtils;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.base.ui.activity.CheckboxActivity;
import com.telbero.android.merchantapp.base.ui.activity.EditTextActivity;
import com.telbero.android.merchantapp.base.ui.activity.ImageViewActivity;
import com.telbero.android.merchantapp.base.ui.activity.WebViewActivity;
import com.telbero.android.merchantapp.base.ui.view.LimitDatePickerDialog;
import com.telbero.android.merchantapp.base.ui.view.WheelView;
import com.telbero.android.merchantapp.httprequest.AuctionAddGetRequest;
import com.telbero.android.merchantapp.httprequest.AuctionAddPostRequest;
import com.telbero.android.merchantapp.model.AuctionProduct;
import com.telbero.android.merchantapp.model.AuctionProductCell;
import com.telbero.android.merchantapp.model.AuctionProductForm;
import com.telbero.android.merchantapp.model.AuctionProductSection;
import com.telbero.android.merchantapp.model.AuctionSaveResponse;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.Item;
import com.telbero.android.merchantapp.model.SubMenu;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.settled.MyTimePickerDialog;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements ISimpleDialogListener so that the discard-confirmation dialog from onBackPressed
 * reports its button presses back to this activity.
 */
public class ChangeInfoAuditActivity extends BaseToolBarActivity implements ISimpleDialogListener {
    public static final String TAG = "AuctionChange";
    public static final String REQUEST_AUDIT = "audit";

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. LIST_RESULT
     * is the code used by checkbox cells.
     */
    public static final int TEXT_RESULT = 101;
    public static final int LIST_RESULT = 102;
    public static final int PHOTO_RESULT = 103;
    public static final int MENU_RESULT = 104;
    @BindView(R.id.layout_root)
    LinearLayout mLayoutRoot;
    @BindView(R.id.save)
    Button mSave;
    @BindView(R.id.change_tips)
    TextView mChangeTips;
    /**
     * Holds the fields that the post request sends. It starts empty, and only the edit handlers
     * (or a restore from saved state) put keys in it. So an untouched loaded value is kept on the
     * cell but is not posted.
     */
    private Map<String, String> mRequestMap = new HashMap<>();
    /**
     * Display TextViews for cells that are edited in another activity (text, photo, checkbox and
     * menu), keyed by cell key. onActivityResult uses this map to update the label.
     */
    private Map<String, TextView> mSelectedWidgetMap = new HashMap<>();
    /**
     * Current pick of the wheel dialog. It is shared by every select cell and is reset each time a
     * select dialog opens.
     */
    private String mSelectedString;
    private int mSelectedIndex;
    private Item mItem;
    /**
     * The loaded form model, which is edited in place through its cells. It is validated on save
     * and serialized on rotation. Save is made visible only after this field is assigned.
     */
    private AuctionProduct mSaveToBundle;
    /**
     * Same keys as mSelectedWidgetMap plus the date cells; lets onActivityResult and date clamping
     * write values back into the cell so validation and instance-state saving see it.
     */
    private Map<String, AuctionProductCell> mKeyCellMap = new HashMap<>();
    /**
     * Date TextViews keyed "start_time" and "end_time", so that refreshDate can rewrite either
     * field whichever picker fired.
     */
    private Map<String, View> mRelateWidgetMap = new HashMap<>();
    /**
     * Base of the end-date window, which runs from mStartDate plus iEndMin days to mStartDate plus
     * iEndMax days. Only the start_time cell assigns it, at setup and on each pick.
     */
    private Date mStartDate;
    private Date mEndDate;
    private AuctionAddGetRequest mRequest;
    /**
     * Time values per key as they stood when the cell was built. The time picker reads them to
     * choose its starting hour and minute.
     */
    private HashMap<String, String> timeMap = new HashMap<>();
    /**
     * Filled by checkAllRequiredInput with the quoted names of the incomplete sections. uploadData
     * shows it in its error dialog.
     */
    private String mErrorMsg;
    /**
     * Compared with "add" in the date logic to choose the new-item rules for the start date. This
     * class sets it to "change" and writes it into the saved state.
     */
    private String mCurrentMode = "change";
    /**
     * Day offsets taken from the date cells' min and max values. A pair that is both 0 means that
     * date has no window.
     */
    private int iStartMin;
    private int iStartMax;
    private int iEndMin;
    private int iEndMax;
    /**
     * Absolute bounds derived from the offsets above. The start bounds come from the loaded start
     * date; the end bounds are recomputed from mStartDate.
     */
    private Date dStartMin = new Date();
    private Date dStartMax = new Date();
    private Date dEndMin = new Date();
    private Date dEndMax = new Date();

    /**
     * Empty no-argument overload of a base-class hook; all setup happens in the Bundle overload
     * below.
     */
    @Override
    public void onCreate() {
    }

    /**
     * Takes one of two paths. With a saved "userInput" model it rebuilds the views at once, with
     * no network call. Otherwise it reads the item from the intent and fetches the form from the
     * server.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_info_audit);
        setTitle(R.string.auction_change_product);
        ButterKnife.bind(this);
        //获取savedInstanceState的缓存
        if (savedInstanceState != null && savedInstanceState.getSerializable("userInput") != null) {
            // Restore path: the model and mRequestMap come back from the bundle, so the fields
            // changed before rotation are still posted.
            mSaveToBundle = (AuctionProduct) savedInstanceState.getSerializable("userInput");
            // The item is not part of the saved state, so it is read from the launching intent
            // again; uploadData needs its id and source type.
            mItem = getIntent().getParcelableExtra("itemTag");
            // The map was saved as a HashMap copy in onSaveInstanceState, so this cast matches
            // what was stored.
            mRequestMap = (HashMap<String, String>) savedInstanceState.getSerializable("requestMap");
            // Save and the tips are shown here because no load callback runs on this path.
            mSave.setVisibility(View.VISIBLE);
            mChangeTips.setVisibility(View.VISIBLE);
            // The restored cells already hold the user's edits, so setupView shows the edited
            // values.
            setupView(mSaveToBundle);
        } else {
            //获取request请求数据
            Intent intent = getIntent();
            if (intent != null) {
                // The "itemTag" Parcelable supplies the id and source type that both the load
                // request and the post request use.
                mItem = intent.getParcelableExtra("itemTag");
            }
            //saveToBundle为空，根据获取的extra，再次加载数据
            loadData(mItem.id);
        }
    }

    @Override
    public void onPostCreate() {
        // Wires Save to uploadData. It is assigned once here and does not depend on which path
        // onCreate took.
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadData();
            }
        });
    }

    @Override
    public void whenDestroy() {
        // Only the load request is kept in a field; the post request made in uploadData is not
        // detached here.
        if (mRequest != null) {
            mRequest.detach();
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back only asks for confirmation. The screen closes only through
        // onPositiveButtonClicked.
        SimpleDialogFragment.SimpleDialogBuilder dialogFragment = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setMessage("确认放弃当前编辑吗？")
                .setPositiveButtonText("确定")
                .setNegativeButtonText("取消");

        dialogFragment.setListener(this).show();
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Confirming the dialog closes the screen and drops every unsaved edit. The request code
        // is not checked, because this is the only dialog that sets this listener.
        finish();
    }

    /**
     * Cancel keeps the user on the screen with the edits intact.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case TEXT_RESULT:
                        if (intent != null) {
                            String value = intent.getExtras().getString("value");
                            String key = intent.getExtras().getString("key");
                            TextView textView = mSelectedWidgetMap.get(key);
                            // An empty result puts the placeholder back in hint colour, but the
                            // cell still receives the empty value. If the section is required, the
                            // save check then reports it as missing.
                            if (value != null && !value.equals("")) {
                                textView.setText(value);
                                textView.setTextColor(getResources().getColor(R.color.text_color_second));
                            } else {
                                textView.setText(mKeyCellMap.get(key).getPlaceHolder());
                                textView.setTextColor(getResources().getColor(R.color.text_color_hint));
                            }
                            mKeyCellMap.get(key).setValue(value);
                            mRequestMap.put(key, value);

                        }
                        break;
                    case PHOTO_RESULT:
                        if (intent != null) {
                            String value = intent.getExtras().getString("value");
                            String key = intent.getExtras().getString("key");
                            // Photo cells show only an uploaded or not-uploaded label; the value
                            // returned by the child is stored as given.
                            if (TextUtils.isEmpty(value)) {
                                mSelectedWidgetMap.get(key).setText("未上传");
                            } else {
                                mSelectedWidgetMap.get(key).setText("已上传");
                            }
                            mKeyCellMap.get(key).setValue(value);
                            mRequestMap.put(key, value);
                        }
                        break;
                    case LIST_RESULT:
                        if (intent != null) {
                            // Checkbox results come back as display text and are shown and stored
                            // exactly as returned.
                            String value = intent.getExtras().getString("value");
                            Log.d(TAG, "value" + value);
                            String key = intent.getExtras().getString("key");
                            mSelectedWidgetMap.get(key).setText(value);
                            mKeyCellMap.get(key).setValue(value);
                            mRequestMap.put(key, value);
                        }
                        break;
                    case MENU_RESULT:
                        if (intent != null) {
                            String value = intent.getExtras().getString("value");
                            String key = intent.getExtras().getString("key");

                            // The value is a JSON array of SubMenu. It is parsed only to choose
                            // the label, and the raw JSON string is what is stored and posted. An
                            // empty or null list leaves the label as it was.
                            ArrayList<SubMenu> menuList = GsonClient.getGson().fromJson(value, new TypeToken<ArrayList<SubMenu>>() {
                            }.getType());
                            if (menuList != null && menuList.size() != 0) {
                                mSelectedWidgetMap.get(key).setText("已添加");
                            }
                            mKeyCellMap.get(key).setValue(value);
                            mRequestMap.put(key, value);
                        }
                        break;
                    default:
                }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole model is saved, so edits survive rotation only because every handler also
        // writes into the cells; mRequestMap is saved too so changed keys are still posted.
        outState.putSerializable("userInput", mSaveToBundle);
        outState.putSerializable("requestMap", new HashMap<>(mRequestMap));
        outState.putString("currentMode", mCurrentMode);
    }

    /**
     * Builds the GET request from the item id, the NEARBY type and the item's source type, and
     * runs it with this activity. The request is kept in mRequest so that whenDestroy can detach
     * it.
     */
    private void loadData(int itemId) {
        mRequest = new AuctionAddGetRequest(new DataCallback<Envelope<AuctionProduct>>() {
            @Override
            public void onSuccess(Envelope<AuctionProduct> model) {
                // 渲染具体页面数据
                mSaveToBundle = model.data;
                Log.d(TAG, model.toString());
                // Save and tips stay hidden until data arrives; on error the message is shown as
                // a toast.
                mSave.setVisibility(View.VISIBLE);
                mChangeTips.setVisibility(View.VISIBLE);
                setupView(model.data);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // On failure the form area stays empty and Save stays hidden; nothing retries the
                // load.
                Log.d(TAG, errorMessage);
                makeToast(errorMessage);
            }
        });
        mRequest.setType(Item.Type.NEARBY);
        mRequest.setItemId(itemId);
        mRequest.setSourceType(mItem.mSourceType);
        mRequest.execute(this);
    }

    /**
     * Validates the whole model first and stops with a dialog if a required section is incomplete.
     * Otherwise it posts mRequestMap. The screen closes on success and shows a toast on error.
     */
    private void uploadData() {
        if (!checkAllRequiredInput(mSaveToBundle)) {
            // The dialog shows mErrorMsg followed by fixed text. For example, with sections A and
            // B empty, the message starts with "A、B" in quotes.
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setMessage(mErrorMsg + "信息未填写完整，请填写")
                    .setNegativeButtonText("我知道了")
                    .show();
            return;
        }
        // mRequestMap is handed over as it is at this moment, holding only the edited keys.
        AuctionAddPostRequest request =
                new AuctionAddPostRequest(new DataCallback<Envelope<AuctionSaveResponse>>() {
                    @Override
                    public void onSuccess(Envelope<AuctionSaveResponse> model) {
                        finish();
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        makeToast(errorMessage);
                    }
                }, mRequestMap);

        // 设置参数
        request.setItemId(mItem.id);
        // Uses the same type and source as the load, plus the REQUEST_AUDIT action and the branch
        // id of the logged-in user.
        request.setType(Item.Type.NEARBY);
        request.setAction(REQUEST_AUDIT);
        request.setSourceType(mItem.mSourceType);
        request.setBranchId(User.getLoginUser().getBranchId());
        request.execute(this);
    }

    /**
     * Clears the root first, so rebuilding after a restore does not duplicate views. The key maps
     * are not cleared, so each rebuild overwrites their entries by key.
     */
    private void setupView(AuctionProduct model) {
        mLayoutRoot.removeAllViews();
        List<AuctionProductForm> formList = model.getInfoList();
        for (AuctionProductForm form : formList) {
            setUpFormView(form);
        }
    }

    /**
     * Inflates a form header and adds it to the root before building its sections into the
     * header's section_layout.
     */
    private void setUpFormView(final AuctionProductForm form) {
        View formLayout = getLayoutInflater().inflate(R.layout.edit_cell_form, null);
        LinearLayout sectionRootLayout = (LinearLayout) formLayout.findViewById(R.id.section_layout);

        TextView title = (TextView) formLayout.findViewById(R.id.title);
        title.setText(form.getName());

        TextView helpTitle = (TextView) formLayout.findViewById(R.id.helper);
        helpTitle.setText(form.getHelpTitle());
        // A null help title hides the helper but keeps its space. A title with no URL has its
        // drawables removed and no click handler. A title with a URL opens that page in
        // WebViewActivity.
        if (form.getHelpTitle() == null) {
            helpTitle.setVisibility(View.INVISIBLE);
        } else {
            if (TextUtils.isEmpty(form.getHelpUrl())) {
                helpTitle.setText(form.getHelpTitle());
                helpTitle.setCompoundDrawables(null, null, null, null);
            } else {
                helpTitle.setText(form.getHelpTitle());
                helpTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.jumpToWebviewActivity(ChangeInfoAuditActivity.this,
                                form.getHelpTitle(),
                                form.getHelpUrl(),
                                true);
                    }
                });
            }
        }

        // Forms in which no cell needs audit lose their title and help line, but their sections
        // are still built below.
        if (isAllChildInLess(form)) {
            title.setVisibility(View.GONE);
            helpTitle.setVisibility(View.GONE);
        }
        mLayoutRoot.addView(formLayout);

        for (AuctionProductSection section : form.getSectionList()) {
            setUpSectionView(sectionRootLayout, section);
        }
    }

    /**
     * Returns false at the first cell whose isNeedAudit is true. Otherwise it returns true,
     * including for a form with no sections or cells. For example, cells with audit flags false,
     * true stop the walk at the second cell with false.
     */
    private boolean isAllChildInLess(AuctionProductForm form) {
        boolean isLess = true;
        for (AuctionProductSection section : form.getSectionList()) {
            List<AuctionProductCell> cellList = section.getCellList();
            for (AuctionProductCell cell : cellList) {
                isLess = !cell.isNeedAudit();
                if (!isLess) {
                    return isLess;
                }
            }
        }

        return isLess;
    }

    /**
     * Same header logic as setUpFormView, at section level. It also shows a star for required
     * sections and colours the title with the error colour when any of its cells reports an error.
     */
    private void setUpSectionView(LinearLayout sectionRootLayout, final AuctionProductSection section) {

        View sectionLayout = getLayoutInflater().inflate(R.layout.edit_cell_section, null);
        LinearLayout cellRootLayout = (LinearLayout) sectionLayout.findViewById(R.id.cell_layout);

        TextView title = (TextView) sectionLayout.findViewById(R.id.section_title);
        title.setText(section.getName());

        TextView helpTitle = (TextView) sectionLayout.findViewById(R.id.helper);
        helpTitle.setText(section.getHelpTitle());
        if (section.getHelpTitle() == null) {
            helpTitle.setVisibility(View.INVISIBLE);
        } else {
            if (TextUtils.isEmpty(section.getHelpUrl())) {
                helpTitle.setText(section.getHelpTitle());
                helpTitle.setCompoundDrawables(null, null, null, null);
            } else {
                helpTitle.setText(section.getHelpTitle());
                helpTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.jumpToWebviewActivity(ChangeInfoAuditActivity.this,
                                section.getHelpTitle(),
                                section.getHelpUrl(),
                                true);
                    }
                });
            }
        }

        if (section.isRequired()) {
            TextView required = (TextView) sectionLayout.findViewById(R.id.star_top);
            required.setVisibility(View.VISIBLE);
        }

        sectionRootLayout.addView(sectionLayout);

        // The error colour is set per cell and is never reset within the loop, so one erroring
        // cell marks the whole section title.
        for (AuctionProductCell cell : section.getCellList()) {
            if (cell.isError()) {
                title.setTextColor(getResources().getColor(R.color.text_color_error));
            }

            setUpCellView(cellRootLayout, section, cell);
        }
    }


    /**
     * Routes each cell to the builder for its layout type. A type not listed here adds no view and
     * is not registered in any key map.
     */
    private void setUpCellView(LinearLayout cellRootLayout,
                               final AuctionProductSection section,
                               final AuctionProductCell cell) {
        switch (cell.getLayoutType()) {
            case TEXT:
                setupCellTextView(cellRootLayout, section, cell);
                break;
            case TEXT_FIELD:
                setupCellTextFieldView(cellRootLayout, cell);
                break;
            case TEXT_FIELD_INT:
                setupCellTextFiledIntView(cellRootLayout, cell);
                break;
            case TEXT_FIELD_FLOAT:
                setupCellTextFiledFloatView(cellRootLayout, cell);
                break;
            case URL:
                setupCellUrlView(cellRootLayout, cell);
                break;
            case SELECT:
                setupCellSelectView(cellRootLayout, cell);
                break;
            case MENU:
                setupMenuView(cellRootLayout, section, cell);
                break;
            case DATE:
                setupCellDateView(cellRootLayout, cell);
                break;
            case TIME:
                setupCellTimeView(cellRootLayout, cell);
                break;
            case PHOTOS:
                setupCellPhotoView(cellRootLayout, cell);
                break;
            case CHECKBOX:
                setupCellCheckboxView(cellRootLayout, section, cell);
                break;
            default:
                break;
        }
    }

    /**
     * Text cells are edited in EditTextActivity. Registering the label and the cell under the cell
     * key lets the TEXT_RESULT branch of onActivityResult find them.
     */
    private void setupCellTextView(LinearLayout cellRootLayout,
                                   final AuctionProductSection section,
                                   final AuctionProductCell cell) {
        View cellLayout = getLayoutInflater().inflate(R.layout.edit_cell_text, null);

        TextView value = (TextView) cellLayout.findViewById(R.id.text_view);
        // An empty value with no placeholder leaves whatever text the inflated layout starts with.
        if (cell.getValue() == null || "".equals(cell.getValue())) {
            if (cell.getPlaceHolder() != null) {
                value.setText(cell.getPlaceHolder());
                value.setTextColor(getResources().getColor(R.color.text_color_hint));
            }
        } else {
            value.setText(cell.getValue());
        }
        mSelectedWidgetMap.put(cell.getKey(), value);
        mKeyCellMap.put(cell.getKey(), cell);
        value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangeInfoAuditActivity.this, EditTextActivity.class);
                intent.putExtra("title", section.getName());
                intent.putExtra("key", cell.getKey());
                // Passes the cell's current value, which onActivityResult keeps up to date, so
                // reopening the editor shows the latest edit.
                intent.putExtra("value", cell.getValue());
                startActivityForResult(intent, TEXT_RESULT);
            }
        });

        cellRootLayout.addView(cellLayout);
        checkShowOrNot(cellRootLayout, cell);

    }


    /**
     * The editor shows the unit suffix while unfocused and strips it while focused. The watcher
     * strips the unit, clamps the number and stores it. When min and max are both 0 there are no
     * bounds. The initial setText runs before the watcher is added, so a loaded value is not put
     * into mRequestMap.
     */
    private void setupCellTextFiledFloatView(LinearLayout cellRootLayout, final AuctionProductCell cell) {
        View cellLayout = getLayoutInflater().inflate(R.layout.edit_cell_float, null);
        final EditText value = (EditText) cellLayout.findViewById(R.id.edit_text);
        final String key = cell.getKey();
        final double min = cell.getMin();
        final double max = cell.getMax();
        final String unit = cell.getUnit();

        if (cell.getValue() != null) {
            value.setText(cell.getValue());
        }
        value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString().trim();
                if (!TextUtils.isEmpty(unit)) {
                    str = StringUtils.removeUnit(s.toString().trim(), unit);
                }
                if (!(min == 0 && max == 0)
                        && !TextUtils.isEmpty(str) && !".".equals(str)) {
                    // A lone "." is skipped until a digit follows it.
                    if (Double.valueOf(str) > max) {
                        str = String.valueOf(max);
                        value.setText(str);
                        value.setSelection(str.length());
                        makeToast("最大" + max);
                    } else if (!value.hasFocus() && Double.valueOf(str) < min) {
                        str = String.valueOf(min);
                        value.setText(str);
                        value.setSelection(str.length());
                        makeToast("最小" + min);
                    }
                }
                cell.setValue(str);
                mRequestMap.put(cell.getKey(), cell.getValue());
            }
        });

        // Losing focus calls setText, which runs the watcher with focus gone. This is when a value
        // below min is raised to min.
        value.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String str = value.getText().toString();
                if (unit != null) {
                    if (hasFocus) {
                        str = StringUtils.removeUnit(str, unit);
                        value.setText(str);
                    } else {
                        if (!TextUtils.isEmpty(str)) {
                            value.setText(str + unit);
                        }
                    }
                } else if (!hasFocus && !TextUtils.isEmpty(str)) {
                    // Without a unit, the text is set to itself only to run the watcher unfocused,
                    // so the min check still applies.
                    value.setText(str);
                }
            }
        });
        cellRootLayout.addView(cellLayout);
        checkShowOrNot(cellRootLayout, cell);
    }


    /**
     * Same flow as the float field, but min and max are cast to int. A clamped value therefore
     * prints without a decimal point, for example max 100 gives "100".
     */
    private void setupCellTextFiledIntView(LinearLayout cellRootLayout, final AuctionProductCell cell) {
        View cellLayout = getLayoutInflater().inflate(R.layout.edit_cell_int, null);
        final EditText value = (EditText) cellLayout.findViewById(R.id.edit_text);
        if (cell.getValue() != null) {
            value.setText(cell.getValue());
        }

        final int min = (int) cell.getMin();
        final int max = (int) cell.getMax();
        final String unit = cell.getUnit();

        value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Comparing through Double keeps decimal input comparable with the integer bounds.
                String str = s.toString().trim();
                if (!TextUtils.isEmpty(unit)) {
                    str = StringUtils.removeUnit(s.toString().trim(), unit);
                }
                if (!(min == 0 && max == 0)
                        && !TextUtils.isEmpty(str)) {
                    if (Double.valueOf(str) > max) {
                        str = String.valueOf(max);
                        value.setText(str);
                        value.setSelection(str.length());
                        makeToast("最大" + max);
                    } else if (!value.hasFocus() && Double.valueOf(str) < min) {
                        str = String.valueOf(min);
                        value.setText(str);
                        value.setSelection(str.length());
                        makeToast("最小" + min);
                    }
                }
                cell.setValue(str);
                mRequestMap.put(cell.getKey(), cell.getValue());
            }
        });

        value.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String str = value.getText().toString();
                if (unit != null) {
                    if (hasFocus) {
                        str = StringUtils.removeUnit(str, unit);
                        value.setText(str);
                    } else {
                        if (!TextUtils.isEmpty(str)) {
                            value.setText(str + unit);
                        }
                    }
                } else if (!hasFocus && !TextUtils.isEmpty(str)) {
                    value.setText(str);
                }
            }
        });

        cellRootLayout.addView(cellLayout);
        checkShowOrNot(cellRootLayout, cell);
    }

    /**
     * A positive max becomes a LengthFilter on input. The initial setText comes before both the
     * filter and the watcher, so a loaded value is neither truncated nor put into mRequestMap.
     */
    private void setupCellTextFieldView(LinearLayout cellRootLayout, final AuctionProductCell cell) {
        View cellLayout = getLayoutInflater().inflate(R.layout.edit_cell_textfield, null);
        final EditText value = (EditText) cellLayout.findViewById(R.id.edit_text);
        if (cell.getPlaceHolder() != null) {
            value.setHint(cell.getPlaceHolder());
        }
        if (cell.getValue() != null) {
            value.setText(cell.getValue());
        }

        final int maxLength = (int) cell.getMax();
        if (maxLength > 0) {
            value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        final int minLength = (int) cell.getMin();
        value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cell gets the trimmed text on every change, so text of only spaces is stored
                // as empty and fails the required check.
                cell.setValue(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length toasts count the untrimmed text, while the stored value is trimmed.
                // The short-text toast fires on each keystroke until minLength is reached.
                int i = value.getText().toString().length();
                if (i < minLength) {
                    makeToast("最少需要输入" + minLength + "个字");
                }
                if (i > maxLength && maxLength > 0) {
                    makeToast("最多只能输入" + maxLength + "个字");
                }
                mRequestMap.put(cell.getKey(), cell.getValue());
            }
        });

        cellRootLayout.addView(cellLayout);
        checkShowOrNot(cellRootLayout, cell);
    }

    /**
     * The labels in choiceList and the codes in choiceIndex are parallel arrays. The cell stores
     * the code as a string and the view shows the label plus any unit. Example: codes {10, 20,
     * 30}, labels {A, B, C} and value "20" give index 1, so "B" is shown.
     */
    private void setupCellSelectView(LinearLayout cellRootLayout, final AuctionProductCell cell) {
        View cellLayout = getLayoutInflater().inflate(R.layout.edit_cell_text, null);
        final TextView value = (TextView) cellLayout.findViewById(R.id.text_view);
        final ArrayList<String> choiceList = cell.getChoiceList();
        final int[] choiceIndexList = cell.getChoiceIndex();
        int index = -1;
        // 根据cell.value获取对应的下标
        if (choiceIndexList != null) {
            // The loop does not break, so if a code appears twice, the last matching position
            // wins.
            for (int i = 0; i < choiceIndexList.length; i++) {
                if (String.valueOf(choiceIndexList[i]).equals(cell.getValue())) {
                    index = i;
                }
            }
        }
        final int initialIndex = index;
        if (choiceList != null && index != -1) {
            value.setText(cell.getUnit() != null ?
                    choiceList.get(index) + cell.getUnit() : choiceList.get(index));
        } else {
            value.setText("");
        }

        value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens at the index found when the cell was built; with no match, the
                // pick defaults to the first choice.
                if (!choiceList.isEmpty()) {
                    if (initialIndex != -1) {
                        mSelectedString = choiceList.get(initialIndex);
                        mSelectedIndex = initialIndex;
                    } else {
                        mSelectedString = choiceList.get(0);
                        mSelectedIndex = 0;
                    }

                    View outerView = LayoutInflater.from(ChangeInfoAuditActivity.this).inflate(R.layout.dialog_wheel_view, null);
                    WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view);
                    wv.setSeletion(initialIndex);
                    wv.setOffset(1);
                    wv.setItems(choiceList);
                    wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                        @Override
                        public void onSelected(int selectedIndex, String item) {
                            mSelectedString = item;
                            // The wheel reports positions including its 1-item offset, hence the
                            // -1. Until the wheel moves, mSelectedIndex is the position shown
                            // when the dialog opened.
                            mSelectedIndex = selectedIndex - 1;
                            Log.d(TAG, "[Dialog]selectedIndex: " + selectedIndex
                                    + ", item: " + item);
                        }
                    });

                    new AlertDialog.Builder(ChangeInfoAuditActivity.this)
                            .setTitle("滑动选择")
                            .setView(outerView)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The unit is added only to the displayed text. The stored
                                    // value is the code at mSelectedIndex. Example: picking the
                                    // third label stores the third code, such as "30".
                                    if (cell.getUnit() != null) {
                                        mSelectedString = mSelectedString + cell.getUnit();
                                    }
                                    value.setText(mSelectedString);
                                    cell.setValue(String.valueOf(choiceIndexList[mSelectedIndex]));
                                    mRequestMap.put(cell.getKey(), cell.getValue());
                                    Log.d(TAG, cell.getValue());
                                }
                            }).show();
                }
            }
        });
        cellRootLayout.addView(cellLayout);
        checkShowOrNot(cellRootLayout, cell);
    }

    /**
     * Photo cells show only an uploaded or not-uploaded label. The current value goes to
     * ImageViewActivity, and PHOTO_RESULT brings the new value back.
     */
    private void setupCellPhotoView(LinearLayout cellRootLayout, final AuctionProductCell cell) {
        View cellLayout = getLayoutInflater().inflate(R.layout.edit_cell_photo, null);

        TextView value = (TextView) cellLayout.findViewById(R.id.text_view);
        if (cell.getValue() != null && !cell.getValue().isEmpty()) {
            value.setText("已上传");
        } else {
            value.setText("未上传");
        }
        mSelectedWidgetMap.put(cell.getKey(), value);
        mKeyCellMap.put(cell.getKey(), cell);
        value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangeInfoAuditActivity.this, ImageViewActivity.class);
                intent.putExtra("title", "广告样品照片");
                intent.putExtra("key", cell.getKey());
                intent.putExtra("value", cell.getValue());
                startActivityForResult(intent, PHOTO_RESULT);
            }
        });

        cellRootLayout.addView(cellLayout);
        checkShowOrNot(cellRootLayout, cell);
    }

    /**
     * Any key other than "start_time" is treated as the end date. The start window is fixed from
     * the loaded start value. The end window is computed from mStartDate, so it depends on the
     * start_time cell having set that field.
     */
    private void setupCellDateView(final LinearLayout cellRootLayout, final AuctionProductCell cell) {
        View cellLayout = getLayoutInflater().inflate(R.layout.edit_cell_date, null);
        TextView name = (TextView) cellLayout.findViewById(R.id.cell_name);
        final TextView time = (TextView) cellLayout.findViewById(R.id.time);
        String str = cell.getName();
        String value = cell.getValue();
        final String key = cell.getKey();
        name.setText(cell.getName());
        if (value != null) {
            time.setText(value);
        }
        // 计算日期范围
        try {
            if ("start_time".equals(key)) {
                iStartMin = (int) cell.getMin();
                iStartMax = (int) cell.getMax();
                // If the loaded start value cannot be parsed, the ParseException skips the window
                // setup and the start bounds stay at their initial current-time values.
                mStartDate = DateUtils.parseDate(value);
                dStartMin = DateUtils.addDays(mStartDate, iStartMin);
                dStartMax = DateUtils.addDays(mStartDate, iStartMax);
            } else {
                iEndMin = (int) cell.getMin();
                iEndMax = (int) cell.getMax();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mRelateWidgetMap.put(key, time);
        mKeyCellMap.put(key, cell);
        cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the shown text fails to parse, the calendar keeps the current date, so an
                // empty field opens the picker on today.
                Calendar datetime = Calendar.getInstance(Locale.CHINA);
                try {
                    datetime.setTime(DateUtils.parseDate(time.getText().toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                final int year = datetime.get(Calendar.YEAR);
                final int month = datetime.get(Calendar.MONTH);
                final int day = datetime.get(Calendar.DAY_OF_MONTH);

                // Recomputed on each open so that the end window follows any start date chosen
                // since setup.
                if ("end_time".equals(key)) {
                    dEndMin = DateUtils.addDays(mStartDate, iEndMin);
                    dEndMax = DateUtils.addDays(mStartDate, iEndMax);
                }
                LimitDatePickerDialog dialog = new LimitDatePickerDialog(
                        ChangeInfoAuditActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                // DatePicker months are 0-based, so month index 2 with day 5
                                // becomes "03" and "05" in a year-MM-dd string.
                                String monthText = month + 1 < 10 ? "0" + (month + 1) : "" + (month + 1);
                                String dayText = day < 10 ? "0" + day : "" + day;
                                String value = year + "-" + monthText + "-" + dayText;

                                // A new start date first moves the end window. With a start
                                // window, refreshDate shows the clamped start and a toast, then
                                // value is clamped the same way and the end window is recomputed
                                // from the clamped start. Example: with offsets -3 and 7 from the
                                // loaded start, picking 10 days later yields the start plus 7
                                // days.
                                if ("start_time".equals(key)) {


                                    try {
                                        mStartDate = DateUtils.parseDate(value);
                                        dEndMin = DateUtils.addDays(mStartDate, iEndMin);
                                        dEndMax = DateUtils.addDays(mStartDate, iEndMax);

                                        //有开始时间的范围
                                        if (iStartMin != 0 || iStartMax != 0) {
                                            refreshDate("start_time", value, dStartMin, dStartMax);
                                            if (mStartDate.before(dStartMin)) {
                                                value = DateUtils.formatDate(dStartMin);
                                            } else if (mStartDate.after(dStartMax)) {
                                                value = DateUtils.formatDate(dStartMax);
                                            }
                                            mStartDate = DateUtils.parseDate(value);
                                            dEndMin = DateUtils.addDays(mStartDate, iEndMin);
                                            dEndMax = DateUtils.addDays(mStartDate, iEndMax);
                                        } else {
                                            //没有开始时间的范围
                                            if ("add".equals(mCurrentMode)) {
                                                refreshDate("start_time", value, dStartMin, null);
                                            } else {
                                                refreshDate("start_time", value, null, null);
                                            }
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // End picks are clamped into the end window with a toast. If the
                                // value cannot be parsed, mEndDate keeps its earlier value.
                                if ("end_time".equals(key)) {
                                    try {
                                        mEndDate = DateUtils.parseDate(value);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    if (iEndMin != 0 || iEndMax != 0) {
                                        if (mEndDate.before(dEndMin)) {
                                            value = DateUtils.formatDate(dEndMin);
                                            makeToast(getResources().getString(R.string.error_time));
                                        } else if (mEndDate.after(dEndMax)) {
                                            value = DateUtils.formatDate(dEndMax);
                                            makeToast(getResources().getString(R.string.error_time));
                                        }
                                    }
                                }
                                // Runs after start picks as well as end picks. For a start pick,
                                // the end date still shown is checked against the new window.
                                // Example: with offsets 1 to 30, moving the start past the shown
                                // end resets the end to start plus 1 day, in its cell and in
                                // mRequestMap.
                                try {
                                    if (iEndMin != 0 || iEndMax != 0) {
                                        refreshDate("end_time", value, dEndMin, dEndMax);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // The picked value, clamped into its window, is what is shown,
                                // stored and posted.
                                time.setText(value);
                                cell.setValue(value);
                                mRequestMap.put(cell.getKey(), cell.getValue());
                            }
                        }, year, month, day);


                /* 添加和修改,开始日期和结束日期都会有范围控制
                 * 所以这里为新建商品时开始日期范围进行计算并显示
                 * 修改时无需设置
                 */
                if ("start_time".equals(key) && "add".equals(mCurrentMode)) {
                    //计算开始日期范围
                    Date date = new Date();
                    // With no start window in add mode, the earliest pick is the current moment
                    // less one second. Otherwise the limits are today plus the start offsets, not
                    // the loaded start date.
                    if (iStartMin == 0 && iStartMax == 0) {
                        dialog.getDatePicker().setMinDate(date.getTime() - 1000);
                    } else {
                        long minTime = DateUtils.addDays(date, iStartMin).getTime();
                        long maxTime = DateUtils.addDays(date, iStartMax).getTime();
                        dialog.getDatePicker().setMinDate(minTime);
                        dialog.getDatePicker().setMaxDate(maxTime);
                    }
                }

                // Limits the picker to the end window as well, so the clamping in onDateSet only
                // matters when the picker lets a date through.
                if ("end_time".equals(key) && (iEndMin != 0 || iEndMax != 0)) {
                    dialog.getDatePicker().setMinDate(dEndMin.getTime());
                    dialog.getDatePicker().setMaxDate(dEndMax.getTime());
                }
                dialog.show();
            }
        });
        cellRootLayout.addView(cellLayout);
        checkShowOrNot(cellRootLayout, cell);
    }

    /**
     * The picker opens at the time stored in timeMap when the cell's initial value was non-empty,
     * and at the current time otherwise. The stored time is split on ":" into hour and minute.
     */
    private void setupCellTimeView(LinearLayout cellRootLayout, final AuctionProductCell cell) {
        View cellLayout = getLayoutInflater().inflate(R.layout.edit_cell_time, null);

        TextView name = (TextView) cellLayout.findViewById(R.id.cell_name);
        final TextView time = (TextView) cellLayout.findViewById(R.id.time);
        String str = cell.getName();
        final String value = cell.getValue();
        final String key = cell.getKey();

        name.setText(str);
        if (value != null) {
            time.setText(value);
        }
        timeMap.put(cell.getKey(), cell.getValue());
        cellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar datetime = Calendar.getInstance();
                int hour = datetime.get(Calendar.HOUR_OF_DAY);
                int minute = datetime.get(Calendar.MINUTE);
                if (!TextUtils.isEmpty(value)) {
                    String str = timeMap.get(key);
                    String[] times = str.split(":");
                    hour = Integer.parseInt(times[0]);
                    minute = Integer.parseInt(times[1]);
                }
                TimePickerDialog dialog = new MyTimePickerDialog(ChangeInfoAuditActivity.this,
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // Pads both parts to two digits, so hour 9 and minute 5 are stored
                                // and shown as "09:05". The final true argument asks for a 24-hour
                                // picker.
                                DecimalFormat formatter = new DecimalFormat("00");
                                String hour = formatter.format(hourOfDay);
                                String str = formatter.format(minute);
                                cell.setValue(hour + ":" + str);
                                time.setText(hour + ":" + str);
                                mRequestMap.put(cell.getKey(), cell.getValue());
                            }
                        },
                        hour,
                        minute,
                        true);
                dialog.show();
            }
        });

        cellRootLayout.addView(cellLayout);
        checkShowOrNot(cellRootLayout, cell);
    }

    /**
     * URL cells store trimmed text on each change. The preview button opens whatever is currently
     * typed in WebViewActivity. The initial setText comes before the watcher, so a loaded URL is
     * not posted unless edited.
     */
    private void setupCellUrlView(LinearLayout cellRootLayout, final AuctionProductCell cell) {
        View cellLayout = getLayoutInflater().inflate(R.layout.edit_cell_url, null);
        final EditText value = (EditText) cellLayout.findViewById(R.id.edit_text);
        value.setRawInputType(33);
        if (cell.getPlaceHolder() != null) {
            value.setHint(cell.getPlaceHolder());
        }
        if (cell.getValue() != null) {
            String str = cell.getValue();
            value.setText(str);
        }

        value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString().trim();
                cell.setValue(str);
            }

            @Override
            public void afterTextChanged(Editable s) {
                mRequestMap.put(cell.getKey(), cell.getValue());
            }
        });

        TextView preview = (TextView) cellLayout.findViewById(R.id.test_url_button);
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = value.getText().toString().trim();
                WebViewActivity.jumpToWebviewActivity(ChangeInfoAuditActivity.this, cell.getName(), url, false);
            }
        });
        cellRootLayout.addView(cellLayout);
        checkShowOrNot(cellRootLayout, cell);
    }

    /**
     * Checkbox cells send the choice list and the current value to CheckboxActivity under
     * LIST_RESULT. The text returned is shown and stored as given.
     */
    private void setupCellCheckboxView(LinearLayout cellRootLayout,
                                       final AuctionProductSection section,
                                       final AuctionProductCell cell) {

        View cellLayout = getLayoutInflater().inflate(R.layout.edit_cell_text, null);
        final TextView value = (TextView) cellLayout.findViewById(R.id.text_view);
        Log.d(TAG, "setupCheckView:" + cell.getValue());
        if (cell.getValue() != null) {
            value.setText(cell.getValue());
        }
        mSelectedWidgetMap.put(cell.getKey(), value);
        mKeyCellMap.put(cell.getKey(), cell);
        value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangeInfoAuditActivity.this, CheckboxActivity.class);
                intent.putExtra("title", section.getName());
                intent.putExtra("key", cell.getKey());
                intent.putExtra("value", cell.getValue());
                intent.putExtra("choice", cell.getChoiceList());
                startActivityForResult(intent, LIST_RESULT);
            }
        });

        cellRootLayout.addView(cellLayout);
        checkShowOrNot(cellRootLayout, cell);
    }

    /**
     * Clamps the related date fields' text into [min, max] and toasts. A null min or max is
     * skipped only for start_time; for end_time both must be non-null. A clamped end date is also
     * written to its cell and mRequestMap; the start field changes only its TextView.
     */
    private void refreshDate(String key, String value, Date min, Date max) throws ParseException {
        // The proposed date is used only by the start branch; the end branch checks the end date
        // currently displayed.
        Date proposeDate = DateUtils.parseDate(value);

        if ("end_time".equals(key)) {
            TextView endTime = (TextView) mRelateWidgetMap.get("end_time");
            // Example: with a window of start plus 1 to start plus 30 days, a shown end two days
            // before the start is reset to start plus 1 day.
            Date endDate = DateUtils.parseDate(endTime.getText().toString());
            if (endDate.before(min)) {
                endTime.setText(DateUtils.formatDate(min));
                mKeyCellMap.get("end_time").setValue(DateUtils.formatDate(min));
                mRequestMap.put("end_time", DateUtils.formatDate(min));
                makeToast(getResources().getString(R.string.error_time));
            } else if (endDate.after(max)) {
                endTime.setText(DateUtils.formatDate(max));
                mKeyCellMap.get("end_time").setValue(DateUtils.formatDate(max));
                mRequestMap.put("end_time", DateUtils.formatDate(max));
                makeToast(getResources().getString(R.string.error_time));
            }
        }

        //开始时间为开始范围设置
        if ("start_time".equals(key)) {
            // Only the start TextView changes here. The caller clamps its own value and sets the
            // same text afterwards, so the start cell and mRequestMap get the clamped date there.
            TextView startTime = (TextView) mRelateWidgetMap.get("start_time");
            if (min != null && proposeDate.before(min)) {
                startTime.setText(DateUtils.formatDate(min));
                makeToast(getResources().getString(R.string.error_time_start));
            }
            if (max != null && proposeDate.after(max)) {
                startTime.setText(DateUtils.formatDate(max));
                makeToast(getResources().getString(R.string.error_time_start));
            }
        }
    }

    /**
     * Checks cell values on the model, not mRequestMap, so loaded values that were never edited
     * count as filled. Only sections marked required are checked. A required section with two
     * empty cells is named twice in the message.
     */
    private boolean checkAllRequiredInput(AuctionProduct obj) {
        List<AuctionProductForm> formList = obj.getInfoList();
        boolean isAllRequiredInputSuccess = true;
        mErrorMsg = "";
        for (AuctionProductForm form : formList) {
            for (AuctionProductSection section : form.getSectionList()) {
                if (section.isRequired()) {
                    for (AuctionProductCell cell : section.getCellList()) {
                        if (cell.getValue() == null || cell.getValue().isEmpty()) {
                            mErrorMsg = mErrorMsg + "、" + section.getName();
                            isAllRequiredInputSuccess = false;
                            continue;
                        }
                    }
                }
            }
        }
        // Drops the leading separator and quotes the list. Example: "、A、B" becomes "\"A、B\"". An
        // empty message means every required cell had a value.
        if (mErrorMsg.startsWith("、")) {
            mErrorMsg = "\"" + mErrorMsg.substring(1, mErrorMsg.length()) + "\"";
        }
        return isAllRequiredInputSuccess;
    }

    /**
     * The label shows the added state when the cell has menus, or the placeholder in hint colour
     * otherwise. A click opens the cell's jump URL in WebViewActivity with the current menus, and
     * MENU_RESULT brings the new JSON back to onActivityResult.
     */
    private void setupMenuView(LinearLayout cellRootLayout, final AuctionProductSection section,
                               final AuctionProductCell cell) {
        View cellLayout = getLayoutInflater().inflate(R.layout.edit_cell_text, null);
        final TextView value = (TextView) cellLayout.findViewById(R.id.text_view);
        final String key = cell.getKey();
        ArrayList<SubMenu> menuList = cell.getMenus();
        String placeHolder = cell.getPlaceHolder();
        if (menuList != null && menuList.size() > 0) {
            value.setText("已添加");
        } else if (placeHolder != null) {
            value.setText(placeHolder);
            value.setTextColor(getResources().getColor(R.color.text_color_hint));
        }
        mSelectedWidgetMap.put(cell.getKey(), value);
        mKeyCellMap.put(cell.getKey(), cell);
        value.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangeInfoAuditActivity.this, WebViewActivity.class);
                intent.putExtra("title", section.getName());
                intent.putExtra("url", cell.getJumpUrl());
                intent.putExtra("key", key);
                // The list's toString() is a JSON array (each SubMenu gives its JSON), the form the
                // result comes back in; getMenus never returns null.
                intent.putExtra("value", cell.getMenus().toString());
                intent.putExtra("type", "menu");
                startActivityForResult(intent, MENU_RESULT);
            }
        });
        cellRootLayout.addView(cellLayout);
        checkShowOrNot(cellRootLayout, cell);
    }


    private void checkShowOrNot(LinearLayout root, AuctionProductCell cell) {
    }
}
