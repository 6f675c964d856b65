package com.mirodor.fh.assignment.ui.answer.handwrite.callback;

/**
 * 多点触控回调
 */
public interface MultiTouchListener {
    /**
     * 手势控制
     * @param suppress true:多于一个触点 false:单点触控
     */
    void onMultiTouch(boolean suppress);
}
