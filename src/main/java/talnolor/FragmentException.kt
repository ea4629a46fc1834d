package talnolor

import androidx.fragment.app.Fragment

/**
 * An exception that is associated with a [androidx.fragment.app.Fragment]
 */
public abstract class FragmentException(
    public val fragment: Fragment,
    message: String?
) : RuntimeException(message)
