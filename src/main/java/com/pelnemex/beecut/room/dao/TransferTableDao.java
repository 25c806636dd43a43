/*
 * Declares Room access to TransferTable rows: batch saving with replace on conflict, listing every
 * row ordered by effect_enum, and single-row lookups by id or by effect_enum.
 * TransferTableDao_Impl extends this class.
 */
package com.pelnemex.beecut.room.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.pelnemex.beecut.room.bean.TransferTable;

import java.util.List;

@Dao
public abstract class TransferTableDao {

    /**
     * There is no return value, so the ids SQLite assigns to new rows are not reported back to the
     * caller.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void saveAll(List<TransferTable> transferTables);

    /**
     * 获取所有转场，按转场枚举排序
     */
    @Query("SELECT * FROM TransferTable ORDER BY effect_enum ASC")
    public abstract List<TransferTable> getTransferTable();

    @Query("SELECT * FROM TransferTable WHERE id = :id")
    public abstract TransferTable getTransferTableById(long id);

    /**
     * 通过转场枚举获取转场
     */
    @Query("SELECT * FROM TransferTable WHERE effect_enum = :effectEnum")
    public abstract TransferTable getTransferTableByType(int effectEnum);
}
