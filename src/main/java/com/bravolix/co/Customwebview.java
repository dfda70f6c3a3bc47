/*
 * A WebView that can report whether it still has room to scroll sideways in a given direction.
 */
package com.bravolix.co;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class Customwebview extends WebView {
    public Customwebview(Context context) {
        super(context);
    }

    public Customwebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The scrollable range is the full width minus the visible width. For example, a range of 1000
     * and an extent of 400 give 600. Any negative direction asks about the left edge, which is
     * reachable while the offset is above 0. Zero or positive directions ask about the right edge,
     * which is reachable while the offset is below 599. Content no wider than the view gives a
     * range of 0, which reports false either way.
     */
    public boolean canScrollHor(int direction) {
        final int offset = computeHorizontalScrollOffset();
        final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
        if (range == 0) return false;
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < range - 1;
        }
    }
}
