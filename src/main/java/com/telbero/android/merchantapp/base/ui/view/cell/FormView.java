/*
 * Inflates the form layout, fills in its title and an optional help link, and appends one view per
 * section to the section bar in list order. Each section view is built by
 * SectionView.createSectionView.
 */
package com.telbero.android.merchantapp.base.ui.view.cell;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.udesk.R;

import com.telbero.android.merchantapp.base.ui.activity.WebViewActivity;
import com.telbero.android.merchantapp.model.Form;
import com.telbero.android.merchantapp.model.Section;

public class FormView {

    public static View createView(final Context context, final Form form) {

        View view = LayoutInflater.from(context)
                .inflate(com.telbero.android.merchantapp.R.layout.form, null);
        LinearLayout sectionBarView = (LinearLayout) view.findViewById(com.telbero.android.merchantapp.R.id.section_bar);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText(form.getName());
        TextView helpView = (TextView) view.findViewById(com.telbero.android.merchantapp.R.id.form_help);
        helpView.setText(form.getHelpTitle());
        // INVISIBLE rather than GONE keeps the help view's space in the layout.
        if (form.getHelpTitle() == null) {
            helpView.setVisibility(View.INVISIBLE);
        } else {
            // Without a help URL, the icon is removed and the help title opens nothing.
            if (TextUtils.isEmpty(form.getHelpUrl())) {
                helpView.setText(form.getHelpTitle());
                helpView.setCompoundDrawables(null, null, null, null);
            } else {
                helpView.setText(form.getHelpTitle());
                // Tapping opens WebViewActivity with the help title and URL.
                helpView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WebViewActivity.jumpToWebviewActivity(context, form.getHelpTitle(), form.getHelpUrl(), true);
                    }
                });
            }
        }
        // getSectionList must not be null; an empty list leaves the section bar empty.
        for (Section section : form.getSectionList()) {
            sectionBarView.addView(SectionView.createSectionView(context, section));
        }
        return view;
    }
}
