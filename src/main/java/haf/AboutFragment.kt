package haf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import de.talnolor.spf.R
import de.talnolor.utils.AppInfoFormatter
import de.talnolor.utils.ViewUtils

class AboutFragment : BaseFragment() {

    init {
        // Set in the initializer so it is already in effect before the first `onCreateView`.
        setKeepState(true);
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?
    ): View {
        setTitle(getString(R.string.haf_settings_about))

        // Inflated with attachToRoot false, so the container only supplies layout params and the
        // fragment hands the view back itself.
        val rootView = layoutInflater.inflate(
            de.talnolor.android.R.layout.haf_screen_app_info,
            container,
            false
        ) as ViewGroup

        val appInfo = AboutInfo(activity)

        val title = rootView.findViewById<TextView>(R.id.text_title)
        // Safe calls let a layout that lacks any of these ids still inflate, leaving that part
        // unset.
        title?.text = appInfo.context.getString(R.string.haf_app_name)


        val copyright = rootView.findViewById<TextView>(R.id.text_app_info_copyright)
        copyright?.text = AppInfoFormatter.getCopyrightString(appInfo.context)


        val legal = rootView.findViewById<View>(R.id.text_app_info_legal)
        legal?.setOnClickListener { appInfo.openLegal() }

        val systemInfoTable = rootView.findViewById<TableLayout>(R.id.table_app_info)
        if (systemInfoTable != null) {
            ViewUtils.setVisible(systemInfoTable, AppConfig2.instance.getBoolean("SETTINGS_SHOW_SYSTEM_INFO", true))
            for (_appInfoEntry in appInfo.lines) {
                // Each row is inflated against the table for its layout params and is attached
                // explicitly by `addView` below.
                val tableRow = layoutInflater.inflate(
                    de.talnolor.android.R.layout.haf_row_app_info,
                    systemInfoTable,
                    false
                ) as TableRow
                val label = tableRow.findViewById<TextView>(R.id.text_app_info_label)
                val value = tableRow.findViewById<TextView>(R.id.text_app_info_value)

                label?.text = _appInfoEntry.label
                value?.text = _appInfoEntry.value

                // Only entries with an action get a click listener on their value cell; the others
                // stay plain text.
                _appInfoEntry.action?.let { listener ->
                    value!!.setOnClickListener {
                        listener.run()
                    }
                }
                systemInfoTable.addView(tableRow)
            }
        }

        return rootView
    }
}
