/*
 * Plain JUnit checks, without an Android runner, of the formatting and parsing helpers in
 * TextContentUtil and of the cache names from Md5FileName.
 */
package com.tellavo.mediaplayer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.tellavo.mediaplayer.cache.name.Md5FileName;

import org.junit.Test;

import java.util.Locale;

public class TextContentUtilTest {

    @Test
    public void fileSizeTakesTheLargestFittingUnit() {
        // Each step divides by 1024 while the value still fits the next unit: 1536 / 1024 = 1.5
        // KB, and 1.5 * 1024^3 takes three steps to 1.5 GB. Every case here prints one decimal.
        assertEquals("512.0 B", TextContentUtil.getFileSize(512));
        assertEquals("1.5 KB", TextContentUtil.getFileSize(1536));
        assertEquals("2.0 MB", TextContentUtil.getFileSize(2 * 1024 * 1024));
        assertEquals("1.5 GB", TextContentUtil.getFileSize(1.5 * 1024 * 1024 * 1024));
    }

    @Test
    public void timeConvertsBothWays() {
        // Seconds become HH:MM:SS with two-digit fields; 90000 s is 25 hours, so hours are not
        // wrapped at 24.
        assertEquals("00:01:05", TextContentUtil.getTime(65));
        assertEquals("25:00:00", TextContentUtil.getTime(90000));
        // 01:02:03 is 3600 + 120 + 3 = 3723 seconds; a string with only two fields gives 0.
        assertEquals(3723, TextContentUtil.getTime("01:02:03"));
        assertEquals(0, TextContentUtil.getTime("02:03"));
        // The comma-separated seconds come out as 4 whole seconds; truncating would give 3.
        assertEquals("00:00:04", TextContentUtil.getTimes("1.5,2.4"));
        // -2.5 gives -3, so halves round away from zero, where Math.round would give -2. An empty
        // string gives 0.
        assertEquals(-3, TextContentUtil.get4s5r("-2.5"));
        assertEquals(0, TextContentUtil.get4s5r(""));
    }

    @Test
    public void percentageReadsBackUnderACommaLocale() {
        Locale locale = Locale.getDefault();
        // The German locale writes 33.3 as 33,3; the percentage of 1 in 3 must still read back as
        // 33.3.
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals(33.3, TextContentUtil.getBaifenbi(1, 3), 0);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void md5NamesAreStableBase36AndVidKeepsTheLastEleven() {
        String name = new Md5FileName().getName("http://example.invalid/a.mp4");
        assertEquals(name, new Md5FileName().getName("http://example.invalid/a.mp4"));
        assertNotEquals(name, new Md5FileName().getName("http://example.invalid/b.mp4"));
        // Same URL gives the same name, another URL a different name, and names hold only
        // lower-case base-36 digits; getVidFromUrl must equal the last eleven characters of that
        // name.
        assertEquals(true, name.matches("[0-9a-z]+"));
        assertEquals(name.substring(name.length() - 11), TextContentUtil.getVidFromUrl("http://example.invalid/a.mp4"));
    }
}
