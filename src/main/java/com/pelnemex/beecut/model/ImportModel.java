/*
 * Holds the state of one folder in a media import list: its name, whether the row is selected,
 * whether it contains videos or pictures, whether those kinds are selected, and whether it stands
 * for opening an outside folder. It is a plain holder in which directory starts null and every
 * flag starts false. Setters store values without checks, so nothing ties videoSelect to
 * videoExist or pictureSelect to pictureExist.
 */
package com.pelnemex.beecut.model;

public class ImportModel {

    private String directory;
    private boolean isSelect;
    private boolean videoExist;
    private boolean pictureExist;
    private boolean videoSelect;
    private boolean pictureSelect;
    private boolean openDirectory;// 是否打开外部文件夹

    public String getDirectory() {
        return directory;
    }

    /**
     * 设置文件夹名称
     *
     * @param directory 名称
     */
    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * 设置点击状态
     *
     * @param select 选择状态
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isVideoExist() {
        return videoExist;
    }

    /**
     * 是否存在视频资源
     *
     * @param videoExist
     */
    public void setVideoExist(boolean videoExist) {
        this.videoExist = videoExist;
    }

    public boolean isPictureExist() {
        return pictureExist;
    }

    public void setPictureExist(boolean pictureExist) {
        this.pictureExist = pictureExist;
    }

    public boolean isVideoSelect() {
        return videoSelect;
    }

    public void setVideoSelect(boolean videoSelect) {
        this.videoSelect = videoSelect;
    }

    public boolean isPictureSelect() {
        return pictureSelect;
    }

    public void setPictureSelect(boolean pictureSelect) {
        this.pictureSelect = pictureSelect;
    }

    public boolean isOpenDirectory() {
        return openDirectory;
    }

    public void setOpenDirectory(boolean openDirectory) {
        this.openDirectory = openDirectory;
    }
}
