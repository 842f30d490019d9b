// Stand-in for android-styled-dialogs' IListDialogListener: the row picked in a list dialog.
package eu.inmite.android.lib.dialogs;

public interface IListDialogListener {

    void onListItemSelected(String value, int number);
}
