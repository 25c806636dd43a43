/*
 * Lists ProjectItem models under a fixed header row: adapter position 0 is the header, and
 * position n shows list element n - 1. getItemViewType decides the kind of row. onCreateViewHolder
 * builds a plain holder for the header or a data-binding holder for a project, and
 * onBindViewHolder wires clicks to the listener set with setRecyclerViewListener. A header tap
 * calls onHeaderClick and a project tap calls onItemClick with the adapter position, so a listener
 * that reads mList must subtract one; project rows also get the HomeActivity presenter for the
 * layout's bound expressions.
 */
package com.pelnemex.beecut.ui.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.databinding.ItemProjectBinding;
import com.pelnemex.beecut.model.ProjectItem;
import com.pelnemex.beecut.ui.activity.HomeActivity;
import com.pelnemex.beecut.ui.callback.RecyclerViewListener;

import java.util.List;

public class ProjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    List<ProjectItem> mList;

    /**
     * May stay null; both click handlers check it first, so taps made before
     * setRecyclerViewListener is called are ignored.
     */
    private RecyclerViewListener mRecyclerViewListener;

    HomeActivity.Presenter mPresenter;

    public ProjectAdapter(Context context, List<ProjectItem> list, HomeActivity.Presenter presenter) {
        mContext = context;
        mList = list;
        mPresenter = presenter;
    }

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_BODY = 2;

    /**
     * An empty list still yields one row, the header.
     */
    @Override
    public int getItemCount() {
        //因为涉及到了header和body两种类型的 在原来的基础上 需要加上header的布局+1
        return mList.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        int type = getItemViewType(position);//获取type 根据type来区分是header还是body
        if (type == TYPE_HEADER) {
            // The instanceof checks guard the cast in case a holder of another class reaches this
            // branch; if they fail, the row is simply left unbound.
            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mRecyclerViewListener != null) {
                            mRecyclerViewListener.onHeaderClick();
                        }
                    }
                });
            }
        } else if (type == TYPE_BODY) {
            if (holder instanceof ProjectViewHolder) {
                ProjectViewHolder projectViewHolder = (ProjectViewHolder) holder;
                // Skips the header row: adapter position 3 shows mList element 2.
                ProjectItem projectItem = mList.get(position - 1);

                projectViewHolder.getBinding().setModel(projectItem);
                projectViewHolder.getBinding().setPresenter(mPresenter);
                projectViewHolder.getBinding().executePendingBindings();
                projectViewHolder.getBinding().getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mRecyclerViewListener != null) {
                            // Passes the adapter position, not the list index; position 3 here
                            // refers to mList element 2.
                            mRecyclerViewListener.onItemClick(position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any viewType other than TYPE_HEADER produces a project holder.
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_project_header, parent, false);
            return new HeaderViewHolder(view);
        }
        ItemProjectBinding projectItemBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.item_project, parent, false);
        ProjectViewHolder viewHolder = new ProjectViewHolder(projectItemBinding);
        viewHolder.setBinding(projectItemBinding);
        return viewHolder;
    }

    public void setRecyclerViewListener(RecyclerViewListener recyclerViewListener) {
        mRecyclerViewListener = recyclerViewListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header; every later position is a project, which matches
        // the +1 in getItemCount.
        if (position == 0) {
            return TYPE_HEADER;
        }

        return TYPE_BODY;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivAddProject;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ivAddProject = itemView.findViewById(R.id.iv_add_project);
        }
    }

    /**
     * Keeps the ItemProjectBinding so that onBindViewHolder can set the model and presenter
     * without looking up views.
     */
    class ProjectViewHolder extends RecyclerView.ViewHolder {
        private ItemProjectBinding mBinding;

        public ProjectViewHolder(ItemProjectBinding mBinding) {
            super(mBinding.getRoot());
            this.mBinding = mBinding;
        }

        public ItemProjectBinding getBinding() {
            return mBinding;
        }

        public void setBinding(ItemProjectBinding mBinding) {
            this.mBinding = mBinding;
        }
    }
}
