/*
 * Runs the deletion synchronously on the calling thread. It builds the URL from the cloud host and
 * the delete path with the user token filled in, sends an empty POST and parses the reply. It then
 * resets the view model's flags and reports to the callback.
 */
package talnolor;

import de.talnolor.cloud.model.ProfilePicResultData;
import de.talnolor.data.TalnolorDataTypes;

/**
 * Deletes the profile picture on the server (URL_CLOUD_PROFILE_PICTURE_delete with the user
 * token), in the background; once deleted it is dropped here too.
 */
public final class ProfilePictureDeletion implements Runnable {
    public final PictureViewModel viewModel;
    public final Callback2 callback;

    public ProfilePictureDeletion(PictureViewModel viewModel, Callback2 callback) {
        this.viewModel = viewModel;
        this.callback = callback;
    }

    @Override
    public void run() {
        ProfilePicResultData data = null;
        try {
            String token = CloudManager.INSTANCE.getUserToken();
            String url = ConfigAccessor.INSTANCE.getString("URL_CLOUD_API_HOST", null)
                    + ConfigAccessor.INSTANCE.getString("URL_CLOUD_PROFILE_PICTURE_delete", null).replace("{userToken}", token);
            data = CloudManager.client.parseResponse(HttpRequester.requestBytes(url, TalnolorDataTypes.HttpMethod.POST, null, ""), ProfilePicResultData.class);
            // Only status 0 clears the stored picture; a reply with another status still reaches
            // onResult below.
            if (data != null && data.getStatus() == 0) {
                CloudManager.INSTANCE.storePicture(token, null);
            }
        } catch (Exception e) {
            // data stays null: the error below
        }
        viewModel.finished();
        // Any exception, such as a missing config string or token, or a reply parsed to null, ends
        // here as error 100.
        if (data == null) {
            callback.onError(100, null);
        } else {
            MmiAccountManager.getInstance().refresh();
            callback.onResult(data);
        }
    }
}
