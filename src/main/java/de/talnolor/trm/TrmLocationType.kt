package de.talnolor.trm

/** Which location of a screen the TRM service is told about. */
enum class TrmLocationType { DESTINATION }
