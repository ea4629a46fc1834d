package talnolor

/**
 * The location search's camera input (its "camera" entry, ActionClickListener2 kind 1). The argument
 * "LocationCameraInputScreen.LocationResultTarget" names the result key the read location is set for.
 */
class LocationCameraInputScreen : BaseFragment()
