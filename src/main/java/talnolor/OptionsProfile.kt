package talnolor

/**
 * A named set of connection options the user stored and can load again.
 */
class OptionsProfile(var requestParams: ConnectionRequestParams?) {
    var name: String = ""
}
