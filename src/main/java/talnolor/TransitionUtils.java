/*
 * Holds fragment transition implementations and a helper that sets one visibility on a list of
 * views.
 */
package talnolor;

import androidx.fragment.app.FragmentTransitionImpl;
import android.view.View;

import java.util.ArrayList;

public final class TransitionUtils {
    public static final FragmentTransitionImpl transition;

    public static final FragmentTransitionImpl fallbackTransition = new androidx.fragment.app.FragmentTransitionCompat21();

    public static void setVisibility2(ArrayList<View> views, int visibility) {
        // A null list is ignored, and views are visited from last to first.
        if (views == null) return;

        for (int i = views.size() - 1; i >= 0; i--) {
            views.get(i).setVisibility(visibility);
        }
    }

    static {
        // Any exception while creating the support transition by reflection leaves transition
        // null, while fallbackTransition is always built.
        FragmentTransitionImpl transitionProvider = null;
        try {
            transitionProvider = (FragmentTransitionImpl) androidx.transition.FragmentTransitionSupport.class.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // ignore
        }
        transition = transitionProvider;
    }
}
