package com.telbero.android.merchantapp.base.ui.view.cell;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.udesk.R;

import com.telbero.android.merchantapp.base.ui.activity.WebViewActivity;
import com.telbero.android.merchantapp.model.Form;
import com.telbero.android.merchantapp.model.Section;

/**
 * Builds a form's header, with title and help link, and stacks one section view per section.
 */
public class FormView {

    public static View createView(final Context context, final Form form) {

        View view = LayoutInflater.from(context)
                .inflate(2130968736, null);
        LinearLayout sectionBarView = (LinearLayout) view.findViewById(2131755683);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(form.getName());
        TextView helpView = (TextView) view.findViewById(2131755346);
        helpView.setText(form.getHelpTitle());
        // With no help title, the help view is hidden but still takes up its space.
        if (form.getHelpTitle() == null) {
            helpView.setVisibility(View.INVISIBLE);
        } else {
            // Without a help URL, the icon is removed. Even so, the listener set below still opens
            // the web view, with a null URL.
            if (TextUtils.isEmpty(form.getHelpUrl())) {
                helpView.setText(form.getHelpTitle());
                helpView.setCompoundDrawables(null, null, null, null);
            } else {
                helpView.setText(form.getHelpTitle());
                helpView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebViewActivity.jumpToWebviewActivity(context, form.getHelpTitle(), form.getHelpUrl(), true);
                    }
                });
            }
        }
        // This listener replaces any click listener set above, so tapping help always opens
        // WebViewActivity directly.
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", form.getHelpTitle());
                intent.putExtra("url", form.getHelpUrl());
                context.startActivity(intent);
            }
        });
        // Sections appear in the order given by the list; an empty list leaves only the header.
        for (Section section : form.getSectionList()) {
            sectionBarView.addView(SectionView.createSectionView(context, section));
        }
        return view;
    }
}
