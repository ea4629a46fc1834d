package talnolor

import android.content.DialogInterface
import de.talnolor.data.TalnolorDataTypes.ZugPosMode

/** The live map is shown by the map screen. */
typealias LiveMapFragment = de.talnolor.map.screen.MapScreen

/** The train position modes the live map offers, and the one [selected]. */
class ZugPosModeConfig(private val modes: List<ZugPosMode>, val selected: ZugPosMode) {
    fun availableModes(): List<ZugPosMode> = modes
}

/** Kind 0: dialog item i picks [config]'s mode i for the live map of [fragment]. */
class TrainPosModeListener(val kind: Int, val config: ZugPosModeConfig, val fragment: LiveMapFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        fragment.viewModel.zugPosModeConfig.value = ZugPosModeConfig(config.availableModes(), config.availableModes()[which])
    }
}
