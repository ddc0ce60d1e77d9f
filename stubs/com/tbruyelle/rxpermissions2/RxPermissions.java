/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2; the library is served only by JitPack,
 * not here): asks the platform for runtime permissions through a headless support Fragment and emits
 * the user's answers as an RxJava 2 Observable. Permissions already granted are emitted as granted
 * without asking.
 */
package com.tbruyelle.rxpermissions2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import io.reactivex.Observable;

public class RxPermissions {
    private static final String TAG = "RxPermissions";

    private final FragmentManager fragmentManager;

    public RxPermissions(FragmentActivity activity) {
        fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        fragmentManager = fragment.getChildFragmentManager();
    }

    /** One answer per permission, in the order given. */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.create(emitter -> fragment().request(permissions, results -> {
            for (Permission permission : results) {
                emitter.onNext(permission);
            }
            emitter.onComplete();
        }));
    }

    /**
     * One answer for all: granted only if every permission was; may be asked again if any denied
     * one may.
     */
    public Observable<Permission> requestEachCombined(String... permissions) {
        return Observable.create(emitter -> fragment().request(permissions, results -> {
            boolean granted = true;
            boolean rationale = false;
            for (Permission permission : results) {
                granted &= permission.granted;
                rationale |= permission.shouldShowRequestPermissionRationale;
            }
            emitter.onNext(new Permission(granted, rationale));
            emitter.onComplete();
        }));
    }

    private RxPermissionsFragment fragment() {
        RxPermissionsFragment fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }
}
