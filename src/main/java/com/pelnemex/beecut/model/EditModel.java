/*
 * Holds the state of one editing screen: which operation mode is shown, how a chosen effect is
 * applied, the current and total play time as display strings, a seek label and an empty flag.
 * Callers pick one OPT_ constant for the mode and one APPLY_ constant for the apply state and pass
 * them through the setters. The setters store any int without checking it, and the class does no
 * work of its own beyond keeping these values.
 */
package com.pelnemex.beecut.model;

/**
 * 关于不同处理界面Model
 */
public class EditModel {

    // 加载等待
    public final static int OPT_LOADING_MODEL = -1;
    // 普通操作
    public final static int OPT_NORMAL_MODEL = 0;
    // 滤镜
    public final static int OPT_FILTER_MODEL = 1;
    // 旋转
    public final static int OPT_ROTATION = 2;
    // 转场
    public final static int OPT_TRANSFER_MODEL = 3;
    // 拖动排序
    public final static int OPT_ORDER_MODEL = 4;
    // 裁剪
    public final static int OPT_VIDEO_CUT_MODEL = 5;
    // 分割
    public final static int OPT_VIDEO_SPLIT_MODEL = 6;
    // 图片滞留时间
    public final static int OPT_IMAGE_DURATION_MODEL = 7;
    // 显示导出
    public final static int OPT_EXPORT_MODEL = 8;


    // 应用全部
    public static final int APPLY_MODEL_ALL = -1;
    // 不应用
    public static final int APPLY_MODEL_NONE = 0;
    // 随机应用
    public final static int APPLY_MODEL_RANDOM = -2;

    /**
     * A new model starts in normal mode with nothing applied, a seek label of 3.0s and isEmpty
     * false; the two time strings stay null until set.
     */
    private int editModel = OPT_NORMAL_MODEL;
    private int applyModel = APPLY_MODEL_NONE;
    private String nowTime;
    private String durationTime;
    private String nowSeek = "3.0s";
    private boolean isEmpty;

    public int getEditModel() {
        return editModel;
    }

    /**
     * 设置界面展示
     *
     * @param editModel
     */
    public void setEditModel(int editModel) {
        this.editModel = editModel;
    }

    public String getNowTime() {
        return nowTime;
    }

    /**
     * 设置当前播放时间
     *
     * @param nowTime
     */
    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    public String getDurationTime() {
        return durationTime;
    }

    /**
     * 设置视频总时长
     *
     * @param durationTime
     */
    public void setDurationTime(String durationTime) {
        this.durationTime = durationTime;
    }

    public int getApplyModel() {
        return applyModel;
    }

    /**
     * 设置展示相关数据的状态
     *
     * @param applyModel
     */
    public void setApplyModel(int applyModel) {
        this.applyModel = applyModel;
    }

    public String getNowSeek() {
        return nowSeek;
    }

    /**
     * 设置当前播放进度
     *
     * @param nowSeek
     */
    public void setNowSeek(String nowSeek) {
        this.nowSeek = nowSeek;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }
}
