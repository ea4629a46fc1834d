package talnolor

import androidx.lifecycle.Observer

/** Observer that hands each value to [function]; [kind] 3 is the only kind the screens use. */
class LambdaObserver<T>(val kind: Int, private val function: (T) -> Any?) : Observer<T> {
    override fun onChanged(value: T) {
        function(value)
    }
}
