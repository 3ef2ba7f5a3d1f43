/*
 * Shows three GIF list pages in a ViewPager, with three TextViews above it acting as tab headers.
 * Clicking a header restyles the headers through selectTab and moves the pager. Swiping restyles
 * them through the page-change listener. Each page is a GifListFragment built from its position by
 * the nested adapter. The options menu adds a search field whose submitted text is stored in
 * AppConfig.searchQuery before SearchGIFActivity is started.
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
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.R;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.SearchGIFActivity;
import com.prisanex.utils.AppConfig;

public class GifTabsFragment extends Fragment {
    /**
     * The pager and the three tab views are set only in onCreateView, so selectTab and the click
     * handlers rely on that method having run first.
     */
    private ViewPager pager;
    private TextView latestTab;
    private TextView popularTab;
    private TextView ratedTab;

    /**
     * Any position other than 0 or 1 highlights the rated tab. The count of 3 in GifPagerAdapter.getCount
     * must stay in step with the three branches here.
     */
    private void selectTab(int position) {
        if (position == 0) {

            // Colours are resolved against getActivity(), so this needs the fragment attached.
            // Each branch sets all three tabs, so no earlier highlight is left behind.
            latestTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            popularTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            ratedTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

            latestTab.setBackgroundResource(R.drawable.bg_tab_gifs_selected);
            popularTab.setBackgroundResource(R.drawable.bg_tab_gifs);
            ratedTab.setBackgroundResource(R.drawable.bg_tab_gifs);

        } else if (position == 1) {

            popularTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            latestTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            ratedTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

            popularTab.setBackgroundResource(R.drawable.bg_tab_gifs_selected);
            latestTab.setBackgroundResource(R.drawable.bg_tab_gifs);
            ratedTab.setBackgroundResource(R.drawable.bg_tab_gifs);

        } else {

            ratedTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
            popularTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            latestTab.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));

            ratedTab.setBackgroundResource(R.drawable.bg_tab_gifs_selected);
            popularTab.setBackgroundResource(R.drawable.bg_tab_gifs);
            latestTab.setBackgroundResource(R.drawable.bg_tab_gifs);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gif, container, false);

        // The child fragment manager is used because the page fragments live inside this fragment
        // rather than directly in the activity.
        GifPagerAdapter adapter = new GifPagerAdapter(getChildFragmentManager());

        latestTab = v.findViewById(R.id.tv_gif_latest);
        popularTab = v.findViewById(R.id.tv_gif_popular);
        ratedTab = v.findViewById(R.id.tv_gif_rated);

        pager = v.findViewById(R.id.container_gifs);
        pager.setAdapter(adapter);
        // With 3 pages and a limit of 2, every page stays alive wherever the user is. From page 0,
        // pages 1 and 2 are both kept, so switching tabs does not rebuild lists.
        pager.setOffscreenPageLimit(2);

        // This matches the pager's starting item 0, since no page-change callback fires for the
        // initial page.
        selectTab(0);
        // Atrach listeners
        latestTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(0);
                // When the page actually changes, setCurrentItem also triggers onPageSelected, so
                // selectTab runs a second time with the same index and gives the same result.
                pager.setCurrentItem(0);
            }
        });
        popularTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(1);
                pager.setCurrentItem(1);
            }
        });
        ratedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTab(2);
                pager.setCurrentItem(2);
            }
        });
        // Swipes reach selectTab only through this callback's onPageSelected(int), so tab colours follow the
        // page without a click.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // The index is 0 to 2 here, the same values the header clicks use.
                selectTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Without this call, onCreateOptionsMenu below is never invoked for this fragment.
        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items already added by the host or by other fragments, so only the
        // search menu remains.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_search);
        // The item shows as an icon when there is room and expands into the search field when
        // tapped.
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        // The cast requires menu_search to declare an AndroidX SearchView as its action view.
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();

        searchView.setOnQueryTextListener(queryListener);

        super.onCreateOptionsMenu(menu, inflater);
    }

    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            // The submitted query is handed to SearchGIFActivity through AppConfig.searchQuery, not
            // through the intent.
            AppConfig.searchQuery = s;
            Intent searchIntent = new Intent(getActivity(),SearchGIFActivity.class);
            startActivity(searchIntent);
            // Returning true marks the submit as handled, so SearchView takes no default action of
            // its own.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // Returning false leaves text edits to SearchView's default handling, so nothing is
            // filtered while typing.
            return false;
        }
    };

    public class GifPagerAdapter extends FragmentPagerAdapter {
        GifPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // Position i becomes the page's list type: 0, 1 and 2 line up with the latest, popular
            // and rated headers.
            return GifListFragment.newInstance(i);
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
