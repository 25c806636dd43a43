/*
 * Exports the edited materials to one MP4 file and shows its progress and outcome. onCreate reads
 * the material list and output size from the launching Intent, turns them into decode models,
 * builds a timestamped output path and checks that the file can be created before it calls
 * startExport. startExport runs VideoDecodeManager on a single-thread pool named videoDecode. Its
 * callback forwards progress and the final state to ExportViewModel, whose LiveData rebinds the
 * layout. On success the file is media-scanned on the main thread before the view model is told;
 * leaving before success stops decoding from a separate thread.
 */
package com.pelnemex.beecut.ui.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelnemex.beecut.R;
import com.pelnemex.beecut.databinding.ActivityVideoExportBinding;
import com.pelnemex.beecut.mgr.VideoDecodeManager;
import com.pelnemex.beecut.model.DecodeModel;
import com.pelnemex.beecut.model.ExportModel;
import com.pelnemex.beecut.model.MaterialInfoModel;
import com.pelnemex.beecut.util.Constant;
import com.pelnemex.beecut.util.ConvertUtil;
import com.pelnemex.beecut.util.LaunchUtil;
import com.pelnemex.beecut.util.airmore.StorageUtil;
import com.pelnemex.beecut.viewmodel.ExportViewModel;
import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.date.DateShowUtil;
import com.pelnemex.common.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoExportActivity extends BaseActivity {
    private static final String TAG = "VideoExportActivity";
    /**
     * Intent extra keys written by startVideoExportActivity and read by onCreate; if the two sides
     * disagree, onCreate gets null or 0 and finishes at once.
     */
    private static final String MATERIAL_INFO_LIST = "material_info_list";
    private static final String VIDEO_WIDTH_KEY = "video_width_key";
    private static final String VIDEO_HEIGHT_KEY = "video_height_key";
    private ArrayList<MaterialInfoModel> mMaterialInfoList = new ArrayList<>();
    private List<DecodeModel> mDecodeModelList = new ArrayList<>();
    private String mSavePath;
    /**
     * Set once in onCreate by haveVideo and passed to every startDecode call, including retries.
     */
    private Boolean mHaveVideo;
    private int mWidth, mHeight;
    private ActivityVideoExportBinding mBinding;
    private ExportViewModel mViewModel;
    private Presenter mPresenter;
    private ImageView mExportingRotate;
    /**
     * 当前导出状态，1 表示解码完成
     */
    int mNowState = Constant.DecodeFinishState.DECODE_ERROR_UNKNOWN;
    /**
     * Bound to the main looper; decodeOver posts through it so the isDestroyed check and the media
     * scan run on the main thread.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
    };

    /**
     * 用于lock的对象
     */
    Object retryLock = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity's window is shown, for the whole time the export
        // runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_video_export);
        mViewModel = ViewModelProviders.of(this).get(ExportViewModel.class);
        // The observer is tied to this activity's lifecycle, so each ExportModel published while
        // the activity is active is pushed into the binding, which redraws the progress, success
        // or failure views.
        mViewModel.getExportLiveData().observe(this, new Observer<ExportModel>() {
            @Override
            public void onChanged(@Nullable ExportModel model) {
                mBinding.setModel(model);
            }
        });
        mPresenter = new Presenter();
        mBinding.setPresenter(mPresenter);

        // Missing extras give null for the list and 0 for width and height, which the check below
        // treats as invalid.
        mMaterialInfoList = getIntent().getParcelableArrayListExtra(MATERIAL_INFO_LIST);
        mWidth = getIntent().getIntExtra(VIDEO_WIDTH_KEY, 0);
        mHeight = getIntent().getIntExtra(VIDEO_HEIGHT_KEY, 0);

        // Any missing piece ends the activity before an export starts; a launch with width 1280
        // and height 0, for example, finishes here without decoding.
        if (mMaterialInfoList == null || mMaterialInfoList.size() == 0 || mWidth == 0 || mHeight == 0) {
            finish();
            return;
        }
        //转换解码素材数据
        mDecodeModelList = ConvertUtil.convertMaterialListToDecodeModelList(mMaterialInfoList, true);
        mHaveVideo = haveVideo(mDecodeModelList);

        //创建导出路径
        mSavePath = createSavePath();

        //判断是否能写入
        if (!canWrite(mSavePath)) {
            Toast.makeText(this, getResources().getString(R.string.export_save_path_error), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        startExport(mWidth, mHeight);

    }


    /**
     * Resets the view model to its exporting state, starts the spinner and then hands the decode
     * to the background pool. w and h are final so the anonymous Runnable can capture them.
     */
    private void startExport(final int w, final int h) {
        mViewModel.startExport();
        startAnimation();

        Log.d(TAG, "startExport: savePath=" + mSavePath + " haveVideo=" + mHaveVideo);
        ThreadManager.getSinglePool("videoDecode").execute(new Runnable() {
            @Override
            public void run() {
                // The callback is set first, so the session has it before any of its reports.
                VideoDecodeManager.getInstance().setDecodeVideoCallback(new VideoDecodeManager.DecodeVideoCallback() {
                    @Override
                    public void notifyProgress(float progress) {
                        Log.d(TAG, "notifyProgress: " + progress);
                        // Each progress report from the decode manager goes straight to the view
                        // model, which updates the bound model.
                        mViewModel.updateProgress(progress);
                    }

                    @Override
                    public void finishTrack(int finishTrack, int itemSize) {
                        // A finished track is only logged; the UI changes only through progress
                        // and decodeOver.
                        Logger.d(TAG, "finishTrack! curTrack:" + finishTrack + "allTrack:" + itemSize);

                    }

                    @Override
                    public void decodeOver(int state) {
                        Logger.d(TAG, "decodeOver: " + state);
                        // Only DECODE_SUC is stored in mNowState; onDestroy reads it to decide
                        // whether the decode still has to be stopped.
                        if (state == Constant.DecodeFinishState.DECODE_SUC) {
                            mNowState = state;

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The post can run after the user has left; in that case the
                                    // scan is skipped and exportSuccess is never called.
                                    if (isDestroyed()) {
                                        return;
                                    }
                                    // The new file is registered with the media scanner first, and
                                    // the view model reports success only from the scan-completed
                                    // callback.
                                    MediaScannerConnection.scanFile(VideoExportActivity.this, new String[]{mSavePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            mViewModel.exportSuccess(mSavePath);
                                        }
                                    });
                                }
                            });
                        } else {
                            // A failed export stops as a cancelled one does.
                            VideoDecodeManager.getInstance().stopDecode();
                            // The numeric state is passed to the view model as text, as the
                            // failure detail.
                            mViewModel.exportFail(String.valueOf(state));
                        }
                    }
                });
                VideoDecodeManager.getInstance().startDecode(mDecodeModelList, mSavePath, mHaveVideo, w, h);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 未完成时立即停止解码
        if (mNowState != Constant.DecodeFinishState.DECODE_SUC) {
            // The stop call runs on its own thread rather than on the main thread that runs
            // onDestroy.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    VideoDecodeManager.getInstance().stopDecodeRightNow();
                }
            }).start();
        }
    }

    /**
     * Entry point for other screens: puts the materials and target size under the keys that
     * onCreate reads, then plays a slide-in transition.
     */
    public static void startVideoExportActivity(Activity activity, ArrayList<MaterialInfoModel> materialInfoList,
                                                int width, int height) {
        Intent intent = new Intent(activity, VideoExportActivity.class);
        intent.putParcelableArrayListExtra(MATERIAL_INFO_LIST, materialInfoList);
        intent.putExtra(VIDEO_WIDTH_KEY, width);
        intent.putExtra(VIDEO_HEIGHT_KEY, height);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.translate_left_in, R.anim.translate_right_out);
    }

    /**
     * Looks up the spinner on every call and starts its rotation again, so a retry restarts the
     * animation.
     */
    private void startAnimation() {
        mExportingRotate = findViewById(R.id.iv_exporting);
        // The cast needs the root of rotate_exporting to be a rotate animation; any other root
        // throws ClassCastException.
        RotateAnimation animation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.rotate_exporting);
        mExportingRotate.startAnimation(animation);
    }


    @Override
    public void onBackPressed() {
        finish();
    }


    /**
     * Set on the binding in onCreate; the layout routes clicks here, and onClick chooses the
     * action by the id of the clicked view.
     */
    public class Presenter {
        public void onClick(View v) {
            switch (v.getId()) {
                //打开文件
                case R.id.iv_export_thum:
                    LaunchUtil.openFile(VideoExportActivity.this, mSavePath);
                    break;
                case R.id.iv_to_retry:
                    // Retry calls startExport again with the size read in onCreate and the output
                    // path made there; no new path is created.
                    synchronized (retryLock) {
                        startExport(mWidth, mHeight);
                    }
                    break;
                case R.id.iv_to_edit:
                    finish();
                    break;
                case R.id.iv_to_share:
                    List<String> filePathList = new ArrayList<>();
                    filePathList.add(mSavePath);
                    LaunchUtil.shareAll(VideoExportActivity.this, filePathList);
                    break;
                case R.id.tv_to_home:
                    finish();
                    // The activity is finished first, then the home screen is launched from it.
                    HomeActivity.startHomeActivity(VideoExportActivity.this);
                    break;
                case R.id.tv_cancel:
                    Log.d(TAG, "onClick: cancel");
                    finish();
                    break;
            }
        }
    }

    /**
     * 判断解码素材集中是否有视频
     *
     * @param decodeModelList 解码素材集
     * @return 有视频时返回 true
     */
    private boolean haveVideo(List<DecodeModel> decodeModelList) {
        // Returns true on the first video it finds; an empty list gives false.
        for (DecodeModel decodeModel : decodeModelList) {
            if (decodeModel.getFileType() == Constant.FileType.VIDEO_TYPE) {
                return true;
            }
        }
        return false;
    }

    private String createSavePath() {
        // The file name is the current time formatted down to the second with yyyyMMdd_HHmmss,
        // placed under StorageUtil.RECEIVE_VIDEO_DIR with an .mp4 suffix.
        String outPathDir = StorageUtil.RECEIVE_VIDEO_DIR;
        String fileName = DateShowUtil.getFormatDate(System.currentTimeMillis(), "yyyyMMdd_HHmmss");
        return outPathDir + File.separator + fileName + ".mp4";
    }


    /**
     * Tests writability by creating the empty output file, which is left in place for the decoder.
     * createNewFile returns false when the file already exists, and an IOException, for example
     * from a missing parent directory, also gives false. So two exports started within the same
     * second get the same name, and the second is refused.
     */
    private boolean canWrite(String filePath) {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        boolean result = false;
        try {
            result = file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result && file.exists() && file.canWrite();
    }
}
