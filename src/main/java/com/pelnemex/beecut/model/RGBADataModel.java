/*
 * Holds one frame as raw RGBA bytes in a ByteBuffer, with its width, height and a rotation value.
 * Instances come from an existing buffer, from a Bitmap whose pixels are copied into a new buffer,
 * or from another instance whose bytes are copied into a buffer of their own. recycle drops the
 * buffer, after which getByteBuffer returns null.
 */
package com.pelnemex.beecut.model;

import android.graphics.Bitmap;

import com.pelnemex.common.bitmap.BitmapUtil;

import java.nio.ByteBuffer;

/**
 * 关于一帧的图片的RGBA的model
 */
public class RGBADataModel {
    private ByteBuffer byteBuffer;
    private int width;
    private int height;
    private int rotate;

    public RGBADataModel(ByteBuffer byteBuffer, int width, int height, int rotate) {
        this.byteBuffer = byteBuffer;
        this.width = width;
        this.height = height;
        this.rotate = rotate;
    }

    /**
     * rotate stays 0 with this constructor.
     */
    public RGBADataModel(ByteBuffer byteBuffer, int width, int height) {
        this.byteBuffer = byteBuffer;
        this.width = width;
        this.height = height;
    }

    public RGBADataModel(Bitmap bitmap,int rotate){
        // When BitmapUtil.isRecycle returns true the constructor returns early, leaving the buffer
        // null and width, height and rotate at 0.
        if(BitmapUtil.isRecycle(bitmap)){
            return;
        }
        int bytes ;

        // Copying to ARGB_8888 gives four bytes per pixel whatever the source format, which the
        // buffer size below relies on: a 2 by 3 bitmap needs 2*3*4 = 24 bytes. The caller's bitmap
        // is left as it was.
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888,true);
        width = bitmap.getWidth();
        height = bitmap.getHeight();

        //计算byte数据的长度
        bytes = width*height*4;

        //生成buffer
        ByteBuffer buffer = ByteBuffer.allocate(bytes);

        //拷贝
        bitmap.copyPixelsToBuffer(buffer);

        //保存buffer
        byteBuffer = buffer;

        this.rotate = rotate;
    }

    public RGBADataModel(RGBADataModel rgbaDataModel){
        ByteBuffer byteBuffer = rgbaDataModel.getByteBuffer();
        if(byteBuffer != null){
            // The new buffer gets its own copy of the source's backing array, so later writes to
            // one buffer do not show in the other.
            byte[] bytes = byteBuffer.array();
            this.byteBuffer = ByteBuffer.allocate(bytes.length);
            this.byteBuffer.put(bytes);
        }
        this.width = rgbaDataModel.getWidth();
        this.height = rgbaDataModel.getHeight();
        this.rotate = rgbaDataModel.getRotate();
    }

    public ByteBuffer getByteBuffer() {
        return byteBuffer;
    }

    public void setByteBuffer(ByteBuffer byteBuffer) {
        this.byteBuffer = byteBuffer;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public void recycle() {
        if (byteBuffer != null) {
            byteBuffer.clear();
            byteBuffer = null;
        }
    }
}
