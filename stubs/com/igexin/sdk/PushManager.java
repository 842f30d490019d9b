// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager: there is no Getui server here, so no client id or message ever arrives.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registering the device needs the Getui server, so nothing starts.
     */
    public void initialize(Context context) {
    }

    /**
     * Feedback goes to the Getui server, so it is never sent.
     */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
