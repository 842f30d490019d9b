// Stand-in for android-styled-dialogs' BaseDialogFragment: a DialogFragment whose subclass fills a Builder turned into an AlertDialog.
package eu.inmite.android.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public abstract class BaseDialogFragment extends DialogFragment {

    /** Listeners handed over by the builder; null when the dialog looks them up itself. */
    protected ISimpleDialogListener mSimpleListener;

    protected IListDialogListener mListListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A platform AlertDialog stands in here; the library lays out its own styled dialog.
        return build(new Builder(requireContext())).create();
    }

    protected abstract Builder build(Builder builder);

    /**
     * The request code given to the target fragment, else the one the builder stored.
     */
    protected int getRequestCode() {
        if (getTargetFragment() != null) {
            return getTargetRequestCode();
        }
        return getArguments() == null ? 0 : getArguments().getInt(BaseDialogBuilder.ARG_REQUEST_CODE, 0);
    }

    public static class Builder {

        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mPositiveText;
        private View.OnClickListener mPositiveListener;
        private CharSequence mNegativeText;
        private View.OnClickListener mNegativeListener;
        private ListAdapter mItems;
        private int mSelectedItem;
        private AdapterView.OnItemClickListener mItemListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setItems(ListAdapter adapter, int selectedItem, AdapterView.OnItemClickListener listener) {
            mItems = adapter;
            mSelectedItem = selectedItem;
            mItemListener = listener;
            return this;
        }

        public Dialog create() {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext).setTitle(mTitle).setMessage(mMessage);
            if (mPositiveText != null) {
                builder.setPositiveButton(mPositiveText, clicks(mPositiveListener));
            }
            if (mNegativeText != null) {
                builder.setNegativeButton(mNegativeText, clicks(mNegativeListener));
            }
            if (mItems != null) {
                ListView list = new ListView(mContext);
                list.setAdapter(mItems);
                list.setOnItemClickListener(mItemListener);
                list.setSelection(mSelectedItem);
                builder.setView(list);
            }
            return builder.create();
        }

        private static DialogInterface.OnClickListener clicks(final View.OnClickListener listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        // An AlertDialog closes after any button click, so here the dialog shuts
                        // even if the listener does not dismiss it; the library's own buttons stay
                        // open until dismissed.
                        listener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                }
            };
        }
    }
}
