/*
 * Plain ListView subclass that only passes the inflation constructor through, so it can be named
 * in layout XML and behaves exactly as a ListView.
 */
package com.braroria.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of card fields on the reader page.
 */
public class CornerListView extends ListView {

    public CornerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
