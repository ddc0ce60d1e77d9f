/*
 * Checks PermissionUtil.requestPermissons under Robolectric by answering each permission dialog by
 * hand. answer() takes the activity's last recorded request and grants the permissions to the
 * application when the answer is a grant. It then passes the same result for every permission to
 * onRequestPermissionsResult with the request's code and runs the main looper. The callback is
 * results::add, so results holds each Boolean the util reports, in order.
 */
package com.tellavo.mediaplayer.utils;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    private final List<Boolean> results = new ArrayList<>();

    /** Answers the activity's last permission request as the user would. */
    private static void answer(FragmentActivity activity, int result, String... permissions) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting on the application as well makes a later permission check report the
            // permissions as held, matching the grant results passed below.
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        }
        int[] results = new int[permissions.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, permissions, results);
        // Runs any work posted to the main looper while the result was handled, so the callback
        // has fired before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoGrantedPermissionsAreReportedOnce() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PermissionUtil.requestPermissons(activity, results::add, CAMERA, AUDIO);
        answer(activity, PackageManager.PERMISSION_GRANTED, CAMERA, AUDIO);
        // Two granted permissions must give a single true, not one report per permission.
        assertEquals(Collections.singletonList(true), results);
    }

    @Test
    public void aSettingsDialogLeftByAClosedScreenDoesNotBlockTheNextRequest() {
        ActivityController<FragmentActivity> first = Robolectric.buildActivity(FragmentActivity.class).setup();
        PermissionUtil.requestPermissons(first.get(), results::add, CAMERA);
        answer(first.get(), PackageManager.PERMISSION_DENIED, CAMERA);
        // After the denial the first activity is destroyed. The second activity's request must
        // still run and report, so results ends as false, then true.
        first.pause().stop().destroy();

        FragmentActivity second = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PermissionUtil.requestPermissons(second, results::add, CAMERA);
        answer(second, PackageManager.PERMISSION_GRANTED, CAMERA);
        assertEquals(Arrays.asList(false, true), results);
    }
}
