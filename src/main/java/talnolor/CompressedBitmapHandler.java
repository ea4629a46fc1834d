package talnolor;

/**
 * Hands the upload's answer (PictureUploadRunnable, DispatchRunnable kind 4's job) to the callback of the compression.
 */
public final class CompressedBitmapHandler implements Callback2 {
    public final BitmapCompressionCallback compression;

    public CompressedBitmapHandler(BitmapCompressionCallback compression) {
        this.compression = compression;
    }

    @Override
    public void onError(int code, String message) {
        compression.callback.onError(code, message);
    }

    @Override
    public void onResult(Object result) {
        compression.callback.onResult(result);
    }
}
