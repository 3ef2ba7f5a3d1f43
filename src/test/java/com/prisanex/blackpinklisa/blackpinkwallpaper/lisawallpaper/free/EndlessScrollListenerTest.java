/*
 * Drives EndlessScrollListener on a plain RecyclerView whose adapter reports a changeable number
 * of 100 px rows, recording each onLoadMore call as "page:total". The test shows no load on the
 * first layout, one load on reaching the end, and no repeat when the same size is scrolled again.
 * It also shows one more page after the list grows, and a fresh page 1 after the list shrinks and
 * grows back.
 */
package com.prisanex.blackpinklisa.blackpinkwallpaper.lisawallpaper.free;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.*;

import androidx.recyclerview.widget.*;

import com.prisanex.utils.EndlessScrollListener;

import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EndlessScrollListenerTest extends AppTestBase {
    /**
     * The adapter's item count; resize changes it and notifies the adapter.
     */
    private int size = 30;
    private final List<String> loads = new ArrayList<>();

    @Test
    public void loadsNextPageOncePerGrowthAndRestartsAfterShrink() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        list.setLayoutManager(manager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View row = new View(activity);
                // With 100 px rows, 30 rows make 3000 px, taller than the 1920 px window, so the
                // list starts at the top without showing its end.
                row.setLayoutParams(new ViewGroup.LayoutParams(-1, 100));
                return new RecyclerView.ViewHolder(row) { };
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            public int getItemCount() { return size; }
        });
        list.addOnScrollListener(new EndlessScrollListener(manager) {
            public void onLoadMore(int page, int total) { loads.add(page + ":" + total); }
        });
        activity.setContentView(list);
        layout(activity);
        // The first layout alone asks for nothing.
        assertEquals(List.of(), loads);
        // 5000 px overshoots; RecyclerView stops at the end, which asks for page 1 with 30 items.
        list.scrollBy(0, 5000);
        // Scrolling back 300 px and down again reaches the end a second time at the same total,
        // which asks for nothing more.
        list.scrollBy(0, -300);
        list.scrollBy(0, 300);
        assertEquals(List.of("1:30"), loads);
        resize(activity, list, 40);
        // Growing to 40 and scrolling to the end gives page 2.
        assertEquals(List.of("1:30", "2:40"), loads);
        resize(activity, list, 5);
        // The 5-row list fits on screen and asks for nothing; growing back to 30 restarts the
        // count, so the next load is page 1 again with 30 items.
        resize(activity, list, 30);
        assertEquals(List.of("1:30", "2:40", "1:30"), loads);
    }

    /** Changes the item count, lays the list out and scrolls to its end. */
    private void resize(Activity activity, RecyclerView list, int to) {
        size = to;
        list.getAdapter().notifyDataSetChanged();
        layout(activity);
        list.scrollBy(0, 5000);
    }
}
