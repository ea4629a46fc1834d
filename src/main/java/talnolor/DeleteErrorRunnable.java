package talnolor;

/**
 * Shows a failed deletion's status as its text.
 */
public final class DeleteErrorRunnable extends UploadErrorRunnable {
    public DeleteErrorRunnable(int code, int kind, Object callback) {
        super(code, kind, callback);
    }
}
