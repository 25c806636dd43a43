/*
 * Caches CacheImageModel entries by string key in two tiers: a process-wide LruCache in memory and
 * serialized files in StorageUtil.CACHE_DIR, each named by the MD5 of its key. putData is
 * asynchronous; it hands the entry to a three-thread pool, and the task keeps it in memory while
 * room remains, otherwise it writes it to disk. getData checks memory first and then disk, and
 * returns a new model built from the stored one. When needRemoveGetData is set, a read also
 * removes the entry from the tier that held it. A getData made right after putData can return
 * null, because the task may not have run yet.
 */
package com.pelnemex.beecut.mgr;

import android.support.v4.util.LruCache;
import android.util.Log;

import com.pelnemex.beecut.model.CacheImageModel;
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
public class CacheDataManager {
    private final String TAG = "CacheDataManager";
    /**
     * When true, each successful getData consumes its entry; changed only through
     * setRemoveLastData.
     */
    private boolean needRemoveGetData = false;//get的时候是否删掉数据
    /**
     * Static, so the cache and pool outlive any single instance; the null checks in the
     * constructor create each of them only once.
     */
    private static LruCache<String, CacheImageModel> mCaches;
    private static ExecutorService mPool;

    private CacheDataManager() {
        if (mCaches == null) {
            // Budget in sizeOf units, taken from free heap at first construction: 64 MB free gives
            // an 8 MB budget. A result of 0 or less falls back to 4 MB (4,194,304).
            int cacheSize = (int) (Runtime.getRuntime().freeMemory() / 8);
            if (cacheSize <= 0) {
                cacheSize = 1024 * 1024 * 4;
            }
            mCaches = new LruCache<String, CacheImageModel>(cacheSize) {
                @Override
                protected int sizeOf(String key, CacheImageModel value) {
                    // Each entry counts as its image length plus 1000, so a 50,000-byte image
                    // counts as 51,000. LoadImageTask.run uses the same formula to decide whether
                    // there is room.
                    return value.getImageData().length + 1000;
                }
            };
        }
        if (mPool == null) {
            mPool = Executors.newFixedThreadPool(3);
        }

    }

    /**
     * The holder class is loaded on the first getInstance, so the singleton is built lazily and
     * only once.
     */
    private static class Instance {
        public static final CacheDataManager INSTANCE = new CacheDataManager();
    }

    public static CacheDataManager getInstance() {
        return CacheDataManager.Instance.INSTANCE;
    }

    public void setRemoveLastData(boolean need) {
        needRemoveGetData = need;
    }

    public CacheImageModel getData(String key) {
        CacheImageModel model = mCaches.get(key);
        if (model != null) {
            if (needRemoveGetData) {
                mCaches.remove(key);
            }
            // Returns a new CacheImageModel built from the cached one rather than the cached
            // object itself.
            return new CacheImageModel(model);
        }
        try {
            // Memory miss: read from disk. A disk hit is not put back into memory. A read or
            // deserialization failure is printed and the method returns null.
            model = loadFromLocal(key);
            if (model != null) {
                if (needRemoveGetData) {
                    deleteLocalFile(key);
                }
                return new CacheImageModel(model);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void putData(String key, CacheImageModel data) {
        // Returns at once. With three pool threads, puts made close together may complete in any
        // order.
        mPool.execute(new LoadImageTask(key, data));
    }

    /**
     * Despite its name, this task stores data; it never loads it.
     */
    private class LoadImageTask implements Runnable {
        private String url;
        private CacheImageModel data;

        public LoadImageTask(String url, CacheImageModel data) {
            this.url = url;
            this.data = data;
        }

        @Override
        public void run() {
            //将文件内容缓存到内存或者存储到本地
            try {
                long st1 = System.currentTimeMillis();
                // size() is the current total of sizeOf values, so the free room is maxSize() less
                // that. Free room below this entry's size sends the data to disk; otherwise it is
                // kept in memory.
                if (mCaches.maxSize() - mCaches.size() < data.getImageData().length + 1000) {
                    // Example: maxSize 8,000,000 and size 7,960,000 leave 40,000 free, and a
                    // 50,000-byte image needs 51,000, so it goes to disk.
                    long st = System.currentTimeMillis();
                    save2Local(data, url);
                    Log.d(TAG, "数据存储到本地的时间:" + (System.currentTimeMillis() - st) + "ms");
                } else {
                    mCaches.put(url, data);
                    Log.d(TAG, "数据存储到内存的时间:" + (System.currentTimeMillis() - st1) + "ms");
                }


            } catch (Exception e) {
                // Any failure, including a null image array, is only printed, and the entry is
                // stored nowhere.
                e.printStackTrace();
            }
        }
    }

    /**
     * Overwrites any earlier file for the same key. Write and close failures are caught and
     * printed here, not passed to the caller.
     */
    public void save2Local(CacheImageModel data, String url) throws IOException {
        File cacheFile = getCacheFile(url);
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(cacheFile);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            // A model that is not Serializable fails here with NotSerializableException, an
            // IOException, and is only printed.
            objectOutputStream.writeObject(data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (objectOutputStream != null) {
                    // Closing the object stream also closes the file stream under it; the second
                    // close then has no further effect.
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

    /**
     * Returns null when no file exists for the key. The finally block closes the file even when
     * the stream header or the object cannot be read.
     */
    private CacheImageModel loadFromLocal(String url) throws IOException, ClassNotFoundException {
        File cacheFile = getCacheFile(url);
        CacheImageModel res = null;
        if (cacheFile.exists()) {
            FileInputStream fileInputStream = new FileInputStream(cacheFile);
            try {
                ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
                res = (CacheImageModel) objectInputStream.readObject();
            } finally {
                fileInputStream.close();
            }
        }
        return res;
    }

    private void deleteLocalFile(String url) {
        File cacheFile = getCacheFile(url);
        if (cacheFile.exists()) {
            // The result of delete is ignored.
            cacheFile.delete();
        }
    }

    private File getCacheFile(String url) {
        // Hashing the key lets any string serve as a key and always maps the same key to the same
        // file name.
        String key = MD5.getMD5(url);
        return new File(StorageUtil.CACHE_DIR, key);
    }
}
