/*
 * Each test writes zero-filled files into Robolectric's external storage, gives each a 65-second
 * duration in the shadow retriever and player, and then drives the real fragments, activities,
 * adapters and DBHelper. setUp collects every MediaPlayer the app creates so a test can read its
 * position, and opens the database singleton that the screens also use. await bridges background
 * scans and database work by idling the main looper between short sleeps, and item lays a
 * RecyclerView out so its rows exist. Lists are compared as joined strings, so both order and text
 * format are checked.
 */
package com.tellavo.mediaplayer;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavo.mediaplayer.activity.LocalFilesActivity;
import com.tellavo.mediaplayer.activity.LocalMediaActivity;
import com.tellavo.mediaplayer.activity.LocalMediaListActivity;
import com.tellavo.mediaplayer.activity.MediaPlayerActivity;
import com.tellavo.mediaplayer.adapter.LocalMediaGroupingAdapter;
import com.tellavo.mediaplayer.adapter.LocalMediaListAdapter;
import com.tellavo.mediaplayer.bean.DownloadInfo;
import com.tellavo.mediaplayer.bean.HistoryBean;
import com.tellavo.mediaplayer.bean.LocalFileGroupingBean;
import com.tellavo.mediaplayer.db.DBHelper;
import com.tellavo.mediaplayer.fragment.LocalMediaFragment;
import com.tellavo.mediaplayer.fragment.PlayListFragment;
import com.tellavo.mediaplayer.pay.UtilInitial;
import com.tellavo.mediaplayer.utils.LocalMediaDataUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The local media library (影音库) on media files written into Robolectric's external storage: the scan,
 * a group's files, the player, the play history and the phone's file browser.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaTest {

    /**
     * One day in milliseconds, 86400000, used to age files.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Taken once per test, so all file times in a test share one reference.
     */
    private final long now = System.currentTimeMillis();
    /**
     * Filled in creation order; get(0) is the first player the app built.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private Application app;
    private DBHelper db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before UtilInitial.init, so the app's setup already finds a native library folder.
        AppHost.prepare(app);
        UtilInitial.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The listener runs for every MediaPlayer created, including those inside the player
        // screen.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        db = DBHelper.getInstance(app);
    }

    /** A file of size bytes on external storage, last modified at the given time, 65 s long. */
    private static File write(String path, int size, long modified) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        // The modified time is what the group screen's date labels are worked out from.
        file.setLastModified(modified);
        // 65000 ms shows as 00:01:05; the player's info has the same duration and a preparation
        // delay of 0.
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(65000, 0));
        return file;
    }

    /** Stores the files under a group, as the scan does. */
    private void store(String group, File... files) throws Exception {
        List<DownloadInfo> infos = new ArrayList<>();
        for (File file : files) {
            DownloadInfo info = LocalMediaDataUtil.getLocalData(file.getAbsolutePath());
            info.setGroupName(group);
            infos.add(info);
        }
        db.insertListLocalInfo(infos);
    }

    /** Runs the main looper, and lets the scan's and the database's threads run, until done holds (10 s at most). */
    private static void await(BooleanSupplier done) throws Exception {
        // 200 turns of 50 ms; the condition is checked before each sleep, and the final assert
        // makes a timeout fail as an assertion.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static View item(RecyclerView list, int position) {
        list.measure(0, 0);
        // A fixed 480 by 2000 layout gives the rows their positions; a row placed below 2000 px
        // has no holder, and reading its itemView throws.
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void clickInPopup(int id) {
        // Acts on the most recent popup, which is the one the preceding click opened.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    private ActivityController<FragmentActivity> openLibrary() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow adds the fragment at once, and the idle runs what its views posted.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LocalMediaFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /**
     * Each group reads as name, file count and total bytes, e.g. 全部视频 3 6000.
     */
    private static String groups(RecyclerView list) {
        List<String> groups = new ArrayList<>();
        for (LocalFileGroupingBean bean : ((LocalMediaGroupingAdapter) list.getAdapter()).getInfos()) {
            groups.add(bean.getName() + " " + bean.getCount() + " " + bean.getFileSize());
        }
        return groups.toString();
    }

    private LocalMediaListActivity openGroup(Intent intent, int count) throws Exception {
        LocalMediaListActivity activity = Robolectric.buildActivity(LocalMediaListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        // Returns only once the list holds exactly count rows.
        await(() -> list.getAdapter().getItemCount() == count);
        return activity;
    }

    private LocalMediaListActivity openGroup(String group, int count) throws Exception {
        return openGroup(new Intent().putExtra("EXTRA_DATA", new LocalFileGroupingBean(group, 0, count, 0)), count);
    }

    private static List<DownloadInfo> rows(LocalMediaListActivity activity) {
        return ((LocalMediaListAdapter) ((RecyclerView) activity.findViewById(R.id.mRecyclerView)).getAdapter()).getInfos();
    }

    @Test
    public void theScanGroupsTheFilesByPathAndARescanFindsANewOne() throws Exception {
        // Three videos, one audio file and one text file; the text file is counted nowhere, and
        // the three video folders fall into three separate groups.
        write("DCIM/Camera/a.mp4", 1000, now);
        write("tencent/MicroMsg/b.mp4", 2000, now);
        write("Movies/c.mkv", 3000, now);
        write("Music/d.mp3", 500, now);
        write("notes.txt", 100, now);
        FragmentActivity activity = openLibrary().get();
        RecyclerView videos = activity.findViewById(R.id.rvLocal);
        RecyclerView voices = activity.findViewById(R.id.rvLocalVoice);
        // The audio tab is opened so its list fills as well; the await needs both lists.
        activity.findViewById(R.id.tvLocalVoice).performClick();
        await(() -> videos.getAdapter().getItemCount() > 0 && voices.getAdapter().getItemCount() > 0);
        assertEquals("[全部视频 3 6000, 相册视频 1 1000, 微信视频 1 2000, 其他视频 1 3000]", groups(videos));
        assertEquals("[全部音频 1 500, 其他音频 1 500]", groups(voices));
        // 6000 bytes / 1024 = 5.86, shown as 5.9 KB.
        assertEquals("5.9 KB", text(item(videos, 0), R.id.fileSize));
        assertEquals("3个文件", text(item(videos, 0), R.id.fileCount));
        // Row 2 is the third group listed above; tapping it starts the group screen, which lists
        // b.mp4 alone.
        item(videos, 2).performClick();
        LocalMediaListActivity wx = openGroup(shadowOf(activity).getNextStartedActivity(), 1);
        assertEquals("b.mp4", rows(wx).get(0).getName());

        // e.mp4 sits directly in DCIM, not DCIM/Camera, yet the rescan counts it in a.mp4's group:
        // the totals become 4 and 6500, and that group 2 and 1500.
        write("DCIM/e.mp4", 500, now);
        activity.findViewById(R.id.tvLocalVideo).performClick();
        // Back on the video tab, four rows means the earlier groups are shown before the rescan is
        // requested.
        await(() -> videos.getAdapter().getItemCount() == 4);
        activity.findViewById(R.id.ivHandler).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogOne).performClick();
        // Waits for the rescan's totals, since the list first shows the old ones.
        await(() -> groups(videos).equals("[全部视频 4 6500, 相册视频 2 1500, 微信视频 1 2000, 其他视频 1 3000]"));
    }

    @Test
    public void theLibraryScreensButtonsTurnItsPager() throws Exception {
        write("Music/d.mp3", 500, now);
        LocalMediaActivity activity = Robolectric.buildActivity(LocalMediaActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.mViewPager);
        RecyclerView voices = activity.findViewById(R.id.rvLocalVoice);
        activity.findViewById(R.id.tvLocalVoice).performClick();
        // The buttons select pager page 1 (audio) and, further down, page 2 (history).
        assertEquals(1, pager.getCurrentItem());
        await(() -> groups(voices).equals("[全部音频 1 500, 其他音频 1 500]"));
        assertTrue(voices.isShown());

        activity.findViewById(R.id.tvHistory).performClick();
        assertEquals(2, pager.getCurrentItem());
        // On the history page the same header button opens the sort popup; choosing name must not
        // fail.
        activity.findViewById(R.id.ivHandler).performClick();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        clickInPopup(R.id.name);
    }

    @Test
    public void afterARecreateTheLibraryScreensSortReachesTheShownHistory() throws Exception {
        // Entries at now-1000 and now list as b then a, newest first, and as a then b by name; the
        // recreate checks that the sort popup still reaches the history list shown afterwards.
        history(db, "a.mp3", 200, 1, now - 1000);
        history(db, "b.mp4", 300, 0, now);
        ActivityController<LocalMediaActivity> controller = Robolectric.buildActivity(LocalMediaActivity.class).setup();
        LocalMediaActivity activity = controller.recreate().get();
        activity.findViewById(R.id.tvHistory).performClick();
        ListView list = activity.findViewById(R.id.lvLocalVoice);
        await(() -> names(list).equals("[b.mp4, a.mp3]"));
        activity.findViewById(R.id.ivHandler).performClick();
        clickInPopup(R.id.name);
        await(() -> names(list).equals("[a.mp3, b.mp4]"));
    }

    @Test
    public void aGroupListsItsFilesNewestFirstUnderDateLabels() throws Exception {
        // Ages of 0, 3, 4, 14 and 60 days give the labels today, within a week, within a month and
        // earlier; week2.mp4 shares week.mp4's label, so its label is empty and hidden.
        store("全部视频", write("Movies/old.mp4", 400, now - 60 * DAY), write("Movies/today.mp4", 100, now),
                write("Movies/week.mp4", 200, now - 3 * DAY), write("Movies/week2.mp4", 200, now - 4 * DAY),
                write("Movies/month.mp4", 300, now - 14 * DAY));
        LocalMediaListActivity activity = openGroup("全部视频", 5);
        List<String> labels = new ArrayList<>();
        for (DownloadInfo info : rows(activity)) {
            labels.add(info.getName() + ":" + info.getDateType());
        }
        assertEquals("[today.mp4:今天, week.mp4:一周内, week2.mp4:, month.mp4:一月内, old.mp4:更早]", labels.toString());
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        // Each row shows the 65 s duration set by write.
        assertEquals("00:01:05", text(item(list, 0), R.id.tvDuration));
        assertEquals("今天", text(item(list, 0), R.id.tvDateType));
        assertEquals(View.GONE, item(list, 2).findViewById(R.id.tvDateType).getVisibility());
    }

    @Test
    public void aFileIsRenamedSharedAndDeletedAndAMissingOneDropped() throws Exception {
        // The same three files go into two groups, so edits made in one must reach the other's
        // database rows.
        File a = write("Movies/a.mp4", 100, now), b = write("Movies/b.mp4", 200, now - 1000), c = write("Movies/c.mp4", 300, now - 2000);
        store("全部视频", a, b, c);
        store("其他视频", a, b, c);
        LocalMediaListActivity activity = openGroup("全部视频", 3);
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);

        item(list, 0).findViewById(R.id.ivMenu).performClick();
        clickInPopup(R.id.rename);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.etName)).setText("renamed");
        rename.findViewById(R.id.tvConfirm).performClick();
        // The rename keeps the .mp4 extension, renames the file on disk and updates the row in the
        // other group too.
        await(() -> rows(activity).size() == 3 && rows(activity).get(0).getName().equals("renamed.mp4"));
        assertFalse(a.exists());
        assertTrue(new File(a.getParent(), "renamed.mp4").exists());
        assertEquals("renamed.mp4", db.queryLocalVideoInfosBeGroupName("其他视频").get(0).getName());

        item(list, 1).findViewById(R.id.ivMenu).performClick();
        clickInPopup(R.id.share);
        // The share starts a chooser whose EXTRA_INTENT is the ACTION_SEND carrying a FileProvider
        // content URI for the file.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.chaokuai.bofangqi.fileprovider/external/Movies/b.mp4", stream.toString());

        item(list, 1).findViewById(R.id.ivMenu).performClick();
        // Delete asks for confirmation, removes the file and drops it from both groups.
        clickInPopup(R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        await(() -> rows(activity).size() == 2);
        assertFalse(b.exists());
        assertEquals(2, db.queryLocalVideoInfosBeGroupName("其他视频").size());

        // c.mp4 is removed outside the app; tapping its row drops it from the list and from the
        // other group, and starts no player.
        assertTrue(c.delete());
        item(list, 1).findViewById(R.id.itemRoot).performClick();
        await(() -> rows(activity).size() == 1);
        assertEquals(1, db.queryLocalVideoInfosBeGroupName("其他视频").size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Taps the first file of a group of two and opens the player that the tap starts. */
    private ActivityController<MediaPlayerActivity> playFromGroup(File... files) throws Exception {
        // Both files go into one group, and row 0 is the newest, so the first file passed should
        // be the newer one.
        store("全部视频", files);
        LocalMediaListActivity list = openGroup("全部视频", 2);
        item(list.findViewById(R.id.mRecyclerView), 0).findViewById(R.id.itemRoot).performClick();
        return Robolectric.buildActivity(MediaPlayerActivity.class, shadowOf(list).getNextStartedActivity()).setup();
    }

    @Test
    public void playingWritesTheHistoryRowAndTheHistoryPageResumesFromIt() throws Exception {
        File a = write("Movies/a.mp4", 100, now);
        ActivityController<MediaPlayerActivity> player = playFromGroup(a, write("Movies/b.mp4", 200, now - 1000));
        // idleFor moves Robolectric's clock 3 s, which the shadow player turns into a position of
        // 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3000, players.get(0).getCurrentPosition());
        // Closing the player writes one history row with that path, that progress and TYPE_LOCAL.
        player.pause().stop().destroy();
        List<HistoryBean> history = db.queryHistoryBeans();
        assertEquals(1, history.size());
        assertEquals(a.getAbsolutePath(), history.get(0).getFilePath());
        assertEquals(3000, history.get(0).getProgress());
        assertEquals("TYPE_LOCAL", history.get(0).getType());

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PlayListFragment()).commitNow();
        ListView list = host.findViewById(R.id.lvLocalVoice);
        await(() -> list.getAdapter().getCount() == 1);
        // Tapping the history row starts a new player, the second MediaPlayer created, which
        // resumes the same file at 3000.
        list.getAdapter().getView(0, null, list).findViewById(R.id.itemRoot).performClick();
        Robolectric.buildActivity(MediaPlayerActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3000, players.get(1).getCurrentPosition());
        assertEquals(DataSource.toDataSource(a.getAbsolutePath()), shadowOf(players.get(1)).getDataSource());
    }

    @Test
    public void thePlaylistSpeedAndScreenModeDialogsChangeThePlayer() throws Exception {
        File a = write("Movies/a.mp4", 100, now), b = write("Movies/b.mp4", 200, now - 1000);
        MediaPlayerActivity player = playFromGroup(a, b).get();
        player.findViewById(R.id.tvPlaylist).performClick();
        // Choosing row 1 of the playlist switches the same player to b.mp4, and the history row
        // written is a.mp4's.
        item(ShadowDialog.getLatestDialog().findViewById(R.id.recycler), 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(b.getAbsolutePath()), shadowOf(players.get(0)).getDataSource());
        assertEquals("b.mp4", text(player.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals(a.getAbsolutePath(), db.queryHistoryBeans().get(0).getFilePath());

        player.findViewById(R.id.tvSpeed).performClick();
        // After 1.5X is picked, the button shows it and the reopened dialog marks it selected.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPlaySpeed15).performClick();
        assertEquals("1.5X", text(player.getWindow().getDecorView(), R.id.tvSpeed));
        player.findViewById(R.id.tvSpeed).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tvPlaySpeed15).isSelected());

        player.findViewById(R.id.tvScreenMode).performClick();
        // Screen mode 2 sets a 4:3 surface: a width of 480 gives a height of 360.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvScreen2).performClick();
        View surface = player.findViewById(R.id.surfaceView);
        assertEquals(surface.getLayoutParams().width * 3 / 4, surface.getLayoutParams().height);
    }

    private static void history(DBHelper db, String name, long size, int fileType, long time) {
        HistoryBean bean = new HistoryBean();
        bean.setVid(name);
        bean.setName(name);
        // The path never exists, so tapping such a row drops it instead of playing it.
        bean.setFilePath("/sdcard/gone/" + name);
        bean.setFileSize(size);
        bean.setFileType(fileType);
        bean.setTime(time);
        db.insertOrUpdateHistoryBean(bean);
    }

    private static String names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((HistoryBean) list.getAdapter().getItem(i)).getName());
        }
        return names.toString();
    }

    @Test
    public void theHistorySortsByDateNameSizeAndTypeAndDropsAMissingFile() throws Exception {
        // Times of now-1000, now-2000 and now list c, a, b; sizes are 300 for b, 200 for a and 100
        // for c.
        history(db, "a.mp3", 200, 1, now - 1000);
        history(db, "b.mp4", 300, 0, now - 2000);
        history(db, "c.mp4", 100, 0, now);
        ActivityController<FragmentActivity> host = openLibrary();
        FragmentActivity activity = host.get();
        activity.findViewById(R.id.tvHistory).performClick();
        ListView list = activity.findViewById(R.id.lvLocalVoice);
        await(() -> names(list).equals("[c.mp4, a.mp3, b.mp4]"));
        int[] choices = {R.id.name, R.id.size, R.id.type, R.id.data};
        // Expected orders: by name a, b, c; by size largest first; by type the videos (fileType 0)
        // before the audio, newest first among the videos; by date back to c, a, b.
        String[] orders = {"[a.mp3, b.mp4, c.mp4]", "[b.mp4, a.mp3, c.mp4]", "[c.mp4, b.mp4, a.mp3]", "[c.mp4, a.mp3, b.mp4]"};
        for (int i = 0; i < choices.length; i++) {
            activity.findViewById(R.id.ivHandler).performClick();
            clickInPopup(choices[i]);
            String order = orders[i];
            await(() -> names(list).equals(order));
        }

        // Row 1 is a.mp3, whose file is missing, so it leaves the list and the database and
        // nothing is started.
        list.getAdapter().getView(1, null, list).findViewById(R.id.itemRoot).performClick();
        await(() -> names(list).equals("[c.mp4, b.mp4]"));
        assertEquals(2, db.queryHistoryBeans().size());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // the video page's scan of the phone, still running, then reports to no one
        host.pause().stop().destroy();
    }

    @Test
    public void theFileBrowserOpensAFolderAndAFileAndBackGoesUp() throws Exception {
        // The storage root holds the folder Docs and a.mp3; 2048 bytes show as 2.0 KB.
        File readme = write("Docs/readme.txt", 10, now);
        write("a.mp3", 2048, now);
        LocalFilesActivity activity = Robolectric.buildActivity(LocalFilesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        assertEquals("Docs", text(item(list, 0), R.id.dirName));
        assertEquals("a.mp3", text(item(list, 1), R.id.fileName));
        assertEquals("2.0 KB", text(item(list, 1), R.id.fileSize));

        // Opening Docs lists readme.txt and sets the title; tapping the file sends ACTION_VIEW
        // with type text/plain and the file's URI.
        item(list, 0).performClick();
        assertEquals("readme.txt", text(item(list, 0), R.id.fileName));
        assertEquals("Docs", text(activity.getWindow().getDecorView(), R.id.tvTitle));
        item(list, 0).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertEquals(Uri.fromFile(readme), view.getData());

        // Back goes up to the root instead of finishing the activity.
        activity.onBackPressed();
        assertEquals("Docs", text(item(list, 0), R.id.dirName));
        assertFalse(activity.isFinishing());
    }
}
