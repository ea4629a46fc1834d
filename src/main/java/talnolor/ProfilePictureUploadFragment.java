/*
 * Fragment screen for replacing or deleting the account's profile picture. onAttach builds the
 * image bottom-sheet menu. onCreateView shows the current avatar, ties the progress view and the
 * three buttons to LiveData flags of the PictureViewModel, and wires their click listeners. Upload
 * and delete each post a busy state to the view model, then run their request on a background
 * thread; on status 0 the callback leaves the screen through handleBackAction. CircularCutOutTask
 * crops a bitmap off the main thread and hands it to an image view if that view still exists.
 */
package talnolor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import de.talnolor.android.R;
import de.talnolor.app.menu.TalnolorBottomSheetMenu;
import de.talnolor.cloud.model.ProfilePicDownloadResultData;
import de.talnolor.cloud.model.ProfilePicResultData;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ConcurrencyUtils;
import de.talnolor.utils.ImageUtils;
import de.talnolor.utils.livedata.BindingUtils;

import java.lang.ref.WeakReference;

/**
 * Screen to pick, upload or delete the MMI profile picture.
 */
public final class ProfilePictureUploadFragment extends BaseFragment {

    public static final int DEFAULT_STATE = 0;

    /**
     * Built in onAttach, so it exists before onCreateView wires up the pick button that opens it.
     */
    public TalnolorBottomSheetMenu imageMenu;

    public View progressView;

    public ImageView profilePicture;

    public Button uploadButton;

    public ImageButton pickButton;

    public ImageButton deleteButton;

    public PictureViewModel viewModel;

    /**
     * Source for the upload; while it is null, a click on the upload button does nothing.
     */
    public Bitmap selectedBitmap;

    public ProfilePictureUploadFragment(PictureViewModel viewModel) {
        super();
        this.viewModel = viewModel;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        PictureViewModel viewModel = this.viewModel;
        // The host activity must be a HostActivity, otherwise this cast throws ClassCastException.
        HostActivity activity = (HostActivity) requireActivity();
        imageMenu = new TalnolorBottomSheetMenu(R.menu.haf_mmi_edit_contact_image_menu, new ProfileImageMenuHandler(viewModel, activity, this));
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflate = layoutInflater.inflate(R.layout.haf_screen_mmi_upload_profile_picture, viewGroup, false);
        profilePicture = inflate.findViewById(R.id.mmi_profile_picture);
        uploadButton = inflate.findViewById(R.id.mmi_button_upload_profile_picture);
        progressView = inflate.findViewById(R.id.progress_loading_picture);
        pickButton = inflate.findViewById(R.id.mmi_button_pick_profile_picture);
        deleteButton = inflate.findViewById(R.id.mmi_button_delete_profile_picture);
        // Shows the avatar already held by AccountImageHolder; if there is none, the layout's own
        // image stays.
        Bitmap currentAvatar = AccountImageHolder.getInstance().image.getValue();
        if (currentAvatar != null) {
            profilePicture.setImageBitmap(currentAvatar);
        }
        // From here on, the progress view's visibility and the buttons' enabled flags follow the
        // view model's LiveData fields.
        BindingUtils.bindVisibility(progressView, this, viewModel.loading);
        BindingUtils.bindEnabled(uploadButton, this, viewModel.uploadEnabled);
        BindingUtils.bindEnabled(pickButton, this, viewModel.pickEnabled);
        BindingUtils.bindEnabled(deleteButton, this, viewModel.deleteEnabled);
        setTitle(de.talnolor.spf.R.string.haf_mmi_upload_profile_picture_title);
        titleSet = true;
        pickButton.setOnClickListener(new OpenMenuClickListener());
        uploadButton.setOnClickListener(new UploadClickListener());
        deleteButton.setOnClickListener(new DeleteClickListener());
        // Observing with the view lifecycle owner ties the subscription to this view, so a
        // recreated view does not keep a stale observer.
        viewModel.events.observe(getViewLifecycleOwner(), new EventObserver16(11, this));
        return inflate;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing the listeners drops the buttons' references to these inner listener objects,
        // and through them to the fragment, once the view is destroyed.
        pickButton.setOnClickListener(null);
        uploadButton.setOnClickListener(null);
        deleteButton.setOnClickListener(null);
    }

    public final class OpenMenuClickListener implements View.OnClickListener {
        @Override 
        public final void onClick(View view) {
            imageMenu.show(requireActivity().getSupportFragmentManager(), null);
        }
    }

    public final class UploadClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            // The field is read once, so the bitmap checked here is the same one handed to the
            // upload.
            Bitmap bitmap = selectedBitmap;
            if (bitmap != null) {
                PictureViewModel viewModel = ProfilePictureUploadFragment.this.viewModel;
                // If errors are present, their texts are joined into one toast. Without errors,
                // status 0 leaves the screen and any other status does nothing.
                Callback2 callback = new Callback2<ProfilePicDownloadResultData>() {
                    @Override
                    public final void onError(int i, String str) {
                        AppUtils.runOnUiThread(new UploadErrorRunnable(i, 1, this));
                    }

                    @Override
                    public final void onResult(Object obj) {
                        ProfilePicDownloadResultData profilePicDownloadResultData = (ProfilePicDownloadResultData) obj;
                        if (profilePicDownloadResultData != null) {
                            ProfilePicResultData.UploadError[] errors = profilePicDownloadResultData.getErrors();
                            if (errors != null) {
                                StringBuilder sb = new StringBuilder();
                                for (ProfilePicResultData.UploadError uploadError : errors) {
                                    // Each error code is mapped to a string resource id, where 0
                                    // means no mapping. Unmapped errors use their own message if
                                    // present, and an error with neither is left out. E.g. one
                                    // mapped code plus an unmapped one with message "Too big"
                                    // gives "<resource text>\nToo big\n".
                                    int e = CloudManager.INSTANCE.getStatusString(uploadError.getCode(), AppConfig2.instance.context);
                                    if (e != 0) {
                                        sb.append(AppConfig2.instance.context.getString(e));
                                        sb.append("\n");
                                    } else if (uploadError.getMessage() != null) {
                                        sb.append(uploadError.getMessage());
                                        sb.append("\n");
                                    }
                                }
                                // The toast is shown on the UI thread, after sb has been fully
                                // built.
                                AppUtils.runOnUiThread(() -> de.talnolor.utils.UiUtils.showToast(AppConfig2.instance.context, sb.toString()));
                            } else if (profilePicDownloadResultData.getStatus().intValue() == 0) {
                                ProfilePictureUploadFragment.this.handleBackAction();
                            }
                        }
                    }
                };
                // postValue may be called from any thread and delivers the value on the main
                // thread. Pick and delete are disabled before the request starts.
                viewModel.loading.postValue(Boolean.TRUE);
                viewModel.pickEnabled.postValue(Boolean.FALSE);
                viewModel.deleteEnabled.postValue(Boolean.FALSE);
                ProfilePictureUpload upload = new ProfilePictureUpload(viewModel, callback, bitmap);
                // The upload runs on a background thread and reports back only through the
                // callback built above.
                ConcurrencyUtils.runOnBackgroundThread(upload);
            }
        }
    }

    public final class DeleteClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            PictureViewModel viewModel = ProfilePictureUploadFragment.this.viewModel;
            Callback2 callback = new Callback2<ProfilePicResultData>() {
                @Override
                public final void onError(int i, String str) {
                    // Delete failures are handled by a DeleteErrorRunnable posted to the UI thread
                    // with the error code.
                    AppUtils.runOnUiThread(new DeleteErrorRunnable(i, 1, this));
                }

                @Override
                public final void onResult(Object obj) {
                    ProfilePicResultData profilePicResultData = (ProfilePicResultData) obj;
                    // Deleted: back to the account, which shows no picture now (as after an upload).
                    if (profilePicResultData != null && profilePicResultData.getStatus().intValue() == 0) {
                        ProfilePictureUploadFragment.this.handleBackAction();
                    }
                }
            };
            // Sets the same busy state as an upload, before the deletion starts on a background
            // thread.
            viewModel.loading.postValue(Boolean.TRUE);
            viewModel.pickEnabled.postValue(Boolean.FALSE);
            viewModel.deleteEnabled.postValue(Boolean.FALSE);
            ProfilePictureDeletion deletion = new ProfilePictureDeletion(viewModel, callback);
            ConcurrencyUtils.runOnBackgroundThread(deletion);
        }
    }

    /**
     * Holds the image view weakly so a pending crop does not keep it reachable. doInBackground
     * expects its params to be a Bitmap array and crops the first element.
     */
    public static final class CircularCutOutTask extends AsyncTask {
        public WeakReference<ImageView> imageViewRef;

        public CircularCutOutTask(ImageView imageView) {
            imageViewRef = new WeakReference<>(imageView);
        }

        @Override
        public final Object doInBackground(Object[] objArr) {
            return ImageUtils.mmiCircularCutOut(((Bitmap[]) objArr)[0]);
        }

        @Override
        public final void onPostExecute(Object obj) {
            // onPostExecute runs on the main thread; if the view was collected in the meantime,
            // nothing is set.
            Bitmap bitmap = (Bitmap) obj;
            ImageView imageView = imageViewRef.get();
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
