/*
 * Each flag is its own bit (1, 2, 4, 8, 16 and 32), so several combine with | into the single int
 * that StandOutWindow.getFlags returns.
 */
package com.tellavo.windows;

/**
 * 悬浮窗的标志位，可按位组合，用 FloatingUtils.isSet 判断。
 */
public class WindowStandOutFlags {

    public static final int FLAG_DECORATION_CLOSE_DISABLE = 1;
    public static final int FLAG_WINDOW_FOCUS_INDICATOR_DISABLE = 1 << 1;
    public static final int FLAG_DECORATION_MAXIMIZE_DISABLE = 1 << 2;
    public static final int FLAG_DECORATION_TITLE_DISABLE = 1 << 3;
    public static final int FLAG_DECORATION_RESIZE_DISABLE = 1 << 4;
    /**
     * 隐藏时保留窗口内容，再次显示时直接复用；否则隐藏即关闭，再次显示时重新创建。
     */
    public static final int FLAG_WINDOW_HIDE_ENABLE = 1 << 5;
}
