/*
 * Shows a small drop-down menu of four sort choices under an anchor view and reports the choice as
 * an int code. The caller sets the listener and anchor through the chained setters, then calls
 * show(). Each click closes the popup before the code reaches the listener.
 */
package com.tellavo.mediaplayer.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.utils.DensityUtil;

/**
 * @功能描述: 媒体文件排序弹窗
 */
public class MediaSortPopupWindow extends PopupWindow implements View.OnClickListener {

    private View contentView;
    private Context context;
    private View clickView;
    /**
     * Optional; when it is null a click still closes the popup but reports nothing.
     */
    private OnItemClickListener onItemClickListener;
    private boolean hasNotchScreen;

    public MediaSortPopupWindow setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public interface OnItemClickListener {
        void onSelectedSortType(int sortType);
    }

    public MediaSortPopupWindow(Context context, boolean hasNotchScreen) {
        super(context);
        this.context = context;
        this.hasNotchScreen = hasNotchScreen;
        init();
    }

    public MediaSortPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MediaSortPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Every constructor calls this after context is assigned. The layout must contain views with
     * the ids name, data, size and type, or setting their listeners fails on a null view.
     */
    private void init() {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_media_sort, null);
        setContentView(contentView);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup takes focus, so key input goes to it rather than to the window beneath.
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable());

        contentView.findViewById(R.id.name).setOnClickListener(this);
        contentView.findViewById(R.id.data).setOnClickListener(this);
        contentView.findViewById(R.id.size).setOnClickListener(this);
        contentView.findViewById(R.id.type).setOnClickListener(this);
    }

    /**
     * Must be called before show(), which uses this view as the anchor.
     */
    public MediaSortPopupWindow setClickView(View clickView) {
        this.clickView = clickView;
        return this;
    }

    public void show() {
        // With RIGHT gravity the popup's right edge first lines up with the anchor's right edge.
        // It is then moved 10dp right and 10dp below the anchor's bottom, with each offset
        // converted from dp to pixels.
        int offsetX = DensityUtil.dp2px(10);
        int offsetY = DensityUtil.dp2px(10);
        showAsDropDown(clickView, offsetX, offsetY, Gravity.RIGHT);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the popup is already closed when the listener runs.
        dismiss();
        // 排序类型: 0 日期, 1 名称, 2 大小, 3 类型
        switch (v.getId()) {
            case R.id.name:
                if (onItemClickListener != null) {
                    onItemClickListener.onSelectedSortType(1);
                }
                break;
            // The id data maps to code 0, the date sort, so the codes do not follow the order of
            // the cases.
            case R.id.data:
                if (onItemClickListener != null) {
                    onItemClickListener.onSelectedSortType(0);
                }
                break;
            case R.id.size:
                if (onItemClickListener != null) {
                    onItemClickListener.onSelectedSortType(2);
                }
                break;
            case R.id.type:
                if (onItemClickListener != null) {
                    onItemClickListener.onSelectedSortType(3);
                }
                break;
            default:
                break;
        }
    }

}
