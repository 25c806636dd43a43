/*
 * Builds the lists for a media import screen by querying the device's MediaStore for videos and
 * non-GIF images and keeping only files that still exist on disk. The import state is held in one
 * ImportModel, which is published to observers through a LiveData. loadTitle seeds the state, and
 * onPageSelected, onItemSelected and openOrCloseDirectory then change it and publish it again.
 * loadDirectoryList groups all media by parent folder to build the folder picker, and
 * loadVideoList and loadPictureList return the items of one folder. Item ids come from a shared
 * path-to-id map, so a file keeps the same id across repeated loads.
 */
package com.pelnemex.beecut.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.pelnemex.beecut.GlobalApplication;
import com.pelnemex.beecut.R;
import com.pelnemex.beecut.mgr.SettingManager;
import com.pelnemex.beecut.model.ImportDirectoryItem;
import com.pelnemex.beecut.model.ImportModel;
import com.pelnemex.beecut.model.MaterialInfoModel;
import com.pelnemex.beecut.util.Constant;
import com.pelnemex.beecut.util.airmore.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImportViewModel extends ViewModel {
    private static final String TAG = "ImportViewModel";

    /**
     * Maps each media file path to the id it was first given, so reloading a folder or switching
     * folders gives a file the same id again.
     */
    Map<String, Long> mDataIdMap = new HashMap<>();
    /**
     * Next id to hand out; call setLastId before the first load to choose where numbering starts,
     * since ids begin at 0 otherwise.
     */
    long mLastId;

    /**
     * Display names that replace the folder name at the storage root and in the camera folder in
     * loadDirectoryList.
     */
    private String SDCARD_ROOT = GlobalApplication.getContext().getString(R.string.dir_name_sdcard_root);
    private String CAMERA = GlobalApplication.getContext().getString(R.string.dir_name_camera);

    /**
     * Every state change publishes the same mImportModel instance, so observers always receive one
     * object that has been changed in place.
     */
    private MutableLiveData<ImportModel> mImportLiveData = new MutableLiveData<>();
    private ImportModel mImportModel = new ImportModel();

    public void setLastId(long lastId) {
        mLastId = lastId;
    }

    public MutableLiveData<ImportModel> getImportLiveData() {
        return mImportLiveData;
    }

    /**
     * 首次加载标题
     */
    public void loadTitle(String text, boolean videoExist, boolean pictureExist) {
        // Video is preselected whenever videos exist, and pictures only when there are no videos;
        // the page a user lands on first follows that rule.
        mImportModel.setDirectory(text);
        mImportModel.setPictureExist(pictureExist);
        mImportModel.setVideoExist(videoExist);
        if (videoExist && pictureExist) {
            mImportModel.setVideoSelect(true);
            mImportModel.setPictureSelect(false);
        } else if (videoExist) {
            mImportModel.setVideoSelect(true);
            mImportModel.setPictureSelect(false);
        } else {
            mImportModel.setVideoSelect(false);
            mImportModel.setPictureSelect(true);
        }
        // postValue rather than setValue, so this first load may be called from a background
        // thread.
        mImportLiveData.postValue(mImportModel);
    }

    /**
     * 加载视频数据列表
     */
    public List<MaterialInfoModel> loadVideoList(String path) {
        // Returns null when the folder does not exist and an empty list when it holds no usable
        // videos, so callers must handle both.
        File pathFile = new File(path);
        if (!pathFile.exists()) {
            return null;
        }
        List<MaterialInfoModel> mDataList = new ArrayList<>();
        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Queries every external video and filters by folder in Java; DATE_MODIFIED DESC keeps the
        // result newest first.
        Cursor videoCursor = GlobalApplication.getContext().getContentResolver().query(videoUri, null, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        if (videoCursor != null) {
            while (videoCursor.moveToNext()) {
                String videoPath = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                File videoFile = new File(videoPath);
                if (!videoFile.exists())
                    continue;
                Long duration = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                // Entries with a zero or negative duration are skipped.
                if (duration <= 0) {
                    continue;
                }
                // Exact string comparison with the file's parent, so the path must be written
                // exactly as File.getParent returns it, e.g. with no trailing slash.
                if (!path.equals(videoFile.getParent()))
                    continue;

                //获取到此视频的时长
                long time = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                MaterialInfoModel videoInfoModel = new MaterialInfoModel();
                // A known path reuses its id; a new path takes mLastId, which then moves up by
                // one, so ids are handed out in the order files are first met.
                if (mDataIdMap.containsKey(videoPath)) {
                    videoInfoModel.setId(mDataIdMap.get(videoPath));
                } else {
                    videoInfoModel.setId(mLastId);
                    mDataIdMap.put(videoPath, mLastId);
                    mLastId++;
                }
                videoInfoModel.setFileType(Constant.FileType.VIDEO_TYPE);
                videoInfoModel.setPath(videoPath);
                // The MediaStore duration is in milliseconds, so a 5000 ms clip is stored as
                // 5000000.
                videoInfoModel.setDuration(time * 1000);
                mDataList.add(videoInfoModel);
            }
            videoCursor.close();
        }
        return mDataList;
    }

    /**
     * 加载图片数据列表
     */
    public List<MaterialInfoModel> loadPictureList(String path) {
        File pathFile = new File(path);
        if (!pathFile.exists()) {
            return null;
        }
        List<MaterialInfoModel> mDataList = new ArrayList<>();
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // GIFs are excluded by their MediaStore MIME type here and again below by the type read
        // from the file itself.
        Cursor imageCursor = GlobalApplication.getContext().getContentResolver().query(imageUri, null, MediaStore.Images.Media.MIME_TYPE + " NOT LIKE 'image/gif'", null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (imageCursor != null) {
            while (imageCursor.moveToNext()) {
                String imagePath = imageCursor.getString(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                File imageFile = new File(imagePath);
                if (!imageFile.exists() || imageFile.length() <= 0)
                    continue;

                String imagePathCopy = imageFile.getPath();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds only the header is read and no pixels are allocated,
                // which is enough to fill outMimeType.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePathCopy, options);
                //在此处进行格式判断
                String imageType = options.outMimeType;
                // A file the decoder cannot identify leaves outMimeType empty and is skipped, as
                // is any file whose header says it is a GIF.
                if (TextUtils.isEmpty(imageType) || imageType.contains("gif"))
                    continue;

                if (!path.equals(imageFile.getParent()))
                    continue;

                MaterialInfoModel pictureInfoModel = new MaterialInfoModel();
                // The id key is the path as File normalises it, while setPath below stores the raw
                // MediaStore string.
                if (mDataIdMap.containsKey(imagePathCopy)) {
                    pictureInfoModel.setId(mDataIdMap.get(imagePathCopy));
                } else {
                    pictureInfoModel.setId(mLastId);
                    mDataIdMap.put(imagePathCopy, mLastId);
                    mLastId++;
                }
                pictureInfoModel.setFileType(Constant.FileType.PIC_TYPE);
                pictureInfoModel.setPath(imagePath);
                // Pictures have no length of their own, so the picture-duration setting is scaled
                // by one million; a setting of 3 gives 3000000.
                pictureInfoModel.setDuration((long) (SettingManager.getInstance().getPicDuration() * 1000 * 1000));
                mDataList.add(pictureInfoModel);
            }

            imageCursor.close();
        }
        return mDataList;
    }

    /**
     * 加载素材列表
     */
    public List<ImportDirectoryItem> loadDirectoryList() {
        // mParentList holds folder paths in the same order as mItemList, so an index found in one
        // addresses the same folder in the other.
        List<ImportDirectoryItem> mItemList = new ArrayList<>();
        List<String> mParentList = new ArrayList<>();

        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // Videos are counted first, so any folder holding a video is created with videoExist set
        // and its thumbnail taken from a video.
        Cursor videoCursor = GlobalApplication.getContext().getContentResolver().query(videoUri, null, null, null, MediaStore.Video.Media.TITLE);
        if (videoCursor != null) {
            while (videoCursor.moveToNext()) {
                String videoPath = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                File videoFile = new File(videoPath);
                if (!videoFile.exists())
                    continue;
                Long duration = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                if (duration <= 0) {
                    continue;
                }
                String dirName = videoFile.getParentFile().getName();
                String dirPath = videoFile.getParent();
                // Linear lookup of the folder; -1 means the folder is new and gets its own item.
                int index = containDirectory(mParentList, dirPath);
                if (index > -1) {
                    int num = mItemList.get(index).getNumber();
                    mItemList.get(index).setNumber(num + 1);
                } else {
                    ImportDirectoryItem item = new ImportDirectoryItem();
                    item.setName(dirName);
                    item.setNumber(1);
                    item.setVideoExist(true);
                    // The thumbnail is the first file seen in a folder, in the order the query
                    // sorted them.
                    item.setThumPath(videoPath);
                    mItemList.add(item);
                    mParentList.add(dirPath);
                }
            }
            videoCursor.close();
        }

        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Images here are checked only for existence, without the size and header checks of
        // loadPictureList, so a folder count can be larger than the list that folder later
        // returns.
        Cursor imageCursor = GlobalApplication.getContext().getContentResolver().query(imageUri, null, MediaStore.Images.Media.MIME_TYPE + " NOT LIKE 'image/gif'", null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        if (imageCursor != null) {
            while (imageCursor.moveToNext()) {
                String imagePath = imageCursor.getString(imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                File imageFile = new File(imagePath);
                if (!imageFile.exists())
                    continue;
                String dirName = imageFile.getParentFile().getName();
                String dirPath = imageFile.getParent();
                int index = containDirectory(mParentList, dirPath);
                if (index > -1) {
                    int number = mItemList.get(index).getNumber();
                    mItemList.get(index).setNumber(number + 1);
                    // A folder first created from a video also gets pictureExist here, so it can
                    // offer both tabs.
                    mItemList.get(index).setPictureExist(true);
                } else {
                    ImportDirectoryItem item = new ImportDirectoryItem();
                    item.setName(dirName);
                    item.setNumber(1);
                    item.setPictureExist(true);
                    item.setThumPath(imagePath);
                    mItemList.add(item);
                    mParentList.add(dirPath);
                }
            }
            imageCursor.close();
        }

        // Names are replaced by the thumbnail's parent path, which is the folder's path, when it
        // equals the current storage root or the camera directory.
        for (ImportDirectoryItem item : mItemList) {
            File thumbFile = new File(item.getThumPath());
            String parentPath = thumbFile.getParent();
            if (StorageUtil.CURRENT_SDCARD.equals(parentPath)) {
                item.setName(SDCARD_ROOT);
                continue;
            }
            if (StorageUtil.CAMERA_DIR.equals(parentPath)) {
                item.setName(CAMERA);
                continue;
            }
        }
        // Uses ImportDirectoryItem's own ordering, which Collections.sort requires it to define.
        Collections.sort(mItemList);

        // Ids are the positions after sorting, so they are only valid for this returned list.
        for (int i = 0; i < mItemList.size(); i++) {
            mItemList.get(i).setId(i);
        }
        return mItemList;
    }

    /**
     * 判断list中是由指定的str
     */
    private int containDirectory(List<String> list, String str) {
        // Returns the index of the first entry equal to str, or -1 when there is none.
        int index = 0;
        for (String s : list) {
            if (str.equals(s)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * 页面切换
     */
    public void onPageSelected(int position) {
        // Tabs exist only when both media types exist; position 0 is the video page and every
        // other position is the picture page, otherwise the state is left unchanged.
        if (mImportModel.isVideoExist() && mImportModel.isPictureExist()) {
            if (position == 0) {
                mImportModel.setVideoSelect(true);
                mImportModel.setPictureSelect(false);
            } else {
                mImportModel.setPictureSelect(true);
                mImportModel.setVideoSelect(false);
            }
            // setValue must run on the main thread, which the page-change callback provides.
            mImportLiveData.setValue(mImportModel);
        }
    }

    /**
     * 是否在选择视频
     */
    public void onItemSelected(boolean isSelected) {
        // Stores the flag as given and republishes the state so observers refresh.
        if (isSelected) {
            mImportModel.setSelect(true);
        } else {
            mImportModel.setSelect(false);
        }
        mImportLiveData.setValue(mImportModel);
    }

    /**
     * 开启或关闭文件夹列表
     */
    public void openOrCloseDirectory() {
        // Flips the folder list between open and closed; two calls in a row bring it back to where
        // it started.
        mImportModel.setOpenDirectory(!mImportModel.isOpenDirectory());
        mImportLiveData.setValue(mImportModel);
    }

}
