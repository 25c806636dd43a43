/*
 * Shows the editing options as an icon with a name, in cells one sixth of the display width wide.
 * It uses plain view lookups instead of data binding: each holder finds its two views once, when
 * it is created. Clicks go to an EditAdapterListener with the clicked view and its bound position.
 * setList swaps the list and rebinds everything.
 */
package com.pelnemex.beecut.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.model.EditOptionItem;
import com.pelnemex.beecut.ui.callback.EditAdapterListener;
import com.pelnemex.beecut.util.DisplayUtil;

import java.util.List;

public class EditOptionAdapter extends RecyclerView.Adapter<EditOptionAdapter.EditOptionItemHolder> {
    private List<EditOptionItem> mList;
    private Context mContext;
    private static final int COUNT = 6;
    private EditAdapterListener mRecyclerViewListener;

    public EditOptionAdapter(Context context, List<EditOptionItem> list) {
        mContext = context;
        mList = list;
    }

    public void setList(List<EditOptionItem> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public EditOptionItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_edit_options, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // COUNT is 6, so a 1080-pixel-wide display gives 180-pixel cells; integer division drops
        // any remainder.
        layoutParams.width = DisplayUtil.getDisplayWidth(mContext) / COUNT;
        view.setLayoutParams(layoutParams);
        return new EditOptionItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final EditOptionItemHolder holder, final int position) {
        final EditOptionItem item = mList.get(position);
        // The icon and name are copied from the item on every bind, so a recycled holder always
        // shows the current item.
        holder.mIcon.setImageDrawable(item.getIcon());
        holder.mName.setText(item.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before setOnItemClickListener is called is dropped.
                if (mRecyclerViewListener == null) {
                    return;
                }
                mRecyclerViewListener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class EditOptionItemHolder extends RecyclerView.ViewHolder {
        private TextView mName;
        private ImageView mIcon;

        public EditOptionItemHolder(View itemView) {
            super(itemView);
            // Both ids must exist in item_edit_options; otherwise findViewById returns null and
            // the first bind throws.
            mIcon = itemView.findViewById(R.id.iv_icon);
            mName = itemView.findViewById(R.id.tv_name);
        }
    }

    public void setOnItemClickListener(EditAdapterListener listener) {
        mRecyclerViewListener = listener;
    }

}
