package talnolor

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.android.material.switchmaterial.SwitchMaterial
import kotlinx.coroutines.launch

/** Click listener by kind; 7: the overview's switch pauses (or resumes) its push interval for today. */
class PauseClickListener(private val kind: Int, private val target: Any, private val arg: Any?) : View.OnClickListener {
    override fun onClick(v: View?) {
        val screen = target as ConnectionOverviewFragment
        screen.viewLifecycleOwner.lifecycleScope.launch {
            ConnectionOverviewFragment.PushPauseCoroutine(screen, arg as SwitchMaterial).invoke()
        }
    }
}
