package com.pelnemex.beecut.room.bean;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.PrimaryKey;

import com.pelnemex.beecut.GlobalApplication;

/**
 * 效果基类
 *
 */

public abstract class BaseEffectTable {

    // 自增长ID
    @PrimaryKey(autoGenerate = true)
    private long id;

    /**
     * 转场/滤镜，在内置要区分是哪一个
     * 和 WXOpenglAPI.WXGL_EFFECT_TYPE字段相关联
     * WXOpenglAPI.WXGL_TRANSITION索引值或者WXOpenglAPI.WXGL_FILTER枚举索引值
     */
    @ColumnInfo(name = "effect_enum")
    private int effectEnum;

    /**
     * 转场/滤镜的名称
     */
    @ColumnInfo(name = "effect_name")
    private String effectName;

    /**
     * 转场/滤镜名称的字符串资源ID，-1 表示使用 effectName
     */
    @ColumnInfo(name = "effect_name_res_id")
    private int effectNameResId = -1;

    /**
     * 转场/滤镜保存本地的地址（save_path）
     */
    @ColumnInfo(name = "save_path")
    private String savePath;

    /**
     * 远程/下载的转场/滤镜的下载地址（down_url）
     */
    @ColumnInfo(name = "down_url")
    private String downUrl;

    /**
     * 记录创建时间
     */
    @ColumnInfo(name = "create_time")
    private long createTime;

    /**
     * 记录下载时间
     */
    @ColumnInfo(name = "download_time")
    private long downloadTime;

    /**
     * 备用字段
     */
    @ColumnInfo(name = "back_column")
    private String backColumn;

    public BaseEffectTable() {
    }

    /**
     * Fills the built-in fields; save path, URL, times and spare column stay null or 0. Passing -1
     * as resId makes getEffectName return effectName instead of a resource string.
     */
    public BaseEffectTable(long id, int effectEnum, String effectName, int resId) {

        this.id = id;
        this.effectEnum = effectEnum;
        this.effectName = effectName;
        this.effectNameResId = resId;
    }

    /**
     * Fills the download fields and leaves id at 0, effectEnum at 0 and effectNameResId at -1, so
     * the name comes from effectName once it is set and Room assigns the id on insert.
     */
    public BaseEffectTable(String savePath, String downUrl, long createTime, long downloadTime, String backColumn) {
        this.savePath = savePath;
        this.downUrl = downUrl;
        this.createTime = createTime;
        this.downloadTime = downloadTime;
        this.backColumn = backColumn;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getEffectEnum() {
        return effectEnum;
    }

    public void setEffectEnum(int effectEnum) {
        this.effectEnum = effectEnum;
    }

    public String getEffectName() {

        // Any value other than -1 is treated as a string resource id and resolved through the
        // application context, so the returned text follows the app's current language; with -1
        // the stored effectName, possibly null, is returned.
        if (effectNameResId != -1) {

            return GlobalApplication.getContext().getString(effectNameResId);
        }

        return effectName;
    }

    public void setEffectName(String effectName) {
        this.effectName = effectName;
    }

    public int getEffectNameResId() {
        return effectNameResId;
    }

    public void setEffectNameResId(int effectNameResId) {
        this.effectNameResId = effectNameResId;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public String getBackColumn() {
        return backColumn;
    }

    public void setBackColumn(String backColumn) {
        this.backColumn = backColumn;
    }

    /**
     * 获取特效的类型
     */
    public abstract int getEffectType();
}
