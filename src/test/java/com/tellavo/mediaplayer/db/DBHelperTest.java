package com.tellavo.mediaplayer.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tellavo.mediaplayer.bean.DownloadInfo;
import com.tellavo.mediaplayer.bean.HistoryBean;
import com.tellavo.mediaplayer.bean.LocalFileGroupingBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private final DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());

    private static DownloadInfo file(String vid, String group, long size, int fileType, long createTime) {
        DownloadInfo info = new DownloadInfo(vid, vid + ".mp4", "/sdcard/" + vid + ".mp4", size, null, null, null,
                "", 0, null, null, null, null, null, null, null, null, fileType, "00:01");
        info.setCreateTime(createTime);
        info.setGroupName(group);
        return info;
    }

    /** Like the scan: every file once under 全部 and once under its own group. */
    private void storeScan() {
        db.insertLocalFileGroupingBean(new LocalFileGroupingBean("全部视频", 30, 2, 0));
        db.insertListLocalInfo(Arrays.asList(file("old", "全部视频", 20, 0, 100), file("new", "全部视频", 10, 0, 300)));
        db.insertLocalFileGroupingBean(new LocalFileGroupingBean("相册视频", 20, 1, 0));
        db.insertListLocalInfo(Arrays.asList(file("old", "相册视频", 20, 0, 100)));
        db.insertLocalFileGroupingBean(new LocalFileGroupingBean("全部音频", 5, 1, 1));
        db.insertListLocalInfo(Arrays.asList(file("song", "全部音频", 5, 1, 200)));
    }

    @Test
    public void groupsAndFilesAreReadBackPerGroupNewestFirst() {
        storeScan();
        List<LocalFileGroupingBean> video = db.queryLocalVideoGroupingBeans();
        assertEquals(2, video.size());
        assertEquals("全部视频", video.get(0).getName());
        assertEquals(30, video.get(0).getFileSize());
        assertEquals(2, video.get(0).getCount());
        assertEquals("全部音频", db.queryLocalVoiceGroupingBeans().get(0).getName());

        List<DownloadInfo> all = db.queryLocalVideoInfosBeGroupName("全部视频");
        assertEquals("new", all.get(0).getVid());
        assertEquals("old", all.get(1).getVid());
        assertEquals(100, all.get(1).getCreateTime());
        assertEquals("", all.get(1).getDateType());
        assertEquals(1, db.queryLocalVideoInfosBeGroupName("相册视频").size());
        assertEquals(1, db.queryLocalVideoInfosBeGroupName("全部音频").get(0).getFileType());
    }

    @Test
    public void deletingAFileUpdatesItsGroupsAndClearingKeepsTheOtherKind() {
        storeScan();
        db.updateDeleteFileoGroupingBean("old");
        db.deleteLocalInfo(file("old", "全部视频", 20, 0, 100));
        List<LocalFileGroupingBean> video = db.queryLocalVideoGroupingBeans();
        assertEquals(10, video.get(0).getFileSize());
        assertEquals(1, video.get(0).getCount());
        assertEquals(0, video.get(1).getCount());
        assertEquals(1, db.queryLocalVideoInfosBeGroupName("全部视频").size());
        assertTrue(db.queryLocalVideoInfosBeGroupName("相册视频").isEmpty());

        db.updateLocalFileName("new", "renamed.mp4", "/sdcard/renamed.mp4");
        assertEquals("/sdcard/renamed.mp4", db.queryLocalVideoInfosBeGroupName("全部视频").get(0).getDir());

        assertTrue(db.deleteLocalAllVideo() && db.deleteVideoLocalFileGroupingBean());
        assertTrue(db.queryLocalVideoGroupingBeans().isEmpty());
        assertTrue(db.queryLocalVideoInfosBeGroupName("全部视频").isEmpty());
        assertEquals(1, db.queryLocalVoiceGroupingBeans().size());
        assertEquals(1, db.queryLocalVideoInfosBeGroupName("全部音频").size());
    }

    private static HistoryBean history(String vid, long time, long progress) {
        HistoryBean bean = new HistoryBean();
        bean.setVid(vid);
        bean.setName(vid + ".mp4");
        bean.setFilePath("/sdcard/" + vid + ".mp4");
        bean.setTime(time);
        bean.setProgress(progress);
        bean.setType("TYPE_LOCAL");
        return bean;
    }

    @Test
    public void historyIsReplacedByVidListedNewestFirstRenamedAndDeleted() {
        db.insertOrUpdateHistoryBean(history("a", 100, 0));
        db.insertOrUpdateHistoryBean(history("b", 200, 0));
        db.insertOrUpdateHistoryBean(history("a", 300, 5000));
        List<HistoryBean> list = db.queryHistoryBeans();
        assertEquals(2, list.size());
        assertEquals("a", list.get(0).getVid());
        assertEquals(5000, list.get(0).getProgress());
        assertEquals("TYPE_LOCAL", list.get(0).getType());

        db.updateLocalFileName("b", "c.mp4", "/sdcard/c.mp4");
        assertEquals("c.mp4", db.queryHistoryBeans().get(1).getName());
        assertEquals("/sdcard/c.mp4", db.queryHistoryBeans().get(1).getFilePath());

        db.deleteHistoryBean(list.get(0));
        assertEquals(1, db.queryHistoryBeans().size());
    }
}
