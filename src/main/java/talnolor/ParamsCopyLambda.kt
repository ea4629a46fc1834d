/*
 * Returns new ConnectionRequestParams built from the given ones through their one-argument
 * constructor.
 */
package talnolor

internal object ParamsCopyLambda : ResultFunction<ConnectionRequestParams, ConnectionRequestParams> {
    override fun invoke(requestParams: ConnectionRequestParams): ConnectionRequestParams {
        return ConnectionRequestParams(requestParams)
    }
}
