/*
 * Plays a timeline of video and picture segments onto a SurfaceHolder, with sound from the current
 * video file. A 1 ms Timer repeatedly calls inputData, which finds the segment under the current
 * time and fetches its frame from VideoMediaCodecManager or the image cache. It fills in effect
 * timing, draws the frame letterboxed, then advances mNowPlayingTimeUs by a 15 fps frame or by the
 * time the work took. Sound runs on a separate "playAudio" thread: startAudioTrack builds an
 * extractor, decoder and AudioTrack under audioCodecLock, then feeds and drains until stopped. The
 * volatile isPause gates both loops, nowPath decides when sound restarts, and nowAudioSeek carries
 * drift corrections to the audio thread.
 */
package com.pelnemex.beecut.player;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import com.pelnemex.beecut.mgr.CacheDataManager;
import com.pelnemex.beecut.mgr.ImageProcessManager;
import com.pelnemex.beecut.mgr.VideoMediaCodecManager;
import com.pelnemex.beecut.model.CacheImageModel;
import com.pelnemex.beecut.model.DecodeModel;
import com.pelnemex.beecut.model.RGBADataModel;
import com.pelnemex.beecut.model.VideoTempModel;
import com.pelnemex.beecut.util.Constant;
import com.pelnemex.beecut.util.ConvertUtil;
import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.bitmap.BitmapUtil;
import com.pelnemex.common.logger.Logger;
import com.wuwang.libyuv.YuvUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import wx.WXOpenglAPI;

/**
 * 解码播放辅助类
 */

public class DecodePlayerHelper {
    private final String TAG = "DecodePlayerHelper";

    /**
     * Target locked and posted once per drawn frame in drawDataToSurface.
     */
    private SurfaceHolder mSurfaceHolder;
    /**
     * Receives prepared from setList, progress from the seek timer, and playOver, materialChanged,
     * pause and drawOneFrameOver from the frame loop and seekTo.
     */
    private DecodePlayer.PlayerCallback mCallback;

    /**
     * Non-null while the frame loop runs, which makes startInputData do nothing on a second call.
     */
    private Timer mInputTimer;
    private Timer mSeekTimer;
    /**
     * Volatile because the input timer, the seek timer and the audio thread all read it while
     * callers set it; starting as true keeps the clock still until setPause(false).
     */
    private volatile boolean isPause = true;
    /**
     * Set through seekTo(time, true); while it holds, each playing frame snaps the clock back to
     * mPreTimeUs + videoStartTime instead of advancing.
     */
    boolean needReBack;

    /**
     * Last segment reported through materialChanged; a new report needs a different path,
     * videoStartTime or startTime.
     */
    private DecodeModel mCurDecodeModel;
    /**
     * Handle returned by createBlurBackground; a negative value is treated as a creation failure.
     */
    long mBlurPtr;//高斯模糊
    /**
     * Preset frame of the next segment; getNextMaterialRGBAModel hands out a new model built from
     * it on each frame, and releaseNextRGBAModel recycles it.
     */
    RGBADataModel mNextRGBAModel;

    private List<DecodeModel> mDataList;
    private int mWidth;
    private int mHeight;
    /**
     * Sum of all segment durations in microseconds, computed in setList.
     */
    private long mAllDuration;
    //时间轴播放时间
    private long mNowPlayingTimeUs;
    //每帧时长（微秒），由帧率FRAME_NUM得出
    private final int FRAME_NUM = 15;
    /**
     * Integer division gives 1,000,000 / 15 = 66,666 µs per frame, the fraction being dropped.
     */
    private final long ONE_FRAME_TIME_US = 1_000_000/FRAME_NUM;
    //视频起始及结束时间
    long videoStartTime;
    /**
     * Compared with getNowTimeUs, which has mPreTimeUs already removed.
     */
    long videoEndTime;//默认等于mAllDuration

    boolean isTemp = false;//为true时setList不重置videoEndTime，也不回调素材切换

    /**
     * Raw clock values include this offset: getNowTimeUs subtracts it, so seek targets must add
     * it, as in seekTo(mPreTimeUs + t).
     */
    long mPreTimeUs = 0;//视频起始预留缓冲所加的时间
    public boolean isMoveLast = false;//播放到结尾时是否回跳

    MediaCodec audioCodec = null;
    /**
     * Guards audioCodec, audioExtractor and audioTrack between the audio thread and
     * releaseAudioCodec, which is called from the frame thread and release.
     */
    Object audioCodecLock = new Object();
    MediaExtractor audioExtractor;
    private AudioTrack audioTrack;
    /**
     * AudioTrack buffer size in bytes, rounded down to whole PCM frames in startAudioTrack.
     */
    private int inputBufferSize;

    /**
     * File whose sound is playing; null makes the next video frame restart the sound at the
     * current position.
     */
    String nowPath;

    public DecodePlayerHelper(SurfaceHolder holder, int w, int h) {
        this.mSurfaceHolder = holder;
        this.mWidth = w;
        this.mHeight = h;
        mBlurPtr = ImageProcessManager.getInstance().createBlurBackground(2);
        // On failure the constructor only logs and returns; surface and size are already stored.
        if( mBlurPtr < 0 )
        {
            Logger.e(TAG, "create blur openGL error!");
            return;
        }
    }

    public void setCallback(DecodePlayer.PlayerCallback callback) {
        mCallback = callback;
    }

    /**
     * Sums durations, e.g. segments of 3,000,000 and 5,000,000 µs give 8,000,000. The end point is
     * reset to that total unless the temp flag is set, and prepared is reported with it.
     */
    public void setList(List<DecodeModel> list) {
        mDataList = list;
        mAllDuration = 0;
        for (DecodeModel model : mDataList) {
            mAllDuration += model.getDuration();
        }
        if(!isTemp) {
            videoEndTime = mAllDuration;
        }

        if (null != mCallback) {
            mCallback.prepared(mAllDuration);
        }
    }
    public void setTempFlag(boolean isTemp){
        this.isTemp = isTemp;
    }
    public boolean getTempFlag(){
        return isTemp;
    }
    public void startInputData() {
        if (mInputTimer != null) {
            return;
        }

        Log.d(TAG, "startInputData");
        // A Timer runs its tasks one after another on one thread, so inputData calls never
        // overlap; with a fixed 1 ms delay, the real pacing comes from the sleep inside inputData.
        mInputTimer = new Timer();
        mInputTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                inputData();
            }
        }, 0, 1);
    }

    public void stopInputData() {
        if (null != mInputTimer) {
            Logger.d(TAG, "stopInputData");
            // Cancel does not interrupt an inputData call already running; clearing the field
            // allows a later restart.
            mInputTimer.cancel();
            mInputTimer = null;
        }
    }

    public void startSeekTimer() {
        // Same guard as the input timer: only one progress timer at a time.
        if (null != mSeekTimer) {
            return;
        }
        mSeekTimer = new Timer();
        // Progress is reported every 300 ms on its own timer thread, independent of the frame
        // loop, and only while playing: once the end pauses the loop, a late report would undo
        // the screen's rewind.
        mSeekTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (null != mCallback && !isPause) {
                    mCallback.progress(getNowTimeUs(), mAllDuration);
                }
            }
        }, 0, 300);
    }

    public void stopSeekTimer() {
        if (null != mSeekTimer) {
            mSeekTimer.cancel();
            mSeekTimer = null;
        }
    }
    /**
     * videoStartTime is the rewind point and, with mPreTimeUs, the base of getNowMaterialTimeUs.
     */
    public void setVideoStartTime(long duration){
        videoStartTime = duration;
    }
    public void setVideoEndTime(long duration){
        videoEndTime = duration;
    }
    public void setPreTimeUs(long duration){
        this.mPreTimeUs = duration;
    }
    public long getPreTimeUs(){
        return mPreTimeUs;
    }

    private void inputData() {
        // Wall-clock start, used to measure how long this frame's work takes.
        long nowTime = System.currentTimeMillis();

        DecodeModel model = PlayerUtil.getDecodeModelBySeekTime(mDataList, getNowTimeUs());
        // With no segment at the current time, nothing is drawn and the clock is not advanced.
        if (model == null) {
            return;
        }
        // Position inside the source file: timeline time minus the segment's timeline start plus
        // its trimmed start. E.g. now 5,500,000, segment start 4,000,000, trimmed start 1,000,000
        // gives 2,500,000.
        long startTime = getNowTimeUs() - model.getStartTime() + model.getVideoStartTime();
        if (model.getFileType() == Constant.FileType.VIDEO_TYPE) {
            // Audio is restarted only when the source file changes (or nowPath was cleared by a
            // seek or a picture). The decode loop blocks its thread, so it runs on the single
            // "playAudio" pool, after the previous loop has been told to stop.
            if (TextUtils.isEmpty(nowPath) || !model.getFilePath().equals(nowPath)) {
                Logger.d(TAG, "startAudio not same path");
                nowPath = model.getFilePath();
                releaseAudioCodec();
                ThreadManager.getSinglePool("playAudio").execute(new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(TAG, "playAudio run!");
                        startAudioTrack(model.getFilePath(), getNowTimeUs() - model.getStartTime() + model.getVideoStartTime());
                    }
                });


            } else {
                // Same file: when the last sample fed to the audio decoder is more than 1 s from
                // the video position, a seek is requested. E.g. video at 10,000,000 and audio at
                // 8,500,000 sets nowAudioSeek to 10,000,000, which putBufferToCoder applies.
                if (Math.abs(startTime - audioSeekTime) > 1000000) {
                    nowAudioSeek = startTime;
                }
            }

        } else {
            // A picture segment stops the sound and clears nowPath, so the next video segment
            // starts its sound again.
            releaseAudioCodec();
            nowPath = null;
        }

        RGBADataModel nowModel = getMaterialRGBAModel(startTime, model.getFileType(), model.getFilePath(), model.getRotate());
            if (null == nowModel) {
                // Even with no frame, playing time moves on by one frame, so a missing frame does
                // not hold the clock at the same request forever.
                if (!isPause) {
                    //无数据时
                    mNowPlayingTimeUs += ONE_FRAME_TIME_US;
                }
                Log.d(TAG, "getNowTimeUs() 111 :" + getNowTimeUs() + "/videoEndTime:" + videoEndTime);
                // 会有数据在videoEndTime - 500ms到 videoEndTime， 采取推迟判断播放结束来避免
                if (getNowTimeUs() >= videoEndTime - 500000l) {
                    isPause = true;
                    if (null != mCallback) {
                        mCallback.playOver();
                    }
                }
            return;
        }
        // Fires only when the clock sits exactly at the end. It rewinds to 2 s before the end,
        // e.g. start 0 and end 10,000,000 gives mPreTimeUs + 8,000,000, or to the start for clips
        // of 2 s or less. seekTo pauses if playing, and the flag clears so it happens once.
        if (isMoveLast && getNowTimeUs() == videoEndTime) {
            if (videoEndTime - 2000000 > videoStartTime) {
                seekTo(mPreTimeUs + videoEndTime - 2000000);
            } else {
                seekTo(mPreTimeUs + videoStartTime);
            }
            isMoveLast = false;

            return;
        }
        //提前打开下一个视频
        DecodeModel nextModel = PlayerUtil.getNextDecodeModelBySeekTime(mDataList, getNowTimeUs());
        if (nextModel != null) {
            if (nextModel.getFileType() == Constant.FileType.VIDEO_TYPE) {
                // Only video segments are opened ahead, at the start time reported by the current
                // model.
                VideoMediaCodecManager.getInstance().openVideo(nextModel.getFilePath(), mWidth, mHeight, model.getNextFileStartTime());
            }
        }
        // Effect entries are updated in place first, because getNextMaterialRGBAModel reads the
        // transition cur_time they now hold.
        convertWXEntries(model.getEntries(), model.getEffectCount(), model.getVideoStartTime(), startTime, model.getDuration());
        RGBADataModel nextRGBAModel = getNextMaterialRGBAModel(model.getEntries(), model.getEffectCount());
        //绘制
        drawDataToSurface(nowModel, nextRGBAModel, model.getEntries(), model.getEffectCount(), model.getRotate());
        // Milliseconds to microseconds, e.g. 40 ms of work becomes 40,000 µs.
        long costTime = (System.currentTimeMillis() - nowTime) * 1000;

        if (!isPause) {
            // Temp mode suppresses the segment change report; otherwise it fires on the first
            // playing frame and whenever the segment under the clock differs.
            if (!isTemp &&
                    (null == mCurDecodeModel ||
                    !model.getFilePath().equals(mCurDecodeModel.getFilePath()) ||
                    model.getVideoStartTime() != mCurDecodeModel.getVideoStartTime() ||
                    model.getStartTime() != mCurDecodeModel.getStartTime()) ) {
                mCurDecodeModel = model;
                if (null != mCallback) {
                    mCallback.materialChanged(mDataList.indexOf(mCurDecodeModel));
                }
            }
            if (needReBack) {
                //回跳转时间
                mNowPlayingTimeUs = mPreTimeUs + videoStartTime;
            } else {
                // Work slower than a frame, e.g. 80,000 µs, moves the clock by the real cost
                // without sleeping. Faster work, e.g. 20,000 µs, moves it by 66,666 and sleeps the
                // remaining 46,666 µs, which integer division turns into 46 ms.
                if (costTime > ONE_FRAME_TIME_US) {
                    mNowPlayingTimeUs += costTime;
                } else {
                    mNowPlayingTimeUs += ONE_FRAME_TIME_US;
                    try {
                        Thread.sleep((ONE_FRAME_TIME_US - costTime) / 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Reaching the end pauses the loop, which also stops progress reports and halts
                // the audio loop, before playOver is sent.
                if (getNowTimeUs() >= videoEndTime) {
                    isPause = true;

                    Log.d(TAG, "getNowTimeUs() 222 :" + getNowTimeUs() + "/videoEndTime:" + videoEndTime);
                    if (null != mCallback) {
                        mCallback.playOver();
                    }
                }
            }
        }
    }

    /**
     * Timeline position with the leading buffer offset removed.
     */
    private long getNowTimeUs() {
        return mNowPlayingTimeUs - mPreTimeUs;
    }

    /**
     * Position measured from videoStartTime rather than from the timeline start.
     */
    private long getNowMaterialTimeUs() {
        return mNowPlayingTimeUs - videoStartTime - mPreTimeUs;
    }

    /**
     * Builds an mWidth × mHeight ARGB bitmap: it rotates the frame if needed and passes it to
     * renderBlurBackground at output size. When effect entries exist, the next segment's frame
     * goes through the same steps and glEffect combines both into the final pixels.
     */
    private Bitmap convertDataModelToBitmap(RGBADataModel model, RGBADataModel nextmodel, WXOpenglAPI.WXGLEffectEntry[] entries, int entryCount, int rotate) {
        if (model == null) return null;

        int originWidth = model.getWidth();
        int originHeight = model.getHeight();
        ByteBuffer sourceArgb;
        int rawImgWidth;
        int rawImgHeight;
        sourceArgb = model.getByteBuffer();
        if( rotate > 0 ) {
            // Rotation goes through a temporary array and is copied back, so the model's own
            // buffer ends up rotated; it needs an array-backed buffer of width × height × 4 bytes.
            ByteBuffer tempbuf = ByteBuffer.allocate(originWidth * originHeight * 4);
            YuvUtils.ABGRRotate(sourceArgb.array(), originWidth, originHeight, tempbuf.array(), rotate);
            sourceArgb.clear();
            sourceArgb.put(tempbuf.array());
            sourceArgb.position(0);

            // Rotation codes 1 and 3 swap width and height, so a 1280 × 720 frame is passed on as
            // 720 × 1280.
            if (rotate==1||rotate==3) {//交换宽高
                rawImgWidth = originHeight;
                rawImgHeight = originWidth;
            }
            else
            {
                rawImgWidth = originWidth;
                rawImgHeight = originHeight;
            }
        }
        else
        {
            rawImgWidth = originWidth;
            rawImgHeight = originHeight;
        }
        //合成高斯模糊的图像并做缩放
        ByteBuffer buffer = ByteBuffer.allocate(mHeight * mWidth * 4);

        ImageProcessManager.getInstance().renderBlurBackground(mBlurPtr, buffer.array(), mWidth, mHeight, 4, sourceArgb.array(), rawImgWidth, rawImgHeight);

        sourceArgb.clear();
        Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        // Without a usable next frame, nextBuffer stays all zero bytes as allocated and still goes
        // to glEffect.
        if (null != entries && entryCount > 0) {
            ByteBuffer nextBuffer = ByteBuffer.allocate(mHeight * mWidth * 4);
            if( nextmodel != null && nextmodel.getByteBuffer() != null )
            {
                //下一段，也做高斯模糊
                sourceArgb = ByteBuffer.wrap(nextmodel.getByteBuffer().array());
                originWidth  = nextmodel.getWidth();
                originHeight = nextmodel.getHeight();

                if( nextmodel.getRotate() > 0 ) {
                    ByteBuffer tempbuf = ByteBuffer.allocate(originWidth * originHeight * 4);
                    YuvUtils.ABGRRotate(sourceArgb.array(), originWidth, originHeight, tempbuf.array(), nextmodel.getRotate());
                    sourceArgb.clear();
                    sourceArgb.put(tempbuf.array());
                    sourceArgb.position(0);

                    if (nextmodel.getRotate()==1||nextmodel.getRotate()==3) {//交换宽高
                        rawImgWidth = originHeight;
                        rawImgHeight = originWidth;
                    }
                    else
                    {
                        rawImgWidth = originWidth;
                        rawImgHeight = originHeight;
                    }
                }
                else
                {
                    rawImgWidth = originWidth;
                    rawImgHeight = originHeight;
                }
                ImageProcessManager.getInstance().renderBlurBackground(mBlurPtr, nextBuffer.array(), mWidth, mHeight, 4, sourceArgb.array(), rawImgWidth, rawImgHeight);
                sourceArgb.clear();
            }

            ByteBuffer localOutput = ByteBuffer.allocate(mHeight * mWidth * 4);

            ImageProcessManager.getInstance().glEffect(entries, entryCount, localOutput.array(), mWidth, mHeight, buffer.array(), nextBuffer.array());

            ByteBuffer nv12 = ByteBuffer.allocate(mWidth * mHeight * 3 / 2);
            //ARGB转NV12
            YuvUtils.ArgbToNV12(localOutput.array(), nv12.array(), mWidth, mHeight);

            // Every buffer here is exactly width × height × 4 bytes, matching the ARGB_8888
            // bitmap, and only array() was written, so position 0 is where copyPixelsFromBuffer
            // starts.
            bitmap.copyPixelsFromBuffer(localOutput);
            return bitmap;
        } else {
            bitmap.copyPixelsFromBuffer(buffer);
            return bitmap;
        }
    }

    /**
     * Draws the bitmap scaled to fit the canvas with black bars, then reports the frame time. E.g.
     * a 720 × 720 bitmap on a 1080 × 1920 canvas: dstRatio 0.5625 < 1.0, height 1080 × 720 / 720 =
     * 1080, bars of (1920 − 1080) / 2 = 420, destination (0, 420, 1080, 1500).
     */
    public void drawDataToSurface(RGBADataModel model, RGBADataModel nextModel, WXOpenglAPI.WXGLEffectEntry[] entries, int entryCount, int rotate) {
        Bitmap bit = convertDataModelToBitmap(model, nextModel, entries, entryCount, rotate);
        if (bit == null) return;

        // A null canvas skips drawing and the drawOneFrameOver report.
        Canvas canvas = mSurfaceHolder.lockCanvas();
        if (null == canvas) {
            return;
        }

        //首先填充为黑色
        canvas.drawColor(Color.BLACK);

        int dstWidth = canvas.getWidth();
        int dstHeight = canvas.getHeight();
        int bitWidth = bit.getWidth();
        int bitHeight = bit.getHeight();
        float bitRatio = bitWidth * 1.0f / bitHeight;
        float dstRatio = dstWidth * 1.0f / dstHeight;
        // Exact float comparison; near-equal ratios take one of the bar branches with a zero or
        // tiny bar.
        if (dstRatio == bitRatio) {
            canvas.drawBitmap(bit, new Rect(0, 0, bitWidth, bitHeight), new Rect(0, 0, dstWidth, dstHeight), null);
        } else if (dstRatio > bitRatio) {
            int bitDstWidth = dstHeight * bitWidth / bitHeight;
            int diff = Math.abs(dstWidth - bitDstWidth) / 2;
            canvas.drawBitmap(bit, new Rect(0, 0, bitWidth, bitHeight), new Rect(diff, 0, dstWidth - diff, dstHeight), null);
        } else {
            int bitDstHeight = dstWidth * bitHeight / bitWidth;
            int diff = Math.abs(dstHeight - bitDstHeight) / 2;
            canvas.drawBitmap(bit, new Rect(0, 0, bitWidth, bitHeight), new Rect(0, diff, dstWidth, dstHeight - diff), null);
        }
        mSurfaceHolder.unlockCanvasAndPost(canvas);


        // Sent after posting, with the offset-free timeline time.
        if (null != mCallback) {
            mCallback.drawOneFrameOver(getNowTimeUs());
        }
    }

    /**
     * Video frames come from VideoMediaCodecManager at a millisecond time, e.g. 2,500,999 µs
     * becomes 2500 ms. Pictures come from CacheDataManager keyed by path, or from a thumbnail at
     * output size on a miss. A null result means no frame for this time.
     */
    private RGBADataModel getMaterialRGBAModel(long timeUs, int type, String path, int rotate) {
        int timeMs = (int) (timeUs / 1000);
        if (type == Constant.FileType.VIDEO_TYPE) {//视频
            // Called on every frame with the requested position before the frame is read.
            VideoMediaCodecManager.getInstance().openVideo(path, mWidth, mHeight, timeUs);
            VideoTempModel videoTempModel = VideoMediaCodecManager.getInstance().getDataScale(path, mWidth, mHeight, timeMs);
            if (videoTempModel == null) {
                return null;
            }

            ByteBuffer buffer = videoTempModel.getDataBuffer();
            if (buffer == null) {
                return null;
            }
            byte[] src = buffer.array();
            // The frame bytes are copied into a new buffer, so the in-place rotation in
            // convertDataModelToBitmap never writes into the decoder manager's buffer.
            ByteBuffer dest = ByteBuffer.allocate(src.length);
            dest.put(src);

            return new RGBADataModel(dest, videoTempModel.getWidth(), videoTempModel.getHeight(), rotate);
        } else {
            CacheImageModel data = CacheDataManager.getInstance().getData(path);
            if (null == data) {
                Bitmap bit = BitmapUtil.getThumbnail(path, mWidth, mHeight);
                if (BitmapUtil.isRecycle(bit)) {
                    return null;
                }
                data = new CacheImageModel(bit);
                CacheDataManager.getInstance().putData(path, data);
                // The thumbnail bitmap is recycled once it has been wrapped and cached.
                BitmapUtil.recycle(bit);

            }
            return ConvertUtil.convertCacheImageModelToRGBADataModel(data, rotate);
        }
    }

    //下一个素材数据的缓存
    public void setNextRGBAModel(RGBADataModel dataModel) {
        mNextRGBAModel = dataModel;
    }

    /**
     * Recycles the preset frame and clears it, so the next call to getNextMaterialRGBAModel
     * decodes again.
     */
    public void releaseNextRGBAModel() {
        if (mNextRGBAModel != null) {
            mNextRGBAModel.recycle();
            mNextRGBAModel = null;
        }
    }

    /**
     * A preset frame always wins. Otherwise the next segment's frame, taken at its own trimmed
     * start, is fetched only when at least one transition entry has a cur_time other than 0. Null
     * means no next frame for glEffect.
     */
    private RGBADataModel getNextMaterialRGBAModel(WXOpenglAPI.WXGLEffectEntry[] entries, int entryCount) {
        if (mNextRGBAModel != null && mNextRGBAModel.getByteBuffer() != null) {
            return new RGBADataModel(mNextRGBAModel);
        } else {
            //存在正在进行的转场效果时才需要下一个素材的数据
            boolean isAdd = false;
            if( entries != null && entryCount != 0 )
            {
                for( int i = 0; i < entryCount; i++ )
                {
                    WXOpenglAPI.WXGLEffectEntry entry = entries[i];
                    if (entry.effect_type == WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_TRANSITION.ordinal()) {
                        if( entry.cur_time != 0.0f ) {
                            isAdd = true;
                        }
                    }
                }
            }
            if(!isAdd) {
                return null;
            }
            DecodeModel model = PlayerUtil.getNextDecodeModelBySeekTime(mDataList, getNowTimeUs());
            if(model == null){
                return null;
            }
            return getMaterialRGBAModel(model.getVideoStartTime(),model.getFileType() , model.getFilePath(),model.getRotate());
        }
    }

    /**
     * nowTimeUs is the source position, so surplusTime is the time already played inside the
     * segment. Transitions get a 0 to 2 s progress in their last 2 s, and -1 before that. Other
     * effects get elapsed and total seconds.
     */
    private void convertWXEntries(WXOpenglAPI.WXGLEffectEntry[] entries, int entryCount, long videoStartTimeUs, long nowTimeUs, long duration) {
        if (entries == null || entryCount == 0) {
            return;
        }
        long surplusTime = nowTimeUs - videoStartTimeUs;
        for (int i = 0; i < entryCount; i++) {
            WXOpenglAPI.WXGLEffectEntry entry = entries[i];
            if (entry.effect_type == WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_TRANSITION.ordinal()) {
                //转场只在素材最后2秒内生效
                if (duration - surplusTime <= 2000000) {
                    // E.g. duration 6,000,000 and surplus 5,000,000 leave 1,000,000, so cur_time =
                    // 2.0 − 1.0 = 1.0; the effect's duration is capped at 2 s.
                    entry.cur_time = 2.0f - (duration - surplusTime) * 1.0f / 1000000.0f;
                    if( entry.duration > 2.0f )
                    {
                        entry.duration = 2.0f;
                    }
                } else {
                    entry.cur_time = -1.0f;
                }

            } else {
                entry.cur_time = surplusTime * 1.0f / 1000000.0f;
                entry.duration = duration * 1.0f / 1000000.0f;
                // A value exactly at the end is pulled back 0.001 s, e.g. 6.0 of 6.0 becomes
                // 5.999.
                if (entry.cur_time == entry.duration){
                    entry.cur_time-=0.001f;
                }
            }
        }
    }


    /**
     * Setting false resumes the frame clock, progress reports and the audio loop; true makes the
     * audio loop skip its work.
     */
    public void setPause(boolean pause) {
        isPause = pause;
    }

    /**
     * Raw clock value, still including mPreTimeUs.
     */
    public long getNowPlayingTimeUs() {
        return mNowPlayingTimeUs;
    }
    public long getDuration() {
        return mAllDuration;
    }

    /**
     * seekTime is a raw clock value including mPreTimeUs. The decoder of the file with playing
     * sound is moved to the matching source position; a single-segment list uses that segment
     * directly. The pause callback fires only if playback was running.
     */
    public void seekTo(long seekTime, boolean needReBack) {
        Log.d(TAG, "seekTo seekTime:" + seekTime);
        mNowPlayingTimeUs = seekTime;
        if (!TextUtils.isEmpty(nowPath)) {
            VideoMediaCodecDecoder decoder = VideoMediaCodecManager.getInstance().getDecoder(nowPath);
            if (decoder != null) {
                DecodeModel model;
                if (mDataList.size() == 1) {
                    model = mDataList.get(0);
                } else {
                    model = PlayerUtil.getDecodeModelBySeekTime(mDataList, getNowTimeUs());
                }
                if (null != model) {
                    decoder.seekTo(getNowTimeUs() - model.getStartTime() + model.getVideoStartTime());
                }
            }
        }
        // The audio restarts from the new position on the next frame (after a rewind its loop
        // has ended, and the same file would otherwise not start it again).
        nowPath = null;

        this.needReBack = needReBack;
        if (!isPause) {
            isPause = true;
            if (null != mCallback) {
                mCallback.pause();
            }
        }
    }
    public void seekTo(long seekTime) {
        seekTo(seekTime,false);
    }

    /**
     * The frame loop stops first so no new frame reopens sound or video while the audio and video
     * decoders are released.
     */
    public void release() {
        Logger.d(TAG, "release");
        stopInputData();
        releaseAudioCodec();
        VideoMediaCodecManager.getInstance().closeAllVideo();
    }
    //播放声音
    public void startAudioTrack(String videoPath, long startTime) {
        // All setup happens under the lock so releaseAudioCodec cannot free objects halfway
        // through; the decode loop then runs outside it so release can take the lock and stop it.
        synchronized (audioCodecLock) {
            Logger.d(TAG, "startAudioTrack");
            audioExtractor = new MediaExtractor();
            try {
                audioExtractor.setDataSource(videoPath);
            } catch (IOException e) {
                e.printStackTrace();
            }

            for (int i = 0; i < audioExtractor.getTrackCount(); i++) {
                MediaFormat mediaFormat = audioExtractor.getTrackFormat(i);
                // The AAC profile is set on each track's format before the mime check, so it goes
                // into the format given to configure.
                mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
                if (mime.startsWith("audio/")) {
                    Logger.d(TAG, "audio play mediaFormat：" + mediaFormat);
                    audioExtractor.selectTrack(i);
                    // Starts at the sync sample nearest the requested source position.
                    audioExtractor.seekTo(startTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);

                    int inputSampleRate = 44100;
                    int inputChannelCount = 2;
                    int inputBufSize;
                    //任一项读取失败时，其余项使用默认值
                    try {
                        inputSampleRate = mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        inputChannelCount = mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                        inputBufSize = mediaFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Only a failed read falls back: a failure on the sample rate keeps 44100
                        // and 2 channels, while a failure on the max input size alone keeps the
                        // values already read.
                        inputBufSize = 512000;
                    }

                    int minBufferSize = AudioTrack.getMinBufferSize(inputSampleRate, (inputChannelCount == 1 ?
                            AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO), AudioFormat.ENCODING_PCM_16BIT);
                    // Four times the platform minimum, e.g. 14,144 becomes 56,576; a non-positive
                    // result, which signals an error, falls back to the track's max input size.
                    if (minBufferSize > 0) {
                        inputBufferSize = minBufferSize * 4;
                    } else {
                        inputBufferSize = inputBufSize;
                    }


                    int frameSizeInBytes = inputChannelCount * 2;
                    // 16-bit PCM uses 2 bytes per channel, so stereo frames are 4 bytes and e.g.
                    // 56,578 rounds down to 56,576.
                    inputBufferSize = (inputBufferSize / frameSizeInBytes) * frameSizeInBytes;

                    audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, inputSampleRate,
                            (inputChannelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO),
                            AudioFormat.ENCODING_PCM_16BIT, inputBufferSize,
                            AudioTrack.MODE_STREAM);
                    // Playback starts before decoding; outputBuffer writes PCM into the track as
                    // it arrives.
                    audioTrack.play();

                    try {
                        audioCodec = MediaCodec.createDecoderByType(mime);
                        audioCodec.configure(mediaFormat, null, null, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (audioCodec != null) {
                            audioCodec.release();
                            audioCodec = null;
                        }
                    }
                    // Only the first audio track is used.
                    break;
                }
            }
            // audioCodec is still null here when the file has no audio track or the decoder could
            // not be created or configured.
            if (audioCodec == null) {
                Log.v(TAG, "audio decoder null");
                return;
            }

            audioCodec.start();
            // Cleared under the lock, after start, so the loop below runs until the next
            // releaseAudioCodec.
            isAudioStop = false;
        }
        // Runs on the calling "playAudio" thread until stopped, released or the end of the stream.
        whileAudioCodecData();
    }

    /**
     * Volatile because releaseAudioCodec sets it from another thread while this loop polls it.
     */
    volatile boolean isAudioStop = false;

    /**
     * Each pass feeds at most one sample and drains at most one output buffer, both with 1 µs
     * timeouts. Once the extractor reports its end, feeding stops but draining goes on until the
     * end-of-stream flag comes out.
     */
    private void whileAudioCodecData() {
        MediaCodec.BufferInfo audioOutputBufferInfo = new MediaCodec.BufferInfo();
        boolean audioExtractorDone = false;
        while (!isAudioStop) {
            if (isPause) {
                continue;
            }
            if (null == audioExtractor || null == audioTrack ) {
                break;
            }
            if (!audioExtractorDone) {
                audioExtractorDone = putBufferToCoder(audioExtractor);
            }

            //得到pcm数据并播放
            outputBuffer(audioOutputBufferInfo);
            if ((audioOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                Log.v(TAG, "buffer stream end");
                break;
            }
        }
    }

    /**
     * Source position requested by inputData; 0 means no request, and putBufferToCoder resets it
     * after seeking.
     */
    long nowAudioSeek = 0;

    /**
     * Sets the stop flag, then frees the decoder, extractor and track under the lock, so a feed or
     * drain step in progress finishes first and later steps see null objects.
     */
    public void releaseAudioCodec() {
        synchronized (audioCodecLock) {
            isAudioStop = true;
            if (audioCodec != null) {
                audioCodec.stop();
                audioCodec.release();
                audioCodec = null;
            }
            if (audioExtractor != null) {
                audioExtractor.release();
                audioExtractor = null;
            }
            if (audioTrack != null) {
                audioTrack.stop();
                audioTrack.release();
                audioTrack = null;
            }
        }
    }

    private void sleepRender(MediaCodec.BufferInfo audioBufferInfo, long previousStampUs) {

        while (audioBufferInfo.presentationTimeUs > getNowMaterialTimeUs()) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Returns true when there is nothing more to feed: the decoder is gone or the extractor ran
     * out, which queues an empty buffer flagged as end of stream.
     */
    private boolean putBufferToCoder(MediaExtractor extractor) {
        synchronized (audioCodecLock) {
            if (audioCodec == null) {
                return true;
            }
            boolean isMediaExtractorEOS = false;
            int inputBufferIndex = audioCodec.dequeueInputBuffer(1);
            if (inputBufferIndex >= 0) {
                ByteBuffer inputBuffer = audioCodec.getInputBuffer(inputBufferIndex);

                int sampleSize = extractor.readSampleData(inputBuffer, 0);
                if (sampleSize < 0) {
                    audioCodec.queueInputBuffer(inputBufferIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    Log.v(TAG, "media eos");
                    isMediaExtractorEOS = true;
                } else {
                    // Records the time of the sample being fed, which inputData compares with the
                    // video position.
                    audioSeekTime = extractor.getSampleTime();
                    audioCodec.queueInputBuffer(inputBufferIndex, 0, sampleSize, extractor.getSampleTime(), 0);
                    if (nowAudioSeek != 0) {
                        // A pending request jumps the extractor instead of advancing, so drift
                        // correction happens at the next fed sample.
                        extractor.seekTo(nowAudioSeek, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                        nowAudioSeek = 0;
                    } else {
                        extractor.advance();
                    }

                }
            }

            return isMediaExtractorEOS;
        }
    }

    long audioSeekTime = 0;//最后解码到的位置

    /**
     * Copies a decoded PCM buffer into a byte array and writes it to the AudioTrack; a streaming
     * write blocks until accepted, which paces the audio loop. Negative status codes are only
     * logged.
     */
    private void outputBuffer(MediaCodec.BufferInfo audioBufferInfo) {
        synchronized (audioCodecLock) {
            if (audioCodec == null) {
                return;
            }
            int res = audioCodec.dequeueOutputBuffer(audioBufferInfo, 1);
            if (res >= 0) {
                if (audioCodec == null) {
                    return;
                }

                ByteBuffer outBuf = audioCodec.getOutputBuffer(res);
                if (audioBufferInfo.size > 0) {
                    byte[] outData = new byte[audioBufferInfo.size];
                    outBuf.position(0);
                    outBuf.get(outData, 0, audioBufferInfo.size);
                    outBuf.clear();
                    if (null != audioTrack) {
                        audioTrack.write(outData, 0, outData.length);
                    }
                }

                // Each dequeued buffer is returned without rendering, since the PCM already went
                // to the AudioTrack.
                audioCodec.releaseOutputBuffer(res, false);
            } else {
                switch (res) {
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        Log.v(TAG, "output buffers changed");
                        break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        Log.v(TAG, "format changed");
                        break;
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        Log.v(TAG, "Audio 超时");
                        break;
                }
            }
        }
    }
}
