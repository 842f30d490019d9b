/*
 * Hosts a Flutter screen in a fragment, started for a URL passed in the intent. onCreate reads the
 * URL and finishes at once when none is given. Otherwise it builds a FlutterBrowserFragment on its
 * own engine with that URL as the initial route. Lifecycle, permission, activity-result, memory
 * and back callbacks are forwarded to the fragment. onRestart lets the fragment report a
 * still-pending payment as cancelled.
 */
package com.welnelin.flutter.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.welnelin.android.arch.tracker.TrackerActivity;
import com.welnelin.flutter.R;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.RenderMode;

import timber.log.Timber;

public class FlutterBrowserActivity extends TrackerActivity
{
   private static final String TAG = FlutterBrowserActivity.class.getSimpleName();

   private FlutterBrowserFragment fragment;

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.flutter_activity_container);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         // Lays the content out under the status bar and uses dark status icons; gated on M
         // because LIGHT_STATUS_BAR needs API 23.
         getWindow().getDecorView().setSystemUiVisibility(
                  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                  View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
         getWindow().setStatusBarColor(getColor(R.color.browser_toolbar_color));
      }

      String url = "";
      Intent intent = getIntent();
      if (intent != null) {
         url = intent.getStringExtra("url");
         // A non-empty "test" extra takes precedence over the "url" extra.
         String siteUrl = intent.getStringExtra("test");
         if (!TextUtils.isEmpty(siteUrl)) {
            url = siteUrl;
         }
      }
      if (TextUtils.isEmpty(url)) {
         Timber.tag(TAG).d("'url' must not be null.");
         finish();
         return;
      }

      // Each activity gets a new engine; texture render mode draws Flutter into a TextureView.
      fragment = new FlutterFragment.NewEngineFragmentBuilder(FlutterBrowserFragment.class)
               .initialRoute(url)
               .renderMode(RenderMode.texture)
               .build();
      getSupportFragmentManager()
               .beginTransaction()
               .replace(R.id.container, fragment)
               .commit();
   }

   @Override
   protected void onPostResume()
   {
      super.onPostResume();
      fragment.onPostResume();
   }

   @Override
   protected void onNewIntent(Intent intent)
   {
      super.onNewIntent(intent);
      fragment.onNewIntent(intent);
   }

   @Override
   protected void onRestart()
   {
      super.onRestart();
      // Returning to this activity while a WeChat payment is still pending makes the fragment
      // broadcast a cancel result.
      fragment.sendPayCancelResult();
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
   {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      super.onActivityResult(requestCode, resultCode, data);
      fragment.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   protected void onUserLeaveHint()
   {
      // super is not called, so only the fragment handles the leave hint.
      fragment.onUserLeaveHint();
   }

   @Override
   public void onTrimMemory(int level)
   {
      super.onTrimMemory(level);
      fragment.onTrimMemory(level);
   }

   @Override
   public void onBackPressed()
   {
      // Back is left wholly to the fragment, since super is not called.
      fragment.onBackPressed();
   }
}
