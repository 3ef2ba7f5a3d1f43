/*
 * Hosts the favourites screen as a ViewPager of child fragments, with FavWallpaperFragment on page
 * 0 and GifFragment on page 1. Two text tabs mirror the pager: selecting a page restyles them
 * through selectTab, and tapping a tab restyles them and moves the pager. pageCount, read by the
 * adapter, drops to one when GIFs are disabled.
 */
package com.prisanex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.R;
import com.prisanex.utils.AppConfig;

public class FavouriteFragment extends Fragment {

	private TextView tabWallpaper;
	private TextView tabGif;
	/**
	 * Must be final before the adapter is attached, since getCount returns it: 2 shows both pages,
	 * 1 only the wallpaper page.
	 */
	private int pageCount = 2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_favourite, container, false);
		LinearLayout tabsLayout = root.findViewById(R.id.ll_fav);
		// When AppConfig.isGifEnabled is false, only the wallpaper page exists and the tab row
		// is hidden.
		if (!AppConfig.isGifEnabled) {
			this.pageCount = 1;
			tabsLayout.setVisibility(View.GONE);
		}
		// The child fragment manager makes this fragment the owner of the page fragments.
		FavouritePagerAdapter pagerAdapter = new FavouritePagerAdapter(getChildFragmentManager());
		ViewPager pager = root.findViewById(R.id.container_fav);
		pager.setAdapter(pagerAdapter);
		// A limit of 2 keeps both pages alive, so switching tabs does not rebuild them.
		pager.setOffscreenPageLimit(2);
		tabWallpaper = root.findViewById(R.id.tv_tab_wall);
		tabGif = root.findViewById(R.id.tv_tabs_gif);

		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				FavouriteFragment.this.selectTab(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		tabWallpaper.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Styling is applied here as well because onPageSelected fires only on a page
				// change, not when the tapped page is already current.
				FavouriteFragment.this.selectTab(0);
				pager.setCurrentItem(0);
			}
		});
		tabGif.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				FavouriteFragment.this.selectTab(1);
				pager.setCurrentItem(1);
			}
		});
		return root;
	}

	public class FavouritePagerAdapter extends FragmentPagerAdapter {

		FavouritePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
				case 0: return FavWallpaperFragment.newInstance(position);
				case 1: return GifFragment.newInstance(position);
				// Any position other than 1 falls back to the wallpaper page.
				default: return FavWallpaperFragment.newInstance(position);
			}
		}

		@Override
		public int getCount() {
			return pageCount;
		}
	}

	/**
	 * pos 0 gives the wallpaper tab accent text and the selected background; any other value gives
	 * them to the GIF tab, with the other tab in white on the unselected background.
	 */
	private void selectTab(int pos) {
		if (pos == 0) {
			tabWallpaper.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
			tabGif.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
			tabWallpaper.setBackgroundResource(R.drawable.bg_tab_fav_selected);
			tabGif.setBackgroundResource(R.drawable.bg_tab_fav_unselected);
		} else {
			tabGif.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
			tabWallpaper.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
			tabGif.setBackgroundResource(R.drawable.bg_tab_fav_selected);
			tabWallpaper.setBackgroundResource(R.drawable.bg_tab_fav_unselected);
		}
	}
}
