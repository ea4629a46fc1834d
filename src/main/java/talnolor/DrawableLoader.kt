package talnolor

import android.graphics.drawable.Drawable
import androidx.lifecycle.MutableLiveData

/** Loads an image for a screen. */
object DrawableLoader {
    /** Gets the loaded image (null: none could be loaded). */
    fun interface Callback {
        fun postDrawable(bitmap: Drawable?)
    }
}

/** A screen showing an image its [viewModel] holds. */
interface MapImageHolder {
    val viewModel: ImageViewModel

    /** The image shown. */
    interface ImageViewModel {
        val image: MutableLiveData<Drawable>
    }
}
