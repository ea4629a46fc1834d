package talnolor

/** The overview's search asked again for [params] once another connection group is chosen. */
class GroupRequest(val params: RequestParams)
