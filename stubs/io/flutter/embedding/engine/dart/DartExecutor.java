// Stand-in for Flutter's io.flutter.embedding.engine.dart.DartExecutor: the engine's messenger; there is no Dart VM, so the host side plays Dart through invokeMethod and getSentMessages.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, Object> handlers = new HashMap<>();
    private final Map<String, List<Object>> sent = new HashMap<>();

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
    }

    @Override
    public synchronized void setMessageHandler(String channel, Object handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /**
     * Kept for the Dart end to read; no Dart code answers, so the reply is null.
     */
    @Override
    public synchronized Object send(String channel, Object message) {
        List<Object> messages = sent.get(channel);
        if (messages == null) {
            messages = new ArrayList<>();
            sent.put(channel, messages);
        }
        messages.add(message);
        return null;
    }

    public synchronized Object getMessageHandler(String channel) {
        return handlers.get(channel);
    }

    public synchronized List<Object> getSentMessages(String channel) {
        List<Object> messages = sent.get(channel);
        return messages == null ? new ArrayList<>() : new ArrayList<>(messages);
    }

    /**
     * Calls a method on a channel as Dart would; a channel without a host handler answers
     * notImplemented.
     */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        Object handler = getMessageHandler(channel);
        if (handler instanceof MethodChannel.MethodCallHandler) {
            ((MethodChannel.MethodCallHandler) handler).onMethodCall(new MethodCall(method, arguments), result);
        } else {
            result.notImplemented();
        }
    }

    public static class DartEntrypoint {
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String dartEntrypointFunctionName) {
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("main");
        }
    }
}
