/*
 * Turns a RecyclerView's scroll callbacks into three events: a downward swipe past 100 pixels, an
 * upward swipe past 50 pixels, and reaching the end of the list. The direction events alternate,
 * so after onScrolledDown only onScrolledUp can fire next, and the reverse.
 */
package com.prineria.plo.utils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

abstract public class EndlessScrollListener extends RecyclerView.OnScrollListener {

    int scrolledDistance = 0;
    private boolean scrollingDown = true;

    LinearLayoutManager layoutManager;
    int firstVisibleItem,visibleItemCount,totalItemCount;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // The threshold is tested before this call's dy is added, so it fires one callback late:
        // with dy 60 and then 60, distance reaches 120, and the third call triggers.
        if(scrollingDown && scrolledDistance > 100) {
            onScrolledDown();
            scrolledDistance = 0;
            scrollingDown = false;
        }
        else if(!scrollingDown && scrolledDistance < -50) {
            onScrolledUp();
            scrolledDistance = 0;
            scrollingDown = true;
        }

        // Only movement in the awaited direction counts; scrolling the other way neither adds nor
        // resets.
        if((scrollingDown && dy>0) || (!scrollingDown && dy<0)) {
            scrolledDistance += dy;
        }

        if (dy > 0) {
            visibleItemCount = layoutManager.getChildCount();
            totalItemCount = layoutManager.getItemCount();
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

            // E.g. 10 visible from position 40 of 50 items gives 50 >= 50; it keeps firing on each
            // further downward callback while at the end.
            if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                timber.log.Timber.d("Last Item Bro "+totalItemCount);
                onLastItemReached();
            }
        }
    }


    public abstract void onScrolledDown();

    public abstract void onLastItemReached();

    public abstract void onScrolledUp();
}
