package com.tellavo.mediaplayer.data;

import com.tellavo.mediaplayer.activity.MyApplication;
import com.tellavo.mediaplayer.bean.OnlineFilterBean;
import com.tellavo.mediaplayer.bean.OnlineQueryParam;
import com.tellavo.mediaplayer.bean.OnlineSlidingBean;
import com.tellavo.mediaplayer.bean.TableInfo;
import com.yingyongduoduo.ad.info.VideoDataListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** DataHelper reaching the video plug-in (no videoparse.jar here: its class loader asks its parent). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class DataHelperTest {

    private final DataHelper helper = DataHelper.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void groupsTablesAndATablePagedByPageNumber() {
        List<OnlineSlidingBean> groups = helper.getsSlidingBeans("iqiyi");
        assertEquals("电影", groups.get(0).getName());
        List<TableInfo> tables = helper.getTables(new OnlineQueryParam(null, groups.get(0).getId(), "", "iqiyi"));
        assertEquals("动作", tables.get(1).getTitle());

        OnlineQueryParam param = new OnlineQueryParam(new OnlineFilterBean("", tables.get(1).getPageId(), "", ""),
                groups.get(0).getId(), "0", "iqiyi");
        List<VideoDataListBean> page = helper.getVideoDataBeans(param);
        assertEquals(2, page.size());
        assertEquals("长街追踪", page.get(0).getName());
        param.setPage_no("1");
        assertTrue(helper.getVideoDataBeans(param).isEmpty());
    }

    @Test
    public void searchFindsProgrammesAndTheirEpisodesPaged() {
        OnlineQueryParam param = new OnlineQueryParam();
        param.setQuery("长安");
        param.setPage_no("1");
        param.setPlatform("iqiyi");
        List<VideoDataListBean> programmes = helper.getProgramSearchBeans(param);
        assertEquals(1, programmes.size());
        assertEquals("iq2001", programmes.get(0).getCid());
        List<VideoDataListBean> episodes = helper.getVideoSearchBeans(param);
        assertEquals(3, episodes.size());
        assertEquals("iq2001_2", episodes.get(1).getVid());
        param.setPage_no("2");
        assertTrue(helper.getVideoSearchBeans(param).isEmpty());
    }
}
