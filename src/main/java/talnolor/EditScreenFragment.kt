package talnolor

/** A screen that edits data; its save button applies the changes and leaves the screen. */
abstract class EditScreenFragment : BaseFragment() {
    abstract fun applyChanges()
}
