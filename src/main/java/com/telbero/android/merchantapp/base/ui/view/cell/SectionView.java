/*
 * Builds one form section: a header with the section name, an optional help title and a required
 * marker, followed by one child view per cell made by CellViewCreator. A help title that is null
 * is hidden. One with no URL is shown as plain text, and one with a URL opens WebViewActivity when
 * tapped. If any cell is flagged as an error, the section title turns red.
 */
package com.telbero.android.merchantapp.base.ui.view.cell;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbero.android.merchantapp.R;
import com.telbero.android.merchantapp.base.ui.activity.WebViewActivity;
import com.telbero.android.merchantapp.model.Cell;
import com.telbero.android.merchantapp.model.Section;

import java.util.List;

public class SectionView {
    /**
     * @return 创建一个方块表单
     */
    public static View createSectionView(final Context context, final Section section) {
        LinearLayout sections = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.section, null);
        LinearLayout sectionHelp = (LinearLayout) sections.findViewById(R.id.sectionHelp);
        TextView sectionTitle = (TextView) sections.findViewById(R.id.sectionTitle);
        sectionTitle.setText(section.getName());
        TextView helpTitle = (TextView) sections.findViewById(R.id.helpTitle);
        helpTitle.setText(section.getHelpTitle());
        if (section.getHelpTitle() == null) {
            // INVISIBLE keeps the help title's space in the header, unlike GONE.
            helpTitle.setVisibility(View.INVISIBLE);
        } else {
            if (TextUtils.isEmpty(section.getHelpUrl())) {
                helpTitle.setText(section.getHelpTitle());
                // Clears any icon the layout gives the title, since no click handler is attached
                // in this branch.
                helpTitle.setCompoundDrawables(null, null, null, null);
            } else {
                helpTitle.setText(section.getHelpTitle());
                helpTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.jumpToWebviewActivity(context, section.getHelpTitle(), section.getHelpUrl(), true);
                    }
                });
            }
        }

        if (section.isRequired()) {
            TextView required = (TextView) sections.findViewById(R.id.sectionRequired);
            // The marker is only ever made visible here; otherwise it keeps the layout's own
            // visibility.
            required.setVisibility(View.VISIBLE);
        }
        // The cell list must be non-null, or the loop throws.
        List<Cell> cells = section.getCellList();
        for (Cell cell : cells) {
            if (cell.isError()) {
                // A single error cell is enough to colour the title, and nothing in the loop
                // resets the colour.
                sectionTitle.setTextColor(context.getResources().getColor(R.color.colorRed));
            }
            // A new creator is made per cell; views are added in list order after the header
            // views. A cell of an unknown type has no view and is left out.
            CellViewCreator cellViewCreator = new CellViewCreator(context);
            View cellView = cellViewCreator.createView(section, cell);
            if (cellView != null) {
                sections.addView(cellView);
            }
        }
        return sections;
    }
}
