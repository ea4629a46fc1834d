/*
 * Sixteen constants whose ordinal values follow declaration order, so reordering them changes
 * those values.
 */
package talnolor;

public enum ServiceTask {
    SHUTDOWN,
    RESTART,
    OPT_IN,
    TUTORIAL,
    OPENID_LOGIN,
    PERMISSION_CHECK,
    SERVER_INFO_REQUEST,
    LOCATION_HISTORY_SYNC,
    SMART_REVIEW,
    WHATS_NEW,
    LOCATION_PREFETCH,
    CLIENTUPDATE,
    RSS_SYNC,
    HIGH,
    NORMAL,
    LOW
}
