/*
 * Shows a two-column grid of wallpapers for one of four listings chosen by the "pos" argument:
 * three server listings filtered by the saved orientation and an optional color, and a local
 * recent list for category 3. loadWallpapers either starts a WallpaperListTask whose onResult
 * caches each batch in the "latest" table, appends it and pages forward, or reads from the
 * database when offline or for category 3, then shows that result at once and turns paging off.
 * Premium users with colors get a color row whose button empties the list and reloads with the
 * chosen color. The IndexCallback copies the list to AppConfig.wallpaperList before opening the
 * detail screen, and the search menu opens the search screen.
 */
package com.prisanex.fragments;

import android.content.Intent;
import android.os.Bundle;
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
import com.prisanex.adapter.WallpaperWithAdAdapter;
import com.prisanex.callbacks.FileListCallback;
import com.prisanex.callbacks.IndexCallback;
import com.prisanex.callbacks.PageCallback;
import com.prisanex.model.Wallpaper2;
import com.prisanex.request.WallpaperListTask;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.R;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.SearchWallActivity;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.WallPaperDetailsActivity;
import com.prisanex.utils.AppConfig;
import com.prisanex.utils.AppPreferences;
import com.prisanex.utils.AppUtils;
import com.prisanex.utils.EndlessScrollListener;
import com.prisanex.utils.RecyclerItemClickListener;
import com.prisanex.utils.WallpaperDbHelper;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import okhttp3.RequestBody;

public class WallpaperListFragment extends Fragment {
    /**
     * 0 to 2 pick the latest, most viewed and most rated server actions; 3 reads recent wallpapers
     * from the local database only.
     */
    private int category;
    private RecyclerView wallpaperRecycler;
    private CircularProgressBar progressBar;
    private TextView emptyText;
    private GridLayoutManager gridLayoutManager;
    private WallpaperWithAdAdapter wallpaperAdapter;
    private AppPreferences preferences;
    private AppUtils wallpaperApi;
    private WallpaperDbHelper wallpaperStore;
    /**
     * Read once when the view is created and sent with every server request and offline query; the
     * category 3 branch reads the preference again.
     */
    private String orientation;
    /**
     * Next page to request; advanced only after a non-empty batch and reset to 1 when a new color
     * is applied to a server listing.
     */
    private int page = 1;
    /**
     * noMoreItems stops scroll paging after an empty batch or any database load; isLoadingMore
     * makes showWallpapers notify the adapter instead of rebuilding it.
     */
    private Boolean noMoreItems = false, isLoadingMore = false;
    /**
     * Shared with the adapter: server batches append in place, while offline loads replace the
     * reference, which is why that path clears isLoadingMore so a new adapter gets built.
     */
    private ArrayList<Wallpaper2> wallpapers;
    private FloatingActionButton fab;
    private RelativeLayout colorsLayout;
    private Button colorsButton;
    private RecyclerView colorRecycler;
    private ColorAdapter colorAdapter;
    /**
     * Selected color passed to requests and database queries; it stays empty when the color row is
     * hidden.
     */
    private String colorFilter = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        preferences = new AppPreferences(getActivity());
        orientation = preferences.getOrientation();

        gridLayoutManager = (new GridLayoutManager(getActivity(), 2));
        // landscape and portrait both use two columns
        gridLayoutManager.setSpanCount(orientation.equals(getString(R.string.landscape)) ? 2 : 2);

        //Get category position from bundle
        if (getArguments() != null)
            category = getArguments().getInt("pos");

        // The current list is copied into AppConfig.wallpaperList just before the detail screen
        // starts, so the position passed in indexes the same items shown here.
        IndexCallback wallpaperCallback = new IndexCallback() {
            @Override
            public void onIndexed(int position, String wallId) {
                Intent intent = new Intent(WallpaperListFragment.this.getActivity(), WallPaperDetailsActivity.class);
                intent.putExtra("pos", position);
                AppConfig.wallpaperList.clear();
                AppConfig.wallpaperList.addAll(wallpapers);
                WallpaperListFragment.this.startActivity(intent);

            }
        };
        wallpaperStore = new WallpaperDbHelper(getActivity());
        wallpaperApi = new AppUtils(getActivity(), wallpaperCallback);
        wallpapers = new ArrayList<>();

        fab = (FloatingActionButton) root.findViewById(R.id.fab);
        progressBar = (CircularProgressBar) root.findViewById(R.id.pb_wall);
        emptyText = (TextView) root.findViewById(R.id.tv_empty_wall);
        colorsLayout = (RelativeLayout) root.findViewById(R.id.layout_colors);

        // The color filter row is shown only for premium users with a non-empty color list.
        // Otherwise it is hidden and colorFilter stays empty.
        if (AppConfig.isPremium && AppConfig.colorList.size() > 0) {
            colorsButton = (Button) root.findViewById(R.id.button_colors_go);
            colorRecycler = (RecyclerView) root.findViewById(R.id.rv_wall_colors);
            colorRecycler.setHasFixedSize(true);
            LinearLayoutManager layoutManager1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            colorRecycler.setLayoutManager(layoutManager1);
            colorRecycler.setNestedScrollingEnabled(false);
            colorAdapter = new ColorAdapter(getActivity(), AppConfig.colorList);
            colorRecycler.setAdapter(colorAdapter);

            colorsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list is emptied and the adapter notified before reloading, so the grid
                    // does not keep stale items while the filtered results load.
                    colorFilter = colorAdapter.getSelectedColor();
                    wallpapers.clear();
                    if (wallpaperAdapter != null)
                        wallpaperAdapter.notifyDataSetChanged();
                    // Server listings restart from page 1 with a fresh adapter; category 3 needs
                    // no reset because its loads always set noMoreItems, so scrolling never sets
                    // isLoadingMore for it.
                    if (category != 3) {
                        page = 1;
                        isLoadingMore = false;
                        noMoreItems = false;
                    }
                    loadWallpapers();
                }
            });
            colorRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.ItemClickCallback() {
                @Override
                public void onItemClick(View v, int position) {
                    // Touching a color only marks it as selected; nothing reloads until the button
                    // is pressed.
                    colorAdapter.selectColor(position);
                }
            }));
        } else {
            colorsLayout.setVisibility(View.GONE);
        }

        wallpaperRecycler = (RecyclerView) root.findViewById(R.id.rv_wall);
        wallpaperRecycler.setHasFixedSize(true);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The adapter's progress row spans both columns; every other position takes one
                // column.
                return (wallpaperAdapter.isProgressPosition(position) ? gridLayoutManager.getSpanCount() : 1);
            }
        });
        wallpaperRecycler.setLayoutManager(gridLayoutManager);
        wallpaperRecycler.setNestedScrollingEnabled(false);
        wallpaperRecycler.addOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!noMoreItems) {
                    // The zero delay posts the load to the next main-loop pass instead of running
                    // it inside the scroll callback.
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    // Marks the load as an append, so the showWallpapers call
                                    // after the reply only notifies the adapter.
                                    isLoadingMore = true;
                                    loadWallpapers();
                                }
                            },
                            0);
                } else {
                    // Once the end is known, scroll callbacks only remove the trailing progress
                    // row.
                    wallpaperAdapter.hideProgressBar();
                }
            }
        });
        wallpaperRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The scroll-to-top button appears once the first visible position is 7 or more,
                // i.e. items 0 to 6 have scrolled off.
                if (gridLayoutManager.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                wallpaperRecycler.smoothScrollToPosition(0);
            }
        });
        // The first load runs as soon as the view is built; setHasOptionsMenu then lets
        // onCreateOptionsMenu add the search item.
        loadWallpapers();
        setHasOptionsMenu(true);
        return root;
    }

    /**
     * The server branch returns early and finishes in onResult; category 3 and the offline branch
     * fall through to show the list immediately, set noMoreItems and hide the spinner.
     */
    private void loadWallpapers() {
        if (category == 3) {
            // Category 3 appends to the current list, which the color button empties first, and
            // never contacts the server.
            wallpapers.addAll(wallpaperStore.getRecentWallpapers(preferences.getOrientation(), colorFilter, "30"));
        } else {
            if (wallpaperApi.isNetworkAvailable()) {
                RequestBody call = null;
                if (category == 0) {
                    call = wallpaperApi.buildRequest("get_latest", page, "", orientation, "", "", "", "", "", "", "", "", colorFilter, "");

                } else if (category == 1) {
                    call = wallpaperApi.buildRequest("get_wallpaper_most_viewed", page, "", orientation, "", "", "", "", "", "", "", "", colorFilter, "");

                } else if (category == 2) {
                    call = wallpaperApi.buildRequest("get_wallpaper_most_rated", page, "", orientation, "", "", "", "", "", "", "", "", colorFilter, "");

                }
                new WallpaperListTask(new FileListCallback() {
                    @Override
                    public void onDone() {
                        if (wallpapers.size() == 0) {
                            // When nothing is shown yet, the cached "latest" table is cleared for
                            // category 0 only; results from every category are later inserted into
                            // that same table.
                            if (category == 0)
                                wallpaperStore.clearTable("latest");
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onResult(String response, String success, String message, ArrayList<Wallpaper2> wallpaperItems) {
                        // View work is skipped once the fragment has no activity, since getString
                        // and the views need one.
                        if (WallpaperListFragment.this.getActivity() != null) {
                            if (response.equals("1")) {
                                // Within a handled reply ("1"), success "-1" means unauthorized
                                // access: an error is shown and the list is left unchanged.
                                if (success.equals("-1")) {
                                    wallpaperApi.showError(getString(R.string.error_unauth_access), message);
                                } else {
                                    if (wallpaperItems.size() != 0) {
                                        // Each item is cached in "latest", the table the offline
                                        // branch reads for all three server categories, with
                                        // "views" or "rate" as the second argument for categories
                                        // 1 and 2.
                                        for (int i = 0; i < wallpaperItems.size(); i++)
                                            wallpaperStore.insertWallpaperInto(wallpaperItems.get(i), "latest");
                                        // Example: page 2 returning 20 items moves page to 3 and
                                        // grows wallpapers by 20 before the grid refreshes.
                                        page = page + 1;
                                        wallpapers.addAll(wallpaperItems);
                                        showWallpapers();
                                    } else {
                                        // An empty batch marks the end of the list. hideProgressBar is
                                        // wrapped because wallpaperAdapter is still null when the
                                        // very first batch is empty.
                                        noMoreItems = true;
                                        try {
                                            wallpaperAdapter.hideProgressBar();
                                        } catch (Exception ignored) {
                                            ignored.printStackTrace();
                                        }
                                        updateEmptyView();
                                    }
                                }
                            } else {
                                updateEmptyView();
                            }
                            // The spinner is hidden after every reply while attached, whatever the
                            // outcome.
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }, call).execute();
                // The server path ends here; its results are handled later in onResult.
                return;
            } else {
                // The offline query returns a new list object, so isLoadingMore is cleared to make
                // showWallpapers build an adapter around it.
                isLoadingMore = false;
                if (category == 0) {
                    wallpapers = wallpaperStore.getWallpapersByTable("latest", "", orientation, colorFilter);
                } else if (category == 1) {
                    wallpapers = wallpaperStore.getWallpapersByTable("latest", "views", orientation, colorFilter);
                } else if (category == 2) {
                    wallpapers = wallpaperStore.getWallpapersByTable("latest", "rate", orientation, colorFilter);
                }
            }
        }
        // Reached only for category 3 or offline: the whole result is already in wallpapers, so
        // paging is turned off afterwards.
        showWallpapers();
        noMoreItems = true;
        progressBar.setVisibility(View.INVISIBLE);

    }

    /**
     * With isLoadingMore false it wraps a new WallpaperWithAdAdapter, which also gets the
     * orientation, in a scale-in animation shown only on each item's first appearance and
     * refreshes the empty view; otherwise it only notifies the existing adapter.
     */
    public void showWallpapers() {
        if (!isLoadingMore) {
            wallpaperAdapter = new WallpaperWithAdAdapter(getActivity(), orientation, wallpapers, new PageCallback() {
                @Override
                public void onItemClick(int page) {
                    // The position goes to wallpaperApi, which was constructed with the
                    // IndexCallback above.
                    wallpaperApi.openItem(page, "");
                }
            });
            AnimationAdapter animAdapter = new ScaleInAnimationAdapter(wallpaperAdapter);
            animAdapter.setFirstOnly(true);
            animAdapter.setDuration(500);
            animAdapter.setInterpolator(new OvershootInterpolator(.9f));
            wallpaperRecycler.setAdapter(animAdapter);
            updateEmptyView();
        } else {
            wallpaperAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the spinner too, then shows the empty message when wallpapers holds nothing, otherwise
     * the grid.
     */
    private void updateEmptyView() {
        progressBar.setVisibility(View.INVISIBLE);
        if (wallpapers.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            wallpaperRecycler.setVisibility(View.GONE);
        } else {
            wallpaperRecycler.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items already in the menu are cleared first, so only the search item inflated here is
        // shown; its action view collapses into the item and submits go to searchListener.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_search);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_IF_ROOM);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(searchListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String keyword) {
            // The query is handed over through AppConfig.searchQuery; the intent carries no extra.
            AppConfig.searchQuery = keyword;
            Intent intent = new Intent(WallpaperListFragment.this.getActivity(), SearchWallActivity.class);
            WallpaperListFragment.this.startActivity(intent);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String keyword) {
            // Returning false leaves typing to the view's default handling; only a submitted query
            // opens the search screen.
            return false;
        }
    };
}
