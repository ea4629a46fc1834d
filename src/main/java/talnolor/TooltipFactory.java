package talnolor;

import android.view.Window;

import de.talnolor.tooltip.Tooltip;

/**
 * Has a single abstract method, so it can be implemented with a lambda.
 */
public interface TooltipFactory {
    /**
     * Creates a tooltip for the given container window.
     */
    public abstract Tooltip createTooltip(Window containerWindow);
}
