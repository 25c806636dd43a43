package com.pelnemex.beecut.ui.callback;

import android.view.View;

/**
 * 编辑界面列表条目点击回调
 */
public interface EditAdapterListener {

    /**
     * @param view     被点击的条目
     * @param position 条目位置
     */
    void onItemClick(View view, int position);
}
