package talnolor

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIExternalContent

object ExternalContentUtils {

    /** The texts, icon and provider of a server's external content. */
    @JvmStatic
    fun createExternalContent(content: HCIExternalContent, common: HCICommon?): ExtContent = ExtContent(
        content.text, content.textS, HciUtils.getOrNull(common?.icoL, content.iconX)?.res, content.provider, content.providerName
    )
}
