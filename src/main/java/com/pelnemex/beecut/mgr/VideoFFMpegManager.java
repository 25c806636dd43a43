/*
 * Keeps one native WXMedia handle per file path and serves scaled RGBA frames from it, with every
 * call holding WXMediaLock so the map and the native calls are serialized. A path must go through
 * openVideo first; getDataScale returns null and getVideoTimeMs and seek return -1 for a path not
 * opened, and closeVideo or closeAllVideo release the handles. Each path's VideoTempModel is also
 * its frame cache, so a repeated request for the same time and limits reuses the last buffer.
 */
package com.pelnemex.beecut.mgr;

import com.pelnemex.WXMedia;
import com.pelnemex.beecut.model.VideoTempModel;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class VideoFFMpegManager {
	private final String TAG = VideoFFMpegManager.class.getSimpleName();
	Map<String, VideoTempModel> mVideoMap = new HashMap<>();
	Object WXMediaLock =  new Object();
	private VideoFFMpegManager (){
		
	}
	
	public static VideoFFMpegManager getInstance() {
		return Instance.INSTANCE;
	}

	private static class Instance {
		public static final VideoFFMpegManager INSTANCE = new VideoFFMpegManager();
	}
	
	public int openVideo(String path) {
		synchronized (WXMediaLock) {
			// Opening the same path twice returns the stored handle, so one native open serves all
			// callers until the path is closed.
			if (mVideoMap.containsKey(path)) {
				return mVideoMap.get(path).getPtr();
			}
			int ptr = WXMedia.Open(path);
			VideoTempModel model = new VideoTempModel();
			model.setPtr(ptr);
			mVideoMap.put(path, model);
			return ptr;
		}
	}
	
	public VideoTempModel getDataScale(String path, int maxWidth, int maxHeight, int time){
		synchronized (WXMediaLock){
			if (!mVideoMap.containsKey(path)) {
				return null;
			}
			VideoTempModel model = mVideoMap.get(path);
			int ptr = model.getPtr();
			if(time == model.getTimeMs() && maxWidth == model.getOutWidth() && maxHeight == model.getOutHeight()){
				return model;
			}
			int videoTime = WXMedia.getPts(ptr);
			// Example: time 1000 with getPts at 1150 gives a gap of 150, inside the 100 to 200
			// window, so the old buffer is returned under the new time without decoding.
			if(time > 0 && videoTime - time > 100 && videoTime - time < 200  ){
				model.setTimeMs(time);
				return model;
			}
			// Example with a cached time of 2000: a request for 2300 decodes on without seeking,
			// while 1900 or 2600 seek first.
			if(time < model.getTimeMs() || Math.abs(time - model.getTimeMs()) > 500){ //backward
				WXMedia.seek(ptr, time);
			}
			int width = WXMedia.getWidth(ptr);
			int height = WXMedia.getHeight(ptr);
			// Halves both sides until the area fits, e.g. 1920x1080 against 640x360: 960x540 is
			// still larger, 480x270 fits.
			while(height * width > maxWidth * maxHeight){
				height = height / 2;
				width = width / 2;
			}
			// Odd sides are rounded up to even, so 90x45 becomes 90x46 and the area can end
			// slightly above the limit.
			if(height % 2 != 0){
				height ++;
			}
			if(width % 2 != 0){
				width ++;
			}
			ByteBuffer mBuffer = ByteBuffer.allocate(width * height *4);
			long beginTime = System.currentTimeMillis();
			// A negative native result returns null and leaves the model's cached fields as they
			// were.
			if(WXMedia.getDataSacle(ptr, time, mBuffer.array(), width, height) < 0){
				return null;
			}
			// The requested limits are stored rather than the computed size because they are what
			// the cache check above compares.
			model.setOutWidth(maxWidth);
			model.setOutHeight(maxHeight);
			model.setWidth(width);
			model.setHeight(height);
			model.setDataBuffer(mBuffer);
			model.setTimeMs(time);
			return model;
		}
	}
	
	public int getVideoTimeMs(String path){
		synchronized(WXMediaLock){
			if(!mVideoMap.containsKey(path)){
				return -1;
			}
			VideoTempModel model = mVideoMap.get(path);
			return WXMedia.getPts(model.getPtr());
		}
	}
	
	public int seek(String path, int time){
		synchronized(WXMediaLock){
			if(!mVideoMap.containsKey(path)){
				return -1;
			}
			VideoTempModel model = mVideoMap.get(path);
			return WXMedia.seek(model.getPtr(), time);
			
		}
	}
	
	public void closeVideo(String path){
		synchronized(WXMediaLock){
			if(mVideoMap.containsKey(path)){
				WXMedia.Close(mVideoMap.get(path).getPtr());
				mVideoMap.remove(path);
			}
		}
	}
	
	public void closeAllVideo(){
		synchronized(WXMediaLock){
			Collection<VideoTempModel> lists = mVideoMap.values();
			for(VideoTempModel model: lists){
				WXMedia.Close(model.getPtr());
			}
			mVideoMap.clear();
		}
	}
}
