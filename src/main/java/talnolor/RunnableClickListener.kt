package talnolor

import android.view.View

/**
 * A click listener running a runnable.
 *
 * @param runnable The runnable that is executed on click.
 * @param variant Selects the click handler variant; every variant runs the runnable.
 */
class RunnableClickListener(private val runnable: Runnable, private val variant: Int) : View.OnClickListener {
    /**
     * Runs the runnable on click.
     *
     * @param view Not used
     */
    override fun onClick(view: View) {
        // Any variant value, including unknown ones, runs the runnable once per click.
        when (variant) {
            0 -> runnable.run()
            else -> runnable.run()
        }
    }
}
