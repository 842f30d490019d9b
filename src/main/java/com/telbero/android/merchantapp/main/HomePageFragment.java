/*
 * Runs the merchant home tab: a title, a two-column grid of home actions, a banner, seven-day
 * spread statistics and dismissible top notices, with a QR scanner that a pull-down gesture
 * reveals. Pull events resize the scan cover between its first-layout height and the screen width,
 * and scanLayoutListener turns that height into icon size and alpha. On release, PullRunnable
 * animates to fully open or closed; when fully open, it requests the camera permission, opens the
 * camera and starts a CaptureActivityHandler. Decoded text goes through handleDecode to
 * confirmRedeem and redeemCode, and isDecoding blocks new results while a redeem has succeeded.
 * Two ViewModels deliver shop info, branch, banner and talent-explore results to observers
 * registered in onCreate.
 */
package com.telbero.android.merchantapp.main;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnelin.android.arch.platform.permission.PermissionManager;
import com.welnelin.android.browser.widget.LoadingDialog;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.flutter.R;
import com.welnelin.telbero.common.JumpService;
import com.welnelin.telbero.common.Resource;
import com.welnelin.telbero.common.RouteMapped;
import com.welnelin.telbero.common.model.ImageInfo;
import com.welnelin.telbero.common.model.ImageLink;
import com.welnelin.telbero.common.provider.Settings;
import com.welnelin.telbero.common.util.ToastUtils;
import com.welnelin.telbero.common.util.URLBuilder;
import com.welnelin.telbero.common.widget.BannerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.PhoneUtils;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.base.tools.WindowUtils;
import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;
import com.telbero.android.merchantapp.base.ui.OnClickListenerWithCheck;
import com.telbero.android.merchantapp.base.ui.activity.BaseActivity;
import com.telbero.android.merchantapp.base.ui.activity.WebViewActivity;
import com.telbero.android.merchantapp.base.ui.fragment.BaseFragment;
import com.telbero.android.merchantapp.base.ui.view.pulldown.OnViewChanged;
import com.telbero.android.merchantapp.base.ui.view.pulldown.PullDownView;
import com.telbero.android.merchantapp.branch.viewmodel.BranchViewModel;
import com.telbero.android.merchantapp.browser.AIOBrowserActivity;
import com.telbero.android.merchantapp.event.ChoseMerchantEvent;
import com.telbero.android.merchantapp.event.HomeActionEvent;
import com.telbero.android.merchantapp.httprequest.AdSpreadRequest;
import com.telbero.android.merchantapp.httprequest.NotificationTopRequest;
import com.telbero.android.merchantapp.item.list.ItemListActivity;
import com.telbero.android.merchantapp.main.model.HomeAction;
import com.telbero.android.merchantapp.main.model.ImageLinkPage;
import com.telbero.android.merchantapp.main.model.TalentExploreActivityPage;
import com.telbero.android.merchantapp.main.view.adapter.HomeActionAdapter;
import com.telbero.android.merchantapp.main.viewmodel.HomeViewModel;
import com.telbero.android.merchantapp.ministore.model.OpenShopInfoModel;
import com.telbero.android.merchantapp.model.Branch;
import com.telbero.android.merchantapp.model.Config;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.NotificationTop;
import com.telbero.android.merchantapp.model.NotificationTopList;
import com.telbero.android.merchantapp.model.SpreadData;
import com.telbero.android.merchantapp.model.SpreadItem;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.model.VendorInfoData;
import com.telbero.android.merchantapp.msg.view.MessageListActivity;
import com.telbero.android.merchantapp.redeem.RedeemCodeActivity;
import com.telbero.android.merchantapp.redeem.RedeemRecordActivity;
import com.telbero.android.merchantapp.redeem.RedeemUtils;
import com.telbero.android.merchantapp.settled.CertificationActivity;
import com.telbero.android.merchantapp.settled.VerifyPreviewActivity;
import com.telbero.android.merchantapp.widget.SimpleToolbar;
import com.telbero.android.merchantapp.zxing.camera.CameraManager;
import com.telbero.android.merchantapp.zxing.camera.view.ViewfinderView;
import com.telbero.android.merchantapp.zxing.decoding.CaptureActivityHandler;
import com.telbero.android.merchantapp.zxing.decoding.InactivityTimer;
import com.telbero.android.merchantapp.zxing.tools.ScanHandler;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Acts as the SurfaceHolder callback for the camera preview, the banner click target, the
 * ScanHandler the decode handler calls back into, and the listener for the camera-failure dialog.
 */
public class HomePageFragment extends BaseFragment implements SurfaceHolder.Callback, BannerView.OnItemClickListener, ScanHandler, ISimpleDialogListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.layout_scan_cover)
    RelativeLayout layoutScanCover;
    @BindView(R.id.v_fix_color)
    View vFixColor;
    @BindView(R.id.img_cover)
    ImageView imgCover;
    @BindView(R.id.viewfinder_view)
    ViewfinderView viewfinderView;
    @BindView(R.id.capture_tv_des)
    TextView captureTvDes;
    @BindView(R.id.surface_view)
    SurfaceView surfaceView;
    @BindView(R.id.iv_scan)
    ImageView ivScan;
    @BindView(R.id.layout_body)
    LinearLayout layoutBody;
    @BindView(R.id.layout_scan)
    FrameLayout layoutScan;
    @BindView(R.id.tv_scan_tag)
    TextView tvScanTag;
    @BindView(R.id.tv_enter_code)
    TextView tvEnterCode;
    @BindView(R.id.tv_redeem_history)
    TextView tvRedeemHistory;
    @BindView(R.id.tv_spread_all)
    TextView tvSpreadAll;
    @BindView(R.id.ll_spread)
    LinearLayout llSpread;
    @BindView(R.id.ll_spread_all)
    LinearLayout llSpreadAll;
    @BindView(R.id.fl_message)
    FrameLayout flMessage;
    @BindView(R.id.view_message_hint)
    View viewMessageHint;
    @BindView(R.id.constraintLayout)
    ConstraintLayout constraintLayout;
    @BindView(R.id.pull_down_view)
    PullDownView pullDownView;
    @BindView(R.id.rl_notice_cancel)
    RelativeLayout rlNoticeCancel;
    @BindView(R.id.tv_notice_description)
    TextView tvNoticeDescription;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.rl_notice)
    RelativeLayout rlNotice;
    private SimpleToolbar toolbar;
    private BannerView bannerView;
    private LinearLayout bannerContainer;
    private int screenWidth;
    private LoadingDialog loadingDialog;
    /**
     * Only a successful redeem sets this to true, and while it is true handleDecode drops every
     * result. An empty code, the app-link prefix, a failed redeem, cancel and the dialog buttons
     * with request code 10 set it back to false.
     */
    private AtomicBoolean isDecoding = new AtomicBoolean(false);
    /**
     * openCamera returns early unless this is true. A pull-down or expandScanner sets it, and
     * onResume clears it, so returning to the tab never reopens the camera by itself.
     */
    private boolean scanOpened;
    /**
     * Server clock taken from the notice response; pickNotice compares each notice's start and end
     * times against it, not against the device clock.
     */
    private long serverTime;
    private NotificationTopList notificationTopList;
    private NotificationTop currentNotice;
    /**
     * Output flag of pickNotice: false only when a notice that is neither closed nor expired was
     * found; showNotice and the delayed re-show read it.
     */
    private boolean noticeClosed;
    /**
     * Id of the notice now on screen; the cancel button appends it to closedNoticeIds.
     */
    private int noticeId;
    /**
     * Reloaded from the "notice" preference JSON on every pickNotice, then written back with the
     * new id when the user closes a notice.
     */
    private ArrayList<Integer> closedNoticeIds;

    /**
     * Bound to the looper of the thread that constructs the fragment; it delays showing the next
     * notice by one second after one is closed.
     */
    Handler handler = new Handler();

    /**
     * True from expandScanner until collapseScanner; setUserVisibleHint collapses the scanner only
     * when this is set.
     */
    private boolean pullActive;

    private HomeActionAdapter homeActionAdapter;

    private ArrayList<ImageLink> bannerLinks = new ArrayList<>();

    /**
     * Both stay 0 until a banner response whose first item has a positive width and height; later
     * responses without sizes reuse the last computed values.
     */
    private int bannerWidth = 0;
    private int bannerHeight = 0;

    private HomeViewModel homeViewModel;

    private BranchViewModel branchViewModel;

    private GridLayoutManager gridLayoutManager;

    /**
     * checkMiniStoreEntry calls getAndSet(0) only once shop info and branch are both present, so
     * the jump check runs at most once per fragment instance. The first such call reads 2 and
     * proceeds; every later call reads 0 and returns.
     */
    private final AtomicInteger pendingCount = new AtomicInteger(2);

    /**
     * Translates PullDownView drags into the scan cover's height, always clamped to
     * [minCoverHeight, screenWidth]. It depends on coverLayoutParams and minCoverHeight, which are
     * captured at the first global layout.
     */
    private OnViewChanged pullListener = new OnViewChanged() {
        @Override
        public void onPullDown(int distance) {
            // Setting this early lets a requestCameraPermission triggered by the expand animation
            // reach openCamera.
            scanOpened = true;
            imgCover.setVisibility(View.VISIBLE);
            // Height grows from the resting size by the drag distance. With minCoverHeight 200 and
            // screenWidth 1080, a distance of 500 gives 700, and 1000 clamps to 1080.
            coverLayoutParams.height = minCoverHeight + distance;
            if (coverLayoutParams.height <= minCoverHeight) {
                coverLayoutParams.height = minCoverHeight;
            }
            if (coverLayoutParams.height >= screenWidth) {
                coverLayoutParams.height = screenWidth;
            }
            layoutScanCover.setLayoutParams(coverLayoutParams);
        }

        @Override
        public void onPullUp(int expand) {
            imgCover.setVisibility(View.VISIBLE);
            // Measured from the fully open size, so an expand of -300 on a 1080 screen gives 780,
            // and anything below -880 clamps to the 200 minimum.
            coverLayoutParams.height = expand + screenWidth;
            if (coverLayoutParams.height <= minCoverHeight) {
                coverLayoutParams.height = minCoverHeight;
            }
            if (coverLayoutParams.height >= screenWidth) {
                coverLayoutParams.height = screenWidth;
            }
            layoutScanCover.setLayoutParams(coverLayoutParams);
        }

        @Override
        public void onRelease() {
            // Unverified vendors get the verification screens instead of the scanner, and the
            // cover is left where the drag put it.
            if (isVendorUnverified()) {
                openVerification();
            } else {
                // Opens fully when the cover is at least half the screen width (540 of 1080) and
                // the pull view is not ready for pull-up; otherwise it snaps shut.
                if (coverLayoutParams.height >= screenWidth / 2 && !pullDownView.isReadyForPullUp()) {
                    expandScanner();
                } else {
                    collapseScanner();
                }
            }
        }
    };

    /**
     * 返回键监听回调
     */
    private KeyBackListener keyBackListener = new KeyBackListener() {

        @Override
        public void onKeyBack() {
            collapseScanner();
        }
    };
    /**
     * Cover height at the first layout, that is, the collapsed size; the pull clamps, PullRunnable
     * and scanLayoutListener all use it as the lower bound.
     */
    private int minCoverHeight;
    /**
     * Shared, mutated params object of layoutScanCover. It is null before the first global layout,
     * which is why collapseScanner checks it.
     */
    private ViewGroup.LayoutParams coverLayoutParams;
    /**
     * Registered only after the first layout has captured minCoverHeight and scanWidth, because it
     * divides by screenWidth - minCoverHeight and scales from scanWidth.
     */
    private ViewTreeObserver.OnGlobalLayoutListener scanLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            /*
             * 遮罩层高度为minCoverHeight时alpha为1；遮罩层高度为screenWidth时alpha为0
             * 遮罩层高度为minCoverHeight时扫码图标为初始大小scanWidth，遮罩层高度为screenWidth时扫码图标最大
             */
            float offsetPercent = Math.min(1, (float) (screenWidth - layoutScanCover.getHeight()) / (screenWidth - minCoverHeight));
            ViewGroup.LayoutParams params = ivScan.getLayoutParams();
            // The icon grows from 1x to 2x scanWidth as the cover opens. With screenWidth 1080,
            // minCoverHeight 200 and cover height 640, offsetPercent is 440/880 = 0.5, so scanSize
            // = 1.5 x scanWidth, the cover alpha is 0.5 and imgCover's alpha is 0.4.
            int scanSize = (int) (scanWidth * (2F - offsetPercent));
            // Set only on a change: setting the params requests another layout, which would call
            // this listener again on every frame.
            if (params.width != scanSize || params.height != scanSize) {
                params.width = scanSize;
                params.height = scanSize;
                ivScan.setLayoutParams(params);
            }
            // View.setAlpha only exists from API 11, so older devices set the alpha on the
            // background drawables, on a 0–255 scale, instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                layoutScanCover.getBackground().setAlpha((int) offsetPercent * 255);
                imgCover.getBackground().setAlpha((int) ((1 - offsetPercent) * 255 * 0.8));
            } else {
                layoutScanCover.setAlpha(offsetPercent);
                imgCover.setAlpha((1 - offsetPercent) * 0.8f);
            }
        }
    };

    /**
     * Width of the scan icon at the first layout; scanLayoutListener scales from it.
     */
    private int scanWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ViewModels are scoped to the fragment, and the observers below use the fragment as
        // lifecycle owner, so they outlive view recreation.
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        branchViewModel = ViewModelProviders.of(this).get(BranchViewModel.class);
        loadingDialog = LoadingDialog.createDialog(getActivity());
        // Either this observer or the branch observer may fire first; each calls
        // checkMiniStoreEntry, which waits until both values are stored.
        homeViewModel.getShopInfoResult().observe(this, new Observer<Resource<String>>() {
            @Override
            public void onChanged(@Nullable Resource<String> resource) {
                handleShopInfo(resource);
            }

            private void handleShopInfo(Resource<String> resource) {
                if (resource == null) {
                    return;
                }

                // LOADING is ignored here: shop info loads quietly, without the loading dialog.
                switch (resource.status) {
                    case LOADING:
                        break;
                    case SUCCESS:
                        String jsonStr = resource.data;
                        if (TextUtils.isEmpty(jsonStr)) {
                            ToastUtils.show("无效数据");
                            break;
                        }
                        // The payload is parsed twice: JSONObject for the flat flags, which
                        // default to 0 when absent, and Gson for the model. Any parse failure is
                        // only logged, and nothing is stored.
                        try {
                            JSONObject json = new JSONObject(jsonStr);
                            OpenShopInfoModel info = new Gson().fromJson(jsonStr, OpenShopInfoModel.class);
                            int isCreateMiniLimit = json.optInt("is_create_mini_limit", 0);
                            int isAlreadyCreate = json.optInt("is_already_create", 0);
                            int branchCreated = json.optInt("branch_created", 0);
                            int editionType = json.optInt("edition_type", 0);
                            homeViewModel.setCreateMiniLimit(isCreateMiniLimit);
                            homeViewModel.setAlreadyCreate(isAlreadyCreate);
                            homeViewModel.setShopInfo(info);
                            // loadHomeActions runs first so the mini-store link in Settings is
                            // fresh when checkMiniStoreEntry compares against it.
                            loadHomeActions();
                            checkMiniStoreEntry();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                        break;
                    case ERROR:
                        ToastUtils.show(resource.getMessage());
                        break;
                    default:
                        break;

                }
            }
        });

        homeViewModel.getBannerResult().observe(this, this::handleBanner);
        // Only SUCCESS matters; loading and error states of the branch request are ignored.
        branchViewModel.getBranchResult().observe(this, new Observer<Resource<Branch>>() {
            @Override
            public void onChanged(@Nullable Resource<Branch> resource) {
                handleBranch(resource);
            }

            private void handleBranch(Resource<Branch> resource) {
                if (resource == null) {
                    return;
                }
                if (resource.status == Resource.Status.SUCCESS) {
                    branchViewModel.setBranch(resource.data);
                    checkMiniStoreEntry();
                }
            }
        });

        homeViewModel.getTalentExploreResult().observe(this, this::handleTalentExplore);
    }

    /**
     * Shows, hides and sizes the banner from the banner result. An empty or null page hides both
     * the banner and its container; otherwise the height comes from the first item's size scaled
     * to the screen width.
     */
    private void handleBanner(Resource<ImageLinkPage> resource) {
        if (resource == null) {
            return;
        }

        switch (resource.status) {
            case LOADING:
                break;
            case SUCCESS: {
                if (resource.data == null || resource.data.getList().isEmpty()) {
                    bannerView.setVisibility(View.GONE);
                    bannerContainer.setVisibility(View.GONE);
                    return;
                }
                bannerView.setVisibility(View.VISIBLE);
                bannerContainer.setVisibility(View.VISIBLE);
                int width = resource.data.getList().get(0).width;
                int height = resource.data.getList().get(0).height;
                if (width > 0 && height > 0) {
                    bannerWidth = bannerView.getResources().getDisplayMetrics().widthPixels;
                    bannerHeight = DipUtil.getScaledHeight(width, height, bannerWidth);
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerView
                    .getLayoutParams();
                layoutParams.height = bannerHeight;
                bannerView.setLayoutParams(layoutParams);
                // Cleared and refilled so that onItemClick positions index the same list the
                // banner is showing.
                bannerLinks.clear();
                // Builds an ImageInfo from pic, width and height only for items that lack one, so
                // items that already carry an image are kept unchanged.
                for (int i = 0; i < resource.data.getList().size(); i++) {
                    if (resource.data.getList().get(i).getImage() != null) {
                        continue;
                    }
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.setUrl(resource.data.getList().get(i).pic);
                    imageInfo.setHeight(resource.data.getList().get(i).height);
                    imageInfo.setWidth(resource.data.getList().get(i).width);
                    resource.data.getList().get(i).setImage(imageInfo);
                }
                bannerLinks.addAll(resource.data.getList());
                bannerView.setNewWidth(bannerWidth);
                bannerView.setData(bannerLinks, 5000);
                bannerView.setOnItemClickListener(this);
                break;
            }
            case ERROR:
                ToastUtils.show(resource.getMessage());
                break;
            default:
                break;
        }
    }

    /**
     * Loads the talent-explore page behind the loading dialog, then jumps to a rules page when the
     * list is empty or to the apply list otherwise.
     */
    private void handleTalentExplore(Resource<TalentExploreActivityPage> resource) {
        if (resource == null) {
            return;
        }

        switch (resource.status) {
            case LOADING:
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                break;
            case SUCCESS: {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                //处理跳转url
                Config config = Config.getLocalConfig();
                User user = User.getLoginUser();
                // Stays empty when the data or the local config is missing, and then no jump
                // happens.
                String urlPath = "";
                if (resource.data != null && config != null) {
                    if (resource.data.getList().isEmpty()) {
                        urlPath = config.getTalentExploreRulesUrl();
                    } else {
                        urlPath = config.getTalentExploreApplyListUrl();
                    }
                }
                if (!TextUtils.isEmpty(urlPath)) {
                    URLBuilder builder = new URLBuilder();
                    builder.setPath(urlPath);
                    // The branch_id parameter is added only for a logged-in user; otherwise the
                    // bare path is opened.
                    if (user != null) {
                        builder.addParam("branch_id", String.valueOf(user.getBranchId()));
                    }
                    JumpService.handleUrl(builder.toString());
                }
                break;
            }
            case ERROR:
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastUtils.show(resource.message);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the store manager home by itself at most once, and only when the stored mini-store
     * link equals that route, the branch has no activity and the user is not a brand account.
     */
    private void checkMiniStoreEntry() {
        // The OR short-circuits, so the counter is consumed only on the first call that has both
        // shop info and branch.
        if (homeViewModel.getShopInfo() == null || branchViewModel.getBranch() == null
            || pendingCount.getAndSet(0) == 0) {
            return;
        }
        Branch branch = branchViewModel.getBranch();
        if (branch == null || branch.isHasActivity()) {
            return;
        }
        User user = User.getLoginUser();
        if (user != null && user.isBrand) {
            return;
        }
        // loadHomeActions writes this link only for audit 1 with open state 1, for audit 2 with a
        // created store, and for audit 3; every other state stores another route or removes the
        // key.
        if (Settings.getString("mini-store-entry-link", "").equals(RouteMapped.buildPath("/store-manager-home"))) {
            // The jump waits for storage permission; if it is denied, onGranted is never called
            // and nothing opens.
            JumpService.checkStoragePermission(
                true,
                new JumpService.OnPermissionListener() {
                    @Override
                    public void onGranted() {
                        JumpService.handleUrl(RouteMapped.buildPath("/store-manager-home"));
                    }
                });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views must be bound before initViews, which uses the bound fields tvTitle and
        // flMessage.
        View view = inflater.inflate(R.layout.fragment_home_page, container, false);
        ButterKnife.bind(this, view);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getArguments();
        // Paired with unregister in onDestroyView, so events are delivered only while the view
        // exists.
        EventBus.getDefault().register(this);
        imgCover.setOnClickListener(new OnClickListenerWithCheck() {

            @Override
            public void onClickChecked(View v) {
                collapseScanner();
            }
        });
        // Must be read before initCamera and the square scan area below, which both derive from
        // it.
        screenWidth = PhoneUtils.getScreenWidth();
        tvRedeemHistory.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.bottom_text_margin_top));
        tvEnterCode.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.bottom_text_margin_top));

        ViewGroup.LayoutParams lp = layoutScan.getLayoutParams();
        // Makes the scan area a square of screen width, which is also the fully open cover height.
        lp.width = lp.height = screenWidth;
        layoutScan.setLayoutParams(lp);
        // Shop info is usually not loaded yet, so this first pass leaves out the mini-store entry
        // and removes the stored link until the observer rebuilds the list.
        loadHomeActions();
        initCamera();
        if (!isVendorUnverified()) {
            loadAdSpread();
        }
        // One-shot listener: it removes itself, captures the collapsed sizes, then installs
        // scanLayoutListener, which needs those values. The preview is stopped only after the
        // sizes are known.
        layoutScanCover.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layoutScanCover.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                minCoverHeight = layoutScanCover.getHeight();
                coverLayoutParams = layoutScanCover.getLayoutParams();
                scanWidth = ivScan.getWidth();
                layoutScanCover.getViewTreeObserver().addOnGlobalLayoutListener(scanLayoutListener);
                stopPreview(); //在onGlobalLayout()中初始化宽度、高度参数值后停止预览
            }
        });
        pullDownView.setOnDistanceChanged(pullListener);
        homeViewModel.loadShopInfo();
        homeViewModel.loadBanner();
        // These results arrive through the observers registered in onCreate.
        branchViewModel.refresh();
    }

    /**
     * Finds the views ButterKnife does not bind and sets up a two-column grid; loadHomeActions'
     * divider rule assumes those two columns.
     */
    private void initViews(@NonNull View view) {
        toolbar = (SimpleToolbar) view.findViewById(R.id.toolbar);
        toolbar.setInnerTextColor(0xFFFFFFFF);

        User user = User.getLoginUser();
        if (user != null) {
            tvTitle.setText(user.getShowName());
        } else {
            tvTitle.setText("");
        }

        flMessage.setOnClickListener(this::onMessageClick);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        homeActionAdapter = new HomeActionAdapter(getActivity(), recyclerView);
        recyclerView.setAdapter(homeActionAdapter);
        bannerView = (BannerView) view.findViewById(R.id.banner_view);
        bannerContainer = view.findViewById(R.id.banner_container);
    }

    private void onMessageClick(View view) {
        // Hides the unread dot before opening the message list.
        viewMessageHint.setVisibility(View.GONE);
        startActivity(new Intent(getActivity(), MessageListActivity.class));
    }


    /**
     * Frame-by-frame height animation for the scan cover, reposted until the height reaches the
     * target bound. Each expand or collapse creates its own instance.
     */
    class PullRunnable implements Runnable {

        protected boolean finished = true;
        protected long startTime;
        protected long animDuration;
        protected float distance;
        private boolean collapsing;

        @Override
        public void run() {
            if (layoutScanCover == null) {
                return;
            }
            // Each frame subtracts the elapsed fraction times the whole distance, so steps grow
            // over time. With distance 880, a frame at 16 ms removes 0.053 x 880 ≈ 46.9; the int
            // field truncates 1080 - 46.9 to 1033.
            if (collapsing && coverLayoutParams.height > minCoverHeight && !finished) {
                float percent = ((float) SystemClock.uptimeMillis() - startTime) / animDuration;
                coverLayoutParams.height -= percent * distance;
                if (coverLayoutParams.height < minCoverHeight) {
                    coverLayoutParams.height = minCoverHeight;
                }
                layoutScanCover.setLayoutParams(coverLayoutParams);
                layoutScanCover.post(this);
            } else if (!collapsing && coverLayoutParams.height < screenWidth && !finished) {
                float percent = ((float) SystemClock.uptimeMillis() - startTime) / animDuration;
                coverLayoutParams.height += percent * distance;
                if (coverLayoutParams.height >= screenWidth) {
                    coverLayoutParams.height = screenWidth;
                }
                layoutScanCover.setLayoutParams(coverLayoutParams);
                layoutScanCover.post(this);
            } else {
                // After a full expand the camera is requested here, but only if the preview is not
                // already running.
                if (!collapsing && !CameraManager.get().isPreviewing()) {
                    requestCameraPermission();
                }
                finished = true;
            }
        }

        /**
         * Captures the distance to travel at start: from the current height down to minCoverHeight
         * when collapsing, or up to screenWidth when expanding. A duration of 300 sets how fast
         * the step fraction grows.
         */
        public void start(boolean collapsing) {
            this.collapsing = collapsing;
            startTime = SystemClock.uptimeMillis();
            animDuration = 300;
            if (this.collapsing) {
                distance = coverLayoutParams.height - minCoverHeight;
            } else {
                distance = screenWidth - coverLayoutParams.height;
            }
            finished = false;
            layoutScan.post(this);
        }
    }

    /**
     * Opens the scanner: the flags let the camera open, the cover animates to full size, the list
     * scrolls down, and the tap-to-close overlay and Back handler are installed.
     */
    private void expandScanner() {
        scanOpened = true;
        pullActive = true;
        PullRunnable pullRunnable = new PullRunnable();
        pullRunnable.start(false);
        pullDownView.toBottom();
        imgCover.setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).setKeyBackListener(keyBackListener);
    }

    /**
     * Closes the scanner. It can run from onPause or setUserVisibleHint before the first layout,
     * so the animation is skipped while coverLayoutParams is null, but the preview still stops.
     */
    private void collapseScanner() {
        pullActive = false;
        if (coverLayoutParams != null) {
            PullRunnable pullRunnable = new PullRunnable();
            pullRunnable.start(true);
        }
        pullDownView.toTop();
        imgCover.setVisibility(View.GONE);
        stopPreview();
        ((MainActivity) getActivity()).setKeyBackListener(null);
    }

    /**
     * Quits the decode handler before stopping the preview. Nulling it makes openCamera create a
     * fresh handler next time.
     */
    private void stopPreview() {
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        CameraManager.get().stopPreview();
    }

    private CaptureActivityHandler captureHandler;
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;

    private void initCamera() {
        // The framing square is three quarters of the screen width, centered vertically: 1080
        // gives a side of 810 and a top margin of 135.
        int cameraSize = screenWidth * 3 / 4;
        int marginTop = (screenWidth - cameraSize) / 2;

        CameraManager.init(getActivity().getApplication(), marginTop);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        // The listener keeps running until CameraManager has a framing rect, then places the
        // description a large margin below the rect's bottom and removes itself.
        viewfinderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect rect = CameraManager.get().getFramingRect();
                if (rect != null) {
                    int marginBottom = getResources().getDimensionPixelSize(R.dimen.margin_large);
                    captureTvDes.setVisibility(View.VISIBLE);
                    captureTvDes.setPadding(captureTvDes.getPaddingLeft(), marginBottom + rect.bottom,
                        captureTvDes.getPaddingRight(), captureTvDes.getPaddingBottom());

                    viewfinderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    captureTvDes.setVisibility(View.INVISIBLE);
                }
            }
        });
        decodeFormats = null;
        // Matches handleDecode, which turns the decoded text back into ISO-8859-1 bytes before
        // reading them as UTF-8.
        characterSet = "ISO-8859-1";
        playBeep = true;
        AudioManager audioService = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The beep is enabled only in normal ringer mode; silent or vibrate turns it off before
        // the player is built.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeep();
    }

    /**
     * Rebuilds the home action grid from local config, the logged-in user and the stored shop
     * info. The result always holds ids "1", "0", "3" and "4", plus "2" when a mini-store link was
     * found, so four or five actions.
     */
    private void loadHomeActions() {
        Config config = Config.getLocalConfig();
        String count = null;
        // The badge count is set only for a positive unread number; otherwise it stays null.
        if (config != null && config.unread > 0) {
            count = String.valueOf(config.unread);
        }
        String url;
        User user = User.getLoginUser();

        url = "";

        final ArrayList<HomeAction> actions = new ArrayList<>();
        actions.add(new HomeAction("1", "探店", null, RouteMapped.buildPath("/item-list"), R.drawable.ic_explore_store, getString(R.string.store_title_desc)));
        actions.add(new HomeAction("0", "达人推荐", count, RouteMapped.buildPath("/v3/plan-detail?planType=%s&freePlan=%s", 2, 1), R.drawable.ic_talent_recommended, getString(R.string.talent_recommend_title_desc)));
        // Without a user the coupon URL stays empty; with one, branch_id is appended to the
        // configured or default coupon URL.
        if (user != null) {
            if (config != null) {
                url = config.getCoupActivityUrl();
            } else {
                url = "http://stats-m.example/v2/voucher-list";
            }
            url = url + String.format("?branch_id=%s", String.valueOf(user.getBranchId()));
        }
        actions.add(new HomeAction("3", "一元券", null, url, R.drawable.ic_one_yuan_coupon, getString(R.string.coupon_title_desc)));
        String miniStoreLink = "";
        OpenShopInfoModel info = homeViewModel.getShopInfo();
        // The mini-store entry exists only for status 1. Its link also goes to Settings for
        // checkMiniStoreEntry; each abnormal state or missing shop info removes that key.
        if (info != null && info.getMiniStoreStatus() == 1) {
            if (info.isChainBrand()) {
                user.setChainBrand(true);
                user.saveUser();
                miniStoreLink = RouteMapped.buildPath("/store-manager-home-brand");
            } else if (!info.isApplied()) {
                miniStoreLink = RouteMapped.buildPath("/online-store-index");
            } else {
                // Audit states 1, 2 and 3 choose among progress, auth and home routes by open
                // state and store creation; any other value shows an error toast and adds no
                // entry.
                switch (info.getAuditStatus()) {
                    case 1:
                        if (info.getOpenState() == 1) {
                            miniStoreLink = RouteMapped.buildPath("/store-manager-home");
                        } else {
                            miniStoreLink = RouteMapped.buildPath("/store-manager-open-progress");
                        }
                        break;
                    case 2:
                        if (info.getOpenState() == 0) {
                            ToastUtils.show("门店状态异常，请联系客服");
                            Settings.remove("mini-store-entry-link");
                        } else {
                            if (info.isStoreCreated()) {
                                miniStoreLink = RouteMapped.buildPath("/store-manager-home");
                            } else {
                                miniStoreLink = RouteMapped.buildPath("/store-manager-open-auth?authurl=%s", info.getAuthUrl());
                            }
                        }
                        break;
                    case 3:
                        miniStoreLink = RouteMapped.buildPath("/store-manager-home");
                        break;
                    default:
                        ToastUtils.show("门店状态异常，请联系客服");
                        Settings.remove("mini-store-entry-link");
                        break;
                }
            }
            if (!TextUtils.isEmpty(miniStoreLink)) {
                Settings.putString("mini-store-entry-link", miniStoreLink);
                actions.add(new HomeAction("2", "智慧门店", null, miniStoreLink, R.drawable.ic_smart_store, getString(R.string.mini_store_title_desc)));
            }
        } else {
            Settings.remove("mini-store-entry-link");
        }
        actions.add(new HomeAction("4", "达人探店", null, "", R.drawable.ic_talent_explore, getString(R.string.talent_explore_title_des)));
        // Row dividers are shown on every item except those in the last grid row. Four actions
        // give lines on items 0 and 1; five actions give lines on 0 to 3, and item 4 sits alone.
        if (actions.size() % 2 == 0) {
            for (int i = 0; i < actions.size() - 2; i++) {
                actions.get(i).setShowLine(true);
                actions.get(actions.size() - 2).setShowLine(false);
                actions.get(actions.size() - 1).setShowLine(false);
            }
        } else {
            for (int i = 0; i < actions.size() - 1; i++) {
                actions.get(i).setShowLine(true);
            }
            actions.get(actions.size() - 1).setShowLine(false);
        }
        homeActionAdapter.setActions(actions);


        //加载通知
        loadNotificationTop();
    }

    /**
     * Fills the spread panel with at most four rows, each with a fixed icon picked by index,
     * followed by a 2 px divider with 12 dp side margins. A null list leaves the panel unchanged.
     */
    private void showSpreadItems(List<SpreadItem> items) {
        if (items == null) {
            return;
        }
        llSpreadAll.setVisibility(View.VISIBLE);
        vFixColor.setVisibility(View.GONE);
        llSpread.removeAllViews();
        //UI里只显示4个
        int count = 4;
        int[] icons = {
            R.drawable.ic_scan, R.drawable.ic_order, R.drawable.ic_customer_un_used, R.drawable.ic_customer_used
        };

        for (int i = 0; i < Math.min(items.size(), count); i++) {
            // The request may return after the fragment has left its activity, so it stops adding
            // rows once there is no activity.
            if (getActivity() == null) {
                break;
            }
            final SpreadItem item = items.get(i);
            View itemView = getActivity().getLayoutInflater().inflate(R.layout.item_spread, null);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isVendorUnverified()) {
                        openVerification();
                    } else {
                        Intent intent = new Intent(getActivity(), AIOBrowserActivity.class);
                        intent.putExtra("url", item.getUrl());
                        startActivity(intent);
                    }
                }
            });
            ImageView iconView = (ImageView) itemView.findViewById(R.id.icon);
            iconView.setBackgroundResource(icons[i]);
            TextView labelView = (TextView) itemView.findViewById(R.id.tv_spread_name);
            labelView.setText(item.getName());
            TextView numView = (TextView) itemView.findViewById(R.id.tv_num);
            numView.setText(String.valueOf(item.getValue()));
            llSpread.addView(itemView);
            View lineView = new View(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
            params.leftMargin = WindowUtils.dp2px(getActivity(), 12);
            params.rightMargin = WindowUtils.dp2px(getActivity(), 12);
            lineView.setBackgroundColor(getResources().getColor(R.color.dim_color));
            llSpread.addView(lineView, params);
        }
        constraintLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isVendorUnverified()) {
                    openVerification();
                } else {
                    // Brand users get their brand id; other users get brand_id=-1 with their
                    // branch id. Without a logged-in user the browser is started with an empty
                    // URL.
                    Config config = Config.getLocalConfig();
                    String statisticUrl = "";
                    if (config != null) {
                        statisticUrl = config.statisticUrl;
                    }
                    User loginUser = User.getLoginUser();
                    String url = "";
                    if (loginUser != null) {
                        if (loginUser.isBrand) {
                            url = statisticUrl + "?brand_id=" + loginUser.brandId + "&iqg_user_id=" + loginUser.userId;
                        } else {
                            url = statisticUrl + "?brand_id=-1&branch_id=" + loginUser.getBranchId() + "&iqg_user_id=" + loginUser.userId;
                        }
                    }
                    Intent intent = new Intent(getActivity(), AIOBrowserActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Requests seven days of spread data for a logged-in user with a positive id, without a
     * loading dialog.
     */
    private void loadAdSpread() {
        User user = User.getLoginUser();
        if (user != null && user.userId > 0) {
            AdSpreadRequest request = new AdSpreadRequest(new DataCallback<Envelope<SpreadData>>() {
                @Override
                public void onSuccess(Envelope<SpreadData> data) {
                    if (!data.isEmpty() && data.isSuccess()) {
                        SpreadData spreadData = data.data;
                        showSpreadItems(spreadData.getSpreadItems());
                    }
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    showToast(errorMessage);
                }
            });
            // Brand accounts send the brand id and add the branch id only when it is non-zero;
            // others always send the branch id.
            if (user.isBrand) {
                request.setBrandId(user.brandId);
                if (user.getBranchId() != 0) {
                    request.setBranchId(user.getBranchId());
                }
            } else {
                request.setBranchId(user.getBranchId());
            }
            request.setDays(7);
            request.execute((LoadingDialogInterface) null);
        }
    }

    @OnClick(R.id.iv_scan)
    public void toCodeScan() {
        if (isVendorUnverified()) {
            openVerification();
        } else {
            expandScanner();
        }
    }

    /**
     * Single-branch accounts redeem at once; otherwise the user must confirm the displayed store
     * name first.
     */
    private void confirmRedeem(final String code) {
        final String displayName = User.getLoginUser().getShowName();
        if (User.getLoginUser().getBranchNum() == 1) {
            redeemCode(code);
        } else {
            new AlertDialog.Builder(getActivity())
                .setMessage("请确认兑换门店为\"" + displayName + "\"吗？")
                .setPositiveButton("确认", (dialog, which) -> onRedeemConfirmed(code, dialog, which))
                .setNegativeButton("取消", (dialog, which) -> onRedeemCancelled(dialog, which))
                .create()
                .show();
        }
    }

    private void onRedeemConfirmed(String code, DialogInterface dialog, int which) {
        redeemCode(code);
        dialog.dismiss();
    }

    /**
     * Cancel restarts scanning: it drops the old decode handler so openCamera builds a new one
     * after the permission check.
     */
    private void onRedeemCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        requestCameraPermission();
    }

    /**
     * An empty code, including null from a failed re-encoding, restarts scanning. A code with the
     * app-link prefix has that prefix cut off and the rest handed to JumpService; any other code
     * is redeemed through RedeemUtils.
     */
    private void redeemCode(String code) {
        if (TextUtils.isEmpty(code)) {
            isDecoding.set(false);
            requestCameraPermission();
            return;
        }
        if (code.startsWith("iqgsh://platformapi/startapp?url=")) {
            isDecoding.set(false);
            requestCameraPermission();
            JumpService.handleUrl(code.substring("iqgsh://platformapi/startapp?url=".length()));
        } else {
            // On failure, decoding is re-enabled and the camera restarts with a new handler; on
            // success, isDecoding stays true so further scans are ignored.
            RedeemUtils.redeemWithFragment((BaseActivity) getActivity(), this, code, true, new RedeemUtils.FinishWithoutDialog() {
                @Override
                public void onFailure() {
                    isDecoding.set(false);
                    if (captureHandler != null) {
                        captureHandler.quit();
                        captureHandler = null;
                    }
                    requestCameraPermission();
                }

                @Override
                public void onSuccess() {
                    isDecoding.set(true);
                }
            });
        }
    }

    @OnClick(R.id.tv_redeem_history)
    public void toRedeemHistory() {
        if (isVendorUnverified()) {
            openVerification();
        } else {
            startActivity(new Intent(getActivity(), RedeemRecordActivity.class));
        }
    }

    @OnClick(R.id.tv_enter_code)
    public void toEnterCode() {
        if (isVendorUnverified()) {
            openVerification();
        } else {
            startActivity(new Intent(getActivity(), RedeemCodeActivity.class));
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared so that a surface callback after returning does not reopen the camera until the
        // user expands the scanner.
        scanOpened = false;

        User user = User.getLoginUser();
        // Set before the permission check, so requestCameraPermission then goes straight to
        // openCamera.
        hasSurface = true;
        if (user != null) {
            tvTitle.setText(user.getShowName());
        } else {
            tvTitle.setText("");
        }
        // Reloading shop info also rebuilds the actions and notices through the observer.
        homeViewModel.loadShopInfo();
        homeViewModel.loadBanner();
    }

    private void onScanResult(String result) {
        confirmRedeem(result);
    }

    /**
     * Returns when the view is not bound or the activity is finishing. If denied, a dialog offers
     * the app settings; if granted, it opens the camera now or waits for surfaceCreated.
     */
    protected void requestCameraPermission() {
        if (surfaceView == null) {
            return;
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            PermissionManager
                .with(this)
                .setPermissions(Manifest.permission.CAMERA)
                .setListener(new PermissionManager.OnPermissionListener() {
                    @Override
                    public void onPermissionResult(boolean isGranted, String[] permissions, int[] grantResults, boolean[] shouldShowPermissionRationale) {
                        if (!isGranted) {
                            new AlertDialog.Builder(getActivity())
                                .setMessage("需要使用相机权限才能扫码兑换")
                                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PermissionManager.openAppSettings(getActivity());
                                    }
                                })
                                .setNegativeButton("取消", null).show();
                        } else {
                            SurfaceHolder surfaceHolder = surfaceView.getHolder();
                            Timber.i("此时是否有->%s", hasSurface);
                            if (hasSurface) {
                                openCamera(surfaceHolder);
                            } else {
                                // Registers this fragment as the callback so surfaceCreated can
                                // open the camera once the surface exists.
                                surfaceHolder.addCallback(HomePageFragment.this);
                                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                            }
                        }
                    }
                })
                .request();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the tab always collapses the scanner, which also stops the preview and releases
        // the Back handler.
        collapseScanner();
    }

    @Override
    public void onDestroy() {
        // inactivityTimer and mediaPlayer are created in onViewCreated and live until the fragment
        // is destroyed, not just its view.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Does nothing unless the scanner was opened. If the camera fails to open, the dialog with
     * request code 11 appears and no handler is made; otherwise a missing handler is created to
     * start decoding.
     */
    private void openCamera(SurfaceHolder surfaceHolder) {
        if (!scanOpened) {
            return;
        }
        try {
            CameraManager.get().open(surfaceHolder);
        } catch (IOException | RuntimeException e) {
            SimpleDialogFragment.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                .setTitle(getResources().getString(R.string.camera_open_fail_title))
                .setMessage(getResources().getString(R.string.camera_open_fail_message))
                .setPositiveButtonText(R.string.ok).setListener(this).setRequestCode(11).show();
            return;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Timber.i("执行这里了1");
        // Only the first creation after a destroy opens the camera; hasSurface stays true until
        // surfaceDestroyed.
        if (!hasSurface) {
            hasSurface = true;
            try {
                openCamera(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Code 10 re-enables decoding and collapses; code 11, from the camera-failure dialog, only
        // collapses.
        if (requestCode == 10) {
            isDecoding.set(false);
            collapseScanner();
        } else if (requestCode == 11) {
            collapseScanner();
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        // Code 10's negative button resumes scanning with a fresh handler; other codes are
        // ignored.
        if (requestCode == 10) {
            isDecoding.set(false);
            if (captureHandler != null) {
                captureHandler.quit();
                captureHandler = null;
            }
            requestCameraPermission();
        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
        if (requestCode == 10) {
            isDecoding.set(false);
        }
    }

    @Override
    public CaptureActivityHandler getHandler() {
        // Null whenever scanning is stopped.
        return captureHandler;
    }


    @Override
    public void handleDecode(Result result, Bitmap bitmap) {
        // compareAndSet(true, true) succeeds only when the flag is already true and leaves it
        // unchanged, so it just returns while a successful redeem holds the flag.
        if (isDecoding.compareAndSet(true, true)) {
            return;
        }
        inactivityTimer.onActivity();
        viewfinderView.drawResultBitmap(bitmap);
        playBeepSound();
        String resultString = null;
        try {
            // The text is taken as ISO-8859-1 bytes and re-read as UTF-8: the characters "Ã©"
            // become bytes C3 A9, which decode to "é". If the encoding is missing, resultString
            // stays null.
            resultString = new String(result.getText().getBytes("ISO-8859-1"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        onScanResult(resultString);
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    @Override
    public void setResult(int resultCode, Intent data) {
        getActivity().setResult(resultCode, data);
    }

    /**
     * Closes the scanner instead of the hosting activity.
     */
    @Override
    public void finish() {
        collapseScanner();
    }

    /**
     * Prepares the beep once, synchronously, at low volume on the music stream, which the
     * activity's volume keys then control. An IOException leaves no player, and playBeepSound
     * skips the sound.
     */
    private void initBeep() {
        if (playBeep && mediaPlayer == null) {
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources()
                .openRawResourceFd(R.raw.high_scan_beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                    file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSound() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each beep so the next start plays from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Given from outside; openVerification and openItemListOrVerify do nothing while it is null.
     */
    private VendorInfoData vendorInfo;

    public void setVendorInfo(VendorInfoData vendorInfo) {
        this.vendorInfo = vendorInfo;
    }

    @Override
    public void onItemClick(int position, ImageLink item) {
        // Reads from bannerLinks, the list last given to the banner, so the position matches what
        // was tapped.
        String url = bannerLinks.get(position).getLink();
        JumpService.handleUrl(url);
    }

    private boolean isVendorUnverified() {
        User user = User.getLoginUser();
        // True only for a logged-in vendor whose vendor flag is set and who is not yet verified.
        return user != null && user.vendor && !user.vendorVerified;
    }

    private boolean needsCertification() {
        // Both status checks dereference vendorInfo; their callers check it for null first.
        return vendorInfo.status == 0;
    }

    private boolean isVerifyPending() {
        return vendorInfo.status == 1;
    }

    /**
     * Status 0 leads to certification; any other status to the verification preview.
     */
    private void openVerification() {
        if (vendorInfo != null) {
            if (needsCertification()) {
                startActivity(new Intent(getActivity(), CertificationActivity.class));
            } else {
                startActivity(new Intent(getActivity(), VerifyPreviewActivity.class));
            }
        }
    }

    /**
     * Status 0 leads to certification, 1 to the preview, and any other status to the item list.
     */
    private void openItemListOrVerify() {
        if (vendorInfo != null) {
            if (needsCertification()) {
                startActivity(new Intent(getActivity(), CertificationActivity.class));
            } else if (isVerifyPending()) {
                startActivity(new Intent(getActivity(), VerifyPreviewActivity.class));
            } else {
                ItemListActivity.toList(getActivity());
            }
        }
    }

    private void loadNotificationTop() {
        NotificationTopRequest notificationTopRequest = new NotificationTopRequest(new DataCallback<Envelope<NotificationTopList>>() {
            @Override
            public void onSuccess(Envelope<NotificationTopList> data) {
                if (!data.isSuccess() || data.isEmpty()) {
                    return;
                }
                // The server time is stored before the list, so pickNotice compares against this
                // response's clock. Errors and empty responses are ignored.
                serverTime = data.status.serverTime;
                notificationTopList = data.data;
                showNotice();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {

            }
        });
        notificationTopRequest.execute((LoadingDialogInterface) null);
    }

    //通知展示处理
    private void showNotice() {
        pickNotice();
        if (noticeClosed || currentNotice == null) {
            return;
        }

        noticeId = currentNotice.getId();
        rlNotice.setVisibility(View.VISIBLE);
        tvNotice.setText(currentNotice.getTitle());

        if (TextUtils.isEmpty(currentNotice.getUrl())) {
            tvNoticeDescription.setVisibility(View.GONE);
        } else {
            tvNoticeDescription.setVisibility(View.VISIBLE);
        }

        //展示动画
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 0, 1);
        scaleAnimation.setDuration(500);
        scaleAnimation.setFillAfter(true);
        animationSet.addAnimation(scaleAnimation);
        rlNotice.startAnimation(animationSet);

        rlNoticeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Persisting the id keeps this notice hidden in later sessions, since pickNotice
                // reloads the list from preferences.
                closedNoticeIds.add(noticeId);
                PreferenceUtils.putSetting("notice", new Gson().toJson(closedNoticeIds));
                AnimationSet animationSet = new AnimationSet(true);
                ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 1, 0);
                scaleAnimation.setDuration(500);
                scaleAnimation.setFillAfter(true);
                animationSet.addAnimation(scaleAnimation);
                rlNotice.startAnimation(animationSet);
                // The view is hidden at once, so the scale-out may not be visible before the next
                // notice replaces it.
                rlNotice.setVisibility(View.GONE);

                //剩下几个有效通知展示动画
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pickNotice();
                        if (!noticeClosed && currentNotice != null) {
                            noticeId = currentNotice.getId();
                            tvNotice.setText(currentNotice.getTitle());
                            rlNotice.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(currentNotice.getUrl())) {
                                tvNoticeDescription.setVisibility(View.GONE);
                            } else {
                                tvNoticeDescription.setVisibility(View.VISIBLE);
                            }
                            //展示动画
                            AnimationSet animationSet = new AnimationSet(true);
                            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 0, 1);
                            scaleAnimation.setDuration(500);
                            scaleAnimation.setFillAfter(true);
                            animationSet.addAnimation(scaleAnimation);
                            rlNotice.startAnimation(animationSet);
                        }
                    }
                }, 1000);
            }
        });

        tvNoticeDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", currentNotice.getUrl());
                intent.putExtra("title", "通知详情");
                startActivity(intent);
            }
        });
    }

    //判断展示哪条通知
    private void pickNotice() {
        String closeIds = PreferenceUtils.getSetting("notice", null);
        closedNoticeIds = new Gson().fromJson(closeIds, new TypeToken<List<Integer>>() {
        }.getType());
        if (closedNoticeIds == null) {
            closedNoticeIds = new ArrayList<>();
        }
        for (int j = 0; j < notificationTopList.getNotificationTops().size(); j++) {
            noticeClosed = false;
            for (int i = 0; i < closedNoticeIds.size(); i++) {
                if (notificationTopList.getNotificationTops().get(j).getId() == closedNoticeIds.get(i)) {
                    noticeClosed = true;
                }
            }
            if (!noticeClosed) {
                if (notificationTopList.getNotificationTops().get(j).getStartTime() < serverTime && notificationTopList.getNotificationTops().get(j).getEndTime() > serverTime) {
                    currentNotice = notificationTopList.getNotificationTops().get(j);
                    break;
                }
            }
            // Reached only when notice j was closed or outside its window, so after the last
            // notice the flag reads true.
            noticeClosed = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Collapses only when the tab becomes hidden while the scanner is open.
        if (isVisibleToUser || !pullActive) {
            return;
        }
        collapseScanner();
    }

    /**
     * Default thread mode, so it runs on the posting thread; a merchant change reloads the spread
     * data unless the vendor is unverified.
     */
    @Subscribe
    public void onEvent(ChoseMerchantEvent event) {
        if (!isVendorUnverified()) {
            loadAdSpread();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeActionEvent(HomeActionEvent event) {
        int actionType;
        // Maps action ids to handling types: "1" is the item list, "0" and "3" are URL jumps gated
        // by verification, "2" jumps without a gate, and "4" loads talent explore. Unknown ids do
        // nothing.
        switch (event.action.getId()) {
            case "1":
                actionType = 2;
                break;
            case "0":
                actionType = 0;
                break;
            case "3":
                actionType = 1;
                break;
            case "2":
                actionType = 3;
                break;
            case "4":
                actionType = 4;
                break;
            default:
                actionType = -1;
                break;
        }
        switch (actionType) {
            // Type 0 has no body and falls through to type 1, so both share the verification gate.
            case 0:

            case 1:
                if (isVendorUnverified()) {
                    openVerification();
                } else {
                    JumpService.handleUrl(event.action.getUrl());
                }
                break;
            case 2:
                if (isVendorUnverified()) {
                    openItemListOrVerify();
                } else {
                    JumpService.handleUrl(event.action.getUrl());
                }
                break;
            case 3:
                JumpService.handleUrl(event.action.getUrl());
                break;
            case 4:
                // The result arrives in handleTalentExplore, which shows the loading dialog and
                // then jumps.
                homeViewModel.loadTalentExplore();
                break;
            default:
                break;
        }
    }
}
