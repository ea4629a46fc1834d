/*
 * Fragment for the navigate swipe card. It supplies its layout and data class, and when the card
 * content is bound it observes the card data to update the location text.
 */
package talnolor

import android.view.View
import androidx.lifecycle.Observer
import de.talnolor.android.R
import de.talnolor.utils.MemoryLeakFragmentCounter

class NavigateSwipeCardFragment() : CardFragment<NavigateCardData>() {

    private val layoutId = R.layout.haf_navigate_swipe_card_start

    init {
        MemoryLeakFragmentCounter.getInstance().add(this)
    }

    override fun bindCardContent(cardContent: View) {
        super.bindCardContent(cardContent)

        cardData().observe(
            viewLifecycleOwner,
            Observer(LocationTextObserver(cardContent))
        )
    }

    override fun getLayoutId() = layoutId

    override fun getDataClass() = NavigateCardData::class.java
}
