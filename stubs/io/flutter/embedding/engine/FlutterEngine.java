// Stand-in for Flutter's io.flutter.embedding.engine.FlutterEngine: its messenger, navigation channel and plugins, without the Dart VM or renderer.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final NavigationChannel navigationChannel = new NavigationChannel(dartExecutor);
    private final Plugins plugins = new Plugins(new FlutterPlugin.FlutterPluginBinding(dartExecutor));

    /**
     * Context and VM arguments are ignored; the real engine loads Flutter's native library and
     * starts the Dart VM here.
     */
    public FlutterEngine(Context context, String[] dartVmArgs) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public NavigationChannel getNavigationChannel() {
        return navigationChannel;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    /**
     * Detaches every plugin.
     */
    public void destroy() {
        // Plugins are all this destroy releases; the real engine also frees its native side.
        for (Class<? extends FlutterPlugin> pluginClass : new ArrayList<>(plugins.plugins.keySet())) {
            plugins.remove(pluginClass);
        }
    }

    private static class Plugins implements PluginRegistry {
        private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
        private final FlutterPlugin.FlutterPluginBinding binding;

        Plugins(FlutterPlugin.FlutterPluginBinding binding) {
            this.binding = binding;
        }

        /**
         * A second plugin of a class already attached is ignored.
         */
        @Override
        public void add(FlutterPlugin plugin) {
            if (!has(plugin.getClass())) {
                plugins.put(plugin.getClass(), plugin);
                plugin.onAttachedToEngine(binding);
            }
        }

        @Override
        public boolean has(Class<? extends FlutterPlugin> pluginClass) {
            return plugins.containsKey(pluginClass);
        }

        @Override
        public void remove(Class<? extends FlutterPlugin> pluginClass) {
            FlutterPlugin plugin = plugins.remove(pluginClass);
            if (plugin != null) {
                plugin.onDetachedFromEngine(binding);
            }
        }
    }
}
