/*
 * Fragment base that passes each runtime-permission result to PermissionManager, together with
 * this fragment, after the framework has handled it.
 */
package com.welnelin.android.arch.platform.view;

import androidx.fragment.app.Fragment;

import com.welnelin.android.arch.platform.permission.PermissionManager;

public abstract class BaseFragment extends Fragment {

    public BaseFragment() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
