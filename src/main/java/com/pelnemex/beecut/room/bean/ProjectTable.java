/*
 * Room entity for one saved project: a generated id, the thumbnail path, creation and last-edit
 * times, total duration and aspect ratio type. ProjectTableDao_Impl writes every field. When
 * reading, it builds each object with the two-time constructor and then applies the other columns
 * through setters.
 */
package com.pelnemex.beecut.room.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

/**
 * 工程相关
 *
 */
@Entity(indices = {@Index(value = {"id"}, unique = true)})
public class ProjectTable {

    // 自增长ID
    @PrimaryKey(autoGenerate = true)
    private long id;

    /**
     * 工程缩略图地址（第一个素材的地址）
     */
    @ColumnInfo(name = "thumb_path")
    private String thumPath;

    /**
     * 工程创建时间
     */
    @ColumnInfo(name = "create_time")
    private long createTime;

    /**
     * 工程最后编辑时间
     */
    @ColumnInfo(name = "last_time")
    private long lastTime;

    /**
     * 工程总时长
     */
    @ColumnInfo(name = "duration")
    private long duration;

    /**
     * 工程画面比例类型
     */
    @ColumnInfo(name = "aspect_ratio_type")
    private int aspectRatioType;

    // Room uses this constructor and matches its parameters to fields by name. The other columns
    // are filled through their setters.
    public ProjectTable(long createTime, long lastTime) {
        // Until they are set or read back from a row, id stays 0, thumPath stays null, and
        // duration and aspectRatioType stay 0.
        this.createTime = createTime;
        this.lastTime = lastTime;
    }

    public long getId() {
        return id;
    }

    // The DAO binds an id of 0 as NULL on insert, so the database picks the key. save does not
    // copy that key back, so call setId with save's return value before saving the same object
    // again.
    public void setId(long id) {
        this.id = id;
    }

    public String getThumPath() {
        return thumPath;
    }

    public void setThumPath(String thumPath) {
        this.thumPath = thumPath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getAspectRatioType() {
        return aspectRatioType;
    }

    public void setAspectRatioType(int aspectRatioType) {
        this.aspectRatioType = aspectRatioType;
    }
}
