package talnolor

/** A menu action kept as the key of its menu item. */
typealias KeyAction = MenuAction

/**
 * An action of a screen's options menu; BaseFragment turns it into a menu item.
 *
 * [itemId] is the menu item's id; title and icon are string and drawable resources (0: none).
 */
abstract class MenuAction(itemId: Int) {
    open val itemId: Int = itemId
    open var titleResId: Int = 0
    open var iconResId: Int = 0

    /** Position among the screen's items, lower first. */
    @JvmField
    var order: Int = 0

    /** Lower comes first when several actions compete for the same place. */
    open val priority: Int = 100

    /** Whether the item goes into the action bar if there is room. */
    open val showAsActionIfRoom: Boolean
        get() = showIfRoom
    private var showIfRoom = false

    /** Sets [showAsActionIfRoom]; returns the action, so it can be chained at construction. */
    fun setShowAsActionIfRoom(show: Boolean): MenuAction {
        showIfRoom = show
        return this
    }

    /** Whether the item shows in the menu; a change reaches the menu of the screen that added the action. */
    var isVisible: Boolean = true
        set(value) {
            if (field != value) {
                field = value
                onChange?.run()
            }
        }

    /** Told of a change of [isVisible]: the menu of the screen that added the action (BaseFragment.addMenuAction). */
    @JvmField
    var onChange: Runnable? = null

    /** Whether the item can be chosen; a disabled one shows greyed out. */
    var isEnabled: Boolean = true

    /** Key of the tooltip that explains the action, or null. */
    open val tooltipKey: String? = null

    abstract fun execute()
}
