/*
 * The WeChat SDK delivers its callback intent to this activity, and handleIntent parses it and
 * calls back onReq or onResp. An intent it cannot handle closes the screen at once, and both
 * callbacks also end in finish(). onNewIntent repeats the same handling when a running instance is
 * reused.
 */
package com.telbero.android.merchantapp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.tools.umeng.UmengUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat calls back here after a share started by WeChatUtils; a successful share is tracked, then
 * the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object is built with the app id from resources before any intent is handled;
        // onNewIntent relies on this field already being set.
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id));
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the newest callback when the activity is reused
        // rather than recreated.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only ERR_OK is tracked; a cancelled or failed share just closes the screen.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            UmengUtils.trackWxShareSuccess(this);
        }
        finish();
    }
}
