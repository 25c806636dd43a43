/*
 * Lets the user browse media directories, preview a video or picture, and pick an ordered list of
 * materials to pass to the video editor. Loading runs on a pool thread. It fetches the directory
 * list and picks a starting directory from the saved setting, a DCIM folder or a folder with
 * video. It then builds that directory's title, pager pages and media lists, sending every list
 * and adapter change back to the main thread through mHandler. Taps reach the data-bound
 * Presenter, where updateOrdinal moves the preview focus and decides whether the tap also toggles
 * the item in the shared selection list. The MediaPlayer exists only while the SurfaceView's
 * surface does.
 */
package com.pelnemex.beecut.ui.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.databinding.ActivityVideoImportBinding;
import com.pelnemex.beecut.mgr.SettingManager;
import com.pelnemex.beecut.model.ImportDirectoryItem;
import com.pelnemex.beecut.model.ImportModel;
import com.pelnemex.beecut.model.MaterialInfoModel;
import com.pelnemex.beecut.room.database.ApowerEditDataBase;
import com.pelnemex.beecut.ui.adapter.BaseItemDecoration;
import com.pelnemex.beecut.ui.adapter.ImportDirectoryAdapter;
import com.pelnemex.beecut.ui.adapter.ImportPictureAdapter;
import com.pelnemex.beecut.ui.adapter.ImportVideoAdapter;
import com.pelnemex.beecut.ui.adapter.ViewPagerAdapter;
import com.pelnemex.beecut.ui.dialog.AspectRatioDialog;
import com.pelnemex.beecut.ui.dialog.ProgressDialog;
import com.pelnemex.beecut.util.Constant;
import com.pelnemex.beecut.util.DisplayUtil;
import com.pelnemex.beecut.viewmodel.ImportViewModel;
import com.pelnemex.common.Thread.ThreadManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoImportActivity extends BaseActivity {

    private static final String TAG = "VideoImportActivity";
    private static final int VIDEO_LOAD_OVER = 1;
    private static final int PICTURE_LOAD_OVER = 2;
    private static final int DIRECTORY_LOAD_OVER = 3;
    private static final int VIDEO_PAGER = 17;
    private static final int PICTURE_PAGER = 18;
    private static final int DEFAULT_PIC_TIME = 3000000;
    /**
     * Item currently focused for preview; null when nothing is focused, in which case the player
     * is released and the picture preview hidden.
     */
    MaterialInfoModel mCurItem;
    long projectId;
    /**
     * Materials handed over by the caller (empty when none are passed); they are put before the
     * new selection when the editor is started.
     */
    ArrayList<MaterialInfoModel> mLastData;
    private static final String KEY_ADD_MORE_DATA = "key_add_more_data";
    private static final String KEY_PROJECT_ID = "key_project_id";
    private static final String KEY_ASPECT_RATIO = "key_aspect_ratio";
    private ActivityVideoImportBinding mBinding;
    private RecyclerView mDirectoryView;
    private RecyclerView mPictureView;
    private RecyclerView mVideoView;
    private ViewPager mViewPager;
    private Presenter mPresenter;
    private ImportViewModel mViewModel;
    private ViewPagerAdapter mPagerAdapter;
    private ImportDirectoryAdapter mDirectoryAdapter;
    private ImportVideoAdapter mVideoAdapter;
    private ImportPictureAdapter mPictureAdapter;
    /**
     * Position in mDirectoryList, not a stored id; changeDirectory compares a tapped position with
     * it to skip reloading the directory already shown.
     */
    private int mCurrentDirectoryId;
    private GridLayoutManager mDirectoryLayoutManager;
    private GridLayoutManager mVideoLayoutManager;
    private GridLayoutManager mPicLayoutManager;
    private BaseItemDecoration mDirectoryDecoration;
    private BaseItemDecoration mItemDecoration;
    /**
     * Backing list of the pager: holds the video grid, the picture grid or both, rebuilt in
     * loadTitle, so page 0 is the picture grid when a directory has no video.
     */
    private List<View> mRecyclerViewList = new ArrayList<>();
    private List<ImportDirectoryItem> mDirectoryList = new ArrayList<>();
    private List<MaterialInfoModel> mVideoList = new ArrayList<>();
    private List<MaterialInfoModel> mPictureList = new ArrayList<>();
    /**
     * Selection in tap order, shared by reference with both grid adapters so they can mark
     * selected items; this order is the order handed to the editor.
     */
    private ArrayList<MaterialInfoModel> mSelectedList = new ArrayList<>();
    private int mDirectoryHorizontalSpace;
    private int mDirectoryVerticalSpace;
    private int mHorizontalSpace;
    private int mVerticalSpace;
    private SurfaceView mSurfaceView;
    private MediaPlayer mPlayer;
    private ImageView mPlayImageView;
    /**
     * One retriever is reused for every previewed video and released only in onDestroy.
     */
    private MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
    private int mSurfaceWidth;
    private int mSurfaceHeight;
    private ImageView mPicPreviewImageView;
    /**
     * Set by updateOrdinal before each tap is handled: true when the tapped item is unselected or
     * already focused, which lets the tap add or remove it from the selection.
     */
    private boolean mCanChange;
    /**
     * -1 means no aspect ratio was passed in, so toVideoEdit asks for one with a dialog.
     */
    int mAspectRatioType = -1;
    /**
     * True between surfaceCreated and surfaceDestroyed; prepare does nothing while it is false.
     */
    private boolean mSurfaceCreated;
    private ProgressDialog mDialog;
    /**
     * Handler bound to the main looper, because directory and media lists are loaded on a pool
     * thread but their adapters may only be notified on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Each code only notifies the adapter whose list has already been filled; the
            // directory case also logs how long the notify took.
            switch (msg.what) {
                case VIDEO_LOAD_OVER:
                    videoLoadOver();
                    break;
                case PICTURE_LOAD_OVER:
                    pictureLoadOver();
                    break;
                case DIRECTORY_LOAD_OVER:
                    long time = System.currentTimeMillis();
                    directoryLoadOver();
                    Log.d(TAG, "DIRECTORY_LOAD_OVER cast time:" + (System.currentTimeMillis() - time));
                    break;
            }
        }
    };

    private void pictureLoadOver() {
        Log.d(TAG, "pictureLoadOver: ");
        mPictureAdapter.notifyDataSetChanged();
    }

    private void videoLoadOver() {
        Log.d(TAG, "videoLoadOver: ");
        mVideoAdapter.notifyDataSetChanged();
    }

    private void directoryLoadOver() {
        Log.d(TAG, "directoryLoadOver: ");
        mDirectoryAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        mLastData = getIntent().getParcelableArrayListExtra(KEY_ADD_MORE_DATA);
        if (mLastData == null) {
            mLastData = new ArrayList<>();
        }
        // Defaults to 0 when the activity is started without a project, as by the one-argument
        // starter.
        projectId = getIntent().getLongExtra(KEY_PROJECT_ID,0);
        mAspectRatioType = getIntent().getIntExtra(KEY_ASPECT_RATIO, -1);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_video_import);
        mPresenter = new Presenter();
        mBinding.setPresenter(mPresenter);
        mViewModel = ViewModelProviders.of(this).get(ImportViewModel.class);
        // Rebinds the layout model each time the view model publishes a new ImportModel, e.g.
        // after loadTitle or a page change.
        mViewModel.getImportLiveData().observe(this, new Observer<ImportModel>() {
            @Override
            public void onChanged(@Nullable ImportModel importModel) {
                mBinding.setModel(importModel);
            }
        });
        initView();
        loadData();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.translate_left_in, R.anim.translate_right_out);
    }

    /**
     * Starts with no extras, so mLastData is empty, projectId is 0 and the aspect ratio is asked
     * for on Next.
     */
    public static void startVideoImportActivity(Activity activity) {
        activity.startActivity(new Intent(activity, VideoImportActivity.class));
        activity.overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_out);
    }

    /**
     * Used to add more materials to an existing project; items are later prepended to the new
     * selection, and aspectRatioType -1 still triggers the ratio dialog.
     */
    public static void startVideoImportActivity(Activity activity, ArrayList<MaterialInfoModel> items, long projectId, int aspectRatioType) {
        Intent intent = new Intent(activity, VideoImportActivity.class);
        intent.putParcelableArrayListExtra(KEY_ADD_MORE_DATA, items);
        intent.putExtra(KEY_PROJECT_ID, projectId);
        intent.putExtra(KEY_ASPECT_RATIO, aspectRatioType);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_out);
    }

    private void initView() {
        // Videos and pictures use 4-column grids; the directory list below uses 2 columns.
        mVideoLayoutManager = new GridLayoutManager(VideoImportActivity.this, 4);
        mPicLayoutManager = new GridLayoutManager(VideoImportActivity.this, 4);
        mVerticalSpace = DisplayUtil.dip2px(VideoImportActivity.this, 6);
        mHorizontalSpace = DisplayUtil.dip2px(VideoImportActivity.this, 6);
        // Half the gap on every side of each cell, so neighbouring cells are 6dp apart (3dp +
        // 3dp); the same decoration object is added to both media grids.
        mItemDecoration = new BaseItemDecoration(mVerticalSpace / 2, mVerticalSpace / 2, mHorizontalSpace / 2, mHorizontalSpace / 2);

        mVideoView = new RecyclerView(VideoImportActivity.this);
        mVideoAdapter = new ImportVideoAdapter(VideoImportActivity.this, mVideoList, mPresenter, mSelectedList);
        mVideoView.setAdapter(mVideoAdapter);
        mVideoView.setLayoutManager(mVideoLayoutManager);
        mVideoView.addItemDecoration(mItemDecoration);

        mPictureView = new RecyclerView(VideoImportActivity.this);
        mPictureAdapter = new ImportPictureAdapter(VideoImportActivity.this, mPictureList, mPresenter, mSelectedList);
        mPictureView.setAdapter(mPictureAdapter);
        mPictureView.setLayoutManager(mPicLayoutManager);
        mPictureView.addItemDecoration(mItemDecoration);

        mViewPager = findViewById(R.id.viewpager);
        // The pager starts with no pages; loadTitle fills mRecyclerViewList once the first
        // directory is known.
        mPagerAdapter = new ViewPagerAdapter(mRecyclerViewList);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping keeps the view model's selected tab in step with the pager, the same as
                // tapping a tab.
                changePager(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        mDirectoryView = findViewById(R.id.rv_directory);
        mDirectoryAdapter = new ImportDirectoryAdapter(VideoImportActivity.this, mDirectoryList, mPresenter);
        mDirectoryHorizontalSpace = DisplayUtil.dip2px(VideoImportActivity.this, 22);
        mDirectoryVerticalSpace = DisplayUtil.dip2px(VideoImportActivity.this, 10);
        // Gives 22dp between directory columns and 10dp between rows, each split in half around
        // every item.
        mDirectoryDecoration = new BaseItemDecoration(mDirectoryVerticalSpace / 2, mDirectoryVerticalSpace / 2, mDirectoryHorizontalSpace / 2, mDirectoryHorizontalSpace / 2);
        mDirectoryLayoutManager = new GridLayoutManager(VideoImportActivity.this, 2);
        mDirectoryView.setLayoutManager(mDirectoryLayoutManager);
        mDirectoryView.addItemDecoration(mDirectoryDecoration);
        mDirectoryView.setAdapter(mDirectoryAdapter);

        mSurfaceView = mBinding.svVideo;
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.d(TAG, "surfaceCreated: ");
                // The player is created on every new surface; prepare runs once per surface
                // lifetime, after mSurfaceCreated is set, so a focused item is reloaded onto the
                // new surface.
                initPlayer();
                if (!mSurfaceCreated) {
                    mSurfaceCreated = true;
                    prepare();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                Log.d(TAG, "surfaceDestroyed: ");
                // The player is tied to this surface, so it is released here and rebuilt in
                // surfaceCreated.
                releasePlayer();
                mSurfaceCreated = false;
            }
        });

        mPlayImageView = mBinding.ivVideoPlay;
        mPicPreviewImageView = mBinding.ivPicPreview;
    }

    /**
     * Does nothing if a player already exists; otherwise creates one drawing into the
     * SurfaceView's holder, which must exist for setDisplay to be meaningful.
     */
    private void initPlayer() {
        if (mPlayer != null) {
            return;
        }
        Log.d(TAG, "initPlayer: ");
        mPlayer = new MediaPlayer();
        mPlayer.setDisplay(mSurfaceView.getHolder());
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d(TAG, "onError: " + what + "," + extra);
                return false;
            }
        });
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Playback reaching its end puts the play button back to its not-playing state,
                // matching the toggle in changeBtnState.
                mPlayImageView.setSelected(false);
            }
        });
    }

    private void loadData() {
        // Runs on the long pool because the database and media queries block; the steps are
        // ordered since selection, title and media loading all read the directory list filled
        // first.
        ThreadManager.getLongPool().execute(new Runnable() {
            @Override
            public void run() {
                lastResourceId = ApowerEditDataBase.getInstance().getResourceProjectDao().getLastResourceId() + 1;
                // The id after the largest stored one (the default 1 when none is stored) is the
                // view model's next id, so a new item never takes a stored item's id.
                mViewModel.setLastId(lastResourceId);
                loadDirectory();
                // Written on the pool thread before any tap can reach changeDirectory, which
                // compares against it.
                mCurrentDirectoryId = selectDirectory();
                loadTitle(mCurrentDirectoryId);
                loadVideoAndPic(mCurrentDirectoryId);
            }
        });
    }

    private void loadDirectory() {
        // Fills the shared list on the pool thread and then asks the main thread to refresh the
        // directory grid.
        List<ImportDirectoryItem> dirList = mViewModel.loadDirectoryList();
        mDirectoryList.clear();
        mDirectoryList.addAll(dirList);
        mHandler.obtainMessage(DIRECTORY_LOAD_OVER).sendToTarget();
    }

    /**
     * With no saved directory, scans from the end: a directory whose thumbnail path contains DCIM
     * wins at once, otherwise the lowest-index directory with video is kept, otherwise 0. E.g.
     * [A(video), B(video), C] gives 0 and [A(video), B, C(DCIM)] gives 2. With a saved directory,
     * returns the first whose thumbnail's folder equals it, else 0.
     */
    private int selectDirectory() {
        int selectIndex = 0;
        String selectDir = SettingManager.getInstance().getSelectDir();
        if (TextUtils.isEmpty(selectDir)) {
            ImportDirectoryItem lastItem = null;
            for (int i = mDirectoryList.size() - 1; i >= 0; i--) {
                ImportDirectoryItem item = mDirectoryList.get(i);
                if (item.isVideoExist()) {
                    lastItem = item;
                }
                if (item.getThumPath().contains("DCIM")) {
                    lastItem = item;
                    break;
                }
            }
            if (lastItem != null) {
                return mDirectoryList.indexOf(lastItem);
            }
        } else {
            int i = 0;
            for (ImportDirectoryItem item : mDirectoryList) {
                String thumPath = item.getThumPath();
                // Cuts the thumbnail path at its last slash to get its folder, the same string
                // changeDirectory saved through File.getParent.
                String itemDir = thumPath.substring(0, thumPath.lastIndexOf("/"));
                if (selectDir.equals(itemDir)) {
                    return i;
                }
                i++;
            }
        }
        return selectIndex;
    }

    private void loadTitle(int directory) {
        // An empty directory list makes index 0 out of range, so no title or pages are built.
        if (directory < 0 || directory >= mDirectoryList.size()) {
            return;
        }
        String title = mDirectoryList.get(directory).getName();
        final boolean videoExist = mDirectoryList.get(directory).isVideoExist();
        final boolean pictureExist = mDirectoryList.get(directory).isPictureExist();
        mViewModel.loadTitle(title, videoExist, pictureExist);
        // The pager's page list is only touched on the main thread; video comes before pictures.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerViewList.clear();
                if (videoExist) {
                    mRecyclerViewList.add(mVideoView);
                }
                if (pictureExist) {
                    mRecyclerViewList.add(mPictureView);
                }
                mPagerAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadVideoAndPic(int directory) {
        if (directory < 0 || directory >= mDirectoryList.size()) {
            return;
        }
        // The directory is identified by the folder holding its thumbnail, so media is loaded for
        // that folder path.
        String dir = new File(mDirectoryList.get(directory).getThumPath()).getParent();
        final List<MaterialInfoModel> videoList = mViewModel.loadVideoList(dir);
        final List<MaterialInfoModel> pictureList = mViewModel.loadPictureList(dir);
        // The grids read these lists on the UI thread, so they are swapped there, just before
        // their adapters are told.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mVideoList.clear();
                mVideoList.addAll(videoList);
                mPictureList.clear();
                mPictureList.addAll(pictureList);
            }
        });
        // These messages go to the same queue after the posted swap, so the adapters are notified
        // only once the new lists are in place.
        mHandler.obtainMessage(VIDEO_LOAD_OVER).sendToTarget();
        mHandler.obtainMessage(PICTURE_LOAD_OVER).sendToTarget();
    }


    private void prepare() {
        // All three are needed: a surface to draw on, a player, and an item to show; any missing
        // one leaves the preview unchanged.
        if (!mSurfaceCreated || mCurItem == null || mPlayer == null) {
            return;
        }
        // Reset returns the player to its idle state so a new data source can be set whatever the
        // previous item was.
        mPlayer.reset();
        if (mCurItem.getFileType() == Constant.FileType.VIDEO_TYPE) {
            mPicPreviewImageView.setVisibility(View.INVISIBLE);
            changeSurfaceWH(mCurItem.getPath());
            try {
                mPlayer.setDataSource(mCurItem.getPath());
                // Synchronous prepare blocks the UI thread until the file is ready, so the play
                // button can be enabled straight after.
                mPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                // A file the player cannot open is not previewed and cannot be played.
                mPlayImageView.setEnabled(false);
                mPlayImageView.setSelected(false);
                return;
            }
            // Starts every newly focused video from its beginning with the button shown as paused.
            mPlayer.seekTo(0);
            mPlayImageView.setEnabled(true);
            mPlayImageView.setSelected(false);
        } else if (mCurItem.getFileType() == Constant.FileType.PIC_TYPE) {
            // Pictures are shown in an ImageView over the surface, loaded by Glide with an error
            // drawable, and the play button is disabled since there is nothing to play.
            mPicPreviewImageView.setVisibility(View.VISIBLE);
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.file_error)
                    .centerCrop();
            Glide.with(mPicPreviewImageView.getContext()).load(mCurItem.getPath())
                    .apply(options).into(mPicPreviewImageView);
            mPlayImageView.setEnabled(false);
            mPlayImageView.setSelected(false);
        }
    }

    /**
     * Sizes the SurfaceView to the video's shape while keeping the surface's current height. E.g.
     * 1920x1080 with surface height 600 gives width 600*1.78 = 1066; with rotation 90 the scale is
     * inverted, giving 600/1.78 = 337.
     */
    private void changeSurfaceWH(String path) {
        try {
            mRetriever.setDataSource(path);
        } catch (RuntimeException e) {
            // A file the retriever cannot open keeps the surface's current layout.
            e.printStackTrace();
            return;
        }
        String widthMetaData = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String heightMetadata = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String rotationMetadata = mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        // Without both dimensions no aspect ratio can be computed, so the layout is left as it is.
        if (widthMetaData == null || heightMetadata == null) {
            return;
        }
        int videoWidth = Integer.parseInt(widthMetaData);
        int videoHeight = Integer.parseInt(heightMetadata);
        float scale = videoWidth * 1.0f / videoHeight;
        // A file without rotation metadata is not rotated.
        boolean specialRotation = rotationMetadata != null && (Integer.parseInt(rotationMetadata) == 90 || Integer.parseInt(rotationMetadata) == 270);

        // Height is read from the laid-out view, so the width follows whatever height the layout
        // gave the surface.
        mSurfaceHeight = mSurfaceView.getHeight();
        // a video rotated by 90 or 270 degrees is shown with width and height swapped
        mSurfaceWidth = (int) (mSurfaceHeight * Math.pow(scale, specialRotation ? -1 : 1));
        ViewGroup.LayoutParams layoutParams = mSurfaceView.getLayoutParams();
        layoutParams.width = mSurfaceWidth;
        layoutParams.height = mSurfaceHeight;
        mSurfaceView.setLayoutParams(layoutParams);
    }

    /**
     * Flips between playing and paused and then flips the button so its selected state means
     * playing.
     */
    private void controlPlayer() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
        changeBtnState();
    }

    private void changeBtnState() {
        boolean selected = mPlayImageView.isSelected();
        selected = !selected;
        mPlayImageView.setSelected(selected);
    }

    /**
     * Called only when updateOrdinal allowed a change: removes an already selected item or appends
     * a new one. After a removal, focus moves to the last remaining selection through
     * updateOrdinal, choosing the tab from that item's file type.
     */
    private void addVideoMaterial(MaterialInfoModel item) {
        long t = System.currentTimeMillis();
        if (mSelectedList.contains(item)) {
            mSelectedList.remove(item);
            if (mSelectedList.size() > 0) {
                MaterialInfoModel lastItem = mSelectedList.get(mSelectedList.size() - 1);
                int type;
                if (lastItem.getFileType() == Constant.FileType.PIC_TYPE) {
                    type = PICTURE_PAGER;
                } else {
                    type = VIDEO_PAGER;
                }
                updateOrdinal(type, lastItem);
            }
        } else {
            mSelectedList.add(item);
            // Refreshes the video grid so the newly appended item shows as selected.
            mVideoAdapter.notifyDataSetChanged();
        }
        Log.d(TAG, "addVideoMaterial cast time:" + (System.currentTimeMillis() - t));
    }

    /**
     * Same toggle as addVideoMaterial for pictures, refreshing the picture grid when an item is
     * appended.
     */
    private void addPicMaterial(MaterialInfoModel item) {
        if (mSelectedList.contains(item)) {
            mSelectedList.remove(item);
            if (mSelectedList.size() > 0) {
                MaterialInfoModel lastItem = mSelectedList.get(mSelectedList.size() - 1);
                int type;
                if (lastItem.getFileType() == Constant.FileType.PIC_TYPE) {
                    type = PICTURE_PAGER;
                } else {
                    type = VIDEO_PAGER;
                }
                updateOrdinal(type, lastItem);
            }
        } else {
            mSelectedList.add(item);
            mPictureAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
        mLastData = intent.getParcelableArrayListExtra(KEY_ADD_MORE_DATA);
        if (mLastData == null) {
            mLastData = new ArrayList<>();
        }
    }

    /**
     * isClick stops a second editor launch once Next has been handled. When no ratio was passed,
     * the ratio chosen in the dialog is used; cancelling leaves the activity open.
     */
    private void toVideoEdit() {
        if (isClick) {
            return;
        }
        if (mAspectRatioType == -1) {
            new AspectRatioDialog(this, true, new AspectRatioDialog.OnDialogClickListener() {
                @Override
                public void onConformClick(int type) {
                    mDialog = new ProgressDialog(VideoImportActivity.this);
                    mDialog.show();
                    isClick = true;
                    // Prepending puts the caller's earlier materials before the newly picked ones,
                    // so the editor receives them in that order.
                    if (mLastData != null)
                        mSelectedList.addAll(0, mLastData);
                    // The progress dialog stays up until finish, and onDestroy dismisses it.
                    VideoEditActivity.startVideoEditActivity(VideoImportActivity.this, mSelectedList, projectId, type);
                    finish();

                }

                @Override
                public void onCancelClick() {

                }
            }).show();
        } else {
            mDialog = new ProgressDialog(VideoImportActivity.this);
            mDialog.show();
            isClick = true;
            if (mLastData != null)
                mSelectedList.addAll(0, mLastData);
            VideoEditActivity.startVideoEditActivity(VideoImportActivity.this, mSelectedList,projectId, mAspectRatioType);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes so its window does not outlive the
        // activity.
        if (mDialog != null)
            mDialog.dismiss();
        try {
            // Releases the shared retriever used by changeSurfaceWH; it is not used after this
            // point.
            mRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();

    }

    /**
     * Bound to the layout and passed to all three adapters, so every click in the screen arrives
     * here and is routed by view id.
     */
    public class Presenter {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_title:
                    mViewModel.openOrCloseDirectory();
                    break;
                case R.id.ll_tab_video:
                    // Tabs map to pager positions 0 and 1, which are video and pictures only when
                    // both grids exist.
                    changePager(0);
                    break;
                case R.id.ll_tab_picture:
                    changePager(1);
                    break;
                case R.id.tv_cancel:
                    finish();
                    break;
                case R.id.tv_next:
                    toVideoEdit();
                    break;
                case R.id.iv_video_play:
                    controlPlayer();
                    break;
            }
        }

        /**
         * Directory thumbnails report their position in mDirectoryList.
         */
        public void onItemClick(View view, int position) {
            switch (view.getId()) {
                case R.id.riv_directory_thum:
                    changeDirectory(position);
                    break;
            }
        }

        /**
         * Media thumbnails report the item itself; focus is updated first because that step sets
         * mCanChange, which decides whether the tap also toggles the selection.
         */
        public void onItemClick(View view, MaterialInfoModel item) {
            switch (view.getId()) {
                case R.id.riv_video_thum:
                    updateOrdinal(VIDEO_PAGER, item);
                    if (mCanChange)
                        addVideoMaterial(item);
                    break;
                case R.id.riv_picture_thum:
                    updateOrdinal(PICTURE_PAGER, item);
                    if (mCanChange) {
                        Log.d(TAG, "riv_picture_thum mCanChange:"+mCanChange);
                        addPicMaterial(item);
                    }
                    break;
            }

        }
    }

    /**
     * Set once Next has started the editor; never reset, since the activity finishes right after.
     */
    boolean isClick = false;
    /**
     * Tap on unselected X: mCanChange true and X becomes focused, so the caller selects X. Tap X
     * again: X is selected and focused, so mCanChange true, focus clears, and the caller removes
     * X. Tap a selected but unfocused Y: mCanChange false, Y only becomes focused for preview. The
     * tab argument does not change the result.
     */
    private void updateOrdinal(int tab, MaterialInfoModel item) {
        long t = System.currentTimeMillis();
        if (!mSelectedList.contains(item) || item.equals(mCurItem)) {
            mCanChange = true;
        } else {
            mCanChange = false;
        }
        // Tapping the focused item again clears focus; any other item takes it.
        if (mCurItem != null && mCurItem.equals(item)) {
            mCurItem = null;
        } else {
            mCurItem = item;
        }
        Log.d(TAG, "updateOrdinal cast time 1:" + (System.currentTimeMillis() - t));
        t = System.currentTimeMillis();
        // Both adapters get the same focus so at most one thumbnail across the two grids is
        // highlighted.
        mVideoAdapter.setCurItem(mCurItem);
        mPictureAdapter.setCurItem(mCurItem);
        mVideoAdapter.notifyDataSetChanged();
        mPictureAdapter.notifyDataSetChanged();

        boolean selected = mCurItem != null;
        mViewModel.onItemSelected(selected);
        Log.d(TAG, "updateOrdinal cast time 2:" + (System.currentTimeMillis() - t));
        t = System.currentTimeMillis();
        // With nothing focused the player is freed; with a focus, a player is made only if a
        // surface exists, and prepare then loads the item.
        if (!selected) {
            releasePlayer();
            mPicPreviewImageView.setVisibility(View.INVISIBLE);
        } else {
            if (mSurfaceCreated) {
                initPlayer();
            }
            prepare();
        }
        Log.d(TAG, "updateOrdinal cast time 3:" + (System.currentTimeMillis() - t));
    }

    /**
     * Safe to call repeatedly: the null check and reset to null make a second call do nothing, and
     * initPlayer can then build a new player.
     */
    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Moves the pager and tells the view model, which updates the bound tab state.
     */
    private void changePager(int pageNo) {
        mViewPager.setCurrentItem(pageNo);
        mViewModel.onPageSelected(pageNo);
    }

    /**
     * Replaced in loadData by the id after the largest stored one before it is handed to the view
     * model.
     */
    long lastResourceId = 1;

    /**
     * Reloads only when a different directory is tapped. It cancels the previous load still queued
     * on the pool, starts one for the new position, and saves the folder so selectDirectory
     * restores it next time. The directory panel is toggled and the first page shown in every
     * case.
     */
    private void changeDirectory(final int position) {
        if (position != mCurrentDirectoryId) {
            mCurrentDirectoryId = position;
            if (lastRunnable != null) {
                ThreadManager.getLongPool().cancel(lastRunnable);
            }
            lastRunnable = new CustomLoadRunnable(position);
            ThreadManager.getLongPool().execute(lastRunnable);
            String dir = new File(mDirectoryList.get(position).getThumPath()).getParent();
            SettingManager.getInstance().setSelectDir(dir);
        }
        mViewModel.openOrCloseDirectory();
        changePager(0);
    }

    private CustomLoadRunnable lastRunnable;

    /**
     * Loads one directory's title, pages and media on the pool thread; a reference is kept in
     * lastRunnable so a later directory change can cancel it.
     */
    private class CustomLoadRunnable implements Runnable {
        private int id;

        public CustomLoadRunnable(int id) {
            this.id = id;
        }

        @Override
        public void run() {
            // Title before media, so the pager pages exist for the grids whose lists are filled
            // next.
            loadTitle(id);
            loadVideoAndPic(id);
        }
    }
}
