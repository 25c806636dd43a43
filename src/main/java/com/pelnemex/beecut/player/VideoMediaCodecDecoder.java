/*
 * Decodes the first video track of a file with MediaCodec in asynchronous mode, turns each kept
 * output frame into I420 scaled to fit the requested output size, and stores it in
 * CacheVideoFrameManager under a key built from the file path and presentation time. The input
 * callback feeds extractor samples to the codec. While paused, or while decoding is more than 10
 * seconds ahead of nowPlayingTimeUs, it queues empty buffers instead; getRGBADataByTimeUs and
 * seekTo update nowPlayingTimeUs. Each stored timestamp is also filed in mTimeIndexMap by
 * 10-second bucket, and getRGBADataByTimeUs uses that index to find the nearest cached frame and
 * return it as 4-byte-per-pixel data. The constructor opens the extractor, then the codec, seekTo
 * moves the extractor, and close releases both; mExtractorLock and mCodecLock guard them, and the
 * input callback takes them nested in that order.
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoMediaCodecDecoder {

    private final String TAG = "VideoMediaCodecDecoder";
    //保证不会并发操作
    MediaExtractor mExtractor;
    /**
     * Guards mExtractor. The input callback holds it inside mCodecLock, while seekTo and close
     * take the two locks one after the other and never hold both.
     */
    Object mExtractorLock = new Object();
    MediaCodec mCodec;
    Object mCodecLock = new Object();


    /**
     * Playback position, written without a lock by seekTo and getRGBADataByTimeUs and read by the
     * input callback to limit how far decoding runs ahead.
     */
    long nowPlayingTimeUs;

    /**
     * Layout of the codec output that the output callback converts from. checkSupportType replaces
     * it only for planar or semi-planar YUV420; any other color format keeps the current value.
     */
    int mSupportType = Constant.SupportMediaCodecType.NV12;

    //    时间间隔，超过次时间，证明是不相同的帧
    final long ONE_FRAME_TIME_US = 50 * 1000;
    //    解码最多领先播放时间的时长
    final long MAX_CACHE_TIME = 10 * 1000 * 1000;

    //    视频的时间：  map的索引
    Map<Integer, List<Long>> mTimeIndexMap = new HashMap<>();
    //    每个map索引覆盖的时间跨度
    final long MAP_INDEX_VALUE = 10 * 1000 * 1000;
    DecoderCallback mCallback;

    public void setDecoderCallback(DecoderCallback mCallback) {
        this.mCallback = mCallback;
    }
    boolean isPause = false;
    // The end of the track has gone to the codec, which takes no more input until seekTo flushes it.
    boolean isInputOver = false;

    MediaFormat mFormat;
    int mTrackId;
    String mMimeType;

    /**
     * Decoded frame size from mFormat, the requested output size, and the fitted size from
     * calculateScaleSize, which every cached frame has.
     */
    int mVideoWidth;
    int mVideoHeight;
    int mOutWidth;
    int mOutHeight;
    int mScaleWidth;
    int mScaleHeight;

    String mFilePath;

    /**
     * Timestamp of the last kept frame, used by the output filter. seekTo does not reset it.
     * Starting at 0, a first frame at 0 is kept but one at 20,000 would be dropped.
     */
    long mLastFrameUs = 0;

    /**
     * Runs in the constructor with the track format and again from onOutputFormatChanged with the
     * decoder's output format. If the format has no color format key, getInteger throws, the catch
     * logs it, and mSupportType keeps its value.
     */
    private void initVideoData() {
        mVideoWidth = mFormat.getInteger(MediaFormat.KEY_WIDTH);
        mVideoHeight = mFormat.getInteger(MediaFormat.KEY_HEIGHT);
        initScaleSize();
        try {
            checkSupportType(mFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initScaleSize() {
        int[] scaleSize = calculateScaleSize();
        mScaleWidth = scaleSize[0];
        mScaleHeight = scaleSize[1];
    }

    /**
     * The extractor must come first, since it sets mMimeType and mFormat, which initDecoder and
     * initVideoData read. A file that can't be opened, or holds no video track, leaves the decoder
     * closed: isOpen reports false and no frame comes.
     */
    public VideoMediaCodecDecoder(String filePath, int outWidth, int outHeight) {
        Logger.d(TAG, "VideoMediaCodecDecoder start init path:"+filePath+"outWidth:"+outWidth+"outHeight:"+outHeight);
        mFilePath = filePath;
        synchronized (mTimeIndexMap) {
            mTimeIndexMap.clear();
        }
        //        初始化大小
        mOutHeight = outHeight;
        mOutWidth = outWidth;
        //      初始化解码器
        initMediaExtractor(filePath);
        if (!isOpen()) {
            return;
        }
        initDecoder();
        initVideoData();
    }

    /**
     * Only logs and updates mSupportType; it has no return value and never fails.
     */
    private void checkSupportType(int colorFormat) {
        Log.d(TAG, "supported color format: ");
        if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
            //支持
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

    private void initMediaExtractor(String input) {
        synchronized (mExtractorLock) {

            try {
                mExtractor = new MediaExtractor();
                mExtractor.setDataSource(input);
                int count = mExtractor.getTrackCount();
                //遍历轨道，获取视频轨道
                MediaFormat format;
                // The loop breaks on the first video/ MIME type, so later video tracks are
                // ignored. mFormat stays null when there is none, which leads to the IOException
                // below.
                for (int i = 0; i < count; i++) {
                    format = mExtractor.getTrackFormat(i);
                        String mime = format.getString(MediaFormat.KEY_MIME);
                        // Only the first video track is used.
                        if (mime.startsWith("video/")) {
                            mMimeType = mime;
                            mFormat = format;
                            mTrackId = i;
                            break;
                        }
                }
                if (mFormat == null) {
                    throw new IOException("no video track: " + input);
                }
                // Selecting the track makes readSampleData and getSampleTime report only this
                // track's samples.
                mExtractor.selectTrack(mTrackId);
            } catch (IOException e) {
                e.printStackTrace();
                // Only IOException is caught here. Releasing the extractor and nulling it makes
                // isOpen false, so the constructor skips codec setup.
                mExtractor.release();
                mExtractor = null;
            }
        }

    }

    /**
     * Setting the callback before configure puts the codec in asynchronous mode. With a null
     * surface, output comes as ByteBuffers read in onOutputBufferAvailable. Failures are only
     * logged, so mCodec may be null or left unstarted.
     */
    private void initDecoder() {
        synchronized (mCodecLock) {
            try {
                mCodec = MediaCodec.createDecoderByType(mMimeType);
                mCodec.setCallback(mCodecCallback);
                mCodec.configure(mFormat, null, null, 0);
                mCodec.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    MediaCodec.Callback mCodecCallback = new MediaCodec.Callback() {
        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            synchronized (mCodecLock) {
                // While paused, the buffer goes back to the codec empty, with timestamp 0 and no
                // flags, and the extractor does not move.
                if (isPause) {
                    codec.queueInputBuffer(index, 0, 0, 0, 0);
                    return;
                }
                if (mCodec == null || isInputOver) {
                    return;
                }
                synchronized (mExtractorLock) {
                    if (mExtractor == null) {
                        return;
                    }
                    // getSampleTime is -1 once the track is exhausted, which the end-of-stream
                    // check below relies on.
                    long sampleTime = mExtractor.getSampleTime();

                    //解码领先播放时间太多，送入空数据
                    if (sampleTime - nowPlayingTimeUs > MAX_CACHE_TIME) {
                        codec.queueInputBuffer(index, 0, 0, 0, 0);
                        return;
                    }
                    //拿到数据，放入解码器
                    ByteBuffer buffer = codec.getInputBuffer(index);
                    int sampleSize = -1;
                    try {
                        sampleSize = mExtractor.readSampleData(buffer, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.d(TAG, "视频轨道中，数据部分异常");
                    }
                    // Advancing even after a failed read skips the bad sample rather than retrying
                    // it forever.
                    mExtractor.advance();

                    // A size of -1 comes from the end of the track or a failed read. At the end
                    // (sample time -1) the empty buffer carries the end-of-stream flag, so the
                    // codec gives out the frames it still holds; after a failed read it has none.
                    if (sampleSize <= 0) {
                        isInputOver = sampleTime < 0;
                        codec.queueInputBuffer(index, 0, 0, 0, isInputOver ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        return;
                    }
                    codec.queueInputBuffer(index, 0, sampleSize, sampleTime, 0);
                }

            }
        }


        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            synchronized (mCodecLock) {
                if (mCodec == null) {
                    return;
                }
                long presentationTimeUs = info.presentationTimeUs;
                // Drops an empty buffer (the end of stream may come in one), and a frame within
                // 50 ms of the last kept one, unless the timestamps are equal. mLastFrameUs moves
                // only on kept frames. Example: last kept 1,000,000, then 1,033,333 is dropped and
                // 1,066,666 is kept.
                if (info.size == 0 || Math.abs(presentationTimeUs - mLastFrameUs) < ONE_FRAME_TIME_US && presentationTimeUs != mLastFrameUs) {
                    codec.releaseOutputBuffer(index, false);
                    return;
                }
                // The bytes are copied out and the buffer released before conversion, so the codec
                // gets it back without waiting for scaling.
                ByteBuffer outputBuffer = codec.getOutputBuffer(index);
                final byte[] arrays = new byte[outputBuffer.remaining()];
                outputBuffer.get(arrays);
                codec.releaseOutputBuffer(index, false);
                //            转换成i420并缩放

                ByteBuffer scaleBuffer = ByteBuffer.allocate(mScaleHeight * mScaleWidth * 3 / 2);

                switch (mSupportType) {
                    case Constant.SupportMediaCodecType.NV12:
                        //为nv12
                        ByteBuffer i420buffer = ByteBuffer.allocate(mVideoHeight * mVideoWidth * 3 / 2);
                        //把nv12转换为i420
                        WXMedia.NV12ToI420(0, arrays, i420buffer.array(), mVideoWidth, mVideoHeight);
                        //缩放i420
                        WXMedia.I420Scale(0, i420buffer.array(), mVideoWidth, mVideoHeight, scaleBuffer.array(), mScaleWidth, mScaleHeight);
                        break;
                    case Constant.SupportMediaCodecType.I420:

                        WXMedia.I420Scale(0, arrays, mVideoWidth, mVideoHeight, scaleBuffer.array(), mScaleWidth, mScaleHeight);
                        break;
                }

                CacheVideoFrameModel videoFrameModel = new CacheVideoFrameModel(scaleBuffer.array(), mScaleWidth, mScaleHeight, presentationTimeUs);
                //            缓存每个时间戳
                synchronized (mTimeIndexMap) {
                    // Indexing happens under mTimeIndexMap's lock, the same lock getNearlyTimeUs
                    // sorts under. A timestamp equal to the last kept one passes the filter and is
                    // added again.
                    int mapIndex = getMapIndex(presentationTimeUs);
                    if (mTimeIndexMap.containsKey(mapIndex)) {
                        mTimeIndexMap.get(mapIndex).add(presentationTimeUs);
                    } else {
                        List<Long> list = new ArrayList<>();
                        list.add(presentationTimeUs);
                        mTimeIndexMap.put(mapIndex, list);
                    }
                }
                // The key matches the one getRGBADataByTimeUs builds from the timestamp it finds
                // in the index.
                String cacheKey = getCacheKey(presentationTimeUs);
                mLastFrameUs = presentationTimeUs;
                CacheVideoFrameManager.getInstance().putData(cacheKey, videoFrameModel);
            }
        }



        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {

        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            synchronized (mCodecLock) {
                // The output format replaces the track format, so width, height and color layout
                // afterwards describe what the decoder actually emits, and the scale size is
                // recomputed.
                mFormat = format;
                Logger.d(TAG, "onOutputFormatChanged format:" + mFormat);
                initVideoData();
            }

        }
    };


    /**
     * Integer division puts each 10-second span in one bucket. Example: 23,400,000 divided by
     * 10,000,000 gives bucket 2.
     */
    private int getMapIndex(long presentationTimeUs) {
        return (int) (presentationTimeUs / MAP_INDEX_VALUE);
    }


    public int getScaleWidth() {
        return mScaleWidth;
    }

    public int getScaleHeight() {
        return mScaleHeight;
    }

    long mNowTimeUs;


    public long getTimeUs() {
        return mNowTimeUs;
    }

    /**
     * Example: a target of 30,000,000 seeks to the sync frame at or before 28,000,000. The codec
     * is flushed only after end of stream, so samples queued before the seek are still decoded and
     * cached.
     */
    public void seekTo(long timeUs) {
        synchronized (mExtractorLock) {
            if (mExtractor == null) {
                Logger.e(TAG, "seekTo mExtractor == null");
                return;
            }
            nowPlayingTimeUs = timeUs;
            Log.d(TAG, "seekTo timeUs:" + timeUs);
            // Seeks to the sync frame at or before two seconds ahead of the target, so the decoder
            // produces the frames leading up to it. Frames already cached stay in the cache and
            // the index.
            mExtractor.seekTo(timeUs - 2000000, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        }
        // After the end of stream the codec takes input again only once flushed, and in
        // asynchronous mode a flush needs start to resume the callbacks.
        synchronized (mCodecLock) {
            if (isInputOver && mCodec != null) {
                mCodec.flush();
                mCodec.start();
                isInputOver = false;
            }
        }
    }

    /**
     * Returns -1 both when closed and, through getSampleTime, at the end of the track.
     */
    public long getExtractorTimeUs() {
        synchronized (mExtractorLock) {
            if (mExtractor == null) {
                Logger.e(TAG, "getExtractorTimeUs mExtractor == null");
                return -1;
            }
            return mExtractor.getSampleTime();
        }
    }

    public ByteBuffer getRGBADataByTimeUsNoSeek() {
        return null;
    }

    /**
     * Setting nowPlayingTimeUs first lets the input callback decode further ahead of the new
     * position. When the bucket for timeUs is missing, it checks 8 times with 7 sleeps of 10 ms,
     * about 70 ms in all, before giving up.
     */
    public ByteBuffer getRGBADataByTimeUs(long timeUs) {
        nowPlayingTimeUs = timeUs;
//        查找缓存中的图层
        if (mTimeIndexMap.size() == 0) {
            Log.d(TAG, "没解析完");
            return null;
        }
        long nearlyTimeUs = getNearlyTimeUs(timeUs);
        int sleepCount = 0;
        while (nearlyTimeUs == -1) {
            nearlyTimeUs = getNearlyTimeUs(timeUs);
            sleepCount++;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
            if (sleepCount > 6 && nearlyTimeUs == -1) {
                return null;
            }
        }
        Log.d(TAG, "getRGBADataByTimeUs nearlyTimeUs 2:" + nearlyTimeUs + "timeUs:" + timeUs);
        String cacheKey = getCacheKey(nearlyTimeUs);
        CacheVideoFrameModel frameByTimeUs = CacheVideoFrameManager.getInstance().getData(cacheKey);
        if (frameByTimeUs == null) {
            Logger.e(TAG, "getRGBADataByTimeUs can not find this key:" + cacheKey);
            return null;
        }
        byte[] i420Data = frameByTimeUs.getI420Data();
        // Four bytes per pixel of the scaled frame. Example: 640x360 gives 921,600 bytes.
        ByteBuffer rgbBuffer = ByteBuffer.allocate(frameByTimeUs.getFrameWidth() * frameByTimeUs.getFrameHeight() * 4);
        WXMedia.I420ToABGR(0, i420Data, rgbBuffer.array(), frameByTimeUs.getFrameWidth(), frameByTimeUs.getFrameHeight());
        return rgbBuffer;
    }

    private String getCacheKey(long timeUs) {
        return mFilePath + "_" + timeUs;
    }

    /**
     * Only the bucket containing timeUs is searched, so a frame just across a 10-second boundary
     * is not found. The result is -1 only when that bucket has no entry.
     */
    private long getNearlyTimeUs(long timeUs) {
        synchronized (mTimeIndexMap) {
            int mapIndex = getMapIndex(timeUs);
            if (mTimeIndexMap.containsKey(mapIndex)) {
                return foreachSearchFindTimeUs(timeUs, mTimeIndexMap.get(mapIndex));
            }
            return -1;
        }


    }


    /**
     * 二分查找法找时间对应的最接近的时间（误差范围在50ms内）
     *
     * @param timeUs
     * @param frameList 视频的所有时间戳
     * @return 传入的查找时间最接近的时间戳, 查不到返回-1
     */
    private long binarySearchFindTimeUs(long timeUs, List<Long> frameList) {
        if (frameList.size() == 0) {
            return -1;
        }
        int low = 0;
        int high = frameList.size() - 1;
        while (low <= high) {
            int pos = (low + high) / 2;
            if (Math.abs(timeUs - frameList.get(pos)) < ONE_FRAME_TIME_US) {
                return frameList.get(pos);
            }
            if (timeUs < frameList.get(pos)) {
                high = pos - 1;
            } else {
                low = pos + 1;
            }
        }
        return -1;
    }

    //遍历查找出距离时间戳最近的值
    private long foreachSearchFindTimeUs(long timeUs, List<Long> timeUsList) {
        if (timeUsList.size() == 0) {
            return -1;
        }
//        排序
        Collections.sort(timeUsList);
//        找到最后一个小于查找时间的时间戳
        int minIndex = -1;
        for (int i = timeUsList.size() - 1; i >= 0; i--) {
            if (timeUs > timeUsList.get(i)) {
                minIndex = i;
                break;
            }
        }
//        所有时间戳都不小于查找时间，取第一个
        if (minIndex == -1) {
            return timeUsList.get(0);
        }
//        如果到头了
        if (minIndex == timeUsList.size() - 1) {
            return timeUsList.get(timeUsList.size() - 1);
        }
        if (Math.abs(timeUs - timeUsList.get(minIndex + 1)) < Math.abs(timeUs - timeUsList.get(minIndex))) {
            return timeUsList.get(minIndex + 1);
        } else {
            return timeUsList.get(minIndex);
        }

    }

    /**
     * In every branch the video's shorter side is set to the output's shorter side (mOutHeight for
     * landscape output, otherwise mOutWidth), and the other side keeps the aspect ratio. Example:
     * output 1280x720 and video 1080x1920 give width 720 and height 1920*720/1080 = 1280. An odd
     * result is rounded up to even, since I420 chroma halves each dimension.
     */
    private int[] calculateScaleSize() {
        int scaleWidth = 0;
        int scaleHeight = 0;
        int[] destPointArray = new int[2];
        if (mOutWidth > mOutHeight) {
            if (mVideoWidth > mVideoHeight) {
                scaleHeight = mOutHeight;
                scaleWidth = mVideoWidth * scaleHeight / mVideoHeight;
                if (scaleWidth % 2 != 0) {
                    scaleWidth = scaleWidth + 1;
                }
            } else {
                scaleWidth = mOutHeight;
                scaleHeight = mVideoHeight * scaleWidth / mVideoWidth;
                if (scaleHeight % 2 != 0) {
                    scaleHeight = scaleHeight + 1;
                }
            }
        } else {
            if (mVideoHeight > mVideoWidth) {
                scaleWidth = mOutWidth;
                scaleHeight = mVideoHeight * scaleWidth / mVideoWidth;
                if (scaleHeight % 2 != 0) {
                    scaleHeight = scaleHeight + 1;
                }
            } else {
                scaleHeight = mOutWidth;
                scaleWidth = mVideoWidth * scaleHeight / mVideoHeight;
                if (scaleWidth % 2 != 0) {
                    scaleWidth = scaleWidth + 1;
                }
            }
        }
        destPointArray[0] = scaleWidth;
        destPointArray[1] = scaleHeight;
        return destPointArray;
    }


    /**
     * The extractor is released first, so an input callback that is already waiting finds it null
     * and returns. After the codec is nulled, both buffer callbacks return early. Frames already
     * cached stay in CacheVideoFrameManager.
     */
    public void close() {
        Logger.d(TAG, "start close");
        synchronized (mExtractorLock) {
            if (mExtractor != null) {
                mExtractor.release();
                mExtractor = null;
            }
            Logger.d(TAG, "start close mExtractor over!");
        }
        synchronized (mCodecLock) {
            if (mCodec != null) {
                mCodec.stop();
                mCodec.release();
                mCodec = null;
            }
            Logger.d(TAG, "start close mCodec over!");
        }

    }

    public interface DecoderCallback {
        void decoderOver(String path);
    }
}
