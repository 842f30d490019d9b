/*
 * Shows a customer-service dialog with a phone number and a QR image, both taken from the locally
 * stored config. onCreateView inflates the layout and hands it to initViews, which finds the
 * views, makes the close button dismiss the dialog, and fills in the text and image.
 */
package com.telbero.android.merchantapp.user.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.welnelin.telbero.common.util.ImageLoader;
import com.welnelin.flutter.R;
import com.telbero.android.merchantapp.model.Config;

/**
 * 联系客服
 */
public class ServiceDialogFragment extends DialogFragment {

    private View closeButton;
    private TextView telText;
    private ImageView qrImage;
    private View contentView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_contact_service, container, false);
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        closeButton = view.findViewById(R.id.closeButton);
        telText = view.findViewById(R.id.telText);
        qrImage = view.findViewById(R.id.qrImage);
        contentView = view.findViewById(R.id.contentView);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // When no local config exists, the phone text and QR image keep whatever the layout
        // defines.
        Config config = Config.getLocalConfig();
        if (config != null) {
            telText.setText(String.format("客服电话：%s", config.getTel()));
            // The QR image address is read straight from the config field and loaded into qrImage.
            ImageLoader.load(config.qyWXQRImg, qrImage);
        }
    }
}
