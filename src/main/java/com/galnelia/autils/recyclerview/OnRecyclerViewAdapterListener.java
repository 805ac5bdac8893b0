/*
 * Click and long-click callbacks for a list item, each given the view that was touched.
 */
package com.galnelia.autils.recyclerview;

import android.view.View;

/**
 * 列表项点击监听。
 */
public interface OnRecyclerViewAdapterListener {
    void onClick(View view);

    void onLongClick(View view);
}
