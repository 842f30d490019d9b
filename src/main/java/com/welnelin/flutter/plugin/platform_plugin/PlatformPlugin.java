/*
 * Routes calls on the platform_plugin method channel to a static list of handlers shared by every
 * instance. registerHandler adds a handler once. onMethodCall offers each call to the handlers in
 * registration order until one reports it handled, and answers notImplemented if none does. The
 * event channel is attached, but its listen and cancel callbacks do nothing.
 */
package com.welnelin.flutter.plugin.platform_plugin;

import com.welnelin.flutter.plugin.FlutterMethodChannel;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;

public class PlatformPlugin implements FlutterPlugin, EventChannel.StreamHandler, MethodChannel.MethodCallHandler {
   private MethodChannel methodChannel;
   private EventChannel eventChannel;
   /**
    * Guards the static handlers list, which registerHandler and onMethodCall can reach from
    * different threads.
    */
   private final static Object LOCK = new Object();
   private final static ArrayList<FlutterMethodChannel.MethodCallHandler> handlers = new ArrayList<>();

   /**
    * 注册消息处理器
    */
   public static void registerHandler(FlutterMethodChannel.MethodCallHandler handler) {
      synchronized (LOCK) {
         // contains compares with equals, so registering the same handler twice keeps a single
         // entry.
         if (handlers.contains(handler)) {
            return;
         }
         handlers.add(handler);
      }
   }

   @Override
   public void onAttachedToEngine(FlutterPluginBinding binding) {
      methodChannel = new MethodChannel(binding.getBinaryMessenger(), "com.welnelin.flutter/platform_plugin");
      methodChannel.setMethodCallHandler(this);
      eventChannel = new EventChannel(binding.getBinaryMessenger(), "com.welnelin.flutter/platform_plugin_event");
      eventChannel.setStreamHandler(this);
   }

   @Override
   public void onDetachedFromEngine(FlutterPluginBinding binding) {
      if (methodChannel != null) {
         methodChannel.setMethodCallHandler(null);
      }
      if (eventChannel != null) {
         eventChannel.setStreamHandler(null);
      }
   }

   @Override
   public void onListen(Object arguments, EventChannel.EventSink events) {

   }

   @Override
   public void onCancel(Object arguments) {

   }

   @Override
   public void onMethodCall(MethodCall call, MethodChannel.Result result) {
      final FlutterMethodChannel.MethodCallHandler[] copy;
      synchronized (LOCK) {
         // The snapshot is taken under the lock so handlers run outside it, and registerHandler
         // can add entries while a call is being dispatched.
         copy = handlers.toArray(new FlutterMethodChannel.MethodCallHandler[0]);
      }
      if (copy != null) {
         for (FlutterMethodChannel.MethodCallHandler handler : copy) {
            // The first handler whose Result has handled set to true owns the call; later handlers
            // never see it.
            if (handler.handle(call, result).handled) {
               return;
            }
         }
      }
      result.notImplemented();
   }
}
