/*
 * Checks that a single-folder search by ExtFileFinder reports only the folder asked for, even when
 * the same finder already searched another folder. Results arrive through the listener's
 * completion callback on the main looper.
 */
package com.tellavo.mediaplayer.file;

import android.os.Looper;

import com.tellavo.mediaplayer.bean.DownloadInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExtFileFinderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<FileFinderInfo> found = new ArrayList<>();

    /**
     * Only the "all" result of each completed search is recorded. The per-file callback is
     * ignored.
     */
    private final ExtFileFinder.FileFindListener listener = new ExtFileFinder.FileFindListener() {
        @Override
        public void onFindComplete(FileFinderInfo allInfo, FileFinderInfo albumInfo, FileFinderInfo wxInfo, FileFinderInfo QQInfo, FileFinderInfo elseInfo) {
            found.add(allInfo);
        }

        @Override
        public void onFileFind(List<DownloadInfo> allList, List<DownloadInfo> albumList, List<DownloadInfo> wxList, List<DownloadInfo> QQList, List<DownloadInfo> elseList) {
        }
    };

    /**
     * Sleeps, then idles the main looper for up to 200 rounds, about ten seconds. The exact count
     * is then asserted, so an extra completion callback also fails the test.
     */
    private void awaitFound(int n) throws Exception {
        for (int i = 0; i < 200 && found.size() < n; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(n, found.size());
    }

    @Test
    public void aSecondSingleFolderSearchFindsOnlyThatFolder() throws Exception {
        File first = tmp.newFolder("first"), second = tmp.newFolder("second");
        Files.write(new File(first, "a.mp4").toPath(), new byte[100]);
        Files.write(new File(second, "b.mp4").toPath(), new byte[200]);
        ExtFileFinder finder = new ExtFileFinder().setFileFindListener(listener);
        finder.startFind(first.getPath());
        awaitFound(1);
        // The same finder is reused. The first search must leave nothing behind in the second
        // result.
        finder.startFind(second.getPath());
        awaitFound(2);
        assertEquals(1, found.get(1).getInfos().size());
        assertEquals("b.mp4", found.get(1).getInfos().get(0).getName());
        // The size of 200 comes from b.mp4 alone. If the 100 bytes of a.mp4 were carried over, the
        // total would be 300.
        assertEquals(200, found.get(1).getSize());
    }
}
