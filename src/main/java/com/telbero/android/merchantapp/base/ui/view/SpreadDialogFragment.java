/*
 * SpreadDialogBuilder puts the title into the fragment arguments. build reads the title back when
 * the dialog is created and lists one row per entry of CHANNELS. A tap resolves the listener at
 * that moment, reports the channel, and closes the dialog.
 */
package com.telbero.android.merchantapp.base.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.telbero.android.merchantapp.model.SpreadChannel;

import eu.inmite.android.lib.dialogs.BaseDialogBuilder;
import eu.inmite.android.lib.dialogs.BaseDialogFragment;
import eu.inmite.android.lib.dialogs.IListDialogListener;

/**
 * Share dialog listing the share channels (微信, 微信朋友圈, 复制链接). A tap reports the channel's
 * index in {@link SpreadChannel#values()} to the IListDialogListener and closes the dialog.
 */
public class SpreadDialogFragment extends BaseDialogFragment {

    private static final String ARG_TITLE = "title";
    /**
     * Row order of the list. A tapped row's position indexes this array, so it must match the
     * labels built from it.
     */
    private static final SpreadChannel[] CHANNELS = {
            SpreadChannel.WECHAT_FRIEND, SpreadChannel.WECHAT_TIMELINE, SpreadChannel.COPY};

    public static SpreadDialogBuilder createBuilder(Context context, FragmentManager fm) {
        return new SpreadDialogBuilder(context, fm);
    }

    @Override
    protected Builder build(Builder builder) {
        // The title comes from the fragment arguments, which survive recreation. A missing or
        // empty title leaves the dialog without one.
        String title = getArguments() == null ? null : getArguments().getString(ARG_TITLE);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        final String[] names = new String[CHANNELS.length];
        for (int i = 0; i < CHANNELS.length; i++) {
            // Each row's label is the channel's getName text.
            names[i] = CHANNELS[i].getName();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names);
        builder.setItems(adapter, 0, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IListDialogListener listener = getListener();
                if (listener != null) {
                    // The reported index is the channel's ordinal, not the row position. For
                    // example, the second row reports SpreadChannel.WECHAT_TIMELINE.ordinal().
                    listener.onListItemSelected(names[position], CHANNELS[position].ordinal());
                }
                // The dialog closes after every tap, even when no listener was found.
                dismiss();
            }
        });
        return builder;
    }

    /** The builder's listener, else the target fragment, else the activity. */
    private IListDialogListener getListener() {
        if (mListListener != null) {
            return mListListener;
        }
        Fragment target = getTargetFragment();
        if (target instanceof IListDialogListener) {
            return (IListDialogListener) target;
        }
        return getActivity() instanceof IListDialogListener ? (IListDialogListener) getActivity() : null;
    }

    public static class SpreadDialogBuilder extends BaseDialogBuilder<SpreadDialogBuilder> {

        private String title;

        public SpreadDialogBuilder(Context context, FragmentManager fm) {
            super(context, fm, SpreadDialogFragment.class);
        }

        public SpreadDialogBuilder setTitle(int titleResId) {
            // Resolved when the builder is configured. If setTitle is never called, the title
            // stays null and the dialog shows none.
            title = mContext.getString(titleResId);
            return this;
        }

        @Override
        protected SpreadDialogBuilder self() {
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle args = new Bundle();
            // This is the same key build() reads the title from.
            args.putString(ARG_TITLE, title);
            return args;
        }
    }
}
