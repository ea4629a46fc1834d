package talnolor

import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

/** A row of a list of entries. */
open class EntryView(context: Context) : FrameLayout(context)

/** An entry of a list: a title and its value (null: none set). */
open class ListEntry(val title: CharSequence?, val value: Any?)

/** Shows a [ListEntry]: its title, then its value. */
class ListEntryView(context: Context, val entry: ListEntry) : EntryView(context) {
    init {
        addView(TextView(context).apply {
            text = listOfNotNull(entry.title, entry.value?.toString()).joinToString(": ")
        })
    }
}

/** Makes the row view of an item of a list. */
fun interface DetailViewFactory {
    fun createDetailView(item: Any): EntryView
}

/** A screen listing entries, each shown by a [ListEntryView]. */
abstract class EntryListFragment : BaseFragment()
