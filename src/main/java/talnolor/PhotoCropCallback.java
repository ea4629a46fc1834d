/*
 * One object serving two callbacks, with field meanings tied to the call. On crop completion they
 * are an ImageCropper and a PhotoCallback, passed on with the crop result. As a database operation
 * they are an EventDatabase and a Status, and apply checks for an events row with that status's
 * context id.
 */
package talnolor;

import android.database.sqlite.SQLiteDatabase;

import com.canhub.cropper.CropImageView;

import de.talnolor.utils.ImageCropper;
import de.talnolor.utils.PhotoCallback;

public final class PhotoCropCallback implements EventDatabase.Operation, CropHandler.Callback, ResultCallback {

    public final Object secondary;
    public final Object primary;

    public PhotoCropCallback(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void onCropComplete(Object croppedImageView) {
        ImageCropper.handleCropResult((ImageCropper) primary, (PhotoCallback) secondary, (CropImageView.CropResult) croppedImageView);
    }

    @Override
    public final Object apply(Object objDb) {
        EventDatabase self = (EventDatabase) this.primary;
        Status status = (Status) this.secondary;
        SQLiteDatabase db = (SQLiteDatabase) objDb;

        final Long id = EventDatabase.getContextId(db, status);
        // With no context id no row can match, so false is returned without running a query.
        if (id == null) {
            return Boolean.FALSE;
        }

        // LIMIT 1 makes the query stop at the first matching row, since only existence matters.
        return EventDatabase.withCursor(self.getDatabase().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{id.toString()}), new MessageFormatter(1));
    }
}
