/*
 * Lists the chosen materials as data-bound cells sized so that three and a half fit across the
 * screen. Each cell can show an order label, switched for all cells by setShowOrder. Both the cell
 * and its delete button report to one EditAdapterListener, and the listener tells them apart by
 * the View it receives. setList swaps the list and rebinds everything.
 */
package com.pelnemex.beecut.ui.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.databinding.ItemEditMaterialsBinding;
import com.pelnemex.beecut.model.EditMaterialItem;
import com.pelnemex.beecut.ui.callback.EditAdapterListener;
import com.pelnemex.beecut.util.DisplayUtil;

import java.util.List;

public class EditMaterialAdapter extends RecyclerView.Adapter<EditMaterialAdapter.EditMaterialItemHolder> {
    private List<EditMaterialItem> mList;
    private Context mContext;
    private static final float COUNT = 3.5f;
    private static final int PADDING_LEFT = 15;
    private EditAdapterListener mRecyclerViewListener;
    /**
     * Starts true, so order labels are shown until setShowOrder(false) is called.
     */
    boolean showOrder = true;

    public EditMaterialAdapter(Context context, List<EditMaterialItem> list) {
        mContext = context;
        mList = list;
    }

    public void setList(List<EditMaterialItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public EditMaterialItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemEditMaterialsBinding binding = DataBindingUtil.inflate(LayoutInflater.from(mContext),
                R.layout.item_edit_materials, parent, false);
        final EditMaterialItemHolder holder = new EditMaterialItemHolder(binding);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Subtracts the 15-pixel left padding and divides by 3.5 so that half a cell peeks out. On
        // a 1080-pixel display, (1080 - 15) / 3.5 = 304.28, which is truncated to 304.
        layoutParams.width = (int) ((DisplayUtil.getDisplayWidth(mContext) - PADDING_LEFT) * 1.f / COUNT);
        holder.itemView.setLayoutParams(layoutParams);
        return holder;
    }

    public void setShowOrder(boolean showOrder) {
        // Repeated calls with the same value return early; otherwise the items are bound again.
        if (showOrder == this.showOrder) {
            return;
        }
        this.showOrder = showOrder;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final EditMaterialItemHolder holder, final int position) {
        final EditMaterialItem item = mList.get(position);
        holder.mBinding.setModel(item);
        holder.mBinding.executePendingBindings();
        // Set after the binding has run, so this flag has the last word on the order label's
        // visibility.
        holder.mBinding.tvOrder.setVisibility(showOrder ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a listener is set are ignored.
                if (mRecyclerViewListener == null) {
                    return;
                }
                mRecyclerViewListener.onItemClick(v, position);
            }
        });
        // The delete button has its own listener, so tapping it does not also trigger the cell's
        // click. The listener gets ivDelete as v, which is how it tells a delete from a selection.
        holder.mBinding.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRecyclerViewListener != null) {
                    mRecyclerViewListener.onItemClick(v, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class EditMaterialItemHolder extends RecyclerView.ViewHolder {
        private ItemEditMaterialsBinding mBinding;

        public EditMaterialItemHolder(ItemEditMaterialsBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }

    public void setOnItemClickListener(EditAdapterListener listener) {
        mRecyclerViewListener = listener;
    }

}
