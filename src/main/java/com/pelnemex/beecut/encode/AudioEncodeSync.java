/*
 * Encodes raw audio chunks to AAC with a MediaCodec encoder and writes the encoded output into a
 * shared MediaMuxerWrapper track. startDecode configures and starts the encoder, then a separate
 * thread adds the configured format as a track and blocks in the wrapper until the other encoders
 * are ready. Each encodeDataInput call queues one chunk, blocking until an input buffer is free,
 * and the first call starts a 5 ms timer that drains output. Draining stops once encoded
 * timestamps reach allVideoTime, which setAllVideoTime sets or a 2 s idle timer fills with the
 * last timestamp seen, and stop then reports the state to the callback.
 */
package com.pelnemex.beecut.encode;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.pelnemex.beecut.util.Constant;
import com.pelnemex.common.logger.Logger;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class AudioEncodeSync {
    private final String TAG="AudioEncodeSync";
    //音频类型
    private static final String AUDIO_MIME_TYPE = "audio/mp4a-latm";
    //采样率
    private static final int SAMPLE_RATE = 44100;

    private MediaCodec mAudioCodec;

    private Object decodeLock = new Object();
    //混合器
    private MediaMuxerWrapper mWrapper;

    /**
     * Stays -1 until onOutputFormatChanged gets a track index from the muxer; output produced
     * before that is released without being written.
     */
    private int audioTrackId = -1;


    private final int FRAME_NUM = 60;//帧率
    /**
     * At 60 frames this is 1000000 / 60 = 16666 by integer division.
     */
    private final int FRAME_BETWEEN_TIME=1000*1000/FRAME_NUM;//两帧之间的间隔
    private MediaFormat format;
    AudioEncodeCallback mDecodeCallback;
    boolean isNotGetFormat=false;
    /**
     * Static, so one instance's stop clears it for every instance, and encodeDataInput on any
     * instance returns early until a new instance is constructed.
     */
    public static boolean isOpen;
    /**
     * -1 means the end time is not known yet, which keeps the idle timer from arming; 0 stops at
     * once.
     */
    long allVideoTime=-1;
    /**
     * Largest presentation time seen in encoder output so far, compared with allVideoTime to
     * detect the end.
     */
    long lastFrameTime=0;

    Timer outputTimer;

    Timer lastDataTimer;

    /**
     * Result code handed to the callback; changes only on a setup failure or a null track format.
     */
    int state = Constant.DecodeFinishState.DECODE_SUC;

    public AudioEncodeSync(AudioEncodeCallback callback){
        isOpen=true;
        mDecodeCallback=callback;
        Logger.d(TAG, "START_CAST_ACTION");
    }

    /**
     * The wrapper is stored before the encoder is prepared because the format thread started there
     * uses it; any exception records the audio-format error state and returns false.
     */
    public boolean startDecode(MediaMuxerWrapper wrapper) {
        try {
            mWrapper=wrapper;
            prepareEncoder();
            return true;
        } catch (Exception e) {
            state = Constant.DecodeFinishState.DECODE_ERROR_AUDIO_FROMAT;
            Logger.e(e, TAG+"initDecoder error:");
        }
        return false;
    }



    private void prepareEncoder() throws IOException {
        format = MediaFormat.createAudioFormat(AUDIO_MIME_TYPE, SAMPLE_RATE/*采样率*/, 2/*声道数*/);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC /*LC说明AAC的等级*/);
        format.setInteger( MediaFormat.KEY_BIT_RATE, 128000/*bit rate太小将报错*/);
        format.setInteger( MediaFormat.KEY_MAX_INPUT_SIZE, 65538);

        byte[] byteArray = new byte[]{(byte) 0x12, (byte) 0x10};

        ByteBuffer csd0 = ByteBuffer.wrap(byteArray);
        format.setByteBuffer("csd-0", csd0);

        Log.d(TAG, "created tttttttest audio format: " + format);
        mAudioCodec = MediaCodec.createEncoderByType(AUDIO_MIME_TYPE);
        mAudioCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mAudioCodec.start();
        // Passes the configured input format to the muxer, not one read back from the encoder;
        // runs on its own thread because encoderPreparedAndWait blocks on the barrier until the
        // other encoders arrive.
        Runnable r = new Runnable(){
            @Override
            public void run() {
                onOutputFormatChanged(format);
            }
        };
        new Thread(r).start();
    }


    public void setEncodeFormat(MediaFormat mediaFormat){
        Log.d(TAG, "setEncodeFormat tttttttest format:" + mediaFormat);
    }

    public void setAllVideoTime(long time){
        this.allVideoTime=time;
        Log.d(TAG, "now max allVideoTime:" + this.allVideoTime);
        if(allVideoTime==0){//都没有音频
            stop();
        }
    }


    public void encodeDataInput(byte[] data,long presentationTimeUs){
        // Drops data once stop has run, since the codec is then null and isOpen false.
        if(mAudioCodec==null||!isOpen){
            return;
        }
        onInputBufferAvailable(data,presentationTimeUs);
        startOutputTimer();
    }

    public void onInputBufferAvailable(byte[] data,long presentationTimeUs) {

            if (mAudioCodec == null) {
                return;
            }

            // 一直等到有可用的输入缓冲区
            int inputIndex = mAudioCodec.dequeueInputBuffer(-1);
            ByteBuffer inputBuffer = mAudioCodec.getInputBuffer(inputIndex);
            Log.d(TAG, "TTTTTTTTTTTT audio inputbuffer length:"+inputBuffer.remaining()+"path length:"
                    +data.length+"model.getPresentationTimeUs:"+presentationTimeUs);
            // clear resets position to 0 and limit to capacity; put throws BufferOverflowException
            // if data is longer than the buffer, so each chunk must fit in one input buffer.
            inputBuffer.clear();
            inputBuffer.put(data);
            // Queues data.length bytes from offset 0 with no flags, so this class sends no
            // end-of-stream flag and the end is found by timestamps instead.
            mAudioCodec.queueInputBuffer(inputIndex, 0, data.length, presentationTimeUs, 0);
    }

    private void startOutputTimer() {
        if(outputTimer==null) {
            outputTimer = new Timer();
            // Polls the encoder every 5 ms on the timer thread from the first input onward, until
            // stop cancels it.
            outputTimer.schedule(new java.util.TimerTask() {
                @Override
                public void run() {
                    onOutputBufferAvailable();
                }
            }, 0, 5);//5毫秒
        }
    }
    private void stopOutputTimer() {
        if (outputTimer != null) {
            outputTimer.cancel();
            outputTimer = null;
        }
    }

    private void startLastDataTimer(){

        // Only one idle timer at a time; any new output cancels it through stopLastDataTimer.
        if(lastDataTimer == null){
            lastDataTimer = new Timer();
            lastDataTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.d(TAG, "startLastDataTimer!!!! lastFrameTime:" + lastFrameTime);
                    // After 2 s with no output the last timestamp becomes the end time, so the
                    // next empty poll sees allVideoTime equal to lastFrameTime and stops.
                    allVideoTime=lastFrameTime;
                    stopLastDataTimer();
                }
            }, 2000);//停2秒就认为是没有了
        }
    }

    private void stopLastDataTimer(){
        if (lastDataTimer != null) {
            lastDataTimer.cancel();
            lastDataTimer = null;
        }
    }

    public void onOutputBufferAvailable() {

        if (mAudioCodec == null) {
            return;
        }

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // Waits at most 1 microsecond, so each 5 ms tick handles at most one output buffer; other
        // negative codes such as a format change fall through with nothing done.
        int outputIndex = mAudioCodec.dequeueOutputBuffer(info, 1);
        if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER){
            // For example, allVideoTime 5000000 and lastFrameTime 5000000 means all audio is out;
            // while allVideoTime is still -1 nothing happens, and with any other known value the 2
            // s idle timer is armed.
            if(allVideoTime==lastFrameTime){//所有音频都编完了
                stop();
            }else if(allVideoTime!=-1){//已经有了数据
                startLastDataTimer();
            }
        } else if (outputIndex >= 0) {
            stopLastDataTimer();
            ByteBuffer encodedData = mAudioCodec.getOutputBuffer(outputIndex);

            Log.d(TAG, "audio onOutputBufferAvailable info.presentationTimeUs:" + info.presentationTimeUs
                    + "allVideoTime:" + allVideoTime + "info.flags:" + info.flags);
            if (mWrapper != null&&audioTrackId != -1) {
                mWrapper.writeSampleData(audioTrackId, encodedData, info);
            }

            if(mAudioCodec != null){
                mAudioCodec.releaseOutputBuffer(outputIndex, /* render */ false);
            }else{
                Logger.d(TAG, "mAudioCodec == null");
            }

            // Keeps the maximum rather than the latest, so out-of-order output cannot move it
            // back.
            if(lastFrameTime<info.presentationTimeUs){
                lastFrameTime=info.presentationTimeUs;
            }
            // Stops only on an exact match; an end time no sample hits falls to the idle-timer
            // path in the empty-poll branch.
            if(info.presentationTimeUs==allVideoTime){
                stop();
            }

        }
    }

    public void onOutputFormatChanged(MediaFormat mediaFormat) {
        Log.d(TAG, "onOutputFormatChanged format:" + mediaFormat);
        // A null format reports the audio-track error to the callback and adds no track, leaving
        // audioTrackId at -1.
        if(mediaFormat==null){
            if(mDecodeCallback!=null) {
                state = Constant.DecodeFinishState.DECODE_ERROR_AUDIO_TRACK;
                mDecodeCallback.decodeOver(state);
            }
            return ;
        }
        // Must run before the muxer starts, since addTrack throws once it has; the wait returns
        // when every expected encoder has added its track.
        audioTrackId = mWrapper.addTrack(mediaFormat);
        mWrapper.encoderPreparedAndWait();
        Logger.d(TAG, "添加音频轨道完毕，轨道ID：" + audioTrackId);
    }

    /**
     * Each codec call is wrapped separately so a failure in flush or stop still reaches release,
     * and nulling the field makes the input and poll paths return early.
     */
    private synchronized void release() {
        Logger.d(TAG, "release");
        if (mAudioCodec != null) {
            try {
                mAudioCodec.flush();
            }catch (Exception e){
                Logger.e(e, "mAudioCodec flush error:");
            }
            try {
                mAudioCodec.stop();
            }catch (Exception e){
                Logger.e(e, "mAudioCodec stop error:");
            }
            try {
                mAudioCodec.release();
            }catch (Exception e){
                Logger.e(e, "mAudioCodec stop error:");
            }
            mAudioCodec = null;
        }
    }

    /**
     * Timers are cancelled before the codec is released so no new poll is scheduled against it;
     * the callback then gets the recorded state on each call.
     */
    public void stop(){
        Logger.d(TAG, "stop");
        stopOutputTimer();
        stopLastDataTimer();
        release();
        this.isOpen =false;
        if(mDecodeCallback!=null){
            mDecodeCallback.decodeOver(state);
        }
    }


    public interface AudioEncodeCallback{
        void decodeOver(int state);
    }
}
