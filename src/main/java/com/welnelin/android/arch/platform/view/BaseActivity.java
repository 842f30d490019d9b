/*
 * Activity base that passes each runtime-permission result to PermissionManager, together with
 * this activity, after the framework has handled it.
 */
package com.welnelin.android.arch.platform.view;

import androidx.appcompat.app.AppCompatActivity;

import com.welnelin.android.arch.platform.permission.PermissionManager;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
