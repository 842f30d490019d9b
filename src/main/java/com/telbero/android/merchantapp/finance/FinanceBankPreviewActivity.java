/*
 * Shows a read-only preview of one brand bank account application and lets the user discard or
 * delete it, depending on its review status. On start it makes sure the zone and bank lists are
 * cached in preferences. If either cache is empty it fetches both, and only then requests the
 * preview, because bank and zone cells are resolved from those caches. The preview response drives
 * the rendered views (a status block of progress steps and a failure reason, then form headers
 * with their cells) and the bottom button. The button either posts a discard action directly or
 * asks for confirmation through a dialog before posting a delete action.
 */
package com.telbero.android.merchantapp.finance;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.gson.GsonClient;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.ImageUtils;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.base.tools.TextViewUtils;
import com.telbero.android.merchantapp.base.tools.WindowUtils;
import com.telbero.android.merchantapp.base.tools.button.ButtonUtils;
import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.httprequest.BankListRequest;
import com.telbero.android.merchantapp.httprequest.BankPostRequest;
import com.telbero.android.merchantapp.httprequest.BankPreviewRequest;
import com.telbero.android.merchantapp.httprequest.ZoneListRequest;
import com.telbero.android.merchantapp.imageviewer.ImageDialogFragment;
import com.telbero.android.merchantapp.model.BankListModel;
import com.telbero.android.merchantapp.model.Cell;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.ID;
import com.telbero.android.merchantapp.model.PreviewForm;
import com.telbero.android.merchantapp.model.ResponsePreviewData;
import com.telbero.android.merchantapp.model.ResponseProgress;
import com.telbero.android.merchantapp.model.Sortable;
import com.telbero.android.merchantapp.model.SortableList;
import com.telbero.android.merchantapp.model.SortableListModel;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.model.ZoneListModel;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;

/**
 * Acts as the listener for its own delete confirmation dialog. responsePreviewData is assigned
 * when the preview request succeeds and is then read by initView, initButton and doClick.
 */
public class FinanceBankPreviewActivity extends BaseToolBarActivity implements ISimpleDialogListener {
    /**
     * Intent extra key holding the int id of the bank account to preview. onPostCreate reads it
     * with getInt, so a missing extra gives 0.
     */
    public static final String BRAND_BANK_ID = "brand_bank_id";
    /**
     * Review status codes compared with the preview status in initButton and doClick. Any other
     * value leaves the button as it is and makes clicks do nothing.
     */
    public static final int ToReview = 2;
    public static final int Reviewing = 3;
    public static final int ReviewFailed = 4;
    public static final int ReviewPassed = 5;
    /**
     * The version keys store the server time of the last successful list fetch, which is sent back
     * as the request timestamp. The list keys store the list payload as JSON.
     */
    private static final String ZONE_LIST_VERSION = "ZoneListVersion";
    private static final String BANK_LIST_VERSION = "BankListVersion";
    private static final String ZONE_LIST = "ZoneList";
    private static final String BANK_LIST = "BankList";
    private Unbinder unbinder;
    private int brandId, brandBankId;
    /**
     * Gate shared by the zone and bank callbacks. It starts true, the first list to arrive clears
     * it, and the second, finding it false, starts the preview request. Nothing in the class sets
     * it back to true.
     */
    private boolean canLoadPreviewData = true;
    private BankListRequest bankListRequest;
    private ZoneListRequest zoneListRequest;
    private BankPreviewRequest bankPreviewRequest;
    private BankPostRequest bankPostRequest;
    private ResponsePreviewData responsePreviewData;
    @BindView(R.id.layoutStatus)
    LinearLayout layoutStatus;
    @BindView(R.id.layoutCreate)
    LinearLayout layoutCreate;
    @BindView(R.id.bottom_button)
    Button btnEdit;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_finance_preview);
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {
        Bundle bundle = getIntent().getExtras();
        // brandId stays 0 when no user is logged in; both the preview and post requests send it.
        brandBankId = bundle.getInt(BRAND_BANK_ID);
        User user = User.getLoginUser();
        if(user != null) brandId = user.brandId;

        ButtonUtils.setButtonTextColor(btnEdit);

        // Only whether the cached JSON strings are empty is checked here. Their stored versions
        // are not compared, so a cached list is used as is.
        String zone = PreferenceUtils.getString(ZONE_LIST, "");
        String Bank = PreferenceUtils.getString(BANK_LIST, "");

        // If either cache is empty, both lists are refetched, even the one already cached, and the
        // preview waits for both callbacks through canLoadPreviewData. When both are cached the
        // preview loads at once.
        if (TextUtils.isEmpty(zone) || TextUtils.isEmpty(Bank)) {
            getZoneData();
            getBankData();
        } else {
            getBankPreviewData();
        }

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doClick();
            }
        });
    }

    /**
     * Fetches the zone list with the last stored version as the timestamp (0 when none was stored)
     * and caches the result. Any failure closes the activity, since zone cells can't be resolved
     * without the list.
     */
    private void getZoneData() {
        zoneListRequest = new ZoneListRequest(new DataCallback<Envelope<SortableListModel>>() {
            @Override
            public void onSuccess(Envelope<SortableListModel> pEnvelopeData) {
                if (pEnvelopeData.isSuccess() && pEnvelopeData.data != null) {
                    // The envelope's server time becomes the new stored version, sent as the
                    // timestamp on the next fetch.
                    long zoneVersion = pEnvelopeData.status.serverTime;
                    PreferenceUtils.putLong(ZONE_LIST_VERSION, zoneVersion);
                    String value = GsonClient.getGson().toJson(pEnvelopeData.data);
                    PreferenceUtils.putString(ZONE_LIST, value);
                    // 因為銀行資訊也必須同時有了，才能拿到預覽資料，所以這裡必須做判斷
                    if (canLoadPreviewData) {
                        // This callback finished first, so it clears the gate and leaves the
                        // preview to the bank callback. Example: zone arrives, gate goes true to
                        // false; bank arrives, sees false, and loads the preview.
                        canLoadPreviewData = false;
                    } else {
                        // The bank list is already cached, so both caches now exist and the
                        // preview can be requested.
                        getBankPreviewData();
                    }
                } else {
                    finish();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                finish();
            }
        });
        long zoneVersion = PreferenceUtils.getLong(ZONE_LIST_VERSION, 0L);
        zoneListRequest.setTimestamp(zoneVersion);
        zoneListRequest.execute((LoadingDialogInterface) null);
    }

    /**
     * Does the same as getZoneData for the bank list, with its own version and cache keys. It
     * shares the canLoadPreviewData gate, so whichever of the two completes second starts the
     * preview.
     */
    private void getBankData() {
        bankListRequest = new BankListRequest(new DataCallback<Envelope<SortableListModel>>() {
            @Override
            public void onSuccess(Envelope<SortableListModel> pEnvelopeData) {
                if (pEnvelopeData.isSuccess() && pEnvelopeData.data != null) {
                    long bankListVersion = pEnvelopeData.status.serverTime;
                    PreferenceUtils.putLong(BANK_LIST_VERSION, bankListVersion);

                    String value = GsonClient.getGson().toJson(pEnvelopeData.data);
                    PreferenceUtils.putString(BANK_LIST, value);

                    // 因為地區資訊也必須同時有了，才能拿到預覽資料，所以這裡必須做判斷
                    if (canLoadPreviewData) {
                        // The zone list is not in yet; the zone callback will start the preview
                        // when it succeeds.
                        canLoadPreviewData = false;
                    } else {
                        getBankPreviewData();
                    }
                } else {
                    finish();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                finish();
            }
        });
        long bankListVersion = PreferenceUtils.getLong(BANK_LIST_VERSION, 0L);
        bankListRequest.setTimestamp(bankListVersion);
        bankListRequest.execute((LoadingDialogInterface) null);
    }

    /**
     * Requests the preview for the current brandId and brandBankId with the PREVIEW action.
     * Success rebuilds the views and the button state; a failed envelope or an error shows the
     * message and closes the screen.
     */
    private void getBankPreviewData() {
        bankPreviewRequest = new BankPreviewRequest(new DataCallback<Envelope<ResponsePreviewData>>() {
            @Override
            public void onSuccess(Envelope<ResponsePreviewData> pEnvelopeData) {
                if (pEnvelopeData.isSuccess() && pEnvelopeData.data != null) {
                    responsePreviewData = pEnvelopeData.data;

                    // Both calls read responsePreviewData, so it has to be assigned before them.
                    initView();
                    initButton();
                } else {
                    makeToast(pEnvelopeData.getMesage());
                    finish();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                makeToast(errorMsg);
                finish();
            }
        });
        bankPreviewRequest.setBrandId(brandId);
        bankPreviewRequest.setAction(BankPreviewRequest.Action.PREVIEW);
        bankPreviewRequest.setBrandBankId(brandBankId);
        bankPreviewRequest.execute((LoadingDialogInterface) null);
    }

    /**
     * 初始化頁面 View
     */
    private void initView() {
        // Both containers are cleared first, so a repeated call does not append duplicate views.
        layoutStatus.setVisibility(View.VISIBLE);
        layoutStatus.removeAllViews();
        layoutCreate.removeAllViews();

        // With a null status, layoutStatus is still made visible but stays empty.
        if(responsePreviewData.getStatus() != null) initStatusView();

        // Each form adds its header and then its cells to layoutCreate, so the order of getList
        // decides the order on screen.
        for (int j = 0; j < responsePreviewData.getList().size(); j++) {
            PreviewForm PreviewForm = responsePreviewData.getList().get(j);
            initFormView(PreviewForm);
        }
    }

    /**
     * 初始化按鈕狀態
     */
    private void initButton() {
        // A missing status leaves the button as laid out, as initView also allows it.
        if (responsePreviewData.getStatus() == null) return;
        // Example: status 4 shows the button with the modify text, and status 3 hides it. Codes 2
        // and 4 share a label, and doClick sends both to the discard request.
        switch (responsePreviewData.getStatus().getStatus()) {
            case ToReview:
                btnEdit.setVisibility(View.VISIBLE);
                btnEdit.setText(getString(R.string.modify_bank));
                break;
            case Reviewing:
                btnEdit.setVisibility(View.GONE);
                break;
            case ReviewFailed:
                btnEdit.setVisibility(View.VISIBLE);
                btnEdit.setText(getString(R.string.modify_bank));
                break;
            case ReviewPassed:
                btnEdit.setVisibility(View.VISIBLE);
                btnEdit.setText(getString(R.string.delete_bank_account));
                break;
        }
    }

    /**
     * 依狀態撤銷申請或刪除戶頭
     */
    private void doClick() {
        if (responsePreviewData.getStatus() == null) return;
        // Status 3 has no case here, matching its hidden button. Codes 2 and 4 discard right away,
        // while 5 only opens a confirmation; the delete itself is sent from
        // onPositiveButtonClicked.
        switch (responsePreviewData.getStatus().getStatus()) {
            case ToReview:
                doRevert();
                break;
            case ReviewFailed:
                doRevert();
                break;
            case ReviewPassed:
                doDelete();
                break;
        }
    }

    /**
     * 撤銷申請
     */
    private void doRevert() {
        // Posts the discard action for this bank account. Success closes the activity; an error
        // only shows a toast and leaves the screen open.
        bankPostRequest = new BankPostRequest(new DataCallback<Envelope<ID>>() {
            @Override
            public void onSuccess(Envelope<ID> pEnvelopeData) {
                finish();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                makeToast(errorMsg);
            }
        });
        bankPostRequest.setAction("discard");
        bankPostRequest.setBrandId(brandId);
        bankPostRequest.setBrandBankId(brandBankId);
        // The activity itself is passed to execute here, whereas the list and preview fetches pass
        // a null LoadingDialogInterface.
        bankPostRequest.execute(this);
    }

    /**
     * 刪除戶頭提醒
     */
    private void doDelete() {
        // Nothing is posted here. Request code 1 goes with the dialog to the listener callbacks
        // below.
        SimpleDialogFragment.SimpleDialogBuilder dialogBuilder = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager());
        dialogBuilder.setMessage(getResources().getString(R.string.delete_bank_hint))
                .setPositiveButtonText(R.string.ok)
                .setNegativeButtonText(R.string.cancel)
                .setListener(this)
                .setRequestCode(1)
                .show();
    }

    /**
     * 初始化 status 區塊的 View
     */
    private void initStatusView() {
        // Progress steps are added in list order before the reason view, so the reason comes last
        // in layoutStatus.
        for (int k = 0; k < responsePreviewData.getStatus().getProgressList().size(); k++) {
            ResponseProgress illegalProgress = responsePreviewData.getStatus().getProgressList().get(k);
            initProgressView(illegalProgress);
        }
        // A reason view is added only when the status carries a reason.
        if (responsePreviewData.getStatus().getReason() != null) {
            initReasonView(responsePreviewData.getStatus().getReason());
        }
    }

    /**
     * 初始化 progress View (整體流程)
     */
    private void initProgressView(ResponseProgress illegalProgress) {
        // Inflated without a parent, then added to layoutStatus below.
        View view = getLayoutInflater().inflate(R.layout.item_finance_preview_status, null);
        TextView textView = (TextView) view.findViewById(R.id.textViewItemStatus);
        textView.setText(illegalProgress.getTitle());

        // Only a step marked as in progress is recolored; the other steps keep the layout's text
        // color.
        if(illegalProgress.isOnProgress()) textView.setTextColor(getResources().getColor(R.color.orange));

        layoutStatus.addView(view);
    }

    /**
     * 初始化 reason View (審核未通過)
     */
    private void initReasonView(String reason) {
        View view = getLayoutInflater().inflate(R.layout.item_finance_preview_status_cause, null);
        TextView textView = (TextView) view.findViewById(R.id.textViewStatusCause);
        textView.setText(reason);

        layoutStatus.addView(view);
    }

    /**
     * 初始化表單 View (表單底下有很多欄位 cell)
     */
    private void initFormView(PreviewForm PreviewForm) {
        // The form header goes into layoutCreate, and the cells that follow are added after it in
        // the same container, not inside the header view.
        View view = getLayoutInflater().inflate(R.layout.item_finance_preview_form, null);
        TextView textView = (TextView) view.findViewById(R.id.textViewFormName);
        textView.setText(PreviewForm.getName());

        layoutCreate.addView(view);

        for (int i = 0; i < PreviewForm.getCellList().size(); i++) {
            Cell cell = PreviewForm.getCellList().get(i);
            initCellView(cell);
        }
    }

    /**
     * 初始化 Cell View
     */
    private void initCellView(Cell cell) {
        // Any layout type without a case adds no view. BANK and BANK_ZONE share one builder, which
        // switches on the type again to pick the cached list.
        switch (cell.getLayoutType()) {
            case TEXT:
            case FIELD:
            case INT:
                initGeneralView(cell);
                break;
            case BANK:
                initBankZoneView(cell);
                break;
            case BANK_ZONE:
                initBankZoneView(cell);
                break;
            case SELECT:
                initSelectView(cell);
                break;
            case PHOTOS:
                initPhotoView(cell);
                break;
        }
    }

    /**
     * 初始化一般欄位的 Cell View
     */
    private void initGeneralView(Cell cell) {
        View view = getLayoutInflater().inflate(R.layout.item_finance_preview_cell, null);
        TextView viewCellName = (TextView) view.findViewById(R.id.textViewCellName);
        TextView viewCellValue = (TextView) view.findViewById(R.id.textViewCellValue);
        setCellNameWidth(viewCellName);

        // Required cells show the name with a required icon and a trailing full-width colon,
        // rendered through Html.fromHtml with an image getter. Other cells get the plain name and
        // the colon.
        if (cell.isRequired()) {
            viewCellName.setText(Html.fromHtml(TextViewUtils.getImageHtml(cell.getName(), R.drawable.required_icon, "："), TextViewUtils.getImageGetter(this), null));
        } else {
            viewCellName.setText(cell.getName() + "：");
        }

        // Error cells color both the name and the value orange.
        if (cell.isError()) {
            viewCellName.setTextColor(getResources().getColor(R.color.orange));
            viewCellValue.setTextColor(getResources().getColor(R.color.orange));
        }

        // The contact ID number is masked by setHideText. equals is called on getKey, so the key
        // must not be null here.
        if (cell.getKey().equals("contacter_id_no")) {
            viewCellValue.setText(setHideText(cell.getValue()));
        } else {
            viewCellValue.setText(cell.getValue());
        }

        layoutCreate.addView(view);
    }

    /**
     * 初始化 銀行、地區的 Cell View -> （銀行、地區）json 資料來自於暫存檔
     */
    private void initBankZoneView(Cell cell) {
        View view = getLayoutInflater().inflate(R.layout.item_finance_preview_cell, null);
        TextView viewCellName = (TextView) view.findViewById(R.id.textViewCellName);
        TextView viewCellValue = (TextView) view.findViewById(R.id.textViewCellValue);
        setCellNameWidth(viewCellName);

        if (cell.isRequired()) {
            viewCellName.setText(Html.fromHtml(TextViewUtils.getImageHtml(cell.getName(), R.drawable.required_icon, "："), TextViewUtils.getImageGetter(this), null));
        } else {
            viewCellName.setText(cell.getName() + "：");
        }

        if (cell.isError()) {
            viewCellName.setTextColor(getResources().getColor(R.color.orange));
            viewCellValue.setTextColor(getResources().getColor(R.color.orange));
        }

        // bankZone stays empty unless an id matches, so an unknown id renders as a blank value.
        String bankZone = "";
        boolean hasCellId = true;
        int cellId = 0;
        try {
            // Example: value "12" gives cellId 12 and matches the entry whose id is 12. A value of
            // "" or "abc" throws, sets hasCellId false, and then no entry can match.
            cellId = Integer.parseInt(cell.getValue());
        } catch (NumberFormatException e) {
            hasCellId = false;
        }
        switch (cell.getLayoutType()) {
            case BANK:
                String Bank = PreferenceUtils.getString(BANK_LIST, "");
                // Reads the JSON cached by getBankData; onPostCreate only requests the preview
                // once both caches are non-empty.
                BankListModel bank = GsonClient.getGson().fromJson(Bank, BankListModel.class);
                // 從bank list中拿到對應id的bankName
                for (int i = 0; i < bank.getList().size(); i++) {
                    // The cached bank list is grouped: each top-level entry holds its own list of
                    // Sortable items, and every group is scanned.
                    for (int j = 0; j < bank.getList().get(i).getList().size(); j++) {
                        Sortable sortable = bank.getList().get(i).getList().get(j);
                        // Each id match only breaks the inner loop, so a later match in another
                        // group overwrites the name. A blank or non-numeric value matches no id.
                        // If no id matches, the cell shows an empty string.
                        if (hasCellId && cellId == sortable.getId()) {
                            bankZone = sortable.getName();
                            break;
                        }
                    }
                }
                break;
            case BANK_ZONE:
                String zone = PreferenceUtils.getString(ZONE_LIST, "");
                ZoneListModel zoneList = GsonClient.getGson().fromJson(zone, ZoneListModel.class);
                // 從zone list中拿到對應id的zoneName
                for (int i = 0; i < zoneList.getList().size(); i++) {
                    // Same lookup against the zone cache written by getZoneData, with the same
                    // rules: a break ends only the inner loop, and a later match overwrites the
                    // name.
                    for (int j = 0; j < zoneList.getList().get(i).getList().size(); j++) {
                        Sortable sortable = zoneList.getList().get(i).getList().get(j);
                        if (hasCellId && cellId == sortable.getId()) {
                            bankZone = sortable.getName();
                            break;
                        }
                    }
                }
                break;
        }
        viewCellValue.setText(bankZone);
        layoutCreate.addView(view);
    }

    /**
     * 初始化 照片上傳圖片的 Cell View -> （照片）
     */
    private void initPhotoView(Cell cell) {
        // Photo cells use their own layout, with an image in place of the value text.
        View view = getLayoutInflater().inflate(R.layout.item_finance_preview_cell_photo, null);
        TextView viewCellName = (TextView) view.findViewById(R.id.textViewCellName);
        ImageView viewCellPhoto = (ImageView) view.findViewById(R.id.imageViewCellPhoto);
        setCellNameWidth(viewCellName);

        // Holds at most one URL, the cell value. It is final so the click listener below can read
        // it.
        final ArrayList<String> photoUrl = new ArrayList<>();

        if(cell.isRequired()) viewCellName.setText(Html.fromHtml(TextViewUtils.getImageHtml(cell.getName(), R.drawable.required_icon, "："), TextViewUtils.getImageGetter(this), null));
        else viewCellName.setText(cell.getName() + "：");

        // Only the name is colored on error, since this layout has no value text view.
        if(cell.isError()) viewCellName.setTextColor(getResources().getColor(R.color.orange));

        viewCellPhoto.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // An empty value leaves the image unloaded and the list empty, so the click below does
        // nothing.
        if(!TextUtils.isEmpty(cell.getValue())) {
            photoUrl.add(cell.getValue());
            ImageUtils.getInstance().displayImage(viewCellPhoto, cell.getValue());
        }

        layoutCreate.addView(view);

        viewCellPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (photoUrl.size() != 0) {
                    // Opens the image viewer on the single URL; the numeric arguments are passed
                    // as 0.
                    ImageDialogFragment.newInstance(0, photoUrl.toArray(new String[photoUrl.size()]), 0, 0)
                            .show(getSupportFragmentManager(), "");
                }
            }
        });
    }

    /**
     * 初始化下拉式選單的 Cell View
     */
    private void initSelectView(Cell cell) {
        View view = getLayoutInflater().inflate(R.layout.item_finance_preview_cell, null);
        TextView viewCellName = (TextView) view.findViewById(R.id.textViewCellName);
        TextView viewCellValue = (TextView) view.findViewById(R.id.textViewCellValue);
        setCellNameWidth(viewCellName);

        if (cell.isRequired()) {
            viewCellName.setText(Html.fromHtml(TextViewUtils.getImageHtml(cell.getName(), R.drawable.required_icon, "："), TextViewUtils.getImageGetter(this), null));
        } else {
            viewCellName.setText(cell.getName() + "：");
        }

        if (cell.isError()) {
            viewCellName.setTextColor(getResources().getColor(R.color.orange));
            viewCellValue.setTextColor(getResources().getColor(R.color.orange));
        }

        // choiceIndex holds the stored codes and choiceList the labels at the same positions. The
        // cell value is a code, not a position.
        ArrayList<String> choiceList = cell.getChoiceList();
        int[] choiceIndexList = cell.getChoiceIndex();

        int selectIndex = -1;
        if (choiceIndexList != null) {
            // Each code is compared with the value as a string, and the last matching position
            // wins. Example: codes {1, 3, 7} and value "3" give selectIndex 1, so the label at
            // choiceList index 1 is shown.
            for (int i = 0; i < choiceIndexList.length; i++) {
                if (String.valueOf(choiceIndexList[i]).equals(cell.getValue()))
                    selectIndex = i;
            }
        }

        // With no match, or a null list, the value text is left empty.
        if (choiceList != null && selectIndex != -1) {
            viewCellValue.setText(choiceList.get(selectIndex));
        }

        layoutCreate.addView(view);
    }

    /**
     * 將字串的中間字遮起來
     */
    private String setHideText(String text) {
        // Keeps the first and last characters and replaces each one between them with a middle
        // dot. Example: "A123456789" becomes "A········9". Strings of length 0, 1 or 2 come back
        // unchanged.
        StringBuilder stringBuilder = new StringBuilder(text);
        for (int i = 0; i < stringBuilder.length(); i++) {
            if (i == 0 || i == stringBuilder.length() - 1) continue;
            stringBuilder.replace(i, i + 1, "·");
        }

        return stringBuilder.toString();
    }

    /**
     * 將欄位名稱 TextView 的寬度設為 130dp
     */
    private void setCellNameWidth(TextView tv) {
        // The cast requires the name view's parent to be a LinearLayout. A fixed 130dp width gives
        // every cell name the same width.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
        lp.width = WindowUtils.dpToPx(this, 130f);
        tv.setLayoutParams(lp);
    }

    @Override
    public void whenDestroy() {
        // Releases the ButterKnife bindings made in onCreate.
        unbinder.unbind();
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Runs when the delete confirmation is accepted. requestCode is not checked, so any
        // positive click reaching this listener posts the delete action; success closes the screen
        // and an error shows a toast.
        bankPostRequest = new BankPostRequest(new DataCallback<Envelope<ID>>() {
            @Override
            public void onSuccess(Envelope<ID> pEnvelopeData) {
                finish();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                makeToast(errorMsg);
            }
        });
        bankPostRequest.setAction("delete");
        bankPostRequest.setBrandId(brandId);
        bankPostRequest.setBrandBankId(brandBankId);
        bankPostRequest.execute(this);
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
    }
}
