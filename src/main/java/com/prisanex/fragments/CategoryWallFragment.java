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
import androidx.fragment.app.d_2;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

/**
 * Wallpaper grid for one category, whose id comes from the "cid" argument. Pages are fetched while
 * online and cached in the "catlist" table; offline, only the cached rows are shown.
 */
public class CategoryWallFragment extends d_2 {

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
    private Boolean reachedEnd = false , loadingMore = false;
    private GridLayoutManager gridManager;
    private int page = 1;
    private String catId, colorFilter = "";
    private String orientation;


    /**
     * Online loads append the next page asynchronously. Offline replaces the list with cached rows
     * for the category and sets reachedEnd, so scrolling requests nothing more.
     */
    private void loadWallpapers(){
        if(appUtils.isOnline()){
            WallpaperListTask wallpaperListTask = new WallpaperListTask(new FileListCallback() {
                @Override
                public void onDone() {
                    // An empty list means a first page, so this category's cached rows are deleted
                    // before the fresh page is inserted.
                    if (wallpapers.size() == 0) {
                        wallDb.deleteByCid("catlist", catId);
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onResult(String error, String result, String errMsg, ArrayList<Wallpaper2> strings) {
                    // Results can arrive after the fragment is detached; returning here skips
                    // every view update.
                    if (s() == null) {return;}
                    switch (error) {
                        case "1":
                            switch(result){
                                case "-1":
                                    appUtils.showError(a(R.string.error_unauth_access), errMsg);
                                    break;
                                default:
                                    if(strings.size() != 0){
                                        for (int i = 0; i < strings.size(); i++) {
                                            // Rows for all categories share the "catlist" table.
                                            // deleteByCid above limits removal to catId.
                                            wallDb.insertWallpaperInto(strings.get(i), "catlist");
                                        }
                                        // page grows only after a non-empty page, so a failed
                                        // response repeats the same page next time.
                                        page++;
                                        wallpapers.addAll(strings);
                                        setupAdapter();
                                    }else {
                                        // An empty page ends paging. The footer call is guarded
                                        // because a first empty load has no adapter yet.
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
                    progressBar.setVisibility(View.GONE);
                }
            }, appUtils.buildRequest("get_wallpaper", page, "", orientation, catId, "", "", "", "", "", "", "", colorFilter, ""));
            wallpaperListTask.execute();
        }else {
            // The list is replaced, not appended, so earlier online pages are dropped.
            wallpapers = wallDb.getCatWallpapers(catId, orientation, colorFilter);
            setupAdapter();
            reachedEnd = true;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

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

    private SearchView.b_2 queryListener = new SearchView.b_2() {
        @Override
        public boolean a(String query) {
            AppConfig.sortOrder = query;
            Intent i = new Intent(s(), SearchWallActivity.class);
            CategoryWallFragment.this.a(i);
            return true;
        }

        @Override
        public boolean b(String newText) {
            return false;
        }
    };

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wall_by_cat, container, false);
        // Orientation is read once per view creation.
        orientation = new AppPreferences(s()).getOrientation();
        gridManager = new GridLayoutManager(s(), 2);
        if(orientation.equals(a(R.string.landscape))){
            gridManager.a(2);
        }else {
            gridManager.a(2);
        }


        IndexCallback indexCallback = new IndexCallback() {
            @Override
            public void onIndexed(int pos, String cat) {
                Intent i = new Intent(s(), WallPaperDetailsActivity.class);
                i.putExtra("pos", pos);
                AppConfig.wallpaperList.clear();
                AppConfig.wallpaperList.addAll(wallpapers);
                a(i);
            }
        };

        wallDb = new WallpaperDbHelper(s());
        appUtils = new AppUtils(s(), indexCallback);

        wallDb.loadAbout();
        Bundle bundle = n();
        // The fragment must be created with arguments. A missing "cid" yields null, which is
        // passed on unchanged.
        catId = bundle.getString("cid");
        wallpapers = new ArrayList<>();
        RelativeLayout colorsLayout = rootView.findViewById(R.id.layout_colors);
        if(AppConfig.isPremium && AppConfig.featuredList.size() > 0){
            RecyclerView colorList = rootView.findViewById(R.id.rv_wall_colors);
            colorList.setHasFixedSize(true);
            colorList.setLayoutManager(new LinearLayoutManager(s(), LinearLayoutManager.HORIZONTAL, false));
            colorList.setNestedScrollingEnabled(false);
            colorAdapter = new ColorAdapter(s(), AppConfig.featuredList);
            colorList.setAdapter(colorAdapter);
            colorsButton = rootView.findViewById(R.id.button_colors_go);

            colorsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A color change restarts from page 1 with an empty list, so the next fetch
                    // clears this category's cache as a first page.
                    colorFilter = colorAdapter.getSelectedColor();
                    wallpapers.clear();
                    if(wallAdapter != null){
                        wallAdapter.refresh();
                    }
                    page = 1;
                    loadingMore = false;
                    reachedEnd = false;
                    loadWallpapers();
                }
            });

            colorList.a(new RecyclerItemClickListener(s(), new RecyclerItemClickListener.ItemClickCallback() {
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

        // Loads continue only while reachedEnd is false. The zero-delay post runs the load after
        // the scroll callback returns, and loadingMore makes setupAdapter refresh rather than
        // rebuild.
        wallList.a(new EndlessScrollListener(gridManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if(!reachedEnd){
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingMore = true;
                            loadWallpapers();
                        }
                    }, 0);
                }else {
                    wallAdapter.hideProgressBar();
                }
            }
        });

        wallList.a(new RecyclerView.n() {
            @Override
            public void a(RecyclerView recyclerView, int dx, int dy) {
                super.a(recyclerView, dx, dy);
                if (gridManager.o() > 6) {
                    fab.b();
                } else {
                    fab.c();
                }
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wallList.c(0);
            }
        });


        loadWallpapers();
        c(true);
        return rootView;
    }

    public void setupAdapter() {
        // A first load or color reset builds a new adapter in a 500 ms overshoot animation. A
        // load-more only refreshes the adapter already bound to the list.
        if(!loadingMore){
            wallAdapter = new WallpaperWithAdAdapter(s(), orientation, wallpapers, new PageCallback() {
                @Override
                public void onPage(int page) {
                    appUtils.loadPage(page, "");
                }
            });
            b.a.a.a.a_2 animationAdapter = new b.a.a.a.b_2(wallAdapter);
            animationAdapter.b(true);
            animationAdapter.d(500);
            animationAdapter.a(new OvershootInterpolator(0.5f));
            wallList.setAdapter(animationAdapter);
            // The span lookup is replaced along with each new adapter. View type 1 takes one
            // column and type 2 both columns of the 2-column grid.
            gridManager.a(new GridLayoutManager.c_2() {
                @Override
                public int a(int position) {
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
            wallAdapter.refresh();
        }
    }

    @Override
    public void a(Menu menu, MenuInflater inflater) {
        // Clearing first leaves only the items from menu_search in this menu.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);
        super.a(menu, inflater);
    }

}
