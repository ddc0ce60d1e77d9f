/*
 * Stand-in for the video plug-in com.yiyivideo.onlinevideoparsing.OnlineDataHelper, which the app
 * loads from <cacheDir>/videoparse.jar and calls by reflection (data/DataHelper); the plug-in can't
 * be had. It answers from the catalogue catalogue.json beside it (platforms iqiyi, youku, leshi:
 * groups with their tables, titles with their episodes) and returns JSON strings with the field
 * names of the beans the app parses them into. An episode's segments are served by the stand-in
 * server (stubserver.MediaHandler) at API_SERVER + media/<vid>/<n>.mp4, 1024 bytes per second.
 */
package com.yiyivideo.onlinevideoparsing;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tellavo.mediaplayer.reawrd.util.PublicUtil;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OnlineDataHelper {

    /** A table's titles come 100 to a page (OnlineQueryParam.getPage_size()), pages from "0". */
    private static final int PAGE_SIZE = 100;
    /** Search results come 10 to a page, pages from "1", as the search screens count them. */
    private static final int SEARCH_PAGE_SIZE = 10;
    private static final int BYTES_PER_SECOND = 1024;

    private static Map<String, Platform> catalogue;

    private static class Platform {
        /** The catalogue key ("iqiyi", ...), set on loading. */
        String name;
        List<Group> groups;
        List<Title> titles;
    }

    private static class Group {
        String id;
        String name;
        float scal;
        List<Table> tables;
    }

    private static class Table {
        String title;
        String pageId;
    }

    private static class Title {
        String cid, group, leixing, diqu, nianfeng, name, category, compere, releaseDate;
        long view_count;
        int episode_count;
        List<Episode> episodes;
    }

    private static class Episode {
        String vid;
        String name;
        int[] segments;
    }

    /** The filter ids of bean OnlineFilterBean that pick titles; titles keep the catalogue order (paixu_id unused). */
    private static class Filter {
        String leixing_id, diqu_id, nianfeng_id;
    }

    private static synchronized Map<String, Platform> catalogue() {
        if (catalogue == null) {
            catalogue = new Gson().fromJson(new InputStreamReader(
                            OnlineDataHelper.class.getResourceAsStream("catalogue.json"), StandardCharsets.UTF_8),
                    new TypeToken<Map<String, Platform>>() {}.getType());
            for (Map.Entry<String, Platform> e : catalogue.entrySet()) {
                e.getValue().name = e.getKey();
            }
        }
        return catalogue;
    }

    /** The platforms asked for: one, or all when none is named. */
    private static List<Platform> platforms(String platform) {
        List<Platform> list = new ArrayList<>();
        if (platform == null || platform.isEmpty()) {
            list.addAll(catalogue().values());
        } else if (catalogue().containsKey(platform)) {
            list.add(catalogue().get(platform));
        }
        return list;
    }

    private static Group group(Platform p, String id) {
        for (Group g : p.groups) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        return null;
    }

    private static boolean matches(String want, String have) {
        return want == null || want.isEmpty() || want.equals(have);
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(page, 0) * size;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(from + size, all.size()));
    }

    private static String mediaUrl(String server, String vid, int n, int seconds) {
        return server + "media/" + vid + "/" + n + ".mp4?bytes=" + seconds * BYTES_PER_SECOND;
    }

    /** A title as a VideoDataListBean. */
    private static Map<String, Object> titleBean(String platform, Group g, Title t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", t.name);
        m.put("platform", platform);
        m.put("cid", t.cid);
        m.put("vid", "");
        m.put("playUrl", "");
        m.put("thumbnail", "");
        m.put("bigThumbnail", "");
        m.put("category", t.category);
        m.put("compere", t.compere);
        m.put("releaseDate", t.releaseDate);
        m.put("completed", t.episodes.size() >= t.episode_count ? "1" : "0");
        m.put("episode_count", String.valueOf(t.episode_count));
        m.put("episode_updated", String.valueOf(t.episodes.size()));
        m.put("index", 0);
        m.put("view_count", t.view_count);
        m.put("scal_big", g.scal);
        m.put("scal_small", g.scal);
        return m;
    }

    /** Episode number index (from 0) of a title as a VideoDataListBean; it plays from its first segment. */
    private static Map<String, Object> episodeBean(String server, String platform, Group g, Title t, int index) {
        Episode e = t.episodes.get(index);
        Map<String, Object> m = titleBean(platform, g, t);
        m.put("name", e.name);
        m.put("vid", e.vid);
        m.put("playUrl", mediaUrl(server, e.vid, 1, e.segments[0]));
        m.put("index", index);
        return m;
    }

    /** The groups of a platform, as OnlineSlidingBean. */
    public String getsSlidingBeans(String platform) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Platform p : platforms(platform)) {
            for (Group g : p.groups) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", g.id);
                m.put("name", g.name);
                list.add(m);
            }
        }
        return new Gson().toJson(list);
    }

    /** The tables of a group, as TableInfo. */
    public String getTables(String platform, String auto_id) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Platform p : platforms(platform)) {
            Group g = group(p, auto_id);
            if (g == null) {
                continue;
            }
            for (Table table : g.tables) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("title", table.title);
                m.put("pageId", table.pageId);
                m.put("scal", g.scal);
                list.add(m);
            }
        }
        return new Gson().toJson(list);
    }

    /** One page of a group's titles that pass the filter (leixing_id is the table's pageId). */
    public String getVideoDataBeans(String platform, String auto_id, String filterJson, String page_no) {
        Filter f = new Gson().fromJson(filterJson, Filter.class);
        if (f == null) {
            f = new Filter();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Platform p : platforms(platform)) {
            Group g = group(p, auto_id);
            if (g == null) {
                continue;
            }
            List<Title> titles = new ArrayList<>();
            for (Title t : p.titles) {
                if (t.group.equals(auto_id) && matches(f.leixing_id, t.leixing)
                        && matches(f.diqu_id, t.diqu) && matches(f.nianfeng_id, t.nianfeng)) {
                    titles.add(t);
                }
            }
            for (Title t : page(titles, Integer.parseInt(page_no), PAGE_SIZE)) {
                list.add(titleBean(p.name, g, t));
            }
        }
        return new Gson().toJson(list);
    }

    /** The episodes of a title (cid), in order. */
    public String getVideoMessageBeans(String platform, String cid) {
        List<Map<String, Object>> list = new ArrayList<>();
        String server = PublicUtil.metadata("API_SERVER");
        for (Platform p : platforms(platform)) {
            for (Title t : p.titles) {
                if (t.cid.equals(cid)) {
                    for (int i = 0; i < t.episodes.size(); i++) {
                        list.add(episodeBean(server, p.name, group(p, t.group), t, i));
                    }
                }
            }
        }
        return new Gson().toJson(list);
    }

    private static boolean hit(String text, String query) {
        return text != null && text.toLowerCase().contains(query.toLowerCase());
    }

    /** Search for episodes: one page of those whose name holds the keyword. */
    public String getVideoSearchBeans(String platform, String query, String page_no) {
        List<Map<String, Object>> list = new ArrayList<>();
        String server = PublicUtil.metadata("API_SERVER");
        for (Platform p : platforms(platform)) {
            for (Title t : p.titles) {
                for (int i = 0; i < t.episodes.size(); i++) {
                    if (hit(t.episodes.get(i).name, query.trim())) {
                        list.add(episodeBean(server, p.name, group(p, t.group), t, i));
                    }
                }
            }
        }
        return new Gson().toJson(page(list, Integer.parseInt(page_no) - 1, SEARCH_PAGE_SIZE));
    }

    /** Search for programmes: one page of the titles whose name, category or cast holds the keyword. */
    public String getProgramSearchBeans(String platform, String query, String page_no) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Platform p : platforms(platform)) {
            for (Title t : p.titles) {
                if (hit(t.name, query.trim()) || hit(t.category, query.trim()) || hit(t.compere, query.trim())) {
                    list.add(titleBean(p.name, group(p, t.group), t));
                }
            }
        }
        return new Gson().toJson(page(list, Integer.parseInt(page_no) - 1, SEARCH_PAGE_SIZE));
    }

    /**
     * The segments of an episode (vid), as PlayerMediaBean with MediaAddressListBean entries:
     * url, seconds and size of each. mUid (the quality asked for) has one answer here.
     */
    public String getVideoAddrBeans(String platform, Context context, String vid, String mUid) {
        for (Platform p : platforms(platform)) {
            for (Title t : p.titles) {
                for (Episode e : t.episodes) {
                    if (!e.vid.equals(vid)) {
                        continue;
                    }
                    String server = PublicUtil.metadata("API_SERVER");
                    List<Map<String, Object>> segments = new ArrayList<>();
                    int total = 0;
                    for (int n = 1; n <= e.segments.length; n++) {
                        int seconds = e.segments[n - 1];
                        Map<String, Object> s = new LinkedHashMap<>();
                        s.put("url", mediaUrl(server, vid, n, seconds));
                        s.put("second", String.valueOf(seconds));
                        s.put("fileSize", (long) seconds * BYTES_PER_SECOND);
                        segments.add(s);
                        total += seconds;
                    }
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("vid", vid);
                    m.put("ti", e.name);
                    m.put("td", String.valueOf(total));
                    m.put("playUrl", segments.get(0).get("url"));
                    m.put("videoAddrListBeans", segments);
                    return new Gson().toJson(m);
                }
            }
        }
        throw new IllegalArgumentException("no video " + vid + " on " + platform);
    }
}
