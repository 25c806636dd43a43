/*
 * Binds video MaterialInfoModel entries into grid cells through the item_import_video data-binding
 * layout, giving each cell its model and the shared presenter. Two pieces of caller state decide
 * how a cell looks. The current item from setCurItem highlights its thumbnail and hides its select
 * icon, and the shared selected list gives a 1-based ordinal badge. Both are read only during
 * binding, so after setCurItem or a change to the selected list the caller has to rebind the
 * affected rows before they update.
 */
package com.pelnemex.beecut.ui.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.databinding.ItemImportVideoBinding;
import com.pelnemex.beecut.model.MaterialInfoModel;
import com.pelnemex.beecut.ui.activity.VideoImportActivity;
import com.pelnemex.beecut.ui.callback.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class ImportVideoAdapter extends RecyclerView.Adapter<ImportVideoAdapter.ImportVideoItemHolder> {

    private static final String TAG = "ImportVideoAdapter";

    private List<MaterialInfoModel> mList;
    private Context mContext;
    private RecyclerViewListener mRecyclerViewListener;
    private VideoImportActivity.Presenter mPresenter;
    private ArrayList<MaterialInfoModel> mSelectedList;
    /**
     * Current item, null until setCurItem is called; while null, no row is highlighted.
     */
    private MaterialInfoModel mCurItem;

    public ImportVideoAdapter(Context context, List<MaterialInfoModel> list, VideoImportActivity.Presenter presenter, ArrayList<MaterialInfoModel> selectedList) {
        mContext = context;
        mList = list;
        mPresenter = presenter;
        mSelectedList = selectedList;
    }

    public void setCurItem(MaterialInfoModel curItem) {
        mCurItem = curItem;
    }

    @Override
    public ImportVideoItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemImportVideoBinding binding = DataBindingUtil.inflate(LayoutInflater.from(mContext),
                R.layout.item_import_video, parent, false);
        return new ImportVideoItemHolder(binding);
    }

    @Override
    public void onBindViewHolder(ImportVideoItemHolder holder, final int position) {

        MaterialInfoModel model = mList.get(position);
        holder.mBinding.setModel(model);
        holder.mBinding.setPresenter(mPresenter);
        holder.mBinding.executePendingBindings();

        boolean isSelectedBg = mCurItem != null && mCurItem.equals(model);
        holder.mBinding.rivVideoThum.setBackgroundResource(isSelectedBg ? R.drawable.shape_fg_thum : R.drawable.selector_fg_thum_none);
        // Unlike the ordinal badge, the select icon follows the current item, so a video that is
        // selected but not current shows both the icon and its ordinal.
        holder.mBinding.ivSelect.setVisibility(isSelectedBg ? View.GONE : View.VISIBLE);
        int number = 0;
        if (mSelectedList != null) {
            // A model that is not found makes indexOf return -1 and so 0, which hides the badge;
            // the first selected video shows 1.
            number = mSelectedList.indexOf(model) + 1;
        }
        holder.mBinding.ivOrdinal.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
        holder.mBinding.ivOrdinal.setText(number + "");
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(RecyclerViewListener recyclerViewListener) {
        mRecyclerViewListener = recyclerViewListener;
    }

    class ImportVideoItemHolder extends RecyclerView.ViewHolder {

        private ItemImportVideoBinding mBinding;

        public ImportVideoItemHolder(ItemImportVideoBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }
}
