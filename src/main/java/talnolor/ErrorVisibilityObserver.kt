/*
 * Shows the error group when the flag is true; a false value leaves its visibility as it was.
 */
package talnolor

import androidx.constraintlayout.widget.Group
import de.talnolor.utils.setVisible

internal class ErrorVisibilityObserver(private val errorGroup: Group) : (Boolean) -> Unit {
    override fun invoke(errorVisible: Boolean) {
        if (errorVisible) errorGroup.setVisible(true)
    }
}
