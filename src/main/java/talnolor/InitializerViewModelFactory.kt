package talnolor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.ViewModelInitializer

/**
 * Factory that passes the [CreationExtras] to a list of initializer functions and returns the instanced ViewModels.
 * Each initializer must return a ViewModel.
 */
class InitializerViewModelFactory(
    private vararg val initializers: ViewModelInitializer<out Any>
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        var viewModel: ViewModel? = null
        // Every initializer is checked, so with duplicate classes the last match wins.
        initializers.forEach {
            if (it.clazz == modelClass) {
                // An initializer whose result is not a ViewModel leaves null, which ends in the
                // exception below.
                viewModel = it.initializer.invoke(extras) as? ViewModel
            }
        }
        return viewModel as T? ?: throw IllegalArgumentException(
            "No initializer set for given class ${modelClass.name}"
        )
    }
}
