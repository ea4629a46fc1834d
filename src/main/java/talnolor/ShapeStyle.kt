package talnolor

/** The shape style under the name the map geometry uses. */
typealias ShapeStyle = ShapeStyle2
