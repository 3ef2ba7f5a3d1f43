/*
 * Extends WallpaperAdapter with two more row kinds: a null entry in the list becomes a native ad
 * row, and the position one past the last item is a loading row. getItemViewType picks the kind.
 * onCreateViewHolder and onBindViewHolder handle the two extra kinds and pass every other position
 * to the parent. hideLoading lets the caller hide the loading row.
 */
package com.prisanex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.BSNative;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.R;
import com.prisanex.callbacks.PageCallback;
import com.prisanex.model.Wallpaper;
import com.prisanex.utils.AppConfig;

import java.util.ArrayList;

/**
 * GIF grid for the paged GIF lists: the rows of WallpaperAdapter, a native ad for each null
 * entry, and a loading row after the last item.
 */
public class GifAdapter extends WallpaperAdapter {

    /**
     * The same list object the parent receives, kept here to count it and to find the null ad
     * slots.
     */
    private ArrayList<Wallpaper> items;
    private View loadingView;

    private final int loadingType = 0;
    private final int adType = 2;

    public GifAdapter(Context context, ArrayList<Wallpaper> items, PageCallback clickListener) {
        super(context, items, clickListener);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // One extra row for loading, so an empty list still has a count of 1.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Checked before items.get, because position items.size() is past the end of the list.
        if (isHeader(position)) {
            return loadingType;
        }
        return items.get(position) == null ? adType : super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == loadingType) {
            // Keeps the latest loading row so that hideLoading can reach it.
            loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
            return new RecyclerView.ViewHolder(loadingView) {
            };
        } else if (viewType == adType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_native_small, parent, false);
            return new RecyclerView.ViewHolder(v) {
            };
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == loadingType) {
            // Hidden while there are no items, so an empty grid shows no loading row.
            holder.itemView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        } else if (viewType == adType) {
            ((BSNative) holder.itemView.findViewById(R.id.native_view)).setNativeAd(AppConfig.nativeAd);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * True for the loading row after the last item.
     */
    public boolean isHeader(int position) {
        return position == items.size();
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
