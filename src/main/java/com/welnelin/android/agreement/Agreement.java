package com.welnelin.android.agreement;

/**
 * The text the user must agree to: a title, HTML content whose links open through JumpService, and its version.
 */
public class Agreement {

    private String title;
    private String content;
    private String version;

    public Agreement(String title, String content, String version) {
        this.title = title;
        this.content = content;
        this.version = version;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getVersion() {
        return version;
    }
}
