/*
 * Share channels with fixed integer codes 0 to 3. getName switches on the code to return a display
 * label. UNKNOWN (3) matches no case, so it keeps the default label 未知.
 */
package com.telbero.android.merchantapp.model;

public enum SpreadChannel {

    WECHAT_FRIEND(0), WECHAT_TIMELINE(1), COPY(2), UNKNOWN(3);
    private int mValue;

    SpreadChannel(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * For example, WECHAT_TIMELINE holds 1, so it returns 微信朋友圈.
     */
    public String getName() {
        String name = "未知";
        switch (mValue) {
            case 0:
                name = "微信";
                break;
            case 1:
                name = "微信朋友圈";
                break;
            case 2:
                name = "复制链接";
                break;
        }

        return name;
    }
}
