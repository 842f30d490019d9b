/*
 * Hosts the app's bottom-navigation shell. onCreate builds tabs from the NavigationManager config,
 * then starts push, handles a pending deep link, fetches route config and makes a one-time
 * battery-optimization request. onPostCreate may redirect to login; otherwise it starts location
 * and update checks and wires the merchant-registration banner. ProfileFragment reports vendor
 * data through onVendor, which sets the banner, forwards the data to the home tab, and may fetch
 * merchants to pick the first one. Back presses go to a registered KeyBackListener first, then
 * return to the index tab, then need a second press to exit.
 */
package com.telbero.android.merchantapp.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnelin.android.arch.platform.router.Scheme;
import com.welnelin.android.browser.R;
import com.welnelin.android.nav.BottomNavigationLayout;
import com.welnelin.android.nav.NavigationManager;
import com.welnelin.android.nav.NavigationSelectorUtils;
import com.welnelin.telbero.common.JumpService;
import com.welnelin.telbero.common.provider.Settings;
import com.welnelin.telbero.common.util.HttpUtils;
import com.igexin.sdk.PushManager;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;
import com.telbero.android.merchantapp.base.ui.activity.BaseActivity;
import com.telbero.android.merchantapp.browser.AIOBrowserFragment;
import com.telbero.android.merchantapp.common.CanaryUtils;
import com.telbero.android.merchantapp.common.LocateUtils;
import com.telbero.android.merchantapp.httprequest.MerchantListRequest;
import com.telbero.android.merchantapp.model.CityMerchant;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.Merchant;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.model.VendorInfoData;
import com.telbero.android.merchantapp.notice.NoticeFragment;
import com.telbero.android.merchantapp.settled.CertificationActivity;
import com.telbero.android.merchantapp.settled.VerifyPreviewActivity;
import com.telbero.android.merchantapp.update.UpdateUtils;
import com.telbero.android.merchantapp.user.login.LoginNewActivity;
import com.telbero.android.merchantapp.user.view.ProfileFragment;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class MainActivity extends BaseActivity implements ProfileFragment.OnVendorListener {

    /**
     * Intent extra flag. When it is true on the launching intent or a new intent, the activity
     * opens the login screen and finishes.
     */
    public final static String TAG_CLEAR_TO_LOGIN = "clearStackToLogin";

    /**
     * Vendor review states compared with VendorInfoData.status. ReviewPassed and RemovedRequest
     * have no case in either status switch, so they change no banner text and trigger no click
     * action.
     */
    public static final int NoSave = 0;
    public static final int Editing = 1;
    public static final int ToReview = 2;
    public static final int Reviewing = 3;
    public static final int ReviewFailed = 4;
    public static final int ReviewPassed = 5;
    public static final int RemovedRequest = 6;

    @BindView(R.id.layout_merchants_registered)
    RelativeLayout layoutMerchantsRegistered;
    @BindView(R.id.tv_merchants_registered)
    TextView       tvMerchantsRegistered;

    /**
     * Static reference to the newest instance, assigned in onCreate and cleared when it is destroyed.
     */
    public static MainActivity instance;

    /**
     * Stays null unless the navigation config has at least one item. onBackPressed checks it for
     * null, and onNewIntent uses it inside a catch-all try.
     */
    private BottomNavigationLayout mNavigationLayout;

    /**
     * Home Page fragment
     */
    private HomePageFragment mHomePageFragment;

    /**
     * Latest vendor info passed to onVendor. While it is null, initView keeps the banner hidden.
     */
    private VendorInfoData vendorInfoData;
    /**
     * When set, this listener takes over the back key completely. The activity's own back handling
     * runs only while it is null.
     */
    private KeyBackListener keyBackListener;


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // The target extra names a tab. Its position is looked up by that name and the tab is
            // selected; any failure here is caught and only printed.
            String target = intent.getStringExtra("target");
            if (!TextUtils.isEmpty(target)) {
                int position = mNavigationLayout.getPositionByName(target);
                mNavigationLayout.switchFragment(position);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // This check comes after the tab switch, so a clear-to-login intent still switches tabs
        // before it leaves.
        boolean clearStackToLogin = intent.getBooleanExtra(TAG_CLEAR_TO_LOGIN, false);
        if (clearStackToLogin) {
            Intent toLogin = new Intent(this, LoginNewActivity.class);
            startActivity(toLogin);
            finish();
        }
    }


    @Override
    public void onCreate() {
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // instance and isActive are static and describe the newest MainActivity. whenDestroy
        // clears them only if this activity still holds them.
        instance = this;
        isActive = true;
        // 初始化个推
        if (HttpUtils.isPrivacyGranted()) {
            PushManager.getInstance().initialize(this);
        }
        // A deep link saved before this activity started is handled at most once. The finally
        // block clears it even if handling throws, and links containing /home are cleared without
        // being handled.
        if (!TextUtils.isEmpty(JumpService.pendingUrl)) {
            try {
                if (!JumpService.pendingUrl.contains("/home")) {
                    JumpService.handleUrl(JumpService.pendingUrl);
                }
            } finally {
                JumpService.pendingUrl = null;
            }
        }
        // If navigation setup fails, the error is printed and the activity continues without tabs
        // instead of crashing.
        try {
            initFramework();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        CanaryUtils canaryUtils = new CanaryUtils();
        canaryUtils.fetchRouteConfig();

        try {
            ignoreBatteryOptimization(this);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onPostCreate() {
        // Checked before any other setup, so a clear-to-login launch skips location, the update
        // check and the banner wiring.
        boolean clearStackToLogin = getIntent().getBooleanExtra(TAG_CLEAR_TO_LOGIN, false);
        if (clearStackToLogin) {
            Intent toLogin = new Intent(this, LoginNewActivity.class);
            startActivity(toLogin);
            finish();
            return;
        }

        // 定位
        LocateUtils.locate();
        UpdateUtils.checkUpdate(this);

        initView();

        // For an unsaved application the banner opens CertificationActivity. While editing,
        // awaiting review, under review or after a failed review, it opens VerifyPreviewActivity;
        // other statuses do nothing. It reads vendorInfoData, which is set before onVendor shows
        // the banner.
        layoutMerchantsRegistered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (vendorInfoData.status) {
                    case NoSave:
                        startActivity(new Intent(MainActivity.this, CertificationActivity.class));
                        break;
                    case Editing:
                    case ToReview:
                    case Reviewing:
                    case ReviewFailed:
                        startActivity(new Intent(MainActivity.this, VerifyPreviewActivity.class));
                        break;
                }
            }
        });
    }

    /**
     * Shows the banner only for a logged-in, unverified vendor whose vendor data has already
     * arrived. With no logged-in user, the banner's visibility is left as it is.
     */
    private void initView() {
        User user = User.getLoginUser();
        if (user == null) {
            return;
        }
        if (user.vendor && !user.vendorVerified && vendorInfoData != null) {
            layoutMerchantsRegistered.setVisibility(View.VISIBLE);
        } else {
            layoutMerchantsRegistered.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void whenDestroy() {
        if (merchantListRequest != null) {
            merchantListRequest.detach();
        }
        // A newer MainActivity may already have replaced the static reference, so only the
        // activity that still holds it clears it.
        if (instance == this) {
            instance = null;
            isActive = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
    }


    /**
     * Set by a first back press on the home tab and reset EXIT_DELAY_TIME ms later.
     */
    private boolean mDoubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        if (keyBackListener != null) {
            keyBackListener.onKeyBack();
            return;
        }
        // On any tab other than the one tagged nav-scheme-0, back returns to the tab named index
        // instead of exiting.
        if (mNavigationLayout != null && !"nav-scheme-0".equals(mNavigationLayout.getCurrentKey())) {
            mNavigationLayout.switchFragment(mNavigationLayout.getPositionByName("index"));
            return;
        }
        if (mDoubleBackToExitPressedOnce) {
            finish();
            return;
        }
        this.mDoubleBackToExitPressedOnce = true;
        Toast.makeText(this, getString(R.string.press_back_again_exit), Toast.LENGTH_SHORT).show();

        // Example: a press at t=0 ms shows the toast. A second press before t=2000 ms finishes the
        // activity; a press after the reset starts the cycle again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mDoubleBackToExitPressedOnce = false;
            }
        }, EXIT_DELAY_TIME);
    }

    /**
     * Window, in milliseconds, in which a second back press exits.
     */
    private static final int EXIT_DELAY_TIME = 2000;

    public void setKeyBackListener(KeyBackListener keyBackListener) {
        this.keyBackListener = keyBackListener;
    }

    public static boolean isActive = false;

    /**
     * Stores the vendor data. For a logged-in unverified vendor, it shows the banner, sets the
     * title and picks the banner text from the status. Otherwise it hides the banner and, for a
     * verified vendor with no chosen merchant, starts loading merchants. The data then goes to the
     * home fragment if that tab exists.
     */
    @Override
    public void onVendor(VendorInfoData vendorInfo) {
        User user = User.getLoginUser();
        if (user == null) {
            return;
        }
        vendorInfoData = vendorInfo;
        if (user.vendor && !user.vendorVerified) {
            layoutMerchantsRegistered.setVisibility(View.VISIBLE);
            setTitle(user.getShowName());
            switch (vendorInfo.status) {
                case NoSave:
                    tvMerchantsRegistered.setText(getResources().getString(R.string.merchant_status_no_save));
                    break;
                case Editing:
                    tvMerchantsRegistered.setText(getResources().getString(R.string.merchant_status_editing));
                    break;
                case ToReview:
                    tvMerchantsRegistered.setText(getResources().getString(R.string.merchant_status_to_review));
                    break;
                case Reviewing:
                    tvMerchantsRegistered.setText(getResources().getString(R.string.merchant_status_reviewing));
                    break;
                case ReviewFailed:
                    tvMerchantsRegistered.setText(getResources().getString(R.string.merchant_status_review_failed));
                    break;
            }
        } else {
            layoutMerchantsRegistered.setVisibility(View.GONE);
            if (user.vendorVerified && !user.hasChoseMerchant()) {
                getMerchantList();
            }
        }
        if (mHomePageFragment != null) {
            mHomePageFragment.setVendorInfo(vendorInfo);
        }

    }

    private MerchantListRequest merchantListRequest;

    /**
     * Each call replaces merchantListRequest, so whenDestroy detaches only the most recent
     * request.
     */
    private void getMerchantList() {
        merchantListRequest = new MerchantListRequest(new DataCallback<Envelope<ArrayList<CityMerchant>>>() {
            @Override
            public void onSuccess(Envelope<ArrayList<CityMerchant>> data) {
                // An empty envelope shows its message as a toast instead of choosing a merchant.
                if (data.isEmpty()) {
                    makeToast(data.getMesage());
                } else if (!data.data.get(0).merchants.isEmpty()) {
                    // Picks the first merchant of the first city; nothing is picked when that
                    // city has no merchants.
                    chooseMerchant(data.data.get(0).merchants.get(0));
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                makeToast(message);
            }
        });
        // The cast selects the LoadingDialogInterface overload and passes no dialog.
        merchantListRequest.execute((LoadingDialogInterface) null);
    }

    /**
     * Saves the merchant on the logged-in user, persists the user, and refreshes the title, which
     * getShowName builds.
     */
    private void chooseMerchant(Merchant merchant) {
        User user = User.getLoginUser();
        if (user == null) {
            return;
        }
        user.choseMerchant = merchant;
        user.saveUser();
        setTitle(user.getShowName());
    }

    private void ignoreBatteryOptimization(Activity activity) {
        // Battery-optimization exemptions are requested only on API 23 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            // ask only once
            if (Settings.getBoolean("requested_ignore_battery_optimizations", false)) {
                return;
            }
            // The request is recorded before the system dialog opens, whatever the user then
            // chooses.
            Settings.putString("requested_ignore_battery_optimizations", "true");
            boolean hasIgnored = powerManager.isIgnoringBatteryOptimizations(activity.getPackageName());
            //判断当前APP是否有加入电池优化的白名单，如果没有，弹出加入电池优化的白名单的设置对话框。
            if (!hasIgnored) {
                // The system exemption dialog opens only when the app is not already exempt.
                Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                startActivity(intent);
            }
        }
    }

    /**
     * Tabs are built only when the config has at least one item. Otherwise mNavigationLayout stays
     * null.
     */
    private void initFramework() {
        NavigationManager.Navigation navigation = NavigationManager.getInstance().getNavigation();
        if (navigation != null && navigation.list != null && !navigation.list.isEmpty()) {
            initNavigationView(navigation);
        }
    }

    private void initNavigationView(NavigationManager.Navigation navigation) {
        if (navigation == null || navigation.list == null || navigation.list.isEmpty()) {
            return;
        }
        mNavigationLayout = findViewById(R.id.navigation_layout);
        mNavigationLayout.with(this, R.id.container);

        // A valid color string becomes the bar background. An http or https value is only logged
        // as unsupported, and any other value leaves the background unchanged.
        if (NavigationSelectorUtils.isValidColor(navigation.background)) {
            int color = Color.parseColor(navigation.background);
            mNavigationLayout.setBackgroundColor(color);
        } else if (!TextUtils.isEmpty(navigation.background)
                && (navigation.background.startsWith("http://") || navigation.background.startsWith("https://"))) {
            Timber.d("unsupported background");
        }
        List<NavigationManager.NavigationItem> list = navigation.list;
        final int            size = list.size();
        for (int i = 0; i < size; i++) {
            NavigationManager.NavigationItem item = list.get(i);
            if (item == null) continue;
            // Tag example: a scheme item at position 0 gets nav-scheme-0, the tag onBackPressed
            // treats as the home tab.
            String  tag    = "nav-" + item.getAction() + "-" + item.getPosition();
            Bundle  args   = new Bundle();
            boolean action = "scheme".equals(item.getAction());
            if (action) {
                Uri    uri  = Uri.parse(item.getUrl());
                Scheme from = Scheme.from(uri);
                String path = from.getPath();
                // Scheme items are mapped by URL path. /index, /notice and /profile each add a
                // tab, and /index also keeps the home fragment for onVendor. Any other path adds
                // no tab.
                switch (path) {
                    case "/index":
                        mNavigationLayout.addFragment(tag, "index",
                                item.getText(), mHomePageFragment = new HomePageFragment(), args, item);
                        break;
                    case "/notice":
                        mNavigationLayout.addFragment(tag, "notice",
                                item.getText(), new NoticeFragment(), args, item);
                        break;
                    case "/profile":
                        mNavigationLayout.addFragment(tag, "profile",
                                item.getText(), new ProfileFragment(), args, item);
                        break;
                    default:
                        Timber.d("unknown scheme '%s'", item.getUrl());
                        break;
                }
            } else if ("web".equals(item.getAction())) {
                // Web items open a browser fragment with the URL, the item text as title and no
                // back button. The tab is named web- followed by the text.
                String url = item.getUrl();
                args.putString("url", url);
                args.putString("title", String.valueOf(item.getText()));
                args.putBoolean("showBack", false);
                mNavigationLayout.addFragment(tag,
                        "web-" + item.getText(), item.getText(), new AIOBrowserFragment(), args, item);
            } else {
                Timber.d("unknown action '%s'", item.getAction());
            }
        }
        mNavigationLayout.build(0);
        // The selection listener returns true for every position and does nothing else.
        mNavigationLayout.setOnItemSelectedListener(new BottomNavigationLayout.OnItemSelectedListener() {
            @Override
            public boolean onItemSelected(int position, int checkedId, BottomNavigationLayout.ItemBean itemInfo) {
                return true;
            }
        });
    }
}
