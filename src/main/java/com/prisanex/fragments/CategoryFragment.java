/*
 * Lists categories in a one-column grid and opens a category's wallpaper screen when one is
 * tapped. With a network connection the list comes from a CategoryLoadTask request; otherwise it
 * is read from the local WallpaperDbHelper. Both paths fill categories and then call setupAdapter,
 * which wraps a CategoryAdapter in a scale-in animation and toggles the empty text. The search
 * menu filters that adapter as the query changes. Taps reach onIndexed, which adds a
 * CategoryWallFragment over the current fragment and pushes it on the back stack.
 */
package com.prisanex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import com.prisanex.adapter.CategoryAdapter;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.MainActivity;
import com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free.R;
import com.prisanex.callbacks.IndexCallback;
import com.prisanex.callbacks.ItemsCallback;
import com.prisanex.model.Category;
import com.prisanex.request.CategoryLoadTask;
import com.prisanex.utils.AppPreferences;
import com.prisanex.utils.AppUtils;
import com.prisanex.utils.RecyclerItemClickListener;
import com.prisanex.utils.WallpaperDbHelper;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

public class CategoryFragment extends Fragment {

	private AppUtils listHelper;
	private AppPreferences prefHelper;
	private WallpaperDbHelper dbHelper;
	private ArrayList<Category> categories;

	private RecyclerView recyclerView;
	private CategoryAdapter adapter;
	private CircularProgressBar progressBar;

	private TextView emptyText;
	private SearchView searchView;

	/**
	 * searchView is assigned in onCreateOptionsMenu, the same place this listener is attached, so
	 * it is set whenever these callbacks run; text is applied only while the view is expanded.
	 */
	private SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
		@Override
		public boolean onQueryTextSubmit(String s) {
			// Returning true marks the submit as handled, so the SearchView takes no default
			// action; filtering already happens on every change.
			return true;
		}

		@Override
		public boolean onQueryTextChange(String str) {
			if (!searchView.isIconified()) {
				if (adapter != null) {
					adapter.getFilter().filter(str);
					adapter.notifyDataSetChanged();
				}
			}
			// Returning false leaves the SearchView's own handling of the text change in place.
			return false;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_categories, container, false);

		IndexCallback callback = new IndexCallback() {
			@Override
			public void onIndexed(int index, String cid) {
				// index is a position in the adapter, which the search filter can shrink, so it is
				// turned into a category id and then back into a position in the full categories
				// list.
				int pos = CategoryFragment.this.findCategoryIndex(adapter.getCategoryId(index));
				Fragment fragment = new CategoryWallFragment();
				Bundle args = new Bundle();
				args.putString("cid", categories.get(pos).getId());
				args.putString("cname", categories.get(pos).getName());
				args.putString("from", "");
				fragment.setArguments(args);
				FragmentTransaction fm = getParentFragmentManager().beginTransaction();
				// Hides the fragment whose index in the manager's list equals the back-stack entry
				// count: with no entries that is the first fragment, with one entry the second.
				fm.hide(getParentFragmentManager().getFragments().get(getParentFragmentManager().getBackStackEntryCount()));
				// The category name serves as both the fragment tag and the back-stack entry name.
				fm.add(R.id.frame_layout, fragment, categories.get(pos).getName());
				fm.addToBackStack(categories.get(pos).getName());
				fm.commit();
				((MainActivity) getActivity()).getSupportActionBar().setTitle(categories.get(pos).getName());
			}
		};
		prefHelper = new AppPreferences(getActivity());
		dbHelper = new WallpaperDbHelper(getActivity());
		listHelper = new AppUtils(getActivity(), callback);
		categories = new ArrayList<>();
		progressBar = root.findViewById(R.id.pb_cat);
		emptyText = root.findViewById(R.id.tv_empty_cat);
		recyclerView = root.findViewById(R.id.rv_cat);
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
		recyclerView.setLayoutManager(layoutManager);
		// Online, the list comes from the "get_category" request built with the saved orientation;
		// offline, the stored categories are shown without any request.
		if (listHelper.isNetworkAvailable()) {
			new CategoryLoadTask(getActivity(), new ItemsCallback() {
				@Override
				public void onDone() {
					progressBar.setVisibility(View.VISIBLE);
				}

				@Override
				public void onResult(String status, String errorType, String msg, ArrayList<Category> result) {
					// When getActivity() returns null the whole result is dropped, including hiding the
					// progress bar.
					if (getActivity() != null) {
						// Status "1" with any errorType other than "-1" appends the result and
						// builds the adapter; errorType "-1" shows the unauthorized-access title
						// with the server message; any other status only updates the empty state.
						if (status.equals("1")) {
							if (!errorType.equals("-1")) {
								categories.addAll(result);
								CategoryFragment.this.setupAdapter();
							} else {
								String title = CategoryFragment.this.getString(R.string.error_unauth_access);
								listHelper.showError(title, msg);
							}
						} else {
							CategoryFragment.this.updateEmptyState();
						}
						progressBar.setVisibility(View.GONE);
					}
				}
			}, listHelper.buildRequest("get_category", 0, "", prefHelper.getOrientation(), "", "", "", "", "", "", "", "", "", "")).execute();
		} else {
			// The stored list replaces the empty one; when the helper returns null, no adapter is
			// attached.
			categories = dbHelper.getCategories();
			if (categories != null) {
				setupAdapter();
			}
			progressBar.setVisibility(View.GONE);
		}
		// Taps pass the raw position to listHelper, which holds the IndexCallback defined above.
		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.ItemClickCallback() {
			@Override
			public void onItemClick(View view, int position) {
				listHelper.openItem(position, "");
			}
		}));
		// Required so that onCreateOptionsMenu is called and the search item appears.
		this.setHasOptionsMenu(true);
		return root;
	}

	/**
	 * Returns the position of the first category whose id equals searchText, or 0 when none
	 * matches, so an unknown id resolves to the first category.
	 */
	private int findCategoryIndex(String searchText) {
		int pos = 0;
		for (int i = 0; i < categories.size(); i++) {
			if (!searchText.equals(categories.get(i).getId())) {
				continue;
			}
			pos = i;
			break;
		}
		return pos;
	}

	/**
	 * Builds a new adapter on each call over the shared categories list. setFirstOnly(true)
	 * animates each item only on its first appearance, scaling in over 500 ms with a slight
	 * overshoot of tension 0.9.
	 */
	public void setupAdapter() {
		adapter = new CategoryAdapter(getActivity(), categories);
		AnimationAdapter mAnimAdapter = new ScaleInAnimationAdapter(adapter);
		mAnimAdapter.setFirstOnly(true);
		mAnimAdapter.setDuration(500);
		mAnimAdapter.setInterpolator(new OvershootInterpolator(0.9f));
		recyclerView.setAdapter(mAnimAdapter);
		updateEmptyState();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first drops items added earlier, so the menu holds only the search item.
		menu.clear();
		inflater.inflate(R.menu.menu_search, menu);
		// The item shows in the bar when there is room, and its search view collapses to an icon.
		menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
		searchView.setOnQueryTextListener(searchListener);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Shows the empty text in place of the list when categories has no items, and the list
	 * otherwise.
	 */
	private void updateEmptyState() {
		if (categories.size() == 0){
			emptyText.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
		} else {
			recyclerView.setVisibility(View.VISIBLE);
			emptyText.setVisibility(View.GONE);
		}
	}
}
