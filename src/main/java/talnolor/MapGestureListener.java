/*
 * Drives a bottom sheet with touch gestures and reports the final state to MapViewModel. onDown
 * starts a drag and resets the scroll total, and onScroll moves the sheet within its height. The
 * gesture ends either in onFling, decided by direction, or in onUp, decided by distance, and both
 * go through finishDrag. onCancel lowers the sheet if a drag was in progress.
 */
package talnolor;

import android.view.MotionEvent;
import android.view.View;

import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.utils.ExtendedGestureDetector;

public final class MapGestureListener extends ExtendedGestureDetector.SimpleExtendedOnGestureListener {
    public final View sheet;
    public final MapViewModel viewModel;
    public boolean dragging;
    public float totalScroll;
    public boolean flung;

    public MapGestureListener(View sheet, MapViewModel viewModel) {
        super();
        this.sheet = sheet;
        this.viewModel = viewModel;
    }

    /**
     * finishDrag(true) hides the sheet; finishDrag(false) shows it and also posts TRUE to
     * sheetRestored. Either way the drag ends.
     */
    public final void finishDrag(boolean lower) {
        viewModel.setSheetVisible(!lower);
        if (!lower) {
            HciUtils.runOnUi2(viewModel.sheetRestored, Boolean.TRUE);
        }
        if (dragging) {
            dragging = false;
        }
    }

    @Override
    public void onCancel() {
        if (dragging) {
            finishDrag(true);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        totalScroll = 0F;
        flung = false;
        dragging = true;
        return super.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Lowers only on a downward fling whose vertical speed is at least its horizontal speed; a
        // sideways or upward fling shows the sheet. Setting flung stops onUp from snapping again.
        finishDrag(velocityY > 0 && Math.abs(velocityY) >= Math.abs(velocityX));
        flung = true;
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A positive distanceY means the finger moved up, so subtracting it raises the sheet, and
        // translation is clamped to [-height, 0]. For example, height 600, translation -550 and
        // distanceY 100 give -650, which is clamped to -600.
        float move = sheet.getTranslationY() - distanceY;
        if (move > 0) {
            move = 0;
        } else if (move < -sheet.getHeight()) {
            move = -sheet.getHeight();
        }
        sheet.setTranslationY(move);
        totalScroll += distanceY;

        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onUp(MotionEvent e) {
        dragging = false;
        if (!flung) {
            // snap
            final boolean scrollToTop = -totalScroll > sheet.getHeight() / 2;
            finishDrag(scrollToTop);
        }
        return super.onUp(e);
    }
}
