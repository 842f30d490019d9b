package com.telbero.android.merchantapp.push;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * A transparent push payload: type "url" opens url, type "command" runs command; sound is the URL of
 * a sound to play, extra_data is forwarded to Flutter, title and body make the notification.
 */
public class PushMessage {
    private String type;
    private String url;
    private String command;
    private String sound;
    private String title;
    private String body;
    @SerializedName("extra_data")
    private Map<String, Object> extraData;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getCommand() {
        return command;
    }

    public String getSound() {
        return sound;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public Map<String, Object> getExtraData() {
        return extraData;
    }
}
