/*
 * Drives the request for a verification code sent to a mobile number and counts how many requests
 * have succeeded. The first call to requestAuthCode goes straight to SMS; later calls show the
 * two-row AuthcodeDialogFragment and send by SMS or voice call depending on the row picked. Every
 * send first runs a CaptchaCodeRequest. If the response asks for a captcha, an AuthDialog collects
 * it before configureRequest fills in and executes the one shared AuthCodeRequest; otherwise the
 * request runs with an empty captcha. The shared callback reports success or a 50209 failure to
 * the OnFinishGetAuthCode listener, shows a bind prompt with request code 125 on BindPhoneActivity
 * for codes 50100 and 50122, and toasts anything else.
 */
package com.telbero.android.merchantapp.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.welnelin.flutter.R;
import com.telbero.android.merchantapp.base.network.DataCallback;
import com.telbero.android.merchantapp.base.tools.ToastUtils;
import com.telbero.android.merchantapp.base.ui.LoadingDialogInterface;
import com.telbero.android.merchantapp.base.ui.activity.BaseActivity;
import com.telbero.android.merchantapp.base.ui.fragment.BaseFragment;
import com.telbero.android.merchantapp.base.ui.view.ProgressDialog;
import com.telbero.android.merchantapp.httprequest.AuthCodeRequest;
import com.telbero.android.merchantapp.httprequest.CaptchaCodeRequest;
import com.telbero.android.merchantapp.model.CaptchaCode;
import com.telbero.android.merchantapp.model.Envelope;
import com.telbero.android.merchantapp.user.login.AuthDialog;

import eu.inmite.android.lib.dialogs.IListDialogListener;
import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

public class AuthcodeUtils {

    /**
     * Fragment with no view that forwards list selections to its own listener field whenever that
     * field is non-null.
     */
    public static class AuthcodeFragment extends BaseFragment implements IListDialogListener {

        @Override
        public View createView(LayoutInflater inflater) {
            return null;
        }

        @Override
        public void initWithArguments(Bundle arguments) {

        }

        @Override
        public void releaseResources() {

        }

        private IListDialogListener listener;
        @Override
        public void onListItemSelected(String value, int number) {
            if (listener !=null){
                listener.onListItemSelected(value, number);
            }
        }
    }

    /**
     * Raised by every onSuccess of both the captcha request and the code request, including
     * envelopes that report failure; onError leaves it unchanged. Example: the first call, with no
     * captcha needed, goes to SMS; the captcha response raises the count to 1 and the code
     * response to 2, so the next call shows the SMS/voice chooser.
     */
    private int requestCount;
    private AuthDialog authDialog;
    /**
     * One request object is reused for every send. configureRequest overwrites its fields before
     * each execute, and its callback is fixed once in initRequest.
     */
    private AuthCodeRequest request;
    /**
     * Created lazily on the first send and reused after that.
     */
    private ProgressDialog progressDialog;
    /**
     * Method of the most recent send. The shared success callback reads it to choose between the
     * SMS toast and the call toast, so it must be set before execute.
     */
    private AuthCodeRequest.Method method;

    public AuthcodeUtils(final OnFinishGetAuthCode listener, final BaseActivity activity) {
        initRequest(listener, activity);
    }

    private void initRequest(final OnFinishGetAuthCode listener, final BaseActivity activity) {
        requestCount = 0;
        request = new AuthCodeRequest(new DataCallback<Envelope>() {
            @Override
            public void onSuccess(Envelope envelope) {
                // Counted before isSuccess is checked, so a rejected envelope still moves later
                // calls to the chooser.
                requestCount++;
                if (envelope.isSuccess()) {
                    if (method == AuthCodeRequest.Method.METHOD_SMS) {
                        ToastUtils.showToastResource(R.string.auth_code_has_sent);
                    } else {
                        ToastUtils.showToastResource(R.string.auth_code_call);
                    }
                    if (listener != null) {
                        listener.onSuccess();
                    }

                } else if (activity.toString().contains("BindPhoneActivity")) {
                    if (envelope.status.code == 50100) {
                        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(activity, activity.getSupportFragmentManager());
                        if (activity instanceof ISimpleDialogListener){
                            builder.setListener((ISimpleDialogListener) activity);
                        }
                        ((SimpleDialogFragment.SimpleDialogBuilder) builder.setMessage(envelope.getMesage())
                                .setPositiveButtonText(R.string.bind)
                                .setNegativeButtonText(R.string.cancel)
                                .setRequestCode(125))
                                .show();
                    } else if (envelope.status.code == 50122) {
                        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(activity, activity.getSupportFragmentManager());
                        if (activity instanceof ISimpleDialogListener){
                            builder.setListener((ISimpleDialogListener) activity);
                        }
                        ((SimpleDialogFragment.SimpleDialogBuilder) builder.setMessage(envelope.getMesage())
                                .setPositiveButtonText(R.string.bind)
                                .setNegativeButtonText(R.string.cancel)
                                .setRequestCode(125))
                                .show();
                    } else {
                        ToastUtils.showToastMessage(envelope.status.message);
                    }
                } else if (envelope.status.code == 50209) {
                    if (listener != null) {
                        listener.onFailure(envelope.status.message);
                    }
                } else {
                    ToastUtils.showToastMessage(envelope.status.message);
                }

            }

            @Override
            public void onError(int errno, String error) {
                // Any throwable while building the bind dialog falls back to a toast of the error
                // text.
                try {
                    if (activity.toString().contains("BindPhoneActivity")) {
                        if (errno == 50100) {
                            SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(activity, activity.getSupportFragmentManager());
                            if (activity instanceof ISimpleDialogListener){
                                builder.setListener((ISimpleDialogListener) activity);
                            }
                            ((SimpleDialogFragment.SimpleDialogBuilder) builder.setMessage(error)
                                    .setPositiveButtonText(R.string.bind)
                                    .setNegativeButtonText(R.string.cancel)
                                    .setRequestCode(125))
                                    .show();
                        } else if (errno == 50122) {
                            SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.createBuilder(activity, activity.getSupportFragmentManager());
                            if (activity instanceof ISimpleDialogListener){
                                builder.setListener((ISimpleDialogListener) activity);
                            }
                            ((SimpleDialogFragment.SimpleDialogBuilder) builder.setMessage(error)
                                    .setPositiveButtonText(R.string.bind)
                                    .setNegativeButtonText(R.string.cancel)
                                    .setRequestCode(125))
                                    .show();
                        } else {
                            ToastUtils.showToastMessage(error);
                        }
                    } else {
                        // Same split as in onSuccess, keyed on errno instead of the envelope's
                        // status code.
                        if (errno == 50209) {
                            if (listener != null) {
                                listener.onFailure(error);
                            }
                        } else {
                            ToastUtils.showToastMessage(error);
                        }
                    }
                } catch (Throwable throwable) {
                    ToastUtils.showToastMessage(error);
                }

            }
        });
    }

    public interface OnFinishGetAuthCode {
        void onSuccess();
        void onFailure(String string);
    }

    /**
     * The first call after construction or cancel sends an SMS directly; later calls let the user
     * choose the method.
     */
    public void requestAuthCode(final BaseActivity activity, final String mobile, final AuthCodeRequest.Type type) {
        if (requestCount == 0) {
            checkCaptchaAndSend(activity, mobile, type, AuthCodeRequest.Method.METHOD_SMS);
        } else {
            // after the first request the user chooses between SMS and voice call
            AuthcodeFragment fragment = new AuthcodeFragment();
            // The fragment is added under tag "-1" only once per fragment manager; a new instance
            // is created on every call but dropped when that tag already exists.
            if (activity.getSupportFragmentManager().findFragmentByTag("-1") == null) {
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .add(fragment, "-1")
                        .commit();
            }
            AuthcodeDialogFragment.SimpleListDialogBuilder builder = AuthcodeDialogFragment.newBuilder(activity, activity.getSupportFragmentManager());
            builder.setListener(new IListDialogListener() {
                @Override
                public void onListItemSelected(String value, int number) {
                    // Row 0 selects SMS, and row 1, the only other row, selects a voice call.
                    if (number == 0) {
                        checkCaptchaAndSend(activity, mobile, type, AuthCodeRequest.Method.METHOD_SMS);
                    } else {
                        checkCaptchaAndSend(activity, mobile, type, AuthCodeRequest.Method.METHOD_CALL);
                    }

                }
            });
            ((AuthcodeDialogFragment.SimpleListDialogBuilder) builder
                    .setTitle(R.string.authcode)
                    .setRequestCode(0)).build();
        }
    }

    /**
     * Stores the method in the field before executing, so the shared success callback toasts the
     * matching message.
     */
    private void configureRequest(final BaseActivity activity, String mobile, String captcha, AuthCodeRequest.Type type, AuthCodeRequest.Method method) {
        this.method = method;
        request.setMethod(method);
        request.setMobile(mobile);
        request.setCaptcha(captcha);
        request.setType(type);
        request.execute(activity);
    }

    /**
     * Shows the progress dialog only if it is not already up, so overlapping sends share one
     * dialog.
     */
    private void checkCaptchaAndSend(final BaseActivity activity, final String mobile, final AuthCodeRequest.Type type, final AuthCodeRequest.Method method) {
        if (null == progressDialog) {
            progressDialog = new ProgressDialog.Builder(activity).build();
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // A new captcha request is built for each send, and its response decides whether the user
        // must type a captcha first.
        CaptchaCodeRequest request = new CaptchaCodeRequest(new DataCallback<Envelope<CaptchaCode>>() {
            @Override
            public void onSuccess(Envelope<CaptchaCode> envelope) {
                requestCount++;
                if (null != progressDialog) {
                    progressDialog.cancel();
                }
                final CaptchaCode captchaCode = envelope.data;
                // Null data or captchaCheck false means no captcha is needed, and the code is sent
                // with an empty captcha.
                if (null != captchaCode && captchaCode.captchaCheck) {
                    authDialog = new AuthDialog(activity, new AuthDialog.OnCustomDialogListener() {
                        @Override
                        public void onConfirm(String code) {
                            // Sends with the typed code, then closes the dialog; the code
                            // request's result goes to the shared callback.
                            configureRequest(activity, mobile, code, type, method);
                            authDialog.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            authDialog.dismiss();
                        }

                        @Override
                        public void onRefresh() {
                            authDialog.setLoadingImage();
                            // Refresh fetches a new captcha image for the same mobile without a
                            // loading dialog, passing null as the LoadingDialogInterface.
                            CaptchaCodeRequest request = new CaptchaCodeRequest(new DataCallback<Envelope<CaptchaCode>>() {
                                @Override
                                public void onSuccess(Envelope<CaptchaCode> envelope) {
                                    CaptchaCode data = envelope.data;
                                    if (null != authDialog) {
                                        authDialog.setImageCode(data.captchaCode);
                                    }
                                }

                                @Override
                                public void onError(int errno, String error) {
                                    ToastUtils.showToastMessage(error);
                                    // On a refresh error the captcha dialog closes, so the user
                                    // has to call requestAuthCode again.
                                    if (null != authDialog) {
                                        authDialog.dismiss();
                                    }
                                }
                            });
                            request.setMobile(mobile);
                            request.execute((LoadingDialogInterface) null);
                        }
                    }, captchaCode.captchaCode);
                    authDialog.show();
                } else {
                    configureRequest(activity, mobile, "", type, method);
                }
            }

            @Override
            public void onError(int errno, String error) {
                // A failed captcha request does not raise requestCount, so if nothing has
                // succeeded yet the next call still goes straight to SMS.
                if (null != progressDialog) {
                    progressDialog.cancel();
                }
                ToastUtils.showToastMessage(error);
            }
        });
        request.setMobile(mobile);
        request.execute(activity);
    }

    /**
     * Resetting the count makes the next requestAuthCode skip the chooser. Later sends keep
     * reusing this same request object, because initRequest is not run again.
     */
    public void cancel() {
        requestCount = 0;
        if (request != null) {
            request.detach();
        }
    }
}
