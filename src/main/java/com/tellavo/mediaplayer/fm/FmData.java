/*
 * Loads the FM radio catalogue from the bundled asset fm_radio_data.json into two in-memory
 * caches. One is a list of categories built from each top-level entry's id and name; the other
 * maps each category id to the stations in that entry's filterItems. A single instance per process
 * is built on the first getInstance call, and its constructor parses the asset twice, once per
 * cache. Stations with an empty name, or whose name contains a filter word in any letter case,
 * never enter the map. The getters reload from the asset when a cache is empty or lacks the key,
 * and clear drops both caches and the singleton.
 */
package com.tellavo.mediaplayer.fm;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.tellavo.mediaplayer.bean.FmGroupInfo;
import com.tellavo.mediaplayer.bean.FmProgramInfo;
import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// fm 集合数据获取
public class FmData implements IData {

    /**
     * Process-wide singleton; clear sets it back to null so the next getInstance builds a new one.
     */
    private static FmData data;

    /**
     * Used only to open assets; it is set by the constructor.
     */
    private static Context context;

    private List<FmProgramInfo> fmTypeBeans;
    private Map<String, List<FmGroupInfo>> fmNodesBeans;

    // 过滤词
    static String[] filters = new String[]{"cri news", "sydney", "capital", "vientiane", "washington", "香港", "澳门", "台湾", "伦敦", "亚洲", "民族", "中华之声"};

    /**
     * Words are matched as substrings after both sides are trimmed and lowercased, so the set's
     * order does not matter.
     */
    static HashSet<String> filterSet = new HashSet<>(Arrays.asList(filters));

    public static FmData getInstance(Context context) {
        if (data == null) {
            synchronized (FmData.class) {
                if (data == null) {
                    // The context passed on the first call is the one kept; later calls ignore
                    // their argument.
                    data = new FmData(context);
                }
            }
        }
        return data;
    }

    private FmData(Context context) {
        this.fmTypeBeans = new ArrayList<>();
        this.fmNodesBeans = new HashMap<>();
        this.context = context;
        init();
    }

    /**
     * Returns true when the station should be dropped: for a null or empty name, or when any
     * filter word occurs in it. For example, " Sydney FM " becomes "sydney fm", which contains
     * "sydney".
     */
    private boolean isFilter(String text) {
        if (!TextUtils.isEmpty(text)) {
            for (String filter : filterSet) {
                if (text.trim().toLowerCase().contains(filter.trim().toLowerCase())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * The order is not significant, because each step opens and parses the asset on its own.
     */
    private void init() {
        initFmTypeBeans();
        initFmNodesBeans();
    }

    private void initFmTypeBeans() {
        fmTypeBeans.clear();
        try {
            InputStream stream = assetsInputStream("fm_radio_data.json");
            StringBuffer stringBuffer = getStringBuffer(stream);
            JSONArray jsonArray = new JSONArray(stringBuffer.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject typeBean = jsonArray.getJSONObject(i);
                FmProgramInfo fmTypeBean = new FmProgramInfo();
                String typeId = typeBean.getString("id");
                String typeName = typeBean.getString("name");
                fmTypeBean.setCategoryId(typeId);
                fmTypeBean.setName(typeName);
                fmTypeBeans.add(fmTypeBean);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    private void initFmNodesBeans() {
        fmNodesBeans.clear();
        try {
            InputStream stream = assetsInputStream("fm_radio_data.json");
            StringBuffer stringBuffer = getStringBuffer(stream);
            JSONArray jsonArray = new JSONArray(stringBuffer.toString());
            for (int i = 0; i < jsonArray.length(); i++) {
                List<FmGroupInfo> list = new ArrayList<FmGroupInfo>();
                // A top-level entry without filterItems throws and ends the whole load, so
                // categories after it get no map entry.
                JSONArray array = jsonArray.getJSONObject(i).getJSONArray("filterItems");
                for (int j = 0; j < array.length(); j++) {
                    JSONObject node = array.getJSONObject(j);
                    FmGroupInfo fmNodesBean = new FmGroupInfo();
                    String channelId = node.getString("id");
                    String name = node.getString("name");
                    fmNodesBean.setChannelId(channelId);
                    fmNodesBean.setName(name);
                    if (!isFilter(fmNodesBean.getName())) {
                        list.add(fmNodesBean);
                    }
                }
                // The list is keyed by the category id, so a category whose stations were all
                // filtered out still maps to an empty list.
                fmNodesBeans.put(jsonArray.getJSONObject(i).getString("id"), list);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    // 获得栏目
    public List<FmProgramInfo> getFmTypeBeans() {
        if (fmTypeBeans.isEmpty()) {
            initFmTypeBeans();
        }
        // Returns a copy, so callers can change the list without affecting the cache.
        return new ArrayList<FmProgramInfo>(fmTypeBeans);
    }

    // 获得电台
    public List<FmGroupInfo> getFmNodesBeans(String typeId) {
        Log.d("tt", "fmdata getFmNodesBeans:" + typeId);
        Integer.valueOf(typeId).intValue();
        List<FmGroupInfo> fmNodesBeans = new ArrayList<FmGroupInfo>();
        if (TextUtils.isEmpty(typeId)) {
            return fmNodesBeans;
        }
        // An unknown id causes a full reparse of the asset; if the id is still absent afterwards,
        // the new empty list is returned.
        if (!this.fmNodesBeans.containsKey(typeId)) {
            initFmNodesBeans();
        }
        if (this.fmNodesBeans.containsKey(typeId)) {
            // Returns the cached list itself, not a copy.
            fmNodesBeans = this.fmNodesBeans.get(typeId);
        }
        return fmNodesBeans;
    }

    private InputStream assetsInputStream(String path) throws IOException {
        AssetManager assetManager = context.getAssets();
        return assetManager.open(path);
    }

    private StringBuffer getStringBuffer(InputStream stream) {
        StringBuffer stringBuffer = new StringBuffer("");
        String tempStr;
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        try {
            // Lines are joined without separators, which JSON parsing accepts because line breaks
            // only appear as whitespace between tokens.
            while ((tempStr = reader.readLine()) != null) {
                stringBuffer.append(tempStr);
            }
            reader.close();
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuffer;
    }

    private boolean haveKey(JSONObject itemJson, String name) {
        return itemJson.has(name) && !itemJson.isNull(name);
    }

    /**
     * Holders of this instance still have a working object, because the next getter call refills
     * the emptied caches.
     */
    public void clear() {
        fmNodesBeans.clear();
        fmTypeBeans.clear();
        data = null;
    }
}
