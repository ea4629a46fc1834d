/*
 * Reports whether the app holds fine location access, the only permission it manages. Both checks
 * call AppUtils.hasPermission again each time, so they reflect the grant state at the moment of
 * the call.
 */
package de.talnolor.app.permission;

import android.Manifest;
import android.content.Context;

import de.talnolor.utils.AppUtils;

import talnolor.PermissionChecker;
import talnolor.PermissionResultMap;

public class LocationPermissionChecker implements PermissionChecker {

    public static final String MANAGED_PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;

    public final Context context;
    public final String[] managedPermissions = {
            MANAGED_PERMISSION
    };

    public LocationPermissionChecker(Context context) {
        this.context = context;
    }

    @Override
    public String[] getManagedPermissions() {
        // The same array instance is returned on every call.
        return managedPermissions;
    }

    @Override
    public boolean areAllPermissionsGranted() {
        return AppUtils.hasPermission(context, MANAGED_PERMISSION);
    }

    @Override
    public PermissionResultMap checkManagedPermissions() {
        // Capacity 1 matches the single managed permission.
        PermissionResultMap result = new PermissionResultMap(1);
        result.put(MANAGED_PERMISSION, AppUtils.hasPermission(context, MANAGED_PERMISSION));
        return result;
    }
}
