/*
 * Chooses the start screen from the stored login state. A missing or old user goes to login, a
 * user who has chosen a merchant goes to the main screen, and everyone else goes to merchant
 * selection.
 */
package com.telbero.android.merchantapp.user;

import android.app.Activity;
import android.content.Intent;

import com.telbero.android.merchantapp.chosemerchant.ChoseMerchantActivity;
import com.telbero.android.merchantapp.main.MainActivity;
import com.telbero.android.merchantapp.model.User;
import com.telbero.android.merchantapp.user.login.LoginNewActivity;

public class UserLogicUtils {

    /**
     * Only starts the next activity; the calling activity is left running.
     */
    public static void routeByLoginState(Activity activity){
        if (User.getLoginUser() == null || User.getLoginUser().isOldUser()) {
            activity.startActivity(new Intent(activity, LoginNewActivity.class));
        } else {
            User user = User.getLoginUser();
            if (user.hasChoseMerchant()) {
                Intent intent = new Intent(activity, MainActivity.class);
                // CLEAR_TOP removes any activities above an existing MainActivity, and NEW_TASK is
                // added with it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);

            } else {
                if (!user.hasChoseMerchant()) {
                    activity.startActivity(new Intent(activity, ChoseMerchantActivity.class));
                }
            }
        }
    }

}
