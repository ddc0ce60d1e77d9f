/*
 * Works out where a popup's top-left corner should go on screen so it sits beside an anchor view.
 * It measures the popup, then places it below the anchor, or above it when too little room is left
 * below.
 */
package com.tellavo.mediaplayer.popup;

import android.view.View;

import com.tellavo.mediaplayer.utils.ScreenUtils;

/**
 * @功能描述: 弹窗位置计算相关
 */
public class PopupWindowUtil {

    /**
     * 获取弹窗的位置 pos[0] 左上角的x坐标；pos[1] 左上角的y坐标
     */
    public static int[] calculatePopWindowPos(final View anchorView,
                                              final View popupView) {
        final int windowPos[] = new int[2];
        final int[] anchorLoc = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = ScreenUtils.getScreenHeight(anchorView.getContext());
        final int screenWidth = ScreenUtils.getScreenWidth(anchorView.getContext());
        // 计算contentView的高宽
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int popHeight = popupView.getMeasuredHeight();
        final int popWidth = popupView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1]
                - anchorHeight < popHeight);
        int offsetX = anchorLoc[0];
        // The left edge is pulled in so the popup ends at the screen edge. For example, anchor x
        // 900, screen 1080 and popup width 300 give x 780.
        if (offsetX > screenWidth - popWidth) {
            offsetX = screenWidth - popWidth;
        }
        if (isNeedShowUp) {
            windowPos[0] = offsetX;
            windowPos[1] = anchorLoc[1] - popHeight;
        } else {
            windowPos[0] = offsetX;
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }
}
