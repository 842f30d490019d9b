/*
 * Routes the fragment lifecycle into three overridable hooks. createView supplies the content view
 * and returns null by default. initWithArguments receives the fragment arguments after the view is
 * created. releaseResources runs after the framework's onDestroy. Subclasses override only the
 * hooks they need.
 */
package com.telbero.android.merchantapp.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWithArguments(getArguments());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    public View createView(LayoutInflater inflater) {
        return null;
    }

    public void initWithArguments(Bundle bundle) {

    }

    public void releaseResources() {

    }

}
