// Stand-in for android-styled-dialogs' SimpleDialogFragment: title, message and two buttons reported to an ISimpleDialogListener.
package eu.inmite.android.lib.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class SimpleDialogFragment extends BaseDialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive_button";
    private static final String ARG_NEGATIVE = "negative_button";

    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(context, fragmentManager);
    }

    @Override
    protected Builder build(Builder builder) {
        Bundle args = getArguments();
        if (!TextUtils.isEmpty(args.getCharSequence(ARG_TITLE))) {
            builder.setTitle(args.getCharSequence(ARG_TITLE));
        }
        if (!TextUtils.isEmpty(args.getCharSequence(ARG_MESSAGE))) {
            builder.setMessage(args.getCharSequence(ARG_MESSAGE));
        }
        if (!TextUtils.isEmpty(args.getCharSequence(ARG_POSITIVE))) {
            builder.setPositiveButton(args.getCharSequence(ARG_POSITIVE), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ISimpleDialogListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onPositiveButtonClicked(getRequestCode());
                    }
                    dismiss();
                }
            });
        }
        if (!TextUtils.isEmpty(args.getCharSequence(ARG_NEGATIVE))) {
            builder.setNegativeButton(args.getCharSequence(ARG_NEGATIVE), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ISimpleDialogListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onNegativeButtonClicked(getRequestCode());
                    }
                    dismiss();
                }
            });
        }
        return builder;
    }

    /**
     * The builder's listener, else the target fragment, else the activity, when it listens.
     */
    protected ISimpleDialogListener getDialogListener() {
        if (mSimpleListener != null) {
            return mSimpleListener;
        }
        Fragment target = getTargetFragment();
        if (target != null) {
            return target instanceof ISimpleDialogListener ? (ISimpleDialogListener) target : null;
        }
        return getActivity() instanceof ISimpleDialogListener ? (ISimpleDialogListener) getActivity() : null;
    }

    public static class SimpleDialogBuilder extends BaseDialogBuilder<SimpleDialogBuilder> {

        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mPositiveButtonText;
        /**
         * No neutral text exists in this stub, so onNeutralButtonClicked is never called; the
         * library's builder has setNeutralButtonText for it.
         */
        private CharSequence mNegativeButtonText;

        private SimpleDialogBuilder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager, SimpleDialogFragment.class);
        }

        @Override
        protected SimpleDialogBuilder self() {
            return this;
        }

        public SimpleDialogBuilder setTitle(int titleResourceId) {
            return setTitle(mContext.getString(titleResourceId));
        }

        public SimpleDialogBuilder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public SimpleDialogBuilder setMessage(int messageResourceId) {
            return setMessage(mContext.getText(messageResourceId));
        }

        public SimpleDialogBuilder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(int textResourceId) {
            return setPositiveButtonText(mContext.getString(textResourceId));
        }

        public SimpleDialogBuilder setPositiveButtonText(CharSequence text) {
            mPositiveButtonText = text;
            return this;
        }

        public SimpleDialogBuilder setNegativeButtonText(int textResourceId) {
            return setNegativeButtonText(mContext.getString(textResourceId));
        }

        public SimpleDialogBuilder setNegativeButtonText(CharSequence text) {
            mNegativeButtonText = text;
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle args = new Bundle();
            args.putCharSequence(ARG_TITLE, mTitle);
            args.putCharSequence(ARG_MESSAGE, mMessage);
            args.putCharSequence(ARG_POSITIVE, mPositiveButtonText);
            args.putCharSequence(ARG_NEGATIVE, mNegativeButtonText);
            return args;
        }
    }
}
