/*
 * Turns the JSON array under a given key of a message's data into toolbar menu entries, each
 * keeping the item's raw JSON and the message's callback id in its extras.
 */
package com.welnelin.android.browser.helper;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.welnelin.android.browser.Browser;
import com.welnelin.android.browser.bridge.Message;
import com.welnelin.android.browser.util.ColorUtils;
import com.welnelin.android.browser.widget.BrowserToolbar;
import com.welnelin.android.browser.widget.TextDrawable;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicMenuHelper {
    /**
     * Returns null when data or the array is missing or empty, but an empty list when max is 0 or
     * below or every entry is rejected.
     */
    public ArrayList<BrowserToolbar.MenuEntity> buildMenu(Context context, Message message, String key, int max) {
        if (message.data == null) {
            return null;
        }
        JSONArray array = message.data.optJSONArray(key);
        if (array == null || array.length() <= 0) {
            return null;
        }
        ArrayList<BrowserToolbar.MenuEntity> list = new ArrayList<>();
        // max bounds the positions scanned, not the entries kept: with max 3 and an invalid second
        // item, only two entries come back even if the array holds five.
        for (int index = 0; index < Math.min(max, array.length()); index++) {
            JSONObject object = array.optJSONObject(index);
            if (object == null) {
                continue;
            }
            BrowserToolbar.MenuEntity menu = new BrowserToolbar.MenuEntity();
            menu.id = object.optInt("id", -1);
            // Only a positive id with non-empty text is kept; the color falls back to black.
            if (menu.id > 0) {
                menu.text = object.optString("text", "");
                if (TextUtils.isEmpty(menu.text)) {
                    continue;
                }
                menu.iconUrl = object.optString("icon", "");
                menu.tag = ColorUtils.parseColorOrDefault(object.optString("color"), "#000000");
            } else {
                continue;
            }
            // Icons not starting with http (https included) are looked up through Browser, which
            // yields 0 without a provider; then a TextDrawable of the text is drawn in the item
            // color, or black if that color won't parse.
            if (!menu.iconUrl.startsWith("http")) {
                menu.iconResId = Browser.getIconResId(menu.iconUrl);
                if (menu.iconResId == 0 && !TextUtils.isEmpty(menu.text)) {
                    int color = Color.BLACK;
                    try {
                        color = Color.parseColor(menu.tag);
                    } catch (Throwable ignored) {
                    }
                    menu.icon = new TextDrawable(context, menu.text, color);
                }
            }
            menu.extras = new HashMap<>();
            menu.extras.put("data", object.toString());
            menu.extras.put("callbackId", message.callbackId);
            list.add(menu);
        }
        return list;
    }
}
