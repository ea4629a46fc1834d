/*
 * Adds a suppressed exception to its cause, directly on API 19 and up or when the level is
 * unknown, and through the base class otherwise.
 */
package talnolor

import kotlin.internal.PlatformImplementations as ExceptionHandler2

/*
 * Adds the exception as suppressed to the cause where the platform supports it.
 */
open class SuppressingExceptionHandler : ExceptionHandler2() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (SdkVersionHolder.SDK_INT == null || SdkVersionHolder.SDK_INT >= 19) {
            @Suppress("NewApi")
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    object SdkVersionHolder {
        /**
         * Read once by reflection; null when the Build class is missing, the field isn't an Int,
         * or its value isn't positive.
         */
        val SDK_INT: Int? = runCatching {
            val sdkIntFieldValue = Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
                .get(null)

            (sdkIntFieldValue as? Int)?.takeIf { it > 0 }
        }.getOrNull()
    }
}
