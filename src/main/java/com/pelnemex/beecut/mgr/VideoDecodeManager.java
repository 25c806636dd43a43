package com.pelnemex.beecut.mgr;

import com.pelnemex.beecut.encode.MuxerDataEncodeSync;
import com.pelnemex.beecut.model.DecodeModel;

import java.util.List;

/**
 * Process-wide singleton, created lazily by the holder class. It holds at most one encode session
 * at a time.
 */
public class VideoDecodeManager {
	private final String TAG = VideoDecodeManager.class.getSimpleName();
	MuxerDataEncodeSync muxerDataEncode;
	DecodeVideoCallback mDecodeVideoCallback;
	private VideoDecodeManager (){
	}
	
	public static VideoDecodeManager getInstance() {
		return Instance.INSTANCE;
	}

	private static class Instance {
		public static final VideoDecodeManager INSTANCE = new VideoDecodeManager();
	}
	
	
	/**
	 * The callback is kept and handed to each session that startDecode makes before it starts, so
	 * it is called before startDecode and no report is missed; a running session gets it too.
	 */
	public void setDecodeVideoCallback(DecodeVideoCallback callback){
		mDecodeVideoCallback = callback;
		if(muxerDataEncode == null){
			return;
		}
		muxerDataEncode.setDecodeVideoCallback(callback);
	}
	
	/**
	 * An empty list returns early and leaves any current session in place.
	 */
	public void startDecode(List<DecodeModel> decodeList, String outFilePath, boolean hasAudio, int outWidth, int outHeight){
		if(decodeList.size() == 0){
			return;
		}
		// A session still running is stopped before it is replaced.
		stopDecode();
		muxerDataEncode = new MuxerDataEncodeSync(decodeList, hasAudio, outFilePath, outWidth, outHeight);
		muxerDataEncode.setDecodeVideoCallback(mDecodeVideoCallback);
		muxerDataEncode.startDecode();
	}
	
	/**
	 * This can be called repeatedly; after the first call the session is null and later calls do
	 * nothing.
	 */
	public void stopDecode(){
		if(muxerDataEncode != null){
			muxerDataEncode.stopDecode();
			muxerDataEncode = null;
		}
	}
	
	public void stopDecodeRightNow(){
		stopDecode();
	}
	
	public interface DecodeVideoCallback{
		public void finishTrack(int track, int videoId);
		public void decodeOver(int videoId);
		public void notifyProgress(float progress);
	}
	
	public interface ProgressCallback{
		public void notifyProgress(String trackId, long curTime);
	}
}
