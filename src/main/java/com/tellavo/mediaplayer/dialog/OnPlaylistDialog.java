/*
 * Shows a bottom sheet listing FavoriteBean items, with the current one highlighted and scrolled
 * into view. The constructor stores the list, type and current index before calling init, because
 * the adapter needs them when it is created. Choosing a row goes from the adapter's onSelect
 * callback to this dialog's listener, then closes the dialog. setSelectedItem lets the caller move
 * the highlight while the dialog stays open.
 */
package com.tellavo.mediaplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.adapter.OnPlayerListAdapter;
import com.tellavo.mediaplayer.bean.FavoriteBean;
import com.tellavo.mediaplayer.utils.ScreenUtils;

import java.util.List;

public class OnPlaylistDialog extends Dialog implements OnPlayerListAdapter.PlayerListAdapterListener {
    private OnPlayerListAdapter groupingAdapter;
    private RecyclerView recycler;
    private int type;
    private PlayerListDialogListener listener;
    private Context context;
    private List<FavoriteBean> playListBeans;
    /**
     * Index into playListBeans of the item to highlight, updated by setSelectedItem.
     */
    private int currentPlay;

    public OnPlaylistDialog setListener(PlayerListDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public OnPlaylistDialog setCancelables(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public OnPlaylistDialog(Context context, List<FavoriteBean> playListBeans, int type, int currentPlay) {
        super(context, R.style.mBottomDialog);
        this.context = context;
        this.playListBeans = playListBeans;
        this.type = type;
        this.currentPlay = currentPlay;
        init();
    }
    /**
     * Updates the stored index, the adapter highlight and the scroll position; the recycler check
     * skips the view work if this runs before init has assigned the list.
     */
    public void setSelectedItem(int currentSelect){
        this.currentPlay = currentSelect;
        if(recycler!=null){
            groupingAdapter.setSelectedItem(currentSelect);
            recycler.scrollToPosition(currentPlay);
        }
    }
    private void init() {
        setContentView(R.layout.dialog_on_playlist);
        Window window = getWindow();
        WindowManager.LayoutParams attributes = null;
        if (window != null) {
            window.setWindowAnimations(R.style.BottomDialogAnimationStyle);
            window.setGravity(Gravity.BOTTOM);
            attributes = window.getAttributes();
        }
        if (attributes != null) {
            int screenHeight = ScreenUtils.getScreenHeight(context);
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The sheet takes full width and 70% of the screen height, e.g. 1400px on a 2000px
            // screen.
            attributes.height = (int) (screenHeight * 0.7);
            window.setAttributes(attributes);
        }
        recycler = findViewById(R.id.recycler);
        // type is only passed through to the adapter; the list and index are the same ones stored
        // by the constructor.
        groupingAdapter = new OnPlayerListAdapter(context, playListBeans, type, currentPlay, this);
        recycler.setAdapter(groupingAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        // Runs once the adapter and layout manager are set, so the list opens scrolled to the
        // current item.
        setSelectedItem(currentPlay);
    }

    @Override
    public void onSelect(int position, FavoriteBean play) {
        // The listener is told first, then the dialog closes.
        listener.onSelectPlay(position, play);
        dismiss();
    }

    public interface PlayerListDialogListener {
        void onSelectPlay(int position, FavoriteBean play);
    }
}
