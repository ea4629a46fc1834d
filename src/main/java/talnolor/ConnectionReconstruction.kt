package talnolor

import android.content.Context

import de.talnolor.utils.runBlockingCatchingInterruption

object ConnectionReconstruction {

    /**
     * Reconstructs a connection from the given request params.
     *
     * Note that this method runs blocking.
     */
    @JvmStatic
    fun reconstruct(context: Context, requestParams: ConnectionRequestParams): Connection? {
        // Blocks the calling thread until the request finishes; getOrThrow rethrows whatever
        // failure the wrapper captured instead of returning it.
        return runBlockingCatchingInterruption {
            ConnectionRequester(context).requestConnection(requestParams, false, null)
        }.getOrThrow()
    }

}
