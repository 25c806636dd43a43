/*
 * Resolves a writable storage root when the class loads and derives the app's folder paths from it
 * as public static strings that other code reads directly. The static block picks the root, calls
 * initAppSavePath, then sets the DCIM, Camera, cache and log paths. A later initAppSavePath call
 * can move the app folders to another root. The other helpers create folders, copy a file without
 * overwriting, list a folder with subfolders first, and delete files older than a given age.
 */
package com.pelnemex.beecut.util.airmore;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.pelnemex.beecut.GlobalApplication;
import com.pelnemex.common.storage.FileUtil;
import com.pelnemex.common.storage.StoragePath;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class StorageUtil {

    public static final String CAMERA_NAME = "Camera";
    public static final String ROOT_PATH = "/";
    public static final String DCIM_NAME = "DCIM";
    public static final String RECEIVE_VIDEO_NAME = "Video";
    public static final String MAIN_ALBUM_ID = "MainAlbumID_Default";
    public static final String APP_SD_ROOT_NAME = "BeeCut";
    private static final String TAG = StorageUtil.class.getSimpleName();
    /**
     * Set once in the static block: primary external storage, else the first secondary storage
     * path, else the app's private files directory. TextUtils.isEmpty treats null as missing too,
     * so a null primary path also falls through.
     */
    public static String CURRENT_SDCARD;
    public static String DCIM_DIR;
    public static String CAMERA_DIR;
    public static String APP_SD_ROOT;
    public static String RECEIVE_PHOTO_DIR;
    public static String RECEIVE_VIDEO_DIR;
    public static String RECEIVE_MUSIC_DIR;
    public static String RECEIVE_RING_DIR;
    public static String RECEIVE_DOC_DIR;
    public static String RECEIVE_FILE_DIR;
    public static String CACHE_DIR;
    public static String CONFIG_DIR;
    public static String LOG_DIR;
    public static String SCREEN_SHOT;

    /**
     * Rebinds the APP_SD_ROOT-based paths only when the root exists and is writable; otherwise
     * they keep their earlier values, which are null if no call has succeeded. Only the root
     * folder is created, since RECEIVE_VIDEO_DIR equals APP_SD_ROOT. For root /storage/x,
     * RECEIVE_PHOTO_DIR becomes /storage/x/BeeCut/Photo.
     */
    public static boolean initAppSavePath(String sdcardPath){
        File file = new File(sdcardPath);
        if(!file.exists() || !file.canWrite()){
            Log.d(TAG, "initAppSavePath fail : "+sdcardPath + ", exists: "+file.exists() + ", canWrite: "+file.canWrite());
            return false;
        }
        APP_SD_ROOT = sdcardPath + File.separator + APP_SD_ROOT_NAME;
        RECEIVE_RING_DIR = APP_SD_ROOT + File.separator + "Ring";
        RECEIVE_MUSIC_DIR = APP_SD_ROOT + File.separator + "Music";
        RECEIVE_PHOTO_DIR = APP_SD_ROOT + File.separator + "Photo";
        RECEIVE_VIDEO_DIR = APP_SD_ROOT;
        RECEIVE_DOC_DIR = APP_SD_ROOT + File.separator + "Doc";
        RECEIVE_FILE_DIR = APP_SD_ROOT + File.separator + "File";
        CONFIG_DIR = APP_SD_ROOT + File.separator + "config";
        SCREEN_SHOT = APP_SD_ROOT + File.separator + "ScreenShot";
        try {
            createDir(RECEIVE_VIDEO_DIR);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }

        return true;
    }

    static {
        CURRENT_SDCARD = StoragePath.getExternalStorageDirectory();
        if (TextUtils.isEmpty(CURRENT_SDCARD) && StoragePath.getSecondaryStorageDirectory().size()>0) {
            CURRENT_SDCARD = StoragePath.getSecondaryStorageDirectory().get(0);
        }
        if (TextUtils.isEmpty(CURRENT_SDCARD)) {
            CURRENT_SDCARD = StoragePath.getFilesDirectory(GlobalApplication.getContext()).getAbsolutePath();
        }

        // The DCIM paths below are derived from the same root whether or not this call accepted
        // it.
        initAppSavePath(CURRENT_SDCARD);
        DCIM_DIR = CURRENT_SDCARD + File.separator + DCIM_NAME;
        CAMERA_DIR = DCIM_DIR + File.separator + CAMERA_NAME;
        createDir(DCIM_DIR);
        createDir(CAMERA_DIR);
        CACHE_DIR = StoragePath.getCacheDirectory(GlobalApplication.getContext()).getAbsolutePath();
        LOG_DIR = StoragePath.getIndividualFilesDirectory(GlobalApplication.getContext(),"Logs").getAbsolutePath();
    }

    /**
     * Creates the folder and any missing parents, then reports whether it now exists and is
     * writable, so an existing read-only folder yields false.
     */
    public static boolean createDir(String dirPath){
        File file = new File(dirPath);
        if (!file.exists())
            file.mkdirs();
        return file.exists() && file.canWrite();
    }


    public static boolean isGE21(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
    /**
     * Returns the copy's path, or null when the source is missing or is a directory, the folder or
     * target cannot be created, or an IOException occurs.
     */
    public static String copyFile(String srcPath, String desDir) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        File file = new File(srcPath);
        if (!file.exists() || file.isDirectory()) {
            return null;
        }
        try {
            inputStream = new FileInputStream(file);
            File desDirFile = new File(desDir);
            if (!desDirFile.exists()) {
                if (!desDirFile.mkdirs()) {
                    return null;
                }
            }

            String desPath = FileUtil.makePath(desDir, file.getName());
            desPath = FileUtil.getNExistsPath(new File(desPath));
            File desFile = new File(desPath);
            // createNewFile returns false when that path already exists, so an existing file is
            // never overwritten.
            if (desFile.createNewFile()) {
                outputStream = new FileOutputStream(desFile);
            } else {
                return null;
            }

            // Copies in 102400-byte chunks; a short final chunk is written with its actual length.
            byte buff[] = new byte[1024*100];
            int len;
            while ((len = inputStream.read(buff, 0, buff.length)) != -1) {
                outputStream.write(buff, 0, len);
            }
            return desPath;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes both streams on every exit after the input was opened, including the early
            // returns.
            try {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns subfolders then files, each group sorted by name ignoring case; null for a missing
     * path, a non-directory, an empty folder or a failed listing.
     */
    public static File[] getFilesClassify(String filePath) {
        File destinationList = new File(filePath);
        if (!destinationList.exists() || !destinationList.isDirectory()) {
            return null;
        }

        File[] files = destinationList.listFiles();
        if (files != null && files.length > 0) {
            List<File> fileDirList = new ArrayList<File>();
            List<File> fileList = new ArrayList<File>();
            for (int i = 0; i < files.length; i++) {

                if (files[i].isDirectory()) {
                    fileDirList.add(files[i]);
                } else {
                    fileList.add(files[i]);
                }
            }
            sortFiles(fileDirList);
            sortFiles(fileList);
            fileDirList.addAll(fileList);
            // The merged list has exactly files.length entries, so toArray refills the original
            // array in place.
            fileDirList.toArray(files);
            return files;
        }
        return null;
    }

    private static void sortFiles(List<File> fileList){

        if(fileList == null){
            return;
        }
        Collections.sort(fileList, new Comparator<File>() {
            public int compare(File file1, File file2) {
                // Lowercasing makes B.txt and a.txt sort as a.txt, B.txt.
                return file1.getName().toLowerCase(Locale.getDefault())
                        .compareTo(file2.getName().toLowerCase(Locale.getDefault()));
            }
        });
    }

    /**
     * A null or empty path gives false, while the File overload gives true for a null or missing
     * file.
     */
    public static boolean deleteAgedFileOrDir(String path, long timeout){
        if(TextUtils.isEmpty(path))
            return false;

        File pathFile = new File(path);
        return deleteAgedFileOrDir(pathFile, timeout);

    }

    /**
     * @param timeout ms
     */
    public static boolean deleteAgedFileOrDir(File pathFile, long timeout){

        // Children are handled first so that an emptied folder can then be removed, since
        // File.delete fails on a non-empty folder. The result tells only whether this path was
        // deleted in this call; the children's results are ignored.
        if(pathFile == null || !pathFile.exists()){
            return true;
        }

        if(pathFile.isDirectory()){
            File[] childFiles = pathFile.listFiles();
            if(childFiles != null){
                for(File childFile:childFiles){
                    deleteAgedFileOrDir(childFile, timeout);
                }
            }
        }
        long curStamp = System.currentTimeMillis();
        // Age is in milliseconds: with timeout 3600000, a file modified two hours ago (diff
        // 7200000) is deleted and one modified ten minutes ago is kept.
        long diff = curStamp - pathFile.lastModified();
        if(diff > timeout && pathFile.canWrite()){
            try {
                return pathFile.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
