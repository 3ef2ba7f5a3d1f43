/*
 * Feeds a RecyclerView list of wallpapers in which null entries become native ad cells, so each
 * position maps to one of two view types and holder classes. The constructor sizes the cells once
 * from the orientation. onBindViewHolder then loads the thumbnail, title and favourite state, and
 * wires like and click actions against the favourites database. wallpapers is the list currently
 * shown and allWallpapers is the full set; both start as the same list, and the search filter
 * swaps wallpapers for a filtered copy or back to the full set before redrawing.
 */
package com.prisanex.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.ads.nativetemplates.BSNative;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.R;
import com.prisanex.callbacks.PageCallback;
import com.prisanex.model.Wallpaper2;
import com.prisanex.utils.AppConfig;
import com.prisanex.utils.AppUtils;
import com.prisanex.utils.WallpaperDbHelper;

import java.util.ArrayList;

public class WallpaperAdapter2 extends RecyclerView.Adapter {
    /**
     * getItemCount and binding read only wallpapers, while the filter reads only allWallpapers, so
     * narrowing a search never loses items from the full set.
     */
    private ArrayList<Wallpaper2> wallpapers, allWallpapers;
    private WallpaperDbHelper favoriteDb;
    /**
     * These pixel sizes are fixed once in computeSize and applied to every bound cell, so a later
     * change of orientation needs a new adapter.
     */
    private int columnWidth = 0, itemHeight = 0;
    private Context context;
    private String orientation;
    private PageCallback clickListener;
    private SearchFilter searchFilter;
    private AppUtils helper;
    private final int spanCount = 1;

    public WallpaperAdapter2(Context context, String orientation, ArrayList<Wallpaper2> wallpapers, PageCallback clickListener) {
        this.wallpapers = wallpapers;
        this.allWallpapers = wallpapers;
        this.context = context;
        this.orientation = orientation;
        this.favoriteDb = new WallpaperDbHelper(context);
        this.helper = new AppUtils(context);
        computeSize(orientation);
        this.clickListener = clickListener;
    }

    // Item height follows the aspect ratio of the chosen orientation
    private void computeSize(String orientation) {
        // An empty orientation counts as portrait. For example, with a column width of 300,
        // portrait gives (int)(300*1.55)=465, landscape gives (int)(300*0.54)=162, and any other
        // value gives a 300 by 300 square.
        if (orientation.equals("") || orientation.equals(context.getString(R.string.portrait))) {
            this.columnWidth = helper.getColumnWidth(2, 3);
            itemHeight = (int) (columnWidth * 1.55);
        } else if (orientation.equals(context.getString(R.string.landscape))) {
            this.columnWidth = helper.getColumnWidth(2, 3);
            itemHeight = (int) (columnWidth * 0.54);
        } else {
            this.columnWidth = helper.getColumnWidth(2, 3);
            itemHeight = columnWidth;
        }
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    // A null entry marks a native ad slot
    @Override
    public int getItemViewType(int position) {
        // Type 1 is a wallpaper and type 2 an ad; onCreateViewHolder branches on the same numbers,
        // so the two must stay in step.
        if (wallpapers.get(position) == null) {
            return 2;
        } else return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 1 falls through to the ad layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_image_wall, parent, false);
            return new WallpaperHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.lsv_item_native_small, parent, false);
            return new NativeAdHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The holder's class picks the branch, so an ad holder never reads the wallpaper list.
        if (holder instanceof WallpaperHolder) {
            final WallpaperHolder wallHolder = (WallpaperHolder) holder;
            // The liked state is re-read from the database on every bind because a recycled holder
            // still shows the previous item's state.
            wallHolder.likeButton
                    .setLiked(favoriteDb.isFavorite(wallpapers.get(position).getId()));
            wallHolder.titleText
                    .setText(wallpapers.get(position).getCategoryName());
            // The bottom overlay is 40% of the cell height, pinned to the cell's bottom edge; a
            // portrait cell of 465 gets (int)(465*0.4)=186 pixels.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(columnWidth, (int) (itemHeight * 0.4));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            wallHolder.wallView.setLayoutParams(layoutParams);
            wallHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            wallHolder.imageView.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth, itemHeight));
            // The thumbnail address is built with the same orientation that set the cell size.
            wallHolder.imageView.setImageURI(Uri.parse(helper.getWallpaperUrl(wallpapers.get(position)
                    .getThumbnail(), orientation)));
            // The listeners look the item up by getAdapterPosition at tap time rather than by the
            // bound position, because the list can be filtered or shifted after binding. Each bind
            // replaces the previous listener.
            wallHolder.likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    favoriteDb.insertFavorite(wallpapers.get(holder.getAdapterPosition()));
                    helper.showSnackBar(((WallpaperHolder) holder).rootLayout, context.getString(R.string.added_to_fav));
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    favoriteDb.deleteFavorite(wallpapers.get(holder.getAdapterPosition()).getId());
                    helper.showSnackBar(((WallpaperHolder) holder)
                            .rootLayout, context.getString(R.string.removed_from_fav));
                }
            });
            wallHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a position is passed on, so the callback must resolve it against the
                    // list currently shown, for example through getWallpaperId.
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        } else {
            NativeAdHolder adHolder = (NativeAdHolder) holder;
            // Every ad cell shows the one shared AppConfig.nativeAd object.
            adHolder.nativeAd.setNativeAd(AppConfig.nativeAd);
        }

    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when the list is filtered.
        return position;
    }

    public String getWallpaperId(int position) {
        return wallpapers.get(position).getId();
    }

    private class WallpaperHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private LikeButton likeButton;
        private SimpleDraweeView imageView;
        private View wallView;
        private RelativeLayout rootLayout;

        private WallpaperHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_wall_cat);
            wallView = itemView.findViewById(R.id.view_wall);
            rootLayout = itemView.findViewById(R.id.rootlayout);
            likeButton = itemView.findViewById(R.id.button_wall_fav);
            imageView = itemView.findViewById(R.id.my_image_view);
        }
    }

    /**
     * The filter is created on first use and reused, so repeated calls share one instance.
     */
    public Filter getFilter() {
        if (searchFilter == null) {
            searchFilter = new SearchFilter();
        }
        return searchFilter;
    }

    private class SearchFilter extends Filter {
        /**
         * Android's Filter runs this on a worker thread and publishResults on the UI thread; this
         * method only reads allWallpapers and builds a new result.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lower-casing both the query and the tags makes the match case-insensitive, so "Lisa"
            // matches tags containing "lisa".
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            // A non-empty query collects matches into a new list. An empty one hands back the full
            // list itself, which brings the ad slots back.
            if (filterString.toString().length() > 0) {
                ArrayList<Wallpaper2> filterList = new ArrayList<>();
                for (int i = 0, size = allWallpapers.size(); i < size; i++) {
                    // Ad slots (null entries) have no tags to match.
                    if (allWallpapers.get(i) != null && allWallpapers.get(i).getTags().toLowerCase().contains(filterString)) {
                        filterList.add(allWallpapers.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                synchronized (this) {
                    results.values = allWallpapers;
                    results.count = allWallpapers.size();
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replacing the list reference and then calling notifyDataSetChanged redraws every
            // cell. Filtered results contain no nulls, so no ad cells appear while a search is
            // active.
            wallpapers = (ArrayList<Wallpaper2>) results.values;
            notifyDataSetChanged();
        }
    }

    class NativeAdHolder extends RecyclerView.ViewHolder {
        BSNative nativeAd;

        NativeAdHolder(View v) {
            super(v);
            nativeAd = v.findViewById(R.id.native_view);
        }
    }
}
