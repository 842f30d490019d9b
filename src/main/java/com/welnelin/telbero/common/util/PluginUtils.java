/*
 * Holds one shared PluginManager and forwards registration and invocation to it. registerPlugin
 * adds a plugin only when none is registered for its type yet, so later plugins of the same type
 * are ignored.
 */
package com.welnelin.telbero.common.util;

import java.util.List;

import org.cn.plugin.Plugin;
import org.cn.plugin.PluginException;
import org.cn.plugin.PluginManager;

public class PluginUtils {
  private static final PluginManager manager = new PluginManager();

  private static PluginManager getManager() {
    return manager;
  }

  /**
   * Returns the manager's result on first registration. When the type already has plugins, the
   * type string itself is returned instead.
   */
  public static String registerPlugin(String type, Plugin plugin) {
    List<Plugin> plugins = getManager().getPlugins(type);
    if(plugins == null || plugins.isEmpty()) {
      return getManager().register(type, plugin);
    }
    return type;
  }

  public static Object invokePlugin(String pluginId, String method, Object ... args) throws PluginException {
    return getManager().invoke(pluginId, method, args);
  }

}
