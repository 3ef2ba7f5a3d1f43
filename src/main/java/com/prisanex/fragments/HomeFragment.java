/*
 * Builds the home screen. It fills featured, recent, latest and popular wallpaper lists plus a
 * category list, then binds them to horizontal RecyclerViews and to an infinite cycle pager that
 * pages the popular list. With a network it loads them through HomeLoadTask; without one it reads
 * them all from WallpaperDbHelper. Wallpaper and category taps call appUtils.openItem(pos, type)
 * with the same type strings that the IndexCallback built in onCreateView switches on. That
 * callback puts the matching list into the shared AppConfig.wallpaperList before opening
 * WallPaperDetailsActivity, or pushes a CategoryWallFragment. onCreateView must create the
 * helpers, lists and views before loadData runs, because loadData and setupAdapters use all of
 * them.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.prisanex.adapter.CategoryAdapter2;
import com.prisanex.adapter.HomeAdapter;
import com.prisanex.request.HomeLoadTask;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.MainActivity;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.R;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.SearchWallActivity;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.WallPaperDetailsActivity;
import com.prisanex.callbacks.IndexCallback;
import com.prisanex.callbacks.ListsCallback;
import com.prisanex.callbacks.PageCallback;
import com.prisanex.model.Category;
import com.prisanex.model.ColorItem;
import com.prisanex.model.Wallpaper2;
import com.prisanex.utils.AppConfig;
import com.prisanex.utils.AppPreferences;
import com.prisanex.utils.AppUtils;
import com.prisanex.utils.RecyclerItemClickListener;
import com.prisanex.utils.WallpaperDbHelper;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class HomeFragment extends Fragment {
    /**
     * Created once, on the first setupAdapters call; later calls reuse it and only notify it, so
     * the pager keeps one adapter across reloads.
     */
    HomePagerAdapter pagerAdapter;
    private HomeAdapter recentAdapter, latestAdapter, popularAdapter;
    private CircularProgressBar progressBar;
    /**
     * On the online path these same list objects are cleared and refilled. On the offline path
     * loadData replaces them with new lists from the database, and setupAdapters then binds the
     * new references.
     */
    private ArrayList<Wallpaper2> featuredWallpapers, recentWallpapers, latestWallpapers, popularWallpapers;
    private LinearLayout recentContainer, latestContainer, popularContainer, categoryContainer, mainContainer;
    private Button recentAllButton, latestAllButton, popularAllButton, categoryAllButton;
    private WallpaperDbHelper database;
    private AppPreferences settings;
    private AppUtils appUtils;
    private RecyclerView recentRecycler, latestRecycler, popularRecycler, categoryRecycler;
    /**
     * The delayed orientation hint in setupAdapters is scheduled only while this is false.
     */
    private Boolean hintShown = false;

    private HorizontalInfiniteCycleViewPager viewPager;

    private CategoryAdapter2 categoryAdapter;

    private ArrayList<Category> categories;
    private View viewRecent, viewLatest, viewPopular;

    /**
     * On submit, the query is stored and SearchWallActivity is opened. Returning true marks the
     * submit as handled.
     */
    private SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            // The submitted query is handed to SearchWallActivity through the static
            // AppConfig.searchQuery, not as an Intent extra.
            AppConfig.searchQuery = query;
            Intent i = new Intent(getActivity(), SearchWallActivity.class);
            startActivity(i);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false leaves text changes to the SearchView's default handling, so nothing
            // happens while typing.
            return false;
        }
    };

    /**
     * Chooses the source by network state, and both paths end in setupAdapters. Online, the task's
     * onResult calls it. Offline, it is called directly after the database reads.
     */
    private void loadData() {
        if (appUtils.isNetworkAvailable()) {
            // The request is built for "get_home" with page 0 and the stored orientation; every
            // other filter argument is an empty string.
            new HomeLoadTask(getActivity(), new ListsCallback() {
                @Override
                public void onDone() {
                    // Clears every list, including the shared AppConfig.colorList, and shows
                    // the progress bar. onResult then refills the same list objects, so anything
                    // holding them sees the new contents.
                    AppConfig.colorList.clear();
                    featuredWallpapers.clear();
                    recentWallpapers.clear();
                    latestWallpapers.clear();
                    popularWallpapers.clear();
                    categories.clear();
                    // The popular list was just emptied, so the pager is notified and its page
                    // count drops to 0 before any page could index the empty list.
                    if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
                    // The main content stays hidden behind the progress bar until updateVisibility
                    // shows it again.
                    mainContainer.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onResult(String success, ArrayList<Wallpaper2> featuredList, ArrayList<Wallpaper2> latestList, ArrayList<Wallpaper2> popularList, ArrayList<Category> categoryList, ArrayList<ColorItem> colors) {
                    // Nothing is filled in or bound when getActivity() returns null, so the lists stay
                    // empty.
                    if (getActivity() != null) {
                        featuredWallpapers.addAll(featuredList);
                        latestWallpapers.addAll(latestList);
                        popularWallpapers.addAll(popularList);
                        categories.addAll(categoryList);
                        // Recent wallpapers always come from the local database, even online,
                        // limited by the string "10". If the read throws, the list stays empty,
                        // and updateVisibility hides the recent section.
                        try {
                            recentWallpapers.addAll(database.getRecentWallpapers(settings.getOrientation(), "", "10"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AppConfig.colorList.addAll(colors);
                        // Rebuilds every adapter over the refilled lists rather than notifying the
                        // old ones.
                        setupAdapters();
                    }
                }
            }, appUtils.buildRequest("get_home", 0, "", settings.getOrientation(), "", "", "", "", "", "", "", "", "", "")).execute();
        } else {
            // Offline path: each field is pointed at a fresh list from the database, so earlier
            // adapters keep the old lists until setupAdapters rebuilds them.
            recentWallpapers = database.getRecentWallpapers(settings.getOrientation(), "", "10");
            featuredWallpapers = database.getWallpapersByTable("featured", "", settings.getOrientation(), "");
            latestWallpapers = database.getWallpapersByTable("latest", "", settings.getOrientation(), "");
            // Popular is read from the same "latest" table as latestWallpapers, with "views" as
            // the second argument instead of an empty string.
            popularWallpapers = database.getWallpapersByTable("latest", "views", settings.getOrientation(), "");
            // AppConfig.colorList is neither cleared nor filled on this path.
            categories = database.getCategories();

            setupAdapters();
        }
    }

    /**
     * Runs after every load. It creates new adapters each time and hands each one the current list
     * reference, then refreshes visibility.
     */
    private void setupAdapters() {
        // Each wallpaper adapter reports only a position. The type string passed to openItem
        // ("recent", "latest", "popular") selects which list the details screen gets.
        recentAdapter = new HomeAdapter(getActivity(), settings.getOrientation(), recentWallpapers, new PageCallback() {
            @Override
            public void onItemClick(int pos) {
                appUtils.openItem(pos, "recent");
            }
        });
        // The wrapper fades items in only on their first appearance, over 500 ms, with a 0.9
        // overshoot tension. The same settings repeat for all four rows.
        AnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(recentAdapter);
        alphaAdapter.setFirstOnly(true);
        alphaAdapter.setDuration(500);
        alphaAdapter.setInterpolator(new OvershootInterpolator(.9f));
        recentRecycler.setAdapter(alphaAdapter);

        latestAdapter = new HomeAdapter(getActivity(), settings.getOrientation(), latestWallpapers, new PageCallback() {
            @Override
            public void onItemClick(int pos) {
                appUtils.openItem(pos, "latest");
            }
        });
        AnimationAdapter alphaAdapter2 = new AlphaInAnimationAdapter(latestAdapter);
        alphaAdapter2.setFirstOnly(true);
        alphaAdapter2.setDuration(500);
        alphaAdapter2.setInterpolator(new OvershootInterpolator(.9f));
        latestRecycler.setAdapter(alphaAdapter2);

        popularAdapter = new HomeAdapter(getActivity(), settings.getOrientation(), popularWallpapers, new PageCallback() {
            @Override
            public void onItemClick(int pos) {
                appUtils.openItem(pos, "popular");
            }
        });
        AnimationAdapter alphaAdapter3 = new AlphaInAnimationAdapter(popularAdapter);
        alphaAdapter3.setFirstOnly(true);
        alphaAdapter3.setDuration(500);
        alphaAdapter3.setInterpolator(new OvershootInterpolator(.9f));
        popularRecycler.setAdapter(alphaAdapter3);

        // No click callback is given here; category taps come from the RecyclerItemClickListener
        // attached in onCreateView.
        categoryAdapter = new CategoryAdapter2(getActivity(), categories);
        AnimationAdapter alphaAdapter4 = new AlphaInAnimationAdapter(categoryAdapter);
        alphaAdapter4.setFirstOnly(true);
        alphaAdapter4.setDuration(500);
        alphaAdapter4.setInterpolator(new OvershootInterpolator(.9f));
        categoryRecycler.setAdapter(alphaAdapter4);

        // On a reload the existing pager adapter is notified, and the pager jumps back to its
        // first item so it does not stay on a page past the new list's end.
        if (pagerAdapter == null) {
            pagerAdapter = new HomePagerAdapter();
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0);
        }

        updateVisibility();

        // The hint fires 2000 ms after the adapters are set up and shows at most one toast.
        if (!hintShown) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The screen may have closed during the delay.
                    if (getActivity() == null) return;
                    // The hint suggests one other orientation that AppConfig enables, picked in a
                    // fixed order per orientation. For example, in "Portrait" with both landscape
                    // and square enabled, only the landscape toast shows. A value other than the
                    // three cases shows nothing.
                    switch (settings.getOrientation()) {
                        case "Portrait":
                            if (AppConfig.isLandscape)
                                Toast.makeText(getActivity(), getString(R.string.click_chage_landscape), Toast.LENGTH_SHORT).show();
                            else if (AppConfig.isSquare)
                                Toast.makeText(getActivity(), getString(R.string.click_chage_square), Toast.LENGTH_SHORT).show();
                            break;
                        case "Landscape":
                            if (AppConfig.isSquare)
                                Toast.makeText(getActivity(), getString(R.string.click_chage_square), Toast.LENGTH_SHORT).show();
                            else if (AppConfig.isPortrait)
                                Toast.makeText(getActivity(), getString(R.string.click_chage_portrait), Toast.LENGTH_SHORT).show();
                            break;
                        case "Square":
                            if (AppConfig.isPortrait)
                                Toast.makeText(getActivity(), getString(R.string.click_chage_portrait), Toast.LENGTH_SHORT).show();
                            else if (AppConfig.isLandscape)
                                Toast.makeText(getActivity(), getString(R.string.click_chage_landscape), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }, 2000);
        }
    }

    /**
     * Shows the content and hides the progress bar. Each section is then shown only if its list
     * has enough items.
     */
    private void updateVisibility() {
        mainContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        // The recent row needs at least two items. With exactly one recent wallpaper, size 1 < 2,
        // so the row is hidden.
        if (recentWallpapers.size() < 2) {
            recentContainer.setVisibility(View.GONE);
        } else {
            recentContainer.setVisibility(View.VISIBLE);
        }

        if (latestWallpapers.size() == 0) {
            latestContainer.setVisibility(View.GONE);
        } else {
            latestContainer.setVisibility(View.VISIBLE);
        }

        if (popularWallpapers.size() == 0) {
            popularContainer.setVisibility(View.GONE);
        } else {
            popularContainer.setVisibility(View.VISIBLE);
        }

        if (categories.size() == 0) {
            categoryContainer.setVisibility(View.GONE);
        } else {
            categoryContainer.setVisibility(View.VISIBLE);
        }

        // The pager's visibility follows the popular list, because HomePagerAdapter pages
        // popularWallpapers.
        if (popularWallpapers.size() == 0) {
            viewPager.setVisibility(View.GONE);
        } else {
            viewPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The order of steps matters. The helpers come first because the IndexCallback and loadData
     * use them. The lists must exist before loadData fills or replaces them. Every view must be
     * found before loadData, since setupAdapters and onDone write to them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Create db instance
        database = new WallpaperDbHelper(getActivity());
        database.loadAbout();

        settings = new AppPreferences(getActivity());

        // Create app-utils instance
        appUtils = new AppUtils(getActivity(), new IndexCallback() {
            @Override
            public void onIndexed(int pos, String type) {
                Intent intent;
                switch (type) {
                    case "featured":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        // The details screen gets only "pos" as an extra. The list itself goes
                        // through the shared AppConfig.wallpaperList, cleared first so it holds
                        // exactly this section's items in the order pos indexes. The same pattern
                        // repeats for each wallpaper type.
                        AppConfig.wallpaperList.clear();
                        AppConfig.wallpaperList.addAll(featuredWallpapers);
                        intent.putExtra("pos", pos);
                        startActivity(intent);
                        break;

                    case "popular":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        AppConfig.wallpaperList.clear();
                        AppConfig.wallpaperList.addAll(popularWallpapers);
                        intent.putExtra("pos", pos);
                        startActivity(intent);
                        break;

                    case "latest":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        AppConfig.wallpaperList.clear();
                        AppConfig.wallpaperList.addAll(latestWallpapers);
                        intent.putExtra("pos", pos);
                        startActivity(intent);
                        break;

                    case "recent":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        AppConfig.wallpaperList.clear();
                        AppConfig.wallpaperList.addAll(recentWallpapers);
                        intent.putExtra("pos", pos);
                        startActivity(intent);
                        break;
                    case "cat":
                        Fragment f = new CategoryWallFragment();
                        Bundle bundle = new Bundle();
                        // pos must be a valid index into categories. It comes from a tap in the
                        // category RecyclerView, routed through openItem(pos, "cat").
                        bundle.putString("cid", categories.get(pos).getId());
                        bundle.putString("cname", categories.get(pos).getName());
                        bundle.putString("from", "");
                        f.setArguments(bundle);
                        // The fragment at index getBackStackEntryCount() is taken as the one on
                        // screen, which relies on each back-stack entry having added exactly one
                        // fragment on top of one base. With no entries, index 0 is hidden.
                        FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                        transaction.hide(getParentFragmentManager().getFragments().get(getParentFragmentManager().getBackStackEntryCount()));
                        // The new fragment is added over the hidden one rather than replacing it,
                        // and both its tag and back-stack name are the category name.
                        transaction.add(R.id.frame_layout, f, categories.get(pos).getName());
                        transaction.addToBackStack(categories.get(pos).getName());
                        transaction.commit();
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(categories.get(pos).getName());
                        break;
                }
            }
        });

        featuredWallpapers = new ArrayList<>();
        recentWallpapers = new ArrayList<>();
        latestWallpapers = new ArrayList<>();
        popularWallpapers = new ArrayList<>();
        categories = new ArrayList<>();

        // The stored orientation is overwritten with an empty string before any load, so every
        // getOrientation call below reads what AppPreferences returns after this write.
        settings.setOrientation("");

        recentContainer = view.findViewById(R.id.ll_recent);
        latestContainer = view.findViewById(R.id.ll_latest);
        popularContainer = view.findViewById(R.id.ll_popular);
        categoryContainer = view.findViewById(R.id.ll_cat);

        categoryAllButton = view.findViewById(R.id.button_cat_all);
        recentAllButton = view.findViewById(R.id.button_recent_all);
        latestAllButton = view.findViewById(R.id.button_latest_all);
        popularAllButton = view.findViewById(R.id.button_popular_all);

        viewRecent = view.findViewById(R.id.view_recent);
        viewLatest = view.findViewById(R.id.view_latest);
        viewPopular = view.findViewById(R.id.view_popular);

        // Show banner ad
        LinearLayout adContainer = view.findViewById(R.id.ll_adView1);
        appUtils.loadBannerAd(adContainer);

        // Setup RecyclerViews
        recentRecycler = view.findViewById(R.id.rv_home_recent);
        recentRecycler.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recentRecycler.setLayoutManager(manager);

        latestRecycler = view.findViewById(R.id.rv_home_latest);
        latestRecycler.setHasFixedSize(true);
        LinearLayoutManager manager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        latestRecycler.setLayoutManager(manager2);

        popularRecycler = view.findViewById(R.id.rv_home_popular);
        popularRecycler.setHasFixedSize(true);
        LinearLayoutManager manager3 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        popularRecycler.setLayoutManager(manager3);

        categoryRecycler = view.findViewById(R.id.rv_home_cat);
        categoryRecycler.setHasFixedSize(true);
        LinearLayoutManager manager6 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        categoryRecycler.setLayoutManager(manager6);

        mainContainer = view.findViewById(R.id.ll_main_home);
        progressBar = view.findViewById(R.id.pb_home);

        // The shared loading flag is reset each time the view is created.
        AppConfig.isLoading = false;

        // Recent opens a WallFragment with "pos" 3, while popular below uses WallFragment with 1
        // and latest uses WallpaperListFragment with 0. Each pushes its screen the same way the
        // category case does.
        recentAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment f = new WallFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("pos", 3);
                f.setArguments(bundle);
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.hide(getParentFragmentManager().getFragments().get(getParentFragmentManager().getBackStackEntryCount()));
                transaction.add(R.id.frame_layout, f, getString(R.string.recent_wallpaper));
                transaction.addToBackStack(getString(R.string.recent_wallpaper));
                transaction.commit();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.recent_wallpaper));
            }
        });

        latestAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment f = new WallpaperListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("pos", 0);
                f.setArguments(bundle);
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.hide(getParentFragmentManager().getFragments().get(getParentFragmentManager().getBackStackEntryCount()));
                transaction.add(R.id.frame_layout, f, getString(R.string.latest));
                transaction.addToBackStack(getString(R.string.latest));
                transaction.commit();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.latest));
            }
        });

        popularAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment f = new WallFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("pos", 1);
                f.setArguments(bundle);
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.hide(getParentFragmentManager().getFragments().get(getParentFragmentManager().getBackStackEntryCount()));
                transaction.add(R.id.frame_layout, f, getString(R.string.popular));
                transaction.addToBackStack(getString(R.string.popular));
                transaction.commit();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.popular));
            }
        });

        categoryAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment f = new CategoryFragment();
                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                transaction.hide(getParentFragmentManager().getFragments().get(getParentFragmentManager().getBackStackEntryCount()));
                transaction.add(R.id.frame_layout, f, getString(R.string.categories));
                transaction.addToBackStack(getString(R.string.categories));
                transaction.commit();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.categories));
            }
        });

        // Category taps arrive as RecyclerView touch positions and go through openItem with "cat".
        // The callback's "cat" case then indexes categories with that position.
        categoryRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View v, int pos) {
                appUtils.openItem(pos, "cat");
            }
        }));
        viewPager = view.findViewById(R.id.infinitViewPager);
        viewPager.setInterpolator(new OvershootInterpolator());
        // The pager is 60% of appUtils.getScreenSize() tall. For example, a value of 2000 gives a
        // 1200 px height. The 50 px side margins are raw pixels, not dp.
        int screenHeight = (int) (appUtils.getScreenSize() * 0.6);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight);
        lp.setMargins(50, 0, 50, 0);
        viewPager.setLayoutParams(lp);
        // Called last, once every view and RecyclerView layout manager is in place, because the
        // offline path binds adapters immediately.
        loadData();
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items already placed in the menu, so only the search item from
        // menu_search remains.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        // The search item collapses its SearchView into an icon until tapped, and shows in the bar
        // only if there is room.
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        ((SearchView) menu.findItem(R.id.menu_search).getActionView())
                .setOnQueryTextListener(searchListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Pages the popular list, reading the popularWallpapers field on every call so that the
     * offline path's reassigned list is used.
     */
    private class HomePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater = getLayoutInflater();

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged destroy and recreate all
            // pages, which is needed because the list contents are replaced rather than edited.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return popularWallpapers.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own root view, as returned by instantiateItem.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View imageLayout = inflater.inflate(R.layout.layout_viewpager_home, container, false);
            RoundedImageView imageView = imageLayout.findViewById(R.id.iv_vp_home);
            TextView catText = imageLayout.findViewById(R.id.tv_pager_cat);
            LikeButton favBtn = imageLayout.findViewById(R.id.button_pager_fav);
            RelativeLayout root = imageLayout.findViewById(R.id.rl);

            // The heart starts in the stored favorite state for this wallpaper's id. Toggling it
            // inserts or deletes the favorite using the position captured when the page was built,
            // then shows a snackbar on the page root.
            favBtn.setLiked(database.isFavorite(popularWallpapers.get(position).getId()));
            favBtn.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    database.insertFavorite(popularWallpapers.get(position));
                    appUtils.showSnackBar(root, getActivity().getString(R.string.added_to_fav));
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    database.deleteFavorite(popularWallpapers.get(position).getId());
                    appUtils.showSnackBar(root, getActivity().getString(R.string.removed_from_fav));
                }
            });

            catText.setText(popularWallpapers.get(position).getCategoryName());
            // The image URL is built from the wallpaper's image and the R.string.home value, with
            // a placeholder shown until Picasso finishes loading.
            Picasso.get()
                    .load(appUtils.getWallpaperUrl(popularWallpapers.get(position).getImage(), HomeFragment.this.getString(R.string.home)))
                    .placeholder(R.drawable.placeholder_wall)
                    .into(imageView);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index comes from viewPager.getRealItem() at tap time, not from the
                    // captured position.
                    appUtils.openItem(viewPager.getRealItem(), "popular");
                }
            });
            container.addView(imageLayout);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added, matching the key returned there.
            container.removeView((View) object);
        }
    }
}
