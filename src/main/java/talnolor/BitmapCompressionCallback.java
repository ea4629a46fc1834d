/*
 * Turns received picture constraints into an upload. The bitmap is shrunk to fit the maximum width
 * and height, JPEG-encoded at falling quality until it fits the byte limit, and handed to a
 * background upload. Missing constraints, or no quality that fits, instead mark the view model as
 * failed and as not loading or uploading, then report error code 100 to the callback.
 */
package talnolor;

import android.graphics.Bitmap;

import de.talnolor.cloud.model.PictureConstraints;
import de.talnolor.utils.ConcurrencyUtils;

import java.io.ByteArrayOutputStream;

public final class BitmapCompressionCallback implements Callback2<PictureConstraints> {
    public final PictureViewModel viewModel;
    public final Callback2 callback;
    public final Bitmap bitmap;

    public BitmapCompressionCallback(PictureViewModel pictureViewModel, UploadResultCallback resultCallback, Bitmap bitmap) {
        this.viewModel = pictureViewModel;
        this.callback = resultCallback;
        this.bitmap = bitmap;
    }

    @Override
    public final void onError(int i, String str) {
    }

    @Override
    public final void onResult(Object obj) {
        PictureConstraints constraints = (PictureConstraints) obj;
        int quality = 100;
        byte[] bytes = null;
        if (constraints != null) {
            PictureViewModel viewModel = this.viewModel;
            Bitmap bitmap = this.bitmap;
            viewModel.getClass();
            // Each ratio is capped at 1, so the image is never enlarged; e.g. 4000x3000 with
            // limits 2000x2000 gives min(0.5, 0.667) = 0.5, so the result is 2000x1500.
            float scale = Math.min(Math.min((float) constraints.getMaxWidth() / bitmap.getWidth(), 1.0F),
                    Math.min((float) constraints.getMaxHeight() / bitmap.getHeight(), 1.0F));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                    Math.round(bitmap.getHeight() * scale), true);
            ByteArrayOutputStream stream = null;
            // lower the JPEG quality step by step until the image fits the size limit
            for (; quality >= 0; quality -= 10) {
                stream = new ByteArrayOutputStream();
                if (scaled.compress(Bitmap.CompressFormat.JPEG, quality, stream) && stream.size() <= constraints.getMaxSize()) {
                    break;
                }
            }
            // The check repeats because the loop can also end after its last try at quality 0
            // without fitting.
            if (stream.size() <= constraints.getMaxSize()) {
                bytes = stream.toByteArray();
            }
            if (bytes != null) {
                CompressedBitmapHandler compressedBitmapHandler = new CompressedBitmapHandler(this);
                ConcurrencyUtils.runOnBackgroundThread(new PictureUploadRunnable(bytes, compressedBitmapHandler));
                return;
            }
        }
        this.viewModel.failed.postValue(Boolean.TRUE);
        this.viewModel.loading.postValue(Boolean.FALSE);
        this.viewModel.uploading.postValue(Boolean.FALSE);
        this.callback.onError(100, null);
    }
}
