package talnolor

/** The kinds of notice the location search shows above its results (LocationSearchNotice). */
enum class NoticeType {
    CONTACT_PERMISSION,
    LOCATION_START_SET,
    LOCATION_TARGET_SET
}
