// Stand-in for the Flutter tool's generated io.flutter.plugins.GeneratedPluginRegistrant: adds the app's Flutter plugin packages to an engine.
package io.flutter.plugins;

import com.iqgsh.flutterpluginthirdparty.FlutterpluginthirdpartyPlugin;
import com.welnelin.flutter.plugin.platform_plugin.PlatformPlugin;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new PlatformPlugin());
        flutterEngine.getPlugins().add(new FlutterpluginthirdpartyPlugin());
    }
}
