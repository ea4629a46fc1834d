package de.talnolor.utils.options

import android.content.Context
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.utils.ConnectionOptionDescriptionProvider
import talnolor.ConnectionRequestParams
import talnolor.RequestParams

object OptionDescriptionProviderFactory {
    /** Describes the options of [group] in [params] that differ from [baseParams]; [showProfileOptions] as the provider's. */
    fun createDescriptionProvider(context: Context, group: OptionUiGroup, params: RequestParams, baseParams: RequestParams?,
                                  showProfileOptions: Boolean): ConnectionOptionDescriptionProvider =
        ConnectionOptionDescriptionProvider(context, params as ConnectionRequestParams, group, baseParams).apply { setShowProfileOptions(showProfileOptions) }
}
