/*
 * Fills a weekly report layout from a string map and shows it either inside a poster or as an
 * in-app dialog. fillReport sets the texts, styles the level figure, loads the logo through Glide
 * and switches between a QR code block and a share button. showReport inflates the dialog layout,
 * fills it without the QR code and shows it at a fixed size. Its share button closes the dialog
 * and opens the poster popup in mode 1 with the same data, where fillReport runs again with the QR
 * code shown.
 */
package com.telbero.android.merchantapp.common.weekly;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welnelin.android.common.utils.DipUtil;
import com.welnelin.flutter.R;
import com.telbero.android.merchantapp.widget.ScaleTextView;

import java.util.HashMap;

//显示周报数据
public class WeeklyReportUtils {
    /**
     * The most recently shown dialog; the close and share listeners dismiss whatever this field
     * holds when they run.
     */
    private Dialog dialog = null;

    //显示周报
    public void fillReport(View contentView, HashMap<String, String> data, boolean hasQRCode) {
        if (data == null || data.isEmpty()) {
            return;
        }
        // Any of these keys may be missing and then yields null.
        String date = data.get("date");
        String title = data.get("title");
        String merchantName = data.get("merchant_name");
        String desc = data.get("desc");
        String level = data.get("level");
        String style = data.get("style");
        String logoUrl = data.get("logo");
        String qRCodeUrl = data.get("qrcode");

        ScaleTextView tvDate = contentView.findViewById(R.id.tv_date);
        if (tvDate != null) {
            tvDate.setSpacing(5);
            tvDate.setText(date);
        }
        ScaleTextView tvTitle = contentView.findViewById(R.id.tv_title);
        if (tvTitle != null) {
            tvTitle.setSpacing(5);
            tvTitle.setText(title);
        }

        TextView tvName = contentView.findViewById(R.id.tv_name);
        if (tvName != null) {
            tvName.setText(merchantName);
        }

        TextView tvDesc = contentView.findViewById(R.id.tv_desc);
        if (tvDesc != null) {
            tvDesc.setText(desc);
        }

        TextView tvLevel = contentView.findViewById(R.id.tv_level);

        if (tvLevel != null) {
            // Style "1", or a level of two characters or fewer, takes the plain branch. Otherwise
            // the level is split into three size runs: for a four-character level such as "A12B",
            // A is 20dp, "12" is 40dp and bold, and B is 20dp; needing more than two characters
            // keeps the middle run non-empty.
            if (!"1".equals(style) && level != null && level.length() > 2) {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tvLevel.getLayoutParams();
                lp.topMargin = DipUtil.dip2px(tvLevel.getContext(), 205);
                tvLevel.setLayoutParams(lp);
                SpannableStringBuilder builder = new SpannableStringBuilder(level);
                builder.setSpan(new AbsoluteSizeSpan(DipUtil.dip2px(tvLevel.getContext(), 20)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(DipUtil.dip2px(tvLevel.getContext(), 40)), 1, builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new StyleSpan(Typeface.BOLD), 1, builder.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(DipUtil.dip2px(tvLevel.getContext(), 20)), builder.length() - 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvLevel.setText(builder);
            } else {
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tvLevel.getLayoutParams();
                // The plain layout sits 6dp lower than the styled one, at 211dp instead of 205dp.
                lp.topMargin = DipUtil.dip2px(tvLevel.getContext(), 211);
                tvLevel.setLayoutParams(lp);
                tvLevel.setText(level == null ? "百强" : level);
            }
        }


        ImageView ivLogo = contentView.findViewById(R.id.iv_icon);
        if (ivLogo != null) {
            // Rounds the logo corners by 21dp and asks Glide for an image of the size the view has
            // at this moment.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DipUtil.dip2px(ivLogo.getContext(), 21))).override(ivLogo.getWidth(), ivLogo.getHeight());
            Glide.with(ivLogo).load(logoUrl).apply(options).into(ivLogo);
        }

        final View layoutQrcode = contentView.findViewById(R.id.layout_qrcode);
        final View tvShare = contentView.findViewById(R.id.tv_share);

        // The QR code block and the share button are exclusive: the poster shows the QR code and
        // the dialog shows the share button. Both views are used without null checks, so every
        // layout passed in must contain them.
        layoutQrcode.setVisibility(hasQRCode ? View.VISIBLE : View.GONE);
        tvShare.setVisibility(hasQRCode ? View.GONE : View.VISIBLE);
        if (hasQRCode) {
            // 显示二维码
            ImageView ivQRCode = contentView.findViewById(R.id.iv_qrcode);
            if (ivQRCode != null) {
                // Loaded the same way as the logo, with 29.5dp corners.
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DipUtil.dip2px(ivQRCode.getContext(), 29.5f))).override(ivQRCode.getWidth(), ivQRCode.getHeight());
                Glide.with(ivQRCode).load(qRCodeUrl).apply(options).into(ivQRCode);
            }
        }
    }


    public void showReport(final Activity activity, final HashMap<String, String> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        View contentView = View.inflate(activity, R.layout.dialog_weekly_poster, null);
        // Filled without the QR code, which also makes the share button visible.
        fillReport(contentView, data, false);
        View tvShare = contentView.findViewById(R.id.tv_share);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ShareBean shareBean = new ShareBean();
                // Fixed strings go in as title and desc; the poster share passes them to WeChat
                // along with the image.
                shareBean.title = "title";
                shareBean.desc = "desc";
                shareBean.data = data;
                // Null channels make the poster use its default channel list, and mode 1 makes it
                // fill the poster from data.
                SharePosterUtils.showPoster(activity, shareBean, null, 1);
            }
        });
        View viewClose = contentView.findViewById(R.id.viewClose);
        if (viewClose != null) {
            viewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }

        dialog = new Dialog(activity, R.style.ArchivedCodeDialog);
        // Fixed at 294 by 510 dp, converted to pixels for the current screen density.
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(DipUtil.dip2px(activity, 294), DipUtil.dip2px(activity, 510)));
        dialog.show();
    }
}
