// Stand-in for iqgsh's Flutter plugin com.iqgsh.flutterpluginthirdparty.FlutterpluginthirdpartyPlugin: hands Dart's third-party calls (method = pay channel id, argument = its parameter) to the app's listener.
package com.iqgsh.flutterpluginthirdparty;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterpluginthirdpartyPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    public static final String CHANNEL = "flutterpluginthirdparty";

    private static OnThirdPartyMethodCallListener listener;

    private MethodChannel channel;

    public static void setOnThirdPartyMethodCallListener(OnThirdPartyMethodCallListener l) {
        listener = l;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (listener == null) {
            result.notImplemented();
            return;
        }
        listener.onThirdPartyMethodCall(call.method, call.arguments == null ? null : call.arguments.toString(), result);
    }

    public interface OnThirdPartyMethodCallListener {
        void onThirdPartyMethodCall(String payId, String param, MethodChannel.Result result);
    }
}
