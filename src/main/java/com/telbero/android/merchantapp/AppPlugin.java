package com.telbero.android.merchantapp;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.telbero.android.merchantapp.user.view.ServiceDialogFragment;

import org.cn.plugin.Plugin;
import org.cn.plugin.Profile;

/**
 * The app's own plugin, registered as "app": its service() shows the contact-us dialog over the top screen.
 */
public class AppPlugin implements Plugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onProfile(Profile profile) {
    }

    public void service() {
        Activity top = MerchantApplication.getInstance().getTopActivity();
        if (top instanceof FragmentActivity && !top.isFinishing()) {
            new ServiceDialogFragment().show(((FragmentActivity) top).getSupportFragmentManager(), "service");
        }
    }
}
