/*
 * Shows EditApplyItem entries in a horizontal cell row through data binding, with each cell a
 * quarter of the display width. The list is kept by reference; setList swaps it and rebinds every
 * cell. A click reports the position bound to that cell to the RecyclerViewListener given to
 * setOnItemClickListener.
 */
package com.pelnemex.beecut.ui.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.databinding.ItemEditApplyBinding;
import com.pelnemex.beecut.model.EditApplyItem;
import com.pelnemex.beecut.ui.callback.RecyclerViewListener;
import com.pelnemex.beecut.util.DisplayUtil;

import java.util.List;

public class EditApplyAdapter extends RecyclerView.Adapter<EditApplyAdapter.EditApplyItemHolder> {
    private List<EditApplyItem> mList;
    private Context mContext;
    private static final int COUNT = 4;
    private RecyclerViewListener mRecyclerViewListener;

    public EditApplyAdapter(Context context, List<EditApplyItem> list) {
        mContext = context;
        mList = list;
    }

    public void setList(List<EditApplyItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public EditApplyItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemEditApplyBinding binding = DataBindingUtil.inflate(LayoutInflater.from(mContext),
                R.layout.item_edit_apply, parent, false);
        final EditApplyItemHolder holder = new EditApplyItemHolder(binding);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // COUNT is 4, so on a 1080-pixel-wide display each cell is 270 pixels; integer division
        // drops any remainder.
        layoutParams.width = DisplayUtil.getDisplayWidth(mContext) / COUNT;
        holder.itemView.setLayoutParams(layoutParams);
        return holder;
    }

    @Override
    public void onBindViewHolder(final EditApplyItemHolder holder, final int position) {
        final EditApplyItem item = mList.get(position);
        holder.mBinding.setModel(item);
        // Applies the model at once instead of on the next frame, so a recycled cell does not
        // briefly show the previous item's data.
        holder.mBinding.executePendingBindings();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setOnItemClickListener must be
                // called before the first click. The position is the one captured when the cell
                // was bound.
                mRecyclerViewListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class EditApplyItemHolder extends RecyclerView.ViewHolder {
        private ItemEditApplyBinding mBinding;

        public EditApplyItemHolder(ItemEditApplyBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }

    public void setOnItemClickListener(RecyclerViewListener listener) {
        mRecyclerViewListener = listener;
    }

}
