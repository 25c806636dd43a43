/*
 * Encodes RGBA frames into H.264 with a buffer-fed MediaCodec encoder. Each frame is first drawn
 * into an encoder-sized blurred background. Optional GL effects are then applied, and the result
 * is converted to NV12 and queued. Encoded output is drained either by a 5 ms timer or inside
 * inputData while no input buffer is free, and every drained buffer is copied out to the
 * EncodeDataCallback. mCodecLock guards mEncoder for all of these paths. The expected order is
 * construct, setCallback, startOutputData, repeated inputData, then release.
 */
package com.pelnemex.beecut.player;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.pelnemex.beecut.mgr.ImageProcessManager;
import com.pelnemex.beecut.model.RGBADataModel;
import com.pelnemex.common.logger.Logger;
import com.wuwang.libyuv.YuvUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

import wx.WXOpenglAPI;

public class PlayerEncode {

    private final String TAG = "PlayerEncode";

    // parameters for the encoder
    private final String MIME_TYPE = "video/avc"; // h.264
    /**
     * Passed as the key-frame interval, which the format reads in seconds.
     */
    private int IFRAME_INTERVAL = 1;          // 关键帧间隔时间 单位s

    /**
     * Null when setup failed or after release. inputData and outputData both return early on null.
     */
    MediaCodec mEncoder;

    int mHeight;
    int mWidth;
    /*编码时间戳计数*/
    long mInputTimeIndex;
    /**
     * Created by startOutputData. It stays null until then, so before that call output is drained
     * only while inputData waits for a buffer.
     */
    private Timer mOutputTimer;
    Object mCodecLock = new Object();
    /**
     * Called on whichever thread drains output, which is either the timer thread or the thread
     * calling inputData.
     */
    EncodeDataCallback mCallback;
    /**
     * A negative handle means the blur setup failed, and the constructor then skips creating the
     * encoder.
     */
    long mBlurPtr;

    public void setCallback(EncodeDataCallback callback) {
        this.mCallback = callback;
    }

    public interface EncodeDataCallback {
        /*
         * 编码出来的数据
         * */
        void outputData(byte data[]);
    }

    public PlayerEncode(int width, int height) {
        mWidth = width;
        mHeight = height;

        mBlurPtr = ImageProcessManager.getInstance().createBlurBackground(2);
        if (mBlurPtr < 0) {
            Logger.e(TAG, "create blur openGL error!");
            return;
        }
        // Failures are only logged, which leaves mEncoder null and turns inputData into a no-op.
        try {
            prepareEncoder();
        } catch (Exception e) {
            Logger.e(e, "PlayerEncodeprepareEncoder error:");
        }
    }


    private void prepareEncoder() throws IOException {
        synchronized (mCodecLock) {
            // Create a MediaCodec for the desired codec, then configure it as an
            // encoder with our desired properties.
            // 根据需求生成合适的MediaFormat
            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, mWidth, mHeight);
            // 缺省情况下我们的输入数据实际上是argb数据，是用于运算的数据格式
            // 但是我们输入编码器的是yuv数据类型（方便编码的数据格式），此处我们采用YUV420SP
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            //设置比特率
            format.setInteger(MediaFormat.KEY_BIT_RATE, 5 * 1000 * 1000);
            //设置帧率
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
            //关键帧间隔,单位秒
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
            Logger.d(TAG, "created video format: " + format);
            mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);

            // 配置为编码器,不使用surface,输入数据通过buffer放入
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            Logger.d(TAG, "created mEncoder: " + mEncoder);

            // We can then start encoding.
            mEncoder.start();
        }
    }

    /**
     * Waits inside mCodecLock until the codec frees an input buffer, draining output itself
     * meanwhile (the output timer can't take the lock). Conversion also runs inside the lock, so
     * the output timer is blocked for the whole frame.
     */
    public void inputData(RGBADataModel dataModel, RGBADataModel subModel, WXOpenglAPI.WXGLEffectEntry[] effectEntries, int effectCount, int rotate) {
        synchronized (mCodecLock) {
            //null的时候不可以放数据
            if (mEncoder == null)
                return;

            // The 1 µs timeout makes this effectively a poll.
            int inputIndex = mEncoder.dequeueInputBuffer(1);
            //-1表示一直等待;0表示不需要等待,立即返回;>0表示等待对应微秒数
            while (inputIndex < 0) {
                // Draining output lets the codec free an input slot. The loop has no other way
                // out.
                outputData();
                inputIndex = mEncoder.dequeueInputBuffer(1);
            }
            //配置一个buffer
            ByteBuffer inputBuffer = mEncoder.getInputBuffer(inputIndex);

            // The conversion runs while mCodecLock is held, so the output timer cannot drain
            // during it.
            ByteBuffer bvnv12 = convertDataModelToNV12(dataModel, subModel, effectEntries, effectCount, rotate);
            // A null result comes from a null dataModel. The dequeued slot is handed back empty
            // with time 0, and mInputTimeIndex does not advance.
            if (bvnv12 == null) {
                inputBuffer.clear();
                mEncoder.queueInputBuffer(inputIndex, 0, 0, 0, 0);
                return;
            }


            inputBuffer.clear();
            // The whole NV12 array is written. For 1280×720 that is 1280·720·3/2 = 1,382,400
            // bytes.
            inputBuffer.put(bvnv12.array());
            // The timestamp is index·10,000 µs, so frame 3 is stamped 30,000 µs and frames are 10
            // ms apart.
            mEncoder.queueInputBuffer(inputIndex, 0, bvnv12.array().length, mInputTimeIndex * 1000 * 1000 / 100, 0);

            bvnv12.clear();

            mInputTimeIndex++;
        }

    }


    /**
     * The first run starts with no delay and later runs come every 5 ms. While a timer exists,
     * repeat calls do nothing.
     */
    public void startOutputData() {
        if (mOutputTimer == null) {
            mOutputTimer = new Timer();
            mOutputTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    outputData();
                }
            }, 0, 5L);
        }
    }

    public void stopOutputData() {
        if (mOutputTimer != null) {
            mOutputTimer.cancel();
            mOutputTimer = null;
        }
    }

    private void outputData() {
        synchronized (mCodecLock) {
            //null的时候不可以取数据
            if (mEncoder == null)
                return;
            //配置一个BufferInfo
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int outputIndex = -1;

            // Negative results, such as try-again or a format change, are simply skipped until the
            // next tick.
            outputIndex = mEncoder.dequeueOutputBuffer(info, 5);


            //-1表示一直等待;0表示不需要等待,立即返回;>0表示等待对应微秒数
            if (outputIndex >= 0) {
                // 取出编码后的数据交给回调
                ByteBuffer buffer = mEncoder.getOutputBuffer(outputIndex);
                // Copying lets the callback keep the bytes after the buffer goes back to the
                // codec. info.flags is not checked, so codec-config buffers are delivered too.
                byte data[] = new byte[buffer.remaining()];
                buffer.get(data);
                if (mCallback != null) {
                    mCallback.outputData(data);
                }

                buffer.clear();
                // False because there is no output surface to render to.
                mEncoder.releaseOutputBuffer(outputIndex, false);
            }


        }
    }

    /**
     * 处理每一个RGBA格式的图像,转换为NV12数据
     *
     * @param rotate 旋转模式,大于0时先对图像做旋转
     */
    private ByteBuffer convertDataModelToNV12(RGBADataModel dataModel, RGBADataModel subModel, WXOpenglAPI.WXGLEffectEntry[] effectEntries, int effectCount, int rotate) {
        if (dataModel == null) {
            return null;
        }

        int width = dataModel.getWidth();
        int height = dataModel.getHeight();
        ByteBuffer src = dataModel.getByteBuffer();

        // The frame is rotated into a scratch buffer and copied back into the model's own buffer.
        // For rotate 1 or 3, width and height swap, so 640×480 becomes 480×640.
        if (rotate > 0) {
            ByteBuffer scaleSrc = ByteBuffer.allocate(width * height * 4);
            YuvUtils.ABGRRotate(src.array(), width, height, scaleSrc.array(), rotate);

            src.clear();
            src.put(scaleSrc.array());
            src.position(0);

            if (rotate == 1 || rotate == 3) {
                int temp = width;
                width = height;
                height = temp;
            }
        }

        /*先生成模糊图像,在此基础上做特效*/
        ByteBuffer blurSrc = ByteBuffer.allocate(mHeight * mWidth * 4);
        // The blur step draws the source at its own width×height into an mWidth×mHeight,
        // 4-byte-per-pixel buffer, so every later step works at the encoder size.
        ImageProcessManager.getInstance().renderBlurBackground(mBlurPtr, blurSrc.array(), mWidth, mHeight, 4, src.array(), width, height);

        src.clear();

        // Effects apply only when an array is given and effectCount is positive. Otherwise the
        // blurred frame is encoded as it is.
        if (effectEntries != null && effectCount > 0) {
            ByteBuffer TexturesrcBlurSub = ByteBuffer.allocate(mHeight * mWidth * 4);

            // Without a usable subModel, the second input to glEffect stays zero-filled as
            // allocated.
            if (subModel != null && subModel.getByteBuffer() != null) {
                ByteBuffer srcSub = ByteBuffer.wrap(subModel.getByteBuffer().array());
                ImageProcessManager.getInstance().renderBlurBackground(mBlurPtr, TexturesrcBlurSub.array(), mWidth, mHeight, 4, srcSub.array(), subModel.getWidth(), subModel.getHeight());
                srcSub.clear();
            }
            ByteBuffer srcTexture = ByteBuffer.allocate(mHeight * mWidth * 4);
            ImageProcessManager.getInstance().glEffect(effectEntries, effectCount, srcTexture.array(), mWidth, mHeight, blurSrc.array(), TexturesrcBlurSub.array());

            // NV12 holds a full-size Y plane followed by interleaved UV at a quarter of that size.
            // For 1280×720 that is 921,600 + 460,800 bytes.
            ByteBuffer bvnv12 = ByteBuffer.allocate(mWidth * mHeight * 3 / 2);
            YuvUtils.ArgbToNV12(srcTexture.array(), bvnv12.array(), mWidth, mHeight);
            return bvnv12;
        } else {
            ByteBuffer bvnv12 = ByteBuffer.allocate(mWidth * mHeight * 3 / 2);
            YuvUtils.ArgbToNV12(blurSrc.array(), bvnv12.array(), mWidth, mHeight);
            return bvnv12;
        }

    }

    /**
     * The timer is stopped before the lock is taken, so a running tick either finishes first or
     * finds mEncoder null. The blur handle is freed first, also when the encoder could not be set
     * up. Errors from stop are ignored so the codec is still released.
     */
    public void release() {
        stopOutputData();
        synchronized (mCodecLock) {
            ImageProcessManager.getInstance().destroyBlurBackground(mBlurPtr);
            // The handle is marked gone with the same kind of negative value that the constructor
            // treats as failure.
            mBlurPtr = -1;
            //null的时候不可以取数据
            if (mEncoder == null)
                return;
            try {
                mEncoder.stop();
            } catch (Exception e) {

            }
            mEncoder.release();
            // Setting this to null makes any later inputData or drain return early.
            mEncoder = null;
        }
    }
}
