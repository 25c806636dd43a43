/*
 * Holds a bitmap as a Serializable copy of its raw pixel bytes plus its width and height, built
 * from a live Bitmap or deep-copied from another instance.
 */
package com.pelnemex.beecut.model;

import android.graphics.Bitmap;

import com.pelnemex.common.bitmap.BitmapUtil;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class CacheImageModel implements Serializable{
	private byte[] imageData;
	private int bitmapWidth;
	private int bitmapHeight;
	public CacheImageModel(Bitmap photoBit){
		// A recycled bitmap leaves the data null and both sizes at zero.
		if(BitmapUtil.isRecycle(photoBit)){
			return;
		}
		bitmapWidth = photoBit.getWidth();
		bitmapHeight = photoBit.getHeight();
		ByteBuffer buffer = ByteBuffer.allocate(bitmapHeight * bitmapWidth * 4);
		// Pixels are taken from an ARGB_8888 copy, matching the four bytes per pixel allocated
		// above; if making the copy throws an Error, the original bitmap is used.
		try {
			photoBit = photoBit.copy(Bitmap.Config.ARGB_8888, true);
		}catch (Error e){
			e.printStackTrace();
		}
		photoBit.copyPixelsToBuffer(buffer);
		imageData = buffer.array();
	}
	
	public CacheImageModel(CacheImageModel cc){
		bitmapWidth = cc.getBitmapWidth();
		bitmapHeight = cc.getBitmapHeight();
		// Deep copy: the new instance gets its own byte array.
		imageData = new byte[cc.getImageData().length];
		System.arraycopy(cc.getImageData(), 0, imageData, 0, imageData.length);
	}
	
	public byte[] getImageData() {
		return imageData;
	}
	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	public int getBitmapWidth() {
		return bitmapWidth;
	}

	public void setBitmapWidth(int bitmapWidth) {
		this.bitmapWidth = bitmapWidth;
	}

	public int getBitmapHeight() {
		return bitmapHeight;
	}

	public void setBitmapHeight(int bitmapHeight) {
		this.bitmapHeight = bitmapHeight;
	}
}
