/*
 * Keeps map geometries in a ConcurrentHashMap by string key. A single shared flow is exposed under
 * two field names.
 */
package talnolor;

import de.talnolor.data.MapGeometry;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import kotlinx.coroutines.flow.MutableSharedFlow;

/**
 * Caches map geometries by key and exposes a shared flow.
 */
public final class TileGeometryCache {
    public final ConcurrentHashMap<String, List<MapGeometry>> geometries = new ConcurrentHashMap<>();
    public final MutableSharedFlow<List<MapGeometry>> geometryFlow;
    public final MutableSharedFlow<List<MapGeometry>> geometryFlowAlias;

    public TileGeometryCache() {
        // The flow is created once by ScopeUtils.createSharedFlow with arguments 0 and 7.
        MutableSharedFlow<List<MapGeometry>> flow = ScopeUtils.createSharedFlow(0, 7);
        this.geometryFlow = flow;
        // Both fields refer to the same flow, so an emission through either reaches collectors of
        // both.
        this.geometryFlowAlias = flow;
    }
}
