/*
 * Wraps one MediaMuxer writing an MPEG-4 file and coordinates the encoders that feed it. Each
 * encoder adds its track and then waits on a barrier sized to two parties with audio or one
 * without; once all have arrived the muxer is started and the listener is told. Samples are
 * written under a lock only while started and not paused, and per track any sample earlier than
 * the last one written is dropped. At the end the encoders meet on a second barrier before the
 * muxer is stopped and released. release resets both barriers so blocked waiters fall through, and
 * sets the state back to uninitialized.
 */
package com.pelnemex.beecut.encode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import com.pelnemex.common.logger.Logger;
import com.wangxutech.client.net.HttpPostLog;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediaMuxerWrapper {
    private final String TAG="MediaMuxerWrapper";
    /**
     * 合并器
     */
    private MediaMuxer mMediaMuxer;
    private Object mMediaMuxerLock = new Object();
    private String mSavePath;
    private boolean bAddAudio = true;
    private MediaMuxerCallback mRecordListener;
    private AtomicBoolean bRecordPaused = new AtomicBoolean(false);
    private AtomicBoolean bRecordStopped = new AtomicBoolean(false);
    /**
     * Sized 2 when audio is added and 1 otherwise, so each encoder calling the wait methods must
     * be counted here or the wait never ends.
     */
    private CyclicBarrier mEncoderPrepareCB;
    private CyclicBarrier mEncoderReleaseCB;
    private static final int MUXER_STATE_UNINITIALIZED = -1;
    private static final int MUXER_STATE_INITIALIZED = 0;
    private static final int MUXER_STATE_STARTED = 1;
    private static final int MUXER_STATE_STOPPED = 2;


    /**
     * -1 after a failed construction or after release, 0 once the MediaMuxer exists, 1 after
     * start.
     */
    private int mState = MUXER_STATE_UNINITIALIZED;

    /**
     * Last written presentation time per track index, used to reject samples that go backwards.
     */
    Map<Integer, Long> mTimeMap=new HashMap<>();

    public MediaMuxerWrapper(String savePath, boolean addAudio, MediaMuxerCallback listener) {
        this.mSavePath = savePath;
        this.bAddAudio = addAudio;
        this.mEncoderPrepareCB = new CyclicBarrier(addAudio ? 2 : 1);
        this.mEncoderReleaseCB = new CyclicBarrier(addAudio ? 2 : 1);
        this.mRecordListener = listener;
        bRecordStopped.set(false);
        // On failure mMediaMuxer stays null and mState -1, which isMediaMuxerInitSuc reports;
        // addTrack and start need a non-null muxer.
        createMediaMuxer(savePath);
        Logger.d(TAG, "createMediaMuxer 后的状态为:" + mState);
    }


    private void createMediaMuxer(String savePath) {
        synchronized (mMediaMuxerLock) {
            try {
                // Both exceptions and Errors are caught, logged and posted, so the constructor
                // does not throw from here.
                mMediaMuxer = new MediaMuxer(savePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                mState = MUXER_STATE_INITIALIZED;
            }catch (Exception e){
                Logger.e(e,"createMuxer create MediaMuxer fail exception！");
                HttpPostLog.postMsg("test@test.com","标题：录制开启异常！\n" +
                        "exception msg:"+e.getMessage(),true);
            } catch (Error e){
                Logger.e(e,"createMuxer create MediaMuxer fail error！");
                HttpPostLog.postMsg("test@test.com","标题：录制开启异常！\n" +
                        "error msg:"+e.getMessage(),true);
            }
        }
    }

    public boolean isMediaMuxerInitSuc() {
        synchronized (mMediaMuxerLock) {
            return mMediaMuxer != null;
        }
    }

    public boolean isMuxerStarted(){
        return mState == MUXER_STATE_STARTED;
    }

    public boolean isMuxerReleased(){
        return mState == MUXER_STATE_UNINITIALIZED;
    }

    /**
     * Starts the native muxer only if not already started; method lock plus muxer lock keep two
     * encoders leaving the barrier together from starting it twice.
     */
    private synchronized void startMediaMuxer(){
        synchronized (mMediaMuxerLock) {
            if(!isMuxerStarted()) {
                mMediaMuxer.start();
                Logger.d(TAG, "startMediaMuxer");
            }
            mState = MUXER_STATE_STARTED;
        }
    }

    public boolean isAddAudio() {
        return bAddAudio;
    }

    public void setRecordPaused(boolean paused) {
        bRecordPaused.set(paused);
    }

    public boolean isRecordPaused() {
        return bRecordPaused.get();
    }

    public boolean isRecordStoped() {
        return bRecordStopped.get();
    }

    protected void encoderPreparedMsg() {
        Logger.d(TAG, "encoderPreparedMsg!");
        if(mRecordListener!=null){
            mRecordListener.onPrepared();
        }
    }

    protected void encoderOverMsg() {
        Logger.d(TAG, "encoderPreparedMsg!");
        if(mRecordListener!=null){
            mRecordListener.overMuxer();
        }
    }

    protected void encoderReleaseMsg() {
        Logger.d(TAG, "encoderPreparedMsg!");
        if(mRecordListener!=null){
            mRecordListener.releaseOver();
        }
    }

    /**
     * 添加视频或音频轨道
     */
    public synchronized int addTrack(MediaFormat format) {
        if (format == null) {
            return -1;
        }

        synchronized (mMediaMuxerLock) {
            if (isMuxerStarted()) {
                // Tracks can only be added before start, which happens after all parties pass the
                // prepare barrier.
                throw new IllegalStateException("MediaMuxer already started!");
            }

            return mMediaMuxer.addTrack(format);
        }
    }

    /**
     * 在初始化完毕后等待初始化
     */
    protected void encoderPreparedAndWait() {
        try {
            // Blocks until every party arrives; a reset from release makes await throw
            // BrokenBarrierException, which is caught so the checks below still run.
            mEncoderPrepareCB.await();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After a release mState is -1, so the encoder marks the record stopped instead of
        // starting a released muxer.
        if (!isMuxerStarted()) {
            // 有可能在等待的过程中已经 release
            if (isMuxerReleased()) {
                bRecordStopped.set(true);
            } else {
                startMediaMuxer();
                encoderPreparedMsg();
            }
        }
    }

    /**
     * 编码完后等待释放
     */
    protected void encoderReleaseAndWait() {
        try {
            // Waits for every encoder so that one track's end is not cut off when the muxer stops.
            // A release ends the wait, and there is none after it.
            if (!isRecordStoped()) {
                mEncoderReleaseCB.await();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Whichever encoder gets here first while started releases the muxer; later ones see state
        // -1 and skip, and each caller triggers overMuxer.
        if (isMuxerStarted()) {
            release();
        }

        encoderOverMsg();
    }

    /**
     * 向合并器中输入数据
     */
    public void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo) {
        synchronized (mMediaMuxerLock) {
            Log.d(TAG, "writeSampleData tttt trackIndex:" + trackIndex+",bufferInfo:"+bufferInfo.presentationTimeUs);
            // Samples that arrive before start or after release are discarded without notice.
            if (!isMuxerStarted())
                return;

            if (!isRecordPaused() && mMediaMuxer != null) {
                // Example: track 0 writes 100000, then 90000 is dropped, then 100000 is written
                // again, since only a strictly earlier time is rejected.
                if (!mTimeMap.containsKey(trackIndex)) {
                    mTimeMap.put(trackIndex, bufferInfo.presentationTimeUs);
                } else {
                    long lastTime = mTimeMap.get(trackIndex);
                    if (lastTime > bufferInfo.presentationTimeUs) {
                        Log.d(TAG, "writeSampleData 时间戳异常 now time:" + bufferInfo.presentationTimeUs+"lastTime:"+lastTime);
                        return;
                    }
                    mTimeMap.put(trackIndex, bufferInfo.presentationTimeUs);
                }
                    Log.d(TAG, "writeSampleData trackIndex:" + trackIndex+",bufferInfo:"+bufferInfo.presentationTimeUs);
                    mMediaMuxer.writeSampleData(trackIndex, byteBuf, bufferInfo);


            }
        }
    }

    /**
     * 停止合并器并释放资源
     */
    public void release() {
        Logger.d(TAG, "release");
        // Set before the barriers are reset, so later callers of encoderReleaseAndWait skip the
        // wait instead of blocking on a reset barrier.
        bRecordStopped.set(true);
        // Frees the encoders that wait for each other, for a stop that comes before their end.
        mEncoderPrepareCB.reset();
        mEncoderReleaseCB.reset();

        // stop is called only on a started muxer, since MediaMuxer.stop throws on one never
        // started; release is tried in either case.
        synchronized (mMediaMuxerLock) {
            Logger.d(TAG, "release lock start");
            if (mMediaMuxer != null) {
                if (isMuxerStarted()) {
                    Logger.d(TAG, "release lock stop release");
                    try {
                        mMediaMuxer.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                try {
                    mMediaMuxer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mMediaMuxer = null;

                // releaseOver fires only when a muxer still existed, so a second release sends
                // nothing.
                encoderReleaseMsg();
            }
            mState = MUXER_STATE_UNINITIALIZED;
            Logger.d(TAG, "release lock end");
        }
    }


    public interface MediaMuxerCallback {
        void onPrepared();
        void overMuxer();
        void releaseOver();
    }
}
