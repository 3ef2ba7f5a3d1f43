/*
 * Reuses CategoryAdapter's rows and binding and only sets each row's width, which the constructor
 * computes once with AppUtils.getColumnWidth(2, 3).
 */
package com.prisanex.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisanex.model.Category;
import com.prisanex.utils.AppUtils;

import java.util.ArrayList;

/**
 * The category rows of the home screen's horizontal list, each as wide as one of two columns.
 */
public class CategoryAdapter2 extends CategoryAdapter {
    private int itemWidth;

    public CategoryAdapter2(Context context, ArrayList<Category> items) {
        super(context, items);
        itemWidth = new AppUtils(context).getColumnWidth(2, 3);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        // Set once per holder, because recycled holders keep the width; the view already has
        // layout params since it was inflated against its parent.
        holder.itemView.getLayoutParams().width = itemWidth;
        return holder;
    }
}
