/*
 * Runs the Weibo login flow inside an invisible activity. onCreate reads the intent action, and
 * only for "action.auth.weibo" does it create a SinaAuthHandler and start authorization; any other
 * or missing action finishes the activity at once. Results that reach onActivityResult go on to
 * that handler, and the activity then closes itself. A tap on the transparent window also closes
 * it.
 */
package com.welnelin.android.vendor.auth;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.welnelin.android.vendor.auth.helper.SinaAuthHandler;

import timber.log.Timber;

public class AuthActivity extends Activity {

    private View root;

    private String shareChannel;    // 授权行为

    private SinaAuthHandler mSinaAuthHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置窗口透明
        root = new View(this);
        setContentView(root);

        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        // A tap anywhere on the transparent decor view abandons the flow by finishing.
        getWindow().getDecorView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent intent = getIntent();
        String action = intent.getAction();
        if (action == null) {
            finish();
            return;
        }

        switch (action) {
            case "action.auth.weibo":
                shareChannel = "action.auth.weibo";
                mSinaAuthHandler = new SinaAuthHandler(this);
                mSinaAuthHandler.startAuth();
                break;
            default:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Timber.tag("vendor.auth").d("requestCode: " + requestCode + ", resultCode: " + resultCode);

        // shareChannel is set only in onCreate's weibo branch, so any other result is only logged.
        if ("action.auth.weibo".equals(shareChannel)) {
            if (mSinaAuthHandler != null)
                mSinaAuthHandler.forwardActivityResult(requestCode, resultCode, data);
        }

        // Closes the activity 200 ms later unless it is already finishing, for example when the
        // handler's listener finished it while handling the result. The check inside the runnable
        // covers a finish that happens during the delay.
        if (root != null && !isFinishing()) {
            root.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    finish();
                }
            }, 200);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

}
