/*
 * Builds a merchant application form at runtime from a server description and saves what the user
 * enters. onPostCreate reads the intent extras and fetches the form with an EDIT get request. On
 * success, setUpViews walks forms, sections and cells, adding one inflated view per item to
 * layoutCreate. Each cell writes its current value into uploadMap, either directly, through text
 * watchers or a time picker, or in onActivityResult after the city, location and photo screens
 * return. The save button turns uploadMap into JSON and posts it; a successful save opens the
 * preview screen and closes this one.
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
import com.telbero.android.merchantapp.httprequest.VendorVerifyGetRequest;
import com.telbero.android.merchantapp.httprequest.VendorVerifyPostRequest;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.SettledCell;
import com.telbero.android.merchantapp.model.SettledData;
import com.telbero.android.merchantapp.model.SettledForm;
import com.telbero.android.merchantapp.model.SettledSections;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Hosts the dynamic form. The shared maps and single view fields below are filled while cells are
 * built, and are read later by listeners and onActivityResult.
 */
public class CreateMerchantActivity extends BaseToolBarActivity implements ISimpleDialogListener {

    @BindView(R.id.layoutCreate)
    LinearLayout layoutCreate;
    @BindView(R.id.btnSave)
    Button btnSave;

    /**
     * Intent extra keys read in onPostCreate: a boolean that chooses the create or edit title, the
     * uid sent with the form request, and a city that pre-fills zone cells.
     */
    public final static String MERCHANT_CREATE = "merchant_create";
    public final static String MERCHANT_UID = "merchant_uid";
    public final static String MERCHANT_CITY = "merchant_city";

    /**
     * Request codes for startActivityForResult, matched in onActivityResult to tell which picker
     * screen returned.
     */
    public final static  int CITY_REQUEST_CODE = 10;
    public final static  int LOCATION_REQUEST_CODE = 11;
    public final static  int PHOTO_REQUEST_CODE = 12;

    /**
     * Request code given to the back-press dialog so onPositiveButtonClicked can tell it apart.
     */
    private static final int ON_BACK = 13;
    /**
     * Views of the most recently built zone and address cells. Each is a single field, so
     * onActivityResult updates only the last such cell built.
     */
    private TextView textCity,textLocation;
    private EditText textAddress;

    /**
     * Kept as fields so whenDestroy can detach them. The post request is replaced on every save
     * click, so only the latest one is detached.
     */
    private VendorVerifyGetRequest vendorVerifyGetRequest;
    private VendorVerifyPostRequest vendorVerifyPostRequest;
    private SettledData settledData;
    /**
     * uploadMap maps cell keys to the values sent on save, plus the fixed keys lat and lng.
     * photoUrlMap holds each photo cell's current URL and timeMap each time cell's last H:M value,
     * both by cell key.
     */
    private HashMap<String, String> uploadMap,photoUrlMap,timeMap;
    /**
     * Status text view of each photo cell by key, relabelled when the photo screen returns.
     */
    private HashMap<String, TextView> photoMap;

    private boolean bCreate;
    /**
     * Latest address and coordinates, kept so the location picker reopens with them; uid and city
     * come from the intent.
     */
    private String address,lat,lng, uid,city;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_create);
        ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {
        // getExtras() must be non-null, so this activity needs to be started with extras. A
        // missing MERCHANT_CREATE reads as false and gives the edit title.
        bCreate = getIntent().getExtras().getBoolean(MERCHANT_CREATE);
        uid = getIntent().getExtras().getString(MERCHANT_UID);
        city = getIntent().getExtras().getString(MERCHANT_CITY);

        if (bCreate){
            setTitle(getResources().getString(R.string.create_merchant_title));
        }else {
            setTitle(getResources().getString(R.string.edit_merchant_title));
        }
        // The maps are created before the request runs because setUpViews, called from its
        // callback, fills them.
        uploadMap = new HashMap<>();
        photoMap = new HashMap<>();
        photoUrlMap = new HashMap<>();
        timeMap = new HashMap<>();

        // init request
        vendorVerifyGetRequest = new VendorVerifyGetRequest(new DataCallback<Envelope<SettledData>>() {
            @Override
            public void onSuccess(Envelope<SettledData> envelope) {
                // The form is built only when the envelope reports success and carries data, and
                // only then is the save button made visible.
                if (envelope.isSuccess() && envelope.data != null) {
                    btnSave.setVisibility(View.VISIBLE);
                    settledData = envelope.data;
                    setUpViews();
                } else {
                    makeToast(envelope.getMesage());
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                makeToast(errMsg);
            }
        });
        // The form is always fetched with the EDIT action; the uid is added only when one was
        // passed.
        vendorVerifyGetRequest.setAction(VendorVerifyGetRequest.Action.EDIT);
        if (!TextUtils.isEmpty(uid)){
            vendorVerifyGetRequest.setUid(uid);
        }
        // Runs with a null LoadingDialogInterface, unlike the save below, which passes this
        // activity.
        vendorVerifyGetRequest.execute((LoadingDialogInterface) null);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // uploadMap is serialised when the button is pressed, so it holds whatever the
                // cells have written by then. For example, a text cell with key name edited to Tom
                // adds "name":"Tom" to the JSON.
                Gson gson = new Gson();
                String strVendorItems = gson.toJson(uploadMap);
                vendorVerifyPostRequest = new VendorVerifyPostRequest(new DataCallback<Envelope>() {
                    @Override
                    public void onSuccess(Envelope envelope) {
                        // Only a success envelope leaves this screen: the preview activity is
                        // started and this one finished. Otherwise the server message is shown and
                        // the form stays open for another try.
                        if (envelope.isSuccess()){
                            startActivity(new Intent(CreateMerchantActivity.this, VerifyPreviewActivity.class));
                            finish();
                        }else {
                            makeToast(envelope.getMesage());
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        makeToast(errMsg);
                    }
                });
                vendorVerifyPostRequest.setAction(VendorVerifyPostRequest.Action.SAVE);
                vendorVerifyPostRequest.setData(strVendorItems);
                vendorVerifyPostRequest.execute(CreateMerchantActivity.this);
            }
        });
    }

    @Override
    public void whenDestroy() {
        // Either request may still be null at this point, for example the post request if save was
        // never clicked.
        if (vendorVerifyGetRequest != null) vendorVerifyGetRequest.detach();
        if (vendorVerifyPostRequest != null) vendorVerifyPostRequest.detach();
    }

    private void setUpViews() {
        // Clearing first keeps a repeated load from appending a second copy of the form.
        layoutCreate.removeAllViews();
        for (int i = 0; i < settledData.formList.size(); i++) {
            setUpFormViews(settledData.formList.get(i));
        }
    }

    /**
     * Adds the form's title row, then its sections. All rows go straight into layoutCreate, so the
     * screen is one flat list in server order.
     */
    private void setUpFormViews(SettledForm form) {
        View view = getLayoutInflater().inflate(R.layout.layout_form, null);
        TextView textView = (TextView) view.findViewById(R.id.tvTitle);
        textView.setText(form.name);
        layoutCreate.addView(view);
        for (int i = 0; i < form.sectionsList.size(); i++) {
            setUpSectionViews(form.sectionsList.get(i));
        }
    }

    /**
     * Adds a section title, drawn with the required icon when required is set, then the section's
     * cells.
     */
    private void setUpSectionViews(SettledSections settledSections) {
        View view = getLayoutInflater().inflate(R.layout.layout_section_title, null);
        TextView textTitle = (TextView) view.findViewById(R.id.tvTitleType);
        if (settledSections.required){
            textTitle.setText(Html.fromHtml(TextViewUtils.buildImageHtml(settledSections.name, R.drawable.required, ""), TextViewUtils.createImageGetter(this),null));
        }else {
            textTitle.setText(settledSections.name);
        }
        layoutCreate.addView(view);
        for (int i = 0; i < settledSections.cellList.size(); i++) {
            // Any cell flagged with error turns the section title orange; one flagged cell is
            // enough.
            if (settledSections.cellList.get(i).error){
                textTitle.setTextColor(getResources().getColor(R.color.orange));
            }
            setUpCellViews(settledSections.cellList.get(i));
        }
    }

    private void setUpCellViews(final SettledCell cell) {
        // Each cell type inflates its own layout. A type with no case falls to default and adds no
        // view, so its key never reaches uploadMap.
        switch (cell.types()) {
            //textField
            case TEXTFIELD:
                View view = getLayoutInflater().inflate(R.layout.layout_cell_textfield, null);
                final EditText text = (EditText) view.findViewById(R.id.evContent);
                TextView textName = (TextView) view.findViewById(R.id.tvName);
                if (!TextUtils.isEmpty(cell.name)){
                    textName.setVisibility(View.VISIBLE);
                    textName.setText(cell.name);
                }
                if (!TextUtils.isEmpty(cell.placeholder)){
                    text.setHint(cell.placeholder);
                }
                // The pre-fill is written to uploadMap by hand because the watcher is added only
                // afterwards, so this setText does not trigger it. An empty server value leaves
                // the key out until the user types.
                if (!TextUtils.isEmpty(cell.value)){
                    text.setText(cell.value);
                    uploadMap.put(cell.key, cell.value);
                }
                layoutCreate.addView(view);
                text.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Every edit overwrites the key, so clearing the field stores an empty
                        // string rather than removing the key.
                        uploadMap.put(cell.key, text.getText().toString());
                    }
                });
                break;
            //textfield.int
            case TEXTFIELD_INT:
                View views = getLayoutInflater().inflate(R.layout.layout_cell_textfield_int, null);
                final EditText texts = (EditText) views.findViewById(R.id.evContentInt);
                TextView names = (TextView) views.findViewById(R.id.tvName);
                if (!TextUtils.isEmpty(cell.name)){
                    names.setVisibility(View.VISIBLE);
                    names.setText(cell.name);
                }
                if (!TextUtils.isEmpty(cell.placeholder)){
                    texts.setHint(cell.placeholder);
                }
                // As with the plain text field, pre-filled values go in directly because the
                // watcher is attached after setText.
                if (!TextUtils.isEmpty(cell.value)){
                    texts.setText(cell.value);
                    uploadMap.put(cell.key, cell.value);
                }
                layoutCreate.addView(views);
                texts.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        uploadMap.put(cell.key, texts.getText().toString());
                    }
                });
                break;
            //time
            case TIME:
                View views_time = getLayoutInflater().inflate(R.layout.layout_cell_time, null);
                RelativeLayout time_layout = (RelativeLayout) views_time.findViewById(R.id.layoutTime);
                TextView textView = (TextView) views_time.findViewById(R.id.tvKey);
                final TextView textView1 = (TextView) views_time.findViewById(R.id.tvTime);
                layoutCreate.addView(views_time);
                textView.setText(cell.name);
                // The server value is only displayed here; uploadMap gets a time only after the
                // user picks one.
                textView1.setText(cell.value);
                // timeMap starts with the server value and is updated after each pick, so reopening
                // the picker starts from the last time picked.
                timeMap.put(cell.key, cell.value);
                time_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar mCalendar = Calendar.getInstance();
                        int hour = mCalendar.get(Calendar.HOUR_OF_DAY);//获取(0-23)
                        int min = mCalendar.get(Calendar.MINUTE);//获取分钟
                        // The stored value must be numbers joined by a colon: 09:30 gives hour 9
                        // and minute 30, while a value without a colon or with non-digits throws.
                        // With nothing stored, the picker opens at the current time.
                        if (!TextUtils.isEmpty(timeMap.get(cell.key))) {
                            String time = timeMap.get(cell.key);
                            hour = Integer.parseInt(time.split(":")[0]);
                            min = Integer.parseInt(time.split(":")[1]);
                        }
                        TimePickerDialog mTimePicker=new MyTimePickerDialog(CreateMerchantActivity.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hour, int min) {
                                // Pads to two digits, so picking 8 and 5 stores and shows 08:05,
                                // the same shape parsed above when the picker reopens.
                                DecimalFormat df = new DecimalFormat("00");
                                String hourText = df.format(hour);
                                String minuteText = df.format(min);
                                textView1.setText(hourText + ":" + minuteText);
                                uploadMap.put(cell.key, hourText + ":" + minuteText);
                                timeMap.put(cell.key, hourText + ":" + minuteText);
                            }
                        }, hour, min, true);
                        mTimePicker.show();
                    }
                });
                break;
            //zone
            case ZONE:
                View viewsZone = getLayoutInflater().inflate(R.layout.layout_cell_select, null);
                LinearLayout layoutZone = (LinearLayout) viewsZone.findViewById(R.id.layoutSelect);
                textCity = (TextView) viewsZone.findViewById(R.id.city_content);
                // A city passed in the intent takes priority over the server value and is also
                // sent. With no city passed, the server value is only shown, and uploadMap gets
                // the key only after a pick.
                if (!TextUtils.isEmpty(city)){
                    textCity.setText(city);
                    uploadMap.put(cell.key, city);
                }else {
                    textCity.setText(cell.value);
                }
                layoutCreate.addView(viewsZone);
                layoutZone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The city picker opens only if the cell carries a list. The cell key
                        // travels with the intent and comes back in the result to name the
                        // uploadMap entry.
                        if (cell.list != null){
                            Intent intent = new Intent(CreateMerchantActivity.this, SelectCityActivity.class);
                            intent.putExtra("from", "from_edit");
                            intent.putExtra("key",cell.key);
                            startActivityForResult(intent, CITY_REQUEST_CODE);
                        }
                    }
                });
                break;
            case ADDRESS:
                //location
                View viewLocation = getLayoutInflater().inflate(R.layout.layout_cell_edit_location, null);
                textAddress = (EditText)viewLocation.findViewById(R.id.etAddress);
                textLocation = (TextView) viewLocation.findViewById(R.id.tvContent);
                RelativeLayout layoutEdit = (RelativeLayout)viewLocation.findViewById(R.id.layoutEdit);
                // As with text fields, setText runs before the watcher is added, so the pre-filled
                // address is put into uploadMap explicitly.
                textAddress.setText(cell.value);
                address = cell.value;
                if (!TextUtils.isEmpty(cell.value)){
                    uploadMap.put(cell.key, cell.value);
                }
                if (!TextUtils.isEmpty(cell.placeholder)){
                    textAddress.setHint(cell.placeholder);
                }
                // Coordinates are used only when both are present. They go into uploadMap under
                // the fixed keys lat and lng, not under the cell key.
                if (!TextUtils.isEmpty(cell.lat) && !TextUtils.isEmpty(cell.lng)) {
                    // Shown as (lng,lat), here and after a map pick in onActivityResult.
                    textLocation.setText("(" + cell.lng + "," + cell.lat + ")");
                    lat = cell.lat;
                    lng = cell.lng;
                    uploadMap.put("lat", lat);
                    uploadMap.put("lng", lng);
                }
                layoutCreate.addView(viewLocation);
                layoutEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker gets the current address and coordinates, which the watcher
                        // and onActivityResult keep up to date, so it reopens where the user left
                        // off. lat and lng may be null before any pick.
                        Intent intent = new Intent(CreateMerchantActivity.this, SettledLocationActivity.class);
                        intent.putExtra("key", cell.key);
                        intent.putExtra("address", address);
                        intent.putExtra("lat", lat);
                        intent.putExtra("lng", lng);
                        startActivityForResult(intent, LOCATION_REQUEST_CODE);
                    }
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
                        // Keeping address in step with typing means the next location pick starts
                        // from the typed text.
                        address = textAddress.getText().toString();
                        uploadMap.put(cell.key, textAddress.getText().toString());
                    }
                });
                break;
            case PHOTOS:
                View viewPhoto = getLayoutInflater().inflate(R.layout.layout_cell_photos, null);
                RelativeLayout layoutPhoto = (RelativeLayout)viewPhoto.findViewById(R.id.layoutPhoto);
                TextView photoName = (TextView) viewPhoto.findViewById(R.id.tvPhotos);
                TextView photoCon = (TextView) viewPhoto.findViewById(R.id.tvPhotoCon);
                layoutCreate.addView(viewPhoto);
                // Both maps are keyed by cell key, which lets the result handler find this cell's
                // status view and URL.
                photoMap.put(cell.key,photoCon);
                photoUrlMap.put(cell.key,cell.value);
                photoName.setText(cell.name);
                // An empty value means no photo yet; any non-empty value counts as uploaded.
                if (TextUtils.isEmpty(cell.value)) {
                    photoCon.setText(getResources().getString(R.string.un_upload));
                }else{
                    photoCon.setText(getResources().getString(R.string.already_upload));
                }
                layoutPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL is looked up at click time, so it reflects the last photo result
                        // rather than the server value. It stays null if the key is absent.
                        String url = null;
                        for (Map.Entry<String, String> entry : photoUrlMap.entrySet()) {
                            if (cell.key.equals(entry.getKey())){
                                url = entry.getValue();
                            }
                        }
                        Intent intent = new Intent(CreateMerchantActivity.this, PhotoActivity.class);
                        intent.putExtra("key",cell.key);
                        intent.putExtra("url", url);
                        intent.putExtra("name", cell.name);
                        startActivityForResult(intent, PHOTO_REQUEST_CODE);
                    }
                });
                break;

            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as backing out of a picker, leaves the form and
        // uploadMap unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CITY_REQUEST_CODE:
                    if (data != null) {
                        // The key comes back from the picker, so the city is stored under the zone
                        // cell that launched it.
                        uploadMap.put(data.getStringExtra("key"), data.getStringExtra("city"));
                        textCity.setText(data.getStringExtra("city"));
                    }
                    break;
                case LOCATION_REQUEST_CODE:
                    if (data != null) {
                        // The address is always taken from the result, but coordinates only when a
                        // LatLng was returned; otherwise the previous lat and lng stay. Setting
                        // the address text also fires the address watcher, which writes it under
                        // the cell's key as well.
                        LatLng mapLocation = data.getParcelableExtra("mapLocation");
                        address = data.getStringExtra("address");
                        textAddress.setText(address);
                        uploadMap.put("address", data.getStringExtra("address"));
                        if (mapLocation != null) {
                            lat = String.valueOf(mapLocation.latitude);
                            lng = String.valueOf(mapLocation.longitude);
                            uploadMap.put("lat", lat);
                            uploadMap.put("lng", lng);
                            textLocation.setText("("+mapLocation.longitude+","+mapLocation.latitude+")");
                        }
                    }
                    break;
                case PHOTO_REQUEST_CODE:
                    if (data != null){
                        String key = data.getStringExtra("key");
                        // The matching photo cell's status view is relabelled: a non-empty URL
                        // reads as uploaded, and an empty or missing one as not uploaded.
                        for (Map.Entry<String, TextView> entry : photoMap.entrySet()) {
                            if (key.equals(entry.getKey())){
                                if (!TextUtils.isEmpty(data.getStringExtra("url"))){
                                    entry.getValue().setText(getResources().getString(R.string.already_upload));
                                }else {
                                    entry.getValue().setText(getResources().getString(R.string.un_upload));
                                }
                            }
                        }
                        // Only a key already in photoUrlMap is updated, so the next click on that
                        // cell passes the new URL to the photo screen.
                        for (Map.Entry<String, String> entry : photoUrlMap.entrySet()) {
                            if (key.equals(entry.getKey())){
                                photoUrlMap.put(entry.getKey(), data.getStringExtra("url"));
                            }
                        }
                        // An empty or missing URL is stored as an empty string, so the key is
                        // still sent on save.
                        if (TextUtils.isEmpty(data.getStringExtra("url"))){
                            uploadMap.put(data.getStringExtra("key"),"");
                        }else {
                            uploadMap.put(data.getStringExtra("key"),data.getStringExtra("url"));
                        }
                    }
                default:
                    break;
            }
        }
    }

    private boolean checkENDTime(int hour,int min,String value){
        String[] startTime = value.split(":");
        int startHour = Integer.parseInt(startTime[0]);
        int startMin = Integer.parseInt(startTime[1]);

        if (hour>startHour){
            return false;
        }else {
            if (hour == startHour){
                return min < startMin;
            }else {
                return true;
            }
        }
    }

    private boolean checkStartTime(int hour,int min,String value){
        String[] endTime = value.split(":");
        int endHour = Integer.parseInt(endTime[0]);
        int endMin = Integer.parseInt(endTime[1]);

        if (endHour>hour){
            return false;
        }else {
            if (endHour == hour){
                return endMin < min;
            }else {
                return true;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back is intercepted and a dialog is shown instead. The activity closes only through the
        // dialog's positive button, matched by ON_BACK.
        SimpleDialogFragment.createBuilder(this,getSupportFragmentManager())
                .setTitle(getResources().getString(R.string.settled_code_invalid))
                .setMessage(getResources().getString(R.string.settled_code_content))
                .setPositiveButtonText(getResources().getString(R.string.call_people))
                .setNegativeButtonText(getResources().getString(R.string.cancel_cn))
                .setListener(this)
                .setRequestCode(ON_BACK)
                .show();
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        switch (requestCode) {
            case ON_BACK:
                finish();
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }
}
