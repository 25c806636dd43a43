/*
 * Runs the editing screen for one project's list of video and picture materials. Materials arrive
 * as an intent extra; missing files are dropped, and EditViewModel builds the option, material and
 * effect lists on a background pool. mDataList is the model every edit changes (cut, split,
 * picture duration, filter, transition, reorder, delete). mListMaterial is the strip shown for it
 * and is indexed in step with it. After each edit the code calls mViewModel.loadData to rebuild
 * the decode models, then restorePlayer to hand them to the DecodePlayer drawing on the
 * SurfaceView. Player callbacks and worker jobs post messages or runnables to mHandler on the main
 * looper, which updates the seek bar, time text and play buttons; initView runs only once
 * INIT_OVER arrives, and the player exists only between surfaceCreated and surfaceDestroyed.
 */
package com.pelnemex.beecut.ui.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.databinding.ActivityVideoEditBinding;
import com.pelnemex.beecut.mgr.CacheVideoFrameManager;
import com.pelnemex.beecut.mgr.ImageProcessManager;
import com.pelnemex.beecut.mgr.LockManager;
import com.pelnemex.beecut.mgr.ProjectManager;
import com.pelnemex.beecut.model.DecodeModel;
import com.pelnemex.beecut.model.EditApplyItem;
import com.pelnemex.beecut.model.EditMaterialItem;
import com.pelnemex.beecut.model.EditModel;
import com.pelnemex.beecut.model.EditOptionItem;
import com.pelnemex.beecut.model.EditSortItem;
import com.pelnemex.beecut.model.EffectInfoModel;
import com.pelnemex.beecut.model.MaterialInfoModel;
import com.pelnemex.beecut.model.RGBADataModel;
import com.pelnemex.beecut.player.DecodePlayer;
import com.pelnemex.beecut.room.bean.FilterTable;
import com.pelnemex.beecut.room.bean.TransferTable;
import com.pelnemex.beecut.room.database.ApowerEditDataBase;
import com.pelnemex.beecut.ui.adapter.BaseItemDecoration;
import com.pelnemex.beecut.ui.adapter.EditApplyAdapter;
import com.pelnemex.beecut.ui.adapter.EditMaterialAdapter;
import com.pelnemex.beecut.ui.adapter.EditOptionAdapter;
import com.pelnemex.beecut.ui.adapter.EditSortAdapter;
import com.pelnemex.beecut.ui.callback.EditAdapterListener;
import com.pelnemex.beecut.ui.callback.RecyclerViewListener;
import com.pelnemex.beecut.ui.dialog.NormalDialog;
import com.pelnemex.beecut.ui.widget.ClipSeekBar;
import com.pelnemex.beecut.ui.widget.EditBottomBar;
import com.pelnemex.beecut.ui.widget.PartitionSeekBar;
import com.pelnemex.beecut.util.BitmapDecodeUtil;
import com.pelnemex.beecut.util.Constant;
import com.pelnemex.beecut.util.ConvertUtil;
import com.pelnemex.beecut.util.DisplayUtil;
import com.pelnemex.beecut.util.Util;
import com.pelnemex.beecut.viewmodel.EditViewModel;
import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.bitmap.BitmapUtil;
import com.pelnemex.common.logger.Logger;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import wx.WXOpenglAPI;

/**
 * As the surface callback, the activity builds a new DecodePlayer every time the preview surface
 * is created. It stops the player when the surface is destroyed and keeps the edit mode and play
 * position so they can be restored on the next surface.
 */
public class VideoEditActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Intent extra keys, written by the startVideoEditActivity overloads and read back in
     * initData.
     */
    private static final String FILE_LIST_KEY = "file_list_key";
    private static final String PROJECT_ID_KEY = "project_id_key";

    private static final String ASPECT_RATIO_KEY = "aspect_ratio_key";
    private final String TAG = "VideoEditActivity";
    /**
     * Chooses the preview size in initPlayerWH and the output size table in exportVideo.
     */
    int mAspectRatioType;
    /**
     * Preview render size, also used as the decode size for thumbnails and next-material frames;
     * 640x360 is kept when the aspect type matches no case.
     */
    int mPlayerWidth = 640;
    int mPlayerHeight = 360;
    /**
     * Read with a default of 0 when the extra is absent; the value -1 makes every save and delete
     * path skip the project table.
     */
    long mProjectId;
    /**
     * Real display size, system bars included, used only to decide whether the 1080 export option
     * is shown.
     */
    int mScreenWidth;
    int mScreenHeight;
    private ActivityVideoEditBinding mBinding;
    private EditViewModel mViewModel;
    private List<EditApplyItem> mListApply;
    private List<EditOptionItem> mListOption;
    private List<EditMaterialItem> mListMaterial;
    private EditOptionAdapter mOptionAdapter;
    private EditMaterialAdapter mMaterialAdapter;
    private EditApplyAdapter mApplyAdapter;
    private Presenter mPresenter;
    /**
     * The model list that is saved, exported and converted to decode models; positions in it must
     * match positions in mListMaterial, because selection is found in the strip and then used as
     * an index here.
     */
    private ArrayList<MaterialInfoModel> mDataList;
    private EditSortAdapter mSortAdapter;
    private GridLayoutManager mSortLayoutManager;
    private RecyclerView.ItemDecoration mSortItemDecoration;
    /**
     * Local copy of the view model's apply mode, so the Presenter toggles and panel cancel checks
     * can compare it without reading LiveData.
     */
    private int mApplyModel;
    /**
     * Effect list position that was selected when the panel opened, set in refreshEffectAdapter;
     * mCurSelectApplyPos follows later clicks, and when the two are equal with no apply mode,
     * cancel closes the panel without asking.
     */
    private int mLastSelectApplyPos;
    private int mCurSelectApplyPos;

    DecodePlayer mPlayer;

    /**
     * Drag helper for the horizontal material strip: items move only left or right and swipe is
     * disabled, so nothing can be dismissed by swiping.
     */
    private ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            Log.d(TAG, "getMovementFlags");
            //只允许左右拖动，不允许滑动
            final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            Log.d(TAG, "clearView");
            // The rebuild is posted, so it runs on a later main-loop turn instead of inside the
            // helper's callback; renumbering, reloading decode models and resetting the player
            // happen once per drop, not once per intermediate move.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateMaterialOrdinal();
                    mViewModel.loadData(mDataList);
                    restorePlayer();
                }
            });
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return super.isLongPressDragEnabled();
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return super.isItemViewSwipeEnabled();
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            Log.d(TAG, "onSelectedChanged actionState：" + actionState);
        }

        // Each move shifts the dragged item one slot at a time with adjacent swaps, applied to
        // both lists in step so mListMaterial and mDataList stay aligned. Example: [A,B,C] moved
        // from 0 to 2 becomes [B,A,C], then [B,C,A].
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
            int toPosition = target.getAdapterPosition();
            Log.d(TAG, "onMove fromPosition:" + fromPosition + "toPosition:" + toPosition);
            if (fromPosition == toPosition) {
                return true;
            }
            if (fromPosition < toPosition) {
                //分别把中间所有的item的位置重新交换
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mListMaterial, i, i + 1);
                    Collections.swap(mDataList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mListMaterial, i, i - 1);
                    Collections.swap(mDataList, i, i - 1);
                }
            }
            // After the shift, the isLast flag is swapped between the two end positions so it
            // stays on the final slot. Example: [A,B,C] with C last, moving C from 2 to 0 gives
            // [C,A,B]; the swap clears C and marks B.
            exch(fromPosition, toPosition);
            mMaterialAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            Log.d(TAG, "onSwiped:" + i);
        }
    });

    /**
     * Renumbers the strip 1..n in its current order and redraws it all, since a drag, split or
     * delete can change every position.
     */
    private void updateMaterialOrdinal() {
        int ordinal = 0;
        for (EditMaterialItem item : mListMaterial) {
            item.setOrdinal(++ordinal);
        }
        mMaterialAdapter.notifyDataSetChanged();
    }

    /**
     * 交换两项的末尾标记
     */
    private void exch(int from, int to) {
        // The two items' isLast values are swapped and both rows are redrawn; when neither
        // position is last this changes nothing visible.
        if (from == -1 || to < -1) {
            return;
        }
        boolean fromLast = mListMaterial.get(from).isLast();
        boolean toLast = mListMaterial.get(to).isLast();
        mListMaterial.get(from).setLast(toLast);
        mListMaterial.get(to).setLast(fromLast);
        mMaterialAdapter.notifyItemChanged(from);
        mMaterialAdapter.notifyItemChanged(to);
    }

    /**
     * Working copies for the order panel: optionClick fills them from the strip and the model,
     * drags reorder only the copies, and saveOrder commits them. Cancelling just leaves the panel
     * and the copies are discarded.
     */
    private List<EditSortItem> mSortItemList = new ArrayList<>();
    private List<MaterialInfoModel> mCopyDataList = new ArrayList<>();
    /**
     * Drag helper for the order grid, where items move in all four directions, with swipe
     * disabled.
     */
    private ItemTouchHelper mSortTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            //允许上下左右拖动，不允许滑动
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Posted for the same reason as the strip's clearView: after the drop the cells are
            // renumbered and the drag-time display is turned off.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateOrdinal();
                    showOrdinal(false);
                }
            });
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            Log.d(TAG, "onSelectedChanged: " + actionState);
        }

        // Same one-slot shifting as the strip helper, but on the copies, so mDataList is untouched
        // until the order is confirmed.
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            Log.d(TAG, "onMove: ");
            int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
            int toPosition = target.getAdapterPosition();
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(mSortItemList, i, i + 1);
                    Collections.swap(mCopyDataList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(mSortItemList, i, i - 1);
                    Collections.swap(mCopyDataList, i, i - 1);
                }
            }
            mSortAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }
    });

    /**
     * Numbers the order grid 1..n in its current order.
     */
    private void updateOrdinal() {
        int ordinal = 0;
        for (EditSortItem item : mSortItemList) {
            item.setOrdinal(++ordinal);
        }
        mSortAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the dragging flag on every grid item at once: a long press turns it on and a drop turns
     * it off.
     */
    private void showOrdinal(boolean dragging) {
        for (EditSortItem item : mSortItemList) {
            item.setDragging(dragging);
        }
        mSortAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the editor is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // When every material's file is missing, initData returns false and the UI and data load
        // are skipped; the missing-material dialog it showed decides what happens next.
        if (!initData(getIntent()))
            return;
        initViewModel();
        loadData();
    }

    /**
     * A new intent replaces mDataList and the project fields, then runs the same setup and
     * background load as onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!initData(intent))
            return;
        initViewModel();
        loadData();
    }

    /**
     * Maps the aspect type to the preview size in pixels, e.g. FOUR_AND_THREE gives 480x360.
     */
    private void initPlayerWH() {
        switch (mAspectRatioType) {
            case Constant.AspectRatioType.SIXTEEN_AND_NINE:
                mPlayerWidth = 640;
                mPlayerHeight = 360;
                break;
            case Constant.AspectRatioType.NINE_AND_SIXTEEN:
                mPlayerWidth = 360;
                mPlayerHeight = 640;
                break;
            case Constant.AspectRatioType.ONE_AND_ONE:
                mPlayerWidth = 480;
                mPlayerHeight = 480;
                break;
            case Constant.AspectRatioType.FOUR_AND_THREE:
                mPlayerWidth = 480;
                mPlayerHeight = 360;
                break;
            case Constant.AspectRatioType.THREE_AND_FOUR:
                mPlayerWidth = 360;
                mPlayerHeight = 480;
                break;
            // An unmatched type leaves the current size, which is 640x360 unless an earlier call
            // changed it.
            default:
                break;
        }
    }

    /**
     * Materials whose file no longer exists are removed before anything else uses the list.
     * Returning false (nothing left) skips view model setup and the initial load.
     */
    private boolean initData(Intent intent) {
        Logger.d(TAG, "initData");
        // The list comes straight from the intent and is changed in place from here on; removals
        // and edits change this object.
        mDataList = intent.getParcelableArrayListExtra(FILE_LIST_KEY);
        mProjectId = intent.getLongExtra(PROJECT_ID_KEY, 0);
        mAspectRatioType = intent.getIntExtra(ASPECT_RATIO_KEY, 0);
        initPlayerWH();
        // getRealMetrics gives the full display size, not the size minus system bars.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        ArrayList<MaterialInfoModel> lostFileList = new ArrayList<>();
        boolean lostMaterial = false;
        // Missing files are gathered first and removed afterwards, so the loop never removes from
        // the list it is iterating over.
        for (int i = 0; mDataList != null && i < mDataList.size(); i++) {
            String path = mDataList.get(i).getPath();
            if (!new File(path).exists()) {
                lostMaterial = true;
                lostFileList.add(mDataList.get(i));
            }
        }
        if (mDataList != null) {
            mDataList.removeAll(lostFileList);
        }
        if (lostMaterial) {
            // A single dialog is shown for all missing files. Confirming only matters when nothing
            // is left, and then a second dialog offers to import materials again or to drop the
            // project.
            new NormalDialog(this, getResources().getString(R.string.edit_martial_error), false, false, new NormalDialog.OnDialogClickListener() {
                @Override
                public void onConformClick() {
                    if (mDataList.size() == 0) {
                        new NormalDialog(VideoEditActivity.this, getResources().getString(R.string.edit_martial_empty), false, new NormalDialog.OnDialogClickListener() {
                            @Override
                            public void onConformClick() {
                                VideoImportActivity.startVideoImportActivity(VideoEditActivity.this, mDataList, mProjectId, mAspectRatioType);
                            }

                            @Override
                            public void onCancelClick() {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The table delete runs on a plain thread and the finish
                                        // is posted back to the main looper; -1 skips the delete.
                                        if (mProjectId != -1) {
                                            ProjectManager.getInstance().deleteProjectTableById(mProjectId);
                                        }
                                        mHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                finishWithAnimation();
                                            }
                                        });
                                    }
                                }).start();

                            }
                        }).show();
                    }
                }

                @Override
                public void onCancelClick() {

                }
            }).show();
            // False only when every material was missing; the dialogs above handle that case.
            return !mDataList.isEmpty();
        } else if (mDataList == null || mDataList.size() == 0 || mDataList.get(0) == null) {
            Logger.d(TAG, "data list error ！");
            finishWithAnimation();
        }
        return true;
    }

    /**
     * Inflates the layout through data binding and attaches the click Presenter. It gets an
     * EditViewModel scoped to this activity and rebinds the layout whenever the EditModel LiveData
     * changes.
     */
    private void initViewModel() {
        Logger.d(TAG, "initViewModel");
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_video_edit);
        mPresenter = new Presenter();
        mBinding.setPresenter(mPresenter);
        mViewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(this.getApplication())).get(EditViewModel.class);
        mViewModel.getEditModel().observe(this, new Observer<EditModel>() {
            @Override
            public void onChanged(@Nullable EditModel model) {
                mBinding.setModel(model);
            }
        });
        mViewModel.setEmpty(false);
        // The player is not built here; surfaceCreated builds it once the surface exists, and that
        // call depends on mViewModel being set first.
        mBinding.svPlayer.getHolder().addCallback(this);
    }

    /**
     * Set in onPause and cleared at the end of onResume, so the empty-list dialog appears only
     * when the screen comes back after a pause, not on first show.
     */
    boolean isPause;

    @Override
    protected void onPause() {
        Logger.d(TAG, "onPause");
        super.onPause();
        if (mPlayer != null)
            mPlayer.pause();
        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");
        // The list can be emptied while paused, for example by deleting the last material, and
        // then the same import-or-drop choice is offered again.
        if (isPause && mDataList.size() == 0) {
            new NormalDialog(this, getResources().getString(R.string.edit_martial_empty), false, new NormalDialog.OnDialogClickListener() {
                @Override
                public void onConformClick() {
                    VideoImportActivity.startVideoImportActivity(VideoEditActivity.this, mDataList, mProjectId, mAspectRatioType);
                }

                @Override
                public void onCancelClick() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (mProjectId != -1) {
                                ProjectManager.getInstance().deleteProjectTableById(mProjectId);
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    finishWithAnimation();
                                }
                            });
                        }
                    }).start();

                }
            }).show();
        }
        isPause = false;
    }

    /**
     * Builds the three item lists on a named single-thread pool; only the message back to mHandler
     * touches views, because initView needs the main thread.
     */
    private void loadData() {
        Logger.d(TAG, "loadData");
        ThreadManager.getSinglePool("videoEditLoadData").execute(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "loadData run!");
                // Repeats initData's guard, because onCreate continues to this load when the list
                // was null or empty.
                if (mDataList == null || mDataList.size() == 0 || mDataList.get(0) == null) {
                    return;
                }
                // Options are built for the first material, with false as the second argument;
                // changeMaterial later passes whether the material is the last one.
                mListOption = mViewModel.loadOptions(mDataList.get(0), false);
                mListMaterial = mViewModel.loadMaterials(mDataList);
                // Starts with the list for the no-effect type; refreshEffectAdapter loads the
                // filter or transition list when a panel opens.
                mListApply = mViewModel.loadEffects(VideoEditActivity.this, WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_NONE.ordinal());
                mHandler.sendEmptyMessage(INIT_OVER);
            }
        });

    }

    /**
     * what codes for mHandler; the PLAYER_ codes and MATERIAL_CHANGE come from the player
     * callbacks in initPlayer.
     */
    private final int INIT_OVER = 1;
    private final int PLAYER_PREPARE = 2;
    private final int PLAYER_PROGRESS_CHANGED = 3;
    private final int MATERIAL_CHANGE = 4;
    private final int PLAYER_OVER = 5;
    private final int PLAYER_PAUSE = 6;
    private final int PLAYER_ING = 7;
    private final int DRAW_ONE_FRAME_OVER = 8;
    /**
     * Bound to the main looper, so worker threads and player callbacks can send here and all view
     * changes happen on the UI thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int progress;
            int duration;
            switch (msg.what) {
                case INIT_OVER:
                    initView();
                    updateMaterialOrdinal();
                    break;
                // arg1 is the total length in whole seconds; the seek bar counts seconds while the
                // view model counts microseconds, so 12 becomes 12,000,000 µs.
                case PLAYER_PREPARE:
                    duration = msg.arg1;
                    if (mBinding == null || mBinding.sbPlayer == null) {
                        return;
                    }
                    mBinding.sbPlayer.setMax(duration);
                    // The bar's own progress is used for the current time, so the time text agrees
                    // with the bar after a new timeline is prepared.
                    mViewModel.refreshDuration(duration * 1000L * 1000L);
                    mViewModel.refreshNowTime(mBinding.sbPlayer.getProgress() * 1000L * 1000L);
                    break;
                // arg1 is the position rounded to whole seconds and arg2 the truncated total, both
                // built in the progress callback.
                case PLAYER_PROGRESS_CHANGED:
                    progress = msg.arg1;
                    duration = msg.arg2;
                    if (mBinding == null || mBinding.sbPlayer == null) {
                        return;
                    }
                    mBinding.sbPlayer.setMax(duration);
                    mBinding.sbPlayer.setProgress(progress);
                    if (mBinding.tvTimeStart == null || mBinding.tvTimeEnd == null) {
                        return;
                    }
                    mViewModel.refreshDuration(duration * 1000L * 1000L);
                    mViewModel.refreshNowTime(progress * 1000L * 1000L);
                    break;
                // The player has moved into another material; play is false, so the strip and bar
                // follow the player without seeking it back.
                case MATERIAL_CHANGE:
                    int curPosition = msg.arg1;
                    changeMaterial(curPosition, false);
                    break;
                // Rewinds to the start of the current playback window, the video start plus
                // preTimeUs. On the full timeline both are 0, so this seeks to 0. In
                // single-material preview, preTimeUs is that material's timeline start, so
                // playback returns to the start of the clip or of its cut.
                case PLAYER_OVER:
                    Logger.d(TAG, "PLAYER_OVER player reset! videoStartTime:" + mPlayer.getVideoStartTime() + "preTimeUs:" + mPlayer.getPreTimeUs());
                    mPlayer.pause();
                    mPlayer.seekTo(mPlayer.getVideoStartTime() + mPlayer.getPreTimeUs());
                    mBinding.sbPlayer.setProgress(0);
                    mBinding.tvTimeStart.setText("00:00:00");
                    mBinding.ivPlay.setSelected(false);
                    mBinding.layoutEditClip.ivClipPlay.setSelected(false);
                    mBinding.layoutEditPartition.ivParttionPlay.setSelected(false);
                    mBinding.layoutEditClip.csbCut.setPlayState(false);
                    // Only on the full timeline does the selection go back to the first material;
                    // during single-material preview the selected item stays.
                    if (!mPlayer.getTempFlag())
                        changeMaterial(0, false);
                    break;
                case PLAYER_PAUSE:
                    mBinding.ivPlay.setSelected(false);
                    mBinding.layoutEditClip.ivClipPlay.setSelected(false);
                    mBinding.layoutEditPartition.ivParttionPlay.setSelected(false);
                    mBinding.layoutEditClip.csbCut.setPlayState(false);
                    break;
                case PLAYER_ING:
                    mBinding.ivPlay.setSelected(true);
                    mBinding.layoutEditClip.ivClipPlay.setSelected(true);
                    mBinding.layoutEditPartition.ivParttionPlay.setSelected(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the adapters and listeners for the strip, the option bar, the effect panels, the edit
     * panels and the order grid. It runs once per load on INIT_OVER, so every list it reads must
     * already be filled by loadData.
     */
    private void initView() {
        Logger.d(TAG, "initView");
        LinearLayoutManager mOptionManager = new LinearLayoutManager(this);
        mOptionManager.setOrientation(RecyclerView.HORIZONTAL);
        mOptionAdapter = new EditOptionAdapter(this, mListOption);
        mBinding.rvOptions.setLayoutManager(mOptionManager);
        mBinding.rvOptions.setAdapter(mOptionAdapter);
        mOptionAdapter.setOnItemClickListener(new EditAdapterListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Disabled options, as set by loadOptions for the current material, ignore taps.
                if (!mListOption.get(position).isEnable())
                    return;
                int optionModel = mListOption.get(position).getOptionModel();
                optionClick(optionModel);
            }
        });

        LinearLayoutManager mMaterialsManager = new LinearLayoutManager(this);
        mMaterialsManager.setOrientation(RecyclerView.HORIZONTAL);
        mMaterialAdapter = new EditMaterialAdapter(this, mListMaterial);
        mMaterialAdapter.setOnItemClickListener(new EditAdapterListener() {
            @Override
            public void onItemClick(View v, int position) {
                int id = v.getId();
                // A tap on the delete icon deletes the item; any other tap in the row selects it
                // and plays from its start.
                if (id == R.id.iv_delete) {
                    deleteMaterial(position);
                } else {
                    changeMaterial(position, true);
                }
            }
        });
        mBinding.rvMaterials.setLayoutManager(mMaterialsManager);
        mBinding.rvMaterials.setAdapter(mMaterialAdapter);

        mItemTouchHelper.attachToRecyclerView(mBinding.rvMaterials);

        mApplyAdapter = new EditApplyAdapter(this, mListApply);
        mApplyAdapter.setOnItemClickListener(new RecyclerViewListener() {
            @Override
            public void onItemClick(int position) {
                // Marks only the tapped effect as selected and previews it on the running player.
                // In the effect panels the player holds just the selected material (see
                // startSelectMaterialPlayer), so changePreviewEffect edits its first decode model.
                if (mListApply.size() <= position || position < 0)
                    return;
                int i = 0;
                for (EditApplyItem item : mListApply) {
                    if (i == position) {
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }
                    i++;
                }
                mApplyAdapter.setList(mListApply);
                // The effect is only previewed here; the materials change when the panel is
                // confirmed, in sureEffect.
                changePreviewEffect(mListApply.get(position));
                mPlayer.play();
                mHandler.sendEmptyMessage(PLAYER_ING);
                mCurSelectApplyPos = position;
            }

            @Override
            public void onHeaderClick() {

            }
        });

        mBinding.layoutEditDuration.ebbDuration.setOnBottomBarClick(new EditBottomBar.OnBottomBarClick() {
            @Override
            public void onCancel() {
                // isSeekBarMove is set by the duration bar's change listener, so once the bar has
                // moved, cancel asks before dropping the change.
                if (isSeekBarMove) {
                    new NormalDialog(VideoEditActivity.this, getResources().getString(R.string.edit_apply_cancel), false, new NormalDialog.OnDialogClickListener() {
                        @Override
                        public void onConformClick() {
                            mViewModel.optionHandler(EditModel.OPT_NORMAL_MODEL);
                            mViewModel.changeApplyModel(EditModel.APPLY_MODEL_NONE);
                            mApplyModel = EditModel.APPLY_MODEL_NONE;
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    }).show();
                } else {
                    mViewModel.optionHandler(EditModel.OPT_NORMAL_MODEL);
                    mViewModel.changeApplyModel(EditModel.APPLY_MODEL_NONE);
                    mApplyModel = EditModel.APPLY_MODEL_NONE;
                }
            }

            @Override
            public void onConfirm() {
                // Bar progress p maps to 0.2 + 0.1·p seconds; p = 8 gives 1.0 s, stored as
                // 1,000,000 µs. resetSelectedPicDuration applies the inverse.
                int duration = mBinding.layoutEditDuration.sbPicDuration.getProgress();
                if (mViewModel.getEditModel().getValue().getApplyModel() == EditModel.APPLY_MODEL_ALL) {
                    for (MaterialInfoModel model : mDataList) {
                        if (model.getFileType() == Constant.FileType.PIC_TYPE) {
                            // In apply-all mode only pictures take the new duration; video
                            // durations come from cut and split.
                            model.setDuration(Math.round((0.2 + duration * 0.1f) * 1000 * 1000));
                        }
                    }
                } else {
                    MaterialInfoModel model = getSelectedMaterialInfoModel();
                    model.setDuration(Math.round((0.2 + duration * 0.1f) * 1000 * 1000));
                }
                mViewModel.loadData(mDataList);
                restorePlayer();
                mViewModel.optionHandler(EditModel.OPT_NORMAL_MODEL);
            }
        });

        // Each change is mirrored into the view model so the displayed duration tracks the bar.
        mBinding.layoutEditDuration.sbPicDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mViewModel == null)
                    return;
                isSeekBarMove = true;
                mViewModel.seekPicDuration(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Split handle position arrives in milliseconds; the widget's duration was set in ms by
        // resetSpiltVideoView.
        mBinding.layoutEditPartition.psbPartition.setListener(new PartitionSeekBar.OnPartitionSeekBarChangeListener() {

            @Override
            public void onPartitionSeekBarChange(long duration) {
                final long finalDuration = duration;
                ThreadManager.getSinglePool("onPartitionSeekBarChange").execute(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "onPartitionSeekBarChange duration:" + finalDuration);
                        isSeekBarMove = true;
                        // Converted to microseconds and used as an offset inside the selected
                        // clip; the preview starts from the split point by moving the player's
                        // start and seeking to it, offset by preTimeUs.
                        spiltTime = finalDuration * 1000;
                        mPlayer.setVideoStartTime(spiltTime);
                        mPlayer.seekTo(spiltTime + mPlayer.getPreTimeUs());
                    }
                });
            }
        });

        mBinding.layoutEditPartition.ebbSplit.setOnBottomBarClick(new EditBottomBar.OnBottomBarClick() {
            @Override
            public void onCancel() {
                if (isSeekBarMove) {
                    new NormalDialog(VideoEditActivity.this, getResources().getString(R.string.edit_apply_cancel), false, new NormalDialog.OnDialogClickListener() {
                        @Override
                        public void onConformClick() {
                            restorePlayer();
                            mViewModel.optionHandler(EditModel.OPT_NORMAL_MODEL);
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    }).show();

                } else {
                    restorePlayer();
                    mViewModel.optionHandler(EditModel.OPT_NORMAL_MODEL);
                }
            }

            @Override
            public void onConfirm() {
                // The split runs on a worker; the panel closes at once, because optionHandler
                // below runs on the calling thread before the job does.
                ThreadManager.getSinglePool("PartitionVideo").execute(new Runnable() {
                    @Override
                    public void run() {
                        int index = getSelectItemIndex();
                        if (index < 0 || index >= mDataList.size())
                            return;
                        MaterialInfoModel model = mDataList.get(index);
                        if (model == null)
                            return;
                        // A split point past the clip's end is dropped with only a log entry.
                        if (model.getDuration() - spiltTime < 0) {
                            Logger.d(TAG, "数据异常 duration:" + model.getDuration() + "spiltTime:" + spiltTime);
                            return;
                        }
                        Logger.d(TAG, "split on confirm model:" + model.toString() + "splitTime:" + spiltTime);
                        // The first half keeps the original start and takes the split point as its
                        // length; the second half starts that far into the file with the rest.
                        // Example: a 10 s clip starting 2 s into its file, split at 4 s, gives
                        // file 2–6 s and file 6–12 s. The two id offsets differ by one, so the
                        // halves get different ids.
                        MaterialInfoModel temp1 = new MaterialInfoModel(model);
                        temp1.setDuration(spiltTime);
                        temp1.setId(temp1.getId() + 100000);
                        MaterialInfoModel temp2 = new MaterialInfoModel(model);
                        temp2.setId(temp2.getId() + 100001);
                        // The copy shares the effect list and its items; each half gets its own.
                        ArrayList<EffectInfoModel> effects = new ArrayList<>();
                        for (int i = 0; model.getEffectModels() != null && i < model.getEffectModels().size(); i++) {
                            effects.add(new EffectInfoModel(model.getEffectModels().get(i)));
                        }
                        temp2.setEffectModels(effects);
                        // The second half starts spiltTime after the clip's own start in the file,
                        // since spiltTime is measured from the start of the clip.
                        long beforeStartTime = temp2.getVideoStartTime();
                        temp2.setVideoStartTime(beforeStartTime + spiltTime);
                        temp2.setDuration(temp2.getDuration() - spiltTime);
                        // Removing the original, then inserting temp2 and temp1 at the same index,
                        // leaves [..., temp1, temp2, ...] in place of the original.
                        mDataList.remove(model);
                        mDataList.add(index, temp2);
                        mDataList.add(index, temp1);
                        mViewModel.loadData(mDataList);
                        mListMaterial = mViewModel.loadMaterials(mDataList);
                        // getSelectItemIndex returns the first selected item, so item 0 is cleared
                        // before the first half is selected; otherwise a selected item 0 would
                        // win.
                        if (mListMaterial.size() > 0) {
                            mListMaterial.get(0).setSelected(false);
                        }
                        if (index < mListMaterial.size() && index >= 0) {
                            mListMaterial.get(index).setSelected(true);
                        }
                        // Strip and player updates go to the main looper, because this job runs on
                        // a worker.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mMaterialAdapter.setList(mListMaterial);
                                updateMaterialOrdinal();
                                changeMaterial(index, true);
                                restorePlayer();
                            }
                        });
                    }
                });
                mViewModel.optionHandler(EditModel.OPT_NORMAL_MODEL);
            }
        });

        mBinding.layoutEditClip.csbCut.setListener(new ClipSeekBar.OnClipSeekbarChangeListener() {
            @Override
            public void onClipSeekBarLeftChange(long duration) {
                final long finalDuration = duration;
                ThreadManager.getSinglePool("onPartitionSeekBarChange").execute(new Runnable() {
                    @Override
                    public void run() {
                        isSeekBarMove = true;
                        // Left handle in ms becomes a µs start offset inside the clip; the
                        // player's start moves there and the preview seeks to it, offset by
                        // preTimeUs.
                        videoStartTime = finalDuration * 1000;
                        mPlayer.setVideoStartTime(videoStartTime);
                        mPlayer.seekTo(mPlayer.getPreTimeUs() + videoStartTime);
                        // Displayed kept length in ms, end minus start.
                        mBinding.layoutEditClip.csbCut.setShowDuration((videoEndTime - videoStartTime) / 1000);
                        // At 1 s or less of kept length a toast is posted to the UI thread and the
                        // display is clamped to 1000 ms; the handle values themselves are left as
                        // they are.
                        if (videoEndTime - videoStartTime <= 1000 * 1000) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Util.showToast(VideoEditActivity.this, R.string.edit_cut_toast);
                                }
                            });
                            mBinding.layoutEditClip.csbCut.setShowDuration(1000);
                        }
                    }
                });
            }

            @Override
            public void onPause() {
                if (mBinding == null || mBinding.layoutEditClip == null || mBinding.layoutEditClip.ivClipPlay == null)
                    return;
                mBinding.layoutEditClip.ivClipPlay.setSelected(false);
            }

            @Override
            public void onClipSeekBarRightChange(long duration) {
                final long finalDuration = duration;
                ThreadManager.getSinglePool("onPartitionSeekBarChange").execute(new Runnable() {
                    @Override
                    public void run() {
                        isSeekBarMove = true;
                        // The right handle is an end offset inside the clip, as the player's end
                        // is; only the seek adds the timeline offset.
                        videoEndTime = finalDuration * 1000;
                        mPlayer.setVideoEndTime(videoEndTime);
                        mPlayer.seekTo(videoEndTime + mPlayer.getPreTimeUs());
                        mBinding.layoutEditClip.csbCut.setShowDuration((videoEndTime - videoStartTime) / 1000);
                        if (videoEndTime - videoStartTime <= 1000 * 1000) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Util.showToast(VideoEditActivity.this, R.string.edit_cut_toast);
                                }
                            });
                            mBinding.layoutEditClip.csbCut.setShowDuration(1000);
                        }
                        mPlayer.setMoveLast(true);
                    }
                });
            }

            @Override
            public void onSeekIndicatorChange(long second) {
                // The indicator value is scaled by 1000, like the handles, and offset by
                // preTimeUs, so it is a position inside the clip.
                mPlayer.seekTo(second * 1000 + mPlayer.getPreTimeUs());
            }
        });

        mBinding.layoutEditClip.ebbCut.setOnBottomBarClick(new EditBottomBar.OnBottomBarClick() {
            @Override
            public void onCancel() {
                if (isSeekBarMove) {
                    new NormalDialog(VideoEditActivity.this, getResources().getString(R.string.edit_apply_cancel), false, new NormalDialog.OnDialogClickListener() {
                        @Override
                        public void onConformClick() {
                            mViewModel.optionHandler(EditModel.OPT_NORMAL_MODEL);
                            restorePlayer();
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    }).show();
                } else {
                    mViewModel.optionHandler(EditModel.OPT_NORMAL_MODEL);
                    restorePlayer();
                }
            }

            @Override
            public void onConfirm() {
                ThreadManager.getSinglePool("startCutVideoThread").execute(new Runnable() {
                    @Override
                    public void run() {
                        MaterialInfoModel model = getSelectedMaterialInfoModel();
                        if (model == null)
                            return;
                        int index = mDataList.indexOf(model);
                        if (index < 0)
                            return;
                        // Confirming always keeps at least 1 s by pulling the start back. Example:
                        // start 3.5 s and end 4 s become start 3 s.
                        if (videoEndTime - videoStartTime < 1000 * 1000) {
                            Logger.d(TAG, "数据异常 videoEndTime:" + videoEndTime + "videoStartTime:" + videoStartTime);
                            videoStartTime = videoEndTime - 1000 * 1000;
                        }
                        // The handle offsets are relative to the clip, so the new file start is
                        // the old start plus the left offset. Example: a clip starting 2 s into
                        // its file, cut to 1–5 s, becomes a 4 s clip starting at 3 s.
                        long beforeStartTime = model.getVideoStartTime();
                        long afterStartTime = videoStartTime + beforeStartTime;
                        model.setDuration(videoEndTime - videoStartTime);
                        Log.d(TAG, "start cut video videoStartTime:" + videoStartTime + "videoEndTime:" + videoEndTime +
                                "beforeStartTime:" + beforeStartTime + "index:" + index);
                        model.setVideoStartTime(afterStartTime);
                        mViewModel.loadData(mDataList);
                        mListMaterial = mViewModel.loadMaterials(mDataList);
                        // Item 0 is cleared and the cut clip is selected again, for the same
                        // first-match reason as after a split.
                        if (mListMaterial.size() > 0) {
                            mListMaterial.get(0).setSelected(false);
                        }
                        if (mListMaterial.size() > index && index >= 0) {
                            mListMaterial.get(index).setSelected(true);
                        }
                        restorePlayer();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mMaterialAdapter.setList(mListMaterial);
                                updateMaterialOrdinal();
                                changeMaterial(index, true);
                            }
                        });
                    }
                });
                mViewModel.optionHandler(EditModel.OPT_NORMAL_MODEL);
            }
        });

        LinearLayoutManager mFilterManager = new LinearLayoutManager(this);
        mFilterManager.setOrientation(RecyclerView.HORIZONTAL);
        mBinding.layoutEditFilter.layoutEditApply.rvEffectThum.setLayoutManager(mFilterManager);
        mBinding.layoutEditFilter.layoutEditApply.rvEffectThum.setAdapter(mApplyAdapter);

        mBinding.layoutEditFilter.ebbFilter.setOnBottomBarClick(new EditBottomBar.OnBottomBarClick() {
            @Override
            public void onCancel() {
                // With the same effect still selected and no apply mode chosen, nothing changed,
                // so cancel closes without a dialog.
                if (mLastSelectApplyPos == mCurSelectApplyPos && mApplyModel == EditModel.APPLY_MODEL_NONE) {
                    restorePlayer();
                    mViewModel.optionHandler(EditModel.OPT_NORMAL_MODEL);
                    mViewModel.changeApplyModel(EditModel.APPLY_MODEL_NONE);
                    mApplyModel = EditModel.APPLY_MODEL_NONE;
                } else {
                    new NormalDialog(VideoEditActivity.this, getResources().getString(R.string.edit_apply_cancel), false, new NormalDialog.OnDialogClickListener() {
                        @Override
                        public void onConformClick() {
                            restorePlayer();
                            mViewModel.optionHandler(EditModel.OPT_NORMAL_MODEL);
                            mViewModel.changeApplyModel(EditModel.APPLY_MODEL_NONE);
                            mApplyModel = EditModel.APPLY_MODEL_NONE;
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    }).show();
                }
            }

            @Override
            public void onConfirm() {
                ThreadManager.getSinglePool("sureEffect").execute(new Runnable() {
                    @Override
                    public void run() {
                        // The choice is read back from the player's previewed entries inside
                        // sureEffect and written into the material models, then the decode models
                        // and player are rebuilt.
                        sureEffect(WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_FILTER.ordinal());
                        mViewModel.loadData(mDataList);
                        restorePlayer();
                    }
                });

                mViewModel.optionHandler(EditModel.OPT_NORMAL_MODEL);
            }
        });

        LinearLayoutManager mTransManager = new LinearLayoutManager(this);
        mTransManager.setOrientation(RecyclerView.HORIZONTAL);
        mBinding.layoutEditTransition.layoutEditApply.rvEffectThum.setLayoutManager(mTransManager);
        mBinding.layoutEditTransition.layoutEditApply.rvEffectThum.setAdapter(mApplyAdapter);

        mBinding.layoutEditTransition.ebbTransfer.setOnBottomBarClick(new EditBottomBar.OnBottomBarClick() {
            @Override
            public void onCancel() {
                if (mLastSelectApplyPos == mCurSelectApplyPos && mApplyModel == EditModel.APPLY_MODEL_NONE) {
                    restorePlayer();
                    mViewModel.optionHandler(EditModel.OPT_NORMAL_MODEL);
                    mViewModel.changeApplyModel(EditModel.APPLY_MODEL_NONE);
                    mApplyModel = EditModel.APPLY_MODEL_NONE;
                } else {
                    new NormalDialog(VideoEditActivity.this, getResources().getString(R.string.edit_apply_cancel), false, new NormalDialog.OnDialogClickListener() {
                        @Override
                        public void onConformClick() {
                            restorePlayer();
                            mViewModel.optionHandler(EditModel.OPT_NORMAL_MODEL);
                            mViewModel.changeApplyModel(EditModel.APPLY_MODEL_NONE);
                            mApplyModel = EditModel.APPLY_MODEL_NONE;
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    }).show();
                }
            }

            @Override
            public void onConfirm() {
                ThreadManager.getSinglePool("sureEffect").execute(new Runnable() {
                    @Override
                    public void run() {
                        sureEffect(WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_TRANSITION.ordinal());
                        mViewModel.loadData(mDataList);
                        // The strip items carry a transition value, so after a transition change
                        // the strip is rebuilt and the selection restored, with item 0 cleared
                        // first as elsewhere.
                        int index = getSelectItemIndex();
                        mListMaterial = mViewModel.loadMaterials(mDataList);
                        if (mListMaterial.size() > 0) {
                            mListMaterial.get(0).setSelected(false);
                        }
                        if (mListMaterial.size() > index && index >= 0) {
                            mListMaterial.get(index).setSelected(true);
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateMaterialOrdinal();
                                mMaterialAdapter.setList(mListMaterial);
                            }
                        });
                        restorePlayer();
                    }
                });

                mViewModel.optionHandler(EditModel.OPT_NORMAL_MODEL);
            }
        });

        mBinding.sbPlayer.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Only drags made by the user seek the player; setProgress calls from
            // PLAYER_PROGRESS_CHANGED leave isTouch false, so the player's own progress updates
            // never feed back into a seek.
            boolean isTouch = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isTouch) {
                    // The bar counts whole seconds; 7 becomes 7,000,000 µs.
                    long time = progress * 1000L * 1000;
                    mPlayer.seekTo(time);
                    if (mViewModel != null && mViewModel.getDecodeModelList() != null)
                        mViewModel.refreshNowTime(time);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouch = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isTouch = false;
            }
        });

        mSortAdapter = new EditSortAdapter(this, mSortItemList);
        mSortAdapter.setOnLongClickListener(new EditSortAdapter.OnLongClickListener() {
            @Override
            public void onLongClick() {
                showOrdinal(true);
            }
        });
        mSortLayoutManager = new GridLayoutManager(this, 4);
        //设置分割线
        int itemW = DisplayUtil.dip2px(this, 5);
        int itemH = DisplayUtil.dip2px(this, 5);
        mSortItemDecoration = new BaseItemDecoration(itemW, itemH);
        mBinding.layoutEditSort.rvMaterialsOrder.setLayoutManager(mSortLayoutManager);
        mBinding.layoutEditSort.rvMaterialsOrder.addItemDecoration(mSortItemDecoration);

        mBinding.layoutEditSort.rvMaterialsOrder.setAdapter(mSortAdapter);
        mSortTouchHelper.attachToRecyclerView(mBinding.layoutEditSort.rvMaterialsOrder);
    }

    /**
     * Deletion waits for the confirm dialog and then changes both lists at the same index, so they
     * stay aligned.
     */
    private void deleteMaterial(int position) {
        new NormalDialog(this, getResources().getString(R.string.dialog_content_delete), true, new NormalDialog.OnDialogClickListener() {
            @Override
            public void onConformClick() {
                int selectIndex = getSelectItemIndex();
                // When the last of several items is deleted, the one before it becomes last, and a
                // selection on the deleted item moves back one. Example: three items with item 2
                // selected; deleting 2 marks 1 as last and selects index 1.
                if (position - 1 >= 0 && position == mListMaterial.size() - 1) {
                    mListMaterial.get(position - 1).setLast(true);
                    if (selectIndex == position) {
                        selectIndex--;
                    }
                }
                // Ordinals are renumbered right after the strip removal; the model removal uses
                // the same position.
                mListMaterial.remove(position);
                updateMaterialOrdinal();
                mDataList.remove(position);
                // The item that moved into the deleted slot is marked selected as well.
                if (position >= 0 && position < mListMaterial.size()) {
                    mListMaterial.get(position).setSelected(true);
                }
                mViewModel.loadData(mDataList);
                restorePlayer();
                changeMaterial(selectIndex, true);
                // Once the last material is gone, the view model is flagged empty and the user
                // must choose between importing again or dropping the project.
                if (mDataList.isEmpty()) {
                    mViewModel.setEmpty(true);
                    new NormalDialog(VideoEditActivity.this, getResources().getString(R.string.edit_martial_empty), false, new NormalDialog.OnDialogClickListener() {
                        @Override
                        public void onConformClick() {
                            VideoImportActivity.startVideoImportActivity(VideoEditActivity.this, mDataList, mProjectId, mAspectRatioType);
                        }

                        @Override
                        public void onCancelClick() {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mProjectId != -1) {
                                        ProjectManager.getInstance().deleteProjectTableById(mProjectId);
                                    }
                                    mHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            finishWithAnimation();
                                        }
                                    });
                                }
                            }).start();

                        }
                    }).show();
                }
            }

            @Override
            public void onCancelClick() {

            }
        }).show();
    }

    /**
     * 加载新效果
     */
    private void changePreviewEffect(EditApplyItem item) {
        // Works only on the player's first decode model, which in the effect panels is the single
        // previewed material; with no player or an empty list it does nothing.
        if (mPlayer == null || mPlayer.getList() == null || mPlayer.getList().size() <= 0)
            return;
        List<DecodeModel> list = mPlayer.getList();
        DecodeModel model = list.get(0);
        if (model == null)
            return;
        Logger.d(TAG, "changePreviewEffect " + item.toString());
        // The entries array is changed in place and getEffectCount gives how many leading slots
        // are in use, so there must be a free slot after them for an append to fit.
        WXOpenglAPI.WXGLEffectEntry[] entries = model.getEntries();
        int count = model.getEffectCount();
        if (count > 0) {
            //查找同类型效果的位置
            int index = -1;
            // The loop does not stop early, so the last entry with a matching effect type is the
            // one used.
            for (int i = 0; i < count; i++) {
                if (entries[i].effect_type == item.getEffectType()) {
                    index = i;
                }
            }
            //选中了非空效果
            if (item.getEffectEnum() != 0) {
                // A real effect replaces the entry of the same type, or is appended at slot count
                // and the count is raised. Start and duration go in as whole seconds, e.g. a start
                // of 3,400,000 µs becomes 3.
                if (index >= 0) {
                    entries[index] = ImageProcessManager.getInstance().createEffectEntry(item.getEffectType(), item.getEffectEnum(),
                            0, model.getStartTime() / 1000000,
                            model.getDuration() / 1000000);
                } else {
                    entries[count] = ImageProcessManager.getInstance().createEffectEntry(item.getEffectType(), item.getEffectEnum(),
                            0, model.getStartTime() / 1000000,
                            model.getDuration() / 1000000);
                    model.setEffectCount(++count);
                }
            } else {
                // Enum 0, the no-effect choice, removes the same-type entry by moving the last
                // used entry into its slot and clearing the tail, so order is not kept. Example:
                // count 3 [F,T,X], removing F gives [X,T,null] with count 2.
                if (index >= 0) {
                    if (index != count - 1) {
                        entries[index] = entries[count - 1];
                    }
                    entries[count - 1] = null;
                    model.setEffectCount(--count);
                }
            }
        } else if (item.getEffectEnum() != 0) {
            // With no entries in use, a real effect goes into slot 0, and a no-effect choice does
            // nothing.
            entries[0] = ImageProcessManager.getInstance().createEffectEntry(item.getEffectType(), item.getEffectEnum(),
                    0, model.getStartTime() / 1000000,
                    model.getDuration() / 1000000);
            model.setEffectCount(++count);
        }
    }

    /**
     * Builds order-grid items from strip items, numbered 1..n and carrying selection, thumbnail,
     * transition and clip start.
     */
    private List<EditSortItem> material2sort(List<EditMaterialItem> list) {
        List<EditSortItem> list1 = new ArrayList<>();
        int ordinal = 0;
        for (EditMaterialItem item : list) {
            EditSortItem temp = new EditSortItem();
            // Only videos get a duration label; pictures show none in the grid.
            if (item.getFileType() == Constant.FileType.VIDEO_TYPE) {
                temp.setDuration(item.getDuration());
            }
            temp.setOrdinal(++ordinal);
            temp.setThumPath(item.getThumPath());
            temp.setTransition(item.getTransition());
            temp.setFileType(item.getFileType());
            temp.setSelect(item.isSelected());
            temp.setVideoStartTime(item.getVideoStartTime());
            list1.add(temp);
        }
        return list1;
    }

    /**
     * Rebuilds strip items from the reordered grid; ids and ordinals both run 1..n in the new
     * order, and the selection carried through keeps the same clip selected.
     */
    private List<EditMaterialItem> sort2material(List<EditSortItem> list) {
        Log.d(TAG, "sort2material");
        List<EditMaterialItem> list1 = new ArrayList<>();
        int i = 1;
        int ordinal = 0;
        for (EditSortItem sort : list) {
            String thum = sort.getThumPath();
            String duration = sort.getDuration();
            int transfer = sort.getTransition();
            boolean selected = sort.isSelect();
            EditMaterialItem material = new EditMaterialItem(i++, thum, duration,
                    transfer, sort.getFileType(), sort.getVideoStartTime(), ++ordinal);
            material.setSelected(selected);
            // Only the final item is marked last, so the end flag follows position, not the clip.
            if (ordinal == list.size()) {
                material.setLast(true);
            }
            list1.add(material);
        }
        return list1;
    }

    /**
     * True when the selected material has an effect of the transition type.
     */
    private boolean isSelectMaterialHaveTransfer() {
        MaterialInfoModel model = getSelectedMaterialInfoModel();
        if (model.getEffectModels() == null)
            return false;
        for (EffectInfoModel effectModel : model.getEffectModels()) {
            if (effectModel.getEffectType() == WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_TRANSITION.ordinal()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies one effect type to the effect list of every material. transferId chooses the action:
     * a value above 0 sets that enum, 0 removes the type, and -2 picks a random entry from
     * mListApply.
     */
    private void applyAllMaterialEffect(int type, int transferId) {
        int index = 0;
        for (MaterialInfoModel model : mDataList) {
            //最后一个transfer id不会改变
            if (index == mDataList.size() - 1 &&
                    type == WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_TRANSITION.ordinal()) {
                index++;
                continue;
            }
            ArrayList<EffectInfoModel> models = model.getEffectModels();
            if (models == null)
                models = new ArrayList<>();
            // For a material with no effects, a positive id or the random choice adds a new
            // effect; 0 leaves nothing to remove.
            if (models.size() == 0) {
                if (transferId > 0) {
                    models.add(new EffectInfoModel(getEffectId(type, transferId), transferId, type));
                } else if (transferId == -2) {
                    //随机
                    if (mListApply.size() > 0) {
                        int newIndex = new Random().nextInt(mListApply.size());
                        Log.d(TAG, "applyAllMaterialEffect random index:" + newIndex + "size:" + mListApply.size());
                        // A random index of 0 is bumped to 1, so list slot 0 is never chosen; with
                        // five entries, picks come from slots 1 to 4.
                        if (newIndex == 0) {
                            newIndex++;
                        }
                        models.add(new EffectInfoModel(getEffectId(type, mListApply.get(newIndex).getEffectEnum()),
                                mListApply.get(newIndex).getEffectEnum(), type));
                    }
                }
            } else {
                // Only the first effect of the matching type is found and changed, replaced or
                // removed.
                boolean contain = false;
                int modelIndex = 0;
                int useIndex = 0;
                for (EffectInfoModel effectModel : models) {
                    if (effectModel.getEffectType() == type) {
                        contain = true;
                        useIndex = modelIndex;
                        break;
                    }
                    modelIndex++;
                }
                // A material that has the type gets its enum and database id updated, or the
                // effect removed on 0; one without it gets a new effect for a positive or random
                // id.
                if (contain) {
                    if (transferId > 0) {
                        models.get(useIndex).setEffectEnum(transferId);
                        models.get(useIndex).setEffectID(getEffectId(type, transferId));
                    } else if (transferId == 0) {
                        models.remove(useIndex);
                    } else if (transferId == -2) {
                        if (mListApply.size() > 0) {
                            int newIndex = new Random().nextInt(mListApply.size());
                            Log.d(TAG, "applyAllMaterialEffect random index:" + newIndex + "size:" + mListApply.size());
                            if (newIndex == 0) {
                                newIndex++;
                            }
                            models.get(useIndex).setEffectEnum(mListApply.get(newIndex).getEffectEnum());
                            models.get(useIndex).setEffectID(getEffectId(type, mListApply.get(newIndex).getEffectEnum()));
                        }
                    }
                } else {
                    if (transferId > 0) {
                        models.add(new EffectInfoModel(getEffectId(type, transferId), transferId, type));
                    } else if (transferId == -2) {
                        //随机
                        if (mListApply.size() > 0) {
                            int newIndex = new Random().nextInt(mListApply.size());
                            Log.d(TAG, "applyAllMaterialEffect random index:" + newIndex + "size:" + mListApply.size());
                            if (newIndex == 0) {
                                newIndex++;
                            }
                            models.add(new EffectInfoModel(getEffectId(type,
                                    mListApply.get(newIndex).getEffectEnum()), mListApply.get(newIndex).getEffectEnum(), type));
                        }
                    }
                }
            }
            model.setEffectModels(models);
            index++;
        }

    }

    /**
     * Switches the player to preview just the selected material: preTimeUs records the material's
     * start on the full timeline, and the list is replaced with a converted copy of that one
     * material. restorePlayer reverses all of this.
     */
    public void startSelectMaterialPlayer() {
        if (mPlayer == null)
            return;
        // The temp flag keeps PLAYER_OVER from jumping back to the first material at the end of
        // the preview.
        mPlayer.setTempFlag(true);
        int index = getSelectItemIndex();
        if (index >= 0 && index < mPlayer.getList().size()) {
            DecodeModel mode = mPlayer.getList().get(index);
            // The start time is read from the full list before that list is replaced below.
            mPlayer.setPreTimeUs(mode.getStartTime());
            mPlayer.seekTo(mode.getStartTime());
        }
        if (index >= 0 && index < mDataList.size()) {
            // The copy is converted, not the material in mDataList itself, so preview changes go
            // through the single decode model until a confirm writes them back.
            ArrayList<MaterialInfoModel> list = new ArrayList<>();
            list.add(new MaterialInfoModel(mDataList.get(index)));
            mPlayer.setDataList(ConvertUtil.convertMaterialListToDecodeModelList(list, false));
        }
    }

    /**
     * Looks up the database row id for an effect enum in the filter or transfer table; -1 comes
     * back for an unknown enum or any other type.
     */
    private long getEffectId(int type, int effectEnum) {

        if (type == WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_FILTER.ordinal()) {
            ApowerEditDataBase.getInstance().getFilterTableDao().getFilterTable();
            FilterTable table = ApowerEditDataBase.getInstance().getFilterTableDao().getFilterTableByType(effectEnum);
            if (table != null) {
                return table.getId();
            }
        }

        if (type == WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_TRANSITION.ordinal()) {
            TransferTable table = ApowerEditDataBase.getInstance().getTransferTableDao().getTransferTableByType(effectEnum);
            if (table != null) {
                return table.getId();
            }
        }

        return -1;
    }

    @Override
    public void onBackPressed() {
        Logger.d(TAG, "onBackPressed");
        // Inside an edit panel, back only returns to normal mode; the save dialog appears only
        // from normal mode.
        if (mViewModel.getEditModel().getValue().getEditModel() != EditModel.OPT_NORMAL_MODEL) {
            mViewModel.optionHandler(EditModel.OPT_NORMAL_MODEL);
            return;
        }
        new NormalDialog(VideoEditActivity.this, getResources().getString(R.string.edit_back_tips),
                getResources().getString(R.string.dialog_save), null,
                false, new NormalDialog.OnDialogClickListener() {
            @Override
            public void onConformClick() {
                ThreadManager.getSinglePool("VideoEditBackPressed").execute(new Runnable() {
                    @Override
                    public void run() {
                        // Saving runs on a pool thread because it writes the project tables;
                        // finishing is posted back to the main looper afterwards.
                        if (mProjectId != -1) {
                            mProjectId = ProjectManager.getInstance().saveMaterialListToDB(
                                    mProjectId, mAspectRatioType, mDataList);
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                finishWithAnimation();
                            }
                        });
                    }
                });
            }

            @Override
            public void onCancelClick() {

            }
        }).show();

    }

    /**
     * Puts the player back on the full timeline built by the most recent mViewModel.loadData, so
     * callers must reload the decode models first. Without a player it does nothing.
     */
    public void restorePlayer() {
        if (mPlayer == null)
            return;
        mPlayer.pause();
        // Releases the next-material bitmap that optionClick may have handed to the player for a
        // panel preview.
        mPlayer.releaseNextBitmap();
        int index = getSelectItemIndex();
        // Moves the seek bar, and the player, to the selected material's start on the rebuilt
        // timeline.
        if (index >= 0 && index < mViewModel.getDecodeModelList().size()) {
            long seek = mViewModel.getDecodeModelList().get(index).getStartTime();
            Log.d(TAG, "restorePlayer nowSelectedSeek:" + seek + "index:" + index);
            playerSeek(seek, true);
        }
        // Resets the playback window to the whole timeline and clears the single-material offset
        // and flag set by startSelectMaterialPlayer.
        mPlayer.setDataList(mViewModel.getDecodeModelList());
        mPlayer.setVideoStartTime(0);
        mPlayer.setVideoEndTime(mPlayer.getDuration());
        mPlayer.setPreTimeUs(0);
        mPlayer.setTempFlag(false);
    }

    private void sureEffect(int type) {
        // Runs under the lock shared with OpenGL effect work, so the preview entries are not read
        // while they change.
        synchronized (LockManager.getInstance().openGLEffectLock) {
            if (mPlayer.getList() == null || mPlayer.getList().size() == 0)
                return;
            int applyModel = mViewModel.getEditModel().getValue().getApplyModel();
            // Random mode applies to all materials and ignores what was previewed.
            if (applyModel == EditModel.APPLY_MODEL_RANDOM) {
                applyAllMaterialEffect(type, -2);
            } else {
                // The previewed entries of the single decode model decide the outcome: no entry of
                // the type means remove (0), otherwise that entry's shader enum is applied. Null
                // entries count as none; an empty array changes nothing.
                WXOpenglAPI.WXGLEffectEntry[] entries = mPlayer.getList().get(0).getEntries();
                if (entries == null) {
                    if (applyModel == EditModel.APPLY_MODEL_ALL) {
                        applyAllMaterialEffect(type, 0);
                    } else {
                        changeSelectMaterialEffect(type, 0);
                    }
                } else if (entries.length > 0) {
                    WXOpenglAPI.WXGLEffectEntry effect = null;
                    // Null slots beyond the used count are skipped, and the last entry of the type
                    // wins, as in changePreviewEffect.
                    for (WXOpenglAPI.WXGLEffectEntry entry : entries) {
                        if (entry != null) {
                            if (entry.effect_type == type) {
                                effect = entry;
                            }
                        }
                    }
                    if (effect == null) {
                        if (applyModel == EditModel.APPLY_MODEL_ALL) {
                            applyAllMaterialEffect(type, 0);
                        } else {
                            changeSelectMaterialEffect(type, 0);
                        }
                    } else {
                        if (applyModel == EditModel.APPLY_MODEL_ALL) {
                            applyAllMaterialEffect(type, effect.shader_enum);
                        } else {
                            changeSelectMaterialEffect(type, effect.shader_enum);
                        }
                    }
                }
            }
        }
    }

    /**
     * Replace-or-remove for the selected material only: an existing effect of the type is removed,
     * then a new one is added unless the id is 0.
     */
    private void changeSelectMaterialEffect(int type, int transferId) {
        MaterialInfoModel model = getSelectedMaterialInfoModel();
        if (model == null)
            return;
        ArrayList<EffectInfoModel> models = model.getEffectModels();
        if (models == null) {
            if (transferId == 0)
                return;
            models = new ArrayList<>();
        }
        // With no effects and id 0 there is nothing to remove, so the list is left unchanged.
        if (models.size() == 0) {
            if (transferId == 0)
                return;
            models.add(new EffectInfoModel(getEffectId(type, transferId), transferId, type));
        } else {
            EffectInfoModel effect = null;
            // If several effects share the type, only the last one found is removed.
            for (EffectInfoModel effectModel : models) {
                if (effectModel.getEffectType() == type) {
                    effect = effectModel;
                }
            }
            if (effect != null)
                models.remove(effect);
            if (transferId != 0) {
                models.add(new EffectInfoModel(getEffectId(type, transferId), transferId, type));
            }
        }
        model.setEffectModels(models);
    }

    /**
     * Selects the material at position: it reloads the option bar for it (with a flag for the last
     * item), marks only that strip item, scrolls to it and moves the seek bar to its timeline
     * start. play decides whether the player seeks there too.
     */
    private void changeMaterial(int position, boolean play) {
        Logger.d(TAG, "changeMaterial position:" + position);
        if (position < 0 || position >= mDataList.size())
            return;
        MaterialInfoModel model = mDataList.get(position);
        if (model == null)
            return;
        mListOption = mViewModel.loadOptions(model, position == mDataList.size() - 1);
        // Before initView has created the adapters, only the option list is refreshed.
        if (mOptionAdapter == null || mMaterialAdapter == null)
            return;
        mOptionAdapter.setList(mListOption);
        int n = 0;
        for (EditMaterialItem option : mListMaterial) {
            if (n == position) {
                option.setSelected(true);
            } else {
                option.setSelected(false);
            }
            n++;
        }
        mMaterialAdapter.setList(mListMaterial);
        mBinding.rvMaterials.smoothScrollToPosition(position);
        // Reads the timeline start from the view model's decode list, which must match mDataList
        // index for index.
        playerSeek(mViewModel.getDecodeModelList().get(position).getStartTime(), play);
    }

    /**
     * Creates the player on the given surface at the preview size and turns each callback into a
     * message for mHandler, since callbacks may arrive off the main thread.
     */
    private void initPlayer(SurfaceHolder holder, List<DecodeModel> list) {
        mPlayer = new DecodePlayer(holder, mPlayerWidth, mPlayerHeight);
        mPlayer.setPlayerCallback(new DecodePlayer.PlayerCallback() {
            @Override
            public void drawOneFrameOver(long timeUs) {
                mHandler.sendEmptyMessageDelayed(DRAW_ONE_FRAME_OVER, 1000);

            }

            @Override
            public void pause() {
                // In the cut panel a pause is handled like the end of play, so the preview rewinds
                // to the cut start.
                if (mViewModel.getEditModel().getValue().getEditModel() == EditModel.OPT_VIDEO_CUT_MODEL) {
                    mHandler.sendEmptyMessage(PLAYER_OVER);
                } else
                    mHandler.sendEmptyMessage(PLAYER_PAUSE);
            }

            @Override
            public void prepared(long duration) {
                // The end of the window is set to the full duration, and the length is sent in
                // whole seconds, truncated: 9,900,000 µs gives 9.
                long intSecond = duration / 1000 / 1000;
                Logger.d(TAG, "prepared duration:" + intSecond + "s");
                mPlayer.setVideoEndTime(duration);
                Message message = mHandler.obtainMessage(PLAYER_PREPARE);
                message.arg1 = (int) intSecond;
                mHandler.sendMessage(message);
            }

            @Override
            public void progress(long pts, long duration) {
                Message message = mHandler.obtainMessage(PLAYER_PROGRESS_CHANGED);
                // The position is rounded half up to seconds: 2,500,000 µs becomes 2500 ms, then
                // 2.5, then 3.
                int progress = new BigDecimal(pts / 1000 * 1.0f / 1000).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                message.arg1 = progress;
                message.arg2 = (int) (duration / 1000 / 1000);
                mHandler.sendMessage(message);
            }

            @Override
            public void materialChanged(int curPosition) {
                Logger.d(TAG, "materialChanged curPosition:" + curPosition);
                Message message = mHandler.obtainMessage(MATERIAL_CHANGE);
                message.arg1 = curPosition;
                mHandler.sendMessage(message);
            }

            @Override
            public void playOver() {
                Log.d(TAG, "playOver");
                mHandler.sendEmptyMessage(PLAYER_OVER);
            }
        });
        mPlayer.setDataList(list);
        mPlayer.start();
    }

    /**
     * Play position saved when the surface goes away or from saved state; a value other than 0
     * makes surfaceCreated seek back to it.
     */
    long tempTimeUs = 0;

    /**
     * Each new surface rebuilds the decode models and a new player, then re-enters the edit mode
     * saved in surfaceDestroyed.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.d(TAG, "surfaceCreated tempTimeUs:" + tempTimeUs);
        if (mDataList == null || mDataList.size() == 0 || mDataList.get(0) == null)
            return;
        mViewModel.loadData(mDataList);
        initPlayer(holder, mViewModel.getDecodeModelList());
        optionClick(mEditModel);
        // The seek back is posted with a delay instead of run at once, after the new player has
        // been started.
        if (tempTimeUs != 0) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playerSeek(tempTimeUs, true);
                }
            }, 50);
        }

    }

    /**
     * Edit mode at the time the surface was destroyed; it is 0 before any destroy.
     */
    private int mEditModel;

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.d(TAG, "surfaceDestroyed");
        // The mode and position are saved before stopping, because the next surfaceCreated needs
        // both.
        mEditModel = mViewModel.getEditModel().getValue().getEditModel();
        if (mPlayer != null) {
            tempTimeUs = mPlayer.getNowPlayingTimeUs();
            mPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayer != null)
            mPlayer.stop();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The cached frame directory is deleted on a plain thread as the activity goes
                // away.
                CacheVideoFrameManager.getInstance().deleteCacheDir();
            }
        }).start();
    }

    /**
     * Loads the effect list for the given type on a pool. It finds the list entry matching the
     * selected material's current effect of that type (position 0 when there is none) and records
     * it as both the last and current choice for the cancel check.
     */
    private void refreshEffectAdapter(int effectType) {
        if (mApplyAdapter == null)
            return;
        ThreadManager.getSinglePool("refreshEffectAdapter").execute(new Runnable() {
            @Override
            public void run() {
                mListApply = mViewModel.loadEffects(VideoEditActivity.this, effectType);
                MaterialInfoModel model = getSelectedMaterialInfoModel();
                int position = 0, effectId = -1;
                // Only the first effect of the requested type on the material is used.
                if (model.getEffectModels() != null && model.getEffectModels().size() != 0) {
                    for (EffectInfoModel effectModel : model.getEffectModels()) {
                        if (effectModel.getEffectType() != effectType)
                            continue;
                        effectId = effectModel.getEffectEnum();
                        break;
                    }
                }
                if (effectId != -1) {
                    for (int i = 0; i < mListApply.size(); i++) {
                        if (mListApply.get(i).getEffectEnum() == effectId) {
                            position = i;
                            break;
                        }
                    }
                }
                mLastSelectApplyPos = position;
                mCurSelectApplyPos = mLastSelectApplyPos;
                int finalPosition = position;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Selection and scrolling run on the main looper, in whichever of the two
                        // panels matches the type.
                        mListApply.get(finalPosition).setSelected(true);
                        mApplyAdapter.setList(mListApply);
                        if (effectType == WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_FILTER.ordinal()) {
                            mBinding.layoutEditFilter.layoutEditApply.rvEffectThum.smoothScrollToPosition(finalPosition);
                        } else if (effectType == WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_TRANSITION.ordinal()) {
                            mBinding.layoutEditTransition.layoutEditApply.rvEffectThum.smoothScrollToPosition(finalPosition);
                        }
                    }
                });

            }
        });

    }

    /**
     * 获取选择的物料
     */
    public MaterialInfoModel getSelectedMaterialInfoModel() {
        // Maps the strip selection to the model list by index; null when nothing is selected or
        // the lists are not ready.
        if (mViewModel == null || mDataList == null)
            return null;
        int index = getSelectItemIndex();
        if (index >= 0 && index < mDataList.size()) {
            return mDataList.get(index);
        }
        return null;
    }

    /**
     * 获取下一个物料
     */
    public MaterialInfoModel getNextMaterial() {
        // The material right after the selected one, or null when the selected one is last.
        if (mViewModel == null || mDataList == null)
            return null;
        int index = getSelectItemIndex() + 1;
        if (index >= 0 && index < mDataList.size()) {
            return mDataList.get(index);
        }
        return null;
    }

    /**
     * Linear scan that returns the first selected strip item, or -1; callers rely on only one item
     * being selected.
     */
    public int getSelectItemIndex() {
        int i = 0;
        for (EditMaterialItem option : mListMaterial) {
            if (option.isSelected()) {
                return i;
            } else {
                i++;
            }
        }
        return -1;
    }

    /**
     * 导出视频
     */
    private void exportVideo(int quality, int type) {
        // Maps an export quality of 480, 720 or 1080 and the aspect type to output pixels, e.g.
        // FOUR_AND_THREE at 720 gives 1024x768; any other quality uses that aspect's 480 size.
        int width;
        int height;
        switch (type) {
            case Constant.AspectRatioType.SIXTEEN_AND_NINE:
                switch (quality) {
                    case 480:
                        width = 852;
                        height = 480;
                        break;
                    case 720:
                        width = 1280;
                        height = 720;
                        break;
                    case 1080:
                        width = 1920;
                        height = 1080;
                        break;
                    default:
                        width = 852;
                        height = 480;
                        break;
                }
                break;
            case Constant.AspectRatioType.NINE_AND_SIXTEEN:
                switch (quality) {
                    case 720:
                        width = 720;
                        height = 1280;
                        break;
                    case 1080:
                        width = 1080;
                        height = 1920;
                        break;
                    case 480:
                    default:
                        width = 480;
                        height = 852;
                        break;
                }
                break;
            case Constant.AspectRatioType.ONE_AND_ONE:
                switch (quality) {
                    case 480:
                        width = 480;
                        height = 480;
                        break;
                    case 720:
                        width = 720;
                        height = 720;
                        break;
                    case 1080:
                        width = 1080;
                        height = 1080;
                        break;
                    default:
                        width = 480;
                        height = 480;
                        break;
                }
                break;
            case Constant.AspectRatioType.FOUR_AND_THREE:
                switch (quality) {
                    case 480:
                        width = 640;
                        height = 480;
                        break;
                    case 720:
                        width = 1024;
                        height = 768;
                        break;
                    case 1080:
                        width = 1600;
                        height = 1200;
                        break;
                    default:
                        width = 640;
                        height = 480;
                        break;
                }
                break;
            case Constant.AspectRatioType.THREE_AND_FOUR:
                switch (quality) {
                    case 480:
                        width = 480;
                        height = 640;
                        break;
                    case 720:
                        width = 768;
                        height = 1024;
                        break;
                    case 1080:
                        width = 1200;
                        height = 1600;
                        break;
                    default:
                        width = 480;
                        height = 640;
                        break;
                }
                break;
            // An unknown aspect type uses the 16:9 sizes.
            default:
                switch (quality) {
                    case 480:
                        width = 852;
                        height = 480;
                        break;
                    case 720:
                        width = 1280;
                        height = 720;
                        break;
                    case 1080:
                        width = 1920;
                        height = 1080;
                        break;
                    default:
                        width = 852;
                        height = 480;
                        break;
                }
                break;
        }
        // The export screen gets the current list, and the panel goes back to normal mode.
        VideoExportActivity.startVideoExportActivity(this, mDataList, width, height);
        mViewModel.optionHandler(EditModel.OPT_NORMAL_MODEL);
    }

    /**
     * Commits the order panel: the model list takes the reordered copy, the strip is rebuilt from
     * the grid items, and the decode models and player are rebuilt to match.
     */
    private void saveOrder() {
        mDataList.clear();
        mDataList.addAll(mCopyDataList);
        mListMaterial.clear();
        // The strip list object is refilled in place, so the adapter keeps the same list.
        mListMaterial.addAll(sort2material(mSortItemList));
        mMaterialAdapter.notifyDataSetChanged();
        mViewModel.loadData(mDataList);
        restorePlayer();
    }

    private final String OPTION_BUNDLE_KEY = "option_bundle_key";
    private final String PROGRESS_BUNDLE_KEY = "progress_bundle_key";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
        if (mViewModel == null || mViewModel.getEditModel() == null)
            return;
        // Saves the current edit mode and play position; the position is written only if a player
        // exists.
        outState.putInt(OPTION_BUNDLE_KEY, mViewModel.getEditModel().getValue().getEditModel());
        if (mPlayer != null)
            outState.putLong(PROGRESS_BUNDLE_KEY, mPlayer.getNowPlayingTimeUs());
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs after onCreate, so the view model is in place. It re-enters the saved mode; only normal
     * mode restores the position, through tempTimeUs for the next surfaceCreated.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG, "onRestoreInstanceState");
        int type = savedInstanceState.getInt(OPTION_BUNDLE_KEY);
        optionClick(type);
        if (type == EditModel.OPT_NORMAL_MODEL) {
            tempTimeUs = savedInstanceState.getLong(PROGRESS_BUNDLE_KEY);
            if (mPlayer != null) {
                mPlayer.seekTo(tempTimeUs);
            }
        }
    }

    /**
     * Sets the bar and current time for a position in µs; the bar uses whole seconds, so
     * 65,400,000 µs shows as 65.
     */
    private void playerSeek(long timeUs, boolean seek) {
        int max = (int) ((mViewModel.getDuration() / 1000) / 1000);
        int progress = (int) ((timeUs / 1000) / 1000);
        Log.d(TAG, "playerSeek timeUs:" + timeUs + "max:" + max + "progress:" + progress);
        if (mBinding.sbPlayer == null)
            return;
        mBinding.sbPlayer.setMax(max);
        mBinding.sbPlayer.setProgress(progress);
        mViewModel.refreshNowTime(timeUs);
        // Callers pass false when the player itself moved, to avoid seeking it back to where it
        // already is.
        if (seek && mPlayer != null) {
            mPlayer.seekTo(timeUs);
        }
    }

    /**
     * Absolute file range of the clip being cut, stored when the cut panel opens.
     */
    long tempVideoStartTime;
    long tempVideoEndTime;
    /**
     * Cut handle offsets inside the selected clip, in µs; start 0 and end equal to the clip
     * duration mean nothing is cut.
     */
    long videoStartTime;
    long videoEndTime;
    /**
     * Split point as an offset inside the selected clip, in µs.
     */
    long spiltTime;
    /**
     * Set when the user moves a panel control; cancel asks for confirmation only when it is true.
     */
    boolean isSeekBarMove = false;

    private void resetSelectedPicDuration() {
        isSeekBarMove = false;
        // Inverse of the confirm formula: 1,000,000 µs gives 1000 ms, then 10 tenths, minus 2
        // gives progress 8.
        int progress = (int) ((getSelectedMaterialInfoModel().getDuration() * 1.0f / 1000 / 100) - 2);
        mBinding.layoutEditDuration.sbPicDuration.setProgress(progress);
        mViewModel.seekPicDuration(progress);
    }

    /**
     * Resets the cut panel to the full selected clip: handles at 0 and at the duration, widgets in
     * ms, and six thumbnails decoded on a pool over the clip's file range at preview size.
     */
    private void resetCutVideoView() {
        isSeekBarMove = false;
        final MaterialInfoModel model = getSelectedMaterialInfoModel();
        Log.d(TAG, "resetCutVideoView model:" + model);
        if (model == null)
            return;
        mBinding.layoutEditClip.csbCut.resetView();
        mBinding.layoutEditClip.csbCut.setPlayState(false);
        mBinding.layoutEditClip.csbCut.setDuration(model.getDuration() / 1000);
        mBinding.layoutEditClip.csbCut.setShowDuration(model.getDuration() / 1000);
        videoStartTime = 0;
        videoEndTime = model.getDuration();
        // The file range is stored before any handle moves, so it always describes the uncut clip.
        tempVideoStartTime = model.getVideoStartTime();
        tempVideoEndTime = model.getVideoStartTime() + model.getDuration();
        ThreadManager.getSinglePool("loadData").execute(new Runnable() {
            @Override
            public void run() {
                Bitmap[] bitmaps = BitmapDecodeUtil.getMaterialThums(model.getPath(), 6, model.getVideoStartTime(), model.getDuration(), mPlayerWidth, mPlayerHeight);
                mBinding.layoutEditClip.csbCut.setBitmaps(bitmaps);
            }
        });
    }

    /**
     * Resets the split panel; the split starts at the middle, so a 10 s clip splits at 5 s until
     * the handle moves.
     */
    private void resetSpiltVideoView() {
        isSeekBarMove = false;
        final MaterialInfoModel model = getSelectedMaterialInfoModel();
        Log.d(TAG, "resetSpiltVideoView model:" + model);
        if (model == null)
            return;
        // Half of the duration, in µs.
        spiltTime = model.getDuration() / 2;
        mBinding.layoutEditPartition.psbPartition.setDuration(model.getDuration() / 1000);
        ThreadManager.getSinglePool("loadData").execute(new Runnable() {
            @Override
            public void run() {
                Bitmap[] bitmaps = BitmapDecodeUtil.getMaterialThums(model.getPath(), 6, model.getVideoStartTime(), model.getDuration(), mPlayerWidth, mPlayerHeight);
                mBinding.layoutEditPartition.psbPartition.setPreviewBitmaps(bitmaps);
            }
        });
    }

    /**
     * Enters an edit mode. The player is paused first, then each case prepares its panel and, for
     * effect, cut and split modes, switches the player to a preview of the selected material.
     */
    private void optionClick(final int optionModel) {

        if (mPlayer != null)
            mPlayer.pause();

        switch (optionModel) {
            case EditModel.OPT_FILTER_MODEL: {
                mViewModel.optionHandler(optionModel);
                mViewModel.changeApplyModel(EditModel.APPLY_MODEL_NONE);
                mApplyModel = EditModel.APPLY_MODEL_NONE;
                refreshEffectAdapter(WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_FILTER.ordinal());
                startSelectMaterialPlayer();
                // When the material has a transition, the first frame of the next material is
                // decoded at preview size and given to the player; the bitmap is recycled right
                // after the model is built.
                if (isSelectMaterialHaveTransfer()) {
                    MaterialInfoModel model1 = getNextMaterial();
                    if (model1 != null) {
                        Bitmap bitmap1 = BitmapDecodeUtil.getMaterialBitmap(0, model1.getFileType(), model1.getPath(), mPlayerWidth, mPlayerHeight);
                        mPlayer.setNextRGBAModel(new RGBADataModel(bitmap1, model1.getRotate()));
                        BitmapUtil.recycle(bitmap1);
                    }
                }
                break;
            }
            // Rotation is applied at once, without a panel: the value cycles 0, 1, 2, 3, 0, and
            // the decode list is rebuilt and pushed to the player without restorePlayer.
            case EditModel.OPT_ROTATION: {
                mViewModel.optionHandler(optionModel);
                MaterialInfoModel materialInfoModel = getSelectedMaterialInfoModel();
                int afterRotate = materialInfoModel.getRotate() + 1;
                materialInfoModel.setRotate(afterRotate <= 3 ? afterRotate : 0);

                mViewModel.loadData(mDataList);
                mPlayer.setDataList(mViewModel.getDecodeModelList());
                break;
            }
            case EditModel.OPT_TRANSFER_MODEL: {
                mViewModel.optionHandler(optionModel);
                mViewModel.changeApplyModel(EditModel.APPLY_MODEL_NONE);
                mApplyModel = EditModel.APPLY_MODEL_NONE;
                refreshEffectAdapter(WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_TRANSITION.ordinal());
                startSelectMaterialPlayer();
                // The transition panel always hands over the next material's first frame when
                // there is one.
                MaterialInfoModel model1 = getNextMaterial();
                if (model1 != null) {
                    Bitmap bitmap1 = BitmapDecodeUtil.getMaterialBitmap(0, model1.getFileType(),
                            model1.getPath(), mPlayerWidth, mPlayerHeight);
                    mPlayer.setNextRGBAModel(new RGBADataModel(bitmap1, model1.getRotate()));
                    BitmapUtil.recycle(bitmap1);
                }
                break;
            }
            // Snapshots the model and strip into the order panel's copies, so drags never touch
            // the live lists.
            case EditModel.OPT_ORDER_MODEL: {
                mViewModel.optionHandler(optionModel);
                mCopyDataList.clear();
                mCopyDataList.addAll(mDataList);
                List<EditSortItem> list = material2sort(mListMaterial);
                mSortItemList.clear();
                mSortItemList.addAll(list);
                mSortAdapter.notifyDataSetChanged();
                break;
            }
            case EditModel.OPT_VIDEO_CUT_MODEL: {
                // The panel is reset before the player switches, while the selected model is still
                // the one to show.
                resetCutVideoView();
                mViewModel.optionHandler(optionModel);
                startSelectMaterialPlayer();
                if (isSelectMaterialHaveTransfer()) {
                    MaterialInfoModel model2 = getNextMaterial();
                    if (model2 != null) {
                        Bitmap bitmap1 = BitmapDecodeUtil.getMaterialBitmap(0, model2.getFileType(),
                                model2.getPath(), mPlayerWidth, mPlayerHeight);
                        mPlayer.setNextRGBAModel(new RGBADataModel(bitmap1, model2.getRotate()));
                        BitmapUtil.recycle(bitmap1);
                    }
                }
                break;
            }
            case EditModel.OPT_VIDEO_SPLIT_MODEL: {
                resetSpiltVideoView();
                mViewModel.optionHandler(optionModel);
                startSelectMaterialPlayer();
                if (isSelectMaterialHaveTransfer()) {
                    MaterialInfoModel model2 = getNextMaterial();
                    if (model2 != null) {
                        Bitmap bitmap1 = BitmapDecodeUtil.getMaterialBitmap(0, model2.getFileType(),
                                model2.getPath(), mPlayerWidth, mPlayerHeight);
                        mPlayer.setNextRGBAModel(new RGBADataModel(bitmap1, model2.getRotate()));
                        BitmapUtil.recycle(bitmap1);
                    }
                }
                break;
            }
            // Resets the apply mode and moves the duration bar to the selected picture's current
            // duration.
            case EditModel.OPT_IMAGE_DURATION_MODEL:
                mViewModel.optionHandler(optionModel);
                mViewModel.changeApplyModel(EditModel.APPLY_MODEL_NONE);
                mApplyModel = EditModel.APPLY_MODEL_NONE;
                resetSelectedPicDuration();
                break;
            default:
                break;
        }
    }

    /**
     * Click handler bound to the layout through data binding; it switches on view ids from the
     * layout.
     */
    public class Presenter {
        public void onClick(View v) {
            switch (v.getId()) {
                // Apply-all and random are toggled on the view model and in the local copy; each
                // one turns off when tapped again.
                case R.id.iv_apply_all:
                case R.id.tv_apply_all:
                    if (mApplyModel == EditModel.APPLY_MODEL_ALL) {
                        mViewModel.changeApplyModel(EditModel.APPLY_MODEL_NONE);
                        mApplyModel = EditModel.APPLY_MODEL_NONE;
                    } else {
                        mViewModel.changeApplyModel(EditModel.APPLY_MODEL_ALL);
                        mApplyModel = EditModel.APPLY_MODEL_ALL;
                    }
                    break;
                case R.id.iv_apply_all_random:
                case R.id.tv_apply_all_random:
                    if (mApplyModel == EditModel.APPLY_MODEL_RANDOM) {
                        mViewModel.changeApplyModel(EditModel.APPLY_MODEL_NONE);
                        mApplyModel = EditModel.APPLY_MODEL_NONE;
                    } else {
                        mViewModel.changeApplyModel(EditModel.APPLY_MODEL_RANDOM);
                        mApplyModel = EditModel.APPLY_MODEL_RANDOM;
                    }
                    break;
                case R.id.tv_export_slow:
                    // The project is saved on a pool thread while the export screen starts at the
                    // same time with the chosen quality.
                    ThreadManager.getSinglePool("saveDB").execute(new Runnable() {
                        @Override
                        public void run() {
                            if (mProjectId != -1) {
                                mProjectId = ProjectManager.getInstance().saveMaterialListToDB(mProjectId, mAspectRatioType, mDataList);
                            }
                        }
                    });

                    exportVideo(1080, mAspectRatioType);
                    break;

                case R.id.tv_export_normal:
                    ThreadManager.getSinglePool("saveDB").execute(new Runnable() {
                        @Override
                        public void run() {
                            if (mProjectId != -1) {
                                mProjectId = ProjectManager.getInstance().saveMaterialListToDB(mProjectId, mAspectRatioType, mDataList);
                            }
                        }
                    });
                    exportVideo(720, mAspectRatioType);
                    break;
                case R.id.tv_export_fast:
                    ThreadManager.getSinglePool("saveDB").execute(new Runnable() {
                        @Override
                        public void run() {
                            if (mProjectId != -1) {
                                mProjectId = ProjectManager.getInstance().saveMaterialListToDB(mProjectId, mAspectRatioType, mDataList);
                            }
                        }
                    });
                    exportVideo(480, mAspectRatioType);
                    break;

                // Saves the project and then leaves the editor; the finish is posted back to the
                // main looper after the save.
                case R.id.tv_save_project:
                    ThreadManager.getSinglePool("saveDB").execute(new Runnable() {
                        @Override
                        public void run() {
                            if (mProjectId != -1) {
                                mProjectId = ProjectManager.getInstance().saveMaterialListToDB(mProjectId, mAspectRatioType, mDataList);
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    finishWithAnimation();
                                }
                            });
                        }
                    });

                    break;
                case R.id.tv_export:
                    Log.d(TAG, "tv_export onClick");
                    // The 1080 option is shown only if the screen has at least 1920x1080 worth of
                    // pixels: 1080x2340 (2,527,200) shows it, 720x1280 (921,600) hides it.
                    boolean isHd = mScreenWidth * mScreenHeight < 1920 * 1080 ? false : true;
                    mBinding.layoutExportOptions.tvExportSlow.setVisibility(isHd ? View.VISIBLE : View.GONE);
                    mViewModel.optionHandler(EditModel.OPT_EXPORT_MODEL);
                    if (mPlayer != null)
                        mPlayer.pause();
                    break;
                case R.id.iv_clip_play:
                    mBinding.layoutEditClip.csbCut.setPlayState(!v.isSelected());
                    // In the cut panel, a tap while the button is selected queues a rewind; the
                    // message is handled after this click returns, so the toggle below runs first.
                    if (mViewModel.getEditModel().getValue().getEditModel() == EditModel.OPT_VIDEO_CUT_MODEL
                            && v.isSelected()) {
                        Log.d(TAG, "iv_clip_play play over!");
                        mHandler.sendEmptyMessage(PLAYER_OVER);
                    }
                    // 继续执行播放/暂停切换
                case R.id.iv_play:
                case R.id.iv_parttion_play:
                    if (mPlayer == null)
                        return;
                    Log.d(TAG, "Presenter onClick iv_play");
                    // Play toggles on the player's state, and the button's selected state is read
                    // back from the player afterwards.
                    if (mPlayer.getState() == DecodePlayer.PlayerState.PLAYING) {
                        Log.d(TAG, "iv_play pause");
                        mPlayer.pause();
                    } else {
                        Log.d(TAG, "iv_play play");
                        mPlayer.play();
                    }
                    boolean isPlay = mPlayer.getState() == DecodePlayer.PlayerState.PLAYING;
                    v.setSelected(isPlay);
                    break;
                case R.id.iv_order_cancel:
                    mViewModel.optionHandler(EditModel.OPT_NORMAL_MODEL);
                    break;
                // Commits the new order, then closes the order panel.
                case R.id.tv_order_sure:
                    saveOrder();
                    mViewModel.optionHandler(EditModel.OPT_NORMAL_MODEL);
                    break;
                case R.id.sv_player:
                    if (mViewModel.getEditModel().getValue().getEditModel() != EditModel.OPT_NORMAL_MODEL) {
                        optionClick(EditModel.OPT_NORMAL_MODEL);
                    }
                    break;
                // Opens the import screen with the current list so materials can be added.
                case R.id.iv_add_material:
                    VideoImportActivity.startVideoImportActivity(VideoEditActivity.this, mDataList,
                            mProjectId, mAspectRatioType);
                    break;
            }
        }
    }

    /**
     * Stops the player at once; the finish and exit animation are posted to the main looper.
     */
    private void finishWithAnimation() {
        if (mPlayer != null)
            mPlayer.stop();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(R.anim.translate_left_in,
                        R.anim.translate_right_out);
            }
        });

    }

    /**
     * Puts the material list, project id and aspect type into the extras that initData reads.
     */
    public static void startVideoEditActivity(Activity context, ArrayList<MaterialInfoModel> data, long projectId, int aspectRatioType) {
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putParcelableArrayListExtra(FILE_LIST_KEY, data);
        intent.putExtra(PROJECT_ID_KEY, projectId);
        intent.putExtra(ASPECT_RATIO_KEY, aspectRatioType);
        context.startActivity(intent);
    }

    public static void startVideoEditActivity(Activity context, ArrayList<MaterialInfoModel> data, long projectId, int aspectRatioType, View view) {
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putParcelableArrayListExtra(FILE_LIST_KEY, data);
        intent.putExtra(PROJECT_ID_KEY, projectId);
        intent.putExtra(ASPECT_RATIO_KEY, aspectRatioType);
        // Starts the editor with a shared-element transition named "share" from the given view.
        context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(context, view, "share").toBundle());
    }

    public static void startVideoEditActivity(Activity context, ArrayList<MaterialInfoModel> data) {

    }
}
