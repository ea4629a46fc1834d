package talnolor

import com.canhub.cropper.BitmapLoadingWorkerJob
import com.canhub.cropper.CropImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * Hands the loaded bitmap to the crop view if it is still present, otherwise recycles the bitmap.
 */
internal fun bitmapLoadingJob(
    job: BitmapLoadingWorkerJob,
    result: BitmapLoadingWorkerJob.Result
): suspend CoroutineScope.() -> Unit = {
    var stopJob = false

    if (isActive) {
        val cropImageView: CropImageView? = job.cropImageViewReference.get()

        if (cropImageView != null) {
            val res = result
            // Once the view exists the bitmap belongs to it and must not be recycled.
            stopJob = true
            cropImageView.bitmapLoadingWorkerJob = null
            cropImageView.setProgressBarVisibility()
            // These values are applied only when res.error is null; the listener below is called
            // either way.
            if (res.error == null) {
                cropImageView.mInitialDegreesRotated = res.degreesRotated
                cropImageView.mFlipHorizontally = res.flipHorizontally
                cropImageView.mFlipVertically = res.flipVertically
                cropImageView.setBitmap(res.bitmap, 0, res.uri, res.loadSampleSize, res.degreesRotated)
            }

            cropImageView.mOnSetImageUriCompleteListener?.onSetImageUriComplete(cropImageView, res.uri, res.error)
        }
    }

    if (!stopJob) {
        // Reached when the coroutine is inactive or the view is gone.
        result.bitmap?.recycle()
    }
}
