/*
 * Declares Room operations on ResourceProject rows: a replacing insert that returns the row id, a
 * batch delete, a query of one project's materials sorted by timeline index, and two lookups of
 * the row with the highest id. ResourceProjectDao_Impl extends this class and implements each
 * method.
 */
package com.pelnemex.beecut.room.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.pelnemex.beecut.room.bean.ResourceProject;

import java.util.List;

@Dao
public abstract class ResourceProjectDao {

    /**
     * 保存素材，返回素材ID
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long save(ResourceProject resourceProject);

    /**
     * Rows are matched only by id, so the other fields of the passed entities play no part in what
     * is deleted.
     */
    @Delete
    public abstract void removeAll(List<ResourceProject> resourceProjects);

    /**
     * 获取工程的素材，按素材索引（时间线顺序）排列
     */
    @Query("SELECT * FROM ResourceProject WHERE project_id = :projectId ORDER BY `index` ASC")
    public abstract List<ResourceProject> getResourceProjectsByProjectId(long projectId);

    /**
     * 获取最后保存的素材ID，没有素材时为0
     */
    @Query("SELECT id FROM ResourceProject ORDER BY id DESC LIMIT 1")
    public abstract long getLastResourceId();

    /**
     * 获取最后保存的素材所属的工程ID，没有素材时为0
     */
    @Query("SELECT project_id FROM ResourceProject ORDER BY id DESC LIMIT 1")
    public abstract long getLastProjectId();
}
