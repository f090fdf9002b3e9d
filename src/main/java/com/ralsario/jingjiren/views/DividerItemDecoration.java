package com.ralsario.jingjiren.views;

import android.content.Context;

/**
 * RecyclerView divider between items; orientation 1 is vertical. The drawing is the support
 * library's (theme attribute android:listDivider).
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
