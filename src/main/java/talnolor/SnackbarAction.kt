package talnolor

/**
 * The snackbar action that opens the app's system settings, where the location permission is granted
 * (ClickDispatcher kind 20): [OpenPermissionSettingsAction] on the request screen.
 */
typealias SnackbarAction = OpenPermissionSettingsAction
