// Stand-in for the styled-dialogs fork's IMultiListDialogListener: the row picked in a list dialog, with its request code.
package eu.inmite.android.lib.dialogs;

public interface IMultiListDialogListener {

    void onMultiListItemSelected(int requestCode, String value, int which);
}
