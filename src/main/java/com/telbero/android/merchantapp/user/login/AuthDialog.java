/*
 * Shows a modal dialog with a text field and an image-code challenge decoded from Base64, and
 * forwards the user's taps to an OnCustomDialogListener. The constructor inflates the layout,
 * wires four clickable views to onClick and shows the first image. setLoadingImage and
 * setImageCode act as a pair around a refresh. The first shows a placeholder and a spinner and
 * blocks image taps; the second hides the spinner and re-enables taps.
 */
package com.telbero.android.merchantapp.user.login;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telbero.android.merchantapp.R;

public class AuthDialog extends Dialog implements View.OnClickListener {

    private EditText etCode;
    private ImageView ivCode;
    private TextView tvRefresh;
    private TextView tvOk;
    private TextView tvCancel;
    private ProgressBar progressBar;

    private OnCustomDialogListener customDialogListener;


    public AuthDialog(Context context, OnCustomDialogListener customDialogListener, String imgBase64) {
        super(context, R.style.LoadingDialog);
        this.customDialogListener = customDialogListener;
        setContentView(R.layout.dialog_auth);
        etCode = findViewById(R.id.et_code);
        ivCode = findViewById(R.id.iv_code);
        tvRefresh = findViewById(R.id.tv_refresh);
        tvOk = findViewById(R.id.tv_ok);
        tvCancel = findViewById(R.id.tv_cancel);
        progressBar = findViewById(R.id.progress_bar);

        tvCancel.setOnClickListener(this);
        tvRefresh.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        ivCode.setOnClickListener(this);

        setImageCode(imgBase64);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A decoding exception is printed and leaves bitmap null, and BitmapFactory also yields null
     * for bytes it cannot read. In both cases the image view is cleared, but the spinner still
     * hides and the image becomes tappable again.
     */
    public void setImageCode(String imgBase64) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray = Base64.decode(imgBase64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressBar.setVisibility(View.GONE);
        ivCode.setImageBitmap(bitmap);
        ivCode.setClickable(true);
    }

    public void setLoadingImage() {
        ivCode.setImageResource(R.drawable.common_head_default);
        progressBar.setVisibility(View.VISIBLE);
        ivCode.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        // No branch dismisses the dialog, so the listener decides. Tapping the image or the
        // refresh text both request a new code. Confirm passes the field's current text, which may
        // be empty.
        switch (v.getId()) {
            case R.id.tv_cancel:
                customDialogListener.onCancel();
                break;
            case R.id.tv_refresh:
            case R.id.iv_code:
                customDialogListener.onRefresh();
                break;
            case R.id.tv_ok:
                customDialogListener.onConfirm(String.valueOf(etCode.getText()));
                break;
        }
    }

    public interface OnCustomDialogListener {

        void onRefresh();

        void onConfirm(String validateCode);

        void onCancel();
    }

}
