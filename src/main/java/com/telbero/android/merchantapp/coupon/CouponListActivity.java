/*
 * Lists the logged-in branch's coupons grouped by state in a pinned-header list and lets the user
 * start creating a send or take coupon. On first use a help panel with a web guide is shown, and
 * the menu's help action stays disabled until the "know" button stores the flag in preferences.
 * Every resume triggers a reload. The response rebuilds the map that CouponListAdapter reads and
 * sets whether loading finished and whether a new send coupon may be added. The type chooser
 * reports its pick back through onListItemSelected.
 */
package com.telbero.android.merchantapp.coupon;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.base.tools.swiprefresh.RefreshUtils;
import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.base.ui.view.pinneheader.PinnedHeaderListView;
import com.telbero.android.merchantapp.httprequest.CouponListGetRequest;
import com.telbero.android.merchantapp.model.Config;
import com.telbero.android.merchantapp.model.Coupon;
import com.telbero.android.merchantapp.model.CouponState;
import com.telbero.android.merchantapp.model.CouponStateList;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.settled.HeadImageDialogFragment;

import eu.inmite.android.lib.dialogs.IListDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CouponListActivity extends BaseToolBarActivity implements SwipeRefreshLayout.OnRefreshListener, IListDialogListener {
    /**
     * Extra key and its two values tell CouponEditActivity which kind of coupon to create.
     */
    public static final String COUPON_TYPE = "coupon_type";
    public static final int COUPON_TYPE_SEND = 1;
    public static final int COUPON_TYPE_TAKE = 2;

    /**
     * Preference key; stored false once the help panel is dismissed.
     */
    private static final String FIRST_USE_COUPON = "first_use_coupon";

    private View menuView;
    /**
     * Also drives the menu: while true the help action is drawn disabled.
     */
    private boolean isFirstUseCoupon = true;

    @BindView(R.id.ll_help)
    LinearLayout llHelp;
    @BindView(R.id.wv_help)
    WebView wvHelp;
    @BindView(R.id.btn_know)
    Button btnKnow;

    @BindView(R.id.add_layout)
    LinearLayout mAddLayout;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.list_view)
    PinnedHeaderListView mListView;
    @BindView(R.id.empty_view)
    TextView mEmptyView;

    private CouponListGetRequest mGetListRequest;
    /**
     * Shared by reference with CouponListAdapter. Keys are section indexes 0..n-1, and the map is
     * only mutated in place, so the adapter keeps seeing it.
     */
    private Map<Integer, CouponState> mDataMap = new HashMap<>();
    private CouponListAdapter mListAdapter;

    private int mBranchId;
    /**
     * Cleared when an unsubmitted send coupon exists, which blocks creating another send coupon.
     */
    private boolean mCanAddCoupon = false;
    /**
     * Set after the first usable response; until then the menu action ignores taps.
     */
    private boolean mLoadDataFinish = false;

    @Override
    public void onCreate() {
        setContentView(R.layout.coupon_list_activity);
        setTitle(R.string.coupon_manager);
        ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {
        // An unset preference counts as first use.
        isFirstUseCoupon = PreferenceUtils.getBooleanSetting(FIRST_USE_COUPON, true);

        if (isFirstUseCoupon) {
            llHelp.setVisibility(View.VISIBLE);
            Config config = Config.getLocalConfig();
            // Without a local config the panel still shows, but the WebView loads nothing.
            if (config != null) {
                String vendorCouponGuideUrl = config.vendorCouponGuideUrl;
                setupWebView(wvHelp, vendorCouponGuideUrl);
            }

            btnKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llHelp.setVisibility(View.GONE);
                    // Rebuilds the menu so onCreateOptionsMenu now enables the help action.
                    supportInvalidateOptionsMenu();

                    isFirstUseCoupon = false;
                    PreferenceUtils.putBooleanSetting(FIRST_USE_COUPON, false);
                }
            });
        }

        mAddLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCouponType();
            }
        });

        // Read once here and sent with every list request.
        mBranchId = User.getLoginUser().getBranchId();
        mListAdapter = new CouponListAdapter(this, mDataMap);
        mListView.setAdapter(mListAdapter);
        mListView.setEmptyView(mEmptyView);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from CouponEditActivity, so a newly created
        // coupon shows up in the list.
        RefreshUtils.refreshDelayed(mRefreshLayout, this);
    }

    @Override
    public void whenDestroy() {
        if (mGetListRequest != null) {
            // Only the most recent request is held, so only that one is detached.
            mGetListRequest.detach();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.coupon_list_option_menu, menu);

        MenuItem menuItem = menu.findItem(R.id.help_btn);
        View actionView = MenuItemCompat.getActionView(menuItem);
        TextView tv_person = (TextView) actionView.findViewById(R.id.helpTitle);

        // The click listener is removed too, so the greyed action does nothing.
        if (isFirstUseCoupon) {
            tv_person.setTextColor(getResources().getColor(R.color.disable));
            tv_person.setOnClickListener(null);
        } else {
            tv_person.setTextColor(getResources().getColor(R.color.theme_dark));
            tv_person.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps before the first usable response are ignored, because mCanAddCoupon is
                    // not yet known.
                    if (mLoadDataFinish) {
                        chooseCouponType();
                    }
                }
            });
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onRefresh() {
        loadCouponList();
    }

    @Override
    public void onListItemSelected(String value, int index) {

        // Index 0 creates a send coupon and index 1 a take coupon. Only the send path checks
        // mCanAddCoupon and shows a notice instead when it is false.
        switch (index) {
            case 0:
                if (mCanAddCoupon) {
                    Intent intent = new Intent(this, CouponEditActivity.class);
                    intent.putExtra(COUPON_TYPE, COUPON_TYPE_SEND);
                    startActivity(intent);
                } else {
                    SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                            .setMessage("您有一张未提交的优惠券，赶紧去提交哦")
                            .setNegativeButtonText("我知道了").show();
                }
                break;

            case 1:
                Intent intent = new Intent(this, CouponEditActivity.class);
                intent.putExtra(COUPON_TYPE, COUPON_TYPE_TAKE);
                startActivity(intent);
                break;
        }
    }

    private void loadCouponList() {

        // Each refresh creates a new request and replaces the field, so only the latest one can be
        // detached.
        mGetListRequest = new CouponListGetRequest(new DataCallback<Envelope<CouponStateList>>() {
            @Override
            public void onSuccess(Envelope<CouponStateList> result) {

                mRefreshLayout.setRefreshing(false);

                // On failure the flags stay as they were.
                if (result.isSuccess() && !result.isEmpty()) {
                    CouponStateList couponStateList = result.data;

                    // An empty map after filtering shows the add layout as a call to action.
                    int size = doDataMapChange(couponStateList);
                    if (size > 0) {
                        mAddLayout.setVisibility(View.GONE);
                    } else {
                        mAddLayout.setVisibility(View.VISIBLE);
                    }

                    // If several states are typed "will_submit", the last one's coupons win.
                    ArrayList<CouponState> couponList = couponStateList.getDataList();
                    ArrayList<Coupon> willSubmitList = new ArrayList<>();

                    for (CouponState couponState : couponList) {
                        if ("will_submit".equals(couponState.getType())) {
                            willSubmitList = couponState.getCouponList();
                        }
                    }

                    mLoadDataFinish = true;
                    mCanAddCoupon = true;
                    // An unsubmitted "send" coupon blocks adding another one
                    if (willSubmitList != null) {
                        for (Coupon coupon : willSubmitList) {
                            if (coupon.getType() == COUPON_TYPE_SEND) {
                                mCanAddCoupon = false;
                                return;
                            }
                        }
                    }
                } else if (result.isSuccess()) {
                    // No coupon at all (code 10001): the list empties and adding is allowed.
                    mDataMap.clear();
                    mListAdapter.notifyDataSetChanged();
                    mAddLayout.setVisibility(View.VISIBLE);
                    mLoadDataFinish = true;
                    mCanAddCoupon = true;
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                mRefreshLayout.setRefreshing(false);
                // Errors leave the map and both flags unchanged and show the message as a toast.
                makeToast(errorMessage);
            }
        });

        mGetListRequest.setBranchId(mBranchId);
        // No loading dialog is passed; the swipe indicator is the only progress shown.
        mGetListRequest.execute((LoadingDialogInterface) null);
    }

    /**
     * Keeps only states with a non-empty coupon list and numbers them from 0 with no gaps, so
     * section indexes match map keys. For example, states [A with 2, B with 0, C with 1] give {0:
     * A, 1: C} and return 2. The new map is built first, then copied into mDataMap before the
     * adapter is notified.
     */
    public int doDataMapChange(CouponStateList result) {
        ArrayList<CouponState> tmpList = result.getDataList();
        int i = 0;

        Map<Integer, CouponState> tmpMap = new HashMap<>();

        for (int k = 0; k < tmpList.size(); k++) {
            if (tmpList.get(k).getCouponList() != null && tmpList.get(k).getCouponList().size() > 0) {
                tmpMap.put(i, tmpList.get(k));
                i++;
            }
        }

        mDataMap.clear();
        mDataMap.putAll(tmpMap);
        mListAdapter.notifyDataSetChanged();

        return i;
    }

    /**
     * Request code 0 and the items of R.array.coupon_type; the chosen index arrives in
     * onListItemSelected, and the positive button acts as cancel.
     */
    private void chooseCouponType() {
        ((HeadImageDialogFragment.SimpleListDialogBuilder) HeadImageDialogFragment.newBuilder(this, getSupportFragmentManager())
                .setTitle(getResources().getString(R.string.choose_type))
                .setItems(getResources().getStringArray(R.array.coupon_type))
                .setPositiveButtonLabel(getResources().getString(R.string.cancel))
                .setRequestCode(0))
                .buildFragment();
    }

    /**
     * The guide page gets the app's user agent plus JavaScript, DOM storage and database support.
     */
    private void setupWebView(WebView wv, String url) {
        WebSettings webSettings = wv.getSettings();
        webSettings.setUserAgentString(ApiClient.getUserAgent());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        wv.loadUrl(url);
    }
}
