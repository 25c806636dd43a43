/*
 * Wraps a DecodePlayerHelper that does the actual decoding and rendering onto the given surface,
 * and keeps a small state machine in mState that gates which calls reach the helper. If the
 * constructor gets no surface, the player stays in ERROR with no helper, and every method becomes
 * a no-op or returns 0, false or a cached value. The usual order is construct, set the data list,
 * times and callback, then start or play, then pause or seekTo, then stop. The start, play, pause
 * and seekTo methods and the body of stop all synchronize on the player. stop moves the player to
 * IDLE on a background thread.
 */
package com.pelnemex.beecut.player;

import android.view.SurfaceHolder;

import com.pelnemex.beecut.model.DecodeModel;
import com.pelnemex.beecut.model.RGBADataModel;
import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.logger.Logger;

import java.util.List;

/**
 * 解码播放器
 */

public class DecodePlayer {
    private final String TAG = "DecodePlayer";
    /**
     * Null exactly when the constructor chose ERROR. Nothing else sets ERROR or clears this field,
     * which is why start and play test only the state before using it.
     */
    private DecodePlayerHelper mHelper;

    /**
     * 状态机
     */
    public class PlayerState {
        /**
         * Set only by the constructor when the holder or its surface is missing, and never left
         * afterwards.
         */
        public final static int ERROR = -1;

        /**
         * The default value of mState, so a working player begins here. release also returns to
         * it, so once stop has finished the player reads IDLE rather than STOPPED.
         */
        public final static int IDLE = 0;

        public final static int PREPARED = 1;

        public final static int PLAYING = 2;

        /**
         * Reached only from PLAYING; pause ignores every other state.
         */
        public final static int PAUSE = 3;

        /**
         * Set inside stop just before release replaces it with IDLE.
         */
        public final static int STOPPED = 4;
    }

    /**
     * Kept only so getList can hand back what setDataList received. It stays null on an ERROR
     * player because the setter returns before storing.
     */
    private List<DecodeModel> mDataList;

    /**
     * 播放器状态
     */
    int mState;


    /**
     * On success mState is left at its default of 0, which is IDLE, so seekTo is ignored until
     * start or play runs.
     */
    public DecodePlayer(SurfaceHolder holder, int width, int height) {
        if (holder == null || holder.getSurface() == null) {
            mState = PlayerState.ERROR;
            Logger.d(TAG, "DecodePlayer surface error!");
            return;
        }
        mHelper = new DecodePlayerHelper(holder, width, height);
        Logger.d(TAG, "DecodePlayer init over!");
    }

    public void setPreTimeUs(long preTimeUs) {
        if (mHelper == null) {
            return;
        }
        mHelper.setPreTimeUs(preTimeUs);
    }

    public long getPreTimeUs() {
        if (mHelper == null) {
            return 0;
        }
        return mHelper.getPreTimeUs();
    }

    public void setDataList(List<DecodeModel> list) {
        if (mHelper == null) {
            return;
        }
        this.mDataList = list;
        mHelper.setList(list);
    }

    public void setTempFlag(boolean flag) {
        if (mHelper == null) {
            return;
        }
        mHelper.setTempFlag(flag);
    }

    public boolean getTempFlag() {
        if (mHelper == null) {
            return false;
        }
        return mHelper.getTempFlag();
    }

    public List<DecodeModel> getList() {
        return this.mDataList;
    }

    /**
     * 手动开启
     */
    public synchronized void start() {
        Logger.d(TAG, "DecodePlayer start!");
        if (mState == PlayerState.ERROR) {
            return;
        }
        // Any state except ERROR gets here, including PLAYING and PAUSE, so input is started again
        // on each call.
        mHelper.startInputData();
        mState = PlayerState.PREPARED;
    }

    /**
     * 播放
     */
    public synchronized void play() {
        Logger.d(TAG, "DecodePlayer play! mState:" + mState);
        if (mState == PlayerState.ERROR) {
            return;
        }
        // play does not need start first. From IDLE it also starts input before unpausing and
        // starting the seek timer.
        mHelper.startInputData();
        mHelper.setPause(false);
        mHelper.startSeekTimer();
        mState = PlayerState.PLAYING;
    }

    /**
     * 停止音频轨道
     */
    public void stopAudio() {
        if (mHelper == null) {
            return;
        }
        mHelper.releaseAudioCodec();
    }

    /**
     * 设置下一帧数据,加入渲染队列
     */
    public void setNextRGBAModel(RGBADataModel nextRGBAModel) {
        if (mHelper == null) {
            return;
        }
        mHelper.setNextRGBAModel(nextRGBAModel);
    }

    /**
     * 设置当前为是否最后一个
     */
    public void setMoveLast(boolean isMoveLast) {
        if (mHelper == null) {
            return;
        }
        mHelper.isMoveLast = isMoveLast;
    }

    /**
     * 删掉下一帧的数据
     */
    public void releaseNextBitmap() {
        if (mHelper == null) {
            return;
        }
        mHelper.releaseNextRGBAModel();
    }

    /**
     * 播放暂停
     */
    public synchronized void pause() {
        // Calling this twice, or before play, does nothing, and the callback is not told.
        if (mState != PlayerState.PLAYING) {
            return;
        }
        // The listener hears about the pause before the helper is paused, and only when a callback
        // was set through setPlayerCallback.
        if (mCallback != null)
            mCallback.pause();
        mHelper.setPause(true);
        mHelper.stopSeekTimer();
        mState = PlayerState.PAUSE;
    }

    /**
     * 播放停止
     */
    public void stop() {
        // Returns at once. The state change and the release happen later on a single-thread pool,
        // so getState right after stop can still report the old state.
        ThreadManager.getSinglePool("DecodePlayerStopThread").execute(new Runnable() {
            @Override
            public void run() {
                // Runs as one step against start, play, pause and seekTo on the UI thread. A
                // player without a helper stays ERROR.
                synchronized (DecodePlayer.this) {
                    if (mState == PlayerState.ERROR) {
                        return;
                    }
                    // This can re-enter because the same monitor is already held. It only acts
                    // when the player is PLAYING.
                    pause();
                    mState = PlayerState.STOPPED;
                    release();
                }
            }
        });

    }

    /**
     * 释放资源
     */
    private void release() {
        // The helper is released but not nulled, so getters keep delegating to it after a stop.
        if (mHelper != null) {
            mHelper.stopSeekTimer();
            mHelper.release();
        }
        mState = PlayerState.IDLE;

    }

    public long getNowPlayingTimeUs() {
        if (mHelper == null) {
            return 0;
        }
        return mHelper.getNowPlayingTimeUs();
    }

    /**
     * 获取状态
     */
    public int getState() {
        return mState;
    }

    /**
     * 获取时长
     */
    public long getDuration() {
        if (mHelper == null) {
            return 0;
        }
        return mHelper.getDuration();
    }


    /**
     * 跳转到指定时间
     */
    public synchronized void seekTo(long targetTime, boolean isTempMode) {
        // Seeks are honoured only in PREPARED, PLAYING and PAUSE.
        if (mState == PlayerState.ERROR || mState == PlayerState.IDLE || mState == PlayerState.STOPPED) {
            return;
        }
        if (mHelper == null) {
            return;
        }
        mHelper.seekTo(targetTime, isTempMode);
    }

    public void seekTo(long targetTime) {
        seekTo(targetTime, false);
    }

    /**
     * Cached here so getVideoStartTime still has an answer when there is no helper.
     */
    long videoStartTime = 0;

    public void setVideoStartTime(long videoStartTime) {
        this.videoStartTime = videoStartTime;
        if (mHelper == null) {
            return;
        }
        mHelper.setVideoStartTime(this.videoStartTime);
    }

    long videoEndTime;

    public void setVideoEndTime(long videoEndTime) {
        this.videoEndTime = videoEndTime;
        if (mHelper == null) {
            return;
        }
        mHelper.setVideoEndTime(this.videoEndTime);
    }

    public long getVideoStartTime() {
        if (mHelper == null)
            return videoStartTime;

        // With a helper, this reads the helper's own field, not the cached copy.
        return mHelper.videoStartTime;
    }

    /**
     * 设置状态回调
     */
    public void setPlayerCallback(PlayerCallback callback) {
        // Also stored locally because pause notifies the callback directly instead of through the
        // helper.
        this.mCallback = callback;
        if (mHelper == null) {
            return;
        }
        mHelper.setCallback(callback);
    }

    private PlayerCallback mCallback;

    public interface PlayerCallback {

        /**
         * 准备完毕
         */
        void prepared(long duration);

        /**
         * 播放完毕
         */
        void playOver();

        /**
         * 播放进度回调
         */
        void progress(long progress, long duration);

        /**
         * 播放暂停
         */
        void pause();

        /***
         * 渲染一帧完毕
         */
        void drawOneFrameOver(long timeUs);

        /**
         * 播放素材变化,返回当前播放的素材位置
         */
        void materialChanged(int position);

    }
}
