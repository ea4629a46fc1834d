package talnolor

import android.graphics.Bitmap
import kotlinx.coroutines.CoroutineScope

class CropResultCoroutine(private val cropper: BitmapCroppingWorkerJob, private val bitmap: Bitmap, private val result: BitmapUtils.SampleResult) {

    /**
     * Saves the bitmap first, then delivers it with the saved uri and the sample size that
     * produced it. Any exception from saving is not caught here.
     */
    suspend fun run(coroutineScope: CoroutineScope) {

        // save the cropped bitmap to a uri
        val bitmapUri = BitmapUtils.saveBitmap(cropper.context, bitmap, cropper.compressFormat, cropper.quality, cropper.outputUri)

        // deliver the bitmap together with its uri
        cropper.deliverResult(BitmapCroppingWorkerJob.Result(bitmap, bitmapUri, null, result.sampleSize))
    }
}
