/*
 * Bundles two CropImageView instances into one pair whose final fields are set once in the
 * constructor.
 */
package talnolor;

import com.canhub.cropper.CropImageView;

public final class CropImageViewPair {
    public final CropImageView first;
    public final CropImageView second;

    public CropImageViewPair(CropImageView first, CropImageView second) {
        this.first = first;
        this.second = second;
    }
}
