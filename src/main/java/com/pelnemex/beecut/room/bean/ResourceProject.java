/*
 * Room entity with one row per media resource of a project: its position, file path, type,
 * duration, video start time and rotation, linked to ProjectTable through project_id. Room builds
 * rows with the first constructor and sets id and rotate through their setters; the @Ignore
 * constructor leaves duration, start time and rotation at 0.
 */
package com.pelnemex.beecut.room.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

/**
 * 资源相关
 *
 */
@Entity(indices = {@Index(value = {"id"}, unique = true), @Index(value = {"project_id"})},
        foreignKeys = @ForeignKey(entity = ProjectTable.class, parentColumns = "id", childColumns = "project_id"))
public class ResourceProject {

    // 自增长ID
    @PrimaryKey(autoGenerate = true)
    private long id;

    /**
     * 资源索引
     */
    @ColumnInfo(name = "index")
    private int index;

    /**
     * 资源地址
     */
    @ColumnInfo(name = "file_path")
    private String path;

    /**
     * 资源类型
     */
    @ColumnInfo(name = "file_type")
    private int fileType;

    /**
     * 资源时长
     */
    @ColumnInfo(name = "duration")
    private long duration;

    /**
     * 资源视频起始播放时间
     */
    @ColumnInfo(name = "video_start_time")
    private long videoStartTime;

    /**
     * 对应ProjectTable的ID
     */
    @ColumnInfo(name = "project_id")
    private long projectId;

    // Filled only through setRotate; both constructors leave it at 0.
    @ColumnInfo(name = "video_rotate")
    private int rotate;

    // Room's constructor for reading rows, since the other one carries @Ignore; id and rotate are
    // set afterwards by their setters.
    public ResourceProject(int index, String path, int fileType, long duration, long videoStartTime, long projectId) {

        // Nothing in the table makes index unique within a project, so ordering relies on the
        // values callers pass.
        this.index = index;
        this.path = path;
        this.fileType = fileType;
        this.duration = duration;
        this.videoStartTime = videoStartTime;
        this.projectId = projectId;
    }

    // projectId arrives as an int and is widened to long; duration, videoStartTime and rotate stay
    // 0.
    @Ignore
    public ResourceProject(int index, String path, int fileType, int projectId) {
        this.index = index;
        this.path = path;
        this.fileType = fileType;
        this.projectId = projectId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getVideoStartTime() {
        return videoStartTime;
    }

    public void setVideoStartTime(long videoStartTime) {
        this.videoStartTime = videoStartTime;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }
}
