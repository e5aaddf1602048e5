/*
 * Plain JUnit tests of EndlessScrollListener with no list view: onLoadMore records each page asked
 * for, and onScroll gets first visible index, visible count and total.
 */
package com.lorriria.groupsforwhatsapp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EndlessScrollListenerTest {

    private final List<Integer> asked = new ArrayList<>();
    private final EndlessScrollListener listener = new EndlessScrollListener() {
        @Override
        public boolean onLoadMore(int page, int totalItemsCount) {
            asked.add(page);
            return true;
        }
    };

    @Test
    public void asksEachNextPageOnceItsPreviousArrived() {
        listener.onScroll(null, 0, 0, 0);
        listener.onScroll(null, 0, 5, 10);
        assertEquals(Arrays.asList(), asked);
        // Reaching item 10 of 10 asks for page 2 once; staying at the end with the same total asks
        // nothing more until rows arrive.
        listener.onScroll(null, 5, 5, 10);
        listener.onScroll(null, 6, 4, 10);
        assertEquals(Arrays.asList(2), asked);
        listener.onScroll(null, 6, 5, 20);
        listener.onScroll(null, 15, 5, 20);
        assertEquals(Arrays.asList(2, 3), asked);
    }

    @Test
    public void emptiedListStartsOverFromFirstPage() {
        listener.onScroll(null, 0, 10, 10);
        listener.onScroll(null, 10, 10, 20);
        // A total of 0 restarts the paging, so the next full screen asks for page 2 again.
        listener.onScroll(null, 0, 0, 0);
        listener.onScroll(null, 0, 10, 10);
        assertEquals(Arrays.asList(2, 3, 2), asked);
    }
}
