// Stand-in for the Udesk customer-service SDK's cn.udesk.UdeskSDKManager: there is no Udesk server, so no chat opens.
package cn.udesk;

import android.content.Context;

import java.util.Map;

public class UdeskSDKManager {
    private static final UdeskSDKManager INSTANCE = new UdeskSDKManager();

    public static UdeskSDKManager getInstance() {
        return INSTANCE;
    }

    public void setUserInfo(Context context, String sdkToken, Map<String, String> info) {
    }

    public void entryChat(Context context) {
    }
}
