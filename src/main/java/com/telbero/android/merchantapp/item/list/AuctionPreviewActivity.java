/*
 * Shows one item's audit progress and form contents, and offers the actions its audit state
 * allows. On every resume a GET request refetches the item and its status. The reply refills the
 * progress list and the form list, which the activity owns and shares with two adapters, and then
 * decides which buttons are visible. Buttons either post an action to the server through a second
 * request object or open another screen, usually finishing this one. Dialog results come back
 * through the listener callbacks and are routed by request code. The item comes from the "item_id"
 * extra or from the Parcelable "itemTag" item, depending on the "mode" extra.
 */
package com.telbero.android.merchantapp.item.list;

import android.content.Intent;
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
import com.telbero.android.merchantapp.discount.DiscountEditActivity;
import com.telbero.android.merchantapp.httprequest.AuctionPreviewGetRequest;
import com.telbero.android.merchantapp.httprequest.AuctionPreviewPostRequest;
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
 * 预览商品信息Activity
 */
public class AuctionPreviewActivity extends BaseToolBarActivity implements  IMultiListDialogListener,ISimpleDialogListener{
    public static final String TAG = "AuctionPreview";

    /**
     * Maps the server's numeric audit status to names. Values 7 to 11 repeat 1 to 5 for the change
     * flow, six higher, so a source-type-2 item can be shifted into it by adding 6.
     */
    public enum Status{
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
        Status(int value){
            this.mValue=value;
        }
        public int getStatus(){
            return mValue;
        }
        /**
         * Scans every constant and returns ERROR for an unknown value instead of null, so the
         * switch in setupButtonStatus never receives null. For example, 12 has no constant and
         * yields ERROR.
         */
        public static Status getStatusByValue(int value){
            for(Status s:Status.values()){
                if(s.getStatus() == value){
                    return s;
                }
            }
            return ERROR;
        }
    }
    //线下带审核的
    private static final int TYPE_OFFLINE =13;
    /**
     * These status values are compared only inside the TYPE_OFFLINE branch, so they never meet the
     * Status enum even where the numbers overlap (2 and 3).
     */
    private static final int STATUS_OFFLINE_WAIT=2;
    private static final int STATUS_OFFLINE_AUDIT=3;
    private static final int STATUS_OFFLINE = 4;


    //0 CODE_ERROR 异常情况
    //1 CODE_ADD 增放
    //2 CODE_OFFLINE 线下

    private static final int CODE_ERROR = 0;
    /**
     * Request codes shared by the list dialogs and the simple dialog. onMultiListItemSelected and
     * onPositiveButtonClicked switch on them to reach the handler for the dialog that produced the
     * event.
     */
    private static final int CODE_ADD = 1;
    private static final int CODE_OFFLINE = 2;
    //提交审核
    public static final String REQUEST_AUDIT = "audit";
    //撤回
    public static final String REQUEST_REVERT = "discard";
    //移除
    public static final String REQUEST_REVERT_OFFLINE = "offline_discard";
    /**
     * Each load or action replaces the reference stored here; whenDestroy detaches only the latest
     * two requests.
     */
    private AuctionPreviewGetRequest mLoadRequest;
    private AuctionPreviewPostRequest mPostRequest;

    /**
     * The adapters are given these exact list instances, so every refresh clears and refills them
     * in place rather than assigning new lists.
     */
    private ArrayList<AuctionStatusProgress> mProgressList = new ArrayList<>();
    private ArrayList<AuctionFormWithStatus> mFormList = new ArrayList<>();

    /**
     * mCurrentStatus keeps the status after any +6 shift made in setupButtonStatus. mCurrentType
     * keeps the raw type and decides which revert action doRevert sends; it stays 0 until a load
     * succeeds.
     */
    private int mCurrentStatus;
    private int mCurrentType;
    private AuctionStatusAdapter mStatusAdapter;
    private AuctionPreviewExpandAdapter mExpandAdapter;

    /**
     * Stays null until the first successful load. The agreement link and doSubmit both read it.
     */
    private AuctionProductWithStatus mProductWithStatus;
    /**
     * Filled by checkAllRequiredInput and read right after it by doSubmit to build the warning
     * message.
     */
    private String mErrorMsg;
    @BindView(R.id.btn_item_add_submit)
    Button mSubmit;
    @BindView(R.id.btn_item_add_edit)
    Button mEdit;
    @BindView(R.id.btn_item_add_cancel)
    Button mRevert;
    @BindView(R.id.btn_item_add_preview)
    Button mPreview;
    @BindView(R.id.btn_item_add_change)
    Button mChange;
    @BindView(R.id.btn_item_add_revert_change)
    Button mRevertChange;
    @BindView(R.id.btn_item_add_exchange)
    Button mExchange;
    @BindView(R.id.rg_item_add_agreement)
    CheckBox mCheckBox;
    @BindView(R.id.tv_item_add_agreement)
    TextView mAgreementView;
    @BindView(R.id.tv_item_preview_reason)
    TextView mReasonText;

    @BindView(R.id.ll_item_add_panel_info)
    LinearLayout mInfoPanel;
    @BindView(R.id.ll_item_preview_base)
    LinearLayout mPanel;
    @BindView(R.id.btn_item_offline)
    Button mOffline;



    private ExpandableForScroll mExpandView;

    /**
     * Values of the int "mode" extra. loadData tests only for FROM_SAVE, while the post and edit
     * methods test only for FROM_LIST. A mode matching neither therefore loads by mItem but posts
     * with mItemId.
     */
    public static final int FROM_SAVE = 20;
    public static final int FROM_LIST = 21;
    private int mPreviewMode;
    private int mItemId;
    private Item mItem;


    @Override
    public void onCreate() {
        // ButterKnife.bind must follow setContentView, or the annotated views would not be found.
        setContentView(R.layout.activity_auction_preview_all);
        setTitle(R.string.title_activity_auction_preview_all);
        ButterKnife.bind(this);
        // getInt returns 0 when the extra is absent, so FROM_LIST callers that send only "itemTag"
        // leave mItemId at 0.
        mItemId = getIntent().getExtras().getInt("item_id");
        mPreviewMode = getIntent().getExtras().getInt("mode");
        mItem = getIntent().getParcelableExtra("itemTag");
    }

    @Override
    public void onPostCreate() {
        // Runs before onResume, so the listeners and both adapters exist before the first loadData
        // callback touches them.
        mExchange.setText(getString(R.string.auction_item_preview_replace));
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Submit is enabled only while the agreement box is checked; unchecking disables
                // it again.
                mSubmit.setEnabled(isChecked);
            }
        });
        mAgreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the agreement link from the loaded product, which exists only after a
                // successful load.
                WebViewActivity.jumpToWebviewActivity(AuctionPreviewActivity.this, "合作协议", mProductWithStatus.getAgreement(), false);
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

        mOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOffLineDialog();
            }
        });

        // The status list and the expandable form list are bound to the shared lists declared
        // above.
        ListViewForScrollView statusList = (ListViewForScrollView) findViewById(R.id.lv_item_preview_status);
        mStatusAdapter = new AuctionStatusAdapter(this, mProgressList);
        statusList.setAdapter(mStatusAdapter);

        mExpandView = (ExpandableForScroll) findViewById(R.id.elv_item_preview_expand);
        mExpandAdapter = new AuctionPreviewExpandAdapter(this, mFormList);
        mExpandView.setAdapter(mExpandAdapter);
        // The null indicator hides the group arrow. The click listener below returns true to
        // consume group clicks, so the groups that loadData expands can never be collapsed.
        mExpandView.setGroupIndicator(null);
        mExpandView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                //禁止点击折叠分组
                return true;
            }
        });

    }

    @Override
    public void onResume() {
        // 请求新数据
        loadData();
        super.onResume();
    }

    @Override
    public void whenDestroy() {
        // Detaching stops late callbacks from touching the views of a destroyed activity.
        if (mLoadRequest != null) {
            mLoadRequest.detach();
        }
        if (mPostRequest != null) {
            mPostRequest.detach();
        }
    }

    /* ----------------------------------------------------- IMultiListDialogListener ----------------------------------------------------- */
    @Override
    public void onMultiListItemSelected(int requestCode, String values, int which) {
        // `which` is the row index chosen in the list dialog. Only the add and offline dialogs
        // have rows to handle.
        switch (requestCode) {
            case CODE_ERROR:
                break;
            case CODE_ADD:
                onListItemAddSelected(which);
                break;
            case CODE_OFFLINE:
                onListItemOfflineSelected(which);
                break;
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // 取消 ,只针对执行成功的提示模态框
        switch (requestCode){
            // The missing-input dialog is only dismissed.
            case CODE_ERROR:
                break;
            case CODE_ADD:
                // The submit-success dialog's cancel button is this positive button, so dismissing
                // it also leaves the screen.
                this.finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        // Closes the activity whatever the request code.
        this.finish();
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
        // 空实现
    }

    /**
     * 加载数据, 刷新模板,操作按钮和审核进度以及错误信息
     */
    private void loadData() {

        // Does nothing on a failed or empty envelope. Otherwise it updates, in order: the progress
        // list, the buttons, the reason text, and the form list, then expands every group.
        mLoadRequest = new AuctionPreviewGetRequest(new DataCallback<Envelope<AuctionProductWithStatus>>() {
            @Override
            public void onSuccess(Envelope<AuctionProductWithStatus> response) {
                if (!response.isSuccess() || response.isEmpty()) {
                    return;
                }
                mProductWithStatus = response.data;
                // Saved apart from the status because doRevert later needs the type to pick the
                // revert action.
                mCurrentType = response.data.getStatus().getType();
                refreshStatus(mProductWithStatus.getStatus());
                setupButtonStatus(mProductWithStatus.getStatus(),mProductWithStatus);
                TextView reason = (TextView) findViewById(R.id.tv_item_preview_reason);
                // The text is set in every state, but the view becomes visible only through
                // showReason in the two reject states. showReason also overwrites this text with a
                // version whose escaped line breaks are converted.
                reason.setText(mProductWithStatus.getStatus().getReason());
                mFormList.clear();
                mFormList.addAll(mProductWithStatus.getFormList());
                mExpandAdapter.notifyDataSetChanged();
                // The group count is read after notifyDataSetChanged so it reflects the new forms;
                // expanding before the refresh would use the old count.
                int groupCount = mExpandView.getExpandableListAdapter().getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                    mExpandView.expandGroup(i);
                }

                refreshInfoPanel(mProductWithStatus.getFormList());

            }

            @Override
            public void onError(int status, String errorMessage) {
                // Errors are only logged, so the screen keeps whatever the last successful load
                // showed.
                Log.d(TAG, errorMessage);
            }
        });
        // FROM_SAVE uses the plain id extra. Any other mode needs mItem for both the id and the
        // source type.
        if (mPreviewMode == FROM_SAVE) {
            mLoadRequest.setItemId(mItemId);
        } else {
            mLoadRequest.setItemId(mItem.id);
            mLoadRequest.setSourceType(mItem.mSourceType);
        }
        mLoadRequest.setType(Item.Type.NEARBY);
        // Passes no loading dialog interface, whereas the post requests pass this activity.
        mLoadRequest.execute((LoadingDialogInterface)null);
    }

    /**
     * 设置按钮的状态, 根据不同的审核流程显示不同的按钮
     *
     * @param status;
     */
    private void setupButtonStatus(AuctionStatus status,AuctionProductWithStatus productWithStatus) {
        // Only the buttons named in the matching branch change visibility; others keep their
        // layout default or their state from an earlier load. mExchange and mOffline, for example,
        // are only ever made visible, never hidden, in the non-offline branch.
        mCurrentStatus = status.getStatus();
        // For the offline type only the wait and audit statuses change buttons; any other status
        // leaves them as they are.
        if(status.getType() == TYPE_OFFLINE){
            switch (mCurrentStatus){
                case STATUS_OFFLINE_WAIT:
                    mSubmit.setVisibility(View.GONE);
                    mRevert.setVisibility(View.VISIBLE);
                    mEdit.setVisibility(View.GONE);
                    mChange.setVisibility(View.GONE);
                    mRevertChange.setVisibility(View.GONE);
                    mOffline.setVisibility(View.GONE);
                    break;
                case STATUS_OFFLINE_AUDIT:
                    mSubmit.setVisibility(View.GONE);
                    mRevert.setVisibility(View.GONE);
                    mEdit.setVisibility(View.GONE);
                    mChange.setVisibility(View.GONE);
                    mRevertChange.setVisibility(View.GONE);
                    mOffline.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }else{
            if (mItem != null) {
                // 来源类型为2时映射到修改流程的状态
                if (mItem.mSourceType != 0 && mItem.mSourceType == 2) {
                    // The shift is stored in mCurrentStatus. Worked example: PASS (5) becomes
                    // CHANGE_PASS (11) and EDIT (1) becomes CHANGE_EDIT (7). REMOVE (6) would
                    // become 12, which getStatusByValue turns into ERROR and the default case
                    // ignores.
                    mCurrentStatus += 6;
                }
            }
            switch (Status.getStatusByValue(mCurrentStatus)){
                case EDIT:
                    mSubmit.setVisibility(View.VISIBLE);
                    mRevert.setVisibility(View.GONE);
                    mEdit.setVisibility(View.VISIBLE);
                    mChange.setVisibility(View.GONE);
                    mRevertChange.setVisibility(View.GONE);
                    // Only the EDIT state shows the agreement box and link. Submit is visible
                    // here, but its enabled state still follows the checkbox listener.
                    mCheckBox.setVisibility(View.VISIBLE);
                    mAgreementView.setVisibility(View.VISIBLE);
                    break;
                case WAIT:
                    mSubmit.setVisibility(View.GONE);
                    mRevert.setVisibility(View.VISIBLE);
                    mEdit.setVisibility(View.GONE);
                    mChange.setVisibility(View.GONE);
                    mRevertChange.setVisibility(View.GONE);
                    break;
                case AUDIT:
                    mSubmit.setVisibility(View.GONE);
                    mRevert.setVisibility(View.GONE);
                    mEdit.setVisibility(View.GONE);
                    mChange.setVisibility(View.GONE);
                    mRevertChange.setVisibility(View.GONE);
                    break;
                case REJECT:
                    showReason(status);
                    mSubmit.setVisibility(View.GONE);
                    mRevert.setVisibility(View.GONE);
                    mEdit.setVisibility(View.VISIBLE);
                    // In the reject state the edit button stays visible and is recoloured gray
                    // with white text.
                    mEdit.setBackgroundColor(getResources().getColor(R.color.gray_500));
                    mEdit.setTextColor(getResources().getColor(R.color.white));
                    mChange.setVisibility(View.GONE);
                    mRevertChange.setVisibility(View.GONE);
                    break;
                case PASS:
                    mSubmit.setVisibility(View.GONE);
                    mRevert.setVisibility(View.GONE);
                    mEdit.setVisibility(View.GONE);
                    mChange.setVisibility(View.VISIBLE);
                    mRevertChange.setVisibility(View.GONE);
                    // Replace and offline are offered only while the vendor item is online.
                    // Otherwise they keep whatever visibility they already had.
                    if(productWithStatus.isVendorItemOnline()){
                        mExchange.setVisibility(View.VISIBLE);
                        mOffline.setVisibility(View.VISIBLE);
                    }
                    break;
                case REMOVE:
                    // Leaves every button as it was.
                    break;
                case CHANGE_EDIT:
                    mSubmit.setVisibility(View.GONE);
                    mRevert.setVisibility(View.GONE);
                    mEdit.setVisibility(View.GONE);
                    mChange.setVisibility(View.VISIBLE);
                    mRevertChange.setVisibility(View.GONE);
                    break;
                case CHANGE_WAIT:
                    mSubmit.setVisibility(View.GONE);
                    mRevert.setVisibility(View.GONE);
                    mEdit.setVisibility(View.GONE);
                    mChange.setVisibility(View.GONE);
                    mRevertChange.setVisibility(View.VISIBLE);
                    break;
                case CHANGE_AUDIT:
                    mSubmit.setVisibility(View.GONE);
                    mRevert.setVisibility(View.GONE);
                    mEdit.setVisibility(View.GONE);
                    mChange.setVisibility(View.GONE);
                    mRevertChange.setVisibility(View.GONE);
                    break;
                case CHANGE_REJECT:
                    showReason(status);
                    mSubmit.setVisibility(View.GONE);
                    mRevert.setVisibility(View.GONE);
                    mEdit.setVisibility(View.GONE);
                    mChange.setVisibility(View.GONE);
                    mRevertChange.setVisibility(View.VISIBLE);
                    break;
                case CHANGE_PASS:
                    mSubmit.setVisibility(View.GONE);
                    mRevert.setVisibility(View.GONE);
                    mEdit.setVisibility(View.GONE);
                    mChange.setVisibility(View.VISIBLE);
                    mRevertChange.setVisibility(View.GONE);
                    if(productWithStatus.isVendorItemOnline()){
                        mExchange.setVisibility(View.VISIBLE);
                        mOffline.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 检查所属的全部cell的所有必填项, 返回是否全部已填写, 未填写的项拼接到mErrorMsg
     *
     * @param productWithStatus
     */
    private boolean checkAllRequiredInput(AuctionProductWithStatus productWithStatus) {
        // Every call resets the message, so missing fields from an earlier check do not linger. A
        // value counts as missing only when it is null or empty; a string of spaces passes.
        boolean pass = true;
        mErrorMsg = "";
        for (AuctionFormWithStatus form : productWithStatus.getFormList()) {
            ArrayList<AuctionProductCell> cellList = form.getCellList();
            for (AuctionProductCell cell : cellList) {
                if (cell.isRequired() && (cell.getValue() == null || cell.getValue().isEmpty())) {
                    // 拼接错误内容, 便于提示错误
                    mErrorMsg += ("、" + cell.getName());
                    pass = false;
                }
            }
        }
        // Drops the leading separator and wraps the rest in quotes. Example: empty required cells
        // A and B give "、A、B", which becomes "A、B" in quotes. When nothing is missing the message
        // stays empty.
        if (mErrorMsg.startsWith("、")) {
            mErrorMsg = "\"" + mErrorMsg.substring(1, mErrorMsg.length()) + "\"";
        }
        return pass;
    }



    private void refreshStatus(AuctionStatus status) {
        mProgressList.clear();
        mProgressList.addAll(status.getProgressList());
        // Same in-place refill as the form list, so the adapter keeps its list reference.
        mStatusAdapter.notifyDataSetChanged();
    }

    /**
     * 提交广告模板, 执行提交操作
     */
    private void doSubmit() {
        // 判断前端是否校验通过
        if (!checkAllRequiredInput(mProductWithStatus)) {
            ((SimpleDialogFragment.SimpleDialogBuilder) ((SimpleDialogFragment.SimpleDialogBuilder) SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setMessage(mErrorMsg + "信息未填写完整，请填写")
                    .setPositiveButtonText("我知道了")
                    .setListener(this))
                    .setRequestCode(CODE_ERROR)).show();
            // Returns before a post request is built, so a failed check sends nothing and leaves
            // mPostRequest unchanged.
            return;
        }
        // On success, shows a list dialog with CODE_ADD. A chosen row goes to
        // onListItemAddSelected, and its cancel button reaches onPositiveButtonClicked, which
        // finishes. A reply with isSuccess false and an error callback both show nothing.
        mPostRequest = new AuctionPreviewPostRequest(new DataCallback<Envelope<AuctionProductWithStatus>>() {
            @Override
            public void onSuccess(Envelope<AuctionProductWithStatus> response) {
                if (!response.isSuccess()) {
                    return;
                }
                HeadImageDialogFragment.SimpleListDialogBuilder builderAdd = (HeadImageDialogFragment.SimpleListDialogBuilder)
                        HeadImageDialogFragment.newBuilder(AuctionPreviewActivity.this, getSupportFragmentManager()).setMessage("提交成功，现在就去添加广告样品和降损(券/商品)，效果更好哦~！")
                                .setItems(getResources().getStringArray(R.array.add_after_audit)).setPositiveButton("取消")
                                .setRequestCode(CODE_ADD);
                builderAdd.buildFragment();
            }

            @Override
            public void onError(int status, String errorMessage) {
            }
        });
        mPostRequest.setAction(REQUEST_AUDIT);
        // The item id comes from mItem only in FROM_LIST mode. The source type below is read
        // from mItem when it was passed.
        if (mPreviewMode == FROM_LIST) {
            mPostRequest.setItemId(mItem.id);
        } else {
            mPostRequest.setItemId(mItemId);
        }
        mPostRequest.setType(Item.Type.NEARBY);
        // The branch id is read from the logged-in user at submit time, not stored with the item.
        mPostRequest.setBranchId(User.getLoginUser().getBranchId());
        if (mItem != null) {
            mPostRequest.setSourceType(mItem.mSourceType);
        }
        // Passes the activity as the loading dialog interface, unlike loadData.
        mPostRequest.execute(this);
    }

    /**
     * Opens the entry screen with a String "mode" of "edit", unlike the int mode this activity
     * reads. It then finishes, so Back does not return to this stale preview.
     */
    private void doEdit() {
        // 切换到录入按钮页面
        Intent editAuction = new Intent(this, AuctionAddAllActivity.class);
        if (mPreviewMode == FROM_LIST) {
            editAuction.putExtra("item_id", mItem.id);
            editAuction.putExtra("itemTag", mItem);
        } else {
            editAuction.putExtra("item_id", mItemId);
        }
        editAuction.putExtra("mode", "edit");
        startActivity(editAuction);
        finish();
    }

    /**
     * 进行审核的"撤回"请求, 其在请求成功之后就会自动退出
     */
    private void doRevert() {
        // Any success callback finishes the activity without checking response.isSuccess(); the
        // error callback keeps the screen open.
        mPostRequest = new AuctionPreviewPostRequest(new DataCallback<Envelope<AuctionProductWithStatus>>() {
            @Override
            public void onSuccess(Envelope<AuctionProductWithStatus> response) {
                finish();
            }

            @Override
            public void onError(int status, String errorMessage) {
            }
        });
        // The type comes from the last load. An offline-type item sends the offline discard
        // action, and every other type sends the plain discard.
        if(mCurrentType == TYPE_OFFLINE){
            mPostRequest.setAction(REQUEST_REVERT_OFFLINE);
        }else{
            mPostRequest.setAction(REQUEST_REVERT);
        }
        // Id selection mirrors doSubmit: mItem only in FROM_LIST mode, the id extra otherwise.
        if (mPreviewMode == FROM_LIST) {
            mPostRequest.setItemId(mItem.id);
        } else {
            mPostRequest.setItemId(mItemId);
        }

        mPostRequest.setType(Item.Type.NEARBY);
        mPostRequest.setBranchId(User.getLoginUser().getBranchId());
        if (mItem != null) {
            mPostRequest.setSourceType(mItem.mSourceType);
        }
        mPostRequest.execute(this);
    }

    private void doChange() {
        // Passes only the item. The change-audit screen gets no id extra, so it relies on mItem
        // being set.
        Intent audit = new Intent(this, ChangeInfoAuditActivity.class);
        audit.putExtra("itemTag", mItem);
        startActivity(audit);
        finish();

    }


    private void doPreview() {
        // Item type 3 previews as COUNTDOWN; every other type previews as NEARBY.
        if (mItem.type != 3) {
            PreviewInfoActivity.toInfo(this, Item.Type.NEARBY, mItem);
        } else {
            PreviewInfoActivity.toInfo(this, Item.Type.COUNTDOWN, mItem);
        }
    }

    private void doRevertChange() {
        // Sends the same request as doRevert, so the action still depends on mCurrentType.
        doRevert();
    }

    /**
     * Opens the entry screen in add mode with a notice and no item data. The new item is separate,
     * and the replaced one must still be taken offline by hand.
     */
    private void doExchange() {
        Intent change = new Intent(this, AuctionAddAllActivity.class);
        change.putExtra("mode", "add");
        change.putExtra("message", "新广告样品上线后请前往被换的广告样品信息页面操作下线");
        startActivity(change);
        finish();
    }

    private void doOffline() {
        User user = User.getLoginUser();
        // Falls back to branch 0 when no user is logged in, so the URL is always built.
        int branchId = 0;
        if (user != null) {
            branchId = user.getBranchId();
        }
        Config config = Config.getLocalConfig();
        String url = "";
        if (config != null) {
            // Without a local config, a fixed default URL in the code is used instead.
            url = config.getProductEffectUrl();
        } else {
            url = "http://stats.example/#effect";
        }
        // Worked example: base U, item id 42 and branch 7 give U?cb_id=42&branch_id=7. The base
        // must not already contain a query, because "?" is always appended.
        String targetUrl = url+"?cb_id=" + mItem.id + "&branch_id=" + branchId;

        Intent offline = new Intent(this, AuctionOfflineActivity.class);
        offline.putExtra("itemTag", mItem);
        offline.putExtra("init_url", targetUrl);
        // This activity stays open, unlike most other actions, so onResume reloads the status when
        // the user comes back.
        startActivity(offline);
    }


    /**
     * Does nothing on a null reason, leaving the reason view in its current visibility.
     */
    private void showReason(AuctionStatus status){
        String reason = status.getReason();
        if (reason != null) {
            // The regex matches the literal characters backslash-r-backslash-n sent as text and
            // turns them into real line breaks.
            String newText = reason.replaceAll("\\\\r\\\\n","\n");
            mReasonText.setText(newText);
            mReasonText.setVisibility(View.VISIBLE);
        }
    }

    private void refreshInfoPanel(ArrayList<AuctionFormWithStatus> formList){
    }

    private void showOffLineDialog() {
        HeadImageDialogFragment.SimpleListDialogBuilder builder= (HeadImageDialogFragment.SimpleListDialogBuilder)
                HeadImageDialogFragment.newBuilder(this,getSupportFragmentManager())
                .setTitle("请选择您的操作").setItems(getResources().getStringArray(R.array.offline_wait))
                .setPositiveButton("取消")
                .setRequestCode(CODE_OFFLINE);
        // CODE_OFFLINE routes the chosen row to onListItemOfflineSelected. Its cancel button falls
        // to the default case of onPositiveButtonClicked and does nothing.
        builder.buildFragment();
    }

    private void onListItemOfflineSelected(int which){
        // Row 0 opens the offline page; row 1 and any other index do nothing.
        switch (which) {
            case 0:
                doOffline();
                break;
            case 1:
                break;
            default:
                break;
        }
    }
    private void onListItemAddSelected(int which){
        // Row 0 starts a new item and row 1 a new discount, both in add mode. Either one finishes
        // this screen, while other indexes leave it open.
        switch (which) {
            case 0:
                Intent additem = new Intent(this, AuctionAddAllActivity.class);
                // 附加数据
                additem.putExtra("mode", "add");
                startActivity(additem);
                finish();
                break;
            case 1:
                Intent addDiscount = new Intent(this, DiscountEditActivity.class);
                // 附加数据
                addDiscount.putExtra("mode", "add");
                startActivity(addDiscount);
                finish();
                break;
            default:
                break;
        }
    }

}
