/*
 * Describes one media folder shown on the import screen: its name, how many videos and pictures it
 * holds, the path of its first item, and whether each kind is present. Lists of these sort by
 * folder name through compareTo.
 */
package com.pelnemex.beecut.model;

import android.support.annotation.NonNull;

/**
 * 导入界面文件夹条目实体
 */
public class ImportDirectoryItem implements Comparable<ImportDirectoryItem> {

    private int id;
    private String name;
    // 文件夹内视频和图片的数目
    private int number;
    // 文件夹内第一个素材的路径, 其父路径即文件夹路径
    private String thumPath;
    private boolean videoExist;
    private boolean pictureExist;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getThumPath() {
        return thumPath;
    }

    public void setThumPath(String thumPath) {
        this.thumPath = thumPath;
    }

    public boolean isVideoExist() {
        return videoExist;
    }

    public void setVideoExist(boolean videoExist) {
        this.videoExist = videoExist;
    }

    public boolean isPictureExist() {
        return pictureExist;
    }

    public void setPictureExist(boolean pictureExist) {
        this.pictureExist = pictureExist;
    }

    /**
     * Folders are ordered by name.
     */
    @Override
    public int compareTo(@NonNull ImportDirectoryItem item) {
        // String.compareTo orders by UTF-16 code unit and is case sensitive, so "Zoo" sorts before
        // "apple". A null name on either side throws NullPointerException.
        return name.compareTo(item.getName());
    }
}
