/*
 * Shows a paged, two-column wallpaper grid whose source depends on the "pos" argument, stored as
 * mode. Modes 0, 1 and 2 request the latest, most viewed and most rated lists from the server when
 * a network is available, and cache every page in the "latest" table. Offline, those modes read
 * that table back with a mode-specific ordering argument. Mode 3 reads recent wallpapers from the
 * database only and never pages. setupAdapter rebuilds or only notifies the adapter according to
 * loadingMore. An EndlessScrollListener keeps loading until reachedEnd is set.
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
import com.prisanex.adapter.PagedWallpaperAdapter;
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

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import okhttp3.RequestBody;

public class WallFragment extends Fragment {

    private ArrayList<Wallpaper2> wallpapers;
    private ColorAdapter colorAdapter;
    private PagedWallpaperAdapter wallAdapter;
    private RecyclerView wallList , colorList;
    private Button colorsButton;
    private FloatingActionButton fab;
    private AppPreferences prefs;
    private WallpaperDbHelper wallDb;
    private AppUtils appUtils;
    private RelativeLayout colorsLayout;
    private CircularProgressBar progressBar;
    private TextView emptyView;
    /**
     * page is the next server page, starting at 1. mode stays 0 when the fragment has no
     * arguments.
     */
    private int page = 1 , mode;
    private  String orientation;
    /**
     * reachedEnd blocks further scroll loads. loadingMore makes setupAdapter only notify the
     * existing adapter.
     */
    private Boolean reachedEnd = false , loadingMore = false;
    /**
     * Starts empty and is replaced by the color chosen in the color row.
     */
    private String colorFilter = "";
    private GridLayoutManager layoutManager;

    /**
     * Submitting a query stores it in AppConfig.searchQuery and opens SearchWallActivity. Returning
     * false for text changes leaves them to the default handling.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            AppConfig.searchQuery = query;
            Intent i = new Intent(getActivity(), SearchWallActivity.class);
            WallFragment.this.startActivity(i);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }
    };

    /**
     * Picks one of three paths. Mode 3 reads from the database, other modes fetch a server page
     * when online, and all other cases read the offline cache. The server path returns early, so
     * the tail of this method runs only for mode 3 and for offline reads.
     */
    private void loadWallpapers(){
        RequestBody client;
        // Mode 3 appends database rows to the current list and then falls through to the shared
        // tail, which marks the end so scrolling never asks for more.
        if(mode == 3){
            //Recent Wallpapers
            wallpapers.addAll(wallDb.getRecentWallpapers(prefs.getOrientation(), colorFilter, "30"));
        }else if(appUtils.isNetworkAvailable()){
            client = null;
            // The action name sent to the server is chosen by mode, while page, orientation and
            // colorFilter are passed the same way for all three.
            switch (mode){
                case 0:
                    client = appUtils.buildRequest("get_latest", page, "", orientation, "", "", "", "", "", "", "", "", colorFilter, "");
                    break;
                case 1:
                    client = appUtils.buildRequest("get_wallpaper_most_viewed", page, "", orientation, "", "", "", "", "", "", "", "", colorFilter, "");
                    break;
                case 2:
                    client = appUtils.buildRequest("get_wallpaper_most_rated", page, "", orientation, "", "", "", "", "", "", "", "", colorFilter, "");
                    break;
            }
            WallpaperListTask wallpaperListTask = new WallpaperListTask(new FileListCallback() {
                @Override
                public void onDone() {
                    // When nothing is loaded yet, only mode 0 clears the "latest" table before new
                    // rows arrive. Modes 1 and 2 insert into the same table without clearing it.
                    if (wallpapers.size() == 0) {
                        if(mode == 0){
                            wallDb.clearTable("latest");
                        }
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onResult(String error, String result, String errMsg, ArrayList<Wallpaper2> strings) {
                    // Drops replies that arrive after the fragment has left its activity, since
                    // getString and the error dialog need one.
                    if (getActivity() == null) {return;}
                    switch (error) {
                        case "1":
                            switch(result){
                                case "-1":
                                    appUtils.showError(getString(R.string.error_unauth_access), errMsg);
                                    break;
                                default:
                                    // Every online mode caches into "latest". A non-empty page
                                    // advances page and is appended. An empty one marks the end,
                                    // and the wrapped footer call covers a null wallAdapter when
                                    // even the first page is empty.
                                    if(strings.size() != 0){
                                        for (int i = 0; i < strings.size(); i++) {
                                            wallDb.insertWallpaperInto(strings.get(i), "latest");
                                        }
                                        page++;
                                        wallpapers.addAll(strings);
                                        setupAdapter();
                                    }else {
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
                    // The spinner is hidden after every reply, including errors.
                    progressBar.setVisibility(View.GONE);
                }
            }, client);
            wallpaperListTask.execute();
            // Without this return, the shared tail would mark the end and rebuild the adapter
            // right after starting an online load.
            return;
        }else {
            // Offline, the list object is replaced by rows from "latest", with "", "views" or
            // "rate" passed for modes 0, 1 and 2. loadingMore is cleared so that setupAdapter
            // wraps the new object in a new adapter.
            loadingMore = false;
            if(mode == 0){
                wallpapers = wallDb.getWallpapersByTable("latest","", orientation, colorFilter);
            }else if(mode == 1){
                wallpapers = wallDb.getWallpapersByTable("latest","views", orientation, colorFilter);
            }else if(mode == 2){
                wallpapers = wallDb.getWallpapersByTable("latest","rate", orientation, colorFilter);
            }
        }
        // The shared tail for mode 3 and offline reads builds the adapter, sets reachedEnd and
        // hides the spinner.
        setupAdapter();
        reachedEnd = true;
        progressBar.setVisibility(View.INVISIBLE);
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        prefs = new AppPreferences(getActivity());
        orientation = prefs.getOrientation();
        layoutManager = new GridLayoutManager(getActivity(), 2);
        if(orientation.equals(getString(R.string.landscape))){
            layoutManager.setSpanCount(2);
        }else {
            layoutManager.setSpanCount(2);
        }

        // Without arguments, mode keeps its default of 0.
        if(getArguments() != null){
            mode = getArguments().getInt("pos");
        }

        // Copies the current list into the static AppConfig.wallpaperList so that the "pos" index
        // matches the same items in the details screen.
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

        wallpapers = new ArrayList<>();
        fab = rootView.findViewById(R.id.fab);
        progressBar = rootView.findViewById(R.id.pb_wall);
        emptyView = rootView.findViewById(R.id.tv_empty_wall);
        colorsLayout = rootView.findViewById(R.id.layout_colors);
        // The color filter row appears only for premium users with at least one color.
        // Otherwise it is hidden and colorFilter stays "".
        if(AppConfig.isPremium && AppConfig.colorList.size() > 0){
            colorsButton = rootView.findViewById(R.id.button_colors_go);

            colorList = rootView.findViewById(R.id.rv_wall_colors);
            colorList.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            colorList.setLayoutManager(llm);
            colorList.setNestedScrollingEnabled(false);
            colorAdapter = new ColorAdapter(getActivity(), AppConfig.colorList);
            colorList.setAdapter(colorAdapter);

            colorsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empties the grid immediately, then reloads with the chosen color.
                    colorFilter = colorAdapter.getSelectedColor();
                    wallpapers.clear();
                    if(wallAdapter != null){
                        wallAdapter.notifyDataSetChanged();
                    }
                    // Mode 3 keeps its flags: reachedEnd stays true and loadingMore false.
                    // loadWallpapers therefore re-reads recent rows into the cleared list, and
                    // setupAdapter builds a new adapter. Other modes restart from page 1.
                    if(mode != 3) {
                        page = 1;
                        loadingMore = false;
                        reachedEnd = false;
                    }
                    loadWallpapers();
                }
            });

            // Tapping a color only marks it as selected. Loading waits for the button.
            colorList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.ItemClickCallback() {
                @Override
                public void onItemClick(View view, int position) {
                    colorAdapter.selectColor(position);
                }
            }));

        } else {
            colorsLayout.setVisibility(View.GONE);
        }

        wallList = rootView.findViewById(R.id.rv_wall);
        wallList.setHasFixedSize(true);
        // The loading footer spans the full row (two columns), and each wallpaper takes one
        // column. wallAdapter is read only when the grid lays out items, after setupAdapter has
        // assigned it.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(wallAdapter.isProgressPosition(position)){
                    return layoutManager.getSpanCount();
                }else {
                    return 1;
                }
            }
        });
        wallList.setLayoutManager(layoutManager);
        wallList.setNestedScrollingEnabled(false);

        wallList.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page, int totalItemsCount) {
                if(!reachedEnd){
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Set first so that the reply's setupAdapter appends into the existing
                            // adapter instead of replacing it.
                            loadingMore = true;
                            loadWallpapers();
                        }
                    }, 0);
                }else {
                    // Past the end, further scroll triggers just hide the loading footer.
                    wallAdapter.hideProgressBar();
                }
            }
        });

        wallList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The scroll-to-top button shows once the first visible item is at position 7 or
                // beyond.
                if (layoutManager.findFirstVisibleItemPosition() > 6) {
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
     * On a fresh load, this wraps a new PagedWallpaperAdapter in a scale-in animation that plays
     * once per item over 500 ms, with a stronger overshoot, and refreshes the empty state. During
     * paging it only notifies the adapter. The span rule here was installed once in onCreateView.
     */
    public void setupAdapter() {
        if(!loadingMore){
            wallAdapter = new PagedWallpaperAdapter(getActivity(), orientation, wallpapers, new PageCallback() {
                @Override
                public void onItemClick(int page) {
                    appUtils.openItem(page, "");
                }
            });
            AnimationAdapter animationAdapter = new ScaleInAnimationAdapter(wallAdapter);
            animationAdapter.setFirstOnly(true);
            animationAdapter.setDuration(500);
            animationAdapter.setInterpolator(new OvershootInterpolator(0.9f));
            wallList.setAdapter(animationAdapter);
            updateEmptyState();
        } else {
            wallAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears existing items before inflating, so the search item is not duplicated when the
        // menu is recreated.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

}
