/*
 * Sets up the search screen, then runs search as the last step of onCreate, after the views it
 * needs exist. The task's callback adds the results to wallpapers. showResults then hides the
 * progress bar, reports an unauthorised answer and sets the adapter. openDetails is what the
 * IndexCallback given to AppUtils calls, and it copies the results into AppConfig.wallpaperList
 * for the details screen. SearchGIFActivity overrides search and openDetails and reuses the rest.
 */
package com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisanex.adapter.WallpaperAdapter2;
import com.prisanex.callbacks.FileListCallback;
import com.prisanex.callbacks.IndexCallback;
import com.prisanex.callbacks.PageCallback;
import com.prisanex.model.Wallpaper2;
import com.prisanex.request.WallpaperListTask;
import com.prisanex.utils.AppConfig;
import com.prisanex.utils.AppPreferences;
import com.prisanex.utils.AppUtils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

/**
 * Searches the wallpapers of the current orientation for the query left in AppConfig.searchQuery
 * and shows them in a grid; a tap opens the details.
 */
public class SearchWallActivity extends AppCompatActivity {

    /**
     * Protected so SearchGIFActivity can build its own request and adapter on the same views.
     */
    protected AppUtils appUtils;
    protected RecyclerView resultList;
    protected View progressBar;
    protected TextView emptyText;
    /**
     * Read once in onCreate from AppPreferences and used both in the request and by
     * WallpaperAdapter2.
     */
    protected String orientation;
    private ArrayList<Wallpaper2> wallpapers = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        appUtils = new AppUtils(this, new IndexCallback() {
            @Override
            public void onIndexed(int index, String value) {
                openDetails(index);
            }
        });
        Toolbar toolbar = findViewById(R.id.toolbar_search);
        toolbar.setTitle(AppConfig.searchQuery);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must be read before search runs, because both the request and the adapter use it.
        orientation = new AppPreferences(this).getOrientation();
        progressBar = findViewById(R.id.pb_search);
        emptyText = findViewById(R.id.tv_empty_search);
        resultList = findViewById(R.id.rv_search);
        resultList.setLayoutManager(new GridLayoutManager(this, 2));
        // Called last so progressBar, emptyText and resultList are set before any callback uses
        // them; subclasses replace what it does.
        search();
    }

    protected void search() {
        new WallpaperListTask(new FileListCallback() {
            @Override
            public void onDone() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResult(String result, String success, String message, ArrayList<Wallpaper2> list) {
                wallpapers.addAll(list);
                showResults(result, success, message, new WallpaperAdapter2(SearchWallActivity.this, orientation, wallpapers, new PageCallback() {
                    @Override
                    public void onItemClick(int page) {
                        appUtils.openItem(page, "");
                    }
                }));
            }
        }, appUtils.buildRequest("search_wallpaper", 1, "", orientation, "", AppConfig.searchQuery, "", "", "", "", "", "", "", "")).execute();
    }

    protected void openDetails(int position) {
        Intent intent = new Intent(this, WallPaperDetailsActivity.class);
        // Cleared first so the "pos" index refers to this result list and not to items left by an
        // earlier screen.
        AppConfig.wallpaperList.clear();
        AppConfig.wallpaperList.addAll(wallpapers);
        intent.putExtra("pos", position);
        startActivity(intent);
    }

    /**
     * Shows the found items, the empty text when there are none, and the unauthorised-access
     * error for the server's "-1".
     */
    protected void showResults(String result, String success, String message, RecyclerView.Adapter adapter) {
        progressBar.setVisibility(View.GONE);
        // The error is shown, but the adapter is still set afterwards, so the empty text can
        // appear as well.
        if (result.equals("1") && success.equals("-1")) {
            appUtils.showError(getString(R.string.error_unauth_access), message);
        }
        resultList.setAdapter(adapter);
        // Visibility follows the item count of whatever adapter is passed in.
        emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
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
