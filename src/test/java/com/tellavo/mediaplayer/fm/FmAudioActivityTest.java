/*
 * Exercises the FM radio screen together with its playback service against the local stub server.
 * The service is created by hand, and a polling loop delivers every service intent the screen or
 * the static helpers start while it runs the main looper. That lets the tests follow playback
 * through the player kept in the service's static field "player". They also count floating Window
 * views that hold the playback controls. Each test opens the screen, acts through clicks or helper
 * calls, and waits on the player's data source and playing state.
 */
package com.tellavo.mediaplayer.fm;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.cloud.media.player.BDCloudMediaPlayer;
import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.bean.FmGroupInfo;
import com.tellavo.mediaplayer.utils.TimeUtil;
import com.tellavo.windows.Window;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FmAudioActivityTest {

    /**
     * The base URL uses port 18080, so it must match StubServer.DEFAULT_PORT for the asserted data
     * sources to line up.
     */
    private static final String SERVER = "http://127.0.0.1:18080/";
    private Application app;
    private FmAudioActivity activity;
    private ServiceController<FmHandlerAudioService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StubServer.start(StubServer.DEFAULT_PORT);
        // Overlay permission is granted by default. The test without a window turns it off before
        // opening the screen.
        ShadowSettings.setCanDrawOverlays(true);
        // Every media source reports a duration of 3600000 ms and no preparation delay, so seeking
        // to 600000 ms stays within range.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
    }

    @After
    public void tearDown() {
        StubServer.stop();
        // FmData is a shared instance. Clearing it keeps edits such as the emptied category "1"
        // from leaking into the next test.
        FmData.getInstance(app).clear();
    }

    /** Opens the screen and runs the service it starts until the first station plays. */
    private void open() {
        // Robolectric does not run startService on its own. The service is created first so that
        // await can hand it the intents the activity starts.
        service = Robolectric.buildService(FmHandlerAudioService.class).create();
        activity = Robolectric.buildActivity(FmAudioActivity.class).setup().get();
        await(() -> player() != null && player().isPlaying());
    }

    /** Runs the main looper and hands the service the commands sent to it, until done holds. */
    private void await(BooleanSupplier done) {
        // Runs up to 500 rounds with 20 ms sleeps, about ten seconds, before failing with "timed
        // out". The looper is idled both before and after the intents are delivered, so work
        // posted by those commands also runs.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                service.get().onStartCommand(intent, 0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    private static BDCloudMediaPlayer player() {
        return ReflectionHelpers.getStaticField(FmHandlerAudioService.class, "player");
    }

    private long windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // Only Window views that contain la_xia count. Other views in the window manager are
        // ignored.
        return wm.getViews().stream().filter(v -> v instanceof Window && v.findViewById(R.id.la_xia) != null).count();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ListView stations(String categoryId) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Pages are matched by the category id of their program info, not by their position.
            if (f instanceof FmAudioFragment && ((FmAudioFragment) f).fmProgramInfo.getCategoryId().equals(categoryId)) {
                return f.getView().findViewById(R.id.listView);
            }
        }
        throw new AssertionError("no page " + categoryId);
    }

    @Test
    public void opensWithCategoriesAndStationsAndPlaysTheFirstStationLive() {
        open();
        TabLayout tabs = activity.findViewById(R.id.mTabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("新闻", tabs.getTabAt(0).getText().toString());
        ListView list = stations("1");
        assertEquals(3, list.getAdapter().getCount());
        // The first row shows 暂停 because that station is the one playing.
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.tvPlay);
        assertEquals("暂停", first.getText().toString());
        assertEquals(SERVER + "fm/live/101", player().getDataSource());
        assertEquals(1, windows());
    }

    @Test
    public void withoutOverlayPermissionItPlaysWithoutAWindow() {
        ShadowSettings.setCanDrawOverlays(false);
        open();
        assertEquals(0, windows());
    }

    @Test
    public void pausesAndPlaysAgain() {
        open();
        activity.findViewById(R.id.la_pause).performClick();
        await(() -> !player().isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.la_play).getVisibility());
        activity.findViewById(R.id.la_play).performClick();
        await(() -> player().isPlaying());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.la_pause).getVisibility());
    }

    @Test
    public void playsAStationOfAnotherCategory() {
        open();
        ((ViewPager) activity.findViewById(R.id.mViewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = stations("2");
        // The row at index 2 of category "2" is expected to play the live URL ending in 203.
        list.getAdapter().getView(2, null, list).performClick();
        await(() -> (SERVER + "fm/live/203").equals(player().getDataSource()) && player().isPlaying());
        assertEquals("音乐", text(R.id.tvBroadcastingName));
        assertEquals("流行音乐台", text(R.id.tvProgramName));
    }

    @Test
    public void replayPanelListsADaysProgramsAndPlaysAPastOne() {
        open();
        activity.findViewById(R.id.la_menu).performClick();
        activity.findViewById(R.id.la_zuotian).performClick();
        // A one-element array lets the waiting lambda keep the list it found.
        ListView[] list = new ListView[1];
        await(() -> {
            View view = activity.getSupportFragmentManager().findFragmentById(R.id.pop_fragment).getView();
            list[0] = view == null ? null : view.findViewById(R.id.listView);
            return list[0] != null && list[0].getAdapter().getCount() > 0;
        });
        // The replay panel lists 12 programmes for the chosen day. The row at index 3 covers
        // 06:00-08:00 and offers 回听.
        assertEquals(12, list[0].getAdapter().getCount());
        View row = list[0].getAdapter().getView(3, null, list[0]);
        assertEquals("06:00-08:00", ((TextView) row.findViewById(R.id.tvTime)).getText().toString());
        assertEquals("回听", ((TextView) row.findViewById(R.id.tvState)).getText().toString());
        String title = ((TextView) row.findViewById(R.id.tvName)).getText().toString();

        list[0].performItemClick(row, 3, 3);
        // The replay URL joins the station id 101, the date TimeUtil gives for position 0, and the
        // start hour "06".
        String replay = SERVER + "fm/replay/101-" + TimeUtil.getDateByPosition(0) + "06";
        await(() -> replay.equals(player().getDataSource()) && player().isPlaying());
        assertEquals("新闻综合广播\n" + title, text(R.id.tvProgramName));
        // Choosing a programme hides the panel.
        assertEquals(View.GONE, activity.findViewById(R.id.la_dialog).getVisibility());
    }

    @Test
    public void seekingAReplayPlaysOnFromThere() {
        open();
        FmGroupInfo info = new FmGroupInfo();
        info.setReplayUrl(SERVER + "fm/replay/101-" + TimeUtil.getDateByPosition(0) + "06");
        // This plays through the static helper rather than the screen, with PLAY_TYPE_BACK. Its
        // intent reaches the service through await.
        FmHandlerService.play(app, FmHandlerAudioService.class, info, FmHandlerService.PLAY_TYPE_BACK);
        await(() -> info.getReplayUrl().equals(player().getDataSource()) && player().isPlaying());
        FmHandlerService.seekTo(app, FmHandlerAudioService.class, 600000);
        // A single round is enough to deliver the seek command.
        await(() -> true);
        // Advancing the clock by 200 ms lets the shadow player's position move on from the seek
        // point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(player().isPlaying());
        assertTrue(player().getCurrentPosition() >= 600000);
    }

    @Test
    public void aFirstCategoryWithoutStationsOpensAndPlayDoesNothing() {
        // The station list of the first category is emptied before the screen opens, so there is
        // nothing to play.
        FmData.getInstance(app).getFmNodesBeans("1").clear();
        service = Robolectric.buildService(FmHandlerAudioService.class).create();
        activity = Robolectric.buildActivity(FmAudioActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.mTabLayout);
        // The player never starts here, so the test waits for the tabs instead.
        await(() -> tabs.getTabCount() == 3);
        activity.findViewById(R.id.la_play).performClick();
        await(() -> true);
        assertFalse(player().isPlaying());
    }

    @Test
    public void categoriesArrivingAfterTheScreenIsGoneStartNothing() throws InterruptedException {
        ActivityController<FmAudioActivity> controller = Robolectric.buildActivity(FmAudioActivity.class).create();
        // The loop polls until the UI handler has message 1000 queued, which shows that the
        // categories are on their way.
        while (!controller.get().uiHandler.hasMessages(1000)) {
            Thread.sleep(20);
        }
        // Destroying the screen before that message is handled must leave it unable to start the
        // service.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    private void exit(int button) {
        // The back key brings up a dialog. The negative button is used as the stop exit and the
        // positive button as the background exit.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
    }

    @Test
    public void exitWithStopEndsTheServiceAndRemovesTheWindow() {
        open();
        exit(DialogInterface.BUTTON_NEGATIVE);
        await(() -> !player().isPlaying());
        assertEquals(FmHandlerAudioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The wrapped MediaPlayer is read before the service is destroyed. Its END state then
        // shows that it was released.
        MediaPlayer released = ReflectionHelpers.getField(player(), "player");
        service.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(released).getState());
        assertEquals(0, windows());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitToBackgroundKeepsPlaying() {
        open();
        exit(DialogInterface.BUTTON_POSITIVE);
        await(() -> true);
        // Exiting to the background must neither stop the service nor finish the screen.
        assertNull(shadowOf(app).getNextStoppedService());
        assertTrue(player().isPlaying());
        assertFalse(activity.isFinishing());
    }
}
