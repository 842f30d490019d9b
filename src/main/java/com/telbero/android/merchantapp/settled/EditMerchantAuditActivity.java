/*
 * Loads a merchant's verification form from the server in edit mode, builds one view per form,
 * section and cell inside layoutCreate, and posts the user's changes back in audit mode. Cell
 * listeners and picker results all write into shared maps keyed by cell key: uploadMap collects
 * the values to send, while timeMap and photoUrlMap remember the latest time and photo so a
 * reopened picker starts from them. Required cells report emptiness through markCell into
 * errorMessageMap, which the submit button reads before uploading. A vendor login with branch id 0
 * first refreshes the profile and picks a default merchant, then uploads.
 */
package com.telbero.android.merchantapp.settled;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.TextViewUtils;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.httprequest.MerchantListRequest;
import com.telbero.android.merchantapp.httprequest.MyProfileRequest;
import com.telbero.android.merchantapp.httprequest.VendorVerifyGetRequest;
import com.telbero.android.merchantapp.httprequest.VendorVerifyPostRequest;
import com.telbero.android.merchantapp.model.CityMerchant;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.Merchant;
import com.telbero.android.merchantapp.model.SettledCell;
import com.telbero.android.merchantapp.model.SettledData;
import com.telbero.android.merchantapp.model.SettledForm;
import com.telbero.android.merchantapp.model.SettledSections;
import com.telbero.android.merchantapp.model.User;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the listener for both SimpleDialogFragment dialogs it shows, but only the
 * back-confirmation dialog's request code is acted on.
 */
public class EditMerchantAuditActivity extends BaseToolBarActivity implements ISimpleDialogListener {
    /**
     * Request codes for the city, location and photo pickers; onActivityResult switches on them to
     * decide which extras to read.
     */
    public static final int CITY_REQUEST_CODE = 10;
    public static final int LOCATION_REQUEST_CODE = 11;
    public static final int PHOTO_REQUEST_CODE = 12;
    /**
     * Request code of the leave-confirmation dialog; onPositiveButtonClicked finishes only for
     * this code, while the error dialog uses code 1.
     */
    private static final int ON_BACK = 13;

    @BindView(R.id.btn_submit) Button btnSubmit;
    @BindView(R.id.layout_create) LinearLayout layoutCreate;
    @BindView(R.id.tv_submit_notice) TextView tvSubmitNotice;

    /**
     * Views of the most recently built ADDRESS and ZONE cells; the location and city results write
     * into these.
     */
    private TextView textLocation, textCity;
    private EditText textAddress;

    private VendorVerifyGetRequest vendorVerifyGetRequest;
    private VendorVerifyPostRequest vendorVerifyPostRequest;
    private MyProfileRequest myProfileRequest;
    private MerchantListRequest merchantListRequest;
    /**
     * Values to send, keyed by cell key, plus "address", "lat" and "lng" from the location picker.
     * Only listeners and picker results fill it, so the upload carries only what changed after
     * loading.
     */
    private HashMap<String, String> uploadMap;
    private HashMap<String, String> timeMap;//使用在时间选择View
    private HashMap<String, TextView> photoMap;//使用在照片选择View
    private HashMap<String, String> photoUrlMap;//使用在照片选择获取URL
    /**
     * Emptiness result of the latest required-cell check, shared by every cell and overwritten on
     * each check.
     */
    private boolean uploadWarn = false;
    /**
     * Current address text and coordinates, handed to the location picker so it opens at the last
     * known place.
     */
    private String address, lng, lat;
    /**
     * Per-section error flag, true while the section has an empty required cell. Only sections
     * with an edited required cell get an entry, so an untouched form leaves this map empty.
     */
    private HashMap<String, Boolean> errorMessageMap;
    private final HashMap<String, String> emptyCellMap = new HashMap<>();//必填且为空的Cell所属Section
    /**
     * Scratch list of section names, refilled on each submit to build the error dialog message.
     */
    private ArrayList<String> errorMessageList;
    /**
     * Form description from the last successful load; setUpViews walks its forms, sections and
     * cells.
     */
    private SettledData settledData;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_merchant_audit_edit);
        // Binding must follow setContentView so the @BindView fields resolve against this layout.
        ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {
        // The maps are created before the load request runs, since its callback builds cells whose
        // listeners write into them.
        uploadMap = new HashMap<>();
        photoMap = new HashMap<>();
        photoUrlMap = new HashMap<>();
        timeMap = new HashMap<>();
        errorMessageMap = new HashMap<>();
        errorMessageList = new ArrayList<>();

        vendorVerifyGetRequest = new VendorVerifyGetRequest(new DataCallback<Envelope<SettledData>>() {
            @Override
            public void onSuccess(Envelope<SettledData> envelope) {
                // Views are built and the submit button and notice shown only for a successful
                // reply with data; otherwise the server's message is toasted.
                if (envelope.isSuccess() && envelope.data != null) {
                    settledData = envelope.data;
                    setUpViews();
                    btnSubmit.setVisibility(View.VISIBLE);
                    tvSubmitNotice.setVisibility(View.VISIBLE);
                } else {
                    makeToast(envelope.getMesage());
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                makeToast(message);
            }
        });
        // Fetches the form in EDIT mode; the reply arrives in the callback above.
        vendorVerifyGetRequest.setAction(VendorVerifyGetRequest.Action.EDIT);
        vendorVerifyGetRequest.execute(null);

        // Submit uploads at once when no required section has been edited. Otherwise it lists the
        // sections still flagged true: for example {A=true, B=false} shows only A in the dialog
        // and blocks the upload, while {A=false, B=false} uploads.
        btnSubmit.setOnClickListener(view -> {
            if (errorMessageMap.size() != 0) {
                errorMessageList.clear();
                // A section is reported (value true) while any edited required cell in it is
                // empty; a section whose edited cells are all filled is stored as false.
                for (Map.Entry<String, Boolean> m : errorMessageMap.entrySet()) {
                    if (m.getValue()) {
                        errorMessageList.add(m.getKey());
                    }
                }
                if (errorMessageList.size() == 0) {
                    doUpLoad();
                } else {
                    // The dialog text is built from the flagged section names plus a fixed tip;
                    // its request code 1 has no case in onPositiveButtonClicked.
                    String errorMessage = ErrorMessageUtils.buildMessage(errorMessageList);
                    SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                            .setTitle(getResources().getString(R.string.error_dialog_title))
                            .setMessage(errorMessage + getResources().getString(R.string.error_dialog_tip))
                            .setPositiveButtonText(getResources().getString(R.string.error_dialog_bt_positive))
                            .setListener(this)
                            .setRequestCode(1)
                            .show();
                }
            } else {
                doUpLoad();
            }
        });
    }

    private void doUpLoad() {
        // A vendor login with branch id 0 takes a detour: updateMyProfile refreshes the stored
        // user, getMerchantList picks a merchant, and chooseMerchant calls doUpLoad again, which
        // re-runs this check before posting.
        if (User.getLoginUser().getBranchId() == 0 && User.getLoginUser().vendor) {
            updateMyProfile();
        } else {
            // The whole uploadMap is serialized as one JSON object of string pairs; for example a
            // map holding key "lat" with value "31.2" becomes {"lat":"31.2"}.
            String data = new Gson().toJson(uploadMap);
            vendorVerifyPostRequest = new VendorVerifyPostRequest(new DataCallback<Envelope>() {
                @Override
                public void onSuccess(Envelope envelope) {

                    // The screen closes only when the server reports success; a failed or errored
                    // post leaves the edits in place for another try.
                    if (envelope.isSuccess()) {
                        finish();
                    } else {
                        makeToast(envelope.getMesage());
                    }
                }

                @Override
                public void onError(int errorCode, String message) {
                    makeToast(message);
                }
            });
            vendorVerifyPostRequest.setAction(VendorVerifyPostRequest.Action.AUDIT);
            vendorVerifyPostRequest.setData(data);
            vendorVerifyPostRequest.execute(this);
        }
    }

    private void updateMyProfile() {
        // Copies profile fields from the server reply onto the stored login user and saves it,
        // then moves on to merchant selection; branchId is not among the copied fields.
        myProfileRequest = new MyProfileRequest(new DataCallback<Envelope<User>>() {
            @Override
            public void onSuccess(Envelope<User> data) {
                if (data.isSuccess() && data.data != null) {
                    User luser = User.getLoginUser();
                    //保存用户信息到本地
                    luser.id = data.data.id;
                    luser.userId = data.data.userId;
                    luser.brandId = data.data.brandId;
                    luser.name = data.data.name;
                    luser.brandName = data.data.brandName;
                    luser.logo = data.data.logo;
                    luser.userName = data.data.userName;
                    luser.bindMobile = data.data.bindMobile;
                    luser.isBrand = data.data.isBrand;
                    luser.shareCode = data.data.shareCode;
                    luser.openImAccount = data.data.openImAccount;
                    luser.tokenAvailable = data.data.tokenAvailable;
                    luser.vendor = data.data.vendor;
                    luser.vendorVerified = data.data.vendorVerified;
                    luser.branchVerified = data.data.branchVerified;
                    // The updated user is saved before the merchant list is requested, so later
                    // reads of the login user see the new fields.
                    luser.saveUser();
                    //获取商家列表接口返回默认的一个商家信息
                    getMerchantList();

                } else {
                    makeToast(data.status.message);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                makeToast(message);
            }
        });
        myProfileRequest.execute(null);
    }

    private void getMerchantList() {
        // The first merchant of the first city in the reply becomes the default choice.
        merchantListRequest = new MerchantListRequest(new DataCallback<Envelope<ArrayList<CityMerchant>>>() {
            @Override
            public void onSuccess(Envelope<ArrayList<CityMerchant>> data) {
                // isEmpty decides between the toast and picking; when it is false the code reads
                // element 0 of both the city list and its merchant list.
                if (data.isEmpty()) {
                    makeToast(data.getMesage());
                } else {
                    CityMerchant cityMerchant = data.data.get(0);
                    Merchant merchant = cityMerchant.merchants.get(0);
                    chooseMerchant(merchant);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                makeToast(message);
            }
        });
        merchantListRequest.execute(null);
    }

    private void chooseMerchant(Merchant merchant) {
        // Stores the merchant on the login user and saves it before retrying the upload.
        User u = User.getLoginUser();
        u.choseMerchant = merchant;
        u.saveUser();
        doUpLoad();
    }

    /**
     * Records or clears one cell key in emptyCellMap and reports whether any cell of sectionName
     * is still empty. Example with keys k1 and k2 in section S: k1 empty then k2 empty gives true,
     * then k1 filled still gives true because k2 maps to S, and k2 filled gives false.
     */
    private boolean markCell(String key, String sectionName, boolean empty) {
        if (empty) {
            emptyCellMap.put(key, sectionName);
        } else {
            emptyCellMap.remove(key);
        }
        // containsValue scans every entry, so the answer covers all cells of the section, not only
        // this key.
        return emptyCellMap.containsValue(sectionName);
    }

    @Override
    public void whenDestroy() {
        // Requests are created only when their step runs, so any of them may still be null here;
        // each existing one is detached.
        if (vendorVerifyGetRequest != null) {
            vendorVerifyGetRequest.detach();
        }

        if (vendorVerifyPostRequest != null) {
            vendorVerifyPostRequest.detach();
        }

        if (myProfileRequest != null) {
            myProfileRequest.detach();
        }

        if (merchantListRequest != null) {
            merchantListRequest.detach();
        }
    }

    //逐个显示表单Form
    private void setUpViews() {
        // Clearing first makes a repeat load rebuild the form instead of appending a second copy.
        layoutCreate.removeAllViews();
        for (int i = 0; i < settledData.formList.size(); i++) {
            setUpFormViews(settledData.formList.get(i));
        }
    }

    //显示表单名及其Section
    private void setUpFormViews(SettledForm settledForm) {
        View settledFormView = getLayoutInflater().inflate(R.layout.item_settled_form, null);
        ((TextView) settledFormView.findViewById(R.id.text_form)).setText(settledForm.name);
        layoutCreate.addView(settledFormView);
        for (int i = 0; i < settledForm.sectionsList.size(); i++) {
            setUpSectionViews(settledForm.sectionsList.get(i));
        }
    }

    //显示Section名（必填时带标记）及其Cell
    private void setUpSectionViews(SettledSections settledSections) {
        View sectionView = getLayoutInflater().inflate(R.layout.item_cell_view, null);
        TextView textSection = (TextView) sectionView.findViewById(R.id.text_section);
        // Required sections render the name together with the important-mark drawable through HTML
        // and an image getter; others show plain text.
        if (settledSections.required) {
            textSection.setText(Html.fromHtml(TextViewUtils.buildImageHtml(settledSections.name, R.drawable.example_important_mark, ""), TextViewUtils.createImageGetter(this), null));
        } else {
            textSection.setText(settledSections.name);
        }
        layoutCreate.addView(sectionView);

        for (int i = 0; i < settledSections.cellList.size(); i++) {
            // Each cell gets the section's required flag and name, so emptiness is tracked per
            // section rather than per cell.
            setUpCellViews(settledSections.cellList.get(i), settledSections.required, settledSections.name);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void setUpCellViews(final SettledCell cell, final boolean required, final String sectionName) {
        // Each cell type inflates its own layout, appends it to layoutCreate and wires a listener
        // that writes into uploadMap; a type without a case adds nothing.
        switch (cell.types()) {
            case PHOTOS:
                final View cellPhotoView = getLayoutInflater().inflate(R.layout.item_cell_view_photos, null);
                RelativeLayout layoutCellPhotos = (RelativeLayout) cellPhotoView.findViewById(R.id.layout_cell_base);
                TextView cellPhotoName = (TextView) cellPhotoView.findViewById(R.id.text_cell_name);
                TextView cellPhotoValue = (TextView) cellPhotoView.findViewById(R.id.text_cell_value);
                layoutCreate.addView(cellPhotoView);

                // photoMap lets onActivityResult find this cell's label by key, and photoUrlMap
                // holds its current URL.
                photoMap.put(cell.key, cellPhotoValue);
                photoUrlMap.put(cell.key, cell.value);//使用在照片选择获取URL
                cellPhotoName.setText(cell.name);
                // The label reads as click-to-upload when no photo exists and as edit-upload when
                // one does.
                if (TextUtils.isEmpty(cell.value)) {
                    cellPhotoValue.setText(getResources().getString(R.string.settled_cell_click_upload));
                } else {
                    cellPhotoValue.setText(getResources().getString(R.string.settled_cell_edit_upload));
                }
                layoutCellPhotos.setOnClickListener(v -> {
                    String url = null;
                    // The URL is read from photoUrlMap at click time, so after a photo result the
                    // picker gets the new URL rather than the loaded one.
                    for (Map.Entry<String, String> m : photoUrlMap.entrySet()) {
                        if (cell.key.equals(m.getKey())) {
                            url = m.getValue();
                        }
                    }
                    Intent it = new Intent(EditMerchantAuditActivity.this, PhotoActivity.class);
                    it.putExtra("key", cell.key);
                    it.putExtra("url", url);
                    it.putExtra("name", cell.name);
                    // Required flag and section name go out with the request and are read back
                    // from the result, where the photo branch of onActivityResult needs them for
                    // markCell.
                    it.putExtra("required", required);
                    it.putExtra("sections_name", sectionName);
                    startActivityForResult(it, PHOTO_REQUEST_CODE);

                });
                break;

            case TEXTFIELD:
                View textFieldView = getLayoutInflater().inflate(R.layout.item_cell_view_text_field, null);
                EditText cellTextValue = (EditText) textFieldView.findViewById(R.id.edit_text_field);
                TextView cellTextName = (TextView) textFieldView.findViewById(R.id.text_cell_field_name);
                if (!TextUtils.isEmpty(cell.name)) {
                    cellTextName.setVisibility(View.VISIBLE);
                    cellTextName.setText(cell.name);
                }
                if (!TextUtils.isEmpty(cell.placeholder)) {
                    cellTextValue.setHint(cell.placeholder);
                }
                if (!TextUtils.isEmpty(cell.value)) {
                    // The stored value is set before the watcher is attached, so prefilling does
                    // not count as an edit or enter uploadMap.
                    cellTextValue.setText(cell.value);
                }
                layoutCreate.addView(textFieldView);
                cellTextValue.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Optional cells skip the error check but still record their text below.
                        if (required) {
                            uploadWarn = TextUtils.isEmpty(cellTextValue.getText().toString());
                            // Errors are keyed by section name; the section stays true while any
                            // required cell in it is empty.
                            errorMessageMap.put(sectionName, markCell(cell.key, sectionName, uploadWarn));
                        }
                        // Every change overwrites the entry, so uploadMap holds the final text,
                        // including an empty string when the field is cleared.
                        uploadMap.put(cell.key, cellTextValue.getText().toString());
                    }
                });
                break;

            case TEXTFIELD_INT:
                View numericView = getLayoutInflater().inflate(R.layout.item_cell_view_numeric, null);
                EditText numericValue = (EditText) numericView.findViewById(R.id.edit_numeric_field);
                TextView numericName = (TextView) numericView.findViewById(R.id.text_cell_field_name);
                if (!TextUtils.isEmpty(cell.name)) {
                    numericName.setVisibility(View.VISIBLE);
                    numericName.setText(cell.name);
                }
                if (!TextUtils.isEmpty(cell.placeholder)) {
                    numericValue.setHint(cell.placeholder);
                }
                if (!TextUtils.isEmpty(cell.value)) {
                    numericValue.setText(cell.value);
                }
                layoutCreate.addView(numericView);
                numericValue.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (required) {
                            // This follows the same per-section rule as the text field: any empty
                            // required cell keeps the section's error state.
                            uploadWarn = TextUtils.isEmpty(numericValue.getText().toString());
                            errorMessageMap.put(sectionName, markCell(cell.key, sectionName, uploadWarn));
                        }
                        // Stored as the raw string; no numeric parsing happens here.
                        uploadMap.put(cell.key, numericValue.getText().toString());
                    }
                });
                break;

            case ADDRESS:
                final View addressView = getLayoutInflater().inflate(R.layout.item_cell_view_address, null);
                textAddress = (EditText) addressView.findViewById(R.id.text_location_txt);
                textLocation = (TextView) addressView.findViewById(R.id.text_location_value);
                RelativeLayout layoutLocation = (RelativeLayout) addressView.findViewById(R.id.layout_location);
                //默认传入的地址信息，初始化时默认一次
                textAddress.setText(cell.value);
                // address starts at the stored value so the location picker opens with it even
                // before any edit.
                address = cell.value;
                if (!TextUtils.isEmpty(cell.placeholder)) {
                    textAddress.setHint(cell.placeholder);
                }
                // Coordinates are shown and kept only when both are non-empty.
                if (!TextUtils.isEmpty(cell.lat) && !TextUtils.isEmpty(cell.lng)) {
                    // The label shows longitude first, here and after a pick in onActivityResult.
                    textLocation.setText("(" + cell.lng + "," + cell.lat + ")");
                    lat = cell.lat;
                    lng = cell.lng;
                }
                layoutCreate.addView(addressView);
                layoutLocation.setOnClickListener(view -> {
                    Intent intent = new Intent(EditMerchantAuditActivity.this, SettledLocationActivity.class);
                    intent.putExtra("key", cell.key);
                    // Passes the current address and coordinates; lat and lng are still null when
                    // the cell had none and nothing was picked.
                    intent.putExtra("address", address);
                    intent.putExtra("lat", lat);
                    intent.putExtra("lng", lng);
                    startActivityForResult(intent, LOCATION_REQUEST_CODE);
                });

                textAddress.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if (required) {
                            uploadWarn = TextUtils.isEmpty(textAddress.getText().toString());
                            errorMessageMap.put(sectionName, markCell(cell.key, sectionName, uploadWarn));
                        }
                        // Typing also updates address, so the next trip to the location picker
                        // sees the typed text.
                        address = textAddress.getText().toString();
                        uploadMap.put(cell.key, textAddress.getText().toString());
                    }
                });
                break;

            case TIME:
                View timeView = getLayoutInflater().inflate(R.layout.item_cell_view_edit_time, null);
                RelativeLayout dialogTimeCell = (RelativeLayout) timeView.findViewById(R.id.dialog_time_cell);
                TextView editTimeName = (TextView) timeView.findViewById(R.id.text_edit_time_name);
                TextView editTimeValue = (TextView) timeView.findViewById(R.id.text_edit_time_value);
                layoutCreate.addView(timeView);
                editTimeName.setText(cell.name);
                editTimeValue.setText(cell.value);
                // timeMap starts with the stored value so the first opening of the picker can
                // parse it.
                timeMap.put(cell.key, cell.value);
                dialogTimeCell.setOnClickListener(view -> {
                    Calendar calendar = Calendar.getInstance();
                    int hour;
                    int minute;
                    // This checks the latest value in timeMap. An empty value opens at the current
                    // clock time.
                    if (TextUtils.isEmpty(timeMap.get(cell.key))) {
                        hour = calendar.get(Calendar.HOUR_OF_DAY);
                        minute = calendar.get(Calendar.MINUTE);
                    } else {
                        // A stored value is read as hour:minute, e.g. "08:30" gives hour 8 and
                        // minute 30.
                        String[] time = timeMap.get(cell.key).split(":");
                        hour = Integer.parseInt(time[0]);
                        minute = Integer.parseInt(time[1]);
                    }
                    MyTimePickerDialog mTimePicker = new MyTimePickerDialog(EditMerchantAuditActivity.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                            // Pattern "00" pads to two digits: hour 9 and minute 5 become "09:05".
                            DecimalFormat decimalFormat = new DecimalFormat("00");
                            String h = decimalFormat.format(hour);
                            String m = decimalFormat.format(minute);
                            editTimeValue.setText(h + ":" + m);
                            // Both maps get the picked time, so reopening the picker shows the one
                            // just picked.
                            uploadMap.put(cell.key, h + ":" + m);
                            timeMap.put(cell.key, h + ":" + m);
                        }
                    }, hour, minute, true);
                    mTimePicker.show();
                });
                break;

            case ZONE:
                final View materialZoneView = getLayoutInflater().inflate(R.layout.item_cell_view_material_zone, null);
                LinearLayout materialZone = (LinearLayout) materialZoneView.findViewById(R.id.material_zone);
                textCity = (TextView) materialZoneView.findViewById(R.id.text_city);
                textCity.setText(cell.value);
                layoutCreate.addView(materialZoneView);
                materialZone.setOnClickListener(view -> {
                    // The city picker opens only when the cell carries a non-null list.
                    if (cell.list != null) {
                        Intent intent = new Intent(EditMerchantAuditActivity.this, SelectCityActivity.class);
                        intent.putExtra("from", "from_edit");
                        // onActivityResult reads the cell key from the result's "key" extra to
                        // know where to store the city.
                        intent.putExtra("key", cell.key);
                        startActivityForResult(intent, CITY_REQUEST_CODE);
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks are ignored, leaving views and maps unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CITY_REQUEST_CODE:
                    if (data != null) {
                        // The city is stored under the key carried in the result.
                        uploadMap.put(data.getStringExtra("key"), data.getStringExtra("city"));
                        textCity.setText(data.getStringExtra("city"));
                    }
                    break;
                case LOCATION_REQUEST_CODE:
                    if (data != null) {
                        // The address goes into uploadMap under the fixed key "address", and
                        // setting textAddress also fires its watcher, which stores the same text
                        // under the cell's own key.
                        LatLng latLng = data.getParcelableExtra("mapLocation");
                        address = data.getStringExtra("address");
                        textAddress.setText(address);
                        uploadMap.put("address", data.getStringExtra("address"));
                        // Without a LatLng only the address changes; lat and lng keep their
                        // previous values and are not added to uploadMap.
                        if (latLng != null) {
                            lat = String.valueOf(latLng.latitude);
                            lng = String.valueOf(latLng.longitude);
                            uploadMap.put("lat", lat);
                            uploadMap.put("lng", lng);
                            textLocation.setText("(" + latLng.longitude + "," + latLng.latitude + ")");
                        }
                    }
                    break;
                case PHOTO_REQUEST_CODE:
                    if (data != null) {
                        String key = data.getStringExtra("key");
                        // Updates the label of the matching photo cell: edit-upload if a URL came
                        // back, click-upload if it is empty.
                        for (Map.Entry<String, TextView> m : photoMap.entrySet()) {
                            if (key.equals(m.getKey())) {
                                if (!TextUtils.isEmpty(data.getStringExtra("url"))) {
                                    m.getValue().setText(getResources().getString(R.string.settled_cell_edit_upload));
                                } else {
                                    m.getValue().setText(getResources().getString(R.string.settled_cell_click_upload));
                                }
                            }
                        }
                        // The URL is replaced only for a key registered when the cells were built;
                        // other keys are not added.
                        for (Map.Entry<String, String> m : photoUrlMap.entrySet()) {
                            if (key.equals(m.getKey())) {
                                photoUrlMap.put(m.getKey(), data.getStringExtra("url"));
                            }
                        }
                        // Warns only for an empty URL on a required cell; an optional cell passes
                        // false, so markCell clears its key.
                        uploadWarn = TextUtils.isEmpty(data.getStringExtra("url")) && data.getBooleanExtra("required", false);
                        errorMessageMap.put(data.getStringExtra("sections_name"), markCell(data.getStringExtra("key"), data.getStringExtra("sections_name"), uploadWarn));
                        // An empty result still writes "" so a removed photo is sent as cleared.
                        if (TextUtils.isEmpty(data.getStringExtra("url"))) {
                            uploadMap.put(data.getStringExtra("key"), "");
                        } else {
                            uploadMap.put(data.getStringExtra("key"), data.getStringExtra("url"));
                        }
                    }
            }
        }
    }

    /**
     * Returns true when hour:minute is strictly earlier than curTime. Example with "18:30": 18:29
     * and 17:59 give true, while 18:30 and 19:00 give false.
     */
    private boolean checkENDTime(int hour, int minute, String curTime) {
        String time[] = curTime.split(":");
        int endHour = Integer.parseInt(time[0]);
        int endMinute = Integer.parseInt(time[1]);
        if (hour > endHour) {
            return false;
        } else if (hour == endHour) {
            if (minute < endMinute) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true when curTime is strictly earlier than hour:minute. Example with "09:00": 09:01
     * and 10:00 give true, while 09:00 and 08:59 give false.
     */
    private boolean checkStartTime(int hour, int minute, String curTime) {
        String time[] = curTime.split(":");
        int startHour = Integer.parseInt(time[0]);
        int startMinute = Integer.parseInt(time[1]);
        if (startHour > hour) {
            return false;
        } else if (startHour == hour) {
            if (startMinute < minute) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of leaving; the positive button finishes through
        // ON_BACK, and the negative one has no action here.
        SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                .setTitle(getResources().getString(R.string.alert_settled_tip))
                .setMessage(getResources().getString(R.string.alert_message_change))
                .setPositiveButtonText(getResources().getString(R.string.alert_settled_left))
                .setNegativeButtonText(getResources().getString(R.string.alert_settled_right))
                .setListener(this)
                .setRequestCode(ON_BACK)
                .show();
    }

    @Override
    public void onPositiveButtonClicked(int i) {
        // Only ON_BACK is handled; the error dialog's code 1 falls through with no action.
        switch (i) {
            case ON_BACK:
                finish();
                break;
        }
    }

    /**
     * No action, so choosing the negative button keeps the user on the form.
     */
    @Override
    public void onNegativeButtonClicked(int i) {

    }

    @Override
    public void onNeutralButtonClicked(int i) {

    }
}
