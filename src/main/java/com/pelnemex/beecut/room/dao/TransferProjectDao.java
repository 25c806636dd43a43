/*
 * Declares the Room operations for TransferProject rows: a replacing insert that returns the row
 * id, a batch delete and a whole-row update keyed by id, and lookups by id, by resource_id and by
 * project_id. TransferProjectDao_Impl extends this class and implements each method.
 */
package com.pelnemex.beecut.room.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.pelnemex.beecut.room.bean.TransferProject;

import java.util.List;

@Dao
public abstract class TransferProjectDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long save(TransferProject transferProject);

    /**
     * Deletion matches on id only. The other fields of each passed entity are not compared.
     */
    @Delete
    public abstract void removeAll(List<TransferProject> transferProjects);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    public abstract int update(TransferProject transferProject);

    @Query("SELECT * FROM TransferProject WHERE id = :id")
    public abstract TransferProject getTransferProjectById(long id);

    /**
     * 获取素材所用的转场
     */
    @Query("SELECT * FROM TransferProject WHERE resource_id = :resourceId")
    public abstract List<TransferProject> getTransfersByResId(long resourceId);

    /**
     * 获取工程所用的转场
     */
    @Query("SELECT * FROM TransferProject WHERE project_id = :projectId")
    public abstract List<TransferProject> getTransferProjectsByProjectId(long projectId);
}
