/*
 * Carries one saved project's values for a row of the home list. Times and duration are held as
 * ready-made strings, while the database id arrives as a long and is kept as text.
 */
package com.pelnemex.beecut.model;

/**
 * 首页工程列表条目实体
 */
public class ProjectItem {

    /**
     * The project's row id as a String, as the row's delete click hands it to the presenter.
     */
    private String id;
    private String thumPath;
    private String createTime;
    private String lastTime;
    private String duration;
    private int aspectRatioType;

    public String getId() {
        return id;
    }

    /**
     * 设置工程id
     *
     * @param id 数据库中的工程id
     */
    public void setId(long id) {
        // String.valueOf turns 42L into "42". Until setId is called, getId returns null.
        this.id = String.valueOf(id);
    }

    public String getThumPath() {
        return thumPath;
    }

    public void setThumPath(String thumPath) {
        this.thumPath = thumPath;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getAspectRatioType() {
        return aspectRatioType;
    }

    public void setAspectRatioType(int aspectRatioType) {
        this.aspectRatioType = aspectRatioType;
    }
}
