/*
 * Shows a dialog with an optional title, message and positive button above a list of text rows,
 * and reports taps back to the fragment or activity that opened it. SimpleListDialogBuilder packs
 * the settings into the fragment arguments; build() reads them back to configure the base dialog,
 * and SpreadAdapter draws one row per item from the same arguments. The receiver is the target
 * fragment when one is set, else the host activity, and onActivityCreated sets the request code
 * passed to callbacks. A tapped row notifies each list interface the receiver implements.
 */
package com.telbero.android.merchantapp.settled;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.telbero.android.merchantapp.R;

import eu.inmite.android.lib.dialogs.BaseDialogBuilder;
import eu.inmite.android.lib.dialogs.BaseDialogFragment;
import eu.inmite.android.lib.dialogs.IListDialogListener;
import eu.inmite.android.lib.dialogs.IMultiListDialogListener;
import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

/**
 * 带标题、消息和列表项的弹窗
 */

public class HeadImageDialogFragment extends BaseDialogFragment {

    /**
     * Static and replaced by every newBuilder call; the adapter reads its items from this
     * dialog's arguments instead.
     */
    private static SimpleListDialogBuilder builder;

    /**
     * Argument key shared by prepareArguments, which writes the items, and SpreadAdapter, which
     * reads them.
     */
    private static String itemsKey = "items";

    /**
     * Collects title, message, items and positive label, then packs them into the fragment
     * arguments in prepareArguments().
     */
    public static class SimpleListDialogBuilder extends BaseDialogBuilder<SimpleListDialogBuilder> {

        private String title;

        private CharSequence message;

        private String[] items;

        private String positiveButton;

        /**
         * Left true, so prepareArguments fills in a default label whenever no positive label was
         * given.
         */
        private boolean useDefaultPositive = true;

        /**
         * Routes through buildFragment so show() returns the created dialog.
         */
        @Override
        public DialogFragment show() {
            return buildFragment();
        }

        public SimpleListDialogBuilder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager, HeadImageDialogFragment.class);
        }

        public SimpleListDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SimpleListDialogBuilder setMessage(CharSequence message) {
            this.message = message;

            return this;
        }

        public SimpleListDialogBuilder setItems(String [] items) {
            this.items = items;
            return this;
        }

        public String[] getItems() {
            return this.items;
        }

        public SimpleListDialogBuilder setPositiveButton(String positiveButton) {
            this.positiveButton = positiveButton;
            return this;
        }

        /**
         * Same effect as setPositiveButton.
         */
        public SimpleListDialogBuilder setPositiveButtonLabel(String positiveButton) {
            this.positiveButton = positiveButton;
            return this;
        }

        /**
         * The cast holds because the constructor hands HeadImageDialogFragment.class to the base
         * builder.
         */
        public HeadImageDialogFragment buildFragment() {
            return (HeadImageDialogFragment) super.show();
        }

        @Override
        protected Bundle prepareArguments() {
            // Only a null label gets the default; an empty string such as setPositiveButton("")
            // stays empty, and build() then adds no positive button.
            if (useDefaultPositive && positiveButton == null) {
                positiveButton = "关闭";
            }
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putCharSequence("message", message);
            args.putString("positive_button", positiveButton);
            // Items go into the arguments, where SpreadAdapter reads them.
            args.putStringArray(itemsKey, items);
            return args;
        }

        /**
         * Lets the base builder's chained setters return this builder type.
         */
        protected SimpleListDialogBuilder self() {
            return this;
        }

    }

    /**
     * Set in onActivityCreated and passed to the positive-button and multi-list callbacks.
     */
    protected int requestCode;


    public static SimpleListDialogBuilder newBuilder(Context context, FragmentManager fragmentManager) {
        builder = new SimpleListDialogBuilder(context, fragmentManager);
        return builder;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The title, message, button label and adapter items are all read from the arguments, so a
        // dialog without them is rejected here.
        if (getArguments() == null) {
            throw new IllegalArgumentException("use SimpleListDialogBuilder to construct this dialog");
        }

        // lookup optional target fragment first
        if (getTargetFragment() != null) {
            requestCode = getTargetRequestCode();
        } else {
            // Without a target fragment, the code comes from the "request_code" argument and is 0
            // when that key is absent.
            Bundle args = getArguments();
            if (args != null) requestCode = args.getInt("request_code", 0);
        }
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        // Title and message are added only when non-empty, and TextUtils.isEmpty also treats null
        // as empty, so missing keys leave those parts out.
        String title = getTitle();
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);

        CharSequence message = getMessage();
        if (!TextUtils.isEmpty(message)) builder.setMessage(message);

        if (!TextUtils.isEmpty(getPositiveButton())) {
            builder.setPositiveButton(getPositiveButton(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener is looked up on each click rather than stored, so it reflects
                    // the current target fragment or activity.
                    ISimpleDialogListener listener = getSimpleListener();
                    if (listener != null) {
                        listener.onPositiveButtonClicked(requestCode);
                    }
                    // The dialog closes on a positive click whether or not a listener was found.
                    dismiss();
                }
            });
        }
        // Rows come from SpreadAdapter; unlike the positive button, a row tap closes the dialog
        // only when a list listener is found.
        builder.setItems(new SpreadAdapter(), 0, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                IListDialogListener listener = getListListener();
                if (listener != null) {
                    // The list listener gets a null value and just the row position, not the
                    // request code.
                    listener.onListItemSelected(null, position);
                    dismiss();
                }

                // Checked independently of the first listener, so a receiver implementing both
                // interfaces is notified through each.
                IMultiListDialogListener listener1 = getMultiListListener();
                if (listener1 != null) {
                    listener1.onMultiListItemSelected(requestCode, null, position);
                    dismiss();
                }
            }
        });
        return builder;
    }

    /**
     * With a target fragment set, only that fragment is considered: if it does not implement the
     * interface the result is null and the activity is not asked.
     */
    private IListDialogListener getListListener() {
        IListDialogListener listener = null;
        Fragment fragment = getTargetFragment();
        if (fragment != null) {
            if (fragment instanceof IListDialogListener) {
                listener = (IListDialogListener) fragment;
            }
        } else {
            listener = getActivity() instanceof IListDialogListener ? (IListDialogListener) getActivity() : null;
        }
        return listener;
    }


    private IMultiListDialogListener getMultiListListener() {
        IMultiListDialogListener listener = null;
        Fragment fragment = getTargetFragment();
        if (fragment != null) {
            if (fragment instanceof IMultiListDialogListener) {
                listener = (IMultiListDialogListener) fragment;
            }
        } else {
            listener = getActivity() instanceof IMultiListDialogListener ? (IMultiListDialogListener) getActivity() : null;
        }
        return listener;
    }

    /**
     * Same lookup rule as getListListener, but protected so subclasses can use it.
     */
    protected ISimpleDialogListener getSimpleListener() {
        ISimpleDialogListener listener = null;
        Fragment fragment = getTargetFragment();
        if (fragment != null) {
            if (fragment instanceof ISimpleDialogListener) {
                listener = (ISimpleDialogListener) fragment;
            }
        } else {
            listener = getActivity() instanceof ISimpleDialogListener ? (ISimpleDialogListener) getActivity() : null;
        }
        return listener;
    }

    /**
     * Reads the key written by prepareArguments; null when it was never set.
     */
    private String getTitle() {
        return getArguments().getString("title");
    }

    protected CharSequence getMessage() {
        return getArguments().getCharSequence("message");
    }

    private String getPositiveButton() {
        return getArguments().getString("positive_button");
    }

    /**
     * Items are read from the fragment arguments, both at construction and on each getView.
     */
    private class SpreadAdapter extends BaseAdapter {
        /**
         * Read once when the adapter is built inside build(); getCount uses this copy.
         */
        private String [] items = getArguments().getStringArray(itemsKey);
        @Override
        public int getCount() {
            return items.length;
        }

        /**
         * Rows are drawn straight from the items array, so no item object is exposed and ids are
         * just positions.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given one; new rows are inflated without a parent.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_layout_settle_in,null,false);
            }
            TextView textView = (TextView)convertView.findViewById(R.id.menu_spread_true);
            // Re-reads the items from the arguments as rows are drawn.
            items=getArguments().getStringArray(itemsKey);
            // When the arguments hold no items, the row is returned without text.
            if(items==null)return convertView;
            textView.setText(items[position]);

            return convertView;
        }
    }

}
