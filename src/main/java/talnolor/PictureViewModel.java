package talnolor;

import android.graphics.Bitmap;

/**
 * State of the profile picture screen: what may be done now, whether a call runs, and the picture
 * picked (cropped) to be uploaded.
 */
public final class PictureViewModel {
    public final EventLiveData<Boolean> loading = new EventLiveData<>(false);
    public final EventLiveData<Boolean> uploading = new EventLiveData<>(false);
    public final EventLiveData<Boolean> failed = new EventLiveData<>(false);
    public final EventLiveData<Boolean> uploadEnabled = new EventLiveData<>(false);
    public final EventLiveData<Boolean> pickEnabled = new EventLiveData<>(true);
    public final EventLiveData<Boolean> deleteEnabled = new EventLiveData<>(true);
    /** The picture picked and cropped; the screen shows it and may upload it. */
    public final EventLiveData<Bitmap> events = new EventLiveData<>();

    /** After a call: picking and deleting allowed again, nothing running. */
    public void finished() {
        loading.postValue(false);
        uploading.postValue(false);
        pickEnabled.postValue(true);
        deleteEnabled.postValue(true);
    }
}
