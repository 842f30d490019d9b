/*
 * Runs the launch sequence. onPostCreate keeps any deep link in JumpService.pendingUrl, then shows
 * the privacy dialog unless consent was already given. start() decides on an ad from ads saved on
 * an earlier launch and fires the config request, which saves the new config and ad list. The
 * screen leaves through route() or the ad's details button, and the routed flag lets only the
 * first of these act. If no ad is shown, the config callback (success or error) is what routes. If
 * an ad is shown, the countdown or one of the buttons does, and the config result is not waited
 * for.
 */
package com.telbero.android.merchantapp;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telbero.android.merchantapp.advertisement.AdHelper;
import com.telbero.android.merchantapp.advertisement.AdvertisementWebActivity;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.PhoneUtils;
import com.telbero.android.merchantapp.base.tools.umeng.UmengUtils;
import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;
import com.telbero.android.merchantapp.base.ui.activity.BaseActivity;
import com.telbero.android.merchantapp.httprequest.ConfigRequest;
import com.telbero.android.merchantapp.model.Config;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.model.SavedAdvertisement;
import com.telbero.android.merchantapp.model.WillShowAdvertisement;
import com.telbero.android.merchantapp.user.UserLogicUtils;
import com.welnelin.android.agreement.Agreement;
import com.welnelin.android.agreement.AgreementDialog;
import com.welnelin.telbero.common.JumpService;
import com.welnelin.telbero.common.util.HttpUtils;
import com.welnelin.telbero.common.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Launcher: logo and version, privacy consent, config refresh, an optional ad, then the screen that
 * matches the login state.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Used when an ad's duration is 0 or negative.
     */
    private static final int DEFAULT_AD_SECONDS = 3;

    @BindView(R.id.app_logo)
    ImageView mAppLogo;
    @BindView(R.id.app_version)
    TextView mAppVersion;
    @BindView(R.id.splash_ad_image)
    ImageView splashAdImage;
    @BindView(R.id.btn_ad_skip)
    Button btnAdSkip;
    @BindView(R.id.layout_ad)
    RelativeLayout layoutAd;
    @BindView(R.id.btn_ad_details)
    Button btnAdDetails;

    /**
     * Bound to the main looper, so countdown ticks run on the UI thread and can set the button
     * text.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ConfigRequest configRequest;
    /**
     * Set only when showAdvertisement picks an ad; the details click reads its URL.
     */
    private WillShowAdvertisement shownAd;
    private int secondsLeft;
    /**
     * Guards every exit: countdown end, skip, the details button and the config callbacks. Once it
     * is true, later calls return at once.
     */
    private boolean routed;

    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            // With a duration of 3, the runs at 0s, 1s and 2s show 3, 2 and 1. The run at 3s finds
            // 0 and routes.
            if (secondsLeft <= 0) {
                route();
                return;
            }
            // Shows the value before the decrement, so the first run shows the full duration.
            btnAdSkip.setText(getString(R.string.splash_skip, secondsLeft));
            secondsLeft--;
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_splash);
        // Bound after setContentView, because the views must exist for the binding.
        ButterKnife.bind(this);
    }

    @Override
    public void onPostCreate() {
        mAppVersion.setText(getString(R.string.splash_version, PhoneUtils.getVersionName(this)));
        if (getIntent().getData() != null) {
            // A link in the launch intent is kept for after routing. It overwrites any pendingUrl
            // set earlier.
            JumpService.pendingUrl = getIntent().getData().toString();
        }
        if (HttpUtils.isPrivacyGranted()) {
            start();
            return;
        }
        // The local config may be missing or lack either URL; an empty string is passed in that
        // case.
        Config config = Config.getLocalConfig();
        Agreement agreement = new Agreement(getString(R.string.privacy_title),
                getString(R.string.privacy_content,
                        config != null && config.agreementUrl != null ? config.agreementUrl : "",
                        config != null && config.privacyUrl != null ? config.privacyUrl : ""),
                PhoneUtils.getVersionName(this));
        new AgreementDialog().showAgreementDialog(this, agreement, new AgreementDialog.OnAgreementClickListener() {
            @Override
            public boolean handleAgreement(boolean agree) {
                if (agree) {
                    start();
                } else {
                    // Declining finishes the screen without routing, so the app goes no further.
                    finish();
                }
                return true;
            }
        });
    }

    private void start() {
        // Evaluated before the request starts, so this launch only uses ads saved earlier. Ads
        // from this response are saved for the next launch.
        final boolean adShown = showAdvertisement();
        configRequest = new ConfigRequest(new DataCallback<Envelope<Config>>() {
            @Override
            public void onSuccess(Envelope<Config> envelope) {
                if (envelope.data != null) {
                    envelope.data.saveConfig();
                    AdHelper.saveWillShowAdvertisements(envelope.data.advertisement);
                }
                // When an ad is showing, routing is left to the countdown or the buttons; this
                // callback only saves data.
                if (!adShown) {
                    route();
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (!adShown) {
                    route();
                }
            }
        });
        // The cast picks the execute overload that takes a LoadingDialogInterface.
        configRequest.execute((LoadingDialogInterface) null);
    }

    /**
     * Shows the least shown ad that is in its period and counts the view; false when there is none.
     */
    private boolean showAdvertisement() {
        ArrayList<WillShowAdvertisement> list = AdHelper.loadWillShowAdvertisements();
        if (list == null) {
            return false;
        }
        // Removing through the iterator avoids a ConcurrentModificationException while it filters
        // out null ads and ads outside their show period.
        for (Iterator<WillShowAdvertisement> it = list.iterator(); it.hasNext(); ) {
            WillShowAdvertisement ad = it.next();
            if (ad == null || !AdHelper.isInShowPeriod(ad)) {
                it.remove();
            }
        }
        if (list.isEmpty()) {
            return false;
        }
        Map<String, SavedAdvertisement> showed = AdHelper.loadShowedAdvertisements();
        AdHelper.sortByShowedCount(list, showed);
        // After sorting, the first entry is the pick. For example, with counts A=2 and B=0, B is
        // shown.
        shownAd = list.get(0);
        if (showed == null) {
            showed = new HashMap<>();
        }
        // Keyed by the id as text; the saved count is one more than the ad's own count, so a count
        // of 4 is stored as 5.
        showed.put(String.valueOf(shownAd.getId()), new SavedAdvertisement(shownAd.getId(), shownAd.getShowedCount() + 1));
        // The count is saved before the image loads, so a view is counted even if the user leaves
        // at once.
        AdHelper.saveShowedAdvertisements(showed);
        UmengUtils.trackAdvertisementShow(this);

        layoutAd.setVisibility(View.VISIBLE);
        ImageLoader.load(shownAd.getImage(), splashAdImage);
        btnAdSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtils.trackAdvertisementSkip(SplashActivity.this);
                route();
            }
        });
        // Does not use route(), because it opens the ad page instead of the login-based screen. It
        // still sets routed and stops the countdown, so no other exit acts afterwards.
        btnAdDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (routed) {
                    return;
                }
                routed = true;
                handler.removeCallbacks(countdown);
                UmengUtils.trackAdvertisementDetails(SplashActivity.this);
                startActivity(new Intent(SplashActivity.this, AdvertisementWebActivity.class).putExtra("ad_url", shownAd.getUrl()));
                finish();
            }
        });
        // For example, a duration of 0 gives 3 seconds.
        secondsLeft = shownAd.getDuration() > 0 ? shownAd.getDuration() : DEFAULT_AD_SECONDS;
        // The first tick runs at once, so the skip text is set before this method returns.
        countdown.run();
        return true;
    }

    private void route() {
        if (routed) {
            return;
        }
        routed = true;
        // Stops any pending tick, so the countdown cannot call route() again.
        handler.removeCallbacks(countdown);
        UserLogicUtils.routeByLoginState(this);
        finish();
    }

    @Override
    public void whenDestroy() {
        // Drops any queued tick, so none runs after the screen is destroyed.
        handler.removeCallbacks(countdown);
        if (configRequest != null) {
            configRequest.detach();
        }
    }
}
