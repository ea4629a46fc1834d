/*
 * Crops an image for a BitmapCroppingWorkerJob inside a coroutine, reading every input from that
 * job and reporting back through its onPostExecute. A URI source is decoded and cropped in one
 * BitmapUtils call, while an in-memory bitmap is cropped at a scale that halves after each
 * OutOfMemoryError. The cropped bitmap is then resized to the requested size and handed to
 * CropResultCoroutine on the IO dispatcher, which writes it out and delivers the result, so start
 * returns before that delivery happens.
 */
package talnolor

import com.canhub.cropper.BitmapCroppingWorkerJob
import com.canhub.cropper.BitmapUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class BitmapCroppingCoroutine(private val cropper: BitmapCroppingWorkerJob) {

    suspend fun start(coroutineScope: CoroutineScope) {
        try {
            // When the scope is already cancelled nothing runs and onPostExecute is never called.
            if (coroutineScope.isActive) {
                lateinit var result: BitmapUtils.BitmapSampled
                val uri = cropper.uri
                if (uri == null) {
                    // crop the source bitmap
                    val bitmap = cropper.bitmap
                    if (bitmap == null) {
                        // With neither a URI nor a bitmap, an empty result with sample size 1 is
                        // reported and nothing is cropped.
                        cropper.onPostExecute(BitmapCroppingWorkerJob.Result(null, null, null, 1))
                        return
                    }
                    var sampleSize = 1
                    while (true) {
                        try {
                            val cropped = BitmapUtils.cropBitmapObjectWithScale(
                                    bitmap,
                                    cropper.cropPoints,
                                    cropper.degreesRotated,
                                    cropper.fixAspectRatio,
                                    cropper.aspectRatioX,
                                    cropper.aspectRatioY,
                                    1f / sampleSize,
                                    cropper.flipHorizontally,
                                    cropper.flipVertically
                            )
                            result = BitmapUtils.BitmapSampled(cropped, sampleSize)
                            break
                        } catch (e: OutOfMemoryError) {
                            // retry with half the scale, down to 1/8
                            sampleSize *= 2
                            // Scale goes 1, 1/2, 1/4, 1/8; a failure at 1/8 makes sampleSize 16
                            // and rethrows. OutOfMemoryError is not an Exception, so the outer
                            // catch does not handle it and it propagates out of start.
                            if (sampleSize > 8) {
                                throw e
                            }
                        }
                    }
                } else {
                    // decode source uri
                    result = BitmapUtils.cropBitmap(
                            cropper.context,
                            uri,
                            cropper.cropPoints,
                            cropper.degreesRotated,
                            cropper.orgWidth,
                            cropper.orgHeight,
                            cropper.fixAspectRatio,
                            cropper.aspectRatioX,
                            cropper.aspectRatioY,
                            cropper.reqWidth,
                            cropper.reqHeight,
                            cropper.flipHorizontally,
                            cropper.flipVertically
                    )
                }
                // apply the requested size options
                val bitmap = BitmapUtils.resizeBitmap(
                        result.bitmap,
                        cropper.reqWidth,
                        cropper.reqHeight,
                        cropper.options
                )
                // Writing the bitmap is moved off the caller's dispatcher; exceptions thrown
                // inside this launched block are not caught by the surrounding try.
                coroutineScope.launch(Dispatchers.IO) {
                    CropResultCoroutine(cropper, bitmap, result).run(this)
                }
            }
        } catch (e: Exception) {
            // Exceptions from either crop path or from the resize are reported with sample size 1
            // and no bitmap or URI.
            cropper.onPostExecute(BitmapCroppingWorkerJob.Result(null, null, e, 1))
        }
    }
}
