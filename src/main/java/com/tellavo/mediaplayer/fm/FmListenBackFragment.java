/*
 * Loads one station's schedule for one day on a background thread, shows it in a ListView, and
 * lets the user pick a past programme to replay. Channel id, name and date travel in the arguments
 * Bundle and are read back in onCreate, which also starts the load. The listener comes from the
 * constructor or, after the system recreates the fragment, from the host in onAttach. Each row's
 * state comes from TimeUtil.getLiveType on its start and end seconds, and only the HUIKAN case
 * builds an FmGroupInfo and hands it to onRewind.
 */
package com.tellavo.mediaplayer.fm;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.bean.FmGroupInfo;
import com.tellavo.mediaplayer.fragment.BaseFragment;
import com.tellavo.mediaplayer.reawrd.util.PublicUtil;
import com.tellavo.mediaplayer.utils.Logger;
import com.tellavo.mediaplayer.utils.TimeUtil;
import com.xly.net.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 回听：某电台某一天的节目单，按时间标成 回听 / 直播中 / 未开始；点回听的节目即播放它的回听地址。
 */
public class FmListenBackFragment extends BaseFragment {

    /**
     * Receiver for onRewind. It is not stored in the arguments, so after recreation it has to come
     * from onAttach.
     */
    private FmInterface listener;
    private String channelId, channelName, date;
    /**
     * Schedule entries kept as raw JSON objects. They change only inside the runnable posted to
     * the main thread and are read by the adapter and the click handler there.
     */
    private final List<JSONObject> programs = new ArrayList<>();
    private ProgramAdapter adapter;

    /**
     * No-argument constructor the framework uses to recreate the fragment, with the arguments
     * restored from saved state.
     */
    public FmListenBackFragment() {
    }

    /**
     * @param date     yyyyMMdd
     * @param position 0 昨天，1 今天，2 明天（date 已经说明，不用再存）
     */
    public FmListenBackFragment(String channelId, String channelName, String date, int position, FmInterface listener) {
        // The values go into the arguments rather than into fields, so they survive the fragment
        // being recreated.
        Bundle args = new Bundle();
        args.putString("channelId", channelId);
        args.putString("channelName", channelName);
        args.putString("date", date);
        setArguments(args);
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A fragment restored by the system gets its listener from the host.
        if (listener == null && context instanceof FmInterface) {
            listener = (FmInterface) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must already be set, either by the other constructor or by the system on
        // recreation, since getArguments() is used directly.
        channelId = getArguments().getString("channelId");
        channelName = getArguments().getString("channelName");
        date = getArguments().getString("date");
        // The load starts here, before onCreateView, so the request is already under way when the
        // view is built.
        loadPrograms();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fm_audio, container, false);
        ListView listView = view.findViewById(R.id.listView);
        // A new adapter over the shared programs list, so programmes that are already loaded
        // appear at once.
        adapter = new ProgramAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, position, id) -> onProgramClick(position));
        return view;
    }

    private void onProgramClick(int position) {
        JSONObject program = programs.get(position);
        // The state is worked out again on each click rather than taken from the row's label.
        int type = TimeUtil.getLiveType(program.optLong("starttime"), program.optLong("endtime"));
        if (type == TimeUtil.HUIKAN) {
            FmGroupInfo info = new FmGroupInfo();
            info.setChannelId(channelId);
            info.setName(channelName);
            info.setTitle(program.optString("title"));
            // The replay URL is the API_SERVER metadata value, then "fm/replay/", then the
            // programme id; for example, server value S and id 42 give S + "fm/replay/42".
            info.setReplayUrl(PublicUtil.metadata("API_SERVER") + "fm/replay/" + program.optString("id"));
            // The list position is passed along with the info.
            listener.onRewind(info, position);
        } else if (type == TimeUtil.ZHIBO) {
            Toast.makeText(context, "节目正在直播", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "节目还未开始", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 节目单：[{"id", "title", "starttime", "endtime"}]，时间为秒。
     */
    private void loadPrograms() {
        // For example, channel 7 and date D give the API_SERVER value followed by
        // "fm/schedule/7/D".
        final String url = PublicUtil.metadata("API_SERVER") + "fm/schedule/" + channelId + "/" + date;
        // Handler on the main looper, so the result is applied on the UI thread, where the list
        // and adapter live.
        final Handler handler = new Handler(Looper.getMainLooper());
        // A plain thread for each load. It is not cancelled when the fragment goes away, which is
        // why the posted runnable checks isAdded.
        new Thread(() -> {
            List<JSONObject> list = new ArrayList<>();
            try {
                // Any failure, whether in the request or in parsing the JSON, is handled by the
                // catch below.
                JSONArray array = new JSONArray(HttpUtil.get(url));
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getJSONObject(i));
                }
            } catch (Exception e) {
                Logger.error(e);
                // null marks a failure. An empty schedule stays an empty list, which shows no rows
                // and no toast.
                list = null;
            }
            // Effectively final copy, so the posted lambda can capture it.
            final List<JSONObject> result = list;
            handler.post(() -> {
                // Drops the result if the fragment was detached in the meantime, because the toast
                // and the adapter need the attached context.
                if (!isAdded()) {
                    return;
                }
                if (result == null) {
                    Toast.makeText(context, "节目单加载失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Clears before adding, so a repeated load replaces the list instead of appending
                // to it.
                programs.clear();
                programs.addAll(result);
                adapter.notifyDataSetChanged();
            });
        }).start();
    }

    /**
     * Inner, non-static class, so it reads the fragment's programs list and context directly.
     */
    class ProgramAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return programs.size();
        }

        @Override
        public Object getItem(int position) {
            return programs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view is inflated only when convertView is null, and every
            // field is set again each time so nothing carries over from the previous row.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_fm_listen_back, parent, false);
            }
            JSONObject program = programs.get(position);
            // Times are in seconds and are multiplied by 1000 for formatting; for example, 3600
            // becomes 3600000 ms.
            long start = program.optLong("starttime");
            long end = program.optLong("endtime");
            ((TextView) convertView.findViewById(R.id.tvTime)).setText(
                    TimeUtil.getTime("HH:mm", start * 1000) + "-" + TimeUtil.getTime("HH:mm", end * 1000));
            ((TextView) convertView.findViewById(R.id.tvName)).setText(program.optString("title"));
            TextView tvState = convertView.findViewById(R.id.tvState);
            int type = TimeUtil.getLiveType(start, end);
            // Any type other than HUIKAN or ZHIBO shows as not started.
            tvState.setText(type == TimeUtil.HUIKAN ? "回听" : type == TimeUtil.ZHIBO ? "直播中" : "未开始");
            // Only YUYUE gets the gray colour; every other type, including HUIKAN and ZHIBO, uses
            // the theme colour.
            tvState.setTextColor(context.getResources().getColor(type == TimeUtil.YUYUE ? R.color.gray_text_color : R.color.colorTheme));
            return convertView;
        }
    }
}
