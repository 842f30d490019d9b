/*
 * Shows an auction product's editable form, loaded from the server by item id or restored from
 * saved state, and sends the user's changes back for audit. The product model nests forms,
 * sections and cells, and the view tree mirrors that nesting, with one widget per cell chosen by
 * its layout type. Each edit is written into the cell object itself and into mRequestMap under the
 * cell key, and that map is the body of the save request. Child activities for text, photo and
 * checkbox cells return key and value extras, which onActivityResult routes through the key maps
 * to the right label and cell. The start_time and end_time date cells share bound fields so that
 * end dates stay inside a window measured from the start date. Back and the show-more link open
 * the same discard dialog, and mToShowMore tells the positive button whether to open the audit
 * screen before finishing.
 */
package com.telbero.android.merchantapp.item.list;

import android.app.DatePickerDialog;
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

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.DateUtils;
import com.telbero.android.merchantapp.base.tools.StringUtils;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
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

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChangeInfoActivity extends BaseToolBarActivity implements ISimpleDialogListener {
    @BindView(R.id.product_info_root) LinearLayout mLayoutRoot;
    @BindView(R.id.show_more) TextView mShowMore;
    @BindView(R.id.save_product) Button mSave;
    @BindView(R.id.change_textView) TextView mChangeTips;

    public static final String TAG = "AuctionChange";

    /**
     * Compared with "add" by the date cell logic, which in that mode limits start dates relative
     * to today rather than leaving them open.
     */
    private String mCurrentMode = "change";
    private Item mItem;

    /**
     * Body of the save request: holds only keys edited in this instance, each mapped to the cell's
     * current string value.
     */
    private Map<String, String> mRequestMap = new HashMap<>();
    /**
     * Cell key to the label that shows its value, filled by text, photo and checkbox cells so
     * onActivityResult can update the label of the cell that was edited; a later cell with the
     * same key replaces the earlier entry.
     */
    private Map<String, TextView> mSelectedWidgetMap = new HashMap<>();
    /**
     * Cell key to cell object, filled by text, photo, checkbox and date cells so returned values
     * can be written back into the model.
     */
    private Map<String, AuctionProductCell> mKeyCellMap = new HashMap<>();
    /**
     * Date cell key to its value label, read by refreshDate to clamp the start_time and end_time
     * labels.
     */
    private Map<String, View> mRelateWidgetMap = new HashMap<>();
    /**
     * Scratch state of the wheel dialog that is open, shared by every select cell; confirming the
     * dialog reads both fields.
     */
    private String mSelectedString;

    private int mSelectedIndex;
    /**
     * Day offsets read from the date cells' min and max; both zero for a key means that date has
     * no range limit.
     */
    private int iStartMin;
    private int iStartMax, iEndMin, iEndMax;
    /**
     * Parsed start date; the end window is always computed as offsets from it.
     */
    private Date mStartDate, mEndDate;

    /**
     * Start and end bounds begin as the current time so they are never null before the date cells
     * compute them.
     */
    private Date dStartMin = new Date();
    private Date dStartMax = new Date();
    private Date dEndMin = new Date();
    private Date dEndMax = new Date();

    /**
     * Set true by the show-more link and false by back, because both open the same dialog and
     * onPositiveButtonClicked must know which one did.
     */
    private boolean mToShowMore = false;
    /**
     * The model whose cells the widgets edit in place; it is what onSaveInstanceState stores and
     * what checkAllRequiredInput checks.
     */
    private AuctionProduct mSaveToBundle;
    /**
     * Section names that are missing input, built by checkAllRequiredInput and shown by
     * uploadData.
     */
    private String mErrorMsg;

    /**
     * Action sent with the save request so the changes go to audit.
     */
    public static final String REQUEST_AUDIT = "audit";

    /**
     * Request codes for the child activities; onActivityResult uses them to tell the reply formats
     * apart.
     */
    public static final int TEXT_RESULT = 101;
    public static final int LIST_RESULT = 102;
    public static final int PHOTO_RESULT = 103;

    /**
     * Kept so whenDestroy can detach the pending load from this activity.
     */
    private AuctionAddGetRequest mRequest;

    @Override public void onCreate() {

    }

    /**
     * On recreation the form is rebuilt from the serialized product, which includes edits made
     * through cells. When a product was saved there is no reload from the network, and mItem is
     * not restored, so mItem is null after such a recreation.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_info);
        setTitle(R.string.auction_change_product);
        ButterKnife.bind(this);
        // The saved model already carries every cell edit, so it is used in place of a new
        // request.
        if (savedInstanceState != null){
            mSaveToBundle = (AuctionProduct)savedInstanceState.getSerializable("userInput");
        }
        if (mSaveToBundle != null){
            setupView(mSaveToBundle);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                // The item id and source type from this extra feed the load request and later the
                // save request.
                mItem = intent.getParcelableExtra("itemTag");
            }
            loadData(mItem.id);
        }
    }

    /**
     * Both handlers wait for user action; the discard dialog's answer arrives in
     * onPositiveButtonClicked.
     */
    @Override public void onPostCreate() {

        mShowMore.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mToShowMore = true;
                SimpleDialogFragment.createBuilder(ChangeInfoActivity.this, getSupportFragmentManager())
                    .setMessage("确认放弃当前编辑吗？")
                    .setPositiveButtonText("确定")
                    .setNegativeButtonText("取消")
                    .show();
            }
        });
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                uploadData();
            }
        });
    }

    /**
     * Detaches the load request so its callback does not touch this activity's views after it is
     * destroyed.
     */
    @Override public void whenDestroy() {
        if (mRequest != null) {
            mRequest.detach();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled child activities change nothing, so label, cell and request map keep their
        // values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Checkbox result: label, cell and request map are updated together so the shown
                // value, the saved state and the sent value agree.
                case LIST_RESULT:
                    if (data != null) {
                        String value = data.getExtras().getString("value");
                        Log.d(TAG, "value" + value);
                        String key = data.getExtras().getString("key");
                        TextView textView = mSelectedWidgetMap.get(key);
                        textView.setText(value);
                        mKeyCellMap.get(key).setValue(value);
                        mRequestMap.put(key, value);
                    }
                    break;
                // Text result: an empty or null value brings back the grey placeholder on the
                // label, while the cell and request map still receive that empty value.
                case TEXT_RESULT:
                    if (data != null) {
                        String value = data.getExtras().getString("value");
                        String key = data.getExtras().getString("key");
                        TextView textView = mSelectedWidgetMap.get(key);
                        if (value != null && !value.equals("")) {
                            textView.setText(value);
                            textView.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            textView.setText(mKeyCellMap.get(key).getPlaceHolder());
                            textView.setTextColor(getResources().getColor(R.color.grey));
                        }
                        mKeyCellMap.get(key).setValue(value);
                        mRequestMap.put(key, value);
                    }
                    break;
                case PHOTO_RESULT:
                    if (data != null) {
                        // ImageViewActivity returns the photo URLs already joined into one string
                        // value. An empty value shows the "not uploaded" label.
                        String value = data.getExtras().getString("value");
                        String key = data.getExtras().getString("key");
                        if (!TextUtils.isEmpty(value)) {
                            mSelectedWidgetMap.get(key).setText("已上传");
                        }else {
                            mSelectedWidgetMap.get(key).setText("未上传");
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
        // Cells were edited in place, so the serialized model includes the user's edits.
        outState.putSerializable("userInput",mSaveToBundle);

    }

    /**
     * On success the response model replaces mSaveToBundle and the form is built from it; on error
     * only a toast is shown and the form stays empty.
     */
    private void loadData(int id) {

        mRequest = new AuctionAddGetRequest(new DataCallback<Envelope<AuctionProduct>>() {
            @Override public void onSuccess(Envelope<AuctionProduct> response) {
                mSaveToBundle = response.data;
                Log.d(TAG, response.toString());
                // Shows the show-more, save and tip views once data is present.
                mShowMore.setVisibility(View.VISIBLE);
                mSave.setVisibility(View.VISIBLE);
                mChangeTips.setVisibility(View.VISIBLE);
                setupView(response.data);
            }

            @Override public void onError(int code, String errorMessage) {
                Log.d(TAG, errorMessage);
                makeToast(errorMessage);
            }
        });
        mRequest.setItemId(id);
        mRequest.setType(Item.Type.NEARBY);
        mRequest.setSourceType(mItem.mSourceType);
        mRequest.execute(this);
    }

    /**
     * Checks required sections first; if any is missing it shows the collected names and sends
     * nothing.
     */
    private void uploadData(){

        if (!checkAllRequiredInput(mSaveToBundle)) {
            SimpleDialogFragment.createBuilder(ChangeInfoActivity.this, getSupportFragmentManager())
                .setMessage(mErrorMsg + "信息未填写完整，请填写")
                .setNegativeButtonText("我知道了")
                .show();
            return;
        }
        // Sends only mRequestMap, so cells the user never edited are left out; success closes the
        // screen and failure shows the server's message.
        AuctionAddPostRequest request = new AuctionAddPostRequest(new DataCallback<Envelope<AuctionSaveResponse>>() {
            @Override
            public void onSuccess(Envelope<AuctionSaveResponse> response) {
                finish();
            }

            @Override
            public void onError(int code, String errorMessage) {
                makeToast(errorMessage);
            }
        }, mRequestMap);

        request.setItemId(mItem.id);
        request.setSourceType(mItem.mSourceType);
        // The branch id comes from the logged-in user, not from the item.
        request.setBranchId(User.getLoginUser().getBranchId());
        request.setType(Item.Type.NEARBY);
        request.setAction(REQUEST_AUDIT);
        request.execute(this);
    }

    private void setupView(AuctionProduct saveToBundle) {

        // Clearing first keeps repeated calls from stacking a second copy of the form.
        mLayoutRoot.removeAllViews();
        List<AuctionProductForm> infos = saveToBundle.getInfoList();

        for (final AuctionProductForm form : infos) {

            setUpFormView(form);
        }
    }

    /**
     * Adds one title block per form, then fills its inner layout with one block per section.
     */
    private void setUpFormView(final AuctionProductForm form) {
        View infoFormView = getLayoutInflater().inflate(R.layout.item_info_title, null);
        LinearLayout linearLayout = (LinearLayout) infoFormView.findViewById(R.id.layout_product_info);
        TextView titleTextView = (TextView) infoFormView.findViewById(R.id.title);

        titleTextView.setText(form.getName());
        final TextView helpInfo = (TextView) infoFormView.findViewById(R.id.help_info);
        helpInfo.setText(form.getHelpTitle());
        // INVISIBLE rather than GONE keeps the space of the help link so titles line up when a
        // form has no help.
        if (form.getHelpTitle() == null) {
            helpInfo.setVisibility(View.INVISIBLE);
        }
        helpInfo.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                Intent intent = new Intent(ChangeInfoActivity.this, WebViewActivity.class);
                intent.putExtra("title", form.getHelpTitle());
                intent.putExtra("url", form.getHelpUrl());
                startActivity(intent);
            }
        });
        // A form whose cells all need audit shows no title or help, because checkShowOrNot hides
        // all of its cells.
        if (isAllChildInMore(form)) {
            titleTextView.setVisibility(View.GONE);
            helpInfo.setVisibility(View.GONE);
        }
        mLayoutRoot.addView(infoFormView);

        for (final AuctionProductSection section : form.getSectionList()) {
            setUpSectionView(linearLayout,section);
        }
    }

    /**
     * Inflates a section block with its name, optional help link and required marker, then adds
     * one widget per cell into the section's own layout.
     */
    private void setUpSectionView(LinearLayout linearLayout, final AuctionProductSection section) {
        View sectionView = getLayoutInflater().inflate(R.layout.item_section, null);
        LinearLayout layoutProduct = (LinearLayout) sectionView.findViewById(R.id.layout_product);
        TextView sectionName = (TextView) sectionView.findViewById(R.id.product_section_name);
        sectionName.setText(section.getName());
        TextView sectionHelp = (TextView)sectionView.findViewById(R.id.help_info);
        sectionHelp.setText(section.getHelpTitle());
        if(section.getHelpTitle()==null){
            sectionHelp.setVisibility(View.INVISIBLE);
        }

        sectionHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.jumpToWebviewActivity(ChangeInfoActivity.this, section.getHelpTitle(),section.getHelpUrl(),true);
            }
        });
        if(section.isRequired()){
            TextView isRequired = (TextView)sectionView.findViewById(R.id.isRequired);
            isRequired.setVisibility(View.VISIBLE);

        }

        linearLayout.addView(sectionView);
        for (AuctionProductCell cell : section.getCellList()) {
            // Any cell flagged as in error turns the whole section name red.
            if(cell.isError()){
                sectionName.setTextColor(getResources().getColor(R.color.red));
            }
            setUpCellView(layoutProduct, section,cell);
        }
    }

    /**
     * Layout types not listed here add no widget for the cell.
     */
    private void setUpCellView(LinearLayout linearLayout, final AuctionProductSection section,final AuctionProductCell cell) {
        switch (cell.getLayoutType()) {
            case TEXT:
                setupCellTextView(linearLayout, section,cell);
                break;
            case TEXT_FIELD:
                setupCellTextFieldView(linearLayout,cell);
                break;
            case TEXT_FIELD_FLOAT:
                setupCellTextFiledFloatView(linearLayout,cell);
                break;
            case PHOTOS:
                setupCellPhotoView(linearLayout, cell);
                break;
            case SELECT:
                setupCellSelectView(linearLayout,cell);
                break;
            case DATE:
                setupCellDateView(linearLayout,cell);
                break;
            case CHECKBOX:
                setupCellCheckboxView(linearLayout,cell);
                break;
            case URL:
                setupCellUrlView(linearLayout,cell);
            default:
                break;
        }
    }

    /**
     * A text cell is a label that opens EditTextActivity with the section name as title; the reply
     * arrives as TEXT_RESULT.
     */
    private void setupCellTextView(LinearLayout linearLayout, final AuctionProductSection section,final AuctionProductCell cell) {
        View viewCellTitle = getLayoutInflater().inflate(R.layout.item_cell_text,null);
        final TextView selected = (TextView) viewCellTitle.findViewById(R.id.selected);
        // A null or empty value shows the placeholder in grey; without a placeholder the label
        // keeps its layout text.
        if(cell.getValue() != null && !"".equals(cell.getValue())){
            selected.setText(cell.getValue());
        }else{
            if(cell.getPlaceHolder() != null){
                selected.setText(cell.getPlaceHolder());
                selected.setTextColor(getResources().getColor(R.color.grey));
            }
        }
        mSelectedWidgetMap.put(cell.getKey(), selected);
        mKeyCellMap.put(cell.getKey(), cell);
        selected.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent textIntent = new Intent(ChangeInfoActivity.this, EditTextActivity.class);
                textIntent.putExtra("title",section.getName());
                textIntent.putExtra("key",cell.getKey());
                textIntent.putExtra("value",cell.getValue());
                startActivityForResult(textIntent,TEXT_RESULT);
            }
        });

        linearLayout.addView(viewCellTitle);
        checkShowOrNot(linearLayout,cell);
    }

    /**
     * Numeric field whose unit is shown next to the number but kept out of the stored value.
     */
    private void setupCellTextFiledFloatView(LinearLayout linearLayout,final AuctionProductCell cell) {

        View viewCellTextEdit = getLayoutInflater().inflate(R.layout.item_cell_text_edit, null);
        final EditText editText = (EditText) viewCellTextEdit.findViewById(R.id.textEditText);
        if(cell.getValue() != null){
            // The initial value is set before the watcher is attached, so loading does not count
            // as an edit in mRequestMap.
            editText.setText(cell.getValue());
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text passes through StringUtils.removeUnit because the focus listener can append
                // the unit into the field; each setText there also fires this watcher again.
                String input = s.toString().trim();
                cell.setValue(StringUtils.removeUnit(input,cell.getUnit()));
                mRequestMap.put(cell.getKey(),cell.getValue());
            }
        });

        // the unit is shown only while the field is not focused
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String text = editText.getText().toString();
                if(cell.getUnit() != null){
                    if(hasFocus){
                        String textToSave = StringUtils.removeUnit(text, cell.getUnit());
                        editText.setText(textToSave);
                    }else{
                        if(!text.equals("")){
                            editText.setText(text+cell.getUnit());
                        }
                    }
                }
            }
        });

        linearLayout.addView(viewCellTextEdit);
        checkShowOrNot(linearLayout,cell);
    }

    /**
     * Free text field bounded by the cell's min and max, both cast to character counts.
     */
    private void setupCellTextFieldView(LinearLayout linearLayout, final AuctionProductCell cell) {

        View viewCellTextEdit = getLayoutInflater().inflate(R.layout.item_cell_text_edit, null);
        final EditText editText = (EditText)viewCellTextEdit.findViewById(R.id.textEditText);
        if(cell.getPlaceHolder() != null){
            editText.setHint(cell.getPlaceHolder());
        }
        if(cell.getValue() != null){
            editText.setText(cell.getValue());
        }
        final int maxLen = (int)cell.getMax();
        // LengthFilter stops typing beyond maxLen characters.
        InputFilter[] filters= {new InputFilter.LengthFilter(maxLen)};
        editText.setFilters(filters);
        final int minLen = (int)cell.getMin();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed text goes into the cell on every change; afterTextChanged then
                // copies it into the request map.
                String textToSave = s.toString().trim();
                cell.setValue(textToSave);
            }

            @Override
            public void afterTextChanged(Editable s) {
                int textLength = editText.getText().toString().length();
                // Warns after each edit while the text is shorter than minLen, which includes an
                // empty field when minLen is above zero.
                if(textLength < minLen)
                    makeToast("最少需要输入"+minLen+"个字");
                if(textLength>maxLen)
                    makeToast("最多只能输入"+maxLen+"个字");
                mRequestMap.put(cell.getKey(),cell.getValue());
            }
        });


        linearLayout.addView(viewCellTextEdit);
        checkShowOrNot(linearLayout,cell);
    }

    /**
     * A select cell stores a code from choiceIndex, not the choice text; choices and indices are
     * matched by position.
     */
    private void setupCellSelectView(LinearLayout linearLayout, final AuctionProductCell cell) {
        View viewCellTitle = getLayoutInflater().inflate(R.layout.item_cell_text,null);
        final TextView selected = (TextView)viewCellTitle.findViewById(R.id.selected);

        final ArrayList<String> choices = cell.getChoiceList();
        final int[] indices = cell.getChoiceIndex();
        int index = 0;
        // Finds the position whose code equals the stored value; the last match wins, and with no
        // match the first choice is used. For indices {3, 5, 7} and value "5" the index is 1, so
        // choices.get(1) is shown.
        if (indices != null) {
            for (int i = 0; i < indices.length; i++) {
                if (String.valueOf(indices[i]).equals(cell.getValue())) {
                    index = i;
                }
            }
        }
        if (choices != null) {

            String selectedString = choices.get(index);
            if (cell.getUnit() != null) selectedString += cell.getUnit();
            selected.setText(selectedString);
        }

        // An empty value clears the label even though a default choice was picked above.
        if(cell.getValue() == null || cell.getValue().equals("")){
            selected.setText("");
        }

        // One-element array so the click listener can remember the last confirmed position across
        // dialogs.
        final int[] position = {index};
        selected.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Without choices no dialog is opened.
                if (choices.isEmpty()) {
                    return;
                }
                // Preset to the current selection so confirming without scrolling keeps the same
                // choice.
                mSelectedString= choices.get(position[0]);
                mSelectedIndex = position[0];
                View view = LayoutInflater.from(ChangeInfoActivity.this).inflate(R.layout.choice_box_dialog, null);
                WheelView wv = (WheelView) view.findViewById(R.id.wheel_view);
                wv.setSeletion(position[0]);
                wv.setOffset(1);
                wv.setItems(choices);
                wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override public void onSelected(int selectedIndex, String item) {
                        mSelectedString = item;
                        // the wheel index counts the offset row
                        mSelectedIndex = selectedIndex -1;
                        Log.d(TAG, "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                    }
                });
                new AlertDialog.Builder(ChangeInfoActivity.this)
                    .setTitle("滑动选择")
                    .setView(view)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override public void onClick(DialogInterface dialog, int which) {
                            if (cell.getUnit() != null) {
                                mSelectedString += cell.getUnit();
                            }
                            selected.setText(mSelectedString);
                            // The stored value is the code at the chosen position; the dialog
                            // opens at this position next time.
                            cell.setValue(String.valueOf(indices[mSelectedIndex]));
                            position[0] = mSelectedIndex;
                            mRequestMap.put(cell.getKey(), cell.getValue());

                            Log.d(TAG, cell.getValue());
                        }
                    })
                    .show();
            }
        });
        linearLayout.addView(viewCellTitle);
        checkShowOrNot(linearLayout,cell);
    }

    /**
     * A photo cell shows only whether photos exist and opens ImageViewActivity with the current
     * value; the reply arrives as PHOTO_RESULT.
     */
    private void setupCellPhotoView(LinearLayout linearLayout,final AuctionProductCell cell) {
        View viewCellPhoto =  getLayoutInflater().inflate(R.layout.item_cell_photo, null);
        final TextView photoTime = (TextView)viewCellPhoto.findViewById(R.id.selected);

        if(cell.getValue()==null || cell.getValue().isEmpty()){
            photoTime.setText("未上传");
        }else{
            photoTime.setText("已上传");
        }
        mSelectedWidgetMap.put(cell.getKey(), photoTime);
        mKeyCellMap.put(cell.getKey(), cell);
        photoTime.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent photoIntent = new Intent(ChangeInfoActivity.this, ImageViewActivity.class);
                photoIntent.putExtra("title", "广告样品照片");
                photoIntent.putExtra("key", cell.getKey());
                photoIntent.putExtra("value", cell.getValue());
                startActivityForResult(photoIntent,PHOTO_RESULT);
            }
        });

        linearLayout.addView(viewCellPhoto);
        checkShowOrNot(linearLayout,cell);
    }

    /**
     * A date cell is a label plus a date picker; the cell keyed start_time holds the start window,
     * and any other key is treated as the end and only stores its offsets.
     */
    private void setupCellDateView(LinearLayout linearLayout, final AuctionProductCell cell) {
        View viewCellDate = getLayoutInflater().inflate(R.layout.item_cell_date, null);

        TextView name = (TextView)viewCellDate.findViewById(R.id.name);
        final TextView valueView = (TextView)viewCellDate.findViewById(R.id.time);
        cell.getName();
        final String value = cell.getValue();
        final String key = cell.getKey();
        name.setText(cell.getName());

        if(value != null){
            valueView.setText(value);
        }

        try {
            // Start bounds are the start cell's own date plus its min and max days; if the value
            // does not parse, the bounds keep their previous values.
            if("start_time".equals(key)) {

                iStartMin = (int) cell.getMin();
                iStartMax = (int) cell.getMax();
                mStartDate = DateUtils.parseDate(value);
                dStartMin = DateUtils.addDays(mStartDate,iStartMin);
                dStartMax = DateUtils.addDays(mStartDate,iStartMax);
            }else{
                // End bounds are not computed here but when a date cell is clicked or a start date
                // is picked, so they follow the latest start date.
                iEndMin = (int) cell.getMin();
                iEndMax = (int) cell.getMax();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        mRelateWidgetMap.put(key,valueView);
        mKeyCellMap.put(key, cell);

        viewCellDate.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The picker opens on the date in the label; if that text does not parse, the
                // calendar keeps the current time.
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                try{
                    calendar.setTime(DateUtils.parseDate(valueView.getText().toString()));
                }catch(ParseException e){
                    e.printStackTrace();
                }

                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Recomputes the end window from mStartDate, for example with offsets 1 and 7 the
                // end may fall between one and seven days after the start.
                if("end_time".equals(key)){
                    dEndMin = DateUtils.addDays(mStartDate,iEndMin);
                    dEndMax = DateUtils.addDays(mStartDate,iEndMax);
                }

                LimitDatePickerDialog limitDatePickerDialog = new LimitDatePickerDialog(ChangeInfoActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // DatePicker months count from zero, so month 0 and day 5 become "01" and
                        // "05" after the year.
                        month++;
                        String strMonth = (month<10)?"0"+month:""+month;
                        String strDay = (dayOfMonth<10)?"0"+dayOfMonth:""+dayOfMonth;
                        String selectDate = year + "-" + strMonth + "-" + strDay;

                        // The picked start is shown first, then refreshDate may replace the label
                        // with a clamped date.
                        if("start_time".equals(key)){
                            try {
                                valueView.setText(selectDate);
                                // With no start offsets, add mode still holds the lower bound
                                // while change mode passes nulls, so refreshDate clamps nothing.
                                if(iStartMin != 0 || iStartMax != 0){
                                    refreshDate("start_time",selectDate,dStartMin,dStartMax);
                                }else{
                                    if("add".equals(mCurrentMode)){
                                        refreshDate("start_time",selectDate,dStartMin,null);
                                    }else{
                                        refreshDate("start_time",selectDate,null,null);
                                    }
                                }
                                // Re-read from the label so the clamped start, not the raw pick,
                                // sets mStartDate and is stored below.
                                selectDate = valueView.getText().toString();
                                mStartDate = DateUtils.parseDate(selectDate);

                                // The end window moves with the new start date.
                                dEndMin = DateUtils.addDays(mStartDate,iEndMin);
                                dEndMax = DateUtils.addDays(mStartDate,iEndMax);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        if("end_time".equals(key)) {
                            try {
                                mEndDate = DateUtils.parseDate(selectDate);

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // End dates outside the window are replaced by the nearest bound; both
                            // cases show the same message.
                            if(iEndMin != 0 || iEndMax != 0){
                                if(mEndDate.before(dEndMin)){
                                    selectDate = DateUtils.formatDate(dEndMin);
                                    makeToast(getResources().getString(R.string.auction_before_end_min));
                                }else if(mEndDate.after(dEndMax)){
                                    selectDate = DateUtils.formatDate(dEndMax);
                                    makeToast(getResources().getString(R.string.auction_before_end_min));
                                }
                            }
                        }
                        // Runs for both keys: after a start pick it clamps the existing end date
                        // to the new window and refreshDate writes that clamped end into its cell
                        // and request map. For an end pick, selectDate is already clamped and is
                        // written to the label just after.
                        try {
                            if(iEndMin != 0 || iEndMax != 0){
                                refreshDate("end_time",selectDate,dEndMin,dEndMax);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Label, cell and request map get the same string, so the screen, saved
                        // state and request agree.
                        valueView.setText(selectDate);
                        cell.setValue(selectDate);

                        mRequestMap.put(cell.getKey(),cell.getValue());

                    }
                }, year, month, day);

                if("start_time".equals(key) && "add".equals(mCurrentMode)) {
                    Date date = new Date();
                    if(iStartMin == 0 && iStartMax == 0){
                        // One second before now keeps today selectable when the minimum is set.
                        limitDatePickerDialog.getDatePicker().setMinDate(date.getTime() - 1000);
                    }else{
                        Date minDate = DateUtils.addDays(date,iStartMin);
                        long lMinDate = minDate.getTime();
                        Date maxDate = DateUtils.addDays(date,iStartMax);
                        long lMaxDate = maxDate.getTime();
                        limitDatePickerDialog.getDatePicker().setMinDate(lMinDate);
                        limitDatePickerDialog.getDatePicker().setMaxDate(lMaxDate);
                    }

                }

                // The end picker itself allows only dates inside the current end window.
                if("end_time".equals(key) && (iEndMin != 0 || iEndMax != 0)){
                    limitDatePickerDialog.getDatePicker().setMinDate(dEndMin.getTime());
                    limitDatePickerDialog.getDatePicker().setMaxDate(dEndMax.getTime());
                }
                limitDatePickerDialog.show();
            }
        });

        linearLayout.addView(viewCellDate);
        checkShowOrNot(linearLayout,cell);
    }

    /**
     * URL field with a preview link that opens the typed address in WebViewActivity.
     */
    private void setupCellUrlView(LinearLayout linearLayout, final AuctionProductCell cell) {
        View viewCellTextEdit = getLayoutInflater().inflate(R.layout.item_cell_url, null);
        final EditText editText = (EditText)viewCellTextEdit.findViewById(R.id.textEditText);
        editText.setRawInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        if(cell.getPlaceHolder() != null){
            editText.setHint(cell.getPlaceHolder());
        }
        if(cell.getValue() != null){
            editText.setText(cell.getValue());
        }


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String textToSave = s.toString().trim();
                if (!TextUtils.isEmpty(textToSave)) {
                    if (!textToSave.startsWith("http://") && !textToSave.startsWith("https://")) {
                        textToSave = "http://" + textToSave;
                    }
                }
                cell.setValue(textToSave);
            }

            @Override
            public void afterTextChanged(Editable s) {
                mRequestMap.put(cell.getKey(),cell.getValue());
            }
        });
        TextView textView = (TextView)viewCellTextEdit.findViewById(R.id.isPreview);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The preview uses the raw field text, not the prefixed value stored in the cell.
                String url = editText.getText().toString().trim();
                WebViewActivity.jumpToWebviewActivity(ChangeInfoActivity.this,cell.getName(),
                    url,false);
            }
        });


        linearLayout.addView(viewCellTextEdit);
        checkShowOrNot(linearLayout,cell);

    }

    /**
     * A checkbox cell opens AuctionAddCheckboxActivity with the whole cell as an extra; the reply
     * arrives as LIST_RESULT.
     */
    private void setupCellCheckboxView(LinearLayout linearLayout, final AuctionProductCell cell) {
        View viewCellTitle = getLayoutInflater().inflate(R.layout.item_cell_text,null);
        final TextView selected = (TextView) viewCellTitle.findViewById(R.id.selected);
        Log.d(TAG,"setupCheckView:" + cell.getValue());
        if(cell.getValue() != null){
            selected.setText(cell.getValue());
        }
        mSelectedWidgetMap.put(cell.getKey(), selected);
        mKeyCellMap.put(cell.getKey(), cell);
        selected.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent listIntent = new Intent(ChangeInfoActivity.this, AuctionAddCheckboxActivity.class);
                listIntent.putExtra("cell",cell);
                startActivityForResult(listIntent, LIST_RESULT);
            }
        });

        linearLayout.addView(viewCellTitle);
        checkShowOrNot(linearLayout,cell);
    }

    /**
     * The layout passed in is the section's cell container, so one cell that needs audit hides
     * every cell of that section while the section header stays visible.
     */
    private void checkShowOrNot(LinearLayout linearLayout,AuctionProductCell cell){
        if(cell.isNeedAudit()){
            linearLayout.setVisibility(View.GONE);
        }
    }

    // true when every cell of the form needs audit, i.e. is only shown in the audit view
    private boolean isAllChildInMore(AuctionProductForm info) {
        // A form with no cells keeps true, so its title and help are hidden as well.
        boolean ret = true;
        for(AuctionProductSection section : info.getSectionList()){
            for(AuctionProductCell cell : section.getCellList()){
                ret = cell.isNeedAudit();
                if(!ret)
                    return false;
            }
        }
        return ret;
    }

    /**
     * super is not called, so back only opens the discard dialog; the activity closes through
     * onPositiveButtonClicked.
     */
    @Override
    public void onBackPressed() {
        mToShowMore = false;
        SimpleDialogFragment.createBuilder(ChangeInfoActivity.this, getSupportFragmentManager())
            .setMessage("确认放弃当前编辑吗？")
            .setPositiveButtonText("确定")
            .setNegativeButtonText("取消")
            .show();
    }

    /**
     * Confirming always finishes this screen; when the dialog came from show-more, the audit
     * screen for the same item opens first.
     */
    @Override public void onPositiveButtonClicked(int requestCode) {
        if (mToShowMore) {
            Intent intent = new Intent(ChangeInfoActivity.this, ChangeInfoAuditActivity.class);
            intent.putExtra("itemTag", mItem);
            startActivity(intent);

        }
        finish();
    }

    /**
     * Cancel just closes the dialog and keeps the user's edits.
     */
    @Override public void onNegativeButtonClicked(int requestCode) {

    }

    @Override public void onNeutralButtonClicked(int requestCode) {

    }

    /**
     * Checks the model, not the widgets, so every edit path must have written its value into the
     * cell. A section name is added once for each empty cell; for section A with one empty cell
     * and B with two the text becomes "、A、B、B", which is then trimmed and quoted as "A、B、B".
     */
    private boolean checkAllRequiredInput(AuctionProduct productAll) {
        boolean retFlag = true;
        mErrorMsg = "";
        for(AuctionProductForm info : productAll.getInfoList()){
            for (AuctionProductSection section : info.getSectionList()) {
                if (section.isRequired()) {
                    for (AuctionProductCell cell : section.getCellList()) {
                        if (cell.getValue() == null || cell.getValue().isEmpty()) {
                            retFlag = false;
                            mErrorMsg += "、"+section.getName();
                        }
                    }
                }
            }
        }
        if(mErrorMsg.startsWith("、"))
            mErrorMsg = "\""+mErrorMsg.substring(1,mErrorMsg.length())+"\"";
        return retFlag;
    }

    /**
     * For end_time the date in the end label is clamped to the given bounds and the result is
     * written to label, cell and request map. For start_time only the label is clamped, and null
     * bounds are skipped; the caller stores the value.
     */
    private void refreshDate(String key,String date,Date mindate,Date maxdate) throws ParseException{
        Date selectDate = DateUtils.parseDate(date);
        if("end_time".equals(key)){
            TextView textView = (TextView)mRelateWidgetMap.get("end_time");
            Date modifyDate = DateUtils.parseDate(textView.getText().toString());
            if(modifyDate.before(mindate)){
                textView.setText(DateUtils.formatDate(mindate));
                mKeyCellMap.get("end_time").setValue(textView.getText().toString());
                mRequestMap.put("end_time", textView.getText().toString());
                makeToast(getResources().getString(R.string.auction_before_end_min));
            }else if(modifyDate.after(maxdate)){
                textView.setText(DateUtils.formatDate(maxdate));
                mKeyCellMap.get("end_time").setValue(textView.getText().toString());
                mRequestMap.put("end_time", textView.getText().toString());
                makeToast(getResources().getString(R.string.auction_before_end_min));
            }
        }

        if("start_time".equals(key)){
            TextView textView = (TextView)mRelateWidgetMap.get("start_time");
            if(mindate != null && selectDate.before(mindate)){
                textView.setText(DateUtils.formatDate(mindate));
                makeToast(getResources().getString(R.string.auction_before_start_time));
            }
            if(maxdate != null && selectDate.after(maxdate)){
                textView.setText(DateUtils.formatDate(maxdate));
                makeToast(getResources().getString(R.string.auction_before_start_time));
            }
        }
    }
}
