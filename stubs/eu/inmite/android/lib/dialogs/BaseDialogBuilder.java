// Stand-in for android-styled-dialogs' BaseDialogBuilder: collects the arguments and shows the dialog fragment.
package eu.inmite.android.lib.dialogs;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public abstract class BaseDialogBuilder<T extends BaseDialogBuilder<T>> {

    public static final String ARG_REQUEST_CODE = "request_code";

    public static final String DEFAULT_TAG = "simple_dialog";

    protected final Context mContext;

    protected final FragmentManager mFragmentManager;

    protected final Class<? extends BaseDialogFragment> mClass;

    private int mRequestCode;

    private boolean mCancelable = true;

    private ISimpleDialogListener mSimpleListener;

    private IListDialogListener mListListener;

    public BaseDialogBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> clazz) {
        mContext = context;
        mFragmentManager = fragmentManager;
        mClass = clazz;
    }

    protected abstract T self();

    protected abstract Bundle prepareArguments();

    public T setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return self();
    }

    public T setRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return self();
    }

    /**
     * Receives the button clicks; without it they go to the target fragment or else the activity.
     */
    public T setListener(ISimpleDialogListener listener) {
        mSimpleListener = listener;
        return self();
    }

    public T setListener(IListDialogListener listener) {
        mListListener = listener;
        return self();
    }

    public DialogFragment show() {
        Bundle args = prepareArguments();
        args.putInt(ARG_REQUEST_CODE, mRequestCode);
        BaseDialogFragment fragment = (BaseDialogFragment) mFragmentManager.getFragmentFactory()
                .instantiate(mContext.getClassLoader(), mClass.getName());
        fragment.setArguments(args);
        fragment.setCancelable(mCancelable);
        // Fields are lost when the framework recreates the fragment; the library instead finds
        // listeners through the target fragment or activity.
        fragment.mSimpleListener = mSimpleListener;
        fragment.mListListener = mListListener;
        // Always DEFAULT_TAG here; the library's builder lets setTag pick another.
        fragment.show(mFragmentManager, DEFAULT_TAG);
        return fragment;
    }
}
