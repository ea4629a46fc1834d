package talnolor

/**
 * Shares locations through the timetable server (ShareLocation): the builder of its requests keeps
 * one of these; the requests themselves need nothing more of it.
 */
class ShareLocationSupport
