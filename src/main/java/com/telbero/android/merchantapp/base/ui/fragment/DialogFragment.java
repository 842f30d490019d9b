/*
 * Lets a fragment show or hide the loading dialog by forwarding the call to its host activity.
 * This happens only when that activity implements LoadingDialogInterface; otherwise, or when the
 * fragment is detached, both calls do nothing. showToast passes the text to the app's toast
 * helper.
 */
package com.telbero.android.merchantapp.base.ui.fragment;

import androidx.fragment.app.FragmentActivity;

import com.telbero.android.merchantapp.base.tools.ToastUtils;
import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;

public class DialogFragment extends UmengFragment implements LoadingDialogInterface {

    @Override
    public void showLoadingDialog() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof LoadingDialogInterface) {
            ((LoadingDialogInterface) activity).showLoadingDialog();
        }
    }

    @Override
    public void cancelLoadingDialog() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof LoadingDialogInterface) {
            ((LoadingDialogInterface) activity).cancelLoadingDialog();
        }
    }

    public void showToast(String msg) {
        ToastUtils.showToastMessage(msg);
    }
}
