/*
 * Resets the given params in place and returns nothing; onReset uses it.
 */
package talnolor

internal object ParamsResetLambda : ResultFunction<ConnectionRequestParams, Unit> {
    override fun invoke(requestParams: ConnectionRequestParams) {
        requestParams.reset()
    }
}
