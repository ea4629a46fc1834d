package talnolor

/** The environmental figure of a connection ([value], e.g. CO2 in kg) and its rating class, if any. */
class EcoInfo(val rating: Int?, val value: Double)
