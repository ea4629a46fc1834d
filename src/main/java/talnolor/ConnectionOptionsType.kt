package talnolor

/** The kinds of the planner's options screen. */
object ConnectionOptionsType {
    /** Standard: the options of the planner's request, from the app's option definition. */
    enum class Variant { Standard }
}
