/*
 * Asks a subclass for the next page, through onLoadMore, when a linear RecyclerView has been
 * scrolled to its end. A loading flag is set on each request and cleared when the item count
 * grows, so only one request is made per growth of the list.
 */
package com.prisanex.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private int currentPage    = 0;
    private boolean loading    = true;
    private LinearLayoutManager layoutManager;
    private int previousTotal  = 0;
    private int startingPage   = 0;
    private int visibleThreshold = 1;

    public abstract void onLoadMore(int page, int totalItemCount);

    public EndlessScrollListener(LinearLayoutManager linearLayoutManager) {
        layoutManager = linearLayoutManager;
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int visiblePosition = layoutManager.findLastVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();
        // A shrinking count means the list was reset, so paging restarts from startingPage; an
        // empty list counts as waiting for its first load.
        if (totalItemCount < previousTotal) {
            currentPage    = startingPage;
            previousTotal  = totalItemCount;
            if (totalItemCount == 0) {
                loading = true;
            }
        }
        if (loading && totalItemCount > previousTotal) {
            loading        = false;
            previousTotal  = totalItemCount;
        }
        // With 20 items and a threshold of 1, a last visible position of 19 gives 20 <= 20, so
        // page 1 is requested; positions up to 18 do not trigger a request.
        if (!loading && totalItemCount <= visiblePosition + visibleThreshold) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }
    }
}
