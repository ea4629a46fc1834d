/*
 * Content module with a title text, an icon and an optional divider. The divider is shown from the
 * `hasDivider` XML attribute, which defaults to false. `bindText` fills the title and hides the
 * whole module when there is no text, so callers can use its return value to decide whether to
 * show the module.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import de.talnolor.common.R
import de.talnolor.utils.ViewUtils
import talnolor.ContentModule

/**
 * ContentModule with an icon.
 */
abstract class TextIconContentModuleView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), ContentModule {
    val titleView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.haf_view_content_module_text_icon, this, true)
        orientation = VERTICAL
        ViewUtils.process(attrs, context, R.styleable.TextIconContentModuleView) { array ->
            val hasDivider = array.getBoolean(R.styleable.TextIconContentModuleView_hasDivider, false)
            ViewUtils.setVisible(findViewById<View>(R.id.divider_module), hasDivider)
        }
        // `titleView` is assigned only after inflation, because the view does not exist until the
        // layout is inflated.
        titleView = findViewById(R.id.text_content_module)
    }

    fun setImage(@DrawableRes imageRes: Int, @StringRes ContentDescription: Int = 0) {
        val imageView = findViewById<ImageView>(R.id.icon_content_module)
        imageView.setImageResource(imageRes)
        // With 0, the image's content description and accessibility importance stay unchanged.
        if (ContentDescription != 0) {
            imageView.contentDescription = imageView.resources.getString(ContentDescription)
            imageView.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        }
    }

    /**
     * Binds the data to the underlying views.
     *
     * @return Whether this module should be shown.
     */
    override fun bindText(text: CharSequence?, contentDescription: CharSequence?): Boolean {
        titleView.text = text
        titleView.contentDescription = contentDescription
        // Null or empty text hides the module and makes this method return false. Any other text
        // shows it and returns true.
        visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
        return visibility == VISIBLE
    }
}
