/*
 * Stand-in for RxPermissions' answer (com.tbruyelle.rxpermissions2.Permission; the library is served
 * only by JitPack, not here): whether the permission was granted and, if not, whether the user may
 * still be asked again.
 */
package com.tbruyelle.rxpermissions2;

public class Permission {
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
