/*
 * Wraps Glide for image views and background bitmap fetches. load and loadRounded bind a URL to an
 * ImageView, tie the request to that view, and swallow any exception. download fetches a bitmap
 * under the application and reports through OnDownloadListener. clearCache empties the memory
 * cache at once and the disk cache on a background executor.
 */
package com.welnelin.telbero.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.welnelin.android.arch.platform.BaseApplication;
import com.welnelin.android.arch.platform.executor.TaskExecutors;

public class ImageLoader {

  public static void load(String imageUrl, ImageView iv) {
    try {
      Glide.with(iv).asBitmap().load(imageUrl).into(iv);

    } catch (Throwable e) {
    }
  }
  /**
   * radiusPixel is given to RoundedCorners as the corner radius in pixels, and it is applied as a
   * bitmap transform before the image is set into the view.
   */
  public static void loadRounded(String imageUrl, ImageView iv, int radiusPixel) {
    try {
      Glide.with(iv).asBitmap()
          .load(imageUrl)
          .apply(RequestOptions.bitmapTransform((new RoundedCorners(radiusPixel))))
          .into(iv);
    } catch (Throwable e) {
    }
  }

  /**
   * onSuccess receives the decoded Bitmap; onFailure carries no error detail.
   */
  public interface OnDownloadListener{
    void onSuccess(Bitmap bitmap);
    void onFailure();
  }

  /**
   * Uses the application instead of a view, so the request is not bound to any screen, and submit
   * starts it without a target view. Both callbacks return true, which tells Glide the event is
   * handled. A null listener simply discards the outcome.
   */
  public static void download(String uri, OnDownloadListener downloadListener){
    Glide.with(BaseApplication.getInstance()).asBitmap()
        .load(uri)
        .listener(new RequestListener<Bitmap>() {
          @Override
          public boolean onLoadFailed(GlideException e, Object o, Target<Bitmap> target, boolean b) {
            if(downloadListener != null) {
              downloadListener.onFailure();
            }
            return true;
          }

          @Override
          public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
            if(downloadListener != null) {
              downloadListener.onSuccess(bitmap);
            }
            return true;
          }
        })
        .submit();
  }

  /**
   * Errors are printed and ignored, so calling this when the application is unavailable is
   * harmless. Glide clears the disk cache only off the main thread.
   */
  public static void clearCache() {
    try {
      final Context context = BaseApplication.getInstance().getApplicationContext();
      if (context != null) {
        Glide.get(context).clearMemory();
        TaskExecutors.getInstance().getNetworkIO().execute(() -> Glide.get(context).clearDiskCache());
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }
}
