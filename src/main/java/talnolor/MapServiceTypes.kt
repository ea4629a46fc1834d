package talnolor

/*
 * The types of the map service's binder interface (MapServiceInterface): what a client hands the
 * map service. Nothing in the app implements the service yet, so they carry no members.
 */

/** An overlay a client adds to the map (MapServiceInterface.addOverlay). */
class OverlayInfo

/** The client's side of an added overlay, through which the map service answers. */
interface MapServiceCallback

/** Hears the map service's info windows. */
interface InfoListener

/** Hears the map service's marker taps. */
interface MarkerListener

/** The space the map keeps free at its edges, in pixels. */
class PaddingSpec(@JvmField val left: Int, @JvmField val top: Int, @JvmField val right: Int, @JvmField val bottom: Int)
