/*
 * Shows a confirmation screen for taking an item offline, with a web page loaded from the URL in
 * the starting intent. onCreate sets the layout and title, wires the cancel and confirm buttons,
 * then configures the WebView. Confirming builds a request URL from the offline base URL, the
 * item's id and the logged-in user's branch. It passes that URL to AuctionOfflineReasonActivity
 * under the same INIT_URL key and closes this screen.
 */
package com.telbero.android.merchantapp.item.list;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.network.ApiClient;
import com.telbero.android.merchantapp.base.tools.WebViewCookieManager;
import com.telbero.android.merchantapp.base.ui.activity.BaseToolBarActivity;
import com.telbero.android.merchantapp.model.Config;
import com.telbero.android.merchantapp.model.Item;
import com.telbero.android.merchantapp.model.User;

public class AuctionOfflineActivity extends BaseToolBarActivity {

    /**
     * Intent extra key for the page URL. This activity and AuctionOfflineReasonActivity both read
     * it with the same string.
     */
    public static final String INIT_URL = "init_url";

    @Override
    public void onCreate() {
        setContentView(R.layout.activity_auction_offline);
        String title = getResources().getString(R.string.auction_offline_title);
        setTitle(title);
        initViews();
        initWebView();
    }

    @Override
    public void onPostCreate() {
    }

    @Override
    public void whenDestroy() {
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    //private fun && callback
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private void initViews(){

        // 获取下线前信息
        final Item item = getIntent().getParcelableExtra("itemTag");

        // 取消
        Button mButtonCancel = (Button) findViewById(R.id.opera_left);
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 确定
        Button mButtonConfirm = (Button) findViewById(R.id.opera_right);
        mButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = User.getLoginUser();
                // Branch 0 is sent when no user is logged in.
                int branchId = 0;
                if (user != null) {
                    branchId = user.getBranchId();
                }
                Config config = Config.getLocalConfig();
                // The hard-coded address is used only when no local config is stored; otherwise
                // the config's offline URL replaces it.
                String baseUrl = "http://stats-m.merchant.example/#request_offline";
                if (config != null) {
                    baseUrl = config.getProductOfflineUrl();
                }
                // For example, item id 42 and branch 7 give the base URL followed by
                // "?cb_id=42&branch_id=7".
                String url = baseUrl + "?cb_id="+item.id+"&branch_id="+branchId;
                Intent intent = new Intent(AuctionOfflineActivity.this, AuctionOfflineReasonActivity.class);
                intent.putExtra(INIT_URL, url);
                startActivity(intent);
                // Calling finish after startActivity removes this screen from the back stack, so
                // going back from the reason page skips it.
                finish();
            }
        });
    }

    private void initWebView(){
        String initUrl = getIntent().getStringExtra(INIT_URL);

        final WebView webView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUserAgentString(ApiClient.getUserAgent());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        // Third-party cookie acceptance exists only from Lollipop onward, so older devices skip
        // this step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        // Cookie values for initUrl are read from the app's helper and synced into the WebView
        // before loadUrl, so the first request already carries them.
        String cookies = WebViewCookieManager.getCookieString(initUrl);
        WebViewCookieManager.syncCookie(cookies, initUrl);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(initUrl);
    }

}
