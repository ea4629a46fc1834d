package talnolor

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIConSection
import de.talnolor.hci.model.HCIPolylineGroup

/** Builds the app's section data from the timetable server's answer. */
object DataUtils {
    /** What a location search of [fragment] runs with: its request context and the name typed. */
    @JvmStatic
    fun searchContext(fragment: LocationSearchFragment) = LocationSearchFragment.SearchContext(
        RequestContexts.fromContext(fragment.requireContext()),
        LocationSearchQuery().apply { location = de.talnolor.data.Location(name = fragment.searchInput.text.toString()) }
    )


    /** The lines of a polyline group, decoded from the answer's polyline list; the server sends no style. */
    @JvmStatic
    fun toStyledPolylines(group: HCIPolylineGroup, common: HCICommon): List<StyledPolyline> =
        group.polyXL.mapNotNull { HciUtils.getOrNull(common.polyL, it) }
            .map { StyledPolyline(CollectionUtils.decodePolyline(it.crdEncYX), null) }

    /**
     * The journey a section is linked to: its stops between the section's ends, its product and its
     * messages. A section without a journey gives no stops, no detail and no messages.
     */
    @JvmStatic
    fun buildSectionDetails(section: HCIConSection, common: HCICommon): SectionDetails {
        val jny = section.jny ?: return SectionDetails(emptyList(), null, emptyList())
        val stops = jny.stopL.drop(1).dropLast(1).map {
            StopEventBuilder(it, common, jny.approxDelay).run {
                updateArrival()
                updateDeparture()
                build()
            }
        }
        val product = HciUtils.getOrNull(common.prodL, jny.prodX)
        val messages = ArrayList<SectionMessage>()
        HciUtils.addMessages(messages, jny.msgL, common, false, product?.name)
        return SectionDetails(stops, product?.let { HciUtils.toProductInfo(it, common) }, messages)
    }
}
