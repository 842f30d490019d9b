// Stand-in for the org.cn.plugin framework's PluginException: a plugin or method that can't be invoked.
package org.cn.plugin;

public class PluginException extends Exception {

    public PluginException(String message) {
        super(message);
    }

    public PluginException(String message, Throwable cause) {
        super(message, cause);
    }
}
