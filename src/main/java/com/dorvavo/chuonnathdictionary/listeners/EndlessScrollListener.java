package com.dorvavo.chuonnathdictionary.listeners;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Calls onLoadMore once per page as the list nears its end. It won't call again until the item
 * count changes.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5;
    // The current offset index of data you have loaded
    private int currentPage = 0;
    // The total number of items in the dataset after the last load
    private int previousTotalItemCount = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;
    // Sets the starting page index
    private int startingPageIndex = 0;

    private RecyclerView.LayoutManager layoutManager;

    /**
     * A GridLayoutManager can also be passed here, since it extends LinearLayoutManager.
     */
    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * When scrolling stops and the view can't scroll further down, this replays a downward scroll
     * (dy = 1) through b. That lets a list too short to scroll still load its next page.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 0 is the idle scroll state
        if (newState == 0 && !recyclerView.canScrollVertically(1)) {
            //Load more when the list is already scrolled to the bottom
            onScrolled(recyclerView, 0, 1);
        }
    }

    // This happens many times a second during a scroll, so be wary of the code you place here.
    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        // Upward and horizontal-only scrolls (dy <= 0) never trigger a load.
        if (dy < 1) { //check for scroll down
            return;
        }

        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = 0;

        if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            // get maximum element within the list
            firstVisibleItemPosition = this.findMax(lastVisibleItemPositions);
        } else if (layoutManager instanceof GridLayoutManager) {
            firstVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        // If the total item count is less than the previous one, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            // Only an emptied list re-arms loading. A drop to a non-zero count leaves the loading
            // flag as it was.
            if (totalItemCount == 0) {
                this.loading = true;
            }
        }
        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the current page
        // number and total item count.
        if (loading && (totalItemCount > previousTotalItemCount)) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        if (!loading && (firstVisibleItemPosition + visibleThreshold) > totalItemCount) {
            // With 15 items and a threshold of 5, a load starts once the position reaches 11 (11 +
            // 5 > 15). loading is set afterwards, so further scroll events before new items arrive
            // do not request the same page again.
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            loading = true;
        }
    }

    // Defines the process for actually loading more data based on page
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

    // Returns the largest position in the array
    public int findMax(int[] lastVisiblePositions) {
        // An empty array returns 0.
        int max = 0;
        for (int i = 0; i < lastVisiblePositions.length; i++) {
            if (i == 0) {
                max = lastVisiblePositions[i];
            } else if (lastVisiblePositions[i] > max) {
                max = lastVisiblePositions[i];
            }
        }
        return max;
    }
}
