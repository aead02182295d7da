package com.cx.ongo.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The products grid: two columns of adapter items, scrolled like any AbsListView. */
public class StaggeredGridView extends GridView {

    public StaggeredGridView(Context context) {
        this(context, null);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.gridViewStyle);
    }

    public StaggeredGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNumColumns(2);
    }
}
