package talnolor

import android.graphics.Bitmap
import com.canhub.cropper.BitmapCroppingWorkerJob
import com.canhub.cropper.BitmapUtils
import kotlinx.coroutines.CoroutineScope

class CropResultCoroutine(private val cropper: BitmapCroppingWorkerJob, private val bitmap: Bitmap, private val result: BitmapUtils.BitmapSampled) {

    /**
     * Saves the bitmap first, then delivers it with the saved uri and the sample size that
     * produced it. Any exception from saving is not caught here.
     */
    suspend fun run(coroutineScope: CoroutineScope) {

        // save the cropped bitmap to a uri
        val bitmapUri = BitmapUtils.writeBitmapToUri(cropper.context, bitmap, cropper.saveCompressFormat, cropper.saveCompressQuality, cropper.customOutputUri)

        // deliver the bitmap together with its uri
        cropper.onPostExecute(BitmapCroppingWorkerJob.Result(bitmap, bitmapUri, null, result.sampleSize))
    }
}
