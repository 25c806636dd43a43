/*
 * Keeps at most two MediaCodec-based decoders keyed by file path, opening and evicting them under
 * mVideoMapLock, and turns their RGBA output into VideoTempModel frames. openVideo creates and
 * seeks a decoder, getDataScale reads a frame at a millisecond time, and closeVideo or
 * closeAllVideo close decoders. A decoder that reports it is over removes itself through
 * closeVideo. mTempModelMap holds the last frame per path so an identical request returns without
 * decoding.
 */
package com.pelnemex.beecut.mgr;

import com.pelnemex.beecut.model.VideoTempModel;
import com.pelnemex.beecut.player.VideoMediaCodecDecoder;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class VideoMediaCodecManager {
	private final String TAG = VideoFFMpegManager.class.getSimpleName();
	LinkedHashMap<String, VideoMediaCodecDecoder> mVideoMap = new LinkedHashMap<>();
	Map<String, VideoTempModel> mTempModelMap = new HashMap<>();
	Object mVideoMapLock =  new Object();
	private VideoMediaCodecManager (){
		
	}
	
	public static VideoMediaCodecManager getInstance() {
		return Instance.INSTANCE;
	}

	private static class Instance {
		public static final VideoMediaCodecManager INSTANCE = new VideoMediaCodecManager();
	}
	
	public int openVideo(String path, int width, int height, long seekDurationUs) {
		synchronized (mVideoMapLock) {
			// A path whose decoder is still open is left as is; one present but no longer open
			// gets a new decoder below. The result is 1 in both cases.
			if (mVideoMap.containsKey(path) && mVideoMap.get(path).isOpen()) {
				return 1;
			}
			// keep at most two decoders open, closing the oldest one
			if(mVideoMap.size() >= 2 && mVideoMap.entrySet().iterator().hasNext()){
				Map.Entry<String,VideoMediaCodecDecoder> item = mVideoMap.entrySet().iterator().next();
				if(item != null){
					String key = item.getKey();
					item.getValue().close();
					mVideoMap.remove(key);
				}
			}
			VideoMediaCodecDecoder decoder = new VideoMediaCodecDecoder(path, width, height);
			decoder.seekTo(seekDurationUs);
			decoder.setDecoderCallback(new VideoMediaCodecDecoder.DecoderCallback() {
				@Override
				public void decoderOver(String path) {
					closeVideo(path);
				}
			});
			mVideoMap.put(path, decoder);
			return 1;
		}
	}
	
	public VideoMediaCodecDecoder getDecoder(String path){
		synchronized (mVideoMapLock){
			if(mVideoMap.containsKey(path)){
				return mVideoMap.get(path);
			}
			return null;
		}
	}

	public VideoTempModel getDataScale(String path, int maxWidth, int maxHeight, int timeMs) {
		synchronized (mVideoMapLock) {
			if (!mVideoMap.containsKey(path)) {
				return null;
			}
			VideoMediaCodecDecoder decoder = mVideoMap.get(path);
			VideoTempModel model = null;
			if (mTempModelMap.containsKey(path)) {
				model = mTempModelMap.get(path);
				// The requested limits serve only as the cache key; the frame's real size comes
				// from the decoder's scale width and height.
				if (timeMs == model.getTimeMs() && maxWidth == model.getOutWidth() && maxHeight == model.getOutHeight()) {
					return model;
				}
			}
			// The long multiply keeps large times from overflowing: 3,000,000 ms times 1000 is
			// 3e9, above the int limit.
			ByteBuffer rgbaData = decoder.getRGBADataByTimeUs(timeMs * 1000L);
			// A null frame returns null and keeps the previously cached model for this path.
			if (rgbaData == null) {
				return null;
			}
			byte[] destArray = rgbaData.array();
			int outWidth = decoder.getScaleWidth();
			int outHeight = decoder.getScaleHeight();
			// The bytes are copied into a new buffer, so the cached model holds its own array
			// apart from the one the decoder returned.
			ByteBuffer _buffer = ByteBuffer.allocate(destArray.length);
			_buffer.put(destArray);
			model = new VideoTempModel();
			model.setOutWidth(maxWidth);
			model.setOutHeight(maxHeight);
			model.setWidth(outWidth);
			model.setHeight(outHeight);
			model.setDataBuffer(_buffer);
			model.setTimeMs(timeMs);
			mTempModelMap.put(path, model);
			return model;
		}
	}
	
	public int getVideoTimeMs(String path){
		synchronized(mVideoMapLock){
			if(!mVideoMap.containsKey(path)){
				return -1;
			}
			// Microseconds become milliseconds by truncating division, e.g. 1,234,567 gives 1234.
			return (int) (mVideoMap.get(path).getTimeUs() / 1000);
		}
	}
	
	public void closeVideo(String path){
		synchronized(mVideoMapLock){
			if(mVideoMap.containsKey(path)){
				mVideoMap.get(path).close();
				mVideoMap.remove(path);
			}
		}
	}
	
	public void closeAllVideo(){
		synchronized(mVideoMapLock){
			Collection<VideoMediaCodecDecoder> lists = mVideoMap.values();
			for(VideoMediaCodecDecoder decoder: lists){
				decoder.close();
			}
			mVideoMap.clear();
		}
	}
}
