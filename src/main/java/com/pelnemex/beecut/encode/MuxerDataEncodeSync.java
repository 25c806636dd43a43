/*
 * Builds one encoded output file from an ordered list of picture and video clips. The constructor
 * creates the muxer and the encoders and counts every clip's tracks. startDecode starts the audio
 * encoder on one single-thread pool. On a second pool it hands pictures to the video encoder and
 * decodes each video clip frame by frame through WXMedia (blur, effects, YUV conversion, encode),
 * queuing the clip's audio on a third pool. Finished tracks are counted against the totals; the
 * last report gives each encoder its end time, and encoder success releases the muxer. stopDecode
 * sets a shared stop flag and releases everything.
 */
package com.pelnemex.beecut.encode;

import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.WXMedia;
import com.pelnemex.beecut.decode.AudioDecode;
import com.pelnemex.beecut.decode.VideoDecode;
import com.pelnemex.beecut.decode.model.VideoDecodeModel;
import com.pelnemex.beecut.mgr.ImageProcessManager;
import com.pelnemex.beecut.mgr.VideoDecodeManager;
import com.pelnemex.beecut.model.DecodeModel;
import com.pelnemex.beecut.model.TrackProgressModel;
import com.pelnemex.beecut.util.BitmapDecodeUtil;
import com.pelnemex.beecut.util.Constant;
import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.bitmap.BitmapUtil;
import com.pelnemex.common.logger.Logger;
import com.wuwang.libyuv.YuvUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import wx.WXOpenglAPI;

/**
 * Acts as the callback for the muxer and for its own decode steps, so frames, per-track completion
 * and muxer state all come back through the overrides below.
 */
public class MuxerDataEncodeSync implements VideoDecodeManager.ProgressCallback, MediaMuxerWrapper.MediaMuxerCallback, AudioDecode.AudioDecoderCallback, VideoDecode.VideoDecoderCallback {
    private final String TAG = "MuxerDataEncodeSync";
    /**
     * Set to null by stopDecode; the worker threads check for null before each use.
     */
    VideoEncodeSync videoEncode;
    /**
     * Guards videoEncode: the video worker holds it across its whole clip loop, and stopDecode,
     * videoNotifyAllTime and videoDecodeOneFrame take it before touching the encoder; calls made
     * from inside that loop re-enter it on the same thread.
     */
    Object videoEncodeLock = new Object();
    /**
     * Stays null when the constructor got hasAudio false, and every audio path returns early on
     * that null.
     */
    AudioEncodeSync audioEncode;
    Object audioEncodeLock = new Object();
    /**
     * The clips in output order; it is walked twice, once to count tracks and once to decode.
     */
    List<DecodeModel> dataList;
    /**
     * Nulled by stopDecode; the encoder callbacks check it before releasing.
     */
    MediaMuxerWrapper mMediaMuxerWrapper;
    /**
     * Output frame size in pixels; every ARGB canvas and YUV buffer in encodeVideoData2 is sized
     * from it.
     */
    int outWidth, outHeight;
    /**
     * Latest end time (start plus duration) among the clips walked so far.
     */
    long lastVideoTime = 0;
    /**
     * The caller's listener; it may be null, so every use checks it, and stopDecode clears it.
     */
    VideoDecodeManager.DecodeVideoCallback mDecodeVideoCallback;
    //每个轨道 的 model（保存轨道 开始、结束、当前时间）
    Map<String, TrackProgressModel> mTrackProgressModelMap;
    //原始视、音频各自轨道数
    int allVideoTrackCount = 0;
    int allAudioTrackCount = 0;
    /**
     * Colour layout reported by the video encoder once it has started; it chooses I420 or NV12
     * conversion for every frame.
     */
    int supportType;

    /**
     * Video tracks finished so far. Pictures count as soon as they are queued, video clips when
     * their last frame is sent.
     */
    int decodeVideoCount = 0;
    int decodeAudioCount = 0;
    //视频总时长
    long allTrackTime = 0;
    //轨道index
    int trackIndex = 0;

    /**
     * Shared stop flag read by every decode loop and frame callback.
     */
    private AtomicBoolean bStoped = new AtomicBoolean(false);

    /**
     * Serialises convertProgress, which is called from both the video and the audio threads.
     */
    Object progressLock = new Object();
    /**
     * Wall-clock ms of the last progress report; starting at 0 makes the first call report.
     */
    long notifyTime = 0;
    /**
     * Minimum number of milliseconds between two progress reports.
     */
    final int MIN_BETWEEN_TIME = 1000;


    /**
     * dataList must already hold every clip, because the track count runs only here. hasAudio
     * decides whether an audio encoder exists at all.
     */
    public MuxerDataEncodeSync(List<DecodeModel> dataList, boolean hasAudio, String outPath, int outWidth, int outHeight) {
        this.dataList = dataList;
        mTrackProgressModelMap = new HashMap<>();
        // The muxer gets this object as its callback, so its finish arrives at overMuxer below.
        mMediaMuxerWrapper = new MediaMuxerWrapper(outPath, hasAudio, this);
        this.outWidth = outWidth;
        this.outHeight = outHeight;
        synchronized (videoEncodeLock) {
            videoEncode = new VideoEncodeSync(
                    outWidth, outHeight, 3.0f,
                    new VideoEncodeSync.VideoDecodeCallback() {

                        @Override
                        public void decodeOver(int decodeState) {
                            // On success the muxer release runs on a new thread, not on the thread
                            // that delivered this callback; any other state goes straight to the
                            // caller.
                            if (Constant.DecodeFinishState.DECODE_SUC == decodeState) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mMediaMuxerWrapper != null) {
                                            mMediaMuxerWrapper.encoderReleaseAndWait();
                                        }
                                    }
                                }).start();
                            } else {
                                if (mDecodeVideoCallback != null) {
                                    mDecodeVideoCallback.decodeOver(decodeState);
                                }
                            }
                        }
                    });
        }
        // Without audio no audio encoder is created, and the audio job and audio reports return
        // early on the null.
        if (hasAudio) {
            audioEncode = new AudioEncodeSync(new AudioEncodeSync.AudioEncodeCallback() {

                @Override
                public void decodeOver(int decodeState) {
                    if (Constant.DecodeFinishState.DECODE_SUC == decodeState) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (mMediaMuxerWrapper != null) {
                                    mMediaMuxerWrapper.encoderReleaseAndWait();
                                }
                            }
                        }).start();
                    } else {
                        if (mDecodeVideoCallback != null) {
                            mDecodeVideoCallback.decodeOver(decodeState);
                        }
                    }
                }
            });
        }
        // Runs before the constructor returns, so the counts, the progress map and the models'
        // track ids are complete before startDecode's workers read them.
        statisticsTrackCount();
        Log.d(TAG, "MuxerDataEncode init over!");
    }

    /**
     * Walks every clip once. Each counted track gets a consecutive id from trackIndex, a progress
     * entry under that id and its clip's duration added to allTrackTime. Example: a 3 s picture,
     * then a 4 s video with one video and one audio track, gives ids 0, 1 and 2. That leaves
     * allVideoTrackCount 2, allAudioTrackCount 1, trackIndex 3 and allTrackTime 11 s.
     */
    private void statisticsTrackCount() {
        for (DecodeModel model : dataList) {
            switch (model.getFileType()) {
                case Constant.FileType.VIDEO_TYPE://视频 mp4
                    MediaExtractor mMediaExtractor = new MediaExtractor();
                    try {
                        mMediaExtractor.setDataSource(model.getFilePath());
                        // Set up the tracks
                        int trackCount = mMediaExtractor.getTrackCount();
                        // Audio count before this file, so the check after the loop can see
                        // whether the file added any audio track.
                        int audioTrackCount = allAudioTrackCount;
                        for (int idx = 0; idx < trackCount; idx++) {
                            // 获取Track媒体格式
                            MediaFormat format = mMediaExtractor.getTrackFormat(idx);
                            String mimeType = format.getString(MediaFormat.KEY_MIME);
                            if (mimeType.startsWith("video/")) {//视频轨道
                                allVideoTrackCount++;
                                allTrackTime += model.getDuration();
                                mTrackProgressModelMap.put("" + trackIndex, new TrackProgressModel("" + trackIndex, model.getStartTime(), model.getDuration()));
                                model.setVideoTrackId(trackIndex);
                            } else if (mimeType.startsWith("audio/")) {//音频轨道
                                allAudioTrackCount++;
                                allTrackTime += model.getDuration();
                                mTrackProgressModelMap.put("" + trackIndex, new TrackProgressModel("" + trackIndex, model.getStartTime(), model.getDuration()));
                                model.setAudioTrackId(trackIndex);
                            } else {
                                //其他!
                                continue;
                            }
                            trackIndex++;
                        }
                        // A video without sound still reports once from startExtractor's audio
                        // job, so it counts as one audio track.
                        if (allAudioTrackCount == audioTrackCount) {
                            allAudioTrackCount++;
                        }
                        mMediaExtractor.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                        mMediaExtractor.release();
                    }
                    break;
                // A picture counts as one video track and has no audio entry.
                case Constant.FileType.PIC_TYPE://图片
                    allVideoTrackCount++;
                    allTrackTime += model.getDuration();
                    mTrackProgressModelMap.put("" + trackIndex, new TrackProgressModel("" + trackIndex, model.getStartTime(), model.getDuration()));
                    model.setVideoTrackId(trackIndex);
                    trackIndex++;
                    break;
            }
        }
    }

    public void setDecodeVideoCallback(VideoDecodeManager.DecodeVideoCallback decodeVideoCallback) {
        mDecodeVideoCallback = decodeVideoCallback;
    }

    /**
     * Only sets the flag; each loop sees it at its next check.
     */
    public void beStop() {
        bStoped.set(true);
        Log.d(TAG, "beStop:" + bStoped.get());
    }

    /**
     * Call after setDecodeVideoCallback, since every report during the run goes to
     * mDecodeVideoCallback. The two named single-thread pools run the encoders side by side, and
     * the video pool also drives all clip decoding in list order.
     */
    public void startDecode() {
        ThreadManager.getSinglePool("audioEncode").execute(new Runnable() {
            @Override
            public void run() {
                if (audioEncode != null) {
                    Logger.d(TAG, "音频编码器 开始编码");
                    // Gives the encoder the muxer; a false result means the encoder could not
                    // start, reported as an audio format error.
                    boolean initSuccess = audioEncode.startDecode(mMediaMuxerWrapper);
                    if (!initSuccess) {
                        if (mDecodeVideoCallback != null) {
                            mDecodeVideoCallback.decodeOver(Constant.DecodeFinishState.DECODE_ERROR_AUDIO_FROMAT);
                        }
                    }
                }
            }
        });
        ThreadManager.getSinglePool("videoEncode").execute(new Runnable() {
            @Override
            public void run() {
                // The lock is held for the whole clip loop, so stopDecode's nulling of videoEncode
                // waits until this loop ends.
                synchronized (videoEncodeLock) {
                    if (videoEncode != null) {
                        Logger.d(TAG, "视频编码器 开始编码");
                        boolean initSuccess = videoEncode.startDecode(mMediaMuxerWrapper);
                        if (!initSuccess) {
                            if (mDecodeVideoCallback != null) {
                                mDecodeVideoCallback.decodeOver(Constant.DecodeFinishState.DECODE_ERROR_VIDEO_FROMAT);
                            }
                            return;
                        }
                        // Read only after a successful start, and before any video frame is
                        // converted.
                        supportType = videoEncode.getSupportType();
                        int index = 0;
                        for (DecodeModel model : dataList) {
                            if (videoEncode == null) {
                                break;
                            }
                            switch (model.getFileType()) {
                                case Constant.FileType.PIC_TYPE:

                                    if (model.getStartTime() + model.getDuration() > lastVideoTime) {
                                        lastVideoTime = model.getStartTime() + model.getDuration();
                                    }
                                    // The encoder gets its end time here only when the list's last
                                    // clip is a picture; otherwise the last video clip's report
                                    // sets it through videoNotifyAllTime. Example: clips ending at
                                    // 3 s and 8 s, followed by a picture from 8 s to 10 s, give 10
                                    // s.
                                    if (index == (dataList.size() - 1)) {
                                        videoEncode.setAllVideoTime(lastVideoTime);
                                    }
                                    videoEncode.addImageToList(
                                            model.getFilePath(), model.getNextFileType(), model.getNextPath(), model.getNextFileStartTime(),
                                            model.getStartTime(), model.getStartTime() + model.getDuration(),
                                            model.getEntries(), model.getEffectCount(), model.getRotate(), "" + model.getVideoTrackId(), MuxerDataEncodeSync.this);
                                    // A picture is done once queued, so it counts at once,
                                    // matching the single video track statisticsTrackCount gave
                                    // it.
                                    decodeVideoCount++;
                                    if (mDecodeVideoCallback != null) {
                                        mDecodeVideoCallback.finishTrack(decodeVideoCount + decodeAudioCount, trackIndex);
                                    }
                                    break;
                                case Constant.FileType.VIDEO_TYPE:
                                    if (model.getStartTime() + model.getDuration() > lastVideoTime) {
                                        lastVideoTime = model.getStartTime() + model.getDuration();
                                    }
                                    // Blocks this thread for all of the clip's video frames before
                                    // the next clip starts.
                                    startExtractor(model);
                                    break;
                            }
                            index++;
                        }

                    }
                }

            }
        });

    }

    /**
     * Returns null when nextPath is empty or not an existing file. For a video, nextTime goes to
     * getFrameAtTime, which takes microseconds, and the closest frame is taken. For a picture, the
     * image is loaded as a thumbnail at the output size and copied to a mutable ARGB_8888 bitmap.
     */
    private Bitmap getMaterialBitmap(long nextTime, int fileType, String nextPath) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(nextPath) && new File(nextPath).exists()) {
            if (fileType == Constant.FileType.VIDEO_TYPE) {
                MediaMetadataRetriever mMediaMetadataRetriever = new MediaMetadataRetriever();
                try {
                    mMediaMetadataRetriever.setDataSource(nextPath);
                    bitmap = mMediaMetadataRetriever.getFrameAtTime(nextTime, MediaMetadataRetriever.OPTION_CLOSEST);
                } finally {
                    // Frees the retriever's native decoder and file handle.
                    try {
                        mMediaMetadataRetriever.release();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                bitmap = BitmapUtil.getThumbnail(nextPath, outWidth, outHeight).copy(Bitmap.Config.ARGB_8888, true);
            }
        }
        return bitmap;
    }

    /**
     * Records the track's current time and notifies at most once per MIN_BETWEEN_TIME ms. Each
     * track counts no more than its own duration, e.g. tracks of 10 s and 5 s at 4 s and 6 s give
     * (4 + 5) / 15 = 60%. trackId must already be a key in mTrackProgressModelMap.
     */
    private void convertProgress(String trackId, long nowTimeUs) {
        synchronized (progressLock) {
            //当前轨道 当前时间
            mTrackProgressModelMap.get(trackId).setNowTimeUs(nowTimeUs);
            // With notifyTime at 0, the first call always reports.
            if (System.currentTimeMillis() - notifyTime > MIN_BETWEEN_TIME) {
                notifyTime = System.currentTimeMillis();
                long allCurTime = 0;
                for (TrackProgressModel model : mTrackProgressModelMap.values()) {
                    // A track past its duration counts only its duration, so one overrunning track
                    // cannot push the total past 100.
                    if (model.getNowTimeUs() > model.getDurationUs()) {
                        allCurTime += model.getDurationUs();
                    } else {
                        allCurTime += model.getNowTimeUs();
                    }
                }
                if (mDecodeVideoCallback != null) {
                    // Percentage as a float. Example: allCurTime 9 s over allTrackTime 15 s gives
                    // 60.0.
                    mDecodeVideoCallback.notifyProgress((float) (allCurTime * 100) / allTrackTime);
                }
            }
        }
    }

    /**
     * The callback is dropped first, so no later report reaches the caller, and the stop flag is
     * set so the decode loops exit. The encoders and the muxer are then released, and their
     * fields are nulled, which the worker threads check.
     */
    public void stopDecode() {
        Logger.d(TAG, "stopDecode!");
        mDecodeVideoCallback = null;
        beStop();
        // Stops the three pools this class uses, including the queue of pending audio jobs.
        ThreadManager.getSinglePool("audioEncode").stop();
        ThreadManager.getSinglePool("videoEncode").stop();
        ThreadManager.getSinglePool("startAudioExtractor").stop();
        try {
            if (videoEncode != null) {
                videoEncode.stop();
                // Under the lock, so the video thread never finds it null between its check and
                // its use; the stop above ends that thread's loop.
                synchronized (videoEncodeLock) {
                    videoEncode = null;
                }
            }
            if (audioEncode != null) {
                audioEncode.stop();
                audioEncode = null;
            }
            // Released last, after both encoders have stopped feeding it.
            if (mMediaMuxerWrapper != null) {
                mMediaMuxerWrapper.release();
                mMediaMuxerWrapper = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the clip's video frames on the calling thread first, so its audio job is queued only
     * after those frames are sent. The single-thread pool then runs audio jobs one at a time in
     * clip order.
     */
    private void startExtractor(final DecodeModel model) {
        Logger.d(TAG, "startVideoExtractor");
        //开始定位

        encodeVideoData2("" + model.getVideoTrackId(), model.getFilePath(), model.getNextFileType(), model.getNextPath(), model.getNextFileStartTime(), model.getVideoStartTime(), model.getVideoEndTime(), model.getStartTime(), model.getEntries(), model.getEffectCount(), model.getRotate());

        ThreadManager.getSinglePool("startAudioExtractor").execute(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "startAudioExtractor");
                boolean callBack = false;
                MediaExtractor audioExtractor = new MediaExtractor();
                try {
                    audioExtractor.setDataSource(model.getFilePath());
                    int trackCount = audioExtractor.getTrackCount();
                    int audioIndex = -1;
                    MediaFormat encodeFormat = null;
                    //选择音频轨道
                    for (int i = 0; i < trackCount; i++) {
                        MediaFormat tempFormat = audioExtractor.getTrackFormat(i);
                        String mimeType = tempFormat.getString(MediaFormat.KEY_MIME);
                        if (mimeType.startsWith("audio/")) {//音频轨道
                            audioIndex = i;
                            encodeFormat = tempFormat;
                        }
                    }
                    //没有音频轨道    虚拟跳转
                    if (audioIndex == -1 || encodeFormat == null) {
                        Logger.d(TAG, "没有音频轨道 audioTrackId:" + model.getAudioTrackId());
                        audioExtractor.release();
                        audioNotifyAllTime(lastAudioTimeUs);
                        return;
                    }
                    // With no audio encoder nothing is decoded and nothing is reported.
                    if (audioEncode == null) {
                        audioExtractor.release();
                        return;
                    }
                    // The encoder receives the source format before any sample reaches it.
                    audioEncode.setEncodeFormat(encodeFormat);

                    encodeAudioData(audioIndex, "" + model.getAudioTrackId(), audioExtractor, encodeFormat, model.getVideoStartTime(), model.getVideoEndTime(), model.getStartTime());
                    audioExtractor.release();
                    callBack = false;
                } catch (IOException e) {
                    Logger.e(e, "MuxerDataEncodeSync" + "startExtractor error:");
                    audioExtractor.release();
                    // Only an open or read failure on the file reaches here, and the caller then
                    // gets DECODE_ERROR_AUDIO_TRACK.
                    callBack = true;
                }
                if (callBack) {
                    if (mDecodeVideoCallback != null) {
                        mDecodeVideoCallback.decodeOver(Constant.DecodeFinishState.DECODE_ERROR_AUDIO_TRACK);
                    }
                }
            }
        });
    }


    /**
     * Decodes one video clip and feeds each frame to the encoder on the calling thread. Each frame
     * is pulled at a size that fits the output, rotated, drawn over a blurred background at the
     * output size, passed through the effect entries, converted to the encoder's YUV layout and
     * stamped with output-timeline time. videoStartTime and videoEndTime trim the source in
     * microseconds; startTime is the clip's position on the output in microseconds; WXMedia works
     * in milliseconds.
     */
    private void encodeVideoData2(String trackId, String filePath, int nextFileType, String nextPath, long nextFileStartTime, long videoStartTime, long videoEndTime, long startTime, WXOpenglAPI.WXGLEffectEntry[] entries, int effectCount, int rotate) {
        int wxHandle = WXMedia.Open(filePath);
        ByteBuffer data;
        int nowTimeMs = 0;
        int lastTimeMs = 0;
        int width = WXMedia.getWidth(wxHandle);
        int height = WXMedia.getHeight(wxHandle);
        //按输出尺寸缩放，宽高保持偶数
        int scaleWidth;
        int scaleHeight;
        // A landscape output fits the height, otherwise the width; the other side keeps the aspect
        // ratio and is rounded up to even. Example: a 1080x1920 source for a 1280x720 output is
        // 720 high and 1080*720/1920 = 405, rounded to 406, wide.
        if (outWidth > outHeight) {
            scaleHeight = outHeight;
            scaleWidth = width * scaleHeight / height;
            if (scaleWidth % 2 != 0) {
                scaleWidth += 1;
            }
        } else {
            scaleWidth = outWidth;
            scaleHeight = height * scaleWidth / width;
            if (scaleHeight % 2 != 0) {
                scaleHeight += 1;
            }
        }
        // Microseconds to milliseconds, truncated.
        int startTimeMs = (int) (videoStartTime / 1000);
        Log.d(TAG, "encodeVideoData2 getData width:" + scaleWidth + "/,height:" + scaleHeight + "/outW:" + outWidth + "/outH:" + outHeight + "startTimeMs:" + startTimeMs);
        WXMedia.seek(wxHandle, startTimeMs);
        // One blur handle serves every frame of this clip.
        long blurBackgroundId = (ImageProcessManager.getInstance().createBlurBackground(2));
        int isEof = 0;
        while (true) {
            if (bStoped.get() || Thread.interrupted()) {
                break;
            }
            // A new buffer for each frame, 4 bytes per pixel at the scaled size.
            data = ByteBuffer.allocate(scaleWidth * scaleHeight * 4);
            isEof = WXMedia.getDataSacle(wxHandle, startTimeMs, data.array(), scaleWidth, scaleHeight);
            long currentTime = System.currentTimeMillis();
            long castTime;
            //当前帧（旋转后）的宽高
            int frameWidth = scaleWidth;
            int frameHeight = scaleHeight;
            // A negative result from getDataSacle ends the clip.
            if (isEof >= 0) {
                nowTimeMs = WXMedia.getPts(wxHandle);
                Log.d(TAG, "encodeVideoData2 getTime nowTimeMs:" + nowTimeMs + "startTime:" + startTime + "videoStartTime:" + videoStartTime);
                // Stops past the trim end or when timestamps go backwards. lastTimeMs starts at 0,
                // so the first frame always passes the second test.
                if (nowTimeMs > (videoEndTime / 1000) || lastTimeMs > nowTimeMs) {
                    break;
                }
                if (rotate > 0) {
                    ByteBuffer data_dst = ByteBuffer.allocate(scaleWidth * scaleHeight * 4);
                    // Rotates into a second buffer, then copies back into data. Values 1 and 3
                    // also swap the width and height used by the later steps.
                    YuvUtils.ABGRRotate(data.array(), scaleWidth, scaleHeight, data_dst.array(), rotate);
                    data.clear();
                    data.put(data_dst.array());
                    if (rotate == 1 || rotate == 3) {
                        frameWidth = scaleHeight;
                        frameHeight = scaleWidth;
                    }
                }
                castTime = System.currentTimeMillis() - currentTime;
                Log.d(TAG, "encodeVideoData2 rotate castTime:" + castTime + "rotate:" + rotate);
            } else {
                break;
            }


            //模糊背景
            currentTime = System.currentTimeMillis();
            ByteBuffer blurDataArgb = ByteBuffer.allocate(outWidth * outHeight * 4);
            // Draws the frame, at its rotated size, onto a canvas of the output size.
            ImageProcessManager.getInstance().renderBlurBackground(blurBackgroundId, blurDataArgb.array(), outWidth, outHeight, 4, data.array(), frameWidth, frameHeight);
            castTime = System.currentTimeMillis() - currentTime;
            Log.d(TAG, "encodeVideoData2 renderBlurBackground castTime:" + castTime);

            currentTime = System.currentTimeMillis();
            // Holds I420 (supportType 1) or NV12, both 12 bits per pixel,
            // e.g. 1280x720 gives 1,382,400 bytes.
            ByteBuffer yuvData = ByteBuffer.allocate(outWidth * outHeight * 3 / 2);
            // Only the first effectCount entries are read, so entries must hold at least that
            // many.
            if (effectCount > 0) {
                boolean isTrans = false;
                for (int i = 0; i < effectCount; i++) {
                    WXOpenglAPI.WXGLEffectEntry entry = entries[i];
                    // Seconds since the trim start. Example: pts 2500 ms with startTimeMs 2000
                    // gives 0.5.
                    entry.cur_time = 1.0f * nowTimeMs / 1000 - 1.0f * startTimeMs / 1000;
                    if (entry.effect_type == WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_TRANSITION.ordinal()) {
                        // A transition plays over the clip's last 2 s, using its length in whole
                        // seconds, truncated. Example: a 10.6 s clip gives temp 10. At 8.5 s in,
                        // 1.5 s remain, so cur_time becomes 0.5; before 8 s it stays 0.
                        long temp = (videoEndTime - videoStartTime) / 1000000;
                        if (temp - entry.cur_time < 2.0f) {
                            // When there are several transition entries, the last one in the array
                            // decides isTrans.
                            isTrans = true;
                            entry.cur_time = 2.0f - (temp - entry.cur_time);
                            if (entry.cur_time > 2.0f) {
                                entry.cur_time = 2.0f;
                            }
                        } else {
                            isTrans = false;
                            entry.cur_time = 0.0f;
                        }
                        // Caps the duration at the same 2 s window used above.
                        if (entry.duration > 2.0f) {
                            entry.duration = 2.0f;
                        }
                    }
                }
                ByteBuffer effectDataArgb = ByteBuffer.allocate(outWidth * outHeight * 4);
                // Stays all zero unless a transition is playing, since ByteBuffer.allocate
                // zero-fills.
                ByteBuffer materialDataArgb = ByteBuffer.allocate(outWidth * outHeight * 4);
                if (isTrans) {
                    // The next clip's frame at nextFileStartTime, at output size, is drawn onto
                    // its own blurred canvas the same way as the current frame.
                    Bitmap materialBitmap = BitmapDecodeUtil.getMaterialBitmap(nextFileStartTime, nextFileType, nextPath, outWidth, outHeight);
                    if (materialBitmap != null) {
                        // The ARGB_8888 copy makes copyPixelsToBuffer write 4 bytes per pixel,
                        // matching materialData's size.
                        Bitmap temp = materialBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        int mWidth = temp.getWidth();
                        int mHeight = temp.getHeight();
                        ByteBuffer materialData = ByteBuffer.allocate(mWidth * mHeight * 4);
                        temp.copyPixelsToBuffer(materialData);
                        BitmapUtil.recycle(temp);
                        ImageProcessManager.getInstance().renderBlurBackground(blurBackgroundId, materialDataArgb.array(), outWidth, outHeight, 4, materialData.array(), mWidth, mHeight);
                    }
                }
                if (effectCount > 0) {
                    Log.d(TAG, "encodeVideoData2 entries:" + entries[0].toString());
                }
                ImageProcessManager.getInstance().glEffect(entries, effectCount, effectDataArgb.array(), outWidth, outHeight, blurDataArgb.array(), materialDataArgb.array());
                blurDataArgb.clear();
                if (supportType == Constant.SupportMediaCodecType.I420) {
                    YuvUtils.ArgbToI420(effectDataArgb.array(), yuvData.array(), outWidth, outHeight);
                } else {
                    YuvUtils.ArgbToNV12(effectDataArgb.array(), yuvData.array(), outWidth, outHeight);
                }
                effectDataArgb.clear();
            } else {
                if (supportType == Constant.SupportMediaCodecType.I420) {
                    YuvUtils.ArgbToI420(blurDataArgb.array(), yuvData.array(), outWidth, outHeight);
                } else {
                    YuvUtils.ArgbToNV12(blurDataArgb.array(), yuvData.array(), outWidth, outHeight);
                }
                blurDataArgb.clear();
            }
            castTime = System.currentTimeMillis() - currentTime;
            Log.d(TAG, "encodeVideoData2 WXGLEffectEntry or ChangeNV12 castTime:" + castTime + "nowTimeMs:" + nowTimeMs);

            // Output-timeline time in microseconds: the clip's start plus how far the frame is
            // past the trim start. Example: startTime 5,000,000, videoStartTime 2,000,000 and pts
            // 2500 ms give 5,500,000. A negative result, possible only when the frame precedes the
            // trim start by more than startTime, drops the frame.
            long allTime = startTime + (nowTimeMs * 1000L - videoStartTime);
            if (allTime >= 0) {
                Log.d(TAG, "encodeVideoData2 getTime videoAllTimeUs:" + allTime);
                VideoDecodeModel model = new VideoDecodeModel(yuvData, allTime, startTime);
                // A null decoder means videoDecodeOneFrame has no decoder to release on stop.
                videoDecodeOneFrame(null, model, trackId);
            }
            // Only frames that pass the end checks update lastTimeMs.
            lastTimeMs = nowTimeMs;
        }
        // Only a handle that was created is destroyed.
        if (blurBackgroundId > 0) {
            ImageProcessManager.getInstance().destroyBlurBackground(blurBackgroundId);
        }
        // The timeline time of the clip's last frame, which the encoder's last output carries.
        videoNotifyAllTime(startTime + (lastTimeMs * 1000L - videoStartTime));
        WXMedia.Close(wxHandle);
    }

    /**
     * 音频编码
     */
    private void encodeAudioData(int audioIndex, String audioTrackId, MediaExtractor audioExtractor, MediaFormat encodeFormat, long videoStartTimeL, long videoEndTime, long startTime) {
        // Reads the clip's audio samples between the trim points, shifts each to output-timeline
        // time and queues it on an AudioDecode, which returns decoded frames through
        // audioDecodeOneFrame. It then polls every 100 ms until that decoder has released, so the
        // job returns only after the clip's audio is done. The 500 KiB buffer bounds the largest
        // sample read.
        ByteBuffer inputBuffer = ByteBuffer.allocate(500 * 1024);
        AudioDecode audioDecode = new AudioDecode(this, audioTrackId, startTime);
        int sampleSize;
        long presentationTimeUs = 0;
        audioExtractor.selectTrack(audioIndex);
        audioDecode.prepare(encodeFormat);
        // Seeks to the closest sync sample, so the first samples may come before the trim start.
        audioExtractor.seekTo(videoStartTimeL, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        while (true) {
            if (bStoped.get() || Thread.interrupted()) {
                break;
            }
            sampleSize = -1;
            try {
                // A read exception leaves sampleSize at -1, which ends the loop as end of stream
                // does.
                sampleSize = audioExtractor.readSampleData(inputBuffer, 0);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.d(TAG, "音频轨道中，数据部分异常");
            }
            if (sampleSize >= 0) {
                int trackIndex = audioExtractor.getSampleTrackIndex();
                long endPresentationTimeUs = audioExtractor.getSampleTime();
                Log.d(TAG, "encodeAudioData trackIndex:" + trackIndex + "endPresentationTimeUs:" + endPresentationTimeUs + "sampleSize:" + sampleSize);
                if (endPresentationTimeUs > videoEndTime) {
                    break;
                }
                // Copies exactly this sample into its own buffer, because inputBuffer is reused
                // for the next read.
                ByteBuffer data = ByteBuffer.allocate(sampleSize);
                byte[] bytes = new byte[sampleSize];
                inputBuffer.get(bytes, 0, sampleSize);
                data.put(bytes);
                inputBuffer.clear();
                //下一个开始时间
                audioExtractor.advance();
                data.position(0);

                presentationTimeUs = endPresentationTimeUs - videoStartTimeL;
                // Example: with startTime 0 and a trim start of 2,000,000, a sync sample at
                // 1,900,000 gives -100,000 and is dropped.
                presentationTimeUs = startTime + presentationTimeUs;
                if (presentationTimeUs < 0) {
                    continue;
                }
                VideoDecodeModel model = new VideoDecodeModel(data, presentationTimeUs, startTime);
                audioDecode.putDataToList(model);
            } else {
                break;
            }
        }
        //数据结束
        audioDecode.setDataOver(presentationTimeUs);
        // Kept so a later clip without sound can report this end time.
        lastAudioTimeUs = presentationTimeUs;


        // On stop the decoder is released at once, and the loop ends when isRelease turns true.
        while (!audioDecode.isRelease()) {
            if (bStoped.get() || Thread.interrupted()) {
                audioDecode.rightNowRelease();
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }


        audioExtractor.unselectTrack(audioIndex);
    }

    /**
     * 视频编码
     */
    private void encodeVideoData(int videoIndex, String videoTrackId, MediaExtractor mediaExtractor, MediaFormat encodeFormat, long videoStartTimeL, long videoEndTime
            , long startTime, WXOpenglAPI.WXGLEffectEntry[] entries, int effectCount, int rotate, String nextPath, int nextFileType, long nextFileStartTime) {

        // Copies the samples between the trim points into a VideoDecode, which returns frames
        // through videoDecodeOneFrame. Each sample's timeline time is startTime plus its raw
        // sample time. A videoIndex of -1 releases the decoder at once. Either way the method
        // waits, polling every 100 ms, until the decoder has released.
        mediaExtractor.selectTrack(videoIndex);
        VideoDecode videoDecode = new VideoDecode(outWidth, outHeight, startTime, entries, effectCount, rotate, this, videoTrackId, nextPath, nextFileType, nextFileStartTime);
        ByteBuffer data = ByteBuffer.allocate(500 * 1024);
        int trackIndex;
        int sampleSize;
        long presentationTimeUs = 0;
        if (videoIndex != -1) {
            videoDecode.prepare(encodeFormat);
            mediaExtractor.seekTo(videoStartTimeL, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
            while (true) {
                if (bStoped.get() || Thread.interrupted()) {
                    break;
                }
                sampleSize = -1;
                try {
                    sampleSize = mediaExtractor.readSampleData(data, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.d(TAG, "视频轨道中，数据部分异常");
                }
                if (sampleSize >= 0) {
                    trackIndex = mediaExtractor.getSampleTrackIndex();
                    long sampleTime = mediaExtractor.getSampleTime();
                    int sampleFlag = mediaExtractor.getSampleFlags();
                    Log.d(TAG, "trackIndex is " + trackIndex + ";presentationTimeUs is " + sampleTime + ";sampleFlag is " + sampleFlag + ";sampleSize is " + sampleSize + "videoEndTime:" + videoEndTime);
                    if (sampleTime > videoEndTime) {
                        break;
                    }
                    ByteBuffer videoData = ByteBuffer.allocate(sampleSize);
                    byte[] bytes = new byte[sampleSize];
                    data.get(bytes, 0, sampleSize);
                    videoData.put(bytes);
                    //next
                    mediaExtractor.advance();
                    videoData.position(0);
                    presentationTimeUs = sampleTime + startTime;

                    VideoDecodeModel model = new VideoDecodeModel(videoData, presentationTimeUs, startTime);
                    videoDecode.putDataToList(model);
                } else {
                    break;
                }
            }
            //数据结束
            videoDecode.setDataOver(presentationTimeUs);
        } else {
            videoDecode.rightNowRelease();
        }
        while (!videoDecode.isRelease()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        data.clear();
        mediaExtractor.unselectTrack(videoIndex);
    }

    /**
     * Forwards decoder progress unchanged; trackId must be a key registered by
     * statisticsTrackCount.
     */
    @Override
    public void notifyProgress(String trackId, long nowTime) {
        convertProgress(trackId, nowTime);
    }

    /**
     * Called once per finished video clip, on the video thread. Example: two pictures and one
     * video clip give allVideoTrackCount 3. The pictures bring decodeVideoCount to 2, and this
     * call makes it 3, so the encoder gets allVideoTime as its end. finishTrack receives the
     * tracks done so far against the trackIndex total.
     */
    @Override
    public void videoNotifyAllTime(long allVideoTime) {
        Logger.d(TAG, "VideoDecoderCallback audioNotifyAllTime allTime:" + allVideoTime);
        synchronized (videoEncodeLock) {
            if (videoEncode == null) {
                return;
            }
            decodeVideoCount++;
            if (mDecodeVideoCallback != null) {
                mDecodeVideoCallback.finishTrack(decodeVideoCount + decodeAudioCount, trackIndex);
            }
            Logger.d(TAG, "VideoDecoderCallback audioNotifyAllTime allVideoTrackCount:" + allVideoTrackCount + ",decodeVideoCount:" + decodeVideoCount + ",allTime:" + allVideoTime);
            if (allVideoTrackCount == decodeVideoCount) {
                videoEncode.setAllVideoTime(allVideoTime);
            }

        }
    }

    /**
     * Frames from encodeVideoData2 arrive with a null decoder, so on stop they skip the early
     * return; that loop exits at its next flag check. Progress is given as time past the clip's
     * start on the timeline.
     */
    @Override
    public void videoDecodeOneFrame(VideoDecode videoDecode, VideoDecodeModel videoDecodeModel, String trackId) {
        Log.d(TAG, "TTTTTTTTTTTT VideoDecoderCallback videoDecodeOneFrame model path length:" + videoDecodeModel.getData().remaining() + "time:" + videoDecodeModel.getPresentationTimeUs());
        if (bStoped.get()) {
            if (videoDecode != null) {
                videoDecode.rightNowRelease();
                return;
            }
        }
        synchronized (videoEncodeLock) {
            if (videoEncode != null) {
                videoEncode.encodeDataInput(videoDecodeModel.getData().array(), videoDecodeModel.getPresentationTimeUs());
            }
        }
        convertProgress(trackId, videoDecodeModel.getPresentationTimeUs() - videoDecodeModel.getStartTimeUs());
    }

    //audio
    private long lastAudioTimeUs = 0;

    /**
     * Called once per clip from its audio job, including clips without sound.
     */
    @Override
    public void audioNotifyAllTime(long allAudioTime) {
        Logger.d(TAG, "AudioDecoderCallback audioNotifyAllTime allTime:" + allAudioTime);

        if (audioEncode == null) {
            return;
        }
        Logger.d(TAG, "AudioDecoderCallback audioNotifyAllTime allAudioTrackCount:" + allAudioTrackCount + ",decodeAudioCount:" + decodeAudioCount + ",allTime:" + allAudioTime);
        // Counts finished audio tracks. The total time is given to the encoder when the last one
        // reports; with no audio at all that is 0, which stops the encoder.
        decodeAudioCount++;
        if (mDecodeVideoCallback != null) {
            mDecodeVideoCallback.finishTrack(decodeVideoCount + decodeAudioCount, trackIndex);
        }
        if (allAudioTrackCount == decodeAudioCount) {
            audioEncode.setAllVideoTime(allAudioTime);
        }

    }

    /**
     * On stop, a real decoder is released and the frame is dropped.
     */
    @Override
    public void audioDecodeOneFrame(AudioDecode audioDecode, VideoDecodeModel videoDecodeModel, String trackId) {
        if (bStoped.get()) {
            if (audioDecode != null) {
                audioDecode.rightNowRelease();
                return;
            }
        }
        Log.d(TAG, "TTTTTTTTTTTTT AudioDecoderCallback audioDecodeOneFrame model path length:" + videoDecodeModel.getData().remaining() + "time:" + videoDecodeModel.getPresentationTimeUs());
        // clear only resets position and limit; the whole backing array is what reaches the
        // encoder.
        videoDecodeModel.getData().clear();
        if (audioEncode != null) {
            audioEncode.encodeDataInput(videoDecodeModel.getData().array(), videoDecodeModel.getPresentationTimeUs());
        }

        convertProgress(trackId, videoDecodeModel.getPresentationTimeUs() - videoDecodeModel.getStartTimeUs());
    }

    @Override
    public void onPrepared() {
        Logger.d(TAG, "混合器准备好了, onPrepared");
    }

    @Override
    public void releaseOver() {
        Logger.d(TAG, "releaseOver");
    }

    /**
     * Turns the muxer's finish into DECODE_SUC for the caller; encoder failures reach the caller
     * directly from the encoder callbacks instead.
     */
    @Override
    public void overMuxer() {
        Logger.d(TAG, "overMuxer");
        if (mDecodeVideoCallback != null) {
            mDecodeVideoCallback.decodeOver(Constant.DecodeFinishState.DECODE_SUC);
        }
    }

}
