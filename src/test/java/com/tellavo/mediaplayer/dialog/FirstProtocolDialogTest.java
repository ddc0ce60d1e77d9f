/*
 * Checks the first-launch consent dialog. Each of its two buttons must close it and report its own
 * answer to the listener. The two clickable spans in its text must start the user agreement screen
 * and the privacy policy screen, in that order.
 */
package com.tellavo.mediaplayer.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.tellavo.mediaplayer.R;
import com.tellavo.mediaplayer.activity.ProtocolActivity;
import com.tellavo.mediaplayer.activity.ProtocolPrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirstProtocolDialogTest {

    /**
     * This list is shared by every dialog that show creates, so one list records the answers of
     * successive dialogs in order.
     */
    private final List<String> answers = new ArrayList<>();

    private FirstProtocolDialog show(Activity activity) {
        FirstProtocolDialog dialog = new FirstProtocolDialog(activity).setListener(new FirstProtocolDialog.ProtocolClickListener() {
            @Override
            public void onConsent() {
                answers.add("consent");
            }

            @Override
            public void onReject() {
                answers.add("reject");
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void eachButtonDismissesAndGivesItsAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FirstProtocolDialog dialog = show(activity);
        dialog.findViewById(R.id.tvPrimary).performClick();
        assertFalse(dialog.isShowing());
        // The first dialog was dismissed, so a fresh one is shown to test the other button.
        dialog = show(activity);
        dialog.findViewById(R.id.tvSecondary).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[consent, reject]", answers.toString());
    }

    @Test
    public void theLinksOpenTheAgreementAndThePrivacyPolicy() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView content = show(activity).findViewById(R.id.tvContent);
        Spanned text = (Spanned) content.getText();
        // getSpans is expected to return the spans in text order, with the agreement link first
        // and the policy link second.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(spans[1]), text.getSpanEnd(spans[1])).toString());
        spans[0].onClick(content);
        // getNextStartedActivity takes the oldest intent off the queue. Reading it right after
        // each click pairs every click with the intent it started.
        Intent first = shadowOf(activity).getNextStartedActivity();
        spans[1].onClick(content);
        Intent second = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(ProtocolPrivacyActivity.class.getName(), second.getComponent().getClassName());
    }
}
