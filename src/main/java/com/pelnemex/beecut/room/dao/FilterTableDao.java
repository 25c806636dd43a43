/*
 * Room DAO for FilterTable, the list of available filters. It offers inserts that replace rows
 * with the same key, deletion, and lookups of all filters or of one filter by row id or by
 * effect_enum.
 */
package com.pelnemex.beecut.room.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.pelnemex.beecut.room.bean.FilterTable;

import java.util.List;

@Dao
public abstract class FilterTableDao {

    /**
     * Returns the row id that SQLite assigned or reused.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long save(FilterTable filterTable);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void saveAll(List<FilterTable> filterTables);

    @Delete
    public abstract void remove(FilterTable filterTable);

    /**
     * 获取所有滤镜，按滤镜枚举排序
     */
    @Query("SELECT * FROM FilterTable ORDER BY effect_enum ASC")
    public abstract List<FilterTable> getFilterTable();

    /**
     * Returns null when no row has this id, and FilterProject.getEffectEntry passes that null on.
     */
    @Query("SELECT * FROM FilterTable WHERE id = :id")
    public abstract FilterTable getFilterTableById(long id);

    /**
     * 通过滤镜枚举获取滤镜
     */
    @Query("SELECT * FROM FilterTable WHERE effect_enum = :effectEnum")
    public abstract FilterTable getFilterTableByType(int effectEnum);
}
