/*
 * Base for database rows that attach one effect to one material of one project through three ids,
 * with a generated key of its own. FilterProject and TransferProject extend it as Room entities,
 * inherit its columns, and each resolves effectId against its own effect table in getEffectEntry.
 */
package com.pelnemex.beecut.room.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.PrimaryKey;

/**
 * 素材所用效果的基类，记录效果属于哪个工程、哪个素材、哪个效果项
 *
 */

public abstract class BaseEffectProject {

    // 自增长ID
    @PrimaryKey(autoGenerate = true)
    private long id;

    /**
     * 对应ProjectTable的ID
     */
    @ColumnInfo(name = "project_id")
    private long projectId;

    /**
     * 对应FilterTable或TransferTable的ID
     */
    @ColumnInfo(name = "effect_id")
    private long effectId;

    /**
     * 对应ResourceProject的ID
     */
    @ColumnInfo(name = "resource_id")
    private long resourceId;

    /**
     * All four ids stay 0 until their setters are called.
     */
    public BaseEffectProject() {
    }

    /**
     * id is left at 0, which Room's autoGenerate treats as unset, so inserting the row lets the
     * database assign the key.
     */
    public BaseEffectProject(long projectId, long effectId, long resourceId) {
        this.projectId = projectId;
        this.effectId = effectId;
        this.resourceId = resourceId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public long getEffectId() {
        return effectId;
    }

    public void setEffectId(long effectId) {
        this.effectId = effectId;
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * 获取effectId对应的效果项，没有对应的行时返回null
     */
    public abstract BaseEffectTable getEffectEntry();
}
