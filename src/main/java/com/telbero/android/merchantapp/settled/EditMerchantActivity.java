/*
 * Loads the merchant's editable settlement forms from the server and builds an input row for each
 * cell that does not need audit. It then collects the user's edits and posts them for audit. A
 * successful GET fills settledData, and setUpViews walks it form by form, section by section and
 * cell by cell. Text watchers and picker results write only the changed values into uploadMap and
 * track, per section, whether any edited required cell is empty. Submit either lists the flagged
 * sections in a dialog or calls doUpLoad. A vendor account with branch id 0 first refreshes its
 * profile and picks a merchant, then retries.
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
import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;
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
 * Implements the dialog listener so that every confirmation dialog built here reports back through
 * onPositiveButtonClicked, which tells them apart by request code.
 */
public class EditMerchantActivity extends BaseToolBarActivity implements ISimpleDialogListener {

    /**
     * Request codes for the city, location and photo pickers (10, 11 and 12). onActivityResult
     * switches on them to decide how to read the returned extras.
     */
    public final static int CITY_REQUEST_CODE = 0x000a;
    public final static int LOCATION_REQUEST_CODE = 0x000b;
    public final static int PHOTO_REQUEST_CODE = 0x000c;
    /**
     * Dialog request codes (13 and 14) for the back and to-audit confirmations. The
     * missing-content dialog uses code 1, which matches neither, so its positive button triggers
     * nothing here.
     */
    private final static int ON_BACK = 0x000d;
    private final static int TO_MORE = 0x000e;

    @BindView(R.id.tvToAudit)
    TextView tvToAudit;

    /**
     * These view fields are overwritten by each ZONE or ADDRESS cell built, so they point at the
     * most recently built row. onActivityResult writes picker results into them.
     */
    private TextView textCity;
    private TextView textLocation;
    private EditText textAddress;

    /**
     * Holds only the latest section result computed by updateSectionWarn. The value that matters
     * is copied into errorMessageMap right after each assignment.
     */
    private boolean uploadWarn = false;

    /**
     * Current address text and coordinates. They are seeded from the ADDRESS cell, kept in step by
     * its watcher and the location result, and passed to the location picker so it opens on the
     * current values.
     */
    private String address, lat, lng;

    @BindView(R.id.btnSubmit)
    Button btnSubmit;
    @BindView(R.id.layoutToAudit)
    RelativeLayout layoutToAudit;
    @BindView(R.id.layoutCreate)
    LinearLayout layoutCreate;
    @BindView(R.id.tvSubmitNotice)
    TextView tvSubmitNotice;

    /**
     * Kept as fields so whenDestroy can detach whichever requests have been created. The post,
     * profile and merchant list requests exist only after a submit.
     */
    private VendorVerifyGetRequest vendorVerifyGetRequest;
    private VendorVerifyPostRequest vendorVerifyPostRequest;
    private MyProfileRequest myProfileRequest;
    private MerchantListRequest merchantListRequest;

    /**
     * Server description of forms, sections and cells. It is set once the GET succeeds and read
     * only by setUpViews.
     */
    private SettledData settledData;
    /**
     * Cell key to new value for fields the user actually changed. Untouched cells never appear
     * here, so the posted JSON carries only edits.
     */
    private HashMap<String, String> uploadMap;
    /**
     * Photo cell key to the status TextView that shows whether that photo is uploaded.
     * onActivityResult updates it.
     */
    private HashMap<String, TextView> photoMap;
    /**
     * Time cell key to its current "HH:mm" value. It is seeded from the server value so the picker
     * can open on it.
     */
    private HashMap<String, String> timeMap;
    /**
     * Section name to whether that section currently has an edited required cell that is empty.
     * Submit reports only the entries that are true.
     */
    private HashMap<String, Boolean> errorMessageMap;
    /**
     * Section name to a map of cell key to empty-or-not, maintained by updateSectionWarn.
     */
    private HashMap<String, HashMap<String, Boolean>> sectionEmptyCellMap;
    /**
     * Scratch list, cleared and refilled on each submit with the names of flagged sections.
     */
    private ArrayList<String> errorMessageList;

    /**
     * Photo cell key to its current image url, passed to PhotoActivity and replaced by its result.
     */
    private HashMap<String, String> photoUrlMap;

    @Override
    public void onCreate() {
        // ButterKnife.bind fills the @BindView fields from the views of the layout just set, so it
        // has to come after setContentView.
        setContentView(R.layout.activity_edit_merchant);
        ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {
        // The maps are created before the request is sent, because the views built from the
        // response write into them as soon as they exist.
        uploadMap = new HashMap<>();
        photoMap = new HashMap<>();
        photoUrlMap = new HashMap<>();
        timeMap = new HashMap<>();
        errorMessageMap = new HashMap<>();
        sectionEmptyCellMap = new HashMap<>();
        errorMessageList = new ArrayList<>();

        vendorVerifyGetRequest = new VendorVerifyGetRequest(new DataCallback<Envelope<SettledData>>() {
            @Override
            public void onSuccess(Envelope<SettledData> envelope) {
                // The submit button, notice and audit link are made visible only here, after data
                // has loaded, so a submit cannot run against a null settledData.
                if (envelope.isSuccess() && envelope.data != null) {
                    settledData = envelope.data;
                    setUpViews();
                    btnSubmit.setVisibility(View.VISIBLE);
                    tvSubmitNotice.setVisibility(View.VISIBLE);
                    layoutToAudit.setVisibility(View.VISIBLE);
                } else {
                    makeToast(envelope.getMesage());
                }
            }

            @Override
            public void onError(int code, String message) {
                makeToast(message);
            }
        });
        vendorVerifyGetRequest.setAction(VendorVerifyGetRequest.Action.EDIT);
        vendorVerifyGetRequest.execute((LoadingDialogInterface) null);

        // When no required field has been edited, errorMessageMap is empty and the upload runs at
        // once. Otherwise only sections whose flag is true block it.
        btnSubmit.setOnClickListener(v -> {
            if (errorMessageMap.size() != 0) {
                errorMessageList.clear();
                for (Map.Entry<String, Boolean> entry : errorMessageMap.entrySet()) {
                    if (entry.getValue()) {
                        errorMessageList.add(entry.getKey());
                    }
                }

                // Entries can exist with value false, for example a section whose emptied field
                // was filled again. Such sections do not block the upload.
                if (errorMessageList.size() == 0) {
                    doUpLoad();
                } else {
                    // The message lists the flagged section names and is followed by the "no
                    // content" text. It is shown with request code 1, so OK only closes it.
                    String message = ErrorMessageUtils.buildMessage(errorMessageList);

                    SimpleDialogFragment.SimpleDialogBuilder dialogBuilder = SimpleDialogFragment.createBuilder(EditMerchantActivity.this, getSupportFragmentManager());
                    SimpleDialogFragment.SimpleDialogBuilder builder = dialogBuilder
                            .setTitle(getResources().getString(R.string.dialog_title))
                            .setMessage(message + getResources().getString(R.string.dialog_no_content))
                            .setPositiveButtonText(getResources().getString(R.string.dialog_ok))
                            .setListener(this);
                    builder.setRequestCode(1).show();
                }
            } else {
                doUpLoad();
            }

        });
        // Asks for confirmation before opening the audit screen. A positive answer arrives in
        // onPositiveButtonClicked as TO_MORE.
        tvToAudit.setOnClickListener(v -> {
            SimpleDialogFragment.createBuilder(EditMerchantActivity.this, getSupportFragmentManager())
                    .setTitle(getResources().getString(R.string.dialog_to_audit_title))
                    .setMessage(getResources().getString(R.string.dialog_to_audit))
                    .setPositiveButtonText(getResources().getString(R.string.dialog_to_audit_ok))
                    .setNegativeButtonText(getResources().getString(R.string.dialog_cancel))
                    .setListener(this)
                    .setRequestCode(TO_MORE).show();
        });

    }

    /**
     * Sends uploadMap for audit, unless the login user is a vendor with branch id 0. In that case
     * it runs updateMyProfile, then getMerchantList, then chooseMerchant, which calls doUpLoad
     * again with the refreshed and saved user.
     */
    private void doUpLoad() {
        if (User.getLoginUser().getBranchId() == 0 && User.getLoginUser().vendor) {
            updateMyProfile();
        } else {
            // Gson turns the map into a flat JSON object, for example
            // {"shopName":"Ann's","open":"09:00"}. With no edits it posts {}.
            Map<String, String> uploadData = uploadMap;
            Gson uploadGson = new Gson();
            String json = uploadGson.toJson(uploadData);
            vendorVerifyPostRequest = new VendorVerifyPostRequest(new DataCallback<Envelope>() {
                @Override
                public void onSuccess(Envelope envelope) {
                    if (envelope.isSuccess()) {
                        // The activity closes only when the server reports success. Any other
                        // result shows the server's message and keeps the form open.
                        finish();
                    } else {
                        makeToast(envelope.getMesage());
                    }
                }

                @Override
                public void onError(int code, String message) {
                    makeToast(message);
                }
            });
            vendorVerifyPostRequest.setAction(VendorVerifyPostRequest.Action.AUDIT);
            vendorVerifyPostRequest.setData(json);
            vendorVerifyPostRequest.execute(EditMerchantActivity.this);
        }

    }

    /**
     * Copies the profile fields from the response into the stored login user and saves it. Only
     * then does it fetch the merchant list, so the next step reads the updated user.
     */
    private void updateMyProfile() {
        myProfileRequest = new MyProfileRequest(new DataCallback<Envelope<User>>() {
            @Override
            public void onSuccess(Envelope<User> envelope) {
                if (envelope.isSuccess() && envelope.data != null) {
                    User user = User.getLoginUser();
                    user.id = envelope.data.id;
                    user.userId = envelope.data.userId;
                    user.brandId = envelope.data.brandId;
                    user.name = envelope.data.name;
                    user.brandName = envelope.data.brandName;
                    user.logo = envelope.data.logo;
                    user.userName = envelope.data.userName;
                    user.bindMobile = envelope.data.bindMobile;
                    user.isBrand = envelope.data.isBrand;
                    user.shareCode = envelope.data.shareCode;
                    user.openImAccount = envelope.data.openImAccount;
                    user.tokenAvailable = envelope.data.tokenAvailable;
                    user.vendor = envelope.data.vendor;
                    user.vendorVerified = envelope.data.vendorVerified;
                    user.branchVerified = envelope.data.branchVerified;
                    user.saveUser();
                    getMerchantList();
                } else {
                    makeToast(envelope.status.message);
                }
            }

            @Override
            public void onError(int code, String message) {
                makeToast(message);
            }
        });
        myProfileRequest.execute((LoadingDialogInterface) null);
    }

    private void getMerchantList() {
        merchantListRequest = new MerchantListRequest(new DataCallback<Envelope<ArrayList<CityMerchant>>>() {
            @Override
            public void onSuccess(Envelope<ArrayList<CityMerchant>> envelope) {
                if (envelope.isEmpty()) {
                    makeToast(envelope.getMesage());
                } else {
                    // Picks the first merchant of the first city group in the response as the
                    // user's chosen merchant.
                    chooseMerchant(envelope.data.get(0).merchants.get(0));
                }
            }

            @Override
            public void onError(int code, String message) {
                makeToast(message);
            }
        });
        merchantListRequest.execute((LoadingDialogInterface) null);
    }

    /**
     * Stores the merchant on the login user and saves it before retrying doUpLoad, so the retry's
     * user check sees the saved state.
     */
    private void chooseMerchant(Merchant merchant) {
        User user = User.getLoginUser();
        user.choseMerchant = merchant;
        user.saveUser();
        doUpLoad();
    }

    @Override
    public void whenDestroy() {
        //请求的解绑定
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

    /**
     * Clears the container first, so building the views again does not stack a second copy of the
     * forms.
     */
    private void setUpViews() {
        layoutCreate.removeAllViews();

        for (int j = 0; j < settledData.formList.size(); j++) {
            setUpFormViews(settledData.formList.get(j));
        }

    }

    /**
     * The header and sections are added only if some cell is editable. For example, a form whose
     * three cells all have needAudit true leaves t at 1 and adds nothing.
     */
    private void setUpFormViews(SettledForm settledForm) {

        // the form is shown only if at least one cell does not need audit
        int i, t = 1;
        for (int k = 0; k < settledForm.sectionsList.size(); k++) {
            for (int j = 0; j < settledForm.sectionsList.get(k).cellList.size(); j++) {
                if (!settledForm.sectionsList.get(k).cellList.get(j).needAudit) {
                    t = 0;
                }
            }
        }

        if (t == 0) {
            View formLayout = getLayoutInflater().inflate(R.layout.item_form, null);
            TextView formName = (TextView) formLayout.findViewById(R.id.tv_form_name);

            formName.setText(settledForm.name);
            layoutCreate.addView(formLayout);

            // Each section makes the same check again, so a shown form can still skip sections
            // whose cells all need audit.
            for (i = 0; i < settledForm.sectionsList.size(); i++) {
                setUpSectionViews(settledForm.sectionsList.get(i));
            }

        }

    }

    private void setUpSectionViews(SettledSections sections) {

        // the section is shown only if at least one cell does not need audit
        int i, k = 1;
        for (int j = 0; j < sections.cellList.size(); j++) {
            if (!sections.cellList.get(j).needAudit) {
                k = 0;
            }
        }

        if (k == 0) {
            View layout = getLayoutInflater().inflate(R.layout.item_settled_sections, null);
            TextView name = (TextView) layout.findViewById(R.id.tv_sections_name);

            // Required section titles get a red star image appended through an HTML image tag,
            // rendered with the helper's image getter.
            if (sections.required) {
                String nameHtml = TextViewUtils.buildImageHtml(sections.name, R.drawable.red_star, "");
                name.setText(Html.fromHtml(nameHtml, TextViewUtils.createImageGetter(this), null));
            } else {
                name.setText((sections.name));
            }
            layoutCreate.addView(layout);

            for (i = 0; i < sections.cellList.size(); i++) {
                // The section's required flag and name are passed down, because the cell listeners
                // use them as keys for the empty-field tracking.
                setUpCellViews(sections.cellList.get(i), sections.required, sections.name);
            }
        }

    }

    /**
     * Adds one row for an editable cell, chosen by its type. Cells with needAudit true, and types
     * not listed in the switch, add nothing.
     */
    private void setUpCellViews(SettledCell settledCell, boolean required, String sectionsName) {
        if (!settledCell.needAudit) {
            switch (settledCell.types()) {
                case ZONE:
                    View layoutCity = getLayoutInflater().inflate(R.layout.item_settled_city, null);
                    LinearLayout select = (LinearLayout) layoutCity.findViewById(R.id.layout_city);
                    // The field is reassigned for each ZONE cell, so a city result is shown in the
                    // last city row built.
                    textCity = (TextView) layoutCity.findViewById(R.id.tv_city);
                    textCity.setText(settledCell.value);
                    layoutCreate.addView(layoutCity);
                    select.setOnClickListener(v -> {
                        // Tapping does nothing when the cell has no list. When it has one, the
                        // picker is told it was opened from the edit screen and which key to
                        // return.
                        if (settledCell.list != null) {
                            Intent intent = new Intent(EditMerchantActivity.this, SelectCityActivity.class);
                            intent.putExtra("from", "from_edit");
                            intent.putExtra("key", settledCell.key);
                            startActivityForResult(intent, CITY_REQUEST_CODE);
                        }
                    });
                    break;
                case TEXTFIELD:
                    View layoutTextField = getLayoutInflater().inflate(R.layout.item_settled_textfield, null);
                    EditText textField = (EditText) layoutTextField.findViewById(R.id.et_settled_textfield);
                    TextView name_tfd = (TextView) layoutTextField.findViewById(R.id.tv_textfield_name);

                    if (!TextUtils.isEmpty(settledCell.name)) {
                        name_tfd.setVisibility(View.VISIBLE);
                        name_tfd.setText(settledCell.name);
                    }
                    if (!TextUtils.isEmpty(settledCell.placeholder)) {
                        textField.setHint(settledCell.placeholder);
                    }
                    // The initial value is set before the watcher is attached, so server values do
                    // not count as edits and do not enter uploadMap.
                    if (!TextUtils.isEmpty(settledCell.value)) {
                        textField.setText(settledCell.value);
                    }
                    layoutCreate.addView(layoutTextField);

                    textField.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Emptiness is tracked only for required sections. Optional text
                            // fields can be cleared without flagging anything.
                            if (required) {
                                // uploadWarn is shared by every cell. The section flag stays set
                                // while any edited required field in that section is empty.
                                uploadWarn = updateSectionWarn(sectionsName, settledCell.key, TextUtils.isEmpty(textField.getText().toString()));
                                errorMessageMap.put(sectionsName, uploadWarn);
                            }
                            // Every change overwrites the key's value, including an empty string
                            // when the field is cleared.
                            uploadMap.put(settledCell.key, textField.getText().toString());
                        }
                    });
                    break;
                case ADDRESS:
                    View layoutAddress = getLayoutInflater().inflate(R.layout.item_settled_address, null);
                    textAddress = (EditText) layoutAddress.findViewById(R.id.et_address);
                    textLocation = (TextView) layoutAddress.findViewById(R.id.tv_location);
                    RelativeLayout layoutText = (RelativeLayout) layoutAddress.findViewById(R.id.layout_address);

                    textAddress.setText(settledCell.value);
                    address = settledCell.value;

                    // The location label is shown, and the coordinates kept, only when both
                    // latitude and longitude are present. It reads "(lng,lat)", for example
                    // "(116.39,39.90)".
                    if (!TextUtils.isEmpty(settledCell.lat) && !TextUtils.isEmpty(settledCell.lng)) {
                        textLocation.setText("(" + settledCell.lng + "," + settledCell.lat + ")");
                        lat = settledCell.lat;
                        lng = settledCell.lng;
                    }

                    if (!TextUtils.isEmpty(settledCell.placeholder)) {
                        textAddress.setHint(settledCell.placeholder);
                    }

                    layoutCreate.addView(layoutAddress);

                    // The picker opens with the current address and coordinates. The coordinates
                    // are null if the cell had none and nothing has been picked.
                    layoutText.setOnClickListener(v -> {
                        Intent intent = new Intent(EditMerchantActivity.this, SettledLocationActivity.class);
                        intent.putExtra("key", settledCell.key);
                        intent.putExtra("address", address);
                        intent.putExtra("lat", lat);
                        intent.putExtra("lng", lng);

                        startActivityForResult(intent, LOCATION_REQUEST_CODE);
                    });
                    textAddress.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (required) {
                                uploadWarn = updateSectionWarn(sectionsName, settledCell.key, TextUtils.isEmpty(textAddress.getText().toString()));
                                errorMessageMap.put(sectionsName, uploadWarn);
                            }
                            // Keeps the address field in step with typing, so the next location
                            // pick opens with the edited text.
                            address = textAddress.getText().toString();
                            uploadMap.put(settledCell.key, textAddress.getText().toString());
                        }
                    });
                    break;
                case TEXTFIELD_INT:
                    View layoutTextInt = getLayoutInflater().inflate(R.layout.item_settled_textfield_int, null);
                    EditText textInt = (EditText) layoutTextInt.findViewById(R.id.et_settled_int);
                    TextView name_int = (TextView) layoutTextInt.findViewById(R.id.tv_textfield_name);
                    if (!TextUtils.isEmpty(settledCell.name)) {
                        name_int.setVisibility(View.VISIBLE);
                        name_int.setText(settledCell.name);
                    }
                    if (!TextUtils.isEmpty(settledCell.placeholder)) {
                        textInt.setHint(settledCell.placeholder);
                    }
                    if (!TextUtils.isEmpty(settledCell.value)) {
                        textInt.setText(settledCell.value);
                    }
                    layoutCreate.addView(layoutTextInt);

                    textInt.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (required) {
                                // Same tracking as the plain text field, with the number input
                                // layout.
                                uploadWarn = updateSectionWarn(sectionsName, settledCell.key, TextUtils.isEmpty(textInt.getText().toString()));
                                errorMessageMap.put(sectionsName, uploadWarn);
                            }
                            uploadMap.put(settledCell.key, textInt.getText().toString());
                        }
                    });
                    break;
                case TIME:
                    View layoutTime = getLayoutInflater().inflate(R.layout.item_settled_time, null);
                    RelativeLayout timeLayout = (RelativeLayout) layoutTime.findViewById(R.id.layout_time);
                    TextView name_time = (TextView) layoutTime.findViewById(R.id.tv_time_name);
                    TextView valueTime = (TextView) layoutTime.findViewById(R.id.tv_time_value);
                    layoutCreate.addView(layoutTime);
                    name_time.setText(settledCell.name);
                    valueTime.setText(settledCell.value);
                    // Seeds timeMap with the server value, so the picker starts from it rather
                    // than from the current time.
                    timeMap.put(settledCell.key, settledCell.value);

                    timeLayout.setOnClickListener(v -> {
                        // Without a stored value, the picker starts at the device's current hour
                        // and minute.
                        Calendar calendar = Calendar.getInstance();
                        int hour = calendar.get(Calendar.HOUR_OF_DAY);
                        int minute = calendar.get(Calendar.MINUTE);
                        //判断时间有无值
                        if (!TextUtils.isEmpty(timeMap.get(settledCell.key))) {
                            // A stored value such as "08:30" is split on the colon and parsed to
                            // hour 8 and minute 30.
                            String time = timeMap.get(settledCell.key);
                            hour = Integer.parseInt(time.split(":")[0]);
                            minute = Integer.parseInt(time.split(":")[1]);
                        }
                        // The last argument asks for a 24-hour picker, which matches the "HH:mm"
                        // values stored.
                        MyTimePickerDialog timePikerDialog = new MyTimePickerDialog(EditMerchantActivity.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // The "00" pattern pads to two digits, so 9 and 5 become "09:05"
                                // in the label, timeMap and uploadMap.
                                DecimalFormat decimalFormat = new DecimalFormat("00");
                                String hour_now = decimalFormat.format(hourOfDay);
                                String minute_now = decimalFormat.format(minute);
                                valueTime.setText(hour_now + ":" + minute_now);
                                timeMap.put(settledCell.key, hour_now + ":" + minute_now);
                                // Time cells never update the section empty flags, since a picked
                                // time is never empty.
                                uploadMap.put(settledCell.key, hour_now + ":" + minute_now);
                            }
                        }, hour, minute, true);
                        timePikerDialog.show();
                    });
                    break;
                case PHOTOS:
                    View layoutPhoto = getLayoutInflater().inflate(R.layout.item_settled_photos, null);
                    RelativeLayout layoutPhotos = (RelativeLayout) layoutPhoto.findViewById(R.id.layout_photos);
                    TextView tv_name = (TextView) layoutPhoto.findViewById(R.id.tv_photo_name);
                    TextView tv_photo_number = (TextView) layoutPhoto.findViewById(R.id.tv_photo_number);

                    layoutCreate.addView(layoutPhoto);

                    // Photo cells are registered by key, so the picker result can find the right
                    // status label and url.
                    photoMap.put(settledCell.key, tv_photo_number);
                    photoUrlMap.put(settledCell.key, settledCell.value);

                    tv_name.setText(settledCell.name);
                    if (TextUtils.isEmpty(settledCell.value)) {
                        tv_photo_number.setText(getResources().getString(R.string.photo_un_upload));
                    } else {
                        tv_photo_number.setText(getResources().getString(R.string.photo_upload));
                    }
                    layoutPhotos.setOnClickListener(v -> {
                        // The loop finds the url stored for this cell's key. It stays null only if
                        // the key is absent.
                        String url = null;
                        for (Map.Entry<String, String> entry : photoUrlMap.entrySet()) {
                            if (settledCell.key.equals(entry.getKey())) {
                                url = entry.getValue();
                            }
                        }

                        Intent intent = new Intent(EditMerchantActivity.this, PhotoActivity.class);
                        intent.putExtra("key", settledCell.key);
                        intent.putExtra("url", url);
                        intent.putExtra("name", settledCell.name);
                        // Required and section name travel through PhotoActivity and come back in
                        // its result, where they feed the empty-field tracking.
                        intent.putExtra("required", required);
                        intent.putExtra("sections_name", sectionsName);
                        startActivityForResult(intent, PHOTO_REQUEST_CODE);
                    });

                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picker results are ignored, so the fields keep their previous
        // values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CITY_REQUEST_CODE:
                    if (data != null) {
                        // The city is stored under the key the picker returns, which is the key
                        // this activity sent it.
                        uploadMap.put(data.getStringExtra("key"), data.getStringExtra("city"));
                        textCity.setText(data.getStringExtra("city"));
                    }

                    break;
                case LOCATION_REQUEST_CODE:
                    if (data != null) {
                        // The coordinates arrive as a map LatLng and are kept as strings, for
                        // example 39.9 becomes "39.9".
                        LatLng location = data.getParcelableExtra("mapLocation");
                        address = data.getStringExtra("address");
                        // Setting the text fires the address watcher, which also stores the
                        // address under the cell's own key and updates the section flag.
                        textAddress.setText(address);
                        // Besides the cell key, the picked location is stored under the fixed keys
                        // "address", "lat" and "lng".
                        uploadMap.put("address", data.getStringExtra("address"));
                        if (location != null) {
                            lat = String.valueOf(location.latitude);
                            lng = String.valueOf(location.longitude);
                            uploadMap.put("lat", lat);
                            uploadMap.put("lng", lng);
                            textLocation.setText("(" + location.longitude + "," + location.latitude + ")");
                        }
                    }
                    break;
                case PHOTO_REQUEST_CODE:
                    if (data != null) {
                        String key = data.getStringExtra("key");
                        // Switches the photo label to uploaded or not uploaded, depending on
                        // whether a url came back.
                        for (Map.Entry<String, TextView> entry : photoMap.entrySet()) {
                            if (key.equals(entry.getKey())) {
                                if (!TextUtils.isEmpty(data.getStringExtra("url"))) {
                                    entry.getValue().setText(getResources().getString(R.string.photo_upload));
                                } else {
                                    entry.getValue().setText(getResources().getString(R.string.photo_un_upload));
                                }
                            }
                        }

                        // Only a key that is already registered gets its url replaced. An unknown
                        // key adds no new entry.
                        for (Map.Entry<String, String> entry : photoUrlMap.entrySet()) {
                            if (key.equals(entry.getKey())) {
                                photoUrlMap.put(entry.getKey(), data.getStringExtra("url"));
                            }
                        }

                        // Only a required photo with an empty url marks this cell empty. The section
                        // flag stays set while any edited required cell in it is empty.
                        uploadWarn = updateSectionWarn(data.getStringExtra("sections_name"), key, TextUtils.isEmpty(data.getStringExtra("url")) && data.getBooleanExtra("required", false));
                        errorMessageMap.put(data.getStringExtra("sections_name"), uploadWarn);

                        // A null or empty url is sent as "", so a removed photo is posted as an
                        // empty value.
                        if (TextUtils.isEmpty(data.getStringExtra("url"))) {
                            uploadMap.put(data.getStringExtra("key"), "");
                        } else {
                            uploadMap.put(data.getStringExtra("key"), data.getStringExtra("url"));
                        }

                    }
                    break;
            }
        }

    }

    /**
     * Records whether one cell is empty and returns whether any recorded cell of the section is
     * empty. For example, clearing k1 gives {k1:true} and true; filling k2 gives
     * {k1:true,k2:false}, still true; refilling k1 makes it false. Only cells that have reported
     * appear here.
     */
    private boolean updateSectionWarn(String sectionsName, String key, boolean empty) {
        HashMap<String, Boolean> cells = sectionEmptyCellMap.get(sectionsName);
        if (cells == null) {
            cells = new HashMap<>();
            sectionEmptyCellMap.put(sectionsName, cells);
        }
        cells.put(key, empty);
        return cells.containsValue(true);
    }

    /**
     * Returns true only when hour:minute is strictly earlier than the "H:mm" limit. For "18:30",
     * 18:29 and 17:45 give true, while 18:30 and 19:00 give false.
     */
    private boolean checkENDTime(int hour, int minute, String upTime) {
        int hour_limit = Integer.parseInt(upTime.split(":")[0]);
        int minute_limit = Integer.parseInt(upTime.split(":")[1]);

        if (hour > hour_limit) {
            return false;
        } else {
            if (hour == hour_limit) {
                if (minute < minute_limit) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }
    }

    /**
     * Returns true only when hour:minute is strictly later than the "H:mm" limit. For "09:00",
     * 09:01 gives true, while 09:00 and 08:59 give false.
     */
    private boolean checkStartTime(int hour, int minute, String downTime) {
        int hour_limit = Integer.parseInt(downTime.split(":")[0]);
        int minute_limit = Integer.parseInt(downTime.split(":")[1]);

        if (hour_limit > hour) {
            return false;
        } else {
            if (hour_limit == hour) {
                if (minute_limit < minute) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }
    }

    /**
     * Back does not close the screen directly. It shows the to-audit confirmation, and the
     * activity closes only through the positive answer, with request code ON_BACK.
     */
    @Override
    public void onBackPressed() {
        SimpleDialogFragment.createBuilder(EditMerchantActivity.this, getSupportFragmentManager())
                .setTitle(getResources().getString(R.string.dialog_to_audit_title))
                .setMessage(getResources().getString(R.string.dialog_to_audit))
                .setPositiveButtonText(getResources().getString(R.string.dialog_to_audit_ok))
                .setNegativeButtonText(getResources().getString(R.string.dialog_cancel))
                .setListener(this)
                .setRequestCode(ON_BACK).show();
    }

    @Override
    public void onPositiveButtonClicked(int i) {
        // ON_BACK just closes the screen. TO_MORE opens the audit screen and then closes this one.
        // Other codes, such as 1, do nothing here.
        if (i == ON_BACK) {
            finish();
        } else if (i == TO_MORE) {
            startActivity(new Intent(EditMerchantActivity.this, EditMerchantAuditActivity.class));
            finish();
        }

    }

    /**
     * Cancelling either confirmation takes no action, so the user stays on the form.
     */
    @Override
    public void onNegativeButtonClicked(int i) {

    }

    @Override
    public void onNeutralButtonClicked(int i) {

    }
}
