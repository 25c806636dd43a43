package com.pelnemex.beecut.ui.callback;

/**
 * 列表条目及头部点击回调
 */
public interface RecyclerViewListener {

    /**
     * @param position 条目位置
     */
    void onItemClick(int position);

    void onHeaderClick();
}
