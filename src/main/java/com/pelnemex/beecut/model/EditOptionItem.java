/*
 * Holds one entry of the edit screen's option list: a label, an icon, the option code the click
 * handling switches on, and whether the entry is enabled. It only has getters and setters, and no
 * value is checked.
 */
package com.pelnemex.beecut.model;

import android.graphics.drawable.Drawable;

/**
 * 编辑界面 操作选项条目实体
 */
public class EditOptionItem {
    private String name;
    private Drawable icon;
    /**
     * One of the option codes VideoEditActivity.optionClick handles (1 filter ... 7 picture
     * duration).
     */
    private int optionModel;
    /**
     * Starts false, so an item counts as disabled until setEnable(true) is called.
     */
    private boolean enable;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getOptionModel() {
        return optionModel;
    }

    public void setOptionModel(int optionModel) {
        this.optionModel = optionModel;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * 是否可点击
     *
     * @param enable 可用状态
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
