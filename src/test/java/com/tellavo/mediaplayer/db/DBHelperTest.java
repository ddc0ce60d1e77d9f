/*
 * Checks DBHelper's rules for the local-file group tables and the play history against the
 * singleton database. Files are stored the way a scan stores them, with a group row followed by
 * that group's file rows. Deleting a file must shrink every group that holds it, and clearing
 * videos must leave the audio rows. History rows are keyed by vid, listed newest first, and
 * renamed together with the file.
 */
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

/**
 * The rules that the library screens (LocalMediaTest) do not show: group totals after a delete,
 * clearing one kind, history rows. Reading back, deleting a file's rows and renaming it are there.
 */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private final DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());

    /**
     * In this test, fileType 0 files show up through the video grouping queries and fileType 1
     * files through the voice ones. Each file gets its vid as its name and path stem.
     */
    private static DownloadInfo file(String vid, String group, long size, int fileType) {
        DownloadInfo info = new DownloadInfo(vid, vid + ".mp4", "/sdcard/" + vid + ".mp4", size, null, null, null,
                "", 0, null, null, null, null, null, null, null, null, fileType, "00:01");
        info.setGroupName(group);
        return info;
    }

    /** Like the scan: every file once under 全部 and once under its own group. */
    private void storeScan() {
        // The arguments are name, total size, file count and kind. Here 30 = 20 + 10 for the two
        // video files, and the count is 2.
        db.insertLocalFileGroupingBean(new LocalFileGroupingBean("全部视频", 30, 2, 0));
        db.insertListLocalInfo(Arrays.asList(file("old", "全部视频", 20, 0), file("new", "全部视频", 10, 0)));
        db.insertLocalFileGroupingBean(new LocalFileGroupingBean("相册视频", 20, 1, 0));
        db.insertListLocalInfo(Arrays.asList(file("old", "相册视频", 20, 0)));
        db.insertLocalFileGroupingBean(new LocalFileGroupingBean("全部音频", 5, 1, 1));
        db.insertListLocalInfo(Arrays.asList(file("song", "全部音频", 5, 1)));
    }

    @Test
    public void deletingAFileShrinksEachOfItsGroupsAndClearingVideoKeepsTheAudio() {
        storeScan();
        // Deleting "old" must touch both of its groups. 全部视频 drops from 30 to 10 bytes and from 2
        // files to 1, and 相册视频 drops from 1 file to 0.
        db.updateDeleteFileoGroupingBean("old");
        List<LocalFileGroupingBean> video = db.queryLocalVideoGroupingBeans();
        assertEquals(10, video.get(0).getFileSize());
        assertEquals(1, video.get(0).getCount());
        // Index 1 is 相册视频, so the test relies on groups coming back in the order they were
        // inserted.
        assertEquals(0, video.get(1).getCount());

        // Both the file rows and the group rows of the video kind are cleared. Each call must
        // report success.
        assertTrue(db.deleteLocalAllVideo() && db.deleteVideoLocalFileGroupingBean());
        assertTrue(db.queryLocalVideoGroupingBeans().isEmpty());
        assertTrue(db.queryLocalVideoInfosBeGroupName("全部视频").isEmpty());
        assertEquals(1, db.queryLocalVoiceGroupingBeans().size());
        // The group-name query is not limited to videos. It returns the audio row too, which
        // proves that row survived.
        assertEquals(1, db.queryLocalVideoInfosBeGroupName("全部音频").size());
    }

    private static HistoryBean history(String vid, long time, long progress) {
        HistoryBean bean = new HistoryBean();
        bean.setVid(vid);
        bean.setName(vid + ".mp4");
        bean.setFilePath("/sdcard/" + vid + ".mp4");
        bean.setTime(time);
        bean.setProgress(progress);
        return bean;
    }

    @Test
    public void historyIsReplacedByVidListedNewestFirstAndRenamed() {
        db.insertOrUpdateHistoryBean(history("a", 100, 0));
        db.insertOrUpdateHistoryBean(history("b", 200, 0));
        // A second insert for vid "a" replaces the first row rather than adding one. It brings
        // time 300, which puts it ahead of "b" at 200, and progress 5000.
        db.insertOrUpdateHistoryBean(history("a", 300, 5000));
        List<HistoryBean> list = db.queryHistoryBeans();
        assertEquals(2, list.size());
        assertEquals("a", list.get(0).getVid());
        assertEquals(5000, list.get(0).getProgress());

        // The rename looks the row up by vid. "b" sits at index 1 because its time (200) is older
        // than that of "a".
        db.updateLocalFileName("b", "c.mp4", "/sdcard/c.mp4");
        assertEquals("c.mp4", db.queryHistoryBeans().get(1).getName());
        assertEquals("/sdcard/c.mp4", db.queryHistoryBeans().get(1).getFilePath());
    }
}
