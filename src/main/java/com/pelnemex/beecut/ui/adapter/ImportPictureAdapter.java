/*
 * Binds picture MaterialInfoModel entries into grid cells and marks two kinds of state on each
 * one. The single current item, set with setCurItem, gets a highlighted thumbnail background.
 * Items in the shared selected list show their 1-based order in place of the select icon. The
 * selected list is the caller's own ArrayList, so changes to it appear only when the affected rows
 * are rebound, and each bind logs under TAG how long it took.
 */
package com.pelnemex.beecut.ui.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.databinding.ItemImportPictureBinding;
import com.pelnemex.beecut.model.MaterialInfoModel;
import com.pelnemex.beecut.ui.activity.VideoImportActivity;
import com.pelnemex.beecut.ui.callback.RecyclerViewListener;

import java.util.ArrayList;
import java.util.List;

public class ImportPictureAdapter extends RecyclerView.Adapter<ImportPictureAdapter.ImportPictureItemHolder> {

    private final String TAG = "ImportPictureAdapter";
    private List<MaterialInfoModel> mList;
    private Context mContext;
    private RecyclerViewListener mRecyclerViewListener;
    private VideoImportActivity.Presenter mPresenter;
    private ArrayList<MaterialInfoModel> mSelectedList;
    /**
     * Item whose thumbnail gets the highlighted background; while null, no row is highlighted.
     */
    private MaterialInfoModel mCurItem;

    public ImportPictureAdapter(Context context, List<MaterialInfoModel> list, VideoImportActivity.Presenter presenter, ArrayList<MaterialInfoModel> selectedList) {
        mContext = context;
        mList = list;
        mPresenter = presenter;
        mSelectedList = selectedList;
    }

    public void setCurItem(MaterialInfoModel curItem) {
        mCurItem = curItem;
    }

    @Override
    public ImportPictureItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemImportPictureBinding binding = DataBindingUtil.inflate(LayoutInflater.from(mContext),
                R.layout.item_import_picture, parent, false);
        return new ImportPictureItemHolder(binding);
    }

    @Override
    public void onBindViewHolder(final ImportPictureItemHolder holder, final int position) {
        final long curTime = System.currentTimeMillis();
        MaterialInfoModel model = mList.get(position);
        holder.mBinding.setModel(model);
        holder.mBinding.setPresenter(mPresenter);
        holder.mBinding.executePendingBindings();

        // Compared with equals, so the highlight depends on how MaterialInfoModel defines
        // equality.
        boolean isSelectedBg = mCurItem != null && mCurItem.equals(model);
        holder.mBinding.rivPictureThum.setBackgroundResource(isSelectedBg ? R.drawable.shape_fg_thum : R.drawable.selector_fg_thum_none);
        int number = 0;
        if (mSelectedList != null) {
            // indexOf returns -1 when the model is not selected, so number becomes 0; the third
            // selected model has index 2 and shows 3.
            number = mSelectedList.indexOf(model) + 1;
        }
        // Selected rows swap the select icon for the ordinal; with a null selected list every row
        // shows the select icon and no ordinal.
        holder.mBinding.ivSelect.setVisibility(number > 0 ? View.GONE : View.VISIBLE);
        holder.mBinding.ivOrdinal.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
        holder.mBinding.ivOrdinal.setText(number + "");

        Log.d(TAG, "onBindViewHolder cast time:" + (System.currentTimeMillis() - curTime));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(RecyclerViewListener recyclerViewListener) {
        mRecyclerViewListener = recyclerViewListener;
    }

    class ImportPictureItemHolder extends RecyclerView.ViewHolder {

        private ItemImportPictureBinding mBinding;

        public ImportPictureItemHolder(ItemImportPictureBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }
}
