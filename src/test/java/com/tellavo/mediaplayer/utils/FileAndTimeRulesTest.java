package com.tellavo.mediaplayer.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.Calendar;

public class FileAndTimeRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void suffixAndMimeFollowTheShareAndOpenTables() {
        // ShareUtils' table is keyed by ".ext" in lower case; "" means no suffix.
        assertEquals(".mp4", com.tellavo.mediaplayer.reawrd.util.FileUtils.getFileSuffix("/sdcard/Movies/a.b.MP4"));
        assertEquals("", com.tellavo.mediaplayer.reawrd.util.FileUtils.getFileSuffix("/sdcard/v.1/README"));
        assertEquals("video/x-matroska", FileUtils.getMimeType("/sdcard/Movies/clip.MKV"));
        assertEquals("audio/mpeg", FileUtils.getMimeType("/sdcard/song.mp3"));
        assertEquals("", FileUtils.getMimeType("/sdcard/v.1/README"));
        assertEquals("", FileUtils.getMimeType("/sdcard/data.xyz"));
    }

    @Test
    public void nickFileIsEmptyWhenMissingAndReadsBackWhatWasWritten() throws Exception {
        File file = new File(tmp.getRoot(), "dir/nick.txt");
        assertEquals("", com.tellavo.mediaplayer.reawrd.util.FileUtils.readFileFromSDCard(file));
        com.tellavo.mediaplayer.reawrd.util.FileUtils.writeFileToSDCard(file, "15093087");
        assertEquals("15093087", com.tellavo.mediaplayer.reawrd.util.FileUtils.readFileFromSDCard(file));
        com.tellavo.mediaplayer.reawrd.util.FileUtils.deleteFile(file.getPath());
        assertEquals("", com.tellavo.mediaplayer.reawrd.util.FileUtils.readFileFromSDCard(file));
    }

    @Test
    public void timeIsFormattedInLocalTime() {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, 5, 9, 7, 3);
        assertEquals("2024-03-05 09:07", TimeUtils.convertTime(c.getTimeInMillis(), "yyyy-MM-dd HH:mm"));
        assertEquals("05090703", TimeUtils.convertTime(c.getTimeInMillis(), "ddHHmmss"));
    }
}
