/*
 * Encodes a series of still pictures, or raw YUV frames passed in, into an H.264 track with a
 * hardware MediaCodec and hands the encoded samples to a MediaMuxerWrapper. startDecode must be
 * called first: it starts the encoder in whichever of NV12 or I420 the codec offers and creates
 * the native blur handle that every picture frame is rendered with. addImageToList then runs on
 * the caller's thread, turning one picture and its GL effects into frames 41666 µs apart from its
 * start time to its end time, and blocks while the codec has no free input slot. A 5 ms Timer
 * drains the output on its own thread, waits for the muxer to start and writes the samples.
 * Encoding ends through stop, which runs when an output timestamp equals the value given to
 * setAllVideoTime or when no output arrives for 3 seconds, and the callback then receives the
 * final state.
 */
package com.pelnemex.beecut.encode;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.pelnemex.beecut.encode.model.VideoEncodeModel;
import com.pelnemex.beecut.mgr.ImageProcessManager;
import com.pelnemex.beecut.mgr.VideoDecodeManager;
import com.pelnemex.beecut.util.BitmapDecodeUtil;
import com.pelnemex.beecut.util.Constant;
import com.pelnemex.common.bitmap.BitmapUtil;
import com.pelnemex.common.logger.Logger;
import com.wuwang.libyuv.YuvUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import wx.WXOpenglAPI;

public class VideoEncodeSync {
    private final String TAG = "VideoEncodeSync";
    private final String MIME_TYPE = "video/avc";
    /**
     * Seconds between key frames, as MediaFormat.KEY_I_FRAME_INTERVAL reads it.
     */
    private int IFRAME_INTERVAL = 1;
    private int mWidth;
    private int mHeight;
    private MediaCodec mVideoCodec;
    private int mVideoTrackId = -1;
    private final int FRAME_NUM = 24;//帧分率
    /**
     * 1,000,000 / 24 truncated, so 24 frames span 999,984 µs and timestamps fall 16 µs behind each
     * second.
     */
    private final int FRAME_BETWEEN_TIME = 41666; //每帧间隔,视频帧率FRAME_NUM
    /**
     * Megabits per second: prepareEncoder multiplies it by 1,000,000.
     */
    private float mBite = 1;//码率
    private MediaFormat mMediaFormat;
    private MediaMuxerWrapper mWrapper;
    VideoDecodeCallback mDecodeCallback;
    /**
     * Passed to the callback by stop; it stays DECODE_SUC unless a failure path overwrites it
     * first.
     */
    int state = Constant.DecodeFinishState.DECODE_SUC;
    /**
     * Kept as NV12 when the codec lists neither planar nor semi-planar 4:2:0.
     */
    int supportType = Constant.SupportMediaCodecType.NV12;
    FileOutputStream fileOutputStream;

    public int getSupportType() {
        return supportType;
    }

    public interface VideoDecodeCallback {
        void decodeOver(int state);
    }

    public VideoEncodeSync(int width, int height, float bitrate, VideoDecodeCallback callback) {
        mDecodeCallback = callback;
        Logger.d(TAG, "START_CAST_ACTION");
        mWidth = width;
        mHeight = height;
        this.mBite = bitrate;
        // Only an exact 0 is replaced, so 0 becomes 0.5 Mbps; a negative value is kept as given.
        if (mBite == 0) {
            mBite = 0.5f;
        }
    }

    /**
     * Native blur handle from createBlurBackground; a negative value means creation failed, and
     * every call to renderBlurBackground uses it.
     */
    long mBlurPtr;

    /**
     * On a false return stop has already run, so the callback still receives decodeOver with the
     * error state.
     */
    public boolean startDecode(MediaMuxerWrapper wrapper) {
        try {
            this.mWrapper = wrapper;
            prepareEncoder();
            mBlurPtr = ImageProcessManager.getInstance().createBlurBackground(2);
            Log.d(TAG, "prepare CreateBlurBackground over");
            // A negative handle counts as a failed start (4099). The codec already started in
            // prepareEncoder is stopped and released.
            if (mBlurPtr < 0) {
                Logger.d(TAG, "create blur back error");
                state = Constant.DecodeFinishState.DECODE_ERROR_VIDEO_FROMAT;
                stop();
                return false;
            }
            return true;
        } catch (Exception e) {
            Logger.e(e, "VideoEncodeSyncinitDecoder error:");
            state = Constant.DecodeFinishState.DECODE_ERROR_VIDEO_FROMAT;
            stop();
        }
        return false;
    }

    /**
     * Takes the first entry in the codec's list that is either 4:2:0 layout, so list order decides
     * the layout when both are offered.
     */
    private void showSupportedColorFormat(MediaCodecInfo.CodecCapabilities caps) {
        Log.d(TAG, "supported color format: ");
        for (int c : caps.colorFormats) {
            if (c == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                Log.d(TAG, "手机硬编码支持格式。使用nv12");
                supportType = Constant.SupportMediaCodecType.NV12;
                break;
            } else if (c == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                Log.d(TAG, "手机硬编码支持格式。使用i420");
                supportType = Constant.SupportMediaCodecType.I420;
                break;
            }
        }
    }

    private void prepareEncoder() throws IOException {
        mMediaFormat = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
        // For example, 1.5 becomes 1,500,000 bits per second; the cast truncates any fraction.
        mMediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, (int) (mBite * 1000000));
        mMediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_NUM);
        mMediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        Logger.d(TAG, "created video mMediaFormat: " + mMediaFormat);

        mVideoCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        // This must run before any frame is converted, because getResultByteBuffer reads
        // supportType, and before configure, so the codec takes the layout that supportType writes.
        showSupportedColorFormat(mVideoCodec.getCodecInfo().getCapabilitiesForType(MIME_TYPE));
        mMediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, supportType == Constant.SupportMediaCodecType.I420
                ? MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar : MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        mVideoCodec.configure(mMediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

        Logger.d(TAG, "硬编码配置正常！");

        Logger.d(TAG, "created mVideoCodec: " + mVideoCodec);
        mVideoCodec.start();
    }

    /**
     * Created once by startOutputTimer and set back to null only by stopOutputTimer, so repeated
     * starts never add a second poller.
     */
    Timer outPutTimer;

    /**
     * Returns at once if the encoder was never started or has already been released. The mNext*
     * values are read by getRGBAEffectData only when a transition effect needs the following
     * material.
     */
    public void addImageToList(String path, int nextMaterialType, String nextBitmapPath, long nextStartTime, long startTime, long endTime, WXOpenglAPI.WXGLEffectEntry[] wxglEffectEntries, int wxglEntryCount, int degree, String chapterName, VideoDecodeManager.ProgressCallback progressCallback) {
        Log.d(TAG, "addImageToList filePath:" + path);
        if (mVideoCodec == null)
            return;
        mNextFileType = nextMaterialType;
        mNextFilePath = nextBitmapPath;
        mNextStartTime = nextStartTime;
        // Microseconds to seconds; start 3,000,000 and end 5,500,000 give a start of 3.0 and a
        // duration of 2.5, the units used for effect times.
        materialStartTime = startTime / 1000f / 1000f;
        materialDuration = (endTime - startTime) / 1000f / 1000f;

        Logger.d(TAG, "addImageToList filePath:" + path + "materialStartTime:" + materialStartTime + "materialDuration:" + materialDuration + "effectCount:" + wxglEntryCount);
        VideoEncodeModel model = new VideoEncodeModel(path, endTime, Constant.FileType.PIC_TYPE);
        startOutputTimer();
        //每次编码都要回到原点开始编码
        nowPresentationTimeUs = startTime;
        endPresentationTimeUs = model.getPresentationTimeUs();
        // Runs until inputPic reports the end time or a failed picture load, or until stop sets
        // the flag from another thread.
        while (bStoped.get() == false) {
            boolean isOver = inputPic(model, wxglEffectEntries, wxglEntryCount, degree);
            if (progressCallback != null) {
                // Progress is reported in microseconds since this material's start time.
                progressCallback.notifyProgress(chapterName, (nowPresentationTimeUs - startTime));
            }
            if (isOver) {
                break;
            }
        }
    }

    /**
     * Stays -1 until it is set, and output timestamps are never -1, so until then only the
     * 3-second idle timer ends encoding.
     */
    long allVideoTime = -1;

    /**
     * Keeps the largest value seen. onOutputBufferAvailable stops on an exact match, so this must
     * be the timestamp of the last queued frame.
     */
    public void setAllVideoTime(long time) {
        if (time > allVideoTime) {
            allVideoTime = time;
            Log.d(TAG, "now max allVideoTime:" + allVideoTime);
        }
    }

    //-------硬编码
    public void encodeDataInput(byte[] data, long time) {
        // The bytes go into the codec unchanged, so they must already be a full frame in the
        // layout getSupportType reports.
        Log.d(TAG, "encodeDataInput start");

        onInputBufferAvailable(data, time, true);
        Log.d(TAG, "encodeDataInput over");
        startOutputTimer();
    }

    /**
     * Timer.schedule with a period uses fixed delay: 5 ms after each poll ends, not on a fixed
     * rate.
     */
    private void startOutputTimer() {
        if (outPutTimer == null) {
            Log.d(TAG, "startOutputTimer");
            outPutTimer = new Timer();
            outPutTimer.schedule(new TimerTask() {
                public void run() {
                    onOutputBufferAvailable();
                }
            }, 0, 5);
        }
    }

    /**
     * One-shot idle timer that startEndDataTime re-arms after every output sample.
     */
    Timer endDataTime;

    private void stopOutputTimer() {
        if (outPutTimer != null) {
            Log.d(TAG, "stopOutputTimer");
            outPutTimer.cancel();
            outPutTimer = null;
        }
    }

    /**
     * Builds one frame of mWidth x mHeight RGBA, 4 bytes per pixel: the picture over a blurred
     * background, then composed by glEffect when effects are given. startTime is the frame's
     * timestamp in microseconds.
     */
    private ByteBuffer getRGBAEffectData(String path, long startTime, WXOpenglAPI.WXGLEffectEntry[] wxglEffectEntries, int wxglEntryCount, int degree) {
        Bitmap uncheckedBitmap = BitmapUtil.getThumbnail(path, mWidth, mHeight);
        if (uncheckedBitmap == null)
            return null;
        // The copy is ARGB_8888, so copyPixelsToBuffer fills exactly width * height * 4 bytes.
        uncheckedBitmap = uncheckedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int bitmapWidth = uncheckedBitmap.getWidth();
        int bitmapHeight = uncheckedBitmap.getHeight();
        ByteBuffer rgbaBuffer = ByteBuffer.allocate(bitmapWidth * bitmapHeight * 4);
        uncheckedBitmap.copyPixelsToBuffer(rgbaBuffer);
        if (!uncheckedBitmap.isRecycled()) {
            uncheckedBitmap.recycle();
        }
        //根据rotation旋转bitmap 一个坑~取的宽高是相反的
        int width = bitmapWidth;
        int height = bitmapHeight;
        if (degree > 0) {
            ByteBuffer rotationByteBuffer = ByteBuffer.allocate(bitmapWidth * bitmapHeight * 4);
            YuvUtils.ABGRRotate(rgbaBuffer.array(), bitmapWidth, bitmapHeight, rotationByteBuffer.array(), degree);
            rgbaBuffer.clear();
            rgbaBuffer.put(rotationByteBuffer.array());
            rgbaBuffer.position(0);
            // Rotation codes 1 and 3 swap the dimensions, so a 1280x720 source is then read as
            // 720x1280.
            if (degree == 1 || degree == 3) {
                int temp = height;
                height = width;
                width = temp;
            }
        }

        //创建模糊背景
        ByteBuffer backBlurBuffer = ByteBuffer.allocate(mWidth * mHeight * 4);
        // Without effects this buffer is the finished frame, returned at the else branch below.
        ImageProcessManager.getInstance().renderBlurBackground(mBlurPtr, backBlurBuffer.array(), mWidth, mHeight, 4, rgbaBuffer.array(), width, height);

        if (wxglEntryCount > 0) {

            ByteBuffer effectRgbaBuffer = ByteBuffer.allocate(mWidth * mHeight * 4);
            //判断是否需要绑定 下一张图片
            boolean hasNext = false;
            for (int i = 0; i < wxglEntryCount; i++) {
                WXOpenglAPI.WXGLEffectEntry effectEntry = wxglEffectEntries[i];
                // Converts the frame time to seconds into this material. The entries are changed
                // in place, so the caller's array carries the last frame's times.
                effectEntry.cur_time = (startTime / 1000f / 1000f) - materialStartTime;
                if (effectEntry.effect_type == WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_TRANSITION.ordinal()) {
                    //转场效果：片段时长>=2秒时，只在片段最后2秒内播放，持续2秒
                    if (materialDuration >= 2f) {
                        // For a 5 s material, cur_time 3.5 leaves 1.5 s, so it becomes 0.5;
                        // cur_time 1.0 leaves 4 s, so it is held at 0.
                        if (materialDuration - effectEntry.cur_time <= 2f) {
                            effectEntry.cur_time = 2f - (materialDuration - effectEntry.cur_time);
                            hasNext = true;
                        } else {
                            effectEntry.cur_time = 0f;
                        }
                        effectEntry.duration = 2f;
                    } else {
                        // Shorter than 2 s: the transition runs over the whole material with its
                        // own cur_time and duration, and the next picture is always loaded.
                        hasNext = true;
                    }
                }
            }
            Log.d(TAG, "getRGBAEffectData path:" + path + "mNextFilePath:" + mNextFilePath);
            //开始绑定下一张原图
            ByteBuffer nextBackBlurBuffer = ByteBuffer.allocate(mWidth * mHeight * 4);
            // The do/while(false) only gives a block that break can leave early.
            do {
                if (!hasNext) {
                    break;
                }
                Bitmap nextBitmap = BitmapDecodeUtil.getMaterialBitmap(mNextStartTime, mNextFileType, mNextFilePath, mWidth, mHeight);
                if (nextBitmap == null) {
                    break;
                } else {
                    nextBitmap = nextBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
                int nextBitmapWidth = nextBitmap.getWidth();
                int nextBitmapHeight = nextBitmap.getHeight();
                Log.d(TAG, "getRGBAEffectData nextBitmap is not null! nextBitmapWidth:" + nextBitmapWidth + ",nextBitmapHeight:" + nextBitmapHeight);
                ByteBuffer nextRgbaBuffer = ByteBuffer.allocate(nextBitmapWidth * nextBitmapHeight * 4);
                nextBitmap.copyPixelsToBuffer(nextRgbaBuffer);
                if (!nextBitmap.isRecycled()) {
                    nextBitmap.recycle();
                }
                //创建模糊背景
                ImageProcessManager.getInstance().renderBlurBackground(mBlurPtr, nextBackBlurBuffer.array(), mWidth, mHeight, 4, nextRgbaBuffer.array(), nextBitmapWidth, nextBitmapHeight);
            } while (false);
            Log.d(TAG, "getRGBAEffectData effectCount:" + wxglEntryCount + "mWidth;" + mWidth + "height:" + mHeight);
            if (wxglEntryCount > 0) {
                Log.d(TAG, "getRGBAEffectData entries:" + wxglEffectEntries[0].toString());
            }
            ImageProcessManager.getInstance().glEffect(wxglEffectEntries, wxglEntryCount, effectRgbaBuffer.array(), mWidth, mHeight, backBlurBuffer.array(), nextBackBlurBuffer.array());
            backBlurBuffer.clear();

            return effectRgbaBuffer;
        } else {
            return backBlurBuffer;
        }
    }

    String mNextFilePath;
    int mNextFileType;
    long mNextStartTime;
    ByteBuffer nowByteBuffer;
    long nowPresentationTimeUs = 0;
    long endPresentationTimeUs = 0;
    float materialStartTime;
    float materialDuration;
    private AtomicBoolean bStoped = new AtomicBoolean(false);

    /**
     * Queues one frame at nowPresentationTimeUs and advances it; returns true when the material is
     * done or its picture fails to load.
     */
    private boolean inputPic(VideoEncodeModel model, WXOpenglAPI.WXGLEffectEntry[] wxglEffectEntries, int wxglEntryCount, int degree) {
        if (mVideoCodec == null) {
            return true;
        }
        // With effects, every frame is rebuilt because effect times change; without them, the
        // first converted frame is reused until the end time.
        if (nowByteBuffer != null && wxglEffectEntries != null && wxglEntryCount > 0) {
            //有效果只需要重新处理ByteBuffer的效果
            ByteBuffer bitmapBuffer = getRGBAEffectData(model.getPath(), nowPresentationTimeUs, wxglEffectEntries, wxglEntryCount, degree);
            if (bitmapBuffer == null) {
                return true;
            }
            nowByteBuffer = getResultByteBuffer(bitmapBuffer, mWidth, mHeight);
        }
        if (nowByteBuffer == null) {
            //获取RGBA图片数据,其实这套方法只适用于单图+效果
            ByteBuffer bitmapBuffer = getRGBAEffectData(model.getPath(), nowPresentationTimeUs, wxglEffectEntries, wxglEntryCount, degree);
            if (bitmapBuffer == null) {
                return true;
            }
            nowByteBuffer = getResultByteBuffer(bitmapBuffer, mWidth, mHeight);
        }


        //做视频插帧
        if (nowPresentationTimeUs != 0 && model.isFirst()) {
            model.setFirst(false);
            // For example, with a start of 3,000,000 the first frame goes at 3,041,666 instead.
            // When a previous material's last frame was queued exactly at its end and that equals
            // this start, the two frames do not share a timestamp.
            nowPresentationTimeUs += FRAME_BETWEEN_TIME;
        }
        Log.d(TAG, "inputPic model nowPresentationTimeUs:" + nowPresentationTimeUs);
        onInputBufferAvailable(nowByteBuffer.array(), nowPresentationTimeUs, false);
        // Start 0 and end 100,000 queue frames at 0, 41,666, 83,332 and then 100,000, the last gap
        // being clamped. An end time at or before the current time queues one frame there and
        // finishes.
        if (nowPresentationTimeUs == endPresentationTimeUs) {   //视频结束
            // Cleared so the next material builds its frame from its own picture.
            nowByteBuffer = null;
            return true;
        } else if ((endPresentationTimeUs - nowPresentationTimeUs) > FRAME_BETWEEN_TIME) {
            nowPresentationTimeUs += FRAME_BETWEEN_TIME;
        } else {
            nowPresentationTimeUs = endPresentationTimeUs;
        }
        return false;
    }

    /**
     * 4:2:0 needs 1.5 bytes per pixel, e.g. 1280x720 gives 1,382,400; the source must hold width *
     * height * 4 RGBA bytes.
     */
    private ByteBuffer getResultByteBuffer(ByteBuffer bitmapBuffer, int mWidth, int mHeight) {
        ByteBuffer resultBuffer = ByteBuffer.allocate(mWidth * mHeight * 3 / 2);
        if (supportType == Constant.SupportMediaCodecType.I420) {
            YuvUtils.ArgbToI420(bitmapBuffer.array(), resultBuffer.array(), mWidth, mHeight);
        } else {
            YuvUtils.ArgbToNV12(bitmapBuffer.array(), resultBuffer.array(), mWidth, mHeight);
        }
        return resultBuffer;
    }

    public void onInputBufferAvailable(byte[] data, long time, boolean isImage) {
        Log.d(TAG, "onInputBufferAvailable start mVideoCodec == null?" + (mVideoCodec == null) + "data == null?" + (data == null));
        if (mVideoCodec == null || data == null) {
            return;
        }
        int inputBufferId = -1;
        try {
            // A 1 µs timeout makes this a poll. A thrown exception leaves the index at -1, so the
            // loop below retries.
            inputBufferId = mVideoCodec.dequeueInputBuffer(1);
        } catch (Exception e) {

        }
        Log.d(TAG, "onInputBufferAvailable index:" + inputBufferId);
        // Blocks, polling every 10 ms, until the encoder frees an input slot or is stopped. Slots
        // free up only as the output timer drains encoded data.
        while (true) {
            if (inputBufferId >= 0) {
                break;
            } else if (bStoped.get()) {
                return;
            } else {
                // wait for MediaDecode encoder to become available
                try {
                    Thread.sleep(10);
                    inputBufferId = mVideoCodec.dequeueInputBuffer(1);
                } catch (Exception err) {
                }
            }
        }
        // Under the lock that release takes, so a stop on another thread can't release the
        // codec while the slot is filled.
        synchronized (this) {
            if (mVideoCodec == null) {
                return;
            }
            ByteBuffer inputBuffer = mVideoCodec.getInputBuffer(inputBufferId);
            Log.d(TAG, "TTTTTTTTTTT inputbuffer length:" + inputBuffer.remaining() + "path length:" + data.length + "model.getPresentationTimeUs:" + time);
            inputBuffer.clear();
            // put throws BufferOverflowException if data is larger than the codec's input buffer.
            inputBuffer.put(data);
            //入参  index 数据index  int offset 偏移量 int size 数据大小  long presentTimeUs 帧时间戳  flags： 标示位
            mVideoCodec.queueInputBuffer(inputBufferId, 0, data.length, time, 0);
        }
    }

    /**
     * Runs on the output timer thread and holds the same lock as release and the input queueing,
     * so the codec cannot be released mid-call. While it waits for the muxer, input queueing waits
     * as well.
     */
    public synchronized void onOutputBufferAvailable() {
        if (mVideoCodec == null) {
            return;
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int status = -1;
        try {
            // If this throws, status stays -1, falls to default and is ignored because it is
            // negative.
            status = mVideoCodec.dequeueOutputBuffer(info, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (status) {
            // The track is added on a separate thread, while the data branch below waits for the
            // muxer to start.
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                onOutputFormatChanged(mVideoCodec.getOutputFormat());
                break;

            case MediaCodec.INFO_TRY_AGAIN_LATER:
                break;
            default:
                if (status >= 0) {
                    ByteBuffer outputBuffer = mVideoCodec.getOutputBuffer(status);
                    Log.d(TAG, "onOutputBufferAvailable tttt info.presentationTimeUs:" + info.presentationTimeUs + "allVideoTime:" + allVideoTime);
                    // Samples wait, polling every 10 ms, until onOutputFormatChanged has added the
                    // track and the muxer has started, so none is dropped; a stop or a muxer
                    // that will not start ends the wait.
                    while (mWrapper != null && !mWrapper.isMuxerStarted() && !mWrapper.isRecordStoped() && !bStoped.get()) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Samples that arrive before a track id exists, e.g. when the wait ended
                    // through a stop, are released without being written.
                    if (mWrapper != null && mVideoTrackId != -1) {
                        mWrapper.writeSampleData(mVideoTrackId, outputBuffer, info);
                    }
                    if (mVideoCodec != null)
                        mVideoCodec.releaseOutputBuffer(status, false);
                    //每次有输出都重新计时，3秒内没有新的输出则结束编码
                    stopEndDataTime();
                    startEndDataTime();
                    // An exact match only: a last timestamp that was never passed to
                    // setAllVideoTime leaves the end to the idle timer.
                    if (info.presentationTimeUs == allVideoTime) {
                        stop();
                    }
                }
                break;
        }
    }

    private void startEndDataTime() {
        if (endDataTime == null) {
            endDataTime = new Timer();
            endDataTime.schedule(new TimerTask() {
                public void run() {
                    // Runs on this timer's own thread, 3000 ms after the last output, and ends the
                    // session like any other stop.
                    stop();
                }
            }, 3000);
        }
    }

    private void stopEndDataTime() {
        if (endDataTime != null) {
            endDataTime.cancel();
            endDataTime = null;
        }
    }


    /**
     * A null format reports DECODE_ERROR_VIDEO_TRACK through the callback and adds no track, so
     * mVideoTrackId stays -1.
     */
    public void onOutputFormatChanged(MediaFormat format) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onOutputFormatChanged mMediaFormat:" + format);
                if (format == null) {
                    if (mDecodeCallback != null) {
                        state = Constant.DecodeFinishState.DECODE_ERROR_VIDEO_TRACK;
                        mDecodeCallback.decodeOver(state);
                    }
                } else {
                    mVideoTrackId = mWrapper.addTrack(format);
                    mWrapper.encoderPreparedAndWait();
                    Logger.d(TAG, "添加视频轨道完毕，轨道ID：" + mVideoTrackId);
                }
            }
        }).start();
    }

    private synchronized void release() {
        Logger.d(TAG, "release");
        if (mVideoCodec != null) {
            try {
                // flush, stop and release each have their own try, so one failure does not skip
                // the later steps. Setting the codec to null makes every other method's null check
                // return.
                mVideoCodec.flush();
            } catch (Exception e) {
                Logger.e(e, "mVideoCodec flush error:");
            }

            try {
                mVideoCodec.stop();
            } catch (Exception e) {
                Logger.e(e, "mVideoCodec stop error:");
            }
            try {
                mVideoCodec.release();
            } catch (Exception e) {
                Logger.e(e, "mVideoCodec stop error:");
            }
            mVideoCodec = null;
        }
    }

    public void stop() {
        // The flag is set first so the input loop exits before the codec is released and set to
        // null. Only the first call goes on, so the end is reported once, whichever of the last
        // output, the end timer or the session stops first.
        if (bStoped.getAndSet(true)) {
            return;
        }
        // Both timers are cancelled before release so neither schedules another poll or stop
        // against the released codec; cancelling from inside a running task lets that task finish.
        stopOutputTimer();
        stopEndDataTime();
        Logger.d(TAG, "stop");

        release();

        if (mDecodeCallback != null) {
            mDecodeCallback.decodeOver(state);
        }
    }


}
