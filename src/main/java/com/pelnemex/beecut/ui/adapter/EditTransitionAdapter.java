/*
 * Shows EditApplyItem models as a RecyclerView row in which each cell takes a quarter of the
 * display width, binding each model through data binding and passing taps on as list positions.
 * The caller builds the adapter with a context and a list. It must then register a
 * RecyclerViewListener with setOnItemClickListener before any item is tapped, because the click
 * handler calls that listener directly.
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

public class EditTransitionAdapter extends RecyclerView.Adapter<EditTransitionAdapter.EditApplyItemHolder> {

    /**
     * Number of cells that share the display width; onCreateViewHolder divides the width by it.
     */
    private static final int COUNT = 4;
    private List<EditApplyItem> mList;
    private Context mContext;
    private RecyclerViewListener mRecyclerViewListener;

    public EditTransitionAdapter(Context context, List<EditApplyItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public EditApplyItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemEditApplyBinding binding = DataBindingUtil.inflate(LayoutInflater.from(mContext),
                R.layout.item_edit_apply, parent, false);

        EditApplyItemHolder holder = new EditApplyItemHolder(binding);

        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Integer division, so a 1080-pixel-wide display gives 270-pixel cells and any remainder
        // is dropped; this is set once when the holder is created, and recycled holders keep it.
        layoutParams.width = DisplayUtil.getDisplayWidth(mContext) / COUNT;
        holder.itemView.setLayoutParams(layoutParams);

        return holder;
    }

    @Override
    public void onBindViewHolder(EditApplyItemHolder holder, final int position) {

        EditApplyItem model = mList.get(position);
        holder.mBinding.setModel(model);
        // Pushes the bound model into the views now rather than on the next frame, so a recycled
        // cell does not briefly show the previous item's data.
        holder.mBinding.executePendingBindings();

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecyclerViewListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(RecyclerViewListener recyclerViewListener) {
        mRecyclerViewListener = recyclerViewListener;
    }

    class EditApplyItemHolder extends RecyclerView.ViewHolder {

        private ItemEditApplyBinding mBinding;

        public EditApplyItemHolder(ItemEditApplyBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }
}
