/*
 * Event posted on EventBus with an action string and an optional map of extra values;
 * FlutterBrowserPlugin receives it on the main thread.
 */
package com.welnelin.flutter;

import java.io.Serializable;
import java.util.HashMap;

public class FlutterNotifyEvent implements Serializable {

    // 预先定义常用的action
    public static final String ACTION_PUSH_MESSAGE_TO_FLUTTER = "action_push_message_to_flutter";

    // 事件类型
    private String action;
    // 附加数据
    private HashMap<String, Object> extra;

    public FlutterNotifyEvent(String action, HashMap<String, Object> extra) {
        this.action = action;
        this.extra = extra;
    }

    public String getAction() {
        return action;
    }

    public HashMap<String, Object> getExtra() {
        return extra;
    }

    /**
     * Null when there is no extra map or the key is absent.
     */
    public Object get(String key) {
        return extra == null ? null : extra.get(key);
    }
}
