// Stand-in for android-styled-dialogs' ISimpleDialogListener: button callbacks of a SimpleDialogFragment.
package eu.inmite.android.lib.dialogs;

public interface ISimpleDialogListener {

    void onPositiveButtonClicked(int requestCode);

    void onNegativeButtonClicked(int requestCode);

    void onNeutralButtonClicked(int requestCode);
}
