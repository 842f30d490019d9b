/*
 * Adds two behaviours on top of the hooks. First, an up arrow in the action bar that acts like the
 * back button. Second, one loading dialog per activity, built on first use, reused afterwards, and
 * cancelled in onDestroy before whenDestroy runs.
 */
package com.telbero.android.merchantapp.base.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;
import com.telbero.android.merchantapp.base.ui.view.ProgressDialog;

/**
 * Base of the app's screens: subclasses fill the hooks onCreate(), onPostCreate() and whenDestroy()
 * instead of the lifecycle methods; setToolbar() runs before onCreate() so a toolbar layout exists first.
 */
public class BaseActivity extends com.welnelin.android.arch.platform.view.BaseActivity implements LoadingDialogInterface {

    /**
     * Null until the first showLoadingDialog call. After that the same dialog is shown and
     * cancelled again and again.
     */
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before getSupportActionBar, so a toolbar set as action bar here also gets
        // the up arrow.
        setToolbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        onCreate();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onPostCreate();
    }

    @Override
    protected void onDestroy() {
        // Cancelling first keeps the dialog from outliving its window. It also runs before the
        // subclass's whenDestroy.
        cancelLoadingDialog();
        whenDestroy();
        super.onDestroy();
    }

    protected void setToolbar() {
    }

    public void onCreate() {
    }

    public void onPostCreate() {
    }

    public void whenDestroy() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home id is the up arrow enabled in onCreate, so it behaves exactly like back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void makeToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showLoadingDialog() {
        // A finishing activity's window may already be gone, and showing a dialog on it can throw.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog.Builder(this).build();
        }
        // Repeated calls while a request runs keep a single dialog on screen.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void cancelLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }
}
