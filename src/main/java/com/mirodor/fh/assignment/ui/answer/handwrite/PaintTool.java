/*
 * Drawing tools; PaintView builds the matching shape on each touch-down.
 */
package com.mirodor.fh.assignment.ui.answer.handwrite;

/**
 * 主要绘制工具
 */
public enum  PaintTool {
    CIRCLE,
    CURVE,
    LINE,
    OVAL,
    RECT,
    SQUARE,
    ERASER
}
