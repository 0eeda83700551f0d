/*
 * Holds the views of one row in a tree-style list: an indent space, an arrow icon and a container,
 * set by code outside the constructor.
 */
package com.quarinex;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Space;

/**
 * @description: 树型布局的viewholder
 */

public class ListTreeViewHolder extends RecyclerView.ViewHolder {
    protected Space headSpace;
    protected ImageView arrowIcon;
    protected ViewGroup containerView;

    public ListTreeViewHolder(View itemView) {
        super(itemView);
    }
}
