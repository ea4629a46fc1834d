package de.talnolor.app.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A menu resource shown as a bottom sheet, one row per item; a picked item goes to [listener]
 * and closes the sheet.
 */
class TalnolorBottomSheetMenu(private val menuRes: Int, private val listener: MenuItem.OnMenuItemClickListener?) : BottomSheetDialogFragment() {
    /** As the fragment manager makes it again (a rotation): its listener is gone, so it closes. */
    constructor() : this(0, null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val menu = PopupMenu(context, View(context)).menu
        if (listener == null) dismiss() else MenuInflater(context).inflate(menuRes, menu)
        val list = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            list.addView(TextView(context).apply {
                text = item.title
                setPadding(48, 36, 48, 36)
                setOnClickListener { listener?.onMenuItemClick(item); dismiss() }
            })
        }
        return list
    }
}
