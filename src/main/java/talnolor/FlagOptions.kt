package talnolor

import android.content.Context
import android.widget.CheckBox
import android.widget.LinearLayout
import de.talnolor.spf.R

/** The monitor flags a push subscription offers (what the push server watches for). */
object FlagOptions {
    /** One choice of the monitor flags screen: its [label] switches all its [flags] on or off. */
    class FlagOption(val label: String, val flags: List<String>) {
        companion object {
            /** The options of the resources: labels and, at the same index, their flags joined by ','. */
            @JvmStatic
            fun load(context: Context): List<FlagOption> {
                val labels = context.resources.getStringArray(R.array.haf_push_monitorflags_labels)
                val flags = context.resources.getStringArray(R.array.haf_push_monitorflags_values)
                return labels.mapIndexed { i, label -> FlagOption(label, flags[i].split(",")) }
            }

            /** One checkbox per option, checked while all its flags are chosen (or set on the abo). */
            @JvmStatic
            fun setUpCheckboxesContainer(context: Context, container: LinearLayout, viewModel: AboViewModel) {
                val chosen = viewModel.selectedFlags.value ?: viewModel.abo.value?.monitorFlags.orEmpty()
                viewModel.selectedFlags.value = chosen
                for (option in viewModel.flagOptions) {
                    val box = CheckBox(context)
                    box.text = option.label
                    box.isChecked = chosen.containsAll(option.flags)
                    box.setOnCheckedChangeListener(FlagCheckedListener(viewModel, option))
                    container.addView(box)
                }
            }
        }
    }
}

typealias FlagOption = FlagOptions.FlagOption
