package com.welnelin.flutter.plugin;

import com.welnelin.android.browser.bridge.Callback;
import com.welnelin.android.browser.bridge.Message;
import com.welnelin.android.browser.bridge.NativeBridge;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class FlutterMethodChannel {
   /**
    * Answers a call as the web page's bridge answers its message of that name: its success data,
    * or the error "fail".
    */
   public static void answerAsWebBridge(String name, final MethodChannel.Result result) {
      Message message = new Message();
      message.setHandlerName(name);
      NativeBridge.dispatch(message, new Callback(null, null) {
         @Override
         public void respond(String status, String data) {
            if ("success".equals(status)) {
               result.success(data);
            } else {
               result.error(status, null, null);
            }
         }
      });
   }

   /**
    * Implement this interface to handle inbound method calls.
    */
   public interface MethodCallHandler {
      /**
       * Handles the specified method invocation.
       *
       * @param methodCall A {@link MethodCall}.
       * @param result A {@link MethodChannel.Result} used to submit the result of the call.
       *
       * @return A result whose {@code handled} flag is true if the MethodCall was consumed.
       */
      Result handle(MethodCall methodCall, MethodChannel.Result result);
   }

   /**
    * Returned by a handler so the dispatcher knows whether to stop; a default-constructed instance
    * has handled false, meaning the call was not consumed.
    */
   public static class Result {
      public boolean handled;

      public Result() {}

      public Result(boolean handled) {
         this.handled = handled;
      }
   }
}
