package talnolor

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** A screen showing one image, which arrives after the screen opens (posted to [viewModel]). */
class ImageFragment : BaseFragment() {
    /** The image; [imageLoaded] turns true once it arrived. */
    class ImageViewModel : ViewModel() {
        val imageLoaded = MutableLiveData(false)
        val image = MutableLiveData<Bitmap>()
    }

    val viewModel: ImageViewModel by lazy { ViewModelProvider(this)[ImageViewModel::class.java] }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ImageView(inflater.context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.image.observe(viewLifecycleOwner) { (view as ImageView).setImageBitmap(it) }
    }
}
