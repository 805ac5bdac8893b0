/*
 * Adds pull-to-refresh and load-more callbacks to the item click callbacks it inherits.
 */
package com.galnelia.autils.recyclerview;

/**
 * EasyRecyclerView监听：列表项点击、下拉刷新与加载更多。
 */
public interface OnRecyclerViewListener extends OnRecyclerViewAdapterListener {
    void onRefresh();

    void onLoadMore();
}
