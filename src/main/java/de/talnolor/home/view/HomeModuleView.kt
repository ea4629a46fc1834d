package de.talnolor.home.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import de.talnolor.app.menu.NavigationActionProvider
import de.talnolor.spf.R
import de.talnolor.tracking.Webbug
import talnolor.NavigationActivity

/**
 * A module of the home screen: a card with a title above the module's content.
 */
abstract class HomeModuleView(context: Context, title: Int, val trackingName: String) : LinearLayout(context) {
    protected val content: LinearLayout

    init {
        LayoutInflater.from(context).inflate(R.layout.haf_view_home_module, this, true)
        findViewById<TextView>(R.id.home_module_title).setText(title)
        content = findViewById(R.id.home_module_content)
    }

    /** Counts the use of the module. */
    fun onModuleClicked() {
        Webbug.trackEvent("homescreen-module-pressed", Webbug.Param("type", trackingName))
    }

    /** Counts the use of the module, under the name the module's click listeners use. */
    fun notifyClicked() = onModuleClicked()

    /** Opens the drawer destination with [tag] when the app has it. */
    protected fun navigate(tag: String) {
        val action = NavigationActionProvider.getAction(tag) ?: return
        (context as? NavigationActivity)?.menuDelegate?.navigate(action)
    }

    protected fun addRow(text: CharSequence): TextView {
        val row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, content, false) as TextView
        row.text = text
        content.addView(row)
        return row
    }

    protected fun View.onModuleClick(open: () -> Unit) = setOnClickListener {
        onModuleClicked()
        open()
    }
}
