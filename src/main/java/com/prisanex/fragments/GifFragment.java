/*
 * Shows GIFs read once from dbHelper.getGifs() in a two-column grid, reusing the wallpaper layout
 * with its colour bar and progress bar hidden. The list is bound to a WallpaperAdapter wrapped in
 * a scale-in animation, filtered by the search menu, and paired with a floating button that
 * returns to the top. Item taps go through listHelper, and onIndexed finds the GIF's position and
 * opens GIFsDetailsActivity.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prisanex.adapter.WallpaperAdapter;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.GIFsDetailsActivity;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.R;
import com.prisanex.callbacks.IndexCallback;
import com.prisanex.callbacks.PageCallback;
import com.prisanex.model.Wallpaper;
import com.prisanex.utils.AppConfig;
import com.prisanex.utils.AppUtils;
import com.prisanex.utils.WallpaperDbHelper;

import java.util.ArrayList;

public class GifFragment extends Fragment {

	private AppUtils listHelper;
	private WallpaperDbHelper dbHelper;
	private ArrayList<Wallpaper> gifs;

	private RecyclerView recyclerView;
	private WallpaperAdapter adapter;

	private TextView emptyText;
	private FloatingActionButton fab;
	private GridLayoutManager layoutManager;

	private SearchView searchView;

	private SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextSubmit(String s) {
			// Returning false lets the SearchView run its default submit action.
			return false;
		}

		@Override
		public boolean onQueryTextChange(String str) {
			if (!searchView.isIconified()) {
				if (adapter != null) {
					adapter.getFilter().filter(str);
					adapter.notifyDataSetChanged();
				}
			}
			// Returning true marks each text change as handled once the adapter has been filtered.
			return true;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_wallpaper, container, false);

		IndexCallback callback = new IndexCallback() {
			@Override
			public void onIndexed(int index, String fid) {
				// The adapter position, which the search filter can shift, is mapped to an id and
				// then to the matching index in the full gifs list.
				int pos = GifFragment.this.findPosition(adapter.getWallpaperId(index));
				Intent intent = new Intent(getActivity(), GIFsDetailsActivity.class);
				intent.putExtra("pos", pos);
				// The detail activity gets the position through the "pos" extra and the list
				// through the shared AppConfig.gifList. The list must be refilled from gifs
				// so that pos indexes the same items.
				AppConfig.gifList.clear();
				AppConfig.gifList.addAll(gifs);
				startActivity(intent);
			}
		};
		dbHelper = new WallpaperDbHelper(getActivity());
		listHelper = new AppUtils(getActivity(), callback);
		gifs = new ArrayList<>();
		// Loaded once per view; nothing here reloads it, so changes show only when the view is
		// created again.
		gifs.addAll(dbHelper.getGifs());
		RelativeLayout layoutColors = root.findViewById(R.id.layout_colors);
		ProgressBar progressBar = root.findViewById(R.id.pb_wall);
		// fragment_wallpaper includes a colour bar and a progress bar, neither of which is used
		// for GIFs.
		layoutColors.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		emptyText = root.findViewById(R.id.tv_empty_wall);
		fab = root.findViewById(R.id.fab);
		recyclerView = root.findViewById(R.id.rv_wall);
		recyclerView.setHasFixedSize(true);

		layoutManager = new GridLayoutManager(getActivity(), 2);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new WallpaperAdapter(getActivity(), gifs, new PageCallback() {
			@Override
			public void onItemClick(int index) {
				listHelper.openItem(index, "");
			}
		});
		// setFirstOnly(true) animates each item only on its first appearance, scaling in over 500
		// ms with an overshoot of tension 0.9.
		AnimationAdapter mAnimAdapter = new ScaleInAnimationAdapter(adapter);
		mAnimAdapter.setFirstOnly(true);
		mAnimAdapter.setDuration(500);
		mAnimAdapter.setInterpolator(new OvershootInterpolator(0.9f));
		recyclerView.setAdapter(mAnimAdapter);
		// An empty gifs list shows the empty text instead of the grid.
		updateEmptyState();

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Positions are zero-based, so the button shows once position 7 is the first
				// visible item and hides for positions 0 to 6.
				if (layoutManager.findFirstVisibleItemPosition() > 6) {
					fab.show();
				} else {
					fab.hide();
				}
			}
		});
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				recyclerView.smoothScrollToPosition(0);
			}
		});
		this.setHasOptionsMenu(true);
		return root;
	}

	/**
	 * Compares searchText with each GIF's name and returns the first matching index, or 0 when
	 * none matches.
	 */
	private int findPosition(String searchText) {
		int pos = 0;
		for (int i = 0; i < gifs.size(); i++) {
			if (!searchText.equals(gifs.get(i).getName())) {
				continue;
			}
			pos = i;
			break;
		}
		return pos;
	}

	/**
	 * Stores the pager position under "pos" in the fragment arguments.
	 */
	static GifFragment newInstance(int position) {
		GifFragment wallpaperFragment = new GifFragment();
		Bundle args = new Bundle();
		args.putInt("pos", position);
		wallpaperFragment.setArguments(args);
		return wallpaperFragment;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first drops items added earlier, so the menu holds only the search item.
		menu.clear();
		inflater.inflate(R.menu.menu_search, menu);
		menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
		searchView.setOnQueryTextListener(searchListener);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Shows the empty text in place of the grid when gifs has no items, and the grid otherwise.
	 */
	private void updateEmptyState() {
		if (gifs.size() == 0){
			emptyText.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		} else {
			recyclerView.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		}
	}
}
