package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * One card of a swipe card pager: shows the layout [getLayoutId] and binds its content in
 * [bindCardContent] to the card's data ([cardData], of [getDataClass]), which the pager sets.
 */
abstract class CardFragment<T> : Fragment() {
    private val data = MutableLiveData<T?>()

    /** The card's data as it changes; null until the pager sets it. */
    fun cardData(): LiveData<T?> = data

    /** Sets the card's data; [value] must be of [getDataClass]. */
    fun setCardData(value: Any?) {
        data.value = getDataClass().cast(value)
    }

    abstract fun getLayoutId(): Int

    abstract fun getDataClass(): Class<T>

    /** Binds [cardContent] (the inflated layout); called once its view exists. */
    open fun bindCardContent(cardContent: View) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindCardContent(view)
    }
}
