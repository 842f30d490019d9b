/*
 * Shows a discount item's review progress and form contents, and offers only the actions its
 * current state allows. Every resume reloads the item with AuctionPreviewGetRequest. The reply
 * refills the progress list and the expandable form list, and drives setupButtonStatus, which
 * turns the server's type and status codes into button visibility through the nested Status enum.
 * Button handlers either post an action through AuctionPreviewPostRequest or open another screen.
 * List dialogs send the user's choice back through onMultiListItemSelected, keyed by request code,
 * and the "mode" extra decides whether ids come from mItemId or from mItem.
 */
package com.telbero.android.merchantapp.discount;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.base.ui.activity.WebViewActivity;
import com.telbero.android.merchantapp.base.ui.view.ExpandableForScroll;
import com.telbero.android.merchantapp.base.ui.view.ListViewForScrollView;
import com.telbero.android.merchantapp.httprequest.AuctionPreviewGetRequest;
import com.telbero.android.merchantapp.httprequest.AuctionPreviewPostRequest;
import com.telbero.android.merchantapp.item.list.AuctionAddAllActivity;
import com.telbero.android.merchantapp.item.list.AuctionOfflineActivity;
import com.telbero.android.merchantapp.item.preview.PreviewInfoActivity;
import com.telbero.android.merchantapp.model.AuctionFormWithStatus;
import com.telbero.android.merchantapp.model.AuctionProductCell;
import com.telbero.android.merchantapp.model.AuctionProductWithStatus;
import com.telbero.android.merchantapp.model.AuctionStatus;
import com.telbero.android.merchantapp.model.AuctionStatusProgress;
import com.telbero.android.merchantapp.model.Config;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.Item;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.settled.HeadImageDialogFragment;

import eu.inmite.android.lib.dialogs.IMultiListDialogListener;
import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;

/**
 * 降损商品预览
 */
public class DiscountPreviewActivity extends BaseToolBarActivity implements IMultiListDialogListener,ISimpleDialogListener {

    public static final String TAG = "AuctionPreview";
    /**
     * Action strings passed to AuctionPreviewPostRequest.setAction. doRevert picks between the two
     * discard values by mCurrentType, and doSubmit always sends REQUEST_AUDIT.
     */
    public static final String REQUEST_REVERT = "discard";
    public static final String REQUEST_REVERT_OFFLINE = "offline_discard";
    public static final String REQUEST_AUDIT = "audit";
    /**
     * Compared against the int "mode" extra read in onCreate. The id and source type sent with
     * requests depend on which of these two values was passed.
     */
    public static final int FROM_SAVE = 20;
    public static final int FROM_LIST = 21;
    /**
     * Request codes for this activity's dialogs. Request code 0 and request code 1 are also the
     * values that onPositiveButtonClicked switches on.
     */
    private static final int CODE_ERROR = 0;
    private static final int CODE_ADD = 1;
    private static final int CODE_OFFLINE = 2;
    /**
     * Status codes compared only when the status type equals TYPE_OFFLINE. Within that type,
     * setupButtonStatus handles only 3 and 2.
     */
    private static final int STATUS_OFFLINE = 4;
    private static final int STATUS_OFFLINE_AUDIT = 3;
    private static final int STATUS_OFFLINE_WAIT = 2;
    private static final int TYPE_OFFLINE = 13;
    @BindView(R.id.agreement)
    TextView mAgreementView;
    @BindView(R.id.iv_checkbox)
    CheckBox mCheckBox;
    @BindView(R.id.btn_edit)
    Button mChange;
    @BindView(R.id.ll_panel)
    LinearLayout mPanel;
    @BindView(R.id.btn_export)
    Button mExchange;
    /**
     * 下线
     */
    @BindView(R.id.btn_offline)
    Button mOffline;
    @BindView(R.id.reason)
    TextView mReasonText;
    @BindView(R.id.btn_revert)
    Button mRevert;
    @BindView(R.id.btn_revert_edit)
    Button mRevertChange;
    @BindView(R.id.btn_edit_form)
    Button mEdit;
    /**
     * 预览
     */
    @BindView(R.id.btn_preview)
    Button mPreview;
    @BindView(R.id.btn_submit)
    Button mSubmit;
    private AuctionPreviewGetRequest mLoadRequest;
    private AuctionPreviewPostRequest mPostRequest;
    private DiscountStatusAdapter mStatusAdapter;
    private DiscountPreviewExpandAdapter mExpandAdapter;
    /**
     * Both lists are filled in place and given to their adapters once in onPostCreate, so later
     * loads must clear and refill these same objects rather than replace them.
     */
    private ArrayList<AuctionStatusProgress> mProgressList = new ArrayList<>();
    private ArrayList<AuctionFormWithStatus> mFormList = new ArrayList<>();
    private Item mItem;
    private AuctionProductWithStatus mProductWithStatus;
    private ExpandableForScroll mExpandView;
    /**
     * Item id from the extras, used when mode is not FROM_LIST (or is FROM_SAVE, for loading).
     * mItem supplies the id otherwise.
     */
    private int mItemId;
    private int mPreviewMode;
    /**
     * Status code after the source-type-2 offset of 6 has been applied, so it can differ from the
     * server's value.
     */
    private int mCurrentStatus;
    /**
     * Filled by checkAllRequiredInput and read by doSubmit to build the error dialog text.
     */
    private String mErrorMsg;
    /**
     * Status type from the last successful load. It stays 0 until a load succeeds, in which case
     * doRevert sends the plain discard action.
     */
    private int mCurrentType;
    @Override
    public void onCreate() {
        // Layout, title and view binding must run before any bound field is touched in
        // onPostCreate. The extras supply the id, the mode and an optional parcelable Item.
        setContentView(R.layout.activity_auction_preview);
        this.setTitle(R.string.title_activity_discount_preview);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        mItemId = bundle.getInt("item_id");
        mPreviewMode = bundle.getInt("mode");
        mItem = getIntent().getParcelableExtra("itemTag");
    }

    @Override
    public void onPostCreate() {
        // Submitting is only possible while the agreement checkbox is ticked, because the button's
        // enabled state follows the box.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mSubmit.setEnabled(isChecked);
            }
        });
        mAgreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement URL from the last loaded product in the web screen. This
                // depends on loadData having already succeeded.
                WebViewActivity.jumpToWebviewActivity(DiscountPreviewActivity.this, "合作协议", mProductWithStatus.getAgreement(), false);
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();
            }
        });
        mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doEdit();
            }
        });
        mRevert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRevert();
            }
        });
        mChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doChange();
            }
        });
        mPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPreview();
            }
        });
        mRevertChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRevertChange();
            }
        });
        mExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doExchange();
            }
        });
        // Offline does not act directly: it opens a list dialog whose choice comes back with
        // request code CODE_OFFLINE.
        mOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOffLineDialog();
            }
        });
        // Each adapter is bound to the shared list field it displays, and loadData later updates
        // these lists and notifies the adapters.
        ListViewForScrollView listViewForScrollView = (ListViewForScrollView)findViewById(R.id.lv_status);
        mStatusAdapter = new DiscountStatusAdapter(DiscountPreviewActivity.this,mProgressList);
        listViewForScrollView.setAdapter(mStatusAdapter);
        mExpandView = (ExpandableForScroll) findViewById(R.id.expand_view);
        mExpandAdapter = new DiscountPreviewExpandAdapter(DiscountPreviewActivity.this,mFormList);
        mExpandView.setAdapter(mExpandAdapter);
        mExpandView.setGroupIndicator(null);
        // groups stay expanded; clicks on a group header are swallowed
        mExpandView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        // Reloading on every resume means that returning from the edit, change or offline screens
        // shows the server's latest state and buttons.
        loadData();
        super.onResume();
    }

    @Override
    public void whenDestroy() {
        // Cancels whichever requests were created. mPostRequest holds only the most recent submit
        // or revert.
        if(mLoadRequest != null) {
            mLoadRequest.detach();
        }
        if(mPostRequest != null) {
            mPostRequest.detach();
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // The incomplete-input dialog is just dismissed; the one after adding closes this screen.
        switch (requestCode) {
            case CODE_ERROR:
                break;
            case CODE_ADD:
                finish();
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

        // Any negative button, whatever its request code, closes the activity.
        finish();

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    private void loadData() {
        // Nothing happens unless the envelope is successful and non-empty. Errors are only logged,
        // so the screen then keeps whatever it showed before.
        mLoadRequest = new AuctionPreviewGetRequest(new DataCallback<Envelope<AuctionProductWithStatus>>() {
            @Override
            public void onSuccess(Envelope<AuctionProductWithStatus> envelope) {
                if(envelope.isSuccess() && !envelope.isEmpty()) {
                    mProductWithStatus = envelope.data;
                    // The type is saved so that doRevert can later choose between the offline and
                    // the normal discard action.
                    mCurrentType = envelope.data.getStatus().getType();
                    refreshStatus(mProductWithStatus.getStatus());
                    setupButtonStatus(mProductWithStatus.getStatus(), mProductWithStatus);
                    ((TextView)findViewById(R.id.reason)).setText(mProductWithStatus.getStatus().getReason());
                    // The form list is refilled and the adapter notified before groups are
                    // expanded, so the expansion loop counts the new groups.
                    mFormList.clear();
                    mFormList.addAll(mProductWithStatus.getFormList());
                    mExpandAdapter.notifyDataSetChanged();
                    // Groups must be expanded here in code because onPostCreate swallows group
                    // clicks, so the user has no other way to open them.
                    int count = mExpandView.getExpandableListAdapter().getGroupCount();
                    for(int i = 0; i < count; i++) {
                        mExpandView.expandGroup(i);
                    }
                }
            }
            @Override
            public void onError(int errNo, String errMsg) {
                Log.d(TAG, errMsg);
            }
        });
        // With FROM_SAVE only mItemId is sent. In every other mode the id and source type come
        // from mItem.
        if(mPreviewMode == FROM_SAVE) {
            mLoadRequest.setItemId(mItemId);
        } else {
            mLoadRequest.setItemId(mItem.id);
            mLoadRequest.setSourceType(mItem.mSourceType);
        }
        mLoadRequest.setType(Item.Type.DISCOUNT);
        mLoadRequest.execute((LoadingDialogInterface) null);
    }

    private void setupButtonStatus(AuctionStatus status, AuctionProductWithStatus auctionProductWithStatus) {
        // Picks the visible buttons from the status type and code. Codes that no case matches
        // leave visibility exactly as it was before the call.
        mCurrentStatus = status.getStatus();
        // Offline-type items: audit (3) hides every action, and wait (2) leaves only revert. Other
        // codes, including STATUS_OFFLINE, change nothing.
        if (status.getType() == TYPE_OFFLINE) {
            switch (mCurrentStatus) {
                case STATUS_OFFLINE_AUDIT:
                    mSubmit.setVisibility(View.GONE);
                    mRevert.setVisibility(View.GONE);
                    mEdit.setVisibility(View.GONE);
                    mChange.setVisibility(View.GONE);
                    mRevertChange.setVisibility(View.GONE);
                    mPreview.setVisibility(View.GONE);
                    mOffline.setVisibility(View.GONE);
                    break;
                case STATUS_OFFLINE_WAIT:
                    mSubmit.setVisibility(View.GONE);
                    mRevert.setVisibility(View.VISIBLE);
                    mEdit.setVisibility(View.GONE);
                    mChange.setVisibility(View.GONE);
                    mRevertChange.setVisibility(View.GONE);
                    mPreview.setVisibility(View.GONE);
                    mOffline.setVisibility(View.GONE);
                    break;
            }
        } else {
            // source type 2 maps onto the CHANGE_* statuses
            if (mItem!= null && mItem.mSourceType!= 0 && mItem.mSourceType == 2){
                // For example, source type 2 with server status 2 becomes 8, which selects
                // CHANGE_WAIT, and status 5 becomes 11, which selects CHANGE_PASS.
                mCurrentStatus += 6;
            }
            // Values with no case here, such as REMOVE or ERROR (for any code outside 1 to 11),
            // fall through and change no buttons.
            switch (Status.getStatusByValue(mCurrentStatus)) {
                // Only the edit state shows submit together with the agreement checkbox and link,
                // and submit stays disabled until the box is ticked.
                case EDIT:
                    mSubmit.setVisibility(View.VISIBLE);
                    mRevert.setVisibility(View.GONE);
                    mEdit.setVisibility(View.VISIBLE);
                    mChange.setVisibility(View.GONE);
                    mRevertChange.setVisibility(View.GONE);
                    mCheckBox.setVisibility(View.VISIBLE);
                    mAgreementView.setVisibility(View.VISIBLE);
                    break;
                case WAIT:
                    mSubmit.setVisibility(View.GONE);
                    mRevert.setVisibility(View.VISIBLE);
                    mEdit.setVisibility(View.GONE);
                    mChange.setVisibility(View.GONE);
                    mRevertChange.setVisibility(View.GONE);
                    mPreview.setVisibility(View.GONE);
                    break;
                case AUDIT:
                    mSubmit.setVisibility(View.GONE);
                    mRevert.setVisibility(View.GONE);
                    mEdit.setVisibility(View.GONE);
                    mChange.setVisibility(View.GONE);
                    mRevertChange.setVisibility(View.GONE);
                    mPreview.setVisibility(View.GONE);
                    break;
                case REJECT:
                    // A rejected item shows the server's reason and highlights edit, so that
                    // fixing the form is the only action left.
                    showReason(status);
                    mSubmit.setVisibility(View.GONE);
                    mRevert.setVisibility(View.GONE);
                    mEdit.setVisibility(View.VISIBLE);
                    mEdit.setBackgroundColor(getResources().getColor(R.color.color_7));
                    mEdit.setTextColor(getResources().getColor(R.color.white));
                    mChange.setVisibility(View.GONE);
                    mRevertChange.setVisibility(View.GONE);
                    mPreview.setVisibility(View.GONE);
                    break;
                case PASS:
                    mSubmit.setVisibility(View.GONE);
                    mRevert.setVisibility(View.GONE);
                    mEdit.setVisibility(View.GONE);
                    mChange.setVisibility(View.VISIBLE);
                    mRevertChange.setVisibility(View.GONE);
                    mPreview.setVisibility(View.GONE);
                    // The exchange and offline buttons only appear when the vendor item is online.
                    // Otherwise they keep their earlier visibility.
                    if (auctionProductWithStatus.isVendorItemOnline()) {
                        mExchange.setVisibility(View.VISIBLE);
                        mOffline.setVisibility(View.VISIBLE);
                    }
                    break;
                case CHANGE_EDIT:
                    mSubmit.setVisibility(View.GONE);
                    mRevert.setVisibility(View.GONE);
                    mEdit.setVisibility(View.GONE);
                    mChange.setVisibility(View.VISIBLE);
                    mRevertChange.setVisibility(View.GONE);
                    mPreview.setVisibility(View.GONE);
                    break;
                case CHANGE_WAIT:
                    mSubmit.setVisibility(View.GONE);
                    mRevert.setVisibility(View.GONE);
                    mEdit.setVisibility(View.GONE);
                    mChange.setVisibility(View.GONE);
                    mRevertChange.setVisibility(View.VISIBLE);
                    mPreview.setVisibility(View.GONE);
                    break;
                case CHANGE_AUDIT:
                    mSubmit.setVisibility(View.GONE);
                    mRevert.setVisibility(View.GONE);
                    mEdit.setVisibility(View.GONE);
                    mChange.setVisibility(View.GONE);
                    mRevertChange.setVisibility(View.GONE);
                    mPreview.setVisibility(View.GONE);
                    break;
                case CHANGE_PASS:
                    mSubmit.setVisibility(View.GONE);
                    mRevert.setVisibility(View.GONE);
                    mEdit.setVisibility(View.GONE);
                    mChange.setVisibility(View.VISIBLE);
                    mRevertChange.setVisibility(View.GONE);
                    mPreview.setVisibility(View.GONE);
                    if (auctionProductWithStatus.isVendorItemOnline()) {
                        mExchange.setVisibility(View.VISIBLE);
                        mOffline.setVisibility(View.VISIBLE);
                    }
                    break;
                // A rejected change shows the reason and offers only revert-change, which sends
                // the same discard request as revert.
                case CHANGE_REJECT:
                    showReason(status);
                    mSubmit.setVisibility(View.GONE);
                    mRevert.setVisibility(View.GONE);
                    mEdit.setVisibility(View.GONE);
                    mChange.setVisibility(View.GONE);
                    mRevertChange.setVisibility(View.VISIBLE);
                    mPreview.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Walks every required cell of every form and collects the names of those whose value is null
     * or empty. It returns false if any were found.
     */
    private boolean checkAllRequiredInput(AuctionProductWithStatus productWithStatus) {
        boolean passed = true;
        mErrorMsg = "";
        for(AuctionFormWithStatus formWithStatus : productWithStatus.getFormList()) {
            for(AuctionProductCell cell : formWithStatus.getCellList()) {
                if(cell.isRequired()) {
                    String value = cell.getValue();
                    if(value == null || value.isEmpty()) {
                        // Each missing name is prefixed with the separator, so for required empty
                        // cells A and B the text becomes "、A、B".
                        mErrorMsg += "、" +cell.getName();
                        passed = false;
                    }
                }
            }
        }

        // The leading separator is removed and the rest is quoted, so "、A、B" becomes "\"A、B\"".
        // With nothing missing, mErrorMsg stays empty.
        if(mErrorMsg.startsWith("、")) {
            String errorMsg = mErrorMsg.substring(1, mErrorMsg.length());
            mErrorMsg = "\"" + errorMsg + "\"";
        }
        return passed;
    }

    private void refreshStatus(AuctionStatus status) {
        mProgressList.clear();
        // The status's progress entries replace the old ones in the list that the status adapter
        // shows.
        mProgressList.addAll(status.getProgressList());
        mStatusAdapter.notifyDataSetChanged();
    }

    private void doSubmit() {
        // On missing input the dialog builder is given mErrorMsg plus a fixed suffix and
        // CODE_ERROR, and no request is sent.
        boolean pass = checkAllRequiredInput(mProductWithStatus);
        if(!pass) {
            SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(this, getSupportFragmentManager());
            builder.setMessage(mErrorMsg + "信息未填写完整，请填写");
            builder.setPositiveButtonText("我知道了");
            builder.setListener(DiscountPreviewActivity.this);
            builder.setRequestCode(CODE_ERROR);
            builder.show();
            return;
        }
        mPostRequest = new AuctionPreviewPostRequest(new DataCallback<Envelope<AuctionProductWithStatus>>() {
            @Override
            public void onSuccess(Envelope<AuctionProductWithStatus> envelope) {
                // After a successful submit, a list dialog with request code CODE_ADD offers the
                // add actions from R.array.addActions, and its items map to the positions in
                // onListItemAddSelected.
                HeadImageDialogFragment.SimpleListDialogBuilder builder = HeadImageDialogFragment.newBuilder(DiscountPreviewActivity.this, DiscountPreviewActivity.this.getSupportFragmentManager());
                builder.setMessage("提交成功，现在就去添加广告样品和降损(券/商品)，效果更好哦~！");
                builder.setItems(getResources().getStringArray(R.array.addActions));
                builder.setPositiveButton("取消");
                builder.setRequestCode(CODE_ADD);
                builder.buildFragment();
            }

            @Override
            public void onError(int code, String errMsg) {

            }
        }
        );
        mPostRequest.setAction(REQUEST_AUDIT);
        // Here the id comes from mItem only for FROM_LIST. For any other mode, mItemId is sent.
        if(mPreviewMode == FROM_LIST) {
            mPostRequest.setItemId(new Integer(mItem.id));
        } else {
            mPostRequest.setItemId(new Integer(mItemId));
        }
        mPostRequest.setType(Item.Type.DISCOUNT);
        mPostRequest.setBranchId(User.getLoginUser().getBranchId());
        // The source type is read from mItem whenever an item object was passed.
        if (mItem != null) {
            mPostRequest.setSourceType(mItem.mSourceType);
        }
        mPostRequest.execute(this);
    }

    private void doEdit() {
        Intent toAuction = new Intent(this, DiscountEditActivity.class);

        if(mPreviewMode == FROM_LIST) {
            toAuction.putExtra("item_id", mItem.id);
            toAuction.putExtra("itemTag", mItem);
        } else {
            toAuction.putExtra("item_id", mItemId);
        }
        // The edit screen gets the "mode" extra as the string "edit". This screen then finishes,
        // so returning from the editor does not come back here.
        toAuction.putExtra("mode", "edit");
        startActivity(toAuction);
        finish();
    }

    private void doRevert() {

        mPostRequest = new AuctionPreviewPostRequest(new DataCallback<Envelope<AuctionProductWithStatus>>() {
            @Override
            public void onSuccess(Envelope<AuctionProductWithStatus> envelope) {
                finish();
            }

            @Override
            public void onError(int code, String errMsg) {
            }
        });
        // Offline-type items (type 13) are withdrawn with REQUEST_REVERT_OFFLINE and all others
        // with REQUEST_REVERT. The screen closes only when the request succeeds.
        if (mCurrentType == TYPE_OFFLINE){
            mPostRequest.setAction(REQUEST_REVERT_OFFLINE);
        } else {
            mPostRequest.setAction(REQUEST_REVERT);
        }
        if(mPreviewMode == FROM_LIST) {
            mPostRequest.setItemId(new Integer(mItem.id));
        } else {
            mPostRequest.setItemId(new Integer(mItemId));
        }

        mPostRequest.setType(Item.Type.DISCOUNT);
        mPostRequest.setBranchId(User.getLoginUser().getBranchId());
        if (mItem != null) {
            mPostRequest.setSourceType(mItem.mSourceType);
        }
        mPostRequest.execute(this);
    }

    private void doChange() {
        // The change-audit screen receives only the parcelable mItem, not mItemId.
        Intent intent = new Intent(this, DiscountChangeAuditActivity.class);
        intent.putExtra("itemTag", mItem);
        startActivity(intent);
        finish();
    }

    private void doPreview() {
        PreviewInfoActivity.toInfo(this, Item.Type.DISCOUNT, mItem);
    }

    private void doRevertChange() {
        // Reverting a change sends exactly the same request as doRevert, including its choice of
        // action by mCurrentType.
        doRevert();
    }

    private void doExchange() {
        // Opens a fresh add form carrying a message for the user, then closes this screen.
        Intent intent = new Intent(this, DiscountEditActivity.class);
        intent.putExtra("mode", "add");
        intent.putExtra("message", "新降损(券/商品)上线后请前往被换的降损(券/商品)信息页面操作下线");
        startActivity(intent);
        finish();
    }

    private void doOffline() {
        // branchId stays 0 when no user is logged in.
        User user = User.getLoginUser();
        int branchId = 0;
        if (user != null) {
            branchId = user.getBranchId();
        }
        Config config = Config.getLocalConfig();
        // The URL comes from the local config, or from a fixed default when no config exists, and
        // has the item id and branch appended. For item 57 and branch 3 the suffix is
        // "?cb_id=57&branch_id=3".
        String initUrl = (config != null ? config.getProductEffectUrl() : "http://stats.example/#effect") +
                "?cb_id=" + mItem.id +
                "&branch_id=" + branchId;
        Intent intent = new Intent(this, AuctionOfflineActivity.class);
        intent.putExtra("itemTag", mItem);
        intent.putExtra("init_url", initUrl);
        startActivity(intent);
    }

    private void showReason(AuctionStatus status) {
        String reason = status.getReason();
        if(reason != null) {
            // The regex matches the literal four-character text backslash, r, backslash, n, and
            // turns each occurrence into a real line break. A null reason leaves the view
            // untouched.
            reason = reason.replaceAll("\\\\r\\\\n", "\n");
            mReasonText.setText(reason);
            mReasonText.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onMultiListItemSelected(int requestCode, String itemText, int position) {
        // Both list dialogs report here, and the request code decides whether the position means
        // an add action or an offline action.
        switch (requestCode) {
            case CODE_ADD:
                onListItemAddSelected(position);
                break;
            case CODE_OFFLINE:
                onListItemOfflineSelected(position);
                break;
        }
    }
    private void onListItemOfflineSelected(int position) {
        // Only the first offline option acts. Any other position is ignored.
        if (position == 0) {
            doOffline();
        }
    }
    private void onListItemAddSelected(int position) {
        // Position 0 opens the add-all screen and position 1 opens a new discount form. Both
        // finish this screen, and other positions do nothing.
        switch (position) {
            case 0:
                Intent intent = new Intent(DiscountPreviewActivity.this, AuctionAddAllActivity.class);
                intent.putExtra("mode", "add");
                startActivity(intent);
                finish();
                break;
            case 1:
                Intent toAuction = new Intent(DiscountPreviewActivity.this, DiscountEditActivity.class);
                toAuction.putExtra("mode", "add");
                startActivity(toAuction);
                finish();
                break;
        }
    }

    /**
     * Server status codes 1 to 11, where 7 to 11 are the change-flow versions of 1 to 5 (offset 6,
     * as applied in setupButtonStatus).
     */
    public enum Status {
        EDIT(1),
        WAIT(2),
        AUDIT(3),
        REJECT(4),
        PASS(5),
        REMOVE(6),
        CHANGE_EDIT(7),
        CHANGE_WAIT(8),
        CHANGE_AUDIT(9),
        CHANGE_REJECT(10),
        CHANGE_PASS(11),
        ERROR(100);

        private int mValue;
        Status(int value) {
            mValue = value;
        }
        public int getStatus() {
            return mValue;
        }

        /**
         * Scans the constants linearly and returns ERROR for any unknown value instead of null, so
         * the switch in setupButtonStatus never gets null.
         */
        public static Status getStatusByValue(int value) {
            for(Status status : Status.values()) {
                if(status.getStatus() == value) {
                    return status;
                }
            }
            return ERROR;
        }
    }

    private void showOffLineDialog() {
        // The offline choices come from R.array.offlineActions, and only the entry at position 0
        // is acted on, through onListItemOfflineSelected.
        HeadImageDialogFragment.SimpleListDialogBuilder builder = HeadImageDialogFragment.newBuilder(DiscountPreviewActivity.this, DiscountPreviewActivity.this.getSupportFragmentManager());
        builder.setTitle("请选择您的操作");
        builder.setItems(getResources().getStringArray(R.array.offlineActions));
        builder.setPositiveButton("取消");
        builder.setRequestCode(CODE_OFFLINE);
        builder.buildFragment();
    }
}
