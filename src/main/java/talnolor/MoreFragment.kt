package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import de.talnolor.data.more.MoreScreenItem
import de.talnolor.utils.TalnolorTextUtils

/** The "more" screen: further screens, web pages and apps; a tap on an entry goes through ActionClickListener kind 6. */
class MoreFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // The entries are shipped in res/raw/haf_more_screen.json, in the order shown.
        val items = TalnolorUtils.readJson(context, Array<MoreScreenItem>::class.java, "haf_more_screen.json") ?: emptyArray()
        val padding = (16 * resources.displayMetrics.density).toInt()
        for (item in items) {
            list.addView(TextView(context).apply {
                text = TalnolorTextUtils.getResourceStringByName(context, item.title, item.title ?: "")
                setPadding(padding, padding, padding, padding)
                setOnClickListener(ActionClickListener(6, this@MoreFragment, item))
            })
        }
        return ScrollView(context).apply { addView(list) }
    }
}
