package talnolor

/**
 * Exception thrown when a header name contains an illegal character.
 */
class IllegalHeaderNameException(
    headerName: String,
    i: Int
) : IllegalArgumentException(
    "Header name '" + headerName + "' contains illegal character '" + headerName[i] + "' (code " + ((headerName[i].code) and 0xff) + ")"
)
