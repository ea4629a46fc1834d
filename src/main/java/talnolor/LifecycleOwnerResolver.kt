package talnolor

import android.view.View
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope

/** Finds the lifecycle owner a view belongs to (its fragment's view, else its activity). */
object LifecycleOwnerResolver {
    /** Null while the view is not attached to an owner's view tree. */
    @JvmStatic
    fun findOwner(view: View): LifecycleOwner? = view.findViewTreeLifecycleOwner()
}

/** The coroutine scope that ends with the owner's lifecycle. */
fun LifecycleOwner.getLifecycleScope(): LifecycleCoroutineScope = lifecycleScope
