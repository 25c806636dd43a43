/*
 * Hands out three separate shared thread pools, for extraction, video and audio, each built by
 * ThreadManager.getCustomPool on the first call to its getter through a holder class.
 */
package com.pelnemex.beecut.mgr;

import com.pelnemex.common.Thread.ThreadManager;

public class VideoThreadManager {
	public static ThreadManager.ThreadPoolProxy getExtractorPool() {
		return ExtractorInstance.instance;
	}
	private static class ExtractorInstance {
		public static final ThreadManager.ThreadPoolProxy instance = ThreadManager.getCustomPool(1, 3, 5L);
	}
	
	public static ThreadManager.ThreadPoolProxy getVideoPool() {
		return VideoInstance.instance;
	}
	private static class VideoInstance {
		/**
		 * Video and audio pools share arguments but are distinct instances.
		 */
		public static final ThreadManager.ThreadPoolProxy instance = ThreadManager.getCustomPool(3, 5, 5L);
	}
	
	public static ThreadManager.ThreadPoolProxy getAudioPool() {
		return AudioInstance.instance;
	}
	private static class AudioInstance {
		public static final ThreadManager.ThreadPoolProxy instance = ThreadManager.getCustomPool(3, 5, 5L);
	}
}
