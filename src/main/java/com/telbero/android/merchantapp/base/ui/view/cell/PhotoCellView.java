/*
 * Builds a photo row whose status text says whether the cell already holds a value, and which
 * opens ImageViewActivity when tapped. The intent carries the section name, cell key, current
 * value and host tag, and the result is requested under code 103. Nothing in this class updates
 * the status text or the cell after that activity returns.
 */
package com.telbero.android.merchantapp.base.ui.view.cell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.ui.activity.ImageViewActivity;
import com.telbero.android.merchantapp.finance.bankcard.IDynamicView;
import com.telbero.android.merchantapp.model.Cell;
import com.telbero.android.merchantapp.model.Section;

public class PhotoCellView {
    private TextView statusView;

    public LinearLayout createPhotoCellView(final Context context, final Section section, final Cell cell) {
        LinearLayout photoCell = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.photo, null);
        statusView = (TextView) photoCell.findViewById(R.id.status);
        statusView.setId(Math.abs(cell.getKey().hashCode()));
        // Any non-empty value counts as uploaded; both null and "" show the not-uploaded text.
        if (TextUtils.isEmpty(cell.getValue()))
            statusView.setText("未上传");
        else
            statusView.setText("已上传");
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageViewActivity.class);
                intent.putExtra("title", section.getName());
                intent.putExtra("key", cell.getKey());
                intent.putExtra("value", cell.getValue());
                intent.putExtra("AuctionAdd", ((IDynamicView) context).getTag());
                //营业执照
                if (cell.getKey().equals("license")) {
                    intent.putExtra("max", 1);
                    intent.putExtra("crop", false);
                    intent.putExtra("resize", false);
                }
                ((Activity) context).startActivityForResult(intent, 103);
            }
        });
        return photoCell;
    }
}
