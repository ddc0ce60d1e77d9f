/*
 * Shows one category's programs as a list inside a tab of FmAudioActivity. newInstance stores the
 * tab index and the category in the arguments, onCreate reads them and copies that category's
 * items from FmData, and onCreateView binds them to FmProgramAdapter. Taps come back through
 * onPlayAndPause, which forwards to the host's FmInterface with this tab's index, so the host owns
 * all playback state.
 */
package com.tellavo.mediaplayer.fm;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.bean.FmGroupInfo;
import com.tellavo.mediaplayer.bean.FmProgramInfo;
import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.fm.adapter.FmProgramAdapter;
import com.tellavo.mediaplayer.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FmAudioFragment extends BaseFragment implements IData, FmProgramAdapter.Listener {

    private ListView listView;
    /**
     * Holds the same FmGroupInfo objects as FmData, so checked flags set by the host show when the
     * list is redrawn.
     */
    public List<FmGroupInfo> fmNodesBeans = new ArrayList<>();
    public FmProgramInfo fmProgramInfo;
    private FmProgramAdapter adapter;
    private FmInterface fmInterface;
    private int groupPosition;

    public static FmAudioFragment newInstance(int position, FmProgramInfo info) {
        FmAudioFragment fragment = new FmAudioFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_POSITION", position);
        args.putSerializable("EXTRA_DATA", info);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Arguments survive fragment recreation, so state is read from them rather than kept
            // in fields.
            fmProgramInfo = (FmProgramInfo) getArguments().getSerializable("EXTRA_DATA");
            groupPosition = getArguments().getInt("EXTRA_POSITION");
        }
        fmNodesBeans.addAll(FmData.getInstance(context).getFmNodesBeans(fmProgramInfo.getCategoryId()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fm_audio, container, false);
        listView = view.findViewById(R.id.listView);
        adapter = new FmProgramAdapter(context, fmNodesBeans, this);
        listView.setAdapter(adapter);
        return view;
    }

    /**
     * 监听播放暂停操作
     *
     * @param play     暂停或者播放：true代表播放，false代表暂停
     * @param position 操作的item中的位置
     */
    @Override
    public void onPlayAndPause(int position, boolean play) {
        // groupPosition tells the host which category the item index belongs to.
        if (play) {
            fmInterface.onItemPlay(fmNodesBeans.get(position), groupPosition, position);
        } else {
            fmInterface.onItemPause(fmNodesBeans.get(position), groupPosition, position);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement FmInterface; any other host fails at attach time.
        if (context instanceof FmInterface) {
            fmInterface = (FmInterface) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After this the list and callback are null, so the fragment must not get onPlayAndPause
        // again.
        fmNodesBeans.clear();
        fmNodesBeans = null;
        fmInterface = null;
        System.gc();
    }
}
