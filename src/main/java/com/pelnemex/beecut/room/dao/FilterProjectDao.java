/*
 * Room DAO for FilterProject rows, the links between a filter, a material and a project. Inserts
 * replace any row with the same key, deletes and updates match rows by primary key, and queries
 * select by row id, material id or project id.
 */
package com.pelnemex.beecut.room.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.pelnemex.beecut.room.bean.FilterProject;

import java.util.List;

@Dao
public abstract class FilterProjectDao {

    /**
     * Returns the new row's id. Under REPLACE, a clashing row is deleted and the new one is
     * inserted in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long save(FilterProject filterProject);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void saveAll(List<FilterProject> filterProjects);

    @Delete
    public abstract void remove(FilterProject filterProject);

    @Delete
    public abstract void removeAll(List<FilterProject> filterProjects);

    /**
     * Returns how many rows changed, 0 when no row has this entity's id.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract int update(FilterProject filterProject);

    @Query("SELECT * FROM FilterProject")
    public abstract List<FilterProject> getFilterProjectTable();

    @Query("SELECT * FROM FilterProject WHERE id = :id")
    public abstract FilterProject getFilterProjectById(long id);

    /**
     * 获取素材所用的滤镜
     */
    @Query("SELECT * FROM FilterProject WHERE resource_id = :resourceId")
    public abstract List<FilterProject> getFiltersByResId(long resourceId);

    /**
     * 获取工程所用的滤镜
     */
    @Query("SELECT * FROM FilterProject WHERE project_id = :projectId")
    public abstract List<FilterProject> getFilterProjectsByProjectId(long projectId);
}
