package talnolor

/**
 * The request log's details model under the name TaskRunnable2 kind 3 gives it: that kind posts the
 * request body, JSON indented, to its [RequestLogDetailsViewModel.requestBodyText].
 */
typealias RequestLogViewModel = RequestLogDetailsViewModel
