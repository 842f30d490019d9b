/*
 * Builds the row view for one form cell by switching on the cell's layout type and delegating to a
 * per-type builder class. Each private helper creates a new builder instance, passes it the stored
 * context and returns its view, so no builder object is shared between cells. CheckboxCellView,
 * DateCellView and FloatCellView cast that context to IDynamicView, and CheckboxCellView also
 * casts it to Activity. The context must therefore implement both for those types.
 */
package com.telbero.android.merchantapp.base.ui.view.cell;

import android.content.Context;
import android.view.View;

import com.telbero.android.merchantapp.model.Cell;
import com.telbero.android.merchantapp.model.Section;

public class CellViewCreator {


    /**
     * Passed to every builder, which uses it to inflate layouts and, in some builders, casts it to
     * reach the hosting screen.
     */
    private Context context;

    public CellViewCreator(Context context) {
        this.context = context;
    }

    /**
     * Maps a cell's layout type to its view builder. Unknown types (no layout type) return null,
     * so callers must handle a missing view.
     */
    public View createView(Section section, Cell cell) {
        // Stays null for any layout type the switch does not handle, so those types also return
        // null.
        View view = null;
        if (cell.getLayoutType() == null) {
            return null;
        }
        // Switching on a null enum would throw a NullPointerException, which is why the null check
        // comes first.
        switch (cell.getLayoutType()) {
            case TEXT:
                view = createTextView(section, cell);
                break;
            case FIELD:
                view = createTextFieldView(section, cell);
                break;
            case INT:
                view = createIntView(section, cell);
                break;
            case FLOAT:
                view = createFloatView(section, cell);
                break;
            case PHOTOS:
                view = createPhotoView(section, cell);
                break;
            case SELECT:
                view = createSelectView(section, cell);
                break;
            case DATE:
                view = createDateView(section, cell);
                break;
            case TIME:
                view = createTimeView(section, cell);
                break;
            case CHECKBOX:
                view = createCheckboxView(section, cell);
                break;
            case URL:
                view = createUrlView(section, cell);
                break;
            // BANK_ZONE and BANK go to the same builder; any difference between their views comes
            // from the section and cell passed in.
            case BANK_ZONE:
                view = createSortListView(section, cell);
                break;
            case BANK:
                view = createSortListView(section, cell);
                break;
            // Any other layout type falls through with view still null.
            default:
        }
        return view;
    }

    private View createTextView(Section section, Cell cell) {
        TextCellView view = new TextCellView();
        return view.createTextCellView(context, section, cell);
    }

    /**
     * The builder classes name their factory methods differently (createView, createTextCellView
     * and others); each helper calls the one its class provides.
     */
    private View createFloatView(Section section, Cell cell) {
        FloatCellView view = new FloatCellView();
        return view.createView(context, section, cell);
    }

    private View createIntView(Section section, Cell cell) {
        IntCellView view = new IntCellView();
        return view.createIntCellView(context, section, cell);
    }

    private View createTextFieldView(Section section, Cell cell) {
        TextFiledView view = new TextFiledView();
        return view.createTextFiledView(context, section, cell);
    }

    private View createSelectView(Section section, Cell cell) {
        SelectCellView view = new SelectCellView();
        return view.createSelectCellView(context, section, cell);
    }

    private View createPhotoView(Section section, Cell cell) {
        PhotoCellView view = new PhotoCellView();
        return view.createPhotoCellView(context, section, cell);
    }

    private View createDateView(Section section, Cell cell) {
        DateCellView view = new DateCellView();
        return view.createView(context, section, cell);
    }

    private View createTimeView(Section section, Cell cell) {
        TimeCellView view = new TimeCellView();
        return view.createTimeCellView(context, section, cell);
    }

    private View createUrlView(Section section, Cell cell) {
        UrlCellView view = new UrlCellView();
        return view.createUrlCellView(context, section, cell);
    }

    private View createCheckboxView(Section section, Cell cell) {
        CheckboxCellView view = new CheckboxCellView();
        return view.createView(context, section, cell);
    }
    private View createSortListView(Section section, Cell cell) {
        SortListView view = new SortListView();
        return view.createSortListView(context, section, cell);
    }
}
