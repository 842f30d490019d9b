// Stand-in for the org.cn.plugin framework's PluginManager: registers plugins by type and invokes their methods by name.
package org.cn.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PluginManager {

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    private final Map<String, String> types = new LinkedHashMap<>();

    /**
     * The first plugin of a type gets the type as its id, later ones "type#n".
     */
    public synchronized String register(String type, Plugin plugin) {
        String id = plugins.containsKey(type) ? type + "#" + plugins.size() : type;
        plugins.put(id, plugin);
        types.put(id, type);
        plugin.onCreate();
        plugin.onProfile(new Profile(id, type));
        return id;
    }

    public synchronized List<Plugin> getPlugins(String type) {
        List<Plugin> result = new ArrayList<>();
        for (Map.Entry<String, String> entry : types.entrySet()) {
            if (entry.getValue().equals(type)) {
                result.add(plugins.get(entry.getKey()));
            }
        }
        return result;
    }

    /**
     * Calls the plugin's public method of that name whose parameters accept the arguments.
     */
    public Object invoke(String pluginId, String method, Object... args) throws PluginException {
        Plugin plugin;
        synchronized (this) {
            plugin = plugins.get(pluginId);
        }
        if (plugin == null) {
            throw new PluginException("no plugin registered as " + pluginId);
        }
        Object[] params = args == null ? new Object[0] : args;
        for (Method candidate : plugin.getClass().getMethods()) {
            if (candidate.getName().equals(method) && accepts(candidate.getParameterTypes(), params)) {
                try {
                    return candidate.invoke(plugin, params);
                } catch (InvocationTargetException e) {
                    throw new PluginException(pluginId + "." + method + " failed", e.getCause());
                } catch (IllegalAccessException e) {
                    throw new PluginException(pluginId + "." + method + " is not accessible", e);
                }
            }
        }
        throw new PluginException(pluginId + " has no method " + method + " for " + params.length + " argument(s)");
    }

    private static boolean accepts(Class<?>[] types, Object[] params) {
        if (types.length != params.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (params[i] == null ? types[i].isPrimitive() : !box(types[i]).isInstance(params[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
