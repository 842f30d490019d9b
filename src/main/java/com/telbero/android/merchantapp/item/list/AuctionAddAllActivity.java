/*
 * Builds an auction item entry form at runtime from a server-supplied AuctionProduct description,
 * then posts the collected values to create or edit an item. loadData fetches the description, and
 * setupView inflates one view per form, section and cell. Each cell type's handler writes the
 * user's value into its AuctionProductCell and into mRequestMap under the cell key. Cells edited
 * in other screens are reached again in onActivityResult through mSelectedWidgetMap and
 * mKeyCellMap, which the setup methods fill per key. Cells flagged as "more" are collected in
 * mMoreViewList so the show more and show less labels can toggle them together. On save,
 * mRequestMap is sent as the request body and a preview screen opens with the returned item.
 */
package com.telbero.android.merchantapp.item.list;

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

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.merchantapp.base.gson.GsonClient;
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
 * Implements ISimpleDialogListener so the discard confirmation shown by onBackPressed reports its
 * button clicks back to this activity.
 */
public class AuctionAddAllActivity extends BaseToolBarActivity implements ISimpleDialogListener {
    public static final String TAG = "AuctionAdd";

    /**
     * Intent extra key for the mode. Its value selects whether save calls uploadData or editData,
     * and whether loadData sends an item id. A missing extra falls back to MODE_ADD in onCreate.
     */
    public static final String MODE = "mode";
    public static final String MODE_ADD = "add";
    public static final String MODE_EDIT = "edit";
    /**
     * Request Code
     */
    public static final int TEXT_RESULT = 101;
    /**
     * Request codes for child screens: LIST_RESULT is used by checkbox cells, PHOTO_RESULT by
     * photo cells and MENU_RESULT by menu cells. onActivityResult switches on them to decide how
     * to read the returned value.
     */
    public static final int LIST_RESULT = 102;
    public static final int PHOTO_RESULT = 103;
    public static final int MENU_RESULT = 104;
    /**
     * When this extra is present, its text replaces the default merchant line in onPostCreate and
     * the title switches to the check title.
     */
    public static final String MESSAGE = "message";
    /**
     * Action string set on the post request by both the add path and the edit path.
     */
    public static final String REQUEST_SAVE = "save";

    /**
     * Key of the URL cell, recorded the first time its text changes. setUrlHead reads it to find
     * the entry that gets a scheme prefix. It stays null while the URL field is untouched.
     */
    private String adUrlKey;



    /**
     * Container that setupView empties and refills with one inflated view per form.
     */
    @BindView(R.id.layout_root)
    LinearLayout mLayoutRoot;

    /**
     * Tapping it turns on more mode, shows the cells flagged as more and swaps in the show less
     * label.
     */
    @BindView(R.id.show_more)
    TextView mShowMore;

    /**
     * Tapping it turns off more mode, hides the collected views again and swaps the show more
     * label back in.
     */
    @BindView(R.id.show_less)
    TextView mShowLess;

    /**
     * Line above the form naming the merchant, or showing the MESSAGE extra. It stays hidden until
     * the description is loaded or restored.
     */
    @BindView(R.id.merchant)
    TextView mMerchantView;

    @BindView(R.id.change_tips)
    TextView mChangeTips;

    /**
     * Made visible only after a description is loaded or restored, so save cannot run against an
     * empty form.
     */
    @BindView(R.id.save)
    Button mSave;


    /**
     * Request API
     */
    private AuctionAddGetRequest mRequest;

    /**
     * other variables
     */
    private int mItemId;
    /**
     * Holds either MODE_ADD or MODE_EDIT. It decides the save path, whether the GET sends an item
     * id, and how the start date picker is limited.
     */
    private String mCurrentMode;
    /**
     * Wraps mRequestMap so it can be written to the saved-state bundle under request_map.
     */
    private SerializableMap<String, String> mRequestSerializableMap;
    /**
     * String values posted as the save request body, keyed by cell key. Every cell handler writes
     * here, and setEndDate and setUrlHead rewrite single entries.
     */
    private Map<String, String> mRequestMap = new HashMap<String, String>();
    /**
     * Wraps mKeyCellMap so the cells registered by key survive recreation under key_cell_map.
     */
    private SerializableMap<String, AuctionProductCell> mKeyCellSerializableMap;
    /**
     * Item passed in with the itemTag extra. loadData uses only its source type, and
     * onSaveInstanceState does not store it.
     */
    private Item mItem;


    /**
     * True while optional cells are shown. It is saved and restored, and checkShowOrNot reads it
     * when cells are built, so a rebuilt form keeps the current state.
     */
    private boolean isMoreMode = false;
    /**
     * Views toggled by show more and show less. Form titles, help labels and section value layouts
     * are added while the form is built, and refreshView sets all of them to the same visibility.
     */
    private List<View> mMoreViewList = new ArrayList<View>();
    /**
     * temp variables
     */
    private Map<String, TextView> mSelectedWidgetMap = new HashMap<>();
    /**
     * Together with mSelectedWidgetMap, which maps a key to the TextView showing its value, this
     * maps each cell key to its cell. Results from child screens carry only the key, so this pair
     * lets onActivityResult update both label and cell.
     */
    private Map<String, AuctionProductCell> mKeyCellMap = new HashMap<>();
    /**
     * Date cell value views by key. refreshDate looks up the entries start_time and end_time here
     * to correct the shown dates.
     */
    private Map<String, View> mRelateWidgetMap = new HashMap<String, View>();
    /**
     * Value each time cell had when it was built, keyed by cell key. The time picker reads it to
     * preset hour and minute.
     */
    private HashMap<String, String> timeMap = new HashMap<String, String>();
    /**
     * Scratch state of the wheel dialog for select cells. It is set when the dialog opens, updated
     * while scrolling and read by the OK button.
     */
    private String mSelectedString;
    private int mSelectedIndex;
    /**
     * Allowed windows for the start date and end date. The start window comes from the start
     * cell's date plus iStartMin and iStartMax days, and the end window from the current start
     * date plus iEndMin and iEndMax days.
     */
    private Date dStartMin = new Date();
    private Date dStartMax = new Date();
    private Date dEndMin = new Date();
    private Date dEndMax = new Date();
    /**
     * Start date parsed from the start_time cell. It is the base of both windows and moves when a
     * new start date is picked.
     */
    private Date mStartDate;
    private Date mEndDate;
    /**
     * Day offsets taken from the date cells' min and max. For each pair, both being zero is
     * treated as no limit by the picker code.
     */
    private int iStartMin;
    private int iStartMax;
    private int iEndMin;
    private int iEndMax;
    /**
     * bundle
     */
    private AuctionProduct mBundle;

    /**
     * Splits into two paths: restoring from saved state, where no request is made, or a first
     * start, where the description is fetched from the server.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_auction_add_all);
        setTitle(R.string.auction_add_title);
        ButterKnife.bind(this);

        // On recreation, the description and the typed values come from the bundle. The views are
        // rebuilt from mBundle in onPostCreate, not here.
        if(savedInstanceState != null) {
            mBundle = (AuctionProduct) savedInstanceState.getSerializable("userInput");
            Log.d("bundle", String.valueOf(mBundle));

            isMoreMode = savedInstanceState.getBoolean("isMoreMode");
            mItemId = savedInstanceState.getInt("itemId");
            mCurrentMode = savedInstanceState.getString("currentMode");
            mRequestSerializableMap = (SerializableMap<String, String>) savedInstanceState.getSerializable("request_map");
            // Values entered before recreation come back through the wrapper saved under
            // request_map, so they are still posted on save.
            mRequestMap = mRequestSerializableMap.getMap();
            mKeyCellSerializableMap = (SerializableMap<String, AuctionProductCell>) savedInstanceState.getSerializable("key_cell_map");
            mKeyCellMap = mKeyCellSerializableMap.getMap();

            // No request runs on this path, so the controls that loadData's success would reveal
            // are shown here directly.
            mMerchantView.setVisibility(View.VISIBLE);
            mShowMore.setVisibility(View.VISIBLE);
            mSave.setVisibility(View.VISIBLE);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                // The item id defaults to 0 when the extra is absent. It is sent only outside add
                // mode.
                mItemId = intent.getIntExtra("item_id", 0);
                mCurrentMode = intent.getStringExtra(MODE);
                mItem = intent.getParcelableExtra("itemTag");
                // A missing mode means add. Edit mode also switches the title.
                if(mCurrentMode == null) {
                    mCurrentMode = MODE_ADD;
                } else if (mCurrentMode.equals(MODE_EDIT)) {
                    setTitle(R.string.item_detail_modify);
                }
            }

            // Starts the asynchronous fetch. The form is built in its success callback, which also
            // fills mKeyCellMap as cells are created.
            loadData(mItemId);
            // The wrappers are created once around the live maps, so onSaveInstanceState stores
            // the maps the cell handlers keep writing to.
            mRequestSerializableMap = new SerializableMap<>();
            mRequestSerializableMap.setMap(mRequestMap);

            mKeyCellSerializableMap = new SerializableMap<>();
            mKeyCellSerializableMap.setMap(mKeyCellMap);
        }
    }

    /**
     * Left empty. Setup happens in onCreate(Bundle) and onPostCreate.
     */
    @Override
    public void onCreate() {

    }

    /**
     * mBundle is non-null here only after a restore or once loadData's success callback has set
     * it. Otherwise the form is built later by that callback.
     */
    @Override
    public void onPostCreate() {
        if (mBundle != null) {
            setupView(mBundle);
        }

        // Without the MESSAGE extra, the line names the logged-in user's show name after a fixed
        // prefix.
        String message = this.getIntent().getStringExtra(MESSAGE);
        if (message == null) {
            mMerchantView.setText("给以下门店添加广告样品：" + User.getLoginUser().getShowName());
        } else {
            mMerchantView.setText(message);
            setTitle(R.string.auction_check_title);
        }

        // Only flips the flag and the two labels. refreshView then applies the new state to every
        // view collected in mMoreViewList.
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

        // Dispatches on the mode string. A mode other than add or edit makes the button do
        // nothing.
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mCurrentMode) {
                    case MODE_ADD:
                        uploadData();
                        break;
                    case MODE_EDIT:
                        editData();
                        break;
                }
            }
        });
    }

    /**
     * Detaches the GET request started by loadData. The post requests made on save are not kept in
     * a field, so they are not detached here.
     */
    @Override
    public void whenDestroy() {
        if (mRequest != null) {
            mRequest.detach();
        }
    }

    /**
     * Each child screen returns the cell key under key and the new value under value. The widget
     * and cell are found by key, and both are updated along with mRequestMap. Results other than
     * RESULT_OK are ignored, so cancelling leaves the cell unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case TEXT_RESULT:
                    if (data != null) {
                        String textString = data.getExtras().getString("value");
                        String textKey = data.getExtras().getString("key");
                        TextView textResultWidget = this.mSelectedWidgetMap.get(textKey);
                        // An empty result restores the placeholder in hint color, but the empty
                        // string is still stored, so the key is posted with an empty value rather
                        // than dropped.
                        if (textString == null || textString.equals("")) {
                            textResultWidget.setText(this.mKeyCellMap.get(textKey).getPlaceHolder());
                            textResultWidget.setTextColor(getResources().getColor(R.color.text_color_hint));
                        } else {
                            textResultWidget.setText(textString);
                            textResultWidget.setTextColor(getResources().getColor(R.color.text_color_second));
                        }
                        this.mKeyCellMap.get(textKey).setValue(textString);
                        this.mRequestMap.put(textKey, textString);
                    }
                    break;
                // Comes from the checkbox screen. The returned string is shown and stored as is.
                case LIST_RESULT:
                    if (data != null) {
                        String listString = data.getExtras().getString("value");
                        Log.d(TAG, "value" + listString);
                        String listKey = data.getExtras().getString("key");
                        this.mSelectedWidgetMap.get(listKey).setText(listString);
                        this.mKeyCellMap.get(listKey).setValue(listString);
                        this.mRequestMap.put(listKey, listString);
                    }
                    break;
                // Comes from the photo screen. A non-empty value means a photo exists, and the
                // label reflects that.
                case PHOTO_RESULT:
                    if (data != null) {
                        String listString = data.getExtras().getString("value");
                        String listKey = data.getExtras().getString("key");
                        if(TextUtils.isEmpty(listString)) {
                            this.mSelectedWidgetMap.get(listKey).setText("未上传");
                        } else {
                            this.mSelectedWidgetMap.get(listKey).setText("已上传");
                        }
                        this.mKeyCellMap.get(listKey).setValue(listString);
                        this.mRequestMap.put(listKey, listString);
                    }
                    break;
                // The value is a JSON array parsed twice. The SubMenu list only decides the added
                // label, which is left unchanged when the list is empty. The generic LinkedTreeMap
                // list becomes the cell value, while mRequestMap keeps the raw JSON string.
                case MENU_RESULT:
                    if(data != null) {
                        String listString = data.getExtras().getString("value");
                        String listKey = data.getExtras().getString("key");
                        ArrayList<SubMenu> smSubMenus = (ArrayList<SubMenu>) GsonClient.getGson().fromJson(listString, new TypeToken<ArrayList<SubMenu>>() {
                        }.getType());
                        if(smSubMenus != null && smSubMenus.size() != 0) {
                            this.mSelectedWidgetMap.get(listKey).setText("已添加");
                        }
                        ArrayList<LinkedTreeMap> sscSubMenuCells = (ArrayList<LinkedTreeMap>) GsonClient.getGson().fromJson(listString, new TypeToken<ArrayList<LinkedTreeMap>>() {
                        }.getType());
                        this.mKeyCellMap.get(listKey).setValue(sscSubMenuCells);

                        this.mRequestMap.put(listKey, listString);
                    }
                    break;
            }
        }
    }

    /**
     * Saves the description, toggle state, mode, item id and both map wrappers. The date windows
     * are not saved, because setupCellDateView recomputes them from the cells when the form is
     * rebuilt.
     */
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
     * Fetches the form description. Success stores it in mBundle, reveals the banner and buttons,
     * and builds the form. Failure shows the message as a toast and leaves the form empty with
     * save hidden.
     */
    private void loadData(int itemId) {
        mRequest = new AuctionAddGetRequest(new DataCallback<Envelope<AuctionProduct>>(){
            @Override
            public void onSuccess(Envelope<AuctionProduct> data) {
                mBundle = data.data;
                mMerchantView.setVisibility(View.VISIBLE);
                mShowMore.setVisibility(View.VISIBLE);
                mSave.setVisibility(View.VISIBLE);
                setupView(data.data);
            }

            @Override
            public void onError(int code, String message) {
                Log.d(TAG, message);
                makeToast(message);
            }
        });
        // An item id is sent only for edit or any other non-add mode, so add mode asks for a blank
        // description.
        if (!MODE_ADD.equals(mCurrentMode)){
            mRequest.setItemId(itemId);
        }
        if (mItem != null) {
            mRequest.setSourceType(mItem.mSourceType);
        }
        // Both the GET and the two posts use the NEARBY item type.
        mRequest.setType(Item.Type.NEARBY);
        mRequest.execute(this);
    }

    /**
     * Posts mRequestMap with the save action, the NEARBY type and mItemId. On success it opens the
     * preview with the returned item id, mode 20 and the returned item, then finishes this screen.
     * Errors only show a toast, so the form stays open for another try.
     */
    private void editData() {
        if (mRequestMap != null) {
            // Adds a scheme to the URL entry before the map is handed to the request.
            setUrlHead();
        }
        AuctionAddPostRequest request = new AuctionAddPostRequest(new DataCallback<Envelope<AuctionSaveResponse>>() {
            @Override
            public void onSuccess(Envelope<AuctionSaveResponse> data) {
                Intent intent = new Intent(AuctionAddAllActivity.this, AuctionPreviewActivity.class);
                intent.putExtra("item_id", data.data.getItemId());
                intent.putExtra("mode", 20);
                intent.putExtra("itemTag", data.data.getItem());
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(int code, String message) {
                makeToast(message);
            }
        }, mRequestMap);
        request.setAction(REQUEST_SAVE);
        request.setType(Item.Type.NEARBY);
        request.setItemId(mItemId);
        request.execute(this);
    }

    /**
     * Add path. It matches editData except that it sends the logged-in user's branch id instead of
     * an item id.
     */
    private void uploadData() {
        if (mRequestMap != null) {
            setUrlHead();
        }
        AuctionAddPostRequest request = new AuctionAddPostRequest(new DataCallback<Envelope<AuctionSaveResponse>>() {
            @Override
            public void onSuccess(Envelope<AuctionSaveResponse> data) {
                Intent intent = new Intent(AuctionAddAllActivity.this, AuctionPreviewActivity.class);
                intent.putExtra("item_id", data.data.getItemId());
                intent.putExtra("mode", 20);
                intent.putExtra("itemTag", data.data.getItem());
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(int code, String message) {
                makeToast(message);
            }
        }, mRequestMap);
        request.setBranchId(User.getLoginUser().getBranchId());
        request.setType(Item.Type.NEARBY);
        request.setAction(REQUEST_SAVE);
        request.execute(this);
    }

    /**
     * Clears the root and builds one view per form. The key maps are not cleared, so rebuilt cells
     * overwrite the entries under the same keys.
     */
    private void setupView(AuctionProduct bundle) {
        mLayoutRoot.removeAllViews();

        for(final AuctionProductForm form : bundle.getInfoList()) {
            setUpFormView(form);
        }
    }

    /**
     * Inflates a form block with its title and help label, adds it to the root, then builds each
     * section into the block's value layout.
     */
    private void setUpFormView(final AuctionProductForm form) {
        View formView = getLayoutInflater().inflate(R.layout.item_auction_add_form, null);
        LinearLayout formValueLayout = formView.findViewById(R.id.value);

        TextView textView = formView.findViewById(R.id.title);
        textView.setText(form.getName());

        TextView helpTv = formView.findViewById(R.id.help_button);
        helpTv.setText(form.getHelpTitle());
        // Without a help title, the label turns INVISIBLE and keeps its space. With a title but no
        // URL, it loses its drawable and stays plain text. Only with a URL does tapping open the
        // web view.
        if (form.getHelpTitle() == null) {
            helpTv.setVisibility(View.INVISIBLE);
        } else {
            if (TextUtils.isEmpty(form.getHelpUrl())) {
                helpTv.setText(form.getHelpTitle());
                helpTv.setCompoundDrawables(null, null, null, null);
            } else {
                helpTv.setText(form.getHelpTitle());
                helpTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.jumpToWebviewActivity(AuctionAddAllActivity.this, form.getHelpTitle(), form.getHelpUrl(), true);
                    }
                });
            }
        }

        // 如果一个form中所有子视图都需要折叠，将该form的title和help一起折叠，加入list中
        boolean allICN = isAllChildInMore(form);
        // Title and help are hidden only in collapsed mode, but added to the list either way so
        // refreshView can toggle them. The help label is added only when it has a title, so
        // refreshView never makes an empty, invisible label visible.
        if(allICN) {
            if (!isMoreMode) {
                textView.setVisibility(View.GONE);
                helpTv.setVisibility(View.GONE);
            }
            mMoreViewList.add(textView);
            if (form.getHelpTitle() != null) {
                mMoreViewList.add(helpTv);
            }
        }

        // The form block is attached before its sections exist. Sections are inserted later into
        // formValueLayout, which is inside the block.
        mLayoutRoot.addView(formView);

        for(AuctionProductSection section : form.getSectionList()) {
            setUpSectionView(formValueLayout, section);
        }
    }

    /**
     * Builds a section block with its title, help label and required marker, then one view per
     * cell into the section's value layout.
     */
    private void setUpSectionView(LinearLayout formValueLayout, final AuctionProductSection section) {
        View sectionView = getLayoutInflater().inflate(R.layout.item_auction_add_section, null);
        LinearLayout sectionValueLayout = sectionView.findViewById(R.id.section_value);

        TextView textView = sectionView.findViewById(R.id.section_title);
        textView.setText(section.getName());

        TextView helpTv = sectionView.findViewById(R.id.help_button);
        helpTv.setText(section.getHelpTitle());
        if (section.getHelpTitle() == null) {
            helpTv.setVisibility(View.INVISIBLE);
        } else {
            if (TextUtils.isEmpty(section.getHelpUrl())) {
                helpTv.setText(section.getHelpTitle());
                helpTv.setCompoundDrawables(null, null, null, null);
            } else {
                helpTv.setText(section.getHelpTitle());
                helpTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.jumpToWebviewActivity(AuctionAddAllActivity.this, section.getHelpTitle(), section.getHelpUrl(), true);
                    }
                });
            }
        }

        // Required sections show an extra marker view. The form does not check required fields
        // itself.
        if (section.isRequired()) {
            TextView xtext = sectionView.findViewById(R.id.help_xtext);
            xtext.setVisibility(View.VISIBLE);
        }

        formValueLayout.addView(sectionView);

        // Any cell that reports an error turns the section title to the error color. The loop goes
        // on, so every cell is still built.
        for(AuctionProductCell cell : section.getCellList()) {
            if (cell.isError()) {
                textView.setTextColor(getResources().getColor(R.color.text_color_error));
            }
            setUpCellView(sectionValueLayout, section, cell);
        }
    }

    /**
     * Dispatches on the cell's layout type. Types without a case here add no view.
     */
    private void setUpCellView(LinearLayout sectionValueLayout, AuctionProductSection section, AuctionProductCell cell) {
        switch (cell.getLayoutType()) {
            case TEXT:
                setupCellTextView(sectionValueLayout, section, cell);
                break;
            case TEXT_FIELD:
                setupCellTextFieldView(sectionValueLayout, cell);
                break;
            case TEXT_FIELD_INT:
                setupCellTextFiledIntView(sectionValueLayout, cell);
                break;
            case TEXT_FIELD_FLOAT:
                setupCellTextFiledFloatView(sectionValueLayout, cell);
                break;
            case PHOTOS:
                setupCellPhotoView(sectionValueLayout, cell);
                break;
            case SELECT:
                setupCellSelectView(sectionValueLayout, cell);
                break;
            case DATE:
                setupCellDateView(sectionValueLayout, cell);
                break;
            case TIME:
                setupCellTimeView(sectionValueLayout, cell);
                break;
            case CHECKBOX:
                setupCellCheckboxView(sectionValueLayout, section, cell);
                break;
            case URL:
                setupCellUrlView(sectionValueLayout, cell);
                break;
            case MENU:
                setupMenuView(sectionValueLayout, section, cell);
                break;
        }
    }

    /**
     * Read-only label that opens EditTextActivity. The edited text comes back through TEXT_RESULT
     * and onActivityResult.
     */
    private void setupCellTextView(LinearLayout sectionValueLayout, final AuctionProductSection section, final AuctionProductCell cell) {
        View cellView = getLayoutInflater().inflate(R.layout.item_auction_add_cell_text, null);
        final TextView textView = cellView.findViewById(R.id.text);
        // An empty value shows the placeholder in hint color. With no placeholder the label stays
        // blank.
        if (cell.getValue() == null || "".equals(cell.getValue())) {
            if (cell.getPlaceHolder() != null) {
                textView.setText(cell.getPlaceHolder());
                textView.setTextColor(getResources().getColor(R.color.text_color_hint));
            }
        } else {
            textView.setText(cell.getValue());
        }
        // Registers label and cell by key, so onActivityResult can update them when the editor
        // returns.
        mSelectedWidgetMap.put(cell.getKey(), textView);
        mKeyCellMap.put(cell.getKey(), cell);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuctionAddAllActivity.this, EditTextActivity.class);
                intent.putExtra("title", section.getName());
                intent.putExtra("key", cell.getKey());
                // The value is read at click time, so the editor starts from the latest result,
                // not the value the cell had when built.
                intent.putExtra("value", cell.getValue());
                startActivityForResult(intent, TEXT_RESULT);
            }
        });

        sectionValueLayout.addView(cellView);
        checkShowOrNot(sectionValueLayout, cell);
    }

    /**
     * Decimal input with optional unit and range. For example, with max 100, typing 150 makes the
     * watcher replace the text with 100.0 and show a toast. The replacement fires the watcher
     * again, and 100.0 passes, so the loop ends.
     */
    private void setupCellTextFiledFloatView(LinearLayout sectionValueLayout, final AuctionProductCell cell) {
        View cellView = getLayoutInflater().inflate(R.layout.item_auction_add_cell_text_field, null);
        final EditText textField = cellView.findViewById(R.id.edit_text);
        final String key = cell.getKey();
        final double minNumber = cell.getMin();
        final double maxNumber = cell.getMax();


        final String unit = cell.getUnit();
        // The initial value is set before the watcher is attached, so it reaches mRequestMap only
        // after the user edits the field.
        if(cell.getValue() != null) {
            textField.setText(cell.getValue());
        }
        textField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputValue = s.toString().trim();
                // When a unit is set, the value checked and stored is StringUtils.removeUnit applied to the
                // text and the unit, not the raw text.
                if(!TextUtils.isEmpty(unit)) {
                    inputValue = StringUtils.removeUnit(s.toString().trim(), unit);
                }
                // A range is enforced only when min or max is non-zero. Both zero means any number
                // is accepted.
                if(minNumber != 0 || maxNumber != 0) {
                    if(!TextUtils.isEmpty(inputValue) && NumberUtils.isNumber(inputValue)) {
                        // Text that is not yet a number, such as a lone "." or "-", skips the
                        // range check. A value below the minimum is raised only once the field
                        // loses focus, so longer values can still be typed.
                        if (Double.valueOf(inputValue) > maxNumber) {
                            inputValue = String.valueOf(maxNumber);
                            textField.setText(inputValue);
                            textField.setSelection(inputValue.length());
                            makeToast("最大" + maxNumber);
                        } else if (!textField.hasFocus() && Double.valueOf(inputValue) < minNumber) {
                            inputValue = String.valueOf(minNumber);
                            textField.setText(inputValue);
                            textField.setSelection(inputValue.length());
                            makeToast("最小" + minNumber);
                        }
                    }
                }
                // Stores the unit-free, possibly clamped text. Both the cell and mRequestMap hold
                // the same string.
                cell.setValue(inputValue);
                mRequestMap.put(cell.getKey(), cell.getValue());
            }
        });

        // Runs on focus gain and loss. Each setText here fires the text watcher above, which
        // strips the unit again before storing, so the stored value never carries the unit.
        textField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String value = textField.getText().toString();
                // Focus lost raises a value below the minimum to the minimum.
                if (!hasFocus && (minNumber != 0 || maxNumber != 0) && NumberUtils.isNumber(value)
                        && Double.valueOf(value) < minNumber) {
                    value = String.valueOf(minNumber);
                    textField.setText(value);
                    makeToast("最小" + minNumber);
                }
                // Focus gained shows the text run through StringUtils.removeUnit with the unit. Focus lost
                // puts the unit back after a non-empty value, for example "12" becomes "12" +
                // unit.
                if (unit != null) {
                    if (hasFocus) {
                        String inputValue = StringUtils.removeUnit(value, unit);
                        textField.setText(inputValue);
                    } else {
                        if(!TextUtils.isEmpty(value)) {
                            textField.setText(value + unit);
                        }
                    }
                }
            }
        });

        sectionValueLayout.addView(cellView);
        checkShowOrNot(sectionValueLayout, cell);
    }

    /**
     * Integer version of the decimal field. The bounds are cast to int, so clamping writes text
     * such as 100 instead of 100.0.
     */
    private void setupCellTextFiledIntView(LinearLayout sectionValueLayout, final AuctionProductCell cell) {
        View cellView = getLayoutInflater().inflate(R.layout.item_auction_add_cell_text_field_int, null);
        final EditText textField = cellView.findViewById(R.id.edit_text);
        // Set before the watcher is attached, so the initial value is not written to mRequestMap
        // until an edit.
        if(cell.getValue() != null) {
            textField.setText(cell.getValue());
        }
        // The cast truncates fractional bounds. For example, a max of 2.5 becomes 2.
        final int minNumber = (int) cell.getMin();
        final int maxNumber = (int) cell.getMax();

        final String unit = cell.getUnit();
        textField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputValue = s.toString().trim();
                if(!TextUtils.isEmpty(unit)) {
                    inputValue = StringUtils.removeUnit(s.toString().trim(), unit);
                }
                // With max 10, typing 25 is replaced by 10 with a toast. A value below min is
                // raised only once the field is not focused, as in the decimal field.
                if(minNumber != 0 || maxNumber != 0) {
                    if(!TextUtils.isEmpty(inputValue)) {
                        if (Double.valueOf(inputValue) > maxNumber) {
                            inputValue = String.valueOf(maxNumber);
                            textField.setText(inputValue);
                            textField.setSelection(inputValue.length());
                            makeToast("最大" + maxNumber);
                        } else if (!textField.hasFocus() && Double.valueOf(inputValue) < minNumber) {
                            inputValue = String.valueOf(minNumber);
                            textField.setText(inputValue);
                            textField.setSelection(inputValue.length());
                            makeToast("最小" + minNumber);
                        }
                    }
                }
                cell.setValue(inputValue);
                mRequestMap.put(cell.getKey(), cell.getValue());
            }
        });

        // Same focus handling as the decimal field: the value is raised to the minimum on leaving,
        // and the unit is removed on entering and appended on leaving.
        textField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String value = textField.getText().toString();
                // Focus lost raises a value below the minimum to the minimum.
                if (!hasFocus && (minNumber != 0 || maxNumber != 0) && NumberUtils.isNumber(value)
                        && Double.valueOf(value) < minNumber) {
                    value = String.valueOf(minNumber);
                    textField.setText(value);
                    makeToast("最小" + minNumber);
                }
                if (unit != null) {
                    if (hasFocus) {
                        String inputValue = StringUtils.removeUnit(value, unit);
                        textField.setText(inputValue);
                    } else {
                        if(!TextUtils.isEmpty(value)) {
                            textField.setText(value + unit);
                        }
                    }
                }
            }
        });

        sectionValueLayout.addView(cellView);
        checkShowOrNot(sectionValueLayout, cell);
    }

    /**
     * Free text input with a length range taken from the cell's min and max.
     */
    private void setupCellTextFieldView(LinearLayout sectionValueLayout, final AuctionProductCell cell) {
        View cellView = getLayoutInflater().inflate(R.layout.item_auction_add_cell_input_field, null);
        final EditText textField = cellView.findViewById(R.id.edit_text);
        if (cell.getPlaceHolder() != null) textField.setHint(cell.getPlaceHolder());
        if (cell.getValue() != null) textField.setText(cell.getValue());

        // With a positive max, the LengthFilter stops input at that many characters. A max of zero
        // or below adds no filter.
        final int maxLength = (int) cell.getMax();
        if (maxLength > 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            textField.setFilters(filters);
        }

        // The minimum length is only a warning. Shorter text is still stored and posted.
        final int minLength = (int) cell.getMin();
        textField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed text goes into the cell on each change, and afterTextChanged then
                // copies the cell value into mRequestMap.
                cell.setValue(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
                int textLen = textField.getText().toString().length();
                // The length check counts the untrimmed text, while the stored value is trimmed.
                // The toast shows after every change while the text is still short, including
                // while typing.
                if (textLen < minLength) {
                    makeToast("最少需要输入" + minLength + "个字");
                }

                if (textLen > maxLength) {
                    if (maxLength > 0){
                        makeToast("最多只能输入" + maxLength + "个字");
                    }
                }
                mRequestMap.put(cell.getKey(), cell.getValue());
            }
        });

        sectionValueLayout.addView(cellView);
        checkShowOrNot(sectionValueLayout, cell);
    }

    /**
     * Select cells keep a label list and a parallel array of int codes. The cell value is the code
     * as a string.
     */
    private void setupCellSelectView(LinearLayout sectionValueLayout, final AuctionProductCell cell) {
        View cellView = getLayoutInflater().inflate(R.layout.item_auction_add_cell_text, null);
        final TextView textView = cellView.findViewById(R.id.text);

        final ArrayList choices = cell.getChoiceList();
        final int[] choiceIndexes = cell.getChoiceIndex();
        int index = -1;
        if (choiceIndexes != null) {
            // Finds the position whose code matches the value. For example, codes {3,5,7} with
            // value 5 give index 1. If codes repeat, the last match wins.
            for (int i = 0; i < choiceIndexes.length; i++) {
                if (String.valueOf(choiceIndexes[i]).equals(cell.getValue())) {
                    index = i;
                }
            }
        }

        // The label is the matched choice plus the unit, if one is set. With no match, the label
        // is cleared.
        if (choices != null && index != -1) {
            String text = (String) choices.get(index);
            if (cell.getUnit() != null) {
                text += cell.getUnit();
            }
            textView.setText(text);
        } else {
            textView.setText("");
        }

        final int finalIndex = index;
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presets the scratch state to the current choice, or to the first choice when the
                // value matched none.
                mSelectedString = "";
                mSelectedIndex = finalIndex;
                // With no choices, tapping does nothing.
                if (choices != null && !choices.isEmpty()) {
                    if (finalIndex != -1) {
                        mSelectedString = (String) choices.get(finalIndex);
                    } else {
                        mSelectedString = (String) choices.get(0);
                        mSelectedIndex = 0;
                    }

                    View wheelViewLayout = LayoutInflater.from(AuctionAddAllActivity.this).inflate(R.layout.dialog_wheel_view, null);
                    WheelView wheelView = wheelViewLayout.findViewById(R.id.wheel_view);
                    wheelView.setSeletion(finalIndex);
                    // Offset 1 makes the listener's index one higher than the choice position, so
                    // it is reduced by one below. Picking the first choice reports 1 and stores 0.
                    wheelView.setOffset(1);
                    wheelView.setItems(choices);
                    wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                        @Override
                        public void onSelected(int selectedIndex, String item) {
                            mSelectedString = item;
                            mSelectedIndex = selectedIndex - 1;
                            Log.d(TAG, "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                        }
                    });

                    new AlertDialog.Builder(AuctionAddAllActivity.this)
                            .setTitle("滑动选择")
                            .setView(wheelViewLayout)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The label shows the picked text plus the unit, but the
                                    // stored value is the code at that position. With codes
                                    // {3,5,7}, picking the third choice stores 7.
                                    if (cell.getUnit() != null) {
                                        mSelectedString += cell.getUnit();
                                    }
                                    textView.setText(mSelectedString);
                                    cell.setValue(String.valueOf(choiceIndexes[mSelectedIndex]));
                                    mRequestMap.put(cell.getKey(), cell.getValue());
                                    Log.d(TAG, cell.getValue());
                                }
                            })
                            .show();
                }
            }
        });

        sectionValueLayout.addView(cellView);
        checkShowOrNot(sectionValueLayout, cell);
    }

    /**
     * Shows whether the cell has a photo, and opens ImageViewActivity with the current value. The
     * result comes back through PHOTO_RESULT.
     */
    private void setupCellPhotoView(LinearLayout sectionValueLayout, final AuctionProductCell cell) {
        View cellView = getLayoutInflater().inflate(R.layout.item_auction_add_cell_photo, null);
        final TextView textView = cellView.findViewById(R.id.text);
        if (cell.getValue() == null || cell.getValue().isEmpty()) {
            textView.setText("未上传");
        } else {
            textView.setText("已上传");
        }
        mSelectedWidgetMap.put(cell.getKey(), textView);
        mKeyCellMap.put(cell.getKey(), cell);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuctionAddAllActivity.this, ImageViewActivity.class);
                intent.putExtra("title", "广告样品照片");
                intent.putExtra("key", cell.getKey());
                intent.putExtra("value", cell.getValue());
                startActivityForResult(intent, PHOTO_RESULT);
            }
        });

        sectionValueLayout.addView(cellView);
        checkShowOrNot(sectionValueLayout, cell);
    }

    /**
     * Date row for start_time or end_time. It shows the value, records the day offsets and
     * computes the start window, and tapping opens a bounded date picker.
     */
    private void setupCellDateView(LinearLayout sectionValueLayout, final AuctionProductCell cell) {
        View cellView = getLayoutInflater().inflate(R.layout.item_auction_add_cell_date, null);
        TextView textView = cellView.findViewById(R.id.name);
        final TextView timeView = cellView.findViewById(R.id.time);


        String name = cell.getName();
        final String value = cell.getValue();
        final String key = cell.getKey();

        textView.setText(cell.getName());
        if (value != null) {
            timeView.setText(value);
        }

        // A start_time cell sets the start offsets and window around its own date. Any other key
        // is treated as the end cell and only records its offsets, because its window depends on
        // the start date and is computed when the picker opens. A parse failure is logged, and the
        // fields keep their earlier values.
        try {
            if("start_time".equals(key)) {
                // 获得上架时间的最小值和最大值
                iStartMin = (int) cell.getMin();
                iStartMax = (int) cell.getMax();

                // 当前的日期
                mStartDate = DateUtils.parseDate(value);

                // 最小的上架日期
                dStartMin = DateUtils.addDays(mStartDate, iStartMin);
                // 最大的上架日期
                dStartMax = DateUtils.addDays(mStartDate, iStartMax);
            } else {
                iEndMin = (int) cell.getMin();
                iEndMax = (int) cell.getMax();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The view is registered for refreshDate and the cell for setEndDate, so an end date
        // corrected while picking a start date reaches the view, the cell and the request.
        mRelateWidgetMap.put(key, timeView);
        mKeyCellMap.put(key, cell);
        cellView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the shown date. If the text does not parse, the calendar
                // stays at the current time.
                Calendar startDate = Calendar.getInstance(Locale.CHINA);
                try {
                    startDate.setTime(DateUtils.parseDate(timeView.getText().toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                int year = startDate.get(Calendar.YEAR);
                final int month = startDate.get(Calendar.MONTH);
                final int day = startDate.get(Calendar.DAY_OF_MONTH);

                // The end window is recomputed from the current start date each time, so it
                // follows any start date picked earlier.
                if ("end_time".equals(key)) {
                    dEndMin = DateUtils.addDays(mStartDate, iEndMin);
                    dEndMax = DateUtils.addDays(mStartDate, iEndMax);
                }
                LimitDatePickerDialog builder = new LimitDatePickerDialog(AuctionAddAllActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // The picker's month is 0-based, so 0 becomes 1. Single digits get a
                        // leading zero, giving a year-month-day string with dashes.
                        int realMonth = monthOfYear + 1;
                        String selectedDateStr = year + "-"
                                + (realMonth < 10 ? "0" + realMonth : "" + realMonth)
                                + "-" + (dayOfMonth < 10 ? "0" + dayOfMonth : "" + dayOfMonth);
                        if ("start_time".equals(key)) {
                            try {
                                // The picked date is shown first so refreshDate can replace it
                                // with a bound. The kept start date then moves the end window, and
                                // the end date shown is corrected against the new window below.
                                timeView.setText(selectedDateStr);
                                // With no start offsets, add mode keeps only the lower bound
                                // dStartMin, the start cell's own date, and edit mode applies no
                                // bounds. With offsets, both window ends apply.
                                if (iStartMin == 0 && iStartMax == 0) {
                                    if (MODE_ADD.equals(mCurrentMode)) {
                                        refreshDate("start_time", selectedDateStr, dStartMin, null);
                                    } else {
                                        refreshDate("start_time", selectedDateStr, null, null);
                                    }
                                }
                                else {
                                    refreshDate("start_time", selectedDateStr, dStartMin, dStartMax);
                                }
                                // Reads back what refreshDate left in the view, so the kept start
                                // date is the corrected one.
                                selectedDateStr = timeView.getText().toString();
                                mStartDate = DateUtils.parseDate(selectedDateStr);
                                dEndMin = DateUtils.addDays(mStartDate, iEndMin);
                                dEndMax = DateUtils.addDays(mStartDate, iEndMax);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // End picks outside the window are replaced by its nearest end with a
                        // toast, but only when end offsets exist.
                        if ("end_time".equals(key)) {
                            try {
                                mEndDate = DateUtils.parseDate(selectedDateStr);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            if (iEndMin != 0 || iEndMax != 0) {
                                if (mEndDate.before(dEndMin)) {
                                    selectedDateStr = DateUtils.formatDate(dEndMin);
                                    makeToast(getResources().getString(R.string.error_time));
                                } else if (mEndDate.after(dEndMax)) {
                                    selectedDateStr = DateUtils.formatDate(dEndMax);
                                    makeToast(getResources().getString(R.string.error_time));
                                }
                            }
                        }
                        // After either pick, the end date currently shown is checked against the
                        // window. After a start pick, this pulls an existing end date into the
                        // moved window through setEndDate. After an end pick, it checks the old
                        // shown value, which the lines below then overwrite with the new pick.
                        try {
                            if(iEndMin != 0 || iEndMax != 0) {
                                refreshDate("end_time", selectedDateStr, dEndMin, dEndMax);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The value shown and stored is the possibly corrected string. For a start
                        // date, it is the bound refreshDate set when the pick was out of range.
                        timeView.setText(selectedDateStr);
                        cell.setValue(selectedDateStr);
                        mRequestMap.put(cell.getKey(), cell.getValue());
                    }
                }, year, month, day);
                // 如果是开始时间并且是add的话
                if("start_time".equals(key) && MODE_ADD.equals(mCurrentMode)) {
                    Date today = new Date();
                    // 开始时间没有限制时，以当前时间为最小日期
                    if (iStartMin == 0 && iStartMax == 0) {
                        // One second before the current time is set as the minimum date, so
                        // earlier days cannot be picked.
                        builder.getDatePicker().setMinDate(today.getTime()-1000);
                    }
                    // 否则以当前日期加上限制天数作为可选范围
                    else {
                        // Both bounds count days from today, not from the cell's date.
                        long dateStartLong = DateUtils.addDays(today, iStartMin).getTime();
                        long dateEndLong = DateUtils.addDays(today, iStartMax).getTime();
                        builder.getDatePicker().setMinDate(dateStartLong);
                        builder.getDatePicker().setMaxDate(dateEndLong);
                    }
                }
                // The end picker is limited to the window computed above, whenever end offsets
                // exist.
                if("end_time".equals(key)) {
                    if(iEndMin != 0 || iEndMax != 0) {
                        builder.getDatePicker().setMinDate(dEndMin.getTime());
                        builder.getDatePicker().setMaxDate(dEndMax.getTime());
                    }
                }
                builder.show();
            }
        });

        sectionValueLayout.addView(cellView);
        checkShowOrNot(sectionValueLayout, cell);
    }

    /**
     * Time row. Tapping opens a 24-hour picker, and the pick is stored as zero-padded hours and
     * minutes.
     */
    private void setupCellTimeView(LinearLayout sectionValueLayout, final AuctionProductCell cell) {
        View cellView = getLayoutInflater().inflate(R.layout.item_auction_add_cell_time, null);
        TextView textView = cellView.findViewById(R.id.name);
        final TextView timeView = cellView.findViewById(R.id.time);

        String name = cell.getName();
        final String value = cell.getValue();
        final String key = cell.getKey();

        textView.setText(name);
        if (value != null) {
            timeView.setText(value);
        }

        // Records the value at build time. The click handler reads it back to preset the picker.
        timeMap.put(cell.getKey(),cell.getValue());
        cellView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(Calendar.MINUTE);
                // A non-empty initial value is split on the colon, so 09:30 gives hour 9 and
                // minute 30. An empty value leaves the current hour and minute.
                if (!TextUtils.isEmpty(value)) {
                    String time = timeMap.get(key).toString();
                    String[] times = time.split(":");
                    hourOfDay = Integer.parseInt(times[0]);
                    minute = Integer.parseInt(times[1]);
                }
                MyTimePickerDialog timePickerDialog = new MyTimePickerDialog(AuctionAddAllActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        String hourString;
                        String minuteString;
                        // DecimalFormat with pattern 00 pads single digits, so hour 7 and minute 5
                        // give 07:05.
                        DecimalFormat f = new DecimalFormat("00");
                        hourString = f.format(hourOfDay);
                        minuteString = f.format(minute);
                        cell.setValue(hourString + ":" + minuteString);
                        timeView.setText(hourString + ":" + minuteString);
                        mRequestMap.put(cell.getKey(), cell.getValue());
                    }
                }, hourOfDay, minute, true);
                timePickerDialog.show();
            }
        });

        sectionValueLayout.addView(cellView);
        checkShowOrNot(sectionValueLayout, cell);
    }

    /**
     * Free URL input with a button that opens the typed address in WebViewActivity.
     */
    private void setupCellUrlView(LinearLayout sectionValueLayout, final AuctionProductCell cell) {
        View cellView = getLayoutInflater().inflate(R.layout.item_auction_add_cell_url, null);
        final EditText edtvUrl = cellView.findViewById(R.id.edit_text);
        edtvUrl.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        if (cell.getPlaceHolder() != null) edtvUrl.setHint(cell.getPlaceHolder());
        // Set before the watcher is attached, so a prefilled URL is not put in mRequestMap, and
        // adUrlKey is not set until the user edits the field.
        if (cell.getValue() != null) edtvUrl.setText(cell.getValue());

        edtvUrl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recording the key here is what lets setUrlHead find the URL entry at save time.
                adUrlKey = cell.getKey();
                mRequestMap.put(cell.getKey(), edtvUrl.getText().toString().trim());
            }
        });

        TextView btnView = cellView.findViewById(R.id.btn_url);
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button opens the trimmed text as typed. The http prefix is added only at
                // save time.
                String url = edtvUrl.getText().toString().trim();
                WebViewActivity.jumpToWebviewActivity(AuctionAddAllActivity.this, cell.getName(), url, false);
            }
        });

        sectionValueLayout.addView(cellView);
        checkShowOrNot(sectionValueLayout, cell);
    }

    /**
     * Label showing the checked values. It opens CheckboxActivity with the choice list and the
     * current value, and the result returns through LIST_RESULT.
     */
    private void setupCellCheckboxView(LinearLayout sectionValueLayout, final AuctionProductSection section, final AuctionProductCell cell) {
        View cellView = getLayoutInflater().inflate(R.layout.item_auction_add_cell_text, null);
        final TextView textView = cellView.findViewById(R.id.text);
        Log.d(TAG, "setupCheckView:" + cell.getValue());
        if(cell.getValue() != null) {
            textView.setText(cell.getValue());
        }
        mSelectedWidgetMap.put(cell.getKey(), textView);
        mKeyCellMap.put(cell.getKey(), cell);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuctionAddAllActivity.this, CheckboxActivity.class);
                intent.putExtra("title", section.getName());
                intent.putExtra("key", cell.getKey());
                intent.putExtra("value", cell.getValue());
                intent.putExtra("choice", cell.getChoiceList());
                startActivityForResult(intent, LIST_RESULT);
            }
        });

        sectionValueLayout.addView(cellView);
        checkShowOrNot(sectionValueLayout, cell);
    }

    /**
     * Called once per cell. A cell flagged as more hides or shows the whole section value layout,
     * including any cells in it not flagged. A section with several such cells adds its layout to
     * the list several times, which is harmless because each entry is toggled the same way.
     */
    private void checkShowOrNot(LinearLayout sectionValueLayout, AuctionProductCell cell) {
        if(cell.isMore()) {
            // 展开状态下显示
            if (isMoreMode) {
                sectionValueLayout.setVisibility(View.VISIBLE);
                mMoreViewList.add(sectionValueLayout);
            }
            // 折叠状态下隐藏，并加入list以便展开时显示
            else {
                sectionValueLayout.setVisibility(View.GONE);
                mMoreViewList.add(sectionValueLayout);
            }
        }
    }

    /**
     * Returns false at the first cell not flagged as more. A form with no cells returns true.
     */
    private boolean isAllChildInMore(final AuctionProductForm form) {
        for(AuctionProductSection section : form.getSectionList()) {
            for(AuctionProductCell cell : section.getCellList()) {
                // 如果有一个子孙view没设折叠，即返回false
                if(!cell.isMore()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Applies the current mode to every collected view at once, with GONE so hidden views take no
     * space.
     */
    private void refreshView() {
        for(View view : mMoreViewList) {
            if(isMoreMode) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Back asks for confirmation instead of closing. This activity is the dialog's listener.
     */
    @Override
    public void onBackPressed() {
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setMessage("确认放弃当前编辑吗？")
                .setPositiveButtonText("确定")
                .setNegativeButtonText("取消")
                .setListener(AuctionAddAllActivity.this)
                .show();
    }

    /**
     * Confirming discards the edits without posting. It returns to ItemListActivity, and CLEAR_TOP
     * closes activities above an existing instance.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        Intent intent = new Intent(this, ItemListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Cancelling leaves the form open as it was.
     */
    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    /**
     * No neutral button is set, so nothing is done here.
     */
    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    /**
     * 上下架时间选择，校验
     *
     * @param dateKey 区分上下架时间 start_time/end_time
     * @param selectedDateStr 选择器中选择日期字符串
     * @param dateMin 最小时间限制
     * @param dateMax 最大时间限制
     * @throws ParseException
     */
    private void refreshDate(String dateKey, String selectedDateStr, Date dateMin, Date dateMax) throws ParseException{
        // For end_time, selectedDateStr is parsed but not compared. The date in the end view is
        // checked, and a bound is written through setEndDate so view, cell and map agree. For
        // start_time, only the start view's text changes, so the caller must read it back. A null
        // bound skips that side.
        Date selectedStartDate = DateUtils.parseDate(selectedDateStr);
        if ("end_time".equals(dateKey)) {
            TextView textView = (TextView) mRelateWidgetMap.get("end_time");
            Date dateEnd = DateUtils.parseDate(textView.getText().toString());
            // The end branch needs both bounds non-null. Its callers pass dEndMin and dEndMax only
            // when end offsets exist.
            if (dateEnd.before(dateMin)) {
                setEndDate(textView, dateMin);
                makeToast(getResources().getString(R.string.error_time));
            } else if (dateEnd.after(dateMax)) {
                setEndDate(textView, dateMax);
                makeToast(getResources().getString(R.string.error_time));
            }
        }

        if ("start_time".equals(dateKey)) {
            TextView textView = (TextView) mRelateWidgetMap.get("start_time");
            // For example, if dateMin is one day after the picked date, the start view shows
            // dateMin and a toast appears.
            if((dateMin != null) && selectedStartDate.before(dateMin)) {
                textView.setText(DateUtils.formatDate(dateMin));
                makeToast(getResources().getString(R.string.error_time_start));
            }
            if ((dateMax != null) && selectedStartDate.after(dateMax)) {
                textView.setText(DateUtils.formatDate(dateMax));
                makeToast(getResources().getString(R.string.error_time_start));
            }
        }
    }

    /**
     * Keeps the end view, the end_time cell and the request entry on the same corrected date
     * string.
     */
    private void setEndDate(TextView textView, Date date) {
        String dateStr = DateUtils.formatDate(date);
        textView.setText(dateStr);
        mKeyCellMap.get("end_time").setValue(dateStr);
        mRequestMap.put("end_time", dateStr);
    }

    private void setUrlHead() {
        for (Map.Entry<String, String> entry : mRequestMap.entrySet()) {
            if (entry.getKey().equals(adUrlKey)) {
                String value = entry.getValue();
                Log.e("TAG", "url: " + value);
                if (!TextUtils.isEmpty(value)) {
                    if (!value.startsWith("http://") && !value.startsWith("https://")) {
                        value = "http://" + value;
                    }
                }
                // Writes back under the same key, replacing the value of an existing entry.
                mRequestMap.put(adUrlKey, value);
            }
        }
    }

    /*
        广告样品文本展示
     */
    private void setupMenuView(LinearLayout sectionValueLayout, final AuctionProductSection section, final AuctionProductCell cell) {
        // Shows the added label when the cell has menus, or else the placeholder in hint color.
        // Tapping opens WebViewActivity in menu mode, and the edited menus come back as JSON
        // through MENU_RESULT.
        View cellView = getLayoutInflater().inflate(R.layout.item_auction_add_cell_text, null);
        final TextView textView = cellView.findViewById(R.id.text);
        final String key = cell.getKey();
        final ArrayList<SubMenu> menus = cell.getMenus();
        String placeHolder = cell.getPlaceHolder();
        if (menus != null && menus.size() > 0) {
            textView.setText("已添加");
        } else if (placeHolder != null) {
            textView.setText(placeHolder);
            textView.setTextColor(getResources().getColor(R.color.text_color_hint));
        }
        mSelectedWidgetMap.put(cell.getKey(), textView);
        mKeyCellMap.put(cell.getKey(), cell);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AuctionAddAllActivity.this, WebViewActivity.class);
                intent.putExtra("title", section.getName());
                intent.putExtra("url", cell.getJumpUrl());
                intent.putExtra("key", key);
                // The current menus are sent as the list's toString, read at click time, so they
                // reflect the cell as it is now.
                intent.putExtra("value", cell.getMenus().toString());
                intent.putExtra("type", "menu");
                startActivityForResult(intent, MENU_RESULT);
            }
        });

        sectionValueLayout.addView(cellView);
        checkShowOrNot(sectionValueLayout, cell);
    }
}
