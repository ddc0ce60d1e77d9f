/*
 * Robolectric checks of the footers of two list widgets. The VListView test reaches the footer
 * label through the last view of the HeaderViewListAdapter and clicks it. The SwipeRecyclerView
 * test reads its footer as the view's second child and also checks that the empty view follows the
 * adapter's item count.
 */
package com.tellavo.mediaplayer.views;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ListFooterTest {

    @Test
    public void vListFooterLoadsMoreOncePerStop() {
        VListView list = new VListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_1, new String[]{"a"}));
        final int[] loads = {0};
        list.setXListViewListener(new VListView.IXListViewListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loads[0]++;
            }
        });
        // The footer is the last item of the wrapping adapter and its label is the first child of
        // that item's view; the casts depend on that layout.
        TextView footer = (TextView) ((ViewGroup) ((HeaderViewListAdapter) list.getAdapter())
                .getView(list.getCount() - 1, null, list)).getChildAt(0);
        assertEquals("加载更多", footer.getText().toString());
        footer.performClick();
        // A second click while a load runs must not call onLoadMore again, so the count stays at 1
        // and the label switches to the loading text.
        footer.performClick();
        assertEquals(1, loads[0]);
        assertEquals("正在加载...", footer.getText().toString());
        // stopLoadMore ends the load, so the next click calls onLoadMore a second time.
        list.stopLoadMore();
        footer.performClick();
        assertEquals(2, loads[0]);
    }

    @Test
    public void swipeNoMoreTextOutlastsCompleteAndEmptyViewFollowsAdapter() {
        SwipeRecyclerView view = new SwipeRecyclerView(RuntimeEnvironment.getApplication());
        view.getRecyclerView().setLayoutManager(new LinearLayoutManager(view.getContext()));
        ArrayList<String> items = new ArrayList<>();
        view.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        // The footer is taken as the second child of SwipeRecyclerView.
        TextView footer = (TextView) view.getChildAt(1);
        view.onNoMore("已经是最后一页了哦!");
        // complete() after onNoMore must neither hide the footer nor replace its text.
        view.complete();
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals("已经是最后一页了哦!", footer.getText().toString());

        View empty = new View(view.getContext());
        view.setEmptyView(empty);
        // With no items the empty view shows as soon as it is set.
        assertEquals(View.VISIBLE, empty.getVisibility());
        items.add("a");
        // After an item is added and notifyDataSetChanged is called, the empty view must be gone,
        // so the widget follows later adapter changes and not only the state at setEmptyView.
        view.getRecyclerView().getAdapter().notifyDataSetChanged();
        assertEquals(View.GONE, empty.getVisibility());
    }
}
