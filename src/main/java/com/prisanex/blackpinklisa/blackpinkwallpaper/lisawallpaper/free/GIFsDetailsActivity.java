/*
 * Opens the GIF at index "pos" of the shared AppConfig.gifList, which the caller must fill before
 * starting this screen, as SearchGIFActivity.openDetails does. Fresco plays the GIF. The tag row
 * is built from the category field through WallPaperDetailsActivity.splitTags. The LikeButton
 * reads and writes the saved-GIF table through WallpaperDbHelper, keyed by GIF name. The view
 * button passes the same index to GIFsViewActivity.
 */
package com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.prisanex.adapter.TagAdapter;
import com.prisanex.model.Wallpaper;
import com.prisanex.utils.AppConfig;
import com.prisanex.utils.AppUtils;
import com.prisanex.utils.WallpaperDbHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Shows item "pos" of AppConfig.gifList: the animated GIF, its tags and a toggle that saves
 * it among the favourite GIFs. The view button opens it full screen.
 */
public class GIFsDetailsActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gif_details);
        final AppUtils appUtils = new AppUtils(this);
        appUtils.configureWindow(getWindow());
        appUtils.styleWindow(getWindow());
        final WallpaperDbHelper database = new WallpaperDbHelper(this);
        // A missing "pos" falls back to index 0, and gifList must hold that index.
        final int position = getIntent().getIntExtra("pos", 0);
        final Wallpaper gif = AppConfig.gifList.get(position);

        Toolbar toolbar = findViewById(R.id.toolbar_gif_details);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SimpleDraweeView gifView = findViewById(R.id.iv_gif_details);
        // setAutoPlayAnimations starts the animation as soon as the GIF has loaded, with no tap
        // needed.
        gifView.setController(Fresco.newDraweeControllerBuilder()
                .setUri(gif.getUrl())
                .setAutoPlayAnimations(true)
                .build());

        // GifLoadTask keeps the GIF's tags in the category field
        RecyclerView tagList = findViewById(R.id.rv_gif_details_tags);
        tagList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        tagList.setAdapter(new TagAdapter(WallPaperDetailsActivity.splitTags(gif.getCategory())));

        LikeButton saveButton = findViewById(R.id.button_gif_details_fav);
        // Saved GIFs are looked up and deleted by name, while insertGif takes the whole Wallpaper.
        saveButton.setLiked(database.isGifSaved(gif.getName()));
        saveButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton button) {
                database.insertGif(gif);
                appUtils.showSnackBar(button, getString(R.string.added_to_fav));
            }

            @Override
            public void unLiked(LikeButton button) {
                database.deleteGif(gif.getName());
                appUtils.showSnackBar(button, getString(R.string.removed_from_fav));
            }
        });

        findViewById(R.id.button_gif_details_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GIFsDetailsActivity.this, GIFsViewActivity.class);
                // GIFsViewActivity receives the index under "position", not under the "pos" key
                // this screen reads.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow acts like back and closes this screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
