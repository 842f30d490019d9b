/*
 * Wraps each subclass layout in a shared toolbar page. setToolbar loads activity_base through the
 * superclass setContentView, which skips this class's overrides, and installs its Toolbar as the
 * action bar. Both setContentView overloads then add content into that page's container at
 * match-parent size.
 */
package com.telbero.android.merchantapp.base.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.welnelin.android.browser.R;

public abstract class BaseToolBarActivity extends BaseActivity {

    protected Toolbar toolbar;
    private LinearLayout container;

    @Override
    protected void setToolbar() {
        super.setContentView(R.layout.activity_base);
        //设置支持ActionBar，用来显示Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // container stays null until setToolbar runs, so setContentView must not be called before
        // it.
        container = (LinearLayout) findViewById(R.id.container);
        setSupportActionBar(toolbar);
    }

    @Override
    public void setContentView(int layoutId) {
        setContentView(getLayoutInflater().inflate(layoutId, null));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(view, layoutParams);
    }
}
