/*
 * Wraps a GeoPoint as a map point flyout, passing all constructor arguments straight through.
 */
package talnolor

import android.content.Context
import de.talnolor.data.GeoPoint

class GeoPointFlyout(type: Int, context: Context, point: GeoPoint, number: Int?) : MapPointFlyout(type, context, point, number)
