/*
 * Tests the two search result fragments, each added alone to a FragmentActivity. They are driven
 * by the broadcast the search screen sends. The page's private executorService field is reached by
 * reflection so that work can be ordered. block parks a task on it, so later work queues behind
 * the task. results waits out the queue and then runs the main looper, so posted results reach the
 * list. With these helpers the tests place a search, refresh or load-more against activity
 * teardown, an activity that was never started, a second request, and the loss of network.
 */
package com.tellavo.mediaplayer.fragment;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.tellavo.mediaplayer.AppHost;
import com.tellavo.mediaplayer.pay.UtilInitial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The two result pages of the search screen (精品 and 综合), each on its own in an activity, searching
 * the video plug-in's stand-in: the keyword "" finds its 18 episodes, ten to a page.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineSearchFragmentTest {
    private Application app;
    private ActivityController<FragmentActivity> host;
    private Fragment page;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both initialisers run on the Robolectric application before each test, ahead of any page
        // being opened.
        AppHost.prepare(app);
        UtilInitial.init(app);
    }

    private void open(ActivityController<FragmentActivity> controller, Fragment fragment) {
        // Stores the controller and fragment so that search, worker and rows can reach them;
        // commitNow attaches the page synchronously.
        host = controller;
        page = fragment;
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
    }

    /** The search screen's broadcast; the page posts it to itself and starts the search. */
    private void search(String word) {
        // The action and extra names must match what the page listens for; idling the main looper
        // delivers the broadcast.
        app.sendBroadcast(new Intent("com.duoduoapp.nbplayer.ACTION_SEARCH").putExtra("EXTRA_SEARCH", word));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ExecutorService worker() {
        // Read by field name, so renaming the page's executorService breaks every helper here.
        return ReflectionHelpers.getField(page, "executorService");
    }

    /** Keeps the page's worker busy until the latch is counted down, so what is given next waits. */
    private CountDownLatch block() {
        CountDownLatch busy = new CountDownLatch(1);
        // The task waits on the latch and holds the executor, so anything submitted afterwards
        // waits, provided the executor runs one task at a time.
        worker().execute(() -> {
            try {
                // An interrupt is swallowed so that shutting the executor down lets the parked
                // task end.
                busy.await();
            } catch (InterruptedException ignored) {
            }
        });
        return busy;
    }

    /** Lets the worker finish what it was given, then shows its results. */
    private void results() throws Exception {
        // On a one-at-a-time executor the empty task completes only after everything queued before
        // it, so get returns once the search or page load has run; idle then delivers what it
        // posted to the main thread.
        worker().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rows of the result list, without its header and footer. */
    private int rows() {
        // The header and footer count as adapter items, so an adapter count of 12 means 10 result
        // rows.
        return ((ListView) page.getView()).getAdapter().getCount() - 2;
    }

    /**
     * Clicks the list view's private footer field, which is the load-more control.
     */
    private void loadMore() {
        ((View) ReflectionHelpers.getField(page.getView(), "footer")).performClick();
    }

    @Test
    public void aSearchEndingAfterTheScreenIsLeftIsDropped() throws Exception {
        open(Robolectric.buildActivity(FragmentActivity.class).setup(), new OnlineBoutiqueSearchFragment());
        CountDownLatch busy = block();
        search("zzz无此片");
        // The activity is destroyed while the search is still held behind the latch, so the search
        // finishes with no screen.
        host.pause().stop().destroy();
        busy.countDown();
        // Waits up to ten seconds for the worker to terminate after the latch is released.
        worker().awaitTermination(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // The page is expected to be detached, with the late result not delivered to any activity.
        assertNull(page.getActivity());
    }

    @Test
    public void aSearchEndingBeforeTheListIsBuiltIsShownNowhere() throws Exception {
        // The activity is only created, never started, and the test expects the page still to have
        // no view when the search result comes back.
        open(Robolectric.buildActivity(FragmentActivity.class).create(), new OnlineSynthesizeSearchFragment());
        search("zzz无此片");
        results();
        assertNull(page.getView());
    }

    @Test
    public void aRefreshAndALoadMoreTogetherShowTwoPages() throws Exception {
        open(Robolectric.buildActivity(FragmentActivity.class).setup(), new OnlineSynthesizeSearchFragment());
        // The empty keyword matches 18 episodes; the first page shows 10 of them.
        search("");
        results();
        assertEquals(10, rows());
        CountDownLatch busy = block();
        // The refresh and the load-more are both queued behind the held task and run only after
        // the latch is released.
        ReflectionHelpers.callInstanceMethod(page.getView(), "startRefresh");
        loadMore();
        busy.countDown();
        results();
        // 18 means a refreshed first page of 10 plus a second page of 8, with no page lost or
        // repeated.
        assertEquals(18, rows());
    }

    @Test
    public void aLoadMoreOfflineSkipsNoPage() throws Exception {
        open(Robolectric.buildActivity(FragmentActivity.class).setup(), new OnlineSynthesizeSearchFragment());
        search("");
        results();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the load-more is refused with a toast; the network is then
        // restored.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        loadMore();
        assertEquals("当前无网络连接!", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // This load-more must still fetch page 2, so the list ends at 10 + 8 = 18 rows rather than
        // skipping to a later page.
        loadMore();
        results();
        assertEquals(18, rows());
    }
}
