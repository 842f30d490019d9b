/*
 * Builds a full-screen image viewer dialog from a list of image URLs, a starting index and a
 * resize size. newInstance stores these values in the fragment's arguments Bundle. onCreateDialog
 * reads them back through the private getters to build a PhotoViewsDialog opened on the chosen
 * image.
 */
package com.telbero.android.merchantapp.imageviewer;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * 加载图片
 */

public class ImageDialogFragment extends DialogFragment {
    private static final String indexTag = "indexTag";
    private static final String imgsTag = "imgsTag";
    private static final String heightTag = "heightTag";
    private static final String widthTag = "widthTag";
    /**
     * Takes height before width, and each is stored under its own key. onCreateDialog passes them
     * to the dialog in the other order, width then height.
     */
    public static ImageDialogFragment newInstance(int selectedIndex, String[] imgs, int resizeHeight, int resizeWidth){
        ImageDialogFragment fragment = new ImageDialogFragment();
        Bundle args = new Bundle();
        args.putInt(widthTag, resizeWidth);
        args.putInt(heightTag, resizeHeight);
        args.putInt(indexTag, selectedIndex);
        args.putStringArray(imgsTag, imgs);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Arguments must have been set through newInstance, because getArguments() returns null when
     * none were set and every getter below would then throw.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final PhotoViewsDialog dialog = new PhotoViewsDialog(getActivity(), getWidth(), getHeight());
        dialog.setImage(getIndex(), getImageUrls());
        return dialog;
    }
    private String[] getImageUrls(){
        return getArguments().getStringArray(imgsTag);
    }
    private int getIndex(){
        return getArguments().getInt(indexTag);
    }
    private int getHeight(){
        return getArguments().getInt(heightTag);
    }
    private int getWidth(){
        return getArguments().getInt(widthTag);
    }
}
