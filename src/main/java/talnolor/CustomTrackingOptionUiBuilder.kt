package talnolor

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import de.talnolor.data.request.options.ui.OptionUiGroup

/** An option builder whose product selection tracks each product switched on or off (Webbug). */
abstract class CustomTrackingOptionUiBuilder<RP : RequestParams>(
    context: Context,
    lifecycleOwner: LifecycleOwner,
    rootUiGroup: OptionUiGroup,
    viewModel: OptionsViewModel<RP>
) : OptionUiBuilder<RP>(context, lifecycleOwner, rootUiGroup, viewModel)
