package talnolor

import com.canhub.cropper.CropImageView
import kotlinx.coroutines.CoroutineScope

/**
 * Hands the loaded bitmap to the crop view if it is still present, otherwise recycles the bitmap.
 */
internal fun bitmapLoadingJob(
    job: BitmapLoadingWorkerJob,
    result: BitmapLoadingWorkerJob.a
): suspend CoroutineScope.() -> Unit = {
    var stopJob = false

    if (LazyFactory.isActive(this)) {
        val cropImageView: CropImageView? = job.i.get()

        if (cropImageView != null) {
            val res = result
            // Once the view exists the bitmap belongs to it and must not be recycled.
            stopJob = true
            cropImageView.L = null
            cropImageView.k()
            // These values are applied only when res.g is null; the listener below is called
            // either way.
            if (res.g == null) {
                cropImageView.n = res.d
                cropImageView.p = res.e
                cropImageView.q = res.f
                cropImageView.i(res.b, 0, res.a, res.c, res.d)
            }

            cropImageView.B?.m(cropImageView, res.a, res.g)
        }
    }

    if (!stopJob) {
        // Reached when the coroutine is inactive or the view is gone.
        result.b?.recycle()
    }
}
