/*
 * Describes one item placed for decoding: its file, type, duration and start time, an optional
 * range within a video, details of the transition to the next item, effect entries and a rotation.
 * getRotate combines the stored rotation with the rotation read from the video file's metadata
 * through MediaMetadataRetriever, and fallbacks are cached per instance. Equality depends on file
 * path, start time and duration only.
 */
package com.pelnemex.beecut.model;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.beecut.util.Constant;

import java.util.HashMap;
import java.util.Map;

import wx.WXOpenglAPI;

public class DecodeModel {
	private String filePath;  //当前素材路径
	private String nextPath; // 下一个转场素材路径
	private int nextFileType; // 0: video 1: photo
	private long nextFileStartTime;  //下一个文件时间
	private Bitmap preBit;
	private Bitmap nextBit;
	private int transferId; //转场效果
	/**
	 * Starts as ten empty slots; setEntries replaces the whole array.
	 */
	private WXOpenglAPI.WXGLEffectEntry[] entries = new WXOpenglAPI.WXGLEffectEntry[10];
	private int effectCount = 0;
	/**
	 * Counted in quarter turns, since getRotate adds the metadata degrees divided by 90 and wraps
	 * at 4.
	 */
	private int rotate = 0;
	private long duration; //当前素材时长
	private long startTime;
	private long videoStartTime;
	private long videoEndTime;
	private int videoTrackId;
	private int audioTrackId;
	/**
	 * 0:视频； 1:图片
	 */
	private int fileType;
	
	/**
	 * Per-instance cache of metadata rotations keyed by path.
	 */
	Map<String, Integer> mRorationMap = new HashMap<>();
	
	public DecodeModel(String path, int fileType, long duration, long startTime){
		this.filePath = path;
		this.fileType = fileType;
		this.duration = duration;
		this.startTime = startTime;
	}
	
	public DecodeModel(String path, int fileType, long duration, long startTime,long videoStartTime){
		this.filePath = path;
		this.fileType = fileType;
		this.duration = duration;
		this.startTime = startTime;
		this.videoStartTime = videoStartTime;
		// The end is derived as start plus duration, e.g. 2000 and 3000 give 5000; the
		// four-argument constructor leaves both at 0.
		this.videoEndTime = videoStartTime + duration;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getNextPath() {
		return nextPath;
	}

	public void setNextPath(String nextPath) {
		this.nextPath = nextPath;
	}

	public int getNextFileType() {
		return nextFileType;
	}

	public void setNextFileType(int nextFileType) {
		this.nextFileType = nextFileType;
	}

	public long getNextFileStartTime() {
		return nextFileStartTime;
	}

	public void setNextFileStartTime(long nextFileStartTime) {
		this.nextFileStartTime = nextFileStartTime;
	}

	public Bitmap getPreBit() {
		return preBit;
	}

	public void setPreBit(Bitmap preBit) {
		this.preBit = preBit;
	}

	public Bitmap getNextBit() {
		return nextBit;
	}

	public void setNextBit(Bitmap nextBit) {
		this.nextBit = nextBit;
	}

	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public int getTransferId() {
		return transferId;
	}

	public void setTransferId(int transferId) {
		this.transferId = transferId;
	}

	public WXOpenglAPI.WXGLEffectEntry[] getEntries() {
		return entries;
	}

	public void setEntries(WXOpenglAPI.WXGLEffectEntry[] entries) {
		this.entries = entries;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getVideoStartTime() {
		return videoStartTime;
	}

	public void setVideoStartTime(long videoStartTime) {
		this.videoStartTime = videoStartTime;
	}

	public long getVideoEndTime() {
		return videoEndTime;
	}

	public void setVideoEndTime(long videoEndTime) {
		this.videoEndTime = videoEndTime;
	}

	public int getVideoTrackId() {
		return videoTrackId;
	}

	public void setVideoTrackId(int videoTrackId) {
		this.videoTrackId = videoTrackId;
	}

	public int getAudioTrackId() {
		return audioTrackId;
	}

	public void setAudioTrackId(int audioTrackId) {
		this.audioTrackId = audioTrackId;
	}

	public int getEffectCount() {
		return effectCount;
	}

	public void setEffectCount(int effectCount) {
		this.effectCount = effectCount;
	}

	public int getRotate() {
		int rotate = this.rotate;
		// For a video, a stored 1 plus metadata 270 gives (1 + 270 / 90) % 4 = 0; a photo returns
		// the stored value unchanged.
		if (fileType == Constant.FileType.VIDEO_TYPE) {
			return (rotate + getVideoRoration(filePath) / 90) % 4;
		}
		return rotate;
	}

	public int getVideoRoration(String videoPath) {
		// Only the fallback 0 is ever stored here; a parsed rotation is returned directly, so
		// later calls for that path read the metadata again.
		if (mRorationMap.containsKey(videoPath)) {
			return mRorationMap.get(videoPath);
		}
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			mmr.setDataSource(videoPath);
			String rotationStr = mmr
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
			if (TextUtils.isEmpty(rotationStr)) {
				Log.e("TAG", "rotation" + rotationStr);
			} else {
				// A non-numeric value throws NumberFormatException, caught below, so the method
				// falls through to 0; the finally block releases the retriever on every path, this
				// return included.
				return Integer.parseInt(rotationStr);
			}
		} catch (Exception e) {
			Log.e("TAG", "MediaMetadataRetriever exception " + e);
			e.printStackTrace();
		} finally {
			try {
				mmr.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mRorationMap.put(videoPath, 0);
		return 0;
	}

	public void setRotate(int rotate) {
		this.rotate = rotate;
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof DecodeModel){
			DecodeModel comp = (DecodeModel)obj;
			// Rotation, effects, transition and track ids play no part in equality.
			return this.filePath.equals(comp.filePath) && this.startTime == comp.startTime && comp.duration == this.duration; 
		}
		return false;
	}
	
}
