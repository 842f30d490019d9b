/*
 * Shows one toast at a time from any thread. A call made off the main thread is reposted to
 * RpcEngine's main handler and rerun there. On the main thread, any previous toast is cancelled
 * before a new one is made, so rapid calls replace each other instead of queueing.
 */
package com.welnelin.telbero.common.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.welnelin.android.arch.platform.BaseApplication;
import com.welnelin.android.vendor.RpcEngine;

public class ToastUtils {

  /**
   * Only read and written on the main thread, because showToast reposts calls from other threads
   * first.
   */
  private static Toast toast;

  private static Context getContext() {
    return BaseApplication.getInstance();
  }

  public static void show(String msg) {
    showWithDuration(msg, false);
  }

  public static void showWithDuration(final String msg, boolean longDuration) {
    showToast(msg, longDuration, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
  }

  private static void showToast(final String msg, final boolean longDuration, final int gravity) {
    // Null or empty messages are dropped before any thread switch.
    if(TextUtils.isEmpty(msg)) return;
    if(Thread.currentThread() == Looper.getMainLooper().getThread()) {
      cancelToast();
      try {
        toast = Toast.makeText(getContext(), msg, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // Bottom-centred toasts are lifted by 150 pixels and any other gravity gets no offset.
        // show always passes bottom-centre, so its toasts are lifted.
        toast.setGravity(gravity, 0, (Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL) == gravity ? 150 : 0);
        toast.show();
      } catch (Throwable e) {
      }
    } else {
      RpcEngine.getMainHandler().post(new Runnable() {
        @Override
        public void run() {
          showToast(msg, longDuration, gravity);
        }
      });
    }
  }

  private static void cancelToast() {
    if(toast != null) {
      toast.cancel();
      toast = null;
    }
  }
}
