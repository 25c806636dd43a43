package com.pelnemex.beecut.model;

/**
 * 导出界面Model
 */
public class ExportModel {

    /**
     * A percentage from 0 to 100.
     */
    private float progress;
    /**
     * 0 ongoing, 1 success, 2 fail.
     */
    private int result;
    private String failCode;
    private String successThumPath;

    public float getProgress() {
        return progress;
    }

    /**
     * 设置导出进度
     *
     * @param progress 百分比
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }

    public int getResult() {
        return result;
    }

    /**
     * 设置导出结果
     *
     * @param result 0:导出中 1:成功 2:失败
     */
    public void setResult(int result) {
        this.result = result;
    }

    public String getFailCode() {
        return failCode;
    }

    public void setFailCode(String failCode) {
        this.failCode = failCode;
    }

    public String getSuccessThumPath() {
        return successThumPath;
    }

    /**
     * 设置导出成功后的缩略图路径
     *
     * @param successThumPath 路径
     */
    public void setSuccessThumPath(String successThumPath) {
        this.successThumPath = successThumPath;
    }
}
