/*
 * Adapts a flow of map entry sets into a flow of map selections by collecting the source through a
 * new ViewModelMapCollector for each collector.
 */
package de.talnolor.map.viewmodel

import talnolor.MapEntry
import talnolor.MapSelection
import kotlinx.coroutines.flow.Flow

internal class ViewModelMapFlow(
    private val flow: Flow<Set<@JvmSuppressWildcards MapEntry>>,
    private val viewModel: MapViewModel
) : Flow<MapSelection> {
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<MapSelection>) {
        flow.collect(ViewModelMapCollector(collector, viewModel))
    }
}
