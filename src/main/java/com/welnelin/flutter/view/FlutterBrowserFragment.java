/*
 * Runs a Flutter screen on its own engine and connects it to native navigation, file,
 * image-picking and payment services. configureFlutterEngine registers the generated plugins, then
 * registerPlugins adds GeneralPlatformPlugin and an inline plugin. The inline plugin's navigator
 * and pic channels both land in this class's onMethodCall, and it also sets up an
 * ImagePickerPlugin and a message channel. Payment calls come in through a listener on the
 * third-party plugin; a WeChat payment sets payPending until its result arrives or the activity
 * calls sendPayCancelResult. EventBus registration, made in onCreateView and removed in
 * onDestroyView, lets onNotifyEvent push native events to Dart over the message channel.
 */
package com.welnelin.flutter.view;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welnelin.android.browser.Browser;
import com.welnelin.android.vendor.payment.PayResult;
import com.welnelin.android.vendor.payment.PaymentResultListener;
import com.welnelin.android.vendor.payment.PaymentUtils;
import com.welnelin.flutter.FlutterNotifyEvent;
import com.welnelin.flutter.plugin.GeneralPlatformPlugin;
import com.welnelin.flutter.plugin.ImagePickerPlugin;
import com.welnelin.telbero.common.JumpService;
import com.welnelin.telbero.common.util.FileUtils;
import com.google.gson.Gson;
import com.iqgsh.flutterpluginthirdparty.FlutterpluginthirdpartyPlugin;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.android.SplashScreen;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class FlutterBrowserFragment extends FlutterFragment implements MethodChannel.MethodCallHandler
{
   /**
    * Set once the inline plugin attaches to the engine; until then onNotifyEvent drops events.
    */
   private BasicMessageChannel<Object> messageChannel;
   /**
    * Receives the activity results forwarded by onActivityResult.
    */
   private ImagePickerPlugin imagePickerPlugin;
   /**
    * Set when a WeChat payment starts; cleared when its result arrives or by sendPayCancelResult.
    */
   private boolean payPending;
   /**
    * 注册第三方回调
    */
   private FlutterpluginthirdpartyPlugin.OnThirdPartyMethodCallListener thirdPartyListener =
            new FlutterpluginthirdpartyPlugin.OnThirdPartyMethodCallListener()
            {
               @Override
               public void onThirdPartyMethodCall(String payId, String param, final MethodChannel.Result result)
               {
                  if ("wx".equals(payId)) {
                     // payPending takes the boolean payWithWechat returns; the listener clears it
                     // and answers Dart with an empty string whatever the PayResult holds.
                     payPending = PaymentUtils.getInstance().payWithWechat(getActivity(), param, new PaymentResultListener()
                     {
                        @Override
                        public void onPayResult(PayResult payResult)
                        {
                           payPending = false;
                           result.success("");
                        }
                     });
                  }
                  else if ("alipay".equals(payId)) {
                     // Alipay never sets payPending, so sendPayCancelResult does nothing for it.
                     PaymentUtils.getInstance().payWithAlipay(getActivity(), param, new PaymentResultListener()
                     {
                        @Override
                        public void onPayResult(PayResult payResult)
                        {
                           result.success("");
                        }
                     });
                  }
                  else {
                     // Any other payId is reported to Dart as not implemented.
                     result.notImplemented();
                  }
               }
            };

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      Timber.d("================================onCreate");
   }

   /**
    * 发送支付结束取消事件
    */
   void sendPayCancelResult()
   {
      // Cleared before sending, so a second call for the same payment does nothing.
      if (payPending) {
         payPending = false;
         Map<String, Object> result = new HashMap<>();
         // The fixed errCode and the null fields are turned into JSON by Gson and carried in the
         // local broadcast's extra.
         result.put("errCode", "99999");
         result.put("errStr", null);
         result.put("transaction", null);
         String json = new Gson().toJson(result);
         Timber.d("== %s", json);
         Intent intent = new Intent("inner_pay_result_wechat_notify");
         intent.putExtra("pay_result_wechat_data", json);
         // Skipped when the fragment has no live activity, although payPending has already been
         // cleared.
         if (getActivity() != null && !getActivity().isFinishing()) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
         }
      }
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      // Guarded because onCreateView can run more than once for the same fragment; paired with the
      // unregister in onDestroyView.
      if (!EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().register(this);
      }
      Timber.d("================================onCreateView");
      return super.onCreateView(inflater, container, savedInstanceState);
   }

   @Override
   public void onResume()
   {
      // ARG_INITIAL_ROUTE holds the URL the activity set through initialRoute, so Browser.open
      // gets that URL on every resume.
      super.onResume();
      // Shown again, as a web page is: a login call waiting on the sign-in screen is answered.
      Browser.open(getActivity(), getArguments().getString(ARG_INITIAL_ROUTE));
   }

   @Override
   public void onDestroyView()
   {
      if (EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().unregister(this);
      }
      super.onDestroyView();
   }

   @Override
   public SplashScreen provideSplashScreen()
   {
      return super.provideSplashScreen();
   }

   @Override
   public void configureFlutterEngine(FlutterEngine flutterEngine)
   {
      super.configureFlutterEngine(flutterEngine);
      // Generated plugins are registered before this class's own plugins.
      GeneratedPluginRegistrant.registerWith(flutterEngine);
      registerPlugins(flutterEngine);
   }

   /**
    * 注册Flutter插件
    */
   private void registerPlugins(FlutterEngine flutterEngine)
   {
      // Set through a static method on the plugin class, not on this engine's plugin instance.
      FlutterpluginthirdpartyPlugin.setOnThirdPartyMethodCallListener(thirdPartyListener);
      // A plugin left from an earlier configuration is removed before it is added again.
      if (flutterEngine.getPlugins().has(GeneralPlatformPlugin.class)) {
         flutterEngine.getPlugins().remove(GeneralPlatformPlugin.class);
      }
      if (flutterEngine.getPlugins().has(FlutterPlugin.class)) {
         flutterEngine.getPlugins().remove(FlutterPlugin.class);
      }
      flutterEngine.getPlugins().add(new GeneralPlatformPlugin());
      // The inline plugin owns the channels whose calls this fragment answers itself.
      flutterEngine.getPlugins().add(new FlutterPlugin()
      {
         private MethodChannel navigatorChannel;
         private MethodChannel picChannel;

         @Override
         public void onAttachedToEngine(FlutterPluginBinding binding)
         {
            navigatorChannel = new MethodChannel(binding.getBinaryMessenger(), "com.welnelin.flutter/platform_plugin_navigator");
            // navigator and pic share this fragment as their handler, so method names from both
            // channels meet in one switch.
            navigatorChannel.setMethodCallHandler(FlutterBrowserFragment.this);

            picChannel = new MethodChannel(binding.getBinaryMessenger(), "com.welnelin.flutter/platform_plugin_pic");
            picChannel.setMethodCallHandler(FlutterBrowserFragment.this);

            MethodChannel ipChannel = new MethodChannel(binding.getBinaryMessenger(), "com.welnelin.flutter/image_picker_plugin");
            // Bound to the activity present at attach time; its results arrive through this
            // fragment's onActivityResult.
            imagePickerPlugin = new ImagePickerPlugin(getActivity());
            ipChannel.setMethodCallHandler(imagePickerPlugin);

            // No handler is set on this channel; onNotifyEvent uses it only to send data to Dart.
            messageChannel = new BasicMessageChannel<>(binding.getBinaryMessenger(), "com.welnelin.flutter/basic_message_channel", StandardMessageCodec.INSTANCE);
         }

         @Override
         public void onDetachedFromEngine(FlutterPluginBinding binding)
         {
            // Only the navigator and pic handlers are cleared; the image picker channel was held
            // in a local variable and messageChannel stays set.
            if (navigatorChannel != null) {
               navigatorChannel.setMethodCallHandler(null);
               navigatorChannel = null;
            }
            if (picChannel != null) {
               picChannel.setMethodCallHandler(null);
               picChannel = null;
            }
         }
      });
   }

   @Override
   public void onMethodCall(MethodCall call, MethodChannel.Result result)
   {
      switch (call.method) {
         case "switchTab":
            String urlSwitchTab = call.argument("url");
            JumpService.openHome(urlSwitchTab);
            // Answered "success" as soon as the jump is requested; JumpService decides what the
            // URL opens.
            result.success("success");
            break;
         case "push":
            String urlPush = call.argument("url");
            JumpService.handleUrl(urlPush);
            result.success("success");
            break;
         case "replace":
            String urlReplace = call.argument("url");
            JumpService.handleUrl(urlReplace);
            // Opens the URL first, then closes this screen if its activity is still live.
            if (getActivity() != null && !getActivity().isFinishing()) {
               getActivity().finish();
            }
            result.success("success");
            break;
         case "canPop":
            if (getActivity() != null && !getActivity().isFinishing()) {
               // Triggers the activity's back handling, which FlutterBrowserActivity hands to this
               // fragment; "failed" is sent only when there is no live activity.
               getActivity().onBackPressed();
               result.success("success");
            }
            else {
               result.success("failed");
            }
            break;
         case "pop":
            if (getActivity() != null && !getActivity().isFinishing()) {
               getActivity().finish();
            }
            // Answered "success" even when there was no activity to finish.
            result.success("success");
            break;
         case "copyImageToDCIM":
            String path = call.argument("path");
            if (TextUtils.isEmpty(path)) {
               // An empty path is answered with failure.
               result.success("failed");
               return;
            }
            File file = new File(path);
            String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
            // Keeps the source file name: "/tmp/a.png" is copied to "a.png" in the public DCIM
            // directory.
            File dir1 = new File(dir, file.getName());
            FileUtils.copyFile(file, dir1);
            try {
               // Asks the media scanner to index the copy; a scan failure is only printed and the
               // call still answers "success".
               MediaScannerConnection.scanFile(getActivity(), new String[]{dir1.getPath()}, new String[]{"*/*"}, null);
            }
            catch (Throwable error) {
               error.printStackTrace();
            }
            result.success("success");
            break;
         case "getApplicationSupportDirectory":
            // Without an activity no answer is sent; the same is true for any method name not
            // listed in the switch.
            if (getActivity() != null) {
               result.success(getActivity().getFilesDir().getPath());
            }
            break;
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      super.onActivityResult(requestCode, resultCode, data);
      if (imagePickerPlugin != null) {
         // Every result is offered to the picker, which claims only request codes 1 and 2; its
         // return value is not used here.
         imagePickerPlugin.onActivityResult(requestCode, resultCode, data);
      }
   }

   /**
    * 将通知事件推送到 Flutter 端
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onNotifyEvent(FlutterNotifyEvent event)
   {
      // Only events with this action are forwarded; the extra is sent unchanged using
      // StandardMessageCodec.
      if (!"action_push_message_to_flutter".equals(event.getAction())) {
         return;
      }
      if (messageChannel == null) {
         return;
      }
      messageChannel.send(event.getExtra(), new BasicMessageChannel.Reply<Object>()
      {
         @Override
         public void reply(Object object)
         {
            // Dart's reply is only logged.
            Timber.d("===========reply %s", object);
         }
      });
   }
}
