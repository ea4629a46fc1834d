/*
 * Reports the camera permission as the one permission it manages. Each call to
 * checkManagedPermissions checks the current grant state again through AppUtils, using the stored
 * Context.
 */
package talnolor;

import android.content.Context;

import de.talnolor.utils.AppUtils;

public final class CameraPermissionProvider implements PermissionChecker {
    public final Context context;

    public CameraPermissionProvider(Context context) {
        this.context = context;
    }

    @Override
    public final PermissionResultMap checkManagedPermissions() {
        PermissionResultMap permissionResultMap = new PermissionResultMap(1);
        permissionResultMap.put("android.permission.CAMERA", AppUtils.hasPermission(this.context, "android.permission.CAMERA"));
        return permissionResultMap;
    }

    @Override
    public final String[] getManagedPermissions() {
        return this.managedPermissions;
    }

    /**
     * A field initializer runs during construction, so getManagedPermissions never returns null.
     * The same array is returned each time, so a caller that changes it changes later results.
     */
    public final String[] managedPermissions = {"android.permission.CAMERA"};

    @Override
    public final boolean areAllPermissionsGranted() {
        // Unsupported: always throws.
        throw null;
    }
}
