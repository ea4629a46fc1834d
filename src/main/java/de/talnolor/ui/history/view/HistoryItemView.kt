package de.talnolor.ui.history.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.LinearLayout
import de.talnolor.data.history.HistoryItem

/**
 * A row of a history list: the entry's own layout, then the controls to mark it favourite and to
 * delete it. Subclasses inflate their layout, find their views and say what delete and favourite do.
 */
abstract class HistoryItemView<T>(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    lateinit var currentItem: HistoryItem<T>
    val controlsView = Controls(context)

    /** The favourite and delete buttons of a row. */
    inner class Controls(context: Context) : LinearLayout(context) {
        val favoriteButton = ImageButton(context).apply {
            setImageResource(de.talnolor.spf.R.drawable.haf_history_favorite_star)
            // shown only where a row's kind offers favourites (setShowFavorite): a location row has none
            visibility = GONE
            contentDescription = context.getString(de.talnolor.spf.R.string.haf_descr_history_favorite)
            setOnClickListener { toggleFavorite(this) }
        }
        val deleteButton = ImageButton(context).apply {
            setImageResource(android.R.drawable.ic_menu_delete)
            contentDescription = context.getString(de.talnolor.spf.R.string.haf_descr_history_delete)
            setOnClickListener { deleteItem() }
        }

        init {
            addView(favoriteButton)
            addView(deleteButton)
        }

        fun setShowFavorite(show: Boolean) {
            favoriteButton.visibility = if (show) VISIBLE else GONE
        }
    }

    /** Puts [layout] before the controls and finds the views. */
    protected fun inflateLayout(layout: Int) {
        orientation = HORIZONTAL
        addView(LayoutInflater.from(context).inflate(layout, this, false), LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(controlsView)
        findViews()
    }

    protected open fun findViews() {}

    protected abstract fun deleteItem()

    protected abstract fun toggleFavorite(button: ImageButton)

    open fun setHistoryItem(item: HistoryItem<T>) {
        currentItem = item
        controlsView.favoriteButton.isSelected = item.isFavorite
    }

    fun setDeleteAllowed(allowed: Boolean) {
        controlsView.deleteButton.visibility = if (allowed) VISIBLE else GONE
    }
}
