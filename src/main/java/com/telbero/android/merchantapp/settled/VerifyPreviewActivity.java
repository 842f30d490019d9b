/*
 * Shows a merchant's verification preview fetched from the server and offers the one action that
 * fits its review status. onPostCreate starts a preview request; on success the response is kept
 * in verifyPreviewData, and setupView then setupButton build the rows and label the buttons.
 * setupView fills the status container with progress steps and any rejection reason, then the form
 * container with one title per form and one row per cell, and it collects the names of required
 * but empty fields into informationList. A save click is routed by status in doClick to submit,
 * discard, re-edit or change, and the dialog callbacks at the end then finish the screen or open
 * the next page.
 */
package com.telbero.android.merchantapp.settled;

import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.ImageUtils;
import com.telbero.android.merchantapp.base.tools.TextViewUtils;
import com.telbero.android.merchantapp.base.tools.button.ButtonUtils;
import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.browser.AIOBrowserActivity;
import com.telbero.android.merchantapp.discount.DiscountEditActivity;
import com.telbero.android.merchantapp.httprequest.VendorVerifyPostRequest;
import com.telbero.android.merchantapp.httprequest.VendorVerifyPreviewGetRequest;
import com.telbero.android.merchantapp.imageviewer.ImageDialogFragment;
import com.telbero.android.merchantapp.item.list.AuctionAddAllActivity;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.model.Verify;
import com.telbero.android.merchantapp.model.VerifyPreviewCells;
import com.telbero.android.merchantapp.model.VerifyPreviewData;
import com.telbero.android.merchantapp.model.VerifyPreviewForm;
import com.telbero.android.merchantapp.model.VerifyPreviewProgress;

import eu.inmite.android.lib.dialogs.IListDialogListener;
import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;

public class VerifyPreviewActivity extends BaseToolBarActivity implements IListDialogListener, ISimpleDialogListener {
    
    /**
     * Review status codes compared with verifyPreviewStatus.status; doClick and setupButton act
     * only on Editing, ToReview, ReviewFailed and ReviewPassed, and any other code falls to their
     * default branch, which leaves the buttons as the layout defines them.
     */
    public static final int Editing = 1;
    public static final int NoSave = 0;
    public static final int ToReview = 2;
    public static final int Reviewing = 3;
    public static final int ReviewFailed = 4;
    public static final int ReviewPassed = 5;
    public static final int RemovedRequest = 6;

    /**
     * Request code of the dialog shown after a successful submit; onPositiveButtonClicked finishes
     * the activity only for this code.
     */
    private static final int CODE_CANCEL = 0;

    @BindView(R.id.layout_create)
    LinearLayout layoutCreate;
    @BindView(R.id.layout_status)
    LinearLayout layoutStatus;
    @BindView(R.id.btn_save)
    Button btnSave;
    @BindView(R.id.btn_edit)
    Button btnEdit;

    /**
     * Null until the preview request succeeds; doClick, setupView and setupButton all read it.
     */
    private VerifyPreviewData verifyPreviewData;
    private VendorVerifyPreviewGetRequest vendorVerifyPreviewGetRequest;
    private VendorVerifyPostRequest vendorVerifyPostRequest;
    private User user;

    /**
     * Names of required fields still missing, filled while cells are rendered; a non-empty list
     * blocks submission in doClick.
     */
    private ArrayList<String> informationList;
    /**
     * Assigned only when the status is Editing and an agreement URL exists.
     */
    private CheckBox checkBox;

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_merchant_verify_preview);

        // Binding must follow setContentView so that the annotated views can be found and
        // assigned.
        ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {

        // The login user's verification flags decide the button labels and the ReviewFailed branch
        // of doClick.
        user = User.getLoginUser();

        ButtonUtils.setButtonTextColor(btnSave);

        informationList = new ArrayList<>();

        // The callback ignores errors and unsuccessful envelopes, so in those cases the screen
        // keeps its layout defaults and verifyPreviewData stays null.
        vendorVerifyPreviewGetRequest = new VendorVerifyPreviewGetRequest(new DataCallback<Envelope<VerifyPreviewData>>() {
            @Override
            public void onSuccess(Envelope<VerifyPreviewData> envelope) {
                if (envelope.isSuccess() && envelope.data != null) {
                    verifyPreviewData = envelope.data;
                    // setupView runs first because it registers the agreement check-box listener;
                    // setupButton then sets the initial enabled state of the save button.
                    setupView();
                    setupButton();
                }
            }

            @Override
            public void onError(int errorCode, String errorString) {

            }
        });
        vendorVerifyPreviewGetRequest.setAction("preview");
        // The null is cast to LoadingDialogInterface to select that execute overload, whereas the
        // post requests below pass the activity itself.
        vendorVerifyPreviewGetRequest.execute((LoadingDialogInterface) null);


        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doClick();
            }
        });

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same intent as doEdit and closes this preview after starting the
                // form.
                Intent intent = new Intent(VerifyPreviewActivity.this, CreateMerchantActivity.class);
                intent.putExtra("merchant_create", false);
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * 按钮点击事件
     */
    private void doClick() {
        // Each branch matches the label setupButton gave btnSave for the same status; for example,
        // ReviewFailed with branchVerified true shows the discard text and discards here.
        switch (verifyPreviewData.verifyPreviewStatus.status) {
            case Editing:
                // Submission goes ahead only when no required field was found empty; otherwise a
                // dialog shows the message ErrorMessageUtils builds from the missing names,
                // followed by the fill-in prompt.
                if (informationList.size() == 0) {
                    doSubmit();
                } else {
                    String errorMessage = ErrorMessageUtils.buildMessage(informationList);
                    // Request code 1 has no branch in onPositiveButtonClicked, so pressing the
                    // check button leaves this screen open.
                    SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                            .setTitle(getResources().getString(R.string.fill_in_updated))
                            .setMessage(errorMessage + getResources().getString(R.string.fill_in_update))
                            .setPositiveButtonText(R.string.check)
                            .setListener((ISimpleDialogListener) this)
                            .setRequestCode(1)
                            .show();
                }
                break;
            case ToReview:
                doDiscard();
                break;
            case ReviewFailed:
                if (user.branchVerified) {
                    doDiscard();
                } else {
                    doEdit();
                }

                break;
            case ReviewPassed:
                doChange();
                break;
            default:

        }
    }

    /**
     * 提交资质审核
     */
    private void doSubmit() {
        vendorVerifyPostRequest = new VendorVerifyPostRequest(new DataCallback<Envelope>() {
            @Override
            public void onSuccess(Envelope envelope) {
                if (envelope.isSuccess()) {
                    String dataStr = String.valueOf(envelope.data);
                    // The response data is turned into a string and parsed as a Verify, and its
                    // branch id and name are then written to the login user.
                    Verify verify = new Gson().fromJson(dataStr, Verify.class);
                    // The login user is fetched again here instead of using the user field, and
                    // saveUser is called after both updates.
                    User user = User.getLoginUser();
                    user.setBranchId(verify.branchId);
                    user.name = verify.name;
                    user.saveUser();

                    // Choosing a list item leads to onListItemSelected, and the cancel button
                    // carries CODE_CANCEL, so onPositiveButtonClicked finishes the activity.
                    HeadImageDialogFragment.newBuilder(VerifyPreviewActivity.this, getSupportFragmentManager())
                            .setMessage("提交成功，现在就去添加广告样品和降损(券/商品)吧！")
                            .setItems(getResources().getStringArray(R.array.verify_dialog))
                            .setPositiveButton("取消")
                            .setRequestCode(CODE_CANCEL)
                            .buildFragment();
                }
            }

            @Override
            public void onError(int errorCode, String errorString) {

            }
        });
        vendorVerifyPostRequest.setAction(VendorVerifyPostRequest.Action.AUDIT);
        vendorVerifyPostRequest.execute(this);
    }

    /**
     * 放弃审核
     */
    private void doDiscard() {
        // The activity finishes only when the envelope reports success; errors leave the screen as
        // it is.
        vendorVerifyPostRequest = new VendorVerifyPostRequest(new DataCallback<Envelope>() {
            @Override
            public void onSuccess(Envelope envelope) {
                if (envelope.isSuccess()) {
                    finish();
                }
            }

            @Override
            public void onError(int errorCode, String errorString) {

            }
        });
        vendorVerifyPostRequest.setAction(VendorVerifyPostRequest.Action.DISCARD);
        vendorVerifyPostRequest.execute(this);
    }

    /**
     * 重新编辑建档
     */
    private void doEdit() {
        // Builds the same intent as btnEdit's listener, and this preview is finished after the
        // form is started.
        Intent intent = new Intent(this, CreateMerchantActivity.class);
        intent.putExtra("merchant_create", false);
        startActivity(intent);
        finish();
    }

    /**
     * 重新编辑建档
     */
    private void doChange() {
        // Used for ReviewPassed; this opens the audit edit screen rather than the creation form,
        // then finishes this one.
        startActivity(new Intent(this, EditMerchantAuditActivity.class));
        finish();
    }

    @Override
    public void whenDestroy() {
        // Each request is detached only if it was created; vendorVerifyPostRequest holds the most
        // recent submit or discard request, since each call replaces it.
        if (vendorVerifyPreviewGetRequest != null) {
            vendorVerifyPreviewGetRequest.detach();
        }
        if (vendorVerifyPostRequest != null) {
            vendorVerifyPostRequest.detach();
        }
    }

    /**
     * 设置View
     */
    private void setupView() {

        layoutStatus.setVisibility(View.VISIBLE);
        // Both containers are emptied before they are rebuilt, so the rows are not duplicated.
        layoutStatus.removeAllViews();
        layoutCreate.removeAllViews();

        if (verifyPreviewData.verifyPreviewStatus != null) {
            setupStatusView();
        }

        // Forms render in list order into layoutCreate, each title followed by its own cells.
        for (int i = 0; i < verifyPreviewData.formList.size(); i++) {
            setupFormView(verifyPreviewData.formList.get(i));
        }

        if (verifyPreviewData.agreementUrl != null) {
            // The agreement row is added after the last form, and setupAgreementView builds it
            // only for the Editing status.
            setupAgreementView(verifyPreviewData.agreementUrl, verifyPreviewData.verifyPreviewStatus.status);
        }
    }

    /**
     * 审核状态View
     */
    private void setupStatusView() {
        // Progress rows come first, then the rejection reason if the server sent one.
        for (int i = 0; i < verifyPreviewData.verifyPreviewStatus.progressList.size(); i++) {
            setupProgressView(verifyPreviewData.verifyPreviewStatus.progressList.get(i));
        }

        if (verifyPreviewData.verifyPreviewStatus.reason != null) {
            setupReasonView(verifyPreviewData.verifyPreviewStatus.reason);
        }
    }

    /**
     * 资质进度View
     */
    private void setupProgressView(VerifyPreviewProgress verifyPreviewFormCells) {
        View inflate = getLayoutInflater().inflate(R.layout.item_verify_progress, null);
        TextView tvProgressTitle = inflate.findViewById(R.id.tv_progress_title);
        tvProgressTitle.setText(verifyPreviewFormCells.title);
        // The step flagged onProgress is drawn in red, and the other steps keep the layout color.
        if (verifyPreviewFormCells.onProgress) {
            tvProgressTitle.setTextColor(getResources().getColor(R.color.colorRed));
        }
        layoutStatus.addView(inflate);
    }

    /**
     * 资质被拒原因View
     */
    private void setupReasonView(String reason) {
        View inflate = getLayoutInflater().inflate(R.layout.item_verify_reason, null);
        TextView textView = inflate.findViewById(R.id.tv_reason);
        textView.setText(reason);

        layoutStatus.addView(inflate);
    }

    /**
     * 资质表单
     */
    private void setupFormView(VerifyPreviewForm verifyPreviewForm) {
        View inflate = getLayoutInflater().inflate(R.layout.item_verify_title, null);
        TextView tvForm = inflate.findViewById(R.id.tv_form_title);
        tvForm.setText(verifyPreviewForm.name);

        layoutCreate.addView(inflate);

        for (int i = 0; i < verifyPreviewForm.cellsList.size(); i++) {
            setupCellView(verifyPreviewForm.cellsList.get(i));
        }
    }

    /**
     * 不同类型的Cell
     */
    private void setupCellView(VerifyPreviewCells verifyPreviewFormCells) {
        //集中提醒
        if (verifyPreviewFormCells.required && TextUtils.isEmpty(verifyPreviewFormCells.value)) {
            // A required cell with an empty value adds its name; a required ADDRESS cell that has
            // a value but lacks lat or lng adds the fixed store-coordinate label instead. Because
            // the branches exclude each other, a required address with an empty value adds only
            // its name.
            informationList.add(verifyPreviewFormCells.name);
        } else if (verifyPreviewFormCells.required && verifyPreviewFormCells.types().equals(VerifyPreviewCells.Type.ADDRESS)) {
            if (TextUtils.isEmpty(verifyPreviewFormCells.lat) || TextUtils.isEmpty(verifyPreviewFormCells.lng)) {
                informationList.add("门店坐标");
            }
        }

        // TEXTFIELD, ZONE, TIME and TEXTFIELD_INT share the read-only select row; any other type
        // renders nothing, but it is still checked by the required-field test above.
        switch (verifyPreviewFormCells.types()) {
            case TEXTFIELD:
                setupSelectView(verifyPreviewFormCells);
                break;
            case ZONE:
                setupSelectView(verifyPreviewFormCells);
                break;
            case TIME:
                setupSelectView(verifyPreviewFormCells);
                break;
            case PHOTOS:
                setupPhotoView(verifyPreviewFormCells);
                break;
            case ADDRESS:
                setupAddressView(verifyPreviewFormCells);
                break;
            case TEXTFIELD_INT:
                setupSelectView(verifyPreviewFormCells);
                break;
            default:
        }
    }

    /**
     * 地址View
     */
    private void setupAddressView(VerifyPreviewCells verifyPreviewFormCells) {
        View inflate = getLayoutInflater().inflate(R.layout.item_create_select, null);
        TextView tvName = (TextView) inflate.findViewById(R.id.tv_verify_name);
        TextView tvValue = (TextView) inflate.findViewById(R.id.tv_verify_value);
        TextView tvLabelName = (TextView) inflate.findViewById(R.id.tv_verify_label_name);
        TextView tvLabelValue = (TextView) inflate.findViewById(R.id.tv_verify_label_value);

        if (verifyPreviewFormCells.required) {
            // A required cell gets the red-star image, built into HTML before the colon; the
            // coordinate label follows the address cell's required flag.
            tvName.setText(Html.fromHtml(TextViewUtils.buildImageHtml(verifyPreviewFormCells.name, R.drawable.ic_redstar, "："), TextViewUtils.createImageGetter(this), null));
            tvLabelName.setText(Html.fromHtml(TextViewUtils.buildImageHtml("门店坐标", R.drawable.ic_redstar, "："), TextViewUtils.createImageGetter(this), null));
        } else {
            tvName.setText(verifyPreviewFormCells.name + "：");
            tvLabelName.setText("门店坐标：");
        }
        // An error flag turns all four texts red.
        if (verifyPreviewFormCells.error) {
            tvName.setTextColor(getResources().getColor(R.color.colorRed));
            tvValue.setTextColor(getResources().getColor(R.color.colorRed));
            tvLabelName.setTextColor(getResources().getColor(R.color.colorRed));
            tvLabelValue.setTextColor(getResources().getColor(R.color.colorRed));
        }

        tvValue.setText(verifyPreviewFormCells.value);

        if (!TextUtils.isEmpty(verifyPreviewFormCells.lat) && !TextUtils.isEmpty(verifyPreviewFormCells.lng)) {
            // Coordinates print longitude first; for example, lng 116.4 and lat 39.9 show as
            // 116.4，39.9. If either one is empty, the value is left blank.
            tvLabelValue.setText(verifyPreviewFormCells.lng + "，" + verifyPreviewFormCells.lat);
        } else {
            tvLabelValue.setText("");
        }

        layoutCreate.addView(inflate);
    }

    /**
     * 选择项View
     */
    private void setupSelectView(VerifyPreviewCells verifyPreviewFormCells) {
        View inflate = getLayoutInflater().inflate(R.layout.item_create_text_select, null);
        TextView tv = (TextView) inflate.findViewById(R.id.tv_create_title);
        TextView et = (TextView) inflate.findViewById(R.id.et_create_input);
        if (verifyPreviewFormCells.required) {
            tv.setText(Html.fromHtml(TextViewUtils.buildImageHtml(verifyPreviewFormCells.name, R.drawable.ic_redstar, "："), TextViewUtils.createImageGetter(this), null));
        } else {
            tv.setText(verifyPreviewFormCells.name + "：");
        }
        if (verifyPreviewFormCells.error) {
            tv.setTextColor(getResources().getColor(R.color.colorRed));
            et.setTextColor(getResources().getColor(R.color.colorRed));
        }
        // Only the cell keyed contacter_id_no is masked, and key must be non-null for this
        // comparison.
        if (verifyPreviewFormCells.key.equals("contacter_id_no")) {
            et.setText(setHideText(verifyPreviewFormCells.value));
        } else {
            et.setText(verifyPreviewFormCells.value);
        }

        layoutCreate.addView(inflate);
    }

    /**
     * 照片View
     */
    private void setupPhotoView(VerifyPreviewCells verifyPreviewFormCells) {
        View inflate = getLayoutInflater().inflate(R.layout.item_create_photo, null);
        TextView tv = (TextView) inflate.findViewById(R.id.tv_create_title);
        ImageView iv = (ImageView) inflate.findViewById(R.id.iv_medal);
        // Holds at most one URL, the cell value, and is captured by the click listener below.
        final ArrayList<String> list = new ArrayList<>();
        if (verifyPreviewFormCells.required) {
            tv.setText(Html.fromHtml(TextViewUtils.buildImageHtml(verifyPreviewFormCells.name, R.drawable.ic_redstar, "："), TextViewUtils.createImageGetter(this), null));
        } else {
            tv.setText(verifyPreviewFormCells.name + "：");
        }
        if (verifyPreviewFormCells.error) {
            tv.setTextColor(getResources().getColor(R.color.colorRed));
        }

        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        if (!TextUtils.isEmpty(verifyPreviewFormCells.value)) {
            list.add(verifyPreviewFormCells.value);
            ImageUtils.getInstance().loadImage(iv, verifyPreviewFormCells.value);
        }

        layoutCreate.addView(inflate);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no image loaded the click does nothing; otherwise the viewer opens at index
                // 0 of the one-item array.
                if (list.size() == 0) {
                    return;
                }
                ImageDialogFragment.newInstance(0,
                        list.toArray(new String[list.size()]), 0, 0).show(getSupportFragmentManager(), "");
            }
        });
    }

    /**
     * 协议合作View
     */
    private void setupAgreementView(final String agreementUrl, int status) {
        // Only the Editing status gets the agreement row and its check box; for other statuses
        // checkBox is not assigned.
        if (status == Editing) {
            View inflate = getLayoutInflater().inflate(R.layout.item_create_agreement, null);

            checkBox = (CheckBox) inflate.findViewById(R.id.check_box);
            TextView tvContract = (TextView) inflate.findViewById(R.id.tv_contract);
            layoutCreate.addView(inflate);

            String contractText = tvContract.getText().toString();

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(contractText);
            String colorText = getResources().getString(R.string.agreement_text);
            // The highlight range comes from finding agreement_text inside the layout's contract
            // text, so the two strings must match. For example, a 4-character match at index 10
            // colors positions 10 to 14.
            int i = contractText.indexOf(colorText);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.common_orange));
            spannableStringBuilder.setSpan(foregroundColorSpan, i, i + colorText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvContract.setText(spannableStringBuilder);

            // Tapping anywhere on the text, not just the highlighted part, opens the agreement URL
            // in the in-app browser.
            tvContract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VerifyPreviewActivity.this, AIOBrowserActivity.class);
                    intent.putExtra("title", "合作协议");
                    intent.putExtra("url", agreementUrl);
                    startActivity(intent);
                }
            });

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // btnSave's enabled state follows the box from here on, replacing the initial
                    // state set in setupButton.
                    if (checkBox.isChecked()) {
                        btnSave.setEnabled(true);
                    } else {
                        btnSave.setEnabled(false);
                    }
                }
            });
        }
    }

    /**
     * 设置按钮
     */
    private void setupButton() {
        // btnEdit is made visible only for Editing; the other statuses leave its visibility as the
        // layout defines it.
        switch (verifyPreviewData.verifyPreviewStatus.status) {
            case Editing:
                btnSave.setVisibility(View.VISIBLE);
                btnEdit.setVisibility(View.VISIBLE);

                btnSave.setText(getResources().getString(R.string.submit));
                btnEdit.setText(getResources().getString(R.string.edit_again));

                // Disabled until the agreement box is checked, when there is an agreement to accept.
                btnSave.setEnabled(verifyPreviewData.agreementUrl == null);

                break;
            case ToReview:
                // Without vendorVerified the button is hidden, so doClick's discard for ToReview
                // cannot be reached.
                if (user.vendorVerified) {
                    btnSave.setVisibility(View.VISIBLE);
                    btnSave.setText(getResources().getString(R.string.create_discard_edit));
                } else {
                    btnSave.setVisibility(View.GONE);
                }
                break;
            case ReviewFailed:
                btnSave.setVisibility(View.VISIBLE);
                // The label mirrors doClick: users with branchVerified discard, and all others
                // re-edit.
                if (user.branchVerified) {
                    btnSave.setText(getResources().getString(R.string.create_discard_edit));
                } else {
                    btnSave.setText(getResources().getString(R.string.edit_again));
                }
                break;
            case ReviewPassed:
                btnSave.setVisibility(View.VISIBLE);
                btnSave.setText(getResources().getString(R.string.edit_repeat));
                break;
            default:
                break;
        }
    }

    /**
     * 将身份证号隐藏
     */
    private String setHideText(String s) {
        // Keeps the first and last characters and replaces each character between them with a
        // middle dot, one for one, so the indexes stay valid. For example, 110105 becomes 1····5,
        // strings of two or fewer characters are returned unchanged, and null becomes an empty
        // string.
        StringBuilder stringBuffer = new StringBuilder(s == null ? "" : s);
        for (int i = 0; i < stringBuffer.length(); i++) {
            if (i != 0 && i != stringBuffer.length() - 1) {
                stringBuffer.replace(i, i + 1, "·");
            }
        }
        return stringBuffer.toString();
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Fires for the cancel button of the post-submit dialog; the missing-fields dialog uses
        // request code 1 and falls through.
        if (requestCode == CODE_CANCEL) {
            finish();
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        // Finishes only for request code 2.
        if (requestCode == 2) {
            finish();
        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    public void onListItemSelected(String value, int number) {

        // Positions follow the verify_dialog array: 0 opens AuctionAddAllActivity and 1 opens
        // DiscountEditActivity, both in add mode, and either one closes this preview.
        if (number == 0) {
            final Intent intent = new Intent(this, AuctionAddAllActivity.class);
            intent.putExtra("mode", "add");
            startActivity(intent);
            finish();
        }
        if (number == 1) {
            final Intent intent = new Intent(this, DiscountEditActivity.class);
            intent.putExtra("mode", "add");
            startActivity(intent);
            finish();
        }

    }
}
