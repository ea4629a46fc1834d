package talnolor

/** A connection request to set up a request screen with, as the header's applyConfiguration takes it. */
typealias RequestConfiguration = ConnectionRequestParams
