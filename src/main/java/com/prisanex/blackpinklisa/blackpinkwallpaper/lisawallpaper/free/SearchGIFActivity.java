/*
 * Reuses SearchWallActivity's layout, progress bar and showResults, and overrides only the request
 * and the details screen. The parent's onCreate calls the overridden search.
 */
package com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free;

import android.content.Intent;
import android.view.View;

import com.prisanex.adapter.WallpaperAdapter;
import com.prisanex.callbacks.CategoryItemsCallback;
import com.prisanex.callbacks.PageCallback;
import com.prisanex.model.Wallpaper;
import com.prisanex.request.GifLoadTask;
import com.prisanex.utils.AppConfig;

import java.util.ArrayList;

/**
 * Searches the GIFs for the query left in AppConfig.searchQuery; a tap opens the GIF details.
 */
public class SearchGIFActivity extends SearchWallActivity {

    private ArrayList<Wallpaper> gifs = new ArrayList<>();

    @Override
    protected void search() {
        new GifLoadTask(new CategoryItemsCallback() {
            @Override
            public void onDone() {
                // The progress bar is shown from onDone and hidden again by showResults.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResult(String result, String success, String message, ArrayList<Wallpaper> list) {
                // Results build up in gifs, which both the adapter and openDetails read, so a
                // tapped position indexes the same list.
                gifs.addAll(list);
                showResults(result, success, message, new WallpaperAdapter(SearchGIFActivity.this, gifs, new PageCallback() {
                    @Override
                    public void onItemClick(int page) {
                        appUtils.openItem(page, "");
                    }
                }));
            }
        }, appUtils.buildRequest("search_gif", 1, "", "", "", AppConfig.searchQuery, "", "", "", "", "", "", "", "")).execute();
    }

    @Override
    protected void openDetails(int position) {
        Intent intent = new Intent(this, GIFsDetailsActivity.class);
        // gifList is cleared before copying, so "pos" in GIFsDetailsActivity points at the same
        // GIF as the position here.
        AppConfig.gifList.clear();
        AppConfig.gifList.addAll(gifs);
        intent.putExtra("pos", position);
        startActivity(intent);
    }
}
