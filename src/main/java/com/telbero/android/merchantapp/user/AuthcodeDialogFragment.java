/*
 * List dialog with two fixed rows, built on the inmite BaseDialogFragment; its title and positive
 * button come from arguments that SimpleListDialogBuilder packs into a Bundle. The builder
 * registers this class with BaseDialogBuilder, and both its show and build go through the base
 * show. onActivityCreated rejects an instance that has no arguments. build(Builder) then assembles
 * the dialog: an optional title, a positive button that only dismisses, and rows from
 * SpreadAdapter. A row click reports the row position to the list listener and then dismisses.
 */
package com.telbero.android.merchantapp.user;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.welnelin.flutter.R;

import eu.inmite.android.lib.dialogs.BaseDialogBuilder;
import eu.inmite.android.lib.dialogs.BaseDialogFragment;
import eu.inmite.android.lib.dialogs.IListDialogListener;

public class AuthcodeDialogFragment extends BaseDialogFragment {

	/**
	 * Bundle key for the builder's items array. The rows actually displayed come from
	 * SpreadAdapter and a string-array resource instead.
	 */
	private static String itemsKey = "items";

	public static SimpleListDialogBuilder newBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleListDialogBuilder(context, fragmentManager);
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments are required because getTitle and getPositiveButton read straight from them,
		// so a fragment created without the builder fails here first.
		if(getArguments() == null) {
			throw new IllegalArgumentException("use SimpleListDialogBuilder to construct this dialog");
		}
	}

	@Override
	protected Builder build(Builder builder) {
		final String title = getTitle();
		// An empty or null title leaves the dialog without a title.
		if(!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		final String positiveButton = getPositiveButton();
		// The button is added only for non-empty text, and clicking it does nothing but dismiss
		// the dialog.
		if(!TextUtils.isEmpty(positiveButton)) {
			builder.setPositiveButton(positiveButton, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}

		// The 0 is passed through as given. A row click passes a null value and the row position,
		// and the dialog is dismissed only when a listener is present, so without one a click
		// leaves it open.
		builder.setItems(new SpreadAdapter(), 0, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IListDialogListener listener = getListener();
                if (listener != null) {
                    listener.onListItemSelected(null, position);
                    dismiss();
                }
            }
        });
		return builder;
	}

	/**
	 * mListListener is the field inherited from BaseDialogFragment.
	 */
	private IListDialogListener getListener() {
		return mListListener;
	}

	private String getTitle() {
		return getArguments().getString("title");
	}

	private String getPositiveButton() {
		return getArguments().getString("positive_button");
	}

    /**
     * Supplies the list's row views: always exactly two rows, regardless of the items argument.
     */
    private class SpreadAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count is fixed, so R.array.spread_dialog_items must hold at least two strings,
            // or getView throws ArrayIndexOutOfBoundsException.
            return 2;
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
            // Reuses a recycled row view when the list supplies one and inflates only otherwise.
            // Text, color and logo visibility are set on every call, so a reused view always shows
            // the right row.
            View view = convertView;
            if(view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_spread_dialog_item, null, false);
            }
            TextView titleView = (TextView) view.findViewById(R.id.item_spread_name);
            titleView.setText(getActivity().getResources().getStringArray(R.array.spread_dialog_items)[position]);
            ImageView mediumLogoView = (ImageView) view.findViewById(R.id.item_spread_medium_logo);
            mediumLogoView.setVisibility(View.GONE);
            // Row 0 gets white text and row 1 the spread_dialog_item_text color. AuthcodeUtils
            // maps row 0 to SMS and any other row to a voice call.
            switch (position) {
            case 0:
                titleView.setTextColor(getActivity().getResources().getColor(android.R.color.white));
                break;

            case 1:
                titleView.setTextColor(getActivity().getResources().getColor(R.color.spread_dialog_item_text));
                break;

            default:
                break;
            }
            return view;
        }
    }

    /**
	 * Simple builder for plain text list dialog.
	 */
	public static class SimpleListDialogBuilder extends BaseDialogBuilder {

		private String title;
		private String[] items;
		private String positiveButton;
		/**
		 * When this is true and no positive button was set, prepareArguments() fills in the "close" string.
		 */
		private boolean defaultPositiveEnabled = true;

		/**
		 * Registers AuthcodeDialogFragment as the class the base builder shows.
		 */
		public SimpleListDialogBuilder(Context context, FragmentManager fragmentManager) {
			super(context, fragmentManager, AuthcodeDialogFragment.class);
		}

		/**
         * Resources of the builder's context.
         */
        private Resources getContextResources() {
            return mContext.getResources();
        }

		/**
		 * Set dialog title.
		 *
		 * @param titleResourceId String resource id
		 * @return return builder
		 */
		public SimpleListDialogBuilder setTitle(int titleResourceId) {
			title = getContextResources().getString(titleResourceId);
			return getSelf();
		}

		@Override
		protected BaseDialogBuilder self() {
			// Returns this builder so the inherited setters can chain.
			return getSelf();
		}

		/**
		 * Calls the base show directly rather than this.show, so show and build do not recurse
		 * into each other. The cast assumes the base builder produced an AuthcodeDialogFragment.
		 */
		public AuthcodeDialogFragment build() {
			return (AuthcodeDialogFragment) super.show();
		}

		@Override
		protected Bundle prepareArguments() {
			// Example: when no positive text was set, positiveButton becomes the close string and
			// the dialog gets a dismiss-only button.
			if(defaultPositiveEnabled && positiveButton == null) {
				positiveButton = mContext.getString(R.string.close);
			}

			Bundle b = new Bundle();
			// The keys "title" and "positive_button" must match what getTitle and
			// getPositiveButton read.
			b.putString("title", title);
			b.putString("positive_button", positiveButton);
			b.putStringArray(itemsKey, items);
			return b;
		}

		@Override
		public DialogFragment show() {
			return build();
		}

		protected SimpleListDialogBuilder getSelf() {
			return this;
		}
	}

}
