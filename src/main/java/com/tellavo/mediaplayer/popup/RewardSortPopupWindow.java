/*
 * Shows a two-item drop-down under an anchor view that lets the user sort a reward list by time or
 * by reward. The choice is reported through two listener methods. Set the listener and anchor with
 * the chained setters, then call show(). Each click closes the popup first.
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
 * @功能描述: 打赏列表排序弹窗
 */
public class RewardSortPopupWindow extends PopupWindow implements View.OnClickListener {

    private View contentView;
    private Context context;
    private View clickView;
    /**
     * Optional; with a null listener, clicks only close the popup.
     */
    private OnItemClickListener onItemClickListener;

    public RewardSortPopupWindow setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public interface OnItemClickListener {
        void onTimeSort();

        void onRewardSort();
    }

    public RewardSortPopupWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public RewardSortPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public RewardSortPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Every constructor calls this after context is set. The layout must contain tvTimeSort and
     * tvRewardSort.
     */
    private void init() {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_reward_sort_select, null);
        setContentView(contentView);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable());

        contentView.findViewById(R.id.tvTimeSort).setOnClickListener(this);
        contentView.findViewById(R.id.tvRewardSort).setOnClickListener(this);
    }

    /**
     * Required before show(), which passes it to showAsDropDown as the anchor.
     */
    public RewardSortPopupWindow setClickView(View clickView) {
        this.clickView = clickView;
        return this;
    }

    public void show() {
        // The popup is first right-aligned with the anchor, then shifted left by 120dp plus 20dp
        // (420px at density 3). It is also raised 5dp so it overlaps the anchor's bottom slightly.
        int offsetX = -(DensityUtil.dp2px(120) + DensityUtil.dp2px(20));
        int offsetY = -DensityUtil.dp2px(5);
        showAsDropDown(clickView, offsetX, offsetY, Gravity.RIGHT);
    }

    @Override
    public void onClick(View v) {
        // The popup closes first, so the listener runs with it already dismissed.
        dismiss();
        switch (v.getId()) {
            case R.id.tvTimeSort:
                if (onItemClickListener != null) {
                    onItemClickListener.onTimeSort();
                }
                break;
            case R.id.tvRewardSort:
                if (onItemClickListener != null) {
                    onItemClickListener.onRewardSort();
                }
                break;
            default:
                break;
        }
    }

}
