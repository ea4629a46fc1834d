/*
 * Runs GisRefreshAction in a new coroutine scope, ignoring the passed scope, and suspends until it
 * and its children complete.
 */
package talnolor

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

class RefreshGisCoroutine(
    private val context: Context,
    private val connection: Connection
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        coroutineScope(GisRefreshAction(context, connection))
    }
}
