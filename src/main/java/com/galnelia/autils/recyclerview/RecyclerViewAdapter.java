/*
 * Binds each element of a list into a data-binding layout, setting it as the layout variable given
 * by id. When the list is null or empty, a single placeholder row from list_empty is shown
 * instead. getItemCount and getItemViewType agree on that case: one item of type VIEW_TYPE_EMPTY,
 * whose holder has no binding. Clicks on any touchable view of a row, and long presses on the row
 * root, go to the OnRecyclerViewAdapterListener.
 */
package com.galnelia.autils.recyclerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.galnelia.autils.R;

import java.util.List;

public class RecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerViewAdapter.RecyclerViewHolder> {
    /**
     * The default view type is 0, so -1 cannot clash with a real row.
     */
    private static final int VIEW_TYPE_EMPTY = -1;

    private List<T> items;
    private int layoutId;
    private int variableId;

    private OnRecyclerViewAdapterListener listener;

    public RecyclerViewAdapter(List<T> items, int itemLayoutId, int itemVariableId) {
        this.items = items;
        this.layoutId = itemLayoutId;
        this.variableId = itemVariableId;
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private OnRecyclerViewAdapterListener listener;

        //ViewDataBinding
        private ViewDataBinding binding;

        public RecyclerViewHolder(View v) {
            super(v);
        }

        public RecyclerViewHolder(View v, OnRecyclerViewAdapterListener listener) {

            super(v);
            this.listener = listener;

            // Every touchable view in the inflated row gets this holder as its click listener,
            // replacing any listener set earlier. The long-click listener goes on the root only
            // when at least one touchable exists.
            List<View> views = v.getTouchables();
            if (views != null && views.size() > 0) {
                for (View touchable : views) {
                    touchable.setOnClickListener(this);
                }
                //item长击
                v.setOnLongClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClick(v);
            }
        }

        @Override
        public boolean onLongClick(View v){
            if (listener != null) {
                listener.onLongClick(v);
            }
            // Returning false reports the long press as not consumed.
            return false;
        }

        public void setBinding(ViewDataBinding binding) { this.binding = binding; }

        public ViewDataBinding getBinding() { return this.binding; }
    }

    @Override
    public RecyclerViewAdapter<T>.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_EMPTY) {
            View view = layoutInflater.inflate(R.layout.list_empty, parent, false);
            // The placeholder holder is built without a listener or binding.
            return new RecyclerViewHolder(view);
        } else {
            ViewDataBinding binding = DataBindingUtil.inflate(layoutInflater, layoutId, parent, false);
            // The listener is read here, so setOnRecyclerViewAdapterListener must be called before
            // rows are created; holders made earlier keep the old value.
            RecyclerViewHolder holder = new RecyclerViewHolder(binding.getRoot(), listener);
            holder.setBinding(binding);

            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerViewAdapter.RecyclerViewHolder holder, int position) {
        // This guard matches the placeholder case, where holder.binding is null.
        if (items != null && items.size() > 0) {
            holder.binding.setVariable(variableId, items.get(position));
            // Applies the variable immediately rather than on the next frame, so a recycled row
            // does not briefly show its previous item.
            holder.binding.executePendingBindings();

            //保存位置，以后就可以用 int position=(Integer)view.getTag(); 获取
            holder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list still reports 1, so the placeholder row is shown.
        return (items != null && items.size() > 0 ? items.size() : 1);
    }

    @Override
    public int getItemViewType(int position) {
        return (items != null && items.size() > 0 ? super.getItemViewType(position) : VIEW_TYPE_EMPTY);
    }

    public void setOnRecyclerViewAdapterListener(OnRecyclerViewAdapterListener listener) {
        this.listener = listener;
    }

    public void setItems(List<T> items) {
        // Does not notify; call notifyDataSetChanged after swapping the list.
        this.items = items;
    }

    public List<T> getItems() { return items; }
}
