/*
 * Binds EditApplyItem entries into item_edit_apply cells that are each a quarter of the display
 * width, and reports clicks by position to a RecyclerViewListener. The list given to the
 * constructor is the only one it ever uses. When its contents change, the caller has to notify the
 * adapter itself.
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

public class EditFilterAdapter extends RecyclerView.Adapter<EditFilterAdapter.EditApplyItemHolder> {
    private List<EditApplyItem> mList;
    private Context mContext;
    private static final int COUNT = 4;
    private RecyclerViewListener mRecyclerViewListener;

    public EditFilterAdapter(Context context, List<EditApplyItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public EditApplyItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemEditApplyBinding binding = DataBindingUtil.inflate(LayoutInflater.from(mContext),
                R.layout.item_edit_apply, parent, false);
        final EditApplyItemHolder holder = new EditApplyItemHolder(binding);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // On a 1080-pixel-wide display, 1080 / 4 gives 270-pixel cells; integer division drops any
        // remainder.
        layoutParams.width = DisplayUtil.getDisplayWidth(mContext) / COUNT;
        holder.itemView.setLayoutParams(layoutParams);
        return holder;
    }

    @Override
    public void onBindViewHolder(final EditApplyItemHolder holder, final int position) {
        final EditApplyItem item = mList.get(position);
        holder.mBinding.setModel(item);
        // Runs the pending bindings at once, so a recycled cell shows the new model in the same
        // frame.
        holder.mBinding.executePendingBindings();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check here: setOnItemClickListener has to be called before any
                // click.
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
