package talnolor;

/**
 * Checks the runtime permissions one feature needs.
 */
public interface PermissionChecker {
    /** The permissions this checker manages, as Manifest permission names. */
    String[] getManagedPermissions();

    boolean areAllPermissionsGranted();

    /** The grant state of each managed permission. */
    PermissionResultMap checkManagedPermissions();
}
