/*
 * Binds EditSortItem entries into item_edit_sort cells, which keep the size given by the layout. A
 * long press on any cell notifies a single OnLongClickListener, which gets no position or item.
 * The list is fixed at construction.
 */
package com.pelnemex.beecut.ui.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.databinding.ItemEditSortBinding;
import com.pelnemex.beecut.model.EditSortItem;

import java.util.List;

public class EditSortAdapter extends RecyclerView.Adapter<EditSortAdapter.EditSortItemHolder> {
    private List<EditSortItem> mList;
    private Context mContext;
    private OnLongClickListener mOnLongClickListener;

    public interface OnLongClickListener {
        /**
         * Carries no position, so every long press looks the same to the receiver.
         */
        void onLongClick();
    }

    public EditSortAdapter(Context context, List<EditSortItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public EditSortItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemEditSortBinding binding = DataBindingUtil.inflate(LayoutInflater.from(mContext),
                R.layout.item_edit_sort, parent, false);
        return new EditSortItemHolder(binding);
    }

    @Override
    public void onBindViewHolder(final EditSortItemHolder holder, final int position) {
        final EditSortItem item = mList.get(position);
        holder.mBinding.setModel(item);
        // Applies the binding at once, so a recycled cell shows the new model without waiting a
        // frame.
        holder.mBinding.executePendingBindings();


        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnLongClickListener != null) {
                    mOnLongClickListener.onLongClick();
                }
                // Returns false, so the long press is not marked as consumed by this listener.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class EditSortItemHolder extends RecyclerView.ViewHolder {
        private ItemEditSortBinding mBinding;

        public EditSortItemHolder(ItemEditSortBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }

    public void setOnLongClickListener(OnLongClickListener listener) {
        mOnLongClickListener = listener;
    }

}
