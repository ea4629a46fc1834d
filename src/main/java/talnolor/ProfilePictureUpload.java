package talnolor;

import android.graphics.Bitmap;

import de.talnolor.cloud.model.PictureConstraints;
import de.talnolor.data.TalnolorDataTypes;

/**
 * Uploads a picture in the background: reads the server's constraints, shrinks the picture to
 * them (BitmapCompressionCallback) and sends it (PictureUploadRunnable).
 */
public final class ProfilePictureUpload implements Runnable {
    public final PictureViewModel viewModel;
    public final Callback2 callback;
    public final Bitmap bitmap;

    public ProfilePictureUpload(PictureViewModel viewModel, Callback2 callback, Bitmap bitmap) {
        this.viewModel = viewModel;
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        PictureConstraints constraints = null;
        try {
            byte[] info = HttpRequester.requestBytes(CloudManager.client.profilePictureInfoUrl, TalnolorDataTypes.HttpMethod.GET, null, null);
            constraints = CloudManager.client.parseResponse(info, PictureConstraints.class);
        } catch (Exception e) {
            // no constraints: BitmapCompressionCallback reports the failure
        }
        new BitmapCompressionCallback(viewModel, new UploadResultCallback(viewModel, callback), bitmap).onResult(constraints);
    }
}
