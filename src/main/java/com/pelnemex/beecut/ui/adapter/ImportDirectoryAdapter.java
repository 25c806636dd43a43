/*
 * Binds ImportDirectoryItem models into RecyclerView rows using the item_import_directory
 * data-binding layout. Each row gets its model and a VideoImportActivity.Presenter, so the
 * layout's bound expressions can call the presenter. The adapter keeps the caller's list, so the
 * reported size and the bound rows follow whatever that list holds at the time.
 */
package com.pelnemex.beecut.ui.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.databinding.ItemImportDirectoryBinding;
import com.pelnemex.beecut.model.ImportDirectoryItem;
import com.pelnemex.beecut.ui.activity.VideoImportActivity;
import com.pelnemex.beecut.ui.callback.RecyclerViewListener;

import java.util.List;

public class ImportDirectoryAdapter extends RecyclerView.Adapter<ImportDirectoryAdapter.ImportDirectoryItemHolder> {

    private List<ImportDirectoryItem> mList;
    private Context mContext;
    private RecyclerViewListener mRecyclerViewListener;
    private VideoImportActivity.Presenter mPresenter;

    public ImportDirectoryAdapter(Context context, List<ImportDirectoryItem> list, VideoImportActivity.Presenter presenter) {
        mContext = context;
        mList = list;
        mPresenter = presenter;
    }

    @Override
    public ImportDirectoryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemImportDirectoryBinding binding = DataBindingUtil.inflate(LayoutInflater.from(mContext),
                R.layout.item_import_directory, parent, false);
        return new ImportDirectoryItemHolder(binding);
    }

    @Override
    public void onBindViewHolder(ImportDirectoryItemHolder holder, final int position) {

        ImportDirectoryItem model = mList.get(position);
        // Stamps the model with its current list index on every bind, so the id seen by the layout
        // and presenter matches the row's position; a model that has never been bound keeps
        // whatever id it had before.
        model.setId(position);
        holder.mBinding.setModel(model);
        holder.mBinding.setPresenter(mPresenter);
        // Forces the model and presenter into the views now rather than on the next frame, so a
        // recycled row never briefly shows old data.
        holder.mBinding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(RecyclerViewListener recyclerViewListener) {
        mRecyclerViewListener = recyclerViewListener;
    }

    class ImportDirectoryItemHolder extends RecyclerView.ViewHolder {

        private ItemImportDirectoryBinding mBinding;

        public ImportDirectoryItemHolder(ItemImportDirectoryBinding binding) {
            super(binding.getRoot());
            mBinding = binding;
        }
    }
}
