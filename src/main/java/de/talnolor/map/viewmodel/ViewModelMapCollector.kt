/*
 * Turns each set of map entries into a map selection and sends it downstream, adding the view
 * model's live-map settings as they stand at that moment.
 */
package de.talnolor.map.viewmodel

import de.talnolor.data.Journey
import talnolor.Connection
import talnolor.MapEntry
import talnolor.MapSelection
import java.lang.ref.WeakReference

internal class ViewModelMapCollector(
    private val flowCollector: kotlinx.coroutines.flow.FlowCollector<MapSelection>,
    private val viewModel: MapViewModel
) : kotlinx.coroutines.flow.FlowCollector<Set<MapEntry>> {
    override suspend fun emit(value: Set<MapEntry>) {
        // findLast takes the last matching entry in the set's iteration order, and journey entries
        // whose status is a flag are skipped.
        val connection = value.findLast { it.info.item is Connection }
        val journey = value.findLast { val s = it.info; s.item is Journey && !s.status.isFlag }

        // Refs are held through weak references, so the selection does not by itself keep the
        // referenced objects alive.
        flowCollector.emit(
            MapSelection(
                startConnection = connection?.info?.item as? Connection,
                startConnectionRef = connection?.let { WeakReference(it.ref) },
                endJourney = journey?.info?.item as? Journey,
                endJourneyRef = journey?.let { WeakReference(it.ref) },
                liveMapSettings = viewModel.liveMapSettings.value
            )
        )
    }
}
