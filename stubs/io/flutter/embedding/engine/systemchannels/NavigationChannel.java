// Stand-in for Flutter's io.flutter.embedding.engine.systemchannels.NavigationChannel: route messages to the Dart navigator.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

public class NavigationChannel {
    public static final String CHANNEL = "flutter/navigation";

    private final DartExecutor dartExecutor;

    public NavigationChannel(DartExecutor dartExecutor) {
        this.dartExecutor = dartExecutor;
    }

    public void setInitialRoute(String initialRoute) {
        // Sends the call unencoded; Flutter's channel encodes it as JSON.
        dartExecutor.send(CHANNEL, new MethodCall("setInitialRoute", initialRoute));
    }

    public void popRoute() {
        dartExecutor.send(CHANNEL, new MethodCall("popRoute", null));
    }
}
