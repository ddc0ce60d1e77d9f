/*
 * Shows a rename, delete and share menu for a playlist entry, placed above or below an anchor view
 * and pinned to the right screen edge. The caller sets the listener and anchor, then calls show().
 * show() gets the vertical position from PopupWindowUtil. Each click closes the popup and calls
 * the matching listener method.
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
import android.widget.TextView;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.utils.DensityUtil;
import com.tellavo.mediaplayer.utils.ScreenUtils;

/**
 * @功能描述: 播放列表条目操作弹窗
 */
public class PlaylistItemPopupWindow extends PopupWindow implements View.OnClickListener {
    private View contentView;
    private Context context;
    private View clickView;
    private Listener listener;
    private boolean hasNotchScreen;
    /**
     * Chooses the delete item's label in init(). The attribute-based constructors leave it false,
     * so they get the second label.
     */
    private boolean isLocal;
    private TextView tvDelete;

    public PlaylistItemPopupWindow setOnItemClickListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public interface Listener {
        void onPopupRename();

        void onPopupDelete();

        void onPopupShare();
    }

    /**
     * Both flags are assigned before init() because init() reads isLocal to label the delete item.
     */
    public PlaylistItemPopupWindow(Context context, boolean hasNotchScreen, boolean isLocal) {
        super(context);
        this.context = context;
        this.hasNotchScreen = hasNotchScreen;
        this.isLocal = isLocal;
        init();
    }

    public PlaylistItemPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PlaylistItemPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        contentView = LayoutInflater.from(context).inflate(R.layout.popup_play_list_item, null);
        setContentView(contentView);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable());

        contentView.findViewById(R.id.rename).setOnClickListener(this);
        contentView.findViewById(R.id.delete).setOnClickListener(this);
        contentView.findViewById(R.id.share).setOnClickListener(this);

        // The clickable row is R.id.delete, while its text sits in a separate R.id.tvDelete view.
        tvDelete = (TextView) contentView.findViewById(R.id.tvDelete);
        tvDelete.setText(isLocal ? "删除" : "移除");
    }

    public PlaylistItemPopupWindow setClickView(View clickView) {
        this.clickView = clickView;
        return this;
    }

    /**
     * clickView must be set first, because the position is measured from its location on screen.
     */
    public void show() {
        int[] pos = PopupWindowUtil.calculatePopWindowPos(
                clickView, contentView);
        // Only the y value from the helper is used, raised by 10dp. For example, a computed top of
        // 800px at density 3 becomes 770.
        int posY = pos[1] - DensityUtil.dp2px(10);

        // On notch screens the status bar height is also subtracted, so the popup moves up by that
        // amount.
        if (hasNotchScreen) {
            posY = posY - ScreenUtils.getStatusHeight(context);
        }

        // x is 0 with RIGHT|TOP gravity, so the popup touches the right screen edge. The anchor
        // view here only identifies the window to attach to.
        if (clickView != null) {
            showAtLocation(clickView,
                    Gravity.RIGHT | Gravity.TOP,
                    DensityUtil.dp2px(0), posY);
        } else {
            showAtLocation(getContentView(), Gravity.RIGHT | Gravity.TOP,
                    DensityUtil.dp2px(0), posY);
        }
    }

    @Override
    public void onClick(View v) {
        // The popup is closed before the callback, so the listener runs with it already gone.
        dismiss();
        switch (v.getId()) {
            case R.id.rename:
                if (listener != null) {
                    listener.onPopupRename();
                }
                break;
            case R.id.delete:
                if (listener != null) {
                    listener.onPopupDelete();
                }
                break;
            case R.id.share:
                if (listener != null) {
                    listener.onPopupShare();
                }
                break;
            default:
                break;
        }
    }

}
