/*
 * Shows Wallpaper2 cards mixed with native ad rows and loading spinner rows, all decided by the
 * contents of items. A null entry becomes a spinner row. When AppConfig enables ads, some non-null
 * positions become ad rows that show the shared AppConfig.nativeAd. Every other entry is a
 * wallpaper card sized from the orientation, with favorites kept in WallpaperDbHelper and image
 * taps sent to the PageCallback. Spinners appear only where items holds null, so the list's owner
 * controls them by placing null entries.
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
import com.google.android.ads.nativetemplates.BSNative;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.R;
import com.prisanex.callbacks.PageCallback;
import com.prisanex.model.Wallpaper2;
import com.prisanex.utils.AppConfig;
import com.prisanex.utils.AppUtils;
import com.prisanex.utils.WallpaperDbHelper;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class WallpaperWithAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Wallpaper2> items;

    private Context context;
    private String orientation;
    private AppUtils layoutUtils;
    private PageCallback clickListener;
    private WallpaperDbHelper favoriteManager;

    /**
     * Set once by computeItemSize from the constructor's orientation and reused for every card.
     */
    private int itemWidth = 0;
    private int itemHeight = 0;

    private ArrayList<String> tags = new ArrayList<>();
    private ProgressHolder progressHolder;

    private final int viewType = 0;


    public WallpaperWithAdAdapter(Context context, String ori, ArrayList<Wallpaper2> items, PageCallback clickListener) {
        this.items = items;
        this.context = context;
        this.orientation = ori;
        favoriteManager = new WallpaperDbHelper(context);
        layoutUtils = new AppUtils(context);
        computeItemSize(orientation);
        this.clickListener = clickListener;
    }

    private void computeItemSize(String orientation) {
        // An empty orientation is treated as portrait. For a width of 360, portrait gives
        // (int)(360 * 1.55) = 558 and landscape (int)(360 * 0.54) = 194, while the square branch
        // uses a height equal to its own width.
        if(orientation.equals("") || orientation.equals(context.getString(R.string.portrait))) {
            itemWidth = layoutUtils.getColumnWidth(2, 3);
            itemHeight = (int) (itemWidth * 1.55);
        } else if(orientation.equals(context.getString(R.string.landscape))) {
            itemWidth = layoutUtils.getColumnWidth(2, 3);
            itemHeight = (int) (itemWidth * 0.54);
        } else {
            itemWidth = layoutUtils.getColumnWidth(3, 3);
            itemHeight = itemWidth; //itemWidth * 1/1
        }
    }


    @Override
    public int getItemCount() {
        // No extra row is added, because spinner and ad rows are themselves entries of items.
        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // The null test comes first, so a null entry at an ad position still becomes a spinner,
        // not an ad.
        if(items.get(position)==null)
        {
            return 0;
        }
        else
        {
            // Every ninth position after the first few shows a native ad
            if(AppConfig.adsEnabled && position>2 && position%9==0)
            {
                // With ads on, positions 9, 18, 27 and so on are ads, and position 0 fails the
                // position > 2 test. The ad is drawn in place of the entry at that index rather
                // than inserted beside it.
                return 2;
            }
            else
            {
                return 1;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These codes match getItemViewType: 1 is a wallpaper card, 2 a native ad, and anything
        // else, in practice 0, the spinner row.
        if(viewType == 1) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_image_wall, parent, false);
            return new WallpaperWithAdHolder(v);
        }
        else if(viewType == 2)
        {
            View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_native_big,parent,false);
            return new NativeAdHolder(view);
        }
        else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
            // Only the newest spinner holder is kept for hideProgressBar; earlier spinner rows are
            // not tracked.
            progressHolder = new ProgressHolder(v);
            return progressHolder;
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Rows are told apart by holder class here. An ad row binds the single AppConfig.nativeAd
        // object, so every ad row shows the same ad.
        if(holder instanceof WallpaperWithAdHolder) {
            WallpaperWithAdHolder wallHolder = (WallpaperWithAdHolder) holder;

            //Set the favorite icon depending on the state
            wallHolder.likeButton.setLiked(favoriteManager.isFavorite(items.get(position).getId()));
            wallHolder.titleText.setText(items.get(position).getCategoryName());

            // The bottom overlay is as wide as the card and 40 percent as tall, so a 558 pixel
            // card gets (int)(558 * 0.4) = 223.
            RelativeLayout.LayoutParams layoutViewWall = new RelativeLayout.LayoutParams(itemWidth, (int)(itemHeight * 0.4));
            layoutViewWall.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            wallHolder.viewWall.setLayoutParams(layoutViewWall);

            wallHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            wallHolder.image.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemHeight));
            // AppUtils gets the raw orientation here, even an empty one that computeItemSize sized
            // as portrait.
            wallHolder.image.setImageURI(Uri.parse(layoutUtils.getWallpaperUrl(items.get(position).getImage(), orientation)));


            //Click Listener for Like Button
            wallHolder.likeButton.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    // The position is read at tap time because the holder may have been rebound to
                    // another index since binding.
                    favoriteManager.insertFavorite(items.get(holder.getAdapterPosition()));
                    layoutUtils.showSnackBar(((WallpaperWithAdHolder)holder).rootLayout, context.getString(R.string.added_to_fav));
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    favoriteManager.deleteFavorite(items.get(holder.getAdapterPosition()).getId());
                    layoutUtils.showSnackBar(((WallpaperWithAdHolder)holder).rootLayout, context.getString(R.string.removed_from_fav));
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
        else if(holder instanceof NativeAdHolder) {
            ((NativeAdHolder)holder).nativeAdView.setNativeAd(AppConfig.nativeAd);
        } else {
            // A count of 1 means the list holds only this null entry, so the spinner is hidden
            // when there are no wallpapers; otherwise its visibility is left as it is.
            if(getItemCount()==1) {
                ((ProgressHolder) holder).progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    private class WallpaperWithAdHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;
        private SimpleDraweeView image;
        private LikeButton likeButton;
        private TextView titleText;
        private View viewWall;

        //Constructor
        private WallpaperWithAdHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rootlayout);
            image = (SimpleDraweeView) itemView.findViewById(R.id.my_image_view);
            likeButton = (LikeButton) itemView.findViewById(R.id.button_wall_fav);
            titleText = (TextView) itemView.findViewById(R.id.tv_wall_cat);
            viewWall = itemView.findViewById(R.id.view_wall);
        }
    }

    class NativeAdHolder extends RecyclerView.ViewHolder {
        BSNative nativeAdView;

        NativeAdHolder(View view) {
            super(view);
            nativeAdView=(BSNative) view.findViewById(R.id.native_view);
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
        // Spinner rows in this adapter come from null entries in items, as getItemViewType shows.
        return items.get(position) == null;
    }

    public void hideProgressBar() {
        // Only this adapter's last created progress row is hidden, and there is none before it.
        if (progressHolder != null) progressHolder.progressBar.setVisibility(View.GONE);
    }


}
