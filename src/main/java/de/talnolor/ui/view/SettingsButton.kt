/*
 * Settings row that inflates its own layout and fills an icon, title, description, status and
 * divider from XML attributes or setters. Child views are looked up lazily on first use, which
 * happens after inflation. Each setter does nothing if its view is missing from the layout.
 */
package de.talnolor.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import de.talnolor.android.R
import de.talnolor.utils.ViewUtils
import talnolor.ResourceCompat

open class SettingsButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ConstraintLayout(context, attrs, 0, 0) {
    /**
     * Each `lazy` lookup runs once and caches its result, including null if the id is not found.
     */
    private val iconView: ImageView? by lazy { findViewById<ImageView>(R.id.setting_button_icon) }
    private val titleView: TextView? by lazy { findViewById<TextView>(R.id.setting_button_title) }
    private val descriptionView: TextView? by lazy { findViewById<TextView>(R.id.setting_button_description) }
    private val statusView: TextView? by lazy { findViewById<TextView>(R.id.setting_button_status) }
    private val dividerView: View? by lazy { findViewById<View>(R.id.setting_button_divider) }

    init {
        LayoutInflater.from(context).inflate(R.layout.haf_view_settings_button, this, true)

        attrs?.let {
            // Reads the `SettingsButton` attributes only when XML supplied any. The typed array is
            // recycled in `finally` even if a setter throws.
            with(context.theme.obtainStyledAttributes(attrs, R.styleable.SettingsButton, 0, 0)) {
                try {
                    setIcon(getDrawable(R.styleable.SettingsButton_settingIcon))
                    setTitle(getText(R.styleable.SettingsButton_settingTitle))
                    setDescription(getText(R.styleable.SettingsButton_settingDescription))
                } finally {
                    recycle()
                }
            }
        }
    }

    fun setDescription(description: CharSequence?) {
        descriptionView?.run {
            this.text = description
            // The description is hidden when it is null or empty.
            ViewUtils.setVisible(this, !description.isNullOrEmpty())
        }
    }


    fun setDividerVisible(visible: Boolean) {
        dividerView?.run {
            ViewUtils.setVisible(this, visible)
        }
    }
    fun setIcon(icon: Drawable?) {
        iconView?.setImageDrawable(icon)
    }

    fun setTitle(title: CharSequence?) {
        titleView?.text = title
    }

    fun setStatus(@StringRes status: Int, isGranted: Boolean) {
        statusView?.run {
            // A resource id of 0 means no status: the text is cleared and the view hidden. The
            // text colour is still set from `isGranted`.
            this.text = if (status == 0) null else context.getString(status)
            val color = if (isGranted) {
                de.talnolor.spf.R.color.haf_permission_on
            } else {
                de.talnolor.spf.R.color.haf_permission_off
            }
            setTextColor(ResourceCompat.Impl.getColor(context, color))
            ViewUtils.setVisible(this, status != 0)
        }
    }
}
