/*
 * Wraps a pull-to-refresh, load-more list view with a data-bound adapter and tracks paging for its
 * owner. init finds the view and adds a default divider. It then builds a RecyclerViewAdapter over
 * the same list this class mutates, so clearing or appending items here changes what the adapter
 * shows. Pull and push gestures arrive through onRefresh and onLoadMore and item clicks through
 * the adapter, and all are forwarded to the OnRecyclerViewListener. The owner loads data and then
 * calls refreshCompleted or loadMoreCompleted, which update items, advance pageIndex and stop the
 * loading indicator.
 */
package com.galnelia.autils.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.fragment.app.Fragment;

import com.galnelia.autils.R;
import com.galnelia.autils.view.Toaster;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class EasyRecyclerView<T> implements OnRecyclerViewAdapterListener,
                                            PullLoadMoreRecyclerView.PullLoadMoreListener {

    private Context context;

    private PullLoadMoreRecyclerView recyclerView;
    /**
     * Receives clicks and refresh or load-more requests. While it is null those events are
     * dropped, including the pageIndex reset in onRefresh.
     */
    private OnRecyclerViewListener listener;

    /**
     * The same list instance the adapter reads. It is created in init, so it is non-null after
     * construction.
     */
    private List<T> items;
    private RecyclerViewAdapter adapter;

    //当前页码索引（从0开始）
    private int pageIndex;

    public EasyRecyclerView(Activity parent, int recyclerViewId, int itemLayoutId, int itemVariableId) {
        context = parent;
        // Searches the whole decor view, so the activity's content must already contain the
        // recycler view id, e.g. after setContentView.
        init(parent.getWindow().getDecorView(), recyclerViewId, itemLayoutId, itemVariableId);
    }

    public EasyRecyclerView(Fragment parent, int recyclerViewId, int itemLayoutId, int itemVariableId) {
        context = parent.getContext();
        // getView is null until the fragment's view has been created, so this constructor must run
        // after onCreateView, e.g. in onViewCreated.
        init(parent.getView(), recyclerViewId, itemLayoutId, itemVariableId);
    }

    /**
     * Called by the adapter's holders for any touchable view in a row. The view passed is the
     * touched view, while the row position is stored as the tag of the row root during binding.
     */
    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
    }

    @Override
    public void onLongClick(View view) {
        if (listener != null) {
            listener.onLongClick(view);
        }
    }

    @Override
    public void onRefresh() {
        if (listener != null) {
            //从第0页开始刷新
            pageIndex = 0;
            // pageIndex is reset before the owner is told to reload, so the owner requests page 0
            // and refreshCompleted then moves it to 1.
            listener.onRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener listener) { this.listener = listener; }

    /**
     * 允许加载更多
     *
     * @param enable 是否允许
     */
    public void setLoadMoreEnable(boolean enable) {
        recyclerView.setPushRefreshEnable(enable);
    }

    /**
     * 允许下拉刷新
     *
     * @param enable 是否允许
     */
    public void setPullRefreshEnable(boolean enable) {
        recyclerView.setPullRefreshEnable(enable);
    }

    /**
     * 列表刷新完成，最后一次加载的items值有效
     *
     * @param loadItems 刷新得到的数据
     */
    public void refreshCompleted(List<T> loadItems) {
        // Clears even when loadItems is null or empty, so a refresh that returns nothing leaves
        // pageIndex at 0 and the adapter shows its single empty placeholder row.
        items.clear();
        if (loadItems != null && loadItems.size() > 0) {
            items.addAll(loadItems);
            // pageIndex counts loaded pages. A refresh returning 10 items gives 1 and a load-more
            // of 10 more gives 2, so it holds the index of the next page to request.
            pageIndex ++;
        }

        adapter.notifyDataSetChanged();
        recyclerView.setPullLoadMoreCompleted();
    }

    /**
     * 列表刷新完成
     */
    public void refreshCompleted() {
        // Only stops the indicator; items and pageIndex stay as they were, e.g. after a failed
        // request.
        recyclerView.setPullLoadMoreCompleted();
    }

    /**
     * 完成加载更多，最后一次加载的items值有效
     *
     * @param loadItems 加载得到的数据
     */
    public void loadMoreCompleted(List<T> loadItems) {
        if (loadItems != null && loadItems.size() > 0) {
            items.addAll(loadItems);
            adapter.notifyDataSetChanged();
            recyclerView.setPullLoadMoreCompleted();
            pageIndex ++;
        } else {
            // A null or empty result leaves items and pageIndex unchanged and tells the user there
            // is no more data.
            recyclerView.setPullLoadMoreCompleted();
            Toaster.normal(context, "没有更多数据了");
        }
    }

    /**
     * 完成加载更多
     */
    public void loadMoreCompleted() {
        recyclerView.setPullLoadMoreCompleted();
    }

    public void scrollToTop() {
        recyclerView.scrollToTop();
    }

    /**
     * items对应项值发生改变时（此处只刷新界面显示），刷新对应项，参数position为items的索引
     */
    public void refreshItemChanged(int position) {
        if (adapter != null && items != null && position >= 0) {
            // A null payload asks for a full rebind of that row. Only negative positions are
            // rejected here, so the caller must pass an index inside items.
            adapter.notifyItemChanged(position, null);
        }
    }

    /**
     * items中加入对应项后刷新，参数position为items的索引
     */
    public void refreshItemInserted(int position) {
        if (adapter != null && items != null && position >= 0) {
            // Call after inserting into getItems(). With 6 items after an insert at 2, rows 2 to 5
            // are rebound (start 2, count 4), so each row's stored position tag is refreshed.
            adapter.notifyItemInserted(position);
            //因为所有项对应的adapter.getItemPosition(item)发生了变化，因此需要刷新后面的内容，以更新view中对应的position
            int itemCount = adapter.getItemCount();
            if (itemCount > position) {
                adapter.notifyItemRangeChanged(position, itemCount - position);
            }
        }
    }

    /**
     * items中移除对应项后刷新，参数position为items的索引
     */
    public void refreshItemRemoved(int position) {
        if (adapter != null && items != null && position >= 0) {
            // Call after removing from getItems(). Removing index 2 from 6 items leaves 5, so rows
            // 2 to 4 are rebound; removing the last row gives no range because itemCount equals
            // position.
            adapter.notifyItemRemoved(position);
            //因为所有项对应的adapter.getItemPosition(item)发生了变化，因此需要刷新后面的内容，以更新view中对应的position
            int itemCount = adapter.getItemCount();
            if (itemCount > position) {
                adapter.notifyItemRangeChanged(position, itemCount - position);
            }
        }
    }

    public int getPageIndex() { return pageIndex; }

    public void setPageIndex(int pageIndex) { this.pageIndex = pageIndex; }

    /**
     * Returns the live list the adapter displays; after changing it, call one of the refreshItem
     * methods so the view matches.
     */
    public List<T>  getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setItemDecora(@ColorInt int color) {
        // Adds a divider alongside the grey default added in init rather than replacing it; size
        // and margins come from the library's dimension resources.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .color(color)
                .sizeResId(R.dimen.recycler_view_divider_size)
                .marginResId(R.dimen.recycler_view_margin_left, R.dimen.recycler_view_margin_right)
                .build());
    }

    public void setItemDecoraRes(@ColorRes int colorResId) {
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .colorResId(colorResId)
                .sizeResId(R.dimen.recycler_view_divider_size)
                .marginResId(R.dimen.recycler_view_margin_left, R.dimen.recycler_view_margin_right)
                .build());
    }

    /**
     * Like the overload above, but takes raw size and margin values instead of dimension
     * resources.
     */
    public void setItemDecora(@ColorInt int color, int size, int leftMargin, int rightMargin) {
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .color(color)
                .size(size)
                .margin(leftMargin, rightMargin)
                .build());
    }

    public void setItemDecoraRes(@ColorRes int colorResId, @DimenRes int sizeResId, @DimenRes int leftMarginResId, @DimenRes int rightMarginResId) {
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .colorResId(colorResId)
                .sizeResId(sizeResId)
                .marginResId(leftMarginResId, rightMarginResId)
                .build());
    }

    //初始化控件
    private void init(View parent, int recyclerViewId, int itemLayoutId, int itemVariableId) {

        recyclerView = parent.findViewById(recyclerViewId);
        recyclerView.setLinearLayout();  //也有GridLayout和StaggeredGrid布局，和RecyclerView的使用方法一样
        //DividerItemDecoration:不适用于GridLayout和StaggeredGrid
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .color(0xffc2c2c2)
                .sizeResId(R.dimen.recycler_view_divider_size)
                .marginResId(R.dimen.recycler_view_margin_left, R.dimen.recycler_view_margin_right)
                .build());
        recyclerView.setFooterViewBackgroundColor(android.R.color.white);  //设置底部的背景颜色
        //设置SwipeRefreshLayout的颜色方案
        recyclerView.setColorSchemeResources(
                android.R.color.holo_red_dark,
                android.R.color.holo_green_dark,
                android.R.color.holo_blue_dark,
                android.R.color.holo_orange_dark);

        //添加监听器
        recyclerView.setOnPullLoadMoreListener(this);

        //数据
        items = new ArrayList<T>(10);

        //Adapter
        adapter = new RecyclerViewAdapter(items, itemLayoutId, itemVariableId);
        // The adapter reports item clicks back to this object, which forwards them to listener.
        adapter.setOnRecyclerViewAdapterListener(this);
        recyclerView.setAdapter(adapter);
    }
}
