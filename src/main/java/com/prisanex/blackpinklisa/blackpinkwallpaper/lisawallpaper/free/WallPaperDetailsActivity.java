/*
 * Reads the wallpaper at index "pos" of the shared AppConfig.wallpaperList, which the starting
 * screen fills. The image URL comes from AppUtils.getWallpaperUrl with the saved orientation. The
 * tags go through splitTags into a TagAdapter row. WallpaperDbHelper holds both the favourite
 * state, keyed by wallpaper id, and the recent list. splitTags is package-visible so
 * GIFsDetailsActivity builds its tag row the same way.
 */
package com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.like.LikeButton;
import com.like.OnLikeListener;
import com.squareup.picasso.Picasso;
import com.prisanex.adapter.TagAdapter;
import com.prisanex.model.Wallpaper2;
import com.prisanex.utils.AppConfig;
import com.prisanex.utils.AppPreferences;
import com.prisanex.utils.AppUtils;
import com.prisanex.utils.WallpaperDbHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

/**
 * Shows item "pos" of AppConfig.wallpaperList with its category, tags and favourite toggle, and
 * records it among the recent wallpapers.
 */
public class WallPaperDetailsActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_details);
        final AppUtils appUtils = new AppUtils(this);
        appUtils.configureWindow(getWindow());
        appUtils.styleWindow(getWindow());
        final WallpaperDbHelper database = new WallpaperDbHelper(this);
        // A missing "pos" falls back to index 0, and wallpaperList must hold that index.
        final Wallpaper2 wallpaper = AppConfig.wallpaperList.get(getIntent().getIntExtra("pos", 0));

        Toolbar toolbar = findViewById(R.id.toolbar_wall_details);
        toolbar.setTitle(wallpaper.getCategoryName());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageView image = findViewById(R.id.iv_wall_details);
        String url = appUtils.getWallpaperUrl(wallpaper.getImage(), new AppPreferences(this).getOrientation());
        Picasso.get()
                .load(url.equals("") ? "null" : url)
                .placeholder(R.drawable.placeholder_wall)
                .into(image);
        ((TextView) findViewById(R.id.tv_wall_details_cat)).setText(wallpaper.getCategoryName());

        RecyclerView tagList = findViewById(R.id.rv_wall_details_tags);
        tagList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tagList.setAdapter(new TagAdapter(splitTags(wallpaper.getTags())));

        final LikeButton likeButton = findViewById(R.id.button_wall_details_fav);
        // Favourites are checked and deleted by id, while insertFavorite takes the whole
        // Wallpaper2.
        likeButton.setLiked(database.isFavorite(wallpaper.getId()));
        likeButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton button) {
                database.insertFavorite(wallpaper);
                appUtils.showSnackBar(button, getString(R.string.added_to_fav));
            }

            @Override
            public void unLiked(LikeButton button) {
                database.deleteFavorite(wallpaper.getId());
                appUtils.showSnackBar(button, getString(R.string.removed_from_fav));
            }
        });

        // Runs on every onCreate, so a screen recreated after rotation records the wallpaper
        // again.
        database.insertRecent(wallpaper);
    }

    /**
     * The non-blank entries of a comma list of tags.
     */
    static ArrayList<String> splitTags(String tags) {
        ArrayList<String> list = new ArrayList<>();
        // split drops trailing empty strings and the check below drops blank ones in the middle:
        // "cat, dog,, ," gives [cat, dog]. tags must not be null.
        for (String tag : tags.split(",")) {
            if (!tag.trim().isEmpty()) {
                // Trimmed, so "cat, dog" and "cat,dog" give the same tags.
                list.add(tag.trim());
            }
        }
        return list;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
