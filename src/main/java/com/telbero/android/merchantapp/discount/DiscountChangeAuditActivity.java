/*
 * Builds an editable discount form from data fetched from the server and sends the user's edits
 * back with the "audit" action. onCreate either rebuilds the form from a saved product and request
 * map or calls loadData, whose success handler calls setupView. setupView walks forms, then
 * sections, then cells, and setUpCellView hands each cell to a row builder chosen by its layout
 * type. Each row's listeners write the new value into the cell object and into mRequestMap under
 * the cell key. Text, photo and checkbox rows open other screens, and onActivityResult finds their
 * widget and cell again by key. The start and end date rows share bound fields, so the allowed end
 * range is always derived from the current start date.
 */
package com.telbero.android.merchantapp.discount;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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

import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.DateUtils;
import com.telbero.android.merchantapp.base.tools.NumberUtils;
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
 * Implements ISimpleDialogListener so that the discard dialog opened by onBackPressed reports its
 * buttons back here.
 */
public class DiscountChangeAuditActivity extends BaseToolBarActivity implements ISimpleDialogListener {

    public static final String TAG = "AuctionChange";

    private Item mItem;
    private AuctionProduct mSaveToBundle;
    /**
     * Start date parsed from the "start_time" row and reparsed after each start pick; the end
     * bounds are computed from it.
     */
    private Date mStartDate;
    private Date mEndDate;
    /**
     * Day offsets taken from the date cells' min and max. When both offsets of a row are zero, the
     * clamping for that row is turned off.
     */
    private int iStartMin;
    private int iStartMax;
    private int iEndMin;
    private int iEndMax;
    /**
     * Absolute bounds: each one is mStartDate moved by the matching offset. With end offsets 1 and
     * 30, the end date must lie from 1 to 30 days after the start date.
     */
    private Date dStartMin = new Date();
    private Date dStartMax = new Date();
    private Date dEndMin = new Date();
    private Date dEndMax = new Date();

    /**
     * Holds only values written by row listeners, activity results or refreshDate, plus any map
     * restored in onCreate. Values that were loaded but never touched are not put in it, and
     * uploadData posts exactly this map.
     */
    private Map<String, String> mRequestMap = new HashMap<>();//最终以哪个存数据是在这里想办法的。
    /**
     * Maps a cell key to the TextView of its text, photo or checkbox row, so onActivityResult can
     * update the right row.
     */
    private Map<String, TextView> mSelectedWidgetMap = new HashMap<>();
    /**
     * Maps a cell key to its cell model. Text, photo, checkbox and date rows register here, and
     * refreshDate looks up "end_time" in it.
     */
    private Map<String, AuctionProductCell> mKeyCellMap = new HashMap<>();
    /**
     * Maps the date keys to their TextViews, which refreshDate reads and rewrites.
     */
    private Map<String, View> mRelateWidgetMap = new HashMap<>();//日期相关联的TextView
    /**
     * Holds each time row's value as loaded. The click handler splits it to seed the picker, and
     * onTimeSet doesn't write to it.
     */
    private HashMap<String, String> timeMap = new HashMap<>();


    /**
     * Wheel-dialog state shared by every select row. It is reset each time a row is tapped, then
     * updated by the wheel and read by the OK button.
     */
    private String mSelectedString;
    private int mSelectedIndex;
    private String mErrorMsg;
    /**
     * Compared with "add" in the date row to pick the picker limits. In this class it stays
     * "change".
     */
    private String mCurrentMode = "change";
    public static final String REQUEST_AUDIT = "audit";

    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them.
     */
    public static final int TEXT_RESULT = 101;
    public static final int LIST_RESULT = 102;
    public static final int PHOTO_RESULT = 103;

    /**
     * Container that setupView empties and refills with one view per form.
     */
    @BindView(R.id.layout_root)
    LinearLayout mLayoutRoot;

    @BindView(R.id.change_tips)
    TextView mChangeTips;

    /**
     * Hidden until form data is available, either loaded or restored.
     */
    @BindView(R.id.save)
    Button mSave;
    /**
     * Kept as a field so that whenDestroy can detach the load request. The post request in
     * uploadData is local and is not kept.
     */
    private AuctionAddGetRequest mRequest;


    @Override
    public void onCreate() {

    }

    /**
     * Reads the item from the "itemTag" extra. mItem must not be null on the loading path, because
     * its id and source type are read there.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_add);
        setTitle(R.string.discount_add_change);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            mItem = intent.getParcelableExtra("itemTag");
        }
        // Restore path: the form is rebuilt from the saved product without a network call. The
        // saved map is merged back so that edits made before recreation are still sent.
        if (savedInstanceState != null && savedInstanceState.getSerializable("userInput") != null) {
            mSaveToBundle = (AuctionProduct) savedInstanceState.getSerializable("userInput");
            HashMap<String, String> savedMap = (HashMap<String, String>) savedInstanceState.getSerializable("requestMap");
            if (savedMap != null) {
                mRequestMap.putAll(savedMap);
            }
            mSave.setVisibility(View.VISIBLE);
            mChangeTips.setVisibility(View.VISIBLE);
            setupView(mSaveToBundle);
        } else {
            loadData(mItem.id);
        }
    }

    @Override
    public void onPostCreate() {
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops the focus so a value below its field's minimum is clamped before sending.
                View focused = getCurrentFocus();
                // Clearing focus runs the field's focus listener at once, and that listener
                // updates mRequestMap. This must happen before uploadData reads the map.
                if (focused != null) {
                    focused.clearFocus();
                }
                uploadData();
            }
        });
    }

    @Override
    public void whenDestroy() {
        // Only the load request is detached; mRequest stays null if loadData never ran.
        if (null != mRequest) {
            mRequest.detach();
        }
    }


    /**
     * Each result carries "key" and "value" extras. The key finds both the row widget and the
     * cell, and the value is stored in the cell and in mRequestMap. Results other than RESULT_OK
     * change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        TextView widget;
        String key;
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case TEXT_RESULT:
                    if (data != null) {
                        String result = data.getExtras().getString("value");
                        key = data.getExtras().getString("key");
                        widget = mSelectedWidgetMap.get(key);
                        // An empty result shows the placeholder in the line color, but the empty
                        // string is still stored. checkAllRequiredInput will then flag the section
                        // if it is required.
                        if (result == null || result.equals("")) {
                            widget.setText(mKeyCellMap.get(key).getPlaceHolder());
                            widget.setTextColor(getResources().getColor(R.color.line_color));
                        } else {
                            widget.setText(result);
                            widget.setTextColor(getResources().getColor(R.color.text_theme));
                        }
                        mKeyCellMap.get(key).setValue(result);
                        mRequestMap.put(key, result);
                    }
                    break;
                // Results from CheckboxActivity: the returned text is shown as is and also stored
                // as the value.
                case LIST_RESULT:
                    if (data != null) {
                        String result = data.getExtras().getString("value");
                        Log.d(TAG, "value"+ result);
                        key = data.getExtras().getString("key");
                        widget = mSelectedWidgetMap.get(key);
                        widget.setText(result);
                        mKeyCellMap.get(key).setValue(result);
                        mRequestMap.put(key, result);
                    }
                    break;
                case PHOTO_RESULT:
                    if (data != null) {
                        String result = data.getExtras().getString("value");
                        key = data.getExtras().getString("key");
                        // Only the uploaded or not-uploaded label is shown; the returned value
                        // itself goes into the cell and the map.
                        if (TextUtils.isEmpty(result)) {
                            mSelectedWidgetMap.get(key).setText("未上传");
                        } else {
                            mSelectedWidgetMap.get(key).setText("已上传");
                        }
                        mKeyCellMap.get(key).setValue(result);
                        mRequestMap.put(key, result);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mSaveToBundle holds the same cell objects the listeners change, so the saved product
        // carries the current values. The map is copied into a HashMap so it can be stored as
        // Serializable.
        outState.putSerializable("userInput", mSaveToBundle);
        outState.putString("currentMode", mCurrentMode);
        outState.putSerializable("requestMap", new HashMap<>(mRequestMap));
    }

    /**
     * On success the product becomes mSaveToBundle, which is also the object the upload validation
     * reads. On error only a toast appears and the save button stays hidden.
     */
    private void loadData(int id) {
        mRequest = new AuctionAddGetRequest(new DataCallback<Envelope<AuctionProduct>>() {

            @Override
            public void onSuccess(Envelope<AuctionProduct> response) {
                mSaveToBundle = response.data;
                Log.d(TAG, response.toString());
                mSave.setVisibility(View.VISIBLE);
                mChangeTips.setVisibility(View.VISIBLE);
                setupView(response.data);
            }

            @Override
            public void onError(int code, String msg) {
                Log.d(TAG, msg);
                makeToast(msg);
            }
        });
        mRequest.setType(Item.Type.DISCOUNT);
        mRequest.setItemId(id);
        mRequest.setSourceType(mItem.mSourceType);
        mRequest.execute(this);
    }

    private void uploadData() {
        //检查是否有填写
        if (!checkAllRequiredInput(mSaveToBundle)) {
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setMessage(mErrorMsg + "信息未填写完整，请填写")
                    .setNegativeButtonText("我知道了")
                    .show();
            return;
        }
        // Success closes the screen. On error a toast appears and the user can edit again and
        // retry.
        AuctionAddPostRequest mPostRequest = new AuctionAddPostRequest(new DataCallback<Envelope<AuctionSaveResponse>>() {
            @Override
            public void onSuccess(Envelope<AuctionSaveResponse> response) {
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                makeToast(msg);
            }
        }, mRequestMap);
        mPostRequest.setItemId(mItem.id);
        mPostRequest.setType(Item.Type.DISCOUNT);
        mPostRequest.setAction(REQUEST_AUDIT);
        mPostRequest.setSourceType(Integer.valueOf(mItem.mSourceType));
        // The branch id comes from the logged-in user, so a logged-in user must exist when saving.
        mPostRequest.setBranchId(User.getLoginUser().getBranchId());
        mPostRequest.execute(this);
    }

    private void setupView(AuctionProduct saveToBundle) {
        // Clearing first keeps a second call from adding duplicate forms. The key maps are not
        // cleared, but entries with the same key are overwritten.
        mLayoutRoot.removeAllViews();
        List<AuctionProductForm> infos = saveToBundle.getInfoList();
        for (AuctionProductForm info : infos) {
            setUpFormView(info);
        }
    }

    /**
     * Help text has three cases. With no help title it is made invisible, which keeps its space.
     * With a title but no URL it is plain text, drawables removed. With both, tapping opens the
     * help page.
     */
    private void setUpFormView(final AuctionProductForm form) {
        View view = getLayoutInflater().inflate(R.layout.view_edit_form_item, null);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.form_inner);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(form.getName());
        TextView helpdesk = (TextView) view.findViewById(R.id.help_text);
        if (form.getHelpTitle() == null) {
            helpdesk.setVisibility(View.INVISIBLE);
        } else if (TextUtils.isEmpty(form.getHelpUrl())) {
            helpdesk.setText(form.getHelpTitle());
            helpdesk.setCompoundDrawables(null, null, null, null);
        } else {
            helpdesk.setText(form.getHelpTitle());
            helpdesk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.jumpToWebviewActivity(
                            DiscountChangeAuditActivity.this,
                            form.getHelpTitle(),
                            form.getHelpUrl(),
                            true);
                }
            });
        }
        //如果子一级均不需要审核，则不显示title和帮助信息
        boolean isAllChildInLess = isAllChildInLess(form);
        // Only the title and help text are hidden; the sections below are still built.
        if (isAllChildInLess) {
            titleView.setVisibility(View.GONE);
            helpdesk.setVisibility(View.GONE);
        }
        // The form view is added before its inner layout is filled, so each section appears inside
        // an already attached layout.
        mLayoutRoot.addView(view);
        List<AuctionProductSection> sections = form.getSectionList();
        for (AuctionProductSection section : sections) {
            setUpSectionView(layout, section);
        }
    }

    /**
     * Uses the same three help-text cases as the form. It adds the required marker and colors the
     * section title red when any of its cells reports an error.
     */
    private void setUpSectionView(LinearLayout layout, final AuctionProductSection section) {
        View view = getLayoutInflater().inflate(R.layout.view_edit_section_item, null);
        //内部
        LinearLayout section_layout = (LinearLayout) view.findViewById(R.id.section_inner);
        TextView sectionTitleView = (TextView) view.findViewById(R.id.section_tile);
        sectionTitleView.setText(section.getName());
        TextView helpdesk = (TextView) view.findViewById(R.id.help_text);
        helpdesk.setText(section.getHelpTitle());
        if (section.getHelpTitle() == null) {
            helpdesk.setVisibility(View.INVISIBLE);
        } else if (TextUtils.isEmpty(section.getHelpUrl())) {
            helpdesk.setText(section.getHelpTitle());
            helpdesk.setCompoundDrawables(null, null, null, null);
        } else {
            helpdesk.setText(section.getHelpTitle());
            helpdesk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.jumpToWebviewActivity(
                            DiscountChangeAuditActivity.this,
                            section.getHelpTitle(),
                            section.getHelpUrl(),
                            true);
                }
            });
        }

        // The same required flag makes checkAllRequiredInput check every cell of this section.
        if (section.isRequired()) {
            view.findViewById(R.id.required).setVisibility(View.VISIBLE);
        }
        layout.addView(view);

        List<AuctionProductCell> cells = section.getCellList();
        for (AuctionProductCell cell : cells) {
            // A single erroring cell is enough to turn the title red; nothing here sets the color
            // back.
            if (cell.isError()) {
                sectionTitleView.setTextColor(getResources().getColor(R.color.text_red));
            }
            setUpCellView(section_layout, section, cell);
        }
    }


    private void setUpCellView(LinearLayout layout, AuctionProductSection section, AuctionProductCell cell) {
        // Layout types without a case get no row, and their values are never put in mRequestMap.
        switch (cell.getLayoutType()) {
            case TEXT:
                setupCellTextView(layout, section, cell);
                break;
            case TEXT_FIELD:
                setupCellTextFieldView(layout, cell);
                break;
            case TEXT_FIELD_INT:
                setupCellTextFiledIntView(layout, cell);
                break;
            case TEXT_FIELD_FLOAT:
                setupCellTextFiledFloatView(layout, cell);
                break;
            case PHOTOS:
                setupCellPhotoView(layout, cell);
                break;
            case SELECT:
                setupCellSelectView(layout, cell);
                break;
            case DATE:
                setupCellDateView(layout, cell);
                break;
            case TIME:
                setupCellTimeView(layout, cell);
                break;
            case CHECKBOX:
                setupCellCheckboxView(layout, section, cell);
                break;
            case URL:
                setupCellUrlView(layout, cell);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the value, or else the placeholder in the line color. A tap opens EditTextActivity
     * with the section name as title, and the result comes back through TEXT_RESULT.
     */
    private void setupCellTextView(LinearLayout layout, final AuctionProductSection section, final AuctionProductCell cell) {
        View view = getLayoutInflater().inflate(R.layout.view_edit_cell_view_item, null);
        final TextView valueView = (TextView) view.findViewById(R.id.value);

        if (cell.getValue() != null && !"".equals(cell.getValue())) {
            String value = cell.getValue();
            valueView.setText(value);
        } else if (cell.getPlaceHolder() != null) {
            String placeHolder = cell.getPlaceHolder();
            valueView.setText(placeHolder);
            valueView.setTextColor(getResources().getColor(R.color.line_color));
        }
        // Registered in both maps so onActivityResult can find this row again by the key it gets
        // back.
        mSelectedWidgetMap.put(cell.getKey(), valueView);//key value widget
        mKeyCellMap.put(cell.getKey(), cell);//key value
        valueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DiscountChangeAuditActivity.this, EditTextActivity.class);
                intent.putExtra("title", section.getName());
                intent.putExtra("key", cell.getKey());
                intent.putExtra("value", cell.getValue());
                startActivityForResult(intent, TEXT_RESULT);
            }
        });
        layout.addView(view);
        //判断是否展示
        checkShowOrNot(layout, cell);
    }

    /**
     * Number field for decimals. The watcher removes the unit, then checks the [min, max] range
     * when min and max are not both zero. The unit-less text goes into the cell and the map.
     */
    private void setupCellTextFiledFloatView(LinearLayout layout, AuctionProductCell cell) {
        View view = getLayoutInflater().inflate(R.layout.view_edit_floatfield_view_item, null);
        final EditText valueView = (EditText) view.findViewById(R.id.field_value);
        final String key = cell.getKey();
        final double min = cell.getMin();
        final double max = cell.getMax();
        final String unit = cell.getUnit();//单位
        if (cell.getValue() != null) {
            String value = cell.getValue();
            valueView.setText(value);
        }
        valueView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String result = s.toString().trim();
                if (!TextUtils.isEmpty(unit)) {
                    result = StringUtils.removeUnit(s.toString().trim(), unit);
                }
                if (!(min == 0 && max == 0) &&
                        !TextUtils.isEmpty(result) && NumberUtils.isNumber(result)) {
                    // The max is applied while typing. With max 100, typing "150" becomes "100.0",
                    // because String.valueOf of a double keeps ".0". setText runs the watcher
                    // again; that pass is within range and stops.
                    if (Double.valueOf(result) > max) {
                        result = String.valueOf(max);
                        valueView.setText(result);
                        valueView.setSelection(result.length());
                        DiscountChangeAuditActivity.this.makeToast("最大" + max);
                    } else if (!valueView.hasFocus() && Double.valueOf(result) < min) {
                        result = String.valueOf(min);
                        valueView.setText(result);
                        valueView.setSelection(result.length());
                        DiscountChangeAuditActivity.this.makeToast("最小" + min);
                    }
                }
                cell.setValue(result);
                mRequestMap.put(cell.getKey(), cell.getValue());

            }
        });
        //获得焦点时去掉单位，失去焦点时补上单位
        valueView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String content = valueView.getText().toString();
                // Without a unit, setting the same text again runs the watcher, which checks the
                // minimum now that the field has lost focus.
                if (!hasFocus && null == unit) {
                    valueView.setText(content);
                }
                // A unit is removed when the field gains focus and added back when it loses focus
                // with text in it. Adding it runs the watcher, which removes the unit again before
                // storing and then checks the min.
                if (null != unit) {
                    if (hasFocus) {
                        String result = StringUtils.removeUnit(content, unit);
                        valueView.setText(result);
                    } else {
                        if (!TextUtils.isEmpty(content)) {
                            valueView.setText(content + unit);
                        }
                    }
                }
            }
        });
        layout.addView(view);
        //判断是否展示
        checkShowOrNot(layout, cell);
    }

    /**
     * Same flow as the decimal field, but min and max are cast to int first. A max of 99.9 becomes
     * 99, and the clamped text is "99" with no decimal part.
     */
    private void setupCellTextFiledIntView(LinearLayout layout, AuctionProductCell cell) {
        View view = getLayoutInflater().inflate(R.layout.view_edit_intfield_view_item, null);
        final EditText valueView = (EditText) view.findViewById(R.id.field_value);
        if (cell.getValue() != null) {
            String value = cell.getValue();
            valueView.setText(value);
        }
        final int min = (int) cell.getMin();
        final int max = (int) cell.getMax();
        final String unit = cell.getUnit();//单位
        valueView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String result = s.toString().trim();
                if (!TextUtils.isEmpty(unit)) {
                    result = StringUtils.removeUnit(s.toString().trim(), unit);
                }
                // Both bounds at zero means no range. Any other pair is checked against the parsed
                // double value.
                if (!(min == 0 && max == 0) &&
                        !TextUtils.isEmpty(result) && NumberUtils.isNumber(result)) {
                    if (Double.valueOf(result) > max) {
                        result = String.valueOf(max);
                        valueView.setText(result);
                        valueView.setSelection(result.length());
                        DiscountChangeAuditActivity.this.makeToast("最大" + max);
                    } else if (!valueView.hasFocus() && Double.valueOf(result) < min) {
                        result = String.valueOf(min);
                        valueView.setText(result);
                        valueView.setSelection(result.length());
                        DiscountChangeAuditActivity.this.makeToast("最小" + min);
                    }
                }
                cell.setValue(result);
                mRequestMap.put(cell.getKey(), cell.getValue());
            }
        });
        //获得焦点时去掉单位，失去焦点时补上单位
        valueView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String content = valueView.getText().toString();
                // Without a unit, setting the same text again runs the watcher, which checks the
                // minimum now that the field has lost focus.
                if (!hasFocus && null == unit) {
                    valueView.setText(content);
                }
                if (null != unit) {
                    if (hasFocus) {
                        String result = StringUtils.removeUnit(content, unit);
                        valueView.setText(result);
                    } else {
                        if (!TextUtils.isEmpty(content)) {
                            valueView.setText(content + unit);
                        }
                    }
                }
            }
        });
        layout.addView(view);
        checkShowOrNot(layout, cell);
    }

    /**
     * Free-text field. max > 0 sets a length filter. Below min characters a toast appears on every
     * edit, but the text is still stored.
     */
    private void setupCellTextFieldView(LinearLayout layout, AuctionProductCell cell) {
        View view = getLayoutInflater().inflate(R.layout.view_edit_field_view_item, null);
        final EditText valueEdit = (EditText) view.findViewById(R.id.field_value);
        if (cell.getPlaceHolder() != null) {
            String placeHolder = cell.getPlaceHolder();
            valueEdit.setHint(placeHolder);
        }
        if (cell.getValue() != null) {
            String value = cell.getValue();
            valueEdit.setText(value);
        }
        int max = (int) cell.getMax();
        if (max > 0)
            valueEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});

        final int min = (int) cell.getMin();
        valueEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed text is stored, but the length check in afterTextChanged counts the
                // untrimmed text.
                cell.setValue(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = valueEdit.getText().toString().length();
                if (length < min) {
                    makeToast("最少需要输入" + min + "个字");
                }
                if (length > max && max > 0) {
                    makeToast("最多只能输入" + max + "个字");
                }
                mRequestMap.put(cell.getKey(), cell.getValue());
            }
        });
        layout.addView(view);
        checkShowOrNot(layout, cell);
    }

    /**
     * choices holds the labels and indexes holds a code for each position; the cell value is a
     * code as a string. With indexes {3,5,8} and value "5", selectedIndex is 1 and choices.get(1)
     * is shown. If nothing matches, the row shows empty text.
     */
    private void setupCellSelectView(LinearLayout layout, final AuctionProductCell cell) {
        View view = getLayoutInflater().inflate(R.layout.view_edit_cell_view_item, null);
        final TextView valueView = (TextView) view.findViewById(R.id.value);
        final ArrayList<String> choices = cell.getChoiceList();//options
        final int[] indexes = cell.getChoiceIndex();
        int selectedIndex = -1;
        if (indexes != null) {
            for (int idx = 0; idx < indexes.length; idx++) {//index
                // The loop doesn't stop at a match, so if a code appears twice the last position
                // wins.
                if (String.valueOf(indexes[idx]).equals(cell.getValue())) {//match
                    selectedIndex = idx;
                }
            }
        }
        if (choices != null && selectedIndex != -1) {//selected
            String value = choices.get(selectedIndex);
            if (null != cell.getUnit()) {
                value = value + cell.getUnit();
            }
            valueView.setText(value);
        } else {
            valueView.setText("");
        }
        final int initialIndex = selectedIndex;

        valueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty choice list a tap does nothing. Otherwise the shared selection
                // starts at the row's initial position, or at 0 when nothing was selected.
                if (!choices.isEmpty()) {
                    /**
                     * 选择后未确认保存时再点击 选中index还是使用先前选用的index
                     */
                    if (initialIndex != -1) {
                        mSelectedString = choices.get(initialIndex);
                        mSelectedIndex = initialIndex;
                    } else {
                        mSelectedString = choices.get(0);
                        mSelectedIndex = 0;
                    }

                    View outerView = LayoutInflater.from(DiscountChangeAuditActivity.this).inflate(R.layout.dialog_wheel_view, null);
                    WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view);
                    wv.setSeletion(initialIndex);
                    wv.setOffset(1);
                    wv.setItems(choices);
                    // The index from onSelected is lowered by one before it is used as a position
                    // in choices and indexes.
                    wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

                        @Override
                        public void onSelected(int selectedIndex, String item) {
                            mSelectedString = item;
                            // Until the wheel moves, mSelectedIndex is the position shown when
                            // the dialog opened.
                            mSelectedIndex = selectedIndex - 1;
                            Log.d(TAG, "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                        }
                    });

                    // OK adds the unit to the shown label and stores the code at mSelectedIndex.
                    // The dialog has no cancel button; closing it another way leaves the row
                    // unchanged.
                    new AlertDialog.Builder(DiscountChangeAuditActivity.this)
                            .setTitle("滑动选择")
                            .setView(outerView)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (null != cell.getUnit()) {
                                        mSelectedString = mSelectedString + cell.getUnit();
                                    }
                                    valueView.setText(mSelectedString);
                                    cell.setValue(String.valueOf(indexes[mSelectedIndex]));
                                    mRequestMap.put(cell.getKey(), cell.getValue());
                                    Log.d(TAG, cell.getValue());
                                }
                            })
                            .show();
                }
            }
        });
        layout.addView(view);
        checkShowOrNot(layout, cell);
    }

    /**
     * Shows whether a photo value exists. A tap opens ImageViewActivity with the current value,
     * and the result comes back through PHOTO_RESULT.
     */
    private void setupCellPhotoView(LinearLayout layout, AuctionProductCell cell) {
        View view = getLayoutInflater().inflate(R.layout.view_edit_cell_photo_item, null);
        final TextView selectedView = (TextView) view.findViewById(R.id.value);
        if (cell.getValue() == null || cell.getValue().isEmpty()) {
            selectedView.setText("未上传");
        } else {
            selectedView.setText("已上传");
        }
        mSelectedWidgetMap.put(cell.getKey(), selectedView);
        mKeyCellMap.put(cell.getKey(), cell);
        selectedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DiscountChangeAuditActivity.this, ImageViewActivity.class);
                intent.putExtra("title", getResources().getString(R.string.image));
                intent.putExtra("key", cell.getKey());
                intent.putExtra("value", cell.getValue());
                startActivityForResult(intent, PHOTO_RESULT);
            }
        });
        layout.addView(view);
        checkShowOrNot(layout, cell);
    }

    /**
     * Date row. "start_time" sets the start offsets and bounds; any other key is treated as the
     * end row and only sets its offsets. The end bounds are computed again on each tap from
     * mStartDate, so the start and end rows can be built in either order.
     */
    private void setupCellDateView(LinearLayout layout, AuctionProductCell cell) {
        View view = getLayoutInflater().inflate(R.layout.view_edit_cell_date_item, null);
        TextView name = (TextView) view.findViewById(R.id.date_name);
        final TextView timeView = (TextView) view.findViewById(R.id.time);
        String nameTex = cell.getName();
        final String value = cell.getValue();
        final String key = cell.getKey();
        name.setText(cell.getName());
        if (value != null) {
            timeView.setText(value);
        }

        try {
            // With the start value parsed as D and offsets 0 and 7, dStartMin is D and dStartMax
            // is D plus seven days. These start bounds are fixed when the row is built.
            if ("start_time".equals(key)) {
                iStartMin = (int) cell.getMin();
                iStartMax = (int) cell.getMax();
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
        mRelateWidgetMap.put(key, timeView);
        mKeyCellMap.put(key, cell);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                try {
                    // If the row text doesn't parse, the calendar stays at the current date.
                    calendar.setTime(DateUtils.parseDate(timeView.getText().toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                //如果是结束时间，重置dEndMin，dEndMax
                if ("end_time".equals(key)) {
                    dEndMin = DateUtils.addDays(mStartDate, iEndMin);
                    dEndMax = DateUtils.addDays(mStartDate, iEndMax);
                }
                LimitDatePickerDialog dpd = new LimitDatePickerDialog(DiscountChangeAuditActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months start at 0, so one is added and month and day are
                        // padded to two digits. Month index 2 and day 5 give "-03-05".
                        monthOfYear++;
                        String time = year + "-" + (monthOfYear < 10 ? "0" + monthOfYear : "" + monthOfYear) +
                                "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth);
                        /*
                        如果是开始时间 将结束时间的可选范围重新设定
                         */
                        if ("start_time".equals(key)) {
                            try {
                                timeView.setText(time);
                                // Clamps the picked start to the start bounds when offsets exist.
                                // The text is read back afterwards because refreshDate may have
                                // replaced it, and the end bounds are then derived from that
                                // result.
                                if (iStartMin != 0 || iStartMax != 0) {
                                    refreshDate("start_time", time, dStartMin, dStartMax);
                                } else {
                                    if ("add".equals(mCurrentMode)) {
                                        refreshDate("start_time", time, dStartMin, null);
                                    } else {
                                        refreshDate("start_time", time, null, null);
                                    }
                                }
                                time = timeView.getText().toString();
                                mStartDate = DateUtils.parseDate(time);
                                dEndMin = DateUtils.addDays(mStartDate, iEndMin);
                                dEndMax = DateUtils.addDays(mStartDate, iEndMax);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        if ("end_time".equals(key)) {
                            try {
                                mEndDate = DateUtils.parseDate(time);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // The picked end date is moved into [dEndMin, dEndMax]. With end
                            // offsets 1 and 30, an end date 40 days after the start becomes start
                            // plus 30.
                            if (!(iEndMin == 0 && iEndMax == 0)) {
                                if (mEndDate.before(dEndMin)) {
                                    time = DateUtils.formatDate(dEndMin);
                                    makeToast(getResources().getString(R.string.discount_add_end_time_set));
                                } else if (mEndDate.after(dEndMax)) {
                                    time = DateUtils.formatDate(dEndMax);
                                    makeToast(getResources().getString(R.string.discount_add_end_time_set));
                                }
                            }
                        }

                        try {
                            // Runs for both rows. After a start pick, an end date that now falls
                            // outside the new range is moved in, and its cell and map entry are
                            // updated.
                            if (!(iEndMin == 0 && iEndMax == 0)) {
                                refreshDate("end_time", time, dEndMin, dEndMax);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // For the start row, time is now the possibly clamped row text, so the
                        // cell and the map get the value actually shown.
                        timeView.setText(time);
                        cell.setValue(time);
                        mRequestMap.put(cell.getKey(), cell.getValue());
                    }
                }, year, month, day);
                //选择开始时间时新增根据获取的iStartMin,iStartMax动态添加
                if ("start_time".equals(key) && "add".equals(mCurrentMode)) {
                    Date curDate = new Date();
                    if (iStartMin == 0 && iStartMax == 0) {
                        dpd.getDatePicker().setMinDate(curDate.getTime() - 1000);
                    } else {
                        Date minDate = DateUtils.addDays(curDate, iStartMin);
                        Date maxDate = DateUtils.addDays(curDate, iStartMax);
                        dpd.getDatePicker().setMinDate(minDate.getTime());
                        dpd.getDatePicker().setMaxDate(maxDate.getTime());
                    }
                }

                // The end picker itself only offers days inside the end bounds; the onDateSet
                // clamp also applies.
                if ("end_time".equals(key) && !(iEndMin == 0 && iEndMax == 0)) {
                    dpd.getDatePicker().setMinDate(dEndMin.getTime());
                    dpd.getDatePicker().setMaxDate(dEndMax.getTime());
                }

                dpd.show();
            }
        });
        layout.addView(view);
        //判断是否展示
        checkShowOrNot(layout, cell);
    }

    /**
     * The picker opens at the loaded time, split on ":", or at the current time when the row had
     * no value. A pick of 9 and 5 is stored and shown as "09:05".
     */
    private void setupCellTimeView(LinearLayout layout, AuctionProductCell cell) {
        View view = getLayoutInflater().inflate(R.layout.view_edit_cell_time_item, null);
        TextView name = (TextView) view.findViewById(R.id.date_name);
        final TextView timeView = (TextView) view.findViewById(R.id.time);
        String nameTex = cell.getName();
        final String value = cell.getValue();
        final String key = cell.getKey();
        name.setText(nameTex);
        if (value != null) {
            timeView.setText(value);
        }
        timeMap.put(cell.getKey(), cell.getValue());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                // The check uses the value captured when the row was built, so a loaded value must
                // be in "HH:mm" form for the split and parse to work.
                if (!TextUtils.isEmpty(value)) {
                    String hoursAndMinute = timeMap.get(key);
                    String[] twoUnits = hoursAndMinute.split(":");
                    hour = Integer.parseInt(twoUnits[0]);
                    minute = Integer.parseInt(twoUnits[1]);
                }
                MyTimePickerDialog tpd = new MyTimePickerDialog(DiscountChangeAuditActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        DecimalFormat decimalFormat = new DecimalFormat("00");
                        String hourString = decimalFormat.format(hourOfDay);
                        String minuteString = decimalFormat.format(minute);
                        cell.setValue(hourString + ":" + minuteString);
                        timeView.setText(hourString + ":" + minuteString);
                        mRequestMap.put(cell.getKey(), cell.getValue());
                    }
                }, hour, minute, true);
                tpd.show();
            }
        });
        layout.addView(view);
        checkShowOrNot(layout, cell);
    }

    /**
     * URL field with text input in the email-address variation. The trimmed text is written to the
     * cell on each change and copied to the map after the change.
     */
    private void setupCellUrlView(LinearLayout layout, final AuctionProductCell cell) {
        View view = getLayoutInflater().inflate(R.layout.view_edit_cell_url_item, null);
        final EditText urlEdit = (EditText) view.findViewById(R.id.field_value);
        urlEdit.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        if (cell.getPlaceHolder() != null) {
            String placeHolder = cell.getPlaceHolder();
            urlEdit.setHint(placeHolder);
        }
        if (cell.getValue() != null) {
            String value = cell.getValue();
            urlEdit.setText(value);
        }
        urlEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String result = s.toString().trim();
                cell.setValue(result);
            }

            @Override
            public void afterTextChanged(Editable s) {
                mRequestMap.put(cell.getKey(), cell.getValue());
            }
        });
        TextView urlPreview = (TextView) view.findViewById(R.id.url_preview);
        // The preview opens whatever is typed now, titled with the cell name, even if it was never
        // saved.
        urlPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = urlEdit.getText().toString().trim();
                WebViewActivity.jumpToWebviewActivity(DiscountChangeAuditActivity.this, cell.getName(), url, false);
            }
        });
        layout.addView(view);
        checkShowOrNot(layout, cell);
    }


    /**
     * Shows the stored value. A tap opens CheckboxActivity with the choice list, and the result
     * comes back through LIST_RESULT, replacing the row text.
     */
    private void setupCellCheckboxView(LinearLayout layout, final AuctionProductSection section, final AuctionProductCell cell) {
        View view = getLayoutInflater().inflate(R.layout.view_edit_cell_view_item, null);
        final TextView selectedView = (TextView) view.findViewById(R.id.value);
        Log.d(TAG, "setupCheckView:" + cell.getValue());
        if (cell.getValue() != null) {
            String value = cell.getValue();
            selectedView.setText(value);
        }
        mSelectedWidgetMap.put(cell.getKey(), selectedView);
        mKeyCellMap.put(cell.getKey(), cell);
        selectedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DiscountChangeAuditActivity.this, CheckboxActivity.class);
                intent.putExtra("title", section.getName());
                intent.putExtra("key", cell.getKey());
                intent.putExtra("value", cell.getValue());
                intent.putExtra("choice", cell.getChoiceList());
                startActivityForResult(intent, LIST_RESULT);
            }
        });
        layout.addView(view);
        checkShowOrNot(layout, cell);
    }

    //在结束填放弃当前的编辑
    @Override
    public void onBackPressed() {
        // super is not called, so Back only opens this dialog. The positive button finishes the
        // activity; the negative button leaves editing open.
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setMessage("确认放弃当前编辑吗？")
                .setPositiveButtonText("确定")
                .setNegativeButtonText("取消")
                .setListener(this)
                .show();
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        finish();
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    private void checkShowOrNot(LinearLayout layout, AuctionProductCell cell) {
    }

    /**
     * Returns true when no cell in any section needs audit, including a form with no sections. The
     * labelled break leaves both loops at the first cell that needs audit.
     */
    private boolean isAllChildInLess(AuctionProductForm form) {
        boolean isAllChildInLess = true;
        List<AuctionProductSection> sections = form.getSectionList();
        cellsCompleted:
        for (AuctionProductSection section : sections) {
            List<AuctionProductCell> cells = section.getCellList();
            boolean isNeedAudit;
            for (AuctionProductCell cell : cells) {
                isNeedAudit = cell.isNeedAudit();
                if (isNeedAudit) {
                    isAllChildInLess = false;
                    break cellsCompleted;
                }
            }
        }
        return isAllChildInLess;
    }

    //检查所有REQUIRED项是否有填写
    private boolean checkAllRequiredInput(AuctionProduct product) {
        boolean namePassed = true;
        mErrorMsg = "";

        List<AuctionProductForm> infos = product.getInfoList();
        for (AuctionProductForm info : infos) {
            List<AuctionProductSection> sections = info.getSectionList();
            for (AuctionProductSection section : sections) {
                if (section.isRequired()) {
                    List<AuctionProductCell> cells = section.getCellList();
                    for (AuctionProductCell cell : cells) {
                        if (cell.getValue() == null || cell.getValue().isEmpty()) {
                            namePassed = false;
                            mErrorMsg = mErrorMsg + "、" + section.getName();
                        }
                    }
                }
            }
        }

        if (mErrorMsg.startsWith("、")) {
            // Removes the leading separator and wraps the list in quotes. Empty sections A and B
            // give "、A、B", which becomes "A、B" inside quotes.
            mErrorMsg = "\"" + mErrorMsg.substring(1, mErrorMsg.length()) + "\"";
        }
        return namePassed;
    }

    /**
     * Moves the shown date of the "start_time" or "end_time" row back inside [minDate, maxDate]
     * and shows a toast. For the end row the cell value and request map are updated too; for the
     * start row only the text view is changed.
     */
    private void refreshDate(String key, String time, Date minDate, Date maxDate) throws ParseException {
        Date testDate = DateUtils.parseDate(time);
        //结束时间必需要在起止中间不然就是以设置的时间为准
        if ("end_time".equals(key)) {
            TextView widgetEnd = (TextView) mRelateWidgetMap.get("end_time");
            // Reads the end row's shown text rather than time. After a start pick, this checks the
            // existing end date against the new bounds.
            Date endTime = DateUtils.parseDate(widgetEnd.getText().toString());
            if (endTime.before(minDate)) {
                widgetEnd.setText(DateUtils.formatDate(minDate));
                mKeyCellMap.get("end_time").setValue(DateUtils.formatDate(minDate));
                mRequestMap.put("end_time", DateUtils.formatDate(minDate));
                makeToast(getResources().getString(R.string.discount_add_end_time_set));
            } else if (endTime.after(maxDate)) {
                widgetEnd.setText(DateUtils.formatDate(maxDate));
                mKeyCellMap.get("end_time").setValue(DateUtils.formatDate(maxDate));
                mRequestMap.put("end_time", DateUtils.formatDate(maxDate));
                makeToast(getResources().getString(R.string.discount_add_end_time_set));
            }
        }
        if ("start_time".equals(key)) {
            // Null bounds skip their check. Only the text is changed here; the date-set handler
            // reads it back and stores it in the cell and the map.
            TextView widgetStart = (TextView) mRelateWidgetMap.get("start_time");
            if (minDate != null && testDate.before(minDate)) {
                widgetStart.setText(DateUtils.formatDate(minDate));
                makeToast(getResources().getString(R.string.discount_add_start_time_min));
            }
            if (maxDate != null && testDate.after(maxDate)) {
                widgetStart.setText(DateUtils.formatDate(maxDate));
                makeToast(getResources().getString(R.string.discount_add_start_time_min));
            }
        }
    }

}
