/*
 * Builds the favourites grid. onCreateView sets up a two-column layout, the optional colour bar
 * and the item callback, then calls loadWallpapers, which reads rows from the database using
 * orientation and colorFilter and binds them to a WallpaperAdapter2 wrapped in a scale-in
 * animation. The colour button reloads with the selected colour, and the search menu filters the
 * adapter in place. Tapping an item copies the list into AppConfig.wallpaperList and opens
 * WallPaperDetailsActivity at that item's position. A floating button appears once the grid is
 * scrolled past position 6 and returns it to the top.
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
import com.prisanex.adapter.WallpaperAdapter2;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.R;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.WallPaperDetailsActivity;
import com.prisanex.callbacks.IndexCallback;
import com.prisanex.callbacks.PageCallback;
import com.prisanex.model.Wallpaper2;
import com.prisanex.utils.AppConfig;
import com.prisanex.utils.AppPreferences;
import com.prisanex.utils.AppUtils;
import com.prisanex.utils.RecyclerItemClickListener;
import com.prisanex.utils.WallpaperDbHelper;

import java.util.ArrayList;

/**
 * Favourite wallpapers from the "fav" table. Premium users with a non-empty color list also get
 * a colour filter.
 */
public class FavWallpaperFragment extends Fragment {

	private AppUtils appUtils;
	private WallpaperDbHelper dbHelper;
	private ArrayList<Wallpaper2> wallpapers;

	private RecyclerView recyclerView;
	private WallpaperAdapter2 adapter;

	private TextView emptyText;
	private FloatingActionButton fab;
	private GridLayoutManager layoutManager;

	private SearchView searchView;
	/**
	 * Passed to every database query; replaced by the colour chosen in the colour bar when its
	 * button is pressed.
	 */
	private String colorFilter ="";

	private RelativeLayout colorsLayout;
	private RecyclerView colorRecyclerView;
	private Button colorsButton;
	private ColorAdapter colorAdapter;

	/**
	 * Read once per view creation, so a changed preference takes effect only when the view is
	 * built again.
	 */
	private String orientation;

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
		// The orientation preference is passed as a filter both to the database query and to
		// the adapter.
		orientation = new AppPreferences(getActivity()).getOrientation();
		layoutManager = new GridLayoutManager(getActivity(), 2);
		// The orientation check has no effect; the grid always uses two columns.
		orientation.equals(FavWallpaperFragment.this.getString(R.string.landscape));
		layoutManager.setSpanCount(2);
		wallpapers = new ArrayList<>();
		colorsLayout = root.findViewById(R.id.layout_colors);
		// colorAdapter and the colour views are set up only in this branch; otherwise the whole
		// colour layout is hidden, so its button and list cannot be used.
		if (AppConfig.isPremium && AppConfig.colorList.size() > 0) {
			colorRecyclerView = root.findViewById(R.id.rv_wall_colors);
			colorRecyclerView.setHasFixedSize(true);
			LinearLayoutManager colorsLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
			colorRecyclerView.setLayoutManager(colorsLayoutManager);
			colorRecyclerView.setNestedScrollingEnabled(false);
			colorsButton = root.findViewById(R.id.button_colors_go);
			colorsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The selected colour becomes the filter. The list is cleared before reloading
					// because loadWallpapers appends.
					colorFilter = colorAdapter.getSelectedColor();
					wallpapers.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					loadWallpapers();
				}
			});
			colorRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.ItemClickCallback() {
				@Override
				public void onItemClick(View view, int position) {
					// A tap only marks the colour as selected in the adapter; nothing reloads
					// until the button is pressed.
					colorAdapter.selectColor(position);
				}
			}));
			colorAdapter = new ColorAdapter(getActivity(), AppConfig.colorList);
			colorRecyclerView.setAdapter(colorAdapter);
		} else {
			colorsLayout.setVisibility(View.GONE);
		}

		IndexCallback itemCallback = new IndexCallback() {
			@Override
			public void onIndexed(int index, String wid) {
				// The adapter position is mapped to an id and back, giving the index of that
				// wallpaper in the unfiltered wallpapers list, which is the list handed to the
				// detail screen.
				int pos = FavWallpaperFragment.this.findPosition(adapter.getWallpaperId(index));
				Intent intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
				intent.putExtra("pos", pos);
				// The detail activity reads the list from the shared AppConfig.wallpaperList,
				// refilled from wallpapers right before the start so that pos points at the same
				// item.
				AppConfig.wallpaperList.clear();
				AppConfig.wallpaperList.addAll(wallpapers);
				startActivity(intent);
			}
		};
		dbHelper = new WallpaperDbHelper(getActivity());
		appUtils = new AppUtils(getActivity(), itemCallback);
		wallpapers = new ArrayList<>();
		// Reset so the following loadWallpapers call creates an adapter bound to this view's
		// RecyclerView instead of reusing one from an earlier view of the same fragment.
		adapter = null;
		ProgressBar progressBar = root.findViewById(R.id.pb_wall);
		// Rows come from the local database in one synchronous step, so the progress bar is hidden
		// straight away.
		progressBar.setVisibility(View.GONE);
		emptyText = root.findViewById(R.id.tv_empty_wall);
		fab = root.findViewById(R.id.fab);
		recyclerView = root.findViewById(R.id.rv_wall);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(layoutManager);
		loadWallpapers();

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Positions are zero-based, so the button shows once position 7, the eighth item,
				// is the first visible one and hides for positions 0 to 6.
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
		setHasOptionsMenu(true);
		return root;
	}

	/**
	 * Appends rows to wallpapers instead of replacing them, so callers that reload must clear the
	 * list first. The first call for each view creates the adapter and its animation wrapper, and
	 * later calls reuse that adapter.
	 */
	private void loadWallpapers() {
		wallpapers.addAll(dbHelper.getWallpapersByTable("fav", "", orientation, colorFilter));
		if (adapter == null) {
			// The adapter receives the same wallpapers list that later calls append to, so
			// notifyDataSetChanged in the else branch is enough to show new rows.
			adapter = new WallpaperAdapter2(getActivity(), orientation, wallpapers, new PageCallback() {
				@Override
				public void onItemClick(int index) {
					appUtils.openItem(index, "");
				}
			});
			AnimationAdapter mAnimAdapter = new ScaleInAnimationAdapter(adapter);
			mAnimAdapter.setFirstOnly(true);
			mAnimAdapter.setDuration(500);
			mAnimAdapter.setInterpolator(new OvershootInterpolator(0.9f));
			recyclerView.setAdapter(mAnimAdapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// Runs after each load, so a colour with no matching favourites swaps the grid for the
		// empty text.
		updateEmptyState();
	}

	/**
	 * Returns the position of the first wallpaper whose id equals searchText, or 0 when none
	 * matches.
	 */
	private int findPosition(String searchText) {
		int pos = 0;
		for (int i = 0; i < wallpapers.size(); i++) {
			if (!searchText.equals(wallpapers.get(i).getId())) {
				continue;
			}
			pos = i;
			break;
		}
		return pos;
	}

	/**
	 * Stores the pager position under "pos"; FavouritePagerAdapter uses this for page 0 and for
	 * any position past 1.
	 */
	static FavWallpaperFragment newInstance(int position) {
		FavWallpaperFragment wallpaperFragment = new FavWallpaperFragment();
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
	 * Shows the empty text in place of the grid when wallpapers has no items, and the grid
	 * otherwise.
	 */
	private void updateEmptyState() {
		if (wallpapers.size() == 0){
			emptyText.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		} else {
			recyclerView.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		}
	}
}
