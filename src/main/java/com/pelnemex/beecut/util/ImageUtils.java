/*
 * Keeps byte arrays keyed by URL in a memory LruCache and in files under StorageUtil.CACHE_DIR,
 * with writes done on a small thread pool. The cache and pool are static and built by the first
 * constructor call, so all instances share them and one must be constructed before any other
 * method runs. Reads are single use: a memory hit is removed, and a file is deleted once read.
 */
package com.pelnemex.beecut.util;

import android.support.v4.util.LruCache;

import com.pelnemex.beecut.util.airmore.StorageUtil;
import com.pelnemex.common.safe.MD5;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片工具类
 */

public class ImageUtils {

    private static LruCache<String, byte[]> mCaches;

    private static ExecutorService mPool;

    public ImageUtils(){
        if(mCaches == null){
            // The limit is in bytes because sizeOf returns the array length, e.g. 64 MB free at
            // first construction allows 16 MB of arrays.
            int maxSize = (int) (Runtime.getRuntime().freeMemory()/4);
            mCaches = new LruCache<String, byte[]>(maxSize){
                @Override
                protected int sizeOf(String key, byte[] value) {
                    return value.length;
                }
            };
        }

        if(mPool == null){
            mPool = Executors.newFixedThreadPool(3);  //限制3线程
        }
    }

    /**
     * 从内存和本地拿数据
     */
    public byte[] getData(String url,int allBytes){
        //先检查内存
        byte[] data = mCaches.get(url);
        if(data != null){
            mCaches.remove(url);
            return data;
        }

        //检查本地
        try {
            // allBytes must be the stored length; a larger file is read only up to allBytes and
            // then deleted anyway.
            data = loadFromLocal(url,allBytes);
            if(data != null){
                return data;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 存入内存并保存到本地
     */
    public void putData(String url,byte[] data){
        // Returns at once; the memory put and file write run later on a pool thread, so an
        // immediate getData may still miss.
        mPool.execute(new LoadImageTask(url,data));
    }

    /**
     * 保存在本地
     */
    public void save2Local(byte[] data, String url) throws IOException {
        File cacheFile = getCacheFile(url);
        FileOutputStream fos = new FileOutputStream(cacheFile);
        try {
            fos.write(data);
        } finally {
            fos.close();
        }
    }

    /**
     * 拿本地图片
     * @param allBytes  本地图片字节数
     */
    private byte[] loadFromLocal(String url,int allBytes) throws IOException{
        File cacheFile = getCacheFile(url);
        if(cacheFile.exists()){
            FileInputStream fis = new FileInputStream(cacheFile);
            byte[] bytes = new byte[allBytes];
            // readFully reads until the array is full; a shorter file throws and is kept.
            try {
                new DataInputStream(fis).readFully(bytes);
            } finally {
                fis.close();
            }
            cacheFile.delete();
            return bytes;
        }
        return null;
    }

    /**
     * 本地图片缓存位置
     */
    private File getCacheFile(String url){
        // The file name is the MD5 of the url, so the same url always maps to the same file, and
        // save2Local overwrites it.
        String fileName = MD5.getMD5(url);
        return new File(StorageUtil.CACHE_DIR,fileName);
    }

    /**
     * 存入内存缓存并保存到本地
     */
    private class LoadImageTask implements Runnable{

        private String url;
        private byte[] data;

        public LoadImageTask(String url,byte[] data){
            this.url = url;
            this.data = data;
        }

        @Override
        public void run() {
            try {
                // Memory is filled before the write, and any failure is printed and dropped, so
                // callers get no signal.
                mCaches.put(url,data);
                save2Local(data,url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
