/*
 * A ListView subclass that only passes both constructors through to ListView, adding no behaviour
 * of its own.
 */
package com.ralsario.jingjiren.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class OrderInfoContentListView extends ListView {

    public OrderInfoContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderInfoContentListView(Context context) {
        super(context);
    }
}
