/*
 * Displays Wallpaper entries as fixed-size image cards that a name search can narrow, with
 * favorites stored by wallpaper name. allItems keeps the full list given to the constructor, while
 * items is what the grid shows and is replaced whenever WallpaperFilter publishes results.
 * Binding, favorite toggles, image taps and getWallpaperId all index into items, so positions sent
 * to the PageCallback refer to the filtered list.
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
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.R;
import com.prisanex.callbacks.PageCallback;
import com.prisanex.model.Wallpaper;
import com.prisanex.utils.AppUtils;
import com.prisanex.utils.WallpaperDbHelper;

import java.util.ArrayList;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Starts as the same list object as allItems. After a search it points to a new list of
     * matches, or back to allItems for an empty query.
     */
    private ArrayList<Wallpaper> items;
    private ArrayList<Wallpaper> allItems;
    private WallpaperFilter filter;

    private Context context;
    private AppUtils layoutUtils;
    private PageCallback clickListener;
    private WallpaperDbHelper favoriteManager;

    /**
     * Computed once in the constructor, so every card has the same size: for a 300 pixel column
     * the height is (int)(300 * 1.55) = 465.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;

    private final int viewType = 1;


    public WallpaperAdapter(Context context, ArrayList<Wallpaper> items, PageCallback clickListener) {
        this.items = items;
        this.allItems = items;
        this.context = context;
        favoriteManager = new WallpaperDbHelper(context);
        layoutUtils = new AppUtils(context);
        itemWidth = layoutUtils.getColumnWidth(3, 3);
        itemHeight = (int) (itemWidth * 1.55);
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_image_wall, parent, false);

        return new WallpaperHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        WallpaperHolder wallHolder = (WallpaperHolder)holder;

        // Favorite state here is keyed by the wallpaper name through isGifSaved, insertGif and
        // deleteGif, not by an id.
        wallHolder.likeButton.setLiked(favoriteManager.isGifSaved(items.get(position).getName()));

        // INVISIBLE hides the category text but keeps its space in the layout.
        wallHolder.categoryText.setVisibility(View.INVISIBLE);
        wallHolder.categoryText.setText(items.get(position).getCategory());

        // The bottom overlay is as wide as the card and 40 percent as tall, for example (int)(465
        // * 0.4) = 186.
        RelativeLayout.LayoutParams layoutViewWall = new RelativeLayout.LayoutParams(itemWidth, (int)(itemHeight * 0.4));
        layoutViewWall.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        wallHolder.viewWall.setLayoutParams(layoutViewWall);

        wallHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        wallHolder.image.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
        // The entry's own URL is used as is, with no orientation-based URL building.
        wallHolder.image.setImageURI(Uri.parse(items.get(position).getUrl()));


        //Click Listener for Like Button
        wallHolder.likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                favoriteManager.insertGif(items.get(holder.getAdapterPosition()));
                layoutUtils.showSnackBar(((WallpaperHolder)holder).rootLayout, context.getString(R.string.added_to_fav));
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                favoriteManager.deleteGif(items.get(holder.getAdapterPosition()).getName());
                layoutUtils.showSnackBar(((WallpaperHolder)holder).rootLayout, context.getString(R.string.removed_from_fav));
            }
        });


        //Click Listener for image
        wallHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    private class WallpaperHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;
        private SimpleDraweeView image;
        private LikeButton likeButton;
        private TextView categoryText;
        private View viewWall;

        //Constructor
        private WallpaperHolder(View itemView) {
            super(itemView);
            categoryText = (TextView) itemView.findViewById(R.id.tv_wall_cat);
            viewWall = itemView.findViewById(R.id.view_wall);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rootlayout);
            likeButton = (LikeButton) itemView.findViewById(R.id.button_wall_fav);
            image = (SimpleDraweeView) itemView.findViewById(R.id.my_image_view);
        }
    }

    public String getWallpaperId(int position) {
        // Returns the name rather than an id, read from the filtered list, so the position must
        // come from what is currently shown.
        return items.get(position).getName();
    }

    //Filter items by query
    public Filter getFilter() {
        // Created on first request and then reused, so every search goes through one filter
        // instance.
        if(filter == null) {
            filter = new WallpaperFilter();
        }
        return filter;
    }

    private class WallpaperFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lowercasing both the query and each name makes matching case-insensitive: "SUN"
            // becomes "sun" and matches a name like "Sunset Beach".
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();

            if (constraint.toString().length() > 0) {
                ArrayList<Wallpaper> filteredItems = new ArrayList<Wallpaper>();

                // Scans allItems rather than items, so each query searches the full list and not
                // the previous result.
                for (int i = 0, l = allItems.size(); i < l; i++) {
                    Wallpaper wallpaper = allItems.get(i);
                    if (wallpaper.getName().toLowerCase().contains(constraint))
                        filteredItems.add(wallpaper);
                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            } else {
                synchronized (this) {
                    // An empty query hands back allItems itself, restoring the full list without
                    // copying it.
                    result.values = allItems;
                    result.count = allItems.size();
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Android's Filter runs performFiltering on a worker thread and this method on the
            // main thread, so items is swapped here just before the full refresh.
            items = (ArrayList<Wallpaper>) results.values;
            notifyDataSetChanged();
        }
    }

}
