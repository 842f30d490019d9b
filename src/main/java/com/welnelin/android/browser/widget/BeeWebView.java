/*
 * Extends the hybrid web view so that each finger-down first reports the scrollTop of the page
 * elements with ids rootContainer, app and root to DWDInjectCore.onTouchContainer in the page.
 * Touch handling is then left to the parent, so scrolling and taps behave as usual.
 */
package com.welnelin.android.browser.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.welnelin.android.webview.HybridWebView;

public class BeeWebView extends HybridWebView {

    public static String ROOT_CONTAINER_NAME = "rootContainer";

    public BeeWebView(Context context, String url) {
        super(context, url);
    }

    public BeeWebView(Context context, int hybridMode, String url) {
        super(context, hybridMode, url);
    }

    public BeeWebView(Context context) {
        super(context);
    }

    public BeeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BeeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BeeWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only on ACTION_DOWN, so each gesture reports once and moves add no extra script
        // calls.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Catching Throwable ensures a failure while injecting script never stops the event
            // from reaching super.onTouchEvent.
            try {

                // 手指按下时把各容器的scrollTop通知给页面
                String js = "try{document.getElementById('rootContainer')&&DWDInjectCore.onTouchContainer(document.getElementById('rootContainer').scrollTop);}catch(e){console.log(e);}";
                // evaluateJavascript exists from API 19 (KITKAT); older versions run the same code
                // as a "javascript:" URL. In each snippet the && guard skips elements that are
                // absent, and the script try/catch only logs to the console.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    evaluateJavascript(js, null);
                } else {
                    super.loadUrl("javascript:" + js);
                }

                js = "try{document.getElementById('app')&&DWDInjectCore.onTouchContainer(document.getElementById('app').scrollTop);}catch(e){console.log(e);}";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    evaluateJavascript(js, null);
                } else {
                    super.loadUrl("javascript:" + js);
                }
                js = "try{document.getElementById('root')&&DWDInjectCore.onTouchContainer(document.getElementById('root').scrollTop);}catch(e){console.log(e);}";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    evaluateJavascript(js, null);
                } else {
                    super.loadUrl("javascript:" + js);
                }

            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return super.onTouchEvent(event);
    }
}
