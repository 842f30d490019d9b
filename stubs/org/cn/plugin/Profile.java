// Stand-in for the org.cn.plugin framework's Profile: the id and type a plugin was registered under.
package org.cn.plugin;

public class Profile {

    private final String id;

    private final String type;

    public Profile(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
