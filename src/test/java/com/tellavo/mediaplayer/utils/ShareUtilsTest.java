/*
 * Shares a 1x1 bitmap from the bare Robolectric application and expects that no activity is
 * started: when the media store does not take the image, no share screen is opened.
 */
package com.tellavo.mediaplayer.utils;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {

    @Test
    public void anImageTheMediaStoreDoesNotTakeIsNotShared() {
        Application app = RuntimeEnvironment.getApplication();
        ShareUtils.shareImg(app, "t", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
