package de.talnolor.utils.livedata

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.utils.Text

/**
 * One-line bindings of a view property to LiveData, for the owner's lifetime. The two-way ones
 * (edit text, compound button) write user changes back when the LiveData is mutable.
 */
object BindingUtils {
    @JvmStatic
    fun bindText(view: TextView, owner: LifecycleOwner, data: LiveData<out CharSequence?>) {
        data.observe(owner) { if (view.text?.toString() != it?.toString()) view.text = it }
    }

    /**
     * The text from a string resource id (Int) or a [Text]; null or 0 clear it.
     */
    @JvmStatic
    fun bindTextResource(view: TextView, owner: LifecycleOwner, data: LiveData<*>) {
        data.observe(owner) { view.text = resolve(view, it) }
    }

    /** The content description from a string resource id (Int) or a [Text]; null clears it. */
    @JvmStatic
    fun bindDescriptionResource(view: View, owner: LifecycleOwner, data: LiveData<*>) {
        data.observe(owner) { view.contentDescription = resolve(view, it) }
    }

    @JvmStatic
    fun bindContentDescription(view: View, owner: LifecycleOwner, data: LiveData<out CharSequence?>) {
        data.observe(owner) { view.contentDescription = it }
    }

    @JvmStatic
    fun bindTag(view: View, owner: LifecycleOwner, data: LiveData<*>) {
        data.observe(owner) { view.tag = it }
    }

    /** Visible while true, else INVISIBLE (the view keeps its space). */
    @JvmStatic
    fun bindVisibility(view: View, owner: LifecycleOwner, data: LiveData<Boolean>) {
        data.observe(owner) { view.visibility = if (it == true) View.VISIBLE else View.INVISIBLE }
    }

    /** Visible while true, else GONE. */
    @JvmStatic
    fun bindVisibleOrGone(view: View, owner: LifecycleOwner, data: LiveData<Boolean>) {
        data.observe(owner) { view.visibility = if (it == true) View.VISIBLE else View.GONE }
    }

    /** GONE while the text is null or empty, else visible. */
    @JvmStatic
    fun bindVisibleOrGoneOnEmpty(view: View, owner: LifecycleOwner, data: LiveData<out CharSequence?>) {
        data.observe(owner) { view.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE }
    }

    @JvmStatic
    fun bindEnabled(view: View, owner: LifecycleOwner, data: LiveData<Boolean>) {
        data.observe(owner) { view.isEnabled = it == true }
    }

    /** Disabled while true. */
    @JvmStatic
    fun bindDisabled(view: View, owner: LifecycleOwner, data: LiveData<Boolean>) {
        data.observe(owner) { view.isEnabled = it != true }
    }

    @JvmStatic
    fun bindSelected(view: View, owner: LifecycleOwner, data: LiveData<Boolean>) {
        data.observe(owner) { view.isSelected = it == true }
    }

    @JvmStatic
    fun bindActivated(view: View, owner: LifecycleOwner, data: LiveData<Boolean>) {
        data.observe(owner) { view.isActivated = it == true }
    }

    /** Takes the focus when true, gives it up when false. */
    @JvmStatic
    fun bindFocussed(view: View, owner: LifecycleOwner, data: LiveData<Boolean>) {
        data.observe(owner) { if (it == true) view.requestFocus() else if (it == false) view.clearFocus() }
    }

    /** Checked state follows the LiveData; a user's toggle is written back when it is mutable. */
    @JvmStatic
    fun bindCompoundButton(button: CompoundButton, owner: LifecycleOwner, data: LiveData<Boolean>) {
        data.observe(owner) { if (button.isChecked != (it == true)) button.isChecked = it == true }
        if (data is MutableLiveData<Boolean>) {
            button.setOnCheckedChangeListener { _, checked -> if (data.value != checked) data.value = checked }
        }
    }

    /** Text follows the LiveData; the user's typing is written back when it is mutable. */
    @JvmStatic
    fun bindEditText(view: EditText, owner: LifecycleOwner, data: LiveData<String>) {
        data.observe(owner) { if (view.text.toString() != (it ?: "")) view.setText(it) }
        if (data is MutableLiveData<String>) {
            view.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    val text = s?.toString() ?: ""
                    if (data.value != text) data.value = text
                }
            })
        }
    }

    private fun resolve(view: View, value: Any?): CharSequence? = when (value) {
        is Text -> value.get(view.context)
        is Int -> if (value != 0) view.context.getText(value) else null
        else -> value as CharSequence?
    }
}
