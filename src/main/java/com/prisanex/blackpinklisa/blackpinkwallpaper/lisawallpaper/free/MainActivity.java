/*
 * Keeps HomeFragment at the bottom and stacks every other screen on top of it. openFragment hides
 * the visible fragment and adds the new one under a back stack entry named by its title. The back
 * stack listener sets the toolbar title from the top entry's name, so the title follows every add
 * and pop. The bottom navigation clears the stack before opening its screen. A category id passed
 * in from SplashActivity opens that category straight over the home screen.
 */
package com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.prisanex.fragments.CategoryFragment;
import com.prisanex.fragments.CategoryWallFragment;
import com.prisanex.fragments.FavouriteFragment;
import com.prisanex.fragments.GifTabsFragment;
import com.prisanex.fragments.HomeFragment;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Holds the toolbar and the fragment container. HomeFragment is the base fragment; every other
 * screen is added over it on the back stack, named by its title.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.home);

        final FragmentManager fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int count = fm.getBackStackEntryCount();
                // With two screens stacked, count is 2 and entry 1 supplies the title; with none,
                // the home title is used.
                getSupportActionBar().setTitle(count == 0 ? getString(R.string.home) : fm.getBackStackEntryAt(count - 1).getName());
            }
        });
        // Runs only on a fresh start, because after recreation the FragmentManager restores its
        // fragments itself and a second HomeFragment would be added.
        if (savedInstanceState == null) {
            // commitNow makes HomeFragment present in getFragments() before openFragment hides it
            // a few lines below.
            fm.beginTransaction().add(R.id.frame_layout, new HomeFragment(), getString(R.string.home)).commitNow();
            // A notification about a category opens that category, as CategoryFragment does
            String cid = getIntent().getStringExtra("cid");
            // No cid, or a cid of "0", leaves the home screen in place.
            if (cid != null && !cid.equals("0")) {
                Fragment fragment = new CategoryWallFragment();
                Bundle args = new Bundle();
                args.putString("cid", cid);
                args.putString("cname", getIntent().getStringExtra("cname"));
                args.putString("from", "");
                fragment.setArguments(args);
                openFragment(fragment, getIntent().getStringExtra("cname"));
            }
        }

        BottomNavigationView navigation = findViewById(R.id.bottom_nav);
        navigation.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.nav_about) {
                    startActivity(new Intent(MainActivity.this, AboutActivity.class));
                    // About opens as a separate activity, and returning false keeps that item from
                    // showing as selected.
                    return false;
                }
                // Pops every entry so only HomeFragment remains before the chosen screen is added;
                // an item not matched below just shows the home screen.
                fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                if (id == R.id.nav_categories) {
                    openFragment(new CategoryFragment(), getString(R.string.categories));
                } else if (id == R.id.nav_gifs) {
                    openFragment(new GifTabsFragment(), getString(R.string.gifs));
                } else if (id == R.id.nav_favourites) {
                    openFragment(new FavouriteFragment(), getString(R.string.favourites));
                }
                return true;
            }
        });
    }

    /**
     * Hides the fragment on top and adds the next one, the way the fragments open each other.
     */
    private void openFragment(Fragment fragment, String title) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Relies on each back stack entry having added exactly one fragment, so index count is the
        // fragment on top. With only HomeFragment, count 0 hides it; with one screen above it,
        // count 1 hides that screen.
        transaction.hide(fm.getFragments().get(fm.getBackStackEntryCount()));
        transaction.add(R.id.frame_layout, fragment, title);
        transaction.addToBackStack(title);
        transaction.commit();
    }
}
