/*
 * Shows a form for adding or editing a discount, built from a description the server returns, and
 * posts the entered values back. onCreate reads the item id and mode from the intent or from saved
 * state, and loadData fetches an AuctionProduct. setupView then walks its forms, sections and
 * cells and inflates one row per cell according to its layout type. Each editor writes its result
 * into its cell and into mRequestMap, which editData or uploadData sends when save is tapped.
 * Cells flagged as more are collected in mMoreViewList and shown or hidden together. Start and end
 * date cells share fields that keep the end within a day range counted from the start.
 */
package com.telbero.android.merchantapp.discount;

import android.annotation.SuppressLint;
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
import com.telbero.android.merchantapp.base.tools.SerializableMap;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Also acts as the listener for the discard dialog opened on back. Cells edited in separate
 * screens (text, photo, checkbox) register their TextView and cell by key, so onActivityResult can
 * write the returned value back to the right row.
 */
public class DiscountEditActivity extends BaseToolBarActivity implements ISimpleDialogListener {
    public static final String TAG = "AuctionAdd";
    /**
     * Action name set on every save request, for both add and edit.
     */
    public static final String REQUEST_SAVE = "save";
    public static final String MESSAGE = "message";
    /**
     * Request codes passed to startActivityForResult, which onActivityResult uses to pick a
     * branch. LIST_RESULT is the one used by checkbox cells.
     */
    public static final int TEXT_RESULT = 101;
    public static final int LIST_RESULT = 102;
    public static final int PHOTO_RESULT = 103;
    @BindView(R.id.layout_root)
    LinearLayout mLayoutRoot;
    @BindView(R.id.save)
    Button mSave;
    @BindView(R.id.change_tips)
    TextView mChangeTips;
    @BindView(R.id.show_less)
    TextView mShowLess;
    @BindView(R.id.show_more)
    TextView mShowMore;
    @BindView(R.id.merchant)
    TextView mMerchantView;
    /**
     * Form description last received from the server, or restored from saved state. onPostCreate
     * rebuilds the views from it only when it is already set.
     */
    private AuctionProduct mBundle;
    /**
     * Kept so whenDestroy can detach the load request. The two save requests are not stored.
     */
    private AuctionAddGetRequest mRequest;
    /**
     * Key to value pairs sent as the body of the save request. Keys appear here as editors report
     * changes, returned results arrive or date corrections are copied in, so a cell that was never
     * touched is not added.
     */
    private Map<String, String> mRequestMap = new HashMap<>();
    /**
     * True while the more cells are shown. It is saved across recreation, and checkShowOrNot
     * applies it to rows built later.
     */
    private boolean isMoreMode = false;
    /**
     * Key to the TextView that displays a value edited in another screen. The text, photo and
     * checkbox setups fill it, and onActivityResult reads it.
     */
    private Map<String, TextView> mSelectedWidgetMap = new HashMap<>();
    public static final String MODE_ADD = "add";
    public static final String MODE_EDIT = "edit";
    /**
     * MODE_ADD or MODE_EDIT. It chooses between uploadData and editData on save, and decides
     * whether loadData sends the item id.
     */
    private String mCurrentMode;
    // For SerializableMap
    private SerializableMap<String, String> mRequestSerializableMap;
    /**
     * Serializable wrappers around the request map and the key to cell map. onSaveInstanceState
     * writes them and onCreate reads them back.
     */
    private SerializableMap<String, AuctionProductCell> mKeyCellSerializableMap;

    /**
     * Key to cell for the text, photo, checkbox and date cells, whose values can be set from
     * outside their own row. onActivityResult and the date logic look cells up here, so a key
     * missing from it fails at that lookup.
     */
    private Map<String, AuctionProductCell> mKeyCellMap = new HashMap<>();
    /**
     * Label and position picked in the wheel dialog that is currently open. All select cells share
     * these, and they are reset each time a dialog opens.
     */
    private String mSelectedString;
    private int mSelectedIndex;
    /**
     * Server id of the discount, which is 0 when the intent gives none.
     */
    private int mItemId;
    // mode
    public static final String MODE = "mode";

    /**
     * Key to the time string each time cell held when its row was built. It is only read when the
     * picker reopens and is not updated by onTimeSet.
     */
    private HashMap<String, String> timeMap = new HashMap<>();
    /**
     * Source item from the intent. Only its source type is used, in loadData, and it is not saved
     * with instance state.
     */
    private Item mItem;

    /**
     * Empty. The setup work happens in onCreate(Bundle) and onPostCreate().
     */
    @Override
    public void onCreate() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_edit);
        setTitle(R.string.discount_add_title);
        // Binding must follow setContentView so the annotated views exist, because the restore
        // branch below already uses them.
        ButterKnife.bind(this);
        // Restore path, which sends no request. The saved form description and both maps come back
        // and the toggles are set as they were; the rows themselves are rebuilt in onPostCreate.
        if (savedInstanceState != null) {
            mBundle = (AuctionProduct) savedInstanceState.getSerializable("userInput");
            Log.d("bundle", String.valueOf(mBundle));
            isMoreMode = savedInstanceState.getBoolean("isMoreMode");
            mItemId = savedInstanceState.getInt("itemId");
            mCurrentMode = savedInstanceState.getString("currentMode");
            mRequestSerializableMap = (SerializableMap<String, String>) savedInstanceState.getSerializable("request_map");
            // From here on, the restored map is the one the editors write into and the save sends.
            mRequestMap = mRequestSerializableMap.getMap();
            mKeyCellSerializableMap = (SerializableMap<String, AuctionProductCell>) savedInstanceState.getSerializable("key_cell_map");
            mKeyCellMap = mKeyCellSerializableMap.getMap();

            mMerchantView.setVisibility(View.VISIBLE);
            // Exactly one of the two toggles is visible, matching isMoreMode.
            mShowMore.setVisibility(isMoreMode ? View.INVISIBLE : View.VISIBLE);
            mShowLess.setVisibility(isMoreMode ? View.VISIBLE : View.INVISIBLE);
            mSave.setVisibility(View.VISIBLE);
        } else {
            // Fresh start path. The mode must be read before loadData runs, because loadData sends
            // the item id only outside add mode.
            Intent intent = getIntent();
            if (intent != null) {
                mItemId = intent.getIntExtra("item_id", 0);
                mCurrentMode = intent.getStringExtra(MODE);
                mItem = intent.getParcelableExtra("itemTag");
                // A missing mode means add. Only an explicit edit mode changes the title.
                if (mCurrentMode == null) {
                    mCurrentMode = MODE_ADD;
                } else {
                    if (mCurrentMode.equals(MODE_EDIT)) {
                        setTitle(R.string.discount_modify_title);
                    }
                }
            }
            // The request is asynchronous, so the form rows appear only when its onSuccess calls
            // setupView.
            loadData(mItemId);
            // The wrappers are created after the maps exist, so onSaveInstanceState has something
            // to write even before the first edit.
            mRequestSerializableMap = new SerializableMap<>();
            mRequestSerializableMap.setMap(mRequestMap);
            mKeyCellSerializableMap = new SerializableMap<>();
            mKeyCellSerializableMap.setMap(mKeyCellMap);
        }
    }

    @Override
    public void onPostCreate() {
        // When mBundle is set, the form is built here and the more state is reapplied through
        // refreshView. Otherwise the rows come from loadData's onSuccess.
        if (mBundle != null) {
            setupView(mBundle);
            refreshView();
        }

        // A MESSAGE extra replaces the default header text and switches to the check title.
        // Without it, the header is a fixed prefix followed by the logged in user's show name.
        String message = getIntent().getStringExtra(MESSAGE);
        if (message == null) {
            message = "\u7ed9\u4ee5\u4e0b\u95e8\u5e97\u6dfb\u52a0\u964d\u635f(\u5238/\u5546\u54c1)\uff1a" + User.getLoginUser().getShowName();
        } else {
            setTitle(R.string.discount_check_title);
        }
        mMerchantView.setText(message);
        // Both toggles flip isMoreMode and push it to every collected view through refreshView.
        // Rows built later read the flag in checkShowOrNot.
        mShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMoreMode = true;
                mShowLess.setVisibility(View.VISIBLE);
                mShowMore.setVisibility(View.INVISIBLE);

                refreshView();
            }
        });
        mShowLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isMoreMode = false;
                mShowMore.setVisibility(View.VISIBLE);
                mShowLess.setVisibility(View.INVISIBLE);

                refreshView();
            }
        });
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A value below a field's minimum is clamped only when the field loses focus, and
                // tapping save leaves the focus in the field; dropping it here clamps the value
                // before it is sent.
                View focused = getCurrentFocus();
                if (focused != null) {
                    focused.clearFocus();
                }
                // Add mode posts with the user's branch id and edit mode posts with the item id.
                // Any other mode does nothing.
                switch (mCurrentMode) {
                    case MODE_ADD:
                        uploadData();
                        break;
                    case MODE_EDIT:
                        editData();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void whenDestroy() {
        // Only the load request is detached here. The save requests are not tracked by this class.
        if (mRequest != null) {
            mRequest.detach();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, which leaves the cell and the request map unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TEXT_RESULT:
                    if (data != null) {
                        // The other screen returns both the key and the value, so the row to
                        // update is found by key rather than by request code.
                        String value = data.getExtras().getString("value");
                        String key = data.getExtras().getString("key");
                        TextView textView = mSelectedWidgetMap.get(key);
                        // 判断内容是否为空
                        if (value == null || value.equals("")) {
                            // An empty result puts the placeholder back in hint colour. The empty
                            // value is still stored in the cell and the request map, so clearing a
                            // field is sent to the server.
                            textView.setText(mKeyCellMap.get(key).getPlaceHolder());
                            textView.setTextColor(getResources().getColor(R.color.text_color_hint));
                        } else {
                            textView.setText(value);
                            textView.setTextColor(getResources().getColor(R.color.text_color_second));
                        }
                        // 把修改的内容记录
                        mKeyCellMap.get(key).setValue(value);
                        // 请求数据更新
                        mRequestMap.put(key, value);
                    }
                    break;
                // Result returned by CheckboxActivity. The value is shown exactly as returned,
                // with no placeholder handling.
                case LIST_RESULT:
                    if (data != null) {
                        String value = data.getExtras().getString("value");
                        Log.d(TAG, "value" + value);
                        String key = data.getExtras().getString("key");
                        mSelectedWidgetMap.get(key).setText(value);
                        mKeyCellMap.get(key).setValue(value);
                        mRequestMap.put(key, value);
                    }
                    break;
                // The row only shows whether a value came back, using the same two fixed labels as
                // setupCellPhotoView. The value itself goes to the cell and the request map.
                case PHOTO_RESULT:
                    if (data != null) {
                        String value = data.getExtras().getString("value");
                        String key = data.getExtras().getString("key");
                        if (TextUtils.isEmpty(value)) {
                            mSelectedWidgetMap.get(key).setText("\u672a\u4e0a\u4f20");
                        } else {
                            mSelectedWidgetMap.get(key).setText("\u5df2\u4e0a\u4f20");
                        }
                        mKeyCellMap.get(key).setValue(value);
                        mRequestMap.put(key, value);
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
        outState.putSerializable("userInput", mBundle);
        Log.d("bundlesave", String.valueOf(mBundle));
        outState.putBoolean("isMoreMode", isMoreMode);
        outState.putString("currentMode", mCurrentMode);
        outState.putInt("itemId", mItemId);

        outState.putSerializable("request_map", mRequestSerializableMap);
        outState.putSerializable("key_cell_map", mKeyCellSerializableMap);
    }

    /**
     * On success, the callback shows the header, the more toggle and the save button, then builds
     * the form. On error, it logs and toasts the message and leaves the form empty.
     */
    private void loadData(final int itemId) {
        mRequest = new AuctionAddGetRequest(new DataCallback<Envelope<AuctionProduct>>() {
            @Override
            public void onSuccess(Envelope<AuctionProduct> response) {
                mBundle = response.data;
                mMerchantView.setVisibility(View.VISIBLE);
                mShowMore.setVisibility(View.VISIBLE);
                mSave.setVisibility(View.VISIBLE);
                setupView(response.data);
            }

            @Override
            public void onError(int httpCode, String message) {
                Log.d(TAG, message);
                makeToast(message);
            }
        });
        // Add mode asks for a blank form, so no id is sent. Edit mode and any other mode load the
        // existing item.
        if (!MODE_ADD.equals(mCurrentMode)) {
            mRequest.setItemId(itemId);
        }
        if (mItem != null) {
            mRequest.setSourceType(mItem.mSourceType);
        }
        mRequest.setType(Item.Type.DISCOUNT);
        mRequest.execute(this);
    }

    /**
     * Posts mRequestMap for an existing item, after giving the last edited URL a scheme. On
     * success it opens the preview for the saved item and finishes, so back does not return here.
     * On error it only toasts, keeping the form for another try.
     */
    private void editData() {
        if (mRequestMap != null) {
            setUrlHead();
        }

        AuctionAddPostRequest request
                = new AuctionAddPostRequest(new DataCallback<Envelope<AuctionSaveResponse>>() {
            @Override
            public void onSuccess(Envelope<AuctionSaveResponse> response) {
                Intent intent = new Intent(DiscountEditActivity.this, DiscountPreviewActivity.class);
                intent.putExtra("item_id", response.data.getItemId());
                // MODE is sent here as the int 20, not as one of the string modes this screen
                // reads.
                intent.putExtra(MODE, 20);
                intent.putExtra("itemTag", response.data.getItem());

                startActivity(intent);
                finish();
            }

            @Override
            public void onError(int httpCode, String message) {
                makeToast(message);
            }
        }, mRequestMap);

        request.setAction(REQUEST_SAVE);
        // Edit identifies the discount by its item id and sends no branch id.
        request.setItemId(mItemId);
        request.setType(Item.Type.DISCOUNT);

        request.execute(this);
    }

    /**
     * Same flow as editData, except the request carries the logged in user's branch id instead of
     * an item id.
     */
    private void uploadData() {
        if (mRequestMap != null) {
            setUrlHead();
        }

        AuctionAddPostRequest request = new AuctionAddPostRequest(new DataCallback<Envelope<AuctionSaveResponse>>() {
            @Override
            public void onSuccess(Envelope<AuctionSaveResponse> response) {
                Intent intent = new Intent(DiscountEditActivity.this, DiscountPreviewActivity.class);
                intent.putExtra("item_id", response.data.getItemId());
                intent.putExtra(MODE, 20);
                intent.putExtra("itemTag", response.data.getItem());

                startActivity(intent);
                finish();
            }

            @Override
            public void onError(int httpCode, String message) {
                makeToast(message);
            }
        }, mRequestMap);
        // The branch id is read from the logged in user at save time.
        request.setBranchId(User.getLoginUser().getBranchId());

        request.setAction(REQUEST_SAVE);
        request.setType(Item.Type.DISCOUNT);

        request.execute(this);
    }

    /**
     * Clears the root first, so calling this again replaces the form instead of appending a second
     * copy.
     */
    private void setupView(AuctionProduct bundle) {
        mLayoutRoot.removeAllViews();
        List<AuctionProductForm> forms = bundle.getInfoList();
        for (AuctionProductForm form : forms) {
            setUpFormView(form);
        }
    }

    /**
     * Inflates one form block and sets its title and help link. The block is attached to the root
     * before one section block per section is added inside it.
     */
    private void setUpFormView(final AuctionProductForm form) {
        View formItem = getLayoutInflater().inflate(R.layout.edit_cell_form, null);
        LinearLayout sectionLayout = (LinearLayout) formItem.findViewById(R.id.section_layout);
        TextView nameView = (TextView) formItem.findViewById(R.id.title);
        nameView.setText(form.getName());
        TextView helperTitle = (TextView) formItem.findViewById(R.id.helper);
        // With no help title, the helper is hidden but keeps its space. A title without a URL
        // loses its drawable, and only a title with a URL opens a web page when tapped.
        helperTitle.setText(form.getHelpTitle());
        // 判断有无富文本内容
        if (form.getHelpTitle() == null) {
            helperTitle.setVisibility(View.INVISIBLE);
        } else if (TextUtils.isEmpty(form.getHelpUrl())) {
            helperTitle.setText(form.getHelpTitle());
            helperTitle.setCompoundDrawables(null, null, null, null);
        } else {
            helperTitle.setText(form.getHelpTitle());
            helperTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.jumpToWebviewActivity(DiscountEditActivity.this, form.getHelpTitle(), form.getHelpUrl(), true);
                }
            });
        }
        // 判断是否存在 More
        if (isAllChildInMore(form)) {
            // When every cell of the form is a more cell, the form's title and helper are hidden
            // as well and join mMoreViewList, so the toggle shows them together with their cells.
            // They start GONE even in more mode until refreshView runs.
            nameView.setVisibility(View.GONE);
            helperTitle.setVisibility(View.GONE);
            mMoreViewList.add(nameView);
            if (form.getHelpTitle() != null) {
                mMoreViewList.add(helperTitle);
            }
        }
        // The form is attached before its sections are built, and the sections go into this
        // block's own section_layout.
        mLayoutRoot.addView(formItem);
        for (AuctionProductSection section : form.getSectionList()) {
            // 每一个表单的每一个section绘制
            setUpSectionView(sectionLayout, section);
        }
    }

    /**
     * Help handling is the same as for forms. A required section shows a star, and the section
     * title turns to the error colour if any of its cells is flagged in error.
     */
    private void setUpSectionView(LinearLayout layout, final AuctionProductSection section) {
        View formItem = getLayoutInflater().inflate(R.layout.edit_cell_section, null);
        LinearLayout cellLayout = (LinearLayout) formItem.findViewById(R.id.cell_layout);
        TextView nameView = (TextView) formItem.findViewById(R.id.section_title);
        nameView.setText(section.getName());
        TextView helperTitle = (TextView) formItem.findViewById(R.id.helper);
        helperTitle.setText(section.getHelpTitle());
        // 判断有无富文本内容
        if (section.getHelpTitle() == null) {
            helperTitle.setVisibility(View.INVISIBLE);
        } else if (TextUtils.isEmpty(section.getHelpUrl())) {
            helperTitle.setText(section.getHelpTitle());
            helperTitle.setCompoundDrawables(null, null, null, null);
        } else {
            helperTitle.setText(section.getHelpTitle());
            helperTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.jumpToWebviewActivity(DiscountEditActivity.this, section.getHelpTitle(), section.getHelpUrl(), true);
                }
            });
        }

        if (section.isRequired()) {
            TextView isRequired = (TextView) formItem.findViewById(R.id.star_top);
            isRequired.setVisibility(View.VISIBLE);
        }
        // 绘制 Section 之后绘制 Cell
        layout.addView(formItem);
        // Each cell is added to this section's cell_layout. For a more cell, checkShowOrNot hides
        // that whole layout, not just the single row.
        for (AuctionProductCell cell : section.getCellList()) {
            if (cell.isError()) {
                nameView.setTextColor(getResources().getColor(R.color.text_color_error));
            }
            setUpCellView(cellLayout, section, cell);
        }
    }

    /**
     * Dispatches on the cell's layout type. An unknown type adds nothing, so such a cell is
     * neither shown nor sent.
     */
    private void setUpCellView(LinearLayout root, AuctionProductSection section, AuctionProductCell cell) {
        switch (cell.getLayoutType()) {
            case TEXT:
                setupCellTextView(root, section, cell);
                break;
            case TEXT_FIELD:
                setupCellTextFieldView(root, cell);
                break;
            case TEXT_FIELD_INT:
                setupCellTextFiledIntView(root, cell);
                break;
            case TEXT_FIELD_FLOAT:
                setupCellTextFiledFloatView(root, cell);
                break;
            case PHOTOS:
                setupCellPhotoView(root, cell);
                break;
            case SELECT:
                setupCellSelectView(root, cell);
                break;
            case DATE:
                setupCellDateView(root, cell);
                break;
            case TIME:
                setupCellTimeView(root, cell);
                break;
            case CHECKBOX:
                setupCellCheckboxView(root, section, cell);
                break;
            case URL:
                setupCellUrlView(root, cell);
                break;
            default:
                break;
        }
    }

    /**
     * Read-only row that opens EditTextActivity. The edited value comes back through
     * onActivityResult under TEXT_RESULT. An empty value shows the placeholder in hint colour
     * instead.
     */
    private void setupCellTextView(LinearLayout root, final AuctionProductSection section, final AuctionProductCell cell) {
        View convertView = getLayoutInflater().inflate(R.layout.edit_cell_text, null);
        TextView cellPlaceHolder = (TextView) convertView.findViewById(R.id.text_view);
        if (cell.getValue() != null && !"".equals(cell.getValue())) {
            cellPlaceHolder.setText(cell.getValue());
        } else if (cell.getPlaceHolder() != null) {
            cellPlaceHolder.setText(cell.getPlaceHolder());
            cellPlaceHolder.setTextColor(getResources().getColor(R.color.text_color_hint));
        }

        mSelectedWidgetMap.put(cell.getKey(), cellPlaceHolder);
        mKeyCellMap.put(cell.getKey(), cell);
        cellPlaceHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DiscountEditActivity.this, EditTextActivity.class);
                intent.putExtra("title", section.getName());
                intent.putExtra("key", cell.getKey());
                // The value is read when the row is clicked, so a value returned earlier is the
                // one the editor opens with.
                intent.putExtra("value", cell.getValue());

                startActivityForResult(intent, TEXT_RESULT);
            }
        });
        root.addView(convertView);

        checkShowOrNot(root, cell);
    }

    /**
     * Decimal field with an optional unit suffix and optional bounds. The stored value never
     * carries the unit, because the watcher strips it before saving.
     */
    private void setupCellTextFiledFloatView(final LinearLayout root, final AuctionProductCell cell) {
        View convertView = getLayoutInflater().inflate(R.layout.edit_cell_float, null);
        final EditText cellPlaceHolderFloat = (EditText) convertView.findViewById(R.id.edit_text);
        final String key = cell.getKey();
        final double minFloatValue = cell.getMin();
        final double maxFloatValue = cell.getMax();
        final String unit = cell.getUnit();
        if (cell.getValue() != null) {
            cellPlaceHolderFloat.setText(cell.getValue());
        }
        cellPlaceHolderFloat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString().trim();
                if (!TextUtils.isEmpty(unit)) {
                    value = StringUtils.stripUnit(s.toString().trim(), unit);
                }
                // When both bounds are 0 nothing is clamped. Otherwise a value above max is
                // replaced at once, while a value below min is replaced only after the field loses
                // focus. For example, with max 100, typing 150 becomes 100.0 (the text of the
                // double) and a toast shows the limit.
                if (minFloatValue != 0 || maxFloatValue != 0) {
                    // Text that is not numeric skips the check and is stored as typed.
                    if (!TextUtils.isEmpty(value) && NumberUtils.isNumber(value)) {
                        if (Double.valueOf(value) > maxFloatValue) {
                            value = String.valueOf(maxFloatValue);
                            // setText re-enters this watcher with the clamped text. That text is
                            // in range, so the second pass changes nothing further and stores the
                            // clamped value.
                            cellPlaceHolderFloat.setText(value);
                            cellPlaceHolderFloat.setSelection(value.length());
                            makeToast("\u6700\u5927" + maxFloatValue);
                        } else if (!cellPlaceHolderFloat.hasFocus() && Double.valueOf(value) < minFloatValue){
                            value = String.valueOf(minFloatValue);
                            cellPlaceHolderFloat.setText(value);
                            cellPlaceHolderFloat.setSelection(value.length());
                            makeToast("\u6700\u5c0f" + minFloatValue);
                        }
                    }
                }
                // Runs on every change, so the request map always holds this field's latest text,
                // minus the unit.
                cell.setValue(value);
                mRequestMap.put(cell.getKey(), cell.getValue());
            }
        });

        cellPlaceHolderFloat.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String value = cellPlaceHolderFloat.getText().toString();
                // The minimum is checked once the field loses focus, so partial input can be typed.
                if (!hasFocus && unit == null) {
                    cellPlaceHolderFloat.setText(value);
                }
                // With a unit, gaining focus strips it for editing and losing focus appends it for
                // display. For example, 12 is shown as 12kg. Each setText re-runs the watcher,
                // which strips the unit again, so the cell keeps 12.
                if (unit != null) {
                    if (hasFocus) {
                        value = StringUtils.stripUnit(value, unit);
                        cellPlaceHolderFloat.setText(value);
                    } else {
                        if (!TextUtils.isEmpty(value)) {
                            value += unit;
                            cellPlaceHolderFloat.setText(value);
                        }
                    }
                }
            }
        });
        root.addView(convertView);

        checkShowOrNot(root, cell);
    }

    /**
     * Integer version of the float field. The bounds are cast to int and the text is compared as a
     * double. For example, with max 5, typing 9 becomes 5 and a toast shows the limit.
     */
    private void setupCellTextFiledIntView(final LinearLayout root, final AuctionProductCell cell) {
        View convertView = getLayoutInflater().inflate(R.layout.edit_cell_int, null);
        final EditText cellPlaceHolderInt = (EditText) convertView.findViewById(R.id.edit_text);
        if (cell.getValue() != null) {
            cellPlaceHolderInt.setText(cell.getValue());
        }
        final int minValue = (int) cell.getMin();
        final int maxValue = (int) cell.getMax();
        final String unit = cell.getUnit();
        cellPlaceHolderInt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString().trim();
                if (!TextUtils.isEmpty(unit)) {
                    value = StringUtils.stripUnit(s.toString().trim(), unit);
                }
                // Same rule as the float field, where 0 and 0 turns the check off. For example,
                // with min 10, typing 3 is kept while focused and becomes 10 when focus leaves,
                // because the rewrite in the focus listener re-runs this watcher without focus.
                if (minValue != 0 || maxValue != 0) {
                    if (!TextUtils.isEmpty(value)) {
                        if (Double.valueOf(value) > maxValue) {
                            value = String.valueOf(maxValue);
                            cellPlaceHolderInt.setText(value);
                            cellPlaceHolderInt.setSelection(value.length());
                            makeToast("\u6700\u5927" + maxValue);
                        } else if (!cellPlaceHolderInt.hasFocus() && Double.valueOf(value) < minValue){
                            value = String.valueOf(minValue);
                            cellPlaceHolderInt.setText(value);
                            cellPlaceHolderInt.setSelection(value.length());
                            makeToast("\u6700\u5c0f" + minValue);
                        }
                    }
                }
                cell.setValue(value);
                mRequestMap.put(cell.getKey(), cell.getValue());
            }
        });

        cellPlaceHolderInt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String value = cellPlaceHolderInt.getText().toString();
                // The minimum is checked once the field loses focus, so partial input can be typed.
                if (!hasFocus && unit == null) {
                    cellPlaceHolderInt.setText(value);
                }
                if (unit != null) {
                    if (hasFocus) {
                        value = StringUtils.stripUnit(value, unit);
                        cellPlaceHolderInt.setText(value);
                    } else {
                        if (!TextUtils.isEmpty(value)) {
                            value += unit;
                            cellPlaceHolderInt.setText(value);
                        }
                    }
                }
            }
        });
        root.addView(convertView);

        checkShowOrNot(root, cell);
    }

    /**
     * Free text with optional length limits. A positive max becomes a LengthFilter, so input
     * cannot grow past it. The min only produces a toast, and short text is still saved.
     */
    private void setupCellTextFieldView(final LinearLayout root, final AuctionProductCell cell) {
        View convertView = getLayoutInflater().inflate(R.layout.edit_cell_textfield, null);
        final EditText cellTextField = (EditText) convertView.findViewById(R.id.edit_text);
        if (cell.getPlaceHolder() != null) {
            cellTextField.setHint(cell.getPlaceHolder());
        }
        if (cell.getValue() != null) {
            cellTextField.setText(cell.getValue());
        }
        final int maxNumber = (int) cell.getMax();
        if (maxNumber > 0) {
            cellTextField.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(maxNumber)
            });
        }
        final int minNumber = (int) cell.getMin();
        cellTextField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The cell takes the trimmed text here, and afterTextChanged, which runs after
                // this for the same edit, copies it into the request map.
                cell.setValue(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
                int currentNumber = cellTextField.getText().toString().length();
                // Toasts on every change while the length is below the minimum, including when the
                // field is emptied.
                if (currentNumber < minNumber) {
                    makeToast("\u6700\u5c11\u9700\u8981\u8f93\u5165" + minNumber + "\u4e2a\u5b57");
                }
                if (currentNumber > maxNumber && maxNumber > 0) {
                    makeToast("\u6700\u591a\u53ea\u80fd\u8f93\u5165" + maxNumber + "\u4e2a\u5b57");
                }

                mRequestMap.put(cell.getKey(), cell.getValue());
            }
        });

        root.addView(convertView);

        checkShowOrNot(root, cell);
    }

    /**
     * Choice cell. choiceIndex holds the codes sent to the server and choices holds the labels at
     * the same positions; the cell value is a code. For example, codes {5, 10, 20} with value 10
     * give initialIndex 1, so label 1 is shown, followed by the unit if there is one.
     */
    private void setupCellSelectView(final LinearLayout root, final AuctionProductCell cell) {
        View convertView = getLayoutInflater().inflate(R.layout.edit_cell_text, null);
        final TextView cellSelect = (TextView) convertView.findViewById(R.id.text_view);
        final ArrayList<String> choices = cell.getChoiceList();
        final int[] choiceIndex = cell.getChoiceIndex();
        // set defaultText
        int initialIndex = -1;
        if (choiceIndex != null) {
            // There is no break, so with duplicate codes the last match wins.
            for (int i = 0; i < choiceIndex.length; i++) {
                String value = String.valueOf(choiceIndex[i]);
                if (value.equals(cell.getValue())) {
                    initialIndex = i;
                }
            }
        }
        // When no code matches or there are no labels, the row starts blank.
        if (choices == null || initialIndex == -1) {
            // 进入页面时不显示默认文字
            cellSelect.setText("");
        } else {
            String defaultText = choices.get(initialIndex);
            if (cell.getUnit() != null) {
                defaultText += cell.getUnit();
            }
            cellSelect.setText(defaultText);
        }
        if (cell.getValue() == null || cell.getValue().equals("")) {
            cellSelect.setText("");
        }

        final int finalInitialIndex = initialIndex;
        cellSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared selection is reset to the initial choice, or to position 0 when there
                // is none. Pressing the button without moving the wheel therefore saves that
                // choice.
                mSelectedString = "";
                mSelectedIndex = finalInitialIndex;
                if (choices.isEmpty()) {
                    return;
                }
                if (finalInitialIndex != -1) {
                    // 如果有默认值，则和默认值绑定
                    mSelectedString = choices.get(finalInitialIndex);
                } else {
                    // 如果没有默认值，默认绑定第 0 个
                    mSelectedString = choices.get(0);
                    mSelectedIndex = 0;
                }
                LayoutInflater inflater = LayoutInflater.from(DiscountEditActivity.this);
                @SuppressLint("InflateParams")
                final View dialog = inflater.inflate(R.layout.dialog_wheel_view, null);
                final WheelView wheelView = (WheelView) dialog.findViewById(R.id.wheel_view);
                // setSeletion receives -1 when the cell had no matching code.
                wheelView.setSeletion(finalInitialIndex);
                wheelView.setOffset(1);
                wheelView.setItems(choices);
                wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        mSelectedString = item;
                        // The wheel's index is taken as one past the position in choices, in line
                        // with setOffset(1), so 1 is subtracted before it is used to index
                        // choiceIndex.
                        mSelectedIndex = selectedIndex - 1;
                        Log.d(TAG, "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                    }
                });

                new AlertDialog.Builder(DiscountEditActivity.this)
                        .setTitle("\u6ed1\u52a8\u9009\u62e9")
                        .setView(dialog)
                        .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The unit is added to the label for display only. The cell and
                                // the request map get the code at the chosen position; for
                                // example, position 2 in {5, 10, 20} stores 20.
                                if (cell.getUnit() != null) {
                                    mSelectedString += cell.getUnit();
                                }
                                cellSelect.setText(mSelectedString);
                                cell.setValue(String.valueOf(choiceIndex[mSelectedIndex]));
                                mRequestMap.put(cell.getKey(), cell.getValue());
                                Log.d(TAG, cell.getValue());
                            }
                        })
                        .show();
            }
        });

        root.addView(convertView);
        checkShowOrNot(root, cell);
    }

    /**
     * Photo row that shows only whether a value exists. ImageViewActivity edits the value and
     * returns it under PHOTO_RESULT.
     */
    private void setupCellPhotoView(final LinearLayout root, final AuctionProductCell cell) {
        View convertView = getLayoutInflater().inflate(R.layout.edit_cell_photo, null);
        final TextView uploadText = (TextView) convertView.findViewById(R.id.text_view);
        if (cell.getValue() != null && !cell.getValue().isEmpty()) {
            uploadText.setText("\u5df2\u4e0a\u4f20");
        } else {
            uploadText.setText("\u672a\u4e0a\u4f20");
        }

        // Registered by key, so onActivityResult can update the label and the cell.
        mSelectedWidgetMap.put(cell.getKey(), uploadText);
        mKeyCellMap.put(cell.getKey(), cell);

        uploadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DiscountEditActivity.this, ImageViewActivity.class);
                intent.putExtra("title", getResources().getString(R.string.discount_photo_title));
                intent.putExtra("key", cell.getKey());
                intent.putExtra("value", cell.getValue());

                startActivityForResult(intent, PHOTO_RESULT);
            }
        });

        root.addView(convertView);
        checkShowOrNot(root, cell);
    }

    /**
     * Day offsets taken from the start_time cell's min and max, and from the other date cell's min
     * and max. A pair that is 0 and 0 means that date has no range.
     */
    private int iStartMin;
    private int iStartMax;
    private int iEndMin;
    private int iEndMax;

    private Date mStartDate;
    private Date mEndDate;

    /**
     * The bounds as dates. The start pair is computed once from the initial start value. The end
     * pair is recomputed from mStartDate whenever the end picker opens or a new start is picked.
     * Each holds the current time until then.
     */
    private Date dStartMin = new Date();
    private Date dStartMax = new Date();
    private Date dEndMin = new Date();
    private Date dEndMax = new Date();

    /**
     * Key to each date cell's TextView. refreshDate and onDateSet read and rewrite the other date
     * cell's text through it.
     */
    private Map<String, View> mRelateWidgetMap = new HashMap<>();

    /**
     * Date row. Any key other than start_time is treated as the end date for the bound fields, and
     * its range is counted from mStartDate, so it depends on the start cell having a value that
     * parses.
     */
    private void setupCellDateView(final LinearLayout root, final AuctionProductCell cell) {
        View convertView = getLayoutInflater().inflate(R.layout.edit_cell_date, null);
        TextView name = (TextView) convertView.findViewById(R.id.cell_name);
        final TextView timeView = (TextView) convertView.findViewById(R.id.time);
        cell.getName();
        final String value = cell.getValue();
        final String key = cell.getKey();
        name.setText(cell.getName());
        if (value != null) {
            timeView.setText(value);
        }
        try {
            // For example, a start value V with min 0 and max 30 gives dStartMin = V and dStartMax
            // = V plus 30 days. A ParseException is logged and leaves the earlier values in place.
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
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the date shown. If that date fails to parse, the calendar
                // stays at the current date.
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                try {
                    calendar.setTime(DateUtils.parseDate(timeView.getText().toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // The end range follows the current start date, so it is recomputed each time the
                // end picker opens.
                if ("end_time".equals(key)) {
                    dEndMin = DateUtils.addDays(mStartDate, iEndMin);
                    dEndMax = DateUtils.addDays(mStartDate, iEndMax);
                }
                LimitDatePickerDialog datePickerDialog = new LimitDatePickerDialog(DiscountEditActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero based, and both month and day are padded to
                        // two digits. For example, month index 2 and day 5 give -03-05 after the
                        // year.
                        int month = monthOfYear + 1;
                        String selectDate = year + "-" + (month < 10 ? "0" + month : "" + month) + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth);

                        //如果修改的是开始时间
                        if ("start_time".equals(key)) {
                            try {
                                mStartDate = DateUtils.parseDate(selectDate);
                                timeView.setText(selectDate);
                                // A start with a range is checked against dStartMin and dStartMax,
                                // which came from the initial start value and do not move here.
                                // Without a range, add mode keeps the start no earlier than
                                // dStartMin, while edit mode accepts any start.
                                if (iStartMin != 0 || iStartMax != 0) {
                                    refreshDate("start_time", selectDate, dStartMin, dStartMax);
                                } else {
                                    if (MODE_ADD.equals(mCurrentMode)) {
                                        refreshDate("start_time", selectDate, dStartMin, null);
                                    } else {
                                        refreshDate("start_time", selectDate, null, null);
                                    }
                                }
                                // The shown start, possibly replaced by a bound, is the one kept.
                                selectDate = timeView.getText().toString();
                                mStartDate = DateUtils.parseDate(selectDate);
                                // A new start moves the end range with it, so the end check below
                                // uses the range from the start just set.
                                dEndMin = DateUtils.addDays(mStartDate, iEndMin);
                                dEndMax = DateUtils.addDays(mStartDate, iEndMax);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        //判断修改的是否为结束时间
                        if ("end_time".equals(key)) {
                            try {
                                mEndDate = DateUtils.parseDate(selectDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // A picked end outside the range is replaced by the nearer bound
                            // before it is stored. For example, with start S and end offsets 1 and
                            // 7, picking S plus 10 days stores S plus 7 and shows an error toast.
                            if (iEndMin != 0 || iEndMax != 0) {
                                //修改的时间小于最小可修改时间
                                if (mEndDate.before(dEndMin)) {
                                    selectDate = DateUtils.formatDate(dEndMin);
                                    makeToast(getResources().getString(R.string.error_time));
                                //修改的时间大于最大可修改时间
                                } else if (mEndDate.after(dEndMax)) {
                                    selectDate = DateUtils.formatDate(dEndMax);
                                    makeToast(getResources().getString(R.string.error_time));
                                }
                            }
                        }
                        try {
                            // When the end is bounded, the end cell's shown text is checked
                            // against the range. After a start change this may move the end, so
                            // the corrected end is copied into its cell and the request map here,
                            // because the end cell's own listener did not run.
                            if (iEndMin != 0 || iEndMax != 0) {
                                refreshDate("end_time", selectDate, dEndMin, dEndMax);
                                if ("start_time".equals(key)) {
                                    String endDate = ((TextView) mRelateWidgetMap.get("end_time")).getText().toString();
                                    mKeyCellMap.get("end_time").setValue(endDate);
                                    mRequestMap.put("end_time", endDate);
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Runs for both keys. For start, it writes selectDate, which after the
                        // reread above is the corrected start.
                        timeView.setText(selectDate);
                        cell.setValue(selectDate);
                        mRequestMap.put(cell.getKey(), cell.getValue());
                    }
                }, year, month, day);
                // In add mode, the start picker's limits come from today, not from the stored
                // start. With no range, the earliest date is one second before now; otherwise the
                // window is today plus the min and max offsets. In edit mode the start picker has
                // no limits, and onDateSet still applies its checks.
                if ("start_time".equals(key) && MODE_ADD.equals(mCurrentMode)) {
                    Date date = new Date();
                    if (iStartMin == 0 && iStartMax == 0) {
                        datePickerDialog.getDatePicker().setMinDate(date.getTime() - 1000L);
                    } else {
                        long startTimeMin = DateUtils.addDays(date, iStartMin).getTime();
                        long startTimeMax = DateUtils.addDays(date, iStartMax).getTime();
                        datePickerDialog.getDatePicker().setMinDate(startTimeMin);
                        datePickerDialog.getDatePicker().setMaxDate(startTimeMax);
                    }
                }
                //设置结束时间最小值和最大值
                if ("end_time".equals(key)) {
                    if (iEndMin != 0 || iEndMax != 0) {
                        datePickerDialog.getDatePicker().setMinDate(dEndMin.getTime());
                        datePickerDialog.getDatePicker().setMaxDate(dEndMax.getTime());
                    }
                }
                datePickerDialog.show();
            }
        });

        root.addView(convertView);

        checkShowOrNot(root, cell);
    }

    /**
     * Time row whose value is HH:mm text.
     */
    private void setupCellTimeView(final LinearLayout root, final AuctionProductCell cell) {
        View convertView = getLayoutInflater().inflate(R.layout.edit_cell_time, null);
        TextView name = (TextView) convertView.findViewById(R.id.cell_name);
        final TextView timeView = (TextView) convertView.findViewById(R.id.time);
        final String cellName = cell.getName();
        final String value = cell.getValue();
        final String key = cell.getKey();
        name.setText(cellName);
        if (value != null) {
            timeView.setText(value);
        }
        timeMap.put(cell.getKey(), cell.getValue());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                // The picker is preset from timeMap only when the row began with a value, and
                // timeMap holds that starting value. For example, 09:30 splits into hour 9 and
                // minute 30. A row that began empty opens at the current time every time.
                if (!TextUtils.isEmpty(value)) {
                    String timeString = timeMap.get(key);
                    String[] time = timeString.split(":");
                    hour = Integer.parseInt(time[0]);
                    minute = Integer.parseInt(time[1]);
                }
                // The last constructor argument asks for a 24 hour picker, matching the HH:mm
                // value.
                TimePickerDialog dialog = new MyTimePickerDialog(DiscountEditActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Two digit formatting keeps the HH:mm shape, so 9 and 5 become 09:05.
                        DecimalFormat df = new DecimalFormat("00");
                        String hour = df.format(hourOfDay);
                        String minuteFormat = df.format(minute);
                        cell.setValue(hour + ":" + minuteFormat);
                        timeView.setText(hour + ":" + minuteFormat);
                        mRequestMap.put(cell.getKey(), cell.getValue());
                    }
                }, hour, minute, true);
                dialog.show();
            }
        });

        root.addView(convertView);

        checkShowOrNot(root, cell);
    }

    /**
     * Key of the URL cell edited most recently, and the only entry setUrlHead adjusts. It is null
     * until some URL field changes.
     */
    private String adUrlKey;
    private void setupCellUrlView(final LinearLayout root, final AuctionProductCell cell) {
        View convertView = getLayoutInflater().inflate(R.layout.edit_cell_url, null);
        final EditText editText = (EditText) convertView.findViewById(R.id.edit_text);
        // The raw input type only changes which keyboard is offered; any text is still accepted.
        editText.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        if (cell.getPlaceHolder() != null) {
            editText.setHint(cell.getPlaceHolder());
        }
        if (cell.getValue() != null) {
            editText.setText(cell.getValue());
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override public void afterTextChanged(Editable s) {
                // The text is stored trimmed, and its scheme is not checked until save.
                adUrlKey = cell.getKey();
                mRequestMap.put(cell.getKey(), editText.getText().toString().trim());
            }
        });
        TextView urlHint = (TextView) convertView.findViewById(R.id.test_url_button);
        // The test button opens exactly what is typed, without the scheme that setUrlHead would
        // add.
        urlHint.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                String url = editText.getText().toString().trim();
                WebViewActivity.jumpToWebviewActivity(DiscountEditActivity.this, cell.getName(), url, false);
            }
        });

        root.addView(convertView);

        checkShowOrNot(root, cell);
    }

    /**
     * Multi choice row. CheckboxActivity receives the choice labels and the current value, and
     * returns the new value under LIST_RESULT.
     */
    private void setupCellCheckboxView(final LinearLayout root, final AuctionProductSection section, final AuctionProductCell cell) {
        View convertView = getLayoutInflater().inflate(R.layout.edit_cell_text, null);
        final TextView cellText = (TextView) convertView.findViewById(R.id.text_view);

        if (cell.getValue() != null) {
            // A null value leaves the row blank, with no placeholder.
            cellText.setText(cell.getValue());
        }

        mSelectedWidgetMap.put(cell.getKey(), cellText);
        mKeyCellMap.put(cell.getKey(), cell);

        cellText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DiscountEditActivity.this, CheckboxActivity.class);
                intent.putExtra("title", section.getName());
                intent.putExtra("key", cell.getKey());
                intent.putExtra("value", cell.getValue());
                intent.putExtra("choice", cell.getChoiceList());

                startActivityForResult(intent, LIST_RESULT);
            }
        });

        root.addView(convertView);

        checkShowOrNot(root, cell);
    }



    /**
     * Views shown only in more mode: the cell layouts that hold more cells, and the titles of
     * forms whose cells are all more cells.
     */
    private List<View> mMoreViewList = new ArrayList<>();
    /**
     * Hides the whole layout the cell was added to, so one more cell hides its siblings in that
     * layout too. The layout is added once per more cell, and the duplicate entries just receive
     * the same visibility again.
     */
    private void checkShowOrNot(LinearLayout root, AuctionProductCell cell) {
        if (cell.isMore()) {
            mMoreViewList.add(root);
            if (isMoreMode) {
                root.setVisibility(View.VISIBLE);
            } else {
                root.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns false as soon as one cell is not a more cell. A form with no sections or no cells
     * therefore also counts as all more.
     */
    private boolean isAllChildInMore(AuctionProductForm form) {
        for (AuctionProductSection section : form.getSectionList()) {
            for (AuctionProductCell cell : section.getCellList()) {
                if (!cell.isMore()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Applies isMoreMode to every collected view.
     */
    private void refreshView() {
        for (View child : mMoreViewList) {
            if (isMoreMode) {
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Positive answer of the discard dialog. It returns to the discount list, clearing the
     * activities above it, and closes this screen without saving.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        Intent intent = new Intent(this, DiscountListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Cancel keeps the user on the form with the edits intact.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    /**
     * Back never closes the screen directly. It asks first, and only the positive button leaves.
     */
    @Override
    public void onBackPressed() {
        SimpleDialogFragment.SimpleDialogBuilder sb = (SimpleDialogFragment.SimpleDialogBuilder) SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setMessage("\u786e\u8ba4\u653e\u5f03\u5f53\u524d\u7f16\u8f91\u5417\uff1f").setPositiveButtonText("\u786e\u5b9a").setNegativeButtonText("\u53d6\u6d88").setListener(this);
        sb.show();
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    /**
     * Corrects a date cell's shown text into the range from minDate to maxDate. For end_time it
     * reads the end text from its view and ignores the date passed in; for start_time it checks
     * the passed date, and a null bound skips that side. It changes only the view, so callers copy
     * the text into the cell and the request map afterwards.
     */
    private void refreshDate(String key, String date, Date minDate, Date maxDate) throws ParseException {
        Date dateSelect = DateUtils.parseDate(date);
        //判断结束时间是否在规定范围内
        if ("end_time".equals(key)) {
            TextView endView = (TextView) mRelateWidgetMap.get("end_time");
            Date end = DateUtils.parseDate(endView.getText().toString());
            // For example, with range S plus 1 to S plus 7 and a shown end of S plus 10 days, the
            // text becomes S plus 7 and an error toast appears.
            if (end.before(minDate)) {
                endView.setText(DateUtils.formatDate(minDate));
                makeToast(getResources().getString(R.string.error_time));
            } else if (end.after(maxDate)) {
                endView.setText(DateUtils.formatDate(maxDate));
                makeToast(getResources().getString(R.string.error_time));
            }
        }
        //判断开始时间是否在规定范围内
        if ("start_time".equals(key)) {
            TextView startView = (TextView) mRelateWidgetMap.get("start_time");
            if (minDate != null && dateSelect.before(minDate)) {
                startView.setText(DateUtils.formatDate(minDate));
                makeToast(getResources().getString(R.string.error_time_start));
            }
            if (maxDate != null && dateSelect.after(maxDate)) {
                startView.setText(DateUtils.formatDate(maxDate));
                makeToast(getResources().getString(R.string.error_time_start));
            }
        }
    }

    private void setUrlHead() {
        Set set = mRequestMap.entrySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) iterator.next();
            String key = (String) mapEntry.getKey();
            if (key.equals(adUrlKey)) {
                String url = (String) mapEntry.getValue();
                Log.e("TAG", "url: " + url);
                if (!TextUtils.isEmpty(url)) {
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }
                }
                mRequestMap.put(adUrlKey, url);
            }
        }
    }
}
