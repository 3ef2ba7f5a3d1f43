/*
 * Shows a paged two-column grid of GIF wallpapers for one of three server listings, picked by the
 * "pos" argument, and loads it once only when the fragment is both created and visible. loadGifs
 * either builds a request for the current page and runs GifLoadTask, or, without network, takes
 * the whole stored list from the database and marks the end. GifLoadTask's onResult appends each
 * non-empty batch, moves the page forward and calls showGifs. showGifs builds a new adapter on a
 * first load and only notifies it when the endless scroll listener set isLoadingMore. The
 * IndexCallback copies the list into AppConfig.gifList before opening the detail screen.
 */
package com.prisanex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prisanex.adapter.GifAdapter;
import com.prisanex.callbacks.CategoryItemsCallback;
import com.prisanex.callbacks.IndexCallback;
import com.prisanex.callbacks.PageCallback;
import com.prisanex.model.Wallpaper;
import com.prisanex.request.GifLoadTask;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.GIFsDetailsActivity;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.R;
import com.prisanex.utils.AppConfig;
import com.prisanex.utils.AppUtils;
import com.prisanex.utils.EndlessScrollListener;
import com.prisanex.utils.WallpaperDbHelper;

import java.util.ArrayList;

import okhttp3.RequestBody;

public class GifListFragment extends Fragment {
    /**
     * 0, 1 and 2 select the latest, most viewed and most rated GIF actions in loadGifs; any other
     * value builds no request body.
     */
    private int category;
    private RecyclerView gifRecycler;
    private ProgressBar progressBar;
    private TextView emptyText;
    private GridLayoutManager gridLayoutManager;
    private GifAdapter gifAdapter;
    private AppUtils gifApi;
    private WallpaperDbHelper gifStore;
    /**
     * Next server page to request; starts at 1 and rises by one only after a non-empty batch, so
     * an error or empty reply leaves it unchanged.
     */
    private int page = 1;
    /**
     * isLoadingMore picks between rebuilding and notifying the adapter in showGifs; hasLoaded
     * keeps the first load to a single run, whichever of onCreateView and setUserVisibleHint
     * starts it; visibleToUser remembers the last hint so onCreateView can load if the hint came
     * first.
     */
    private Boolean isLoadingMore = false, hasLoaded = false, visibleToUser = false;
    /**
     * Set by an empty batch or by the offline path; after that, scroll-triggered loads only hide
     * the loading row.
     */
    private Boolean reachedEnd = false;
    /**
     * Backing list handed to the adapter; server batches are appended in place, so
     * notifyDataSetChanged sees them without a new adapter.
     */
    private ArrayList<Wallpaper> gifs;
    private FloatingActionButton fab;
    private RelativeLayout colorsLayout;

    //Put category position into bundle
    static GifListFragment newInstance(int num) {
        GifListFragment f = new GifListFragment();
        Bundle args = new Bundle();
        args.putInt("pos", num);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_wallpaper, container, false);
        // Requires the arguments bundle set by newInstance; category is fixed for the life of the
        // view.
        category = getArguments().getInt("pos");

        // The current list is copied into the shared AppConfig.gifList right before the detail
        // screen starts, so the position passed in indexes the same items shown here.
        IndexCallback gifCallback = new IndexCallback() {
            @Override
            public void onIndexed(int position, String wallId) {
                Intent intent = new Intent(GifListFragment.this.getActivity(), GIFsDetailsActivity.class);
                intent.putExtra("pos", position);
                AppConfig.gifList.clear();
                AppConfig.gifList.addAll(gifs);
                GifListFragment.this.startActivity(intent);
            }
        };
        gifStore = new WallpaperDbHelper(getActivity());
        gifApi = new AppUtils(getActivity(), gifCallback);
        gifs = new ArrayList<>();
        colorsLayout = (RelativeLayout) root.findViewById(R.id.layout_colors);
        // The color filter row is not used for GIFs and stays hidden.
        colorsLayout.setVisibility(View.GONE);

        progressBar = (ProgressBar) root.findViewById(R.id.pb_wall);
        emptyText = (TextView) root.findViewById(R.id.tv_empty_wall);
        fab = (FloatingActionButton) root.findViewById(R.id.fab);
        gifRecycler = (RecyclerView) root.findViewById(R.id.rv_wall);
        gifRecycler.setHasFixedSize(true);
        gridLayoutManager = (new GridLayoutManager(getActivity(), 2));
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Rows the adapter reports as headers span the whole row (2 columns); every other
                // item takes one column.
                return (gifAdapter.isHeader(position) ? gridLayoutManager.getSpanCount() : 1);
            }
        });
        gifRecycler.setLayoutManager(gridLayoutManager);
        gifRecycler.addOnScrollListener(new EndlessScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!reachedEnd) {
                    // The zero delay posts the load to the next main-loop pass instead of running
                    // it inside the scroll callback.
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    // Set before loading so the showGifs call that follows the
                                    // reply only notifies the existing adapter instead of
                                    // replacing it.
                                    isLoadingMore = true;
                                    loadGifs();
                                }
                            },
                            0);
                } else {
                    gifAdapter.hideLoading();
                }
            }
        });
        gifRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The scroll-to-top button appears once the first visible position is 7 or more,
                // i.e. items 0 to 6 have scrolled off, and hides again nearer the top.
                if (gridLayoutManager.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifRecycler.smoothScrollToPosition(0);
            }
        });

        // Handles a visibility hint that arrived before the view existed; setting hasLoaded stops
        // setUserVisibleHint from loading a second time.
        if (visibleToUser && !hasLoaded) {
            loadGifs();
            hasLoaded = true;
        }
        return root;
    }

    /**
     * With isLoadingMore false it wraps a new GifAdapter in a scale-in animation that plays only
     * on each item's first appearance and refreshes the empty view; otherwise it only notifies the
     * adapter of items already appended to gifs.
     */
    public void showGifs() {
        if (!isLoadingMore) {
            gifAdapter = new GifAdapter(getActivity(), gifs, new PageCallback() {
                @Override
                public void onItemClick(int page) {
                    // The position goes to gifApi, which was constructed with the IndexCallback
                    // above.
                    gifApi.openItem(page, "");
                }
            });
            AnimationAdapter animAdapter = new ScaleInAnimationAdapter(gifAdapter);
            animAdapter.setFirstOnly(true);
            animAdapter.setDuration(500);
            animAdapter.setInterpolator(new OvershootInterpolator(.9f));
            gifRecycler.setAdapter(animAdapter);
            updateEmptyView();
        } else {
            gifAdapter.notifyDataSetChanged();
        }
    }

    private void loadGifs() {
        if (gifApi.isNetworkAvailable()) {
            RequestBody call = null;
            if (category == 0) {
                call = gifApi.buildRequest("get_latest_gif", page, "", "", "", "", "", "", "", "", "", "", "", "");
            } else if (category == 1) {
                call = gifApi.buildRequest("get_gif_wallpaper_most_viewed", page, "", "", "", "", "", "", "", "", "", "", "", "");
            } else if (category == 2) {
                call = gifApi.buildRequest("get_gif_wallpaper_most_rated", page, "", "", "", "", "", "", "", "", "", "", "", "");
            }
            new GifLoadTask(new CategoryItemsCallback() {
                @Override
                public void onDone() {
                    // The spinner is shown only while nothing has been loaded yet, so loads of
                    // later pages leave the grid uncovered.
                    if (gifs.size() == 0)
                        progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResult(String response, String success, String message, ArrayList<Wallpaper> gifItems) {
                    // All view work is skipped once the fragment has no activity, since getString
                    // and the views need one.
                    if (GifListFragment.this.getActivity() != null) {
                        if (response.equals("1")) {
                            // Within a handled reply ("1"), success "-1" means unauthorized
                            // access: an error is shown and the list is left as it was.
                            if (success.equals("-1")) {
                                gifApi.showError(getString(R.string.error_unauth_access), message);
                            } else {
                                if (gifItems.size() != 0) {
                                    // Example: page 1 returning 10 items moves page to 2 and grows
                                    // gifs by 10 before the grid refreshes.
                                    page = page + 1;
                                    gifs.addAll(gifItems);
                                    showGifs();
                                } else {
                                    reachedEnd = true;
                                    // Wrapped because gifAdapter has not been built yet when the
                                    // very first batch is already empty.
                                    try {
                                        gifAdapter.hideLoading();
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

        } else {
            // The list is replaced, so showGifs builds a new adapter on it.
            isLoadingMore = false;
            gifs = gifStore.getGifs();
            showGifs();
            // The stored set is complete, so further scroll loads are disabled.
            reachedEnd = true;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the empty message when gifs holds nothing, otherwise the grid.
     */
    private void updateEmptyView() {
        if (gifs.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            gifRecycler.setVisibility(View.GONE);
        } else {
            gifRecycler.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the one-time load the first time the fragment becomes visible while already added; if
     * it is not yet added, onCreateView loads later using the saved visibleToUser.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            if (isAdded()) {
                if (!hasLoaded) {
                    loadGifs();
                    hasLoaded = true;
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
