/*
 * Tests PlayListFragment, the play history list, over records written through DBHelper for real
 * files that history creates under Robolectric's external storage. The page's private
 * executorService is reached by reflection. drain waits for queued work without running the main
 * looper, and block holds the worker so a reload or rename can be placed against lifecycle steps.
 * open adds the page, drains the initial load, idles and checks the row count. rename drives row
 * 0's menu popup and rename dialog. The tests cover reload timing, a name with no extension, a
 * rename that fails, and a rename that completes after the activity is destroyed.
 */
package com.tellavo.mediaplayer.fragment;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.tellavo.mediaplayer.AppHost;
import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.bean.HistoryBean;
import com.tellavo.mediaplayer.db.DBHelper;
import com.tellavo.mediaplayer.pay.UtilInitial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The play history page (播放历史) on records of files in Robolectric's external storage. */
@RunWith(RobolectricTestRunner.class)
public class PlayListFragmentTest {
    private Application app;
    private DBHelper db;
    private ActivityController<FragmentActivity> host;
    private PlayListFragment page;
    private ListView list;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppHost.prepare(app);
        UtilInitial.init(app);
        // The helper comes from DBHelper.getInstance on the test application and is shared with
        // the page under test.
        db = DBHelper.getInstance(app);
    }

    /** A history record of a file of that name, written to storage. */
    private File history(String name, long time) throws Exception {
        // Each file lives in Movies under external storage; mkdirs is needed because that folder
        // may not exist yet.
        File file = new File(Environment.getExternalStorageDirectory(), "Movies/" + name);
        file.getParentFile().mkdirs();
        // Ten zero bytes are enough for the file to exist for the page and for rename.
        Files.write(file.toPath(), new byte[10]);
        HistoryBean bean = new HistoryBean();
        bean.setVid(name);
        bean.setName(name);
        bean.setFilePath(file.getAbsolutePath());
        bean.setTime(time);
        // The name is also the vid, so writing the same name again goes through insertOrUpdate.
        db.insertOrUpdateHistoryBean(bean);
        return file;
    }

    /** Lets the page's worker finish what it was given, without running the main looper. */
    private void drain() throws Exception {
        ((ExecutorService) ReflectionHelpers.getField(page, "executorService")).submit(() -> { }).get();
    }

    /** Keeps the page's worker busy until the latch is counted down, so what is given next waits. */
    private CountDownLatch block() {
        // The task waits on the latch and occupies the worker, so a reload or rename given next
        // stays queued until countDown.
        CountDownLatch busy = new CountDownLatch(1);
        ((ExecutorService) ReflectionHelpers.getField(page, "executorService")).execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException ignored) {
            }
        });
        return busy;
    }

    private void open(int rows) throws Exception {
        // setup takes the activity through create, start and resume before the page is added.
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        page = new PlayListFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        list = host.get().findViewById(R.id.lvLocalVoice);
        // The initial load runs on the worker, so it is drained before idle delivers its result to
        // the adapter.
        drain();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rows, list.getAdapter().getCount());
    }

    /** Opens the rename dialog of the first row and confirms the new name. */
    private Dialog rename(String name) {
        // A fresh view for row 0 is built from the adapter, and its menu icon is clicked; the
        // popup is then found through the application shadow.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ivMenu).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rename).performClick();
        // The latest dialog is taken to be the rename dialog opened by the popup item.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etName)).setText(name);
        dialog.findViewById(R.id.tvConfirm).performClick();
        return dialog;
    }

    @Test
    public void aReloadChangesTheRowsOnlyWhenTheListIsTold() throws Exception {
        history("a.mp4", 1000);
        open(1);
        // The second record is written after the page has loaded one row, so only a reload can
        // show it.
        history("b.mp4", 2000);
        CountDownLatch busy = block();
        // Pausing and resuming triggers a reload, which waits behind the held task until the latch
        // is released.
        host.pause().resume();
        busy.countDown();
        drain();
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + 1); // as a scroll lays out the rows again
        shadowOf(Looper.getMainLooper()).idle();
        // Two rows are expected only after the drained reload and the forced layout pass, not from
        // the reload alone.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void aNameWithoutExtensionCanBeRenamed() throws Exception {
        // A name with no dot, so the rename cannot rely on splitting off an extension.
        File file = history("notes", 1000);
        open(1);
        Dialog dialog = rename("memo");
        drain();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The file is expected to be renamed in place, in the same directory, to the new name.
        assertTrue(new File(file.getParent(), "memo").exists());
    }

    @Test
    public void aFailedRenameHidesTheProgressAndKeepsTheDialog() throws Exception {
        history("a.mp4", 1000);
        history("b.mp4", 2000);
        // Two files exist, and renaming row 0 to "a" is expected to fail.
        open(2);
        Dialog dialog = rename("a");
        drain();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("重命名失败", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Every dialog shown in the test is checked, so a progress dialog still showing after the
        // failure would fail the test.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
    }

    @Test
    public void aRenameFinishingAfterTheScreenIsGoneStillReports() throws Exception {
        history("a.mp4", 1000);
        open(1);
        CountDownLatch busy = block();
        // The rename waits behind the held task while the activity is destroyed, so it runs with
        // no screen.
        rename("c");
        host.pause().stop().destroy();
        busy.countDown();
        drain();
        shadowOf(Looper.getMainLooper()).idle();
        // The success toast is still expected even though the activity is already gone.
        assertEquals("重命名成功", ShadowToast.getTextOfLatestToast());
    }
}
