/*
 * One call from the page's script: handler name, callback id for the answer and an optional JSON
 * data object, with readers that return the default when data is absent.
 */
package com.welnelin.android.browser.bridge;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Message {
    public String handlerName;
    public String callbackId;
    public JSONObject data;

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String name) {
        this.handlerName = name;
    }

    public String optString(String key, String def) {
        return data == null ? def : data.optString(key, def);
    }

    public int optInt(String key, int def) {
        return data == null ? def : data.optInt(key, def);
    }

    /**
     * Expects a JSON array of objects; text that isn't a JSON array gives an empty list, and an
     * element that isn't an object throws inside the loop, so only the messages before it are
     * returned.
     */
    public static ArrayList<Message> parseAll(String data) {
        ArrayList<Message> messages = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data);
            for (int index = 0; index < array.length(); index++) {
                Message message = new Message();
                JSONObject object = array.optJSONObject(index);
                // Missing names and ids become empty strings, while missing data stays null.
                message.handlerName = object.optString("handlerName", "");
                message.callbackId = object.optString("callbackId", "");
                message.data = object.optJSONObject("data");
                messages.add(message);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return messages;
    }
}
