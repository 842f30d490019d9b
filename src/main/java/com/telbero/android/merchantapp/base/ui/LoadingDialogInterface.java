/*
 * Pairs showing a loading dialog with cancelling it.
 */
package com.telbero.android.merchantapp.base.ui;

public interface LoadingDialogInterface {

    void showLoadingDialog();
    void cancelLoadingDialog();
}
