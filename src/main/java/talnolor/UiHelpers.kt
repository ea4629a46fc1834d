package talnolor

import androidx.lifecycle.viewModelScope

import de.talnolor.data.StyledProductIcon
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIProduct

/** Small helpers for what the screens show of the server's data. */
object UiHelpers {
    /** The coroutine scope of [model] (cancelled when it is cleared). */
    @JvmStatic
    fun scopeOf(model: androidx.lifecycle.ViewModel): kotlinx.coroutines.CoroutineScope = model.viewModelScope

    /** The icon of a product of the answer; a plain icon without product data. */
    @JvmStatic
    fun productIcon(product: HCIProduct?, common: HCICommon?): StyledProductIcon =
        if (product != null && common != null) HciUtils.toProduct(product, common).icon else StyledProductIcon()
}
