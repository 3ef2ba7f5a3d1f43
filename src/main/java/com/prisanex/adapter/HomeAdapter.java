/*
 * Binds a list of Wallpaper2 entries to image cards that each show a category label and a favorite
 * toggle, choosing one of three card layouts from the orientation string given at construction.
 * Each bind reads the favorite state from WallpaperDbHelper and loads, through Picasso, the URL
 * that AppUtils builds from the entry's image and the orientation. It also attaches listeners that
 * write favorites back to the database or pass taps to the PageCallback. The items list is held by
 * reference, so whoever changes it must also notify the adapter.
 */
package com.prisanex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.like.LikeButton;
import com.like.OnLikeListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.R;
import com.prisanex.callbacks.PageCallback;
import com.prisanex.model.Wallpaper2;
import com.prisanex.utils.AppUtils;
import com.prisanex.utils.WallpaperDbHelper;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Wallpaper2> items;

    /**
     * Matched against the portrait, landscape and square string resources to pick the card layout,
     * and passed to AppUtils when each image URL is built.
     */
    private String orientation;

    private Context context;
    private AppUtils layoutUtils;
    private PageCallback clickListener;
    private WallpaperDbHelper favoriteManager;


    public HomeAdapter(Context context, String ori,  ArrayList<Wallpaper2> items, PageCallback clickListener) {
        this.items = items;
        this.context = context;
        this.orientation = ori;
        favoriteManager = new WallpaperDbHelper(context);
        layoutUtils = new AppUtils(context);
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflate the layout according to the orientation
        View v = null;
        // The orientation must equal one of these resource strings exactly, since the layout is
        // chosen by comparing against them.
        if(orientation.equals(context.getString(R.string.portrait))) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_home, parent, false);
        } else if(orientation.equals(context.getString(R.string.landscape))) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_home_l, parent, false);
        } else if(orientation.equals(context.getString(R.string.square))) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_home_s, parent, false);
        }
        return new HomeHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        HomeHolder homeHolder = (HomeHolder)holder;

        //Set the favorite icon depending on the state
        homeHolder.likeButton.setLiked(favoriteManager.isFavorite(items.get(position).getId()));

        homeHolder.categoryText.setText(items.get(position).getCategoryName());

        String url = layoutUtils.getWallpaperUrl(items.get(position).getImage(), orientation);
        // Picasso rejects an empty path when a request is built, so an empty URL is swapped for a
        // non-empty string and the failure happens while loading instead.
        if(url.equals("")) {
            url = "null";
        }
        Picasso.get()
                .load(url)
                .placeholder(R.drawable.placeholder_wall)
                .into(homeHolder.image);


        //Click Listener for Like Button in each item
        homeHolder.likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // The position is read when the tap happens rather than taken from
                // onBindViewHolder, because the recycled holder may be showing a different index
                // by then.
                favoriteManager.insertFavorite(items.get(holder.getAdapterPosition()));
                layoutUtils.showSnackBar(((HomeHolder)holder).rootLayout, context.getString(R.string.added_to_fav));
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                // Removal is keyed by the entry's id, the same key isFavorite checks when the row
                // is bound again.
                favoriteManager.deleteFavorite(items.get(holder.getAdapterPosition()).getId());
                layoutUtils.showSnackBar(((HomeHolder)holder).rootLayout, context.getString(R.string.removed_from_fav));
            }
        });

        //Click Listener for each item
        homeHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the current adapter position, an index into the items list this adapter
                // was built with.
                clickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the child views found by id in the inflated card so binding does no lookups;
     * rootLayout serves only as the anchor for the snackbars.
     */
    private class HomeHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;
        private RoundedImageView image;
        private LikeButton likeButton;
        private TextView categoryText;

        //Constructor
        private HomeHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rootlayout);
            image = (RoundedImageView) itemView.findViewById(R.id.iv_home_latest);
            likeButton = (LikeButton) itemView.findViewById(R.id.button_home_fav);
            categoryText = (TextView) itemView.findViewById(R.id.tv_home_cat);
        }
    }

}
