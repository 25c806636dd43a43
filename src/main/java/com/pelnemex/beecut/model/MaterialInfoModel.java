/*
 * Describes one item in the editor's material list: a media file with its id, type, path,
 * duration, video start time, rotation and a list of attached EffectInfoModel entries. Effects are
 * added from stored project records through addEffectProject, which turns each record into an
 * EffectInfoModel. The whole item can travel as a Parcel, packed into a Bundle that also carries
 * the effect list. Two items are equal when they share the same non-empty path and the same id;
 * other fields do not count.
 */
package com.pelnemex.beecut.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelnemex.beecut.room.bean.BaseEffectProject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Editor界面素材列表Model
 */
public class MaterialInfoModel implements Parcelable {

    private final static String TAG = "MaterialInfoModel";  //类的标识

    /**
     * position is public and is not parceled, copied, compared or printed, so it is 0 in any
     * instance built by the copy constructor or by CREATOR.
     */
    public int position;
    private long id;
    /**
     * -1 marks a type not yet set; only the no-argument constructor leaves it there, since the
     * others take or copy a type.
     */
    private int fileType = -1;   //文件的类型
    private String path;
    private ArrayList<EffectInfoModel> effectModels;
    private long duration;
    private long videoStartTime; //视频的开始时间
    private int rotate;

    private final static String KEY_ID = "key_id";
    private final static String KEY_FILE_TYPE = "key_file_type";
    private final static String KEY_PATH = "key_path";
    private final static String KEY_EFFECT_MODEL = "key_effect_model";
    private final static String KEY_DURATION = "key_duration";
    private final static String KEY_VIDEO_START_TIME = "key_video_start_time";
    private final static String KEY_ROTATE = "key_rotate";


    public MaterialInfoModel() {
    }

    public MaterialInfoModel(long id, int fileType, String path, long duration, long videoStartTime) {
        this.id = id;
        this.fileType = fileType;
        this.path = path;
        this.duration = duration;
        this.videoStartTime = videoStartTime;
    }

    /**
     * The copy gets the same effect list object, not a new list, so adding or removing effects
     * through either instance shows in both.
     */
    public MaterialInfoModel(MaterialInfoModel infoModel) {
        this.id = infoModel.getId();
        this.fileType = infoModel.getFileType();
        this.path = infoModel.getPath();
        this.effectModels = infoModel.getEffectModels();
        this.duration = infoModel.getDuration();
        this.videoStartTime = infoModel.getVideoStartTime();
        this.rotate = infoModel.getRotate();
    }

    public int getFileType() {
        return fileType;
    }

    /**
     * 文件类型
     *
     * @param fileType 类型
     */
    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    /**
     * 是否有特效
     */
    public boolean isHaveEffect() {
        // Returns false both when the list was never created and when it is empty.
        return !(effectModels == null || effectModels.size() == 0);
    }

    public ArrayList<EffectInfoModel> getEffectModels() {
        return effectModels;
    }

    public void setEffectModels(ArrayList<EffectInfoModel> effectModels) {
        this.effectModels = effectModels;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * 文件时间
     *
     * @param duration 时长
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getVideoStartTime() {
        return videoStartTime;
    }

    /**
     * 视频的开始时间
     *
     * @param videoStartTime 开始时间
     */
    public void setVideoStartTime(long videoStartTime) {
        this.videoStartTime = videoStartTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Creates the list on first use, then appends one EffectInfoModel per record, taking the id
     * from the record and the effect id, enum and type from its effect entry. Existing entries are
     * kept and nothing is deduplicated, so passing the same records twice adds them twice. effects
     * must not be null, since iterating a null list throws NullPointerException.
     */
    public void addEffectProject(List<? extends BaseEffectProject> effects) {
        //判断效果是空
        if (effectModels == null) {
            effectModels = new ArrayList<>();
        }

        for (BaseEffectProject effect : effects) {
            EffectInfoModel model = new EffectInfoModel(effect.getId(), effect.getEffectEntry().getId(),
                    effect.getEffectEntry().getEffectEnum(), effect.getEffectEntry().getEffectType());
            effectModels.add(model);
        }

    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Bundle bundle = new Bundle();

        bundle.putLong(KEY_ID, id);
        bundle.putInt(KEY_FILE_TYPE, fileType);
        bundle.putString(KEY_PATH, path);
        bundle.putLong(KEY_DURATION, duration);
        bundle.putInt(KEY_ROTATE, rotate);
        bundle.putLong(KEY_VIDEO_START_TIME, videoStartTime);
        bundle.putParcelableArrayList(KEY_EFFECT_MODEL, effectModels);
        // Setting the class loader lets the Bundle find EffectInfoModel when the effect list is
        // unpacked.
        bundle.setClassLoader(EffectInfoModel.class.getClassLoader());

        parcel.writeBundle(bundle);
    }

    public static final Creator<MaterialInfoModel> CREATOR = new Creator<MaterialInfoModel>() {
        @Override
        public MaterialInfoModel createFromParcel(Parcel parcel) {
            MaterialInfoModel model = new MaterialInfoModel();

            Bundle bundle = parcel.readBundle();

            // The loader must be set before getParcelableArrayList, because the Bundle unpacks the
            // stored EffectInfoModel entries lazily and needs it to find their CREATOR.
            bundle.setClassLoader(EffectInfoModel.class.getClassLoader());

            model.setId(bundle.getLong(KEY_ID));
            model.setFileType(bundle.getInt(KEY_FILE_TYPE));
            model.setPath(bundle.getString(KEY_PATH));
            model.setDuration(bundle.getLong(KEY_DURATION));
            model.setRotate(bundle.getInt(KEY_ROTATE));
            model.setVideoStartTime(bundle.getLong(KEY_VIDEO_START_TIME));
            // A null effect list written out comes back as null, so isHaveEffect stays false after
            // the round trip.
            model.setEffectModels(bundle.getParcelableArrayList(KEY_EFFECT_MODEL));

            return model;
        }


        @Override
        public MaterialInfoModel[] newArray(int i) {
            return new MaterialInfoModel[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int hashCode() {
        // From the path and id that equals compares, so equal models hash alike.
        return Objects.hash(path, id);
    }

    @Override
    public String toString() {
        return "MaterialInfoModel{" +
                "TAG='" + TAG + '\'' +
                ", id=" + id +
                ", fileType=" + fileType +
                ", path='" + path + '\'' +
                ", effectModels=" + effectModels +
                ", duration=" + duration +
                ", videoStartTime=" + videoStartTime +
                ", rotate=" + rotate +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof MaterialInfoModel) {
            MaterialInfoModel model = (MaterialInfoModel) obj;
            // If this item's path is null or empty the result is false for every argument, this
            // same instance included.
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            if (path.equals(model.getPath()) && id == model.getId()) {
                return true;
            }
        }
        return false;
    }
}
