/*
 * One item in a drag-to-sort list, carrying its thumbnail path, a duration string for display, a
 * position number, drag and selection flags, a transition value, a resource type and a video start
 * time. It is a plain holder whose setters store values without checks, and nothing here updates
 * ordinal when items move, so ordinal changes only through setOrdinal.
 */
package com.pelnemex.beecut.model;

/**
 * 拖动
 */
public class EditSortItem {

    /**
     * Fields keep Java defaults until set: null for the strings, 0 for ordinal, transition,
     * fileType and videoStartTime, and false for both flags.
     */
    private String thumPath;
    private String duration;
    private int ordinal;
    private boolean isDragging;
    private int transition;
    private int fileType;
    private boolean isSelect;
    /**
     * videoStartTime is kept as a long number, while duration is kept as already formatted text.
     */
    private long videoStartTime;

    public String getThumPath() {
        return thumPath;
    }

    /**
     * 设置item缩略图片
     *
     * @param thumPath 路径
     */
    public void setThumPath(String thumPath) {
        this.thumPath = thumPath;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * 时长
     *
     * @param duration 时长
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getOrdinal() {
        return ordinal;
    }

    /**
     * 设置item序号
     *
     * @param ordinal 序号
     */
    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }

    public boolean isDragging() {
        return isDragging;
    }

    /**
     * 设置拖动状态
     *
     * @param dragging 拖动状态
     */
    public void setDragging(boolean dragging) {
        isDragging = dragging;
    }

    public int getTransition() {
        return transition;
    }

    /**
     * 设置转场状态
     *
     * @param transition 转场状态
     */
    public void setTransition(int transition) {
        this.transition = transition;
    }

    public int getFileType() {
        return fileType;
    }

    /**
     * 设置资源类型
     *
     * @param fileType 资源类型
     */
    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * 设置选择状态
     *
     * @param select 选择状态
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public long getVideoStartTime() {
        return videoStartTime;
    }

    public void setVideoStartTime(long videoStartTime) {
        this.videoStartTime = videoStartTime;
    }
}
