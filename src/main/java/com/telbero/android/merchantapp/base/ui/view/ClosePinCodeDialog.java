/*
 * A two-button confirmation dialog on a fixed layout. The constructor registers the dialog as
 * click handler for both buttons and stores the listener that receives the clicks. The setters
 * write the title, message and button labels straight into the layout's views. Setting a title
 * also makes the title view visible. setTag and getTag keep an object on the message view, so a
 * caller can tell which case a click belongs to.
 */
package com.telbero.android.merchantapp.base.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telbero.android.merchantapp.R;

public class ClosePinCodeDialog extends Dialog implements View.OnClickListener {

    public interface OnOperationListener {
        public void onPositiveClick();
        public void onNegativeClick();
    }

    /**
     * Must be non-null, since either button click calls it without a check.
     */
    OnOperationListener operationListener;

    public ClosePinCodeDialog(Context context, OnOperationListener o) {
        super(context, R.style.PinCodeDialogStyle);
        setContentView(R.layout.global_dialog_two_button);

        findViewById(R.id.positive_button).setOnClickListener(this);
        findViewById(R.id.negative_button).setOnClickListener(this);

        operationListener = o;
    }

    /**
     * The object is stored on the message view rather than on the dialog, so getTag reads it back
     * from the same view.
     */
    public void setTag(Object data) {
        findViewById(R.id.txt_message).setTag(data);
    }

    public Object getTag() {
        return findViewById(R.id.txt_message).getTag();
    }

    public void setMessage(CharSequence text) {
        ((TextView)findViewById(R.id.txt_message)).setText(text);
    }

    /**
     * Both title overloads set the view visible on every call.
     */
    @Override
    public void setTitle(CharSequence text) {
        findViewById(R.id.txt_title).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.txt_title)).setText(text);
    }

    public void setButtonsText(CharSequence positive, CharSequence negative) {
        ((TextView)findViewById(R.id.positive_button)).setText(positive);
        ((TextView)findViewById(R.id.negative_button)).setText(negative);
    }

    public void setMessage(int resid) {
        ((TextView)findViewById(R.id.txt_message)).setText(resid);
    }

    @Override
    public void setTitle(int resid) {
        findViewById(R.id.txt_title).setVisibility(View.VISIBLE);
        ((TextView)findViewById(R.id.txt_title)).setText(resid);
    }

    public void setButtonsText(int positiveResid, int negativeResid) {
        ((TextView)findViewById(R.id.positive_button)).setText(positiveResid);
        ((TextView)findViewById(R.id.negative_button)).setText(negativeResid);
    }

    /**
     * Neither branch dismisses the dialog, so the listener must close it if needed. Clicks on
     * other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.positive_button:
                operationListener.onPositiveClick();
                break;

            case R.id.negative_button:
                operationListener.onNegativeClick();
                break;
        }
    }

}
