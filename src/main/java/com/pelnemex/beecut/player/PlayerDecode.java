package com.pelnemex.beecut.player;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.pelnemex.common.logger.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Wraps a MediaCodec H.264 decoder that renders to mSurface. All codec access goes through
 * codecLock, so the output timer thread and callers never use mDecoder at the same time.
 */
public class PlayerDecode {

    private final String TAG = "PlayerDecode";

    // parameters for the decoder
    private final String MIME_TYPE = "video/avc"; // h.264
    private int IFRAME_INTERVAL = 1;          // 关键帧间隔时间 单位s

    MediaCodec mDecoder;

    int mHeight;
    int mWidth;
    /*解码结果放到Surface里*/
    Surface mSurface;
    /*解码时间戳计数*/
    long mInputTimeIndex;
    private Timer mOutputTimer;

    Object codecLock = new Object();

    /**
     * If prepareDecoder throws, the error is only logged and mDecoder stays null. inputData,
     * outputData and release then return without doing anything.
     */
    public PlayerDecode(Surface surface, int width, int height) {
        mSurface = surface;
        mHeight = height;
        mWidth = width;
        try {
            prepareDecoder();
        } catch (Exception e) {
            Logger.e(e, "PlayerDecodeprepareDecoder error:");
        }
    }

    private void prepareDecoder() throws IOException {
        synchronized (codecLock) {
            // Create a MediaCodec for the desired codec, then configure it as a
            // decoder with our desired properties.
            // 根据需求生成合适的MediaFormat
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
            Logger.d(TAG, "created video format: " + format);
            mDecoder = MediaCodec.createDecoderByType(MIME_TYPE);

            // 配置解码器,解码结果输出到mSurface
            mDecoder.configure(format, mSurface, null, 0);

            Logger.d(TAG, "created mVideoCodec: " + mDecoder);
            mDecoder.start();
        }
    }

    /**
     * Takes one encoded H.264 chunk and queues it. It waits inside codecLock until an input buffer
     * frees up, draining output itself meanwhile (the output timer can't take the lock), and the
     * output timer is started on the first successful frame.
     */
    public void inputData(byte data[]) {

        synchronized (codecLock) {
            //null的时候不可以放数据
            if (mDecoder == null)
                return;

            try {

                int inputIndex = mDecoder.dequeueInputBuffer(1);
                //-1表示一直等待;0表示不需要等待,立即返回;>0表示等待对应微秒数
                while (inputIndex < 0) {
                    outputData();
                    inputIndex = mDecoder.dequeueInputBuffer(1);
                }
                //配置一个buffer
                ByteBuffer buffer = mDecoder.getInputBuffer(inputIndex);
                buffer.clear();
                buffer.put(data);
                // Each frame is stamped 10 ms after the previous one (index * 1000000 / 100 µs).
                // For example, frame 3 gets 30000 µs. The input rate does not affect this.
                mDecoder.queueInputBuffer(inputIndex, 0, data.length, mInputTimeIndex * 1000 * 1000 / 100, 0);
                // This is only reached after a successful queue, so a frame that throws is dropped
                // without using up a timestamp.
                mInputTimeIndex++;

                startOutputData();
            } catch (Exception e) {

            }
        }

    }

    /**
     * The timer is created only once. It then polls for decoded output every 1 ms until
     * stopOutputData runs.
     */
    private void startOutputData() {
        if (mOutputTimer == null) {
            mOutputTimer = new Timer();
            mOutputTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    outputData();
                }
            }, 0, 1L);
        }
    }

    private void stopOutputData() {
        if (mOutputTimer != null) {
            mOutputTimer.cancel();
            mOutputTimer = null;
        }
    }

    /**
     * Runs on the timer thread. Any exception from dequeueOutputBuffer is treated as "no output
     * yet".
     */
    private void outputData() {
        synchronized (codecLock) {
            //null的时候不可以取数据
            if (mDecoder == null)
                return;
            //配置一个BufferInfo
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outputIndex = -1;
            try {
                outputIndex = mDecoder.dequeueOutputBuffer(info, 1);
            } catch (Exception e) {

            }

            if (outputIndex >= 0) {
                // If a valid surface was specified when configuring the codec,
                // passing true renders this output buffer to the surface.
                // 如果surface绑定了，让视频自动渲染到surface上
                // 将数据取出,然后render到surface上
                mDecoder.releaseOutputBuffer(outputIndex, true);
            }
        }
    }

    /**
     * The timer is cancelled before the lock is taken. A tick that is already running finds
     * mDecoder null and returns. Errors from stop are ignored so the codec is still released.
     */
    public void release() {
        stopOutputData();
        synchronized (codecLock) {
            //null的时候不可以取数据
            if (mDecoder == null)
                return;
            try {
                mDecoder.stop();
            } catch (Exception e) {

            }

            mDecoder.release();
            mDecoder = null;
        }
    }
}
