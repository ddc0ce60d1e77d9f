/*
 * Shows one row per FmGroupInfo, with its name and a play or pause label chosen by isChecked. A
 * tap never changes checked here. It only reports the row's position and the wished state to the
 * Listener, so the caller must update the list and refresh the adapter for the row to change.
 */
package com.tellavo.mediaplayer.fm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.bean.FmGroupInfo;

import java.util.List;

/**
 * 电台列表：正在播放的电台（checked）显示“暂停”，其余显示“播放”；点一行即切换。
 */
public class FmProgramAdapter extends BaseAdapter {

    /**
     * Receives row taps; play is the inverse of the row's checked state when the row was bound.
     */
    public interface Listener {
        /**
         * @param play true 播放，false 暂停
         */
        void onPlayAndPause(int position, boolean play);
    }

    private Context context;
    /**
     * The caller's list object itself, not a copy, so count, items and labels follow whatever the
     * caller puts in it.
     */
    private List<FmGroupInfo> list;
    private Listener listener;

    public FmProgramAdapter(Context context, List<FmGroupInfo> list, Listener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FmGroupInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when one is given and inflates item_fm_program only otherwise; every bind
     * sets text, colour and click listener again, so a recycled row keeps nothing from its old
     * item.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fm_program, parent, false);
        }
        final FmGroupInfo info = list.get(position);
        TextView tvName = convertView.findViewById(R.id.tvName);
        TextView tvPlay = convertView.findViewById(R.id.tvPlay);
        tvName.setText(info.getName());
        tvName.setTextColor(context.getResources().getColor(info.isChecked() ? R.color.colorTheme : R.color.text_color));
        tvPlay.setText(info.isChecked() ? "暂停" : "播放");
        // Both position and info are taken at bind time; a row tapped before the next refresh
        // still reports the state it showed.
        convertView.setOnClickListener(v -> listener.onPlayAndPause(position, !info.isChecked()));
        return convertView;
    }
}
