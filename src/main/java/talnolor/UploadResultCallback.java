package talnolor;

/**
 * Ends an upload: the screen's state is set back, then the screen's callback hears the answer.
 */
public final class UploadResultCallback implements Callback2 {
    public final PictureViewModel viewModel;
    public final Callback2 target;

    public UploadResultCallback(PictureViewModel viewModel, Callback2 target) {
        this.viewModel = viewModel;
        this.target = target;
    }

    @Override
    public void onError(int code, String message) {
        viewModel.finished();
        target.onError(code, message);
    }

    @Override
    public void onResult(Object result) {
        viewModel.finished();
        MmiAccountManager.getInstance().refresh();
        target.onResult(result);
    }
}
