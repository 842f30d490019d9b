// Stand-in for the org.cn.plugin framework's Plugin: a component created and described by the PluginManager.
package org.cn.plugin;

public interface Plugin {

    void onCreate();

    void onProfile(Profile profile);
}
