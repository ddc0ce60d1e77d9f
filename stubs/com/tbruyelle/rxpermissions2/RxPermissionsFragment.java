/*
 * Stand-in for RxPermissions' headless fragment (com.tbruyelle.rxpermissions2; the library is served
 * only by JitPack, not here): it asks the platform for the permissions not yet granted and hands the
 * user's answers, in the order asked, to its callback.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RxPermissionsFragment extends Fragment {
    private static final int REQUEST_CODE = 42;

    interface Callback {
        void onResult(List<Permission> permissions);
    }

    private String[] asked;
    private Callback callback;

    void request(String[] permissions, Callback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        asked = permissions;
        this.callback = callback;
        if (missing.isEmpty()) {
            answer(new HashMap<>());
        } else {
            requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        Map<String, Boolean> answers = new HashMap<>();
        for (int i = 0; i < permissions.length; i++) {
            answers.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        answer(answers);
    }

    /** A permission that was not asked was granted already; one asked but not answered counts as denied. */
    private void answer(Map<String, Boolean> answers) {
        List<Permission> result = new ArrayList<>();
        for (String permission : asked) {
            Boolean answer = answers.get(permission);
            boolean granted = answer == null
                    ? ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED
                    : answer;
            result.add(new Permission(granted, !granted && shouldShowRequestPermissionRationale(permission)));
        }
        Callback c = callback;
        callback = null;
        c.onResult(result);
    }
}
