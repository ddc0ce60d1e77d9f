package com.tellavo.mediaplayer.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.tellavo.mediaplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogTextViewBuilderTest {

    @Test
    public void eachButtonClosesTheDialogAndCallsItsOwnCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder calls = new StringBuilder();
        DialogTextViewBuilder.DialogOnClickListener listener = new DialogTextViewBuilder.DialogOnClickListener() {
            @Override
            public void oneClick() {
                calls.append("one ");
            }

            @Override
            public void twoClick() {
                calls.append("two ");
            }
        };
        Dialog dialog = new DialogTextViewBuilder.Builder(activity, "提示", "是否清空数据", "是")
                .twoButton("否").listener(listener).build(false);
        assertEquals("是否清空数据", ((TextView) dialog.findViewById(R.id.tvDialogContent)).getText().toString());
        dialog.findViewById(R.id.tvDialogOne).performClick();
        assertFalse(dialog.isShowing());
        new DialogTextViewBuilder.Builder(activity, "提示", "是否清空数据", "是")
                .twoButton("否").listener(listener).build(false).findViewById(R.id.tvDialogTwo).performClick();
        assertEquals("one two ", calls.toString());

        Dialog single = new DialogTextViewBuilder.Builder(activity, "提示", "内容", "确定").build(false);
        assertEquals(View.GONE, single.findViewById(R.id.tvDialogTwo).getVisibility());
    }
}
