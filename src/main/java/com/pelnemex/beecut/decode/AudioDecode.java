/*
 * Decodes queued compressed audio samples with an asynchronous MediaCodec and hands each decoded
 * frame to a callback. Callers call prepare with the track format, feed samples through
 * putDataToList, and may call setDataOver with the final presentation time. The codec's input
 * callback pulls samples from the shared, lock-guarded list. Each output frame is copied into a
 * fresh heap buffer and delivered with the start time and track id. Decoding ends in one of two
 * ways: an output's time equals the setDataOver value, or no output arrives for 2000 ms, after
 * which the next input callback releases the codec.
 */
package com.pelnemex.beecut.decode;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.pelnemex.beecut.decode.model.VideoDecodeModel;
import com.pelnemex.common.logger.Logger;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AudioDecode {
    private static final String TAG = "AudioDecode";
    long mStartTime;
    boolean bStop = false;

    /**
     * Receives decoded frames and the end notification; when null, output is still decoded but
     * dropped.
     */
    AudioDecoderCallback audioDecoderCallback;

    public void setCallback(AudioDecoderCallback callback) {
        this.audioDecoderCallback = callback;
    }
    String trackId;

    public AudioDecode(AudioDecoderCallback audioDecoderCallback, String trackId, long startTime) {
        Log.d(TAG, "AudioDecode thread id:" + Process.myTid());
        this.mStartTime = startTime;
        this.trackId = trackId;
        this.audioDecoderCallback = audioDecoderCallback;
        mDataList = new ArrayList<>();
    }
    /**
     * Pending compressed samples in arrival order, guarded by synchronizing on the list itself
     * because callers and the codec callback thread both use it.
     */
    List<VideoDecodeModel> mDataList;

    public interface AudioDecoderCallback {

        /**
         * Called once per output buffer with a heap copy of the decoded data positioned at zero.
         */
        void audioDecodeOneFrame(AudioDecode obj, VideoDecodeModel videoDecodeModel, String trackId);

        /**
         * Called with the last presentation time once the stream is judged finished, either by
         * matching the setDataOver value or by the output timeout.
         */
        void audioNotifyAllTime(long time);
    }

    //音频
    private MediaCodec mAudioCodec;
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void prepareDecoder(final MediaFormat mediaFormat) throws IOException {
        bStop = false;
        String mime = mediaFormat.getString(MediaFormat.KEY_MIME);
        Log.d(TAG,"mimeType" + mime);
        mAudioCodec = MediaCodec.createDecoderByType(mime);
        Logger.d(TAG, "prepareDecoderNormal mediaFormat:" + mediaFormat);
        // The callback must be set before configure so the codec runs asynchronously and drives
        // decoding through its own callbacks.
        mAudioCodec.setCallback(mCallback);
        mAudioCodec.configure(mediaFormat, null, null, 0);
        mAudioCodec.start();
        Logger.d(TAG, "prepareDecoderNormal outputBufferIndex prepareDecoderNormal");
    }

    /**
     * Returns false if the codec could not be created, configured or started; any partly built
     * codec is released first.
     */
    public boolean prepare(MediaFormat mediaFormat) {
        // Drops samples left from an earlier session so they are not fed to the new decoder.
        mDataList.clear();
        try {
            prepareDecoder(mediaFormat);
        } catch (Exception e) {
            e.printStackTrace();
            releaseMediaCodec();
            return false;
        }
        return true;

    }

    public void putDataToList(VideoDecodeModel videoDecodeModel) {
        Log.d(TAG, "putDataToList length:" + videoDecodeModel.getData().remaining() + "time testttt:" + videoDecodeModel.getPresentationTimeUs());
        synchronized (mDataList) {
            mDataList.add(videoDecodeModel);
        }
    }

    /**
     * Presentation time in microseconds of the final sample; while it stays -1, only the timeout
     * can end decoding.
     */
    long lastPresentationTimeUs = -1;

    public void setDataOver(long videoEndTime) {
        lastPresentationTimeUs = videoEndTime;
    }

    public void rightNowRelease() {
        releaseMediaCodec();
    }

    private void releaseMediaCodec() {
        if (mAudioCodec != null) {
            Logger.d("AudioDecode", "releaseMediaCodec mAudioCodec not null!");
            try {
                // Stop and release sit in separate try blocks so a failing stop still lets release
                // free the codec.
                mAudioCodec.stop();
                Logger.d("AudioDecode", "releaseMediaCodec stop success!");
            } catch (Exception e) {
                Logger.e(e, "releaseMediaCodec stop error:");
            }
            try {
                mAudioCodec.release();
                Logger.d("AudioDecode", "releaseMediaCodec release success!");
            } catch (Exception e) {
                Logger.e(e, "releaseMediaCodec release error:");
            }
            // Null marks the released state that isRelease and both buffer callbacks check.
            mAudioCodec = null;
        }
    }

    MediaCodec.Callback mCallback = new MediaCodec.Callback() {
        int inputCount = 0;
        int outputCount = 0;
        Timer outputTimer;
        // Presentation time recorded when the output timer fired; -1 while it has not.
        long lastTime = -1;

        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {
            if (mAudioCodec == null) {
                Log.d(TAG, "onInputBufferAvailable mAudioCodec 已经被释放了");
                return;
            }
            try {
                synchronized (mDataList) {
                    if (mDataList.size() > 0) {
                        VideoDecodeModel dataListModel = mDataList.get(0);
                        ByteBuffer inputBuffer = codec.getInputBuffer(index);
                        Log.d(TAG, "onInputBufferAvailable model.getPresentationTimeUs() testttt:" + dataListModel.getPresentationTimeUs());
                        ((Buffer) inputBuffer).clear();
                        // The sample's backing array is copied from index zero, and the queued
                        // size is read from remaining before the sample is cleared.
                        inputBuffer.put(dataListModel.getData().array());
                        codec.queueInputBuffer(index, 0, dataListModel.getData().remaining(), dataListModel.getPresentationTimeUs(), 0);
                        ((Buffer) dataListModel.getData()).clear();
                        inputCount++;
                        // Removing only after queueing keeps the sample at the head if any step
                        // above throws.
                        mDataList.remove(0);
                    } else {
                        // With nothing queued, the buffer goes back empty under the codec-config
                        // flag, so it is offered again and this callback polls the list once more.
                        codec.queueInputBuffer(index, 0, 0, 1,
                                MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                    }
                    // the output timer has fired: no more output is expected
                    if (lastTime != -1) {
                        // The timer task only records the time; the codec is released here, on the
                        // next input callback.
                        releaseMediaCodec();
                        stopOutputTimer();
                    }
                }
            } catch (Exception e) {
                Logger.e(e, "AudioDecode读取内存或者释放内存 出错！");
            }
        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int outputBufferIndex, MediaCodec.BufferInfo info) {
            try {
                if (mAudioCodec == null) {
                    Log.d(TAG, "onOutputBufferAvailable mAudioCodec 已经被释放了");
                    return;
                }
                // Any pending timeout is cancelled, so the 2000 ms window restarts after every
                // output.
                stopOutputTimer();
                outputCount++;
                Log.d(TAG, "onOutputBufferAvailable info.presentationTimeUs testttt:" + info.presentationTimeUs +
                        "lastPresentationTimeUs:" + lastPresentationTimeUs + "inputCount:" + inputCount + "outputCount:" + outputCount);
                // Example: after setDataOver(5000000), an output at 5000000 first triggers
                // audioNotifyAllTime(5000000), then the frame is delivered, then the codec is
                // released. An output at 4976000 instead starts the timer.
                if (lastPresentationTimeUs == info.presentationTimeUs && audioDecoderCallback != null) {
                    audioDecoderCallback.audioNotifyAllTime(lastPresentationTimeUs);
                }
                ByteBuffer outputBuffer = mAudioCodec.getOutputBuffer(outputBufferIndex);
                byte[] outData = new byte[outputBuffer.remaining()];
                outputBuffer.get(outData, 0, outData.length);

                // The data is copied out first because the buffer goes back to the codec once
                // released.
                mAudioCodec.releaseOutputBuffer(outputBufferIndex, false);
                ByteBuffer byteBuffer = ByteBuffer.allocate(outData.length);
                byteBuffer.put(outData);
                ((Buffer) byteBuffer).position(0);
                ((Buffer) outputBuffer).clear();
                if (audioDecoderCallback != null) {
                    audioDecoderCallback.audioDecodeOneFrame(AudioDecode.this, new VideoDecodeModel(byteBuffer, info.presentationTimeUs, mStartTime), trackId);
                }
                if (lastPresentationTimeUs == info.presentationTimeUs) {
                    releaseMediaCodec();
                } else {
                    // If no further output arrives within 2000 ms, this time is reported as the
                    // end. For example, a last output at 4976000 becomes
                    // audioNotifyAllTime(4976000).
                    startOutputTimer(info.presentationTimeUs);
                }
            } catch (Exception e) {
                Logger.e(e, "AudioDecodeonOutputBufferAvailable error！");
            }
        }

        // if no further output arrives within 2 seconds, report the last time as the end
        private void startOutputTimer(long time) {
            // stopOutputTimer runs earlier in each output callback, so normally a new one-shot
            // timer is scheduled every time.
            if (outputTimer == null) {
                outputTimer = new Timer();
                outputTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer's own thread; the input callback reads lastTime later.
                        lastTime = time;
                        Log.d(TAG, "startOutputTimer!!!!");
                        if (audioDecoderCallback != null) {
                            audioDecoderCallback.audioNotifyAllTime(time);
                        }
                    }
                }, 2000);
            }
        }

        // Setting the field to null lets the next startOutputTimer schedule a new timer.
        private void stopOutputTimer() {
            if (outputTimer != null) {
                outputTimer.cancel();
                outputTimer = null;
            }
        }

        // Codec errors are only logged; the codec is not released here.
        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            Logger.d(TAG, "onError:" + e.getLocalizedMessage());
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec,
                                          MediaFormat format) {
            Logger.d(TAG, "format:" + format);
        }
    };

    /**
     * True before prepare, after a failed prepare, and after any release.
     */
    public boolean isRelease() {
        return mAudioCodec == null;
    }
}
