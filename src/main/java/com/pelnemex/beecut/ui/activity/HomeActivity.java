/*
 * Shows the saved projects as a list whose first row is a header. The list is reloaded from the
 * view model on a worker thread each time the screen resumes, and the result is copied into the
 * adapter's list on the main thread. Tapping the header starts a video import. Tapping a row loads
 * that project's materials off the main thread and then opens the edit screen. The row's delete
 * action asks for confirmation, deletes on the worker pool and reloads.
 */
package com.pelnemex.beecut.ui.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.databinding.ActivityHomeBinding;
import com.pelnemex.beecut.mgr.ProjectManager;
import com.pelnemex.beecut.mgr.UpdateManager;
import com.pelnemex.beecut.model.HomeModel;
import com.pelnemex.beecut.model.MaterialInfoModel;
import com.pelnemex.beecut.model.ProjectItem;
import com.pelnemex.beecut.ui.adapter.ProjectAdapter;
import com.pelnemex.beecut.ui.callback.RecyclerViewListener;
import com.pelnemex.beecut.ui.dialog.NormalDialog;
import com.pelnemex.beecut.viewmodel.HomeViewModel;
import com.pelnemex.common.Thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the saved projects, newest data loaded each time the screen comes to the front.
 * The header row starts a new project, a row opens its project in the edit screen.
 */
public class HomeActivity extends BaseActivity {
    private static final String TAG = "HomeActivity";
    private ActivityHomeBinding mBinding;
    private HomeViewModel mViewModel;
    private Presenter mPresenter;
    private ProjectAdapter mAdapter;
    /**
     * The adapter holds this same list object, so it is refilled in place rather than replaced. It
     * is only changed on the main thread.
     */
    private List<ProjectItem> mProjectList = new ArrayList<>();
    /**
     * Bound to the main looper so worker results can be posted back to the UI.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_home);
        mViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        // Rebinds the layout whenever the view model publishes a new HomeModel, while this
        // activity is at least started.
        mViewModel.getHomeModel().observe(this, new Observer<HomeModel>() {
            @Override
            public void onChanged(@Nullable HomeModel model) {
                mBinding.setModel(model);
            }
        });
        mPresenter = new Presenter();
        mBinding.setPresenter(mPresenter);

        mAdapter = new ProjectAdapter(this, mProjectList, mPresenter);
        mAdapter.setRecyclerViewListener(new RecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                // The position counts the header row.
                openProject(mProjectList.get(position - 1));
            }

            @Override
            public void onHeaderClick() {
                VideoImportActivity.startVideoImportActivity(HomeActivity.this);
            }
        });
        mBinding.rvProject.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvProject.setAdapter(mAdapter);

        // Checks for updates once per creation, not on each resume.
        UpdateManager.autoCheckUpdate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up projects added, edited or deleted on other screens.
        loadProjects();
    }

    /**
     * Reads the projects on a worker thread and hands them to the list on the main thread.
     */
    private void loadProjects() {
        ThreadManager.getSinglePool(TAG).execute(new Runnable() {
            @Override
            public void run() {
                final List<ProjectItem> items = mViewModel.loadData();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clear-then-add keeps the adapter's reference valid; notifyDataSetChanged
                        // then redraws every row, header included.
                        mProjectList.clear();
                        mProjectList.addAll(items);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void openProject(final ProjectItem item) {
        ThreadManager.getSinglePool(TAG).execute(new Runnable() {
            @Override
            public void run() {
                // The row id is kept as a string and parsed here; a non-numeric id would throw
                // NumberFormatException on the worker thread.
                final long projectId = Long.parseLong(item.getId());
                final ArrayList<MaterialInfoModel> list = ProjectManager.getInstance().getMaterialListFromDB(projectId);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Launching has to happen on the main thread, so only the database read
                        // stays on the worker.
                        VideoEditActivity.startVideoEditActivity(HomeActivity.this, list, projectId, item.getAspectRatioType());
                    }
                });
            }
        });
    }

    public static void startHomeActivity(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing home screen and closes the screens above
        // it, rather than stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Set on the binding and on each project row; the row's delete icon calls onItemClick with the
     * project's id.
     */
    public class Presenter {
        public void onItemClick(View view, final String id) {
            new NormalDialog(HomeActivity.this, getResources().getString(R.string.dialog_content_delete), true, new NormalDialog.OnDialogClickListener() {
                @Override
                public void onConformClick() {
                    // The delete runs on the pool. loadProjects, called right after, submits its
                    // own read to a pool fetched by the same tag.
                    ThreadManager.getSinglePool(TAG).execute(new Runnable() {
                        @Override
                        public void run() {
                            ProjectManager.getInstance().deleteProjectTableById(Long.parseLong(id));
                        }
                    });
                    loadProjects();
                }

                @Override
                public void onCancelClick() {
                }
            }).show();
        }
    }
}
