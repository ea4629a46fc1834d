/*
 * Forwards each Boolean it is invoked with to AbAnIconView.setDrawViaIcon, so the setter can be
 * passed wherever a (Boolean) -> Unit is expected.
 */
package talnolor

import de.talnolor.ui.view.AbAnIconView

class DrawViaIconSetter(private val iconView: AbAnIconView) : Function1<Boolean, Unit> {
    override fun invoke(drawViaIcon: Boolean) : Unit {
        iconView.setDrawViaIcon(drawViaIcon)
        return Unit;
    }
}
