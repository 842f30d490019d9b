/*
 * Saves the push client id and reports it, with the screen size and the logged-in user's branch
 * id, to the backend config endpoint. The no-argument overload re-sends the saved id; the
 * one-argument form saves a non-empty id first. When no user is logged in nothing is sent, but a
 * new id is still saved for a later call.
 */
package com.telbero.android.merchantapp.push;

import android.text.TextUtils;

import com.welnelin.android.common.utils.Screen;
import com.telbero.android.merchantapp.base.tools.PreferenceUtils;
import com.telbero.android.merchantapp.common.ApiManager;
import com.telbero.android.merchantapp.model.User;

import java.util.HashMap;

import timber.log.Timber;

public class PushUtils {
    /**
     * Re-sends the id saved earlier.
     */
    public static void uploadClientId() {
        uploadClientId(null);
    }

    public static void uploadClientId(String cid) {
        if (TextUtils.isEmpty(cid)) {
            cid = PreferenceUtils.getSetting("client_id", "");
        } else {
            PreferenceUtils.putSetting("client_id", cid);
        }
        User user = User.getLoginUser();
        if (user == null) {
            return;
        }
        Timber.d("=======clientId: %s", cid);
        HashMap<String, String> params = new HashMap<>();
        params.put("platform", "2");
        params.put("width", String.valueOf(Screen.getInstance().width));
        params.put("height", String.valueOf(Screen.getInstance().height));
        // Reads the id back from settings instead of using cid; after the branch above, both hold
        // the same value.
        params.put("client_id", PreferenceUtils.getSetting("client_id", ""));
        params.put("branch_id", String.valueOf(user.getBranchId()));
        // Sent through ApiManager.get with both trailing arguments null.
        ApiManager.get("api/brandadmin/config", params, null, null);
    }
}
