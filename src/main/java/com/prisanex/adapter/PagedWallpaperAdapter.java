/*
 * Shows a Wallpaper2 grid followed by one extra row that holds a loading spinner, for lists that
 * grow page by page. Item width and height are computed once from the orientation in the
 * constructor and applied to every card on bind. Favorite state and toggles go through
 * WallpaperDbHelper, and image taps go to the PageCallback by adapter position. The spinner row is
 * always the last position, index items.size(), and the newest spinner holder is kept so
 * hideProgressBar can hide it.
 */
package com.prisanex.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.R;
import com.prisanex.callbacks.PageCallback;
import com.prisanex.model.Wallpaper2;
import com.prisanex.utils.AppUtils;
import com.prisanex.utils.WallpaperDbHelper;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class PagedWallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Wallpaper2> items;

    private Context context;
    private String orientation;
    private AppUtils layoutUtils;
    private PageCallback clickListener;
    private WallpaperDbHelper favoriteManager;

    /**
     * Both are set by computeItemSize in the constructor and never changed, so a new orientation
     * needs a new adapter.
     */
    private int columnWidth = 0;
    private int itemHeight = 0;

    private ArrayList<String> tags = new ArrayList<>();
    private ProgressHolder progressHolder;

    /**
     * View type codes returned by getItemViewType; in onCreateViewHolder, any value other than
     * wallpaperType inflates the spinner row.
     */
    private final int wallpaperType = 1;
    private final int progressType = 0;


    public PagedWallpaperAdapter(Context context, String ori, ArrayList<Wallpaper2> items, PageCallback clickListener) {
        this.items = items;
        this.context = context;
        this.orientation = ori;
        favoriteManager = new WallpaperDbHelper(context);
        layoutUtils = new AppUtils(context);
        computeItemSize(orientation);
        this.clickListener = clickListener;
    }

    private void computeItemSize(String orientation) {
        // An empty orientation is sized like portrait. If AppUtils returns a width of 400,
        // portrait gives a height of (int)(400 * 1.55) = 620 and landscape (int)(400 * 0.54) =
        // 216. Any other value takes the square branch, whose height equals its own width.
        if(orientation.equals("") || orientation.equals(context.getString(R.string.portrait))) {
            columnWidth = layoutUtils.getColumnWidth(2, 3);
            itemHeight = (int) (columnWidth * 1.55);
        } else if(orientation.equals(context.getString(R.string.landscape))) {
            columnWidth = layoutUtils.getColumnWidth(2, 3);
            itemHeight = (int) (columnWidth * 0.54);
        } else {
            columnWidth = layoutUtils.getColumnWidth(3, 3);
            itemHeight = columnWidth; //columnWidth * 1/1
        }
    }


    @Override
    public int getItemCount() {
        // One more than the list size, to make room for the spinner row; with an empty list the
        // count is 1 and only that row exists.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return isProgressPosition(position) ? progressType : wallpaperType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflate the layout according to the viewType
        if(viewType == wallpaperType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_image_wall, parent, false);
            return new PagedWallpaperHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_progressbar, parent, false);
            // Remembered so hideProgressBar can reach the spinner; if another spinner holder is
            // created, this field moves to the newest one.
            progressHolder = new ProgressHolder(v);
            return progressHolder;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof PagedWallpaperHolder) {
            PagedWallpaperHolder wallHolder = (PagedWallpaperHolder) holder;


            //Set the favorite icon depending on the state
            wallHolder.likeButton.setLiked(favoriteManager.isFavorite(items.get(position).getId()));
            wallHolder.titleText.setText(items.get(position).getCategoryName());

            // The bottom overlay is as wide as the card and 40 percent as tall, so a 620 pixel
            // card gets (int)(620 * 0.4) = 248.
            RelativeLayout.LayoutParams layoutViewWall = new RelativeLayout.LayoutParams(columnWidth, (int)(itemHeight * 0.4));
            layoutViewWall.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            wallHolder.viewWall.setLayoutParams(layoutViewWall);

            wallHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Size is set on every bind, so each card follows the orientation-based size in place
            // of the layout's own parameters.
            wallHolder.image.setLayoutParams(new RelativeLayout.LayoutParams(columnWidth, itemHeight));
            wallHolder.image.setImageURI(Uri.parse(layoutUtils.getWallpaperUrl(items.get(position).getImage(), orientation)));


            //Click Listener for Like Button
            wallHolder.likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    // Reads the position at tap time because the holder can be rebound to another
                    // index after binding.
                    favoriteManager.insertFavorite(items.get(holder.getAdapterPosition()));
                    layoutUtils.showSnackBar(((PagedWallpaperHolder) holder).rootLayout, context.getString(R.string.added_to_fav));
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    favoriteManager.deleteFavorite(items.get(holder.getAdapterPosition()).getId());
                    layoutUtils.showSnackBar(((PagedWallpaperHolder) holder).rootLayout, context.getString(R.string.removed_from_fav));
                }
            });

            //Click Listener for image
            wallHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        } else {
            // The count is 1 only when items is empty, so with no wallpapers the spinner row is
            // bound hidden.
            if(getItemCount() == 1) {
                ((ProgressHolder) holder).progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class PagedWallpaperHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;
        private SimpleDraweeView image;
        private LikeButton likeButton;
        private TextView titleText;
        private View viewWall;

        //Constructor
        private PagedWallpaperHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rootlayout);
            image = (SimpleDraweeView) itemView.findViewById(R.id.my_image_view);
            likeButton = (LikeButton) itemView.findViewById(R.id.button_wall_fav);
            titleText = (TextView) itemView.findViewById(R.id.tv_wall_cat);
            viewWall = itemView.findViewById(R.id.view_wall);
        }
    }

    private static class ProgressHolder extends RecyclerView.ViewHolder {
        private CircularProgressBar progressBar;

        private ProgressHolder(View itemView) {
            super(itemView);
            progressBar = (CircularProgressBar) itemView.findViewById(R.id.progressBar);
        }
    }

    public boolean isProgressPosition(int position) {
        // True only for the index one past the last wallpaper, the row that getItemCount adds.
        return position == items.size();
    }

    public void hideProgressBar() {
        // Only this adapter's progress row is hidden, and there is none before it is created.
        if (progressHolder != null) progressHolder.progressBar.setVisibility(View.GONE);
    }


}
