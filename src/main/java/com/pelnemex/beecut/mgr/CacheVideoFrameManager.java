/*
 * Caches CacheVideoFrameModel frames with the same two tiers as CacheDataManager: a static
 * LruCache in memory and serialized files named by the MD5 of the key, with putData handing each
 * frame to a three-thread pool. Each entry counts as its I420 data length plus 100. save2Local,
 * loadFromLocal and deleteCacheDir run under mFileLock, so a read waits for a write or wipe in
 * progress. A frame written to disk has its I420 array set to null afterwards, so its pixels
 * remain only in the file. deleteCacheDir clears memory, restarts the pool and empties the cache
 * directory.
 */
package com.pelnemex.beecut.mgr;

import android.support.v4.util.LruCache;

import com.pelnemex.beecut.model.CacheVideoFrameModel;
import com.pelnemex.beecut.util.airmore.StorageUtil;
import com.pelnemex.common.safe.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件缓存管理器
 */
public class CacheVideoFrameManager {
    private final String TAG = "CacheDataManager";
    private boolean needRemoveGetData = false;//get的时候是否删掉数据
    /**
     * Instance lock taken by save2Local, loadFromLocal and deleteCacheDir; deleteLocalFile runs
     * without it.
     */
    Object mFileLock = new Object();
    private static LruCache<String, CacheVideoFrameModel> mCaches;
    private static ExecutorService mPool;

    private CacheVideoFrameManager() {
        if (mCaches == null) {
            // Example: 48 MB of free heap at first construction gives a 6 MB budget; a result of 0
            // or less falls back to 4 MB.
            int cacheSize = (int) (Runtime.getRuntime().freeMemory() / 8);
            if (cacheSize <= 0) {
                cacheSize = 1024 * 1024 * 4;
            }
            mCaches = new LruCache<String, CacheVideoFrameModel>(cacheSize) {
                @Override
                protected int sizeOf(String key, CacheVideoFrameModel value) {
                    // A 1280x720 I420 frame holds 1280*720*3/2 = 1,382,400 bytes and counts as
                    // 1,382,500.
                    return value.getI420Data().length + 100;
                }
            };
        }
        if (mPool == null) {
            mPool = Executors.newFixedThreadPool(3);
        }

    }

    private static class Instance {
        public static final CacheVideoFrameManager INSTANCE = new CacheVideoFrameManager();
    }

    public static CacheVideoFrameManager getInstance() {
        return CacheVideoFrameManager.Instance.INSTANCE;
    }

    public void setRemoveLastData(boolean need) {
        needRemoveGetData = need;
    }

    /**
     * Memory is checked first, then disk. Returns a new model built from the stored one; with
     * needRemoveGetData set, the entry is removed from the tier that held it.
     */
    public CacheVideoFrameModel getData(String key) {
        CacheVideoFrameModel model = mCaches.get(key);
        if (model != null) {
            if (needRemoveGetData) {
                mCaches.remove(key);
            }
            return new CacheVideoFrameModel(model);
        }
        try {
            // Blocks on mFileLock while a disk write or deleteCacheDir holds it.
            model = loadFromLocal(key);
            if (model != null) {
                if (needRemoveGetData) {
                    deleteLocalFile(key);
                }
                return new CacheVideoFrameModel(model);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Synchronized on this instance, the same monitor deleteCacheDir takes, so a task is always
     * submitted to whichever pool is current.
     */
    public synchronized void putData(String key, CacheVideoFrameModel data) {
        mPool.execute(new LoadImageTask(key, data));
    }

    private class LoadImageTask implements Runnable {
        private String url;
        private CacheVideoFrameModel data;

        public LoadImageTask(String url, CacheVideoFrameModel data) {
            this.url = url;
            this.data = data;
        }

        @Override
        public void run() {
            //将文件内容缓存到内存或者存储到本地
            try {
                // Compares the cache's free room (its maximum less its current total) with this
                // frame's size. Less room sends the frame to disk; otherwise it is kept in memory.
                if (mCaches.maxSize() - mCaches.size() < data.getI420Data().length + 100) {
                    // Example: 1,000,000 units free and a 720p frame needing 1,382,500 send the
                    // frame to disk.
                    save2Local(data, url);
                } else {
                    // A frame kept in memory keeps its I420 array; only the disk path clears it.
                    mCaches.put(url, data);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes no return value and throws nothing; failures are printed.
     */
    public void save2Local(CacheVideoFrameModel data, String url) {
        synchronized (mFileLock) {
            File cacheFile = getCacheFile(url);
            FileOutputStream fileOutputStream = null;
            ObjectOutputStream objectOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(cacheFile);
                objectOutputStream = new ObjectOutputStream(fileOutputStream);
                objectOutputStream.writeObject(data);
                // Runs only after writeObject succeeds. The model passed to putData then has no
                // I420 data, so its pixels can only be recovered through getData from the file.
                data.setI420Data(null);//数据置空
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (objectOutputStream != null) {
                        objectOutputStream.close();
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Held under mFileLock so it cannot read a file while save2Local writes it. Returns null when
     * no file exists.
     */
    private CacheVideoFrameModel loadFromLocal(String url) throws IOException, ClassNotFoundException {
        synchronized (mFileLock) {
            File cacheFile = getCacheFile(url);
            CacheVideoFrameModel res = null;
            if (cacheFile.exists()) {
                FileInputStream fileInputStream = new FileInputStream(cacheFile);
                try {
                    ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
                    res = (CacheVideoFrameModel) objectInputStream.readObject();
                } finally {
                    fileInputStream.close();
                }
            }
            return res;
        }
    }

    /**
     * Called from getData after a successful disk read when needRemoveGetData is set.
     */
    private void deleteLocalFile(String url) {
        File cacheFile = getCacheFile(url);
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
    }

    //删除缓存目录
    // Synchronized with putData, so that no frame is handed to the pool while it is replaced.
    public synchronized void deleteCacheDir() {
        synchronized (mFileLock) {
            // shutdownNow interrupts running tasks and drops queued ones, so frames passed to
            // putData but not yet stored are never cached.
            mPool.shutdownNow();//重新创建线程池
            mPool = Executors.newFixedThreadPool(3);
            // The frames kept in memory go with the files.
            mCaches.evictAll();

            // Only files directly inside the directory are deleted. The directory is then removed
            // and recreated empty; if it did not exist, nothing is created.
            File cacheDirectory = new File(StorageUtil.CACHE_DIR);
            if (cacheDirectory.exists()) {
                File[] cacheFiles = cacheDirectory.listFiles();
                // listFiles returns null on an I/O error, and the loop is then skipped.
                if (cacheFiles != null) {
                    for (File cacheFile : cacheFiles) {
                        cacheFile.delete();
                    }
                }
                cacheDirectory.delete();
                cacheDirectory.mkdirs();
            }
        }
    }

    private File getCacheFile(String url) {
        String key = MD5.getMD5(url);
        return new File(StorageUtil.CACHE_DIR, key);
    }
}
