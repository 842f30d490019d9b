/*
 * A list dialog built on the inmite dialogs library. SimpleListDialogBuilder packs the title, item
 * strings and button text into arguments, and build shows the fragment. When the dialog builds its
 * content, it reads those arguments back. The title and a dismissing positive button are added
 * only if their text is non-empty. The items are listed through a plain adapter. Tapping an item
 * reports its position to the target fragment, or with no target to the host activity, when that
 * one implements IListDialogListener.
 */
package com.telbero.android.merchantapp.base.ui.view;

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

public class LocationDialogFragment extends BaseDialogFragment {
    private static String itemsKey = "items";

    public static SimpleListDialogBuilder newBuilder(Context context, FragmentManager fm) {
        return new SimpleListDialogBuilder(context, fm);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Only the builder sets arguments, so a fragment created any other way throws here once
        // its activity exists.
        if (getArguments() == null) {
            throw new IllegalArgumentException("use SimpleListDialogBuilder to construct this dialog");
        }
    }

    @Override
    protected Builder build(Builder builder) {
        final String title = getTitle();
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        final String positiveButtonText = getPositiveButton();
        if (!TextUtils.isEmpty(positiveButtonText)) {
            builder.setPositiveButton(positiveButtonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LocationDialogFragment.this.dismiss();
                }
            });
        }

        // The item strings are read from the "message" argument, which setMessage fills.
        final String[] items = getItems();
        if (items != null && items.length > 0) {
            LocationAdapter adapter = new LocationAdapter(items);
            builder.setItems(adapter, 0, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // With no listener, a tap neither reports nor dismisses. The first argument is
                    // always null, so only the position identifies the choice.
                    IListDialogListener listener = getListener();
                    if (listener != null) {
                        listener.onListItemSelected(null, position);
                        dismiss();
                    }
                }
            });
        }

        return builder;
    }

    /**
     * A target fragment, if set, takes priority. If it does not implement the interface, null is
     * returned even when the activity does.
     */
    private IListDialogListener getListener() {
        Fragment targetFragment = getTargetFragment();

        if (targetFragment != null) {
            if (targetFragment instanceof IListDialogListener) {
                return (IListDialogListener) targetFragment;
            }
        } else {
            if (getActivity() instanceof IListDialogListener) {
                return (IListDialogListener) getActivity();
            }
        }

        return null;
    }

    private String getTitle() {
        return getArguments().getString("title");
    }

    private String[] getItems() {
        return getArguments().getStringArray("message");
    }

    private String getPositiveButton() {
        return getArguments().getString("positive_button");
    }

    /**
     * getItem returns null, so a caller can only reach an item's text by using its position in the
     * same array.
     */
    private class LocationAdapter extends BaseAdapter {

        private String[] items;

        private LocationAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated with a null parent, and the text is forced to black on each
                // bind.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.location_dialog_item, null, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.txt_content);
            textView.setTextColor(getActivity().getResources().getColor(android.R.color.black));
            textView.setText(items[position]);
            return convertView;
        }
    }

    public static class SimpleListDialogBuilder extends BaseDialogBuilder {

        private String title;
        private String[] message;
        private String positiveButton;
        private boolean useDefaultPositive = true;

        private String[] items;

        public SimpleListDialogBuilder(Context context, FragmentManager fm) {
            super(context, fm, LocationDialogFragment.class);
        }

        public SimpleListDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SimpleListDialogBuilder setMessage(String[] message) {
            this.message = message;
            return this;
        }

        /**
         * build calls the library's show directly, and the overridden show calls build. Either
         * entry point therefore shows the dialog once. The cast relies on the fragment being
         * created from LocationDialogFragment.class.
         */
        public LocationDialogFragment build() {
            return (LocationDialogFragment) super.show();
        }

        @Override
        protected Bundle prepareArguments() {
            // With no positive text set, the OK string resource is used, so by default the dialog
            // has a button that dismisses it.
            if (useDefaultPositive && positiveButton == null) {
                positiveButton = mContext.getString(R.string.global_ok_btn_text);
            }

            Bundle args = new Bundle();
            args.putString("title", title);
            args.putStringArray("message", message);
            args.putString("positive_button", positiveButton);
            args.putStringArray(itemsKey, items);

            return args;
        }

        protected SimpleListDialogBuilder asBuilder() {
            return this;
        }

        @Override
        protected BaseDialogBuilder self() {
            // Returns this builder so calls can be chained.
            return asBuilder();
        }

        @Override
        public DialogFragment show() {
            return build();
        }
    }

}
