/*
 * Lets a merchant edit the first outlet's name, phone, address and map position, plus the item's
 * advertisement title and link, and then sends the changes to the server. toEdit packs the item
 * and type into the intent, onCreate reads them back, and onPostCreate fills the fields, records
 * the starting values and wires the listeners. A shared TextWatcher enables the submit button only
 * when the required fields are filled and something differs from those starting values, and a new
 * map position also enables it. Submitting passes through VerificationActivity when no usable
 * token is stored, then confirmSubmit sends the JSON from getInfoJson as a ModifyItemRequest.
 */
package com.telbero.android.merchantapp.item.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.model.LatLng;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.httprequest.ModifyItemRequest;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.Item;
import com.telbero.android.merchantapp.user.VerificationActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑页
 */
public class EditItemInformationActivity extends BaseToolBarActivity {

    public static final String TYPE_TAG = "item_type";
    public static final String ITEM = "item";
    public static final String ADDRESS = "address";
    public static final String URL_TEST = "urlTest";

    /**
     * Preference keys checked on submit: verification is skipped only when the token is non-empty
     * and the availability flag is true.
     */
    private static final String TOKEN_TAG = "token";
    private static final String TOKEN_AVAILABLE = "token_available";

    @BindView(R.id.etStoresName)
    EditText etStoresName;

    @BindView(R.id.etStoresTel)
    EditText etStoresTel;

    @BindView(R.id.etStoresAddress)
    EditText etStoresAddress;

    @BindView(R.id.tvLocationMap)
    TextView tvLocationMap;

    @BindView(R.id.etPreferentialTitle)
    EditText etPreferentialTitle;

    @BindView(R.id.etLink)
    EditText etLink;

    @BindView(R.id.tvLink)
    TextView tvLink;

    @BindView(R.id.layoutLink)
    LinearLayout layoutLink;

    @BindView(R.id.btnSubmit)
    Button btnSubmit;

    private Item.Type itemType;

    private Item item;

    /**
     * Starting advertisement title and link for the watcher's comparison; both stay empty when the
     * item has no advertisement, so empty fields then count as unchanged.
     */
    private String preferentialTitle = "";//优惠标题

    private String link = "";//H5地址链接

    /**
     * Request codes that let onActivityResult tell a returned map location from a passed
     * verification.
     */
    public static final int REQUEST_LOCATION = 0x457;
    public static final int REQUEST_SUBMIT = 0x458;

    public static final String INFO = "info";

    /**
     * Coordinates of the first outlet as loaded, kept to decide whether a map result moved it; the
     * outlet itself is overwritten with each picked position.
     */
    private double lat;
    private double lon;

    private ModifyItemRequest modifyItemRequest;

    /**
     * The extra keys here must match those read in onCreate: "itemTag" for the parcelable item and
     * TYPE_TAG, whose value is "item_type".
     */
    public static void toEdit(Context from, Item.Type type, Item item) {
        Intent intent = new Intent(from, EditItemInformationActivity.class);
        intent.putExtra("itemTag", item);
        intent.putExtra(EditItemInformationActivity.TYPE_TAG, type);
        from.startActivity(intent);
    }

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_item_edit);
        ButterKnife.bind(this);

        itemType = (Item.Type) getIntent().getSerializableExtra("item_type");

        item = getIntent().getParcelableExtra("itemTag");
    }

    @Override
    public void onPostCreate() {
        // Requires that an item was passed and has at least one outlet; only outlets[0] is read
        // and edited anywhere in this class.
        lat = item.outlets[0].lat;
        lon = item.outlets[0].lng;

        etStoresName.setText(item.outlets[0].name);
        etStoresTel.setText(item.outlets[0].tel);
        etStoresAddress.setText(item.outlets[0].address);
        //初始化优惠标题及链接
        if (item.itemAdvertisement != null) {
            if (item.itemAdvertisement.title != null) {
                etPreferentialTitle.setText(item.itemAdvertisement.title);
                preferentialTitle = item.itemAdvertisement.title;
            }
            if (item.itemAdvertisement.url != null) {
                etLink.setText(item.itemAdvertisement.url);
                link = item.itemAdvertisement.url;
            }
        }
        // Listeners are attached after the fields are filled, so the setText calls above do not
        // run the watcher and the button stays disabled until the user edits something.
        etStoresName.addTextChangedListener(textWatcher);
        etStoresTel.addTextChangedListener(textWatcher);
        etStoresAddress.addTextChangedListener(textWatcher);
        etPreferentialTitle.addTextChangedListener(textWatcher);
        etLink.addTextChangedListener(textWatcher);
        btnSubmit.setBackgroundResource(R.drawable.bg_login_default);
        btnSubmit.setClickable(false);

        // Highlights the link row's border while the link field has focus.
        etLink.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                layoutLink.setBackgroundResource(hasFocus ? R.drawable.bg_white_line_blue : R.drawable.bg_white_line_gray);
            }
        });
        tvLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty link is not opened for testing; any other text is passed to
                // PreferentialLinkTestActivity exactly as typed.
                if (etLink.getText().toString().equals("")) {
                    return;
                }
                PreferentialLinkTestActivity.toLinkTest(EditItemInformationActivity.this, "" + etLink.getText());
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getInfoJson();
                // With no stored token, or with the availability flag false, the user must verify
                // first; a RESULT_OK from VerificationActivity arrives as REQUEST_SUBMIT and leads
                // to confirmSubmit.
                if (TextUtils.isEmpty(PreferenceUtils.getSetting(TOKEN_TAG, "")) || !PreferenceUtils.getBooleanSetting(TOKEN_AVAILABLE, false)) {
                    Intent intent = new Intent(EditItemInformationActivity.this, VerificationActivity.class);
                    intent.putExtra("description", getResources().getString(R.string.description));
                    intent.putExtra("sub_description", getResources().getString(R.string.confirm_change));
                    startActivityForResult(intent, REQUEST_SUBMIT);

                } else {
                    confirmSubmit();
                }
            }
        });
        btnSubmit.setClickable(false);
        tvLocationMap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The current address text and the item go to the map screen, whose OK result
                // under REQUEST_LOCATION carries the picked LatLng.
                String address = "" + etStoresAddress.getText();
                Intent intent = new Intent(EditItemInformationActivity.this, AMapActivity.class);
                intent.putExtra("address", address);
                intent.putExtra("item", item);
                startActivityForResult(intent, REQUEST_LOCATION);
            }
        });
    }

    @Override
    public void whenDestroy() {
        // Detaches any request still pending when the screen is destroyed.
        if (modifyItemRequest != null) {
            modifyItemRequest.detach();
        }
    }

    /**
     * One watcher serves all five fields and ignores its arguments, rereading every field on each
     * change, which is why onActivityResult can call it with dummy values.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Name, phone and address are required; title and link may be left empty.
            if (etStoresName.getText().length() == 0 || etStoresTel.getText().length() == 0 || etStoresAddress.getText().length() == 0) {

                btnSubmit.setBackgroundResource(R.drawable.bg_login_default);
                btnSubmit.setClickable(false);

            } else {

                // Submit stays disabled when all five fields equal their starting values;
                // coordinates play no part in this comparison.
                if (etStoresName.getText().toString().equals(item.outlets[0].name)
                        && etStoresTel.getText().toString().equals(item.outlets[0].tel)
                        && etStoresAddress.getText().toString().equals(item.outlets[0].address)
                        && etPreferentialTitle.getText().toString().equals(preferentialTitle)
                        && etLink.getText().toString().equals(link)) {
                    btnSubmit.setBackgroundResource(R.drawable.bg_login_default);
                    btnSubmit.setClickable(false);

                } else {
                    btnSubmit.setBackgroundResource(R.drawable.shape_gradient_main_background);
                    btnSubmit.setClickable(true);
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed child screen changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_LOCATION:
                Bundle bundle = data.getExtras();
                LatLng latLng = bundle.getParcelable("mapLocation");
                // Exact double comparison with the loaded coordinates: an unchanged pick lets the
                // text fields decide the button state again, while any new position enables submit
                // at once.
                if (latLng.latitude == lat && latLng.longitude == lon) {
                    //选择的地址没有变化
                    item.outlets[0].lat = latLng.latitude;
                    item.outlets[0].lng = latLng.longitude;
                    textWatcher.onTextChanged("", 0, 0, 0);
                } else {
                    //选择到新的地址
                    item.outlets[0].lat = latLng.latitude;
                    item.outlets[0].lng = latLng.longitude;
                    btnSubmit.setBackgroundResource(R.drawable.shape_gradient_main_background);
                    btnSubmit.setClickable(true);
                }
                break;
            case REQUEST_SUBMIT:
                // Verification passed, so the pending change is submitted now.
                confirmSubmit();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the payload from the current fields, replaces any earlier request so that only one is
     * pending, and sends it with the item id. Success finishes the screen; failure shows the
     * server message, and status code 20004 also reopens verification, whose OK result submits
     * again.
     */
    private void confirmSubmit() {
        final String infoJson = getInfoJson();
        if (modifyItemRequest != null) {
            modifyItemRequest.detach();
        }
        modifyItemRequest = new ModifyItemRequest(new DataCallback<Envelope>() {
            @Override
            public void onSuccess(Envelope response) {
                if (response.isSuccess()) {
                    makeToast(getString(R.string.user_modify_info_succeed));
                    finish();
                } else {
                    makeToast(response.getMesage());
                    if (response.status.code == 20004) {
                        Intent intent = new Intent(EditItemInformationActivity.this, VerificationActivity.class);
                        intent.putExtra("description", getResources().getString(R.string.description));
                        intent.putExtra("sub_description", getResources().getString(R.string.confirm_change));
                        startActivityForResult(intent, REQUEST_SUBMIT);
                    }
                }

            }

            @Override
            public void onError(int errorCode, String error) {
                makeToast(error);
            }
        });
        modifyItemRequest.setInfo(infoJson.trim());
        modifyItemRequest.setItemId(item.id);
        modifyItemRequest.execute(this);

    }

    /**
     * Produces a string such as
     * {"branch":{"id":..,"name":"..","tel":"..","address":"..","lat":..,"lng":..},"ad":{"title":"..","url":".."}};
     * lat and lng come from outlets[0], so an earlier map pick is included. Prepending "" turns
     * each Editable into its text.
     */
    private String getInfoJson() {

        JSONObject jsob = new JSONObject();
        JSONObject infoJsob = new JSONObject();
        JSONObject infoJsobs = new JSONObject();
        try {
            infoJsob.put("title", "" + etPreferentialTitle.getText());
            infoJsob.put("url", "" + etLink.getText());

            infoJsobs.put("id", item.id);
            infoJsobs.put("name", "" + etStoresName.getText());
            infoJsobs.put("tel", "" + etStoresTel.getText());
            infoJsobs.put("address", "" + etStoresAddress.getText());
            infoJsobs.put("lat", item.outlets[0].lat);
            infoJsobs.put("lng", item.outlets[0].lng);

            jsob.put("branch", infoJsobs);
            jsob.put("ad", infoJsob);

        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned.
            e.printStackTrace();
        }
        // Concatenation calls JSONObject.toString, giving compact JSON text.
        return jsob + "";
    }

}
