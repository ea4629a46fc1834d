package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import de.talnolor.spf.R

/**
 * The favourite mark of a location row ([LocationView.favoriteView]): shown while the location is a
 * favourite, gone otherwise.
 */
class FavoriteView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    init {
        setImageResource(R.drawable.haf_menu_favorites)
        contentDescription = context.getString(R.string.haf_descr_history_favorite)
        visibility = GONE
    }

    /** A null favourite state counts as none. */
    fun setFavorite(favorite: Boolean?) {
        isSelected = favorite == true
        visibility = if (favorite == true) VISIBLE else GONE
    }
}
