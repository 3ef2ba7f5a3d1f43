/*
 * Shows a two-column, paged grid of wallpapers for the category id passed in the arguments under
 * "cid". With a network, WallpaperListTask fetches the current page; each page is cached in the
 * "catlist" table and appended to the wallpapers list. Without a network, the whole cached
 * category is read from the database instead. setupAdapter either builds a new adapter or only
 * notifies the existing one, depending on loadingMore. An EndlessScrollListener keeps asking for
 * pages until reachedEnd is set. Premium users with colors also get a color row whose button
 * restarts paging with the chosen filter.
 */
package com.prisanex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prisanex.adapter.ColorAdapter;
import com.prisanex.adapter.WallpaperWithAdAdapter;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.R;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.SearchWallActivity;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.WallPaperDetailsActivity;
import com.prisanex.callbacks.FileListCallback;
import com.prisanex.callbacks.IndexCallback;
import com.prisanex.callbacks.PageCallback;
import com.prisanex.model.Wallpaper2;
import com.prisanex.request.WallpaperListTask;
import com.prisanex.utils.AppConfig;
import com.prisanex.utils.AppPreferences;
import com.prisanex.utils.AppUtils;
import com.prisanex.utils.EndlessScrollListener;
import com.prisanex.utils.RecyclerItemClickListener;
import com.prisanex.utils.WallpaperDbHelper;

import java.util.ArrayList;

public class CategoryWallFragment extends Fragment {

    /**
     * The same list object is handed to the adapter, so pages appended here appear after
     * notifyDataSetChanged. The offline branch replaces the object, which is why that branch
     * forces a full adapter rebuild.
     */
    private ArrayList<Wallpaper2> wallpapers;
    private ColorAdapter colorAdapter;
    private WallpaperWithAdAdapter wallAdapter;
    private RecyclerView wallList;
    private Button colorsButton;
    private WallpaperDbHelper wallDb;
    private AppUtils appUtils;
    private FloatingActionButton fab;
    private ProgressBar progressBar;
    private TextView emptyView;
    /**
     * reachedEnd stops further scroll-triggered loads. loadingMore tells setupAdapter to only
     * notify the current adapter instead of creating a new one.
     */
    private Boolean reachedEnd = false , loadingMore = false;
    private GridLayoutManager gridManager;
    /**
     * This is the next server page to request. It starts at 1 and advances only after a non-empty
     * page arrives, so an empty or failed response is retried with the same number.
     */
    private int page = 1;
    /**
     * colorFilter starts empty and is replaced by the color picked in the color row before a
     * reload.
     */
    private String catId, colorFilter = "";
    private String orientation;


    /**
     * Online, this requests page number page for catId, orientation and colorFilter and handles
     * the reply asynchronously. Offline, it swaps in every cached row for the category and marks
     * the end, because there is nothing further to page through.
     */
    private void loadWallpapers(){
        if(appUtils.isNetworkAvailable()){
            WallpaperListTask wallpaperListTask = new WallpaperListTask(new FileListCallback() {
                @Override
                public void onDone() {
                    // When nothing is loaded yet (the first page, or right after a color reset),
                    // the category's cached rows are deleted and the spinner is shown. Later pages
                    // leave the cache alone.
                    if (wallpapers.size() == 0) {
                        wallDb.deleteByCid("catlist", catId);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onResult(String error, String result, String errMsg, ArrayList<Wallpaper2> strings) {
                    // The reply can arrive after the fragment has left its activity. getString and
                    // the dialog need one, so the reply is dropped in that case.
                    if (getActivity() == null) {return;}
                    // Only error "1" reaches the result handling. Any other value just refreshes
                    // the empty/list visibility.
                    switch (error) {
                        case "1":
                            switch(result){
                                case "-1":
                                    appUtils.showError(getString(R.string.error_unauth_access), errMsg);
                                    break;
                                default:
                                    // A non-empty page is cached, advances page and is appended.
                                    // For example, a first page of 20 items moves page from 1 to 2
                                    // and the list from 0 to 20 items, and setupAdapter builds the
                                    // adapter because loadingMore is still false.
                                    if(strings.size() != 0){
                                        for (int i = 0; i < strings.size(); i++) {
                                            wallDb.insertWallpaperInto(strings.get(i), "catlist");
                                        }
                                        page++;
                                        wallpapers.addAll(strings);
                                        setupAdapter();
                                    }else {
                                        // An empty page marks the end. wallAdapter is still null
                                        // if the very first page is empty, so the footer-hiding
                                        // call is wrapped.
                                        reachedEnd = true;
                                        try {wallAdapter.hideProgressBar();} catch (Exception e) {e.printStackTrace();}
                                        updateEmptyState();
                                    }
                                    break;
                            }
                            break;
                        default:
                            updateEmptyState();
                            break;
                    }
                    // The spinner is hidden after every reply, whether it was a success, an
                    // unauthorized result or an error.
                    progressBar.setVisibility(View.GONE);
                }
            }, appUtils.buildRequest("get_wallpaper", page, "", orientation, catId, "", "", "", "", "", "", "", colorFilter, ""));
            wallpaperListTask.execute();
        }else {
            // loadingMore is cleared so that setupAdapter wraps the newly returned list object in
            // a fresh adapter rather than notifying the old one.
            loadingMore = false;
            wallpapers = wallDb.getCatWallpapers(catId, orientation, colorFilter);
            setupAdapter();
            reachedEnd = true;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows either the empty message or the grid, never both, based on whether wallpapers holds
     * any item.
     */
    private void updateEmptyState(){
        progressBar.setVisibility(View.INVISIBLE);
        if(wallpapers.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
            wallList.setVisibility(View.GONE);
        } else {
            wallList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * A submitted query is handed to SearchWallActivity through the static AppConfig.searchQuery
     * rather than an intent extra.
     */
    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            AppConfig.searchQuery = query;
            Intent i = new Intent(getActivity(), SearchWallActivity.class);
            CategoryWallFragment.this.startActivity(i);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wall_by_cat, container, false);
        orientation = new AppPreferences(getActivity()).getOrientation();
        gridManager = new GridLayoutManager(getActivity(), 2);
        if(orientation.equals(getString(R.string.landscape))){
            gridManager.setSpanCount(2);
        }else {
            gridManager.setSpanCount(2);
        }


        // The current list is copied into the static AppConfig.wallpaperList so that the position
        // passed as "pos" indexes the same items in the details screen.
        IndexCallback indexCallback = new IndexCallback() {
            @Override
            public void onIndexed(int pos, String cat) {
                Intent i = new Intent(getActivity(), WallPaperDetailsActivity.class);
                i.putExtra("pos", pos);
                AppConfig.wallpaperList.clear();
                AppConfig.wallpaperList.addAll(wallpapers);
                startActivity(i);
            }
        };

        wallDb = new WallpaperDbHelper(getActivity());
        appUtils = new AppUtils(getActivity(), indexCallback);

        wallDb.loadAbout();
        Bundle bundle = getArguments();
        // The fragment must be created with an arguments bundle. A missing bundle makes getString
        // throw here.
        catId = bundle.getString("cid");
        wallpapers = new ArrayList<>();
        RelativeLayout colorsLayout = rootView.findViewById(R.id.layout_colors);
        // The color row is shown only to premium users when at least one color exists. Otherwise
        // the whole layout is hidden.
        if(AppConfig.isPremium && AppConfig.colorList.size() > 0){
            RecyclerView colorList = rootView.findViewById(R.id.rv_wall_colors);
            colorList.setHasFixedSize(true);
            colorList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            colorList.setNestedScrollingEnabled(false);
            colorAdapter = new ColorAdapter(getActivity(), AppConfig.colorList);
            colorList.setAdapter(colorAdapter);
            colorsButton = rootView.findViewById(R.id.button_colors_go);

            colorsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes the selected color, empties the grid at once and resets paging to page
                    // 1. Because the list is then empty, the following load's onDone also clears
                    // this category's cache.
                    colorFilter = colorAdapter.getSelectedColor();
                    wallpapers.clear();
                    if(wallAdapter != null){
                        wallAdapter.notifyDataSetChanged();
                    }
                    page = 1;
                    loadingMore = false;
                    reachedEnd = false;
                    loadWallpapers();
                }
            });

            // Tapping a color only marks it as selected. Nothing reloads until the button is
            // pressed.
            colorList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.ItemClickCallback() {
                @Override
                public void onItemClick(View view, int position) {
                    colorAdapter.selectColor(position);
                }
            }));
        } else {
            colorsLayout.setVisibility(View.GONE);
        }

        progressBar = rootView.findViewById(R.id.pb_wallcat);
        emptyView = rootView.findViewById(R.id.tv_empty_wallcat);
        fab = rootView.findViewById(R.id.fab);
        wallList = rootView.findViewById(R.id.rv_wall_by_cat);
        wallList.setHasFixedSize(true);
        wallList.setLayoutManager(gridManager);

        wallList.addOnScrollListener(new EndlessScrollListener(gridManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if(!reachedEnd){
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Set before loading so that setupAdapter appends into the existing
                            // adapter instead of replacing it.
                            loadingMore = true;
                            loadWallpapers();
                        }
                    }, 0);
                }else {
                    // Once the end is reached, further scroll triggers only hide the loading
                    // footer.
                    wallAdapter.hideProgressBar();
                }
            }
        });

        wallList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The scroll-to-top button appears once the first visible item is at position 7 or
                // later, and hides again near the top.
                if (gridManager.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wallList.smoothScrollToPosition(0);
            }
        });


        loadWallpapers();
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * With loadingMore false, this builds a new adapter wrapped in a scale-in animation that runs
     * once per item, lasts 500 ms and uses a mild overshoot. It also installs the span rule and
     * refreshes the empty state. Otherwise it only notifies the existing adapter.
     */
    public void setupAdapter() {
        if(!loadingMore){
            wallAdapter = new WallpaperWithAdAdapter(getActivity(), orientation, wallpapers, new PageCallback() {
                @Override
                public void onItemClick(int page) {
                    appUtils.openItem(page, "");
                }
            });
            AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(wallAdapter);
            animationAdapter.setFirstOnly(true);
            animationAdapter.setDuration(500);
            animationAdapter.setInterpolator(new OvershootInterpolator(0.5f));
            wallList.setAdapter(animationAdapter);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View type 1 takes one of the two columns, so two items share a row. View
                    // type 2 spans both columns and fills a full row.
                    switch (wallAdapter.getItemViewType(position)) {
                        case 1:
                            return 1;
                        case 2:
                            return 2;
                        default:
                            return -1;
                    }
                }
            });

            updateEmptyState();
        } else {
            wallAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Existing items are cleared first, so the search item is not duplicated when the menu is
        // rebuilt.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

}
