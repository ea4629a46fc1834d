/*
 * Reports whether the app holds the permission to read contacts, both as a one-entry result map
 * and as the list of permissions this checker manages. checkManagedPermissions asks AppUtils with
 * the stored context on every call, so it reflects the current grant state.
 */
package talnolor;

import android.content.Context;

import de.talnolor.utils.AppUtils;

public final class ContactsPermissionChecker implements PermissionChecker {
    public final Context framework;
    public final String[] managedPermissions = {"android.permission.READ_CONTACTS"};

    public ContactsPermissionChecker(Context framework) {
        this.framework = framework;
    }

    @Override // talnolor.PermissionChecker
    public final boolean areAllPermissionsGranted() {
        throw null;
    }

    @Override // talnolor.PermissionChecker
    public final PermissionResultMap checkManagedPermissions() {
        boolean granted = AppUtils.hasPermission(this.framework, "android.permission.READ_CONTACTS");
        // The map gets exactly one entry, matching the single permission in managedPermissions.
        PermissionResultMap permissionResultMap = new PermissionResultMap(1);
        permissionResultMap.put("android.permission.READ_CONTACTS", granted);
        return permissionResultMap;
    }

    @Override // talnolor.PermissionChecker
    public final String[] getManagedPermissions() {
        // Returns the field's own array, so a caller that writes into it changes what later calls
        // return.
        return this.managedPermissions;
    }
}
