/*
 * Drives the download service with the same intents the main screen relays and against a local
 * stub HTTP server. It checks that segments land in the download directory with a success toast,
 * that a second command of type 3 for a still-queued title keeps anything from being fetched, and
 * that a pause followed at once by a resume still lets the download finish. Some tests fill the
 * shared thread pool or block inside a progress callback so that the commands land at a chosen
 * moment.
 */
package com.tellavo.mediaplayer.download;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tellavo.mediaplayer.bean.DownloadInfo;
import com.tellavo.mediaplayer.data.DataHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Downloads as the start leaves them (service created, then ReInitDataHelper), driven by the intents MainActivity relays. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderFileServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DownloaderFileService service;

    @Before
    public void setUp() throws Exception {
        // Each test starts the stub server before the service exists and stops it afterwards, so
        // downloads only ever reach that local server.
        StubServer.start(StubServer.DEFAULT_PORT);
        service = Robolectric.buildService(DownloaderFileService.class).create().get();
        // The service is created before the data helper is re-initialised, matching the order the
        // start path uses.
        DownloaderFileService.ReInitDataHelper(app);
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Builds a single entry with empty fields and hands it directly to onStartCommand under the
     * same extras the relaying screen uses. The list is returned so that a test can pass on this
     * particular copy of the entry.
     */
    private ArrayList<DownloadInfo> send(int type, String vid, String name) {
        ArrayList<DownloadInfo> infos = new ArrayList<>();
        infos.add(new DownloadInfo(vid, name, "", 0, "", "", "", name, 0, "", "", "", "", "", "", "", "", 0, ""));
        service.onStartCommand(new Intent(app, DownloaderFileService.class)
                .putExtra("EXTRA_TYPE", type).putExtra("EXTRA_DOWNINFO", infos), 0, 1);
        return infos;
    }

    /**
     * Waits up to 200 rounds of 50 ms, about ten seconds, and idles the main looper each round so
     * that posted toasts and callbacks run. The final idle flushes whatever was posted after the
     * condition became true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File dir(String vid) {
        return new File(DataHelper.getInstance(app).getDownloadDir(app), vid);
    }

    @Test
    public void aTitlesSegmentsAreDownloadedAndTheUserIsTold() throws Exception {
        send(1, "iq1001_1", "长街追踪");
        // The test keeps the downloader's own entry, so the status read later reflects the
        // download thread's updates.
        DownloadInfo info = service.getDownLoader().getDownloadInfos().get(0);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(16, info.getStatus());
        // The success message names the per-vid folder under the download directory, with a
        // trailing slash.
        assertEquals("长街追踪下载成功!\n目录:" + dir("iq1001_1") + "/", ShadowToast.getTextOfLatestToast());
        // The two segment files must have exactly the lengths the stub server serves, and an info
        // file must be written beside them.
        assertEquals(40960, new File(dir("iq1001_1"), "1.mp4").length());
        assertEquals(30720, new File(dir("iq1001_1"), "2.mp4").length());
        assertTrue(new File(dir("iq1001_1"), "info").isFile());
    }

    /** Keeps the pool's five threads busy until the latch is counted down, so new tasks wait in the queue. */
    private static CountDownLatch fillPool() {
        CountDownLatch busy = new CountDownLatch(1);
        for (int i = 0; i < 5; i++) {
            DownLoaderFile.EXECUTOR_SERVICE.execute(() -> {
                try {
                    busy.await();
                } catch (InterruptedException ignored) {
                }
            });
        }
        return busy;
    }

    @Test
    public void aStoppedDownloadFetchesNothing() throws Exception {
        CountDownLatch busy = fillPool();
        ArrayList<DownloadInfo> infos = send(1, "iq1002_1", "一路笑到家");
        // While all five pool threads are blocked, the first task waits in the queue. The second
        // command therefore reaches it before any byte is fetched.
        send(3, "iq1002_1", "一路笑到家");
        busy.countDown();
        // After the latch is released, the test waits until no pool thread is running. Only then
        // can it be sure that no folder and no toast appeared.
        await(() -> DownLoaderFile.EXECUTOR_SERVICE.getActiveCount() == 0);
        assertEquals(8, service.getDownLoader().getDownloadInfos().get(0).getStatus());
        assertFalse(dir("iq1002_1").exists());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStoppedDownloadResumesFromAnotherCopyOfItsEntry() throws Exception {
        CountDownLatch busy = fillPool();
        send(1, "iq2001_1", "长安月下 第1集");
        ArrayList<DownloadInfo> copy = send(3, "iq2001_1", "长安月下 第1集");
        // The resume is given a separate DownloadInfo object from the list returned by the second
        // send, not the instance the downloader holds.
        service.getDownLoader().resumeDownload(copy.get(0));
        busy.countDown();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(16, service.getDownLoader().getDownloadInfos().get(0).getStatus());
    }

    /** Holds the download at its first progress update until the test lets it go on. */
    private static class HeldInfo extends DownloadInfo {
        /**
         * The latches are transient so that Java serialization of the entry skips them.
         */
        final transient CountDownLatch progress = new CountDownLatch(1), go = new CountDownLatch(1);

        HeldInfo(String vid, String name) {
            super(vid, name, "", 0, "", "", "", name, 0, "", "", "", "", "", "", "", "", 0, "");
        }

        @Override
        public void setCurrenLoad(int currenLoad) {
            super.setCurrenLoad(currenLoad);
            progress.countDown();
            try {
                go.await();
            } catch (InterruptedException ignored) {
            }
        }
    }

    @Test
    public void aResumeBeforeTheLoopSeesThePauseFinishesTheDownload() throws Exception {
        HeldInfo info = new HeldInfo("iq2001_2", "长安月下 第2集");
        service.getDownLoader().addDownload(info);
        // This waits at most ten seconds for the download to reach that first update.
        assertTrue(info.progress.await(10, TimeUnit.SECONDS));
        service.getDownLoader().pauseDownload(info);
        // Both the pause and the resume happen while the loop is still blocked, so the loop may
        // never see the paused state.
        service.getDownLoader().resumeDownload(info);
        info.go.countDown();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(16, info.getStatus());
    }
}
