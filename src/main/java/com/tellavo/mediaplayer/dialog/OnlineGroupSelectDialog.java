/*
 * Shows a centered dialog that lists the given OnlineSlidingBean items in a four-column grid. The
 * window height is sized from the item count. A pick in the grid's adapter calls back into this
 * dialog, which closes itself and passes the position and item on to the caller's listener.
 */
package com.tellavo.mediaplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.adapter.OnlineGroupTabMenuAdapter;
import com.tellavo.mediaplayer.bean.OnlineSlidingBean;
import com.tellavo.mediaplayer.utils.ScreenUtils;

import java.util.List;

/**
 * Acts as the adapter's selection listener, so the adapter's picks reach onSelect below.
 */
public class OnlineGroupSelectDialog extends Dialog implements OnlineGroupTabMenuAdapter.OnlineVideoGroupSelectAdapterListener {
    private Context context;
    private OnlineVideoGroupSelectDialogListener listener;
    private List<OnlineSlidingBean> beans;
    private int color;

    public OnlineGroupSelectDialog setCancelables(boolean cancelable){
        setCancelable(cancelable);
        return this;
    }

    public OnlineGroupSelectDialog(@NonNull Context context, List<OnlineSlidingBean> beans, int color, OnlineVideoGroupSelectDialogListener listener) {
        super(context, R.style.myDialogStyle);
        this.context = context;
        this.beans = beans;
        this.color = color;
        this.listener = listener;
        init();
    }

    private void init(){
        setContentView(R.layout.dialog_online_group_select);
        Window window = getWindow();

        WindowManager.LayoutParams params = null;
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            params = window.getAttributes();
        }
        if (params != null) {
            // 每行4个，按行数计算高度
            int heightRows = 0;
            // Rounds the row count up so a partial last row still gets space. For example, 9 items
            // give 9 / 4 = 2 with remainder 1, so 3 rows; 8 items give exactly 2 rows; an empty
            // list gives 0 rows.
            if(beans.size() % 4 == 0){
                heightRows = beans.size() / 4;
            }else{
                heightRows = beans.size() / 4 + 1;
            }
            params.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dp2px(context, 20);
            // Each row takes 40dp plus 2dp of spacing, and 70dp is added on top. So 3 rows give 3
            // * 42dp + 70dp = 196dp, and an empty list leaves only the 70dp.
            params.height = heightRows * ScreenUtils.dp2px(context, 40)
                    + heightRows * ScreenUtils.dp2px(context, 2)
                    + ScreenUtils.dp2px(context, 70);
            window.setAttributes(params);
        }

        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setAdapter(new OnlineGroupTabMenuAdapter(context, beans, this));
        // The span of 4 must match the divisor used in the height calculation, or the window
        // height will not fit the grid.
        recycler.setLayoutManager(new GridLayoutManager(context, 4));
    }

    public interface OnlineVideoGroupSelectDialogListener {
        void onSelect(int position, OnlineSlidingBean data);
    }

    /**
     * Closes the dialog before notifying the caller; the listener passed to the constructor must
     * be non-null here.
     */
    @Override
    public void onSelect(int position, OnlineSlidingBean data) {
        dismiss();
        listener.onSelect(position ,data);
    }
}
