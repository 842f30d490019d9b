/*
 * A bare RecyclerView holder that only keeps its item view; its protected constructor limits
 * creation to subclasses and same-package code.
 */
package com.telbero.android.merchantapp.user.view.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ProfileNavListHolder extends RecyclerView.ViewHolder {

    protected ProfileNavListHolder(View itemView) {
        super(itemView);
    }
}
