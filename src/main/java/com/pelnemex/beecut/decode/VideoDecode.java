/*
 * Decodes compressed video samples with an asynchronous MediaCodec and turns each decoded frame
 * into an NV12 frame of the output size for VideoDecoderCallback. After prepare starts the codec
 * and creates a blur handle, producers add samples with putDataToList. The input callback feeds
 * those samples oldest first, and the output callback copies each frame out and runs convertData:
 * to I420, scale, optional rotation, ABGR, blurred fill, optional GL effects, then NV12. Decoding
 * ends when the timestamp given to setDataOver comes out, or when no frame follows for two
 * seconds. releaseMediaCodec is the one teardown path.
 */
package com.pelnemex.beecut.decode;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;

import com.pelnemex.WXMedia;
import com.pelnemex.beecut.decode.model.VideoDecodeModel;
import com.pelnemex.beecut.mgr.ImageProcessManager;
import com.pelnemex.beecut.util.BitmapDecodeUtil;
import com.pelnemex.beecut.util.Constant;
import com.pelnemex.common.logger.Logger;
import com.wuwang.libyuv.YuvUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import wx.WXOpenglAPI;

public class VideoDecode {
    private static final String TAG = "VideoDecode";

    /**
     * Implemented by the consumer. videoDecodeOneFrame receives each converted NV12 frame with
     * this decoder and the track id given at construction. videoNotifyAllTime receives a
     * presentation time in microseconds once decoding is judged finished, either from the output
     * callback or from the two-second timer thread.
     */
    public interface VideoDecoderCallback {
        void videoDecodeOneFrame(VideoDecode decoder, VideoDecodeModel model, String trackId);
        void videoNotifyAllTime(long allTime);
    }

    private MediaCodec mVideoCodec;
    VideoDecoderCallback mVideoDecodeCallBack;

    /**
     * Decoded frame size, read from the codec's output format. It is zero until
     * onOutputFormatChanged runs, and both calculateScaleSize and convertData divide by or size
     * buffers with it.
     */
    int mVideoWidth;
    int mVideoHeight;

    /**
     * Size of every frame handed to the callback, and of the blur and effect buffers.
     */
    int mOutWidth;
    int mOutHeight;

    /**
     * Intermediate size the decoded frame is scaled to before rotation, kept even by
     * calculateScaleSize.
     */
    int mScaleWidth;
    int mScaleHeight;

    /**
     * Passed straight to YuvUtils.I420Rotate. Only values above zero rotate, and 1 or 3 also swap
     * the scaled width and height.
     */
    int mRotate = -1;
    String trackId;
    long mStartTime;

    /**
     * Describe the material that follows this one; read only when a transition effect is within
     * its last two seconds, to fetch that material's frame.
     */
    int mNextFileType;
    String mNextFilePath;
    long mNextStartTime;

    boolean bStop = false;
    /**
     * FIFO of compressed samples waiting for an input buffer. Every access locks on the list
     * itself because the producer thread and the codec callback thread both touch it.
     */
    List<VideoDecodeModel> mDataList;
    /**
     * Timestamp of the final sample, set by setDataOver, and -1 while unset. An output frame with
     * this timestamp triggers the end-of-data notice and the release.
     */
    long lastPresentationTimeUs = -1;


    //0 NV12 ,1 I420
    int mSupportType;
    /**
     * Non-null only while a two-second watchdog is pending; it is replaced after every output
     * frame that is not the last.
     */
    Timer outputTimer;

    int effectCount;
    WXOpenglAPI.WXGLEffectEntry[] entries;

    /**
     * Native blur handle from ImageProcessManager. A value above zero is destroyed once on release
     * and then reset to 0.
     */
    long mBlurPtr;

    public VideoDecode(int outWidth,int outHeight,long startTime, WXOpenglAPI.WXGLEffectEntry[] entries, int effectCount,int rotate,
                       VideoDecoderCallback callback,String trackId,
                       String nextFilePath,int nextFileType,long nextStart) {
        Log.d(TAG,"VideoDecode thread id:" + android.os.Process.myTid());
        mVideoDecodeCallBack = callback;
        mStartTime = startTime;
        mNextFileType = nextFileType;
        mNextFilePath = nextFilePath;
        mNextStartTime = nextStart;
        mRotate = rotate;
        this.trackId = trackId;
        mOutWidth = outWidth;
        mOutHeight = outHeight;
        mDataList = new ArrayList<>();
        this.entries = entries;
        this.effectCount = effectCount;
        // Material timing is taken from the first entry once, here, because convertData overwrites
        // cur_time on every entry each frame.
        if (effectCount > 0) {
            materialStartTime = entries[0].cur_time;
            materialDuration = entries[0].duration;
        }
    }

    public void setCallback(VideoDecoderCallback callback) {
        mVideoDecodeCallBack = callback;
    }

    MediaCodec.Callback mCallback = new MediaCodec.Callback() {
        @Override
        public void onInputBufferAvailable(MediaCodec mediaCodec, int i) {
            // The codec may still call back after release has nulled the field; nothing is queued
            // then.
            if(mVideoCodec == null){
                Log.d(TAG,"onInputBufferAvailable mVideoCodec 已经被释放了");
                return;
            }
            if(i < 0)
                return;
            try{
                synchronized (mDataList){
                    // Oldest sample first: its whole backing array is queued with its own
                    // timestamp, then the model is cleared and dropped from the list.
                    if(mDataList.size() > 0){
                        VideoDecodeModel mModel = mDataList.get(0);
                        ByteBuffer inputBuffer = mediaCodec.getInputBuffer(i);
                        inputBuffer.clear();
                        inputBuffer.put(mModel.getData().array());
                        mediaCodec.queueInputBuffer(i,
                                0, mModel.getData().array().length,
                                mModel.getPresentationTimeUs(), 0);
                        mModel.getData().clear();
                        mDataList.remove(0);
                    }else{
                        // With no data waiting, a zero-length config-flagged buffer is queued,
                        // which hands the index back to the codec so this callback keeps being
                        // called and the lastTime check below still runs after the producer has
                        // stopped.
                        mediaCodec.queueInputBuffer(i,0,0,1,MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                    }

                    // lastTime leaves -1 only when the two-second timer fired without a new frame;
                    // the release then happens here, on the codec callback thread, inside the list
                    // lock.
                    if(lastTime != -1){
                        //释放MediaCodec
                        releaseMediaCodec();
                    }
                }
            }catch (Exception e){
                Logger.e(e,"VideoDecode读取内存或者释放内存 出错！");
            }
        }

        // Synchronized with releaseMediaCodec, so a release from another thread waits until the
        // frame has been converted with the blur handle.
        @Override
        public synchronized void onOutputBufferAvailable(MediaCodec mediaCodec, int i, MediaCodec.BufferInfo bufferInfo) {
            try{
                if(mVideoCodec == null) {
                    Log.d(TAG, "onOutputBufferAvailable mVideoCodec 已经被释放了");
                    return;
                }
              // Reaching the final timestamp reports it as the total time before the frame is
              // converted; the release follows after delivery below.
              if(lastPresentationTimeUs == bufferInfo.presentationTimeUs){
                  if(mVideoDecodeCallBack != null){
                      mVideoDecodeCallBack.videoNotifyAllTime(lastPresentationTimeUs);
                  }
              }

                // A frame arrived, so the pending watchdog is cancelled; it is restarted below
                // unless this was the last frame.
                stopOutputTimer();
              Log.d(TAG,"onOutputBufferAvailable info.presentationTimeUs:" + bufferInfo.presentationTimeUs+"lastPresentationTimeUs:" + lastPresentationTimeUs);
              ByteBuffer outputBuffer = mediaCodec.getOutputBuffer(i);
                // The bytes are copied out before releaseOutputBuffer because after release the
                // codec owns that buffer again. Rendering is false since the codec was configured
                // without a surface.
                byte[] outData = new byte[outputBuffer.remaining()];
                outputBuffer.get(outData);
                mediaCodec.releaseOutputBuffer(i, false);

                // With no callback set, conversion is skipped and the frame is simply dropped.
                if(mVideoDecodeCallBack != null){
                    //数据转换
                    ByteBuffer buffer = convertData(outData,bufferInfo.presentationTimeUs);
                    //显示
                    VideoDecodeModel model = new VideoDecodeModel(buffer,bufferInfo.presentationTimeUs,mStartTime);
                    mVideoDecodeCallBack.videoDecodeOneFrame(VideoDecode.this,model,trackId);
                }

                if(lastPresentationTimeUs == bufferInfo.presentationTimeUs){
                    releaseMediaCodec();
                }else{
                    // Restarts the watchdog with this frame's time. If no further output comes
                    // within two seconds, that time is reported as the total, and the codec is
                    // released on the next input callback.
                    startOutputTimer(bufferInfo.presentationTimeUs);
                }

            }catch (Exception e){
                Logger.e(e,"VideoDecodeonOutputBufferAvailable error！");
            }

        }

        @Override
        public void onError(MediaCodec mediaCodec, MediaCodec.CodecException e) {

            Logger.d(TAG,"onError:" + e.getLocalizedMessage());
        }

        @Override
        public void onOutputFormatChanged(MediaCodec mediaCodec, MediaFormat mediaFormat) {
            // Recomputes the scale size whenever the decoder reports a frame size, since
            // calculateScaleSize depends on these two values.
            mVideoWidth = mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
            mVideoHeight = mediaFormat.getInteger(MediaFormat.KEY_HEIGHT);
            initScaleSize();

            try {
                // A format without a color format key throws here; the exception is swallowed and
                // mSupportType keeps its previous value.
                int colorFormat = mediaFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT);
                checkSupportType(colorFormat);
            }catch (Exception e){
                e.printStackTrace();
            }
            Logger.d(TAG,"format:" + mediaFormat+"mVideoWidth:" + mVideoWidth+"mVideoHeight:" + mVideoHeight);
        }
    };

    long lastTime = -1;

    /**
     * setCallback comes before configure so the codec runs in asynchronous mode. With a null
     * surface, decoded frames arrive as ByteBuffers in onOutputBufferAvailable.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void prepareDecoder(MediaFormat mediaFormat) throws IOException {
        bStop = false;
        String mimeType = mediaFormat.getString(MediaFormat.KEY_MIME);
        Log.d(TAG,"mimeType" + mimeType);
        mVideoCodec = MediaCodec.createDecoderByType(mimeType);
        Logger.d(TAG,"prepareDecoderNormal mediaFormat:" + mediaFormat);
        mVideoCodec.setCallback(mCallback);
        mVideoCodec.configure(mediaFormat,null,null,0);
        mVideoCodec.start();
        Logger.d(TAG,"prepareDecoderNormal outputBufferIndex prepareDecoderNormal");
    }

    /**
     * Starts the codec, then creates the blur handle that convertData needs. Callbacks may begin
     * as soon as the codec starts. Returns false and releases everything if either step fails.
     */
    public boolean prepare(MediaFormat mediaFormat){
        try{
            prepareDecoder(mediaFormat);
            Log.d(TAG,"prepare CreateBlurBackground");
            mBlurPtr = ImageProcessManager.getInstance().createBlurBackground(2);
            Log.d(TAG,"prepare CreateBlurBackground over");
            // Only a negative handle is treated as a failure.
            if (mBlurPtr < 0) {
                Logger.e(TAG, "create blur back error");
                releaseMediaCodec();
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            releaseMediaCodec();
            return false;
        }
        return true;
    }

    /**
     * Called from the producer thread; samples are consumed in the order they are added.
     */
    public void putDataToList(VideoDecodeModel model){
        Logger.d(TAG,"putDataToList length:" + model.getData().remaining()+"time:"  + model.getPresentationTimeUs());
        synchronized (mDataList){
            mDataList.add(model);
        }
    }

    /**
     * When no output frame carries this timestamp, only the two-second watchdog ends decoding.
     */
    public void setDataOver(long lastTimeUs){
        Log.d(TAG,"startDataOver lastTime:" + lastTimeUs);
        lastPresentationTimeUs = lastTimeUs;
    }

    /**
     * Tears down at once, without waiting for the last frame; an output callback already in
     * progress finishes first because it holds the same lock.
     */
    public void rightNowRelease(){
        releaseMediaCodec();
    }

    /**
     * Scales the video so its shorter side matches the output's shorter side, keeping the aspect
     * ratio and rounding an odd result up to even so the I420 planes divide evenly. Example:
     * output 1280x720 and video 854x480 give height 720 and width 854*720/480 = 1281, rounded to
     * 1282. A portrait 1080x1920 video in the same output gives width 720 and height 1280. A
     * square video takes the second branch in either orientation.
     */
    private int[] calculateScaleSize() {
        int sw = 0;
        int sh = 0;
        if (mOutWidth > mOutHeight) {
            if (mVideoWidth > mVideoHeight) {
                sh = mOutHeight;
                sw = mVideoWidth * sh / mVideoHeight;
                sw = sw % 2 == 0 ? sw : sw + 1;
            } else {
                sw = mOutHeight;
                sh = mVideoHeight * sw / mVideoWidth;
                sh = sh % 2 == 0 ? sh : sh + 1;
            }
        } else {
            if (mVideoHeight > mVideoWidth) {
                sw = mOutWidth;
                sh = mVideoHeight * sw / mVideoWidth;
                sh = sh % 2 == 0 ? sh : sh + 1;
            } else {
                sh = mOutWidth;
                sw = mVideoWidth * sh / mVideoHeight;
                sw = sw % 2 == 0 ? sw : sw + 1;
            }
        }
        return new int[]{sw, sh};
    }
    private void initScaleSize() {
        int[] scaleSize = calculateScaleSize();
        mScaleWidth = scaleSize[0];
        mScaleHeight = scaleSize[1];
    }

    /**
     * Only planar and semi-planar YUV 420 are recognised; any other format leaves mSupportType
     * unchanged.
     */
    private void checkSupportType(int colorFormat) {
        Log.d(TAG, "supported color format: ");
            if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                Logger.d(TAG,"手机硬编码支持格式。使用i420");
                mSupportType = Constant.SupportMediaCodecType.I420;
            }else if(colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar){
                Logger.d(TAG,"手机硬编码支持格式。使用nv12");
                mSupportType = Constant.SupportMediaCodecType.NV12;
            }
    }

    /**
     * Start and length of this material in seconds, taken from the first effect entry at
     * construction.
     */
    float materialStartTime;
    float materialDuration;

    /**
     * Turns one decoded frame into an NV12 frame of the output size. time is the frame's
     * presentation time in microseconds and drives each effect entry's cur_time.
     */
    private ByteBuffer convertData(byte[] data,long time){
        long startTime = System.currentTimeMillis();
        int scaleWidth = mScaleWidth;
        int scaleHeight = mScaleHeight;
        // Four bytes per pixel is more than the w*h*3/2 an I420 frame needs, leaving room for the
        // converted planes.
        ByteBuffer buffer = ByteBuffer.allocate(mVideoHeight * mVideoWidth * 4);
        if(mSupportType == Constant.SupportMediaCodecType.NV12){
            WXMedia.NV12ToI420(0, data, buffer.array(), mVideoWidth, mVideoHeight);
        }else{
            buffer.put(data);
        }

        ByteBuffer i420Scale = ByteBuffer.allocate(scaleHeight * scaleWidth * 3 / 2);
        WXMedia.I420Scale(0, buffer.array(), mVideoWidth, mVideoHeight, i420Scale.array(), scaleWidth, scaleHeight);

        //缓存ABGR
        ByteBuffer bgra = ByteBuffer.allocate(scaleHeight * scaleWidth * 4);

        // Rotation happens in I420 at the scaled size, before colour conversion.
        if(mRotate > 0){
            ByteBuffer i420Rotate = ByteBuffer.allocate(scaleHeight * scaleWidth * 3/2);
            YuvUtils.I420Rotate(i420Scale.array(), scaleWidth, scaleHeight, i420Rotate.array(), mRotate);
            // rotation 1 (90) and 3 (270) swap width and height
            if(mRotate == 1 || mRotate == 3){
                // Swaps the two values without a temporary: 1280 and 720 give 2000, then width
                // 2000-1280 = 720, then height 2000-720 = 1280. The ABGR buffer needs no resizing
                // because the product is unchanged.
                scaleHeight = scaleWidth + scaleHeight;
                scaleWidth = scaleHeight - scaleWidth;
                scaleHeight = scaleHeight - scaleWidth;
            }
            WXMedia.I420ToABGR(0, i420Rotate.array(), bgra.array(), scaleWidth, scaleHeight);
        }else{
            WXMedia.I420ToABGR(0, i420Scale.array(), bgra.array(), scaleWidth, scaleHeight);
        }
        // The frame is blurred and fitted into an output-size four-channel buffer. This is the
        // final picture when there are no effects, and the main input of glEffect otherwise.
        ByteBuffer blurBuffer = ByteBuffer.allocate(mOutHeight*mOutWidth*4);
        ImageProcessManager.getInstance().renderBlurBackground(mBlurPtr,blurBuffer.array(),mOutWidth,mOutHeight,4,bgra.array(),scaleWidth,scaleHeight);
        bgra.clear();
        ByteBuffer out = ByteBuffer.allocate(mOutWidth*mOutHeight*3/2);

        if (effectCount > 0) {
            boolean bNextBitmap = false;
            for (int i = 0; i < effectCount; i++) {
                WXOpenglAPI.WXGLEffectEntry lEntry = entries[i];
                // Microseconds since the material start, turned into seconds.
                lEntry.cur_time = (time - materialStartTime*1000*1000)/1000000;
                if(lEntry.effect_type == WXOpenglAPI.WXGL_EFFECT_TYPE.WXGL_EFFECT_TRANSITION.ordinal()){
                    // Transitions only play in the last two seconds. With duration 10 and cur_time
                    // 8.5, the remaining 1.5 gives cur_time 0.5 and requests the next material's
                    // frame; earlier frames get 0. The transition length is capped at 2 seconds.
                    if(materialDuration - lEntry.cur_time < 2){
                        lEntry.cur_time = 2 - (materialDuration - lEntry.cur_time);
                        bNextBitmap = true;
                    }else{
                        lEntry.cur_time = 0;
                    }
                    if(lEntry.duration > 2) {
                        lEntry.duration = 2;
                    }
                }
            }

            ByteBuffer bffer = ByteBuffer.allocate(mOutHeight*mOutWidth*4);
            // Stays zero-filled when no transition is near its end or the next frame cannot be
            // loaded.
            ByteBuffer nextBlurBitmap = ByteBuffer.allocate(mOutHeight*mOutWidth*4);
            if(bNextBitmap){
                Bitmap nextBitmap = BitmapDecodeUtil.getMaterialBitmap(mNextStartTime,mNextFileType,mNextFilePath,mOutWidth,mOutHeight);
                if(nextBitmap != null){
                    // A mutable ARGB_8888 copy makes copyPixelsToBuffer write four bytes per pixel
                    // into the buffer sized for that. The copy is recycled once its pixels are
                    // taken.
                    nextBitmap = nextBitmap.copy(Bitmap.Config.ARGB_8888,true);
                    int nextBitmapWidth = nextBitmap.getWidth();
                    int nextBitmapHeight = nextBitmap.getHeight();
                    Log.d(TAG,"getRGBAEffectData nextBitmap is not null! nextBitmapWidth:" + nextBitmapWidth+",nextBitmapHeight:" + nextBitmapHeight);
                    ByteBuffer nextByte = ByteBuffer.allocate(nextBitmapHeight * nextBitmapWidth *4);
                    nextBitmap.copyPixelsToBuffer(nextByte);
                    if(!nextBitmap.isRecycled()){
                        nextBitmap.recycle();
                    }

                    ImageProcessManager.getInstance().renderBlurBackground(mBlurPtr,nextBlurBitmap.array(),mOutWidth,mOutHeight,4,nextByte.array(),nextBitmapWidth,nextBitmapHeight);
                }
            }

            // glEffect draws into bffer from the blurred current frame and the blurred next frame;
            // the result is then packed into NV12 at the output size.
            ImageProcessManager.getInstance().glEffect(entries,effectCount,
                    bffer.array(),mOutWidth,mOutHeight,blurBuffer.array(),nextBlurBitmap.array());
            blurBuffer.clear();
            YuvUtils.ArgbToNV12(bffer.array(), out.array(), mOutWidth, mOutHeight);
            bffer.clear();
        }else {
            YuvUtils.ArgbToNV12(blurBuffer.array(), out.array(), mOutWidth, mOutHeight);
            blurBuffer.clear();
        }

        long endTime = System.currentTimeMillis();
        Log.d(TAG,"onOutputBufferAvailable NV21Scale cast time:" + (endTime - startTime) +
                "ms---mVideoWidth:"+mVideoWidth+"mVideoHeight:"+mVideoHeight);


        return out;
    }

    /**
     * Creates a timer only when none is pending, and stopOutputTimer runs first on every output
     * frame, so each frame starts a fresh one. The task runs once, after 2000 ms, on the timer's
     * own thread.
     */
    private void startOutputTimer(long lastTime){
            if(outputTimer == null){
                outputTimer = new Timer();
                outputTimer.schedule(new TimerTask() {
                                         @Override
                                         public void run() {
                                             // Setting the field lets the next
                                             // onInputBufferAvailable release the codec. The
                                             // parameter shadows the field, hence the qualified
                                             // name.
                                             VideoDecode.this.lastTime = lastTime;
                                             Log.d(TAG,"startOutputTimer!!!!");
                                             if(mVideoDecodeCallBack != null){
                                                 mVideoDecodeCallBack.videoNotifyAllTime(lastTime);
                                             }
                                         }
                                     },2000
                );
            }
    }

    private void stopOutputTimer(){
        if(outputTimer != null){
            outputTimer.cancel();
            outputTimer = null;
        }
    }

    /**
     * The blur handle is destroyed first, once, and only when it was created. Stop and release
     * each sit in their own try so that a failed stop still releases. Setting the codec to null
     * marks it released for isRelease and the callbacks.
     */
    private void releaseMediaCodec(){
        // Cancelling the watchdog here keeps a task that has not yet run from reporting a total
        // time after an explicit release.
        synchronized (mCallback) {
            stopOutputTimer();
            if(mBlurPtr > 0){
                ImageProcessManager.getInstance().destroyBlurBackground(mBlurPtr);
                mBlurPtr = 0;
            }
            if(mVideoCodec != null){
                Logger.d(TAG,"releaseMediaCodec mVideoCodec not null!");
                try {
                    mVideoCodec.stop();
                    Logger.d(TAG,"releaseMediaCodec stop success!");
                }catch (Exception e){
                    Logger.e(e,"releaseMediaCodec stop error:");
                }
                try {
                    mVideoCodec.release();
                    Logger.d(TAG,"releaseMediaCodec release success!");
                }catch (Exception e){
                    Logger.e(e,"releaseMediaCodec release error:");
                }
                mVideoCodec = null;
            }
        }
    }

    /**
     * True before prepare has created the codec, as well as after any release.
     */
    public boolean isRelease(){
        return mVideoCodec == null ? true : false;
    }
}
