/*
 * Room DAO contract for ProjectTable rows, carried out by ProjectTableDao_Impl.
 */
package com.pelnemex.beecut.room.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.pelnemex.beecut.room.bean.ProjectTable;

import java.util.List;

@Dao
public abstract class ProjectTableDao {

    /**
     * 保存工程，返回工程ID
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long save(ProjectTable projectTable);

    /**
     * Deletes by primary key only, so an id with no row deletes nothing.
     */
    @Delete
    public abstract void remove(ProjectTable projectTable);

    /**
     * Returns the number of rows changed: 1 when a row has the entity's id, 0 otherwise.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract int update(ProjectTable projectTable);

    /**
     * 获取所有工程
     */
    @Query("SELECT * FROM ProjectTable")
    public abstract List<ProjectTable> getProjectTable();

    @Query("SELECT * FROM ProjectTable WHERE id = :id")
    public abstract ProjectTable getProjectTableById(long id);
}
