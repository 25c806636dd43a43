/*
 * Holds one video frame's bytes with its width, height and time in a Serializable form, either
 * copied from a raw array or deep-copied from another frame.
 */
package com.pelnemex.beecut.model;

import java.io.Serializable;

public class CacheVideoFrameModel implements Serializable {
	private byte[] mI420Data;
	private int mFrameWidth;
	private int mFrameHeight;
	private long mFrameTimeUs;

	/**
	 * The bytes are copied, so later changes to the caller's array do not reach this model;
	 * setI420Data instead stores the array it is given.
	 */
	public CacheVideoFrameModel(byte[] i420Data, int frameWidth, int frameHeight, long frameTimeUs) {
		mFrameWidth = frameWidth;
		mFrameHeight = frameHeight;
		mI420Data = new byte[i420Data.length];
		mFrameTimeUs = frameTimeUs;
		System.arraycopy(i420Data, 0, mI420Data, 0, mI420Data.length);
	}

	/**
	 * Deep copy of another frame, with its own byte array and the same sizes and time.
	 */
	public CacheVideoFrameModel(CacheVideoFrameModel cc) {
		mFrameWidth = cc.getFrameWidth();
		mFrameHeight = cc.getFrameHeight();
		mI420Data = new byte[cc.getI420Data().length];
		mFrameTimeUs = cc.mFrameTimeUs;
		System.arraycopy(cc.getI420Data(), 0, mI420Data, 0, mI420Data.length);
	}

	public byte[] getI420Data() {
		return mI420Data;
	}

	public void setI420Data(byte[] data) {
		this.mI420Data = data;
	}

	public int getFrameWidth() {
		return mFrameWidth;
	}

	public void setFrameWidth(int mFrameWidth) {
		this.mFrameWidth = mFrameWidth;
	}

	public int getFrameHeight() {
		return mFrameHeight;
	}

	public void setFrameHeight(int mFrameHeight) {
		this.mFrameHeight = mFrameHeight;
	}

	public long getFrameTimeUs() {
		return mFrameTimeUs;
	}

	public void setFrameTimeUs(long mFrameTimeUs) {
		this.mFrameTimeUs = mFrameTimeUs;
	}
}
