/*
 * Holds one video, possibly split into segments, and walks those segments for playback. The index
 * field is a cursor to the next segment: hasNext and nextUrl read and advance it, init resets it
 * to 0, and getVideoUrl moves it to just past the segment that holds a seek position.
 * getBeforeSecond relies on that cursor having just been advanced. isLocal chooses between each
 * segment's local path and its remote url.
 */
package com.tellavo.mediaplayer.bean;

import android.text.TextUtils;

import com.tellavo.mediaplayer.data.IData;
import com.tellavo.mediaplayer.utils.Logger;
import com.tellavo.mediaplayer.utils.TextContentUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlayerMediaBean implements Serializable, IData {

    private static final long serialVersionUID = 37380817L;

    /*文件大小*/
    private int fs = 0;
    /*总时长*/
    private String td = "";
    /*标题*/
    private String ti = "";
    /*视频id*/
    private String vid = "";
    /*是否为本地视频*/
    private boolean isLocal = false;

    /*视频分段地址列表*/
    private List<MediaAddressListBean> videoAddrListBeans = new ArrayList<>();
    /**
     * Stored separately from the segment list; the segment methods here never read it.
     */
    private String playUrl = "";

    /*下一个要播放的分段下标*/
    private int index = 0;

    /**
     * Returning this lets a caller reset the cursor and start iterating in one expression.
     */
    public PlayerMediaBean init() {
        this.index = 0;
        return this;
    }

    public String getTd() {
        return td;
    }

    public void setTd(String td) {
        this.td = td;
    }

    public String getTi() {
        return ti;
    }

    public void setTi(String ti) {
        this.ti = ti;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    /**
     * Sizes are summed lazily only while fs is 0 and the total is cached in fs. For segment sizes
     * 100 and 250, the first call stores and returns 350. Each long is narrowed to int by the
     * compound assignment.
     */
    public int getFs() {
        if (fs == 0) {
            for (int i = 0; i < videoAddrListBeans.size(); i++) {
                fs += videoAddrListBeans.get(i).getFileSize();
            }
        }
        return fs;
    }

    public void setFs(int fs) {
        this.fs = fs;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public List<MediaAddressListBean> getVideoAddrListBeans() {
        return videoAddrListBeans;
    }

    public void setVideoAddrListBeans(List<MediaAddressListBean> videoAddrListBeans) {
        this.videoAddrListBeans = videoAddrListBeans;
    }

    /**
     * @param index 分段下标，从0开始
     * @return 播放地址
     */
    private String getUrl(int index){
        // An empty list yields "" in both modes. Local mode returns localVideoPath, remote mode
        // returns url, and an index past the end ends in IndexOutOfBoundsException.
        String url = "";
        if (isLocal) {
            if (videoAddrListBeans.size()> 0){
                if (index >= videoAddrListBeans.size()) {
                    throw new IndexOutOfBoundsException("index:" + index + " is out of videoAddrListBeans");
                }
                url = videoAddrListBeans.get(index).getLocalVideoPath();
            }
        } else {
            if (videoAddrListBeans.size()> 0){
                if (index > videoAddrListBeans.size()){
                    throw new IndexOutOfBoundsException("index:" + index + " is out of videoAddrListBeans");
                }
                if (videoAddrListBeans.size() == 0) {
                    url = "";
                } else {
                    url = videoAddrListBeans.get(index).getUrl();
                }
            }
        }
        Logger.debug("index:"+ index + " play video url:" + url);
        return url;
    }

    public boolean hasNext(){
        if (videoAddrListBeans.size() == 0) {
            return false;
        } else {
            return index < videoAddrListBeans.size();
        }
    }

    /**
     * A failed lookup is logged and "" is returned, but index still advances, so repeated calls
     * never stall on one segment.
     */
    public String nextUrl() {
        String url = "";
        try {
            url = getUrl(index);
        }catch (Exception e){
            e.printStackTrace();
            Logger.error("eorro:\n",e);
        }
        Logger.debug("tt", "next index:"+index);
        index++;
        return url;
    }

    public int getVideoSize() {
        return videoAddrListBeans.size();
    }

    /**
     * 返回视频总时长
     * @return 总时长，不大于0时返回0
     */
    public int getSeekMax() {
        // A non-empty td takes priority. Otherwise each segment's duration is converted by
        // TextContentUtil.get4s5r and summed: if those give 30 and 45, the result is 75. Negative
        // totals come back as 0.
        int re = 0;
        if (!TextUtils.isEmpty(td)) {
            re = TextContentUtil.get4s5r(td);
        } else {
            for (int i = 0; i < videoAddrListBeans.size(); i++) {
                re = re + TextContentUtil.get4s5r(videoAddrListBeans.get(i).getSecond());
            }
        }
        Logger.debug("re:" + re);
        return re > 0 ? re : 0;
    }

    /**
     *
     * @param pos 进度条位置
     * @return urlString 播放地址
     *         second 起始播放进度
     */
    public MediaAddressListBean getVideoUrl(int pos){
        // Durations accumulate until the running end reaches pos, and the returned offset is pos
        // minus that segment's start. With durations 30 and 45 and pos 50, the running end is 30,
        // then 75, so segment 1 is chosen with offset 20 and index becomes 2. If pos is beyond the
        // total, null is returned and index becomes 1.
        int before = 0;
        int cout = 0;
        int current = 0;
        MediaAddressListBean addressListBean = null;
        if (videoAddrListBeans.size() == 0)
        {
            addressListBean = new MediaAddressListBean(getUrl(0), pos);
        }
        else
        {
            for (int i=0; i < videoAddrListBeans.size(); i++) {
                int segmentSeconds = TextContentUtil.get4s5r(videoAddrListBeans.get(i).getSecond().trim());
                cout += segmentSeconds;
                if (cout >= pos) {
                    // cout - segmentSeconds is where the chosen segment starts; a negative start
                    // keeps the previous value of before.
                    before = cout - segmentSeconds>= 0 ? cout - segmentSeconds : before;
                    addressListBean = new MediaAddressListBean(getUrl(i), pos - before);
                    current = i;
                    break;
                }
            }
        }
        // index 指向下一个要播放的分段
        index = current + 1;
        return addressListBean;
    }

    /**
     * 当前阶段调用时应该刚把index+1，当前的pos跟视频的第几段有关
     * @return 当前分段之前各分段的总时长
     */
    public int getBeforeSecond() {
        // Sums segments 0 through index-2, the segments before the one most recently returned. For
        // index 3 that is segments 0 and 1, and an index of 1 or less gives 0.
        int result = 0;
        for (int i = 0; i <= index - 2; i++) {
            result += TextContentUtil.get4s5r(videoAddrListBeans.get(i).getSecond().trim());
        }
        return result;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
}
