/*
 * Drives OnlineMediaActivity under Robolectric for the "iqiyi" platform. It waits for the group
 * and table tabs to fill, then picks the second entry in the navigation dialog so the table tabs
 * change. Next it pages right to the second table, checks that table's single grid cell, and drags
 * upward on the grid, expecting a toast while the cell count stays at one. AppHost.prepare and
 * UtilInitial.init run before the activity is built. The await helper mixes real sleeps with
 * advances of the looper clock, so work done off the main thread can post its results back and
 * have them run.
 */
package com.tellavo.mediaplayer.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.tellavo.mediaplayer.AppHost;
import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.fragment.OnlineMediaFragment;
import com.tellavo.mediaplayer.pay.UtilInitial;
import com.tellavo.mediaplayer.views.SwipeRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineMediaActivityTest {

    /**
     * Polls at most 200 rounds. Each round sleeps 20 ms of real time so background work can
     * progress, then advances the main looper 50 ms so posted and delayed messages run. After the
     * last round it returns without failing, so a timeout shows up as a failed assertion that
     * follows.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Joins each tab's custom-view text with single spaces, so tabs "A", "B", "C" give "A B C". A
     * tab whose custom view is not a TextView makes the cast throw.
     */
    private static String texts(TabLayout tabs) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            s.append(i == 0 ? "" : " ").append(((TextView) tabs.getTabAt(i).getCustomView()).getText());
        }
        return s.toString();
    }

    @Test
    public void aPlatformsGroupsAndTablesWithATableGridPagedByLoadMore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.prepare(app);
        UtilInitial.init(app);
        OnlineMediaActivity activity = Robolectric.buildActivity(OnlineMediaActivity.class,
                new Intent(app, OnlineMediaActivity.class).putExtra("EXTRA_PLATFORM", "iqiyi")).setup().get();
        TabLayout groups = activity.findViewById(R.id.groupIndicator);
        TabLayout tables = activity.findViewById(R.id.indicator);
        // Only the table tabs are awaited, and the group tabs are asserted right after on the
        // assumption they are filled by then.
        await(() -> tables.getTabCount() == 3);
        assertEquals("电影 电视剧", texts(groups));
        assertEquals("全部 动作 喜剧", texts(tables));

        activity.findViewById(R.id.ivNavigation).performClick();
        // Opening the navigation dialog, then idling the looper, gives its recycler time to create
        // children so that getChildAt(1) exists.
        RecyclerView cells = ShadowDialog.getLatestDialog().findViewById(R.id.recycler);
        shadowOf(Looper.getMainLooper()).idle();
        cells.getChildAt(1).performClick();
        await(() -> "全部 古装 都市".equals(texts(tables)));

        // The right arrow moves the pager one page, from 0 to 1.
        activity.findViewById(R.id.ivIndicatorRight).performClick();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        OnlineMediaFragment table = (OnlineMediaFragment) pager.getAdapter().instantiateItem(pager, 1);
        RecyclerView grid = ((SwipeRecyclerView) table.getView().findViewById(R.id.result_grid)).getRecyclerView();
        await(() -> grid.getChildCount() == 1);
        assertEquals("长安月下", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("(更新到3集  共4集)", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_text)).getText().toString());

        // Builds a drag that starts at y=400 and moves up to y=200. All events share down time t,
        // and the last move and the up are stamped 2000 ms later at the same point.
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 100, 200, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, 200, 0));
        await(() -> "已经是最后一页了哦!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已经是最后一页了哦!", ShadowToast.getTextOfLatestToast());
        // The count still being one shows that the drag appended no rows.
        assertEquals(1, grid.getAdapter().getItemCount());
    }
}
