/*
 * Turns the first video track of a file into scaled ABGR frames. MediaExtractor reads compressed
 * samples, a synchronous MediaCodec decodes them, and WXMedia converts each decoded NV12 or I420
 * picture to I420 at the scaled size and then to ABGR. The constructor opens the extractor, then
 * the codec, then reads the source size and color layout and derives the scaled size from them.
 * Callers should check isOpen first, and after close both frame methods return null.
 * getRGBADataByTimeUs seeks when needed and keeps feeding samples until it reaches a target time,
 * while getRGBADataByTimeUsNoSeek returns the next frame in playback order. Both hold mCodecLock
 * while they touch the extractor and codec, and both share isFirst, mFormat and the size fields,
 * which a codec format change can reset in the middle of a call.
 */
package com.pelnemex.beecut.player;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.pelnemex.WXMedia;
import com.pelnemex.beecut.mgr.CacheVideoFrameManager;
import com.pelnemex.beecut.model.CacheVideoFrameModel;
import com.pelnemex.beecut.util.Constant;
import com.pelnemex.common.logger.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes the first video track of a file to ABGR frames scaled to fit the output size, on demand
 * toward a target time or in playback order. The codec runs in synchronous mode, which both frame
 * methods need; mCodecCallback is not handed to it.
 */
public class VideoMediaCodecDecoderBack {
    private final String TAG = "VideoMediaCodecDecoder";
    MediaExtractor mExtractor;// 多媒体分离器
    MediaCodec mCodec;// 解码器
    /**
     * The box that calculateScaleSize fits the video into. Only the comparison of the two values
     * and their use as the short side matter there.
     */
    int mOutWidth;// 需要输出的尺寸
    int mOutHeight;
    int mVideoWidth;// 视频大小
    int mVideoHeight;
    /**
     * Size of every returned frame, derived by calculateScaleSize from the source size and the
     * output box. It is recomputed whenever initVideoData runs again after a codec format change.
     */
    int mScaleWidth;// 缩放尺寸
    int mScaleHeight;
    /**
     * This lock is shared by the codec callbacks, both decode loops, seekTo, initDecoder and close,
     * so close can't release the extractor or the codec while another of them uses them.
     */
    Object mCodecLock = new Object();
    /**
     * Holds the extractor's track format at first. It is replaced by the codec's output format
     * when the decoder reports a format change, so that initVideoData then reads the width, height
     * and color format the decoder really produces.
     */
    MediaFormat mFormat;// 视频信息
    String mMimeType;// 视频格式
    int mTrackId;// 选中的轨道
    /**
     * Chooses the conversion branch in both frame methods. checkSupportType changes it only for
     * the two YUV420 color formats it recognizes.
     */
    int mSupportType = Constant.SupportMediaCodecType.NV12;// 当前手机支持的渲染类型 nv12========0    i420=========1

    // 时间资源
    final long oneFrameTimeUs = 1000 * 1000 / 15;
    /**
     * Set only by getRGBADataByTimeUs, to the extractor time of the sample it read last. That is
     * the input side of the decoder, which is not necessarily the time of the frame that was
     * returned.
     */
    long mNowTimeUs;
    long decodeTimeUs;
    List<Long> mTimeUsList = new ArrayList<>();
    // 吐数据超时判断
    final int OUTPUT_BUFFER_WAIT_TIME = 1;
    // 入数据超时判断
    final int INPUT_BUFFER_WAIT_TIME = 1;
    // 入数据如果入不了，睡眠一下再重试
    final int INPUT_SLEEP_TIME = 5;
    // 吐数据没吐出来，睡眠一下再重试
    final int OUTPUT_SLEEP_TIME = 5;
    // 当前是否是第一次提取数据
    boolean isFirst;
    boolean isPause;

    MediaCodec.Callback mCodecCallback = new MediaCodec.Callback() {
        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            synchronized (mCodecLock) {
                if (!isPause) {
                    // 当前的时间戳
                    long frameTimeUs = mExtractor.getSampleTime();
                    // 拿到input buffer
                    ByteBuffer inputBuffer = codec.getInputBuffer(index);
                    // 分离器提取出来数据帧
                    int sampleSize = -1;
                    try {
                        sampleSize = mExtractor.readSampleData(inputBuffer, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.d(TAG, "视频轨道中，数据部分异常");
                    }
                    // A failed or empty read queues a zero-length buffer without advancing, so the
                    // same position is read again on the next callback. At the end of the track
                    // (sample time -1) the buffer carries the end-of-stream flag instead.
                    if (sampleSize <= 0) {
                        // 压入空帧
                        codec.queueInputBuffer(index, 0, 0, 0, frameTimeUs < 0 ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        return;
                    }
                    // 送入解码器编解码
                    codec.queueInputBuffer(index, 0, sampleSize, frameTimeUs, 0);
                    // 分离器继续分离下一帧
                    mExtractor.advance();
                } else {
                    codec.queueInputBuffer(index, 0, 0, 0, 0);
                }
            }
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            synchronized (mCodecLock) {
                // i420=====19
                // nv12====21
                // 拿到帧数据时间戳
                long frameTimeUs = info.presentationTimeUs;
                // 获取输出数据
                ByteBuffer decodedByteBuffer = codec.getOutputBuffer(index);
                byte[] nv12ByteArray = new byte[decodedByteBuffer.remaining()];
                decodedByteBuffer.get(nv12ByteArray);
                codec.releaseOutputBuffer(index, false);
                ByteBuffer i420ByteBuffer = ByteBuffer.allocate(mScaleHeight * mScaleWidth * 3 / 2);
                switch (mSupportType) {
                    case Constant.SupportMediaCodecType.NV12:
                        // nv12
                        ByteBuffer nv12ByteBuffer = ByteBuffer.allocate(mVideoHeight * mVideoWidth * 3 / 2);
                        // nv12转化为i420
                        WXMedia.NV12ToI420(0,
                                nv12ByteArray, nv12ByteBuffer.array(),
                                mVideoWidth, mVideoHeight);
                        // yuv缩放
                        WXMedia.I420Scale(0,
                                nv12ByteBuffer.array(), mVideoWidth, mVideoHeight,
                                i420ByteBuffer.array(), mScaleWidth, mScaleHeight);
                        break;
                    case Constant.SupportMediaCodecType.I420:
                        // i420
                        WXMedia.I420Scale(0,
                                nv12ByteArray, mVideoWidth, mVideoHeight,
                                i420ByteBuffer.array(), mScaleWidth, mScaleHeight);
                        break;
                }

                // 将当前数据添加到缓存块
                CacheVideoFrameModel cache = new CacheVideoFrameModel(i420ByteBuffer.array(), mScaleWidth, mScaleHeight, frameTimeUs);
                mTimeUsList.add(frameTimeUs);
                CacheVideoFrameManager.getInstance().putData(frameTimeUs + "", cache);
            }
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {

        }

        @Override
        public void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat mediaFormat) {
            synchronized (mCodecLock) {
                mFormat = mediaFormat;
                Logger.d(TAG, "onOutputFormatChanged format:" + mFormat);
                // 初始化视频信息
                initVideoData();
            }
        }
    };

    public VideoMediaCodecDecoderBack(String videoFile, int outWidth, int outHeight) {
        Logger.d(TAG, "VideoMediaCodecDecoder start init path:" + videoFile + "outWidth:" + outWidth + "outHeight:" + outHeight);
        // While isFirst is true, both frame loops stop waiting for output after a few empty polls
        // and feed another sample instead. It is cleared once a decoded frame is actually taken.
        isFirst = true;
        mTimeUsList.clear();
        mOutHeight = outHeight;
        mOutWidth = outWidth;
        // Order matters here: the extractor supplies the mFormat and mMimeType that configure the
        // decoder, and initVideoData reads mFormat. A file that can't be opened, or holds no video
        // track, leaves the decoder closed (isOpen false); a codec that fails to set up leaves
        // mCodec null, and close still releases the extractor.
        initMediaExtractor(videoFile);
        if (!isOpen()) {
            return;
        }
        initDecoder();
        initVideoData();
    }

    // 初始化视频数据信息
    private void initVideoData() {
        // getInteger throws if a key is missing. Width and height are read outside the try, so a
        // format without them fails the caller.
        mVideoWidth = mFormat.getInteger(MediaFormat.KEY_WIDTH);
        mVideoHeight = mFormat.getInteger(MediaFormat.KEY_HEIGHT);
        // This must follow the width and height reads, because calculateScaleSize divides by
        // mVideoWidth and mVideoHeight.
        initScaleSize();
        // A track format from the extractor often has no KEY_COLOR_FORMAT. The exception is then
        // swallowed and mSupportType keeps its current value.
        try {
            // 颜色格式检查
            checkSupportType(mFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 缩放尺寸
    private void initScaleSize() {
        int[] scale = calculateScaleSize();
        mScaleWidth = scale[0];
        mScaleHeight = scale[1];
    }

    private void checkSupportType(int colorFormat) {
        Log.d(TAG, "supported color format: ");
        // Any other value leaves mSupportType as it was, which is 0 on a fresh object.
        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
            Logger.d(TAG, "手机硬编码支持格式。使用i420");
            mSupportType = Constant.SupportMediaCodecType.I420;
        } else if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
            Logger.d(TAG, "手机硬编码支持格式。使用nv12");
            mSupportType = Constant.SupportMediaCodecType.NV12;
        }
    }

    public boolean isOpen() {
        return mExtractor != null;
    }

    // 分离器
    private void initMediaExtractor(String videoFile) {
        try {
            // On a failure the extractor is released and set back to null, so isOpen reports false.
            mExtractor = new MediaExtractor();
            // 视频地址
            mExtractor.setDataSource(videoFile);
            // 遍历其所有轨道
            final int trackCount = mExtractor.getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                // 每个轨道的媒体格式
                MediaFormat format = mExtractor.getTrackFormat(i);
                // 判断是不是视频轨道
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Only the first video track is used.
                if (mime.startsWith("video/")) {
                    // mFormat starts as null on a new object. The check after the loop therefore
                    // means that no track had a video MIME type.
                    mMimeType = mime;
                    mFormat = format;
                    mTrackId = i;
                    break;
                }
            }
            if (mFormat == null) {
                throw new IOException("no video track: " + videoFile);
            }
            // Selecting the track limits readSampleData, getSampleTime, advance and seekTo to this
            // one track.
            mExtractor.selectTrack(mTrackId); // 选择需要使用到的轨道
        } catch (IOException e) {
            e.printStackTrace();
            mExtractor.release();
            mExtractor = null;
        }
    }

    // 解码器
    private void initDecoder() {
        synchronized (mCodecLock) {
            try {
                // Both frame methods test mCodec for null first. After a failure here they return
                // null at once, without touching the extractor.
                mCodec = MediaCodec.createDecoderByType(mMimeType);
                // No callback is set: with one the codec would run in asynchronous mode, where
                // dequeueInputBuffer throws.
                mCodec.configure(mFormat, null, null, 0);
                mCodec.start();
            } catch (Exception e) {
                e.printStackTrace();
                if (mCodec != null) {
                    mCodec.release();
                    mCodec = null;
                }
            }
        }
    }

    // 获取缩放宽高
    public int getScaleWidth() {
        return mScaleWidth;
    }

    public int getScaleHeight() {
        return mScaleHeight;
    }

    public long getTimeUs() {
        // This keeps the value from the last successful getRGBADataByTimeUs call, even after
        // getRGBADataByTimeUsNoSeek has moved on.
        return mNowTimeUs;
    }

    public void seekTo(long frameTimeUs) {
        synchronized (mCodecLock) {
            if (mExtractor == null) {
                Logger.e(TAG, "seekTo mExtractor == null");
                return;
            }
            // 跳到离该时刻最近的关键帧
            mExtractor.seekTo(frameTimeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        }
    }

    // 按时间戳获取RGBA数据，时间相差过大时先seek
    public ByteBuffer getRGBADataByTimeUs(long frameTimeUs) {
        // Tracks the extractor position through the loop. After a successful decode it becomes
        // mNowTimeUs.
        long sampleTimeUs;
        // Each pass that takes an output buffer overwrites this. The frame returned is therefore
        // the last one decoded before the loop exits, and earlier frames are dropped.
        byte[] decodedByteArray = null;
        // The whole feed-and-drain loop runs under the lock, so close blocks until the loop
        // returns.
        synchronized (mCodecLock) {
            if (mExtractor == null || mCodec == null) {
                Logger.e(TAG, "getRGBADataByTimeUs start mExtractor == null || mCodec == null");
                return null;
            }
            Log.d(TAG, "getRGBADataByTimeUs start timeUs:" + frameTimeUs);
            sampleTimeUs = mExtractor.getSampleTime();
            // Seek when the target is more than one frame before the extractor, or more than 2 s
            // after it; for example, at 1,000,000 us with target 3,500,000 it is 2.5 s off. At
            // the end of the track getSampleTime returns -1, so any target seeks.
            if (sampleTimeUs < 0 || sampleTimeUs - frameTimeUs > oneFrameTimeUs || frameTimeUs - sampleTimeUs > 2 * 1000000) {
                Logger.d(TAG, "getRGBADataByTimeUs need seek time not suitable! sampleTimeUs:" + sampleTimeUs + "timeUs:" + frameTimeUs);
                mExtractor.seekTo(frameTimeUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                // Flushing after the seek discards the samples and frames still inside the codec
                // from the old position. Without it, the next outputs would belong to the earlier
                // position instead of the target.
                mCodec.flush();
            }
            // Each pass feeds at most one sample and takes at most one output buffer, then
            // advances the extractor once. The loop repeats until the position test at its end
            // passes.
            while (true) {
                // 获取input输入索引
                long inputStartTimeMillis = System.currentTimeMillis();
                // The dequeue timeouts are in microseconds, so this waits about 1 us. The retries
                // below add 5 ms sleeps.
                int inputIndex = mCodec.dequeueInputBuffer(INPUT_BUFFER_WAIT_TIME);
                boolean isInputFull = false;
                int count = 0;
                while (inputIndex < 0) {
                    if (mExtractor == null || mCodec == null) {
                        Logger.d(TAG, "getRGBADataByTimeUs while outIndex mExtractor == null || mCodec == null");
                        // 这里直接返回
                        return null;
                    }
                    // The check runs before the increment, so it gives up after 11 sleeps (about
                    // 55 ms). The pass then skips feeding but still drains output, which can free
                    // input buffers for the next pass.
                    isInputFull = count > 10;
                    if (isInputFull) {
                        Logger.d(TAG, "getRGBADataByTimeUs get input buffer full try to release!");
                        break;
                    }
                    // 没拿到，继续拿
                    count++;
                    try {
                        Thread.sleep(INPUT_SLEEP_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    inputIndex = mCodec.dequeueInputBuffer(INPUT_BUFFER_WAIT_TIME);
                }
                if (!isInputFull) {
                    Log.d(TAG, "getRGBADataByTimeUs get input buffer cast time:" + (System.currentTimeMillis() - inputStartTimeMillis));
                    // 放数据
                    ByteBuffer inputBuffer = mCodec.getInputBuffer(inputIndex);
                    // clear resets position and limit before the read. On the API level that
                    // provides getInputBuffer, readSampleData then sets them around the data it
                    // wrote, so remaining() below equals the sample size.
                    inputBuffer.clear();
                    // The value stays at -1 if readSampleData throws. A read error is then handled
                    // the same way as the end of the track.
                    int sampleSize = -1;
                    try {
                        sampleSize = mExtractor.readSampleData(inputBuffer, 0);
                        // readSampleData does not advance the extractor, so this is the time of
                        // the sample that was just read.
                        sampleTimeUs = mExtractor.getSampleTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.d(TAG, "视频轨道中，数据部分异常");
                    }
                    // A negative size means the track has no more samples. The input buffer goes
                    // back to the codec empty and null is returned, without an end-of-stream
                    // buffer.
                    if (sampleSize < 0) {
                        mCodec.queueInputBuffer(inputIndex, 0, 0, 0, 0);
                        return null;
                    }
                    Log.d(TAG, "getRGBADataByTimeUs data input sampleSize:" + sampleSize + "remaining:" + inputBuffer.remaining() +
                            "sampleTimeUs：" + sampleTimeUs + "decodeTimeUs：" + decodeTimeUs +"inputIndex："+inputIndex);
                    mCodec.queueInputBuffer(inputIndex, 0, inputBuffer.remaining(), sampleTimeUs, 0);
                    decodeTimeUs += oneFrameTimeUs;
                }
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                long outputStartTimeMillis = System.currentTimeMillis();
                // 获取output输出索引
                int outIndex = mCodec.dequeueOutputBuffer(info, OUTPUT_BUFFER_WAIT_TIME);
                boolean isNeedNextFrame = false;
                count = 0;
                /*
                    这里可能出现没拿到数据，-1的情况 for循坏拿
                 */
                while (outIndex < 0) {
                    if (mExtractor == null || mCodec == null) {
                        Logger.d(TAG, "getRGBADataByTimeUs while outIndex mExtractor == null || mCodec == null");
                        // 这里直接返回
                        return null;
                    }
                    // Returns null after 11 empty polls. The sample queued in this pass stays in
                    // the codec, and its frame can come out on a later call.
                    if (count > 10) {
                        Logger.d(TAG, "getRGBADataByTimeUs while outIndex count > 10 have no ready!");
                        return null;
                    }
                    // 最早创建解码器时刻，直接判断-1有问题，有一帧部分数据丢失
                    // 最早创建解码器时刻，没拿到帧数据
                    isNeedNextFrame = (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER || outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) && isFirst && count > 2;
                    if (isNeedNextFrame) {
                        break;
                    }
                    count++;
                    // The sizes and color type are reloaded before any frame in the new layout is
                    // converted. The poll still counts toward the limit of 11.
                    if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        mFormat = mCodec.getOutputFormat();
                        Logger.d(TAG, "getRGBADataByTimeUs change format:" + mFormat);
                        initVideoData();
                    }
                    // 拿输出buffer
                    try {
                        Thread.sleep(OUTPUT_SLEEP_TIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    outIndex = mCodec.dequeueOutputBuffer(info, OUTPUT_BUFFER_WAIT_TIME);
                }
                if (isNeedNextFrame) {
                    Logger.d(TAG, "getRGBADataByTimeUs release outTime isNeedNextFrame!");
                    // Setting -1 makes the exit test below fail, so the loop feeds another sample.
                    // The advance moves the extractor past the sample read in this pass.
                    sampleTimeUs = -1;
                    mExtractor.advance();
                } else {
                    // Once a real frame has arrived, later empty polls no longer take the
                    // early-skip path.
                    isFirst = false;
                    // 放数据
                    ByteBuffer outputBuffer = mCodec.getOutputBuffer(outIndex);
                    // The bytes are copied before releaseOutputBuffer, because the codec may reuse
                    // the buffer after it is released.
                    decodedByteArray = new byte[outputBuffer.remaining()];
                    outputBuffer.get(decodedByteArray);
                    mCodec.releaseOutputBuffer(outIndex, false);
                    // The extractor has not advanced yet in this pass. When a sample was fed, this
                    // is that sample's time.
                    sampleTimeUs = mExtractor.getSampleTime();
                    Log.d(TAG, "getRGBADataByTimeUs data output sampleSize:" + info.size + "timeUs:" + frameTimeUs + "sampleTimeUs:" + sampleTimeUs);
                    Log.d(TAG, "getRGBADataByTimeUs get out buffer cast time:" + (System.currentTimeMillis() - outputStartTimeMillis));
                    // 分离器继续分离下一帧
                    mExtractor.advance();
                }
                // 保证同步
                if (!(frameTimeUs - sampleTimeUs > oneFrameTimeUs) && sampleTimeUs >= 0) {
                    break;
                }
            }
        }
        if (decodedByteArray == null) {
            // 这里一定要保证 decodedByteArray 不能为空
            return null;
        }
        mNowTimeUs = sampleTimeUs;
        // From here on the code runs outside mCodecLock and works only on the copied bytes and the
        // size and type fields.
        long changeTime = System.currentTimeMillis();
        // I420 holds a full-size Y plane and quarter-size U and V planes, for w*h*3/2 bytes. For
        // example, 1280x720 gives 1,382,400 bytes.
        ByteBuffer i420ByteBuffer = ByteBuffer.allocate(mScaleHeight * mScaleWidth * 3 / 2);
        // decodedByteArray =====要转化nv12是mVideoWidth*mVideoHeight  但是====纯i420 mScaleWidth*mScaleHeight
        switch (mSupportType) {
            case Constant.SupportMediaCodecType.NV12:
                ByteBuffer nv12ByteBuffer = ByteBuffer.allocate(mVideoHeight * mVideoWidth * 3 / 2);
                // nv12转化为i420
                WXMedia.NV12ToI420(0,
                        decodedByteArray, nv12ByteBuffer.array(),
                        mVideoWidth, mVideoHeight);
                // yuv缩放
                WXMedia.I420Scale(0,
                        nv12ByteBuffer.array(), mVideoWidth, mVideoHeight,
                        i420ByteBuffer.array(), mScaleWidth, mScaleHeight);
                break;
            case Constant.SupportMediaCodecType.I420:
                // i420
                WXMedia.I420Scale(0,
                        decodedByteArray, mVideoWidth, mVideoHeight,
                        i420ByteBuffer.array(), mScaleWidth, mScaleHeight);
                break;
            default:
                return null;
        }
        // Four bytes per pixel, so 1280x720 needs 3,686,400 bytes.
        ByteBuffer rgbaByteBuffer = ByteBuffer.allocate(mScaleHeight * mScaleWidth * 4);
        // i420转化为abgr
        WXMedia.I420ToABGR(0,
                i420ByteBuffer.array(), rgbaByteBuffer.array(),
                mScaleWidth, mScaleHeight);
        Log.d(TAG, "getRGBADataByTimeUs change data format cast time:" + (System.currentTimeMillis() - changeTime));
        return rgbaByteBuffer;
    }

    /*
     *  播放时候使用，顺序播放
     */
    public ByteBuffer getRGBADataByTimeUsNoSeek() {
        byte[] decodedByteArray = null;
        synchronized (mCodecLock) {
            if (mExtractor == null || mCodec == null) {
                Logger.e(TAG, "getRGBADataByTimeUs mExtractor == null || mCodec == null");
                return null;
            }
            // There is no seek: decoding starts wherever the last frame call or seekTo left the
            // extractor.
            long sampleTimeUs = mExtractor.getSampleTime();
            while (true) {
                // 获取input输入索引
                long inputStartTimeMillis = System.currentTimeMillis();
                int inputIndex = mCodec.dequeueInputBuffer(INPUT_BUFFER_WAIT_TIME);
                while (inputIndex < 0) {
                    // 没拿到，继续拿
                    inputIndex = mCodec.dequeueInputBuffer(INPUT_BUFFER_WAIT_TIME);
                }
                Log.d(TAG, "getRGBADataByTimeUs get input buffer cast time:" + (System.currentTimeMillis() - inputStartTimeMillis));
                // 放数据
                ByteBuffer inputBuffer = mCodec.getInputBuffer(inputIndex);
                inputBuffer.clear();
                int sampleSize = -1;
                try {
                    sampleSize = mExtractor.readSampleData(inputBuffer, 0);
                    sampleTimeUs = mExtractor.getSampleTime();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.d(TAG, "视频轨道中，数据部分异常");
                }
                // As in getRGBADataByTimeUs, both a read error and the end of the track return
                // null here, and no end-of-stream flag is sent.
                if (sampleSize < 0) {
                    mCodec.queueInputBuffer(inputIndex, 0, 0, 0, 0);
                    return null;
                }
                Log.d(TAG, "getRGBADataByTimeUs data input sampleSize:" + sampleSize + "remaining:" + inputBuffer.remaining() + "sampleTimeUs：" + sampleTimeUs + "decodeTimeUs：" + decodeTimeUs +"inputIndex："+inputIndex);
                mCodec.queueInputBuffer(inputIndex, 0, inputBuffer.remaining(), sampleTimeUs, 0);
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                long outputStartTimeMillis = System.currentTimeMillis();
                // 获取output输出索引
                int outIndex = mCodec.dequeueOutputBuffer(info, OUTPUT_BUFFER_WAIT_TIME * 5);
                boolean isNeedNextFrame = false;
                int count = 0;
                /*
                    这里可能出现没拿到数据，-1的情况 for循坏拿
                 */
                while (outIndex < 0) {
                    // Returns null after 21 empty polls, leaving the sample fed in this pass
                    // inside the codec.
                    if (mExtractor == null || mCodec == null || count > 20) {
                        Logger.d(TAG, "getRGBADataByTimeUs while outIndex mExtractor == null || mCodec == null");
                        // 这里直接返回
                        return null;
                    }
                    // 最早创建解码器时刻，直接判断-1有问题，有一帧部分数据丢失
                    // 最早创建解码器时刻，没拿到帧数据
                    isNeedNextFrame = (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) && isFirst && count > 2;
                    if (isNeedNextFrame) {
                        break;
                    }
                    count++;
                    if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        mFormat = mCodec.getOutputFormat();
                        Logger.d(TAG, "getRGBADataByTimeUs change format:" + mFormat);
                        initVideoData();
                    }
                    // 拿输出buffer
                    outIndex = mCodec.dequeueOutputBuffer(info, OUTPUT_BUFFER_WAIT_TIME * 5);
                }
                if (isNeedNextFrame) {
                    sampleTimeUs = -1;
                    mExtractor.advance();
                } else {
                    if (isFirst || isNeedNextFrame) {
                        // Before the first frame, every output that is ready is drained and only
                        // the last one is kept. The first frame returned is therefore the newest
                        // one available.
                        while (outIndex >= 0) {
                            // 放数据
                            ByteBuffer outputBuffer = mCodec.getOutputBuffer(outIndex);
                            decodedByteArray = new byte[outputBuffer.remaining()];
                            outputBuffer.get(decodedByteArray);
                            mCodec.releaseOutputBuffer(outIndex, false);
                            Log.d(TAG, "getRGBADataByTimeUs release out index:" + outIndex);
                            // 拿下一个
                            outIndex = mCodec.dequeueOutputBuffer(info, OUTPUT_BUFFER_WAIT_TIME * 5);
                        }
                        isFirst = false;
                    } else {
                        // 放数据
                        ByteBuffer outputBuffer = mCodec.getOutputBuffer(outIndex);
                        decodedByteArray = new byte[outputBuffer.remaining()];
                        outputBuffer.get(decodedByteArray);
                        mCodec.releaseOutputBuffer(outIndex, false);
                    }
                    // Read before advance, so this is the time of the sample fed in this pass. It
                    // is -1 only at the end of the track.
                    sampleTimeUs = mExtractor.getSampleTime();
                    Log.d(TAG, "getRGBADataByTimeUs data output sampleSize:" + info.size + "sampleTimeUs:" + sampleTimeUs);
                    Log.d(TAG, "getRGBADataByTimeUs get out buffer cast time:" + (System.currentTimeMillis() - outputStartTimeMillis));
                    // 分离器继续分离下一帧
                    mExtractor.advance();
                }
                // 保证同步
                if (sampleTimeUs >= 0) {
                    break;
                }
            }
        }
        if (decodedByteArray == null) {
            // 这里一定要保证 decodedByteArray 不能为空
            return null;
        }
        // Unlike getRGBADataByTimeUs, mNowTimeUs is not updated here, so getTimeUs still reports
        // the last seek-mode frame.
        long changeTime = System.currentTimeMillis();
        ByteBuffer i420ByteBuffer = ByteBuffer.allocate(mScaleHeight * mScaleWidth * 3 / 2);
        switch (mSupportType) {
            case Constant.SupportMediaCodecType.NV12:
                // nv12
                // decodedByteArray =====要转化nv12是mVideoWidth*mVideoHeight  但是====纯i420 mScaleWidth*mScaleHeight
                ByteBuffer nv12ByteBuffer = ByteBuffer.allocate(mVideoHeight * mVideoWidth * 3 / 2);
                // nv12转化为i420
                WXMedia.NV12ToI420(0,
                        decodedByteArray, nv12ByteBuffer.array(),
                        mVideoWidth, mVideoHeight);
                // yuv缩放
                WXMedia.I420Scale(0,
                        nv12ByteBuffer.array(), mVideoWidth, mVideoHeight,
                        i420ByteBuffer.array(), mScaleWidth, mScaleHeight);
                break;
            case Constant.SupportMediaCodecType.I420:
                // i420
                WXMedia.I420Scale(0,
                        decodedByteArray, mVideoWidth, mVideoHeight,
                        i420ByteBuffer.array(), mScaleWidth, mScaleHeight);
                break;
            default:
                return null;
        }
        ByteBuffer rgbaByteBuffer = ByteBuffer.allocate(mScaleHeight * mScaleWidth * 4);
        // i420转化为abgr
        WXMedia.I420ToABGR(0,
                i420ByteBuffer.array(), rgbaByteBuffer.array(),
                mScaleWidth, mScaleHeight);
        Log.d(TAG, "getRGBADataByTimeUs change data format cast time:" + (System.currentTimeMillis() - changeTime));
        return rgbaByteBuffer;
    }

    // 获取缩放尺寸，按源视频宽高比计算，结果取偶数
    private int[] calculateScaleSize() {
        // The video's shorter side is set to the smaller side of the output box, and the other
        // side is scaled to keep the aspect ratio and then rounded up to even. For example, a
        // 854x480 video in a 1280x720 box gives a height of 720 and a width of 854*720/480 = 1281,
        // which becomes 1282. The fixed side is copied from mOutWidth or mOutHeight unchanged.
        int[] scale = new int[2];
        if (mOutWidth > mOutHeight) {
            // 横向视频
            if (mVideoWidth > mVideoHeight) {
                scale[1] = mOutHeight;
                scale[0] = mVideoWidth * scale[1] / mVideoHeight;
                if (scale[0] % 2 != 0) {
                    scale[0]++;
                }
            } else {
                scale[0] = mOutHeight;
                scale[1] = mVideoHeight * scale[0] / mVideoWidth;
                if (scale[1] % 2 != 0) {
                    scale[1]++;
                }
            }
        } else {
            // 竖向视频
            if (mVideoHeight > mVideoWidth) {
                scale[0] = mOutWidth;
                scale[1] = mVideoHeight * scale[0] / mVideoWidth;
                if (scale[1] % 2 != 0) {
                    scale[1]++;
                }
            } else {
                scale[1] = mOutWidth;
                scale[0] = mVideoWidth * scale[1] / mVideoHeight;
                if (scale[0] % 2 != 0) {
                    scale[0]++;
                }
            }
        }
        return scale;
    }

    /**
     * The extractor and the codec are released under the lock, so not while a loop or callback
     * holds them; a later call sees them null and returns.
     */
    public void close() {
        synchronized (mCodecLock) {
            // The null checks make a second close, or a close after a failed open, skip whatever
            // is already released.
            if (mExtractor != null) {
                mExtractor.release();
                mExtractor = null;
            }
            if (mCodec != null) {
                // stop ends the started codec before release frees it. Both happen under the lock,
                // so no decode loop is mid-call.
                mCodec.stop();
                mCodec.release();
                mCodec = null;
            }
        }
    }
}
