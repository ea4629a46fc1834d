package talnolor

/** The screen navigation under the name the map flyouts use. */
typealias ViewNavigation = TalnolorViewNavigation
