package talnolor

/** Holds the screen navigation that menu actions show their screens in. */
interface ViewNavigationHolder {
    val viewNavigation: TalnolorViewNavigation
}
