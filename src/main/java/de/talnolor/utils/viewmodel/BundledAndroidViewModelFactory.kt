package de.talnolor.utils.viewmodel

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Creates view models that take the application and the screen's argument bundle, falling back
 * to the (Application) constructor of a plain AndroidViewModel.
 */
class BundledAndroidViewModelFactory(private val application: Application, private val arguments: Bundle) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = try {
        modelClass.getConstructor(Application::class.java, Bundle::class.java).newInstance(application, arguments)
    } catch (e: NoSuchMethodException) {
        modelClass.getConstructor(Application::class.java).newInstance(application)
    }
}
